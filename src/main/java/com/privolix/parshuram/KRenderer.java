/*
 * A GLSurfaceView renderer that draws a normal-mapped model lit by two lights, a rotating textured
 * sky sphere and, optionally, an additive particle stream. onSurfaceCreated builds programs,
 * meshes, textures and the camera. onSurfaceChanged sets three projections, rereads the
 * preferences and picks the sky texture and light color. onDrawFrame draws the model, then the
 * sky, then the particles. Horizontal touch drag changes xRotation, which turns the model one way
 * and the sky the other.
 */
package com.privolix.parshuram;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.privolix.objects.Mesh3D;
import com.privolix.objects.ParticleShooter;
import com.privolix.objects.ParticleSystem;
import com.privolix.objects.Skybox;
import com.privolix.programs.ParticleShader;
import com.privolix.programs.Shaders;
import com.privolix.util.Geometry;
import com.privolix.util.MatrixHelper;
import com.privolix.util.TextureHelper;
import com.privolix.util.TextureHelperEtc;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glDepthMask;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;

public class KRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "Narasimha";
    /**
     * These are the preference keys read in onSurfaceChanged. The texture key holds the background
     * choice as a numeric string.
     */
    private static final String ROTATE = "rotate";
    private static final String PARTICLE = "particle";
    private static final String SETTINGS_KEY = "texture";

    /**
     * There is one projection per pass, each with its own view angle and far plane.
     */
    private final float[] projectionMatrixModel = new float[16];
    private final float[] projectionMatrixSkyBox = new float[16];
    private final float[] projectionMatrixParticle = new float[16];

    /**
     * These are scratch matrices shared by drawSkybox and drawParticle. Each pass rebuilds them
     * from identity.
     */
    private final float[] viewMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];

    private final float[] mModelMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    /**
     * mMVPMatrix first holds model-view and is then overwritten with the full MVP in draw3D.
     * mTempMatrix exists because multiplyMM's result must not overlap its inputs.
     */
    private final float[] mMVPMatrix = new float[16];
    private final float[] mTempMatrix = new float[16];

    private final float[] mLightKeyModelMatrix = new float[16];
    private final float[] mLightRimModelMatrix = new float[16];

    /**
     * This is the homogeneous origin with w = 1, so multiplying by a model matrix gives that
     * matrix's translation.
     */
    private final float[] mLightPosInObjectSpace = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    private final float[] mLightKeyPosInWorldSpace = new float[4];
    private final float[] mLightKeyPosInEyeSpace = new float[4];
    private final float[] mLightRimPosInWorldSpace = new float[4];
    private final float[] mLightRimPosInEyeSpace = new float[4];

    private final Context context;

    private Shaders shader3D;
    private Shaders shaderSkybox;
    private ParticleShader particleProgram;
    private Mesh3D mesh3D;
    private Skybox skybox;
    private ParticleSystem particleSystem;
    private ParticleShooter particleShooter;
    private int color, occlusion, normal, texture;
    private int skyboxTexture;
    /**
     * This is the start reference for particle time. It is set once, when the surface is created.
     */
    private long globalStartTime;
    private boolean rotate;
    private float xRotation, yRotation;
    private float[] mLightColorA;
    private int bgOption;
    private boolean particle;

    public KRenderer(Context context) {
        this.context = context;
    }

    public void handleTouchDrag(float dx, float dy) {
        // A drag moves xRotation by a quarter of a degree per unit and yRotation by a sixteenth.
        // For example, dx = 40 adds 10°, and dy = 1600 would reach 100° but is clamped to 90°.
        xRotation = xRotation + dx / 4f;
        yRotation = yRotation + dy / 16f;

        if (yRotation < -90f) {
            yRotation = -90f;
        } else if (yRotation > 90f) {
            yRotation = 90f;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glEnable(GL_DEPTH_TEST);
        glEnable(GL_CULL_FACE);
        shader3D = new Shaders(context, R.raw.jaganath_vertex_shader_nrm, R.raw.jaganath_fragment_shader_nrm);
        shaderSkybox = new Shaders(context, R.raw.skybox_vertex_shader, R.raw.skybox_fragment_shader);
        mesh3D = new Mesh3D(context);
        skybox = new Skybox(context);
        particleProgram = new ParticleShader(context);
        // The ring holds up to 3000 particles, after which the oldest are overwritten.
        particleSystem = new ParticleSystem(3000);
        globalStartTime = System.nanoTime();
        color = TextureHelperEtc.loadTexture(context, R.raw.color02);
        occlusion = TextureHelperEtc.loadTexture(context, R.raw.occlusion);
        normal = TextureHelperEtc.loadTexture(context, R.raw.normals);
        texture = TextureHelper.loadTexture(context, R.drawable.particle_texture);

        //set the camera positon (view matrix)
        // Eye at (0, 3, 18) looking at (0, 4.8, 0) with Y up.
        Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 3.0f, 18.0f, 0.0f, 4.8f, 0.0f, 0.0f, 1.0f, 0.0f);

        // The particle direction points down the negative Y axis.
        Geometry.Vector particleDirection = new Geometry.Vector(0.0f, -0.5f, 0.0f);
        particleShooter = new ParticleShooter(new Geometry.Point(0.0f, 0.0f, 0.0f), particleDirection, Color.rgb(155, 155, 55), 30f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        glViewport(0, 0, width, height);

        // All three projections use the same width / height aspect. The particle pass has a far
        // plane of 19 instead of 400, and the sky a wider view angle.
        MatrixHelper.perspectiveM(projectionMatrixModel, 30f, (float) width / (float) height, 1f, 400f);
        MatrixHelper.perspectiveM(projectionMatrixParticle, 32f, (float) width / (float) height, 1f, 19f);
        MatrixHelper.perspectiveM(projectionMatrixSkyBox, 70f, (float) width / (float) height, 1f, 400f);
        // Preferences are reread on every surface change, so setting changes apply at that point.
        // Rotation defaults to on and particles to off.
        rotate = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ROTATE, true);
        // The background choice is stored as a string and parsed here. Text that is not a number
        // throws NumberFormatException.
        bgOption = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(SETTINGS_KEY, "0"));
        particle = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PARTICLE, false);
        mLightColorA = new float[]{1.00f, 0.50f, 0.00f, 1.0f};

        // Frees the previous background's texture when the context is kept; GL ignores name 0.
        glDeleteTextures(1, new int[]{skyboxTexture}, 0);
        // Choices 1–4 select specific textures, and 0 or any other value uses the default branch.
        // Choices 4 gives the orange light color, every other choice the blue one.
        switch (bgOption) {
            default:
                skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.h1);
                mLightColorA = new float[]{0.35f, 0.60f, 1.00f, 1.0f};
                break;
            case 1:
                skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.h4);
                mLightColorA = new float[]{0.35f, 0.60f, 1.00f, 1.0f};
                break;

            case 2:
                skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.b_blueg);
                mLightColorA = new float[]{0.35f, 0.60f, 1.00f, 1.0f};
                break;
            case 3:
                skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.blue_sky2);
                mLightColorA = new float[]{0.35f, 0.60f, 1.00f, 1.0f};
                break;
            case 4:
                skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.o2);
                mLightColorA = new float[]{1.00f, 0.50f, 0.00f, 1.0f};
                break;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {

        // Color and depth are both cleared, because every pass relies on a fresh depth buffer.
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        draw3D();
        drawSkybox();
        // Particles come last so that their additive blend lands on top of the already drawn model
        // and sky.
        if (particle) {
            drawParticle();
        }
    }

    /**
     * This method only computes matrices and draws nothing. It places the key light at world (10,
     * 10, 5) and the rim light at (-10, 2, -18), moves both into eye space with the camera, and
     * leaves model-view in mMVPMatrix.
     */
    private void drawJaganath() {
        // Calculate the eye-space positions of the key and rim lights.
        Matrix.setIdentityM(mLightKeyModelMatrix, 0);
        Matrix.translateM(mLightKeyModelMatrix, 0, 10.0f, 10.0f, 5.0f);
        Matrix.multiplyMV(mLightKeyPosInWorldSpace, 0, mLightKeyModelMatrix, 0, mLightPosInObjectSpace, 0);
        Matrix.multiplyMV(mLightKeyPosInEyeSpace, 0, mViewMatrix, 0, mLightKeyPosInWorldSpace, 0);

        Matrix.setIdentityM(mLightRimModelMatrix, 0);
        Matrix.translateM(mLightRimModelMatrix, 0, -10.0f, 2.0f, -18.0f);
        Matrix.multiplyMV(mLightRimPosInWorldSpace, 0, mLightRimModelMatrix, 0, mLightPosInObjectSpace, 0);
        Matrix.multiplyMV(mLightRimPosInEyeSpace, 0, mViewMatrix, 0, mLightRimPosInWorldSpace, 0);

        Matrix.setIdentityM(mModelMatrix, 0);
        // adding touch rotation
        Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f);
        if (rotate) {
            // 15000 ms × 0.024 °/ms = 360°, so the automatic spin makes one full turn every 15 s
            // and wraps without a jump. For example, 7500 ms gives -180°.
            long time = SystemClock.uptimeMillis() % 15000L;
            float angleDegrees = (-0.024f) * ((int) time);
            Matrix.rotateM(mModelMatrix, 0, angleDegrees, 0f, 1f, 0f);
        }

        // Only view × model is stored here. draw3D adds the projection afterwards.
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
    }

    private void draw3D() {
        // set the model canvas
        drawJaganath();

        shader3D.useProgram();
        // Uploads the model-view matrix before the next lines replace mMVPMatrix with projection ×
        // model-view.
        shader3D.setModelViewMatrix(mMVPMatrix);
        // The product goes into mTempMatrix and is copied back, because multiplyMM's output must
        // not alias an input.
        Matrix.multiplyMM(mTempMatrix, 0, projectionMatrixModel, 0, mMVPMatrix, 0);
        System.arraycopy(mTempMatrix, 0, mMVPMatrix, 0, 16);
        shader3D.setModelViewProjMatrix(mMVPMatrix);
        shader3D.setTextures(color, normal, occlusion);
        // The lights are in eye space, matching the model-view matrix uploaded above.
        shader3D.setLightPosition(mLightKeyPosInEyeSpace, mLightRimPosInEyeSpace, mLightColorA);
        mesh3D.bindData(shader3D);
        mesh3D.draw();
    }

    private void drawSkybox() {

        // 150000 ms × 0.0024 °/ms = 360°, so the sky turns once every 150 s. Its view has no
        // translation, so it stays centered on the camera.
        int time = (int) (SystemClock.uptimeMillis() % 150000);
        float angleDegrees = 0.0024f * time;
        Matrix.setIdentityM(viewMatrix, 0);
        // The negated drag angle turns the sky against the model's touch rotation.
        Matrix.rotateM(viewMatrix, 0, -xRotation, 0f, 1f, 0f);
        Matrix.rotateM(viewMatrix, 0, angleDegrees, 0f, 1f, 0f);
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixSkyBox, 0, viewMatrix, 0);

        shaderSkybox.useProgram();
        shaderSkybox.setModelViewProjMatrix(viewProjectionMatrix);
        shaderSkybox.setTextures(skyboxTexture);
        skybox.bindData(shaderSkybox);
        skybox.draw();
    }

    private void drawParticle() {
        Matrix.setIdentityM(viewMatrix, 0);
        // The particle view is a fixed translation with no touch rotation, so the stream does not
        // follow drags.
        Matrix.translateM(viewMatrix, 0, 0.0f, 5.0f, -10.0f);
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixParticle, 0, viewMatrix, 0);

        // Dividing by 5e8 ns counts time in half-seconds, so 2 s elapsed becomes 4.0.
        float currentTime = (System.nanoTime() - globalStartTime) / 500000000.0f;
        particleShooter.addParticles(particleSystem, currentTime, 1);
        // Depth writes are turned off so that particles don't hide one another, while depth
        // testing still hides them behind the model. ONE, ONE blending adds their colors together.
        glDepthMask(false);
        glEnable(GL_BLEND);
        glBlendFunc(GL_ONE, GL_ONE);
        particleProgram.useProgram();
        particleProgram.setUniforms(viewProjectionMatrix, currentTime, texture);
        particleSystem.bindData(particleProgram);
        particleSystem.draw();
        glDisable(GL_BLEND);
        // Blending and depth writes are restored so that the next frame's model pass writes depth
        // again.
        glDepthMask(true);
    }
}

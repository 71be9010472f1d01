/*
 * Draws a live scene on a GLSurfaceView: a textured mesh turning about the vertical axis, lit by
 * two fixed point lights, over a slowly turning skybox. onSurfaceCreated builds both shader
 * programs, the mesh, the skybox, the mesh textures and a fixed camera. onSurfaceChanged sets the
 * viewport and projections and loads the background texture and light colour chosen by the
 * "texture" preference. onDrawFrame then draws the mesh and then the skybox, overwriting the
 * shared matrix fields every frame, so those arrays must only be touched from the renderer
 * callbacks.
 */
package com.privolix.parshuram;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.privolix.objects.Mesh3D;
import com.privolix.objects.Skybox;
import com.privolix.programs.Shaders;
import com.privolix.util.MatrixHelper;
import com.privolix.util.TextureHelperEtc;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;

public class WallRenderer implements GLSurfaceView.Renderer{

    private Skybox skybox;
    private Shaders shader3D,shaderSkybox;
    private Mesh3D mesh3D;

    /**
     * Each projection is rebuilt in onSurfaceChanged from the surface aspect ratio; the model uses
     * a narrow 30 degree field of view and the skybox a wide 80 degrees, both with near 1 and far
     * 400.
     */
    private final float[] projectionMatrixModel = new float[16];
    private final float[] projectionMatrixSkyBox = new float[16];
    private final float[] projectionMatrixParticle = new float[16];

    /**
     * Used only by drawSkybox: a pure Y rotation with no translation, so the background never
     * moves with the mesh camera.
     */
    private final float[] viewMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];

    private final float[] mModelMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    /**
     * Holds the model-view matrix after drawJaganath, then is overwritten in place with the full
     * model-view-projection in draw3D.
     */
    private final float[] mMVPMatrix = new float[16];
    /**
     * Scratch target, because Matrix.multiplyMM gives undefined results when the result array
     * overlaps an input.
     */
    private final float[] mTempMatrix = new float[16];
    private final float[] mLightKeyModelMatrix = new float[16];
    private final float[] mLightRimModelMatrix = new float[16];
    /**
     * Homogeneous origin with w = 1, so the translation in each light's model matrix is applied
     * when it is multiplied.
     */
    private final float[] mLightPosInObjectSpace = new float[] { 0.0f, 0.0f, 0.0f, 1f};
    private final float[] mLightKeyPosInWorldSpace = new float[4];
    private final float[] mLightKeyPosInEyeSpace = new float[4];
    private final float[] mLightRimPosInWorldSpace = new float[4];
    private final float[] mLightRimPosInEyeSpace = new float[4];

    private int color,normal,occlusion;//Texture handles

    private int skyboxTexture;
    /**
     * Parsed from the string preference under SETTINGS_KEY; it picks both the background texture
     * and the light colour.
     */
    private int bgOption;
    /**
     * RGBA colour sent to the mesh shader with the light positions.
     */
    private float[] mLightColorA;

    private final Context context;
    private static final String SETTINGS_KEY = "texture";

    public WallRenderer(Context context){
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

        glClearColor(0.0f, 0.0f, 0.0f, 0.0f); //change your preferred background color

        glEnable(GL_DEPTH_TEST);
        glEnable(GL_CULL_FACE);

        shader3D = new Shaders(context, R.raw.jaganath_vertex_shader_nrm, R.raw.jaganath_fragment_shader_nrm);
        shaderSkybox = new Shaders(context, R.raw.skybox_vertex_shader, R.raw.skybox_fragment_shader);

        mesh3D = new Mesh3D(context);
        skybox = new Skybox(context);

        color = TextureHelperEtc.loadTexture(context, R.raw.color02);
        occlusion = TextureHelperEtc.loadTexture(context, R.raw.occlusion);
        normal = TextureHelperEtc.loadTexture(context, R.raw.normals);

        // Camera at (0, 3, 19) looking at (0, 4.8, 0) with +Y up; it is set once here because
        // nothing moves the camera later.
        Matrix.setLookAtM(mViewMatrix, 0, 0, 3, 19, 0f, 4.8f, 0f, 0f, 1f, 0.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

        // Set the OpenGL viewport to the same size as the surface.
        glViewport(0, 0, width, height);

        // Aspect is width over height, e.g. a 1080 x 1920 surface gives 0.5625, so the view is
        // taller than it is wide.
        MatrixHelper.perspectiveM(projectionMatrixModel, 30, (float) width / (float) height, 1f, 400f);
        MatrixHelper.perspectiveM(projectionMatrixParticle, 32.0f, (float) width
                / (float) height, 1f, 19f);
        MatrixHelper.perspectiveM(projectionMatrixSkyBox,80,(float)width/(float)height,1f,400f);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Integer.valueOf throws NumberFormatException if the stored string is not a number; the
        // "0" default falls to the default branch below.
        bgOption = Integer.valueOf(preferences.getString(SETTINGS_KEY, "0"));

        mLightColorA = new float[]{1.0f,0.5f,0.0f,1.0f};

        // Frees the previous background's texture when the context is kept; GL ignores name 0.
        glDeleteTextures(1, new int[]{skyboxTexture}, 0);

        // Options 1 to 3 and the default use a blue light, option 4 an orange one; any value
        // without a case, including 0, loads h1.
        switch(bgOption){
            case 1 : skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.h4);   mLightColorA = new float[]{.35f,.6f,1.0f,1.0f}; break;
            case 2 : skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.b_blueg); mLightColorA = new float[]{.35f,.6f,1.0f,1.0f}; break;
            case 3 : skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.blue_sky2);mLightColorA = new float[]{.35f,.6f,1.0f,1.0f}; break;
            case 4 : skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.o2);       mLightColorA = new float[]{1.0f,0.5f,0.0f,1.0f}; break;
            default:
                skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.h1);
                mLightColorA = new float[]{.35f,.6f,1.0f,1.0f};
        }
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {

        // Clear the rendering surface.
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        // The mesh is drawn before the skybox.
        draw3D();//Draw 3D Model

        drawSkybox(); // Draw Background
    }

    private void drawJaganath() {

        // Key light sits at world (10, 10, 5); it is moved into eye space with the view matrix so
        // the shader receives eye-space positions.
        Matrix.setIdentityM(mLightKeyModelMatrix, 0);
        Matrix.translateM(mLightKeyModelMatrix, 0, 10f, 10f, 5f);
        Matrix.multiplyMV(mLightKeyPosInWorldSpace, 0, mLightKeyModelMatrix, 0, mLightPosInObjectSpace, 0);
        Matrix.multiplyMV(mLightKeyPosInEyeSpace, 0, mViewMatrix, 0, mLightKeyPosInWorldSpace, 0);

        // Rim light sits behind the model at world (-10, 2, -18).
        Matrix.setIdentityM(mLightRimModelMatrix, 0);
        Matrix.translateM(mLightRimModelMatrix, 0, -10f, 2f, -18f);
        Matrix.multiplyMV(mLightRimPosInWorldSpace, 0, mLightRimModelMatrix, 0, mLightPosInObjectSpace, 0);
        Matrix.multiplyMV(mLightRimPosInEyeSpace, 0, mViewMatrix, 0, mLightRimPosInWorldSpace, 0);

        Matrix.setIdentityM(mModelMatrix, 0);

        // One full turn every 15000 ms; e.g. an uptime remainder of 3750 ms gives 0.024 * 3750 =
        // 90 degrees. The modulo keeps the float small so precision holds as uptime grows.
        float angleInDegrees = (360.0f / 15000.0f) * ((int) (SystemClock.uptimeMillis() % 15000L));
        Matrix.rotateM(mModelMatrix, 0, -angleInDegrees, 0.0f, 1.0f, 0.0f);

        // View times model only, i.e. the model-view matrix; the projection is applied later in
        // draw3D.
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

    }

    private void draw3D(){

        // Must run first, since it fills mMVPMatrix and both eye-space light positions used below.
        drawJaganath();

        shader3D.useProgram();
        // Sent before the projection is folded in, so the shader gets the plain model-view matrix
        // for lighting.
        shader3D.setModelViewMatrix(mMVPMatrix);

        Matrix.multiplyMM(mTempMatrix, 0, projectionMatrixModel, 0, mMVPMatrix, 0);
        System.arraycopy(mTempMatrix, 0, mMVPMatrix, 0, 16);
        shader3D.setModelViewProjMatrix(mMVPMatrix);

        // Colour, normal and occlusion go to texture units 0, 1 and 2 in that order.
        shader3D.setTextures(color, normal,occlusion);

        shader3D.setLightPosition(mLightKeyPosInEyeSpace, mLightRimPosInEyeSpace, mLightColorA);

        mesh3D.bindData(shader3D);
        mesh3D.draw();
    }

    private void drawSkybox(){

        // Ten times slower than the mesh, one turn per 150000 ms; e.g. a remainder of 37500 ms
        // gives 90 degrees.
        float angleInDegreesSkyBox = (360.0f / 150000.0f) * ((int) (SystemClock.uptimeMillis() % 150000L));
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.rotateM(viewMatrix, 0, angleInDegreesSkyBox, 0f, 1f, 0.0f);
        // Projection times the rotation only; the camera from setLookAtM is not applied to the
        // skybox.
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixSkyBox, 0, viewMatrix, 0);

        shaderSkybox.useProgram();
        shaderSkybox.setModelViewProjMatrix(viewProjectionMatrix);
        shaderSkybox.setTextures(skyboxTexture);

        skybox.bindData(shaderSkybox);
        skybox.draw();
    }
}

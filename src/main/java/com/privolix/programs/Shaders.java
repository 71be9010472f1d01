package com.privolix.programs;

import android.content.Context;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE1;
import static android.opengl.GLES20.GL_TEXTURE2;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniform3f;
import static android.opengl.GLES20.glUniform4f;
import static android.opengl.GLES20.glUniformMatrix4fv;

/**
 * Shared wrapper for both the model and skybox shaders. Every name is looked up; those a given
 * shader lacks get -1, and their setters do nothing.
 */
public class Shaders extends ShaderProgram {

    // Uniform locations
    private final int uMVPMatrixHandle;
    private final int uMVMatrixHandle;
    private final int uLightPosHandle,uLightRimPosHandle,uLightColorAHandle;
    private final int uColorUniformHandle,uNormalUniformHandle,uOcclusionUniformHandle,uAlphaUniformHandle;

    // Attribute locations
    private final int aPositionHandle;
    private final int aNormalHandle;
    private final int aTextureCoordinateHandle;
    private final int aTangentHandle;
    private final int aBinormalHandle;


    public Shaders(Context context,int vertexShaderResourceId,int fragmentShaderResourceId){
        super(context,vertexShaderResourceId,fragmentShaderResourceId);

        // Retrieve uniform locations for the shader program.
        uMVPMatrixHandle = glGetUniformLocation(program, U_MVPMATRIX);
        uMVMatrixHandle = glGetUniformLocation(program, U_MVMATRIX);
        uLightPosHandle = glGetUniformLocation(program, U_LIGHTPOS);
        uLightRimPosHandle = glGetUniformLocation(program, U_LIGHTPOSRIM);
        uLightColorAHandle= glGetUniformLocation(program, U_LIGHTCOLORA);
        uColorUniformHandle = glGetUniformLocation(program, U_COLOR);
        uNormalUniformHandle = glGetUniformLocation(program, U_NORMAL);
        uOcclusionUniformHandle = glGetUniformLocation(program, U_OCCLUSION);
        uAlphaUniformHandle = glGetUniformLocation(program, U_ALPHA);

        // Retrieve attribute locations for the shader program.
        aPositionHandle = glGetAttribLocation(program, A_POSITION);
        aNormalHandle = glGetAttribLocation(program, A_NORMAL);
        aTextureCoordinateHandle = glGetAttribLocation(program, A_TEXTURE_COORDINATES);
        aTangentHandle = glGetAttribLocation(program, A_TANGENT);
        aBinormalHandle = glGetAttribLocation(program, A_BINORMAL);
    }

    /**
     * Passes false for transpose, so the matrix is expected column-major, as android.opengl.Matrix
     * produces.
     */
    public void setModelViewMatrix(float[] matrix) {
        glUniformMatrix4fv(uMVMatrixHandle, 1, false, matrix, 0);
    }

    public void setModelViewProjMatrix(float[] matrix) {
        glUniformMatrix4fv(uMVPMatrixHandle, 1, false, matrix, 0);
    }

    /**
     * Only x, y and z of each position are sent, and w is dropped. colorA needs at least four
     * elements and each position at least three.
     */
    public void setLightPosition(float[] position, float[] positionRim, float[] colorA) {
        glUniform3f(uLightPosHandle, position[0], position[1], position[2]);
        glUniform3f(uLightRimPosHandle, positionRim[0], positionRim[1], positionRim[2]);
        glUniform4f(uLightColorAHandle, colorA[0], colorA[1], colorA[2], colorA[3]);
    }

    /**
     * Units are fixed across the overloads: color on 0, alpha or normal on 1, occlusion on 2. This
     * unit layout is what the sampler uniforms are set to.
     */
    public void setTextures(int colorHandle){
        // Set the active texture unit to texture unit 0.
        glActiveTexture(GL_TEXTURE0);
        // Bind the texture to this unit.
        glBindTexture(GL_TEXTURE_2D, colorHandle);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        glUniform1i(uColorUniformHandle, 0);
    }

    /**
     * Unit 1 is the same unit the three-argument overload uses for normals. GL_TEXTURE1 remains
     * active afterwards.
     */
    public void setTextures(int colorHandle, int alphaHandle){
        // Set the active texture unit to texture unit 0.
        glActiveTexture(GL_TEXTURE0);
        // Bind the texture to this unit.
        glBindTexture(GL_TEXTURE_2D, colorHandle);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        glUniform1i(uColorUniformHandle, 0);
        // Set the active texture unit to Alpha texture unit 1.
        glActiveTexture(GL_TEXTURE1);
        // Bind the texture to this unit.
        glBindTexture(GL_TEXTURE_2D, alphaHandle);
        // Tell the texture uniform sampler to use this texture in the shader by binding to Alpha texture unit 1.
        glUniform1i(uAlphaUniformHandle, 1);

    }

    /**
     * Leaves GL_TEXTURE2 active, so a later glBindTexture without glActiveTexture changes unit 2.
     */
    public void setTextures(int colorHandle, int normalHandle, int occlusionHandle){
        // Set the active texture unit to texture unit 0.
        glActiveTexture(GL_TEXTURE0);
        // Bind the texture to this unit.
        glBindTexture(GL_TEXTURE_2D, colorHandle);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        glUniform1i(uColorUniformHandle, 0);
        // Set the active texture unit to normal texture unit 1.
        glActiveTexture(GL_TEXTURE1);
        // Bind the texture to this unit.
        glBindTexture(GL_TEXTURE_2D, normalHandle);
        // Tell the texture uniform sampler to use this texture in the shader by binding to normal texture unit 1.
        glUniform1i(uNormalUniformHandle, 1);
        // Set the active texture unit to occlusion texture unit 2.
        glActiveTexture(GL_TEXTURE2);
        // Bind the texture to this unit.
        glBindTexture(GL_TEXTURE_2D, occlusionHandle);
        // Tell the texture uniform sampler to use this texture in the shader by binding to occlusion texture unit 2.
        glUniform1i(uOcclusionUniformHandle, 2);

    }

    /**
     * Returns -1 when the shader has no such attribute.
     */
    public int getPositionAttributeLocation() {
        return aPositionHandle;
    }

    public int getNormalAttributeLocation() {
        return aNormalHandle;
    }

    public int getTextureCoordinateAttributeLocation() {
        return aTextureCoordinateHandle;
    }
    public int getTangentAttributeLocation(){
        return aTangentHandle;
    }

    public int getBinormalAttributeLocation(){
        return aBinormalHandle;
    }

}

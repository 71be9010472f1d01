/*
 * Wraps the particle shader program. It builds the program from the particle vertex and fragment
 * resources through ShaderProgram, looks up its uniform and attribute locations once, and hands
 * the attribute locations out so vertex data can be bound to the right slots. setUniforms loads
 * the matrix, elapsed time and texture for one draw, so useProgram must be called before it.
 */
package com.privolix.programs;

import android.content.Context;

import com.privolix.parshuram.R;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;

public class ParticleShader extends ShaderProgram{

	private final int uMatrixLocation;
	private final int uTimeLocation;

	private final int aPositionLocation;
	private final int aColorLocation;
	private final int aDirectionVectorLocation;
	private final int aParticleStartTimeLocation;

	private final int uTextureUnitLocation;

	public ParticleShader(Context context) {
		super(context, R.raw.particle_vertex, R.raw.particle_fragment);

		uMatrixLocation = glGetUniformLocation(program, U_MVPMATRIX);
		uTimeLocation = glGetUniformLocation(program, U_TIME);

		// The texture sampler is looked up under the U_COLOR name.
		uTextureUnitLocation = glGetUniformLocation(program, U_COLOR);

		// glGetAttribLocation returns -1 for a name that is not an active attribute in the linked
		// program.
		aPositionLocation = glGetAttribLocation(program, A_POSITION);
		aColorLocation = glGetAttribLocation(program, A_COLOR);
		aDirectionVectorLocation = glGetAttribLocation(program, A_DIRECTION_VECTOR);
		aParticleStartTimeLocation = glGetAttribLocation(program, A_PARTICLE_START_TIME);

	}

	/**
	 * The texture is bound to unit 0 and the sampler is pointed at unit 0 to match.
	 */
	public void setUniforms(float[] matrix, float elapsedTime, int texture) {
		glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
		glUniform1f(uTimeLocation, elapsedTime);

		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, texture);
		glUniform1i(uTextureUnitLocation, 0);
	}

	public int getPositionAttributeLocation() {
		return aPositionLocation;
	}

	public int getColorAttributeLocation() {
		return aColorLocation;
	}

	public int getDirectionVectorAttributeLocation() {
		return aDirectionVectorLocation;
	}

	public int getParticleStartTimeAttributeLocation() {
		return aParticleStartTimeLocation;
	}
}

/*
 * Base class for the shader wrappers. It turns two raw text resources into one linked program and
 * lets subclasses look up uniforms and attributes through the shared name constants. Those names
 * must match identifiers in the GLSL sources, since GL reports -1 for names it cannot find.
 */
package com.privolix.programs;

import android.content.Context;

import static android.opengl.GLES20.glUseProgram;
import static com.privolix.util.ShaderHelper.buildProgram;
import static com.privolix.util.TextResourceReader.readTextFileFromResource;

abstract class ShaderProgram {
	// Uniform constants
	protected static final String U_MVMATRIX = "u_MVMatrix";
	protected static final String U_LIGHTPOS = "u_LightPos";
	protected static final String U_LIGHTPOSRIM = "u_LightPosRim";
	protected static final String U_MVPMATRIX = "u_MVPMatrix";
	protected static final String U_TIME = "u_Time";
	protected static final String U_LIGHTCOLORA = "u_LightColorA";
	protected static final String U_COLOR = "u_Color";
	protected static final String U_NORMAL = "u_Normal";
	protected static final String U_OCCLUSION = "u_Occlusion";
	protected static final String U_ALPHA = "u_Alpha";

	// Attribute constants
	protected static final String A_POSITION = "a_Position";
	protected static final String A_NORMAL = "a_Normal";
	protected static final String A_COLOR = "a_Color";
	protected static final String A_TEXTURE_COORDINATES = "a_TexCoordinate";
	protected static final String A_TANGENT = "a_Tangent";
	protected static final String A_BINORMAL = "a_Binormal";
	protected static final String A_DIRECTION_VECTOR = "a_DirectionVector";
	protected static final String A_PARTICLE_START_TIME = "a_ParticleStartTime";

	// Shader program
	protected final int program;
	/**
	 * Built at construction time, so subclass constructors can query locations on program as soon
	 * as super returns.
	 */
	protected ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
		// Compile the shaders and link the program.
		program = buildProgram(
				readTextFileFromResource(context, vertexShaderResourceId),
				readTextFileFromResource(context, fragmentShaderResourceId));
	}
	/**
	 * Must be called before any uniform setter, since glUniform calls apply to the current
	 * program.
	 */
	public void useProgram() {
		// Set the current OpenGL shader program to this program.
		glUseProgram(program);
	}
}

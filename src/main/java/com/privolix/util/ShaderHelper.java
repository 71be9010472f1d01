/*
 * Turns two GLSL source strings into a linked GL program. Each source is compiled into its own
 * shader object, and then both objects are attached to a new program and linked. When a step fails
 * it logs the driver's reason under TAG, deletes the object it made and returns 0, and
 * buildProgram passes that 0 up, so callers check the id rather than catch exceptions.
 */
package com.privolix.util;

import android.util.Log;

import static android.opengl.GLES20.GL_COMPILE_STATUS;
import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_LINK_STATUS;
import static android.opengl.GLES20.GL_VERTEX_SHADER;
import static android.opengl.GLES20.glAttachShader;
import static android.opengl.GLES20.glCompileShader;
import static android.opengl.GLES20.glCreateProgram;
import static android.opengl.GLES20.glCreateShader;
import static android.opengl.GLES20.glDeleteProgram;
import static android.opengl.GLES20.glDeleteShader;
import static android.opengl.GLES20.glGetProgramInfoLog;
import static android.opengl.GLES20.glGetProgramiv;
import static android.opengl.GLES20.glGetShaderInfoLog;
import static android.opengl.GLES20.glGetShaderiv;
import static android.opengl.GLES20.glLinkProgram;
import static android.opengl.GLES20.glShaderSource;

/**
 * Compiles and links shader programs. Every failure is logged with the driver's info log and
 * gives id 0. Needs a current GL context.
 */
public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    /**
     * Returns the linked program's id, or 0 when either shader does not compile or the link fails.
     */
    public static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
        // Both shaders are compiled before either is checked, so a bad fragment shader is still
        // logged when the vertex shader also fails.
        int vertexShader = compileShader(GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        return linkProgram(vertexShader, fragmentShader);
    }

    private static int compileShader(int type, String shaderCode) {
        // glCreateShader gives 0 when it cannot make an object, for example when no context is
        // current.
        final int shaderObjectId = glCreateShader(type);
        if (shaderObjectId == 0) {
            Log.w(TAG, "Could not create new shader.");
            return 0;
        }
        glShaderSource(shaderObjectId, shaderCode);
        glCompileShader(shaderObjectId);

        // GL reports status through an out-array, whose index 0 receives GL_TRUE or GL_FALSE.
        final int[] compileStatus = new int[1];
        glGetShaderiv(shaderObjectId, GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            // The info log is read before glDeleteShader, while the id still names the shader.
            Log.w(TAG, "Compilation of shader failed:\n" + glGetShaderInfoLog(shaderObjectId));
            glDeleteShader(shaderObjectId);
            return 0;
        }
        return shaderObjectId;
    }

    private static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        final int programObjectId = glCreateProgram();
        if (programObjectId == 0) {
            Log.w(TAG, "Could not create new program.");
            return 0;
        }
        // The shaders stay attached after a successful link, and only the program id is returned.
        glAttachShader(programObjectId, vertexShaderId);
        glAttachShader(programObjectId, fragmentShaderId);
        glLinkProgram(programObjectId);

        final int[] linkStatus = new int[1];
        glGetProgramiv(programObjectId, GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            // As with shaders, the info log is read before the program is deleted.
            Log.w(TAG, "Linking of program failed:\n" + glGetProgramInfoLog(programObjectId));
            glDeleteProgram(programObjectId);
            return 0;
        }
        return programObjectId;
    }
}

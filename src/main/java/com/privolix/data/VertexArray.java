/*
 * Keeps vertex floats client-side in a native-order direct buffer and points GL attributes
 * straight at it, with no GL buffer object.
 */
package com.privolix.data;

import android.opengl.GLES20;

import com.privolix.parshuram.Constants;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexArray
{
    private final FloatBuffer floatBuffer;

    public VertexArray(float[] vertexData)
    {
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * Constants.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
    }

    /**
     * GL reads from the current position, so it moves to dataOffset floats first, then back to 0.
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride)
    {
        ((Buffer) floatBuffer).position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);

        ((Buffer) floatBuffer).position(0);
    }

    /**
     * start serves as both array offset and buffer position, so floats keep their slots.
     */
    public void updateBuffer(float[] vertexData, int start, int count)
    {
        ((Buffer) floatBuffer).position(start);
        floatBuffer.put(vertexData, start, count);
        ((Buffer) floatBuffer).position(0);
    }
}

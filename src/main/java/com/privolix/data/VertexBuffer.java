/*
 * Copies vertex floats once into a new GL array buffer, then points shader attributes into it by
 * offset; both steps need a current GL context and leave GL_ARRAY_BUFFER unbound.
 */
package com.privolix.data;

import android.opengl.GLES20;

import com.privolix.parshuram.Constants;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBuffer
{
    private final int bufferId;

    public VertexBuffer(float[] vertexData)
    {
        final int[] buffers = new int[1];
        GLES20.glGenBuffers(buffers.length, buffers, 0);
        if (buffers[0] == 0)
        {
            throw new RuntimeException("Could not create a new vertex buffer object.");
        }
        bufferId = buffers[0];

        //Bind to the buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);

        //Transfer data to native memory
        FloatBuffer vertexArray = ByteBuffer.allocateDirect(vertexData.length * Constants.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
        ((Buffer) vertexArray).position(0);

        //Transfer data from native memory to the buffer
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexArray.capacity() * Constants.BYTES_PER_FLOAT, vertexArray, GLES20.GL_STATIC_DRAW);

        //IMPORTANT: Unbind from the buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * The int-offset form of glVertexAttribPointer reads from whatever buffer is bound to
     * GL_ARRAY_BUFFER, so this one is bound first, and dataOffset and stride count bytes, not
     * floats.
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride)
    {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, dataOffset);
        GLES20.glEnableVertexAttribArray(attributeLocation);

        // Unbinding keeps later client-side pointers, such as those from VertexArray, from being
        // read as offsets into this buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}

/*
 * Uploads an array of shorts into a new GL element array buffer and keeps only its GL name for
 * later binding; it must be built on a thread with a current GL context.
 */
package com.privolix.data;

import android.opengl.GLES20;

import com.privolix.parshuram.Constants;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class IndexBuffer {
    private final int bufferId;

    /**
     * Rewinding after put matters because GL reads from the buffer's position; the byte size is
     * capacity times bytes per short, so 6 indices give 12.
     */
    public IndexBuffer(short[] indexData) {
        final int[] buffers = new int[1];
        GLES20.glGenBuffers(buffers.length, buffers, 0);
        if (buffers[0] == 0) {
            throw new RuntimeException("Could not create a new index buffer object.");
        }
        bufferId = buffers[0];

        //Bind to the buffer
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[0]);

        //Transfer data to native memory
        ShortBuffer indexArray = ByteBuffer.allocateDirect(indexData.length * Constants.BYTES_PER_SHORT).order(ByteOrder.nativeOrder()).asShortBuffer().put(indexData);
        ((Buffer) indexArray).position(0);

        //Transfer data from native memory to the buffer
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexArray.capacity() * Constants.BYTES_PER_SHORT, indexArray, GLES20.GL_STATIC_DRAW);

        //IMPORTANT: Unbind from the buffer
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public int getBufferId() {
        return bufferId;
    }
}

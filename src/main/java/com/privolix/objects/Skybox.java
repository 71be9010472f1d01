/*
 * Loads a sphere model from an XML resource and draws it as indexed triangles for the background.
 * Each vertex holds position, normal and texture coordinate. bindData sets the three attribute
 * pointers and draw issues the indexed call, after the caller has made its program current.
 */
package com.privolix.objects;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.data.DrawModelNrm;
import com.privolix.data.IndexBuffer;
import com.privolix.data.VertexBuffer;
import com.privolix.parshuram.Constants;
import com.privolix.parshuram.R;
import com.privolix.programs.Shaders;

public class Skybox {
    private static final int POSITION_DATA_SIZE = 3;
    private static final int NORMAL_DATA_SIZE = 3;
    private static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
    /**
     * 8 floats × 4 bytes gives a 32-byte stride.
     */
    private static final int STRIDE = (POSITION_DATA_SIZE + NORMAL_DATA_SIZE + TEXTURE_COORDINATE_DATA_SIZE) * Constants.BYTES_PER_FLOAT;
    final int[] vbo = new int[2];
    /**
     * These are byte offsets: position at 0, normal after 3 floats (12), texture after 6 floats
     * (24).
     */
    private final int mPositionOffset = 0;
    private final int mNormalOffset = 12;
    private final int mTextureOffset = 24;
    private DrawModelNrm model;
    private final VertexBuffer mVertexPackBuffer;
    private final IndexBuffer mIndex;
    private int mfaceCount;


    public Skybox(Context context) {
        // The model is parsed once per instance, and its buffers are reused each frame.
        model = new DrawModelNrm(context.getResources().getXml(R.xml.spheres));
        mVertexPackBuffer = model.getVertexBuffer();           //Adding a vertex buffer
        mIndex = model.getIndexBuffer();

        mfaceCount = model.getFaceCount();
    }

    public void bindData(Shaders shaders) {

        mVertexPackBuffer.setVertexAttribPointer(mPositionOffset, shaders.getPositionAttributeLocation(),  //location in the shaders
                POSITION_DATA_SIZE, STRIDE);
        //location in the shaders
        mVertexPackBuffer.setVertexAttribPointer(mNormalOffset, shaders.getNormalAttributeLocation(),
                NORMAL_DATA_SIZE, STRIDE);

        mVertexPackBuffer.setVertexAttribPointer(mTextureOffset, shaders.getTextureCoordinateAttributeLocation(),
                TEXTURE_COORDINATE_DATA_SIZE, STRIDE);

    }

    public void draw() {
        // The element buffer is bound only for the draw, and indices are read as unsigned shorts.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndex.getBufferId());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mfaceCount, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}

/*
 * Loads an indexed model from an XML resource through DrawModelNrm and draws it as triangles. Each
 * vertex packs position, normal, texture coordinate, tangent and binormal into 14 floats. bindData
 * points the shader's attributes at those slots and draw issues the indexed call, so a caller
 * makes the program current, then calls bindData, then draw.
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

public class Mesh3D {
    private static final int POSITION_DATA_SIZE = 3;
    private static final int NORMAL_DATA_SIZE = 3;
    private static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
    private static final int TANGENT_NORMAL_DATA_SIZE = 3;
    private static final int BINORMAL_DATA_SIZE = 3;
    /**
     * 14 floats × 4 bytes gives 56 bytes from one vertex to the next.
     */
    private static final int STRIDE = (POSITION_DATA_SIZE + NORMAL_DATA_SIZE + TEXTURE_COORDINATE_DATA_SIZE + TANGENT_NORMAL_DATA_SIZE + BINORMAL_DATA_SIZE) * Constants.BYTES_PER_FLOAT;
    final int[] vbo = new int[2];
    /**
     * These are byte offsets inside one vertex: the number of floats before the field times 4,
     * e.g. texture after 6 floats = 24, binormal after 11 floats = 44.
     */
    private final int mPositionOffset = 0;
    private final int mNormalOffset = 12;
    private final int mTextureOffset = 24;
    private final int mTangentOffset = 32;
    private final int mBinormalOffset = 44;
    private DrawModelNrm model;
    private final VertexBuffer mVertexPackBuffer;
    private final IndexBuffer mIndex;
    private int mfaceCount;


    public Mesh3D(Context context) {
        // The XML is parsed once here, and the buffers it yields are reused for every frame.
        model = new DrawModelNrm(context.getResources().getXml(R.xml.k03));
        mVertexPackBuffer = model.getVertexBuffer();           //Adding a vertex buffer
        mIndex = model.getIndexBuffer();

        // This value is passed to glDrawElements as the number of indices to read.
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
        mVertexPackBuffer.setVertexAttribPointer(mTangentOffset, shaders.getTangentAttributeLocation(),  //location in the shaders
                TANGENT_NORMAL_DATA_SIZE, STRIDE);
        mVertexPackBuffer.setVertexAttribPointer(mBinormalOffset, shaders.getBinormalAttributeLocation(),  //location in the shaders
                BINORMAL_DATA_SIZE, STRIDE);
    }

    public void draw() {
        // The index buffer is bound only for this call and unbound afterwards. Indices are read as
        // unsigned shorts, so a vertex index can be at most 65535.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndex.getBufferId());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mfaceCount, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}

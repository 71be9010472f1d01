package com.privolix.data;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a mesh from an XML resource into a GPU vertex buffer and index buffer. Vertex elements
 * are packed in document order, so the file must list each vertex's position, normal, texcoord,
 * tangent and binormal together for the data to interleave as 14 floats per vertex.
 */
public class DrawModelNrm {
    private VertexBuffer mVertexBuffer;
    private IndexBuffer mIndexBuffer;
    private int faceCount = 0;

    public DrawModelNrm(XmlResourceParser input) {
        float[] fb = null;
        short[] sb = null;
        int fCnt = 0, sCnt = 0;
        try {
            while (input.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (input.getEventType() == XmlResourceParser.START_TAG) {
                    String name = input.getName();
                    //Checks first for start of set of faces.  After defining an index buffer set the limit
                    //on reading in faces to 3 times the count listed in the xml file
                    if (name.equals("faces")) {
                        // faceCount holds the number of indices, not triangles: a count of 100
                        // faces gives 300 shorts. A missing count attribute gives 0, and any face
                        // element then overflows the array.
                        faceCount = 3 * input.getAttributeIntValue(null, "count", 0);
                        sb = new short[faceCount];
                    }
                    //Defines array for vertex info, including all specified vertex data elements.
                    if (name.equals("geometry")) fb = new float[14 * input.getAttributeIntValue(null, "vertexcount", 0)];
                    //Read in each position
                    if (name.equals("position")) {
                        float x = input.getAttributeFloatValue(null, "x", 0);
                        float y = input.getAttributeFloatValue(null, "y", 0);
                        float z = input.getAttributeFloatValue(null, "z", 0);
                        if (fb != null) {
                            fb[fCnt++] = x;
                            fb[fCnt++] = y;
                            fb[fCnt++] = z;
                        }
                    }
                    //Read in each normal
                    if (name.equals("normal")) {
                        float x = input.getAttributeFloatValue(null, "x", 0);
                        float y = input.getAttributeFloatValue(null, "y", 0);
                        float z = input.getAttributeFloatValue(null, "z", 0);
                        if (fb != null) {
                            fb[fCnt++] = x;
                            fb[fCnt++] = y;
                            fb[fCnt++] = z;
                        }
                    }
                    //Read in each texture coordinate
                    if (name.equals("texcoord")) {
                        float x = input.getAttributeFloatValue(null, "u", 0);
                        float y = input.getAttributeFloatValue(null, "v", 0);
                        if (fb != null) {
                            fb[fCnt++] = x;
                            fb[fCnt++] = y;
                        }
                    }
                    //Read in each tangent
                    if (name.equals("tangent")) {
                        float x = input.getAttributeFloatValue(null, "x", 0);
                        float y = input.getAttributeFloatValue(null, "y", 0);
                        float z = input.getAttributeFloatValue(null, "z", 0);
                        if (fb != null) {
                            fb[fCnt++] = x;
                            fb[fCnt++] = y;
                            fb[fCnt++] = z;
                        }
                    }
                    //Read in each binormal
                    if (name.equals("binormal")) {
                        float x = input.getAttributeFloatValue(null, "x", 0);
                        float y = input.getAttributeFloatValue(null, "y", 0);
                        float z = input.getAttributeFloatValue(null, "z", 0);
                        if (fb != null) {
                            fb[fCnt++] = x;
                            fb[fCnt++] = y;
                            fb[fCnt++] = z;
                        }
                    }
                    //Read in each face
                    if (name.equals("face")) {
                        // Indices above 32767 wrap when cast to short, while GL later reads them
                        // as unsigned shorts.
                        short v1 = (short) input.getAttributeIntValue(null, "v1", 0);
                        short v2 = (short) input.getAttributeIntValue(null, "v2", 0);
                        short v3 = (short) input.getAttributeIntValue(null, "v3", 0);
                        if (sb != null) {
                            sb[sCnt++] = v1;
                            sb[sCnt++] = v2;
                            sb[sCnt++] = v3;
                        }
                    }
                }

                // The loop advances once per event, so every branch above must leave the parser on
                // the current event.
                input.next();
            }
        } catch (XmlPullParserException e) {
            Log.e("TAG", "Failure of .getEventType or .next, probably bad file format");
            throw new RuntimeException(e);
        } catch (IOException e) {
            Log.e("TAG", "Unable to read resource file");
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            input.close();
        }
        // A parse error is thrown above, so no buffer is built from a partly read mesh. Both
        // buffers are created on the calling thread, which needs a current GL context.
        mVertexBuffer = new VertexBuffer(fb);
        mIndexBuffer = new IndexBuffer(sb);
    }

    public VertexBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    public IndexBuffer getIndexBuffer() {
        return mIndexBuffer;
    }

    public int getFaceCount() {
        return faceCount;
    }

    /**
     * The byte buffer holds twice the needed room, but asShortBuffer only exposes what put fills
     * from the start. Position is reset so readers begin at index 0.
     */
    public static ShortBuffer makeShortBuffer(short[] arr) {
        //Allocates 4 bytes per short value.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        //Sorts data into native machine order
        bb.order(ByteOrder.nativeOrder());
        //Converts to ShortBuffer
        ShortBuffer buffer = bb.asShortBuffer();
        //Enters into buffer the input array of shorts
        buffer.put(arr);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}

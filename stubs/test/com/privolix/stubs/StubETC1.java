// Stand-in for ETC1's native PKM header checks, a Robolectric shadow (Robolectric answers
// "Not a PKM file." to every file): the header is read in Java. Decoding stays a no-op.
package com.privolix.stubs;

import android.opengl.ETC1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Implements(ETC1.class)
public class StubETC1 {

    @Implementation
    protected static boolean isValid(Buffer header) {
        ByteBuffer bytes = (ByteBuffer) header;
        boolean magic = bytes.get(0) == 'P' && bytes.get(1) == 'K' && bytes.get(2) == 'M' && bytes.get(3) == ' '
                && bytes.get(4) == '1' && bytes.get(5) == '0';
        int encodedWidth = field(header, 8);
        int encodedHeight = field(header, 10);
        int width = getWidth(header);
        int height = getHeight(header);
        return magic && field(header, 6) == 0
                && encodedWidth >= width && encodedWidth - width < 4
                && encodedHeight >= height && encodedHeight - height < 4;
    }

    @Implementation
    protected static int getWidth(Buffer header) {
        return field(header, 12);
    }

    @Implementation
    protected static int getHeight(Buffer header) {
        return field(header, 14);
    }

    @Implementation
    protected static int getEncodedDataSize(int width, int height) {
        return ((width + 3) / 4) * ((height + 3) / 4) * 8;
    }

    /**
     * PKM header fields are big-endian 16-bit numbers.
     */
    private static int field(Buffer header, int offset) {
        ByteBuffer bytes = (ByteBuffer) header;
        return ((bytes.get(offset) & 0xff) << 8) | (bytes.get(offset + 1) & 0xff);
    }
}

/*
 * Loads a raw resource line by line into one string and ends every line with '\n', so shader
 * sources keep their line breaks. An I/O failure becomes an unchecked RuntimeException that names
 * the resource id.
 */
package com.privolix.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a raw resource, such as a shader source, as UTF-8 text.
 */
public class TextResourceReader {

    public static String readTextFileFromResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            try {
                String nextLine;
                // readLine strips \n, \r or \r\n and the loop appends '\n' back. An empty file
                // gives an empty string, and a last line without a terminator still gets one.
                while ((nextLine = bufferedReader.readLine()) != null) {
                    body.append(nextLine);
                    body.append('\n');
                }
            } finally {
                // Closing in finally releases the stream even when reading throws.
                bufferedReader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        }
        return body.toString();
    }
}

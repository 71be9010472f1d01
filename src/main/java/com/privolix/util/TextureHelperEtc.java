package com.privolix.util;

import android.content.Context;
import android.opengl.ETC1Util;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_REPEAT;
import static android.opengl.GLES20.GL_RGB;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT_5_6_5;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glTexParameteri;

/**
 * Uploads an ETC1 texture from a raw resource holding a PKM file. Where the GPU lacks ETC1,
 * ETC1Util decodes it to RGB 565. Needs a current GL context.
 */
public class TextureHelperEtc {
    private static final String TAG = "TextureHelperEtc";

    /**
     * Returns the texture id, or 0 when no texture object could be made or the resource is not a
     * readable PKM file.
     */
    public static int loadTexture(Context context, int resourceId) {
        final int[] textureObjectIds = TextureHelper.generateTexture(TAG);
        if (textureObjectIds[0] == 0) {
            return 0;
        }

        glBindTexture(GL_TEXTURE_2D, textureObjectIds[0]);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
        InputStream input = context.getResources().openRawResource(resourceId);
        try {
            ETC1Util.loadTexture(GL_TEXTURE_2D, 0, 0, GL_RGB, GL_UNSIGNED_SHORT_5_6_5, input);
        } catch (IOException e) {
            Log.w(TAG, "Resource ID " + resourceId + " could not be loaded as ETC1: " + e.getMessage());
            glBindTexture(GL_TEXTURE_2D, 0);
            glDeleteTextures(1, textureObjectIds, 0);
            return 0;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Log.w(TAG, "Could not close resource ID " + resourceId);
            }
        }
        glBindTexture(GL_TEXTURE_2D, 0);
        return textureObjectIds[0];
    }
}

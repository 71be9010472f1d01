/*
 * Drives FloatingActivity's GL view through StubGLSurfaceView under Robolectric. The tests check
 * that its WallRenderer draws the model and then the sky, picks the light colour from the texture
 * preference again when a new value is set, and adds no texture when the surface changes size.
 */
package com.privolix.parshuram;

import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

import com.privolix.stubs.StubGLES20;
import com.privolix.stubs.StubGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FloatingActivityTest {

    @Test
    public void launcherDrawsModelThenSkyThroughWallRenderer() {
        StubGLES20.reset();
        FloatingActivity activity = Robolectric.setupActivity(FloatingActivity.class);
        // Shadow.extract gives the StubGLSurfaceView that Robolectric placed behind the activity's
        // GLSurfaceView.
        StubGLSurfaceView display = Shadow.extract((GLSurfaceView) activity.findViewById(R.id.glSurfaceView));
        assertTrue(display.getRenderer() instanceof WallRenderer);

        // The preference is committed before playDisplay, so the next frames see the new value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("texture", "4").commit();
        display.playDisplay(1080, 1920, 1);
        // A TRIANGLES draw of 36 vertices and then one of 240, in that order.
        assertEquals("[TRIANGLES 36, TRIANGLES 240]", StubGLES20.draws.toString());
        assertArrayEquals(LiveWallpaperServiceTest.ORANGE, StubGLES20.uniforms.get("u_LightColorA"), 1e-6f);

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("texture", "1").commit();
        display.playDisplay(1080, 1920, 1);
        assertArrayEquals(LiveWallpaperServiceTest.BLUE, StubGLES20.uniforms.get("u_LightColorA"), 1e-6f);
    }

    @Test
    public void rotationWithContextKeptReplacesSkyTexture() {
        StubGLES20.reset();
        FloatingActivity activity = Robolectric.setupActivity(FloatingActivity.class);
        StubGLSurfaceView display = Shadow.extract((GLSurfaceView) activity.findViewById(R.id.glSurfaceView));
        display.playDisplay(1080, 1920, 1);
        int textures = StubGLES20.textures.size();

        // Called directly with a null GL10 and swapped dimensions, as for a rotation that keeps
        // the GL context. The number of textures must stay the same.
        display.getRenderer().onSurfaceChanged(null, 1920, 1080);
        assertEquals(textures, StubGLES20.textures.size());
    }
}

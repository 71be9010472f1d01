/*
 * Starts the wallpaper engine under Robolectric, plays frames through StubGLSurfaceView and reads
 * back what StubGLES20 recorded: the draws of each frame, the light colour uniform and the
 * model-view matrix. Each test commits its SharedPreferences before the frames that should see
 * them. setUp clears the recorded GL state so one test's draws do not carry into the next.
 */
package com.privolix.parshuram;

import android.content.SharedPreferences;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.privolix.stubs.StubGLES20;
import com.privolix.stubs.StubGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
    /**
     * RGBA values expected in u_LightColorA, shared with FloatingActivityTest.
     */
    static final float[] ORANGE = {1.0f, 0.5f, 0.0f, 1.0f};
    static final float[] BLUE = {0.35f, 0.6f, 1.0f, 1.0f};

    private SharedPreferences preferences;
    private WallpaperService.Engine engine;

    @Before
    public void setUp() {
        StubGLES20.reset();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private StubGLSurfaceView startWallpaper() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        engine = service.onCreateEngine();
        // onCreate must come first, because it builds the view that onVisibilityChanged(true) then
        // resumes.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        return StubGLSurfaceView.current;
    }

    @Test
    public void eachFrameDrawsModelThenSkyThenParticlesWhenOn() {
        preferences.edit().putBoolean("particle", true).commit();
        startWallpaper().playDisplay(1080, 1920, 2);
        // With particles on, frame 1 adds one POINTS draw of 1 and frame 2 one of 2, so the
        // particle count grows by one each frame here.
        assertEquals("[TRIANGLES 36, TRIANGLES 240, POINTS 1, TRIANGLES 36, TRIANGLES 240, POINTS 2]",
                StubGLES20.draws.toString());

        StubGLES20.reset();
        // startWallpaper builds a fresh service and engine, and the second run draws no particles.
        preferences.edit().putBoolean("particle", false).commit();
        startWallpaper().playDisplay(1080, 1920, 2);
        assertEquals("[TRIANGLES 36, TRIANGLES 240, TRIANGLES 36, TRIANGLES 240]", StubGLES20.draws.toString());
    }

    @Test
    public void backgroundFourGivesOrangeLightOthersBlue() {
        // Texture "4" gives orange. Changing it to "2" gives blue on the next frame without
        // restarting the engine.
        preferences.edit().putString("texture", "4").commit();
        StubGLSurfaceView display = startWallpaper();
        display.playDisplay(1080, 1920, 1);
        assertArrayEquals(ORANGE, StubGLES20.uniforms.get("u_LightColorA"), 1e-6f);

        preferences.edit().putString("texture", "2").commit();
        display.playDisplay(1080, 1920, 1);
        assertArrayEquals(BLUE, StubGLES20.uniforms.get("u_LightColorA"), 1e-6f);
    }

    @Test
    public void dragTurnsModelAboutY() {
        // Auto-rotation is off, so only the drag can change the model-view matrix between frames.
        preferences.edit().putBoolean("rotate", false).commit();
        StubGLSurfaceView display = startWallpaper();
        display.playDisplay(1080, 1920, 1);
        float[] undragged = StubGLES20.uniforms.get("u_MVMatrix");

        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 500f, 0));
        // A move of 80 pixels in x and 32 in y from the DOWN point.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 180f, 532f, 0));
        display.drawFrames(1);

        float[] expected = new float[16];
        // The expected matrix is the undragged one turned 80 / 4 = 20 degrees about Y. The
        // 32-pixel y move plays no part in it.
        Matrix.rotateM(expected, 0, undragged, 0, 80f / 4f, 0f, 1f, 0f);
        assertArrayEquals(expected, StubGLES20.uniforms.get("u_MVMatrix"), 1e-4f);
    }
}

// Stand-in for the phone, run by Robolectric (not a test): it opens the launcher window, sets the
// settings through the settings screen as the wallpaper picker opens it, then binds the wallpaper,
// drags on it and plays its display, printing the log and what each frame drew. Input comes as
// -Dtexture, -Drotate, -Dparticle, -Ddrag=dx,dy and -Dframes, each with the renderers' default.
package com.privolix.stubs;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.privolix.parshuram.FloatingActivity;
import com.privolix.parshuram.LiveWallpaperService;
import com.privolix.parshuram.R;
import com.privolix.parshuram.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Device {

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        StubGLES20.reset();
        String[] drag = System.getProperty("drag", "0,0").split(",");
        int frames = Integer.parseInt(System.getProperty("frames", "1"));

        System.out.println("== launcher window");
        FloatingActivity launcher = Robolectric.setupActivity(FloatingActivity.class);
        StubGLSurfaceView window = Shadow.extract((GLSurfaceView) launcher.findViewById(R.id.glSurfaceView));
        window.playDisplay(1080, 1920, 1);
        printFrame(1);

        System.out.println("== settings screen");
        Intent intent = new Intent(launcher, SettingsActivity.class);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ((ListPreference) settings.get().findPreference("texture")).setValue(System.getProperty("texture", "0"));
        ((CheckBoxPreference) settings.get().findPreference("rotate")).setChecked(Boolean.parseBoolean(System.getProperty("rotate", "true")));
        ((CheckBoxPreference) settings.get().findPreference("particle")).setChecked(Boolean.parseBoolean(System.getProperty("particle", "false")));
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        settings.pause().stop().destroy();

        System.out.println("== live wallpaper");
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500f, 900f, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                500f + Float.parseFloat(drag[0]), 900f + Float.parseFloat(drag[1]), 0));
        StubGLES20.draws.clear();
        StubGLSurfaceView display = StubGLSurfaceView.current;
        display.playDisplay(1080, 1920, 0);
        for (int frame = 1; frame <= frames; frame++) {
            display.drawFrames(1);
            printFrame(frame);
        }
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    private static void printFrame(int frame) {
        StringBuilder line = new StringBuilder("frame " + frame + ":");
        for (StubGLES20.Draw draw : StubGLES20.draws) {
            line.append(" program ").append(draw.program).append(' ').append(draw).append(';');
        }
        // The view only pitches about X, so the model-view's first column shows the model's turn about Y.
        float[] modelView = StubGLES20.uniforms.get("u_MVMatrix");
        System.out.println(line + " light colour " + Arrays.toString(StubGLES20.uniforms.get("u_LightColorA"))
                + String.format(" model turned %.1f degrees", Math.toDegrees(Math.atan2(modelView[8], modelView[0]))));
        StubGLES20.draws.clear();
    }
}

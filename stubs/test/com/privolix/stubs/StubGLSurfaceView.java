// Stand-in for the GL thread and the display, a Robolectric shadow of GLSurfaceView (with no EGL
// here, a GLSurfaceView never calls its renderer). setRenderer keeps the renderer instead of
// starting a thread, queueEvent keeps the event for the next frame, and playDisplay plays what a
// display does: surface created, surface changed to a size, then frames drawn. The display shows
// the view that last got a renderer.
package com.privolix.stubs;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

@Implements(GLSurfaceView.class)
public class StubGLSurfaceView extends ShadowGLSurfaceView {
    public static StubGLSurfaceView current;

    private final List<Runnable> events = new ArrayList<>();
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        current = this;
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        events.add(event);
    }

    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    public void playDisplay(int width, int height, int frames) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        drawFrames(frames);
    }

    /**
     * Each frame first runs the events queued since the last one, as the GL thread does.
     */
    public void drawFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            List<Runnable> queued = new ArrayList<>(events);
            events.clear();
            for (Runnable event : queued) {
                event.run();
            }
            renderer.onDrawFrame(null);
        }
    }
}

/*
 * Gives each wallpaper engine a GL view whose surface is the engine's own, with a KRenderer
 * drawing into it through an OpenGL ES 2.0 context. Visibility changes resume or pause the view.
 * Drags become position deltas that are queued to the view's GL thread for the renderer.
 * Destroying the engine detaches the view. previousX and previousY carry the last pointer position
 * from one touch event to the next.
 */
package com.privolix.parshuram;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: each engine hosts a GL view drawing through KRenderer on the engine's own
 * surface.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    class GLEngine extends Engine {
        private WallpaperGLSurfaceView glSurfaceView;
        private KRenderer renderer;
        private float previousX, previousY;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            glSurfaceView = new WallpaperGLSurfaceView(LiveWallpaperService.this);
            // Version 2 asks for an OpenGL ES 2.0 context, which the renderer's GLES20 calls need.
            glSurfaceView.setEGLContextClientVersion(2);
            renderer = new KRenderer(LiveWallpaperService.this);
            glSurfaceView.setRenderer(renderer);
            // Without this the engine gets no onTouchEvent calls, so drags would never reach the
            // renderer.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                glSurfaceView.onResume();
            } else {
                glSurfaceView.onPause();
            }
        }

        /**
         * A drag turns the model by the distance moved since the last pointer position; the
         * renderer is only touched on the GL thread.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            // A DOWN only records the start point, so the first MOVE of a gesture is measured from
            // where the finger landed and not from where the last gesture ended.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                previousX = event.getX();
                previousY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Example: DOWN at (100, 500) and then MOVE to (180, 532) gives deltas 80 and 32,
                // and the next MOVE is measured from (180, 532).
                final float deltaX = event.getX() - previousX;
                final float deltaY = event.getY() - previousY;
                previousX = event.getX();
                previousY = event.getY();
                // The deltas are final locals captured by the Runnable, so later events cannot
                // change the values this one delivers.
                glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderer.handleTouchDrag(deltaX, deltaY);
                    }
                });
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // This view is never added to a window, so nothing else would run its detach logic.
            glSurfaceView.onDestroy();
        }

        /**
         * Draws on the engine's surface instead of a window of its own.
         */
        class WallpaperGLSurfaceView extends OverGLSurface {

            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder here is what makes the view render onto the
                // wallpaper.
                return getSurfaceHolder();
            }

            public void onDestroy() {
                super.onDetachedFromWindow();
            }
        }
    }
}

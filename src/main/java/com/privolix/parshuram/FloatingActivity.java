/*
 * Shows a window without a title bar whose layout holds a GLSurfaceView, and renders into it with
 * WallRenderer on an OpenGL ES 2.0 context.
 */
package com.privolix.parshuram;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Window;

public class FloatingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.floatingactivity);
        GLSurfaceView glSurfaceView = findViewById(R.id.glSurfaceView);
        // The client version has to be set before setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(new WallRenderer(this));

    }
}

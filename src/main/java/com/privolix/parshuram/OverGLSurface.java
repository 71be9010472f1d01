/*
 * A GLSurfaceView that can be built in code or from layout XML, with a setRenderer overload that
 * takes only a KRenderer.
 */
package com.privolix.parshuram;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class OverGLSurface extends GLSurfaceView {

    public OverGLSurface(Context context) {
        super(context);
    }

    public OverGLSurface(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public void setRenderer(KRenderer renderer) {
        super.setRenderer(renderer);

    }
}

/*
 * Declares view-like operations for an OpenGL surface: size, enabled state, render mode and
 * renderer, visibility, posting and queueing runnables, and two listener setters taking ei and ej.
 */
package com.amap.api.col.l3;

import android.opengl.GLSurfaceView;

public interface x {

    void a(ei frameListener);

    void a(ej touchListener);

    int getHeight();

    int getRenderMode();

    int getWidth();

    boolean isEnabled();

    boolean post(Runnable action);

    boolean postDelayed(Runnable action, long delayMillis);

    void queueEvent(Runnable r);

    void requestRender();

    void setRenderMode(int renderMode);

    void setRenderer(GLSurfaceView.Renderer renderer);

    void setVisibility(int visibility);
}

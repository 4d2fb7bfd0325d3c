package com.faceunity.output;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * One EGL surface of a RenderCore that frames are drawn to.
 */
public class RenderOutput {

    protected RenderCore renderCore;

    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected RenderOutput(RenderCore core) {
        renderCore = core;
    }

    /**
     * @param surface a Surface or a SurfaceTexture
     */
    public void createSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = renderCore.createWindowSurface(surface);
    }

    public void releaseSurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            renderCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}

package com.faceunity.output;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Render output backed by a Surface or a SurfaceTexture.
 */
public class SurfaceOutput extends RenderOutput {

    private boolean releaseOnClose;
    private Surface surface;

    /**
     * @param surface        draw surface
     * @param releaseOnClose set true if {@link #release()} should also release this surface
     */
    public SurfaceOutput(RenderCore core, Surface surface, boolean releaseOnClose) {
        super(core);

        super.createSurface(surface);
        this.surface = surface;
        this.releaseOnClose = releaseOnClose;
    }

    /**
     * This constructor leaves the surface field null, so release() only calls releaseSurface() and
     * setRenderer() throws.
     */
    public SurfaceOutput(RenderCore core, SurfaceTexture surfaceTexture) {
        super(core);
        super.createSurface(surfaceTexture);
    }

    public void release() {
        releaseSurface();
        if (surface != null) {
            // The Surface is released only if the caller handed its ownership over through
            // releaseOnClose.
            if (releaseOnClose) {
                surface.release();
            }
            // Nulling it means a second release() no longer touches the Surface.
            surface = null;
        }
    }

    /** Switches to another render core and recreates the surface on it; only supported for Surface outputs */
    public void setRenderer(RenderCore core) {
        if (surface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        renderCore = core;
        createSurface(surface);
    }
}

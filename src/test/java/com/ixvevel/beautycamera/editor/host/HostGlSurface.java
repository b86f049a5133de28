/*
 * Robolectric shadow of GLSurfaceView whose setRenderMode does nothing, because no renderer is
 * ever set and so no GL thread exists for the mode to reach.
 */
package com.ixvevel.beautycamera.editor.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Host-side stand-in for the GL surface of the GPU renderer: there is no GL thread here (HostGpuImage
 * sets no renderer), so a render mode has nothing to reach.
 */
@Implements(GLSurfaceView.class)
public class HostGlSurface extends ShadowGLSurfaceView {
    /**
     * The platform method forwards the mode to the GL thread that setRenderer creates, which never
     * exists here.
     */
    @Implementation
    protected void setRenderMode(int mode) {
    }
}

/*
 * Robolectric shadow of GPUImage that skips all GL work. Filtering returns an unchanged, mutable
 * ARGB_8888 copy of the input, surface binding and render requests do nothing, and camera setup
 * only starts the preview.
 */
package com.ixvevel.beautycamera.editor.host;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Host-side stand-in for the GPU renderer behind GPUImage: Robolectric has no EGL, so nothing is
 * rendered. A filtered bitmap comes back unfiltered (as a copy), the surface view gets no GL thread,
 * and a camera set up for preview just starts previewing.
 */
@Implements(GPUImage.class)
public class HostGpuImage {

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // The result is a new bitmap, so the caller can recycle or draw on either one
        // independently; the filter has no effect.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Implementation
    protected void setGLSurfaceView(GLSurfaceView view) {
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        // The rotation and flip arguments are ignored; only startPreview runs on the given camera.
        camera.startPreview();
    }
}

/*
 * Answers questions about the device's cameras through the static legacy Camera API: how many
 * there are, whether one faces front or back, how to open one by id, and how many degrees to turn
 * its preview. No state is kept, and every call queries Camera.getCameraInfo again. getCameraInfo
 * copies facing and orientation into a CameraResult that the caller owns.
 */
package com.ixvevel.beautycamera.editor.Camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Thin wrapper over the legacy Camera API. Camera ids run 0..getNumberOfCameras() - 1.
 */
public class CameraHelper {

    /**
     * The activity is not stored; the methods that need one take it as a parameter.
     */
    public CameraHelper(Activity activity) {
    }

    public Camera openCamera(int id) {
        // Camera.open throws a RuntimeException when the camera is busy or access is refused, and
        // the caller owns the returned camera until it releases it.
        return Camera.open(id);
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first camera with the wanted facing. With no cameras the loop never runs,
        // so the answer is false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                return true;
        }
        return false;
    }

    /**
     * Degrees the preview is turned for the current display rotation. The front camera's mirror
     * is left to the caller.
     */
    public int getDisplayOrientation(Activity activity, int id) {
        // ROTATION_0, the only other value, leaves degrees at 0.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        // Front camera adds the display rotation: orientation 270 at rotation 90 gives 360 % 360 =
        // 0. Back camera subtracts it and adds 360 to stay non-negative: orientation 90 at
        // rotation 270 gives (90 - 270 + 360) % 360 = 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (info.orientation + degrees) % 360;
        return (info.orientation - degrees + 360) % 360;
    }

    public void getCameraInfo(int id, CameraResult out) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        out.facing = info.facing;
        out.orientation = info.orientation;
    }

    public static class CameraResult {
        public int facing;
        public int orientation;
    }
}

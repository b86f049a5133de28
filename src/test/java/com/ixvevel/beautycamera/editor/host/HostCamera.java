/*
 * Robolectric shadow of the Android camera that lets tests make open fail through the static busy
 * flag, and makes takePicture hand the jpeg callback real JPEG bytes. The shutter callback runs
 * first, then the jpeg callback receives the static picture compressed, or a freshly drawn scene
 * when picture is null. Both statics are shared by the whole process, so HostDevice.setUp resets
 * them before each test.
 */
package com.ixvevel.beautycamera.editor.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Host-side stand-in for the camera device: Robolectric's camera hands takePicture an empty array,
 * this one hands it a real JPEG of {@link #picture} (a test may set its own picture).
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    /**
     * Static, so a picture set by one test stays until reset; null selects scene().
     */
    public static Bitmap picture;
    /** When set, opening a camera fails, as when another app holds it. */
    public static boolean busy;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open(int cameraId) {
        // Throws before Robolectric's open runs, so no Camera object is created while busy.
        if (busy) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            // Compressed at quality 90 on every shot; the raw callback is never called here.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            (picture != null ? picture : scene()).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // camera is the real Camera this shadow wraps, so the callback receives the same
            // object the app opened.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** A plain scene: sky over grass with a sun, so a saved shot shows what it is. */
    static Bitmap scene() {
        // 640x480 canvas: sky fills all of it, grass covers y 320 to 480 (the bottom third), and
        // the sun is centred at 480,120 with radius 60.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(90, 160, 230));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 170, 70));
        canvas.drawRect(0, 320, 640, 480, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(480, 120, 60, paint);
        return bitmap;
    }
}

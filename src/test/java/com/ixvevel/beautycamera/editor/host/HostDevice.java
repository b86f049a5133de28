/*
 * Prepares Robolectric's device so the app finds what a phone provides, and gives tests helpers to
 * drive it. setUp installs a GL ES 2.0 configuration, two cameras, mounted storage backed by the
 * HostMediaStore provider, and granted permissions. It also resets what HostCamera and
 * FileProvider kept from an earlier test, because all of that state is static or app-wide.
 * startServer points the app's network fields at a LocalServer on a free loopback port. idleUntil
 * and startNext drive the main looper and activity hand-offs, and putPhotos seeds the storage that
 * HostMediaStore then lists.
 */
package com.ixvevel.beautycamera.editor.host;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dwi.lib.server.LocalServer;
import com.dwi.lib.utils.RetrofitClient;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device side that Robolectric lacks, set up the same way for the tests and the start command:
 * OpenGL ES 2.0 in the device configuration, a back (0) and a front (1) camera, external storage
 * mounted and its media scanning (HostMediaStore), and the app's runtime permissions granted as a user
 * would.
 */
public class HostDevice {

    public static void setUp() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // The upper 16 bits hold the major version and the lower 16 the minor, so 0x20000 declares
        // GL ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        // Cleared first so that only the two cameras added below exist, whatever an earlier test
        // added.
        ShadowCamera.clearCameraInfo();
        // The ids are the values HostCamera.open receives; orientation is CameraInfo's sensor
        // rotation in degrees, 90 for the back camera and 270 for the front.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        HostCamera.picture = null;
        HostCamera.busy = false;

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under MediaStore.AUTHORITY, so media queries and deletes reach HostMediaStore
        // instead of finding no provider.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        // Each test has its own storage folders: FileProvider would keep the first test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map inside FileProvider. If the field is missing, setUp
        // throws ReflectiveOperationException instead of running with stale paths.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granted up front as a user would at the prompt, so the app's permission checks pass
        // without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Starts the local stand-in server on 127.0.0.1 and points the app's promo and download settings at it. */
    public static HttpServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back from the bound address.
        HttpServer server = LocalServer.start(0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Retrofit requires its base URL to end in a slash; the download host is kept without one.
        // The caller owns the returned server and stops it.
        RetrofitClient.baseUrl = host + "/";
        AppUtil.downloadHost = host;
        return server;
    }

    /**
     * Runs the main looper until done holds (work of other threads, such as network answers, posts
     * to it), for ten seconds at most; returns done's last answer.
     */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the ten-second cap. done is checked after each idle,
        // so even a condition that is already true costs one idle pass.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // The pause gives other threads time to post their results before the next idle.
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Starts, as the system would, the activity that from asked for last (created, started and
     * resumed); null when it asked for none.
     */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // The intent must name an explicit component. Its class is loaded by name and must be an
        // Activity, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, with
        // the intent as its starting intent.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Writes count JPEG photos, each of its own colour, into external storage/folder, one second
     * apart from oldest to newest; returns them oldest first.
     */
    public static File[] putPhotos(String folder, int count) throws IOException {
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File[] files = new File[count];
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            // Hue steps of 67 degrees modulo 360 keep neighbouring photos apart: i = 0, 1, 2, 3
            // give hues 0, 67, 134 and 201.
            new Canvas(bitmap).drawColor(Color.HSVToColor(new float[]{(i * 67) % 360, 0.7f, 0.9f}));
            // An existing photoN.jpg in the folder is overwritten.
            files[i] = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The oldest photo is count seconds before now and the newest one second before. For
            // example, count 3 gives now-3000, now-2000 and now-1000 ms, so sorting HostMediaStore
            // by date_added matches the index order.
            files[i].setLastModified(now - (count - i) * 1000L);
        }
        return files;
    }
}

/*
 * Runs the app's launch path on the host and writes a screenshot. The server and sample photos
 * come first, so the first launch finds both ready.
 */
package com.ixvevel.beautycamera.editor.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.ixvevel.beautycamera.editor.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the local stand-in server, points the app's settings at it,
 * puts sample photos on external storage, launches the manifest's launcher activity under Robolectric,
 * and saves a PNG of its screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        HostDevice.setUp();
        HttpServer server = HostDevice.startServer();
        HostDevice.putPhotos("DCIM/Camera", 4);

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the manifest's launch intent, so this follows whichever
        // activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The server's answers and the icons arrive on other threads: let them reach the main thread.
        GridView moreApps = activity.findViewById(R.id.moreAppGrid);
        // The adapter appearing means the promo list has arrived, but icons keep loading
        // afterwards.
        HostDevice.idleUntil(() -> moreApps.getAdapter() != null);
        // Nothing signals that the icons have finished, so a fixed 1.5 s wait comes before the
        // capture.
        long iconsLoaded = System.currentTimeMillis() + 1500;
        HostDevice.idleUntil(() -> System.currentTimeMillis() > iconsLoaded);

        View root = activity.getWindow().getDecorView();
        // The capture uses the decor view's laid-out size, fixed by the configured qualifiers.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop(0);
        System.out.println("Main screen: " + png);
    }
}

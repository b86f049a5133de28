/*
 * Drives the selfie camera screen end to end under Robolectric. Each test opens the screen from
 * the main screen's camera tile and then works the shutter, timer, filters, ratios, flash, camera
 * switch, exposure, pinch zoom, tap focus and back key. The checks read views, camera parameters,
 * the review bitmap and the files in the album folder. setUp gives the host camera a half-red,
 * half-blue landscape frame so the rotation can be read from pixel colours, pauses the
 * choreographer, and captures the tick player. Helpers reach the private fields
 * cameraController.camera and gpuImage.filter by reflection, and idle moves the main looper
 * forward in 10 ms slices so timed callbacks run in order.
 */
package com.ixvevel.beautycamera.editor.Camera;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.MainActivity;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.host.HostCamera;
import com.ixvevel.beautycamera.editor.host.HostDevice;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The selfie camera's jobs, run from the main screen's camera tile on the host's two cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SelfieCameraTest {

    /**
     * Started for each test and stopped in tearDown, so the port is not left open between tests.
     */
    private HttpServer server;
    private File album;
    /**
     * Set by the create listener to the latest MediaPlayer the app builds; the timer test takes
     * that player as the tick sound.
     */
    private MediaPlayer tick;

    @Before
    public void setUp() throws Exception {
        HostDevice.setUp();
        server = HostDevice.startServer();
        // Frames come with the clock, so running animations do not run it ahead.
        ShadowChoreographer.setPaused(true);
        // The timer's tick sound (raw/timing) as media the host can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tick = player);
        // The album folder is the external storage root plus the app's folder_name string; the
        // capture test counts the files in it.
        album = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.folder_name));
        // A landscape sensor frame: left half red, right half blue.
        HostCamera.picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        HostCamera.picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x 0..320 and blue the rest, so after a 90° or 270° turn the two halves become
        // top and bottom, and assertUpright can tell which way the frame was turned.
        new Canvas(HostCamera.picture).drawRect(0, 0, 320, 480, red);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Activity tapCameraTile() {
        // setup() runs create, start and resume, so the tile's click listener is live before the
        // click.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCamera).performClick();
        return main;
    }

    private static SelfieCameraActivity1 open() throws Exception {
        return (SelfieCameraActivity1) HostDevice.startNext(tapCameraTile());
    }

    private static Camera camera(Activity a) {
        // Private fields read by reflection: renaming cameraController or camera in the activity
        // breaks every test that calls this.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "cameraController"), "camera");
    }

    /** Lets ms pass, frame by frame. */
    private static void idle(long ms) {
        // Steps of 10 ms, with a shorter last step when ms is not a multiple of 10; for example 25
        // runs as 10, 10 and 5. Tasks due in each slice run before the clock moves on.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - t)));
        }
    }

    private static int icon(Activity a, int id) {
        // getCreatedFromResId gives the drawable resource the icon came from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Shutter; the camera (auto focus) focuses, then shoots. */
    private static void shoot(Activity a) {
        a.findViewById(R.id.takePicture).performClick();
        // Robolectric holds the autofocus callback until it is invoked; reporting success lets the
        // shot go ahead, and the 100 ms idle lets the result reach the review.
        shadowOf(camera(a)).invokeAutoFocusCallback(true, camera(a));
        idle(100);
    }

    private static Bitmap review(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.surfaceImage)).getDrawable()).getBitmap();
    }

    /** The colours at 3/8 and 5/8 of the height, on the middle line, are mostly upper and lower. */
    private static void assertUpright(Bitmap b, int upper, int lower) {
        // Samples the middle column at 3/8 and 5/8 of the height, for example rows 240 and 400 of
        // a 640-row bitmap. Only red and blue are compared, each within 40, to allow for JPEG and
        // scaling.
        int[] at = {b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 8), b.getPixel(b.getWidth() / 2, b.getHeight() * 5 / 8)};
        int[] want = {upper, lower};
        for (int i = 0; i < 2; i++) {
            // The sampled pixel in hex becomes the failure message.
            String seen = Integer.toHexString(at[i]);
            assertTrue(seen, Math.abs(Color.red(at[i]) - Color.red(want[i])) < 40 && Math.abs(Color.blue(at[i]) - Color.blue(want[i])) < 40);
        }
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds one x,y pair per pointer; each pointer id is its pair index, so the pinch
        // test's second finger is id 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are meta state 0, buttons 0, x and y precision 1, device 0, edge
        // flags 0, source 0 and flags 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void fling(View v, float fromX, float toX) {
        // Three events 10 ms apart along y 300 make a fast horizontal swipe; the final 100 ms idle
        // lets the filter change and the title show.
        touch(v, MotionEvent.ACTION_DOWN, fromX, 300);
        idle(10);
        touch(v, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300);
        idle(10);
        touch(v, MotionEvent.ACTION_UP, toX, 300);
        idle(100);
    }

    @Test
    public void captureReviewSaveAndCancel() throws Exception {
        SelfieCameraActivity1 a = open();
        // The screen opens camera id 1 first, the sensor the next check treats as the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        shoot(a);
        // After a shot the review bar replaces the top controls.
        assertEquals(View.VISIBLE, visibility(a, R.id.bottomLayout));
        assertEquals(View.GONE, visibility(a, R.id.topLayout));
        // The front sensor (270°) turned upright: its left side is at the bottom.
        assertUpright(review(a), Color.BLUE, Color.RED);

        // Storage gone at save: nothing written, no "saved" toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        a.findViewById(R.id.saveImage).performClick();
        assertNull(ShadowToast.getLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Rounded down to whole seconds, because the file name keeps only seconds; 12:00:05.700
        // becomes 12:00:05.000, which still matches a name stamped in that second.
        long before = System.currentTimeMillis() / 1000 * 1000;
        a.findViewById(R.id.saveImage).performClick();
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        // <save_image_name_1>_<date>.jpg, dated now
        String prefix = a.getString(R.string.save_image_name_1) + "_", name = saved[0].getName();
        assertTrue(name, name.startsWith(prefix) && name.endsWith(".jpg"));
        // Strips the prefix and the four characters of ".jpg", then parses the rest in the default
        // time zone.
        long date = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").parse(name.substring(prefix.length(), name.length() - 4)).getTime();
        assertTrue(name, date >= before && date <= System.currentTimeMillis());
        assertUpright(BitmapFactory.decodeFile(saved[0].getPath()), Color.BLUE, Color.RED);
        assertEquals(a.getString(R.string.img_save), ShadowToast.getTextOfLatestToast());
        // A successful save brings the shooting controls back.
        assertEquals(View.VISIBLE, visibility(a, R.id.topLayout));

        shoot(a);
        a.findViewById(R.id.cancelSave).performClick();
        assertEquals(View.GONE, visibility(a, R.id.bottomLayout));
        assertEquals(View.VISIBLE, visibility(a, R.id.panel_take_photo));
        // Cancel writes nothing, so the album still holds the one saved file.
        assertEquals(1, album.listFiles().length);

        // Storage gone at the shot: the shot still shows for review.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shoot(a);
        assertUpright(review(a), Color.BLUE, Color.RED);
    }

    @Test
    public void cameraHeldElsewhereClosesTheScreen() {
        ActivityController<SelfieCameraActivity1> screen = Robolectric.buildActivity(SelfieCameraActivity1.class,
                shadowOf(tapCameraTile()).getNextStartedActivity()).setup();
        // Another app holds the cameras: a switch closes the screen, and so does a start.
        HostCamera.busy = true;
        screen.get().findViewById(R.id.flipBtn).performClick();
        assertTrue(screen.get().isFinishing());
        // The first screen is torn down before a second one is built on the same busy host.
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(SelfieCameraActivity1.class, shadowOf(tapCameraTile()).getNextStartedActivity()).setup();
        // A screen built while the cameras are held finishes during its own setup.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void timerCountsDownWithTickThenCaptures() throws Exception {
        SelfieCameraActivity1 a = open();
        // Each tap moves to the next timer setting: 3s, 5s, 10s, off, then round to 3s again, so
        // the countdown below runs from 3.
        int[] icons = {R.drawable.ic_time_3s, R.drawable.ic_time_5s, R.drawable.ic_time_10s, R.drawable.ic_time_off, R.drawable.ic_time_3s};
        for (int expected : icons) {
            a.findViewById(R.id.countdownBtn).performClick();
            assertEquals(expected, icon(a, R.id.countdownBtn));
        }
        a.findViewById(R.id.takePicture).performClick();
        TextView count = a.findViewById(R.id.textView);
        idle(100);
        assertEquals("3", count.getText().toString());
        assertEquals(R.raw.timing, shadowOf(tick).getSourceResId());
        assertTrue(tick.isPlaying());
        // At 2000 ms the count has dropped twice, to 1, and focus has not been asked for yet; by
        // 3000 ms the count is hidden and the shot waits only on the focus callback.
        idle(1900);
        assertEquals("1", count.getText().toString());
        assertFalse(shadowOf(camera(a)).hasRequestedAutoFocus());
        idle(1000);
        assertEquals(View.GONE, count.getVisibility());
        // Reporting focus success takes the picture, which opens the review.
        shadowOf(camera(a)).invokeAutoFocusCallback(true, camera(a));
        assertEquals(View.VISIBLE, visibility(a, R.id.bottomLayout));
    }

    @Test
    public void countdownStopsWhenTheScreenIsLeft() {
        ActivityController<SelfieCameraActivity1> screen = Robolectric.buildActivity(SelfieCameraActivity1.class,
                shadowOf(tapCameraTile()).getNextStartedActivity()).setup();
        SelfieCameraActivity1 a = screen.get();
        a.findViewById(R.id.countdownBtn).performClick();
        a.findViewById(R.id.takePicture).performClick();
        idle(1000);
        // Paused 1 s into a 3 s countdown; 5 s of idling while paused must not reach the shot, and
        // resuming must not start it again.
        screen.pause();
        idle(5000);
        screen.resume();
        assertFalse(shadowOf(camera(a)).hasRequestedAutoFocus());
        assertEquals(View.GONE, visibility(a, R.id.bottomLayout));
    }

    private static Object filterOf(Activity a) {
        // Same reflection caveat as camera(): it depends on the private gpuImage field and that
        // object's filter field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "gpuImage"), "filter");
    }

    @Test
    public void filterListAndFlings() throws Exception {
        SelfieCameraActivity1 a = open();
        View preview = a.findViewById(R.id.surfaceView);
        TextView title = a.findViewById(R.id.textViewFilterTitle);
        // Nothing before the first filter.
        fling(preview, 50, 300);
        assertEquals(View.GONE, title.getVisibility());

        // next opens the filter list; the 100 ms idle lets the list lay out its items before they
        // are looked up.
        a.findViewById(R.id.next).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.panel_filter));
        idle(100);
        RecyclerView list = a.findViewById(R.id.recyclerViewFilter);
        // Tapping the thumbnail at position 2 picks sepia and moves the selection border from item
        // 0 to item 2.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail).performClick();
        idle(100);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.border).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.border).getVisibility());
        assertTrue(filterOf(a) instanceof GPUImageSepiaToneFilter);

        // A left fling: the next filter, its title shown, then faded out.
        fling(preview, 300, 50);
        assertEquals(View.GONE, visibility(a, R.id.panel_filter));
        assertEquals("Vivid", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(filterOf(a) instanceof GPUImageSaturationFilter);
        // One second is enough for the title to fade out and be set to GONE.
        idle(1000);
        assertEquals(View.GONE, title.getVisibility());
        // Vivid came from a left fling after sepia at position 2, so right flings step back: two
        // of them go past sepia to position 1, Mono.
        fling(preview, 50, 300);
        fling(preview, 50, 300);
        assertEquals("Mono", title.getText().toString());
        assertTrue(filterOf(a) instanceof GPUImageGrayscaleFilter);
    }

    @Test
    public void ratiosSetTheFrameBandsAndTheCrop() throws Exception {
        SelfieCameraActivity1 a = open();
        FrameLayout top = a.findViewById(R.id.topFrame);
        FrameLayout topClear = a.findViewById(R.id.topFrameTrans);
        int border = a.getResources().getColor(R.color.Cam_Border);
        // The config gives no density qualifier, so Robolectric uses mdpi: 1 dp is 1 px and the
        // screen is 360x640 px, which the pixel arithmetic below relies on.
        idle(100);

        // The ratio icon's popup, 3:4: fixed bands of 45dp and 100dp, cut from the shot.
        ((ViewGroup) a.findViewById(R.id.flashBtn).getParent()).getChildAt(3).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.preview4).performClick();
        assertFalse(popup.isShowing());
        assertEquals(border, ((ColorDrawable) top.getBackground()).getColor());
        assertEquals(45, top.getLayoutParams().height);
        assertEquals(100, a.findViewById(R.id.bottomFrame).getLayoutParams().height);
        shoot(a);
        // The 640x480 frame turned upright is 480x640, one sensor row per screen row, so the
        // review loses the bands: 640 − 45 − 100 = 495 rows.
        assertEquals(640 - 45 - 100, review(a).getHeight());
        a.findViewById(R.id.cancelSave).performClick();
        // A photo of twice the screen's rows loses twice the bands.
        HostCamera.picture = Bitmap.createScaledBitmap(HostCamera.picture, 1280, 960, false);
        shoot(a);
        assertEquals(1280 - 90 - 200, review(a).getHeight());
        a.findViewById(R.id.cancelSave).performClick();

        // The list's 1:1: a centred square between the bands, the shot cut square.
        RecyclerView ratios = a.findViewById(R.id.rvratio);
        idle(100);
        // 3dp between the choices.
        assertEquals(3, ratios.getChildAt(1).getLeft() - ratios.getChildAt(0).getRight());
        TextView square = ratios.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgratio);
        assertEquals("1:1", square.getText().toString());
        ((View) square.getParent()).performClick();
        idle(100);
        assertEquals(a.getResources().getColor(R.color.colorPrimary), square.getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.White_Overlay), ((ColorDrawable) topClear.getBackground()).getColor());
        // The 360-px square centred in 640 px leaves (640 − 360) / 2 = 140 px above it; the clear
        // overlay sits under the 45-px band, so it is 95 px tall with a 45-px top margin.
        assertEquals((640 - 360) / 2 - 45, topClear.getLayoutParams().height);
        assertEquals(45, ((FrameLayout.LayoutParams) topClear.getLayoutParams()).topMargin);
        shoot(a);
        assertEquals(review(a).getWidth(), review(a).getHeight());
        a.findViewById(R.id.cancelSave).performClick();

        // 9:16: full screen, no bands.
        ratios.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) top.getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) topClear.getBackground()).getColor());
    }

    @Test
    public void flashCyclesAndSwitchMovesToTheOtherCamera() throws Exception {
        SelfieCameraActivity1 a = open();
        // After the first tap the flash is off, then on, then auto, then off again; each step is
        // checked in the camera parameters and on the icon.
        String[] modes = {"off", "on", "auto", "off"};
        int[] icons = {R.drawable.ic_flash_off, R.drawable.ic_flash_on, R.drawable.ic_flash_auto, R.drawable.ic_flash_off};
        for (int i = 0; i < modes.length; i++) {
            a.findViewById(R.id.flashBtn).performClick();
            assertEquals(modes[i], camera(a).getParameters().getFlashMode());
            assertEquals(icons[i], icon(a, R.id.flashBtn));
        }

        Camera front = camera(a);
        a.findViewById(R.id.flipBtn).performClick();
        // The switch releases the front camera before opening camera 0, and the newly opened
        // camera starts with its flash off.
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.ic_camera_back, icon(a, R.id.flipBtn));
        assertEquals("off", camera(a).getParameters().getFlashMode());
        // The back sensor (90°) turned upright: its left side is at the top.
        shoot(a);
        assertUpright(review(a), Color.RED, Color.BLUE);
        a.findViewById(R.id.cancelSave).performClick();
        // A ratio change redraws the icons for the current camera.
        idle(100);
        ((RecyclerView) a.findViewById(R.id.rvratio)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(R.drawable.ic_camera_back, icon(a, R.id.flipBtn));

        // A flash without auto goes from on straight back to off.
        Camera back = camera(a);
        Camera.Parameters p = back.getParameters();
        // flash-mode-values is the camera parameter that lists the supported modes; without auto,
        // two taps go off, on, off.
        p.set("flash-mode-values", "off,on");
        back.setParameters(p);
        a.findViewById(R.id.flashBtn).performClick();
        a.findViewById(R.id.flashBtn).performClick();
        assertEquals("off", back.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off, icon(a, R.id.flashBtn));

        a.findViewById(R.id.flipBtn).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.ic_camera_front, icon(a, R.id.flipBtn));
    }

    @Test
    public void exposurePinchZoomAndTapFocus() throws Exception {
        SelfieCameraActivity1 a = open();
        a.findViewById(R.id.brightnessbtn).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.rlbrightness));
        SeekBar exposure = a.findViewById(R.id.sbExposureSettingsCompensation);
        // A maximum of 12 with compensation equal to progress − 6 spans −6..+6, so progress 2
        // gives −4.
        assertEquals(12, exposure.getMax());
        exposure.setProgress(2);
        assertEquals(2 - 6, camera(a).getParameters().getExposureCompensation());

        // Two fingers spread from 100 to 200 px apart: one zoom step in.
        Camera.Parameters p = camera(a).getParameters();
        // Turns zoom on with five steps in the shadow camera's parameters, since it starts without
        // zoom support.
        p.set("zoom-supported", "true");
        p.set("max-zoom", "5");
        camera(a).setParameters(p);
        View preview = a.findViewById(R.id.surfaceView);
        // The pointer index sits in the action's upper bits; shifting 1 there marks index 1, the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(preview, MotionEvent.ACTION_DOWN, 130, 300);
        touch(preview, MotionEvent.ACTION_POINTER_DOWN | second, 130, 300, 230, 300);
        // The fingers spread from 100 to 200 px apart, a scale of 2, which the assertion expects
        // to become zoom step 1.
        touch(preview, MotionEvent.ACTION_MOVE, 80, 300, 280, 300);
        assertEquals(1, camera(a).getParameters().getZoom());
        touch(preview, MotionEvent.ACTION_POINTER_UP | second, 80, 300, 280, 300);
        touch(preview, MotionEvent.ACTION_UP, 80, 300);

        // A tap: the focus mark there, a metering area, and an autofocus pass.
        idle(1000);
        touch(preview, MotionEvent.ACTION_DOWN, 180, 320);
        touch(preview, MotionEvent.ACTION_UP, 180, 320);
        View focus = a.findViewById(R.id.focusIndex);
        assertEquals(View.VISIBLE, focus.getVisibility());
        // The focus mark is placed by its left margin, 50 px to the left of the tap's x.
        assertEquals(180 - 50, ((RelativeLayout.LayoutParams) focus.getLayoutParams()).leftMargin);
        assertEquals(1, camera(a).getParameters().getMeteringAreas().size());
        // The autofocus request comes after the tap rather than at once, so the looper runs until
        // it is seen.
        assertTrue(HostDevice.idleUntil(() -> shadowOf(camera(a)).hasRequestedAutoFocus()));
        // Focus found: the camera's colours stay as they are.
        shadowOf(camera(a)).invokeAutoFocusCallback(true, camera(a));
        assertEquals(Camera.Parameters.EFFECT_NONE, camera(a).getParameters().getColorEffect());
        // 800 ms after focus is found the mark is hidden again.
        idle(800);
        assertEquals(View.INVISIBLE, focus.getVisibility());
    }

    @Test
    public void backClosesFilterPanelThenReviewThenScreen() throws Exception {
        SelfieCameraActivity1 a = open();
        a.findViewById(R.id.next).performClick();
        // Back closes the open layer first: the filter panel, then the review; only when neither
        // is open does it finish the screen.
        a.onBackPressed();
        assertEquals(View.GONE, visibility(a, R.id.panel_filter));
        shoot(a);
        a.onBackPressed();
        assertEquals(View.GONE, visibility(a, R.id.bottomLayout));
        assertEquals(View.VISIBLE, visibility(a, R.id.topLayout));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}

/*
 * Runs the photo editor end to end under Robolectric on a 360x640 dp screen, going by the rendered
 * pixels, the view states and the renderer fields it reaches. setUp prepares a host device with a
 * local HTTP server and three photos in DCIM/Camera, repaints the two newest as coloured halves,
 * and clears static editor state left by earlier tests. Most tests call openEditor, which goes
 * from the main screen through the photo picker into EditorActivity. They then open a bottom tab
 * with tab and press panel buttons by their text with click. A panel's views are read only after
 * its tab has been opened, and idle or HostDevice.idleUntil lets posted or background work finish
 * before pixels are checked.
 */
package com.ixvevel.beautycamera.editor.Editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvevel.beautycamera.editor.MainActivity;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.ShareActivity;
import com.ixvevel.beautycamera.editor.Stickerview.StickerView;
import com.ixvevel.beautycamera.editor.Stickerview.TextSticker;
import com.ixvevel.beautycamera.editor.fragment.TextStickerFragment;
import com.ixvevel.beautycamera.editor.host.HostDevice;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's jobs, each run from the main screen's editor tile on sample photos. The two newest
 * are split in halves: the newest (opened by openEditor) red | blue, the next green | yellow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditorTest {
    private HttpServer server;
    /**
     * Three photos, with photos[2] the newest: the picker lists newest first, so position 0 picks
     * photos[2] and position 1 picks photos[1].
     */
    private File[] photos;

    @Before
    public void setUp() throws Exception {
        HostDevice.setUp();
        server = HostDevice.startServer();
        photos = HostDevice.putPhotos("DCIM/Camera", 3);
        // split keeps each file's modification time, so repainting leaves the picker's
        // newest-first order unchanged.
        split(photos[1], Color.GREEN, Color.YELLOW);
        split(photos[2], Color.RED, Color.BLUE);
        // These static fields live across tests in the same runtime, so each is reset here before
        // any activity is built.
        StickerView.textStickerAdded = false;
        EditorActivity.tempBitmap = null;
        AppUtil.cachedPath = null;
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Rewrites a photo as two halves, left and right. */
    private static void split(File photo, int left, int right) throws Exception {
        // Writing the file would move its modification time and so its place in the picker, so the
        // time is saved here and put back after writing.
        long time = photo.lastModified();
        // 400x300 is the size the tests' pixel coordinates assume, for example (190,150) and
        // (210,150) on either side of the split at x=200.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(left);
        // The clip limits the second fill to x from 200 to 400, so only the right half is
        // repainted.
        canvas.clipRect(200, 0, 400, 300);
        canvas.drawColor(right);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG is lossy even at quality 95, which is why colours are compared with
            // assertColor's tolerance rather than exactly.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        photo.setLastModified(time);
    }

    /** Picks the picker's photo at position (newest first) and presses Next. */
    private static void pick(Activity picker, int position) throws Exception {
        ListView albums = picker.findViewById(R.id.listViewAlbumName);
        // The album adapter is set after an asynchronous load, so clicking before it exists would
        // hit a null adapter.
        HostDevice.idleUntil(() -> albums.getAdapter() != null);
        // Album 0 is the Camera album, the only one filled by setUp.
        albums.performItemClick(null, 0, 0);
        GridView grid = picker.findViewById(R.id.gridViewImages);
        // Builds the cell for the position with the adapter's getView and clicks its image view,
        // selecting that photo without a laid-out grid.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageView).performClick();
        picker.findViewById(R.id.txtNext).performClick();
    }

    private EditorActivity openEditor() throws Exception {
        // setup() drives the activity through create, start and resume, so its views are laid out.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start copies the bundled stickers on another thread.
        File emoji = new File(main.getFilesDir(), "stickers/emoji");
        // The tile is clicked only once all four bundled emoji files are in place; the sticker
        // tests decode emoji1.png from that folder.
        HostDevice.idleUntil(() -> emoji.list() != null && emoji.list().length == 4);
        main.findViewById(R.id.imgeditor).performClick();
        Activity picker = HostDevice.startNext(main);
        pick(picker, 0);
        EditorActivity editor = (EditorActivity) HostDevice.startNext(picker);
        // Gives the editor 1.5 s of main-looper time to load the photo and build its background
        // before any test inspects it.
        idle(1500);
        return editor;
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task posted to fall due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tab(Activity editor, int position) {
        ((SmartTabLayout) editor.findViewById(R.id.viewPagerBottomTab)).getTabAt(position).performClick();
        // 100 ms lets the panel's posted show and hide work run before its views are read.
        idle(100);
    }

    /** Clicks the view showing text inside root. */
    private static void click(View root, String text) {
        View found = find(root, text);
        assertNotNull(text, found);
        found.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        // isShown skips hidden panels that have a button with the same label, such as "Apply".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Searches depth-first in child order and returns the first match, so the root passed in
        // decides which of several same-labelled buttons is hit.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The click handlers sit on the icon's parent container, not on the icon with this id.
     */
    private static void parentClick(Activity editor, int id) {
        ((View) editor.findViewById(id).getParent()).performClick();
    }

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap draw(View view) {
        // Uses the view's laid-out size; a view with zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is ignored and each colour channel may differ by up to 39. For example 0xffff0000
        // against 0xffe81a05 passes (differences 23, 26, 5). The message shows both colours in
        // hex.
        assertTrue(String.format("%08x vs %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void pickOpensEditorOnThePhoto() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgeditor).performClick();
        Activity picker = HostDevice.startNext(main);
        // The editor tile opens the picker meant for the editor.
        assertTrue(picker instanceof ImageSelectionForEditorActivity);
        ListView albums = picker.findViewById(R.id.listViewAlbumName);
        HostDevice.idleUntil(() -> albums.getAdapter() != null);
        View album = albums.getAdapter().getView(0, null, albums);
        assertEquals("Camera", ((TextView) album.findViewById(R.id.album_name)).getText().toString());
        // The count reads "3 Photos" because setUp wrote three photos into this one album.
        assertEquals("3 Photos", ((TextView) album.findViewById(R.id.album_total)).getText().toString());
        // Position 1 is photos[1], the green | yellow photo.
        pick(picker, 1);
        assertEquals(3, ((GridView) picker.findViewById(R.id.gridViewImages)).getCount());
        // The picker finishes itself once Next starts the editor.
        assertTrue(picker.isFinishing());
        EditorActivity editor = (EditorActivity) HostDevice.startNext(picker);
        // The editor receives the chosen file's absolute path under the "selectedImg" extra.
        assertEquals(photos[1].getAbsolutePath(), editor.getIntent().getStringExtra("selectedImg"));
        Bitmap photo = shown(editor.findViewById(R.id.originalImage));
        // Sampling at a quarter and three quarters of the width lands inside each half of the
        // split, away from the boundary.
        assertColor(Color.GREEN, photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2));
        assertColor(Color.YELLOW, photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() / 2));
    }

    @Test
    public void saveWritesTheEditAndBackAsks() throws Exception {
        EditorActivity editor = openEditor();
        // Tab 5 is the sticker panel; clicking item 0 of its first page adds the first emoji
        // sticker.
        tab(editor, 5);
        ((GridView) ((ViewPager) editor.findViewById(R.id.stickerPager)).getChildAt(0)).performItemClick(null, 0, 0);
        editor.findViewById(R.id.done).performClick();
        editor.findViewById(R.id.txtSave).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // ShareActivity receives the saved file's path under AppUtil.storePathKey.
        File saved = new File(share.getStringExtra(AppUtil.storePathKey));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.folder_name)), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is 1000x1000 whatever the size of the 400x300 source.
        assertEquals(1000, jpeg.getWidth());
        assertEquals(1000, jpeg.getHeight());
        // x=250 and x=750 lie in the left and right halves of the output, at its middle row.
        assertColor(Color.RED, jpeg.getPixel(250, 500));
        assertColor(Color.BLUE, jpeg.getPixel(750, 500));
        // The sticker (128 px, centred) without its frame and delete icon.
        int side = editor.findViewById(R.id.captureLayout).getWidth(), edge = (side - 128) * 500 / side;
        int emoji = BitmapFactory.decodeFile(editor.getFilesDir() + "/stickers/emoji/emoji1.png").getPixel(64, 64);
        // The sticker's centre pixel matches the emoji file's centre pixel at (64,64).
        assertColor(emoji, jpeg.getPixel(500, 500));
        // A pixel on the sticker's top edge, where a selection frame would be drawn, still shows
        // the red photo. The next check does the same at the corner, where the delete icon would
        // be.
        assertColor(Color.RED, jpeg.getPixel(400, edge));
        assertColor(Color.RED, jpeg.getPixel(edge, edge));
        // Saving leaves the sticker view unlocked, so stickers stay editable after saving.
        assertFalse(((StickerView) editor.findViewById(R.id.stickerView)).isLocked());

        // Back first closes the open panel, then asks.
        editor.onBackPressed();
        // The first back press only hides the open panel's top menu; no dialog appears.
        assertEquals(View.GONE, editor.findViewById(R.id.topMenu).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.alert_save_image), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the dialog and keeps the editor open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(editor.isFinishing());
    }

    /** The view's laid-out top and bottom inside captureLayout, before scaling. */
    private static int[] span(EditorActivity editor, View view) {
        // Adds each ancestor's top offset up to captureLayout. Scale, translation and rotation are
        // left out, so the result is the laid-out position. A view outside captureLayout would
        // walk past the root and fail.
        int top = 0;
        for (View v = view; v.getId() != R.id.captureLayout; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return new int[]{top, top + view.getHeight()};
    }

    @Test
    public void fitModesAndScale() throws Exception {
        EditorActivity editor = openEditor();
        View fit = editor.findViewById(R.id.fitLayout);
        ImageView photo = editor.findViewById(R.id.originalImage);
        View back = editor.findViewById(R.id.backImage);
        // captureLayout is square on this screen (the sticker check above uses its width as the
        // same side), so its height serves as the side.
        int side = editor.findViewById(R.id.captureLayout).getHeight();
        assertEquals("Top", ((TextView) editor.findViewById(R.id.leftScale)).getText().toString());
        // In original mode the background is hidden and the photo's vertical midpoint lies within
        // 1 px of the capture's middle.
        parentClick(editor, R.id.original_Image);
        idle(100);
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(side / 2, (span(editor, photo)[0] + span(editor, photo)[1]) / 2, 1);
        parentClick(editor, R.id.full_Image);
        idle(100);
        assertEquals(View.VISIBLE, back.getVisibility());
        // right_Image aligns the photo's bottom with the capture's bottom, and left_Image aligns
        // its top with the capture's top (the checks after the seek bar change).
        parentClick(editor, R.id.right_Image);
        idle(100);
        assertEquals(side, span(editor, photo)[1]);
        parentClick(editor, R.id.left_Image);
        ((SeekBar) editor.findViewById(R.id.fitSeekbar)).setProgress(60);
        idle(100);
        assertEquals(0, span(editor, photo)[0]);
        assertEquals(0.6f, photo.getScaleX(), 0.001f);
        assertEquals("-20", ((TextView) editor.findViewById(R.id.fitTxtSeekbar)).getText().toString());
        // Apply closes the top menu and keeps the top-aligned photo at scale 0.6.
        click(fit, "Apply");
        assertEquals(View.GONE, editor.findViewById(R.id.topMenu).getVisibility());
        assertEquals(0, span(editor, photo)[0]);
        assertEquals(0.6f, photo.getScaleX(), 0.001f);
        // Switching to another tab and back reopens this panel with the applied state.
        tab(editor, 1);
        tab(editor, 0);
        parentClick(editor, R.id.fit_Image);
        ((SeekBar) editor.findViewById(R.id.fitSeekbar)).setProgress(90);
        idle(100);
        // Fit mode re-centres the photo vertically while the panel is open.
        assertEquals(side / 2, (span(editor, photo)[0] + span(editor, photo)[1]) / 2, 1);
        // Cancel drops the fit mode and progress 90 and puts back the applied top alignment and
        // 0.6 scale.
        click(fit, "Cancel");
        idle(100);
        assertEquals(0, span(editor, photo)[0]);
        assertEquals(0.6f, photo.getScaleX(), 0.001f);
    }

    /** True when the pixel mixes red and blue, or green and yellow, as a blur across the split does. */
    private static boolean mixed(int pixel) {
        // Red and blue alone each have one of these channels near 0, and a half-and-half blend
        // near (128,0,128) passes the first test. Green has red near 0 and yellow has red near
        // 255, so a blend of the two passes the second test with red in between.
        return Color.red(pixel) > 40 && Color.blue(pixel) > 40 || Color.green(pixel) > 200 && Color.red(pixel) > 40 && Color.red(pixel) < 215;
    }

    @Test
    public void blurLevelOnOffAndBackgroundPhoto() throws Exception {
        EditorActivity editor = openEditor();
        ImageView back = editor.findViewById(R.id.backImage);
        SeekBar level = editor.findViewById(R.id.blurSeekbar);
        tab(editor, 1);
        View blur = editor.findViewById(R.id.blurLayout);
        // The blur level starts at 10.
        assertEquals("10", ((TextView) editor.findViewById(R.id.txtBlurPercentage)).getText().toString());
        // (200,150) sits on the split line of the 400x300 background, so any blur mixes the two
        // colours there.
        assertTrue(mixed(shown(back).getPixel(200, 150)));
        // An untouched Apply keeps the level shown.
        click(blur, "Apply");
        assertTrue(mixed(shown(back).getPixel(200, 150)));
        tab(editor, 0);
        tab(editor, 1);
        // At level 0 the pixels 10 px either side of the split stay pure.
        level.setProgress(0);
        assertColor(Color.RED, shown(back).getPixel(190, 150));
        assertColor(Color.BLUE, shown(back).getPixel(210, 150));
        level.setProgress(25);
        // Level 25 spreads the mix to x=180, 20 px from the split. The blur finishes later, so the
        // test waits for it.
        HostDevice.idleUntil(() -> mixed(shown(back).getPixel(180, 150)));
        assertTrue(mixed(shown(back).getPixel(180, 150)));
        // Cancel returns to the applied level 10, where x=180 is pure again but the split line is
        // still mixed.
        click(blur, "Cancel");
        HostDevice.idleUntil(() -> !mixed(shown(back).getPixel(180, 150)));
        assertFalse(mixed(shown(back).getPixel(180, 150)));
        assertTrue(mixed(shown(back).getPixel(200, 150)));
        tab(editor, 0);
        tab(editor, 1);
        // Turning the blur off hides the background and disables the level bar.
        editor.findViewById(R.id.blurImageOnOff).performClick();
        assertEquals("Off", ((TextView) editor.findViewById(R.id.blurText)).getText().toString());
        assertEquals(View.GONE, back.getVisibility());
        assertFalse(level.isEnabled());

        click(blur, "Photo");
        // "Photo" starts the picker with secondarySelection set, to choose a new background.
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertTrue(request.getBooleanExtra("secondarySelection", false));
        Activity picker = Robolectric.buildActivity(ImageSelectionForEditorActivity.class, request).setup().get();
        pick(picker, 1);
        assertTrue(picker.isFinishing());
        // Returns the picker's result code to the editor, with no data intent.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), null);
        idle(600);
        // Choosing a background turns the background back on.
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("On", ((TextView) editor.findViewById(R.id.blurText)).getText().toString());
        // The background is now the green | yellow photo, blurred across its split, while the
        // front photo stays red | blue.
        assertColor(Color.GREEN, shown(back).getPixel(100, 150));
        assertTrue(mixed(shown(back).getPixel(200, 150)));
        Bitmap photo = shown(editor.findViewById(R.id.originalImage));
        assertColor(Color.RED, photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2));
    }

    @Test
    public void changedBlurLevelIsAppliedAndRestoredOnce() throws Exception {
        EditorActivity editor = openEditor();
        ImageView back = editor.findViewById(R.id.backImage);
        tab(editor, 1);
        ((SeekBar) editor.findViewById(R.id.blurSeekbar)).setProgress(25);
        // Waits until the level-25 preview is on screen before recording it.
        assertTrue(HostDevice.idleUntil(() -> mixed(shown(back).getPixel(180, 150))));
        Bitmap preview = shown(back);
        // Apply and a later Cancel each blur again; both must show the previewed level-25 blur.
        click(editor.findViewById(R.id.blurLayout), "Apply");
        // Apply and Cancel each put a new bitmap in place, so the test waits for the instance to
        // change. sameAs then compares pixels.
        assertTrue(HostDevice.idleUntil(() -> shown(back) != preview));
        assertTrue("Apply shows the previewed blur", preview.sameAs(shown(back)));
        tab(editor, 0);
        tab(editor, 1);
        Bitmap applied = shown(back);
        click(editor.findViewById(R.id.blurLayout), "Cancel");
        assertTrue(HostDevice.idleUntil(() -> shown(back) != applied));
        // Cancel after reopening must show the applied level-25 blur, pixel for pixel the same as
        // the preview.
        assertTrue("Cancel shows the applied blur", preview.sameAs(shown(back)));
    }

    /** Taps the list's item at position as a finger would. */
    private static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        // Item bounds are in the RecyclerView's own coordinates, so the event goes to the list at
        // the item's centre.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 10 ms apart, at the same point, make a short tap rather than a long press or
        // a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static float value(Object filter, String field) {
        // Reads a private field by reflection; the returned value is unboxed to float.
        return ReflectionHelpers.getField(filter, field);
    }

    @Test
    public void filterAndAdjustReachTheRenderer() throws Exception {
        EditorActivity editor = openEditor();
        // Tab 2 is the filter list. Item 1 sets a grayscale filter on gpuImage and shows that
        // item's border.
        tab(editor, 2);
        RecyclerView list = editor.findViewById(R.id.recyclerView_filter);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.imgFilter).performClick();
        idle(100);
        assertTrue(ReflectionHelpers.getField(editor.gpuImage, "filter") instanceof GPUImageGrayscaleFilter);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.border).getVisibility());
        // The bitmap held by the ImageView still reads red after the filter is chosen.
        assertColor(Color.RED, shown(editor.findViewById(R.id.originalImage)).getPixel(50, 150));
        click(editor.findViewById(R.id.filterLayout), "Apply");
        tab(editor, 0);
        tab(editor, 2);
        // Item 2 sets sepia, and Cancel restores the applied grayscale and hides item 2's border.
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.imgFilter).performClick();
        assertTrue(ReflectionHelpers.getField(editor.gpuImage, "filter") instanceof GPUImageSepiaToneFilter);
        click(editor.findViewById(R.id.filterLayout), "Cancel");
        idle(100);
        assertTrue(ReflectionHelpers.getField(editor.gpuImage, "filter") instanceof GPUImageGrayscaleFilter);
        assertEquals(View.INVISIBLE, list.getLayoutManager().findViewByPosition(2).findViewById(R.id.border).getVisibility());

        // Tab 3 is the adjust panel, with the lightness label coloured as selected when it opens.
        tab(editor, 3);
        int selected = ContextCompat.getColor(editor, AppUtil.selectedColor);
        assertEquals(selected, ((TextView) editor.findViewById(R.id.lightT)).getCurrentTextColor());
        // The two arrays go together by index: clicking labels[i] shows bars[i] and hides the
        // other four.
        int[] bars = {R.id.lightnessSeekbar, R.id.contrastSeekbar, R.id.warmthSeekbar, R.id.saturationSeekbar, R.id.fadeSeekbar};
        int[] labels = {R.id.lightI, R.id.contrastI, R.id.hueI, R.id.satureI, R.id.sharpI};
        for (int i = 0; i < 5; i++) {
            parentClick(editor, labels[i]);
            for (int j = 0; j < 5; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, editor.findViewById(bars[j]).getVisibility());
            }
            ((SeekBar) editor.findViewById(bars[i])).setProgress(75);
        }
        // After adjusting, the renderer's filter is a group of five, read here in group order.
        List<GPUImageFilter> group = ((GPUImageFilterGroup) ReflectionHelpers.getField(editor.gpuImage, "filter")).getFilters();
        // With every bar at 75 the group holds brightness 0.25, contrast 1.6, intensity 0.75,
        // saturation 1.5 and hue 270.
        assertEquals(0.25f, value(group.get(0), "brightness"), 0.001f);
        assertEquals(1.6f, value(group.get(1), "contrast"), 0.001f);
        assertEquals(0.75f, value(group.get(2), "intensity"), 0.001f);
        assertEquals(1.5f, value(group.get(3), "saturation"), 0.001f);
        assertEquals(270f, value(group.get(4), "hue"), 0.01f);
        assertColor(Color.RED, shown(editor.findViewById(R.id.originalImage)).getPixel(50, 150));
    }

    @Test
    public void cropPutsTheCroppedPhotoBack() throws Exception {
        EditorActivity editor = openEditor();
        Bitmap before = shown(editor.findViewById(R.id.originalImage));
        // Tab 4 starts the crop screen at once, without a panel.
        tab(editor, 4);
        Intent request = shadowOf(editor).getNextStartedActivity();
        CropImageActivity cancelled = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        // Backing out of the crop screen leaves the editor showing the very same bitmap instance.
        cancelled.onBackPressed();
        shadowOf(editor).receiveResult(request, shadowOf(cancelled).getResultCode(), null);
        assertSame(before, shown(editor.findViewById(R.id.originalImage)));
        // Switching tabs and back to 4 starts the crop screen again.
        tab(editor, 0);
        tab(editor, 4);
        request = shadowOf(editor).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        idle(100);
        // The crop view is the first child of cropContainer.
        View frame = ((ViewGroup) crop.findViewById(R.id.cropContainer)).getChildAt(0);
        // The photo is drawn fit-centred. For a 720x960 frame and a 400x300 photo, scale =
        // min(1.8, 3.2) = 1.8, left = 0 and top = (960 - 540)/2 = 210, which is the photo's
        // top-left corner.
        float scale = Math.min((float) frame.getWidth() / before.getWidth(), (float) frame.getHeight() / before.getHeight());
        float left = (frame.getWidth() - before.getWidth() * scale) / 2, top = (frame.getHeight() - before.getHeight() * scale) / 2;
        // Drags the top-left corner to the middle of the photo.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, top, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
        crop.findViewById(R.id.btnCropDone).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(editor).receiveResult(request, shadowOf(crop).getResultCode(), null);
        Bitmap after = shown(editor.findViewById(R.id.originalImage));
        // So the result is half as wide and half as high, within 2 px, and its centre lies in the
        // blue half.
        assertEquals(before.getWidth() / 2, after.getWidth(), 2);
        assertEquals(before.getHeight() / 2, after.getHeight(), 2);
        assertColor(Color.BLUE, after.getPixel(after.getWidth() / 2, after.getHeight() / 2));
        // The editor clears the static tempBitmap once it has taken the cropped result.
        assertNull(EditorActivity.tempBitmap);
    }

    @Test
    public void stickersBundledAndDownloaded() throws Exception {
        EditorActivity editor = openEditor();
        View capture = editor.findViewById(R.id.captureLayout);
        tab(editor, 5);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickerLayout).getVisibility());
        GridView page = (GridView) ((ViewPager) editor.findViewById(R.id.stickerPager)).getChildAt(0);
        page.performItemClick(null, 0, 0);
        int emoji = BitmapFactory.decodeFile(editor.getFilesDir() + "/stickers/emoji/emoji1.png").getPixel(64, 64);
        // The emoji file and the capture are compared exactly at their centre pixels, since the
        // sticker is centred and nothing compresses it.
        assertEquals(emoji, draw(capture).getPixel(capture.getWidth() / 2, capture.getHeight() / 2));

        RecyclerView categories = editor.findViewById(R.id.rvStickers);
        // Category 1 is not yet downloaded, so it shows the download panel named "hearts" instead
        // of stickers.
        categories.getLayoutManager().findViewByPosition(1).findViewById(R.id.sticker_img).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.downloadLayout).getVisibility());
        assertEquals("hearts", ((TextView) editor.findViewById(R.id.stickerCatname)).getText().toString());
        // The download comes from the local test server; the sticker panel reappears once it
        // finishes.
        editor.findViewById(R.id.btnDownloadSticker).performClick();
        HostDevice.idleUntil(() -> editor.findViewById(R.id.stickerLayout).getVisibility() == View.VISIBLE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Downloaded successfully!", ((TextView) dialog.findViewById(R.id.txtDownloadedText)).getText().toString());
        // Done dismisses the success dialog.
        dialog.findViewById(R.id.txtDone).performClick();
        assertFalse(dialog.isShowing());
        idle(100);
        page = (GridView) ((ViewPager) editor.findViewById(R.id.stickerPager)).getChildAt(0);
        // The downloaded category's first page holds four stickers; item 1 is sticker_2.png.
        assertEquals(4, page.getCount());
        page.performItemClick(null, 1, 1);
        int heart = BitmapFactory.decodeFile(editor.getFilesDir() + "/stickers/hearts/sticker_2.png").getPixel(64, 64);
        assertEquals(heart, draw(capture).getPixel(capture.getWidth() / 2, capture.getHeight() / 2));

        // The server answers with a length, but the zip cannot be written (a folder stands in its
        // place): the download reports its failure.
        File zip = new File(Environment.getExternalStorageDirectory(), "DownloadedZip");
        // delete succeeds only because the earlier download left a file at this path, and the
        // directory created in its place makes the next zip write fail.
        assertTrue(zip.delete() && zip.mkdir());
        categories.getLayoutManager().findViewByPosition(2).findViewById(R.id.sticker_img).performClick();
        editor.findViewById(R.id.btnDownloadSticker).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        // The dialog's Done row appears once the failed download has reported.
        HostDevice.idleUntil(() -> failed.findViewById(R.id.llDone).getVisibility() == View.VISIBLE);
        assertEquals("Some Issue In Download! Try Again.", ((TextView) failed.findViewById(R.id.txtDownloadedText)).getText().toString());
        // After the failure the category is still offered for download.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.downloadLayout).getVisibility());
    }

    @Test
    public void textStickerStyledAndEditedByTap() throws Exception {
        EditorActivity editor = openEditor();
        View panel = editor.findViewById(R.id.textFullLayout);
        SmartTabLayout pages = editor.findViewById(R.id.viewpagertextsticker);
        // Tab 6 opens the full text panel.
        tab(editor, 6);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText input = editor.findViewById(R.id.addTxtEditText);
        input.setText("Hello");
        // The pages show under the input row.
        assertTrue(editor.findViewById(R.id.fontList).getGlobalVisibleRect(new Rect()));
        tap(editor.findViewById(R.id.fontList), 0);
        // Page 2 is text colour, where colour 3 is chosen; page 3 holds shadow and background
        // colour.
        pages.getTabAt(2).performClick();
        idle(100);
        ((GridView) editor.findViewById(R.id.textColorGrid)).performItemClick(null, 3, 3);
        pages.getTabAt(3).performClick();
        idle(100);
        SeekBar shadow = editor.findViewById(R.id.shadowSeekbar);
        float y = shadow.getHeight() / 2f;
        // A touch at the bar's far right end sets the shadow to the bar's maximum, which the
        // sticker later reports as radius 20.
        shadow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shadow.getWidth() - 1, y, 0));
        shadow.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, shadow.getWidth() - 1, y, 0));
        ((GridView) editor.findViewById(R.id.backgroundColorGrid)).performItemClick(null, 5, 5);
        // Done hides the panel and leaves the styled sticker in editor.textSticker.
        click(panel, "Done");
        assertEquals(View.GONE, panel.getVisibility());
        TextSticker sticker = editor.textSticker;
        assertEquals("Hello", sticker.getText());
        // The sticker uses the font kept in TextStickerFragment.fontTypeface.
        assertEquals(TextStickerFragment.fontTypeface, sticker.getTypeface());
        assertNotNull(sticker.getTypeface());
        assertEquals((int) CollageDataUtil.getColors().get(3), sticker.getTextColor());
        assertEquals(20f, ((TextPaint) ReflectionHelpers.getField(sticker, "textPaint")).getShadowLayerRadius(), 0f);
        Bitmap background = ((BitmapDrawable) sticker.getDrawable()).getBitmap();
        // The background bitmap is fully opaque at its centre.
        assertEquals(255, Color.alpha(background.getPixel(background.getWidth() / 2, background.getHeight() / 2)));
        assertColor(CollageDataUtil.getColors().get(5), background.getPixel(background.getWidth() / 2, background.getHeight() / 2));

        View stickers = editor.findViewById(R.id.stickerView);
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        // A tap on the sticker at the view's centre reopens the panel with the sticker's text in
        // the input.
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, cx, cy, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Hello", input.getText().toString());
        input.setText("Bye");
        click(panel, "Done");
        // A second Done edits the same sticker instance rather than adding a new one.
        assertSame(sticker, editor.textSticker);
        assertEquals("Bye", sticker.getText());
    }

    @Test
    public void frameMasksScalesAndGoes() throws Exception {
        EditorActivity editor = openEditor();
        View mask = editor.findViewById(R.id.maskLayout);
        tab(editor, 7);
        RecyclerView frames = editor.findViewById(R.id.recyclerView_frame);
        // Frame 1 shows the mask and hides the gravity controls.
        frames.getLayoutManager().findViewByPosition(1).performClick();
        idle(100);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.gravityLayout).getVisibility());
        Bitmap shot = draw(mask);
        // The mask leaves the corner transparent while the photo shows red inside it.
        assertEquals(0, Color.alpha(shot.getPixel(2, 2)));
        assertColor(Color.RED, shot.getPixel(shot.getWidth() / 3, shot.getHeight() / 2));
        ((SeekBar) editor.findViewById(R.id.frameSeekbar)).setProgress(50);
        assertEquals(0.5f, mask.getScaleX(), 0.001f);
        assertEquals("0", ((TextView) editor.findViewById(R.id.frameTxtSeekbar)).getText().toString());
        click(editor.findViewById(R.id.frameLayout), "Apply");
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Switching tabs and back reopens the panel with the mask still shown.
        tab(editor, 8);
        tab(editor, 7);
        // Frame 0 removes the mask and brings the gravity controls back; Apply keeps it removed.
        frames.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.gravityLayout).getVisibility());
        click(editor.findViewById(R.id.frameLayout), "Apply");
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void backgroundSwatchFillsAndShowsSelected() throws Exception {
        EditorActivity editor = openEditor();
        View capture = editor.findViewById(R.id.captureLayout);
        // Tab 8 is the background colour list.
        tab(editor, 8);
        RecyclerView swatches = editor.findViewById(R.id.recyclerView_color);
        tap(swatches, 3);
        idle(100);
        // The capture's top centre, 5 px down, shows swatch 3's colour exactly.
        assertEquals(editor.colorList.get(3).intValue(), draw(capture).getPixel(capture.getWidth() / 2, 5));
        // Only the chosen swatch shows its border.
        assertEquals(View.VISIBLE, swatches.getLayoutManager().findViewByPosition(3).findViewById(R.id.border).getVisibility());
        assertEquals(View.GONE, swatches.getLayoutManager().findViewByPosition(0).findViewById(R.id.border).getVisibility());
        click(editor.findViewById(R.id.backgroundLayout), "Apply");
        assertEquals(editor.colorList.get(3).intValue(), draw(capture).getPixel(capture.getWidth() / 2, 5));
    }

    @Test
    public void rotateFlipTurnAngleZoom() throws Exception {
        EditorActivity editor = openEditor();
        ImageView photo = editor.findViewById(R.id.originalImage);
        ImageView back = editor.findViewById(R.id.backImage);
        View rotate = editor.findViewById(R.id.rotateLayout);
        tab(editor, 9);
        // Flipping mirrors both bitmaps, so x=50 of the 400x300 photo now lies in the blue half.
        parentClick(editor, R.id.flipRI);
        assertColor(Color.BLUE, shown(photo).getPixel(50, 150));
        assertColor(Color.BLUE, shown(back).getPixel(50, 150));
        // Rotating turns both views by 90 degrees.
        parentClick(editor, R.id.rotateRI);
        assertEquals(90f, photo.getRotation(), 0f);
        assertEquals(90f, back.getRotation(), 0f);
        // The turned 400x300 photo (without the background) is drawn whole: both its ends stand
        // beyond its unturned box.
        View fit = editor.findViewById(R.id.fitLayoutParam);
        Bitmap turned = draw(fit);
        assertColor(Color.BLUE, turned.getPixel(fit.getWidth() / 2, 10));
        assertColor(Color.RED, turned.getPixel(fit.getWidth() / 2, fit.getHeight() - 10));
        parentClick(editor, R.id.angleRI);
        ((SeekBar) editor.findViewById(R.id.angleSeekbar)).setProgress(225);
        assertEquals(45f, photo.getRotation(), 0f);
        assertEquals("45", ((TextView) editor.findViewById(R.id.angleTxtSeekbar)).getText().toString());
        parentClick(editor, R.id.zoomRI);
        ((SeekBar) editor.findViewById(R.id.zoomSeekbar)).setProgress(150);
        assertEquals(1.5f, photo.getScaleX(), 0.001f);
        assertEquals("25", ((TextView) editor.findViewById(R.id.zoomTxtSeekbar)).getText().toString());
        click(rotate, "Apply");
        tab(editor, 8);
        tab(editor, 9);
        // A second flip puts red back at x=50, and the angle bar is then moved to 180.
        parentClick(editor, R.id.flipRI);
        parentClick(editor, R.id.angleRI);
        ((SeekBar) editor.findViewById(R.id.angleSeekbar)).setProgress(180);
        assertColor(Color.RED, shown(photo).getPixel(50, 150));
        // Cancel restores the applied state: flipped bitmap, 45 degrees and 1.5 scale.
        click(rotate, "Cancel");
        assertColor(Color.BLUE, shown(photo).getPixel(50, 150));
        assertEquals(45f, photo.getRotation(), 0f);
        assertEquals(1.5f, photo.getScaleX(), 0.001f);
        // Later background work starts from the flipped photo.
        tab(editor, 1);
        ((SeekBar) editor.findViewById(R.id.blurSeekbar)).setProgress(0);
        assertColor(Color.BLUE, shown(back).getPixel(50, 150));
    }
}

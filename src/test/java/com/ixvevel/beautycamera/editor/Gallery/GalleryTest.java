/*
 * Robolectric tests walk the gallery from the main screen's gallery tile through the album grid,
 * its per-cell popup, long-press multi-select and the photo viewer's pager and tabs, checking
 * files on disk, started intents, dialogs and drawn pixels. Each test puts photos in a shared
 * folder through HostDevice, opens the album with openAlbum, then acts through helpers that idle
 * the main looper so posted work has run before any assertion. Deleting finishes the current
 * screen, so the tests start its next intent with HostDevice.startNext to inspect the reloaded
 * screen. ActivityMyAlbum keeps static state, which setUp resets before every test.
 */
package com.ixvevel.beautycamera.editor.Gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvevel.beautycamera.editor.Editor.EditorActivity;
import com.ixvevel.beautycamera.editor.MainActivity;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.host.HostDevice;
import com.ixvevel.beautycamera.editor.host.HostMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GalleryTest {
    /**
     * Folder under external storage where the tests put photos and which the album is expected to
     * list.
     */
    static final String FOLDER = "BeautyCameraEditor";

    @Before
    public void setUp() throws Exception {
        HostDevice.setUp();
        // These fields are static, so they outlive an activity and would carry one test's paths
        // and position into the next without this reset.
        ActivityMyAlbum.albumPaths.clear();
        ActivityMyAlbum.clickedPosition = 0;
    }

    /** MainActivity's gallery tile, then the album it starts. */
    ActivityController<ActivityMyAlbum> openAlbum() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imggallery).performClick();
        // The tile only queues an intent; replaying it into buildActivity starts the album exactly
        // as the app asked.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<ActivityMyAlbum> album = Robolectric.buildActivity(ActivityMyAlbum.class, next).setup();
        // Lets loading that the album posts during setup finish before callers read the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    /**
     * Reads only laid-out children, in grid order, so every photo must fit on the fixed screen to
     * be counted.
     */
    static List<String> names(Activity album) {
        GridView grid = album.findViewById(R.id.gvMyalbum);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtimgname)).getText().toString());
        }
        return names;
    }

    @Test
    public void gridShowsNewestFirstOrNoData() throws Exception {
        // An existing but empty folder must show the no_data view rather than an empty grid.
        new File(Environment.getExternalStorageDirectory(), FOLDER).mkdirs();
        Activity album = openAlbum().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.no_data).getVisibility());

        HostDevice.putPhotos(FOLDER, 3);
        album = openAlbum().get();
        assertEquals(View.GONE, album.findViewById(R.id.no_data).getVisibility());
        // Newest first means the highest index leads, so cells 0, 1, 2 hold photo2, photo1, photo0
        // in every test below.
        assertEquals(Arrays.asList("photo2.jpg", "photo1.jpg", "photo0.jpg"), names(album));
    }

    /** Taps the more button of a cell, then an item of its popup (0 Detail, 1 Share, 2 Delete). */
    static void popupItem(Activity album, int cell, int item) {
        GridView grid = album.findViewById(R.id.gvMyalbum);
        grid.getChildAt(cell).findViewById(R.id.imgMore).performClick();
        // The content view's children are the menu items, indexed as the helper's comment gives.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(item).performClick();
        // Choosing an item must also dismiss the popup.
        assertFalse(popup.isShowing());
    }

    static void answer(boolean yes) {
        // The positive button confirms a delete and the negative one cancels it; idling afterwards
        // runs whatever the click posted.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String stream(Intent share) {
        return name(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static String name(Uri uri) {
        // Shared photos must arrive as content URIs of the app's own provider; the last path
        // segment is the file name.
        assertEquals("com.ixvevel.beautycamera.editor.provider", uri.getAuthority());
        return uri.getLastPathSegment();
    }

    @Test
    public void popupDetailShareDelete() throws Exception {
        // photos[i] is photoi.jpg, so cell 1 shows photos[1].
        File[] photos = HostDevice.putPhotos(FOLDER, 3);
        Activity album = openAlbum().get();

        popupItem(album, 1, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("photo1.jpg", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        // Size is bytes over 1024 with at most two decimals, e.g. 1536 bytes gives "1.5 KB" and
        // 2048 gives "2 KB".
        assertEquals(new DecimalFormat("0.##").format(photos[1].length() / 1024.0) + " KB",
                ((TextView) detail.findViewById(R.id.txtSize)).getText().toString());
        assertEquals(photos[1].getAbsolutePath(), ((TextView) detail.findViewById(R.id.txtPath)).getText().toString());
        detail.findViewById(R.id.txtDialogClose).performClick();
        assertFalse(detail.isShowing());

        popupItem(album, 1, 1);
        // The share is wrapped in a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent
        // carrying the photo.
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("photo1.jpg", stream(chooser.getParcelableExtra(Intent.EXTRA_INTENT)));

        popupItem(album, 1, 2);
        answer(false);
        assertTrue(photos[1].exists());
        // Cancelling must leave both the file and the album in place.
        assertFalse(album.isFinishing());

        popupItem(album, 1, 2);
        answer(true);
        assertFalse(photos[1].exists());
        // A confirmed delete finishes the album, which is then rebuilt from its next intent to
        // show the shorter list.
        assertTrue(album.isFinishing());
        album = HostDevice.startNext(album);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("photo2.jpg", "photo0.jpg"), names(album));
    }

    /** Holds a finger on a cell for the long-press time. */
    static void longPress(GridView grid, int cell) {
        View child = grid.getChildAt(cell);
        // dispatchTouchEvent on the grid takes grid-local coordinates, so the cell's centre is
        // measured from its own left and top.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting 200 ms past the long-press timeout lets the posted long-press check fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The UP keeps the DOWN's down time so both events form one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void multiSelectSharesAndDeletes() throws Exception {
        File[] photos = HostDevice.putPhotos(FOLDER, 3);
        Activity album = openAlbum().get();
        GridView grid = album.findViewById(R.id.gvMyalbum);
        // The long press selects photo2 and enters selection mode; the item click then adds
        // photo0, leaving photo1 unselected.
        longPress(grid, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.llSelected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.llSelected).getVisibility());
        album.getWindow().getDecorView().findViewById(R.id.menu_share).performClick();
        // Sharing may finish later than the click, so the test polls until an activity start is
        // queued.
        assertTrue(HostDevice.idleUntil(() -> shadowOf(album).peekNextStartedActivity() != null));
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Selected URIs arrive in grid order, not in selection order.
        assertEquals(Arrays.asList("photo2.jpg", "photo0.jpg"), Arrays.asList(name(uris.get(0)), name(uris.get(1))));
        // A finished share must clear the selection marks.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.llSelected).getVisibility());

        // The grid still holds three cells, so this selects photo1 and then photo0.
        longPress(grid, 1);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        album.getWindow().getDecorView().findViewById(R.id.menu_delete).performClick();
        assertTrue(HostDevice.idleUntil(album::isFinishing));
        assertFalse(photos[1].exists() || photos[0].exists());
        Activity reloaded = HostDevice.startNext(album);
        shadowOf(Looper.getMainLooper()).idle();
        // Only photo2 remains after both deletes.
        assertEquals(Arrays.asList("photo2.jpg"), names(reloaded));

        // A photo the media store has not indexed yet: the delete itself must remove the file.
        Robolectric.setupContentProvider(Unindexed.class, MediaStore.AUTHORITY);
        // A long press alone selects the single cell, so the delete takes just photo2.
        longPress(reloaded.findViewById(R.id.gvMyalbum), 0);
        reloaded.getWindow().getDecorView().findViewById(R.id.menu_delete).performClick();
        assertTrue(HostDevice.idleUntil(reloaded::isFinishing));
        assertFalse(photos[2].exists());
        // Emptying the folder must bring back the no_data view.
        assertEquals(View.VISIBLE, HostDevice.startNext(reloaded).findViewById(R.id.no_data).getVisibility());
    }

    /** The media store before it has scanned the folder: no row matches, so a delete removes nothing. */
    public static class Unindexed extends HostMediaStore {
        /**
         * Returns 0 without calling super, so no row is ever removed through the media store.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Taps a cell of the album (no ad fills) and starts the viewer it asks for. */
    static Activity view(Activity album, int cell) throws Exception {
        GridView grid = album.findViewById(R.id.gvMyalbum);
        // Position and id both equal the cell index; the click queues the viewer intent, which
        // startNext then builds.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        Activity viewer = HostDevice.startNext(album);
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /**
     * Tab indices as used below: 0 shares, 1 shows detail, 2 deletes, 3 edits.
     */
    static void tab(Activity viewer, int tab) {
        RecyclerView tabs = viewer.findViewById(R.id.rvtabBottom);
        tabs.getChildAt(tab).findViewById(R.id.lltab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The name the Detail tab shows. */
    static String detail(Activity viewer) {
        tab(viewer, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString();
        // Closes the dialog so the next call reads a fresh one.
        dialog.findViewById(R.id.txtDialogClose).performClick();
        return name;
    }

    /** The colour at the centre of the photo pager, as the screen shows it. */
    static int shown(Activity viewer) {
        View root = viewer.getWindow().getDecorView(), pager = viewer.findViewById(R.id.viewPager);
        // Drawing the whole decor view checks what is actually on screen, not which page the
        // adapter reports.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // The pager's window position is added so the sample lands on its centre within the screen
        // bitmap.
        return screen.getPixel(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2);
    }

    static void assertColour(File photo, int colour) {
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
        int expected = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may differ by up to 7 levels, allowing for small changes between the
        // decoded file and the drawn screen.
        assertTrue(Math.abs(Color.red(expected) - Color.red(colour)) < 8
                && Math.abs(Color.green(expected) - Color.green(colour)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(colour)) < 8);
    }

    @Test
    public void viewerPagesAndTabs() throws Exception {
        File[] photos = HostDevice.putPhotos(FOLDER, 3);
        ActivityController<ActivityMyAlbum> album = openAlbum();
        Activity viewer = view(album.get(), 1);
        // Pauses and stops the album as it would be behind the viewer, so later checks see it come
        // back.
        album.pause().stop();
        assertColour(photos[1], shown(viewer));
        assertEquals("photo1.jpg", detail(viewer));

        ViewPager pager = viewer.findViewById(R.id.viewPager);
        pager.beginFakeDrag();
        // Dragging left by 60% of the width passes the halfway point, so the pager settles on the
        // next, older photo.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // One second lets the settle animation finish before sampling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertColour(photos[0], shown(viewer));
        assertEquals("photo0.jpg", detail(viewer));

        ((ViewGroup) viewer.findViewById(R.id.thumbnailContainer)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertColour(photos[2], shown(viewer));

        tab(viewer, 0);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("photo2.jpg", stream(share));

        tab(viewer, 3);
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photos[2].getAbsolutePath(), edit.getStringExtra("selectedImg"));
        // Starting the editor must also finish the viewer.
        assertTrue(viewer.isFinishing());

        // Back in the album, a cell opens its own photo again.
        album.restart().resume();
        assertEquals("photo2.jpg", detail(view(album.get(), 0)));
    }

    @Test
    public void viewerDeleteRefreshesAlbum() throws Exception {
        File[] photos = HostDevice.putPhotos(FOLDER, 3);
        ActivityController<ActivityMyAlbum> album = openAlbum();
        // Cell 0 opens photo2, the newest.
        Activity viewer = view(album.get(), 0);
        album.pause().stop();
        tab(viewer, 2);
        answer(false);
        assertTrue(photos[2].exists());
        tab(viewer, 2);
        answer(true);
        assertFalse(photos[2].exists());
        assertTrue(viewer.isFinishing());
        // After the delete the viewer is rebuilt from its next intent and must show the photo that
        // followed, photo1.
        viewer = HostDevice.startNext(viewer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("photo1.jpg", detail(viewer));

        // Resuming the album must reload it without the deleted photo.
        album.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("photo1.jpg", "photo0.jpg"), names(album.get()));
    }
}

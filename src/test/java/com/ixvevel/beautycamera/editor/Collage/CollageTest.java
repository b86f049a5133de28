/*
 * Runs the collage flow end to end under Robolectric. It covers the photo picker reached from the
 * main screen's collage tile and the collage editor's layouts, frame bars, backgrounds, cell
 * popup, stickers, text tool, ratio and save, plus failed downloads and one PorterShapeImageView
 * fit. Photos are told apart by colour: photo i is expected to show photoColor(i), and the picker
 * lists the newest first, so cell k of a collage shows photoColor(3 − k). Most checks draw
 * captureLayout into a bitmap and read pixels at view offsets measured from its top left, allowing
 * up to 23 per channel. setUp resets the static AppUtil.cachedPath so no path is carried over from
 * an earlier test.
 */
package com.ixvevel.beautycamera.editor.Collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvevel.beautycamera.editor.MainActivity;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.ShareActivity;
import com.ixvevel.beautycamera.editor.host.HostDevice;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;
import com.ixvevel.beautycamera.editor.util.PorterShapeImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.function.IntPredicate;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollageTest {
    /**
     * The three cell views of a three-photo layout, in cell order.
     */
    static final int[] CELLS = {R.id.image_add1, R.id.image_add2, R.id.image_add3};
    HttpServer server;
    /**
     * Four photos in DCIM/Camera; index 3 is the newest, which the picker shows first.
     */
    File[] photos;

    @Before
    public void setUp() throws Exception {
        HostDevice.setUp();
        server = HostDevice.startServer();
        photos = HostDevice.putPhotos("DCIM/Camera", 4);
        AppUtil.cachedPath = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void idle() {
        // Runs everything already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // MainActivity's collage tile, to the album list
    static PhotoSelectionForCollageActivity openPicker() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgcollage).performClick();
        // waitAlbums returns only once the album list has rows, because the albums load after the
        // picker starts.
        return waitAlbums((PhotoSelectionForCollageActivity) HostDevice.startNext(main));
    }

    static PhotoSelectionForCollageActivity waitAlbums(PhotoSelectionForCollageActivity picker) throws Exception {
        ListView albums = picker.findViewById(R.id.listViewAlbumName);
        assertTrue(HostDevice.idleUntil(() -> albums.getChildCount() > 0));
        return picker;
    }

    static void openAlbum(Activity picker, String name) {
        ListView albums = picker.findViewById(R.id.listViewAlbumName);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            if (((TextView) row.findViewById(R.id.album_name)).getText().toString().equals(name)) {
                // Only rows that are currently laid out are searched, so the album has to be on
                // screen; every row with a matching name gets a click.
                albums.performItemClick(row, i, i);
            }
        }
        idle();
    }

    static void tapPhoto(Activity picker, int index) {
        GridView grid = picker.findViewById(R.id.gridViewImages);
        // The index counts visible grid children, which equals the grid position while all the
        // test photos fit on screen.
        grid.getChildAt(index).findViewById(R.id.imageView).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Picks the newest n photos of Camera and goes on to the collage, past its hint
    CollageActivity openCollage(int n) throws Exception {
        PhotoSelectionForCollageActivity picker = openPicker();
        // MainActivity's first start copies the bundled stickers on a worker
        File emoji = new File(picker.getFilesDir(), "stickers/emoji");
        // Four files in stickers/emoji mean the copy has finished, so later sticker steps do not
        // race it.
        assertTrue(HostDevice.idleUntil(() -> emoji.list() != null && emoji.list().length == 4));
        openAlbum(picker, "Camera");
        for (int i = 0; i < n; i++) {
            tapPhoto(picker, i);
        }
        picker.findViewById(R.id.txtNext).performClick();
        CollageActivity collage = (CollageActivity) HostDevice.startNext(picker);
        idle();
        // The collage opens with a hint dialog; its button closes the dialog before the tests
        // touch the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go_it).performClick();
        idle();
        return collage;
    }

    static void selectTab(Activity activity, int tabsId, int position) {
        ((SmartTabLayout) activity.findViewById(tabsId)).getTabAt(position).performClick();
        idle();
    }

    // A finger down and up at (x, y) of view
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one point make a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tapItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        idle();
        View item = list.getLayoutManager().findViewByPosition(position);
        // The tap goes to the RecyclerView at the item's centre, so touch listeners on the list
        // see it, which a performClick on the item would bypass.
        touch(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    static View item(Activity activity, int listId, int position) {
        idle();
        // Returns null while the position is not laid out; the waiting loops below rely on that.
        return ((RecyclerView) activity.findViewById(listId)).getLayoutManager().findViewByPosition(position);
    }

    // The collage as saved: captureLayout drawn
    static Bitmap drawCollage(Activity collage) {
        idle();
        return draw(collage.findViewById(R.id.captureLayout));
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view alone captures only what it contains, with no window background behind
        // it.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // view's top left in the drawn collage
    static int[] origin(Activity collage, View view) {
        int[] at = new int[2];
        int[] capture = new int[2];
        view.getLocationInWindow(at);
        collage.findViewById(R.id.captureLayout).getLocationInWindow(capture);
        // The difference of window positions gives the offset inside the drawn bitmap, whose
        // origin is captureLayout's top left.
        return new int[]{at[0] - capture[0], at[1] - capture[1]};
    }

    static int cellColor(Activity collage, Bitmap drawn, int cell) {
        View view = collage.findViewById(cell);
        int[] at = origin(collage, view);
        // Reads the colour at the cell's centre in the drawn collage.
        return drawn.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    static int photoColor(int i) {
        // Hues step by 67 degrees (0, 67, 134, 201 for photos 0..3) at saturation 0.7 and value
        // 0.9, so neighbouring photos differ far beyond the tolerance.
        return Color.HSVToColor(new float[]{(i * 67) % 360, 0.7f, 0.9f});
    }

    static boolean near(int expected, int actual) {
        // Red, green and blue must each be within 23; alpha is ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    static void assertNear(int expected, int actual) {
        // On failure the message shows both colours in hex.
        assertTrue(String.format("%08x vs %08x", expected, actual), near(expected, actual));
    }

    static int count(Bitmap bitmap, IntPredicate test) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (test.test(bitmap.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    static int centerColor(String file) {
        // The pixel at the image's centre, for example (50, 50) in a 100x100 file.
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void pickerListsAlbumsPicksUpToNineAndOpensCollage() throws Exception {
        // A second album with two photos, so the list shows more than one entry.
        HostDevice.putPhotos("Pictures/Trip", 2);
        PhotoSelectionForCollageActivity picker = openPicker();
        ListView albums = picker.findViewById(R.id.listViewAlbumName);
        assertEquals(2, albums.getChildCount());
        View camera = albums.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.album_name)).getText().toString());
        assertEquals("4 Photos", ((TextView) camera.findViewById(R.id.album_total)).getText().toString());
        assertEquals("2 Photos", ((TextView) albums.getChildAt(1).findViewById(R.id.album_total)).getText().toString());
        ImageView cover = camera.findViewById(R.id.album_img);
        // The grey placeholder is a BitmapDrawable too, so wait for the photo's own colour.
        HostDevice.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                && near(photoColor(3), ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(5, 5)));
        assertNear(photoColor(3), ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(5, 5));

        picker.findViewById(R.id.txtNext).performClick();
        // With nothing picked, next and clear-all both refuse and say why in a toast.
        assertEquals("Select images", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.txtClearAllImage).performClick();
        assertEquals("No image selected to clear", ShadowToast.getTextOfLatestToast());

        openAlbum(picker, "Trip");
        assertEquals("Trip", text(picker, R.id.txtToolbarTitle));
        GridView grid = picker.findViewById(R.id.gridViewImages);
        assertEquals(2, grid.getAdapter().getCount());
        // Back from an album grid returns to the album list instead of closing the picker.
        picker.onBackPressed();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.llListView).getVisibility());
        assertEquals("Album", text(picker, R.id.txtToolbarTitle));

        openAlbum(picker, "Camera");
        assertEquals(4, grid.getAdapter().getCount());
        // Nine taps over four photos: the same photo can be picked more than once, up to nine in
        // all.
        for (int i = 0; i < 9; i++) {
            tapPhoto(picker, i % 4);
        }
        assertEquals("9", text(picker, R.id.txtSelectedImgCount));
        // A tenth pick is refused and the strip keeps nine.
        tapPhoto(picker, 0);
        assertEquals("Can't select more than 9 Images", ShadowToast.getTextOfLatestToast());
        RecyclerView strip = picker.findViewById(R.id.rvSelectedImage);
        assertEquals(9, strip.getAdapter().getItemCount());
        picker.findViewById(R.id.txtClearAllImage).performClick();
        idle();
        assertEquals("0", text(picker, R.id.txtSelectedImgCount));
        assertEquals(0, strip.getChildCount());

        for (int i = 0; i < 3; i++) {
            tapPhoto(picker, i);
        }
        // Taps 0, 1 and 2 picked photos 3, 2 and 1; removing the strip's second entry drops photo
        // 2.
        strip.getChildAt(1).findViewById(R.id.delete_img).performClick();
        idle();
        assertEquals("2", text(picker, R.id.txtSelectedImgCount));
        assertEquals(2, strip.getChildCount());

        // next passes the strip's paths in order as selectedImgList and finishes the picker.
        picker.findViewById(R.id.txtNext).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        // newest first: the grid's first two are photos 3 and 2; 2 was removed, 1 stays
        assertEquals(Arrays.asList(photos[3].getPath(), photos[1].getPath()), next.getStringArrayListExtra("selectedImgList"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void layoutsShowThePhotosAndBarsChangeTheFrame() throws Exception {
        CollageActivity collage = openCollage(3);
        // Three photos fill the cells newest first, so cell k shows photoColor(3 − k).
        Bitmap drawn = drawCollage(collage);
        for (int i = 0; i < 3; i++) {
            assertNear(photoColor(3 - i), cellColor(collage, drawn, CELLS[i]));
        }
        // rel1 is missing from the starting layout and present in the layout at list position 1,
        // which shows the layout really changed.
        assertNull(collage.findViewById(R.id.rel1));
        item(collage, R.id.rvCollage, 1).findViewById(R.id.border).performClick();
        assertNotNull(collage.findViewById(R.id.rel1));
        drawn = drawCollage(collage);
        for (int i = 0; i < 3; i++) {
            assertNear(photoColor(3 - i), cellColor(collage, drawn, CELLS[i]));
        }

        // Tab 1 holds the frame bars; choosing padding shows its bar and colours its label primary
        // while spacing's label stays unselected.
        selectTab(collage, R.id.viewPagerBottomTab, 1);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.llAdjustLayout).getVisibility());
        collage.findViewById(R.id.llAdjustPadding).performClick();
        assertEquals(View.VISIBLE, collage.findViewById(R.id.sbPadding).getVisibility());
        int primary = collage.getResources().getColor(R.color.colorPrimary);
        assertEquals(primary, ((TextView) collage.findViewById(R.id.txtpadding)).getCurrentTextColor());
        assertNotEquals(primary, ((TextView) collage.findViewById(R.id.txtspacing)).getCurrentTextColor());

        // a point 8 px inside the first cell's top left, before each bar moves
        View cell = collage.findViewById(R.id.image_add1);
        int[] at = origin(collage, cell);
        assertNear(photoColor(3), drawn.getPixel(at[0] + 8, at[1] + 8));
        ((SeekBar) collage.findViewById(R.id.sbRadius)).setProgress(60);
        // Radius 60 rounds the cell's corner, so the point 8 px in from the corner now shows the
        // white background.
        assertNear(Color.WHITE, drawCollage(collage).getPixel(at[0] + 8, at[1] + 8));
        int spacingX = at[0] + 20;
        ((SeekBar) collage.findViewById(R.id.sbRadius)).setProgress(0);
        // The radius is reset first so the next reading isolates spacing; spacing 40 moves the
        // cell away, whitening a point that was 20 px inside it.
        assertNear(photoColor(3), drawCollage(collage).getPixel(spacingX, at[1] + 40));
        ((SeekBar) collage.findViewById(R.id.sbSpacing)).setProgress(40);
        assertNear(Color.WHITE, drawCollage(collage).getPixel(spacingX, at[1] + 40));
        // The cell's origin is read again after the spacing change so the padding check aims
        // inside the moved cell.
        int[] moved = origin(collage, cell);
        assertNear(photoColor(3), drawCollage(collage).getPixel(moved[0] + 10, moved[1] + 40));
        ((SeekBar) collage.findViewById(R.id.sbPadding)).setProgress(40);
        // Padding 40 then shrinks the photo area, so even 10 px inside the moved cell turns white.
        assertNear(Color.WHITE, drawCollage(collage).getPixel(moved[0] + 10, moved[1] + 40));
    }

    @Test
    public void backgroundsColourShadeGradientAndPatterns() throws Exception {
        CollageActivity collage = openCollage(2);
        selectTab(collage, R.id.viewPagerBottomTab, 2);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.rlBackgrounds).getVisibility());
        View cell = collage.findViewById(R.id.image_add1);
        // Two pixels to the left of the first cell, halfway down: a point of frame background next
        // to the cell.
        int x = origin(collage, cell)[0] - 2;
        int y = origin(collage, cell)[1] + cell.getHeight() / 2;

        tapItem(collage, R.id.rvColor1, 0);
        // The first colour of the first colour row fills the background.
        assertNear(Color.parseColor("#f44336"), drawCollage(collage).getPixel(x, y));
        tapItem(collage, R.id.rvColor2, 0);
        // the second row now holds shades of that red, lightest first
        assertNear(CollageDataUtil.getColorsFor(0).get(0), drawCollage(collage).getPixel(x, y));

        collage.findViewById(R.id.btnGradient).performClick();
        assertEquals(View.VISIBLE, collage.findViewById(R.id.llGradientBackground).getVisibility());
        // The first gradient is expected to show #ff8a65 at this point near the frame's left edge.
        tapItem(collage, R.id.rvGradient, 0);
        assertNear(Color.parseColor("#ff8a65"), drawCollage(collage).getPixel(x, y));

        collage.findViewById(R.id.btnPattern).performClick();
        RecyclerView patterns = collage.findViewById(R.id.rvPattern);
        // Patterns load after the panel opens; five laid-out items mean the list is ready.
        assertTrue(HostDevice.idleUntil(() -> patterns.getChildCount() == 5));
        item(collage, R.id.rvPattern, 0).findViewById(R.id.imgBackground).performClick();
        assertNear(Color.parseColor("#81d4fa"), drawCollage(collage).getPixel(x, y));

        // "sand" is not on the device yet
        View download = item(collage, R.id.rvPattern, 3).findViewById(R.id.bg_download_icon_layout);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's done row appears when the download ends; the list then reloads without the
        // download mark on item 3.
        assertTrue(HostDevice.idleUntil(() -> dialog.findViewById(R.id.llDone).getVisibility() == View.VISIBLE));
        assertTrue(HostDevice.idleUntil(() -> item(collage, R.id.rvPattern, 3) != null
                && item(collage, R.id.rvPattern, 3).findViewById(R.id.bg_download_icon_layout).getVisibility() != View.VISIBLE));
        dialog.findViewById(R.id.txtDone).performClick();
        item(collage, R.id.rvPattern, 3).findViewById(R.id.imgBackground).performClick();
        // The downloaded pattern is expected to be stubs/server-data/pattern.png, so its centre
        // colour is what the background should show.
        assertNear(centerColor("stubs/server-data/pattern.png"), drawCollage(collage).getPixel(x, y));
    }

    @Test
    public void cellPopupRotatesFiltersReplacesAndDragSwaps() throws Exception {
        CollageActivity collage = openCollage(3);
        ImageView first = collage.findViewById(R.id.image_add1);
        first.performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Expecting height > width after the turn means the photo was wider than tall before it.
        popup.findViewById(R.id.btnRotate).performClick();
        Bitmap rotated = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertTrue(rotated.getHeight() > rotated.getWidth());

        popup.findViewById(R.id.btnFilter).performClick();
        idle();
        // Choosing filter closes the popup and shows the filter strip; item 1 is grayscale, and
        // the cell receives a new bitmap.
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, collage.findViewById(R.id.rvFilter).getVisibility());
        item(collage, R.id.rvFilter, 1).findViewById(R.id.imgFilter).performClick();
        assertTrue(ReflectionHelpers.getField(collage.gpuImage, "filter") instanceof GPUImageGrayscaleFilter);
        assertNotEquals(rotated, ((BitmapDrawable) first.getDrawable()).getBitmap());

        // replace the second cell with the oldest photo
        collage.findViewById(R.id.image_add2).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPicChange).performClick();
        Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
        // noOfImage "1" asks the picker for a single photo.
        assertEquals("1", pick.getStringExtra("noOfImage"));
        // Robolectric does not run the result round trip, so the picker is built from the captured
        // intent and its result is fed back with receiveResult.
        PhotoSelectionForCollageActivity picker = waitAlbums(Robolectric.buildActivity(PhotoSelectionForCollageActivity.class, pick).setup().get());
        openAlbum(picker, "Camera");
        tapPhoto(picker, 3);
        picker.findViewById(R.id.txtNext).performClick();
        assertTrue(picker.isFinishing());
        System.out.println("CACHED " + AppUtil.cachedPath + " " + Arrays.toString(photos));
        shadowOf(collage).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertNear(photoColor(0), cellColor(collage, drawCollage(collage), R.id.image_add2));

        // drag the third cell onto the second
        View third = collage.findViewById(R.id.image_add3);
        // performLongClick is true only if a long-click listener handled it, here the one that
        // starts the drag.
        assertTrue(third.performLongClick());
        // the system's drag events, carrying the view startDrag gave as local state
        View[] cells = {first, collage.findViewById(R.id.image_add2), third};
        for (View cell : cells) {
            cell.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(third).build());
        }
        // A drop on the second cell returns true when the cell accepts it.
        assertTrue(cells[1].dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(third).build()));
        for (View cell : cells) {
            cell.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(third).setResult(true).build());
        }
        Bitmap drawn = drawCollage(collage);
        // The two cells swap: the second now shows photo 1 from the third, and the third shows
        // photo 0, which was placed in the second just before.
        assertNear(photoColor(1), cellColor(collage, drawn, R.id.image_add2));
        assertNear(photoColor(0), cellColor(collage, drawn, R.id.image_add3));
    }

    @Test
    public void stickersBundledDownloadedAndText() throws Exception {
        CollageActivity collage = openCollage(2);
        selectTab(collage, R.id.viewPagerBottomTab, 3);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.stickerLayout).getVisibility());
        ViewPager pager = collage.findViewById(R.id.stickerPager);
        idle();
        GridView stickers = (GridView) pager.getChildAt(0);
        // The first bundled emoji sticker is placed at the collage's centre.
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        Bitmap drawn = drawCollage(collage);
        // The expected colour is read from the copied sticker file itself.
        int amber = centerColor(new File(collage.getFilesDir(), "stickers/emoji/emoji1.png").getPath());
        assertNear(amber, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        // The category at strip position 1 is not on the device, so tapping it shows the download
        // panel in place of the sticker grid.
        item(collage, R.id.rvStickers, 1).findViewById(R.id.sticker_img).performClick();
        assertEquals(View.VISIBLE, collage.findViewById(R.id.downloadLayout).getVisibility());
        assertEquals(View.GONE, collage.findViewById(R.id.stickerLayout).getVisibility());
        collage.findViewById(R.id.btnDownloadSticker).performClick();
        assertTrue(HostDevice.idleUntil(() -> collage.findViewById(R.id.stickerLayout).getVisibility() == View.VISIBLE));
        // The download unpacks four files into stickers/hearts, and the first page of the pager
        // then lists four stickers.
        assertEquals(4, new File(collage.getFilesDir(), "stickers/hearts").list().length);
        idle();
        stickers = (GridView) pager.getChildAt(0);
        assertEquals(4, stickers.getAdapter().getCount());
    }

    @Test
    public void textToolAddsStyledTextAndReopensItOnTap() throws Exception {
        CollageActivity collage = openCollage(2);
        selectTab(collage, R.id.viewPagerBottomTab, 4);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.textFullLayout).getVisibility());
        EditText input = collage.findViewById(R.id.addTxtEditText);
        input.setText("Hi there");
        // font page (open at start), colour page, adjust page
        tapItem(collage, R.id.fontList, 0);
        selectTab(collage, R.id.viewpagertextsticker, 2);
        GridView colors = collage.findViewById(R.id.textColorGrid);
        // each swatch shows its own colour
        for (int i = 0; i < 2; i++) {
            // Each swatch is drawn on its own and its centre is compared with
            // CollageDataUtil.getColors() in order.
            Bitmap shown = draw(colors.getChildAt(i).findViewById(R.id.imageView));
            assertNear(CollageDataUtil.getColors().get(i), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        colors.performItemClick(colors.getChildAt(0), 0, 0);
        selectTab(collage, R.id.viewpagertextsticker, 3);
        SeekBar shadow = collage.findViewById(R.id.shadowSeekbar);
        // A touch at 60% of the bar's width sets a progress above zero, as a user's tap would.
        touch(shadow, shadow.getWidth() * 0.6f, shadow.getHeight() / 2f);
        assertTrue(shadow.getProgress() > 0);
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        idle();
        assertEquals(View.GONE, collage.findViewById(R.id.textFullLayout).getVisibility());
        Bitmap drawn = drawCollage(collage);
        // #f44336 is the colour picked at swatch 0, so more than 100 such pixels show the text was
        // drawn.
        assertTrue(count(drawn, p -> near(Color.parseColor("#f44336"), p)) > 100);
        // the shadow: dark pixels, none of the photos' or handles' colours
        assertTrue(count(drawn, p -> Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) < 150
                && Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) - Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p))) > 20) > 40);

        View stickers = collage.findViewById(R.id.stickerView);
        // Tapping the placed text in the sticker view reopens the editor with its text, colour and
        // a non-default font restored.
        touch(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.textFullLayout).getVisibility());
        assertEquals("Hi there", input.getText().toString());
        assertEquals(Color.parseColor("#f44336"), input.getCurrentTextColor());
        assertNotEquals(Typeface.DEFAULT, input.getTypeface());

        // an edit goes back into the same sticker
        input.setText("Bye");
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        idle();
        touch(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        assertEquals("Bye", input.getText().toString());
        assertEquals(Color.parseColor("#f44336"), input.getCurrentTextColor());
    }

    @Test
    public void failedDownloadsSayTryAgainAndLeaveItemsToDownload() throws Exception {
        CollageActivity collage = openCollage(2);
        // The server answers with a length, but the zip cannot be written: a folder stands in its place.
        new File(Environment.getExternalStorageDirectory(), "DownloadedZip").mkdirs();
        selectTab(collage, R.id.viewPagerBottomTab, 3);
        item(collage, R.id.rvStickers, 2).findViewById(R.id.sticker_img).performClick();
        collage.findViewById(R.id.btnDownloadSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(HostDevice.idleUntil(() -> dialog.findViewById(R.id.llDone).getVisibility() == View.VISIBLE));
        // The same retry message is used for sticker and pattern downloads.
        assertEquals("Some Issue In Download! Try Again.", ((TextView) dialog.findViewById(R.id.txtDownloadedText)).getText().toString());
        dialog.findViewById(R.id.txtDone).performClick();
        assertEquals(View.VISIBLE, collage.findViewById(R.id.downloadLayout).getVisibility());

        // Nothing normally listens on loopback port 1, so the pattern download fails at connect
        // time.
        AppUtil.downloadHost = "http://127.0.0.1:1";
        patternDownloadFails(collage, 4);
    }

    /** Downloads the pattern at position, which fails: the retry text shows and the list still offers it. */
    private static void patternDownloadFails(CollageActivity collage, int position) throws Exception {
        selectTab(collage, R.id.viewPagerBottomTab, 2);
        collage.findViewById(R.id.btnPattern).performClick();
        RecyclerView patterns = collage.findViewById(R.id.rvPattern);
        assertTrue(HostDevice.idleUntil(() -> patterns.getChildCount() == 5));
        // The old adapter is kept so the reload after the attempt shows up as a different adapter.
        RecyclerView.Adapter<?> before = patterns.getAdapter();
        item(collage, R.id.rvPattern, position).findViewById(R.id.bg_download_icon_layout).performClick();
        Dialog patternDialog = ShadowDialog.getLatestDialog();
        assertTrue(HostDevice.idleUntil(() -> patternDialog.findViewById(R.id.llDone).getVisibility() == View.VISIBLE));
        assertEquals("Some Issue In Download! Try Again.", ((TextView) patternDialog.findViewById(R.id.txtDownloadedText)).getText().toString());
        // the list is loaded again after the attempt, with no partial file to hide the download
        assertTrue(HostDevice.idleUntil(() -> patterns.getAdapter() != before && item(collage, R.id.rvPattern, position) != null));
        assertEquals(View.VISIBLE, item(collage, R.id.rvPattern, position).findViewById(R.id.bg_download_icon_layout).getVisibility());
    }

    @Test
    public void patternDownloadCutShortSaysTryAgainAndStaysToDownload() throws Exception {
        CollageActivity collage = openCollage(2);
        // a download host that reports 1000 bytes, sends 10 and closes
        HttpServer cut = HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", exchange -> {
            // Announces a Content-Length of 1000; closing after 10 bytes cuts the body short.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        cut.start();
        try {
            AppUtil.downloadHost = "http://127.0.0.1:" + cut.getAddress().getPort();
            patternDownloadFails(collage, 3);
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            cut.stop(0);
        }
    }

    @Test
    public void unreadablePhotoGetsAnEmptyCellAndDoesNotReplaceAPhoto() throws Exception {
        // the second newest photo becomes an empty file, still listed in the album
        long added = photos[2].lastModified();
        // Opening and closing the stream truncates the file to zero bytes; restoring the old
        // modified time keeps the newest-first order.
        new java.io.FileOutputStream(photos[2]).close();
        photos[2].setLastModified(added);
        CollageActivity collage = openCollage(3);
        Bitmap drawn = drawCollage(collage);
        assertNear(photoColor(3), cellColor(collage, drawn, CELLS[0]));
        // The first and third cells still show photos 3 and 1 around the unreadable one.
        assertNear(photoColor(1), cellColor(collage, drawn, CELLS[2]));

        // picked to replace the third photo, it leaves that photo in place, and a drag still swaps it
        View first = collage.findViewById(R.id.image_add1);
        View third = collage.findViewById(R.id.image_add3);
        third.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPicChange).performClick();
        Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
        PhotoSelectionForCollageActivity picker = waitAlbums(Robolectric.buildActivity(PhotoSelectionForCollageActivity.class, pick).setup().get());
        openAlbum(picker, "Camera");
        // Grid index 1 is the emptied photo, picked as the replacement.
        tapPhoto(picker, 1);
        picker.findViewById(R.id.txtNext).performClick();
        shadowOf(collage).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertNear(photoColor(1), cellColor(collage, drawCollage(collage), CELLS[2]));
        // A single drop event, without drag start or end, is enough to swap the first and third
        // cells.
        assertTrue(first.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(third).build()));
        drawn = drawCollage(collage);
        assertNear(photoColor(1), cellColor(collage, drawn, CELLS[0]));
        assertNear(photoColor(3), cellColor(collage, drawn, CELLS[2]));
    }

    @Test
    public void ratioChangesTheCanvasShape() throws Exception {
        CollageActivity collage = openCollage(2);
        View capture = collage.findViewById(R.id.captureLayout);
        // The canvas starts square.
        assertEquals(capture.getWidth(), capture.getHeight());
        selectTab(collage, R.id.viewPagerBottomTab, 5);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.rvRatio).getVisibility());
        tapItem(collage, R.id.rvRatio, 2);
        idle();
        // Position 2 gives a 5:4 canvas, height = width × 4 / 5 with integer division; a width of
        // 360 gives 288.
        assertEquals(capture.getWidth() * 4 / 5, capture.getHeight());
    }

    @Test
    public void saveWritesTheCollageWithStickersAndOpensShare() throws Exception {
        CollageActivity collage = openCollage(2);
        selectTab(collage, R.id.viewPagerBottomTab, 3);
        GridView stickers = (GridView) ((ViewPager) collage.findViewById(R.id.stickerPager)).getChildAt(0);
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        // the selected sticker shows its red delete handle on screen
        assertTrue(count(drawCollage(collage), p -> near(Color.RED, p)) > 10);

        collage.findViewById(R.id.btnSave).performClick();
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(AppUtil.storePathKey));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "BeautyCameraEditor"), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is 1000 px wide, so the pixel positions are fixed: (500, 500) is the
        // centred sticker, and x 150 and 850 fall in the two cells.
        assertEquals(1000, jpeg.getWidth());
        int amber = centerColor(new File(collage.getFilesDir(), "stickers/emoji/emoji1.png").getPath());
        assertNear(amber, jpeg.getPixel(500, 500));
        assertNear(photoColor(3), jpeg.getPixel(150, 500));
        assertNear(photoColor(2), jpeg.getPixel(850, 500));
        assertEquals(0, count(jpeg, p -> near(Color.RED, p)));

        // back closes the open panels, then asks
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            collage.onBackPressed();
        }
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(collage.isFinishing());
        // The positive button confirms leaving, and the collage screen finishes.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(collage.isFinishing());
    }

    @Test
    public void bitmapShapeIsFittedNotStretched() {
        PorterShapeImageView view = new PorterShapeImageView(RuntimeEnvironment.getApplication(), null);
        Bitmap shape = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        shape.eraseColor(Color.WHITE);
        view.setShape(new BitmapDrawable(view.getResources(), shape));
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.BLUE));
        view.layout(0, 0, 300, 300);
        Bitmap drawn = draw(view);
        // 100x50 fitted into 300x300: 300x150 at y 75
        assertEquals(0, Color.alpha(drawn.getPixel(150, 40)));
        assertEquals(Color.BLUE, drawn.getPixel(150, 150));
    }
}

/*
 * Drives the main activity under Robolectric against a local HTTP server and checks its tiles,
 * drawer, permission prompts, promo-app grid and its cache, install post, first-launch image
 * copying, back-button dialog and the share screen. Each test gets fresh MainActivity instances
 * from launch(). The server and LocalServer.dataDir are static state shared across tests, so setUp
 * starts the server and tearDown stops it and restores the data directory. Results that arrive
 * asynchronously are awaited with HostDevice.idleUntil or the fixed-wait idle. The drawer's slide
 * is advanced with frames before its state is asserted.
 */
package com.ixvevel.beautycamera.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dwi.lib.models.Application;
import com.dwi.lib.server.LocalServer;
import com.dwi.lib.ui.AppAdsActivity;
import com.dwi.lib.utils.RetrofitClient;
import com.google.android.material.navigation.NavigationView;
import com.ixvevel.beautycamera.editor.Activities.SettingActivity;
import com.ixvevel.beautycamera.editor.Camera.SelfieCameraActivity1;
import com.ixvevel.beautycamera.editor.Collage.PhotoSelectionForCollageActivity;
import com.ixvevel.beautycamera.editor.Editor.ImageSelectionForEditorActivity;
import com.ixvevel.beautycamera.editor.Gallery.ActivityMyAlbum;
import com.ixvevel.beautycamera.editor.host.HostDevice;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs (tiles, drawer, more apps and install ping, first launch, back, banner) and the screens its drawer and a save open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    // The only screen a tile without permission may start: the system's permission request.
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Started fresh for every test and held only so tearDown can stop it.
     */
    private HttpServer server;
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        HostDevice.setUp();
        // The data directory is set before the server starts, so each test begins with the default
        // seven-app list even if an earlier test swapped it.
        LocalServer.dataDir = new File("stubs/server-data");
        server = HostDevice.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Some tests point dataDir at a temporary five-app directory, and the field is static.
        // Without this reset, a later test would see five apps.
        LocalServer.dataDir = new File("stubs/server-data");
    }

    @Test
    public void mainScreenStartsWithTilesToolbarDrawerAndNoBanner() throws Exception {
        MainActivity main = launch();
        for (int id : new int[]{R.id.imgcollage, R.id.imgeditor, R.id.imggallery, R.id.btnCamera})
            assertTrue(main.findViewById(id).isShown());
        // The toolbar carries the drawer button; the drawer holds its four items.
        assertTrue(toolbar(main).isShown());
        assertNotNull(toolbar(main).getNavigationIcon());
        assertEquals(4, ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().size());
        // The ads stand-in never fills: the banner stays hidden and the screen stays up.
        HostDevice.idleUntil(() -> grid(main).getAdapter() != null);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tilesStartTheirScreensWithTheirExtras() throws Exception {
        MainActivity main = launch();
        // Each clickTile call takes the next started intent, so every tile's intent is read right
        // after its own click.
        assertEquals(SelfieCameraActivity1.class.getName(), clickTile(main, R.id.btnCamera).getComponent().getClassName());
        Intent collage = clickTile(main, R.id.imgcollage);
        assertEquals(PhotoSelectionForCollageActivity.class.getName(), collage.getComponent().getClassName());
        // The image count travels as a string extra: "9" for the collage picker and "1" for the
        // editor picker.
        assertEquals("9", collage.getStringExtra("noOfImage"));
        Intent editor = clickTile(main, R.id.imgeditor);
        assertEquals(ImageSelectionForEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("1", editor.getStringExtra("noOfImage"));
        assertEquals(ActivityMyAlbum.class.getName(), clickTile(main, R.id.imggallery).getComponent().getClassName());
    }

    @Test
    public void tileWithoutPermissionAsksForItAndStartsNothing() throws Exception {
        MainActivity main = launch();
        // Permissions are denied only after launch, so startup runs normally and only the tile
        // clicks meet the denial.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        for (int id : new int[]{R.id.imgcollage, R.id.imgeditor, R.id.imggallery}) {
            Intent ask = clickTile(main, id);
            // With permission missing, the started intent is the permission request rather than
            // the tile's screen.
            assertEquals(ASK, ask.getAction());
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertEquals(23, asked.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            // The user refuses.
            shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, new Intent());
        }
        // Storage alone is not enough for the camera: it asks for both.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera tile asks with its own request code, 200 rather than 23, and asks for storage
        // and camera together even though storage is already granted.
        assertEquals(ASK, clickTile(main, R.id.btnCamera).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, asked.requestedPermissions);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() throws Exception {
        MainActivity main = launch();
        String market = "market://details?id=" + app.getPackageName();
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();

        // Rate app: the web page with no store app, else the store app.
        shadowOf(app).checkActivities(true);
        // With intent checking on, only intents that resolve are started. With just the web viewer
        // registered the rate item opens the web page, and once the market viewer is added it
        // opens the store link.
        installViewer(web);
        assertEquals(web, clickDrawerItem(main, R.string.nav_rate_app).getDataString());
        installViewer(market);
        assertEquals(market, clickDrawerItem(main, R.string.nav_rate_app).getDataString());
        // Turned back off so the later drawer items start without registered handlers.
        shadowOf(app).checkActivities(false);

        Intent share = clickDrawerItem(main, R.string.nav_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        // Only the package's details query is checked, not the whole message text.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));

        // Settings shows its title; its up button goes back.
        Intent settings = clickDrawerItem(main, R.string.nav_settings);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The activity is built from the intent the drawer started, so it receives the same
        // extras.
        AppCompatActivity setting = (AppCompatActivity) Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals(app.getString(R.string.setting_title), setting.getSupportActionBar().getTitle());
        // clickUp presses the toolbar's first ImageButton, its navigation button. Finishing shows
        // that up leaves the settings screen.
        clickUp(setting.findViewById(R.id.toolbar));
        assertTrue(setting.isFinishing());

        // More apps lists the promo server's apps; a tap opens that app's store page.
        Intent more = clickDrawerItem(main, R.string.nav_more_apps);
        assertEquals(AppAdsActivity.class.getName(), more.getComponent().getClassName());
        Activity ads = Robolectric.buildActivity(AppAdsActivity.class, more).setup().get();
        // The grid is found by type, searching depth-first from the decor view.
        GridView adsGrid = find(ads.getWindow().getDecorView(), GridView.class);
        // Children must be laid out as well as the adapter set, because the click below needs a
        // child view.
        assertTrue(HostDevice.idleUntil(() -> adsGrid.getAdapter() != null && adsGrid.getChildCount() > 0));
        // The more-apps screen lists all seven apps from the default data, while the main grid
        // shows only six.
        assertEquals(7, adsGrid.getAdapter().getCount());
        assertEquals("Placeholder App 1", ((Application) adsGrid.getAdapter().getItem(0)).getName());
        adsGrid.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.placeholder.app1", shadowOf(ads).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstLaunchFetchesCachesAndPingsOnceRetryingAFailedPing() throws Exception {
        // Server unreachable: the ping fails, nothing is shown.
        String url = RetrofitClient.baseUrl;
        // Nothing listens on port 1 of the loopback address, so every request fails. The saved
        // base URL is restored for the next launch.
        RetrofitClient.baseUrl = "http://127.0.0.1:1/";
        // Install posts are counted relative to this number, because LocalServer keeps them as
        // shared state.
        int before = LocalServer.getInstallPosts().size();
        MainActivity offline = launch();
        // A failed request gives nothing to wait on, so a fixed 1.5 s wait lets any late result
        // land before the null check.
        idle(1500);
        assertNull(grid(offline).getAdapter());

        // Next launch reaches it: the ping is posted again, the grid shows the first 6 apps.
        RetrofitClient.baseUrl = url;
        MainActivity first = launch();
        // Waits for both the grid and a new install post, which arrive independently.
        assertTrue(HostDevice.idleUntil(() -> grid(first).getAdapter() != null && LocalServer.getInstallPosts().size() > before));
        // names(7).subList(0, 6) gives "Placeholder App 1" through "Placeholder App 6": the first
        // six of the seven listed apps.
        assertEquals(names(7).subList(0, 6), names(grid(first).getAdapter()));
        List<Map<String, String>> posts = LocalServer.getInstallPosts();
        assertEquals(before + 1, posts.size());
        Map<String, String> post = posts.get(before);
        assertEquals(app.getString(R.string.app_name), post.get("app_name"));
        assertEquals(app.getPackageName(), post.get("package_name"));
        // Decoding the Base64 logo into a bitmap shows the post carries a real image, without
        // checking what it shows.
        byte[] logo = Base64.decode(post.get("logo"), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(logo, 0, logo.length));

        // A later launch shows the cached 6, fetches nothing (the server now lists five) and posts no install.
        LocalServer.dataDir = fiveAppData();
        MainActivity later = launch();
        idle(1500);
        assertEquals(names(7).subList(0, 6), names(grid(later).getAdapter()));
        // Still one post above the baseline, so the install ping is sent once.
        assertEquals(before + 1, LocalServer.getInstallPosts().size());
    }

    @Test
    public void fiveCachedLaunchesResetTheCacheAndTheGridFitsItsRows() throws Exception {
        MainActivity first = launch();
        assertTrue(HostDevice.idleUntil(() -> grid(first).getAdapter() != null));
        // The server now lists five apps; the cache keeps the old six for five launches.
        LocalServer.dataDir = fiveAppData();
        // All five of these launches read the cache and show the old six, although the server now
        // lists five.
        for (int i = 0; i < 5; i++) {
            MainActivity cachedLaunch = launch();
            assertEquals(6, grid(cachedLaunch).getAdapter().getCount());
        }
        // The sixth launch after the first one fetches again and picks up the five-app list.
        MainActivity refetched = launch();
        GridView grid = grid(refetched);
        assertTrue(HostDevice.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        assertEquals(names(5), names(grid.getAdapter()));
        // Five apps take two rows of three, one pixel apart.
        assertEquals(2 * grid.getChildAt(0).getMeasuredHeight() + 1, grid.getLayoutParams().height);
    }

    @Test
    public void firstLaunchCopiesDefaultAndPatternImagesOnce() throws Exception {
        launch();
        // The first launch copies four "emoji" stickers and marks three patterns as downloaded.
        assertTrue(HostDevice.idleUntil(() -> stickers().size() == 4 && patternsCopied() == 3));
        File sticker = new File(stickers().get(0));
        File pattern = new File(CollageDataUtil.loadPatternFiles(app, "sky").get(0));
        // One sticker and one "sky" pattern file are deleted. The second launch does not restore
        // them, so the counts fall to 3 and 2, showing the copy happens once rather than whenever
        // files are missing.
        assertTrue(sticker.delete() && pattern.delete());
        launch();
        // A fixed wait gives any copy a chance to run before counting.
        idle(1000);
        assertEquals(3, stickers().size());
        assertEquals(2, patternsCopied());
    }

    @Test
    public void backClosesTheDrawerElseShowsTheRateDialog() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The navigation button opens the drawer, and frames then plays its slide so isDrawerOpen
        // reflects the end state.
        clickUp(toolbar(main));
        frames(main);
        assertTrue(drawer.isDrawerOpen(8388611));
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(8388611));
        // With the drawer open, back only closes it and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Cancel only closes the dialog.
        main.onBackPressed();
        // With the drawer closed, back shows the rate dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        // Rate opens the store app.
        String market = "market://details?id=" + app.getPackageName();
        // Intent checking is on so the rate button's store intent resolves only through the
        // registered viewer.
        shadowOf(app).checkActivities(true);
        installViewer(market);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnrateus).performClick();
        assertEquals(market, shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(app).checkActivities(false);

        // Later leaves.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlater).performClick();
        // "Later" finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareScreenShowsTheSavedImageAndSharesIt() throws Exception {
        launch();
        // Until the share list is cached.
        assertTrue(HostDevice.idleUntil(() -> !app.getSharedPreferences(AppUtil.PREFS_NAME, 0).getString(AppUtil.notAvailableShareKey, "").isEmpty()));
        // One photo is written into the app's save folder, and its file is the image the share
        // screen is opened with.
        File saved = HostDevice.putPhotos(app.getString(R.string.folder_name), 1)[0];
        Intent open = new Intent(app, ShareActivity.class).putExtra(AppUtil.storePathKey, saved.getAbsolutePath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        ImageView image = share.findViewById(R.id.imgShare);
        assertTrue(HostDevice.idleUntil(() -> image.getDrawable() != null));

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, not a file path.
        assertEquals("com.ixvevel.beautycamera.editor.provider", uri.getAuthority());
        // The byte count readable through the provider matches the saved file's length.
        assertEquals(saved.length(), app.getContentResolver().openInputStream(uri).available());

        // Each cached share app is listed; a tap sends the image to it.
        GridView apps = share.findViewById(R.id.gvShareApps);
        // names("Placeholder Share ", 3) expects the three cached share apps in order, numbered 1
        // to 3.
        assertEquals(names("Placeholder Share ", 3), names(apps.getAdapter()));
        // Position 1 is the second app, so the intent targets the package ending in "share2" and
        // carries the same URI.
        apps.performItemClick(apps.getChildAt(1), 1, 1);
        Intent direct = shadowOf(share).getNextStartedActivity();
        assertEquals("com.example.placeholder.share2", direct.getPackage());
        assertEquals(uri, direct.getParcelableExtra(Intent.EXTRA_STREAM));
        // Not installed: a toast says so.
        shadowOf(app).checkActivities(true);
        // With intent checking on and no handler registered, the first app cannot be started and a
        // toast appears instead.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals(app.getString(R.string.share_app_missing), ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        share.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home restarts MainActivity with CLEAR_TOP set and finishes the share screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are measured and shown.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static GridView grid(Activity main) {
        return main.findViewById(R.id.moreAppGrid);
    }

    private static Toolbar toolbar(AppCompatActivity a) {
        return a.findViewById(R.id.toolbar1);
    }

    private static void idle(long millis) throws InterruptedException {
        // Polls on wall-clock time while idleUntil keeps running the main looper, so queued work
        // proceeds during the wait.
        long end = System.currentTimeMillis() + millis;
        HostDevice.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** A second of frames: the drawer slides as the window is drawn, as on a device. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap needs the decor view's measured size. 60 frames of 16 ms add up to about 960
        // ms of animation.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing each frame is what moves view animations along, as on a device.
            root.draw(new Canvas(frame));
        }
    }

    private static Intent clickTile(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Returns the next started intent, or null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void clickUp(Toolbar bar) {
        find(bar, ImageButton.class).performClick();
    }

    /** Opens the drawer from the toolbar, taps the item titled title, checks the drawer closed; the started intent. */
    private Intent clickDrawerItem(MainActivity main, int title) throws InterruptedException {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        clickUp(toolbar(main));
        frames(main);
        assertTrue(drawer.isDrawerOpen(8388611));
        ArrayList<View> found = new ArrayList<>();
        // The match is the title's text view. Its parent is the clickable menu row, so the click
        // goes to the parent.
        main.findViewById(R.id.nav_view).findViewsWithText(found, app.getString(title), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        frames(main);
        assertFalse(drawer.isDrawerOpen(8388611));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Makes a view activity for url resolvable. */
    private void installViewer(String url) {
        // A minimal ResolveInfo is enough for the package manager to report a handler for exactly
        // this view intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with the root checked first. Returns the first match in child order, or null
        // when none exists.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((Application) adapter.getItem(i)).getName());
        return names;
    }

    private static List<String> names(int count) {
        return names("Placeholder App ", count);
    }

    private static List<String> names(String prefix, int count) {
        List<String> names = new ArrayList<>();
        // Numbering starts at 1: names("X ", 3) gives "X 1", "X 2", "X 3".
        for (int i = 1; i <= count; i++)
            names.add(prefix + i);
        return names;
    }

    private List<String> stickers() {
        try {
            // The checked IOException is rethrown as an AssertionError so the lambdas passed to
            // idleUntil can call this.
            return CollageDataUtil.getStickerFiles("emoji", app);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private int patternsCopied() {
        int count = 0;
        for (com.ixvevel.beautycamera.editor.Model.Pattern pattern : CollageDataUtil.loadPatternList(app))
            count += pattern.isDownloaded() ? 1 : 0;
        return count;
    }

    /** Server data whose app list holds five apps. */
    private static File fiveAppData() throws Exception {
        // Each call makes a new temporary directory.
        File dir = Files.createTempDirectory("promo").toFile();
        StringBuilder apps = new StringBuilder();
        for (int i = 1; i <= 5; i++)
            apps.append(i > 1 ? "," : "").append("{\"name\":\"Placeholder App ").append(i)
                    .append("\",\"icon\":\"/promo/icons/app").append(i).append(".png\",\"packageName\":\"p").append(i).append("\"}");
        // Writes one object whose key "1" holds the array. The first entry has name "Placeholder
        // App 1", icon "/promo/icons/app1.png" and packageName "p1".
        Files.write(new File(dir, "promo-data.json").toPath(), ("{\"1\":[" + apps + "]}").getBytes(StandardCharsets.UTF_8));
        return dir;
    }
}

/*
 * Serves the app's fixed catalogues (stickers, filters, ratios, collage layouts, colours, masks,
 * tabs, patterns) as lists built new on each call from static arrays and resource ids, plus a few
 * file helpers. Parallel arrays share one index: the i-th category name, icon and banner belong
 * together, and so do the i-th filter name, thumbnail and createGpuFilter case. An entry added to
 * one array must go at the same place in each of the others. Sticker and pattern files live under
 * filesDir: copyDefaultImages seeds the bundled sticker category from assets, and the other
 * lookups only look at what is already there.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvevel.beautycamera.editor.Model.CameraFilter;
import com.ixvevel.beautycamera.editor.Model.Cameraratio;
import com.ixvevel.beautycamera.editor.Model.Collage;
import com.ixvevel.beautycamera.editor.Model.Filter;
import com.ixvevel.beautycamera.editor.Model.Mask;
import com.ixvevel.beautycamera.editor.Model.NameID;
import com.ixvevel.beautycamera.editor.Model.Pattern;
import com.ixvevel.beautycamera.editor.Model.Ratio;
import com.ixvevel.beautycamera.editor.Model.TabControl;
import com.ixvevel.beautycamera.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The app's fixed data. Every list getter returns a new list, so callers may clear or change it.
 */
public class CollageDataUtil {

    // Sticker categories. Names are also the folder names under filesDir/stickers and the zip
    // names on the download server. The first is bundled in assets/stickers; the others are
    // downloaded.
    private static final String[] STICKER_CATEGORIES = {"emoji", "hearts", "party"};
    /**
     * Each name here must also be in STICKER_CATEGORIES, since copyDefaultImages copies into the
     * same folders that getStickerFiles reads.
     */
    private static final String[] BUNDLED_STICKER_CATEGORIES = {"emoji"};
    /**
     * Indexed in step with STICKER_CATEGORIES; if this array is shorter, the category getters
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] STICKER_ICONS = {R.drawable.sticker_cat_emoji, R.drawable.sticker_cat_hearts, R.drawable.sticker_cat_party};
    private static final int[] STICKER_BANNERS = {R.drawable.sticker_banner_emoji, R.drawable.sticker_banner_hearts, R.drawable.sticker_banner_party};

    // Photo filters, index 0 = original. Same order as createGpuFilter.
    private static final String[] FILTER_NAMES = {"Original", "Mono", "Sepia", "Vivid", "Warm", "Cool", "Vignette"};
    /**
     * Same length and order as FILTER_NAMES; getFilterModels and getFilters pair the two by index.
     */
    private static final int[] FILTER_THUMBS = {R.drawable.filter_original, R.drawable.filter_mono, R.drawable.filter_sepia,
            R.drawable.filter_vivid, R.drawable.filter_warm, R.drawable.filter_cool, R.drawable.filter_vignette};

    // Background patterns. The first three are bundled in assets/patternimages; the others are
    // downloaded.
    private static final String[] PATTERN_TITLES = {"sky", "rose", "mint", "sand", "night"};
    /**
     * Same length and order as PATTERN_TITLES; loadPatternList pairs them by index.
     */
    private static final int[] PATTERN_THUMBS = {R.drawable.pattern_sky, R.drawable.pattern_rose, R.drawable.pattern_mint,
            R.drawable.pattern_sand, R.drawable.pattern_night};

    // Text background patterns, tiled behind text stickers.
    private static final int[] TEXT_PATTERNS = {R.drawable.text_pattern1, R.drawable.text_pattern2, R.drawable.text_pattern3,
            R.drawable.text_pattern4};

    public static ArrayList<String> getStickerCategoryNames() {
        // Arrays.asList writes through to its array, so copying it into a new ArrayList keeps
        // callers from changing STICKER_CATEGORIES.
        return new ArrayList<String>(Arrays.asList(STICKER_CATEGORIES));
    }

    /**
     * Category thumbnails: raster icon and name, in category order.
     */
    public static ArrayList<Filter> getStickerCategories() {
        ArrayList<Filter> list = new ArrayList<Filter>();
        for (int i = 0; i < STICKER_CATEGORIES.length; i++)
            list.add(new Filter(STICKER_ICONS[i], STICKER_CATEGORIES[i]));
        return list;
    }

    /**
     * Category records: index, banner shown while not downloaded, and name, in category order.
     */
    public static ArrayList<NameID> getStickerCategoryInfo() {
        ArrayList<NameID> list = new ArrayList<NameID>();
        for (int i = 0; i < STICKER_CATEGORIES.length; i++)
            list.add(new NameID(i, STICKER_BANNERS[i], STICKER_CATEGORIES[i]));
        return list;
    }

    /**
     * Absolute paths of the sticker files in filesDir/stickers/category, sorted by name. Empty
     * when the category is not downloaded yet.
     */
    public static ArrayList<String> getStickerFiles(String category, Context context) throws IOException {
        ArrayList<String> list = new ArrayList<String>();
        // listFiles returns null when the folder is missing or is not a directory, which is how a
        // category that has not been downloaded shows up here.
        File[] files = new File(new File(context.getFilesDir(), "stickers"), category).listFiles();
        if (files == null)
            return list;
        // File ordering compares the paths case-sensitively, and all files share one folder, so
        // this sorts by file name; subfolders are left out below.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile())
                list.add(file.getAbsolutePath());
        }
        return list;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when no network is active; isConnected means a link is
        // up, not that any particular server answers.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The GPU filter at index, in the order of getFilterModels and getFilters. 0 and any unknown
     * index give the identity filter.
     */
    public static GPUImageFilter createGpuFilter(Context context, int index) {
        // Each case must match the same position in FILTER_NAMES: index 3, Vivid, is a saturation
        // filter at 1.6, above the library's neutral 1.0.
        switch (index) {
            case 1:
                return new GPUImageGrayscaleFilter();
            case 2:
                return new GPUImageSepiaToneFilter();
            case 3:
                return new GPUImageSaturationFilter(1.6f);
            case 4:
                // Warm and Cool differ only in the temperature argument; a tint of 0 adds no tint.
                return new GPUImageWhiteBalanceFilter(6500.0f, 0.0f);
            case 5:
                return new GPUImageWhiteBalanceFilter(4000.0f, 0.0f);
            case 6:
                return new GPUImageVignetteFilter();
            default:
                return new GPUImageFilter();
        }
    }

    public static ArrayList<Filter> getFilterModels() {
        // Filter takes the thumbnail first, while CameraFilter in getFilters takes the name first;
        // keep each argument order when editing.
        ArrayList<Filter> list = new ArrayList<Filter>();
        for (int i = 0; i < FILTER_NAMES.length; i++)
            list.add(new Filter(FILTER_THUMBS[i], FILTER_NAMES[i]));
        return list;
    }

    public static ArrayList<CameraFilter> getFilters() {
        ArrayList<CameraFilter> list = new ArrayList<CameraFilter>();
        for (int i = 0; i < FILTER_NAMES.length; i++)
            list.add(new CameraFilter(FILTER_NAMES[i], FILTER_THUMBS[i]));
        return list;
    }

    /**
     * Camera ratios, in the order onRatioSelected expects.
     */
    public static ArrayList<Cameraratio> getRatios() {
        // Selection is by position, so inserting a ratio in the middle shifts the index of every
        // later one.
        ArrayList<Cameraratio> list = new ArrayList<Cameraratio>();
        list.add(new Cameraratio("9:16"));
        list.add(new Cameraratio("3:4"));
        list.add(new Cameraratio("1:1"));
        return list;
    }

    /**
     * Collage ratios (width:height), in the order applyRatio expects.
     */
    public static ArrayList<Ratio> getRatioList() {
        // Selection is by position here as well; each label has its own preview drawable.
        ArrayList<Ratio> list = new ArrayList<Ratio>();
        list.add(new Ratio("1:1", R.drawable.ratio_1_1));
        list.add(new Ratio("4:5", R.drawable.ratio_4_5));
        list.add(new Ratio("5:4", R.drawable.ratio_5_4));
        list.add(new Ratio("3:4", R.drawable.ratio_3_4));
        list.add(new Ratio("4:3", R.drawable.ratio_4_3));
        list.add(new Ratio("1:2", R.drawable.ratio_1_2));
        list.add(new Ratio("2:1", R.drawable.ratio_2_1));
        return list;
    }

    /**
     * The layouts for count photos (1..9); the first is the starting layout. Type 1 layouts hold
     * the frames in LinearLayouts, type 0 layouts wrap each frame in a RelativeLayout relN.
     */
    public static ArrayList<Collage> createCollages(int count) {
        ArrayList<Collage> list = new ArrayList<Collage>();
        // Counts outside 1..9 match no case and give an empty list, so a caller that reads get(0)
        // must keep count in range.
        switch (count) {
            case 1:
                // Each Collage takes a layout, a thumbnail and a type; the thumbnails repeat from
                // count to count, and only the layouts differ.
                list.add(new Collage(R.layout.collage_1_1, R.drawable.collage_thumb_1, 1));
                break;
            case 2:
                list.add(new Collage(R.layout.collage_2_1, R.drawable.collage_thumb_1, 1));
                list.add(new Collage(R.layout.collage_2_2, R.drawable.collage_thumb_2, 0));
                break;
            case 3:
                list.add(new Collage(R.layout.collage_3_1, R.drawable.collage_thumb_1, 1));
                list.add(new Collage(R.layout.collage_3_2, R.drawable.collage_thumb_2, 0));
                // Three photos is the only count with a third layout, and it is again type 1.
                list.add(new Collage(R.layout.collage_3_3, R.drawable.collage_thumb_3, 1));
                break;
            case 4:
                list.add(new Collage(R.layout.collage_4_1, R.drawable.collage_thumb_1, 1));
                list.add(new Collage(R.layout.collage_4_2, R.drawable.collage_thumb_2, 0));
                break;
            case 5:
                list.add(new Collage(R.layout.collage_5_1, R.drawable.collage_thumb_1, 1));
                list.add(new Collage(R.layout.collage_5_2, R.drawable.collage_thumb_2, 0));
                break;
            case 6:
                list.add(new Collage(R.layout.collage_6_1, R.drawable.collage_thumb_1, 1));
                list.add(new Collage(R.layout.collage_6_2, R.drawable.collage_thumb_2, 0));
                break;
            case 7:
                list.add(new Collage(R.layout.collage_7_1, R.drawable.collage_thumb_1, 1));
                list.add(new Collage(R.layout.collage_7_2, R.drawable.collage_thumb_2, 0));
                break;
            case 8:
                list.add(new Collage(R.layout.collage_8_1, R.drawable.collage_thumb_1, 1));
                list.add(new Collage(R.layout.collage_8_2, R.drawable.collage_thumb_2, 0));
                break;
            case 9:
                list.add(new Collage(R.layout.collage_9_1, R.drawable.collage_thumb_1, 1));
                list.add(new Collage(R.layout.collage_9_2, R.drawable.collage_thumb_2, 0));
                break;
        }
        return list;
    }

    /**
     * Background colours; index 19 is white, 20 black.
     */
    public static ArrayList<Integer> getColors() {
        // Parsed again on every call; each #rrggbb string becomes an opaque ARGB int, giving 21
        // entries.
        String[] colors = {"#f44336", "#e91e63", "#9c27b0", "#673ab7", "#3f51b5", "#2196f3", "#03a9f4", "#00bcd4",
                "#009688", "#4caf50", "#8bc34a", "#cddc39", "#ffeb3b", "#ffc107", "#ff9800", "#ff5722", "#795548",
                "#9e9e9e", "#607d8b", "#ffffff", "#000000"};
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (String color : colors)
            list.add(Color.parseColor(color));
        return list;
    }

    /**
     * Shades of getColors().get(position), from light to dark.
     */
    public static ArrayList<Integer> getColorsFor(int position) {
        // position must be 0..20, or get throws IndexOutOfBoundsException; getColors builds a new
        // list for this lookup.
        int base = getColors().get(position);
        // The result has nine entries with the base at index 4; i from 4 to 1 gives amounts 0.72,
        // 0.54, 0.36 and 0.18 toward white, then 0.18 up to 0.72 toward black.
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Four tints toward white, the colour itself, then four shades toward black.
        for (int i = 4; i >= 1; i--)
            list.add(mix(base, Color.WHITE, i * 0.18f));
        list.add(base);
        for (int i = 1; i <= 4; i++)
            list.add(mix(base, Color.BLACK, i * 0.18f));
        return list;
    }

    private static int mix(int color, int target, float amount) {
        // Linear interpolation per channel, and Color.rgb makes the result opaque: red 244 mixed
        // 0.18 toward white is 244 + 11 * 0.18 = 245.98, which rounds to 246.
        int r = Math.round(Color.red(color) + (Color.red(target) - Color.red(color)) * amount);
        int g = Math.round(Color.green(color) + (Color.green(target) - Color.green(color)) * amount);
        int b = Math.round(Color.blue(color) + (Color.blue(target) - Color.blue(color)) * amount);
        return Color.rgb(r, g, b);
    }

    /**
     * File names in the assets folder dir, or an empty list when it cannot be read.
     */
    public static ArrayList<String> getGradientAssets(Context context, String dir) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // list gives the names of files and subfolders alike, without the dir prefix; sorting
            // makes the order alphabetical.
            String[] names = context.getAssets().list(dir);
            if (names != null) {
                Arrays.sort(names);
                list.addAll(Arrays.asList(names));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Frame masks; entry 0 is "no frame" and its image is 0.
     */
    public static ArrayList<Mask> getMasks() {
        ArrayList<Mask> list = new ArrayList<Mask>();
        // Mask takes the thumbnail, then the image; the other entries use one drawable for both.
        list.add(new Mask(R.drawable.mask_none, 0));
        list.add(new Mask(R.drawable.mask_circle, R.drawable.mask_circle));
        list.add(new Mask(R.drawable.mask_roundrect, R.drawable.mask_roundrect));
        return list;
    }

    /**
     * Viewer tabs, in the order onTabClick expects.
     */
    public static ArrayList<TabControl> getGalleryTabs() {
        ArrayList<TabControl> list = new ArrayList<TabControl>();
        // Position matters here too: onTabClick picks the action by index.
        list.add(new TabControl(R.drawable.tab_share, "Share"));
        list.add(new TabControl(R.drawable.tab_detail, "Detail"));
        list.add(new TabControl(R.drawable.tab_delete, "Delete"));
        list.add(new TabControl(R.drawable.tab_edit, "Edit"));
        return list;
    }

    /**
     * The text background patterns as android.resource URIs ending in the drawable id, for the
     * text sticker's image list.
     */
    public static ArrayList<String> getTextPatternPaths(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        for (int id : TEXT_PATTERNS)
            list.add("android.resource://" + context.getPackageName() + "/" + id);
        return list;
    }

    /**
     * Background patterns; a pattern counts as downloaded once filesDir/patternimages/title.png
     * exists.
     */
    public static ArrayList<Pattern> loadPatternList(Context context) {
        ArrayList<Pattern> list = new ArrayList<Pattern>();
        // The only test is whether title.png exists, so any file by that name marks the pattern as
        // downloaded.
        File dir = new File(context.getFilesDir(), "patternimages");
        for (int i = 0; i < PATTERN_TITLES.length; i++)
            list.add(new Pattern(PATTERN_TITLES[i], PATTERN_THUMBS[i], new File(dir, PATTERN_TITLES[i] + ".png").exists()));
        return list;
    }

    /**
     * The image files of a pattern; [0] is filesDir/patternimages/title.png.
     */
    public static ArrayList<String> loadPatternFiles(Context context, String title) {
        ArrayList<String> list = new ArrayList<String>();
        // The path is built from the title alone and is not checked; loadPatternList tells whether
        // the file is there.
        list.add(new File(new File(context.getFilesDir(), "patternimages"), title + ".png").getAbsolutePath());
        return list;
    }

    /**
     * Copies the bundled sticker categories from assets/stickers to filesDir/stickers.
     */
    public static void copyDefaultImages(Context context) {
        // Must run before getStickerFiles is asked for a bundled category, which otherwise finds
        // no folder and returns an empty list.
        for (String category : BUNDLED_STICKER_CATEGORIES)
            copyAssetFolder(context, "stickers/" + category, "stickers/" + category);
    }

    /**
     * Copies the files of the assets folder assetDir into filesDir/destDir.
     */
    public static void copyAssetFolder(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        // mkdirs also creates missing parent folders; if it fails, opening the output below throws
        // and is caught.
        File dest = new File(context.getFilesDir(), destDir);
        dest.mkdirs();
        try {
            String[] names = assets.list(assetDir);
            // A null listing means there is nothing to copy.
            if (names == null)
                return;
            // Each name is opened as a file, so a subfolder in assetDir makes open throw, and the
            // catch ends the copy there; files that already exist at the destination are replaced.
            for (String name : names) {
                InputStream in = assets.open(assetDir + "/" + name);
                OutputStream out = new FileOutputStream(new File(dest, name));
                // Copies in 8 KB chunks; read returns -1 at the end of the asset.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1)
                    out.write(buffer, 0, count);
                out.close();
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Static bitmap operations that keep no state and return a new bitmap or a file path. rotate does
 * the matrix turn that rotateBitmap(bitmap, degrees) and getRotatedBitmap reuse. blurBitmap scales
 * the source, then runs boxBlur passes back and forth between two pixel arrays. saveBitmap writes
 * a JPEG to external storage and then tells the media scanner about it.
 */
package com.ixvevel.beautycamera.editor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.ixvevel.beautycamera.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bitmap helpers: rotation, blur and saving into the album.
 */
public class BitmapRotator {

    /**
     * A new bitmap turned clockwise by degrees (negative turns counter-clockwise).
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Passing the full bounds with the matrix makes createBitmap size the result to the turned
        // frame, so 90 degrees on a 400x300 bitmap gives 300x400; filter true smooths angles that
        // are not right angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return rotate(bitmap, degrees);
    }

    /**
     * A mutable copy at the same size and orientation, so the background can be changed apart from
     * the foreground.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A new blurred bitmap: the source is scaled by scale, then box-blurred three times with the
     * given radius in pixels. Touches no view, so it may run on any thread.
     */
    public static Bitmap blurBitmap(Bitmap source, float scale, int radius) {
        // Rounds the scaled size and keeps at least 1 pixel: scale 0.25 on a 1000x750 source gives
        // 250x188, since 187.5 rounds up, and a very small source still gives 1x1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy gives a mutable ARGB_8888 bitmap, so setPixels can write into it and each pixel
        // is the packed int that boxBlur unpacks.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;

        // Two buffers alternate: each pass blurs rows from pixels into temp and then columns from
        // temp back into pixels, so the result always ends in pixels.
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three box passes come close to a gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, width, height, radius, true);
            boxBlur(temp, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box pass along rows (horizontal) or columns, with a running sum per channel. Pixels past
     * the edges repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        // lines is the number of rows or columns, length the pixels in each, and step the index
        // distance between neighbours in one line: 1 along a row, width down a column.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // Window width; radius 2 averages 5 pixels.
        int size = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums with the window around index 0, where negative indices clamp to the
            // first pixel.
            for (int k = -radius; k <= radius; k++) {
                int p = in[start + clamp(k, length) * step];
                // >>> keeps alpha unsigned; >> would carry the sign bit into the sum for any alpha
                // above 127.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel sum covers size values of at most 255, so dividing by size
                // truncates to an average that fits its byte in 0..255.
                out[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // Slides the window one pixel: drops index i - radius and adds i + radius + 1, so
                // the sums now cover i+1-radius..i+1+radius for the next output.
                int removed = in[start + clamp(i - radius, length) * step];
                int added = in[start + clamp(i + radius + 1, length) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    /**
     * Repeats edge pixels: for length 5, index -2 gives 0 and index 7 gives 4.
     */
    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * Writes the bitmap as a JPEG into the album folder on external storage, named
     * prefix_yyyyMMdd_HH_mm_ss.jpg, and asks the media scanner to index it. Returns the file's
     * path, or "" when it could not be written.
     */
    public static String saveBitmap(Activity activity, Bitmap bitmap, String prefix) {
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getResources().getString(R.string.folder_name));
        if (!dir.exists())
            dir.mkdirs();
        // SimpleDateFormat here uses the default locale and time zone, and the name changes once
        // per second.
        File file = new File(dir, prefix + "_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // Runs only after the stream is closed, so the scanner sees the finished file; on an
        // IOException the method has already returned "".
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    /**
     * Decodes the file and turns it upright as its EXIF orientation says. Null when the file cannot
     * be decoded.
     */
    public static Bitmap getRotatedBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null)
            return null;
        int degrees = 0;
        try {
            // A missing tag reads as ORIENTATION_NORMAL, and mirrored orientations match none of
            // the checks, so both leave degrees at 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                degrees = 270;
        } catch (IOException e) {
            // If the EXIF data cannot be read, degrees stays 0 and the bitmap is returned as
            // decoded.
            e.printStackTrace();
        }
        // At 0 degrees the decoded bitmap itself is returned rather than a rotated copy.
        return degrees == 0 ? bitmap : rotate(bitmap, degrees);
    }
}

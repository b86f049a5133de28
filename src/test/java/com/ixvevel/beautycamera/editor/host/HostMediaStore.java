/*
 * ContentProvider that answers media queries from the file system itself. Every query or delete
 * rescans external storage recursively for .jpg, .jpeg and .png files, so a file written directly
 * (as putPhotos does) appears with no insert. query and delete share matching for the selection,
 * and value derives each column from the file, so no row state is stored. insert, update and
 * getType do nothing.
 */
package com.ixvevel.beautycamera.editor.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Host-side stand-in for the device's media scanning and media store ("media" authority): every image
 * file on external storage is a row (_id, _data, _display_name, bucket_id, bucket_display_name,
 * date_added, mime_type), found when queried. Selections of the form "column = ?" (joined by AND)
 * filter, the sort order sorts by one column (ASC or DESC), and a delete removes the matching files.
 */
public class HostMediaStore extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection gives all seven columns. A column name that value does not know comes
        // back as null.
        String[] columns = projection != null ? projection
                : new String[]{"_id", "_data", "_display_name", "bucket_id", "bucket_display_name", "date_added", "mime_type"};
        List<File> files = matching(selection, selectionArgs);
        // Only the first two words count: a column name, then an optional DESC in any case.
        // Without DESC the sort is ascending; for example, "date_added DESC" lists the newest
        // first.
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] order = sortOrder.trim().split("\\s+");
            // value returns a Long or a String depending on the column, so values of one column
            // compare with each other.
            Comparator<File> comparator = Comparator.comparing(f -> (Comparable) value(f, order[0]));
            files.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : files) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(file, columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // Uses the same selection rules as query and deletes the files themselves; the count
        // covers only files that were actually removed.
        for (File file : matching(selection, selectionArgs)) {
            if (file.delete()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored; new media appear only by writing the file to storage.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static List<File> matching(String selection, String[] selectionArgs) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        // A missing or blank selection matches every image.
        if (selection == null || selection.trim().isEmpty()) {
            return files;
        }
        // Terms are split on AND in any case, and the i-th term takes the i-th argument. Only the
        // text before "=" is used, trimmed, so "bucket_id = ?" and "bucket_id=?" select the same
        // files.
        String[] terms = selection.split("(?i)\\s+AND\\s+");
        List<File> result = new ArrayList<>();
        for (File file : files) {
            boolean match = true;
            for (int i = 0; i < terms.length; i++) {
                String column = terms[i].split("=")[0].trim();
                // Compares as text: a Long such as bucket_id becomes its decimal string, and an
                // unknown column becomes "null".
                match &= String.valueOf(value(file, column)).equals(selectionArgs[i]);
            }
            if (match) {
                result.add(file);
            }
        }
        return result;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which simply adds no files.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Lowercased so that .JPG and .PNG files are found too.
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (child.isDirectory()) {
                collect(child, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(child);
            }
        }
    }

    private static Object value(File file, String column) {
        switch (column) {
            case "_id":
                // Widens the hash to an unsigned 32-bit value so ids are never negative; a hash of
                // -1 becomes 4294967295. The id depends only on the path, so two paths can share
                // one.
                return (long) file.getAbsolutePath().hashCode() & 0xffffffffL;
            case "_data":
                return file.getAbsolutePath();
            case "_display_name":
                return file.getName();
            case "bucket_id":
                // The parent path is lowercased before hashing, so folders that differ only in
                // case share a bucket. Unlike _id, this value keeps the hash's sign.
                return (long) file.getParent().toLowerCase(Locale.ROOT).hashCode();
            case "bucket_display_name":
                return file.getParentFile().getName();
            case "date_added":
            // date_modified is accepted in projections, selections and sorts although the default
            // columns leave it out; both dates are in seconds.
            case "date_modified":
                return file.lastModified() / 1000;
            case "mime_type":
                // Every name not ending in .png is reported as JPEG, which covers .jpg and .jpeg,
                // since collect admits only these three endings.
                return file.getName().toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
            default:
                return null;
        }
    }
}

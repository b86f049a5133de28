/*
 * Holds process-wide static values shared across the editor: preference file and key names,
 * mutable image paths, footer color resource ids and a list of text pattern paths. It also has
 * helpers that dismiss a dialog only while its activity is alive, format byte counts and size a
 * grid view to its rows.
 */
package com.ixvevel.beautycamera.editor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ixvevel.beautycamera.editor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AppUtil {
    public static String PREFS_NAME = "MyAppPrfs";
    public static String installCountKey = "installCount";
    public static String installedKey = "installed";
    public static String openCountKey = "openCount";
    public static String openCountStartKey = "openCountStart";
    public static String notAvailableKey = "notavailable";
    public static String availableKey = "available";

    public static String notAvailableShareKey = "notavailableshare";
    public static String availableShareKey = "availableshare";

    public static String storePathKey = "storePath";

    /**
     * Static and mutable, null until some caller assigns them; every screen sees the same value.
     */
    public static String cachedPath;
    public static String selectedImagePath;

    public static String downloadHost = "https://downloads.example";

    /**
     * Color resource ids, not color values; resolve them through resources before use.
     */
    public static int normalColor = R.color.editor_footer_btn_normal_color;
    public static int selectedColor = R.color.editor_footer_btn_selected_color;

    public static ArrayList<String> textPatternPaths = new ArrayList<String>();

    //safe dialog box dismiss from app's each screen.
    public static void dismissDialogSafely(Dialog dialog) {
        Log.d("DIALOG", "Dismiss Dialog With Check");
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // Checks the base context under the dialog's ContextWrapper; a base context that is not an
        // Activity skips the lifecycle checks and goes straight to dismissal.
        Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
        if (context instanceof Activity) {
            // Activity.isDestroyed exists only from API 17, so older devices check finishing
            // alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    //activity is finishing or destroyed
                    return;
                }

            } else if (((Activity) context).isFinishing()) {
                //activity is finishing
                return;
            }
        }
        dismissDialog(dialog);
    }

    //Dismisses the dialog, logging any failure
    public static void dismissDialog(Dialog dialog) {
        // Any exception from dismiss is caught and logged, so callers never see one; the finally
        // log runs on every call.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());
        } catch (Exception e) {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());
        } finally {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : finally ");

        }
    }

//convert long byte size to file size.
    public static String formatFileSize(long size) {
        if(size <= 0){
            return "0";
        }

        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is the base-1024 logarithm, truncated. Example: 1536 gives a log of 1.06,
        // index 1, and 1536/1024 = 1.5, so "1.5 KB"; 500 gives index 0, "500 B".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        // The pattern ###0.## prints at most two decimals and no grouping separators, dropping
        // trailing zeros.
        return new DecimalFormat("###0.##").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    //Sets the grid height from the measured height of its rows
    public static boolean setGridViewHeight(GridView gridView) {

        ListAdapter listAdapter = gridView.getAdapter();
        int totalHeight = 0;

        if (listAdapter != null) {

            // Assumes three columns, rounding up. Example: 7 items give 3 rows, 0 items none.
            int totalColumns = 3;
            int totalRows = (listAdapter.getCount() + totalColumns - 1)/totalColumns ;

            // Row i is measured from adapter item i with unspecified size (measure(0, 0)), so each
            // row's height comes from a single item.
            for (int i = 0; i < totalRows; i++) {
                View listItem = listAdapter.getView(i, null, gridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = gridView.getLayoutParams();

            int columnVerticalSpacing = 1;

            // Adds one pixel between rows: three rows of 100 px give 300 + 2 = 302.
            params.height = totalRows == 0 ? 0 : totalHeight + (totalRows - 1) * columnVerticalSpacing;
            gridView.setLayoutParams(params);
            gridView.requestLayout();
            return true;

        } else {
            // Without an adapter the layout params are left unchanged.
            return false;
        }
    }
}

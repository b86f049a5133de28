/*
 * Lists the image files of the app's folder on external storage in a grid, newest first, and lets
 * the user open, share or delete them. onResume rebuilds the grid through setupGrid each time the
 * screen returns unless a selection is open; setupGrid fills the instance list imagePaths and the
 * static albumPaths, and a tap stores its position in the static clickedPosition before
 * MyPhotoGalleryActivity is started. If an interstitial ad has loaded, a tap shows the ad first,
 * and the viewer opens only when the ad is dismissed or fails to show. A long press starts a
 * multi-select action mode whose checked flags live in the adapter and are read by ShareTask and
 * DeleteTask. Deletion, here or from the per-cell popup, ends by finishing and restarting the
 * activity, so the grid is read again from the folder.
 */
package com.ixvevel.beautycamera.editor.Gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.DialogHelper;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class ActivityMyAlbum extends AppCompatActivity {
    /**
     * Position of the last tapped grid cell, in the order of the grid, which is the newest-first
     * order of imagePaths.
     */
    public static int clickedPosition;
    Activity activity;
    GridView gridView;
    AlbumAdapter adapter;
    SpotsDialog loadingDialog;
    /**
     * Paths in grid order, newest first once setupGrid has run; the adapter holds this same list,
     * and the adapter's checked flags are indexed by the same positions.
     */
    ArrayList<String> imagePaths;
    TextView emptyView;
    /**
     * Non-null only while the multi-select mode is open; onResume, getView and both tasks test it.
     */
    private ActionMode actionMode;
    /**
     * Set when an ad finishes loading and cleared on load failure or dismissal, so a non-null
     * value means an ad is ready to be shown once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Filled by setupGrid in listing order; unlike imagePaths it is not reversed, so it stays
     * oldest first.
     */
    public static ArrayList<String> albumPaths = new ArrayList();
    File folder;
    String[] filePaths;
    int lastCheckedPosition;

    public ActivityMyAlbum() {
        this.imagePaths = new ArrayList();
    }

    /**
     * Prepares the loading dialog that is shown before an ad and starts loading that ad; the grid
     * itself is built in onResume, which runs after onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.setContentView(R.layout.activity_my_album);
        this.loadingDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        this.setupToolbar();
        this.loadInterstitialAd();
    }

    protected void onResume() {
        super.onResume();
        // The folder is listed on every return, so a photo deleted in the viewer is gone. Not while
        // a selection is open: rebuilding the grid would end it.
        if (this.actionMode == null) {
            this.setupGrid();
        }
    }

    /**
     * Lists the folder, sorts and reverses the paths, and installs a fresh adapter together with
     * the tap and multi-select listeners. Because each call makes a new adapter, any earlier
     * checked flags are dropped.
     */
    private void setupGrid() {
        this.gridView = this.findViewById(R.id.gvMyalbum);
        this.emptyView = this.findViewById(R.id.no_data);
        // The folder sits at the root of external storage under a name read from resources; if it
        // is missing or is not a directory, neither list is refilled.
        this.folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + this.getResources().getString(R.string.folder_name));

        if (this.folder.isDirectory()) {
            File[] files = this.folder.listFiles();
            // listFiles gives null when the folder cannot be read; it then lists as empty.
            if (files == null) {
                files = new File[0];
            }
            // listFiles has no set order: oldest first, so the reversal below puts the newest first.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            // One slot for each listed file, with the same order as the sorted array.
            this.filePaths = new String[files.length];
            // Both lists are cleared first, so repeated onResume calls do not append the same
            // paths again.
            imagePaths.clear();
            albumPaths.clear();

            for (int i = 0; i < files.length; ++i) {
                this.filePaths[i] = files[i].getAbsolutePath();
                // The split name parts are not used
                this.filePaths[i].substring(this.filePaths[i].lastIndexOf("/") + 1, this.filePaths[i].length()).split("_");
                this.imagePaths.add(this.filePaths[i]);
                albumPaths.add(this.filePaths[i]);
            }
        }

        // With no items, the grid shows emptyView in place of the cells.
        this.gridView.setEmptyView(this.emptyView);
        // Reverses the listing order, so position 0 is the newest file.
        Collections.reverse(this.imagePaths);
        // The adapter keeps a reference to imagePaths, not a copy, so it draws whatever that list
        // holds when it is next asked.
        this.adapter = new AlbumAdapter(this.activity, this.imagePaths);
        this.gridView.setAdapter(this.adapter);
        // A long press starts the action mode handled below.
        this.gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Both actions run as background tasks that read the adapter's checked flags; the mode
            // is finished in their onPostExecute, not here.
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        (new ActivityMyAlbum.DeleteTask()).execute();
                        break;
                    case R.id.menu_share:
                        (new ActivityMyAlbum.ShareTask()).execute();
                }

                return true;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Stores the mode so the rest of the code can tell that a selection is open, then
                // makes fresh flags, one for each current path.
                ActivityMyAlbum.this.actionMode = mode;
                ActivityMyAlbum.this.adapter.resetChecked();
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_setting, menu);
                return true;
            }

            public void onDestroyActionMode(ActionMode mode) {
                // Clears every flag and the sparse set so the overlays vanish when the grid
                // redraws; setting actionMode to null then lets onResume rebuild the grid again.
                for(int i = 0; i < ActivityMyAlbum.this.adapter.checkedItems.length; ++i) {
                    ActivityMyAlbum.this.adapter.checkedItems[i] = false;
                }

                ActivityMyAlbum.this.adapter.clearSelection();
                ActivityMyAlbum.this.actionMode = null;
            }

            // The title uses the grid's own checked count, so checking positions 0 and 3 gives "2
            // Selected". The adapter's flag array is kept in step for the tasks and the overlays.
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                mode.setTitle(ActivityMyAlbum.this.gridView.getCheckedItemCount() + " Selected");
                ActivityMyAlbum.this.adapter.setItemChecked(position, checked);
                ActivityMyAlbum.this.lastCheckedPosition = position;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }
        });
            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before either branch, so it is set whether the viewer opens at once or
                // only after the ad.
                ActivityMyAlbum.clickedPosition = position;
                // With an ad ready, opening the viewer is left to the ad's dismiss or show-failure
                // callback.
                if (ActivityMyAlbum.this.interstitialAd != null) {
                    ActivityMyAlbum.this.showInterstitialAd();
                } else {
                    // Without an ad the viewer opens at once; any exception from starting it is
                    // only logged, and the grid stays on screen.
                    try {
                        Intent intent = new Intent(ActivityMyAlbum.this.activity, MyPhotoGalleryActivity.class);
                        ActivityMyAlbum.this.activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Puts the toolbar in place of the action bar and shows an up arrow; the press on that arrow
     * is handled in onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar1);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        title.setText("Gallery");
    }

    /**
     * Loads one interstitial ad for this screen's placement; the callbacks set or clear
     * interstitialAd, which the tap handler tests.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = (new AdRequest.Builder()).build();
        InterstitialAd.load(this, this.getResources().getString(R.string.Gallery_Screen_Interstitial_Placement), adRequest, new InterstitialAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ActivityMyAlbum.this.interstitialAd = null;
            }

            public void onAdLoaded(InterstitialAd ad) {
                ActivityMyAlbum.this.interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // Cleared first so the same ad is not shown twice; nothing here loads another
                    // ad, so later taps open the viewer directly.
                    public void onAdDismissedFullScreenContent() {
                        ActivityMyAlbum.this.interstitialAd = null;

                        try {
                            Intent intent = new Intent(ActivityMyAlbum.this.activity, MyPhotoGalleryActivity.class);
                            ActivityMyAlbum.this.activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show takes the same path as a dismissal, so the tap still opens
                        // the viewer.
                        this.onAdDismissedFullScreenContent();
                    }

                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }

    // Removes the MediaStore entry by canonical path, falling back to the absolute path
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            // The canonical form resolves symbolic links and "." or ".." parts; if resolving
            // throws, the absolute path is used for the first query.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        // Rows are matched on the _data column. For example, if the canonical path matches no row
        // and differs from the absolute path, a second delete is tried with the absolute path; if
        // the two paths are equal, no second query runs.
        int deletedRows = contentResolver.delete(uri, "_data=?", new String[]{canonicalPath});
        if (deletedRows == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
            }
        }

    }

    /**
     * Only the up arrow is handled, and it acts like the back button; returning false leaves every
     * other item unhandled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds one grid cell per path and keeps the selection in two forms: checkedItems, a flag for
     * each position that the tasks and getView read, and checkedPositions, which holds only the
     * checked positions. Both are created by resetChecked when an action mode starts, so
     * resetChecked must run before setItemChecked or clearSelection.
     */
    public class AlbumAdapter extends BaseAdapter {
        Activity context;
        LayoutInflater inflater;
        ArrayList<String> paths;
        public boolean[] checkedItems;
        private SparseBooleanArray checkedPositions;
        long totalSize = 0L;
        /**
         * Set by the popup share action to the content URI of the file being shared.
         */
        Parcelable shareUri;
        /**
         * The outer activity, which the popup listeners reach through this field.
         */
        ActivityMyAlbum albumActivity = ActivityMyAlbum.this;

        public AlbumAdapter(Activity context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
            this.inflater = LayoutInflater.from(context);
        }

        // Removes the MediaStore entry by canonical path, falling back to the absolute path
        public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }

            Uri uri = MediaStore.Files.getContentUri("external");
            // Same two-step lookup as the activity's method; the popup's delete confirmation calls
            // this copy.
            int deletedRows = contentResolver.delete(uri, "_data=?", new String[]{canonicalPath});
            if (deletedRows == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
                }
            }

        }

        /**
         * Empties the sparse set and redraws, so no overlay stays visible.
         */
        public void clearSelection() {
            this.checkedPositions.clear();
            this.notifyDataSetChanged();
        }

        public void resetChecked() {
            // One false flag for each current path; for example, 12 files give an array of 12
            // false values.
            this.checkedItems = new boolean[ActivityMyAlbum.this.imagePaths.size()];
            this.checkedPositions = new SparseBooleanArray();
        }

        public void setItemChecked(int position, boolean checked) {
            // Precondition: position is below the length set by resetChecked. Unchecking removes
            // the key from the sparse set instead of storing false.
            this.checkedItems[position] = checked;
            if (checked) {
                this.checkedPositions.put(position, checked);
            } else {
                this.checkedPositions.delete(position);
            }

            this.notifyDataSetChanged();
        }

        public int getCount() {
            return this.paths.size();
        }

        /**
         * Returns the position itself as the item, not its path; positions are what index
         * imagePaths.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int position) {
            return position;
        }

            /**
             * Inflates a new cell on every call without reusing convertView, loads the thumbnail
             * through Glide with a placeholder while it decodes, and shows the file name.
             */
            public View getView(final int position, final View convertView, ViewGroup parent) {
            View view = this.inflater.inflate(R.layout.adapter_myphoto, null, false);
            ActivityMyAlbum.AlbumAdapter.ViewHolder holder = new AlbumAdapter.ViewHolder();
            holder.thumbnail = view.findViewById(R.id.imageView);
            CardView root = view.findViewById(R.id.cardview);
            holder.nameText = view.findViewById(R.id.txtimgname);
            holder.moreButton = view.findViewById(R.id.imgMore);
            holder.selectedOverlay = view.findViewById(R.id.llSelected);
            Glide.with(this.context).load(this.paths.get(position)).placeholder(R.drawable.placeholder).into(holder.thumbnail);
            File file = new File(this.paths.get(position));
            this.totalSize += file.length();
            String name = file.getName();
            holder.nameText.setText(name);
            // The overlay shows only while a selection is open and this position is checked;
            // because of the short-circuit, checkedItems is not read when no mode is open.
            if (ActivityMyAlbum.this.actionMode == null || !this.checkedItems[position]) {
                holder.selectedOverlay.setVisibility(View.GONE);
            } else {
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            }

                // Each cell's more button gets a listener bound to this adapter and to that cell's
                // file, which the popup menu actions then use.
                holder.moreButton.setOnClickListener(new MoreClickListener(this, name, file));

            return view;
        }

        /**
         * Holds the cell's views while getView binds them.
         */
        public class ViewHolder {
            ImageView thumbnail;
            TextView nameText;
            ImageView moreButton;
            RelativeLayout selectedOverlay;
        }
    }

    /**
     * Collects a URI for each checked file off the main thread, then ends the selection and hands
     * all the URIs to one multi-item send intent.
     */
    private class ShareTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        ArrayList shareUris;

        private ShareTask() {
            this.shareUris = new ArrayList();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog holds the screen until onPostExecute dismisses it.
            this.progressDialog = new Dialog(ActivityMyAlbum.this.activity, R.style.CustomDialog);
            this.progressDialog.setContentView(R.layout.custom_progress_dialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // Emptied so that a run starts with no URIs left from before.
            this.shareUris.clear();
        }

        protected Void doInBackground(Void... voids) {
            try {
                // Flag index i is a grid position, so it indexes the newest-first imagePaths.
                for(int i = 0; i < ActivityMyAlbum.this.adapter.checkedItems.length; ++i) {
                    if (ActivityMyAlbum.this.adapter.checkedItems[i]) {
                        File file = new File(ActivityMyAlbum.this.imagePaths.get(i));

                        try {
                            // FileProvider throws when it cannot map the file, for example when
                            // the file lies outside its configured paths; a plain file URI is then
                            // added in its place.
                            this.shareUris.add(FileProvider.getUriForFile(ActivityMyAlbum.this.activity, "com.ixvevel.beautycamera.editor.provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.shareUris.add(Uri.fromFile(file));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogHelper.dismiss(this.progressDialog);
            // Finishing the mode runs onDestroyActionMode, which clears the flags; the URIs have
            // already been collected by then.
            if (ActivityMyAlbum.this.actionMode != null) {
                ActivityMyAlbum.this.actionMode.finish();
            }

            if (this.shareUris != null) {
                // One intent carries all the collected URIs; it is started even when the list is
                // empty.
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, this.shareUris);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityMyAlbum.this.activity.startActivity(shareIntent);
            }

        }
    }
    /**
     * Deletes the checked files behind a blocking dialog, then restarts the activity so that the
     * grid lists the folder again.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new Dialog(ActivityMyAlbum.this.activity, R.style.CustomDialog);
            this.progressDialog.setContentView(R.layout.custom_progress_dialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        protected Void doInBackground(Void... voids) {
            try {
                // Walks the positions from last to first, removing the MediaStore entries and the
                // files of checked files that still exist.
                for(int i = ActivityMyAlbum.this.adapter.checkedItems.length - 1; i >= 0; --i) {
                    if (ActivityMyAlbum.this.adapter.checkedItems[i]) {
                        File file = new File(ActivityMyAlbum.this.imagePaths.get(i));
                        // Files that are already gone are skipped, so no media store query runs
                        // for them.
                        if (file.exists()) {
                            try {
                                ActivityMyAlbum.this.deleteFromMediaStore(ActivityMyAlbum.this.getContentResolver(), file);
                                // The media store may hold no entry for the file, so it is deleted
                                // here too; the grid is rebuilt from the folder.
                                file.delete();
                                // The adapter's observers touch the grid, so they run on the main thread.
                                ActivityMyAlbum.this.runOnUiThread(ActivityMyAlbum.this.adapter::notifyDataSetChanged);
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
            /**
             * Ends the selection, then finishes this activity and starts it again with its own
             * intent; transitions are turned off both times, so the reload is not animated.
             */
            protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogHelper.dismiss(this.progressDialog);
        if (ActivityMyAlbum.this.actionMode != null) {
            ActivityMyAlbum.this.actionMode.finish();
        }
        ActivityMyAlbum.this.adapter.notifyDataSetChanged();
        ActivityMyAlbum.this.finish();
        ActivityMyAlbum.this.overridePendingTransition(0, 0);

        ActivityMyAlbum.this.startActivity(ActivityMyAlbum.this.getIntent());
        ActivityMyAlbum.this.overridePendingTransition(0, 0);
    }
    }
    /**
     * Shows the loading dialog for one second, then dismisses it and shows the ad; it does nothing
     * when no ad is loaded. The viewer then opens from the ad's dismiss callback.
     */
    public void showInterstitialAd() {
        if (this.interstitialAd != null) {
            this.loadingDialog.show();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    AppUtil.dismissDialogSafely(ActivityMyAlbum.this.loadingDialog);
                    ActivityMyAlbum.this.interstitialAd.show(ActivityMyAlbum.this);
                }
            }, 1000L);
        }

    }
}

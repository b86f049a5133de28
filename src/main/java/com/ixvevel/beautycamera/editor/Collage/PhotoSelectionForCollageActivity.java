/*
 * Lets the user pick photos for a collage. A background task queries MediaStore for image buckets
 * and fills an album list; tapping an album swaps in a grid of that album's images, and tapping
 * grid images appends their paths to selectedPaths, which a horizontal strip displays. Next either
 * hands back one path through AppUtil.cachedPath or starts CollageActivity with the whole list.
 * maxSelectCount, read from the "noOfImage" extra, caps the picks; selectedCount and
 * selectedCountText are updated together by grid taps, strip removals and clear-all, because the
 * Next and grid handlers compare the text rather than the counter. A banner ad is loaded once the
 * layout has been measured.
 */
package com.ixvevel.beautycamera.editor.Collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvevel.beautycamera.editor.Model.Album;
import com.ixvevel.beautycamera.editor.Model.Image;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.util.AppUtil;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class PhotoSelectionForCollageActivity extends AppCompatActivity {

    /**
     * Columns for the album scan: the bucket id keeps one entry per album, the bucket name labels
     * it and filters the count query, and the data path serves as both the cover image and the
     * file-existence check.
     */
    private final String[] projection = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA};
    /**
     * Columns for the per-album image query; _ID becomes Image.id, which loadAlbumImages uses to
     * carry selection flags from one load to the next.
     */
    private final String[] imageProjection = {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA};
    Activity activity = this;
    Toolbar toolbar;
    RecyclerView selectedRecycler;
    TextView titleText, selectedCountText, clearAllText;
    Button nextButton;
    SpotsDialog loadingDialog;
    LinearLayout albumListContainer, selectedContainer, recyclerContainer;
    GridView imageGrid;
    ListView albumList;
    SelectedImageAdapter selectedAdapter;
    AlbumListAdapter albumAdapter;
    ImageGridAdapter imageAdapter;
    String selectedAlbumName;
    Animation slideUpAnim, slideDownAnim;
    /**
     * selectedCount should equal selectedPaths.size(); maxSelectCount comes from the launching
     * intent in bindViews.
     */
    int selectedCount = 0, maxSelectCount;
    ArrayList<Album> albums = new ArrayList<>();
    ArrayList<Image> images = new ArrayList<Image>();
    /**
     * SelectedImageAdapter receives this same list object, so removals in the strip change what
     * Next sends.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Assigned on the background thread in loadAlbums and read in onPostExecute; it stays null
     * only when the query itself returned null, because closing the cursor does not clear the
     * field.
     */
    Cursor imageCursor;

    /**
     * Needs bindViews to have run first, since every view wired here is looked up there.
     */
    private void setupListeners() {
        albumList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Hides the album list and reveals the grid and the selected-images strip,
                        // which starts hidden after onResume.
                        albumListContainer.startAnimation(slideDownAnim);
                        albumListContainer.setVisibility(View.GONE);
                        imageGrid.startAnimation(slideUpAnim);
                        imageGrid.setVisibility(View.VISIBLE);
                        selectedContainer.setVisibility(View.VISIBLE);
                        recyclerContainer.setVisibility(View.VISIBLE);
                        // position indexes albums directly, which works because AlbumListAdapter
                        // was given this same sorted list.
                        selectedAlbumName = albums.get(position).getAlbumName();
                        titleText.setText(selectedAlbumName);
                        // The image query runs on the UI thread inside the click handler.
                        loadAlbumImages(selectedAlbumName);
                    }
                });

        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    selectedPaths.clear();
                    selectedAdapter.notifyDataSetChanged();
                    imageAdapter.notifyDataSetChanged();
                    // Counter and text are reset together so the Next check sees "0" and the grid
                    // limit check starts again from zero.
                    selectedCount = 0;
                    selectedCountText.setText("" + selectedCount);
                } else {
                    Toast.makeText(PhotoSelectionForCollageActivity.this, getResources().getString(R.string.no_img_clear), Toast.LENGTH_LONG).show();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the displayed text, so any path that changes selectedPaths must also
                // update selectedCountText, otherwise Next and the limit check disagree with the
                // list.
                if (!selectedCountText.getText().equals("0")) {
                    // Single-image mode returns the first selected path instead of opening the
                    // collage screen.
                    if (maxSelectCount == 1) {
                        onSinglePick(selectedPaths.get(0));
                    } else {
                        try {
                            Intent intent = new Intent(activity, CollageActivity.class);
                            // CollageActivity reads the paths under the "selectedImgList" key.
                            intent.putStringArrayListExtra("selectedImgList", selectedPaths);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so back from the
                            // collage does not return here.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.select_images), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Single-image mode: the path goes back through AppUtil.cachedPath with RESULT_OK.
    protected void onSinglePick(String path) {
        AppUtil.cachedPath = path;
        // The result code is set before finish so that it is delivered to the launching activity.
        setResult(RESULT_OK);
        finish();
    }

    private void bindViews() {
        nextButton = findViewById(R.id.txtNext);
        // Expects the intent to carry extras and a String extra: "4" gives 4, a missing key falls
        // back to "1" and single mode, and a non-numeric value throws NumberFormatException.
        maxSelectCount = Integer.valueOf(getIntent().getExtras().getString("noOfImage", "1"));
        imageGrid = findViewById(R.id.gridViewImages);
        albumList = findViewById(R.id.listViewAlbumName);
        albumListContainer = findViewById(R.id.llListView);
        selectedContainer = findViewById(R.id.llSelectedImage);
        recyclerContainer = findViewById(R.id.llRecyclerView);
        selectedRecycler = findViewById(R.id.rvSelectedImage);
        // Horizontal LinearLayoutManager so the picked images scroll sideways in one row.
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedCountText = findViewById(R.id.txtSelectedImgCount);
        selectedCountText.setText("" + selectedCount);
        clearAllText = findViewById(R.id.txtClearAllImage);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText = findViewById(R.id.txtToolbarTitle);
        titleText.setText(getResources().getString(R.string.album));
    }

    /**
     * Converts the available width to dp for an adaptive anchored banner: for example, a 1080 px
     * container at density 2.75 gives 392 dp.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // The container reports width 0 before it is laid out; the full screen width is used in
        // that case.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAlbums() {
        // Lowers the priority of the AsyncTask worker thread that calls this method.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Rows are sorted by DATE_ADDED ascending and read from the last row backwards, so the
        // newest image is seen first and the first valid row for each bucket becomes that album's
        // cover.
        imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED);
        if (imageCursor != null) {
            ArrayList<Album> foundAlbums = new ArrayList<Album>(imageCursor.getCount());
            HashSet<Long> albumSet = new HashSet<Long>();
            // moveToLast is false on an empty cursor, so no albums are found, but the cursor is
            // still closed and albums is still cleared below.
            if (imageCursor.moveToLast()) {
                do {
                    if (Thread.interrupted()) {
                        // Returns before albums is replaced, so an interrupted scan leaves the
                        // previous list untouched.
                        return;
                    }
                    long albumId = imageCursor.getLong(imageCursor.getColumnIndex(projection[0]));
                    String albumName = imageCursor.getString(imageCursor.getColumnIndex(projection[1]));
                    String albumArt = imageCursor.getString(imageCursor.getColumnIndex(projection[2]));
                    if (!albumSet.contains(albumId)) {
                        // A row whose file is missing, or whose bucket name is null, is skipped
                        // without marking the bucket, so a later row from the same bucket can
                        // still supply the cover.
                        if ((new File(albumArt)).exists() && albumName != null) {
                            // The count covers every row with that bucket name, whether or not its
                            // file exists on disk.
                            Cursor countCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =?", new String[]{albumName}, MediaStore.Images.Media.DATE_ADDED);
                            foundAlbums.add(new Album(albumName, albumArt, "" + countCursor.getCount()));
                            albumSet.add(albumId);
                            countCursor.close();
                        }
                    }
                } while (imageCursor.moveToPrevious());
            }
            imageCursor.close();
            // The contents are replaced in place so the albums reference is the same one later
            // handed to AlbumListAdapter.
            albums.clear();
            albums.addAll(foundAlbums);
            // Case-insensitive name order, so for example "camera" sorts before "Downloads".
            Collections.sort(albums, new Comparator<Album>() {
                @Override
                public int compare(Album o1, Album o2) {
                    return o1.getAlbumName().compareToIgnoreCase(o2.getAlbumName());
                }
            });
        }
    }

    private void loadAlbumImages(String albumName) {
        // Collects the ids of current images that are flagged selected and still exist on disk,
        // then reapplies the flag to rows with the same id in the new query.
        HashSet<Long> selectedImageSet = new HashSet<Long>();
        if (images != null) {
            int imgSize = images.size();
            for (int i = 0; i < imgSize; i++) {
                Image item = images.get(i);
                if ((new File(item.path)).exists() && item.isSelected)
                    selectedImageSet.add(item.id);
            }
        }
        // Same newest-first order as the album scan: ascending by DATE_ADDED, read from the last
        // row backwards.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =?", new String[]{albumName}, MediaStore.Images.Media.DATE_ADDED);
        ArrayList<Image> albumImages = new ArrayList<Image>(cursor.getCount());
        if (cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                long id = cursor.getLong(cursor.getColumnIndex(imageProjection[0]));
                String name = cursor.getString(cursor.getColumnIndex(imageProjection[1]));
                String path = cursor.getString(cursor.getColumnIndex(imageProjection[2]));
                boolean isSelected = selectedImageSet.contains(id);
                // Only images whose file exists reach the grid, so the grid can show fewer items
                // than the album count.
                if ((new File(path)).exists())
                    albumImages.add(new Image(id, name, path, isSelected));
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // The same list object is reused, so anything already holding a reference to images sees
        // the new contents.
        if (this.images == null)
            this.images = new ArrayList<>();
        images.clear();
        images.addAll(albumImages);
        // A new adapter is attached only when the album has at least one image.
        if (images.size() > 0) {
            imageAdapter = null;
            this.imageAdapter = new ImageGridAdapter(activity, images);
            imageGrid.setAdapter(this.imageAdapter);
        }
    }

    private void loadAd() {
        // Each call builds a fresh AdView and replaces whatever the container held.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.image_selection_banner_placement));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // The size is computed after the view is added, and buildAdSize reads the container width.
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is made visible only after an ad has actually loaded.
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from the grid returns to the album list and keeps the selections; back from the
        // album list falls through to the default behaviour, which closes the screen.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            imageGrid.startAnimation(slideDownAnim);
            imageGrid.setVisibility(View.GONE);
            albumListContainer.startAnimation(slideUpAnim);
            albumListContainer.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.album));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_image_selection);
        // Toolbar and views are bound before the listeners are set, and the dialog is created
        // before execute, because onPreExecute shows it as part of the execute call.
        setupToolbar();
        bindViews();

        loadingDialog = new SpotsDialog(this, getResources().getString(R.string.fetch_album), R.style.Custom);
        new LoadAlbumsTask().execute();
        setupListeners();

        MobileAds.initialize(PhotoSelectionForCollageActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // Posting delays loadAd until after layout, so buildAdSize usually gets a measured
        // container width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the ad view before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar home arrow behaves exactly like the back key, including stepping from
            // the grid back to the album list.
            onBackPressed();
            return true;
        }
        // Returning false leaves other menu items to default handling.
        return false;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Every resume, including returning from the background, goes back to the album list; the
        // selected strip and selectedPaths are left as they are.
        imageGrid.setVisibility(View.GONE);
        albumListContainer.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.album));
    }

    /**
     * Shows the loading dialog in onPreExecute, scans albums off the UI thread, then binds the
     * list and dismisses the dialog in onPostExecute.
     */
    private class LoadAlbumsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A null cursor means the media query failed; the non-cancelable dialog's OK button
            // closes the screen.
            if (imageCursor == null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setMessage(getResources().getString(R.string.sdcard_error));
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.show();
            } else {
                if (albums != null) {
                    // With no albums found, no adapter is set and only the title is refreshed.
                    if (albums.size() > 0) {
                        albumAdapter = new AlbumListAdapter(activity, albums);
                        albumList.setAdapter(albumAdapter);
                    }
                    titleText.setText(getResources().getString(R.string.album));
                }
            }

            // Runs on both branches, so the dialog is dismissed whether or not the query
            // succeeded.
            AppUtil.dismissDialogSafely(loadingDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Shares the activity's albums list, so row positions match the index used by the album click
     * handler.
     */
    public class AlbumListAdapter extends BaseAdapter {

        Context context;
        ArrayList<Album> albums;

        public AlbumListAdapter(Context context, ArrayList<Album> albums) {
            this.albums = albums;
            this.context = context;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the Album object; callers use albums directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the holder is
            // only a local grouping of the row's views.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_album_select, parent, false);
            AlbumHolder holder = new AlbumHolder();
            holder.albumCover = view.findViewById(R.id.album_img);
            holder.albumName = view.findViewById(R.id.album_name);
            holder.albumCount = view.findViewById(R.id.album_total);
            holder.albumName.setText(albums.get(position).getAlbumName());
            Glide.with(context).load(albums.get(position).getAlbumCover()).placeholder(R.drawable.placeholder).into(holder.albumCover);
            // Shows the count taken from the second query in loadAlbums, followed by " Photos".
            holder.albumCount.setText(albums.get(position).getAlbumCount() + " Photos");
            return view;
        }

        public class AlbumHolder {
            ImageView albumCover;
            TextView albumName, albumCount;
        }
    }

    /**
     * Holds the same images list that loadAlbumImages fills, and records taps into the activity's
     * selection state.
     */
    public class ImageGridAdapter extends BaseAdapter {

        Context context;
        ArrayList<Image> images;

        public ImageGridAdapter(Context context, ArrayList<Image> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_grid_image, parent, false);
            ImageGridHolder holder = new ImageGridHolder();
            holder.imageView = view.findViewById(R.id.imageView);
            holder.selectedLayout = view.findViewById(R.id.selectedLayout);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The limit is checked against the text: with maxSelectCount 4, taps are
                    // allowed while the text reads "0" to "3", the fourth tap sets it to "4", and
                    // further taps only show the toast.
                    if (!selectedCountText.getText().equals("" + maxSelectCount)) {
                        holder.selectedLayout.setVisibility(View.VISIBLE);
                        selectedCount++;
                        selectedCountText.setText("" + selectedCount);
                        // The same image tapped twice is added twice, because no duplicate check
                        // is made on the path.
                        selectedPaths.add(images.get(position).path);
                        // A new adapter is built over the shared selectedPaths list on every
                        // successful tap.
                        selectedAdapter = new SelectedImageAdapter(activity, selectedPaths);
                        selectedRecycler.setAdapter(selectedAdapter);
                        selectedAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PhotoSelectionForCollageActivity.this, "Can't select more than " + maxSelectCount + " Images", Toast.LENGTH_LONG).show();
                    }
                }
            });
            Glide.with(context).load(images.get(position).path).placeholder(R.drawable.placeholder).into(holder.imageView);
            return view;
        }

        public class ImageGridHolder {
            ImageView imageView;
            LinearLayout selectedLayout;
        }
    }

    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageHolder> {

        Context context;
        ArrayList<String> selectedPaths;

        public SelectedImageAdapter(Context context, ArrayList<String> selectedPaths) {
            this.selectedPaths = selectedPaths;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return (selectedPaths != null) ? selectedPaths.size() : 0;
        }

        @Override
        public void onBindViewHolder(final SelectedImageHolder holder, final int position) {
            Glide.with(context).load(selectedPaths.get(position)).placeholder(R.drawable.placeholder).into(holder.imageView);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        // position is captured at bind time; the notifyItemRangeChanged call below
                        // rebinds the items that follow so their handlers capture the shifted
                        // indexes.
                        selectedPaths.remove(position);
                        SelectedImageAdapter.this.notifyItemRemoved(position);
                        SelectedImageAdapter.this.notifyItemRangeChanged(position, getItemCount());
                        // Kept in step with the list so the Next check and the grid limit check
                        // see the reduced count.
                        selectedCount--;
                        selectedCountText.setText("" + selectedCount);
                    }
                }
            });
        }

        @Override
        public SelectedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row shows one picked path with a delete control, and both views are looked up
            // once in SelectedImageHolder.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_selected_image, parent, false);
            return new SelectedImageHolder(view);
        }

        public class SelectedImageHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RelativeLayout deleteButton;

            public SelectedImageHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.imageView);
                this.deleteButton = view.findViewById(R.id.delete_img);
            }
        }

    }
}

/*
 * Shows the album's photos one page at a time in a scroll gallery, with a bottom tab bar and
 * toolbar items to share, show details of, delete or edit the current photo. onCreate sets up the
 * toolbar, then initViews builds imagePaths as a reversed copy of ActivityMyAlbum.albumPaths, then
 * setupGallery adds one loader per path and opens at ActivityMyAlbum.clickedPosition. Every action
 * reads scrollGallery.getCurrentItem() and uses it as an index into imagePaths, so the gallery
 * pages and imagePaths must stay in the same order. A confirmed delete removes the file, its media
 * store row and its path from the shared list, then restarts this activity so the gallery is
 * rebuilt from the shorter list.
 */
package com.ixvevel.beautycamera.editor.Gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.Editor.EditorActivity;
import com.ixvevel.beautycamera.editor.MainActivity;
import com.ixvevel.beautycamera.editor.Model.TabControl;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.adapter.BottomTabAdapter;
import com.ixvevel.beautycamera.editor.scrollgalleryview.ImageLoader;
import com.ixvevel.beautycamera.editor.scrollgalleryview.ImageLoaderHolder;
import com.ixvevel.beautycamera.editor.scrollgalleryview.ScrollGalleryView;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.BitmapRotator;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;
import com.ixvevel.beautycamera.editor.util.DialogHelper;
import com.ixvevel.beautycamera.editor.util.SpacingItemDecoration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyPhotoGalleryActivity extends AppCompatActivity implements BottomTabAdapter.OnTabClickListener {

    /**
     * Content URI of the image chosen from the share menu item, built just before it is put on the
     * share intent.
     */
    Parcelable shareUri;
    /**
     * Replaced in initViews by CollageDataUtil.getGalleryTabs(); onTabClick treats positions 0 to
     * 3 as share, details, delete and edit.
     */
    public ArrayList<TabControl> tabs = new ArrayList<>();
    Activity activity = this;
    /**
     * After initViews this is a reversed copy of ActivityMyAlbum.albumPaths, in the album grid's
     * order.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    TextView noDataView;
    /**
     * One holder per imagePaths entry, at the same index, so an index from the gallery works for
     * both lists.
     */
    List<ImageLoaderHolder> galleryItems;
    ScrollGalleryView scrollGallery;
    public RecyclerView tabRecycler;
    BottomTabAdapter tabAdapter;
    /**
     * Byte length of the file shown in the details dialog; File.length() gives 0 when the file
     * does not exist.
     */
    long totalSize = 0;

    /**
     * Gallery page index read at the moment each action runs, then used to index imagePaths and
     * galleryItems.
     */
    int currentPosition;

    // Removes the media store entry by canonical path, falling back to the absolute path if it differs.
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            // getCanonicalPath can throw IOException; the absolute path is then the only key
            // tried.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException unused) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // delete returns the number of rows removed. Only when the canonical path matched no row
        // is the absolute path tried, and only if it is a different string, for example a path
        // through a symlinked folder.
        if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    private void initViews() {
        // Reverses a copy, so the shared static list keeps its order for the next open.
        imagePaths = new ArrayList<>(ActivityMyAlbum.albumPaths);
        Collections.reverse(imagePaths);
        noDataView = findViewById(R.id.no_data);
        scrollGallery = findViewById(R.id.scroll_gallery_view);
        tabRecycler = findViewById(R.id.rvtabBottom);
        tabs = CollageDataUtil.getGalleryTabs();
        tabAdapter = new BottomTabAdapter(activity, tabs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        tabRecycler.addItemDecoration(new SpacingItemDecoration(5, 0));
        tabRecycler.setAdapter(tabAdapter);
        // Checking media file availability.
        if (this.imagePaths.size() == 0) {
            this.noDataView.setVisibility(View.VISIBLE);
            // finish() only schedules the close; this method and the setupGallery call in onCreate
            // still run.
            finish();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity in the task is brought to the front and the
            // activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        LinearLayout content = findViewById(R.id.content);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.MyPhotoGalleryActivity_Title));
    }

    private void setupGallery() {
        this.galleryItems = new ArrayList(this.imagePaths.size());
        for (String path : this.imagePaths) {
            // One loader per image path
            this.galleryItems.add(ImageLoaderHolder.create(new ImageLoader() {
                @Override
                public void load(Context context, ImageView view, ImageLoader.LoadCallback callback) {
                    // The full bitmap is decoded through BitmapRotator while load runs, and
                    // onComplete then tells the gallery the image is set. loadResized does the
                    // same, so thumbnails also get the full-size bitmap.
                    view.setImageBitmap(BitmapRotator.getRotatedBitmap(path));
                    callback.onComplete();
                }

                @Override
                public void loadResized(Context context, ImageView imageView, ImageLoader.LoadCallback callback) {
                    imageView.setImageBitmap(BitmapRotator.getRotatedBitmap(path));
                    callback.onComplete();
                }
            }));
        }

        //Setup Scroll Gallery
        this.scrollGallery.setThumbnailSize(100);
        this.scrollGallery.setZoom(true);
        this.scrollGallery.setFragmentManager(getSupportFragmentManager());
        this.scrollGallery.addItems(this.galleryItems);
        // clickedPosition is the index tapped in the album grid; because imagePaths is reversed to
        // match that grid, the same index opens the same photo.
        this.scrollGallery.setCurrentItem(ActivityMyAlbum.clickedPosition);
    }

    @Override
    public void onTabClick(int position) {

        // Each case handles one tab. Any position outside 0 to 3 only moves the tab highlight
        // below.
        switch (position) {
            case 0:
                currentPosition = scrollGallery.getCurrentItem();
                try {
                    final File fileWithinMyDir = new File(imagePaths.get(currentPosition));
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendIntent.setData(Uri.parse(""));
                    sendIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "Download this amazing app. : \nhttps://play.google.com/store/apps/details?id=com.ixvevel.beautycamera.editor");

                    sendIntent.setType("image/*");
                    // getUriForFile throws IllegalArgumentException when the file is outside the
                    // provider's configured paths. The catch below then only logs it, and no share
                    // target opens.
                    Uri photoURI = FileProvider.getUriForFile(MyPhotoGalleryActivity.this.activity, "com.ixvevel.beautycamera.editor.provider", fileWithinMyDir);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    // Started directly, without a chooser, unlike the share item in the options
                    // menu.
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                currentPosition = scrollGallery.getCurrentItem();
                final File file = new File(imagePaths.get(currentPosition));
                // Size, name and absolute path all come from the File object, so the dialog shows
                // them even if the file has been removed.
                totalSize = file.length();
                String title = file.getName();
                final Dialog dialog = new Dialog(MyPhotoGalleryActivity.this.activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_for_album_detail);
                TextView name = dialog.findViewById(R.id.txtTitle);
                name.setText(title);
                TextView txtSize = dialog.findViewById(R.id.txtSize);
                txtSize.setText(AppUtil.formatFileSize(totalSize));
                TextView txtPath = dialog.findViewById(R.id.txtPath);
                txtPath.setText(file.getAbsolutePath());
                TextView txtOk = dialog.findViewById(R.id.txtDialogClose);
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DialogHelper.dismissDialog closes the dialog when Close is tapped.
                        DialogHelper.dismissDialog(dialog);
                    }
                });
                dialog.show();
                break;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure want to delete this image?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The page is read again when Yes is tapped, not when the tab was tapped.
                        currentPosition = scrollGallery.getCurrentItem();
                        final File file = new File(imagePaths.get(currentPosition));
                        // The media store row and the file are removed only when the file still
                        // exists. The list entries are dropped either way.
                        if (file.exists()) {
                            deleteFromMediaStore(MyPhotoGalleryActivity.this.getContentResolver(), file);
                            file.delete();
                        }
                        // Remove from both lists at the same index to keep them aligned. The path
                        // also leaves the shared album list, so the restarted activity drops it.
                        ActivityMyAlbum.albumPaths.remove(imagePaths.remove(currentPosition));
                        galleryItems.remove(currentPosition);
                        // The activity closes and relaunches itself with the same intent, and the
                        // zero transitions on both steps remove the animations so the reload looks
                        // like it happens in place.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                // Back and outside taps do not close the dialog; only Yes or No do.
                builder.setCancelable(false);
                builder.show();
                break;
            case 3:
                currentPosition = scrollGallery.getCurrentItem();
                File imageFile = new File(imagePaths.get(currentPosition));
                Intent intent = new Intent(activity, EditorActivity.class);
                // The path is passed both in the static AppUtil.selectedImagePath and in the
                // "selectedImg" extra. The finish call below means going back from the editor does
                // not return to this screen.
                AppUtil.selectedImagePath = imagePaths.get(currentPosition);
                intent.putExtra("selectedImg", imageFile.getAbsolutePath());
                startActivity(intent);
                finish();
                break;
        }
        // Runs after every case, including delete and edit, so the tapped tab is always shown as
        // selected.
        tabAdapter.setSelectedPosition(position);
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_gallery);

        // Order matters: initViews assigns scrollGallery and fills imagePaths, and setupGallery
        // reads both.
        setupToolbar();
        initViews();
        setupGallery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure want to delete this image?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        currentPosition = scrollGallery.getCurrentItem();
                        File file = new File(imagePaths.get(currentPosition));
                        if (file.exists()) {
                            deleteFromMediaStore(MyPhotoGalleryActivity.this.getContentResolver(), file);
                            file.delete();
                        }
                        // Only the path lists are trimmed here. The restarted activity rebuilds
                        // galleryItems from the shared one in setupGallery.
                        ActivityMyAlbum.albumPaths.remove(imagePaths.remove(currentPosition));

                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                break;
            case android.R.id.home:
                // The up arrow enabled in setupToolbar does the same as the back key.
                onBackPressed();
                return true;
            case R.id.menu_share:
                currentPosition = scrollGallery.getCurrentItem();
                File imageFile = new File(imagePaths.get(currentPosition));
                shareUri = FileProvider.getUriForFile(MyPhotoGalleryActivity.this.activity, "com.ixvevel.beautycamera.editor.provider", imageFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");

                intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Download this amazing app. : \nhttps://play.google.com/store/apps/details?id=com.ixvevel.beautycamera.editor");
                // Shares through a chooser titled "Share Image", with the store link as text next
                // to the image.
                this.startActivity(Intent.createChooser(intent, "Share Image"));

                return true;
        }
        return false;
    }



}

/*
 * Reads the saved file's path from the intent, shows the image with Glide, and builds every share
 * from that path through buildShareIntent. That method wraps the file in a FileProvider content
 * URI and grants read access to it. The grid lists apps read once from AppDatabase in onCreate;
 * tapping one sends the same intent pinned to that app's package, while the Share button opens the
 * system chooser. Home returns to the MainActivity already in the task instead of stacking a new
 * one.
 */
package com.ixvevel.beautycamera.editor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dwi.lib.models.Application;
import com.ixvevel.beautycamera.editor.util.AppDatabase;
import com.ixvevel.beautycamera.editor.util.AppUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Shown after a save: the saved image (extra AppUtil.storePathKey), a share chooser, the share apps
 * cached by MainActivity, and a way home.
 */
public class ShareActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView shareImage;
    GridView shareAppGrid;
    /**
     * Null when the extra is absent, and then new File(null) throws a NullPointerException as soon
     * as a share is built.
     */
    String storePath;
    /**
     * Read once in onCreate. Grid positions index into this same list.
     */
    ArrayList<Application> shareApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.share_title);

        storePath = getIntent().getStringExtra(AppUtil.storePathKey);
        shareImage = findViewById(R.id.imgShare);
        Glide.with(this).load(storePath).into(shareImage);

        // The share table is filled by MainActivity; it may still be empty.
        AppDatabase appDatabase = new AppDatabase(this);
        shareApps = appDatabase.getShareApps();
        // The rows are already in an ArrayList, so closing the database does not affect the
        // adapter.
        appDatabase.close();
        shareAppGrid = findViewById(R.id.gvShareApps);
        // With no cached apps the grid gets no adapter and shows nothing, so its click listener
        // never fires.
        if (shareApps.size() > 0) {
            shareAppGrid.setAdapter(new ShareAppAdapter(this, shareApps));
            AppUtil.setGridViewHeight(shareAppGrid);
        }
        shareAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = buildShareIntent();
                // Setting the package skips the chooser. The position matches shareApps because
                // the adapter wraps that same list.
                intent.setPackage(shareApps.get(position).getPackageName());
                // When no activity in that package accepts the intent, startActivity throws
                // ActivityNotFoundException, which is caught here and shown as a toast.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ShareActivity.this, getResources().getString(R.string.share_app_missing), Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh intent is built on each tap, so the URI always comes from the current
                // storePath.
                startActivity(Intent.createChooser(buildShareIntent(), getResources().getString(R.string.share_via)));
            }
        });

        Button homeButton = findViewById(R.id.btnHome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the existing MainActivity, closing the screens above it.
                Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                // CLEAR_TOP finishes the screens above an existing MainActivity, and SINGLE_TOP
                // makes that instance receive the intent in onNewIntent instead of being
                // recreated. With no MainActivity in the task, a new one starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Also closes this screen when there was no MainActivity below it to clear back
                // to.
                finish();
            }
        });
    }

    // Same provider authority as the gallery's share.
    private Intent buildShareIntent() {
        // The authority must match the FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException. The
        // read grant lets the receiving app open the URI without storage permission.
        Uri uri = FileProvider.getUriForFile(this, "com.ixvevel.beautycamera.editor.provider", new File(storePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The wildcard type lists every app that accepts images; the file's real format is not
        // checked.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Wraps the list it is given, not a copy, and reads an item by position on every getView.
     */
    public class ShareAppAdapter extends BaseAdapter {

        Context context;
        ArrayList<Application> apps;

        public ShareAppAdapter(Context context, ArrayList<Application> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since items have no stable id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the grid offers one, so a row is inflated only when
            // none is available to reuse.
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.adapter_share_app, parent, false);
            ImageView icon = view.findViewById(R.id.imgAppIcon);
            TextView name = view.findViewById(R.id.txtAppName);
            name.setText(apps.get(position).getName());
            // Glide clears any earlier request on a reused ImageView before loading, so a recycled
            // row does not show a late icon for another app.
            Glide.with(context).load(apps.get(position).getIcon()).into(icon);
            return view;
        }
    }
}

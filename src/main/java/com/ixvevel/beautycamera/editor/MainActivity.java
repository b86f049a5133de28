/*
 * Home screen of the app: four image buttons open the camera, collage, editor and gallery screens
 * once runtime permissions are granted, and a grid shows promoted apps. String flags in the
 * AppUtil.PREFS_NAME preferences decide whether that grid comes from a network call or from the
 * local AppDatabase cache. The Retrofit callbacks set those flags after caching, and onCreate
 * clears them again on every fifth launch that used the cache. onCreate also reports the install
 * until one report succeeds, loads a banner ad and, on first launch, queues copies of bundled
 * images in the background. A navigation drawer and a rate-us dialog on back press complete the
 * screen.
 */
package com.ixvevel.beautycamera.editor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import apps.promo.ui.adapter.MoreAppsAdapter;

import com.dwi.lib.models.AppCount;
import com.dwi.lib.models.Application;
import com.dwi.lib.models.ApplicationList;
import com.dwi.lib.ui.AppAdsActivity;
import com.dwi.lib.utils.ApiInterface;
import com.dwi.lib.utils.AppConstants;
import com.dwi.lib.utils.NetworkUtils;
import com.dwi.lib.utils.RetrofitClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;
import com.ixvevel.beautycamera.editor.Activities.SettingActivity;
import com.ixvevel.beautycamera.editor.Camera.SelfieCameraActivity1;
import com.ixvevel.beautycamera.editor.Collage.PhotoSelectionForCollageActivity;
import com.ixvevel.beautycamera.editor.Editor.ImageSelectionForEditorActivity;
import com.ixvevel.beautycamera.editor.Gallery.ActivityMyAlbum;
import com.ixvevel.beautycamera.editor.util.AppDatabase;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own drawer-item listener and as the click listener for the four feature buttons,
 * so both dispatch switches live in this class.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private AdView mBannerAdView;

    ImageView collageImage, editorImage, galleryImage, cameraImage;
    GridView gridView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    AlertDialog dialog;
    Button btn_rateus;
    TextView btn_later;
    ImageView btn_dialog_cancel;

    /**
     * Explicit reference to the activity for use inside anonymous callbacks and Runnables, where
     * this would mean the inner object.
     */
    Activity ctx = this;

    /**
     * Request codes passed to requestPermissions to tell the storage and camera requests apart;
     * this class defines no result handler that reads them.
     */
    public int mStorageReqCode = 23, mCameraReqCode = 200;
    String[] mStoragePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The camera screen needs both entries granted; openSelfieCamera checks the whole array, so a
     * granted camera with denied storage still triggers a request.
     */
    String[] mCameraPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Returns false at the first permission not granted. Returns true on versions below M, where
     * permissions are granted at install, and also when context or permissions is null or empty.
     * Example: {WRITE_EXTERNAL_STORAGE, CAMERA} with camera denied returns false after the second
     * check.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        collageImage = (ImageView) findViewById(R.id.imgcollage);
        editorImage = (ImageView) findViewById(R.id.imgeditor);
        galleryImage = (ImageView) findViewById(R.id.imggallery);
        cameraImage = (ImageView) findViewById(R.id.btnCamera);

        gridView = (GridView) findViewById(R.id.moreAppGrid);

        collageImage.setOnClickListener(this);
        galleryImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        editorImage.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_drawer);
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This file is separate from "myPref" used further down for the first-launch flags.
        prefs = getSharedPreferences(AppUtil.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // An empty installCountKey means no install report has succeeded yet; postAppInstall
        // writes installedKey only on a successful response, so a failed or offline launch leads
        // to a retry on the next one.
        if (prefs.getString(AppUtil.installCountKey,"").equals("")) {
            if (new NetworkUtils(this).isNetworkAvailable()) {
                postAppInstall();
            }
        }

        // An empty notAvailableKey means no list is cached yet, or the cache was expired below, so
        // the grid list is fetched and the callback sets the key after storing the apps; with no
        // network the grid stays empty this launch.
        if (prefs.getString(AppUtil.notAvailableKey,"").equals("")) {
            if (new NetworkUtils(this).isNetworkAvailable()) {
                loadAppListFromServer();
                Log.d("opencount","callfromserver");
            }
        } else {
            // Open counting runs only while openCountKey is empty; nothing in this class writes
            // that key.
            if (prefs.getString(AppUtil.openCountKey,"").equals("")) {
                showCachedApps();
                // Counts launches that used the cache. Example: stored 4 becomes 5 and is saved,
                // then reset to 0 with both availability flags cleared, so the next launch with
                // network fetches both the grid list and the share list again.
                int openCount = prefs.getInt(AppUtil.openCountStartKey, 0);
                openCount = openCount + 1;
                Log.d("opencount", ""+openCount);
                prefsEditor.putInt(AppUtil.openCountStartKey, openCount);
                prefsEditor.commit();
                if (openCount == 5) {
                    prefsEditor.putInt(AppUtil.openCountStartKey, 0);
                    prefsEditor.putString(AppUtil.notAvailableKey, "");
                    prefsEditor.putString(AppUtil.notAvailableShareKey, "");
                    prefsEditor.commit();
                }
            }
        }

        // The share list follows the same empty-flag rule, but it is only cached here through
        // insertShareApp and is never put in the grid.
        if (prefs.getString(AppUtil.notAvailableShareKey,"").equals("")) {
            if (new NetworkUtils(this).isNetworkAvailable()) {
                loadShareAppsFromServer();
                Log.d("opencount","callfromservershare");
            }
        }

        loadBannerAd();
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        // Each flag below is cleared right after its copy task is queued, not when the copy
        // finishes, so each copy is queued on one launch only.
        pref = this.getSharedPreferences("myPref", MODE_PRIVATE);
        editor = pref.edit();
        if (pref.getBoolean("firstLaunch", true)) {
            // AsyncTask.execute runs the Runnable on AsyncTask's serial background executor,
            // keeping file copying off the main thread during startup.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    CollageDataUtil.copyDefaultImages(ctx);
                }
            });
            editor.putBoolean("firstLaunch", false);
            editor.commit();
        }

        if (pref.getBoolean("firstLaunchbackgrounds", true)) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    CollageDataUtil.copyAssetFolder(ctx,"patternimages","patternimages");
                }
            });
            editor.putBoolean("firstLaunchbackgrounds", false);
            editor.commit();
        }
    }

    private void loadAppListFromServer() {
        // Asks for the promoted-app list of AppConstants.CATEGORY_ID; enqueue makes the call
        // asynchronous, so onCreate returns before the grid is filled.
        Call<ApplicationList> appListCall = RetrofitClient.getClient().create(ApiInterface.class).getAppListByCatId(AppConstants.CATEGORY_ID, AppConstants.API_KEY);
        appListCall.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                Log.e("Response", "" + response);
                try {
                    // Only an HTTP 200 with a body whose status equals STATUS_SUCCESS replaces the
                    // cache; any exception thrown while handling the response is printed and
                    // leaves the flag empty, so the next launch retries.
                    if (response.code() == 200 && response.body() != null && response.body().getStatus().equals(AppConstants.STATUS_SUCCESS)) {
                        // Clears the old cached apps before inserting, so the cache ends up
                        // holding this response's apps.
                        AppDatabase appDatabase = new AppDatabase(ctx);
                        appDatabase.clearCachedApps();
                        appDatabase.close();
                        prefs = getSharedPreferences(AppUtil.PREFS_NAME, MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        AppDatabase mAppDatabase = new AppDatabase(ctx);
                        List<Application> list = response.body().getResult();
                        // subList(6, size).clear() cuts the list in place to its first six
                        // entries. Example: 10 apps lose indices 6 to 9 and keep 6. Both branches
                        // then insert every remaining app, close the database and set
                        // notAvailableKey to availableKey; only the cut differs.
                        if (list.size()>6){
                            list.subList(6, list.size()).clear();
                            for(int i = 0 ; i < list.size() ; i++){
                                mAppDatabase.insertApp(list.get(i));
                            }
                            mAppDatabase.close();
                            prefsEditor.putString(AppUtil.notAvailableKey,AppUtil.availableKey);
                            prefsEditor.commit();

                        }else {
                            for(int i = 0 ; i < list.size() ; i++){
                                mAppDatabase.insertApp(list.get(i));
                            }
                            mAppDatabase.close();
                            prefsEditor.putString(AppUtil.notAvailableKey,AppUtil.availableKey);
                            prefsEditor.commit();
                        }
                        // The grid and its height take the list once it is cut to 6.
                        gridView.setAdapter(new MoreAppsAdapter(MainActivity.this, list));
                        AppUtil.setGridViewHeight(gridView);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
                // Log error here since request failed
                Log.e("TAG", t.toString());
            }
        });
    }

    private void showCachedApps(){
        AppDatabase appDatabase = new AppDatabase(ctx);
        // The grid is filled only when getCachedAppCount returns exactly 1, and any other value
        // leaves it empty; the database is closed on both paths.
        if (appDatabase.getCachedAppCount() == 1) {
                ArrayList<Application> cachedApps = appDatabase.getCachedApps();
                gridView.setAdapter(new MoreAppsAdapter(MainActivity.this, cachedApps));
                AppUtil.setGridViewHeight(gridView);
        }
        appDatabase.close();
    }

    private void loadShareAppsFromServer() {
        // Same flow as loadAppListFromServer but for the share category and its own key; the apps
        // go to the share table through insertShareApp and no view is updated.
        Call<ApplicationList> shareAppsCall = RetrofitClient.getClient().create(ApiInterface.class).getAppListByCatId(AppConstants.SHARE_CATEGORY_ID, AppConstants.SHARE_API_KEY);
        shareAppsCall.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                try {
                    if (response.code() == 200 && response.body().getStatus().equals(AppConstants.STATUS_SUCCESS)) {
                        // An empty result keeps the old share apps and leaves notAvailableShareKey
                        // empty, so the list is requested again on the next launch with network.
                        if (response.body().getResult().size() > 0) {
                            AppDatabase appDatabase = new AppDatabase(ctx);
                            appDatabase.clearShareApps();
                            appDatabase.close();
                            prefs = getSharedPreferences(AppUtil.PREFS_NAME, MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            AppDatabase mAppDatabase = new AppDatabase(ctx);
                            List<Application> list = response.body().getResult();
                            if (list.size()>6){
                                list.subList(6, list.size()).clear();
                                for(int i = 0 ; i < list.size() ; i++){
                                    mAppDatabase.insertShareApp(list.get(i));
                                }
                                mAppDatabase.close();
                                prefsEditor.putString(AppUtil.notAvailableShareKey,AppUtil.availableShareKey);
                                prefsEditor.commit();

                            }else {
                                for(int i = 0 ; i < list.size() ; i++){
                                    mAppDatabase.insertShareApp(list.get(i));
                                }
                                mAppDatabase.close();
                                prefsEditor.putString(AppUtil.notAvailableShareKey,AppUtil.availableShareKey);
                                prefsEditor.commit();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request also leaves the share flag empty, which makes the next launch
            // retry.
            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
            }
        });
    }

    /**
     * The banner is made visible only in onAdLoaded; a failed load just logs the error code and
     * leaves the view's visibility as the layout sets it.
     */
    private void loadBannerAd(){
        mBannerAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        mBannerAdView.loadAd(adRequest);
        mBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                Log.d("GADS", "Failed To Load Ad : " + e.getCode());
            }
            @Override
            public void onAdLoaded() {
                mBannerAdView.setVisibility(View.VISIBLE);

            }
        });
    }

    private void postAppInstall() {
        // Sends the app name, the Base64 logo from encodeLogoBase64 and the package name; the logo
        // is encoded on the main thread before the call is queued.
        Call<AppCount> installCall = RetrofitClient.getClient().create(ApiInterface.class).postApplicationCount(getResources().getString(R.string.app_name), encodeLogoBase64(),getPackageName(),AppConstants.API_KEY);
        installCall.enqueue(new Callback<AppCount>() {
            @Override
            public void onResponse(Call<AppCount> call, Response<AppCount> response) {
                try {
                    if (response.code() == 200 && response.body() != null && response.body().getStatus().equals(AppConstants.STATUS_SUCCESS)) {
                        Log.d("Response", "App Install  : "+response.body().getMessage());
                        prefs = getSharedPreferences(AppUtil.PREFS_NAME, MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        // Writing installedKey is what stops onCreate from sending the report
                        // again.
                        prefsEditor.putString(AppUtil.installCountKey,AppUtil.installedKey);
                        prefsEditor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<AppCount> call, Throwable t) {
            }
        });
    }
    /**
     * Asks only while something is missing; if hasPermissions already passes, no system dialog
     * appears.
     */
    private void requestStoragePermission() {
        if (!hasPermissions(this, mStoragePermission)) {
            ActivityCompat.requestPermissions(this,
                    mStoragePermission,
                    mStorageReqCode);
        }
    }

    private void requestCameraPermission() {
        if (!hasPermissions(this, mCameraPermissions)) {
            ActivityCompat.requestPermissions(this,
                    mCameraPermissions,
                    mCameraReqCode);
        }
    }

    /**
     * Each open method starts its screen only when its permissions are already held, and otherwise
     * only requests them; since no permission result is handled here, the user taps the button
     * again after granting.
     */
    public void openSelfieCamera() {
        if (hasPermissions(ctx, mCameraPermissions)) {
            Intent intent = new Intent(ctx, SelfieCameraActivity1.class);
            startActivity(intent);
        } else {
            requestCameraPermission();
        }
    }

    public void openCollage() {
        if (hasPermissions(ctx, mStoragePermission)) {
            Intent intent = new Intent(ctx, PhotoSelectionForCollageActivity.class);
            // The image count goes as a String extra, so it must be read with getStringExtra;
            // openEditor passes 1 the same way.
            intent.putExtra("noOfImage", "9");
            startActivity(intent);
        } else {
            requestStoragePermission();
        }
    }

    public void openEditor() {
        if (hasPermissions(ctx, mStoragePermission)) {
            Intent intent = new Intent(ctx, ImageSelectionForEditorActivity.class);
            intent.putExtra("noOfImage", "1");
            startActivity(intent);
        } else {
            requestStoragePermission();
        }
    }

    public void openGallery() {
        if (hasPermissions(ctx, mStoragePermission)) {
            Intent intent = new Intent(ctx, ActivityMyAlbum.class);
            startActivity(intent);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Decodes the logo_128 mipmap, compresses it to JPEG at quality 60 and Base64-encodes the
     * bytes; Base64.DEFAULT wraps the output with line breaks.
     */
    public String encodeLogoBase64() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_128);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos); //bm is the bitmap object
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.nav_rateApp:
                // Tries the store app through the market scheme; NO_HISTORY keeps the page off the
                // back stack and NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task. When no
                // app handles that scheme, ActivityNotFoundException leads to the store's web
                // page.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent viewintent = new Intent(Intent.ACTION_VIEW, uri);
                viewintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(viewintent);
                } catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.nav_share:

                // Shares a plain-text message ending with the store page link for this package,
                // through a chooser so the user picks the target app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                String shareSub = "Install this BlendPhotoEditor application.\n";
                shareSub += shareBody;
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;

            case R.id.settings:
                Intent settingsIntent = new Intent(ctx, SettingActivity.class);
                startActivity(settingsIntent);
                break;

            case R.id.nav_more:
                Intent intent = new Intent(this, AppAdsActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
        // Closes the drawer after every item, unknown ids included, and returns true so the item
        // counts as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never leaves the screen by itself: an open
        // drawer is closed first, and otherwise the rate-us dialog is shown.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            // A new dialog is built on each back press and replaces the dialog field that the
            // button listeners dismiss.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setView(R.layout.custom_dialog_rateus);
            dialog = builder.create();
            // Back dismisses the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }

            // The window and button lookups come after show(), once the layout given to setView
            // has been inflated; the transparent background lets the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            btn_rateus = (Button) dialog.findViewById(R.id.btnrateus);
            btn_later = (TextView) dialog.findViewById(R.id.btnlater);
            btn_dialog_cancel = (ImageView) dialog.findViewById(R.id.btn_dialog_cancel);

           btn_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before leaving for the store, using the same market-then-web
                    // fallback as the drawer's rate item.
                    AppUtil.dismissDialogSafely(dialog);
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    final Intent viewintent = new Intent(Intent.ACTION_VIEW, uri);
                    viewintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(viewintent);
                    } catch (ActivityNotFoundException e){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });

            // This is the only path by which a back press ends the activity: dismiss, then finish.
            btn_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.dismissDialogSafely(dialog);
                    finish();
                }
            });

            // Only closes the dialog, leaving the user on the home screen.
            btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.dismissDialogSafely(dialog);
                }
            });
        }
    }

    /**
     * The home button carries the drawer icon set in onCreate, so tapping it opens the drawer from
     * the start edge.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes each feature button to its open method; views with other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCamera:
                openSelfieCamera();
                break;

            case R.id.imgcollage:
                openCollage();
                break;

            case R.id.imgeditor:
                openEditor();
                break;

            case R.id.imggallery:
                openGallery();
                break;
        }
    }
}

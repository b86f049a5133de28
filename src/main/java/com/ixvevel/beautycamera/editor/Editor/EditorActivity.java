/*
 * Runs a single-photo editor screen in which the chosen photo is shown as a foreground image over
 * a background layer, both inside a square capture layout. The background layer holds a blurred
 * copy of the photo, a picked picture or a solid color. A bottom tab row opens one tool panel at a
 * time. Most tools change pending fields live; saveLayout copies them into the applied fields, and
 * closeLayout or back restores the applied values, chosen by currentTab. Filters and adjustments
 * share one GPUImage instance that renders maskSourceBitmap for the foreground and blurredBitmap
 * (or baseBitmap) for the background. Sticker categories can be downloaded as zip files and
 * unpacked into app storage by background tasks before they are paged in.
 */
package com.ixvevel.beautycamera.editor.Editor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import uk.co.senab.photoview.PhotoViewAttacher;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ixvevel.beautycamera.editor.Customclasses.CustomTextView;
import com.ixvevel.beautycamera.editor.Model.Filter;
import com.ixvevel.beautycamera.editor.Model.Mask;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.ShareActivity;
import com.ixvevel.beautycamera.editor.Stickerview.DrawableSticker;
import com.ixvevel.beautycamera.editor.Stickerview.Sticker;
import com.ixvevel.beautycamera.editor.Stickerview.StickerView;
import com.ixvevel.beautycamera.editor.Stickerview.TextSticker;
import com.ixvevel.beautycamera.editor.adapter.ColorBackgroundAdapter;
import com.ixvevel.beautycamera.editor.adapter.FilterAdapter;
import com.ixvevel.beautycamera.editor.fragment.EmptyFragment;
import com.ixvevel.beautycamera.editor.fragment.TextStickerFragment;
import com.ixvevel.beautycamera.editor.mask.MaskableFrameLayout;
import com.ixvevel.beautycamera.editor.mask.TouchImageView;
import com.ixvevel.beautycamera.editor.pager.StickerPagerAdapter;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.BitmapRotator;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;
import com.ixvevel.beautycamera.editor.util.CustomViewPager;
import com.ixvevel.beautycamera.editor.util.RecyclerItemClickListener;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

import me.relex.circleindicator.CircleIndicator;

/**
 * Besides hosting the editor, the activity is the listener for the five adjust seekbars
 * (onProgressChanged) and for filter picks from FilterAdapter (onFilterSelected).
 */
public class EditorActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, FilterAdapter.OnFilterSelectedListener {

    /**
     * Carries the current preview bitmap to the crop screen (request 4). onActivityResult installs
     * it as the foreground after a request 4 result and then clears it.
     */
    public static Bitmap tempBitmap;
    /**
     * Static so that the static addStickerDrawable can reach it. initViews assigns it from this
     * activity's layout, so it always points at the most recently created editor.
     */
    public static StickerView stickerView;

    Activity activity = this;

    /**
     * Filled in onCreate from the "selectedImg" extra. setupEditor decodes both source bitmaps
     * from this file, and getImageOrientation reads its bounds whenever a fit or tab label depends
     * on portrait versus landscape.
     */
    String selectedImagePath = "";
    ImageView originalIcon, fullIcon, fitIcon,
            leftIcon, rightIcon,flipIcon,
            rotateIcon,angleIcon,zoomIcon,
            contrastIcon,lightIcon,hueIcon,
            saturationIcon,sharpIcon;
    /**
     * backImage is the background layer: the blurred photo, a picked picture or, once its bitmap
     * is cleared, a solid color. previewImage shows the edited foreground and is the bitmap that
     * crop, flip and the frame mask copy from.
     */
    ImageView backImage, previewImage,downloadButton,stickerBanner;
    /**
     * captureLayout is the view whose drawing cache the save button turns into the output image;
     * onCreate sizes it to a square. gravityLayout holds the plain foreground, and the fit modes
     * reposition it.
     */
    RelativeLayout captureLayout, gravityLayout;
    RelativeLayout fitLayoutParam;
    /**
     * maskLayout shows maskImage through a frame mask and replaces gravityLayout while a frame is
     * active (see setPanelVisibility). Rotation and zoom are applied to maskImage as well, so both
     * views stay in step.
     */
    MaskableFrameLayout maskLayout;
    TouchImageView maskImage;

    FilterAdapter filterAdapter;
    MaskAdapter maskAdapter;
    ColorBackgroundAdapter colorswatchAdapter;
    ColorBackgroundAdapter colorAdapter;
    PhotoViewAttacher photoViewAttacher;
    ArrayList<Filter> stickerCategories = new ArrayList<Filter>();
    Animation slideUpAnimation, slideDownAnimation;
    View fitLayout, frameLayout, blurLayout, filterLayout, adjustLayout, rotateLayout, backgroundLayout;
    TextView originalText, fullText, fitText, leftScaleText, rightScaleText,
            angleText , zoomText,
            lightText,contrastText,hueText,saturationText,sharpText,
            flipText,rotateLabel,angleLabel,zoomLabel;

    SeekBar fitSeekbar, blurSeekbar, angleSeekbar, zoomSeekbar,
            lightnessSeekbar,contrastSeekbar,warmthSeekbar,saturationSeekbar, fadeSeekbar, frameSeekbar;

    TextView rotateText , fitSeekbarText,blurText, blurPercentText , saveText,doneText, frameTitle, frameValueText;

    /**
     * blurApplied is the committed blur level and blurProgress is the live seekbar level.
     * saveLayout copies the live level into the committed one, and a discard re-blurs at
     * blurApplied. Both start at 10, the level of the first blur in setupEditor.
     */
    int blurApplied = 10, blurProgress = 10;
    /**
     * savedBitmap is the unblurred source at the last blur commit, used when discarding.
     * blurredBitmap is the latest blur result and the background input for filters and
     * adjustments.
     */
    Bitmap savedBitmap = null, blurredBitmap = null;
    /**
     * Background mode: 1 shows the blurred photo and 2 shows a solid color. The pending values are
     * previewed and the current ones are committed. selectedColor is the last tapped swatch and
     * previousColor is the committed color.
     */
    int currentMode = 1, pendingMode = 1, previousColor = 0, selectedColor = 0;

    /**
     * frameMode 1 = no frame, 2 = frame mask shown. maskIndex values are what Mask.getImage()
     * returns, not adapter positions. frameValue 90 gives scale 0.9, matching the scale set in
     * setupEditor.
     */
    int frameMode = 1, pendingFrameMode = 1, maskIndex = 0, pendingMaskIndex = 0, frameValue = 90, pendingFrameValue = 90;
    /**
     * angleValue is seekbar progress with 180 as the no-tilt point (applyRotation subtracts 180).
     * zoomValue 100 means scale 1.0. Rotate mode 0 means nothing applied yet, 1 means quarter
     * turns (rotateValue holds the degrees) and 2 means the angle seekbar.
     */
    int rotateValue = 0 , zoomValue = 100, pendingZoom = 100, angleValue = 180,pendingAngle = 180 ,appliedRotateMode = 0 , pendingRotateMode = 0;
    /**
     * "correct" means unmirrored and "incorrect" means mirrored. The pending value flips with each
     * tap; flipState is the committed value that restoreRotateState compares against.
     */
    String flipState = "correct", pendingFlipState = "correct";
    /**
     * fitMode values: 0 is the initial state, 1 centers with the background hidden, 2 centers with
     * the background shown, 3 wraps the image centered, 4 aligns to start or top, and 5 aligns to
     * end or bottom. fitProgress 100 means scale 1.0.
     */
    int fitMode = 0, pendingFitMode = 0, fitProgress = 100, pendingFitProgress = 100;
    /**
     * filterIndex is the filter currently previewed; lastFilterIndex is the committed one that a
     * discard returns to.
     */
    int lastFilterIndex = 0, filterIndex = 0;
    LinearLayout mainLayout;
    LinearLayout stickerListLayout;

    /**
     * Selects which commit or restore method saveLayout, closeLayout and back run. The crop tab
     * (4) never assigns it, so after a crop it keeps the previous tab's value.
     */
    int currentTab;
    /**
     * Swatch colors from buildColorList. A tapped adapter position indexes straight into this
     * list, so its order must match what ColorBackgroundAdapter shows.
     */
    ArrayList<Integer> colorList = new ArrayList<Integer>();
    ArrayList<Mask> maskList = new ArrayList<Mask>();
    /**
     * Adapter position of the highlighted frame thumbnail, stored as a string and parsed on each
     * bind. Position 0 is the no-frame item; an empty string highlights nothing.
     */
    String selectedMaskIndex = "0";
    ArrayList<Integer> hueColors = new ArrayList<Integer>();
    ArrayList<Integer> saturationColors = new ArrayList<Integer>();
    /**
     * baseBitmap is the background source (the photo passed through BitmapRotator.rotateBitmap, or
     * a picked picture). maskSourceBitmap is the foreground source that filters and adjustments
     * always start from. historyBitmap records the last source handed to applyBlurLevel.
     */
    Bitmap baseBitmap, maskSourceBitmap, historyBitmap;
    /**
     * One instance serves filters, adjustments and blur output. Its current filter is applied on
     * every getBitmapWithFilterApplied call, so a filter pick and an adjust change replace each
     * other rather than stack, and blurred backgrounds pass through whichever was set last.
     */
    jp.co.cyberagent.android.gpuimage.GPUImage gpuImage;
    /**
     * Indices: 0 brightness, 1 contrast, 2 sepia, 3 saturation, 4 hue. onCreate seeds these; each
     * adjust seekbar rewrites one entry and the whole array rebuilds the filter group.
     */
    private float[] adjustValues = new float[5];
    /**
     * Scratch range for the seekbar being handled in onProgressChanged; both are reassigned in
     * each branch before use.
     */
    private float adjustMin, adjustMax;
    private float[] defaultAdjustValues = new float[5];

    InputMethodManager inputMethodManager;
    EditText textEditText;
    TextSticker textSticker;
    LinearLayout topMenu,textFullLayout;
    TextSticker selectedTextSticker = null;

    LinearLayoutManager filterLayoutManager, colorLayoutManager, frameLayoutManager;
    RecyclerView frameRecycler;
    /**
     * Text tool pager: page 0 shows the keyboard and page 1 is the resting page that the code
     * returns to whenever the text panel closes.
     */
    CustomViewPager textViewPager;
    ArrayList<String> stickerNames = new ArrayList<String>();
    LinearLayout topLayer;
    /**
     * Path of the downloaded zip file itself: the download writes to it and both unzip passes open
     * it.
     */
    String zipPath = Environment.getExternalStorageDirectory() + "/DownloadedZip";
    /**
     * Assigned in DownloadStickersTask.doInBackground, so it is null until a download has started;
     * extractDownloadedStickers and UnzipStickersTask both read it.
     */
    File stickerDir;
    /**
     * Set once extraction has been started; UnzipStickersTask.onPostExecute reloads the selected
     * category only when it is true.
     */
    boolean stickersDownloaded = false;
    /**
     * The latest download; the dialog's cancel text cancels this task.
     */
    DownloadStickersTask downloadTask;
    ProgressDialog progressDialog;
    /**
     * Path returned by BitmapRotator.saveBitmap for the last save; the share screen receives it
     * either directly or from the ad's dismiss callback.
     */
    String savedImagePath = "";
    /**
     * Shown for the one-second delay before the interstitial appears.
     */
    SpotsDialog adLoadingDialog;

    /**
     * Null until an ad loads and again after the full-screen callback's dismiss or show-failure
     * runs; the save flow checks it.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    RecyclerView filterRecycler, colorRecycler;

    Dialog downloadDialog;
    StickerCategoryAdapter stickerCategoryAdapter;
    LinearLayout progressLayout, doneLayout, failedLayout;
    CustomTextView downloadedText;
    TextView cancelText ,progressText;

    Button doneButton;
    /**
     * initViews assigns the activity's bar, and each download click reassigns it to the dialog's
     * bar, so DownloadStickersTask updates whichever dialog is current.
     */
    ProgressBar progressBar;
    RelativeLayout blurOverlay;

    StickerPagerAdapter stickerPagerAdapter;
    RecyclerView stickerRecycler;
    ViewPager stickerPager;
    CircleIndicator stickerIndicator;
    RelativeLayout stickerPanel, downloadPanel;
    TextView stickerCatNameText;
    /**
     * Index into the CollageDataUtil category lists; selectedCategoryName is used both for the
     * sticker file lookup and for the download URL.
     */
    int selectedCategory;
    String selectedCategoryName;

    /**
     * Builds the editing state once initViews has found the views. It creates the shared GPUImage,
     * fills the filter, color and frame lists, decodes the photo twice and schedules the first
     * background blur. Highlights start on brightness and on the third fit button.
     */
    private void setupEditor() {
        gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(activity);
        filterAdapter = new FilterAdapter(activity, CollageDataUtil.getFilterModels());
        filterRecycler.setAdapter(filterAdapter);

        setAdjustIconTint(AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setAdjustTextColor(AppUtil.selectedColor, AppUtil.normalColor,  AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);

        setAdjustSeekbarVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);

        setFitIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor);
        setFitTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor);

        setRotateIconTint(AppUtil.normalColor,AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setRotateTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);

        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        topMenu.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // The frame layer starts at scale 0.9 so that it agrees with the default frameValue before
        // any frame is chosen.
        maskLayout.setScaleX(0.9f);
        maskLayout.setScaleY(0.9f);

        photoViewAttacher = new PhotoViewAttacher(previewImage);
        // Each callback returns false, so none of these taps is reported as handled here.
        photoViewAttacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });

        // The photo is decoded twice so that background and foreground are separate bitmaps. Only
        // the background passes through BitmapRotator.rotateBitmap. If decoding throws, the
        // exception is logged and the bitmaps keep their previous values, null on first run.
        try {
            id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(activity);
            compressor.setQuality(0);
            baseBitmap = BitmapRotator.rotateBitmap(compressor.compressToBitmap(new File(selectedImagePath)));
            // historyBitmap starts as the same object as baseBitmap; no copy is made.
            historyBitmap = baseBitmap;
            compressor = new id.zelory.compressor.Compressor(activity);
            compressor.setQuality(0);
            maskSourceBitmap = compressor.compressToBitmap(new File(selectedImagePath));
        } catch (IOException e) {
            Log.d("msg", "" + e);
            e.printStackTrace();
        }

        backImage.setImageBitmap(baseBitmap);
        previewImage.setImageBitmap(maskSourceBitmap);

        // The first blur runs one second later on the main thread, at level 10 to match
        // blurApplied and blurProgress. Until then the unblurred photo is shown behind. This
        // result bypasses gpuImage.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                blurredBitmap = BitmapRotator.blurBitmap(baseBitmap, 1.0f, 10);
                backImage.setImageBitmap(blurredBitmap);
            }
        }.start();

        blurSeekbar.setKeyProgressIncrement(1);

        // The palette must exist before the adapter is built. colorAdapter and colorswatchAdapter
        // refer to one adapter, so the click handler may use either.
        buildColorList();
        colorswatchAdapter = new ColorBackgroundAdapter(activity, colorList);
        colorAdapter = colorswatchAdapter;
        colorRecycler.setAdapter(colorswatchAdapter);

        // Hue steps of 10 from 0 to 360 give 37 entries here and 111 in the saturation list (three
        // saturations per hue); the two int arrays below are copies of these lists.
        for (int i = 0; i <= 360; i = i + 10)
            hueColors.add(hsvToColor(i, 1.0f, 1.0f));

        for (int i = 0; i <= 360; i = i + 10) {
            saturationColors.add(hsvToColor(i, 0.25f, 1.0f));
            saturationColors.add(hsvToColor(i, 0.5f, 1.0f));
            saturationColors.add(hsvToColor(i, 0.75f, 1.0f));
        }

        int[] hueColorArray = new int[hueColors.size()];
        int[] saturationColorArray = new int[saturationColors.size()];

        for (int i = 0; i < hueColorArray.length; i++)
            hueColorArray[i] = hueColors.get(i);

        for (int i = 0; i < saturationColors.size(); i++)
            saturationColorArray[i] = saturationColors.get(i);

        // clear() empties the old list object; the field is then replaced by the list from
        // CollageDataUtil.getMasks, which the new MaskAdapter holds.
        maskList.clear();
        maskList = CollageDataUtil.getMasks();
        maskAdapter = new MaskAdapter(getApplicationContext(),maskList);
        frameRecycler.setAdapter(maskAdapter);

    }

    /**
     * Loads the interstitial for the image-selection placement. When onAdLoaded runs, the ad is
     * stored and a full-screen callback is attached. Its dismiss (and a failed show) clears the ad
     * and opens ShareActivity with savedImagePath, so after an ad is shown the share screen opens
     * from there and not from the save button.
     */
    private void loadAdInterstitial() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                this,
                getResources().getString(R.string.Image_Selection_Interstitial_Placement),
                adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // onAdFailedToLoad only clears the field, and saving then opens
                        // ShareActivity directly.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        // Storing the ad lets the save button choose between showAdThenShare and
                        // opening the share screen at once.
                        interstitialAd = ad;

                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                interstitialAd = null;

                                try {
                                    Intent in = new Intent(activity, ShareActivity.class);
                                    in.putExtra(AppUtil.storePathKey, savedImagePath);
                                    startActivity(in);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {

                                // A failed show goes on as a dismissal: clear the ad, open the share screen.
                                onAdDismissedFullScreenContent();

                            }

                            // Only logs; the share screen opens from the dismiss path.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }
                });
    }

    /**
     * Request 259 is answered in onActivityResult, which reads the chosen picture from
     * AppUtil.cachedPath, not from the result intent.
     */
    private void openImagePicker() {
        Intent i = new Intent(activity, ImageSelectionForEditorActivity.class);
        i.putExtra("noOfImage", "1");
        i.putExtra("secondarySelection", true);
        startActivityForResult(i, 259);
    }

    /**
     * Each argument is a color resource id resolved through ContextCompat, in the order light,
     * contrast, hue, saturation, sharp. Callers pass AppUtil.selectedColor for the active tool and
     * AppUtil.normalColor for the rest.
     */
    public void setAdjustIconTint(int color1, int color2, int color3, int color4, int color5) {
        lightIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color1));
        contrastIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color2));
        hueIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color3));
        saturationIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color4));
        sharpIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color5));
    }

    public void setAdjustTextColor(int color1, int color2, int color3, int color4, int color5) {

        lightText.setTextColor(ContextCompat.getColor(getApplicationContext(), color1));
        contrastText.setTextColor(ContextCompat.getColor(getApplicationContext(), color2));
        hueText.setTextColor(ContextCompat.getColor(getApplicationContext(), color3));
        saturationText.setTextColor(ContextCompat.getColor(getApplicationContext(), color4));
        sharpText.setTextColor(ContextCompat.getColor(getApplicationContext(), color5));
    }

    /**
     * Arguments in order: lightness, contrast, warmth, saturation, fade. Callers pass VISIBLE for
     * exactly one of them.
     */
    private void setAdjustSeekbarVisibility(int light, int contrast, int warmth, int saturation, int fade) {
        lightnessSeekbar.setVisibility(light);
        contrastSeekbar.setVisibility(contrast);
        warmthSeekbar.setVisibility(warmth);
        saturationSeekbar.setVisibility(saturation);
        fadeSeekbar.setVisibility(fade);
    }

    /**
     * Maps seekbar progress to degrees by subtracting 180, e.g. progress 225 tilts by 45° and 180
     * gives 0°. The tilt is applied to the foreground and frame images, not to backImage, and the
     * label shows the signed degrees.
     */
    private void applyRotation(int value) {
        value = value - 180;
        float newVal = Float.parseFloat(String.valueOf(value));
        previewImage.setRotation(newVal);
        maskImage.setRotation(newVal);
        angleText.setText(String.valueOf(value));
    }

    /**
     * Progress divided by 100 becomes the foreground scale, e.g. 150 scales to 1.5 and the label
     * shows (150 − 100) / 2 = 25. Values of 10 or less skip the scale so it never drops to 0.1 or
     * below, yet the label still updates; integer division turns 99 into 0.
     */
    private void applyFitScale(int value) {
        if (value > 10) {
            float newval = Float.parseFloat(String.valueOf(value));
            newval = newval / 100;
            previewImage.setScaleX(newval);
            previewImage.setScaleY(newval);
        }
        fitSeekbarText.setText(String.valueOf((value - 100) / 2));
    }

    /**
     * Color resource ids in the order original, full, fit, left, right; the active button gets
     * AppUtil.selectedColor.
     */
    public void setFitIconTint(int color1, int color2, int color3, int color4, int color5) {
        originalIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color1));
        fullIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color2));
        fitIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color3));
        leftIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color4));
        rightIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color5));
    }

    public void setFitTextColor(int color1, int color2, int color3, int color4, int color5) {
        originalText.setTextColor(ContextCompat.getColor(getApplicationContext(), color1));
        fullText.setTextColor(ContextCompat.getColor(getApplicationContext(), color2));
        fitText.setTextColor(ContextCompat.getColor(getApplicationContext(), color3));
        leftScaleText.setTextColor(ContextCompat.getColor(getApplicationContext(), color4));
        rightScaleText.setTextColor(ContextCompat.getColor(getApplicationContext(), color5));
    }

    /**
     * Copies the bitmap currently shown in previewImage, including filters, crop and flips, into
     * maskImage before switching the mask on. index is a Mask.getImage value, and the cast
     * requires the preview drawable to be a BitmapDrawable.
     */
    private void showMaskLayer(int index) {
        Drawable originalImageDrawable = previewImage.getDrawable();
        maskImage.setImageBitmap(((BitmapDrawable) originalImageDrawable.getCurrent()).getBitmap());
        maskLayout.setMask(index);
        setPanelVisibility(1);
        frameTitle.setVisibility(View.GONE);
        frameValueText.setVisibility(View.VISIBLE);
        frameSeekbar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the plain image and swaps the frame seekbar and value label back out for the
     * title.
     */
    private void hideMaskLayer() {
        setPanelVisibility(0);
        frameTitle.setVisibility(View.VISIBLE);
        frameValueText.setVisibility(View.GONE);
        frameSeekbar.setVisibility(View.GONE);

    }

    /**
     * Same rule as applyFitScale but for the frame layer and with a label offset of 50, e.g. 90
     * scales to 0.9 and shows 40.
     */
    private void applyFrameScale(int value) {
        if (value > 10) {
            float newVal = Float.parseFloat(String.valueOf(value));
            newVal = newVal / 100;
            maskLayout.setScaleY(newVal);
            maskLayout.setScaleX(newVal);
        }

        frameValueText.setText(String.valueOf(value - 50));
    }

    /**
     * Zoom scales both foreground views. applyFitScale also scales previewImage, so whichever of
     * the two runs last sets its scale; saveRotateState and restoreRotateState run zoom second.
     */
    private void applyScale(int value) {
        if (value > 10) {
            float newVal = Float.parseFloat(String.valueOf(value));
            newVal = newVal / 100;
            previewImage.setScaleY(newVal);
            previewImage.setScaleX(newVal);
            maskImage.setScaleY(newVal);
            maskImage.setScaleX(newVal);
        }

        zoomText.setText(String.valueOf((value - 100) / 2));
    }

    /**
     * Static entry point for adding an image sticker; it relies on initViews having set
     * stickerView.
     */
    public static void addStickerDrawable(Drawable drawable) {
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    /**
     * Fit mode 3, also used to restore mode 0. Like the other fit helpers it ends by setting the
     * fit seekbar to 100, which fires the seekbar listener and resets pendingFitProgress to 100
     * and the scale to 1.0.
     */
    private void resetLayoutCentered() {
        // Only this mode wraps gravityLayout around its content; the others make it fill the
        // parent.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(parms);
        fitLayoutParam.setGravity(Gravity.CENTER);


        RelativeLayout.LayoutParams gravityLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gravityLayout.setLayoutParams(gravityLayoutParms);
        gravityLayout.setGravity(Gravity.CENTER);


        // Any fit mode also turns off a visible frame mask.
        setPanelVisibility(0);

        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitSeekbarText.setText("0");
    }

    /**
     * Orientation 0 (height ≥ width) pins the image to the start edge, centered vertically.
     * Landscape pins it to the top, centered horizontally. This matches the Left/Top labels set in
     * initBottomTabs.
     */
    private void alignFitTop() {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(parms);
        if (getImageOrientation(selectedImagePath) == 0) {
            fitLayoutParam.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            fitLayoutParam.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            gravityLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        RelativeLayout.LayoutParams gravityLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gravityLayout.setLayoutParams(gravityLayoutParms);
        setPanelVisibility(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitSeekbarText.setText("0");
    }

    /**
     * Shows the stickers of one category, or the download panel when the category has no files
     * yet. If the file listing throws, stickerNames keeps the previous category's list.
     */
    private void loadStickerCategory(int catIndex) {
        selectedCategory = catIndex;
        selectedCategoryName = CollageDataUtil.getStickerCategoryNames().get(selectedCategory);
        try {
            stickerNames = CollageDataUtil.getStickerFiles(selectedCategoryName, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty list means the category is not on the device, so the banner, name and download
        // button are shown instead.
        if (stickerNames.size() > 0) {

            stickerPagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), stickerNames, getResources());
            // Up to four pages on either side stay created while paging.
            stickerPager.setOffscreenPageLimit(4);
            stickerPager.setAdapter(stickerPagerAdapter);
            stickerIndicator.setViewPager(stickerPager);
            // Keeps the dot indicator in step if the adapter's page count changes.
            stickerPagerAdapter.registerDataSetObserver(stickerIndicator.getDataSetObserver());
            downloadPanel.setVisibility(View.GONE);
            // Slides the panel in only when it was hidden, so switching between downloaded
            // categories does not replay the animation.
            if (stickerPanel.getVisibility() != View.VISIBLE) {
                stickerPanel.startAnimation(slideUpAnimation);
            }
            stickerPanel.setVisibility(View.VISIBLE);
        } else {
            stickerBanner.setBackgroundResource(CollageDataUtil.getStickerCategoryInfo().get(selectedCategory).getBanner());
            stickerCatNameText.setText(selectedCategoryName);
            downloadPanel.setVisibility(View.VISIBLE);
            stickerPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view the later init steps use and sets up the sticker category list, so
     * onCreate must call it before setupEditor, initActionListeners and initBottomTabs.
     */
    private void initViews() {
        saveText = (TextView) findViewById(R.id.txtSave);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        RelativeLayout rlControl = (RelativeLayout) findViewById(R.id.rlControl);
        doneText= (TextView) findViewById(R.id.done);
        backImage = (ImageView) findViewById(R.id.backImage);
        previewImage = (ImageView) findViewById(R.id.originalImage);
        captureLayout = (RelativeLayout) findViewById(R.id.captureLayout);
        gravityLayout = (RelativeLayout) findViewById(R.id.gravityLayout);
        maskLayout = (MaskableFrameLayout) findViewById(R.id.maskLayout);
        maskImage = (TouchImageView) findViewById(R.id.maskImage);
        topMenu = (LinearLayout) findViewById(R.id.topMenu);
        fitLayout = findViewById(R.id.fitLayout);
        fitSeekbar = (SeekBar) findViewById(R.id.fitSeekbar);
        fitSeekbarText = (TextView) findViewById(R.id.fitTxtSeekbar);
        originalIcon = (ImageView) findViewById(R.id.original_Image);
        fullIcon = (ImageView) findViewById(R.id.full_Image);
        fitIcon = (ImageView) findViewById(R.id.fit_Image);
        leftIcon = (ImageView) findViewById(R.id.left_Image);
        rightIcon = (ImageView) findViewById(R.id.right_Image);
        originalText = (TextView) findViewById(R.id.original_Text);
        fullText = (TextView) findViewById(R.id.full_Text);
        fitText = (TextView) findViewById(R.id.fit_Text);
        rightScaleText = (TextView) findViewById(R.id.rightScale);
        leftScaleText = (TextView) findViewById(R.id.leftScale);
        fitLayoutParam = (RelativeLayout) findViewById(R.id.fitLayoutParam);
        blurLayout = findViewById(R.id.blurLayout);
        blurText = (TextView) findViewById(R.id.blurText);

        ImageView blurImageOnOff = (ImageView) findViewById(R.id.blurImageOnOff);

        blurPercentText = (TextView) findViewById(R.id.txtBlurPercentage);
        blurSeekbar = (SeekBar) findViewById(R.id.blurSeekbar);
        filterLayout = findViewById(R.id.filterLayout);
        filterRecycler = (RecyclerView) findViewById(R.id.recyclerView_filter);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        adjustLayout = findViewById(R.id.adjustLayout);
        lightnessSeekbar = (SeekBar) findViewById(R.id.lightnessSeekbar);
        contrastSeekbar = (SeekBar) findViewById(R.id.contrastSeekbar);
        warmthSeekbar = (SeekBar) findViewById(R.id.warmthSeekbar);
        saturationSeekbar = (SeekBar) findViewById(R.id.saturationSeekbar);
        fadeSeekbar = (SeekBar) findViewById(R.id.fadeSeekbar);
        lightIcon = (ImageView) findViewById(R.id.lightI);
        contrastIcon = (ImageView) findViewById(R.id.contrastI);
        hueIcon = (ImageView) findViewById(R.id.hueI);
        saturationIcon = (ImageView) findViewById(R.id.satureI);
        sharpIcon = (ImageView) findViewById(R.id.sharpI);
        lightText = (TextView) findViewById(R.id.lightT);
        contrastText = (TextView) findViewById(R.id.contrastT);
        hueText = (TextView) findViewById(R.id.hueT);
        saturationText = (TextView) findViewById(R.id.satureT);
        sharpText = (TextView) findViewById(R.id.sharpT);
        rotateLayout = findViewById(R.id.rotateLayout);
        zoomSeekbar = (SeekBar) findViewById(R.id.zoomSeekbar);
        angleSeekbar = (SeekBar) findViewById(R.id.angleSeekbar);
        rotateText = (TextView) findViewById(R.id.txtRotate);
        angleText = (TextView) findViewById(R.id.angleTxtSeekbar);
        zoomText = (TextView) findViewById(R.id.zoomTxtSeekbar);
        flipIcon = (ImageView) findViewById(R.id.flipRI);
        rotateIcon = (ImageView) findViewById(R.id.rotateRI);
        angleIcon = (ImageView) findViewById(R.id.angleRI);
        zoomIcon = (ImageView) findViewById(R.id.zoomRI);
        flipText = (TextView) findViewById(R.id.flipRT);
        rotateLabel = (TextView) findViewById(R.id.rotateRT);
        angleLabel = (TextView) findViewById(R.id.angleRT);
        zoomLabel = (TextView) findViewById(R.id.zoomRT);
        backgroundLayout = findViewById(R.id.backgroundLayout);
        ImageView blurImageBG = (ImageView) findViewById(R.id.blurImageBG);

        colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);

        stickerListLayout = (LinearLayout) findViewById(R.id.stickerlayout);
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        frameLayout = findViewById(R.id.frameLayout);
        frameTitle = (TextView) findViewById(R.id.txtFrame);
        frameValueText = (TextView) findViewById(R.id.frameTxtSeekbar);
        frameSeekbar = (SeekBar) findViewById(R.id.frameSeekbar);
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerView_frame);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);

        stickerRecycler = (RecyclerView) findViewById(R.id.rvStickers);
        stickerPager = (ViewPager) findViewById(R.id.stickerPager);
        stickerIndicator = (CircleIndicator) findViewById(R.id.indicator);
        stickerPanel = (RelativeLayout) findViewById(R.id.stickerLayout);

        downloadPanel = (RelativeLayout) findViewById(R.id.downloadLayout);

        downloadButton = (ImageView) findViewById(R.id.btnDownloadSticker);
        stickerBanner = (ImageView) findViewById(R.id.stickerBanner);
        stickerCatNameText = (TextView) findViewById(R.id.stickerCatname);
        LinearLayout top = (LinearLayout) findViewById(R.id.rlControlLayer);
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(layoutManager);
        // The category list replaces the empty list the field starts with.
        stickerCategories.clear();
        stickerCategories = CollageDataUtil.getStickerCategories();

        stickerCategoryAdapter = new StickerCategoryAdapter(activity, stickerCategories);
        stickerRecycler.setAdapter(stickerCategoryAdapter);

        // Category 0 is loaded before the adapter marks it; selectedIndex is compared as an int
        // when binding. loadStickerCategory may play slideUpAnimation, so it is loaded first.
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        loadStickerCategory(0);
        stickerCategoryAdapter.selectedIndex = "0";

            // Each click builds a new bottom dialog and a new DownloadStickersTask. Without a
            // network the user only gets a toast.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CollageDataUtil.isNetworkAvailable(EditorActivity.this)) {
                        downloadDialog = new Dialog(activity, R.style.Custom_Dialog);
                        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        downloadDialog.setContentView(R.layout.layout_progrees1);
                        downloadDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                        downloadDialog.show();
                        blurOverlay = (RelativeLayout) activity.findViewById(R.id.blur_layout);
                        blurOverlay.setVisibility(View.VISIBLE);
                        downloadDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        downloadDialog.setCancelable(true);
                        downloadDialog.setCanceledOnTouchOutside(false);
                        if (!downloadDialog.isShowing()) {
                            downloadDialog.show();
                        }
                        // The dialog's own views replace these fields on every click, so the task
                        // and the listeners below update the dialog that is showing.
                        progressLayout = (LinearLayout) downloadDialog.findViewById(R.id.llProgress);
                        doneLayout =(LinearLayout)  downloadDialog.findViewById(R.id.llDone);
                        progressBar = (ProgressBar)  downloadDialog.findViewById(R.id.progressBar);
                        progressText = (TextView)  downloadDialog.findViewById(R.id.txtProgress);
                        cancelText = (TextView)  downloadDialog.findViewById(R.id.txtCancel);
                        doneButton = (Button)  downloadDialog.findViewById(R.id.txtDone);
                        downloadedText = (CustomTextView)  downloadDialog.findViewById(R.id.txtDownloadedText);
                        failedLayout=  (LinearLayout)  downloadDialog.findViewById(R.id.llfailed);

                        // Stays indeterminate until the task's onPreExecute switches it to
                        // percentage mode.
                        progressBar.setIndeterminate(true);

                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // cancel(true) routes the task to onCancelled, which calls
                                // onPostExecute; cancelDownload clears isActive so the read loop
                                // stops and onPostExecute dismisses the dialog.
                                try {
                                    if (downloadTask != null) {
                                        downloadTask.cancel(true);
                                        downloadTask.cancelDownload();
                                        progressBar.setIndeterminate(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // Closes the dialog from the done or retry view and hides the dim overlay
                        // shown with it.
                        doneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtil.dismissDialogSafely(downloadDialog);
                                blurOverlay.setVisibility(View.INVISIBLE);

                            }
                        });

                        downloadTask = new DownloadStickersTask();
                        downloadTask.execute();

                    } else {
                        Toast.makeText(EditorActivity.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                    }

                }
            });

    }

    /**
     * Builds the text tool: a four-page pager with paging by swipe disabled, a tab strip, and the
     * sticker listener that opens a tapped text sticker for editing. The pager starts on page 1.
     */
    private void initTextTabs() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        textEditText = (EditText) findViewById(R.id.addTxtEditText);
        textFullLayout = (LinearLayout) findViewById(R.id.textFullLayout);

        ViewGroup transitionsContainertextsticker = (ViewGroup) findViewById(R.id.tabTextSticker);
        final View viewtextsticker = LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker,
                transitionsContainertextsticker, false);

        transitionsContainertextsticker.addView(viewtextsticker);

        textViewPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout textStickerViewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);

        textViewPager.setPagingEnabled(false);
        textStickerViewPagerTab.setDividerColors(ContextCompat.getColor(activity, R.color.divider_color));

        final LayoutInflater inflatertextsticker = LayoutInflater.from(textStickerViewPagerTab.getContext());
        // Only positions 0 to 3 have icons; any other position throws, which matches the four
        // pages added below.
        textStickerViewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {
                View tab = inflatertextsticker.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                ImageView img = (ImageView) tab.findViewById(R.id.imgIcon);

                switch (position) {
                    case 0:
                        img.setImageResource(R.drawable.ic_f_keyboard);
                        break;
                    case 1:
                        img.setImageResource(R.drawable.ic_f_style);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.ic_f_color);
                        break;
                    case 3:
                        img.setImageResource(R.drawable.ic_f_adjust);
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tab;
            }
        });

        // All four pages use the same fragment class; the tab icons are what tell them apart here.
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems pages = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems(activity);
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text", TextStickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text", TextStickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text", TextStickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text", TextStickerFragment.class));

        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter adapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        textViewPager.setAdapter(adapter);
        textStickerViewPagerTab.setViewPager(textViewPager);
        textViewPager.setCurrentItem(1, true);
        // Leaving page 0 hides the keyboard and entering it shows the keyboard, so the keyboard
        // only appears on the typing page.
        textViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    TextStickerFragment.showKeyboard(inputMethodManager, textEditText);
                } else {
                    TextStickerFragment.hideKeyboard(inputMethodManager, textEditText);
                }
            }
        });

        // Text stickers only: deleting one clears the edit selection, the delete control removes
        // the sticker, and a tap loads the sticker's text, typeface, color and alpha into the
        // EditText so that addTextSticker takes its edit path.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDeleted(final Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = null;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleteClicked(final Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.remove(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerClicked(final Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) sticker;
                    textFullLayout.setVisibility(View.VISIBLE);
                    textEditText.setText(selectedTextSticker.getText().toString());
                    textEditText.setTypeface(selectedTextSticker.getTypeface());
                    textEditText.setTextColor(selectedTextSticker.getTextColor());
                    textEditText.getPaint().setAlpha(selectedTextSticker.getAlpha());
                    textViewPager.setCurrentItem(1, true);
                }
            }

            @Override
            public void onStickerAdded(final Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(final Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(final Sticker sticker) {

            }
        });
    }

    /**
     * Installs the toolbar with an up arrow; onOptionsItemSelected routes that arrow to
     * onBackPressed.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Editor");
    }

    /**
     * Builds ten bottom tabs on top of empty fragments; only the tab icons and the pager's
     * selection events matter. Tab positions 0 to 9 match the cases in onPageSelected and in the
     * save, close and back switches.
     */
    private void initBottomTabs() {

        ViewGroup transitionsContainer = (ViewGroup) findViewById(R.id.tabBottom);
        final View view = LayoutInflater.from(this).inflate(R.layout.custom_tab_bottom_collage,
                transitionsContainer, false);

        transitionsContainer.addView(view);

        CustomViewPager tabBottomViewpager = (CustomViewPager) findViewById(R.id.viewPagerBottom);
        SmartTabLayout viewPagerTabBottom = (SmartTabLayout) findViewById(R.id.viewPagerBottomTab);

        tabBottomViewpager.setPagingEnabled(false);
        viewPagerTabBottom.setDividerColors(ContextCompat.getColor(activity, R.color.divider_color));

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTabBottom.getContext());
        viewPagerTabBottom.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, androidx.viewpager.widget.PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.custom_tab_bottom_single_item_collage, container, false);
                ImageView img = (ImageView) view.findViewById(R.id.img_collage);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                switch (position) {
                    case 0:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_square));
                        textView.setText("Square");
                        break;
                    case 1:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_blur));
                        textView.setText("Blur BG");
                        break;
                    case 2:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                        textView.setText("Filter");
                        break;
                    case 3:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_adjust));
                        textView.setText("Adjust");
                        break;
                    case 4:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_crop));
                        textView.setText("Crop");
                        break;
                    case 5:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_sticker));
                        textView.setText("Sticker");
                        break;
                    case 6:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_font));
                        textView.setText("Text");
                        break;
                    case 7:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame));
                        textView.setText("Frame");
                        break;
                    case 8:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bg));
                        textView.setText("Background");
                        break;
                    case 9:
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
                        textView.setText("Rotate");
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return view;
            }
        });

        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems pages = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems(activity);
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));

        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter adapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        tabBottomViewpager.setAdapter(adapter);
        viewPagerTabBottom.setViewPager(tabBottomViewpager);

        // Portrait or square photos label the two align buttons Left and Right; landscape photos
        // use Top and Bottom.
        if (getImageOrientation(selectedImagePath) == 0) {
            leftIcon.setImageResource(R.drawable.ic_s_left);
            rightIcon.setImageResource(R.drawable.ic_s_right);
            leftScaleText.setText("Left");
            rightScaleText.setText("Right");
        } else {
            leftIcon.setImageResource(R.drawable.ic_s_top);
            rightIcon.setImageResource(R.drawable.ic_s_bottom);
            leftScaleText.setText("Top");
            rightScaleText.setText("Bottom");
        }
        // The selected panel is made visible and the rest are hidden. This first call opens tab
        // 0's fit panel.
        showMenuPanels(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

        tabBottomViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab records currentTab and shows its panel through showMenuPanels, whose
                // argument order is fit, blur, filter, adjust, frame, background, rotate,
                // stickers.
                switch (position) {
                    case 0:
                        currentTab = 0;
                        showMenuPanels(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                        if (getImageOrientation(selectedImagePath) == 0) {
                            leftIcon.setImageResource(R.drawable.ic_s_left);
                            rightIcon.setImageResource(R.drawable.ic_s_right);
                            leftScaleText.setText("Left");
                            rightScaleText.setText("Right");
                        } else {
                            leftIcon.setImageResource(R.drawable.ic_s_top);
                            rightIcon.setImageResource(R.drawable.ic_s_bottom);
                            leftScaleText.setText("Top");
                            rightScaleText.setText("Bottom");
                        }
                        break;
                    case 1:
                        currentTab = 1;
                        showMenuPanels(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                        break;
                    case 2:
                        currentTab = 2;
                        showMenuPanels(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                        break;
                    case 3:
                        currentTab = 3;
                        showMenuPanels(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                        break;
                    // Crop leaves currentTab as it was and hides the top menu; the cropped result
                    // returns through onActivityResult with request 4.
                    case 4:
                        topMenu.setVisibility(View.GONE);
                        tempBitmap = ((BitmapDrawable) previewImage.getDrawable().getCurrent()).getBitmap();
                        Intent cropIntent = new Intent(getApplicationContext(), CropImageActivity.class);
                        startActivityForResult(cropIntent, 4);
                        break;
                    // Sticker tab: the eighth argument shows the sticker list, which onBackPressed
                    // and hideStickerPanel later close.
                    case 5:
                        currentTab = 5;
                        showMenuPanels(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        stickerListLayout.setVisibility(View.VISIBLE);
                        break;
                    // Text tab: every panel is hidden, but showMenuPanels still slides the top
                    // menu in, with no panel inside it.
                    case 6:
                        currentTab = 6;
                        textFullLayout.setVisibility(View.VISIBLE);
                        showMenuPanels(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                        // Only before the first text sticker is added: reload the text pattern paths,
                        // clear the input and drop any selection. After that, reopening the tab
                        // keeps the editor contents.
                        if (!StickerView.textStickerAdded) {
                            try {
                                AppUtil.textPatternPaths = CollageDataUtil.getTextPatternPaths(activity);
                                TextStickerFragment.itemAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            TextStickerFragment.resetTextInput(textEditText, activity);
                            selectedTextSticker = null;
                        }
                        break;
                    // Frame uses the fifth argument, background (case 8) the sixth and rotate
                    // (case 9) the seventh.
                    case 7:
                        currentTab = 7;
                        showMenuPanels(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                        break;
                    case 8:
                        currentTab = 8;
                        showMenuPanels(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        break;
                    case 9:
                        currentTab = 9;
                        showMenuPanels(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Level 0 shows the unblurred source at once through the current gpuImage filter and stores it
     * as blurredBitmap. Other levels start a BlurTask, which replaces blurredBitmap when it
     * finishes. The seekbar calls this on every progress change, so a drag queues one task per
     * step.
     */
    private void applyBlurLevel(int level, Bitmap source) {
        blurPercentText.setText(String.valueOf(level));

        if (level == 0) {
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(source));
            blurredBitmap = source;
        } else
            new BlurTask(level, source).execute();

        historyBitmap = source;
    }

    /**
     * Mirror of alignFitTop. Portrait or square pins to the end edge, centered vertically;
     * landscape pins to the bottom, centered horizontally.
     */
    private void alignFitBottom() {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(parms);
        if (getImageOrientation(selectedImagePath) == 0) {
            fitLayoutParam.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            fitLayoutParam.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            gravityLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        RelativeLayout.LayoutParams gravityLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gravityLayout.setLayoutParams(gravityLayoutParms);
        setPanelVisibility(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitSeekbarText.setText("0");
    }

    /**
     * Fit mode 1: image centered and filling the parent, with the background layer hidden.
     */
    private void resetFitHidden() {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(parms);
        fitLayoutParam.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams gravityLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gravityLayout.setLayoutParams(gravityLayoutParms);
        gravityLayout.setGravity(Gravity.CENTER);

        setPanelVisibility(0);

        backImage.setVisibility(View.GONE);
        fitSeekbar.setProgress(100);
        fitSeekbarText.setText("0");
    }

    /**
     * Fit mode 2: same centered, filling layout as mode 1, but with the background layer shown.
     */
    private void resetFitVisible() {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(parms);
        fitLayoutParam.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams gravityLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gravityLayout.setLayoutParams(gravityLayoutParms);
        gravityLayout.setGravity(Gravity.CENTER);
        setPanelVisibility(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitSeekbarText.setText("0");
    }

    /**
     * Wires the save button, the seekbars and the color swatches. Live changes go to pending
     * fields only; the commit happens in saveLayout.
     */
    private void initActionListeners() {
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker view is locked for the capture; the check at the end unlocks it, so
                // after a save it is always unlocked.
                if (!stickerView.isLocked()) {
                    stickerView.setLocked(true);
                }
                // The drawing cache of captureLayout is the saved image, so the output holds
                // exactly what the square layout shows, stickers included.
                captureLayout.setDrawingCacheEnabled(true);
                Bitmap captured = captureLayout.getDrawingCache();
                float ratio = (float) captured.getWidth() / (float) captured.getHeight();
                int maxSize = 1000;
                int newWidth = maxSize;
                int newHeight;
                // Captures narrower than 1000 px are scaled up so that their longer side is 1000 px.
                if (captured.getWidth() >= maxSize) {
                    newWidth = captured.getWidth();
                    newHeight = captured.getHeight();
                } else if (captured.getWidth() < captured.getHeight()) {
                    newWidth = Math.round(maxSize * ratio);
                    newHeight = maxSize;
                } else {
                    newHeight = Math.round(maxSize / ratio);
                }
                // Scale factors are the new size over the captured size; createBitmap with
                // filtering true builds the resized copy passed to saveBitmap.
                Matrix matrix = new Matrix();
                matrix.postScale(((float) newWidth) / captured.getWidth(), ((float) newHeight) / captured.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(captured, 0, 0, captured.getWidth(), captured.getHeight(), matrix, true);
                savedImagePath = BitmapRotator.saveBitmap(activity, bitmap, getResources().getString(R.string.save_image_name_2));
                // With an ad loaded, the share screen opens from the ad's dismiss or show-failure
                // callback; without one it opens here.
                if (interstitialAd != null) {
                    showAdThenShare();
                } else {
                    try {
                        Intent i = new Intent(activity, ShareActivity.class);
                        i.putExtra(AppUtil.storePathKey, savedImagePath);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (stickerView.isLocked()) {
                    stickerView.setLocked(false);
                }
            }
        });

        // All five adjust seekbars share the activity's onProgressChanged, which tells them apart
        // by view id.
        lightnessSeekbar.setOnSeekBarChangeListener(this);
        contrastSeekbar.setOnSeekBarChangeListener(this);
        warmthSeekbar.setOnSeekBarChangeListener(this);
        saturationSeekbar.setOnSeekBarChangeListener(this);
        fadeSeekbar.setOnSeekBarChangeListener(this);

        fitSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the pending value changes here; saveFitState commits it and a discard
                // returns to fitProgress.
                pendingFitProgress = progress;
                applyFitScale(progress);
            }
        });

        blurSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change re-blurs baseBitmap, the current background source, so a picked
                // picture is blurred rather than the photo.
                blurProgress = progress;
                applyBlurLevel(progress, baseBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        angleSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Tilt and zoom are previewed live and committed in saveRotateState.
                pendingAngle = progress;
                applyRotation(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        zoomSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pendingZoom = progress;
                applyScale(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        frameSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Frame scale is pending until saveFrameState copies it into frameValue.
                pendingFrameValue = progress;
                applyFrameScale(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    if (previousColor == 0) {
                        colorList.get(position);
                    }

                    // position indexes colorList directly; an out-of-range position is caught by
                    // the general handler and only logged. The swatch becomes the pending solid
                    // background, committed by applyPendingMode.
                    selectedColor = colorList.get(position);

                    pendingMode = 2;
                    showColorBackground(colorList.get(position));
                    colorswatchAdapter.setSelectedPosition(position);
                    colorAdapter.notifyDataSetChanged();
                } catch (ArrayIndexOutOfBoundsException err) {
                    err.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Done text takes the same route as the back key.
                onBackPressed();
            }
        });
    }

    /**
     * preScale(-1, 1) mirrors left to right; the result is a new bitmap of the same size.
     */
    public Bitmap mirrorBitmap(Bitmap src) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
    }

    /**
     * Mirrors what is on screen (so filters and crops stay applied) and the source bitmaps. Each
     * call flips once, so calling it twice restores the original orientation; restoreRotateState
     * relies on that to undo a pending flip.
     */
    public void flipImages() {
        Drawable previewDrawable = previewImage.getDrawable();
        maskImage.setImageBitmap(mirrorDrawableBitmap((BitmapDrawable) previewDrawable.getCurrent()));
        previewImage.setImageBitmap(mirrorDrawableBitmap((BitmapDrawable) previewDrawable.getCurrent()));

        Drawable backDrawable = backImage.getDrawable();
        // The background may show no bitmap, for example after a solid color is chosen, and then
        // it is left alone.
        if (mirrorDrawableBitmap((BitmapDrawable) backDrawable.getCurrent()) != null) {
            backImage.setImageBitmap(mirrorDrawableBitmap((BitmapDrawable) backDrawable.getCurrent()));
        }

        // The source bitmaps are mirrored as well, so later filter, adjust and blur output stays
        // consistent with the flipped preview.
        historyBitmap = mirrorBitmap(historyBitmap);
        maskSourceBitmap = mirrorBitmap(maskSourceBitmap);
        baseBitmap = mirrorBitmap(baseBitmap);
        if (blurredBitmap != null) blurredBitmap = mirrorBitmap(blurredBitmap);
        if (savedBitmap != null) savedBitmap = mirrorBitmap(savedBitmap);
    }

    /**
     * Decodes only the bounds. Returns 0 when height is at least width (e.g. 3000×4000 or
     * 1000×1000) and 1 for landscape (4000×3000).
     */
    public int getImageOrientation(String selectedImagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        if (imageHeight > imageWidth || imageHeight >= imageWidth)
            return 0;

        return 1;
    }

    /**
     * Reads the level back from the percentage label, so that text must be an integer, which
     * applyBlurLevel keeps true. The blur runs on the main thread, bypasses gpuImage and does not
     * update blurredBitmap.
     */
    public void refreshBlurPreview() {
        backImage.setVisibility(View.VISIBLE);

        int level = Integer.parseInt(blurPercentText.getText().toString());
        if (level == 0)
            backImage.setImageBitmap(baseBitmap);
        else {
            backImage.setImageBitmap(BitmapRotator.blurBitmap(baseBitmap, 1.0f, level));
        }

        backImage.invalidate();
    }

    /**
     * Clearing the bitmap lets the background color fill the view.
     */
    public void showColorBackground(int gradientColor) {
        backImage.setVisibility(View.VISIBLE);
        backImage.invalidate();
        backImage.setImageBitmap(null);
        backImage.setBackgroundColor(gradientColor);
    }

    /**
     * Commits the previewed background mode and swatch and redraws it: mode 1 re-blurs from the
     * label level and mode 2 repaints the color.
     */
    public void applyPendingMode() {
        currentMode = pendingMode;
        previousColor = selectedColor;

        switch (currentMode) {
            case 1:
                refreshBlurPreview();
                break;
            case 2:
                showColorBackground(previousColor);
                break;
        }
    }

    /**
     * Runs only once a blur exists; savedBitmap keeps the committed source for later discards.
     */
    public void applyPendingBlur() {
        // savedBitmap keeps the source used at the last commit, which restoreBlurImage falls back
        // to.
        if (blurredBitmap != null) {
            savedBitmap = baseBitmap;
            // The seekbar already blurred at blurProgress while dragging, so the re-run here only
            // happens when the committed level actually changes.
            if (blurApplied != blurProgress) {
                blurApplied = blurProgress;
                applyBlurLevel(blurApplied, baseBitmap);
                blurSeekbar.setProgress(blurApplied);
            }
        }
    }

    /**
     * Commits the previewed filter and re-renders with it, which also replaces any adjust filter
     * group left in gpuImage.
     */
    public void applyPendingFilter() {
        lastFilterIndex = filterIndex;
        filterAdapter.setSelectedPosition(filterIndex);
        onFilterSelected(filterIndex);
    }

    /**
     * The pending values are read before the layout helper runs, because each helper sets the fit
     * seekbar to 100 and its listener then resets pendingFitProgress. For example, pending 150
     * stays in fitProgress, the helper moves the bar to 100, and the last two lines put the scale
     * and the bar back at 150. Mode 0 has no case here.
     */
    public void saveFitState() {
        fitProgress = pendingFitProgress;
        fitMode = pendingFitMode;
        switch (fitMode) {
            case 1:
                resetFitHidden();
                break;
            case 2:
                resetFitVisible();
                break;
            case 3:
                resetLayoutCentered();
                break;
            case 4:
                alignFitTop();
                break;
            case 5:
                alignFitBottom();
                break;
        }
        applyFitScale(fitProgress);
        fitSeekbar.setProgress(fitProgress);
    }

    /**
     * Hue in degrees, saturation and value from 0 to 1; alpha is fixed at 255, so every color is
     * opaque.
     */
    public int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(255, new float[]{h, s, v});
    }

    /**
     * Commits frame mode, mask and scale; mode 2 redraws the mask and moves the seekbar to the
     * committed scale.
     */
    public void saveFrameState() {
        frameMode = pendingFrameMode;
        maskIndex = pendingMaskIndex;
        frameValue = pendingFrameValue;
        switch (frameMode) {
            case 1:
                hideMaskLayer();
                break;
            case 2:
                showMaskLayer(maskIndex);
                applyFrameScale(frameValue);
                frameSeekbar.setProgress(frameValue);
                break;
        }
    }

    /**
     * Order: 37 hues in steps of 10 degrees, each at three saturations (111 pastel colors), then
     * each hue at two darker values (74 more), then a gray ramp from black upward in steps of 0.1.
     */
    public void buildColorList() {
        for (int i = 0; i <= 360; i = i + 10) {
            colorList.add(hsvToColor(i, 0.25f, 1.0f));
            colorList.add(hsvToColor(i, 0.5f, 1.0f));
            colorList.add(hsvToColor(i, 0.75f, 1.0f));
        }

        for (int i = 0; i <= 360; i = i + 10) {
            colorList.add(hsvToColor(i, 1.0f, 0.5f));
            colorList.add(hsvToColor(i, 1.0f, 0.75f));
        }
        for (float i = 0.0f; i <= 1.0f; i = i + 0.1f) {
            colorList.add(hsvToColor(0f, 0f, i));
        }
    }

    /**
     * Commits flip, rotate mode, tilt and zoom; the flip is already on screen. Mode 1 reads the
     * quarter-turn angle back from backImage, which rotationBtn rotates. Fit scale is applied
     * before zoom, so zoom sets the final foreground scale.
     */
    public void saveRotateState() {
        flipState = pendingFlipState;
        appliedRotateMode = pendingRotateMode;
        angleValue = pendingAngle;
        switch (appliedRotateMode) {
            case 1:
                rotateValue = (int) backImage.getRotation();
                break;
            case 2:
                applyRotation(angleValue);
                angleSeekbar.setProgress(angleValue);
                break;
        }
        zoomValue = pendingZoom;
        applyFitScale(pendingFitProgress);
        applyScale(zoomValue);
        zoomSeekbar.setProgress(zoomValue);
    }

    /**
     * Redraws the committed background, undoing a previewed swatch or a previewed blur.
     */
    public void restoreCurrentMode() {
        switch (currentMode) {
            case 1:
                refreshBlurPreview();
                break;
            case 2:
                showColorBackground(previousColor);
                break;
        }
    }

    /**
     * Re-blurs at the committed level. savedBitmap is the source from the last blur commit or from
     * before a picture was picked; before either happens, baseBitmap is used.
     */
    public void restoreBlurImage() {
        if (savedBitmap != null) {
            applyBlurLevel(blurApplied, savedBitmap);
        } else applyBlurLevel(blurApplied, baseBitmap);
    }

    /**
     * Re-highlights and re-renders the committed filter, discarding the one being previewed.
     */
    public void restoreFilterState() {
        filterAdapter.setSelectedPosition(lastFilterIndex);
        onFilterSelected(lastFilterIndex);
    }

    /**
     * Redraws the committed fit mode, with mode 0 treated like mode 3. The helpers reset
     * pendingFitProgress to 100 through the seekbar, and applyFitScale then restores the committed
     * scale.
     */
    public void restoreFitState() {
        switch (fitMode) {
            case 0:
                resetLayoutCentered();
                break;
            case 1:
                resetFitHidden();
                break;
            case 2:
                resetFitVisible();
                break;
            case 3:
                resetLayoutCentered();
                break;
            case 4:
                alignFitTop();
                break;
            case 5:
                alignFitBottom();
                break;
        }
        applyFitScale(fitProgress);
    }

    /**
     * Redraws the committed frame state; mode 2 also reapplies the committed scale.
     */
    public void restoreFrameState() {
        switch (frameMode) {
            case 1:
                hideMaskLayer();
                break;
            case 2:
                showMaskLayer(maskIndex);
                applyFrameScale(frameValue);
                break;
        }
    }

    /**
     * Button handler for the text tool. Non-empty text either updates the selected sticker or
     * creates a new one; empty text only closes the panel. viewBG is sized to the EditText so that
     * a pattern background can be rendered at the text's size.
     */
    public void addTextSticker(View view) {
        View viewBG = findViewById(R.id.viewBG);
        String text = textEditText.getText().toString();
        int measuredWidth = textEditText.getMeasuredWidth();
        int measuredHeight = textEditText.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewBG.getLayoutParams();
        layoutParams.height = measuredHeight;
        layoutParams.width = measuredWidth;
        viewBG.setLayoutParams(layoutParams);
        viewBG.requestLayout();
        if (!textEditText.getText().toString().equals("")) {
            // Edit path: typeface, color and alpha come from the EditText, which
            // onStickerClicked filled from the sticker.
            if (selectedTextSticker != null) {
                selectedTextSticker.setText(text);
                selectedTextSticker.setTypeface(textEditText.getTypeface());
                selectedTextSticker.setTextColor(textEditText.getCurrentTextColor());
                Drawable background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                // Background mode 0 tints a stroke rectangle with LightingColorFilter(color,
                // color) and scales it to the text size. Other modes tile a pattern resource by
                // drawing viewBG into a bitmap of that size. Both paths turn backgroundAlpha from
                // a percentage into 0–255, e.g. 50 → 128.
                if (TextStickerFragment.hasBackground) {
                    if (TextStickerFragment.backgroundMode == 0) {
                        Drawable strokeDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        int color = TextStickerFragment.backgroundValue;
                        strokeDrawable.setColorFilter(new LightingColorFilter(color, color));
                        int intrinsicWidth = strokeDrawable.getIntrinsicWidth();
                        // Drawables without an intrinsic size report zero or less, so a 1×1 bitmap
                        // is used and the later scale to the text size does the sizing.
                        int bitmapWidth = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
                        int intrinsicHeight = strokeDrawable.getIntrinsicHeight();
                        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, intrinsicHeight <= 0 ? 1 : intrinsicHeight,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        strokeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        strokeDrawable.draw(canvas);
                        // measuredWidth and measuredHeight come from the EditText's last measure;
                        // both must be above zero for createScaledBitmap and createBitmap.
                        background = new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, measuredWidth, measuredHeight, true));
                        background.setAlpha(Math.round(TextStickerFragment.backgroundAlpha / 100.0f * 255.0f));
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), TextStickerFragment.backgroundValue);
                        BitmapDrawable patternDrawable = new BitmapDrawable(getResources(), bitmap);
                        Shader.TileMode mode = Shader.TileMode.REPEAT;
                        patternDrawable.setTileModeXY(mode, mode);
                        viewBG.setBackgroundDrawable(patternDrawable);
                        Bitmap patternBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(patternBitmap);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(canvas);
                        background = new BitmapDrawable(getResources(), patternBitmap);
                        background.setAlpha(Math.round(TextStickerFragment.backgroundAlpha / 100.0f * 255.0f));
                    }
                }
                selectedTextSticker.setDrawable(background);
                selectedTextSticker.setShadow(TextStickerFragment.shadowRadius, TextStickerFragment.shadowDx,
                        TextStickerFragment.shadowDy, TextStickerFragment.shadowColor);
                // Edit path: alpha comes from the EditText paint, which onStickerClicked seeded
                // from the sticker, and fitText then resizes for the new text.
                selectedTextSticker.setAlpha(textEditText.getPaint().getAlpha());
                selectedTextSticker.fitText();
            } else {
                Drawable background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                if (TextStickerFragment.hasBackground) {
                    if (TextStickerFragment.backgroundMode == 0) {
                        Drawable strokeDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        int color = TextStickerFragment.backgroundValue;
                        strokeDrawable.setColorFilter(new LightingColorFilter(color, color));
                        int intrinsicWidth = strokeDrawable.getIntrinsicWidth();
                        int bitmapWidth = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
                        int intrinsicHeight = strokeDrawable.getIntrinsicHeight();
                        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, intrinsicHeight <= 0 ? 1 : intrinsicHeight,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        strokeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        strokeDrawable.draw(canvas);
                        background = new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, measuredWidth, measuredHeight, true));
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), TextStickerFragment.backgroundValue);
                        BitmapDrawable patternDrawable = new BitmapDrawable(getResources(), bitmap);
                        Shader.TileMode mode = Shader.TileMode.REPEAT;
                        patternDrawable.setTileModeXY(mode, mode);
                        viewBG.setBackgroundDrawable(patternDrawable);
                        Bitmap patternBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(patternBitmap);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(canvas);
                        background = new BitmapDrawable(getResources(), patternBitmap);
                    }
                    background.setAlpha(Math.round(TextStickerFragment.backgroundAlpha / 100.0f * 255.0f));
                }
                // Text and background are set before fitText and before the sticker is added,
                // so it is sized for its content.
                textSticker = new TextSticker(getApplicationContext());
                textSticker.setDrawable(background);
                textSticker.setText(text);
                textSticker.fitText();
                stickerView.addSticker(textSticker);
                selectedTextSticker = textSticker;
                // Typeface and shadow come from the text fragment's static settings; the typeface
                // is applied only if one was chosen.
                Typeface typeface = TextStickerFragment.fontTypeface;
                if (typeface != null) {
                    selectedTextSticker.setTypeface(typeface);
                }
                selectedTextSticker.setShadow(TextStickerFragment.shadowRadius, TextStickerFragment.shadowDx,
                        TextStickerFragment.shadowDy, TextStickerFragment.shadowColor);
                // The text color is set from the fragment only in color mode 0.
                if (TextStickerFragment.textColorMode == 0) {
                    selectedTextSticker.setTextColor(TextStickerFragment.textColor);
                }
                // textAlpha uses the same percentage-to-alpha rule, e.g. 100 → 255.
                selectedTextSticker.setAlpha(Math.round(TextStickerFragment.textAlpha / 100.0f * 255.0f));
            }
            stickerView.invalidate();
            // The static flag makes later visits to the text tab keep the editor's contents (see
            // tab 6 in initBottomTabs).
            StickerView.textStickerAdded = true;
            // viewBG goes back to wrap-content once its size has been used for rendering.
            viewBG.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            viewBG.requestLayout();
        }
        // Runs for empty text as well, so the button always closes the panel and returns the pager
        // to page 1.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            textFullLayout.setVisibility(View.GONE);
            if (textViewPager.getCurrentItem() == 0) {
                TextStickerFragment.hideKeyboard(inputMethodManager, textEditText);
            }
            textViewPager.setCurrentItem(1);
        }
    }

    /**
     * Selects the tilt control. If no rotate mode was committed yet, mode 2 is committed
     * immediately, so a later discard reapplies angleValue (180 by default, i.e. no tilt).
     */
    public void angleBtn(View v) {
        setRotateIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor);
        setRotateTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor);
        if (appliedRotateMode == 0)
            appliedRotateMode = 2;
        pendingRotateMode = 2;
        angleText.setVisibility(View.VISIBLE);
        zoomText.setVisibility(View.GONE);
        rotateText.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes a pending flip by flipping once more when pending and committed states differ, then
     * reapplies the committed rotation. Zoom returns to the committed value, while the fit scale
     * comes from pendingFitProgress.
     */
    public void restoreRotateState() {

        if (flipState.equals("correct")) {
            if (pendingFlipState.equals("incorrect")) {
                flipImages();
                pendingFlipState = "correct";
            }
        } else if (flipState.equals("incorrect")) {
            if (pendingFlipState.equals("correct")) {
                flipImages();
                pendingFlipState = "incorrect";
            }
        }

        switch (appliedRotateMode) {
            case 1:
                rotateImageView(rotateValue);
                break;
            case 2:
                applyRotation(angleValue);
                break;
        }

        applyFitScale(pendingFitProgress);
        applyScale(zoomValue);
    }

    /**
     * The label doubles as the state: "On" switches to off, disabling the blur seekbar and hiding
     * the background layer, and the other branch turns it back on.
     */
    public void blurGone(View v) {
        if (blurText.getText().equals("On")) {
            blurText.setText("Off");
            blurSeekbar.setEnabled(false);
            backImage.setVisibility(View.GONE);
        } else {
            blurText.setText("On");
            blurSeekbar.setEnabled(true);
            backImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brightness, contrast, warmth, saturation and fade buttons each highlight their own icon and
     * show only their own seekbar.
     */
    public void brightnessBtn(View v) {
        setAdjustIconTint(AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setAdjustTextColor(AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setAdjustSeekbarVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
    }

    /**
     * Sets an absolute angle on all three image views, replacing any tilt applyRotation gave the
     * foreground.
     */
    public void rotateImageView(int value) {
        maskImage.setRotation(value);
        previewImage.setRotation(value);
        backImage.setRotation(value);

    }

    /**
     * Discard button: restores the committed state for the current tab, then slides away the first
     * visible panel in the order top menu, rotate, fit, frame. Tabs 3, 5 and 6 have no restore
     * case, so adjust previews stay as they are.
     */
    public void closeLayout(View v) {
        switch (currentTab) {
            case 0:
                restoreFitState();
                break;
            case 1:
                restoreBlurImage();
                break;
            case 2:
                restoreFilterState();
                break;
            case 8:
                restoreCurrentMode();
                break;
            case 7:
                restoreFrameState();
                break;
            case 9:
                restoreRotateState();
                break;
        }
        if (topMenu.getVisibility() == View.VISIBLE) {
            topMenu.startAnimation(slideDownAnimation);
            topMenu.setVisibility(View.GONE);
        } else if (rotateLayout.getVisibility() == View.VISIBLE) {
            rotateLayout.startAnimation(slideDownAnimation);
            rotateLayout.setVisibility(View.GONE);
        } else if (fitLayout.getVisibility() == View.VISIBLE) {
            fitLayout.startAnimation(slideDownAnimation);
            fitLayout.setVisibility(View.GONE);
        } else if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.startAnimation(slideDownAnimation);
            frameLayout.setVisibility(View.GONE);
        }
    }

    public void contrastBtn(View v) {
        setAdjustIconTint(AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setAdjustTextColor(AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setAdjustSeekbarVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    /**
     * Whichever branch runs, the sticker list ends up gone and the main layout visible.
     */
    public void hideStickerPanel() {
        if (downloadPanel.getVisibility() == View.VISIBLE) {
            downloadPanel.setVisibility(View.INVISIBLE);
        } else if (stickerListLayout.getVisibility() == View.VISIBLE) {
            stickerListLayout.setVisibility(View.INVISIBLE);
        }
        stickerListLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the keyboard only if the typing page was open, then resets the pager to page 1.
     */
    public void hideTextPanel() {

        if (textViewPager.getCurrentItem() == 0) {
            TextStickerFragment.hideKeyboard(inputMethodManager, textEditText);
        }

        textFullLayout.setVisibility(View.GONE);
        textViewPager.setCurrentItem(1, true);
    }

    public void fadeBtn(View v) {
        setAdjustIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor);
        setAdjustTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor);
        setAdjustSeekbarVisibility(View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
    }

    /**
     * The five fit buttons map to modes: bottom 5, center crop 1, center inside 2, full 3, top 4.
     * Each previews its layout at once and sets pendingFitMode for saveFitState.
     */
    public void fitBottom(View v) {
        setFitIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor);
        setFitTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor);
        pendingFitMode = 5;
        alignFitBottom();
    }

    public void fitCenterCrop(View v) {
        setFitIconTint(AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setFitTextColor(AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        pendingFitMode = 1;
        resetFitHidden();
    }

    public void fitCenterInside(View v) {
        setFitIconTint(AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setFitTextColor(AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        pendingFitMode = 2;
        resetFitVisible();
    }

    public void fitFull(View v) {
        setFitIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor);
        setFitTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor);
        pendingFitMode = 3;
        resetLayoutCentered();
    }

    public void fitTop(View v) {
        setFitIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor);
        setFitTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor);
        pendingFitMode = 4;
        alignFitTop();
    }

    /**
     * Each tap toggles the pending flip state and mirrors the images at once; two taps return to
     * the start.
     */
    public void flipBtn(View v) {
        setRotateIconTint(AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        setRotateTextColor(AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor);
        if (pendingFlipState.equals("correct"))
            pendingFlipState = "incorrect";
        else pendingFlipState = "correct";
        flipImages();
        angleText.setVisibility(View.GONE);
        zoomText.setVisibility(View.GONE);
        rotateText.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.GONE);
    }

    /**
     * stickerDir must already be set, which DownloadStickersTask does before calling this from its
     * onPostExecute.
     */
    public void extractDownloadedStickers() throws IOException {
        new UnzipStickersTask().execute(zipPath, stickerDir.getAbsolutePath() + "/");
    }

    /**
     * 0 shows the plain image and 1 shows the frame mask; any other value changes nothing.
     */
    public void setPanelVisibility(int panel) {
        if (panel == 0) {
            maskLayout.setVisibility(View.GONE);
            gravityLayout.setVisibility(View.VISIBLE);
        } else if (panel == 1) {
            maskLayout.setVisibility(View.VISIBLE);
            gravityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records the previewed index and always renders from maskSourceBitmap, so picking filters one
     * after another never stacks them. The background uses blurredBitmap once a blur exists and
     * baseBitmap before that.
     */
    @Override
    public void onFilterSelected(int filterIndex) {

        this.filterIndex = filterIndex;

        gpuImage.setFilter(CollageDataUtil.createGpuFilter(activity, filterIndex));
        previewImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(maskSourceBitmap));

        if (blurredBitmap != null)
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurredBitmap));
        else backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(baseBitmap));
    }

    /**
     * Request 4 (crop) ends by installing tempBitmap when it is non-null; request 259 (background
     * picker) replaces the background. Other request codes only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early without calling super.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 4:

                break;
            case 259:

                // If no blur was committed yet, the old background source is kept so that a
                // discard can return to it.
                if(savedBitmap == null) {
                    savedBitmap = baseBitmap;
                }

                Bitmap picked = null;
                try {
                    id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(activity);
                    compressor.setQuality(0);
                    // The picker leaves its choice at AppUtil.cachedPath. A decode failure leaves
                    // picked null and the background unchanged.
                    picked = compressor.compressToBitmap(new File(AppUtil.cachedPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (picked != null) {

                    // A picked picture turns the background back on if the blur switch was off.
                    if (blurText.getText().toString().equals("Off")) {
                        blurText.setText("On");
                        blurSeekbar.setEnabled(true);
                        backImage.setVisibility(View.VISIBLE);
                    }

                    baseBitmap = picked;
                    historyBitmap = picked;
                    backImage.setImageBitmap(picked);
                    // Setting the bar to 10 fires its listener when the value changes, which blurs
                    // the new baseBitmap; the timer then blurs at 10 again half a second later and
                    // records blurProgress.
                    blurSeekbar.setProgress(10);

                    new CountDownTimer(500, 500) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            blurProgress = 10;
                            blurredBitmap = BitmapRotator.blurBitmap(baseBitmap, 1.0f, 10);
                            backImage.setImageBitmap(blurredBitmap);
                        }
                    }.start();
                }
                break;
            // Unknown requests return here, so the crop handling below never sees them.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        // Only a crop result installs tempBitmap, which is then cleared.
        if (requestCode == 4 && tempBitmap != null) {
            maskSourceBitmap = tempBitmap;
            previewImage.setImageBitmap(tempBitmap);
            maskImage.setImageBitmap(tempBitmap);
            tempBitmap = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Open sticker or text panels close first. Otherwise, an open tool panel is discarded just as
     * closeLayout would do, and with nothing open a confirmation dialog asks before finish().
     */
    @Override
    public void onBackPressed() {
        if (stickerListLayout.getVisibility() == View.GONE && textFullLayout.getVisibility() == View.GONE) {
            if (topMenu.getVisibility() == View.VISIBLE) {
                switch (currentTab) {
                    case 0:
                        restoreFitState();
                        break;
                    case 1:
                        restoreBlurImage();
                        break;
                    case 2:
                        restoreFilterState();
                        break;
                    case 8:
                        restoreCurrentMode();
                        break;
                    case 7:
                        restoreFrameState();
                        break;
                    case 9:
                        restoreRotateState();
                        break;
                }
                topMenu.startAnimation(slideDownAnimation);
                topMenu.setVisibility(View.GONE);
            } else {


                // Not cancelable, so only Yes (finish) or No (dismiss) closes it.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setMessage(R.string.alert_save_image);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        } else if (stickerListLayout.getVisibility() == View.VISIBLE) {
            hideStickerPanel();
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {

            hideTextPanel();
        }
    }

    /**
     * The launching intent must carry extras with "selectedImg". initViews runs before
     * setupEditor, initActionListeners, initBottomTabs and initTextTabs because they use the views
     * it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        selectedImagePath = getIntent().getExtras().getString("selectedImg");
        adLoadingDialog = new SpotsDialog(EditorActivity.this, "Showing ADS...", R.style.Custom);
        initToolbar();
        initViews();
        setupEditor();
        initActionListeners();
        initBottomTabs();
        // Starting values for the five-filter group built in onProgressChanged: brightness 0,
        // contrast 1, sepia 0, saturation 1, hue 0.
        defaultAdjustValues[0] = adjustValues[0] = 0.0f;
        defaultAdjustValues[1] = adjustValues[1] = 1.0f;
        defaultAdjustValues[2] = adjustValues[2] = 0.0f;
        defaultAdjustValues[3] = adjustValues[3] = 1.0f;
        defaultAdjustValues[4] = adjustValues[4] = 0.0f;
        initTextTabs();
        loadAdInterstitial();

        topLayer = (LinearLayout) findViewById(R.id.topLayer);
        ViewTreeObserver vto = topLayer.getViewTreeObserver();
        // Runs once, after the first layout, and then removes itself. captureLayout becomes a
        // square whose side is the smaller dimension of topLayer.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The px size is divided by the system density, truncated to dp, then converted
                // back with the activity's metrics. For example, 1080 px at density 2.75 gives 392
                // dp and then 1078 px.
                int width = (int) (topLayer.getMeasuredWidth() / Resources.getSystem().getDisplayMetrics().density);
                int height = (int) (topLayer.getMeasuredHeight() / Resources.getSystem().getDisplayMetrics().density);

                int size = (width < height) ? width : height;

                int dimensionInDp = size;
                int heightInPx = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dimensionInDp,
                        activity.getResources().getDisplayMetrics()
                );
                int widthInPx = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dimensionInDp,
                        activity.getResources().getDisplayMetrics()
                );
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(widthInPx, heightInPx);
                captureLayout.setLayoutParams(layoutParam);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow follows the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden on pause and shown again on resume only while the typing page of
        // the text panel is open.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            if (textViewPager.getCurrentItem() == 0) {
                TextStickerFragment.hideKeyboard(inputMethodManager, textEditText);
            }
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each seekbar maps progress linearly onto its range: min + (max − min) × progress / 100.
        // For example, lightness 50 gives 0.0, contrast 50 gives 1.2, and fade 25 gives a 90° hue
        // shift.
        switch (seekBar.getId()) {
            case R.id.lightnessSeekbar:

                adjustMin = -0.5f;
                adjustMax = 0.5f;
                adjustValues[0] = adjustMin + (adjustMax - adjustMin) * progress / 100.0f;
                break;
            case R.id.contrastSeekbar:

                adjustMin = 0.4f;
                adjustMax = 2.0f;
                adjustValues[1] = adjustMin + (adjustMax - adjustMin) * progress / 100.0f;
                break;
            case R.id.warmthSeekbar:

                adjustMin = 0.0f;
                adjustMax = 1.0f;
                adjustValues[2] = adjustMin + (adjustMax - adjustMin) * progress / 100.0f;
                break;

            case R.id.saturationSeekbar:

                adjustMin = 0.0f;
                adjustMax = 2.0f;
                adjustValues[3] = adjustMin + (adjustMax - adjustMin) * progress / 100.0f;
                break;

            case R.id.fadeSeekbar:

                adjustMin = 0.0f;
                adjustMax = 360.0f;
                adjustValues[4] = adjustMin + (adjustMax - adjustMin) * progress / 100.0f;
                break;
        }

        // The group is rebuilt from all five values, so moving one seekbar keeps the others'
        // settings.
        final float[] valueArray = adjustValues.clone();
        List<jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> filters = new LinkedList<jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter>();

        filters.add(new jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter(valueArray[0]));
        filters.add(new jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter(valueArray[1]));
        filters.add(new jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter(valueArray[2]));
        filters.add(new jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter(valueArray[3]));
        filters.add(new GPUImageHueFilter(valueArray[4]));

        // The group replaces any filter chosen in the filter tab; both layers are re-rendered from
        // their source bitmaps, not from what is on screen.
        gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup(filters));
        previewImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(maskSourceBitmap));

        if (blurredBitmap != null)
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurredBitmap));
        else backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(baseBitmap));

    }

    @Override
    protected void onResume() {

        if (textFullLayout.getVisibility() == View.VISIBLE) {
            if (textViewPager.getCurrentItem() == 0) {
                TextStickerFragment.showKeyboard(inputMethodManager, textEditText);
            }
        }
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sets each image view's current bitmap on it again; the casts need both drawables to be
        // BitmapDrawables.
        Bitmap foreground = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
        Bitmap background = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
        previewImage.setImageBitmap(foreground);
        backImage.setImageBitmap(background);
    }

    /**
     * Previews the blurred-photo background as the pending background mode.
     */
    public void originalBlurImage(View v) {
        pendingMode = 1;
        refreshBlurPreview();
    }

    /**
     * Adds 90° to backImage's angle and applies the sum to all three views, e.g. 270 becomes 360.
     * If no rotate mode was committed, mode 1 is committed at once.
     */
    public void rotationBtn(View v) {
        setRotateIconTint(AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor);
        setRotateTextColor(AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor);
        rotateImageView((int) backImage.getRotation() + 90);
        if (appliedRotateMode == 0)
            appliedRotateMode = 1;
        pendingRotateMode = 1;
        angleText.setVisibility(View.GONE);
        zoomText.setVisibility(View.GONE);
        rotateText.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.GONE);

    }

    public void saturationBtn(View v) {
        setAdjustIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor);
        setAdjustTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor);
        setAdjustSeekbarVisibility(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
    }

    /**
     * Commit button: runs the commit method for currentTab, then slides panels away in the same
     * order as closeLayout. Tabs 3, 5 and 6 have no case.
     */
    public void saveLayout(View v) {
        switch (currentTab) {
            case 0:
                saveFitState();
                break;
            case 1:
                applyPendingBlur();
                break;
            case 2:
                applyPendingFilter();
                break;
            case 8:
                applyPendingMode();
                break;
            case 7:
                saveFrameState();
                break;
            case 9:
                saveRotateState();
                break;
        }
        if (topMenu.getVisibility() == View.VISIBLE) {
            topMenu.startAnimation(slideDownAnimation);
            topMenu.setVisibility(View.GONE);
        } else if (rotateLayout.getVisibility() == View.VISIBLE) {
            rotateLayout.startAnimation(slideDownAnimation);
            rotateLayout.setVisibility(View.GONE);
        } else if (fitLayout.getVisibility() == View.VISIBLE) {
            fitLayout.startAnimation(slideDownAnimation);
            fitLayout.setVisibility(View.GONE);
        } else if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.startAnimation(slideDownAnimation);
            frameLayout.setVisibility(View.GONE);
        }
    }

    public void selectblurImage(View v) {
        openImagePicker();
    }

    /**
     * Color resource ids in the order flip, rotate, angle, zoom; the active control gets
     * AppUtil.selectedColor.
     */
    public void setRotateIconTint(int color1, int color2, int color3, int color4) {

        flipIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color1));
        rotateIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color2));
        angleIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color3));
        zoomIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), color4));
    }

    public void setRotateTextColor(int color1, int color2, int color3, int color4) {

        flipText.setTextColor(ContextCompat.getColor(getApplicationContext(), color1));
        rotateLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), color2));
        angleLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), color3));
        zoomLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), color4));
    }

    /**
     * Always slides the top menu in before setting each panel's visibility. Note that the
     * parameter order (frame fifth, rotate seventh) differs from the order of the setter calls.
     */
    public void showMenuPanels(int fitLayoutVisibility,
                               int blurVisibility, int filterVisibility,
                               int adjustLayoutVisibility, int frameVisibility,
                               int backgroundVisibility, int rotateVisibility, int stickersVisibility) {

        topMenu.startAnimation(slideUpAnimation);
        topMenu.setVisibility(View.VISIBLE);
        fitLayout.setVisibility(fitLayoutVisibility);
        blurLayout.setVisibility(blurVisibility);
        filterLayout.setVisibility(filterVisibility);
        adjustLayout.setVisibility(adjustLayoutVisibility);
        rotateLayout.setVisibility(rotateVisibility);
        backgroundLayout.setVisibility(backgroundVisibility);
        frameLayout.setVisibility(frameVisibility);
        stickerListLayout.setVisibility(stickersVisibility);
    }

    public void warmthBtn(View v) {

        setAdjustIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor);
        setAdjustTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor, AppUtil.normalColor, AppUtil.normalColor);
        setAdjustSeekbarVisibility(View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
    }

    /**
     * Does nothing when no ad is loaded. Otherwise it shows the loading dialog, waits one second,
     * then shows the ad; the share screen opens from the ad's callback.
     */
    public void showAdThenShare() {
        if (interstitialAd != null) {
            adLoadingDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.dismissDialogSafely(adLoadingDialog);
                    interstitialAd.show(EditorActivity.this);

                }
            }, 1000);
        }

    }

    /**
     * Like mirrorBitmap but starting from a drawable; returns null when the drawable holds no
     * bitmap.
     */
    public Bitmap mirrorDrawableBitmap(BitmapDrawable d) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap src = d.getBitmap();
        if (src == null)
            return null;
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
    }

    /**
     * Only switches the visible controls to zoom; it does not change the rotate mode.
     */
    public void zoomBtn(View v) {
        setRotateIconTint(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor);
        setRotateTextColor(AppUtil.normalColor, AppUtil.normalColor, AppUtil.normalColor, AppUtil.selectedColor);
        angleText.setVisibility(View.GONE);
        zoomText.setVisibility(View.VISIBLE);
        rotateText.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.VISIBLE);
        angleSeekbar.setVisibility(View.GONE);
    }

    /**
     * Downloads the current category's zip to zipPath and reports a percentage. When the
     * body finishes, it starts extraction from onPostExecute.
     */
    public class DownloadStickersTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Length reported by the server; URLConnection gives -1 when it is unknown, and then
         * nothing is downloaded.
         */
        int contentLength;
        /**
         * Volatile because cancelDownload writes it on the main thread while doInBackground reads
         * it.
         */
        private volatile boolean isActive = true;
        /**
         * Stays empty when nothing was copied; "true" or "false" after a copy or an exception.
         */
        String result = "";

        @Override
        protected void onPreExecute() {
            progressBar.setIndeterminate(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            // A name found in the category info list is stored under "stickers"; any other name
            // gets its own folder under the app's files directory.
            String dirName = selectedCategoryName;
            for (int i = 0; i < CollageDataUtil.getStickerCategoryInfo().size(); i++) {
                if (dirName.equals(CollageDataUtil.getStickerCategoryInfo().get(i).getName())) {
                    dirName = "stickers";
                    break;
                }
            }

            stickerDir = new File(String.valueOf(getFilesDir()), dirName);

            if (!stickerDir.exists()) {
                // mkdir creates only the last directory level, whose parent is the files
                // directory.
                stickerDir.mkdir();
            }

            try {
                URL url = new URL(AppUtil.downloadHost + "/app/StickersZip/" + selectedCategoryName + ".zip");
                Log.d("DownloadUrl", "" + url);
                URLConnection connection = url.openConnection();
                connection.connect();
                contentLength = connection.getContentLength();
                Log.d("lenghtOfFile", "" + contentLength);
                if (contentLength > 0) {
                    // Both streams are closed when the copy ends, fails or is cancelled.
                    try (InputStream input = new BufferedInputStream(url.openStream());
                         OutputStream output = new FileOutputStream(zipPath)) {
                        byte[] data = new byte[1024];
                        long total = 0;
                        int count;

                        // A cancel (isActive false) stops the copy at the next block.
                        while (isActive && (count = input.read(data)) != -1) {
                            total += count;
                            // total × 100 is computed as a long before dividing, e.g. 51200 of
                            // 102400 bytes gives 50 without overflow.
                            int currentProgress = (int) ((total * 100) / contentLength);
                            publishProgress(currentProgress);
                            output.write(data, 0, count);
                        }
                        // A body that ends before the reported length failed like a dropped
                        // connection.
                        result = total == contentLength ? "true" : "false";
                    }
                }
            } catch (Exception e) {
                result = "false";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
            progressText.setText(values[0] + " %");
        }


        /**
         * Forwards to onPostExecute so that a cancelled download still updates or closes the
         * dialog; isActive is false there after cancelDownload.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        /**
         * Clears the flag that the read loop and onPostExecute check.
         */
        public void cancelDownload() {
            this.isActive = false;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressBar.setIndeterminate(true);
            progressText.setVisibility(View.GONE);

            // With isActive still true, the done layout shows; a length of 0 or less or a "false"
            // result shows the retry message in it.
            if (isActive) {
                if (contentLength > 0 && !result.equalsIgnoreCase("false")) {
                    cancelText.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);

                } else {
                    cancelText.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);
                    downloadedText.setText("Some Issue In Download! Try Again.");
                }
            } else {
                AppUtil.dismissDialogSafely(downloadDialog);
                blurOverlay.setVisibility(View.GONE);
            }

            // Extraction starts only after the whole body has been copied, never after a cancel.
            if (isActive && result.equalsIgnoreCase("true")) {
                try {
                    extractDownloadedStickers();
                    stickersDownloaded = true;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Writes each entry's bytes under location. Paths are built by joining strings, so location
     * must end with a separator (callers pass stickerDir's path plus "/"). The constructor creates
     * the directory.
     */
    public class ZipExtractor {
        private String zip;
        private String location;

        public ZipExtractor(String zipFile, String location) {
            this.zip = zipFile;
            this.location = location;

            createDirectoryIfNecessary("");
        }

        private void createDirectoryIfNecessary(String directory) {
            File file = new File(location + directory);
            if (!file.isDirectory()) file.mkdirs();
        }

        /**
         * Resolves the entry against the canonical target directory and rejects any name, such as
         * one using "..", that lands outside it.
         */
        private File resolveEntry(String name) throws IOException {
            File base = new File(location).getCanonicalFile();
            File target = new File(location + name).getCanonicalFile();
            if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
                throw new IOException("Zip entry outside target directory: " + name);
            }
            return target;
        }

        /**
         * Any exception, including a rejected entry, stops the whole extraction and is only
         * logged; entries written before it stay on disk, and the streams are closed.
         */
        public void extract() {
            try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zip))) {
                ZipEntry zipEntry = null;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    Log.v("Decompress", "Unzipping " + zipEntry.getName());
                    File target = resolveEntry(zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        if (!target.isDirectory()) target.mkdirs();
                    } else {
                        // Existing files are overwritten; the output stream closes after each
                        // entry.
                        try (FileOutputStream outputStream = new FileOutputStream(target)) {
                            byte buffer[] = new byte[8192];
                            int length = 0;
                            while ((length = zipInputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                        }
                        zipInputStream.closeEntry();
                    }
                }
            } catch (Exception e) {
                Log.e("Decompress", "unzip", e);
            }
        }

    }

    /**
     * Runs in two passes: the ZipFile pass creates directories and empty files, then ZipExtractor
     * streams the contents in.
     */
    private class UnzipStickersTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Same containment check as ZipExtractor.resolveEntry, built with File(parent, child).
         */
        private File resolveEntry(String outputDir, ZipEntry entry) throws IOException {
            File base = new File(outputDir).getCanonicalFile();
            File target = new File(outputDir, entry.getName()).getCanonicalFile();
            if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
                throw new IOException("Zip entry outside target directory: " + entry.getName());
            }
            return target;
        }

        /**
         * A failed mkdirs throws a RuntimeException, which doInBackground's catch turns into
         * FALSE.
         */
        private void createDir(File dir) {
            if (dir.exists()) {
                return;
            }
            if (!dir.mkdirs()) {
                throw new RuntimeException("Can not create dir " + dir);
            }
        }

        // Creates the entry's directory or an empty file; the content is written by ZipExtractor afterwards.
        private void unzipEntry(ZipFile zipFile, ZipEntry entry, String outputDir) throws IOException {
            File outputFile = resolveEntry(outputDir, entry);
            if (entry.isDirectory()) {
                createDir(outputFile);
                return;
            }
            // Parents are created for file entries whose directory entry is missing from the
            // archive.
            if (!outputFile.getParentFile().exists()) {
                createDir(outputFile.getParentFile());
            }
            BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }

        /**
         * params[0] is the zip path and params[1] the output directory. The second pass reads
         * zipPath and stickerDir directly, which extractDownloadedStickers passes as the
         * same values.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            String archivePath = params[0];
            String outputDir = params[1];
            File archive = new File(archivePath);
            // ZipFile is used for the directory pass and closed when the try ends; the content
            // pass reopens the archive as a stream.
            try (ZipFile zipFile = new ZipFile(archive)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    unzipEntry(zipFile, entries.nextElement(), outputDir);
                }
                new ZipExtractor(zipPath, stickerDir.getAbsolutePath() + "/").extract();
            } catch (Exception e) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        /**
         * The result is not checked; the category is reloaded whenever the download flag is set,
         * so the pager shows whatever files were written.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (stickersDownloaded) {
                loadStickerCategory(selectedCategory);
            }
        }
    }

    /**
     * Category strip: tapping a thumbnail loads that category and redraws every row so the border
     * follows the tap. selectedIndex is a string parsed on each bind, and "-1" matches no row.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryViewHolder> {
        String selectedIndex = "-1";
        ArrayList<Filter> items;
        Context context;

        public StickerCategoryAdapter(Context context, ArrayList<Filter> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(StickerCategoryViewHolder holder, final int position) {

            // Each bind decodes the thumbnail resource again.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), items.get(position).getImgFilterID());
            holder.stickerImage.setImageBitmap(bitmap);
            holder.nameText.setText(items.get(position).getFilterName());

            if (position == Integer.parseInt(selectedIndex))
                holder.borderLayout.setVisibility(View.VISIBLE);
            else holder.borderLayout.setVisibility(View.INVISIBLE);

            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = String.valueOf(position);
                    loadStickerCategory(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public StickerCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapter_sticker, parent, false);
            return new StickerCategoryViewHolder(view);
        }

        public class StickerCategoryViewHolder extends RecyclerView.ViewHolder {

            ImageView stickerImage;
            RelativeLayout borderLayout;
            TextView nameText;

            public StickerCategoryViewHolder(View itemView) {
                super(itemView);
                stickerImage = (ImageView) itemView.findViewById(R.id.sticker_img);
                borderLayout = (RelativeLayout) itemView.findViewById(R.id.border);
                nameText =(TextView) itemView.findViewById(R.id.txtstickerName);
            }
        }

    }

    /**
     * Blurs a source bitmap off the main thread. Tasks started with execute run one at a time in
     * start order, so the last level requested finishes last. The progress dialog is shown if it
     * is not already up and dismissed when a task finishes.
     */
    public class BlurTask extends AsyncTask<String, Void, Void> {

        /**
         * This field shadows the activity's blurredBitmap; doInBackground writes both.
         */
        Bitmap blurredBitmap;
        int blurAmount;
        Bitmap sourceBitmap;

        public BlurTask(int blurAmount, Bitmap source) {
            this.blurAmount = blurAmount;
            this.sourceBitmap = source;
        }

        @Override
        protected Void doInBackground(String... strings) {
            blurredBitmap = BitmapRotator.blurBitmap(sourceBitmap, 1.0f, blurAmount);
            EditorActivity.this.blurredBitmap = blurredBitmap;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The background shows this task's result, routed through gpuImage like the filtered
            // images.
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurredBitmap));
            backImage.invalidate();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }
    }

    /**
     * Frame thumbnails. The highlight comes from the activity's selectedMaskIndex, and a tap
     * previews the frame while setting the pending frame fields for saveFrameState. Rows are not
     * recycled, so each position keeps its own view.
     */
    public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.MaskViewHolder> {

        ArrayList<Mask> masks;
        Context context;
        public MaskAdapter(Context context, ArrayList<Mask> masks) {
            this.masks = masks;
            this.context = context;
        }

        @Override
        public int getItemCount() {

            return masks.size();
        }

        @Override
        public void onBindViewHolder(MaskViewHolder holder, final int position) {
            if (selectedMaskIndex.equals("")) {
                holder.maskImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), AppUtil.normalColor));

            } else {
                if (position == Integer.parseInt(selectedMaskIndex))
                    holder.maskImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), AppUtil.selectedColor));
                else
                    holder.maskImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), AppUtil.normalColor));
            }

            holder.setIsRecyclable(false);

            // The no-frame thumbnail at position 0 is sized to 50×50 px.
            if (position == 0) {
                ViewGroup.LayoutParams params = holder.maskImage.getLayoutParams();
                params.height = 50;
                params.width = 50;
                holder.maskImage.setLayoutParams(params);
            }

            holder.maskImage.setImageResource(masks.get(position).getThumb());

            holder.borderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedMaskIndex = String.valueOf(position);
                    notifyDataSetChanged();

                    // Position 0 is "no frame": it sets pendingFrameMode 1 and hides the mask. Any
                    // other row previews its mask and sets it as pending.
                    if (position == 0) {
                        pendingFrameMode = 1;
                        hideMaskLayer();
                    } else {
                        pendingFrameMode = 2;

                        // The first frame previewed also sets maskIndex, so once any frame has
                        // been tried maskIndex is no longer 0.
                        if (maskIndex == 0)
                            maskIndex = masks.get(position).getImage();

                        pendingMaskIndex = masks.get(position).getImage();
                        showMaskLayer(masks.get(position).getImage());
                    }
                }
            });
        }

        @Override
        public MaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapter_mask_frame, parent, false);

            return new MaskViewHolder(view);
        }

        public class MaskViewHolder extends RecyclerView.ViewHolder {

            ImageView maskImage;
            LinearLayout borderLayout;

            public MaskViewHolder(View itemView) {
                super(itemView);
                maskImage = (ImageView) itemView.findViewById(R.id.imageView);
                borderLayout = (LinearLayout) itemView.findViewById(R.id.border);
            }

        }
    }

}

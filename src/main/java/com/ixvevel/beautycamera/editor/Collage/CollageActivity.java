/*
 * Runs a photo collage editor. It reads image paths from the launching intent, loads one
 * compressed bitmap per slot and inflates a collage layout whose slots show those bitmaps. Bottom
 * tabs switch between panels for layout choice, frame spacing and corner radius, background color,
 * gradient or pattern, stickers, text stickers and canvas ratio. Each panel writes into shared
 * state such as backgroundType, frameMargin and selectedIndex, which later steps, such as
 * inflating a new layout, read back. Photos can be swapped by drag and drop, or filtered, rotated
 * or replaced from a per-slot popup, while sticker archives and pattern images are downloaded in
 * AsyncTasks behind a progress dialog. Saving renders the capture layout to a bitmap whose longer
 * side is scaled up to 1000 pixels when its width is under 1000, stores it and opens the share
 * screen, after an interstitial ad when one is loaded.
 */
package com.ixvevel.beautycamera.editor.Collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.michael.easydialog.EasyDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ixvevel.beautycamera.editor.Customclasses.CustomTextView;
import com.ixvevel.beautycamera.editor.Model.Collage;
import com.ixvevel.beautycamera.editor.Model.Filter;
import com.ixvevel.beautycamera.editor.Model.Pattern;
import com.ixvevel.beautycamera.editor.Model.Ratio;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.ShareActivity;
import com.ixvevel.beautycamera.editor.Stickerview.DrawableSticker;
import com.ixvevel.beautycamera.editor.Stickerview.Sticker;
import com.ixvevel.beautycamera.editor.Stickerview.StickerView;
import com.ixvevel.beautycamera.editor.Stickerview.TextSticker;
import com.ixvevel.beautycamera.editor.adapter.CollageAdapter;
import com.ixvevel.beautycamera.editor.adapter.ColorPickerAdapter;
import com.ixvevel.beautycamera.editor.adapter.FilterAdapter;
import com.ixvevel.beautycamera.editor.adapter.GradientAdapter;
import com.ixvevel.beautycamera.editor.adapter.PatternAdapter;
import com.ixvevel.beautycamera.editor.adapter.RatioAdapter2;
import com.ixvevel.beautycamera.editor.fragment.EmptyFragment;
import com.ixvevel.beautycamera.editor.fragment.TextStickerFragment;
import com.ixvevel.beautycamera.editor.pager.StickerPagerAdapter;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.BitmapRotator;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;
import com.ixvevel.beautycamera.editor.util.CustomViewPager;
import com.ixvevel.beautycamera.editor.util.PhotoDragShadowBuilder;
import com.ixvevel.beautycamera.editor.util.PorterShapeImageView;
import com.ixvevel.beautycamera.editor.util.PreferenceUtil;
import com.ixvevel.beautycamera.editor.util.RecyclerItemClickListener;
import com.ixvevel.beautycamera.editor.util.RoundedCornerLayout;

import dmax.dialog.SpotsDialog;
import id.zelory.compressor.Compressor;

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
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import me.relex.circleindicator.CircleIndicator;

public class CollageActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, CollageAdapter.OnCollageSelectedListener, FilterAdapter.OnFilterSelectedListener, PatternAdapter.OnPatternSelectedListener, PatternAdapter.OnPatternDownloadListener {
    /**
     * Alias of the activity for the many anonymous listeners below, where a bare this would name
     * the listener object instead of the activity.
     */
    Activity activity = this;
    /**
     * Slot-ordered photo paths: entry i belongs to the same slot as selectedBitmaps, frameImages
     * and frameRotations entry i, and drops and photo changes update these together. initViews
     * replaces this list with the one from the intent.
     */
    ArrayList<String> selectedImagePaths = new ArrayList<String>();
    /**
     * Unfiltered, unrotated bitmap per slot, used as the source for filters, rotation and any
     * newly inflated layout. loadCollageImages fills it with exactly imageCount entries.
     */
    ArrayList<Bitmap> selectedBitmaps;
    RelativeLayout mainLayout;
    LinearLayout mainViewLayout;
    Button saveButton;
    RecyclerView collageList, stickerList, filterList, colorList1, colorList2, gradientList, patternList, ratioList;
    RelativeLayout backgroundLayout;
    Button colorButton, gradientButton, patternButton;
    LinearLayout colorBackgroundLayout, gradientBackgroundLayout, patternBackgroundLayout;
    LinearLayoutManager collageLayoutManager, stickerLayoutManager, filterLayoutManager, colorLayoutManager1, colorLayoutManager2, gradientLayoutManager, patternLayoutManager, ratioLayoutManager;
    /**
     * Per-slot holder layouts, filled by inflateCollageLayout only when layoutType is not 1; inset
     * changes are applied to them as padding.
     */
    RelativeLayout[] relFrames;
    /**
     * Per-slot rounded containers of the current layout, used for corner radius in every layout
     * type and for margins when layoutType is 1.
     */
    RoundedCornerLayout[] roundedFrames;
    /**
     * Parallel id tables: entry i names the frame, holder and image view of slot i in every
     * collage layout. Slots are looked up by index, so at most nine photos are supported and a
     * layout must define the first imageCount ids of each table.
     */
    int[] frameIds = new int[]{R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4, R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8, R.id.frame9};
    int[] relIds = new int[]{R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4, R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};
    int[] imageAddIds = new int[]{R.id.image_add1, R.id.image_add2, R.id.image_add3, R.id.image_add4, R.id.image_add5, R.id.image_add6, R.id.image_add7, R.id.image_add8, R.id.image_add9};
    /**
     * Inset applied by applyFrameMargins while a layout is set up; applyFramePadding runs right
     * after and replaces it with frameMargin.
     */
    int defaultPadding = 6;
    ArrayList<Collage> collages = new ArrayList<Collage>();
    ArrayList<Filter> filterModels = new ArrayList<Filter>();
    /**
     * Slot targeted by the popup's rotate, filter and change-photo actions, by onFilterSelected
     * and by onActivityResult; showPhotoPopup sets it.
     */
    int selectedIndex = 0;
    ProgressBar downloadProgressBar;
    TextView progressText, cancelText;
    LinearLayout progressLayout, failedLayout;
    /**
     * Set true right after a sticker archive's extraction is started; ZipExtractTask reloads the
     * sticker category only when it is true.
     */
    boolean downloaded = false;
    LinearLayout stickerContainer, doneLayout;
    TextView controlName;
    private InterstitialAd interstitialAd;
    /**
     * Current adjust values, starting at 10, 6 and 6. They are kept in fields so a layout inflated
     * by onCollageSelected gets the same corner radius, frame inset and container padding as the
     * one it replaces.
     */
    int cornerRadius = 10;
    int frameMargin = 6;
    int framePadding = 6;
    /**
     * Number of photo slots, taken from the size of the path list; every per-slot loop runs from 0
     * to this value.
     */
    int imageCount;
    int layoutResId;
    /**
     * Layout kind of the current collage: 1 means slot insets are LinearLayout margins on
     * roundedFrames, any other value means padding on the relFrames holders.
     */
    int layoutType;
    Animation slideUpAnim, slideDownAnim;
    CollageAdapter collageAdapter;
    View collageView;
    /**
     * Image view of each slot in the current layout; rebuilt on every inflate.
     */
    PorterShapeImageView[] frameImages;
    /**
     * Rotation in degrees accumulated per slot by the rotate button, growing 90, 180, 270, 360 and
     * so on; reset to 0 by a new layout, a drop or a new photo.
     */
    int[] frameRotations;

    /**
     * Applies defaultPadding to every slot, as margins on the rounded frames for type 1 layouts or
     * as holder padding otherwise. It needs frameParams or relFrames to have been filled by
     * inflateCollageLayout for the current layoutType.
     */
    private void applyFrameMargins() {
        if (layoutType == 1) {
            for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
                frameParams[imageIndex].setMargins(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
                roundedFrames[imageIndex].setLayoutParams(frameParams[imageIndex]);
            }
        } else {
            for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
                relFrames[imageIndex].setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
            }
        }
    }

    /**
     * Gradient or pattern drawable last applied to frameLayout; repainted onto a new layout when
     * backgroundType is 1.
     */
    Drawable backgroundDrawable;
    /**
     * Background mode of the collage: 0 means the solid color in backgroundColor, 1 means the
     * drawable in backgroundDrawable. onCollageSelected reads both fields to repaint a newly
     * inflated layout.
     */
    int backgroundType = 0;
    int backgroundColor = Color.parseColor("#ffffff");
    /**
     * Base palette and the shade palette of the last base color picked; shadeColors is read by the
     * shade list's click handler, so it must match the adapter shown in colorList2.
     */
    ArrayList<Integer> baseColors = new ArrayList<Integer>(), shadeColors = new ArrayList<Integer>();
    ArrayList<String> gradientNames = new ArrayList<String>();
    ColorPickerAdapter baseColorAdapter, shadeColorAdapter;
    LinearLayout.LayoutParams captureLayoutParams;
    LinearLayout captureLayout;
    ViewPager stickerPager;
    CircleIndicator stickerIndicator;
    StickerPagerAdapter stickerPagerAdapter;
    ArrayList<String> stickerNames = new ArrayList<String>();
    String stickerName;
    TextView stickerCategoryName;
    RelativeLayout stickerPanel;
    ImageView stickerDownloadButton, stickerBanner;
    /**
     * Set in initViews. Being static, it lets addStickerDrawable run without an activity
     * reference, and it always points at the sticker view of the most recently initialized
     * CollageActivity.
     */
    public static StickerView stickerView;
    /**
     * Target folder shared by both download tasks and the unzip step; each download task reassigns
     * it, and ZipExtractTask reads the value StickerDownloadTask left there.
     */
    File downloadDir;
    GradientAdapter gradientAdapter;
    Dialog downloadDialog;
    RelativeLayout downloadLayout;
    RelativeLayout blurLayout;
    /**
     * Path of the last saved collage. The ad's dismiss callback reads it later, so the save
     * handler writes it before the ad is shown.
     */
    String savedImagePath = "";
    RatioAdapter2 ratioAdapter;
    FilterAdapter filterAdapter;
    LinearLayout adjustLayout;
    LinearLayout controlLayer;
    ImageView spacingIcon, radiusIcon, paddingIcon;
    SeekBar spacingSeekBar, radiusSeekBar, paddingSeekBar;
    CustomTextView paddingLabel, radiusLabel, spacingLabel;
    InputMethodManager inputMethodManager;
    CustomViewPager textPager;
    LinearLayout textLayout;
    EditText textInput;
    /**
     * Index of the last filter picked; 0 means no filter, and a drop re-renders both swapped slots
     * through any nonzero filter.
     */
    int selectedFilter = 0;
    GPUImage gpuImage;
    FilterThumbAdapter stickerCategoryAdapter;
    Button dialogDoneButton;
    CustomTextView downloadedText;
    private AssetManager assetManager;
    SpotsDialog adsDialog;
    ArrayList<Ratio> ratios = new ArrayList<Ratio>();
    /**
     * Kept in a field so the dialog's cancel link can stop the running sticker download.
     */
    StickerDownloadTask stickerDownloadTask;

    int screenWidth;

    /**
     * Category whose sticker pager was last loaded; ZipExtractTask reloads this position once a
     * downloaded archive is extracted.
     */
    int selectedStickerCategory;

    /**
     * Wraps the drawable in a DrawableSticker and adds it to the static stickerView, so it only
     * works after a CollageActivity has run initViews.
     */
    public static void addStickerDrawable(Drawable drawable) {
        stickerView.addSticker(new DrawableSticker(drawable));
    }


    /**
     * Looks up the category name at position and lists its sticker files. A nonempty list fills
     * the pager and shows the sticker panel; an empty list shows the category banner and the
     * download button instead. If listing throws, stickerNames keeps the previous category's list,
     * and the branch taken follows that list.
     */
    private void loadStickerCategory(int position) {
        selectedStickerCategory = position;
        stickerName = CollageDataUtil.getStickerCategoryNames().get(position);
        try {
            stickerNames = CollageDataUtil.getStickerFiles(stickerName, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (stickerNames.size() > 0) {
            // A fresh adapter is built on every call so the pager shows only the newly listed
            // files.
            stickerPagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), stickerNames, getResources());

            // Keeps up to four pages on each side of the current page alive while swiping.
            stickerPager.setOffscreenPageLimit(4);
            stickerPager.setAdapter(stickerPagerAdapter);
            stickerIndicator.setViewPager(stickerPager);
            // Registers the indicator's observer so its dots follow later changes to the adapter's
            // data.
            stickerPagerAdapter.registerDataSetObserver(stickerIndicator.getDataSetObserver());

            downloadLayout.setVisibility(View.GONE);
            // The slide-up animation plays only when the panel is not already showing, so
            // switching between categories does not replay it.
            if (stickerPanel.getVisibility() != View.VISIBLE) {
                stickerPanel.startAnimation(slideUpAnim);
            }
            stickerPanel.setVisibility(View.VISIBLE);
        } else {
            // The banner is read from the category info list at the same position as the name
            // list, so both lists must keep the same order.
            stickerBanner.setBackgroundResource(CollageDataUtil.getStickerCategoryInfo().get(position).getBanner());
            stickerCategoryName.setText(stickerName);
            downloadLayout.setVisibility(View.VISIBLE);
            stickerPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the listeners for save, the color, shade, gradient and ratio lists, and the three
     * background tabs. They touch frameLayout only when clicked, so registering them before
     * loadCollageImages assigns frameLayout in onCreate works.
     */
    private void setupClickListeners() {
        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sticker view is locked for the capture and unlocked again further
                        // down, whatever its state was before the click.
                        if (!stickerView.isLocked()) stickerView.setLocked(true);
                        // With the drawing cache enabled, getDrawingCache returns a bitmap of the
                        // capture layout as it is currently drawn, stickers and background
                        // included.
                        captureLayout.setDrawingCacheEnabled(true);

                        Bitmap bitmap = captureLayout.getDrawingCache();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // Width over height of the capture, used to keep the proportions when one
                        // side is set to 1000.
                        float aspectRatio = (float) width / (float) height;

                        // Widths of 1000 or more are kept. Otherwise the longer side becomes 1000:
                        // a 720x720 capture is not portrait and becomes 1000x1000, 576x720 has
                        // aspect 0.8 and becomes 800x1000, and 720x576 has aspect 1.25 and becomes
                        // 1000x800.
                        if (width >= 1000) {
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                        } else if (bitmap.getWidth() < bitmap.getHeight()) {
                            width = Math.round((float) 1000 * aspectRatio);
                            height = 1000;
                        } else {
                            height = Math.round((float) 1000 / aspectRatio);
                            width = 1000;
                        }
                        Matrix matrix = new Matrix();
                        // Scale factors per axis; for 720x720 to 1000x1000 both are about 1.389,
                        // so the matrix scales uniformly and the picture is not stretched.
                        float scaleWidth = ((float) width / bitmap.getWidth());
                        float scaleHeight = ((float) height / bitmap.getHeight());
                        matrix.postScale(scaleWidth, scaleHeight);

                        // Creates a scaled copy through the matrix, with filtering turned on for
                        // smoother resampling.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        // The returned path is stored in the field because the share screen may
                        // only be opened later, from the ad callback.
                        savedImagePath = BitmapRotator.saveBitmap(activity, bitmap, getResources().getString(R.string.save_image_name_3));

                        // When an interstitial is loaded, ShareActivity is opened from the ad's
                        // dismiss or failed-to-show callback in loadInterstitialAd. Otherwise it
                        // is opened right away with the saved path.
                        if (interstitialAd != null) {

                            showInterstitialThenShare();
                        } else {
                            try {
                                Intent shareIntent = new Intent(activity, ShareActivity.class);
                                shareIntent.putExtra(AppUtil.storePathKey, savedImagePath);
                                startActivity(shareIntent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        if (stickerView.isLocked()) {
                            stickerView.setLocked(false);
                        }
                        // The toast is shown right after the save call, whichever path to the
                        // share screen was taken.
                        Toast.makeText(activity, "Image Saved Successfully", Toast.LENGTH_SHORT).show();


                    }
                }
        );

        colorList1.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Paints the collage background and records mode 0 and the color, so a layout
                // picked later gets the same background.
                frameLayout.setBackgroundColor(baseColors.get(position));
                baseColorAdapter.setSelectedPosition(position);
                backgroundType = 0;
                backgroundColor = baseColors.get(position);

                // White and black keep the current shade list; any other base color loads the
                // shades for its position and replaces the shade adapter.
                if (!baseColors.get(position).equals(Color.parseColor("#ffffff")) && !baseColors.get(position).equals(Color.parseColor("#000000"))) {
                    shadeColors = CollageDataUtil.getColorsFor(position);
                    shadeColorAdapter = new ColorPickerAdapter(activity, shadeColors);
                    colorList2.setAdapter(shadeColorAdapter);
                }
            }
        }));


        colorList2.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                backgroundType = 0;
                // A shade overrides the base color as the background and is recorded the same way
                // for later layouts.
                backgroundColor = shadeColors.get(position);
                frameLayout.setBackgroundColor(shadeColors.get(position));
                shadeColorAdapter.setSelectedPosition(position);


            }
        }));

        gradientList.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Mode 1 with the drawable kept in backgroundDrawable, so onCollageSelected can
                // repaint it on a new layout.
                backgroundType = 1;
                InputStream inputStream = null;
                try {
                    Log.d("gradientpath", "gradient/" + gradientNames.get(position));
                    // Opens the asset under the "gradient/" prefix, the same folder initAdapters
                    // listed the names from, so names and assets line up.
                    inputStream = assetManager.open("gradient/" + gradientNames.get(position));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Wraps the decoded asset so it is scaled with the device's resources when set as
                // the background.
                backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                frameLayout.setBackground(backgroundDrawable);
                // The gradient adapter stores its selection as a string, then rebinds all rows so
                // only the new choice is highlighted.
                gradientAdapter.setSelectedPosition(String.valueOf(position));
                gradientAdapter.notifyDataSetChanged();
            }
        }));


        ratioList.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Resizes the capture area first, then moves the ratio highlight.
                applyRatio(position);
                ratioAdapter.setSelectedPosition(position);
                ratioAdapter.notifyDataSetChanged();
            }
        }));

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorButton.setBackgroundResource(R.drawable.roundedbutton);
                colorButton.setTextColor(getResources().getColor(R.color.white));

                gradientButton.setBackgroundResource(R.drawable.roundedbuttonunselected);
                gradientButton.setTextColor(getResources().getColor(R.color.white));
                patternButton.setBackgroundResource(R.drawable.roundedbuttonunselected);
                patternButton.setTextColor(getResources().getColor(R.color.white));

                // Only the panel that is showing is swapped out; when the color panel is already
                // visible, just the button styles change.
                if (gradientBackgroundLayout.getVisibility() == View.VISIBLE) {
                    gradientBackgroundLayout.startAnimation(slideDownAnim);
                    gradientBackgroundLayout.setVisibility(View.GONE);

                    colorBackgroundLayout.startAnimation(slideUpAnim);
                    colorBackgroundLayout.setVisibility(View.VISIBLE);
                } else if (patternBackgroundLayout.getVisibility() == View.VISIBLE) {
                    patternBackgroundLayout.startAnimation(slideDownAnim);
                    patternBackgroundLayout.setVisibility(View.GONE);

                    colorBackgroundLayout.startAnimation(slideUpAnim);
                    colorBackgroundLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        gradientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the color button, with the gradient panel as the one
                // brought up.
                gradientButton.setBackgroundResource(R.drawable.roundedbutton);
                gradientButton.setTextColor(getResources().getColor(R.color.white));

                colorButton.setBackgroundResource(R.drawable.roundedbuttonunselected);
                colorButton.setTextColor(getResources().getColor(R.color.white));
                patternButton.setBackgroundResource(R.drawable.roundedbuttonunselected);
                patternButton.setTextColor(getResources().getColor(R.color.white));

                if (colorBackgroundLayout.getVisibility() == View.VISIBLE) {
                    colorBackgroundLayout.startAnimation(slideDownAnim);
                    colorBackgroundLayout.setVisibility(View.GONE);

                    gradientBackgroundLayout.startAnimation(slideUpAnim);
                    gradientBackgroundLayout.setVisibility(View.VISIBLE);
                } else if (patternBackgroundLayout.getVisibility() == View.VISIBLE) {
                    patternBackgroundLayout.startAnimation(slideDownAnim);
                    patternBackgroundLayout.setVisibility(View.GONE);

                    gradientBackgroundLayout.startAnimation(slideUpAnim);
                    gradientBackgroundLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        patternButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern again, bringing up the pattern panel and restyling the other
                // two buttons.
                patternButton.setBackgroundResource(R.drawable.roundedbutton);
                patternButton.setTextColor(getResources().getColor(R.color.white));

                colorButton.setBackgroundResource(R.drawable.roundedbuttonunselected);
                colorButton.setTextColor(getResources().getColor(R.color.white));
                gradientButton.setBackgroundResource(R.drawable.roundedbuttonunselected);
                gradientButton.setTextColor(getResources().getColor(R.color.white));

                if (colorBackgroundLayout.getVisibility() == View.VISIBLE) {
                    colorBackgroundLayout.startAnimation(slideDownAnim);
                    colorBackgroundLayout.setVisibility(View.GONE);

                    patternBackgroundLayout.startAnimation(slideUpAnim);
                    patternBackgroundLayout.setVisibility(View.VISIBLE);

                } else if (gradientBackgroundLayout.getVisibility() == View.VISIBLE) {
                    gradientBackgroundLayout.startAnimation(slideDownAnim);
                    gradientBackgroundLayout.setVisibility(View.GONE);

                    patternBackgroundLayout.startAnimation(slideUpAnim);
                    patternBackgroundLayout.setVisibility(View.VISIBLE);

                }

            }
        });

    }

    /**
     * Binds views and reads the intent. It has to run before initAdapters, setupClickListeners and
     * loadCollageImages, which use the fields assigned here, such as the recycler views,
     * stickerPager and imageCount.
     */
    private void initViews() {

        saveButton = (Button) findViewById(R.id.btnSave);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels; it sets the initial square capture size and is the base for
        // every ratio in applyRatio.
        screenWidth = displayMetrics.widthPixels;


        // The launching intent must carry "selectedImgList". Its size becomes imageCount, which
        // the nine-entry id tables limit to nine.
        selectedImagePaths = getIntent().getExtras().getStringArrayList("selectedImgList");

        imageCount = selectedImagePaths.size();

        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        mainViewLayout = (LinearLayout) findViewById(R.id.mainViewLayout);
        captureLayoutParams = (LinearLayout.LayoutParams) captureLayout.getLayoutParams();
        // The capture area starts as a screen-wide square. applyRatio later mutates this same
        // params object.
        captureLayoutParams.height = captureLayoutParams.width = screenWidth;

        stickerView = (StickerView) findViewById(R.id.stickerView);
        stickerDownloadButton = (ImageView) findViewById(R.id.btnDownloadSticker);
        stickerBanner = (ImageView) findViewById(R.id.stickerBanner);

        stickerCategoryName = (TextView) findViewById(R.id.stickerCatname);

        controlLayer = (LinearLayout) findViewById(R.id.rlControlLayer);
        collageList = (RecyclerView) findViewById(R.id.rvCollage);
        stickerList = (RecyclerView) findViewById(R.id.rvStickers);

        filterList = (RecyclerView) findViewById(R.id.rvFilter);
        colorList1 = (RecyclerView) findViewById(R.id.rvColor1);
        colorList2 = (RecyclerView) findViewById(R.id.rvColor2);
        gradientList = (RecyclerView) findViewById(R.id.rvGradient);
        patternList = (RecyclerView) findViewById(R.id.rvPattern);

        ratioList = (RecyclerView) findViewById(R.id.rvRatio);

        collageLayoutManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
        stickerLayoutManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
        filterLayoutManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
        colorLayoutManager1 = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
        colorLayoutManager2 = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);

        gradientLayoutManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
        patternLayoutManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
        ratioLayoutManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);

        collageList.setLayoutManager(collageLayoutManager);
        stickerList.setLayoutManager(stickerLayoutManager);
        filterList.setLayoutManager(filterLayoutManager);
        colorList1.setLayoutManager(colorLayoutManager1);
        colorList2.setLayoutManager(colorLayoutManager2);

        gradientList.setLayoutManager(gradientLayoutManager);
        patternList.setLayoutManager(patternLayoutManager);

        ratioList.setLayoutManager(ratioLayoutManager);


        backgroundLayout = (RelativeLayout) findViewById(R.id.rlBackgrounds);
        // Only the color panel is left visible inside the background area, which is the start
        // state the three background tab toggles expect.
        backgroundLayout.setVisibility(View.GONE);
        colorBackgroundLayout = (LinearLayout) findViewById(R.id.llColorBackground);
        gradientBackgroundLayout = (LinearLayout) findViewById(R.id.llGradientBackground);
        gradientBackgroundLayout.setVisibility(View.GONE);
        patternBackgroundLayout = (LinearLayout) findViewById(R.id.llPatternBackground);
        patternBackgroundLayout.setVisibility(View.GONE);

        colorButton = (Button) findViewById(R.id.btnColor);
        gradientButton = (Button) findViewById(R.id.btnGradient);
        patternButton = (Button) findViewById(R.id.btnPattern);

        adjustLayout = (LinearLayout) findViewById(R.id.llAdjustLayout);
        spacingIcon = (ImageView) findViewById(R.id.llAdjustSpacing);
        radiusIcon = (ImageView) findViewById(R.id.llAdjustRadius);
        paddingIcon = (ImageView) findViewById(R.id.llAdjustPadding);

        // The three adjust icons and the done layout all dispatch to this activity's onClick,
        // which switches on the view id.
        paddingIcon.setOnClickListener(this);

        radiusIcon.setOnClickListener(this);
        spacingIcon.setOnClickListener(this);

        spacingSeekBar = (SeekBar) findViewById(R.id.sbSpacing);
        radiusSeekBar = (SeekBar) findViewById(R.id.sbRadius);
        paddingSeekBar = (SeekBar) findViewById(R.id.sbPadding);

        paddingLabel = (CustomTextView) findViewById(R.id.txtpadding);
        radiusLabel = (CustomTextView) findViewById(R.id.txtradius);

        spacingLabel = (CustomTextView) findViewById(R.id.txtspacing);

        spacingSeekBar.setOnSeekBarChangeListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        paddingSeekBar.setOnSeekBarChangeListener(this);

        doneLayout = (LinearLayout) findViewById(R.id.llDone);
        controlName = (TextView) findViewById(R.id.txtControlName);

        doneLayout.setOnClickListener(this);


        // Built once with a fixed message and made non-cancelable, so back presses cannot close it
        // while it is shown.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        stickerPager = (ViewPager) findViewById(R.id.stickerPager);
        stickerIndicator = (CircleIndicator) findViewById(R.id.indicator);

        stickerContainer = (LinearLayout) findViewById(R.id.stickerlayout);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);

        mainLayout.setVisibility(View.VISIBLE);
        // The sticker view starts with a white background, unlocked for editing, and with
        // setConstrained(true).
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerPanel = (RelativeLayout) findViewById(R.id.stickerLayout);
        doneText = (TextView) findViewById(R.id.done);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The done text runs the same logic as the back button, closing the topmost open
                // panel.
                onBackPressed();
            }
        });

        stickerDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A download starts only when a network is reported available; otherwise a toast
                // is shown and nothing else changes.
                if (CollageDataUtil.isNetworkAvailable(CollageActivity.this)) {
                    // Builds the progress dialog pinned to the bottom at full width. The back key
                    // may close it, but a touch outside may not.
                    downloadDialog = new Dialog(activity, R.style.Custom_Dialog);
                    downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    downloadDialog.setContentView(R.layout.layout_progrees1);
                    downloadDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                    downloadDialog.show();

                    // The blur layer sits behind the dialog; the done button or a cancelled task
                    // hides it again.
                    blurLayout = (RelativeLayout) activity.findViewById(R.id.blur_layout);
                    blurLayout.setVisibility(View.VISIBLE);
                    downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    downloadDialog.setCancelable(true);
                    downloadDialog.setCanceledOnTouchOutside(false);

                    if (!downloadDialog.isShowing()) {
                        downloadDialog.show();
                    }

                    // These fields are rebound to this dialog's views on every download, so the
                    // running task's callbacks update the dialog now on screen.
                    progressLayout = (LinearLayout) downloadDialog.findViewById(R.id.llProgress);
                    doneLayout = (LinearLayout) downloadDialog.findViewById(R.id.llDone);
                    downloadProgressBar = (ProgressBar) downloadDialog.findViewById(R.id.progressBar);
                    progressText = (TextView) downloadDialog.findViewById(R.id.txtProgress);
                    cancelText = (TextView) downloadDialog.findViewById(R.id.txtCancel);
                    dialogDoneButton = (Button) downloadDialog.findViewById(R.id.txtDone);
                    downloadedText = (CustomTextView) downloadDialog.findViewById(R.id.txtDownloadedText);
                    failedLayout = (LinearLayout) downloadDialog.findViewById(R.id.llfailed);

                    // Stays indeterminate until the task's onPreExecute switches the bar to
                    // determinate progress.
                    downloadProgressBar.setIndeterminate(true);
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (stickerDownloadTask != null) {
                                    // cancel(true) interrupts the worker, and cancelDownload
                                    // clears isRunning. Both happen in this click handler, before
                                    // onCancelled runs on the main thread, so onPostExecute sees
                                    // isRunning false and takes the dismiss branch.
                                    stickerDownloadTask.cancel(true);
                                    stickerDownloadTask.cancelDownload();
                                    downloadProgressBar.setIndeterminate(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    dialogDoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Closes the dialog and hides the blur layer once the user has seen
                            // the result.
                            AppUtil.dismissDialogSafely(downloadDialog);
                            blurLayout.setVisibility(View.INVISIBLE);
                        }
                    });

                    // A new task object is created for each download because an AsyncTask instance
                    // can be executed only once.
                    stickerDownloadTask = new StickerDownloadTask();
                    stickerDownloadTask.execute();
                } else {
                    Toast.makeText(CollageActivity.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Downloads stickerName's archive to zipPath, publishing percent progress, then on the main
     * thread switches the dialog to its result view and starts extraction when the whole body
     * arrived. Cancelling takes the same onPostExecute path with isRunning cleared.
     */
    public class StickerDownloadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Length reported by the server; it stays 0 when the request throws before connecting and
         * is -1 when the server reports none. Only a positive value leads to copying.
         */
        int contentLength;
        /**
         * Cleared by cancelDownload from the cancel link and read in onPostExecute to tell a
         * cancel from a finished download.
         */
        private volatile boolean isRunning = true;
        /**
         * Empty when nothing was attempted or the length was not positive, "true" after a complete
         * body, "false" after a short body or an exception. Only "true" starts extraction.
         */
        String resultStatus = "";

        @Override
        protected Void doInBackground(Void... voids) {

            String folderName = stickerName;

            // A category listed in the category info goes to the shared "stickers" folder; any
            // other name gets a folder of its own.
            for (int i = 0; i < CollageDataUtil.getStickerCategoryInfo().size(); i++) {
                if (folderName.equals(CollageDataUtil.getStickerCategoryInfo().get(i).getName())) {
                    folderName = "stickers";
                    break;
                }
            }
            // The folder lives under the app's files directory, which already exists, so mkdir
            // only has to create one level.
            downloadDir = new File(String.valueOf(getFilesDir()), folderName);
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }

            try {
                // The archive address is the download host, a fixed path and the category name
                // plus ".zip".
                URL url = new URL(AppUtil.downloadHost + "/ARM/app/PhoSelfieBeautyCamera/StickersZip/" + stickerName + ".zip");
                Log.d("DownloadUrl", "" + url);

                // The first connection only supplies the length; openStream below makes the
                // request that actually reads the body.
                URLConnection connection = url.openConnection();
                connection.connect();
                contentLength = connection.getContentLength();
                Log.d("lenghtOfFile", "" + contentLength);
                // A length of 0 or -1 skips the download: resultStatus stays empty, so
                // onPostExecute shows the failure text and does not unzip.
                if (contentLength > 0) {
                    // The archive goes to zipPath on external storage and is overwritten by each
                    // sticker download. Both streams are closed on every path.
                    try (InputStream input = new BufferedInputStream(url.openStream());
                         OutputStream output = new FileOutputStream(zipPath)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Percent of the reported length: 512000 of 2048000 bytes gives 25.
                            // total is a long, so total * 100 stays within range for large
                            // archives.
                            publishProgress((int) (total * 100 / contentLength));
                            output.write(data, 0, count);
                        }
                        // "true" is set only when the whole reported length has been written. A
                        // shorter body or an exception sets "false", and onPostExecute unzips only
                        // on "true".
                        resultStatus = total == contentLength ? "true" : "false";
                    }
                    return null;
                }

            } catch (Exception e) {
                // Any failure, such as a bad address, a lost connection or a write error, is
                // recorded as "false".
                resultStatus = "false";
            }
            return null;
        }

        @Override
        protected void onCancelled(Void aVoid) {
            // Routes cancellation into onPostExecute so both ends share one cleanup path; with
            // isRunning cleared, that path dismisses the dialog.
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // For every outcome the bar goes back to indeterminate and the percent text is hidden.
            downloadProgressBar.setIndeterminate(true);
            progressText.setVisibility(View.GONE);

            // isRunning is still true when the download finished without a cancel. Then the dialog
            // switches to its done view: a success view when a length was reported and the body
            // was written, otherwise the failure text.
            if (isRunning) {
                if (contentLength > 0 && !resultStatus.equalsIgnoreCase("false")) {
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

                // A cancelled download closes the dialog and hides the blur right away instead of
                // showing a result view.
                AppUtil.dismissDialogSafely(downloadDialog);
                blurLayout.setVisibility(View.GONE);
            }
            // Extraction starts only on "true". downloaded is set right after the task is started,
            // so it is already true when ZipExtractTask's onPostExecute later runs on the main
            // thread.
            if (resultStatus.equalsIgnoreCase("true")) {
                try {
                    unzipStickers();
                    downloaded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } // end onPostExecute

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // The published percent drives both the bar and the text next to it.
            downloadProgressBar.setProgress(progress[0]);
            progressText.setText(progress[0] + " %");
        }

        /**
         * Marks the task as cancelled for onPostExecute; the worker thread itself is stopped by
         * cancel(true).
         */
        public void cancelDownload() {
            isRunning = false;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the bar is
            // determinate before the first progress update arrives.
            downloadProgressBar.setIndeterminate(false);
            super.onPreExecute();
        }

    }

    /**
     * Lists sticker categories as thumbnails with names and marks the selected one with a border;
     * tapping a thumbnail loads that category through loadStickerCategory. selectedPosition is
     * kept as a string and parsed on each bind, and its start value "-1" matches no row.
     */
    public class FilterThumbAdapter extends RecyclerView.Adapter<FilterThumbAdapter.ThumbViewHolder> {
        String selectedPosition = "-1";
        ArrayList<Filter> items;
        Context context;

        public FilterThumbAdapter(Context context, ArrayList<Filter> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // One row per category passed in; the list is used as given.
            return items.size();
        }

        @Override
        public void onBindViewHolder(ThumbViewHolder holder, final int position) {
            // The thumbnail is decoded from its resource on every bind.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), items.get(position).getImgFilterID());
            holder.thumbImage.setImageBitmap(bitmap);
            holder.nameText.setText(items.get(position).getFilterName());
            // Only the row whose position equals the parsed selection shows the border; every
            // other row hides it, which also clears recycled rows.
            if (position == Integer.parseInt(selectedPosition)) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.INVISIBLE);
            }
            // The click uses the position captured at bind time, then notifyDataSetChanged rebinds
            // every row so the old border disappears.
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = String.valueOf(position);
                    loadStickerCategory(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated from adapter_sticker without attaching them, as RecyclerView
            // requires.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_sticker, parent, false);
            return new ThumbViewHolder(view);
        }

        public class ThumbViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbImage;
            RelativeLayout border;
            TextView nameText;

            /**
             * Looks up the thumbnail, border and name views once per holder so binding does not
             * search the row again.
             */
            public ThumbViewHolder(View view) {
                super(view);
                thumbImage = (ImageView) view.findViewById(R.id.sticker_img);
                border = (RelativeLayout) view.findViewById(R.id.border);
                nameText = (TextView) view.findViewById(R.id.txtstickerName);
            }
        }
    }

    /**
     * activeSticker is the text sticker created last; selectedSticker is the one being edited, and
     * null makes the next addTextSticker create a new sticker.
     */
    TextSticker activeSticker;
    TextSticker selectedSticker = null;
    /**
     * Layout params of the rounded frames, filled only for type 1 layouts, where slot insets are
     * margins.
     */
    LinearLayout.LayoutParams[] frameParams;
    Button goItButton;

    /**
     * Fills the filter, sticker category, color, gradient and ratio lists from CollageDataUtil. It
     * loads sticker category 0 immediately, so the pager, indicator and panels bound in initViews
     * must already exist.
     */
    private void initAdapters() {

        filterModels = CollageDataUtil.getFilterModels();
        filterAdapter = new FilterAdapter(activity, filterModels);
        filterList.setAdapter(filterAdapter);

        LinearLayoutManager stickerManager = new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false);
        stickerList.setLayoutManager(stickerManager);

        stickerCategories.clear();
        // The cleared list is replaced by a new one from CollageDataUtil, which becomes the
        // adapter's data.
        stickerCategories = CollageDataUtil.getStickerCategories();
        stickerCategoryAdapter = new FilterThumbAdapter(activity, stickerCategories);
        stickerList.setAdapter(stickerCategoryAdapter);
        loadStickerCategory(0);
        // Marks category 0 as selected to match the loadStickerCategory(0) call just made; the
        // rows bind later, at layout time, and pick it up.
        stickerCategoryAdapter.selectedPosition = "" + 0;
        baseColors = CollageDataUtil.getColors();
        // The shade list starts with the shades for base position 0.
        shadeColors = CollageDataUtil.getColorsFor(0);

        baseColorAdapter = new ColorPickerAdapter(activity, baseColors);
        // Base color position 19 starts out highlighted.
        baseColorAdapter.setSelectedPosition(19);
        colorList1.setAdapter(baseColorAdapter);

        shadeColorAdapter = new ColorPickerAdapter(activity, shadeColors);
        colorList2.setAdapter(shadeColorAdapter);

        // Lists the "gradient" asset folder, the same prefix the gradient click handler opens
        // files from.
        gradientNames = CollageDataUtil.getGradientAssets(activity, "gradient");

        gradientAdapter = new GradientAdapter(activity, gradientNames);
        gradientList.setAdapter(gradientAdapter);

        ratios.clear();
        ratios = CollageDataUtil.getRatioList();
        ratioAdapter = new RatioAdapter2(activity, ratios);
        ratioList.setAdapter(ratioAdapter);
    }

    /**
     * Builds the four-tab text editor, ties the soft keyboard to its first tab, and listens for
     * sticker taps and deletions so a tapped text sticker can be edited again.
     */
    private void initTextStickerTabs() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        textInput = (EditText) findViewById(R.id.addTxtEditText);
        textLayout = (LinearLayout) findViewById(R.id.textFullLayout);
        ViewGroup tab = (ViewGroup) findViewById(R.id.tabTextSticker);
        // The tab layout is inflated into its container first, because the pager and tab strip
        // looked up next live inside it.
        tab.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, tab, false));
        textPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        final SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);
        // setPagingEnabled(false) is set on the pager; the tab strip is used to change pages.
        textPager.setPagingEnabled(false);
        viewPagerTab.setDividerColors(ContextCompat.getColor(activity, R.color.divider_color));

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position,
                                      PagerAdapter adapter) {
                ImageView icon = null;
                View tabView = inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                icon = (ImageView) tabView.findViewById(R.id.imgIcon);

                // Icons exist only for positions 0 to 3, so a fifth text tab would make
                // createTabView throw until a case is added.
                switch (position) {
                    case 0:
                        icon.setImageResource(R.drawable.ic_f_keyboard);
                        break;

                    case 1:
                        icon.setImageResource(R.drawable.ic_f_style);
                        break;

                    case 2:
                        icon.setImageResource(R.drawable.ic_f_color);
                        break;

                    case 3:
                        icon.setImageResource(R.drawable.ic_f_adjust);
                        break;

                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return tabView;
            }
        });

        FragmentPagerItems textTabs = new FragmentPagerItems(activity);
        // Four entries, one per icon case, all showing TextStickerFragment.
        textTabs.add(FragmentPagerItem.of("Fragment_Text", TextStickerFragment.class));
        textTabs.add(FragmentPagerItem.of("Fragment_Text", TextStickerFragment.class));
        textTabs.add(FragmentPagerItem.of("Fragment_Text", TextStickerFragment.class));
        textTabs.add(FragmentPagerItem.of("Fragment_Text", TextStickerFragment.class));

        FragmentPagerItemAdapter textPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), textTabs);

        textPager.setAdapter(textPagerAdapter);
        viewPagerTab.setViewPager(textPager);
        // The editor opens on tab 1, so the keyboard stays hidden; tab 0 is the only page that
        // shows it.
        textPager.setCurrentItem(1, true);
        textPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the keyboard and every other page hides it, keeping the keyboard in
                // step with the selected tab.
                switch (position) {
                    case 0:
                        TextStickerFragment.showKeyboard(inputMethodManager, textInput);
                        break;
                    default:
                        TextStickerFragment.hideKeyboard(inputMethodManager, textInput);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDeleted(Sticker sticker) {
                // A deleted text sticker clears the selection, so the next addTextSticker creates
                // a new sticker instead of editing the removed one.
                if (sticker instanceof TextSticker) {
                    selectedSticker = null;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleteClicked(Sticker sticker) {
                // Only text stickers are removed from this callback; other sticker types are left
                // to StickerView.
                if (sticker instanceof TextSticker) {
                    stickerView.remove(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    // The tapped sticker becomes the selection and its text, typeface, color and
                    // alpha are copied into the EditText, so addTextSticker's edit branch can
                    // write them back.
                    selectedSticker = (TextSticker) sticker;

                    textLayout.setVisibility(View.VISIBLE);
                    textInput.setText(selectedSticker.getText().toString());
                    textInput.setTypeface(selectedSticker.getTypeface());
                    textInput.setTextColor(selectedSticker.getTextColor());
                    textInput.getPaint().setAlpha(selectedSticker.getAlpha());
                    textPager.setCurrentItem(1, true);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }
        });
    }

    LinearLayout doneLayoutUnused;
    TextView doneText;

    ProgressDialog progressDialog;

    /**
     * Sets up the screen in dependency order: views first, then adapters and listeners that use
     * them, then the first collage, the tab bars, the hint dialog, the pattern list and the ad
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        // The asset manager must be set before the gradient click handler can open assets.
        assetManager = getAssets();
        setupToolbar();
        initViews();
        // Created here so it exists before showInterstitialThenShare can show it.
        adsDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        initAdapters();
        setupClickListeners();
        loadCollageImages();
        setupBottomTabs();
        // The static flag is shared by every instance, so it is reset here to make the first visit
        // to the text tab clear the input.
        StickerView.stickerAdded = false;
        initTextStickerTabs();
        // The hint dialog appears while the "seehintdialog" preference is "0"; its button stores
        // "1", so it stops appearing once dismissed. It fills the screen and cannot be cancelled
        // any other way.
        if (PreferenceUtil.getValue(activity, "seehintdialog").equals("0")) {
            downloadDialog = new Dialog(activity, R.style.Custom_Dialog_Hint);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.layout_hint_dialog);
            downloadDialog.show();
            downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            goItButton = (Button) downloadDialog.findViewById(R.id.btn_go_it);
            goItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadDialog.dismiss();
                    PreferenceUtil.setValue(activity, "seehintdialog", "1");
                }
            });
        }
        // Patterns are listed on a background thread; the pattern list gets its adapter when the
        // task finishes.
        new PatternLoadTask().execute();
        // In this class the interstitial is requested only here, so after one ad is dismissed,
        // later saves open the share screen directly.
        loadInterstitialAd();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard when the activity pauses with the text panel open on the keyboard
        // tab; onResume shows it again under the same condition.
        if (textLayout.getVisibility() == View.VISIBLE && textPager.getCurrentItem() == 0) {
            TextStickerFragment.hideKeyboard(inputMethodManager, textInput);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (textLayout.getVisibility() == View.VISIBLE && textPager.getCurrentItem() == 0) {
            TextStickerFragment.showKeyboard(inputMethodManager, textInput);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home button is handled, running the back logic; other items return
        // false and keep their default handling.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }


    /**
     * Installs the toolbar as the action bar with an up arrow and sets its title text to
     * "Collage".
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView titleView = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        titleView.setText("Collage");
    }

    /**
     * Builds the six-tab bottom bar. Its pages are all EmptyFragment and only drive
     * onPageSelected, which shows and hides the editing panels.
     */
    private void setupBottomTabs() {

        ViewGroup tab = (ViewGroup) findViewById(R.id.tabBottom);
        tab.addView(LayoutInflater.from(this).inflate(R.layout.custom_tab_bottom_collage, tab, false));
        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPagerBottom);
        final SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewPagerBottomTab);
        // setPagingEnabled(false) is set on this pager as well; pages change through the tabs.
        viewPager.setPagingEnabled(false);
        viewPagerTab.setDividerColors(ContextCompat.getColor(activity, R.color.divider_color));

        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position,
                                      PagerAdapter adapter) {
                ImageView icon = null;
                TextView txt = null;
                View tabView = inflater.inflate(R.layout.custom_tab_bottom_single_item_collage, container, false);
                icon = (ImageView) tabView.findViewById(R.id.img_collage);
                txt = (TextView) tabView.findViewById(R.id.textView);
                String name = "";
                // Icons and labels exist for positions 0 to 5, matching the six entries below; a
                // seventh tab would make createTabView throw.
                switch (position) {
                    case 0:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_collage));
                        name = "Collage";
                        break;

                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_adjust));
                        name = "Adjust";
                        break;

                    case 2:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bg));
                        name = "BG";
                        break;

                    case 3:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sticker));
                        name = "Sticker";
                        break;

                    case 4:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_font));
                        name = "Text";
                        break;

                    case 5:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ratio));
                        name = "Ratio";
                        break;

                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                txt.setText(name);
                return tabView;
            }
        });

        FragmentPagerItems bottomTabs = new FragmentPagerItems(activity);
        // Six identical empty pages, one per tab case.
        bottomTabs.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        bottomTabs.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        bottomTabs.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        bottomTabs.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        bottomTabs.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        bottomTabs.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));

        FragmentPagerItemAdapter bottomPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), bottomTabs);

        viewPager.setAdapter(bottomPagerAdapter);
        viewPagerTab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case shows one panel and hides the others. Cases 0, 1 and 5 then fall
                // through to the shared code after the switch, which shows controlLayer.
                switch (position) {
                    case 0:
                        setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                        controlName.setText("Collage");

                        break;
                    case 1:
                        setPanelVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                        controlName.setText("Adjust");
                        break;
                    // The background tab hides the control layer and shows the background panel
                    // instead, returning before the shared code that would show the control layer
                    // again.
                    case 2:
                        setPanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);

                        controlLayer.startAnimation(slideDownAnim);
                        controlLayer.setVisibility(View.GONE);
                        backgroundLayout.startAnimation(slideUpAnim);
                        backgroundLayout.setVisibility(View.VISIBLE);
                        stickerContainer.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.GONE);
                        return;
                    // The sticker tab shows the sticker container and leaves the control layer as
                    // it was.
                    case 3:
                        setPanelVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);

                        stickerContainer.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        return;
                    // The text tab opens the text panel; unless a text sticker has been added
                    // since onCreate, the input is reset and the selection cleared so a new
                    // sticker is created.
                    case 4:
                        textLayout.setVisibility(View.VISIBLE);
                        if (!StickerView.stickerAdded) {
                            TextStickerFragment.resetTextInput(textInput, activity);
                            selectedSticker = null;
                        }
                        return;
                    case 5:
                        setPanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        controlName.setText("Ratio");
                        break;
                    default:
                        return;
                }

                // Shared by tabs 0, 1 and 5: slide the control layer in and hide the sticker and
                // download views.
                controlLayer.startAnimation(slideUpAnim);
                controlLayer.setVisibility(View.VISIBLE);
                stickerContainer.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Highlights the adjust icon of the chosen slider and shows only that slider; onClick passes
     * exactly one VISIBLE value.
     */
    private void updateAdjustIcons(int spacingSeekBarVisibility, int radiusSeekBarVisibility, int paddingSeekBarVisibility) {
        // Arguments are View visibility values. The first visible slider, checked in the order
        // spacing, radius, padding, gets the primary tint and the other two icons get the normal
        // tint.
        if (spacingSeekBarVisibility == View.VISIBLE) {
            spacingIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
            radiusIcon.setColorFilter(getResources().getColor(R.color.editor_footer_btn_normal_color));
            paddingIcon.setColorFilter(getResources().getColor(R.color.editor_footer_btn_normal_color));

        } else if (radiusSeekBarVisibility == View.VISIBLE) {
            radiusIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
            spacingIcon.setColorFilter(getResources().getColor(R.color.editor_footer_btn_normal_color));
            paddingIcon.setColorFilter(getResources().getColor(R.color.editor_footer_btn_normal_color));

        } else if (paddingSeekBarVisibility == View.VISIBLE) {
            paddingIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
            spacingIcon.setColorFilter(getResources().getColor(R.color.editor_footer_btn_normal_color));
            radiusIcon.setColorFilter(getResources().getColor(R.color.editor_footer_btn_normal_color));
        }
        // Visibility is applied after the tints, so when no argument is VISIBLE the tints stay
        // unchanged and all three sliders are hidden.
        spacingSeekBar.setVisibility(spacingSeekBarVisibility);
        radiusSeekBar.setVisibility(radiusSeekBarVisibility);
        paddingSeekBar.setVisibility(paddingSeekBarVisibility);
    }

    /**
     * Sets the visibility of the collage list, adjust controls, filter list, sticker container,
     * background panel and ratio list from the matching arguments; callers pass one VISIBLE and
     * GONE for the rest.
     */
    private void setPanelVisibility(int collageRVVisibility, int collageControlVisibility, int filterRVVisibility, int stickerRVVisibility, int filterSeekVisibility, int backgroundRVVisibility, int ratioRVVisibility) {
        collageList.setVisibility(collageRVVisibility);
        adjustLayout.setVisibility(collageControlVisibility);
        filterList.setVisibility(filterRVVisibility);
        stickerContainer.setVisibility(stickerRVVisibility);
        backgroundLayout.setVisibility(backgroundRVVisibility);
        ratioList.setVisibility(ratioRVVisibility);
    }

    /**
     * Returns the first slot whose path equals the given one, so duplicate paths resolve to the
     * lower slot, and 0 when no slot matches.
     */
    private int indexOfPath(String path) {
        for (int i = 0; i < imageCount; i++) {
            if (selectedImagePaths.get(i).equals(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Full display height in pixels, used to size the photo popup's window.
     */
    private int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when that resource is not
     * found; showPhotoPopup uses it as the popup's top offset.
     */
    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The first collage in the list is the starting layout. Images come from the selected paths; a
     * null path or a photo that cannot be read gets an empty bitmap, so every slot keeps its cell.
     */
    private void loadCollageImages() {

        // Starts on the collage list with every other panel hidden.
        stickerContainer.setVisibility(View.GONE);
        setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

        collages.clear();
        // Collages are built for the photo count; the first entry supplies the starting layout and
        // layout type.
        collages = CollageDataUtil.createCollages(imageCount);
        collageAdapter = new CollageAdapter(activity, collages);
        collageList.setAdapter(collageAdapter);


        layoutResId = collages.get(0).getLayout();
        layoutType = collages.get(0).getType();

        // One GPUImage serves every filter render. Its filter stays set between calls, so code
        // that renders through it uses whichever filter was set last.
        gpuImage = new GPUImage(activity);

        selectedBitmaps = new ArrayList<Bitmap>(imageCount);
        for (int i = 0; i < imageCount; i++) {
            try {
                if (selectedImagePaths.get(i) != null) {
                    // Each photo is compressed to JPEG at quality 0 before being shown.
                    Compressor compressor = new Compressor(this);
                    compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                    compressor.setQuality(0);
                    selectedBitmaps.add(compressor.compressToBitmap(new File(selectedImagePaths.get(i))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If this slot added nothing, the list size still equals i and a 1x1 placeholder is
            // appended. For paths [a, null, c], a gives size 1, the null at i = 1 leaves size 1 so
            // a placeholder is added, and c gives size 3.
            if (selectedBitmaps.size() == i) {
                selectedBitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            }
        }

        // Inflation runs after the loop because it reads selectedBitmaps by slot index.
        inflateCollageLayout();
    }

    /**
     * Sticker categories shown in the sticker list, each described as a Filter model.
     */
    ArrayList<Filter> stickerCategories = new ArrayList<Filter>();

    /**
     * Loads one interstitial with the placement id from resources. On success the ad is stored and
     * callbacks are installed that open the share screen once the ad closes or fails to show; on
     * failure the field stays null, so saving opens the share screen directly.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getResources().getString(R.string.Collage_Screen_Interstitial_Placement),
                adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        // Stored so the save handler sees an ad and routes through
                        // showInterstitialThenShare.
                        interstitialAd = ad;


                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {

                                Log.d("TAG", "The ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                // Called when ad fails to show: goes on as after a dismiss.

                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Called when ad is dismissed.

                                interstitialAd = null;
                                try {
                                    // Opens the share screen with the path stored by the last
                                    // save.
                                    Intent shareIntent = new Intent(activity, ShareActivity.class);
                                    shareIntent.putExtra(AppUtil.storePathKey, savedImagePath);
                                    startActivity(shareIntent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });


                    }

                });



    }





    /**
     * Opens the picker for a single photo, passing the count as the string "1"; request code 259
     * is the one onActivityResult handles.
     */
    private void openPhotoSelection() {
        Intent intent = new Intent(activity, PhotoSelectionForCollageActivity.class);
        intent.putExtra("noOfImage", "1");
        startActivityForResult(intent, 259);
    }

    /**
     * Pads the whole frame container, putting space between the collage edge and its slots; driven
     * by the sbSpacing slider.
     */
    private void setContainerPadding(int padding) {

        this.framePadding = padding;
        frameLayout.setPadding(framePadding, framePadding, framePadding, framePadding);

    }

    /**
     * The mainFrame of the current collage view; replaced on every inflate and the target of every
     * background change.
     */
    LinearLayout frameLayout;

    /**
     * Inflates layoutResId into mainViewLayout and rebuilds every per-slot array. Each call resets
     * rotations to 0 and shows the unfiltered bitmaps, so filters and rotations on the previous
     * layout are not carried over.
     */
    private void inflateCollageLayout() {

        // The view is inflated without attaching and then added; a caller replacing a layout must
        // remove the old one first, as onCollageSelected does.
        collageView = getLayoutInflater().inflate(layoutResId, mainViewLayout, false);
        mainViewLayout.addView(collageView);
        frameLayout = (LinearLayout) collageView.findViewById(R.id.mainFrame);
        frameRotations = new int[imageCount];
        frameImages = new PorterShapeImageView[imageCount];
        roundedFrames = new RoundedCornerLayout[imageCount];

        for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
            frameRotations[imageIndex] = 0;
            frameImages[imageIndex] = (PorterShapeImageView) collageView.findViewById(imageAddIds[imageIndex]);
            roundedFrames[imageIndex] = ((RoundedCornerLayout) collageView.findViewById(frameIds[imageIndex]));
            // Each new frame takes the current corner radius and a transparent background, so the
            // container's background shows through.
            roundedFrames[imageIndex].setCornerRadius(cornerRadius);
            roundedFrames[imageIndex].setBackgroundColor(Color.TRANSPARENT);
        }

        for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
            frameImages[imageIndex].setImageBitmap(selectedBitmaps.get(imageIndex));
            // The tag holds the slot's photo path; drag and drop reads the tags to find which
            // slots to swap.
            frameImages[imageIndex].setTag(selectedImagePaths.get(imageIndex));
            // Taps reach onClick, which maps image_add1 to image_add9 to slots 0 to 8 and opens
            // the photo popup.
            frameImages[imageIndex].setOnClickListener(this);
        }

        // Type 1 layouts keep their frames' layout params so margins can be changed; other layouts
        // keep their holders for padding.
        if (layoutType == 1) {
            frameParams = new LinearLayout.LayoutParams[imageCount];
            for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
                frameParams[imageIndex] = ((LinearLayout.LayoutParams) roundedFrames[imageIndex].getLayoutParams());
            }
        } else {
            relFrames = new RelativeLayout[imageCount];
            for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
                relFrames[imageIndex] = (RelativeLayout) collageView.findViewById(relIds[imageIndex]);
            }
        }
        // Order matters: defaultPadding goes on first, then the container padding, then
        // frameMargin, which replaces defaultPadding so the slider value is what shows.
        setupImageDragListeners();
        applyFrameMargins();
        setContainerPadding(framePadding);
        applyFramePadding(frameMargin);
    }

    /**
     * Lets the slots swap photos by drag and drop: a long press starts a drag carrying the pressed
     * image view as local state, and every slot's listener handles the resulting events.
     */
    public void setupImageDragListeners() {
        for (int imageIndex = 0; imageIndex < frameImages.length; imageIndex++) {
            frameImages[imageIndex].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The image view itself is the local state, so the drop target knows which
                    // slot the drag came from.
                    view.startDrag(ClipData.newPlainText("test", "drag:"), new PhotoDragShadowBuilder(view), view, 0);
                    return true;
                }
            });
            frameImages[imageIndex].setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent event) {
                    PorterShapeImageView draggedImage;
                    PorterShapeImageView targetImage;
                    try {
                        // A drag whose local state is not a slot image view throws on this cast
                        // and is refused through the catch below.
                        draggedImage = (PorterShapeImageView) event.getLocalState();
                        targetImage = (PorterShapeImageView) view;
                        switch (event.getAction()) {
                            case DragEvent.ACTION_DRAG_STARTED:
                                break;
                            case DragEvent.ACTION_DRAG_LOCATION:
                                return true;
                            case DragEvent.ACTION_DROP: {
                                // Both paths are read before the tags are swapped, because the
                                // slot indices below are looked up from these old paths.
                                final String targetPath = targetImage.getTag().toString();
                                final String draggedPath = draggedImage.getTag().toString();
                                Log.i("TagPosition", "path-" + indexOfPath(targetPath) + " path1-" + indexOfPath(draggedPath));
                                targetImage.setTag(draggedPath);
                                draggedImage.setTag(targetPath);
                                // Dragging slot 2 (path c) onto slot 0 (path a) gives targetIndex
                                // 0 and draggedIndex 2; slot 0 then shows c's bitmap, slot 2 shows
                                // a's, and the swapped path list becomes [c, b, a].
                                int targetIndex = indexOfPath(targetPath);
                                int draggedIndex = indexOfPath(draggedPath);
                                Bitmap bitmap;
                                // With a filter chosen, both swapped slots are rendered through
                                // it; with none, the unfiltered bitmaps are shown.
                                if (selectedFilter != 0) {
                                    gpuImage.setFilter(CollageDataUtil.createGpuFilter(activity, selectedFilter));
                                    targetImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(selectedBitmaps.get(draggedIndex)));
                                    bitmap = gpuImage.getBitmapWithFilterApplied(selectedBitmaps.get(targetIndex));
                                } else {
                                    targetImage.setImageBitmap(selectedBitmaps.get(draggedIndex));
                                    bitmap = selectedBitmaps.get(targetIndex);
                                }
                                draggedImage.setImageBitmap(bitmap);
                                Collections.swap(selectedBitmaps, targetIndex, draggedIndex);
                                Collections.swap(selectedImagePaths, targetIndex, draggedIndex);
                                // After the swap the two moved paths sit at targetIndex and
                                // draggedIndex, so this background loop sets the rotation of those
                                // two slots back to 0.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < selectedImagePaths.size(); i++) {
                                            if (selectedImagePaths.get(i).equals(targetPath) || selectedImagePaths.get(i).equals(draggedPath)) {
                                                frameRotations[i] = 0;
                                            }
                                        }
                                    }
                                });
                                return true;
                            }
                            // When the drag ends without a successful drop, the dragged slot is
                            // reloaded from its tag path, compressed at quality 0, with no filter
                            // or rotation.
                            case DragEvent.ACTION_DRAG_ENDED:
                                if (!event.getResult()) {
                                    String path = draggedImage.getTag().toString();
                                    Bitmap bitmap = null;
                                    try {
                                        Compressor compressor = new Compressor(CollageActivity.this);
                                        compressor.setQuality(0);
                                        bitmap = compressor.compressToBitmap(new File(path));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    draggedImage.setImageBitmap(bitmap);
                                }
                                return true;
                            // Entering or leaving a slot needs no visual change but is
                            // acknowledged.
                            case DragEvent.ACTION_DRAG_ENTERED:
                            case DragEvent.ACTION_DRAG_EXITED:
                                return true;
                            default:
                                return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    // Reached only from ACTION_DRAG_STARTED: true for the other slots, so they go
                    // on receiving events for this drag, and false for the source slot, so a photo
                    // is not dropped onto itself.
                    return draggedImage != targetImage;
                }
            });
        }
    }

    /**
     * Hides the keyboard first when the keyboard tab is showing, then slides the text panel away
     * and returns it to tab 1 for the next time it opens.
     */
    public void hideTextPanel() {

        if (textPager.getCurrentItem() == 0) {
            TextStickerFragment.hideKeyboard(inputMethodManager, textInput);
        }

        textLayout.startAnimation(slideDownAnim);
        textLayout.setVisibility(View.GONE);
        textPager.setCurrentItem(1, true);
    }

    /**
     * Starts ZipExtractTask with zipPath and downloadDir plus a trailing separator, then returns
     * at once; extraction failures come back as the task's false result, not as an exception here.
     */
    public void unzipStickers() throws IOException {
        new ZipExtractTask().execute(zipPath, downloadDir.getAbsolutePath() + "/");
    }

    /**
     * A visible download layout is made INVISIBLE; in every case the sticker container ends up
     * GONE and the main layout visible.
     */
    public void hideStickerPanel() {
        if (downloadLayout.getVisibility() == View.VISIBLE) {
            downloadLayout.setVisibility(View.INVISIBLE);
        } else if (stickerContainer.getVisibility() == View.VISIBLE)
            stickerContainer.setVisibility(View.INVISIBLE);
        stickerContainer.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 259) {
            // The new path is read from AppUtil.cachedPath, not from the result intent.
            // Path, bitmap, tag and rotation of the selected slot are all replaced together so the
            // drag swap stays consistent. A photo that cannot be read leaves the slot as it was.
            try {
                Compressor compressor = new Compressor(this);
                compressor.setQuality(0);
                Bitmap bitmap = compressor.compressToBitmap(new File(AppUtil.cachedPath));
                selectedImagePaths.set(selectedIndex, AppUtil.cachedPath);
                frameImages[selectedIndex].setImageBitmap(bitmap);
                frameRotations[selectedIndex] = 0;
                frameImages[selectedIndex].setTag(selectedImagePaths.get(selectedIndex));
                selectedBitmaps.set(selectedIndex, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the topmost open panel in a fixed order: stickers, control layer, text, then
     * background. Only when none is open does it ask before leaving.
     */
    @Override
    public void onBackPressed() {
        if (stickerContainer.getVisibility() == View.VISIBLE) {
            hideStickerPanel();
        } else if (controlLayer.getVisibility() == View.VISIBLE) {
            controlLayer.startAnimation(slideDownAnim);
            controlLayer.setVisibility(View.INVISIBLE);
        } else if (textLayout.getVisibility() == View.VISIBLE) {
            hideTextPanel();
        } else if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(slideDownAnim);
            backgroundLayout.setVisibility(View.GONE);
        } else {
            // The exit prompt can be answered only with its buttons: Yes finishes the activity and
            // No closes the prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getResources().getString(R.string.alert_save_image));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The done layout closes the control layer along with the sticker and download views and
        // skips the id switch below.
        if (id == R.id.llDone) {
            controlLayer.startAnimation(slideDownAnim);
            controlLayer.setVisibility(View.INVISIBLE);
            stickerContainer.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            return;
        }
        switch (id) {
            // Each image id maps to a slot index one below its number, which becomes selectedIndex
            // in showPhotoPopup.
            case R.id.image_add1:
                showPhotoPopup(view, 0);
                break;
            case R.id.image_add2:
                showPhotoPopup(view, 1);
                break;
            case R.id.image_add3:
                showPhotoPopup(view, 2);
                break;
            case R.id.image_add4:
                showPhotoPopup(view, 3);
                break;
            case R.id.image_add5:
                showPhotoPopup(view, 4);
                break;
            case R.id.image_add6:
                showPhotoPopup(view, 5);
                break;
            case R.id.image_add7:
                showPhotoPopup(view, 6);
                break;
            case R.id.image_add8:
                showPhotoPopup(view, 7);
                break;
            case R.id.image_add9:
                showPhotoPopup(view, 8);
                break;
            case R.id.llAdjustPadding:
                // Each adjust icon shows its own slider and highlights its icon and label while
                // dimming the other two.
                updateAdjustIcons(View.GONE, View.GONE, View.VISIBLE);
                paddingLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                radiusLabel.setTextColor(getResources().getColor(R.color.editor_footer_btn_normal_color));
                spacingLabel.setTextColor(getResources().getColor(R.color.editor_footer_btn_normal_color));
                break;
            case R.id.llAdjustRadius:
                updateAdjustIcons(View.GONE, View.VISIBLE, View.GONE);
                paddingLabel.setTextColor(getResources().getColor(R.color.editor_footer_btn_normal_color));
                radiusLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                spacingLabel.setTextColor(getResources().getColor(R.color.editor_footer_btn_normal_color));
                break;
            case R.id.llAdjustSpacing:
                updateAdjustIcons(View.VISIBLE, View.GONE, View.GONE);
                spacingLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                radiusLabel.setTextColor(getResources().getColor(R.color.editor_footer_btn_normal_color));
                paddingLabel.setTextColor(getResources().getColor(R.color.editor_footer_btn_normal_color));
                break;
            default:
                break;
        }
    }

    /**
     * Applies a slider change right away: sbPadding sets the per-slot inset frameMargin, sbRadius
     * the corner radius of every frame, sbSpacing the container padding. fromUser is not checked,
     * so changes set from code apply too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sbPadding:
                frameMargin = progress;
                applyFramePadding(progress);
                break;
            case R.id.sbRadius:
                cornerRadius = progress;
                for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
                    roundedFrames[imageIndex].setCornerRadius(cornerRadius);
                    // A new radius alone does not redraw the frame, so each one is invalidated.
                    roundedFrames[imageIndex].invalidate();
                }
                break;
            case R.id.sbSpacing:
                framePadding = progress;
                setContainerPadding(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves any touch this listener receives to the view's own handling.
        return false;
    }

    /**
     * Replaces the collage with the picked layout, then reapplies the background by
     * backgroundType, the corner radius and frameMargin, so only the arrangement changes.
     */
    @Override
    public void onCollageSelected(int position) {
        mainViewLayout.removeAllViews();
        layoutResId = collages.get(position).getLayout();
        layoutType = collages.get(position).getType();
        inflateCollageLayout();
        if (backgroundType == 1) {
            // Mode 1 reuses the stored gradient or pattern drawable; any other mode uses the
            // stored color.
            frameLayout.setBackgroundDrawable(backgroundDrawable);
        } else {
            frameLayout.setBackgroundColor(backgroundColor);
        }
        for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
            roundedFrames[imageIndex].setCornerRadius(cornerRadius);
            roundedFrames[imageIndex].invalidate();
        }
        applyFramePadding(frameMargin);
    }

    /**
     * With nonempty text, updates the selected text sticker or creates a new one from the editor's
     * settings, then closes the text panel; empty text only closes the panel.
     */
    public void addTextSticker(View v) {

        // The helper view is sized to the EditText's measured size so a tiled background can be
        // drawn into a bitmap of the same size; it goes back to wrap_content after a sticker is
        // made.
        View cacheView = (View) findViewById(R.id.viewBG);
        String textValue = textInput.getText().toString();
        int textViewWidth = textInput.getMeasuredWidth();
        int textViewHeight = textInput.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cacheView.getLayoutParams();
        params.height = textViewHeight;
        params.width = textViewWidth;
        cacheView.setLayoutParams(params);
        cacheView.requestLayout();

        // Empty text leaves every sticker unchanged.
        if (!textInput.getText().toString().equals("")) {
            // Editing branch: the EditText already mirrors the tapped sticker, so its current
            // values are copied back onto it.
            if (selectedSticker != null) {

                selectedSticker.setText(textValue);

                selectedSticker.setTypeface(textInput.getTypeface());
                selectedSticker.setTextColor(textInput.getCurrentTextColor());
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.transparent_background);
                // The background comes from TextStickerFragment's static settings; without one,
                // the transparent drawable is used.
                if (TextStickerFragment.hasBackground) {
                    if (TextStickerFragment.backgroundMode == 0) {
                        Drawable backDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        // The stroke shape is tinted by a LightingColorFilter whose multiply and
                        // add colors are both backgroundValue.
                        backDrawable.setColorFilter(new LightingColorFilter(TextStickerFragment.backgroundValue, TextStickerFragment.backgroundValue));
                        int intrinsicWidth = backDrawable.getIntrinsicWidth();
                        int intrinsicHeight = backDrawable.getIntrinsicHeight();
                        // Drawables without an intrinsic size report -1, and createBitmap rejects
                        // sizes below 1, so such sides fall back to 1 pixel.
                        Bitmap bitmap = Bitmap.createBitmap(
                                intrinsicWidth > 0 ? intrinsicWidth : 1,
                                intrinsicHeight > 0 ? intrinsicHeight : 1,
                                Bitmap.Config.ARGB_8888
                        );
                        Canvas canvas = new Canvas(bitmap);
                        backDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        backDrawable.draw(canvas);

                        // Scaled to the text box, so the EditText must have been measured with a
                        // width and height above 0.
                        Bitmap b = Bitmap.createScaledBitmap(bitmap, textViewWidth, textViewHeight, true);
                        drawable = new BitmapDrawable(getResources(), b);
                        // backgroundAlpha is a percent: 50 gives round(127.5) = 128 and 100 gives
                        // 255.
                        drawable.setAlpha(Math.round((float) TextStickerFragment.backgroundAlpha / 100 * 255));
                    } else {
                        // In this mode backgroundValue is a drawable resource, decoded and tiled
                        // across the helper view.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), TextStickerFragment.backgroundValue);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        cacheView.setBackgroundDrawable(bitmapDrawable);
                        Bitmap b = Bitmap.createBitmap(textViewWidth, textViewHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(b);
                        // The helper view is laid out at its current bounds and drawn into a
                        // bitmap the size of the text box.
                        cacheView.layout(cacheView.getLeft(), cacheView.getTop(), cacheView.getRight(), cacheView.getBottom());
                        cacheView.draw(canvas);
                        drawable = new BitmapDrawable(getResources(), b);
                        drawable.setAlpha(Math.round((float) TextStickerFragment.backgroundAlpha / 100 * 255));
                    }
                }

                selectedSticker.setDrawable(drawable);
                selectedSticker.setShadow(TextStickerFragment.shadowRadius, TextStickerFragment.shadowDx, TextStickerFragment.shadowDy, TextStickerFragment.shadowColor);
                // The editing branch takes its alpha from the EditText's paint, which
                // onStickerClicked set from the sticker.
                selectedSticker.setAlpha(textInput.getPaint().getAlpha());
                // fitText runs after text, typeface and drawable are set, so the sizing uses the
                // final values.
                selectedSticker.fitText();

            } else {
                // New sticker branch; the same background logic as above, with the alpha applied
                // once after either mode.
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.transparent_background);
                if (TextStickerFragment.hasBackground) {
                    if (TextStickerFragment.backgroundMode == 0) {
                        Drawable backDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        backDrawable.setColorFilter(new LightingColorFilter(TextStickerFragment.backgroundValue, TextStickerFragment.backgroundValue));
                        int intrinsicWidth = backDrawable.getIntrinsicWidth();
                        int intrinsicHeight = backDrawable.getIntrinsicHeight();
                        Bitmap bitmap = Bitmap.createBitmap(
                                intrinsicWidth > 0 ? intrinsicWidth : 1,
                                intrinsicHeight > 0 ? intrinsicHeight : 1,
                                Bitmap.Config.ARGB_8888
                        );
                        Canvas canvas = new Canvas(bitmap);
                        backDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        backDrawable.draw(canvas);

                        Bitmap b = Bitmap.createScaledBitmap(bitmap, textViewWidth, textViewHeight, true);
                        drawable = new BitmapDrawable(getResources(), b);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), TextStickerFragment.backgroundValue);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        cacheView.setBackgroundDrawable(bitmapDrawable);
                        Bitmap b = Bitmap.createBitmap(textViewWidth, textViewHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(b);
                        cacheView.layout(cacheView.getLeft(), cacheView.getTop(), cacheView.getRight(), cacheView.getBottom());
                        cacheView.draw(canvas);
                        drawable = new BitmapDrawable(getResources(), b);
                    }
                    drawable.setAlpha(Math.round((float) TextStickerFragment.backgroundAlpha / 100 * 255));
                }
                // The new sticker is added and then selected, so the next add edits it instead of
                // creating another.
                activeSticker = new TextSticker(activity);
                activeSticker.setDrawable(drawable);
                activeSticker.setText(textValue);
                activeSticker.fitText();
                stickerView.addSticker(activeSticker);

                selectedSticker = activeSticker;

                // The typeface is set only when the fragment chose one; otherwise the sticker
                // keeps its own default.
                if (TextStickerFragment.fontTypeface != null) {
                    selectedSticker.setTypeface(TextStickerFragment.fontTypeface);
                }

                selectedSticker.setShadow(TextStickerFragment.shadowRadius, TextStickerFragment.shadowDx, TextStickerFragment.shadowDy, TextStickerFragment.shadowColor);
                // The text color is set only in color mode 0.
                if (TextStickerFragment.textColorMode == 0)
                    selectedSticker.setTextColor(TextStickerFragment.textColor);

                // textAlpha is a percent: 80 gives round(204.0) = 204.
                selectedSticker.setAlpha(Math.round((float) TextStickerFragment.textAlpha / 100 * 255));

            }
            stickerView.invalidate();

            // Marks that a text sticker exists, so later visits to the text tab keep the input and
            // selection.
            StickerView.stickerAdded = true;
            cacheView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));// causes wrap_content
            cacheView.requestLayout();

        }

        // The panel closes after an add whether or not a sticker changed, hiding the keyboard only
        // when the keyboard tab was showing.
        if (textLayout.getVisibility() == View.VISIBLE) {
            textLayout.startAnimation(slideDownAnim);
            textLayout.setVisibility(View.GONE);
            if (textPager.getCurrentItem() == 0) {
                TextStickerFragment.hideKeyboard(inputMethodManager, textInput);
            }
            textPager.setCurrentItem(1);
        }
    }

    /**
     * Kept so the dialog's cancel link can stop the running pattern download.
     */
    PatternDownloadTask patternDownloadTask;
    PatternAdapter patternAdapter;
    ArrayList<Pattern> patterns = new ArrayList<Pattern>();
    /**
     * One archive path on external storage, overwritten by each sticker download and read by both
     * extraction passes.
     */
    String zipPath = Environment.getExternalStorageDirectory() + "/DownloadedZip";
    ArrayList<String> patternFiles = new ArrayList<String>();
    /**
     * Title of the pattern being downloaded; set before the task starts and used for its address
     * and file name.
     */
    String patternName = "";

    /**
     * Lists the files for the tapped pattern and shows the first as the background, so the list
     * must hold at least one file. Mode 1 and the drawable are recorded for later layouts.
     */
    @Override
    public void onPatternSelected(String thumbName, int position) {

        backgroundType = 1;

        patternFiles = CollageDataUtil.loadPatternFiles(activity, thumbName);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap b = BitmapFactory.decodeFile(patternFiles.get(0), options);
        backgroundDrawable = new BitmapDrawable(getResources(), b);
        frameLayout.setBackground(backgroundDrawable);
        patternAdapter.setSelectedPosition(position);
        patternAdapter.notifyDataSetChanged();
    }

    /**
     * Records the filter index and renders the selected slot's unfiltered bitmap through it. Other
     * slots are untouched, and any rotation on this slot is not reapplied because the source is
     * selectedBitmaps.
     */
    @Override
    public void onFilterSelected(int position) {


        selectedFilter = position;
        gpuImage.setFilter(CollageDataUtil.createGpuFilter(activity, position));
        frameImages[selectedIndex].setImageBitmap(gpuImage.getBitmapWithFilterApplied(selectedBitmaps.get(selectedIndex)));
    }

    /**
     * Starts a pattern download behind the same progress dialog as sticker downloads; patternName
     * is set first because the task reads it for the address and file name.
     */
    @Override
    public void onRequestDownload(String selectedTitle, int position) {
        patternName = selectedTitle;
        if (CollageDataUtil.isNetworkAvailable(activity)) {
            downloadDialog = new Dialog(activity, R.style.Custom_Dialog);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.layout_progrees1);
            downloadDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;

            downloadDialog.show();

            blurLayout = (RelativeLayout) activity.findViewById(R.id.blur_layout);
            blurLayout.setVisibility(View.VISIBLE);
            downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            downloadDialog.setCancelable(true);
            downloadDialog.setCanceledOnTouchOutside(false);

            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }

            progressLayout = (LinearLayout) downloadDialog.findViewById(R.id.llProgress);
            doneLayout = (LinearLayout) downloadDialog.findViewById(R.id.llDone);
            downloadProgressBar = (ProgressBar) downloadDialog.findViewById(R.id.progressBar);
            progressText = (TextView) downloadDialog.findViewById(R.id.txtProgress);
            cancelText = (TextView) downloadDialog.findViewById(R.id.txtCancel);
            dialogDoneButton = (Button) downloadDialog.findViewById(R.id.txtDone);
            downloadedText = (CustomTextView) downloadDialog.findViewById(R.id.txtDownloadedText);
            LinearLayout failedView = (LinearLayout) downloadDialog.findViewById(R.id.llfailed);

            downloadProgressBar.setIndeterminate(true);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (patternDownloadTask != null) {
                            // Same cancel order as for stickers: interrupt the worker, then clear
                            // isRunning before onCancelled runs.
                            patternDownloadTask.cancel(true);
                            patternDownloadTask.cancelDownload();
                            downloadProgressBar.setIndeterminate(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            dialogDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closes the dialog and hides the blur layer after the result has been seen.
                    AppUtil.dismissDialogSafely(downloadDialog);

                    blurLayout.setVisibility(View.INVISIBLE);

                }
            });

            // A new task for each request, since an AsyncTask runs only once.
            patternDownloadTask = new PatternDownloadTask();
            patternDownloadTask.execute();
        } else {
            Toast.makeText(CollageActivity.this, "Check internet connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the loading dialog and, 1000 ms later, closes it and shows the ad; the share screen is
     * opened from the ad's callbacks, not from here.
     */
    public void showInterstitialThenShare() {

        if (interstitialAd != null) {

            adsDialog.show();

            // The Handler is bound to the calling thread's looper, the main thread when called
            // from the save click, so the delayed code runs on the UI thread.
            Handler mainHandler = new Handler();

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    AppUtil.dismissDialogSafely(adsDialog);

                    // interstitialAd is read when the runnable runs, one second after the check
                    // above.
                    interstitialAd.show(CollageActivity.this);
                }
            }, 1000);
        }


    }

    /**
     * Opens the per-slot action popup anchored to the tapped image. selectedIndex is set first
     * because every action in the popup and the later activity result use it.
     */
    public void showPhotoPopup(View view, int position) {
        selectedIndex = position;
        controlLayer.setVisibility(View.GONE);
        final EasyDialog popup = new EasyDialog(activity);
        popup.setLayoutResourceId(R.layout.quickpopupcollageeditor);
        popup.setBackgroundColor(getResources().getColor(R.color.editor_footer_btn_normal_color));
        popup.setLocationByAttachedView(view);
        popup.setAnimationTranslationShow(EasyDialog.DIRECTION_Y, 1000, -800.0F, 100.0F, -50.0F, 50.0F, 0.0F);
        popup.setAnimationAlphaDismiss(400, 1.0F, 0.0F);
        popup.setGravity(EasyDialog.GRAVITY_TOP);
        popup.setTouchOutsideDismiss(true);
        popup.setMatchParent(false);
        popup.setMarginLeftAndRight(24, 24);
        popup.setOutsideColor(Color.parseColor("#66444444"));
        int screenHeight = getScreenHeight(activity);
        int statusBarHeight = getStatusBarHeight(getApplicationContext());
        // The popup's window spans the full width and the screen height and starts just below the
        // status bar.
        if (popup.getDialog() != null) {
            WindowManager.LayoutParams attributes = popup.getDialog().getWindow().getAttributes();
            attributes.gravity = Gravity.TOP;
            attributes.y = statusBarHeight;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = screenHeight;
            popup.getDialog().getWindow().setAttributes(attributes);
        }
        popup.show();
        if (popup.getDialog() != null) {
            LinearLayout picChangeButton = (LinearLayout) popup.getDialog().findViewById(R.id.btnPicChange);
            LinearLayout closeButton = (LinearLayout) popup.getDialog().findViewById(R.id.btnClose);
            LinearLayout filterButton = (LinearLayout) popup.getDialog().findViewById(R.id.btnFilter);
            ((LinearLayout) popup.getDialog().findViewById(R.id.btnRotate)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each tap adds 90 degrees, and the slot's unfiltered bitmap is rotated by
                        // the total, so 90, 180, 270 and 360 all start from the same source. The
                        // result passes through gpuImage's current filter.
                        int angle = frameRotations[selectedIndex] += 90;
                        frameImages[selectedIndex].setImageBitmap(gpuImage.getBitmapWithFilterApplied(BitmapRotator.rotateBitmap(selectedBitmaps.get(selectedIndex), angle)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup and shows the filter list, animating the control layer only
                    // when it was not already open.
                    if (popup.getDialog().isShowing()) {
                        popup.dismiss();
                    }
                    controlName.setText("Filter");
                    if (controlLayer.getVisibility() != View.VISIBLE) {
                        setPanelVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                        controlLayer.startAnimation(slideUpAnim);
                        controlLayer.setVisibility(View.VISIBLE);
                    } else {
                        setPanelVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                    }
                }
            });
            picChangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked photo comes back through onActivityResult with request code 259
                    // and replaces the slot in selectedIndex.
                    openPhotoSelection();
                    if (popup.getDialog().isShowing()) {
                        popup.dismiss();
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
    }

    /**
     * Stores the inset and applies it to every slot, as layout margins for type 1 layouts or as
     * holder padding otherwise, using the arrays of the current layout.
     */
    public void applyFramePadding(int margin) {
        this.frameMargin = margin;
        for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
            if (layoutType == 1) {
                frameParams[imageIndex].setMargins(margin, margin, margin, margin);
                roundedFrames[imageIndex].setLayoutParams(frameParams[imageIndex]);
            } else {
                relFrames[imageIndex].setPadding(margin, margin, margin, margin);
            }
        }
    }

    /**
     * Sizes the capture area from screenWidth; with 1080 pixels, positions 0 to 6 give 1080x1080,
     * 864x1080, 1080x864, 810x1080, 1080x810, 540x1080 and 1080x540. Other positions keep the
     * current size.
     */
    public void applyRatio(int position) {
        switch (position) {
            case 0:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = screenWidth;
                break;
            case 1:
                captureLayoutParams.width = screenWidth * 4 / 5;
                captureLayoutParams.height = screenWidth;
                break;
            case 2:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = screenWidth * 4 / 5;
                break;
            case 3:
                captureLayoutParams.width = screenWidth * 3 / 4;
                captureLayoutParams.height = screenWidth;
                break;
            case 4:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = screenWidth * 3 / 4;
                break;
            case 5:
                captureLayoutParams.width = screenWidth / 2;
                captureLayoutParams.height = screenWidth;
                break;
            case 6:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = screenWidth / 2;
                break;
            default:
                break;
        }
        // Setting the params again makes the layout take the new size.
        captureLayout.setLayoutParams(captureLayoutParams);
        captureLayout.invalidate();
    }

    /**
     * Downloads the pattern image named by patternName into the patternimages folder unless it is
     * already there, then rebuilds the pattern list whatever the outcome.
     */
    public class PatternDownloadTask extends AsyncTask<Void, Integer, Void> {
        int contentLength;
        private volatile boolean isRunning = true;
        String resultStatus = "";

        @Override
        protected Void doInBackground(Void... voids) {
            downloadDir = new File(String.valueOf(activity.getFilesDir()), "patternimages");

            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }

            // An existing file skips the network; contentLength then stays 0.
            File file = new File(downloadDir.getAbsolutePath(), patternName + ".png");
            if (!file.exists()) {
                try {
                    URL url = new URL(AppUtil.downloadHost + "/ARM/app/PhoSelfieBeautyCamera/patternimages/" + patternName + ".png");
                    Log.d("DownloadUrl", "" + url);

                    URLConnection connection = url.openConnection();
                    connection.connect();
                    contentLength = connection.getContentLength();
                    Log.d("lenghtOfFile", "" + contentLength);
                    if (contentLength > 0) {
                        try (InputStream is = new BufferedInputStream(url.openStream(), 8192);
                             OutputStream fos = new FileOutputStream(file.getAbsolutePath())) {
                            byte data[] = new byte[1024];
                            int total = 0;
                            int count;
                            while ((count = is.read(data)) != -1) {
                                total += count;
                                // Percent of the reported length: 300000 of 600000 bytes gives 50.
                                publishProgress(total * 100 / contentLength);

                                fos.write(data, 0, count);
                            }
                            // Flushed before the length check, so everything read has been written
                            // when the check runs.
                            fos.flush();
                            // A body that ends before the reported length failed like a dropped
                            // connection.
                            if (total != contentLength) {
                                throw new IOException("Pattern download ended after " + total + " of " + contentLength + " bytes");
                            }
                        }
                        return null;
                    }
                } catch (Exception e) {
                    resultStatus = "false";
                    // A partial file would count as downloaded, and later requests would skip it.
                    file.delete();
                }
            }

            return null;
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            // Cancellation goes through the same onPostExecute path as completion, with isRunning
            // already cleared.
            onPostExecute(aVoid);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            downloadProgressBar.setIndeterminate(true);
            progressText.setVisibility(View.GONE);

            if (isRunning) {
                // The success view needs a positive reported length and no recorded failure;
                // otherwise the done view shows the failure text.
                if (contentLength > 0 && !resultStatus.equalsIgnoreCase("false")) {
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
                // A cancelled download removes whatever part of the file was written, so the next
                // request downloads it again.
                File f = new File(downloadDir.getAbsolutePath(), patternName + ".png");
                if (f.exists()) {
                    f.delete();
                }
                blurLayout.setVisibility(View.INVISIBLE);
                AppUtil.dismissDialogSafely(downloadDialog);
            }

            // The list is rebuilt after every outcome, so the adapter reflects which patterns are
            // now on disk.
            PatternLoadTask patternLoadTask = new PatternLoadTask();
            patternLoadTask.execute();
        } // end onPostExecute

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            downloadProgressBar.setProgress(progress[0]);
            progressText.setText(progress[0] + " %");
        }

        public void cancelDownload() {
            isRunning = false;
        }

        @Override
        protected void onPreExecute() {
            downloadProgressBar.setIndeterminate(false);
            super.onPreExecute();
        }
    }

    /**
     * Reloads the pattern list: the old list is cleared on the main thread, a new one is loaded in
     * the background, and a fresh adapter is installed on completion.
     */
    public class PatternLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            patterns = CollageDataUtil.loadPatternList(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Replaces patternAdapter, which onPatternSelected uses for its highlight.
            patternAdapter = new PatternAdapter(activity, patterns);
            patternList.setAdapter(patternAdapter);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            patterns.clear();
            super.onPreExecute();
        }
    }

    /**
     * Extracts a downloaded sticker archive. The first pass walks the entries with ZipFile to
     * create the folders they need, then ZipExtractor streams the archive and writes each file's
     * bytes. Any exception returns false, and onPostExecute reloads the category whenever
     * downloaded is set.
     */
    private class ZipExtractTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final String... args) {
            String zipFile = args[0];
            String location = args[1];
            File file = new File(zipFile);

            try (ZipFile archive = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> zipFileEntries = archive.entries();
                while (zipFileEntries.hasMoreElements()) {
                    extractEntry(archive, zipFileEntries.nextElement(), location);
                }
                // ZipExtractor reads zipPath and downloadDir from the fields, the same values
                // unzipStickers passed as arguments.
                ZipExtractor zipExtractor = new ZipExtractor(zipPath, downloadDir.getAbsolutePath() + "/");
                zipExtractor.extractAll();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        /**
         * Prepares one entry under location: folders are created, and a file's parent folders are
         * created when missing.
         */
        private void extractEntry(final ZipFile zipFile, final ZipEntry entry, final String location) throws IOException {
            // entries must stay inside the target folder
            if (!new File(location, entry.getName()).getCanonicalPath().startsWith(new File(location).getCanonicalPath() + File.separator)) {
                // With location ending in stickers/, an entry named ../a.png resolves to the
                // parent folder and is skipped. The appended separator also keeps a sibling such
                // as stickers2 from passing the prefix test.
                return;
            }
            if (entry.isDirectory()) {
                ensureDirectory(new File(location, entry.getName()));
            } else {
                final File destination = new File(location, entry.getName());
                // A file's folder may be missing when its folder entry comes later in the archive
                // or is absent, so it is created here.
                if (!destination.getParentFile().exists()) {
                    ensureDirectory(destination.getParentFile());
                }

                final InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
                final OutputStream out = new BufferedOutputStream(new FileOutputStream(destination));
                out.flush();
                out.close();
                in.close();
            }
        }

        /**
         * Creates the folder when missing; a failed mkdirs throws, and doInBackground turns that
         * into a false result.
         */
        private void ensureDirectory(final File f) {
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    throw new RuntimeException("Can not create dir " + f);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Refreshes the category the user was viewing, selectedStickerCategory, so the new
            // stickers replace the download banner.
            if (downloaded) {
                loadStickerCategory(selectedStickerCategory);
            }
        }
    }

    /**
     * Streams an archive with ZipInputStream and writes each entry under targetDir. Names are
     * appended by plain concatenation, so targetDir must end with a separator.
     */
    public class ZipExtractor {
        private String zipPath;
        private String targetDir;

        public ZipExtractor(String zipPath, String targetDir) {
            this.zipPath = zipPath;
            this.targetDir = targetDir;
            // Creates the target folder itself, the empty relative path, before any entry is
            // written.
            this.ensureDir("");
        }

        private void ensureDir(String relativePath) {
            File unzipDirectory = new File((this.targetDir + relativePath));
            if ((!unzipDirectory.isDirectory())) {
                unzipDirectory.mkdirs();
            }
        }

        public void extractAll() {
            try (ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipPath))) {

                ZipEntry entry;
                // getNextEntry moves to the next entry, and reads then return only that entry's
                // bytes until -1.
                while ((entry = zipStream.getNextEntry()) != null) {
                    Log.v("Decompress", "Unzipping " + entry.getName());
                    // entries must stay inside the target folder
                    if (!new File(targetDir + entry.getName()).getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                        // Skips entries whose resolved path leaves targetDir, the same test as in
                        // ZipExtractTask.
                        continue;
                    }
                    // Folder entries are created relative to targetDir.
                    if (entry.isDirectory())
                        ensureDir(entry.getName());
                    else {
                        // The file's folder must already exist, made by the first pass or by an
                        // earlier folder entry; otherwise opening the stream throws and ends the
                        // loop.
                        try (FileOutputStream fout = new FileOutputStream(targetDir + entry.getName())) {
                            byte data[] = new byte[8192];
                            int count;
                            while ((count = zipStream.read(data)) != -1) {

                                fout.write(data, 0, count);
                            }
                        }
                        // Closes the finished entry before moving to the next one.
                        zipStream.closeEntry();
                    }
                }

            } catch (Exception e) {
                // Any failure is logged and stops the extraction; files already written stay on
                // disk.
                Log.e("Decompress", "unzip", e);
            }
        }
    }
}

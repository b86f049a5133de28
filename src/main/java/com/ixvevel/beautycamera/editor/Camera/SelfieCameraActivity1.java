/*
 * Runs a selfie camera screen: GPUImage draws the live preview of one android.hardware.Camera with
 * the chosen colour filter, and the user can pick an aspect ratio, tap to focus, pinch to zoom,
 * set exposure, flash and a self-timer, then take and save a photo. The inner CameraController
 * owns the camera: onResume opens and configures it, onPause releases it, and the other methods
 * reach it through cameraController.camera. A shot goes from capture, with an optional autofocus,
 * to takePicture, whose callback decodes, rotates, crops and filters the JPEG and shows it for
 * review. The save button writes the on-screen capture layout to storage, and may show an
 * interstitial ad before the camera controls return. Shared fields such as ratioMode, flashMode,
 * timerSeconds, filterIndex and displayRotation carry state between the listeners.
 */
package com.ixvevel.beautycamera.editor.Camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.michael.easydialog.EasyDialog;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.Model.CameraFilter;
import com.ixvevel.beautycamera.editor.Model.Cameraratio;
import com.ixvevel.beautycamera.editor.adapter.RatioAdapter;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.BitmapRotator;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;
import com.ixvevel.beautycamera.editor.util.CountdownTimer;
import com.ixvevel.beautycamera.editor.util.SpacingItemDecoration;
import com.ixvevel.beautycamera.editor.util.TextEffectHelper;
import com.wang.avi.AVLoadingIndicatorView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Serves as its own countdown finish listener (onFinish starts a capture), as the touch listener
 * of the preview surface (pinch zoom, tap focus, swipe to change filter) and as the listener for
 * ratio choices from the ratio list.
 */
public class SelfieCameraActivity1 extends AppCompatActivity implements CountdownTimer.CountdownFinishListener, View.OnTouchListener, RatioAdapter.OnRatioSelectedListener {
    Context context = this;
    Activity activity = this;
    ArrayList<CameraFilter> filters = new ArrayList<>();
    public ArrayList<Cameraratio> ratioList = new ArrayList<>();
    /**
     * Holds the selected filter's position as a decimal string, starting at "0", and is parsed
     * back with Integer.parseInt wherever a number is needed; it must always hold a valid integer.
     */
    String filterIndex = "0";
    /**
     * Also serves as the camera id: switchCamera steps it with (cameraFacing + 1) % number of
     * cameras, so on a two-camera device it alternates between the back (0) and front (1)
     * constants.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Reset to 0 on each shutter press.
     */
    public static int captureDelay;
    GLSurfaceView surfaceView;
    /**
     * Selects the framing: 1 and 2 use the full screen (1 also shows blurImage), 3 is a centred
     * square and 4 cuts fixed bands off the top and bottom. It starts at 2, and setRatioMode is
     * the one place that changes it.
     */
    int ratioMode = 2;
    RelativeLayout takePhotoPanel;
    RelativeLayout filterPanel;
    Bitmap previewBitmap;
    File pictureFile;

    View focusIndex;

    // Seekbar
    SeekBar exposureSeekBar;
    /**
     * Equals minus the minimum exposure compensation; seek bar progress minus this value gives the
     * compensation sent to the camera.
     */
    int exposureOffset;
    /**
     * Filled bands (topFrame, bottomFrame) and see-through bands (topFrameTrans, bottomFrameTrans)
     * that setRatioMode sizes to mask the preview outside the chosen ratio; frameOverlay holds
     * them and is hidden while a shot is reviewed.
     */
    FrameLayout topFrameTrans, bottomFrameTrans, topFrame, bottomFrame, frameOverlay;
    private GPUImage gpuImage;
    /**
     * Main-thread handler; it hides the focus indicator after its animation.
     */
    Handler handler = new Handler();
    private final AmniXSkinSmooth skinSmooth = AmniXSkinSmooth.getInstance();
    ImageView saveBtn;
    /**
     * 0 while the exposure slider row is hidden, 1 while it shows; the brightness button toggles
     * between the two.
     */
    int brightnessState=0;
    RelativeLayout brightnessLayout;
    ImageView brightnessBtn;
    RelativeLayout zoomLayout;
    TextView zoomLevelText;
    ImageView flipBtn;
    RelativeLayout cameraTop;
    ImageView flashBtn, takePictureBtn, nextBtn, backBtn, cancelSaveBtn, surfaceImage;
    RelativeLayout bottomLayout, topLayout;
    RecyclerView filterRecycler;
    LinearLayoutManager filterLayoutManager;
    FilterAdapter filterAdapter;
    RecyclerView ratioRecycler;
    LinearLayoutManager ratioLayoutManager;
    RatioAdapter ratioAdapter;
    /**
     * Size settings handed to each TextEffectHelper made for the countdown and filter-title text.
     */
    float textSizeBase = 35f;
    float textSizeStep = 3;
    float textSizeMax = 15;
    TextEffectHelper textEffect;
    ImageView countdownBtn;
    TextView countdownText;
    CountdownTimer countdownHelper;
    TextView filterTitleText;
    /**
     * Self-timer length in seconds; the countdown button cycles 0, 3, 5, 10 and back to 0, and
     * setRatioMode redraws the button icon from this value.
     */
    int timerSeconds = 0;
    TextView saveText;
    GestureDetector gestureDetector;
    /**
     * Last touch point in view pixels, written on ACTION_DOWN and on single tap, and read when
     * focusing and placing the focus indicator.
     */
    float touchX, touchY;
    /**
     * 1 while a single finger touches or after a lift, 2 once a second finger lands more than 10
     * px from the first; only mode 2 drives zoom.
     */
    int touchMode;
    float pinchStartDistance;
    /**
     * Current zoom index, kept between 0 and the camera's getMaxZoom by zoomBy.
     */
    int zoomLevel = 0;
    int flashMode = 3;//1=on, 2=auto, 3=off, 4=off on the front camera
    OrientationEventListener orientationListener;
    /**
     * Extra rotation in degrees applied to each captured bitmap, set by the orientation listener:
     * 90 upright, 270 upside down, 180 landscape-left and 0 landscape-right.
     */
    int displayRotation = 90;
    /**
     * True only when cameraHelper reports both a front and a back camera; otherwise the flip
     * button is hidden and never gets a click listener.
     */
    boolean canSwitchCamera = false;
    private CameraHelper cameraHelper;
    private CameraController cameraController;

    CameraManager cameraManager;
    private InterstitialAd interstitialAd;
    ImageView blurImage;
    SpotsDialog loadingDialog;
    RelativeLayout ratioLayout;
    /**
     * Container whose drawing cache becomes the saved image when the user taps save.
     */
    RelativeLayout captureLayout;

    /**
     * Wraps the single open camera: it opens and configures it for GPUImage, applies exposure and
     * focus settings, releases it, and switches between front and back while updating the flip and
     * flash buttons.
     */
    private class CameraController {
        /**
         * Null before resume, after releaseCamera and when opening failed; code outside the
         * controller reads this field directly.
         */
        private Camera camera;

        /**
         * Returns null instead of throwing when cameraHelper cannot open the camera, and prints
         * the exception's stack trace.
         */
        private Camera openCamera(int facing) {
            Camera camera = null;
            try {
                camera = cameraHelper.openCamera(facing);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return camera;
        }

        /**
         * Does nothing without an open camera, and camera is null afterwards. The preview callback
         * is cleared before release so no frame is delivered to a released camera.
         */
        private void releaseCamera() {
            if (camera == null)
                return;
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            // Cleared with the camera so the next configureCamera picks a size from the newly
            // opened camera's own list, which may differ after a switch.
            pictureSize = null;
        }

        /**
         * Opens the camera for the given facing, sets the exposure range, JPEG format, picture
         * size and focus mode, then hands it to GPUImage. camera is assigned before the seek bar
         * is touched, because setProgress fires the listener, which calls setExposure on this
         * camera. When the camera cannot be opened (another app may hold it) the screen closes.
         */
        private void configureCamera(int facing) {
            camera = openCamera(facing);
            if (camera == null) {
                finish();
                return;
            }
            cameraParameters = camera.getParameters();
            // The seek bar spans the whole compensation range, and the listener subtracts the
            // offset. With a range of -12..12, progress 0 sends -12 and progress 24 sends 12.
            exposureOffset = -cameraParameters.getMinExposureCompensation();
            exposureSeekBar.setProgress(cameraParameters.getExposureCompensation() + exposureOffset);
            exposureSeekBar.setAlpha(1.0f);
            // The maximum is the top of the compensation range plus the offset, so with a range of
            // -12..12 the bar runs 0..24 and its midpoint 12 sends 0.
            exposureSeekBar.setMax(cameraParameters.getMaxExposureCompensation() + exposureOffset);
            cameraParameters.setPictureFormat(ImageFormat.JPEG);
            // chooseBestPictureSize reads cameraController.camera, so it only works after camera
            // was assigned above.
            ensurePictureSize(cameraParameters);
            if (pictureSize != null)
                cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);
            // Prefers continuous-picture focus, falls back to auto focus, and leaves the driver's
            // default when neither is supported.
            if (!cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(cameraParameters);
            // Orientation and facing are looked up from the cameraFacing field; resume and
            // switchCamera always pass that same value as facing.
            int displayOrientation = cameraHelper.getDisplayOrientation(SelfieCameraActivity1.this, cameraFacing);
            CameraHelper.CameraResult cameraResult = new CameraHelper.CameraResult();
            cameraHelper.getCameraInfo(cameraFacing, cameraResult);
            // Only the front camera's preview is mirrored on screen.
            boolean mirror = cameraResult.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            gpuImage.setUpCamera(camera, displayOrientation, mirror, false);
        }

        /**
         * Reapplies JPEG format, picture size and continuous focus with no colour effect, then
         * restarts the preview and cancels autofocus.
         */
        public void lockPreviewSettings() {
            // Called from the autofocus callback after a successful tap-to-focus;
            // cameraController.camera is the same object as camera here.
            cameraParameters = cameraController.camera.getParameters();
            cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
            cameraParameters.setPictureFormat(ImageFormat.JPEG);
            ensurePictureSize(cameraParameters);
            if (pictureSize != null)
                cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);
            if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(cameraParameters);
            // The preview is restarted after the new parameters are set, and cancelAutoFocus then
            // releases the focus lock from the tap so the camera can resume continuous focus.
            cameraController.camera.startPreview();
            cameraController.camera.cancelAutoFocus();
        }

        /**
         * Called from onPause so the camera is free while the screen is not in front.
         */
        public void pause() {
            releaseCamera();
        }

        /**
         * Called from onResume; reopens whichever camera cameraFacing names, so the last used
         * camera comes back.
         */
        public void resume() {
            configureCamera(cameraFacing);
        }

        /**
         * Takes a compensation index, not a seek bar position; the seek bar listener converts by
         * subtracting exposureOffset. The preview is restarted after the change.
         */
        public void setExposure(int value) {
            Camera.Parameters params = this.camera.getParameters();
            params.setExposureCompensation(value);
            this.camera.setParameters(params);
            this.camera.startPreview();
        }

        /**
         * Releases the current camera before opening the next, since only one can be held; with
         * two cameras a front camera (1) becomes (1 + 1) % 2 = 0, the back camera, and back again
         * on the next press.
         */
        public void switchCamera() {
            releaseCamera();
            cameraFacing = (cameraFacing + 1) % cameraHelper.getNumberOfCameras();
            configureCamera(cameraFacing);
            // configureCamera has already called finish() when the new camera could not be opened,
            // so nothing below may touch it.
            if (camera == null)
                return;
            // Clears the last frame GPUImage was showing from the previous camera.
            gpuImage.deleteImage();
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                flipBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_back));
                // The back camera always starts with flash off (state 3), and the off mode is
                // applied only when the camera lists it.
                flashMode = 3;
                flashBtn.setEnabled(true);
                flashBtn.setImageResource(R.drawable.ic_flash_off);
                Camera.Parameters params = camera.getParameters();
                List<String> supportedFlashModes = camera.getParameters().getSupportedFlashModes();
                if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                }
            } else {
                flipBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_front));
                // State 4 marks off on the front camera; the flash button stays usable only when
                // that camera reports supported flash modes, otherwise it shows the null icon and
                // is disabled.
                flashMode = 4;
                if(cameraController != null && this.camera.getParameters()!=null && camera.getParameters().getSupportedFlashModes()!=null){
                    flashBtn.setImageResource(R.drawable.ic_flash_off);
                    flashBtn.setEnabled(true);
                }else {
                    flashBtn.setImageResource(R.drawable.ic_flash_null);
                    flashBtn.setEnabled(false);
                }

            }
        }
    }

    /**
     * Picture size picked for the open camera; computed once by ensurePictureSize and cleared by
     * releaseCamera.
     */
    Camera.Size pictureSize = null;

    /**
     * Computes the size only on the first call after a camera opens; the parameters argument is
     * not read.
     */
    private void ensurePictureSize(Camera.Parameters cameraParameters) {
        if (pictureSize != null)
            return;
        pictureSize = chooseBestPictureSize();
    }
    /**
     * Parameters shared by configureCamera, lockPreviewSettings, focusAt and setFocusAreas;
     * focusAt loads it, setFocusAreas edits it, and focusAt then writes it back to the camera.
     */
    Camera.Parameters cameraParameters = null;

    /**
     * Edits only the shared cameraParameters and never calls the camera; focusAt must load the
     * parameters before and apply them after.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFocusAreas(int x, int y) {
        if (cameraParameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> focusArea = new ArrayList<>();
            // Touch point mapped into a -100..100 area space, x mirrored
            int x1 = ((-x * 200) / App.getInstance().getScreenWidth()) + 100;
            // With a 1080x1920 screen a tap at (540, 960) gives x1 = -100 + 100 = 0 and y1 = 100 -
            // 100 = 0, the centre of the area space.
            int y1 = ((y * 200) / App.getInstance().getScreenHeight()) - 100;
            int x2;
            int y2;
            // Each edge moves 10 units out from the point, but any side that would pass ±90 is
            // pinned to ±100. A tap at (0, 1920) gives x1 = y1 = 100, so the box becomes 90..100
            // on both axes; the centre tap gives -10..10.
            if (y1 > 90)
                y2 = 100;
            else
                y2 = y1 + 10;
            if (x1 > 90)
                x2 = 100;
            else
                x2 = x1 + 10;
            if (y1 < -90)
                y1 = -100;
            else
                y1 = y1 - 10;
            if (x1 < -90)
                x1 = -100;
            else
                x1 = x1 - 10;

            // Rect takes (left, top, right, bottom), so the touch y becomes the area's left and
            // right edges and the mirrored touch x its top and bottom.
            Rect areaRect = new Rect(y1, x1, y2, x2);
            // Weight 80 within the camera's allowed weight range; only this one area is sent.
            focusArea.add(new Camera.Area(areaRect, 80));
            cameraParameters.setMeteringAreas(focusArea);
        }
        // This is set even when no metering area was added, where the camera supports it.
        if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    /**
     * Distance in pixels between the first two pointers; the event must carry at least two
     * pointers, and a null event gives 0.
     */
    private float distance(MotionEvent event) {
        if (event == null)
            return 0.0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    int quickActionColor;

    /**
     * Writes back the current parameters unchanged, then shoots; the empty shutter callback does
     * nothing, no raw-data callback is given, and the JPEG callback below does all the work.
     */
    private void takePicture() {
        Camera.Parameters params = this.cameraController.camera.getParameters();
        this.cameraController.camera.setParameters(params);
        Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        };
        this.cameraController.camera.takePicture(shutter, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Switches to the review screen: the review bar shows and the camera controls,
                // filter panel, ratio frames and ratio list are hidden.
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                takePhotoPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                frameOverlay.setVisibility(View.GONE);
                cameraTop.setVisibility(View.GONE);
                ratioLayout.setVisibility(View.GONE);

                surfaceImage.setImageBitmap(null);
                // Both branches set the same cancel icon; only the save label's colour depends on
                // the ratio, white over full-screen shots and Font_Color over the framed ones.
                if (ratioMode == 1 || ratioMode == 2) {
                    cancelSaveBtn.setImageResource(R.drawable.ic_cancel);
                    saveText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                } else {
                    cancelSaveBtn.setImageResource(R.drawable.ic_cancel);
                    saveText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Font_Color));
                }
                // Every shot overwrites the same temp.jpg in the cache directory.
                // createPictureFile returns null when external storage is not mounted; the shot is
                // decoded from data, so a missing or unwritten temp file does not lose it.
                pictureFile = createPictureFile();
                Log.d("pictureFile", "" + pictureFile);
                try {
                    // A null pictureFile or any write error throws here and is silently ignored.
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    fos.write(data);
                    fos.close();
                } catch (Exception e) {
                }

                photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Rendering only when dirty stops the GL view redrawing while the still is
                // processed. Continuous rendering is restored after the preview restarts.
                surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                // The front camera's shot is filtered before any rotation or crop; the back
                // camera's is filtered at the end, after cropping.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    photoBitmap = gpuImage.getBitmapWithFilterApplied(photoBitmap);
                }
                // For the square and banded modes a landscape shot (0 or 180) is first turned 90
                // degrees so the crop below works on an upright frame; the second switch then
                // turns it back by -90 or +90. The totals are 0 and 180, equal to displayRotation,
                // as in the full-screen branch.
                if (ratioMode == 3 || ratioMode == 4) {
                    switch (displayRotation) {
                        case 0:
                        case 180:
                            photoBitmap = BitmapRotator.rotate(photoBitmap, 90);
                            break;
                        case 90:
                        case 270:
                            photoBitmap = BitmapRotator.rotate(photoBitmap, displayRotation);
                            break;
                    }
                } else {
                    photoBitmap = BitmapRotator.rotate(photoBitmap, displayRotation);
                }
                // Cuts a centred square from the longer side: a 1080x1920 bitmap keeps rows
                // 420..1499 (960 - 540 = 420), and a 1920x1080 one keeps columns 420..1499.
                if (ratioMode == 3) {
                    if (photoBitmap.getWidth() >= photoBitmap.getHeight()) {
                        photoBitmap = Bitmap.createBitmap(photoBitmap, photoBitmap.getWidth() / 2 - photoBitmap.getHeight() / 2, 0, photoBitmap.getHeight(), photoBitmap.getHeight());
                    } else {
                        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, photoBitmap.getHeight() / 2 - photoBitmap.getWidth() / 2, photoBitmap.getWidth(), photoBitmap.getWidth());
                    }
                } else if (ratioMode == 4) {
                    // Cuts the topOffset and bottomOffset bands; setRatioMode sets both in screen
                    // pixels, so they are scaled to the bitmap's rows. At density 3 they are 135
                    // and 300, so on a 1920 px screen a 1920-row bitmap keeps 1485 rows.
                    int top = topOffset * photoBitmap.getHeight() / getScreenHeight();
                    int bottom = bottomOffset * photoBitmap.getHeight() / getScreenHeight();
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, top, photoBitmap.getWidth(), photoBitmap.getHeight() - top - bottom);
                }
                if (ratioMode == 3 || ratioMode == 4) {
                    switch (displayRotation) {
                        case 0:
                            photoBitmap = BitmapRotator.rotate(photoBitmap, -90);
                            break;
                        case 180:
                            photoBitmap = BitmapRotator.rotate(photoBitmap, 90);
                            break;
                    }
                }
                // The front camera's shot is turned a further 180 degrees after every other
                // rotation.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    photoBitmap = BitmapRotator.rotate(photoBitmap, 180);
                }
                if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    photoBitmap = gpuImage.getBitmapWithFilterApplied(photoBitmap);
                }


                surfaceImage.setImageBitmap(photoBitmap);
                if (previewBitmap != null) {
                    previewBitmap.recycle();
                }
                // Modes 1, 2 and 3 show the result centred at full screen size; mode 4 pins it to
                // the top, inset by the same 45 dp and 100 dp bands that setRatioMode masks and
                // the crop removed.
                if (ratioMode == 1 || ratioMode == 2) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScreenWidth(), getScreenHeight());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    surfaceImage.setLayoutParams(params);
                } else if (ratioMode == 3) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScreenWidth(), getScreenHeight());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    surfaceImage.setLayoutParams(params);
                }else if (ratioMode == 4) {
                    int navigationBarHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 100.0f);
                    int statusBarHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 45.0f);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScreenWidth(), getScreenHeight());
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.setMargins(0,statusBarHeight,0,navigationBarHeight);
                    surfaceImage.setLayoutParams(params);

                }

                // The camera stops its preview to take a picture, so the preview is restarted
                // here, and the GL view goes back to drawing every frame.
                cameraController.camera.startPreview();
                surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);


            }
        });
    }

    /**
     * initViews must run first because the later steps use its views; initCameraControls creates
     * cameraHelper, which setupListeners needs to decide whether the flip button is shown. The
     * camera itself is opened only later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera1);
        loadingDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        initViews();
        initCameraControls();
        setupListeners();
        loadFilters();
        loadRatios();
        loadInterstitialAd();
        // hasFlash checks only the front-facing camera through the camera2 API, and its result
        // replaces the icon initViews chose from the device-wide flash feature; an access error
        // just prints the stack trace and keeps the earlier icon.
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            if (hasFlash(cameraManager)) {
                flashBtn.setImageResource(R.drawable.ic_flash_off);
            } else {
                flashBtn.setImageResource(R.drawable.ic_flash_null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }


    }

    private void initCameraControls() {
        // onProgressChanged ignores fromUser, so setProgress and setMax calls made in code also
        // push a new compensation to the camera.
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With exposureOffset 12, progress 15 sends +3 and progress 0 sends -12.
                final int exposureCompensation = progress - exposureOffset;
                cameraController.setExposure(exposureCompensation);
            }
        });
        cameraHelper = new CameraHelper(this);
        cameraController = new CameraController();
        // The countdown draws into countdownText and reports to this activity, whose onFinish
        // calls capture.
        countdownHelper = new CountdownTimer(countdownText, 0, this);
        countdownHelper.setFinishListener(this);
        textEffect = new TextEffectHelper(this, getBaseContext(), countdownText, textSizeStep, textSizeMax, textSizeBase, Color.WHITE, 5);
        // Maps the sensor angle onto four screen states, turning the controls in place and
        // choosing the rotation for the next shot; each branch runs only when the state changes,
        // so repeated readings inside one range do nothing.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            private int lastState = 0;
            @Override
            public void onOrientationChanged(int angle) {
                // Once upright (lastState 1), the state changes only when the angle enters
                // 55..125, 145..215 or 235..305; the gaps between those ranges keep the current
                // state and stop it flickering. From any other state, an angle below 35 or above
                // 325, or -1 when the device lies flat, returns to upright.
                if ((angle >= 35 && angle <= 325) || lastState == 1) {
                    if (angle > 145 && angle < 215 && lastState != 3) {
                        // Portrait - upside
                        lastState = 3;
                        displayRotation = 270;
                        // orientationMode is 0 for either portrait state and 1 for either
                        // landscape state.
                        orientationMode = 0;
                        filterAdapter.notifyDataSetChanged();
                        rotateViews(180);
                    } else if (angle > 55 && angle < 125 && lastState != 4) {
                        // Landscape - left
                        lastState = 4;
                        displayRotation = 180;
                        orientationMode = 1;
                        filterAdapter.notifyDataSetChanged();
                        rotateViews(270);
                    } else if (angle > 235 && angle < 305 && lastState != 2) {
                        // Landscape - right
                        lastState = 2;
                        displayRotation = 0;
                        orientationMode = 1;
                        filterAdapter.notifyDataSetChanged();
                        rotateViews(90);
                    }
                } else {
                    // Portrait - normal
                    lastState = 1;
                    displayRotation = 90;
                    orientationMode = 0;
                    filterAdapter.notifyDataSetChanged();
                    rotateViews(0);
                }
            }
        };
        // Only enabled when the device can report orientation; onDestroy disables it.
        if (orientationListener.canDetectOrientation())
            orientationListener.enable();
    }

    private void initViews() {
        // GPUImage is bound to the GL view here, before configureCamera later hands it the camera.
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(((GLSurfaceView) findViewById(R.id.surfaceView)));
        surfaceView = findViewById(R.id.surfaceView);
        bottomFrame = findViewById(R.id.bottomFrame);
        topFrame = findViewById(R.id.topFrame);
        frameOverlay = findViewById(R.id.frameOverlay);
        topFrameTrans = findViewById(R.id.topFrameTrans);
        bottomFrameTrans = findViewById(R.id.bottomFrameTrans);
        exposureSeekBar = findViewById(R.id.sbExposureSettingsCompensation);
        zoomLayout = findViewById(R.id.layZoom);
        cameraTop = findViewById(R.id.camera_top);
        RelativeLayout relativeLayout = findViewById(R.id.relLayout);
        zoomLevelText = findViewById(R.id.txtZoomLevel);
        ImageView zoomImage = findViewById(R.id.imgZoomLevel);
        filterTitleText = findViewById(R.id.textViewFilterTitle);
        flashBtn = findViewById(R.id.flashBtn);
        flipBtn = findViewById(R.id.flipBtn);
        blurImage = findViewById(R.id.blurImg);
        focusIndex = findViewById(R.id.focusIndex);
        takePictureBtn = findViewById(R.id.takePicture);
        nextBtn = findViewById(R.id.next);
        backBtn = findViewById(R.id.back);
        takePhotoPanel = findViewById(R.id.panel_take_photo);
        captureLayout = findViewById(R.id.captureLayout);
        filterPanel = findViewById(R.id.panel_filter);
        topLayout = findViewById(R.id.topLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        countdownBtn = findViewById(R.id.countdownBtn);
        countdownText = findViewById(R.id.textView);
        saveText = findViewById(R.id.savePicTxt);
        filterRecycler = findViewById(R.id.recyclerViewFilter);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        cancelSaveBtn = findViewById(R.id.cancelSave);
        surfaceImage = findViewById(R.id.surfaceImage);
        saveBtn = findViewById(R.id.saveImage);
        // LoadingIndicatorView
        AVLoadingIndicatorView loadingIndicatorView = findViewById(R.id.loadingIndicatorView);
        //ratio
        ratioRecycler = findViewById(R.id.rvratio);
        ratioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ratioRecycler.setLayoutManager(ratioLayoutManager);
        ratioRecycler.addItemDecoration(new SpacingItemDecoration(3,0));
        brightnessLayout=findViewById(R.id.rlbrightness);
        brightnessBtn=findViewById(R.id.brightnessbtn);
        ratioLayout= findViewById(R.id.ratio_layout);
        // Picks the first flash icon from the device-wide flash feature; onCreate then replaces it
        // using the front camera's own flash.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // this device has a camera flash
            flashBtn.setImageResource(R.drawable.ic_flash_off);
            Log.i("camera", "This device has camera!");

        } else {
            flashBtn.setImageResource(R.drawable.ic_flash_null);
            Log.i("camera", "This device has no camera!");
        }
    }
    /**
     * clear() empties the old list and the next line replaces it with the list from
     * CollageDataUtil; the adapter is given that same list object, so the activity and the adapter
     * share it.
     */
    private void loadFilters() {
        filters.clear();
        filters = CollageDataUtil.getFilters();
        filterAdapter = new FilterAdapter(getApplicationContext(), filters);
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Same pattern as loadFilters; the adapter shares ratioList.
     */
    private void loadRatios() {
        ratioList.clear();
        ratioList = CollageDataUtil.getRatios();
        ratioAdapter = new RatioAdapter(activity, ratioList);
        ratioRecycler.setAdapter(ratioAdapter);
    }
    private void setupListeners(){
        // Shows or hides the exposure slider row and swaps the button icon to match.
        brightnessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(brightnessState == 0){
                    brightnessBtn.setImageResource(R.drawable.ic_brightness1);
                    brightnessLayout.setVisibility(View.VISIBLE);
                    brightnessState=1;
                }else if(brightnessState==1){
                    brightnessBtn.setImageResource(R.drawable.ic_brightness);
                    brightnessLayout.setVisibility(View.GONE);
                    brightnessState=0;
                }
            }
        });
        countdownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0 → 3 → 5 → 10 → 0 seconds. Each switch sends every ratioMode, default
                // included, into one case, so the icon depends only on the new timer length.
                if (timerSeconds == 0) {
                    // Set to 3sec
                    timerSeconds = 3;
                    switch (ratioMode) {
                        default:
                        case 1:
                            case 2:
                            case 3:
                        case 4:
                            countdownBtn.setImageResource(R.drawable.ic_time_3s);
                            break;
                    }

                } else if (timerSeconds == 3) {
                    // Set to 5sec
                    timerSeconds = 5;
                    switch (ratioMode) {
                        default:
                        case 1:
                            case 2:
                            case 3:
                        case 4:
                            countdownBtn.setImageResource(R.drawable.ic_time_5s);
                            break;
                    }
                } else if (timerSeconds == 5) {
                    // Set to 10sec
                    timerSeconds = 10;
                    switch (ratioMode) {
                        default:
                        case 1:
                            case 2:
                            case 3:
                        case 4:
                            countdownBtn.setImageResource(R.drawable.ic_time_10s);
                            break;
                    }
                } else if (timerSeconds == 10) {
                    // Set no timer
                    timerSeconds = 0;
                    switch (ratioMode) {
                        default:
                        case 1:
                        case 2:
                            case 3:
                        case 4:
                            countdownBtn.setImageResource(R.drawable.ic_time_off);
                            break;
                    }
                }
            }
        });

        // Drops the shot and returns to the camera screen; setRatioMode shows the ratio frames
        // again and redraws the flash and timer icons, while the filter panel stays hidden.
        cancelSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topLayout.setVisibility(View.VISIBLE);
                takePhotoPanel.setVisibility(View.VISIBLE);
                cameraTop.setVisibility(View.VISIBLE);
                ratioLayout.setVisibility(View.VISIBLE);
                setRatioMode(ratioMode);
                bottomLayout.setVisibility(View.GONE);
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved image is the rendered capture layout, not the full-resolution bitmap
                // from takePicture; photoBitmap is replaced by the drawing cache before
                // savePicture writes it.
                captureLayout.setDrawingCacheEnabled(true);
                photoBitmap = captureLayout.getDrawingCache();
                savePicture();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPanel.setVisibility(filterPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleFlash returns at once when the camera is null or reports no flash modes.
                toggleFlash(cameraController.camera);
            }
        });


        // Any exception from the camera query leaves canSwitchCamera false, so the flip button is
        // hidden.
        try {
            canSwitchCamera = cameraHelper.hasFrontCamera() && cameraHelper.hasBackCamera();
        } catch (Exception ex) {

        }

        if (!canSwitchCamera) {
            flipBtn.setVisibility(View.GONE);
        } else {
            flipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraController.switchCamera();
                }
            });
        }

        takePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureDelay = 0;
                // With no timer the shot starts at once; otherwise the countdown runs with a
                // shrink-and-fade effect and onFinish starts the shot.
                if (timerSeconds == 0) {
                    capture();
                } else {
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    // Passing false lets each child animation keep its own interpolator.
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    countdownHelper.setAnimation(animationSet);
                    countdownHelper.setSeconds(timerSeconds);
                    countdownHelper.start();
                }

            }
        });

        // Fed every touch from onTouch; onDown returns true so the detector keeps tracking and can
        // report taps and flings.
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
            @Override
            public void onShowPress(MotionEvent e) {

            }
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                touchX = e.getX();
                touchY = e.getY();
                hideFilterPanel();
                showFocusIndicator();
                return false;
            }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
            @Override
            public void onLongPress(MotionEvent e) {

            }
            // A mainly horizontal swipe longer than 100 px and faster than 100 px/s changes the
            // filter: right goes to the previous filter, left to the next; vertical swipes do
            // nothing. Exceptions, such as a missing start event, are caught and printed.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                            if (diffX > 0) {
                                hideFilterPanel();
                                previousFilter();
                            } else {
                                hideFilterPanel();
                                nextFilter();
                            }
                        }
                    } else {
                        if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
                return false;
            }
        });
        // All preview touches go to onTouch, which handles pinch zoom itself and then passes the
        // event to gestureDetector.
        surfaceView.setOnTouchListener(this);
    }
    /**
     * Returns the largest supported picture size whose short-to-long side ratio is within 0.15 of
     * the screen's width-to-height ratio, or the camera's current picture size when none
     * qualifies. On a 1080x1920 screen (0.5625) a 4000x3000 size (0.75, off by 0.1875) is dropped,
     * while 1920x1080 (0.5625) is kept.
     */
    private Camera.Size chooseBestPictureSize() {
        Camera.Parameters params = this.cameraController.camera.getParameters();
        List<Camera.Size> allSizes = params.getSupportedPictureSizes();
        StringBuilder sb = new StringBuilder();
        for (Camera.Size s : allSizes) {
            sb.append(s.width).append('x').append(s.height).append(" ");
        }
        Camera.Size largest = params.getPictureSize();
        // Sorted and trimmed on a copy, so the list the parameters returned is left as it was.
        List<Camera.Size> sizes = new ArrayList<>(allSizes);
        // Sorts by pixel area from largest to smallest, so after filtering the first entry is the
        // biggest match.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                int left = lhs.height * lhs.width;
                int right = rhs.height * rhs.width;
                if (right < left) {
                    return -1;
                } else if (right > left) {
                    return +1;
                }
                return 0;
            }
        });
        double screenRatio = App.getInstance().getScreenWidth() / (double) App.getInstance().getScreenHeight();
        Iterator<Camera.Size> it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size s = it.next();
            // Short side over long side, so landscape and portrait sizes compare the same way.
            int w = s.width > s.height ? s.height : s.width;
            int h = s.width > s.height ? s.width : s.height;
            if (Math.abs(w / (double) h - screenRatio) > 0.15) {
                it.remove();
            }
        }
        if (!sizes.isEmpty())
            largest = sizes.get(0);
        return largest;
    }

    /**
     * Returns temp.jpg in the app cache directory, or null when external storage is not mounted;
     * the directory is created if absent.
     */
    private File createPictureFile() {
        File picture = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = getBaseContext().getCacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            picture = new File(dir.getPath() + "/temp.jpg");
        }
        return picture;
    }


    /**
     * Adds direction to zoomLevel and clamps it to 0..getMaxZoom. Without smooth zoom the level is
     * set directly and the label is not shown. With smooth zoom the label reads the index from
     * parameters fetched before the change, showing 0 as "1.0x" and index 5 as "5.0x", and hides
     * after one second. Any exception is printed and the zoom left unchanged.
     */
    private void zoomBy(int direction) {
        try {
            Camera.Parameters params = this.cameraController.camera.getParameters();
            Log.e("Camera", "Is support Zoom " + params.isZoomSupported());
            if (params.isZoomSupported() == false)
                return;
            zoomLevel = zoomLevel + direction;
            if (zoomLevel < 0) {
                zoomLevel = 0;
            } else if (zoomLevel > params.getMaxZoom()) {
                zoomLevel = params.getMaxZoom();
            }

            if (!params.isSmoothZoomSupported()) {
                params.setZoom(zoomLevel);
                this.cameraController.camera.setParameters(params);
                return;
            }
            this.cameraController.camera.startSmoothZoom(zoomLevel);
            int zoomDisplay = params.getZoom() == 0 ? 1 : params.getZoom();
            zoomLevelText.setText(String.valueOf(zoomDisplay) + ".0x");
            zoomLayout.setVisibility(View.VISIBLE);
            zoomLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zoomLayout.setVisibility(View.GONE);
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts autofocus 100 ms later on a new thread, and on success lockPreviewSettings restores
     * continuous focus and restarts the preview.
     */
    private void scheduleAutoFocus() {
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked after the sleep because onPause may have released the camera in the
                // meantime.
                if (cameraController.camera == null)
                    return;
                Camera.AutoFocusCallback autoFocus = new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            cameraController.lockPreviewSettings();
                        }
                    }
                };
                cameraController.camera.autoFocus(autoFocus);
            }
        };
        th.start();
    }

    /**
     * Stops at the last filter; previousFilter stops at 0, so setFilter only ever gets a valid
     * index.
     */
    private void nextFilter() {
        int filterIndex = Integer.parseInt(this.filterIndex);
        if (filterIndex < filters.size() - 1) {
            filterIndex++;
            setFilter(filterIndex);
        }
    }

    private void previousFilter() {
        int filterIndex = Integer.parseInt(this.filterIndex);
        if (filterIndex > 0) {
            filterIndex--;
            setFilter(filterIndex);
        }
    }
    // Status bar height
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; when it is missing the result
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }




    private void hideFilterPanel() {
        if (filterPanel.getVisibility() == View.VISIBLE)
            filterPanel.setVisibility(View.GONE);
    }

    /**
     * Cancels any focus in progress, loads fresh parameters into the shared field for
     * setFocusAreas to edit, applies them, then schedules autofocus; the load has to happen before
     * setFocusAreas reads the field.
     */
    private void focusAt(int x, int y) {
        cameraController.camera.cancelAutoFocus();
        cameraParameters = cameraController.camera.getParameters();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setFocusAreas(x, y);
        }
        cameraController.camera.setParameters(cameraParameters);
        scheduleAutoFocus();
    }


    /**
     * Stops sensor updates and releases the countdown and the current text effect.
     */
    @Override
    protected void onDestroy() {
        orientationListener.disable();
        textEffect.release();
        countdownHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A running countdown is cut short without capturing.
        countdownHelper.stop();
        // Releasing here frees the camera while the screen is in the background; onResume opens it
        // again.
        this.cameraController.pause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Reconfigures the camera, which also resets the exposure bar and picks the picture size
        // again.
        super.onResume();
        this.cameraController.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Focus errors are caught so the indicator still appears. Its top-left corner goes 50 px up
     * and left of the touch, it shrinks from 3x to full size over 800 ms and is hidden after the
     * same 800 ms.
     */
    private void showFocusIndicator() {
        try {
            focusAt((int) touchX, (int) touchY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RelativeLayout.LayoutParams margins = new RelativeLayout.LayoutParams(focusIndex.getLayoutParams());
        margins.setMargins((int) touchX - 50, (int) touchY - 50, 0, 0);
        focusIndex.setLayoutParams(margins);
        focusIndex.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        focusIndex.startAnimation(scaleAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusIndex.setVisibility(View.INVISIBLE);
            }
        }, 800);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking the action lets pointer-down and pointer-up events from any finger index match
        // the cases below.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the finger spacing when a second finger lands; pinch mode begins only
                // when the fingers are more than 10 px apart.
                pinchStartDistance = distance(motionEvent);
                if (distance(motionEvent) > 10f)
                    touchMode = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                }
                if (touchMode == 2) {
                    float currentDistance = distance(motionEvent);
                    if (currentDistance > 10f) {
                        // Relative change from the starting spacing, truncated to an int step.
                        // From 200 px, 420 px gives 1.1 → zoomBy(1), 300 px gives 0.5 → 0, and 100
                        // px gives -0.5 × 10 = -5 → zoomBy(-5). The start spacing is not updated,
                        // so each move event steps again while the fingers stay apart.
                        float scale = (currentDistance - pinchStartDistance) / pinchStartDistance;
                        if (scale < 0.0f)
                            scale = scale * 10.0f;
                        zoomBy((int) scale);
                    }
                }
                break;
        }
        // The gesture detector sees every event, including pinch moves, and its result is
        // returned.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Cycles the camera's flash off → on → auto → off, going from on straight to off when auto is
     * unsupported; the flashMode field follows with 1, 2 or 3. A target mode the camera does not
     * list, or any other current mode, leaves everything unchanged.
     */
    private void toggleFlash(Camera camera) {
        if (camera == null || camera.getParameters() == null || camera.getParameters().getSupportedFlashModes() == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        String flashMode = camera.getParameters().getFlashMode();
        List<String> supportedModes = camera.getParameters().getSupportedFlashModes();
        if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) && supportedModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            flashMode = Camera.Parameters.FLASH_MODE_ON;
            this.flashMode = 1;
            params.setFlashMode(flashMode);
            camera.setParameters(params);
            // Both case groups set the same icon, so ratioMode does not change what is shown.
            switch (ratioMode) {
                default:
                case 1:
                case 2:
                    flashBtn.setImageResource(R.drawable.ic_flash_on);
                    break;
                case 3:
                    case 4:
                    flashBtn.setImageResource(R.drawable.ic_flash_on);
                    break;
            }
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
            if (supportedModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                this.flashMode = 2;
                params.setFlashMode(flashMode);
                switch (ratioMode) {
                    default:
                    case 1:
                    case 2:
                        flashBtn.setImageResource(R.drawable.ic_flash_auto);
                        break;
                    case 3:
                    case 4:
                        flashBtn.setImageResource(R.drawable.ic_flash_auto);
                        break;
                }
            } else if (supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                this.flashMode = 3;
                params.setFlashMode(flashMode);
                switch (ratioMode) {
                    default:
                    case 1:
                    case 2:
                        flashBtn.setImageResource(R.drawable.ic_flash_off);
                        break;
                    case 3:
                    case 4:
                        flashBtn.setImageResource(R.drawable.ic_flash_off);
                        break;
                }
            } else {
                return;
            }
            // Applied once here for both on-branch outcomes, after the icon was updated.
            camera.setParameters(params);
        } else if(Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)){
            if(supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)){
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                this.flashMode = 3;
                params.setFlashMode(flashMode);
                camera.setParameters(params);
                switch (ratioMode) {
                    default:
                    case 1:
                    case 2:
                        flashBtn.setImageResource(R.drawable.ic_flash_off);
                        break;
                    case 3:
                    case 4:
                        flashBtn.setImageResource(R.drawable.ic_flash_off);
                        break;
                }
            }else {
                return;
            }
        }
    }

    /**
     * Used by swipes: applies the GPU filter, moves the adapter highlight, and flashes the filter
     * title, which fades out over 800 ms and is then removed from layout. filterIndex must be a
     * valid position in filters, which nextFilter and previousFilter ensure.
     */
    public void setFilter(int filterIndex) {
        gpuImage.setFilter(CollageDataUtil.createGpuFilter(this, filterIndex));
        this.filterIndex = String.valueOf(filterIndex);
        filterAdapter.notifyDataSetChanged();
        filterTitleText.setText(filters.get(filterIndex).getTitle());
        filterTitleText.setVisibility(View.VISIBLE);
        // Replaces the countdown text effect made in initCameraControls, so onDestroy releases
        // this newer one.
        textEffect = new TextEffectHelper(this, getBaseContext(), filterTitleText, textSizeStep, textSizeMax, textSizeBase, Color.WHITE, 5);
        filterTitleText.setAlpha(1.0f);
        filterTitleText.animate().alpha(0.0f).setDuration(800).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                filterTitleText.setVisibility(View.GONE);
            }
        });
    }

    Bitmap photoBitmap;

    /**
     * Writes photoBitmap as a quality-100 JPEG into a folder at the root of external storage,
     * named from string resources plus a timestamp to the second. On success the media scanner is
     * told about the file and a toast appears; any failure, including unmounted storage, is only
     * printed. In every case it then shows the ad if one is loaded, or else brings the camera
     * controls back.
     */
    public void savePicture() {
        File mediaFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder_name));
            if (!mediaStorageDir.exists())
                mediaStorageDir.mkdirs();
            String imagepath = mediaStorageDir.getAbsolutePath();
            mediaFile = new File(imagepath + "/" + getResources().getString(R.string.save_image_name_1) + "_" + (new SimpleDateFormat("yyyyMMdd_HH_mm_ss")).format(new Date()) + ".jpg");

        } else {
            mediaFile = null;

        }
        try {
            FileOutputStream out = new FileOutputStream(mediaFile);
            boolean written = photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // compress can return false without throwing; raising here skips the media scan and
            // the success toast.
            if (!written)
                throw new IOException("JPEG not written: " + mediaFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile)));
            Toast.makeText(this, getString(R.string.img_save), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When an ad is loaded, the camera controls come back in its dismiss callback instead of
        // here.
        if(interstitialAd!=null){
            showInterstitialAd();
        }else {
            topLayout.setVisibility(View.VISIBLE);
            takePhotoPanel.setVisibility(View.VISIBLE);
            setRatioMode(ratioMode);
            ratioLayout.setVisibility(View.VISIBLE);
            cameraTop.setVisibility(View.VISIBLE);

        }
    }

    public void capture() {
        // With continuous-picture focus the shot starts at once; otherwise an autofocus runs first
        // and the shot is taken whether focusing succeeded or not.
        boolean continuousFocus = cameraController.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        if(continuousFocus){
            takePicture();
        } else {
            Camera.AutoFocusCallback autoFocus = new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    takePicture();
                }
            };
            cameraController.camera.autoFocus(autoFocus);
        }
    }

    /**
     * Back steps out one level: from the review screen to the camera, then closes the filter
     * panel, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if(bottomLayout.getVisibility() == View.VISIBLE){
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            takePhotoPanel.setVisibility(View.VISIBLE);
            cameraTop.setVisibility(View.VISIBLE);
            setRatioMode(ratioMode);
        }else if(filterPanel.getVisibility() == View.VISIBLE){
            filterPanel.setVisibility(View.GONE);
        }else {
            finish();
        }
    }

    /**
     * Only these six controls rotate; the layout itself stays put and the shot's rotation is
     * handled by displayRotation.
     */
    public void rotateViews(int rotation) {
        float angle = rotation;
        flashBtn.setRotation(angle);
        flipBtn.setRotation(angle);
        backBtn.setRotation(angle);
        nextBtn.setRotation(angle);
        countdownBtn.setRotation(angle);
        countdownText.setRotation(angle);
    }

    /**
     * Pops up a ratio picker attached to view, with colours based on the current mode: One for the
     * full-screen modes and Two otherwise, while the divider lines take the other colour. The
     * dialog window is set to fill the screen below the status bar before it is shown. The three
     * choices set modes 2, 3 and 4 and close the popup.
     */
    public void openQuickAction(View view) {
        int lineColor = R.color.Two;
        if (ratioMode == 1 || ratioMode == 2) {
            quickActionColor = R.color.One;
        } else {
            quickActionColor = R.color.Two;
            lineColor = R.color.One;
        }
        final EasyDialog quickPopup = new EasyDialog(this);
        quickPopup.setLayoutResourceId(R.layout.quickpopup);
        quickPopup.setBackgroundColor(getResources().getColor(quickActionColor));
        quickPopup.setLocationByAttachedView(view);
        quickPopup.setAnimationTranslationShow(EasyDialog.DIRECTION_Y, 500, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        quickPopup.setAnimationAlphaDismiss(400, 1.0f, 0.0f);
        quickPopup.setGravity(EasyDialog.GRAVITY_BOTTOM);
        quickPopup.setTouchOutsideDismiss(true);
        quickPopup.setMatchParent(false);
        quickPopup.setMarginLeftAndRight(24, 24);
        quickPopup.setOutsideColor(Color.TRANSPARENT);
        int screenHeight = getScreenHeight();
        int statusBarHeight = getStatusBarHeight();
        int popupHeight = screenHeight - statusBarHeight;
        if (quickPopup.getDialog() != null) {
            // Popup fills the screen below the status bar
            WindowManager.LayoutParams attributes = quickPopup.getDialog().getWindow().getAttributes();
            attributes.gravity = Gravity.TOP;
            attributes.y = statusBarHeight;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = popupHeight;
            quickPopup.getDialog().getWindow().setAttributes(attributes);
        }
        quickPopup.show();
        if (quickPopup.getDialog() != null) {
            LinearLayout ratio916Layout = (LinearLayout) quickPopup.getDialog().findViewById(R.id.preview2);
            LinearLayout ratio11Layout = (LinearLayout) quickPopup.getDialog().findViewById(R.id.preview3);
            LinearLayout ratio34Layout = (LinearLayout) quickPopup.getDialog().findViewById(R.id.preview4);
            View firstLine = quickPopup.getDialog().findViewById(R.id.view2);
            View secondLine = quickPopup.getDialog().findViewById(R.id.view3);
            ImageView ratio916Image = (ImageView) quickPopup.getDialog().findViewById(R.id.image2);
            ImageView ratio11Image = (ImageView) quickPopup.getDialog().findViewById(R.id.image3);
            ImageView ratio34Image = (ImageView) quickPopup.getDialog().findViewById(R.id.image4);
            firstLine.setBackgroundColor(getResources().getColor(lineColor));
            secondLine.setBackgroundColor(getResources().getColor(lineColor));
            // True for each of the four modes, so the three ratio icons are always set.
            if (ratioMode == 1 || ratioMode == 2 || ratioMode == 3 || ratioMode == 4) {
                ratio916Image.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_ratio_9_16));
                ratio11Image.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_ratio_1_1));
                ratio34Image.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_ratio_3_4));
            }
            ratio916Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRatioMode(2);
                    quickPopup.getDialog().dismiss();
                }
            });
            ratio11Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRatioMode(3);
                    quickPopup.getDialog().dismiss();
                }
            });
            ratio34Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRatioMode(4);
                    quickPopup.getDialog().dismiss();
                }
            });
        }
    }

    /**
     * Lists the filters as thumbnails, framing the one whose position equals filterIndex; it
     * shares the activity's filters list, so both stay in step.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        Context context;
        ArrayList<CameraFilter> filters;

        public FilterAdapter(Context context, ArrayList<CameraFilter> filters) {
            this.filters = filters;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, final int position) {
            // The thumbnail bitmap is decoded from resources again on every bind.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), filters.get(position).getThumb());
            holder.thumbnail.setImageBitmap(bitmap);
            holder.titleText.setText(filters.get(position).getTitle());
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.border.setVisibility(position == Integer.parseInt(filterIndex) ? View.VISIBLE : View.INVISIBLE);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap applies the filter directly and redraws the list to move the frame,
                    // but does not show the filter title the way setFilter does.
                    filterIndex = String.valueOf(position);
                    notifyDataSetChanged();
                    gpuImage.setFilter(CollageDataUtil.createGpuFilter(SelfieCameraActivity1.this, position));
                }
            });
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_camera_filter, viewGroup, false);
            return new FilterViewHolder(itemView);
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            RelativeLayout border;
            TextView titleText;

            public FilterViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                border = itemView.findViewById(R.id.border);
                titleText = itemView.findViewById(R.id.txtTitle);
            }
        }
    }

    /**
     * Maps list positions to modes: 0 → 2 (full screen), 1 → 4 (banded), 2 → 3 (square); any other
     * index changes nothing but the highlighted position.
     */
    @Override
    public void onRatioSelected(int index) {
        switch (index) {

            case 0:
                setRatioMode(2);
                break;
            case 2:
                setRatioMode(3);
                break;
            case 1:
                setRatioMode(4);
                break;

            default:
                break;
        }
        ratioAdapter.setSelectedPosition(index);
        ratioAdapter.notifyDataSetChanged();
    }

    int orientationMode;

    private int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }



    /**
     * Bands in screen pixels, set by setRatioMode and used only by the mode 4 crop in takePicture;
     * mode 3 also sets topOffset, but its crop does not read it. Both start at 0.
     */
    int topOffset = 0;
    int bottomOffset = 0;

    /**
     * Stores the mode, then redraws the preview masks and the control icons from the current flash
     * state, camera and timer. It must be called again after a review or an ad so the controls and
     * frames match ratioMode.
     */
    private void setRatioMode(int mode) {
        ratioMode = mode;
            frameOverlay.setVisibility(View.VISIBLE);
            if (mode == 1) {
                blurImage.setVisibility(View.VISIBLE);
            } else {
                blurImage.setVisibility(View.GONE);
            }
            // Full-screen modes get clear frames; the flash icon is drawn from flashMode for on
            // (1), auto (2) and the off states (3 and 4).
            if (mode == 1 || mode == 2) {
                bottomFrame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                topFrame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                takePictureBtn.setImageResource(R.drawable.cam_snap_white_selector);
                backBtn.setImageResource(R.drawable.ic_home);
                nextBtn.setImageResource(R.drawable.ic_filter);
                flipBtn.setImageResource(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? R.drawable.ic_camera_front : R.drawable.ic_camera_back);
                // For the front camera the off state shows the off icon when that camera has a
                // flash unit, and the null icon when it has none.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        if (hasFlash(cameraManager)) {
                            if (flashMode == 1) {
                                flashBtn.setImageResource(R.drawable.ic_flash_on);

                            } else if (flashMode == 2) {
                                flashBtn.setImageResource(R.drawable.ic_flash_auto);

                            } else if (flashMode ==3) {
                                flashBtn.setImageResource(R.drawable.ic_flash_off);
                            }else if(flashMode ==4){
                                flashBtn.setImageResource(R.drawable.ic_flash_off);
                            }
                        } else {
                            if (flashMode == 1) {
                                flashBtn.setImageResource(R.drawable.ic_flash_on);
                            } else if (flashMode == 2) {
                                flashBtn.setImageResource(R.drawable.ic_flash_auto);
                            } else if (flashMode == 3) {
                                flashBtn.setImageResource(R.drawable.ic_flash_null);
                            }else if(flashMode ==4){
                                flashBtn.setImageResource(R.drawable.ic_flash_null);
                            }
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }else {
                    if (flashMode == 1) {
                        flashBtn.setImageResource(R.drawable.ic_flash_on);
                    } else if (flashMode == 2) {
                        flashBtn.setImageResource(R.drawable.ic_flash_auto);
                    } else if (flashMode == 3) {
                        flashBtn.setImageResource(R.drawable.ic_flash_off);
                    }else if(flashMode ==4){
                        flashBtn.setImageResource(R.drawable.ic_flash_off);
                    }
                }

                if (timerSeconds != 0) {
                    if (timerSeconds == 3) {
                        countdownBtn.setImageResource(R.drawable.ic_time_3s);
                    } else if (timerSeconds == 5) {
                        countdownBtn.setImageResource(R.drawable.ic_time_5s);
                    } else if (timerSeconds == 10) {
                        countdownBtn.setImageResource(R.drawable.ic_time_10s);
                    }
                } else {
                    countdownBtn.setImageResource(R.drawable.ic_time_off);
                }
            } else if (mode == 3 || mode == 4) {
                bottomFrame.setBackgroundColor(getResources().getColor(R.color.Cam_Border));
                topFrame.setBackgroundColor(getResources().getColor(R.color.Cam_Border));
                takePictureBtn.setImageResource(R.drawable.cam_snap_white_selector);
                backBtn.setImageResource(R.drawable.ic_home);
                nextBtn.setImageResource(R.drawable.ic_filter);
                flipBtn.setImageResource(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? R.drawable.ic_camera_front : R.drawable.ic_camera_back);
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        if (hasFlash(cameraManager)) {
                            if (flashMode == 1) {
                                flashBtn.setImageResource(R.drawable.ic_flash_on);

                            } else if (flashMode == 2) {
                                flashBtn.setImageResource(R.drawable.ic_flash_auto);

                            } else if (flashMode ==3) {
                                flashBtn.setImageResource(R.drawable.ic_flash_off);
                            }else if(flashMode ==4){
                                flashBtn.setImageResource(R.drawable.ic_flash_off);
                            }
                        } else {
                            if (flashMode == 1) {
                                flashBtn.setImageResource(R.drawable.ic_flash_on);
                            } else if (flashMode == 2) {
                                flashBtn.setImageResource(R.drawable.ic_flash_auto);
                            } else if (flashMode == 3) {
                                flashBtn.setImageResource(R.drawable.ic_flash_null);
                            }else if(flashMode ==4){
                                flashBtn.setImageResource(R.drawable.ic_flash_null);
                            }
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }else {
                    if (flashMode == 1) {
                        flashBtn.setImageResource(R.drawable.ic_flash_on);
                    } else if (flashMode == 2) {
                        flashBtn.setImageResource(R.drawable.ic_flash_auto);
                    } else if (flashMode == 3) {
                        flashBtn.setImageResource(R.drawable.ic_flash_off);
                    }else if(flashMode ==4){
                        flashBtn.setImageResource(R.drawable.ic_flash_off);
                    }
                }

                if (timerSeconds != 0) {
                    if (timerSeconds == 3) {
                        countdownBtn.setImageResource(R.drawable.ic_time_3s);
                    } else if (timerSeconds == 5) {
                        countdownBtn.setImageResource(R.drawable.ic_time_5s);
                    } else if (timerSeconds == 10) {
                        countdownBtn.setImageResource(R.drawable.ic_time_10s);
                    }
                } else {
                    countdownBtn.setImageResource(R.drawable.ic_time_off);
                }

            }

            // Only the square mode lays the white overlay over the see-through bands; every other
            // mode makes them clear.
            topFrameTrans.setBackgroundColor(getResources().getColor(mode == 3? R.color.White_Overlay:android.R.color.transparent));
            bottomFrameTrans.setBackgroundColor(getResources().getColor(mode == 3? R.color.White_Overlay:android.R.color.transparent));
            // At density 3 on a 1080x1920 screen the bands are 300 px and 135 px, and (1920 -
            // 1080) / 2 = 420 px is masked at each end. The see-through bands cover 120 px and 285
            // px inside them, leaving a 1080x1080 window in the middle.
            if (mode == 3) {
                int navigationBarHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 100);
                int statusBarHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 45);
                int cameraTopBarHeight = (getScreenHeight() - getScreenWidth()) / 2;
                FrameLayout.LayoutParams bottomBlurParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navigationBarHeight);
                bottomBlurParams.gravity = Gravity.BOTTOM;
                FrameLayout.LayoutParams topBlurParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                topBlurParams.gravity = Gravity.TOP;
                FrameLayout.LayoutParams bottomTransparentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cameraTopBarHeight - navigationBarHeight);
                bottomTransparentParams.setMargins(0, 0, 0, navigationBarHeight);
                bottomTransparentParams.gravity = Gravity.BOTTOM;
                FrameLayout.LayoutParams topTransparentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cameraTopBarHeight - statusBarHeight);
                topTransparentParams.setMargins(0, statusBarHeight, 0, 0);
                topTransparentParams.gravity = Gravity.TOP;
                bottomFrame.setLayoutParams(bottomBlurParams);
                topFrame.setLayoutParams(topBlurParams);
                bottomFrameTrans.setLayoutParams(bottomTransparentParams);
                topFrameTrans.setLayoutParams(topTransparentParams);
                topOffset = cameraTopBarHeight;
            }else if(mode == 4){
                int navigationBarHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 100);
                int statusBarHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 45);
                FrameLayout.LayoutParams bottomBlurParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navigationBarHeight);
                bottomBlurParams.gravity = Gravity.BOTTOM;
                FrameLayout.LayoutParams topBlurParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                topBlurParams.gravity = Gravity.TOP;
                bottomFrame.setLayoutParams(bottomBlurParams);
                topFrame.setLayoutParams(topBlurParams);
                topOffset = statusBarHeight;
                bottomOffset = navigationBarHeight;
            }
        cameraTop.setVisibility(View.VISIBLE);
        ratioLayout.setVisibility(View.VISIBLE);
        // Keeps the top controls drawn above the frames resized just now.
        cameraTop.bringToFront();

    }

    /**
     * Loads one interstitial ad from the placement in string resources. After it is dismissed or
     * fails to show, the field stays null, so later saves bring the controls back straight away.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.Camera_Screen_Interstitial_Placement), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                topLayout.setVisibility(View.VISIBLE);
                                takePhotoPanel.setVisibility(View.VISIBLE);
                                setRatioMode(ratioMode);
                                ratioLayout.setVisibility(View.VISIBLE);
                                cameraTop.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failure to show is handled like a dismissal, so the camera
                                // controls still come back.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }
    @Override
    public void onFinish(CountdownTimer countdownTimer) {
        capture();
    }

    /**
     * Shows the loading dialog for one second on the main thread, then closes it and shows the ad.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            loadingDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.dismissDialogSafely(loadingDialog);
                    interstitialAd.show(SelfieCameraActivity1.this);
                }
            }, 1000);
        }
    }
    /**
     * Reports the flash availability of the first front-facing camera in the id list, and false
     * when no front camera is listed.
     */
    boolean hasFlash(CameraManager manager) throws CameraAccessException {

        for (String cameraId : manager.getCameraIdList()) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            if (characteristics.get(CameraCharacteristics.LENS_FACING) ==
                    CameraMetadata.LENS_FACING_FRONT) {
                return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            }
        }
        return false;
    }
}

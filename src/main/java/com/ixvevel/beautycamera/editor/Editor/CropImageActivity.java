/*
 * Loads the shared static bitmap into a CropView placed in the layout's container and, on Done,
 * stores that view's cut-out back into the same static. CropView holds all the geometry.
 * onSizeChanged fits the bitmap and resets the frame, onDraw shades the image outside the frame,
 * onTouchEvent moves the frame or resizes it within the image, and getCroppedBitmap maps the frame
 * back to bitmap pixels. The static field is the only data passed between the two screens, so it
 * must be set before this one starts.
 */
package com.ixvevel.beautycamera.editor.Editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixvevel.beautycamera.editor.R;

/**
 * Crops EditorActivity.tempBitmap (request 4). Done replaces tempBitmap with the framed part and
 * returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Created only when tempBitmap is present; the Done listener reads the frame from it.
     */
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.crop_title);
        // The bitmap lives in a static of the editor: without it there is nothing to crop.
        if (EditorActivity.tempBitmap == null) {
            finish();
            return;
        }
        // The view receives the bitmap reference itself. It is added in code, so it takes whatever
        // size the container gives it.
        cropView = new CropView(this, EditorActivity.tempBitmap);
        ((FrameLayout) findViewById(R.id.cropContainer)).addView(cropView);
        Button done = findViewById(R.id.btnCropDone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This can be the original bitmap object when the view had no size yet or the
                // frame maps to less than one pixel.
                EditorActivity.tempBitmap = cropView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items are not handled, and false lets the framework pass them on.
        return false;
    }

    /**
     * Shows the bitmap fitted to the view with a frame over it: drag inside the frame to move it,
     * drag a corner to size it.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        /**
         * Where the bitmap is drawn, in view coordinates, centred with empty bands on two sides.
         * Every move or resize keeps the frame within it.
         */
        private final RectF imageRect = new RectF();
        /**
         * The crop rectangle in view coordinates; it starts equal to imageRect.
         */
        private final RectF frame = new RectF();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        /**
         * Pixel sizes taken from dp: a 24 dp half-side for each corner's grab square and a 48 dp
         * smallest side while resizing. At density 2 these are 48 and 96 px.
         */
        private final float touchRadius, minSize;
        // 0 none, 1 move, 2..5 corners: top-left, top-right, bottom-left, bottom-right.
        private int mode;
        /**
         * The pointer position at the last event. Each MOVE applies only the step since then, so a
         * step that was clamped is not carried over to the next one.
         */
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            float density = getResources().getDisplayMetrics().density;
            touchRadius = 24 * density;
            minSize = 48 * density;
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * density);
            shadePaint.setColor(0x99000000);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The smaller ratio wins, so the whole bitmap is visible. A 2000x1000 bitmap in a
            // 1000x1000 view gives scale 0.5 and is drawn 1000x500 from top 250 to bottom 750. Any
            // later size change also resets the frame to the whole image.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            // The frame starts on the whole image.
            frame.set(imageRect);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rect draws the whole bitmap, scaled into imageRect.
            canvas.drawBitmap(bitmap, null, imageRect, null);
            // Four bands shade the image outside the frame: full-width strips above and below it,
            // and side strips only between frame.top and frame.bottom, so no area is shaded twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
            canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
            // The corner dots are drawn at a third of the grab radius, so the area that reacts to
            // touch is larger than the dot.
            float r = touchRadius / 3;
            canvas.drawCircle(frame.left, frame.top, r, framePaint);
            canvas.drawCircle(frame.right, frame.top, r, framePaint);
            canvas.drawCircle(frame.left, frame.bottom, r, framePaint);
            canvas.drawCircle(frame.right, frame.bottom, r, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Corners are tested before the inside, so a press near a corner resizes
                    // instead of moving. The order top-left, top-right, bottom-left, bottom-right
                    // decides which corner wins when the frame is small enough for two grab
                    // squares to overlap.
                    if (near(x, y, frame.left, frame.top)) {
                        mode = 2;
                    } else if (near(x, y, frame.right, frame.top)) {
                        mode = 3;
                    } else if (near(x, y, frame.left, frame.bottom)) {
                        mode = 4;
                    } else if (near(x, y, frame.right, frame.bottom)) {
                        mode = 5;
                    } else if (frame.contains(x, y)) {
                        mode = 1;
                    } else {
                        mode = 0;
                        // Returning false on DOWN refuses the whole gesture, so no MOVE arrives
                        // for a press outside the frame.
                        return false;
                    }
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The step is measured from the previous event, and lastX/lastY advance even
                    // when the frame is clamped, so the finger and the frame can drift apart at an
                    // edge.
                    float dx = x - lastX, dy = y - lastY;
                    lastX = x;
                    lastY = y;
                    if (mode == 1) {
                        // Moved whole, kept inside the image.
                        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                        // offset shifts all four sides by the clamped step. For example, with 10
                        // px of image left of the frame, a dx of -30 was cut to -10 two lines
                        // above, so the frame stops at the image edge.
                        frame.offset(dx, dy);
                    } else if (mode > 1) {
                        // Modes 2 and 4 move the left edge and 3 and 5 the right; modes 2 and 3
                        // move the top and 4 and 5 the bottom. The image bound is applied last, so
                        // it wins over minSize. For example, left 100, right 200, minSize 96 and
                        // dx +20 give min(104, 120) = 104.
                        if (mode == 2 || mode == 4) {
                            frame.left = Math.max(imageRect.left, Math.min(frame.right - minSize, frame.left + dx));
                        } else {
                            frame.right = Math.min(imageRect.right, Math.max(frame.left + minSize, frame.right + dx));
                        }
                        if (mode == 2 || mode == 3) {
                            frame.top = Math.max(imageRect.top, Math.min(frame.bottom - minSize, frame.top + dy));
                        } else {
                            frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + minSize, frame.bottom + dy));
                        }
                    }
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends the gesture; the frame keeps its last position.
                    mode = 0;
                    return true;
            }
            // Other actions, such as a second pointer, get the default View handling.
            return super.onTouchEvent(event);
        }

        private boolean near(float x, float y, float px, float py) {
            // A square test: both axes must lie within touchRadius of the corner.
            return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
        }

        // The frame mapped back to bitmap pixels.
        Bitmap getCroppedBitmap() {
            // Before the first layout imageRect is empty and there is nothing to map from, so the
            // source comes back unchanged.
            if (imageRect.width() <= 0) {
                return bitmap;
            }
            // One factor serves both axes because imageRect keeps the bitmap's aspect ratio. For
            // example, a 2000 px wide bitmap shown 1000 px wide gives 2.0, so a frame from 100 to
            // 600 px past imageRect.left becomes columns 200 to 1200.
            float scale = bitmap.getWidth() / imageRect.width();
            int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
            int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
            int right = Math.min(bitmap.getWidth(), Math.round((frame.right - imageRect.left) * scale));
            int bottom = Math.min(bitmap.getHeight(), Math.round((frame.bottom - imageRect.top) * scale));
            // Rounding can leave a zero width or height, and createBitmap throws on a zero size,
            // so the source is returned instead.
            if (right - left < 1 || bottom - top < 1) {
                return bitmap;
            }
            // createBitmap can return the source object itself when the region is the whole
            // bitmap.
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
    }
}

/*
 * Draws a text string over a background drawable as a sticker, placed on the canvas by the
 * inherited matrix. The drawable's intrinsic size sets the sticker's width and height and both
 * bounding rectangles, so the text is laid out inside that box. Callers set the text and paint
 * properties, then call fitText. fitText lowers the text size in 2-pixel steps from the maximum
 * toward the minimum until the wrapped text fits the box's height. If the text still overflows at
 * the minimum, it truncates the text with an ellipsis. It then builds the layout that draw paints,
 * so fitText has to run before the first draw.
 */
package com.ixvevel.beautycamera.editor.Stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvevel.beautycamera.editor.R;

public class TextSticker extends Sticker {

    private Context context;
    private String text;
    private TextPaint textPaint;
    private StaticLayout layout;
    private Drawable drawable;
    /**
     * Box the background drawable is stretched to when drawn.
     */
    private Rect realBounds;
    /**
     * Box the text is laid out in: its width is the wrap width and its height is the height that
     * fitText tries to fit.
     */
    private Rect bounds;
    private Layout.Alignment alignment;
    /**
     * Line spacing multiplier and extra spacing, passed to every StaticLayout built here so that
     * measuring and drawing agree.
     */
    private float spacingMult = 1.0f;
    private float spacingAdd = 0.0f;
    /**
     * Minimum and maximum text sizes, in pixels, that fitText searches between.
     */
    private float minTextSize;
    private float maxTextSize;

    public TextSticker(@NonNull final Context context) {
        this(context, null);
    }

    /**
     * A null drawable is replaced by the transparent background resource, because getWidth and
     * getHeight read the drawable's intrinsic size.
     */
    public TextSticker(@NonNull final Context context,
                       @Nullable Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        if (drawable == null) {
            this.drawable = ContextCompat.getDrawable(context, R.drawable.transparent_background);
        }

        matrix = new Matrix();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Both boxes start as the drawable's intrinsic rectangle, so the drawable must already be
        // set before getWidth and getHeight are called here.
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        bounds = new Rect(0, 0, getWidth() , getHeight());

        // Default text sizes.
        minTextSize = toScaledPixels(30);
        // With a scaledDensity of 2.0, the range becomes 60 to 100 pixels.
        maxTextSize = toScaledPixels(50);

        alignment = Layout.Alignment.ALIGN_CENTER;

        textPaint.setTextSize(maxTextSize);
    }

    /**
     * Converts sp to pixels by multiplying by the display's scaledDensity, which includes the
     * user's font scale.
     */
    private float toScaledPixels(float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setText(@Nullable String text) {
        this.text = text;
    }

    public void setTextColor(@ColorInt final int textColor) {
        // A shader on a paint takes the place of its color, so the shader is cleared to let the
        // flat color show.
        textPaint.setShader(null);
        textPaint.setColor(textColor);
    }

    public void setShadow(final int radius, final int dx, final int dy, final int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setTypeface(@Nullable Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background is drawn in its own save/restore, so the text translation below does not
        // move it.
        canvas.save();
        canvas.concat(matrix);

        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }

        canvas.restore();

        canvas.save();
        canvas.concat(matrix);

        // A full-width text box is centred vertically in the sticker's height. Otherwise the text
        // is moved to the box's corner and centred in the box's height. Example: height 400 and
        // layout height 100 give a y offset of 200 - 50 = 150, using integer division.
        if (bounds.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - layout.getHeight() / 2);
        } else {
            canvas.translate(bounds.left, bounds.top + bounds.height() / 2 - layout.getHeight() / 2);
        }
        layout.draw(canvas);
        canvas.restore();

    }

    @Nullable
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public void release() {
        // Drops the reference to the background. getWidth and getHeight read the drawable, so they
        // cannot be used after this.
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    public int getAlpha() {
        return textPaint.getAlpha();
    }

    @Nullable
    public String getText() {
        return text;
    }

    @ColorInt
    public int getTextColor() {
        return textPaint.getColor();
    }

    /**
     * Measures the wrapped height at a given width and size, with font padding included. It leaves
     * textPaint set to textSize as a side effect.
     */
    public int measureTextHeight(CharSequence source, int sizeToFit, float textSize) {
        textPaint.setTextSize(textSize);
        final StaticLayout staticLayout = new StaticLayout(source, textPaint, sizeToFit,
                Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
        return staticLayout.getHeight();
    }

    @Nullable
    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void fitText() {
        int boundHeight = bounds.height();
        int boundWidth = bounds.width();
        CharSequence sourceText = getText();
        // On empty text or an empty box, it returns without touching the layout or the paint size.
        if (sourceText == null || sourceText.length() <= 0 || boundHeight <= 0
                || boundWidth <= 0 || maxTextSize <= 0) {
            return;
        }

        float size = maxTextSize;
        int textHeight = measureTextHeight(sourceText, boundWidth, maxTextSize);

        // Example: max 100, min 60, box height 300. The text is measured at 100, 98, 96 and so on
        // until it fits or the size reaches 60. Math.max makes the last step land exactly on the
        // minimum, for example 61 becomes 60 rather than 59.
        while (textHeight > boundHeight && size > minTextSize) {
            size = Math.max(size - 2, minTextSize);
            textHeight = measureTextHeight(sourceText, boundWidth, size);
        }

        // Truncation happens only when the text still overflows at the minimum size.
        if (size == minTextSize && textHeight > boundHeight) {
            // The copy keeps the typeface and other settings, so the measurements match the real
            // paint without changing its size.
            TextPaint textPaintClone = new TextPaint(textPaint);
            textPaintClone.setTextSize(size);
            StaticLayout staticLayout = new StaticLayout(sourceText, textPaintClone, boundWidth,
                    Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);

            if (staticLayout.getLineCount() > 0) {
                // getLineForVertical returns the line that crosses the box's bottom edge, and
                // subtracting one picks the line above it. If that result is below zero, nothing
                // is truncated.
                int lastLine = staticLayout.getLineForVertical(boundHeight) - 1;
                if (lastLine >= 0) {
                    int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaintClone.measureText("\u2026");
                    // Each pass lowers end by one and re-measures that line's text from start up
                    // to the new end plus one character. It repeats while that width plus the
                    // ellipsis is wider than the box.
                    while (boundWidth < lineWidth + ellipseWidth) {
                        lineWidth = textPaintClone.measureText(sourceText.subSequence(start, --end + 1).toString());
                    }
                    // The text is replaced by the shortened prefix plus an ellipsis, so later
                    // fitText calls start from the truncated text.
                    setText(sourceText.subSequence(0, end) + "\u2026");
                }
            }
        }
        // The final layout uses this.text, which may have been truncated, along with the chosen
        // size and the sticker's alignment. This layout is the one draw paints.
        textPaint.setTextSize(size);
        layout = new StaticLayout(this.text, textPaint, bounds.width(), alignment, spacingMult,
                spacingAdd, true);
    }

    /**
     * Alpha is applied only to the text paint, so the background drawable keeps its own opacity.
     */
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        textPaint.setAlpha(alpha);
    }

    /**
     * Resets both boxes to the new drawable's size. The layout is not rebuilt here, so fitText
     * needs to run again.
     */
    public void setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        this.realBounds.set(0, 0, getWidth(), getHeight());
        this.bounds.set(0, 0, getWidth(), getHeight());
    }

}

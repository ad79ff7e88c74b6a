/*
 * Shows a bitmap fitted into the view under a crop window that is kept in bitmap pixels.
 * setImageBitmap sizes the largest window of the ratio, and setWindow places it, clamped inside
 * the bitmap. onDraw maps that window into view pixels through scale(). A one-finger drag moves
 * the window's centre by the finger's travel divided by scale(), and a pinch divides the window's
 * size by a zoom between 1 and 8. getCroppedImage cuts the window's pixels out of the bitmap and
 * expects setImageBitmap to have run first.
 */
package com.elvator.imagepicker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows the image fitted into the view with a crop window of a fixed aspect ratio over it. One
 * finger moves the window; with multi-touch two fingers resize it.
 */
public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE
    }

    /**
     * Holds the outcome of a crop as a Uri and an Exception; the constructor accepts null for
     * either.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private boolean multiTouchEnabled;

    private Bitmap bitmap;
    /** The largest window of the aspect ratio, and the current window, in bitmap pixels. */
    private float fullWidth, fullHeight;
    private final RectF window = new RectF();
    /**
     * Divides fullWidth and fullHeight, so zoom 2 gives a window half as wide and half as high as
     * the largest one.
     */
    private float zoom = 1f;
    /**
     * Where the fitted bitmap lies in view pixels; it is rebuilt on each draw.
     */
    private final RectF shown = new RectF();
    /**
     * Pointer position of the previous event, in view pixels.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to [1, 8]; for example zoom 6 with a factor of 1.5 gives 9, which is cut
                // to 8.
                zoom = Math.max(1f, Math.min(8f, zoom * detector.getScaleFactor()));
                // Resizes around the current centre, and setWindow shifts the window back inside
                // if growing would cross an edge.
                setWindow(window.centerX(), window.centerY());
                return true;
            }
        });
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    /**
     * The window starts as the largest one of aspectRatioX:aspectRatioY, centred; a ratio of 0
     * gives the whole image.
     */
    public void setImageBitmap(Bitmap bitmap, int aspectRatioX, int aspectRatioY) {
        this.bitmap = bitmap;
        fullWidth = bitmap.getWidth();
        fullHeight = bitmap.getHeight();
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // For a 4000x3000 bitmap at 1:1, 4000/3000 > 1, so fullWidth becomes 3000. For a
            // 3000x4000 bitmap at 16:9, 0.75 < 1.78, so fullHeight becomes 3000/1.78, about
            // 1687.5.
            if (fullWidth / fullHeight > ratio) fullWidth = fullHeight * ratio;
            else fullHeight = fullWidth / ratio;
        }
        zoom = 1f;
        setWindow(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    }

    /**
     * @return the pixels under the window, scaled to reqWidth x reqHeight when both are above 0
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Rect r = new Rect();
        // Rounds to whole pixels, and intersect keeps the rect within the bitmap's bounds for
        // createBitmap.
        window.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        // Scales to exactly reqWidth x reqHeight with filtering, whatever the window's aspect
        // ratio.
        if (reqWidth > 0 && reqHeight > 0) return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
        return cropped;
    }

    /** Places the window of the current zoom around (cx, cy), kept inside the bitmap. */
    private void setWindow(float cx, float cy) {
        float w = fullWidth / zoom, h = fullHeight / zoom;
        // The min step keeps the right edge inside and the max step keeps the left edge at or
        // above 0. With a 4000-wide bitmap, w = 1000 and cx = 3800, min(3000, 3300) gives left =
        // 3000.
        float left = Math.max(0, Math.min(bitmap.getWidth() - w, cx - w / 2));
        float top = Math.max(0, Math.min(bitmap.getHeight() - h, cy - h / 2));
        window.set(left, top, left + w, top + h);
        invalidate();
    }

    /** View pixels per bitmap pixel, with the bitmap fitted into the view. */
    private float scale() {
        // A 4000x3000 bitmap in a 1080x1920 view gives min(0.27, 0.64) = 0.27, so the width fills
        // the view.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float scale = scale();
        // Centres the fitted bitmap; in that example top = (1920 - 3000 * 0.27) / 2 = 555.
        float left = (getWidth() - bitmap.getWidth() * scale) / 2, top = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, shown, bitmapPaint);
        RectF w = new RectF(left + window.left * scale, top + window.top * scale,
                left + window.right * scale, top + window.bottom * scale);
        // Four strips (above, below, left and right of the window) shade everything but the window
        // without overlapping.
        canvas.drawRect(shown.left, shown.top, shown.right, w.top, shadePaint);
        canvas.drawRect(shown.left, w.bottom, shown.right, shown.bottom, shadePaint);
        canvas.drawRect(shown.left, w.top, w.left, w.bottom, shadePaint);
        canvas.drawRect(w.right, w.top, shown.right, w.bottom, shadePaint);
        canvas.drawRect(w, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // The detector is fed only with multi-touch on, so a pinch resizes only then.
        if (multiTouchEnabled) scaleDetector.onTouchEvent(event);
        float scale = scale();
        // Only one-pointer moves pan, so a two-finger pinch does not also drag the window. scale >
        // 0 avoids dividing by zero before the view has a size.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 0) {
            // The finger's travel is turned into bitmap pixels; a 27-pixel move at scale 0.27
            // moves the window by 100 bitmap pixels.
            setWindow(window.centerX() + (event.getX() - lastX) / scale, window.centerY() + (event.getY() - lastY) / scale);
        }
        // Updated on every event, including ACTION_DOWN, so the first move is measured from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

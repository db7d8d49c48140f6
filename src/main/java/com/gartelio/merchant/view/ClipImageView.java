/*
 * Keeps one Matrix that maps the picture onto the view: a new bitmap or a new view size resets it
 * to fit the frame, while drags and pinches add translations and scales and then call
 * keepFrameCovered to restore coverage. The frame is computed only in onSizeChanged. onDraw draws
 * the picture through that matrix and shades outside the frame, and clip replays the same matrix
 * onto a bitmap of the frame's size.
 */
package com.gartelio.merchant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture under a fixed square frame in the middle of the view. The picture is dragged and pinched under
 * the frame, and always covers it; clip() returns the part of the picture inside the frame.
 */
public class ClipImageView extends ImageView {
    /**
     * The picture's only transform; every change is made to it and then pushed with
     * setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * In view coordinates; empty until the first layout gives the view a size.
     */
    private final RectF frame = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last touch point, so each move applies only the distance since the previous event.
     */
    private float lastX, lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw through the matrix set here instead of fitting the picture
        // itself.
        setScaleType(ScaleType.MATRIX);
        shade.setColor(Color.argb(0x99, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        // Two dp of stroke, converted with the screen density.
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the fingers' focus point, so the spot under the fingers stays in
                // place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Refits on every new bitmap; before layout the frame is empty and fitToFrame returns
        // early, leaving onSizeChanged to do the fitting.
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080 by 1600 view at density 3 has a margin of 60, so the side is 960 and the
        // frame spans 60 to 1020 across and 320 to 1280 down.
        float margin = 20 * getResources().getDisplayMetrics().density;
        // Clamped at 0, so a view smaller than the margins gets an empty frame and no fitting.
        float side = Math.max(0, Math.min(w, h) - 2 * margin);
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitToFrame();
    }

    /** Scales the picture so that it just covers the frame, centred on it. */
    private void fitToFrame() {
        Drawable drawable = getDrawable();
        // Drawables without their own size cannot be fitted and are left as they are.
        if (drawable == null || frame.isEmpty() || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // The larger ratio makes both sides at least the frame's: a 2000 by 1000 picture on a 960
        // frame takes 0.96 over 0.48, giving 1920 by 960.
        float scale = Math.max(frame.width() / width, frame.height() / height);
        matrix.setScale(scale, scale);
        // Centres the scaled picture on the frame; in the example it reaches 480 past each side.
        matrix.postTranslate(frame.centerX() - width * scale / 2, frame.centerY() - height * scale / 2);
        setImageMatrix(matrix);
    }

    /** Scales up and moves the picture back as far as needed for it to cover the frame again. */
    private void keepFrameCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the picture's bounds through the current matrix to find where it lies on screen.
        RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(shown);
        // Only a picture narrower or shorter than the frame is scaled back up.
        if (shown.width() < frame.width() || shown.height() < frame.height()) {
            // Example: shown 480 wide against a 960 frame gives up 2, scaled about the frame's
            // centre.
            float up = Math.max(frame.width() / shown.width(), frame.height() / shown.height());
            matrix.postScale(up, up, frame.centerX(), frame.centerY());
            // Bounds are mapped again after scaling, because the moves below must use the new
            // edges.
            shown.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(shown);
        }
        // A gap at the left is closed first, else one at the right; once the picture is at least
        // as wide as the frame, only one of them can occur.
        float dx = shown.left > frame.left ? frame.left - shown.left : shown.right < frame.right ? frame.right - shown.right : 0;
        float dy = shown.top > frame.top ? frame.top - shown.top : shown.bottom < frame.bottom ? frame.bottom - shown.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the pinch detector first, so pinches are tracked while the switch
        // below handles drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only when one finger is down and no pinch is in progress.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                // Updated on every move, also during pinches, so a drag continues from where the
                // finger is now.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is drawn first so the shade and border lie on top of it.
        super.onDraw(canvas);
        // Four rectangles cover the area around the frame without overlapping: full-width bands
        // above and below, then the strips to its left and right.
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        // The stroke is centred on the frame's edge, so half of it falls inside.
        canvas.drawRect(frame, border);
    }

    /** The part of the picture inside the frame, at the size the frame has on screen. */
    public Bitmap clip() {
        // At least 1 by 1, since createBitmap rejects a zero size; the result is in screen pixels
        // of the frame, not the picture's own resolution.
        Bitmap clipped = Bitmap.createBitmap(Math.max(1, (int) frame.width()), Math.max(1, (int) frame.height()), Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Canvas canvas = new Canvas(clipped);
            // Moves the frame's corner to the bitmap's origin and then applies the picture's
            // matrix, so exactly what lies under the frame is drawn.
            canvas.translate(-frame.left, -frame.top);
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
        return clipped;
    }
}

/*
 * Custom view that records finger strokes as a signature in an offscreen bitmap. onSizeChanged
 * creates that bitmap with mCanvas on it, or scales a bitmap passed to setmBitmap when
 * setEdit(true) was called first, so both calls must come before layout. Touch events build mPath
 * with quadratic smoothing while a radius-30 circle follows the finger. On release the path is
 * drawn into the bitmap and reset, and onDraw paints the bitmap, the live path and the circle.
 * Each touch sets MedSignActivity.isClear, and clearDrawing starts over with a blank bitmap.
 */
package link.general.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.LogApp;

// brush for drawing signature.
public class ViewDraw extends View {
    /**
     * Set in onSizeChanged and used by the margin checks and by clearDrawing.
     */
    public int width;
    public int height;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private Paint mPaint;
    private float mX, mY;
    /**
     * False when the stroke began inside the margin band, so touch_move starts the path at the
     * first accepted point.
     */
    private boolean pathStarted;
    /**
     * Minimum movement in pixels on either axis before the path is extended.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private Paint circlePaint;
    private Path circlePath;
    /**
     * Set on each touch down and not reset by this class.
     */
    public boolean touched;
    /**
     * Width in pixels of the band along each edge where touches are ignored.
     */
    private int margin = 15;
    private ImageView signCircle;
    /**
     * When true, the next onSizeChanged scales the supplied bitmap instead of creating a blank
     * one; it is consumed once.
     */
    boolean edit;

    public ViewDraw(Context context) {
        super(context);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        circlePaint = new Paint();
        circlePath = new Path();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLUE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(2f);


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        setDrawingCacheEnabled(true);
    }


    public ViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        circlePaint = new Paint();
        circlePath = new Path();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(ImageUtils.getThemeColor(ViewDraw.this,R.attr._Main_background));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(2f);


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        setDrawingCacheEnabled(true);
    }

    public ViewDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        circlePaint = new Paint();
        circlePath = new Path();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLUE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        LogApp.debug("shoMed", " width " + this.width + " height " + this.height);
        // A zero width or height makes createBitmap throw, and the empty catch then keeps the
        // previous bitmap and canvas.
        try {
            if (edit) {

                // setmBitmap must have supplied a bitmap first. The scaling uses the measured size
                // rather than w and h.
                mBitmap = Bitmap.createScaledBitmap(mBitmap, getMeasuredWidth(),
                        getMeasuredHeight(), false);
                edit = false;
            } else
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            mCanvas = new Canvas(mBitmap);
        } catch (Exception e) {
        }
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;

    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the committed strokes first, then the stroke in progress and the cursor circle on
        // top.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(circlePath, circlePaint);
    }


    private void touch_start(float x, float y) {
        if (signCircle != null)
            signCircle.setVisibility(GONE);
        touched = true;
        // A touch down inside the margin band starts no path; touch_move starts the stroke once
        // the finger reaches the inner area.
        if (x < margin || x > this.width - margin || y > this.height - margin || y < margin) {
            pathStarted = false;
            return;
        }

        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        pathStarted = true;
    }

    private void touch_move(float x, float y) {
        LogApp.debug("shoMed", " x " + x + " y " + y);
        // Points past an edge are pulled back inside, e.g. with width 500 an x of 520 becomes 485.
        // Points already in the band, such as x = 490, are dropped by the check below.
        if (x > width) {
            x = width - margin;
        } else if (x <= 0) {
            x = margin;
        }

        if (y > height) {
            y = height - margin;
        } else if (y <= 0) {
            y = margin;
        }
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (x < margin || x > this.width - margin || y > this.height - margin || y < margin) {
            return;
        }
        if (!pathStarted) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
            pathStarted = true;
            return;
        }
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is the control point and the curve ends midway to the new one,
            // e.g. mX 100 and x 110 end at 105, which smooths the stroke.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            circlePath.reset();
            circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
        }
    }

    private void touch_up(float x, float y) {
        // Finishes the stroke at the last accepted point, not at the release position.
        mPath.lineTo(mX, mY);
        circlePath.reset();
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Runs for every event, so any touch sets this static flag on that activity.
        MedSignActivity.isClear = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                invalidate();
                break;
        }
        // Returning true keeps the move and up events coming after the down.
        return true;
    }

    /**
     * After layout, edit is already false, so the onSizeChanged call creates a new blank bitmap of
     * the current size.
     */
    public void clearDrawing() {
        setDrawingCacheEnabled(false);
        // don't forget that one and the match below,
        // or you just keep getting a duplicate when you save.
        onSizeChanged(width, height, width, height);
        invalidate();
        setDrawingCacheEnabled(true);
    }

    /**
     * The image is hidden on the next touch down.
     */
    public void setSignCircle(ImageView signCircle) {
        this.signCircle = signCircle;
    }
}

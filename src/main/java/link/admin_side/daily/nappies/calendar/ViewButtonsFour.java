/*
 * Draws a four-quadrant single-choice selector: a background image tinted with the theme's
 * selected-tab colour fills the view, and a highlight image is painted over whichever quadrant is
 * selected. When a touch is released inside a quadrant, that quadrant's flag is set and the other
 * three are cleared. The four linked TextViews are then recoloured so only the chosen one takes
 * the button-text colour, a redraw is requested and the matching FourButtonsImpl callback runs.
 * Quadrant rectangles are rebuilt from the measured size on every draw. A touch before the first
 * draw therefore selects nothing. All four TextViews and the listener must be attached before the
 * first touch, and the listener must be attached before a draw that finds textLeftUp set.
 */
package link.admin_side.daily.nappies.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import link.babysdays.R;
import link.general.utils.ImageUtils;

public class ViewButtonsFour extends View {

    public Context context;
    /**
     * Stays true until onDraw applies the default top-left selection or setColorToText runs on a
     * touch, so the default is applied at most once.
     */
    public boolean firstEntrance;


    /**
     * Background image; onDraw replaces it with a copy scaled to the canvas size on each pass.
     */
    public Bitmap bitmap;

    /**
     * Highlight images, one per quadrant; only the (Context, AttributeSet) constructor decodes
     * them, and onDraw re-tints them before use.
     */
    public Bitmap bitmapLeftUp;
    public Bitmap bitmapLeftDown;
    public Bitmap bitmapRightUp;
    public Bitmap bitmapRightDown;

    TextView textLeftUp;
    TextView textLeftDown;
    TextView textRightUp;
    TextView textRightDown;

    /**
     * Selection flags: each touch sets one and clears the other three, and onDraw draws only the
     * first true flag in the order left-up, left-down, right-up, right-down.
     */
    public boolean isLeftUp;
    public boolean isLeftDown;
    public boolean isRightUp;
    public boolean isRightDown;


    /**
     * Callbacks for the four quadrants; each runs after its flags and text colours have been
     * updated.
     */
    public interface FourButtonsImpl {
        void setLeftUp();
        void setLeftDown();
        void setRightUp();
        void setRightDown();
    }
    public FourButtonsImpl fourButtons;

    /**
     * Hit areas and draw targets; they stay null until the first onDraw, and onTouchEvent skips
     * any that are null.
     */
    public RectF rectLeftUp;
    public RectF rectLeftDown;
    public RectF rectRightUp;
    public RectF rectRightDown;
    public int parentWidth;
    public int parentHeight;

    public Paint paint;

    public TextView getTextLeftUp() {
        return textLeftUp;
    }

    public void setTextLeftUp(TextView textLeftUp) {
        this.textLeftUp = textLeftUp;
    }

    public TextView getTextLeftDown() {
        return textLeftDown;
    }

    public void setTextLeftDown(TextView textLeftDown) {
        this.textLeftDown = textLeftDown;
    }

    public TextView getTextRightUp() {
        return textRightUp;
    }

    public void setTextRightUp(TextView textRightUp) {
        this.textRightUp = textRightUp;
    }

    public TextView getTextRightDown() {
        return textRightDown;
    }

    public void setTextRightDown(TextView textRightDown) {
        this.textRightDown = textRightDown;
    }

    public void setFourButtons(FourButtonsImpl fourButtonsImpl) {
        fourButtons = fourButtonsImpl;
    }

    public ViewButtonsFour(Context context) {
        super(context);
        this.context = context;
        firstEntrance = true;
        paint = new Paint();
    }

    public ViewButtonsFour(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        firstEntrance = true;
        paint = new Paint();

        // Bitmaps
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rect_4);
        bitmapLeftUp = BitmapFactory.decodeResource(getResources(), R.drawable.left_up);
        bitmapLeftDown = BitmapFactory.decodeResource(getResources(), R.drawable.left_down);
        bitmapRightUp = BitmapFactory.decodeResource(getResources(), R.drawable.right_up);
        bitmapRightDown = BitmapFactory.decodeResource(getResources(), R.drawable.right_down);
    }

    public ViewButtonsFour(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        firstEntrance = true;
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The raw spec sizes are kept here for building the quadrant rectangles, whatever the
        // measure mode.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        this.setMeasuredDimension(parentWidth, parentHeight);

        // super.onMeasure sets the measured dimension again, so its result is the one that counts;
        // the parent fields still hold the spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bitmap = Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false);
        Paint myPaint =new Paint();
        // SRC_IN paints every visible pixel of the background in the theme colour and keeps the
        // image's alpha, so its shape stays the same.
        myPaint.setColorFilter(new PorterDuffColorFilter(ImageUtils.getThemeColor(this, R.attr._Selected_Tab), PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, myPaint);

        bitmapLeftUp = ImageUtils.tintImage(bitmapLeftUp, ImageUtils.getThemeColor(this, R.attr._Selected_Tab));
        bitmapLeftDown = ImageUtils.tintImage(bitmapLeftDown, ImageUtils.getThemeColor(this, R.attr._Selected_Tab));
        bitmapRightUp = ImageUtils.tintImage(bitmapRightUp, ImageUtils.getThemeColor(this, R.attr._Selected_Tab));
        bitmapRightDown = ImageUtils.tintImage(bitmapRightDown, ImageUtils.getThemeColor(this, R.attr._Selected_Tab));

        // Integer halves, e.g. width 301 and height 200 give left-up (1,1,151,100) and right-up
        // (150,0,301,100); the left column reaches one pixel past the midpoint, and since touches
        // test the left rectangles first, that shared strip counts as left.
        rectLeftUp = new RectF(1, 1, (parentWidth / 2) + 1, parentHeight / 2);
        rectLeftDown = new RectF(1, parentHeight / 2, (parentWidth / 2) + 1, parentHeight - 1);
        rectRightUp = new RectF(parentWidth / 2, 0, parentWidth, parentHeight / 2);
        rectRightDown = new RectF(parentWidth / 2, parentHeight / 2, parentWidth, parentHeight);

        // Default selection: on the first draw with textLeftUp attached, the top-left text takes
        // the button colour, the listener is told, and the flag is set so the branch below draws
        // it again.
        if(firstEntrance) {
            if(textLeftUp != null) {
                textLeftUp.setTextColor(ImageUtils.getThemeColor(this, R.attr._Button_text));
                fourButtons.setLeftUp();
                canvas.drawBitmap(bitmapLeftUp, null, rectLeftUp, null);
                firstEntrance = false;
                isLeftUp = true;
            }
        }

        // Exactly one highlight at most is drawn, even if several flags were set from outside.
        if(isLeftUp) {
            paint.setColor(ImageUtils.getThemeColor(this, R.attr._Selected_Tab));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmapLeftUp, null, rectLeftUp, null);
        } else if(isLeftDown) {
            paint.setColor(ImageUtils.getThemeColor(this, R.attr._Selected_Tab));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmapLeftDown, null, rectLeftDown, null);
        } else if(isRightUp) {
            paint.setColor(ImageUtils.getThemeColor(this, R.attr._Selected_Tab));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmapRightUp, null, rectRightUp, null);
        } else if(isRightDown) {
            paint.setColor(ImageUtils.getThemeColor(this, R.attr._Selected_Tab));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmapRightDown, null, rectRightDown, null);
        }
    }

    /**
     * Only ACTION_UP selects. Returning true for every event consumes the DOWN, which is what lets
     * the later UP reach this view.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(event != null && event.getAction() == MotionEvent.ACTION_UP) {

            // The rectangles are tested in a fixed order, so a point on a shared edge goes to the
            // first quadrant that contains it.
            if(rectLeftUp != null && rectLeftUp.contains(event.getX(), event.getY())) {
                isLeftUp = true;
                setColorToText(getTextLeftUp());
                isRightDown = false;
                isRightUp = false;
                isLeftDown = false;
                // invalidate only schedules a redraw, so the listener runs before the new
                // highlight appears.
                invalidate();
                fourButtons.setLeftUp();
            } else if(rectLeftDown != null && rectLeftDown.contains(event.getX(), event.getY())) {
                isLeftDown = true;
                setColorToText(getTextLeftDown());
                isRightDown = false;
                isRightUp = false;
                isLeftUp = false;
                invalidate();
                fourButtons.setLeftDown();
            } else if(rectRightUp != null && rectRightUp.contains(event.getX(), event.getY())) {
                isRightUp = true;
                setColorToText(getTextRightUp());
                isRightDown = false;
                isLeftDown = false;
                isLeftUp = false;
                invalidate();
                fourButtons.setRightUp();
            } else if(rectRightDown != null && rectRightDown.contains(event.getX(), event.getY())) {
                isRightDown = true;
                setColorToText(getTextRightDown());
                isRightUp = false;
                isLeftDown = false;
                isLeftUp = false;
                invalidate();
                fourButtons.setRightDown();
            }
        }
        return true;
    }

    /**
     * Resets all four texts to the accent colour and then gives the chosen one the button colour.
     * Every TextView and the argument must be non-null. Clearing firstEntrance stops onDraw from
     * reapplying the top-left default.
     */
    public void setColorToText(TextView textView) {
        firstEntrance = false;

        textLeftUp.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent));
        textLeftDown.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent));
        textRightUp.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent));
        textRightDown.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent));

        textView.setTextColor(ImageUtils.getThemeColor(this, R.attr._Button_text));

    }
}

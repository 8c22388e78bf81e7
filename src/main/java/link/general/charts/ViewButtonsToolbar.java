/*
 * A four-segment tab strip drawn entirely on a canvas, with one segment highlighted and its
 * matching label recolored. onDraw tints a background bitmap with the theme color, then splits the
 * measured width into four quarter rectangles. It marks the selected segment with a tinted end
 * image for the outer two or a filled rectangle for the middle two. onTouchEvent hit-tests a
 * released touch against those rectangles, updates the shared is1..is4 flags, recolors the four
 * labels and reports the choice through FourButtonsImpl. The four TextViews and the callback must
 * be set before the first draw or touch, because both paths use them without a null check.
 */
package link.general.charts;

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

public class ViewButtonsToolbar extends View {
    /**
     * Receives the selection callbacks; it is called on the first draw once text1 is set, so it
     * must already be assigned by then.
     */
    public FourButtonsImpl fourButtons;
    public Context context;
    public Bitmap bitmap;
    public int parentWidth;
    public int parentHeight;
    public Paint paint;
    /**
     * Highlight images for the first and fourth segments; onDraw replaces them with a freshly
     * tinted copy on every pass.
     */
    public Bitmap bitmap1;
    public Bitmap bitmap4;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
    /**
     * Selection flags read by onDraw's else-if chain; each touch branch sets one and clears the
     * other three, so after a touch exactly one is true.
     */
    public boolean is1;
    public boolean is2;
    public boolean is3;
    public boolean is4;
    /**
     * Stays true until setColorToText runs, so the automatic first-segment selection in onDraw
     * happens only once.
     */
    public boolean firstEntrance;
    /**
     * Built in onDraw and read by onTouchEvent; they stay null until the first draw, and the null
     * checks there make earlier touches do nothing.
     */
    public RectF rect1;
    public RectF rect2;
    public RectF rect3;
    public RectF rect4;
    /**
     * Labels for the four segments; setColorToText writes to all four, so each one has to be set
     * before any selection happens.
     */
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;

    /**
     * All three constructors run the same setup, one for each way the framework or code can create
     * the view.
     */
    public ViewButtonsToolbar(Context context) {
        super(context);
        this.context = context;
        firstEntrance = true;
        paint = new Paint();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rect_four_line);
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.three_left);
        bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.three_right);
    }

    public ViewButtonsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        firstEntrance = true;
        paint = new Paint();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rect_four_line);
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.three_left);
        bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.three_right);
    }

    public ViewButtonsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        firstEntrance = true;
        paint = new Paint();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rect_four_line);
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.three_left);
        bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.three_right);
    }

    public TextView getText1() {
        return text1;
    }

    public void setText1(TextView text1) {
        this.text1 = text1;
    }

    public TextView getText2() {
        return text2;
    }

    public void setText2(TextView text2) {
        this.text2 = text2;
    }

    public TextView getText3() {
        return text3;
    }

    public void setText3(TextView text3) {
        this.text3 = text3;
    }

    public TextView getText4() {
        return text4;
    }

    public void setText4(TextView text4) {
        this.text4 = text4;
    }

    public void setFourButtons(FourButtonsImpl fourButtons) {
        this.fourButtons = fourButtons;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw spec sizes are kept, whatever the spec mode, as the width and height used to lay
        // out the four segment rectangles in onDraw.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is stretched to the canvas size without filtering, and the result
        // replaces the field for later draws.
        bitmap = Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false);

        Paint p = new Paint();
        // SRC_IN keeps the bitmap's alpha shape but paints every visible pixel in the theme
        // navigation color.
        p.setColorFilter(new PorterDuffColorFilter(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons), PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, p);
        bitmap1 = ImageUtils.tintImage(bitmap1, ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        bitmap4 = ImageUtils.tintImage(bitmap4, ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        // Example with parentWidth 400: the rectangles span x 1–101, 100–201, 200–301 and 299–400.
        // Neighbours overlap by one or two pixels, and onTouchEvent checks them in order, so the
        // lower-numbered segment wins on a shared edge.
        rect1 = new RectF(1, 1, (parentWidth / 4) + 1, parentHeight);
        rect2 = new RectF((parentWidth / 4), 1, (parentWidth / 2) + 1, parentHeight);
        rect3 = new RectF((parentWidth / 2), 1, (float) (parentWidth * 0.75) + 1, parentHeight);
        rect4 = new RectF((float) (parentWidth * 0.75) - 1, 1, (parentWidth), parentHeight);
        // On the first draw with labels attached, segment one is selected: the callback fires, its
        // label is recolored, and is1 is set so the chain below draws it.
        if (firstEntrance && text1 != null) {
            fourButtons.setLeftUp();
            canvas.drawBitmap(bitmap1, null, rect1, null);
            setColorToText(text1);
            is1 = true;
        }
        // Only the first true flag in this order is drawn, so a single segment is ever highlighted
        // per pass.
        if (is1) {
            paint.setColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmap1, null, rect1, null);

        } else if (is2) {
            paint.setColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
            paint.setStyle(Paint.Style.FILL);
            // The middle segments have no image, so the highlight is a solid rectangle in the
            // theme color.
            canvas.drawRect(rect2, paint);

        } else if (is3) {
            paint.setColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect3, paint);


        } else if (is4) {
            paint.setColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmap4, null, rect4, null);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift selects a segment, so a press that is dragged off and released
        // elsewhere selects where it ends.
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (rect1 != null && rect1.contains(event.getX(), event.getY())) {
                is1 = true;
                setColorToText(getText1());
                is4 = is3 = is2 = false;
                // The flags are updated before invalidate, so the redraw and the callback that
                // follows both see the new selection.
                invalidate();
                fourButtons.setLeftUp();

            } else if (rect2 != null && rect2.contains(event.getX(), event.getY())) {
                is2 = true;
                setColorToText(getText2());
                is4 = is3 = is1 = false;
                invalidate();
                fourButtons.setLeftDown();

            } else if (rect3 != null && rect3.contains(event.getX(), event.getY())) {
                is3 = true;
                setColorToText(getText3());
                is4 = is2 = is1 = false;
                invalidate();
                fourButtons.setRightUp();

            } else if (rect4 != null && rect4.contains(event.getX(), event.getY())) {
                is4 = true;
                setColorToText(getText4());
                is3 = is2 = is1 = false;
                invalidate();
                fourButtons.setRightDown();
            }

        }
        // Returning true for every event, ACTION_DOWN included, keeps the view receiving the rest
        // of the gesture so the ACTION_UP check above can be reached.
        return true;
    }

    /**
     * Resets all four labels to the navigation color, then gives the chosen one the
     * header-background color; the chosen label is written last so its color wins.
     */
    public void setColorToText(TextView textView) {
        firstEntrance = false;
        text1.setTextColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        text2.setTextColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        text3.setTextColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        text4.setTextColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons));
        textView.setTextColor(ImageUtils.getThemeColor(this, R.attr._Header_background));

    }

    /**
     * Segments map in order: first to setLeftUp, second to setLeftDown, third to setRightUp,
     * fourth to setRightDown.
     */
    public interface FourButtonsImpl {
        void setLeftUp();

        void setLeftDown();

        void setRightUp();

        void setRightDown();
    }

}

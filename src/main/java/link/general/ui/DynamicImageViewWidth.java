package link.general.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that takes the width it is given and a height that keeps the picture's aspect
 * ratio (gallery and progress photos in lists).
 */
public class DynamicImageViewWidth extends AppCompatImageView {

    public DynamicImageViewWidth(Context context) {
        super(context);
    }

    public DynamicImageViewWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicImageViewWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no drawable, or one with no intrinsic size such as a colour, the normal measure
        // applies.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The given width is taken whatever the spec mode; under UNSPECIFIED that size may be
            // 0.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounded up. At 1080 wide, a 400x300 picture gives 810; at 100 wide, a 3x2 picture
            // gives 66.7, so 67.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

package link.admin_side.settings.visitors.visitor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the visitor view screen: one page per visitor of the month, swiped sideways.
 */
public class CustomPagerAdapter extends ViewPager {

    public CustomPagerAdapter(Context context) {
        super(context);
    }

    /**
     * Both constructors only pass through. XML layout inflation needs this two-argument one.
     */
    public CustomPagerAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

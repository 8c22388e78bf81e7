/*
 * Radio button that uses the app's average typeface and tints its check mark by state, set up the
 * same way from all three constructors.
 */
package link.general.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.utils.ImageUtils;

public class BaseRadioButton extends AppCompatRadioButton {

    public BaseRadioButton(Context context) {
        super(context);
        init(context);
    }

    public BaseRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setTypeface(TotalApp.typefaceAverage);
        // ColorStateList picks the first state set that matches. The unchecked entry (negated
        // state_checked) gives dark gray, and the checked entry gives the colour the theme
        // resolves for _Main_background, read from this view at construction time.
        setSupportButtonTintList(new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}},
                new int[] {
                        Color.DKGRAY,
                        ImageUtils.getThemeColor(this, R.attr._Main_background)}));

    }
}

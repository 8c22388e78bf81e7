/*
 * Radio group that styles its buttons as one segmented bar in the theme's accent colour. After
 * inflation the first child gets left-corner shapes, the last gets right-corner shapes and any
 * children between get middle shapes, while a single child gets the default shapes. Each child
 * gets a text colour list and a checked/unchecked background built from those shape resources.
 */
package link.general.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import link.babysdays.R;
import link.general.utils.ImageUtils;

/**
 *
 * Customizable group of ToggleButton of SwitchButton
 *
 */
public class SegmentedGroup extends RadioGroup
{
    //The radio button background colors
    private int mTintColor;
    private Resources resources;

    //Default 1dp
    private int oneDP;

    public SegmentedGroup(Context context)
    {
        super(context);
        resources = getResources();
        // The accent colour and the one-dp stroke width in pixels are read once here, so later
        // theme changes are not picked up.
        mTintColor = ImageUtils.getThemeColor(this, R.attr._Text_Accent);
        //Get the screen density to set the default stroke
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());

    }

    public SegmentedGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        resources = getResources();
        mTintColor = ImageUtils.getThemeColor(this, R.attr._Text_Accent);
        //Get the screen density to set the default stroke
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());

    }

    /**
     * Children must be Buttons and both drawable resources must be GradientDrawable shapes, or the
     * casts throw. The text is white only when checked and not pressed; the pressed row comes
     * first and the first matching row wins, so pressing always shows the accent colour.
     */
    private void updateBackground(final View view, int checked, int unchecked)
    {
        //Set the text color
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked},
        };

        int[] colors = new int[]{
                mTintColor,
                mTintColor,
                Color.WHITE
        };
        ColorStateList mColorsStateList = new ColorStateList(states, colors);
        ((Button) view).setTextColor(mColorsStateList);

        //Set the background color
        Drawable checkedButton = resources.getDrawable(checked).mutate();
        Drawable uncheckedButton  = resources.getDrawable(unchecked).mutate();
        ((GradientDrawable) checkedButton).setColor(mTintColor);
        ((GradientDrawable) uncheckedButton).setStroke(oneDP, mTintColor);
        // Checked segments are filled with the accent colour, while unchecked ones are only
        // outlined with a one-dp accent stroke. mutate above keeps these colour changes off other
        // users of the same shape resources.
        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[]{-android.R.attr.state_checked}, uncheckedButton);
        states2.addState(new int[]{android.R.attr.state_checked}, checkedButton);
        view.setBackgroundDrawable(states2);
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        updateBackground();
    }

    /**
     * Call this again after adding or removing children in code, since onFinishInflate covers only
     * the children from the XML.
     */
    public void updateBackground()
    {
        int count = super.getChildCount();
        if (count == 0)
        {
            return;
        }

        //Change background ,and divider between buttons based on how many buttons are in the RadioGroup
        if (count == 1)
        {
            updateBackground(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
        else
        {
            // Example with three children: ll is 2, so child 0 gets left shapes, child 1 middle
            // shapes and child 2 right shapes. Children 0 and 1 get a -1dp right margin, so each
            // 1dp stroke overlaps its neighbour's instead of doubling.
            int ll = count - 1;
            //Change background for the first button
            View back = getChildAt(0);
            LayoutParams params = (LayoutParams) back.getLayoutParams();
            // The new params copy only width, height and weight, so any other margins or gravity
            // set on the child are reset.
            LayoutParams paramsText = new LayoutParams(params.width, params.height, params.weight);
            paramsText.setMargins(0, 0, -oneDP, 0);
            back.setLayoutParams(paramsText);

            //Set the default to the left corner
            updateBackground(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);

            // Set the middle buttons
            for (int i = 1; i < ll; i++)
            {
                updateBackground(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
                back = getChildAt(i);
                params = (LayoutParams) back.getLayoutParams();
                paramsText = new LayoutParams(params.width, params.height, params.weight);
                paramsText.setMargins(0, 0, -oneDP, 0);
                back.setLayoutParams(paramsText);
            }

            // Set the last button on the right corner
            updateBackground(getChildAt(ll), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
        }
    }
}

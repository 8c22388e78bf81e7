/*
 * Builds a checkable chooser row: it inflates its layout, fills the icon and key text from XML
 * attributes, and gives the row a background that changes with the checked state. Each click flips
 * the checked state, recolors the icon and text, and tells the public elementChanger the new state
 * and this view's id. The one-argument constructor skips setElement, so the child fields stay null
 * and no click listener is set.
 */
package link.general.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.utils.ImageUtils;
import link.parent_side.diary.ElementChanger;

public class ParentHomeElementItem extends LinearLayout{

    public ImageView ivIcon;
    public TextView tvKey;
    public CheckableLinearLayout checkableLinearLayout;
    public ElementChanger elementChanger;

    /**
     * Only inflates here, because setElement needs an AttributeSet; ivIcon, tvKey and
     * checkableLinearLayout stay null and clicks do nothing.
     */
    public ParentHomeElementItem(Context context) {
        super(context);
        init(context);
    }

    public ParentHomeElementItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setElement(context, attrs);
    }

    public ParentHomeElementItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setElement(context,attrs);
    }

    private void init(Context context){
        inflate(context, R.layout.layout_parent_diary_chooser_item, this);
    }

    private void setElement(Context context, AttributeSet attributeSet){
        ivIcon = (ImageView)findViewById(R.id.ivElementIcon);
        tvKey = (TextView)findViewById(R.id.tvElementKey);
        checkableLinearLayout = (CheckableLinearLayout)findViewById(R.id.llForItem);


        // styleable indices: 0 = checked background color, 1 = icon, 2 = key text
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ChangeableElement);
        Drawable drawable = typedArray.getDrawable(1);
        String key = typedArray.getString(2);
        // A missing attribute reads as the default 0, and the check below turns that into white.
        // An explicit 0 (fully transparent) is treated the same way.
        int colorForBackground = typedArray.getInteger(0,0);

        // Recycled right after the three reads, since the TypedArray must not be used once it is
        // returned.
        typedArray.recycle();


        tvKey.setText(key);

        if(drawable!=null) {
            ivIcon.setImageDrawable(drawable);
        }

        if(colorForBackground==0){
            colorForBackground = Color.parseColor("#FFFFFF");
        }

        if(AppConfig.isWLApp()){
            View line = findViewById(R.id.viewLine);
            line.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pixel_border));
        }

        // When unchecked, the row uses the theme's button background; when checked, it uses the
        // color from the attribute (or white).
        ColorDrawable colorDrawableUnChecked = new ColorDrawable(ImageUtils.getThemeColor(this, R.attr._Button_Background));
        ColorDrawable colorDrawableChecked = new ColorDrawable(colorForBackground);

        int textAndIconColor = ImageUtils.getThemeColor(this, R.attr._Toolbar_Text_and_Icon);

        if(AppConfig.isWLApp()){
            textAndIconColor = ContextCompat.getColor(context, R.color.dark_grey);
        }


        // The two states exclude each other, so the order of the addState calls does not change
        // which drawable is shown.
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{-android.R.attr.state_checked}, colorDrawableUnChecked);
        stateList.addState(new int[]{android.R.attr.state_checked},colorDrawableChecked);


        checkableLinearLayout.setBackground(stateList);


        // The starting tint matches the unchecked state, which is the row's state right after
        // inflation.
        PorterDuffColorFilter  filterUnCheck = new PorterDuffColorFilter(textAndIconColor, PorterDuff.Mode.SRC_ATOP);
        ivIcon.setColorFilter(filterUnCheck);
        tvKey.setTextColor(textAndIconColor);


        // textAndIconColor is reassigned above, so it is not effectively final and the lambda
        // cannot capture it. This copy is what the lambda uses to restore the unchecked color.
        final   int i = textAndIconColor;
        setOnClickListener(v -> {

            // Logs the state the row is about to take, not the current one.
            LogApp.debug("ParentHome","isChecked "+!checkableLinearLayout.isChecked());
            // After this toggle, every isChecked() call below reads the new state.
            checkableLinearLayout.setChecked(!checkableLinearLayout.isChecked());

            if(checkableLinearLayout.isChecked()){
                int color = ImageUtils.getThemeColor(this, R.attr._Horizontal_Menu_Text_Checked);

                PorterDuffColorFilter  filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                ivIcon.setColorFilter(filter);
                tvKey.setTextColor(color);
            }else{

                PorterDuffColorFilter  filter = new PorterDuffColorFilter(i, PorterDuff.Mode.SRC_ATOP);
                ivIcon.setColorFilter(filter);
                tvKey.setTextColor(i);
            }

            // Optional listener: without one the row still toggles and recolors. The state passed
            // is the state after the toggle.
            if(elementChanger!=null){
                elementChanger.elementChecked(checkableLinearLayout.isChecked(), getId());
            }

        });
    }
}

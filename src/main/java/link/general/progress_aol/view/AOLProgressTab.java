/*
 * Provides a single tab whose background, text colour and icon tint follow its selected state, and
 * whose equality depends only on its tab id. init inflates the tab layout into this view and
 * builds the state-based drawable and colour list once. setTabSelected then only flips the
 * selected flag on the background container and stores it for isTabSelected.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Objects;

import link.babysdays.R;
import link.general.utils.ImageUtils;

public class AOLProgressTab extends FrameLayout {
    private LinearLayout tabBg;
    private TextView tabText;
    private ImageView tabIcon;

    private int bgSelectedColor;
    private int bgDeselectedColor;

    private int selectedTint;
    private int deselectedTint;

    private ColorFilter selectedColorFilter;
    private ColorFilter deselectedColorFilter;

    private String tabId;

    private boolean isTabSelected;

    public AOLProgressTab(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AOLProgressTab(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLProgressTab(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * If no inflater is available, the method returns early and every child field stays null.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View tab = inflater != null ? inflater.inflate(R.layout.layout_progress_group_tab, this) : null;
        if (tab == null) {
            return;
        }

        // Inflating with this as root attaches the layout and returns this view itself. These
        // MATCH_PARENT params with weight 1 therefore apply to the tab, so tabs in a LinearLayout
        // split its space by equal weight.
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        tabBg = tab.findViewById(R.id.rlTab);
        tabText = tab.findViewById(R.id.tvDesc);
        tabIcon = tab.findViewById(R.id.ivIcon);

        Resources res = context.getResources();

        // Background colours come from theme attributes and follow the active theme; the selected
        // text and icon colour is fixed white.
        bgSelectedColor = ImageUtils.getThemeColor(this, R.attr._Selected_Tab);
        bgDeselectedColor = ImageUtils.getThemeColor(this, R.attr._Toolbar_Background);

        selectedTint = res.getColor(R.color.white);
        deselectedTint = ImageUtils.getThemeColor(this, R.attr._Text_pole_text);


        selectedColorFilter = new PorterDuffColorFilter(selectedTint, PorterDuff.Mode.SRC_ATOP);
        deselectedColorFilter = new PorterDuffColorFilter(deselectedTint, PorterDuff.Mode.SRC_ATOP);

        StateListDrawable bgDrawable = new StateListDrawable();

        // The two state specs exclude each other, so exactly one colour drawable matches, whether
        // the container is selected or not.
        bgDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(bgSelectedColor));
        bgDrawable.addState(new int[]{-android.R.attr.state_selected}, new ColorDrawable(bgDeselectedColor));

        tabBg.setBackground(bgDrawable);

        // One colour list drives both the text colour and the icon tint: deselectedTint when not
        // selected, selectedTint when selected.
        ColorStateList states = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected}
                },
                new int[]{
                        deselectedTint,
                        selectedTint
                }
        );

        tabText.setTextColor(states);
        tabIcon.setImageTintList(states);
    }

    /**
     * Only tabBg receives the selected state; the stored flag lets callers read the selection
     * without querying the view.
     */
    public void setTabSelected(boolean selected) {
        isTabSelected = selected;
        tabBg.setSelected(selected);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setText(String text) {
        tabText.setText(text);
    }

    public void setIcon(int iconId) {
        tabIcon.setImageResource(iconId);
    }

    public ImageView getIconView() {
        return tabIcon;
    }

    /**
     * Two tabs are equal when their tab ids are equal, including when both are null, regardless of
     * text or selection. hashCode uses the same field so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AOLProgressTab that = (AOLProgressTab) o;
        return Objects.equals(tabId, that.tabId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tabId);
    }

    public boolean isTabSelected() {
        return isTabSelected;
    }


}

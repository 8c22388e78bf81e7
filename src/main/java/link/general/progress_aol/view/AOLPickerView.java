/*
 * Builds a panel of selectable tiles from the model held by TotalApp, one tile per element, or one
 * per tab when a staged structure has a single element. init runs from each constructor. Staged
 * structures get a header plus a scrolling row; the others get one shared row or a scrolling row.
 * Each tile's click handler turns the tile's position into an AOLObject of stage, type and tab
 * keys. It passes that object, with the tile's checked state, to the AOLPicker given through
 * setAolPicker. The listener and model are read when the click happens, so both can be set after
 * construction.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLModel.AOLTabModel;
import link.general.progress_aol.models.AOLModel.AOLTypeModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.view.CheckableLinearLayout;
import link.general.utils.ImageUtils;

public class AOLPickerView extends LinearLayout {
    private LinearLayout layoutGeneral;
    /**
     * Up to this many tiles share the row width; more tiles get a fixed width and scroll
     * horizontally.
     */
    private static int AMOUNT_ELEMENTS = 7;
    private AOLModel aolModel;

    public AOLPickerView(Context context) {
        super(context);
        init(context);
    }

    public AOLPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null model gets the plain layout and no tiles; otherwise the first visible structure type
     * decides between the vertical and plain layout.
     */
    private void init(Context context) {
        aolModel = TotalApp.getAolModel();
        if (aolModel != null && aolModel.getVisibleStructureTypes().get(0).getTypes().contains("stage"))
            inflate(context, R.layout.layout_aol_chooser_view_vertical, this);
        else
            inflate(context, R.layout.layout_aol_chooser_view, this);
        layoutGeneral = findViewById(R.id.llGeneral);
        if (aolModel != null) {
            for (int i = 0; i < aolModel.getStructures().size(); i++) {
                LogApp.debug("AOLChooserTag", "getKey " + aolModel.getStructures().get(i).getKey());
                // Visible structure types are indexed with the same i as structures, so the model
                // needs at least as many visible types as structures.
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    setHorizontalScrollBarEnabled(false);
                    View v = View.inflate(context, R.layout.layout_aol_select_type_item_view_new, null);
                    // The header's inner area is white, while its outer background takes the
                    // structure color when one is set; the check mark is hidden.
                    v.findViewById(R.id.constraintLayout).setBackgroundColor(Color.WHITE);
                    v.findViewById(R.id.check).setVisibility(GONE);
                    ImageView ivStructure = v.findViewById(R.id.ivIcon);
                    TextView tvDesc = v.findViewById(R.id.tvDesc);
                    if (aolModel.getStructures().get(i).getColor() != null) {
                        v.setBackgroundColor(Color.parseColor(aolModel.getStructures().get(i).getColor()));
                    }
                    ImageUtils.setIcon(ivStructure, aolModel.getStructures().get(i).getIcon());
                    tvDesc.setText(aolModel.getStructures().get(i).getTitle());

                    // Only the second header gets a 10sdp top margin, which separates it from the
                    // first structure's row.
                    if (i == 1) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._10sdp);
                        layoutGeneral.addView(v, layoutParams);
                    } else {
                        layoutGeneral.addView(v);
                    }

                    // Staged tiles always go into their own scrolling row, whatever their count.
                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                    horizontalScrollView.setHorizontalScrollBarEnabled(false);
                    horizontalScrollView.setFillViewport(true);
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(HORIZONTAL);
                    horizontalScrollView.addView(linearLayout);
                    layoutGeneral.addView(horizontalScrollView);
                    LogApp.debug("AOLChooserTag", "layoutGeneral " + layoutGeneral.getChildCount());
                    // More than one element gives one tile per element. A single element gives one
                    // tile per tab of that element, and setElement's count then indexes those
                    // tabs. Both use type 0 with structure index i.
                    if (aolModel.getStructures().get(i).getElements().size() > 1) {
                        int size = aolModel.getStructures().get(i).getElements().size();
                        LogApp.debug("AOLChooserTag", "size " + size);
                        for (int j = 0; j < size; j++) {
                            AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(j);
                            setElement(context, aolTypeModel.getColor(), aolTypeModel.getIcon(), aolTypeModel.getTitleShort(), aolTypeModel.getKey(), size, j, 0, linearLayout, i, aolModel.getStructures().get(i).getKey());
                        }
                    } else {
                        AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(0);
                        int size = aolTypeModel.getElements().size();
                        for (int j = 0; j < size; j++) {
                            AOLTabModel aolTabModel = aolTypeModel.getElements().get(j);
                            setElement(context, aolTabModel.getColor(), aolTabModel.getIcon(), aolTabModel.getTitleShort(), aolTabModel.getKey(), size, j, 0, linearLayout, i, aolModel.getStructures().get(i).getKey());
                        }
                    }
                } else {
                    int size = aolModel.getStructures().get(i).getElements().size();
                    LogApp.debug("AOLChooserTag", "size " + size);
                    LinearLayout linearLayout;
                    // Up to seven tiles are added directly to llGeneral; more go into a new
                    // scrolling row. These tiles use type 1, which the click handler resolves
                    // against structure 0.
                    if (AMOUNT_ELEMENTS >= size) {
                        linearLayout = layoutGeneral;
                    } else {
                        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                        horizontalScrollView.setHorizontalScrollBarEnabled(false);
                        horizontalScrollView.setFillViewport(true);
                        linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(HORIZONTAL);
                        horizontalScrollView.addView(linearLayout);
                        layoutGeneral.addView(horizontalScrollView);
                    }
                    for (int j = 0; j < size; j++) {
                        AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(j);
                        setElement(context, aolTypeModel.getColor(), aolTypeModel.getIcon(), aolTypeModel.getTitleShort(), aolTypeModel.getKey(), size, j, 1, linearLayout, 0, "");
                    }
                }
            }
        }
    }

    /**
     * Creates one tile and adds it to linearLayout. count is the tile's index in its source list,
     * and type selects how a click maps it to keys: 0 for staged tiles using numAolModelStructure
     * and key, 1 for plain tiles.
     */
    private void setElement(Context context, String color, String icon, String title, String typeKey, int size, int count, int type, LinearLayout linearLayout, int numAolModelStructure, String key) {
        View v = inflate(context, R.layout.layout_aol_picker_item, null);
        CheckableLinearLayout llForItem = v.findViewById(R.id.llForItem);
        // With size at most 7 the row's weightSum is size and each tile has weight 1, so each of 4
        // tiles takes a quarter of the width. Larger sets get 48sdp-wide tiles.
        if (AMOUNT_ELEMENTS >= size) {
            linearLayout.setWeightSum(size);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._42sdp));
            ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            v.setLayoutParams(layoutParams);
        } else {
            v.setLayoutParams(new LinearLayout.LayoutParams((int) context.getResources().getDimension(com.intuit.sdp.R.dimen._48sdp), (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._42sdp)));
        }
        ImageView ivStructure = v.findViewById(R.id.ivIcon);
        TextView tvKey = v.findViewById(R.id.tvKey);
        tvKey.setText(title);
        ColorDrawable selected = new ColorDrawable(Color.parseColor(color));
        ColorDrawable unselected = new ColorDrawable(ContextCompat.getColor(context, R.color.framePressed));
        // Unchecked tiles show the element color; checked tiles show framePressed.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_checked}, selected);
        sld.addState(new int[]{android.R.attr.state_checked}, unselected);
        v.setBackground(sld);
        ImageUtils.setIcon(ivStructure, icon);
        v.setOnClickListener(view -> {
            // The tint follows llForItem's checked state when the click is handled. Unchecked
            // tints the icon and text framePressed; checked restores the element color. The same
            // state is then sent to elementPicked.
            if (!llForItem.isChecked()) {
                PorterDuffColorFilter colorFilter
                        = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.framePressed),
                        PorterDuff.Mode.SRC_ATOP);
                ivStructure.setColorFilter(colorFilter);
                tvKey.setTextColor(ContextCompat.getColor(context, R.color.framePressed));
            } else {
                PorterDuffColorFilter colorFilter
                        = new PorterDuffColorFilter(Color.parseColor(color),
                        PorterDuff.Mode.SRC_ATOP);
                ivStructure.setColorFilter(colorFilter);
                tvKey.setTextColor(Color.parseColor(color));
            }
            AOLObject object = new AOLObject();
            if (type == 0) {
                object.setStageNum(numAolModelStructure);
                object.setStageKey(key);
                LogApp.debug("AOLChooserTag", "getStructures " + aolModel.getStructures().get(numAolModelStructure));
                // With several elements, count picks the element and its first tab supplies the
                // tab key. With one element, count picks a tab of that element.
                if (aolModel.getStructures().get(numAolModelStructure).getElements().size() > 1) {
                    object.setTypeKey(aolModel.getStructures().get(numAolModelStructure).getElements().get(count).getKey());
                    object.setTabKey(aolModel.getStructures().get(numAolModelStructure).getElements().get(count).getElements().get(0).getKey());
                } else {
                    object.setTypeKey(aolModel.getStructures().get(numAolModelStructure).getElements().get(0).getKey());
                    object.setTabKey(aolModel.getStructures().get(numAolModelStructure).getElements().get(0).getElements().get(count).getKey());
                }
            } else if (type == 1) {
                // Plain tiles always resolve against structure 0, using element count's key and
                // its first tab.
                object.setStageNum(0);
                object.setStageKey(aolModel.getStructures().get(0).getKey());
                object.setTypeNum(count);
                object.setTypeKey(typeKey);
                object.setTabKey(aolModel.getStructures().get(0).getElements().get(count).getElements().get(0).getKey());
            }
            LogApp.debug("AOLChooserTag", "aolChooser " + llForItem.isChecked());
            // Without a listener a click only changes the colors.
            if (aolPicker != null) {
                aolPicker.elementPicked(context, object, llForItem.isChecked());
            }
        });
        linearLayout.addView(v);
        LogApp.debug("AOLChooserTag", "linearLayout " + linearLayout.getChildCount());
    }

    public AOLModel getAolModel() {
        return aolModel;
    }

    /**
     * Replaces the model that click handlers read but does not rebuild the tiles, so the new model
     * must have the same shape as the one the tiles came from.
     */
    public void setAolModel(AOLModel aolModel) {
        this.aolModel = aolModel;
    }

    private AOLEstablishOperations.AOLPicker aolPicker;

    public void setAolPicker(AOLEstablishOperations.AOLPicker aolPicker) {
        this.aolPicker = aolPicker;
    }
}

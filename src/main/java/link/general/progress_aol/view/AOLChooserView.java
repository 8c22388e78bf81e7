/*
 * Builds a horizontally scrolling row of tappable colored tiles from the application-wide AOLModel
 * and turns each tap into an AOLObject handed to an AOLChooser callback. Every constructor calls
 * init. init inflates the container, then for each structure adds either a single tile for the
 * structure itself, when its visible types contain "stage", or one tile per element of that
 * structure. setElement creates each tile, sizes it, colors it for the pressed and unpressed
 * states and attaches a click handler that resolves stage, type and tab keys against aolModel at
 * tap time. childId, baseChildObject and aolChooser are read only inside that handler, so they can
 * be set after construction.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.utils.ImageUtils;

public class AOLChooserView extends HorizontalScrollView {

    private String               childId;
    private BaseChildObject      baseChildObject;
    private AOLModel             aolModel;
    private LinearLayout         layoutGeneral;
    private AOLEstablishOperations.AOLChooser aolChooser;

    /**
     * Count threshold used in setElement: a group of up to this many tiles stretches to share the
     * width, while a larger group uses a fixed tile width and scrolls.
     */
    private static int AMOUNT_ELEMENTS = 7;

    public static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    public AOLChooserView(Context context) {
        super(context);

        init(context);
    }

    public AOLChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AOLChooserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        // Filling the viewport lets the inner layout stretch to the scroll view's width, which the
        // weighted tiles need in order to divide the space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        inflate(context, R.layout.layout_aol_chooser_view, this);

        layoutGeneral = findViewById(R.id.llGeneral);
        layoutGeneral.setOrientation(LinearLayout.HORIZONTAL);

        // The model is read once here; calling setAolModel later changes what click handlers look
        // up but leaves the already built tiles as they are.
        aolModel = TotalApp.getAolModel();

        if (aolModel != null) {
            // The same index i is used on getStructures() and getVisibleStructureTypes(), so the
            // two lists must line up by position and the visible types list must be at least as
            // long.
            for (int i = 0; i < aolModel.getStructures().size(); i ++) {
                LogApp.debug("AOLChooserTag", "getKey " + aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage"));

                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    // A stage tile passes the structure title as key (the tile label), the
                    // structure key as uid, the number of structures as size, i as id and currType
                    // 0.
                    setElement(
                            context,
                            aolModel.getStructures().get(i).getColor(),
                            aolModel.getStructures().get(i).getIcon(),
                            aolModel.getStructures().get(i).getTitle(),
                            aolModel.getStructures().get(i).getKey(),
                            aolModel.getStructures().size(),
                            i,
                            0);
                }
                else {
                    // Each element of structure i gets a tile labeled with its short title. id is
                    // j, the position within this structure, and size is this structure's element
                    // count, so the width rule applies per structure rather than to the whole row.
                    int size = aolModel.getStructures().get(i).getElements().size();

                    LogApp.debug("AOLChooserTag", "size " + size);
                    for (int j = 0; j < size; j ++) {
                        setElement(
                                context,
                                aolModel.getStructures().get(i).getElements().get(j).getColor(),
                                aolModel.getStructures().get(i).getElements().get(j).getIcon(),
                                aolModel.getStructures().get(i).getElements().get(j).getTitleShort(),
                                aolModel.getStructures().get(i).getElements().get(j).getKey(),
                                size,
                                j,
                                1);
                    }
                }
            }
        }
    }

    private void setElement(
            Context context,
            String color,
            String icon,
            String key,
            String uid,
            int size,
            int id,
            int currType
    ) {
        View view = inflate(context, R.layout.layout_aol_chooser_item, null);

        // For example, with 5 tiles, 5 <= 7 gives each tile MATCH_PARENT width with weight 1, so
        // each takes a fifth of the row; with 9 tiles, each gets the fixed width dimension and the
        // row scrolls.
        if (AMOUNT_ELEMENTS >= size) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.aol_view_height)
            );
            params.weight = 1;
            view.setLayoutParams(params);
        }
        else {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) context.getResources().getDimension(R.dimen.figma_view_width_58),
                    (int) context.getResources().getDimension(R.dimen.aol_view_height)
            ));
        }

        ImageView imageView = view.findViewById(R.id.ivIcon);

        TextView textView = view.findViewById(R.id.tvKey);
        textView.setText(key);

        // A null color falls back to "#FFFFFF" before parsing; a non-null string that
        // Color.parseColor cannot read throws IllegalArgumentException.
        if (color == null) {
            color = "#FFFFFF";
        }
        ColorDrawable normalDrawable = new ColorDrawable(Color.parseColor(color));
        ColorDrawable pressedDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.framePressed));

        // The background shows the item color when unpressed and the framePressed color while
        // pressed.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        // The icon tint and text color use the reverse pairing, framePressed when unpressed and
        // the item color while pressed, so foreground and background swap on touch.
        int[][] stateChecked = new int[][]{
                new int[]{-android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed}
        };
        int[] colorChecked = new int[]{
                ContextCompat.getColor(context, R.color.framePressed),
                Color.parseColor(color)
        };

        ColorStateList myColorStateList = new ColorStateList(stateChecked, colorChecked);

        ImageUtils.setIconWithTint(imageView, icon, myColorStateList);
        textView.setTextColor(myColorStateList);
        view.setBackground(stateListDrawable);

        view.setOnClickListener(v -> {
            // A fresh object is built for each tap, keeping isNew true and currType -1 from its
            // constructor; childId is copied only when non-null, otherwise it stays an empty
            // string.
            AOLObject aolObject = new AOLObject();

            if (childId != null) {
                aolObject.setChildId(childId);
            }

            // For a stage tile, id is the structure index, so the stage is taken directly; the
            // type key is the structure's first element and the tab key is that element's first
            // element. An empty element list at either level throws IndexOutOfBoundsException.
            if (currType == 0) {
                aolObject.setStageNum(id);
                aolObject.setStageKey(uid);
                aolObject.setTypeKey(aolModel.getStructures().get(id).getElements().get(0).getKey());
                aolObject.setTabKey(aolModel.getStructures().get(id).getElements().get(0).getElements().get(0).getKey());
            }
            else if (currType == 1){
                // For a type tile, id is only a position inside its own structure, so the stage is
                // found by scanning for the first structure whose element at position id has key
                // uid. For example, id 2 matching structures[1].elements[2] gives stageNum 1. If
                // nothing matches, stageNum stays 0.
                int stageNum = 0;
                for (int s = 0; s < aolModel.getStructures().size(); s ++) {
                    if (id < aolModel.getStructures().get(s).getElements().size()
                            && TextUtils.equals(uid, aolModel.getStructures().get(s).getElements().get(id).getKey())) {
                        stageNum = s;
                        break;
                    }
                }
                aolObject.setStageNum(stageNum);
                aolObject.setStageKey(aolModel.getStructures().get(stageNum).getKey());
                aolObject.setTypeKey(uid);
                // The tab key is the first sub-element of the chosen type.
                aolObject.setTabKey(aolModel.getStructures().get(stageNum).getElements().get(id).getElements().get(0).getKey());
            }

            LogApp.debug("AOLChooserTag", "aolChooser " + aolChooser);
            // Without a chooser set, the tap builds the object and then discards it.
            if (aolChooser != null) {
                aolChooser.elementChosen(context, aolObject, baseChildObject);
            }
        });

        // Tiles are appended in build order, so left to right they follow the structures and,
        // within each, their elements.
        layoutGeneral.addView(view);
    }

    public AOLModel getAolModel() {
        return aolModel;
    }

    /**
     * Does not re-run init, so existing tiles keep the labels and colors of the model they were
     * built from.
     */
    public void setAolModel(AOLModel aolModel) {
        this.aolModel = aolModel;
    }

    public void setAolChooser(AOLEstablishOperations.AOLChooser aolChooser) {
        this.aolChooser = aolChooser;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public BaseChildObject getBaseChildObject() {
        return baseChildObject;
    }

    public void setBaseChildObject(BaseChildObject baseChildObject) {
        this.baseChildObject = baseChildObject;
    }
}

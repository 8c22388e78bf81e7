/*
 * Builds a read-only grid of short labels from the model held by TotalApp, then marks single
 * labels as picked with a running count. init runs from every constructor. It lays out each titled
 * structure as a stage view with an llTop and llBottom row, and each untitled structure as one or
 * two plain horizontal rows. changeStateOfIndicator and turnOffAllInactive find a label by its
 * flat index num, counting the top row first as init filled it. The per-key counts kept in types
 * survive turnOffAllInactive, so a later pick of the same key continues from the stored count.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLModel.AOLTabModel;
import link.general.progress_aol.models.AOLModel.AOLTypeModel;
import link.general.utils.ImageUtils;

public class AOLLineIndicatorView extends LinearLayout {
    private LinearLayout layoutGeneral;
    /**
     * Untitled structures with at most this many elements get a single row; larger ones are split
     * into two rows.
     */
    private static int AMOUNT_ELEMENTS = 7;
    private AOLModel aolModel;
    public boolean isDataSet;

    /**
     * Keyed by type key. Each pick appends a 1, so the list size is the pick count shown in the
     * label as "title(n)". Entries are never removed here.
     */
    public Map<String, List<Integer>> types = new HashMap<>();

    public AOLLineIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public AOLLineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLLineIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clears llGeneral first, so only rows built from the model remain in it. With no model the
     * view stays empty.
     */
    public void init(Context context) {
        inflate(context, R.layout.layout_aol_chooser_view, this);
        layoutGeneral = findViewById(R.id.llGeneral);
        layoutGeneral.removeAllViews();
        aolModel = TotalApp.getAolModel();
        if (aolModel != null) {
            for (int i = 0; i < aolModel.getStructures().size(); i++) {
                // A non-null structure title selects the stage view with an icon and top and
                // bottom rows. Otherwise the elements become plain rows added straight to
                // llGeneral.
                if (aolModel.getStructures().get(i).getTitle() != null) {
                    layoutGeneral.setOrientation(VERTICAL);
                    View v = inflate(context, R.layout.layout_aol_chooser_view_stage_, null);
                    LinearLayout llTop = v.findViewById(R.id.llTop);
                    LinearLayout llBottom = v.findViewById(R.id.llBottom);
                    ImageView ivIcon = v.findViewById(R.id.ivIcon);
                    ImageUtils.setIcon(ivIcon, aolModel.getStructures().get(i).getIcon());
                    // Only the second structure keeps the connecting top lines and has no bottom
                    // margin; every other one hides them and gets a 10sdp gap below.
                    if (i == 1) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = 0;
                        v.findViewById(R.id.llContent).setLayoutParams(layoutParams);
                        v.findViewById(R.id.lineTop1).setVisibility(VISIBLE);
                        v.findViewById(R.id.lineTop2).setVisibility(VISIBLE);
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._10sdp);
                        v.findViewById(R.id.lineTop1).setVisibility(GONE);
                        v.findViewById(R.id.lineTop2).setVisibility(GONE);
                        v.findViewById(R.id.llContent).setLayoutParams(layoutParams);
                    }
                    layoutGeneral.addView(v);
                    LogApp.debug("AOLChooserTag2", "layoutGeneral " + layoutGeneral.getChildCount());
                    int size = aolModel.getStructures().get(i).getElements().size();
                    // the top row takes the larger half when the count is odd
                    int sizeBottom = size / 2;
                    int sizeTop = size - sizeBottom;
                    // Pass 0 fills llTop with indices [0, sizeTop) and pass 1 fills llBottom with
                    // [sizeTop, size). For 5 elements sizeBottom is 2 and sizeTop is 3, so indices
                    // 0-2 go up and 3-4 go down.
                    for (int k = 0; k < 2; k++) {
                        int kStart;
                        int kEnd;
                        LinearLayout linearLayout;
                        if (k == 0) {
                            kStart = 0;
                            kEnd = sizeTop;
                            linearLayout = llTop;
                        } else {
                            kStart = sizeTop;
                            kEnd = size;
                            linearLayout = llBottom;
                        }
                        // When the first element has no title its tabs are shown instead, split
                        // between llTop and llBottom the same way as the elements.
                        if (aolModel.getStructures().get(i).getElements().get(0).getTitle() != null) {
                            for (int j = kStart; j < kEnd; j++) {
                                AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(j);
                                setElement(context, aolTypeModel.getColor(), aolTypeModel.getIcon(), aolTypeModel.getTitleShort(), aolTypeModel.getKey(), size, j, 1, linearLayout);
                            }
                        } else {
                            // Element 0 is read in both branches, so a titled structure needs at
                            // least one element.
                            AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(0);
                            int tabSize = aolTypeModel.getElements().size();
                            // Tabs use the same split: 4 tabs give tabTop 2, so tabs 0-1 go to
                            // llTop and tabs 2-3 to llBottom.
                            int tabTop = tabSize - tabSize / 2;
                            for (int j = (k == 0 ? 0 : tabTop); j < (k == 0 ? tabTop : tabSize); j++) {
                                AOLTabModel aolTabModel = aolTypeModel.getElements().get(j);
                                setElement(context, aolTabModel.getColor(), aolTabModel.getIcon(), aolTabModel.getTitleShort(), aolTabModel.getKey(), aolTypeModel.getElements().size(), j, 1, linearLayout);
                            }
                        }
                    }
                } else {
                    layoutGeneral.setOrientation(VERTICAL);
                    int size = aolModel.getStructures().get(i).getElements().size();
                    LogApp.debug("LineTag", "size " + size);
                    // Seven or fewer elements fit in one row. Nine elements instead give sizeTop 5
                    // and sizeBottom 4, each in its own new row.
                    if (AMOUNT_ELEMENTS >= size) {
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(HORIZONTAL);
                        for (int j = 0; j < size; j++) {
                            AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(j);
                            setElement(context, aolTypeModel.getColor(), aolTypeModel.getIcon(), aolTypeModel.getTitleShort(), aolTypeModel.getKey(), size, j, 1, linearLayout);
                        }
                        layoutGeneral.addView(linearLayout);
                    } else {
                        int sizeBottom = size / 2;
                        int sizeTop = size - sizeBottom;
                        for (int k = 0; k < 2; k++) {
                            LinearLayout linearLayout = new LinearLayout(context);
                            linearLayout.setOrientation(HORIZONTAL);
                            int kStart;
                            int kEnd;
                            if (k == 0) {
                                kStart = 0;
                                kEnd = sizeTop;
                            } else {
                                kStart = sizeTop;
                                kEnd = size;
                            }
                            for (int j = kStart; j < kEnd; j++) {
                                AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(j);
                                setElement(context, aolTypeModel.getColor(), aolTypeModel.getIcon(), aolTypeModel.getTitleShort(), aolTypeModel.getKey(), size, j, 1, linearLayout);
                            }
                            layoutGeneral.addView(linearLayout);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one label cell, 14sdp tall with weight 1, so the cells in a row share its width evenly.
     * The title is also stored as the tag because setData rebuilds the text from the tag plus the
     * count. color must be a string Color.parseColor accepts, or it throws
     * IllegalArgumentException.
     */
    private void setElement(Context context, String color, String icon, String title, String typeKey, int size, int count, int type, LinearLayout linearLayout) {
        LogApp.debug("LineTag", "setElement key " + typeKey);
        View v = inflate(context, R.layout.layout_aol_line_indicator_item, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
        ((LinearLayout.LayoutParams) layoutParams).weight = 1;
        v.setLayoutParams(layoutParams);
        TextView tvKey = v.findViewById(R.id.tvKey);
        tvKey.setText(title);
        tvKey.setTag(title);
        tvKey.setTextColor(Color.parseColor(color));
        linearLayout.addView(v);
    }

    /**
     * Records one more pick for typeKey, finds the label at flat index num and shows it as
     * "title(n)". With isNoStructure false the text gets the element color on the pressed
     * background; true swaps the two colors. The layout branch re-reads the model from TotalApp,
     * so that model must match the one init built the rows from.
     */
    public void changeStateOfIndicator(int num, boolean isNoStructure, String color, String typeKey, int numStageStructure) {
        // The first pick of a key creates its list, so setData below always finds an entry for
        // typeKey.
        if (types.containsKey(typeKey)) {
            types.get(typeKey).add(1);
        } else {
            List<Integer> list = new ArrayList<>();
            list.add(1);
            types.put(typeKey, list);
        }
        int colorPressed = ContextCompat.getColor(getContext(), R.color.framePressed);
        int colorElement = Color.parseColor(color);
        View view = null;
        TextView textView = null;
        // A stage layout holds one child per titled structure; only the child at numStageStructure
        // is searched.
        if (TotalApp.getAolModel().getVisibleStructureTypes().get(0).getTypes().contains("stage")) {
            for (int i = 0; i < layoutGeneral.getChildCount(); i++) {
                View v = layoutGeneral.getChildAt(i);
                LinearLayout llTop = v.findViewById(R.id.llTop);
                LinearLayout llBottom = v.findViewById(R.id.llBottom);
                if (i == numStageStructure) {
                    // num counts llTop first: with 3 labels in llTop, num 4 maps to llBottom child
                    // 1.
                    if (llTop.getChildCount() > num) {
                        textView = llTop.getChildAt(num).findViewById(R.id.tvKey);
                        view = llTop.getChildAt(num);
                    } else {
                        textView = llBottom.getChildAt(num - llTop.getChildCount()).findViewById(R.id.tvKey);
                        view = llBottom.getChildAt(num - llTop.getChildCount());
                    }
                }
            }
        } else {
            // A single plain row is indexed directly by num.
            if (layoutGeneral.getChildCount() == 1) {
                LinearLayout linearLayout = (LinearLayout) layoutGeneral.getChildAt(0);
                textView = linearLayout.getChildAt(num).findViewById(R.id.tvKey);
                view = linearLayout.getChildAt(num);
            } else {
                for (int i = 0; i < layoutGeneral.getChildCount(); i++) {
                    LinearLayout linearLayout = (LinearLayout) layoutGeneral.getChildAt(i);
                    // Row 0 is used when num falls inside it, and the loop stops. Otherwise later
                    // rows are indexed by num minus row 0's count, so with 5 labels in row 0, num
                    // 6 picks child 1 of the next row.
                    if (i == 0) {
                        if (linearLayout.getChildCount() > num) {
                            textView = linearLayout.getChildAt(num).findViewById(R.id.tvKey);
                            view = linearLayout.getChildAt(num);
                            break;
                        }
                    } else {
                        LinearLayout linearLayout2 = (LinearLayout) layoutGeneral.getChildAt(0);
                        textView = linearLayout.getChildAt(num - linearLayout2.getChildCount()).findViewById(R.id.tvKey);
                        view = linearLayout.getChildAt(num - linearLayout2.getChildCount());
                    }
                }
            }
        }
        LogApp.debug("LineTag2", "textViewFIRST " + textView);
        // When no label was found, textView stays null and the label is left unchanged.
        if (!isNoStructure) {
            if (textView != null)
                setData(colorElement, colorPressed, textView, view, typeKey, true);
        } else {
            if (textView != null)
                setData(colorPressed, colorElement, textView, view, typeKey, true);
        }
    }

    /**
     * Resets the label at num to its plain title, with element-colored text on the pressed
     * background, using the same lookup as changeStateOfIndicator. The count stored in types is
     * left as it is.
     */
    public void turnOffAllInactive(int num, String color, int numStageStructure) {
        int colorPressed = ContextCompat.getColor(getContext(), R.color.framePressed);
        int colorElement = Color.parseColor(color);
        TextView textView = null;
        View view = null;
        if (TotalApp.getAolModel().getVisibleStructureTypes().get(0).getTypes().contains("stage")) {
            for (int i = 0; i < layoutGeneral.getChildCount(); i++) {
                View v = layoutGeneral.getChildAt(i);
                LinearLayout llTop = v.findViewById(R.id.llTop);
                LinearLayout llBottom = v.findViewById(R.id.llBottom);
                LogApp.debug("LineTag3", "llTop " + llTop.getChildCount());
                LogApp.debug("LineTag3", "llBottom " + llBottom.getChildCount());
                LogApp.debug("LineTag3", "num " + num);
                if (i == numStageStructure) {
                    if (llTop.getChildCount() > num) {
                        textView = llTop.getChildAt(num).findViewById(R.id.tvKey);
                        view = llTop.getChildAt(num);
                    } else {
                        textView = llBottom.getChildAt(num - llTop.getChildCount()).findViewById(R.id.tvKey);
                        view = llBottom.getChildAt(num - llTop.getChildCount());
                    }
                }
            }
        } else {
            if (layoutGeneral.getChildCount() == 1) {
                LinearLayout linearLayout = (LinearLayout) layoutGeneral.getChildAt(0);
                textView = linearLayout.getChildAt(num).findViewById(R.id.tvKey);
                view = linearLayout.getChildAt(num);
            } else {
                for (int i = 0; i < layoutGeneral.getChildCount(); i++) {
                    LinearLayout linearLayout = (LinearLayout) layoutGeneral.getChildAt(i);
                    if (i == 0) {
                        if (linearLayout.getChildCount() > num) {
                            textView = linearLayout.getChildAt(num).findViewById(R.id.tvKey);
                            view = linearLayout.getChildAt(num);
                            break;
                        }
                    } else {
                        LinearLayout linearLayout2 = (LinearLayout) layoutGeneral.getChildAt(0);
                        textView = linearLayout.getChildAt(num - linearLayout2.getChildCount()).findViewById(R.id.tvKey);
                        view = linearLayout.getChildAt(num - linearLayout2.getChildCount());
                    }
                }
            }
        }
        if (textView != null) {
            // Keeps only the text before the first "(", so "AB(2)" becomes "AB". A title that
            // itself contains "(" is also cut at that point.
            if (textView.getText().toString().contains("(")) {
                textView.setText(textView.getText().toString().substring(0, textView.getText().toString().indexOf("(")));
            }
            textView.setTextColor(colorElement);
            view.setBackgroundColor(colorPressed);
        }
    }

    /**
     * Writes the stored tag followed by the pick count, so tag "AB" with two picks gives "AB(2)".
     * The first color goes to the text and the second to the cell background. types must already
     * hold typeKey, which changeStateOfIndicator ensures.
     */
    private void setData(int colorElement, int colorPressed, TextView textView, View view, String typeKey, boolean isNoStructure) {
        LogApp.debug("LineTag2", "types " + types);
        textView.setText(textView.getTag() + "(" + types.get(typeKey).size() + ")");
        textView.setTextColor(colorElement);
        view.setBackgroundColor(colorPressed);
    }
}

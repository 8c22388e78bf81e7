/*
 * Static helpers that fill in rows of the progress and AOL screens. setParameters styles a row
 * through the main-thread executor, while both setParametersHead overloads style a header directly
 * on the calling thread. Both setAOLData overloads take the row at index num in a selector's
 * general layout and resolve the AOLObject's keys to positions in the model from TotalApp. They
 * then point the selector's current-widget fields at that row, pass the object to the selector's
 * onReceive inside an Intent and, unless it is the last expected row, append another. getAgesRange
 * turns a two-element age list into display text.
 */
package link.general.progress_aol;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.progress_aol.view.AOLSelectorViewNew;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;
import link.general.utils.executor.DefaultExecutorSupplier;

public class AOLEstablishOperations {

    /**
     * Callback for an element picked in a selector; changeHeader tells the receiver whether to
     * update its header as well.
     */
    public interface AOLPicker {
        void elementPicked(Context context, AOLObject selectedAOL, boolean changeHeader);
    }

    /**
     * Callback for an element chosen for a specific child.
     */
    public interface AOLChooser {
        void elementChosen(Context context, AOLObject aolObject, BaseChildObject child);
    }

    /**
     * All view changes are posted to the main-thread executor, so this may be called from a
     * background thread; the parameters are final so the Runnable can capture them.
     */
    public static void setParameters(final Context context, final View view, final ImageView imvLeft, final TextView tvMiddle, final String imagePath, final String typeColor, final SpannableString spanString, final String letter, final String prefix, final boolean addLetter, final boolean addSpaces) {
        DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.viewBottomLine).setVisibility(View.VISIBLE);
                final TextView tvLetters = (TextView) view.findViewById(R.id.tvLetters);

                // With addLetter false, tvLetters keeps its previous text and visibility; with
                // true and a null letter, it is hidden.
                if (addLetter) {
                    if (letter != null) {
                        tvLetters.setText(letter);
                        tvLetters.setVisibility(View.VISIBLE);
                    } else {
                        tvLetters.setVisibility(View.GONE);
                    }
                }

                if (addSpaces) {
                    if (prefix != null) {
                        // The concatenation goes through toString, so spans already on spanString
                        // are dropped and only the bold prefix span applies. Example: prefix "1.2"
                        // and text "Walks" give "1.2 Walks" with its first three characters bold.
                        SpannableString boldTitle = new SpannableString(prefix + " " + spanString);
                        boldTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvMiddle.setText(boldTitle, TextView.BufferType.SPANNABLE);
                    } else {
                        tvMiddle.setText(spanString);
                    }

                } else {
                    tvMiddle.setText(spanString, TextView.BufferType.SPANNABLE);
                }


                if (imagePath != null) {
                    view.findViewById(R.id.llIcon).setVisibility(View.VISIBLE);
                    // A digits-only path is read as a drawable resource id; anything else is
                    // handed to ImageUtils as an icon reference and tinted.
                    if (TextUtils.isDigitsOnly(imagePath)) {
                        imvLeft.setImageResource(Integer.valueOf(imagePath));
                    } else {
                        int color = ImageUtils.getThemeColor(imvLeft, R.attr._Text_pole_text);
                        // The two state sets, not pressed and pressed, get the same theme colour,
                        // so the icon tint does not change when the row is pressed.
                        ImageUtils.setIconWithTint(imvLeft, imagePath, new ColorStateList(
                                new int[][]{
                                        new int[]{-android.R.attr.state_pressed},
                                        new int[]{android.R.attr.state_pressed}
                                },
                                new int[]{
                                        color,
                                        color
                                }));
                    }
                } else {
                    view.findViewById(R.id.llIcon).setVisibility(View.GONE);
                }

                if (typeColor != null) {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException on text it cannot parse.
                    view.setBackgroundColor(Color.parseColor(typeColor));
                }
            }
        });

    }

    /**
     * Unlike setParameters, this runs directly on the calling thread, so the caller must already
     * be on the main thread when it touches these views.
     */
    public static void setParametersHead(final Context context, final View view, final ImageView imvLeft, final TextView tvMiddle, final String imagePath, final String typeColor, final SpannableString spanString) {
        LogApp.debug("ProgressManageHead", " title " + spanString + " / " + imagePath);
        tvMiddle.setText(spanString, TextView.BufferType.SPANNABLE);
        ImageUtils.setIcon(imvLeft, imagePath);
        if (typeColor != null) {
            view.setBackgroundColor(Color.parseColor(typeColor));
        }

    }

    /**
     * Overload for a LeftIconSpoiler: the text, the icon drawable and the background all go onto
     * the single spoiler view.
     */
    public static void setParametersHead(final Context context, final LeftIconSpoiler tvMiddle, final String imagePath, final String typeColor, final SpannableString spanString) {
        LogApp.debug("ProgressManageHead", " title " + spanString + " / " + imagePath);
        tvMiddle.setText(spanString, TextView.BufferType.SPANNABLE);
        tvMiddle.setIconDrawable(ImageUtils.getIcon(tvMiddle.getContext(), imagePath, 0));
        if (typeColor != null) {
            tvMiddle.setBackgroundColor(Color.parseColor(typeColor));
        }
    }

    /**
     * num is the row's child index in the selector's general layout, and aolAmount is the total
     * number of rows expected, which decides whether another row is appended.
     */
    public static void setAOLData(final Context context, final AOLSelectorViewNew aolSelectorViewNew, AOLObject aolObject, final int num, int aolAmount) {

        View vNested = aolSelectorViewNew.getLayoutGeneral().getChildAt(num);
        // If no child exists at num, the method does nothing.
        if (aolSelectorViewNew.getLayoutGeneral().getChildAt(num) != null) {
            Button btnAdd;
            Button btnRemove;
            LinearLayout spoil;
            LinearLayout content;

            LinearLayout frmBtns;
            LinearLayout achievedLin;

            btnAdd = (Button) vNested.findViewById(R.id.buttonAdd);
            btnRemove = (Button) vNested.findViewById(R.id.buttonRemove);
            spoil = (LinearLayout) vNested.findViewById(R.id.spoilAOLSelect);
            content = (LinearLayout) vNested.findViewById(R.id.llContentAOL);
            frmBtns = (LinearLayout) vNested.findViewById(R.id.frameButtons);
            achievedLin = (LinearLayout) vNested.findViewById(R.id.aol_select_achieved_date_chk);

            Intent intent = new Intent();

            // With no model loaded, only the log line runs and the row is left unfilled.
            AOLModel aolModel = TotalApp.getAolModel();
            LogApp.debug("AolSelect", "AOLEstablishOperations aolObject STAGE " + aolObject.getStageKey() + " TYPE " + aolObject.getTypeKey() + " TAB " + aolObject.getTabKey() + " GROUP " + aolObject.getGroupKey() + " DIVIDER " + aolObject.getDividerKey() + " ITEM " + aolObject.getItemKey());

            if (aolModel != null) {
                // Walks stage, type, tab, group, divider and item in nested order. Stage, type and
                // tab indices are set only when their key matches, but group and divider indices
                // are overwritten on every pass, so at the matching item they hold the group and
                // divider being scanned, for example 2 and 0. If no item matches, they keep the
                // last indices visited.
                for (int j = 0; j < aolModel.getStructures().size(); j++) {
                    AOLModel.AOLStageModel stageModel = aolModel.getStructures().get(j);

                    if (stageModel.getKey().equals(aolObject.getStageKey())) {
                        aolObject.setStageNum(j);
                    }

                    for (int k = 0; k < stageModel.getElements().size(); k++) {
                        AOLModel.AOLTypeModel typeModel = stageModel.getElements().get(k);

                        if (typeModel.getKey().equals(aolObject.getTypeKey())) {
                            aolObject.setTypeNum(k);
                            // The type's colour becomes the object's parent colour whenever the
                            // type key matches, even if the item is later found elsewhere.
                            aolObject.setParentColor(typeModel.getColor());
                        }

                        for (int l = 0; l < typeModel.getElements().size(); l++) {
                            AOLModel.AOLTabModel tabModel = typeModel.getElements().get(l);

                            if (tabModel.getKey().equals(aolObject.getTabKey())) {
                                aolObject.setTabNum(l);
                            }

                            for (int m = 0; m < tabModel.getElements().size(); m++) {
                                AOLModel.AOLGroupModel groupModel = tabModel.getElements().get(m);

                                aolObject.setGroupNum(m);

                                for (int o = 0; o < groupModel.getElements().size(); o++) {
                                    AOLModel.AOLDividerModel dividerModel = groupModel.getElements().get(o);

                                    aolObject.setDividerNum(o);

                                    for (int p = 0; p < dividerModel.getElements().size(); p++) {
                                        AOLModel.AOLItemModel itemModel = dividerModel.getElements().get(p);

                                        // The first item whose key matches ends the search; later
                                        // items with the same key are never reached.
                                        if (itemModel.getKey().equals(aolObject.getItemKey())) {
                                            aolObject.setItemNum(p);
                                            aolObject.setSampleNextStep(itemModel.getNextStepSample());

                                            intent.putExtra("notify_AOLObject_chosen", aolObject);
                                            // The current-widget fields are assigned before
                                            // onReceive, so they point at row num when the
                                            // selector handles the intent.
                                            aolSelectorViewNew.currBtnAdd = btnAdd;
                                            aolSelectorViewNew.currBtnRemove = btnRemove;
                                            aolSelectorViewNew.currSpoilerLayout = spoil;
                                            aolSelectorViewNew.currContentLayout = content;
                                            aolSelectorViewNew.currFrameButtonsLayout = frmBtns;
                                            aolSelectorViewNew.currentAchievedLayout = achievedLin;

                                            aolSelectorViewNew.onReceive(intent);

                                            int childCount = aolAmount;
                                            // Appends a row unless this is the last expected one:
                                            // with aolAmount 3, rows 0 and 1 append a row and row
                                            // 2 does not.
                                            if (num < childCount - 1) {
                                                aolSelectorViewNew.addElement(context, true);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Same lookup as the AOLSelectorViewNew overload, but this version first sets the row's
     * buttons: the frame is shown, add is visible only on the last row, remove is always visible,
     * and the first check mark is hidden. These view changes happen before the model lookup, so
     * they apply even when the model is null or no item matches.
     */
    public static void setAOLData(final Context context, final AOLSelectorViewMulti aolSelectorViewMulti, AOLObject aolObject, final int num, int aolAmount) {
        View childAt = aolSelectorViewMulti.getLayoutGeneral().getChildAt(num);
        if (aolSelectorViewMulti.getLayoutGeneral().getChildAt(num) != null) {
            LinearLayout spoil;
            LinearLayout content;
            LinearLayout frmBtns;
            LinearLayout achievedLin;

            spoil = (LinearLayout) childAt.findViewById(R.id.spoilAOLSelect);
            content = (LinearLayout) childAt.findViewById(R.id.llContentAOL);
            achievedLin = (LinearLayout) childAt.findViewById(R.id.aol_select_achieved_date_chk);
            frmBtns = (LinearLayout) childAt.findViewById(R.id.frameButtons);

            // The buttons are looked up inside frameButtons, with ids that differ from the
            // single-select layout.
            Button add = (Button) frmBtns.findViewById(R.id.buttonAddAOL);
            Button remove = (Button) frmBtns.findViewById(R.id.buttonRemoveAOL);

            frmBtns.setVisibility(View.VISIBLE);

            int childCount = aolAmount;

            // With aolAmount 3, rows 0 and 1 hide add and row 2 shows it; with aolAmount 0, the
            // test is num < -1, so add is shown.
            if (num < childCount - 1) {
                add.setVisibility(View.GONE);
            } else {
                add.setVisibility(View.VISIBLE);
            }
            remove.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the check mark's space in the layout, where GONE would collapse it.
            content.findViewById(R.id.viewFirst).findViewById(R.id.check).setVisibility(View.INVISIBLE);

            Intent intent = new Intent();

            AOLModel aolModel = TotalApp.getAolModel();

            LogApp.debug("AolSelect", "AOLEstablishOperations aolObject STAGE " + aolObject.getStageKey() + " TYPE " + aolObject.getTypeKey() + " TAB " + aolObject.getTabKey() + " GROUP " + aolObject.getGroupKey() + " DIVIDER " + aolObject.getDividerKey() + " ITEM " + aolObject.getItemKey());

            if (aolModel != null) {
                for (int j = 0; j < aolModel.getStructures().size(); j++) {
                    AOLModel.AOLStageModel stageModel = aolModel.getStructures().get(j);

                    if (stageModel.getKey().equals(aolObject.getStageKey())) {
                        aolObject.setStageNum(j);
                    }

                    for (int k = 0; k < stageModel.getElements().size(); k++) {
                        AOLModel.AOLTypeModel typeModel = stageModel.getElements().get(k);

                        if (typeModel.getKey().equals(aolObject.getTypeKey())) {
                            aolObject.setTypeNum(k);
                            aolObject.setParentColor(typeModel.getColor());
                        }

                        for (int l = 0; l < typeModel.getElements().size(); l++) {
                            AOLModel.AOLTabModel tabModel = typeModel.getElements().get(l);

                            if (tabModel.getKey().equals(aolObject.getTabKey())) {
                                aolObject.setTabNum(l);
                            }

                            for (int m = 0; m < tabModel.getElements().size(); m++) {
                                AOLModel.AOLGroupModel groupModel = tabModel.getElements().get(m);

                                aolObject.setGroupNum(m);

                                for (int o = 0; o < groupModel.getElements().size(); o++) {
                                    AOLModel.AOLDividerModel dividerModel = groupModel.getElements().get(o);

                                    aolObject.setDividerNum(o);

                                    for (int p = 0; p < dividerModel.getElements().size(); p++) {
                                        AOLModel.AOLItemModel itemModel = dividerModel.getElements().get(p);

                                        if (itemModel.getKey().equals(aolObject.getItemKey())) {
                                            aolObject.setSampleNextStep(itemModel.getNextStepSample());
                                            aolObject.setItemNum(p);

                                            intent.putExtra("notify_AOLObject_chosen", aolObject);
                                            aolSelectorViewMulti.currBtnAdd = add;
                                            aolSelectorViewMulti.currBtnRemove = remove;
                                            aolSelectorViewMulti.currSpoilerLayout = spoil;
                                            aolSelectorViewMulti.currContentLayout = content;
                                            aolSelectorViewMulti.currFrameButtonsLayout = frmBtns;
                                            aolSelectorViewMulti.currentAchievedLayout = achievedLin;

                                            aolSelectorViewMulti.onReceive(intent);

                                            // Same append rule as above, using the childCount
                                            // taken earlier from aolAmount.
                                            if (num < childCount - 1) {
                                                aolSelectorViewMulti.addElement(context, true);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Only a list of exactly two ages gives text: [0, 12] gives "0 - 12 " followed by the months
     * string; any other size returns an empty string.
     */
    public static String getAgesRange(Context context, List<Integer> ages) {
        String ageString = "";
        if (ages.size() == 2) {
            ageString = ((((ages.get(0) == 0) ? ("0") : (ages.get(0).toString())) + " - " + String.valueOf(ages.get(1))) + " " + context.getString(R.string.progress_children_item_mths));
            return ageString;
        }

        return ageString;
    }

}

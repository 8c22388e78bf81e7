/*
 * Builds a collapsible selector for a three-level structure of stages, types and tabs, using the
 * model returned by TotalApp.getAolModel. It keeps a shared AOLObject in step with what the user
 * picks. The elStage and elType headers show the current stage and type, and clicking one swaps it
 * for the list of choices beneath it. Nothing is built until both setAolObject and setTabSwitcher
 * have been called, in either order; invalidateWithAol then fills the lists and tab strip from the
 * keys the AOLObject already holds. Each later pick writes new keys and indexes into that object
 * and passes it to the ProgressTabSwitcher, with level 0 for a stage, 1 for a type and 2 for a
 * tab.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.ProgressTabSwitcher;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.text.WordUtils;

public class AOLProgressGroup extends LinearLayout {
    View elStage;
    View elType;

    LinearLayout stageContent;
    LinearLayout typeContent;
    LinearLayout tabContent;

    private ProgressTabSwitcher tabSwitcher;
    private AOLObject aolObject;

    /**
     * Never reassigned in this class, so invalidateWithAol always asks TotalApp for the
     * non-archived model.
     */
    private boolean isArchivedProgress = false;

    public AOLProgressGroup(Context context) {
        super(context);
        init(context);
    }

    public AOLProgressGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLProgressGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_progress_aol_group, this);

        elStage = findViewById(R.id.elStage);
        elType = findViewById(R.id.elType);
        stageContent = findViewById(R.id.stageContent);
        typeContent = findViewById(R.id.typeContent);
        tabContent = findViewById(R.id.tabContent);

        tabContent.setVisibility(VISIBLE);

        // Each header is toggled together with its list, so clicking a shown header hides it and
        // opens the list of choices in its place.
        elStage.setOnClickListener(clicked -> {
            changeVisibility(elStage);
            changeVisibility(stageContent);
        });

        elType.setOnClickListener(clicked -> {
            changeVisibility(elType);
            changeVisibility(typeContent);
        });
    }

    /**
     * Clears all three lists and rebuilds them from the model; if the model is null, nothing is
     * cleared or built. Entry i of getVisibleStructureTypes() gives the level names for structure
     * i, so that list must be at least as long as getStructures(). Its strings "stage", "type",
     * "tab" and "group" decide which levels are built.
     */
    private void invalidateWithAol() {
        AOLModel aolModel = TotalApp.getAolModel(isArchivedProgress);
        if (aolModel != null) {
            stageContent.removeAllViews();
            typeContent.removeAllViews();
            tabContent.removeAllViews();
            for (int structNum = 0; structNum < aolModel.getStructures().size(); structNum++) {
                AOLModel.AOLStageModel stage = aolModel.getStructures().get(structNum);

                // Reset for every structure, so it is true only while handling the stage whose key
                // matched in this same pass.
                boolean isStageSelected = false; //Вид выбранного блока - после чего определяем видимость дальнейших блоков

                if (aolModel.getVisibleStructureTypes().get(structNum).getTypes().contains("stage")) {
                    View layout = View.inflate(getContext(), R.layout.layout_progress_tab_bare_item, null);
                    addElementDetails(getContext(), layout, stage, false);

                    int stageNum = structNum;

                    // On a stage pick, the type and tab fall back to index 0 of each list. This
                    // needs a stage with at least one type, and that type with at least one tab,
                    // or get(0) throws. The type and tab lists are emptied and the switcher is
                    // told with level 0.
                    layout.setOnClickListener(clicked -> {
                        changeVisibility(stageContent);

                        aolObject.setStageNum(stageNum);
                        aolObject.setStageKey(stage.getKey());
                        addElementDetails(getContext(), elStage, stage, false);

                        typeContent.removeAllViewsInLayout();
                        tabContent.removeAllViewsInLayout();

                        AOLModel.AOLTypeModel firstType = stage.getElements().get(0);
                        aolObject.setTypeNum(0);
                        aolObject.setTypeKey(firstType.getKey());
                        addElementDetails(getContext(), elType, firstType, true);

                        AOLModel.AOLTabModel firstTab = firstType.getElements().get(0);
                        aolObject.setTabNum(0);
                        aolObject.setTabKey(firstTab.getKey());

                        if (aolModel.getVisibleStructureTypes().get(stageNum).getTypes().contains("type")) {
                            elType.setVisibility(VISIBLE);
                        } else {
                            elType.setVisibility(GONE);
                        }

                        tabSwitcher.onAOLElementClicked(aolObject, 0);
                    });

                    stageContent.addView(layout);

                    // Matching ignores case, so a stored key "b" selects the stage keyed "B". The
                    // header then shows that stage and its index is recorded.
                    if (stage.getKey().equalsIgnoreCase(aolObject.getStageKey())) {
                        isStageSelected = true;
                        elStage.setVisibility(VISIBLE);
                        aolObject.setStageNum(structNum);
                        addElementDetails(getContext(), elStage, stage, false);
                    }
                } else {
                    // This runs for every structure, so a later structure without a "stage" level
                    // hides the header even after an earlier match.
                    elStage.setVisibility(GONE);
                }

                if (aolModel.getVisibleStructureTypes().get(structNum).getTypes().contains("type")) {
                    elType.setVisibility(VISIBLE);
                    for (int typeNum = 0; typeNum < stage.getElements().size(); typeNum++) {
                        AOLModel.AOLTypeModel type = stage.getElements().get(typeNum);
                        View typeLayout = View.inflate(getContext(), R.layout.layout_progress_tab_bare_item, null);
                        addElementDetails(getContext(), typeLayout, type, true);
                        int finalTypeNum = typeNum;
                        int finalStructNum = structNum;
                        // A type pick closes the type list. When the structure shows tabs it
                        // rebuilds the tab strip from this type; otherwise it records the type's
                        // first tab, so the type needs at least one tab.
                        typeLayout.setOnClickListener(clicked -> {
                            changeVisibility(elType);
                            changeVisibility(typeContent);

                            aolObject.setTypeNum(finalTypeNum);
                            aolObject.setTypeKey(type.getKey());
                            addElementDetails(getContext(), elType, type, true);

                            if (aolModel.getVisibleStructureTypes().get(finalStructNum).getTypes().contains("tab")) {
                                tabContent.removeAllViewsInLayout();
                                addTabElements(getContext(), type, aolObject, tabSwitcher, tabContent);
                            } else {
                                aolObject.setTabNum(0);
                                AOLModel.AOLTabModel firstTab = type.getElements().get(0);
                                aolObject.setTabKey(firstTab.getKey());
                            }

                            tabSwitcher.onAOLElementClicked(aolObject, 1);
                        });
                        // With stages shown, only the types of the stage matched in this pass are
                        // listed. Without stages, the types of every structure are appended into
                        // one flat list.
                        if (aolModel.getVisibleStructureTypes().get(structNum).getTypes().contains("stage")) {
                            if (isStageSelected) {
                                typeContent.addView(typeLayout);
                                // Only the type whose key matches, ignoring case, fills the header
                                // and, when tabs are shown, adds its tabs to tabContent. If no
                                // type matches, the tab strip stays empty.
                                if (type.getKey().equalsIgnoreCase(aolObject.getTypeKey())) {
                                    aolObject.setTypeNum(typeNum);
                                    addElementDetails(getContext(), elType, type, true);

                                    if (aolModel.getVisibleStructureTypes().get(structNum).getTypes().contains("tab")) {
                                        addTabElements(getContext(), type, aolObject, tabSwitcher, tabContent);
                                    }
                                }
                            }
                        } else {
                            typeContent.addView(typeLayout);
                            if (type.getKey().equalsIgnoreCase(aolObject.getTypeKey())) {
                                aolObject.setTypeNum(typeNum);
                                addElementDetails(getContext(), elType, type, true);

                                if (aolModel.getVisibleStructureTypes().get(structNum).getTypes().contains("tab")) {
                                    addTabElements(getContext(), type, aolObject, tabSwitcher, tabContent);
                                }
                            }
                        }
                    }
                } else {
                    // With no type level, a "group" structure hides the type header when its stage
                    // was the one selected in this pass, and shows it otherwise.
                    if (aolModel.getVisibleStructureTypes().get(structNum).getTypes().contains("group")) {
                        if (isStageSelected) {
                            elType.setVisibility(GONE);
                        } else {
                            elType.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends one AOLProgressTab per tab of the type to whatever tabElements already holds. The
     * tab whose key matches the current key, ignoring case, sets tabNum to its index; with no
     * match, tabNum keeps its old value.
     */
    private void addTabElements(Context context, AOLModel.AOLTypeModel type, AOLObject aolObject, ProgressTabSwitcher tabSwitcher, LinearLayout tabElements) {
        for (int i = 0; i < type.getElements().size(); i++) {
            AOLModel.AOLTabModel tab = type.getElements().get(i);

            AOLProgressTab aolTab = new AOLProgressTab(context);
            addTabDetails(context, aolTab, tab, aolObject.getTabKey());

            // Selection follows the current tab key, as set in addTabDetails.
            aolTab.setTabSelected(TextUtils.equals(aolObject.getTabKey(), tab.getKey()));


            LogApp.debug("AOLGroup", "viewTab " + aolTab.isTabSelected());

            int selTabNum = i;

            // Clicking an unselected tab records it and notifies the switcher with level 2;
            // clicking the selected one does neither. Every other child is then deselected, so all
            // children of tabElements must be AOLProgressTab or the cast fails. Because equals
            // compares tab ids, a child with the same id as the clicked tab keeps its state.
            aolTab.setOnClickListener(view -> {
                if (!aolTab.isTabSelected()) {
                    aolTab.setTabSelected(true);
                    aolObject.setTabKey(tab.getKey());
                    aolObject.setTabNum(selTabNum);
                    tabSwitcher.onAOLElementClicked(aolObject, 2);
                }

                for (int k = 0; k < tabElements.getChildCount(); k++) {
                    AOLProgressTab otherTab = (AOLProgressTab) tabElements.getChildAt(k);
                    if (!aolTab.equals(otherTab)) {
                        otherTab.setTabSelected(false);
                    }
                }

                tabElements.invalidate();
            });

            tabElements.addView(aolTab);

            if (tab.getKey().equalsIgnoreCase(aolObject.getTabKey())) {
                aolObject.setTabNum(i);
            }
        }
    }

    /**
     * With showTitleShort, the label is the short title, a dash, and the full title in capitalised
     * words, with only the short part bold. For example, titleShort "1a" and title "EARLY STEPS"
     * give "1a - Early Steps" with the first two characters bold.
     */
    private void addElementDetails(Context context, View elView, AOLModel.AOLBaseModel elModel, boolean showTitleShort) {
        SpannableString title;
        if (showTitleShort) {
            title = new SpannableString(elModel.getTitleShort() + " - " + WordUtils.capitalizeFully(elModel.getTitle()));
            title.setSpan(new StyleSpan(Typeface.BOLD), 0, elModel.getTitleShort().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            title = new SpannableString(elModel.getTitle());
        }
        AOLEstablishOperations.setParametersHead(context, elView.findViewById(R.id.rlTab), elView.findViewById(R.id.ivIcon), elView.findViewById(R.id.tvDesc), elModel.getIcon(), elModel.getColor(), title);
    }

    /**
     * Initial selection here is an exact, case-sensitive key match that also treats two null keys
     * as equal.
     */
    private void addTabDetails(Context context, AOLProgressTab aolTab, AOLModel.AOLBaseModel elModel, String tabKey) {
        aolTab.setTabSelected(TextUtils.equals(tabKey, elModel.getKey()));
        aolTab.setText(elModel.getTitle());
        aolTab.setTabId(elModel.getKey());
        ImageUtils.setIcon(aolTab.getIconView(), elModel.getIcon());
    }

    /**
     * Anything not VISIBLE, including INVISIBLE, becomes VISIBLE, so after one call the view only
     * flips between VISIBLE and GONE.
     */
    private void changeVisibility(View view) {
        if (view.getVisibility() == VISIBLE) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Each setter rebuilds only when the other value is already present, so either call order
     * works and every later call rebuilds again.
     */
    public void setAolObject(AOLObject aolObject) {
        this.aolObject = aolObject;

        if (tabSwitcher != null) {
            invalidateWithAol();
        }
    }

    public void setTabSwitcher(ProgressTabSwitcher tabSwitcher) {
        this.tabSwitcher = tabSwitcher;

        if (aolObject != null) {
            invalidateWithAol();
        }
    }
}

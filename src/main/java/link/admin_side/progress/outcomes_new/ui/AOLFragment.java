/*
 * Shows one step of a drill-down selector over the tree returned by TotalApp.getAolModel();
 * aolObject's currType picks the step. Steps 1 and 2 inflate rows for stages or types, step 3
 * shows tabs as rows or as a mixed header-and-row list, and step 4 shows searchable leaf items.
 * Tapping a row writes the chosen index and key into aolObject, moves its currType on and passes
 * it to the AOLChanger host through changeFragment. In step 4, if a child id is set, the presenter
 * fetches progress data, and showResult recolours the matching item rows. The structure field
 * lists the nesting levels of the current stage and decides which lists are built.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.AOLChanger;
import link.admin_side.progress.outcomes_new.AOLPresenter;
import link.admin_side.progress.outcomes_new.AOLView;
import link.admin_side.progress.outcomes_new.ui.models.AOLTitleItem;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AOLView so the presenter's progress, error and result callbacks arrive here.
 * showProgress, hideProgress and showError cast the host to AOLActivity, so the host must be that
 * class as well as an AOLChanger.
 */
public class AOLFragment extends MvpAppCompatFragment implements AOLView{

    /**
     * Filled by the generated presenters binder, which assigns it directly.
     */
    @InjectPresenter
    AOLPresenter presenter;
    /**
     * Created only in showData. showResult reads it, and that order holds because getList is only
     * requested in step 4, after showData has already run.
     */
    private BaseFlexibleAdapter flexibleAdapter;
    private RecyclerView rvList;
    /**
     * The host activity must implement AOLChanger, because onCreate casts getActivity() to it and
     * any other host fails there with ClassCastException.
     */
    private AOLChanger aolChanger;
    /**
     * Read from the arguments in onCreate. Click listeners change it in place and then hand it to
     * changeFragment.
     */
    private AOLObject aolObject;
    private EditText edtSearch;
    /**
     * Level descriptors of the current stage. Index 1's nested type and the last element's showAge
     * steer which lists are built. It stays null when several selector stages exist and none
     * matches the stage key.
     */
    private List<AOLModel.StructureModelInner> structure;
    /**
     * newInstance does not store this key, so it is present only if the caller adds it to the
     * arguments; otherwise item rows get null.
     */
    private String noteId;

    public AOLFragment() {
    }

    /**
     * Stores aolObject under "aolObject", the key onCreate reads it back from.
     */
    public static AOLFragment newInstance(AOLObject aolObject) {
        AOLFragment fragment = new AOLFragment();
        Bundle args = new Bundle();
        args.putParcelable("aolObject", aolObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aolChanger = (AOLChanger) getActivity();

        // Arguments are required: with none, aolObject stays null and initView dereferences it.
        if (getArguments() != null) {
            aolObject = getArguments().getParcelable("aolObject");
            noteId = getArguments().getString(ProgressManageActivity.PROGRESS_NOTE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;
        // If inflater is null, root stays null, initView skips everything and the fragment returns
        // no view.
        if (inflater != null) {
            root = inflater.inflate(link.babysdays.R.layout.fragment_aol_general, container, false);
        }

        initView(root, inflater, container);
        return root;
    }

    private void initView(View root, LayoutInflater inflater, ViewGroup container) {
        if (root != null) {
            edtSearch = root.findViewById(R.id.edtSearch);
            TextView tvTitle = root.findViewById(R.id.tvTitle);
            LinearLayout llItems = root.findViewById(R.id.llItems);
            rvList = root.findViewById(com.sysiq.brambleschildcare.R.id.rvList);

            // Picks the structure of the selector stage whose stage equals the stage key. The loop
            // has no break, so if several match, the last one wins.
            for (int i = 0; i < TotalApp.getAolModel().getSelectorStructures().size(); i++) {
                LogApp.debug("StateSelector", "getStageKey "  + aolObject.getStageKey() + " / " + TotalApp.getAolModel().getSelectorStructures().get(i).getStage());
                if(aolObject.getStageKey().equals(TotalApp.getAolModel().getSelectorStructures().get(i).getStage())) {
                    structure = TotalApp.getAolModel().getSelectorStructures().get(i).getStructure();
                }
            }

            // Fallback: a single selector stage is used even when its key does not match. With
            // several stages and no match, structure remains null.
            if(structure == null && TotalApp.getAolModel().getSelectorStructures().size() == 1){
                structure = TotalApp.getAolModel().getSelectorStructures().get(0).getStructure();
            }

            LogApp.debug("StateSelector", "structure " + structure);

            if(aolObject.getCurrType() == 1 || aolObject.getCurrType() == 2) {
                // With more than one stage, the user first picks a stage. The loop adds one step-1
                // row per entry of getStructures and reads the selector list at the same index, so
                // the two lists must align and the selector list must be at least as long. Each
                // row's listener receives the level count of its own stage. structure is
                // overwritten on each pass and ends as the last stage's.
                if (TotalApp.getAolModel().getSelectorStructures().size() > 1) {
                    tvTitle.setText(link.babysdays.R.string.progress_aol_select_domain_header);
                    for (int i = 0; i < TotalApp.getAolModel().getStructures().size(); i++) {
                        structure = TotalApp.getAolModel().getSelectorStructures().get(i).getStructure();
                        addElement(inflater, container, llItems, TotalApp.getAolModel().getStructures().get(i).getIcon(), TotalApp.getAolModel().getStructures().get(i).getColor(),
                                TotalApp.getAolModel().getStructures().get(i).getTitle(), TotalApp.getAolModel().getStructures().get(i).getTitleShort(),
                                1, i, structure.size(), false);
                    }
                } else if (structure.get(0).getType().equals("type")) {
                    // Reached with a single stage whose first level is "type". The stage is fixed
                    // to index 0 and its key, and one step-2 row is added per type. If the first
                    // level has any other type, no rows are added here.
                    tvTitle.setText(link.babysdays.R.string.progress_aol_select_aol_header);
                    // Must be set before the next line, which reads getStageNum to find the stage.
                    aolObject.setStageNum(0);
                    aolObject.setStageKey(TotalApp.getAolModel().getStructures().get(0).getKey());

                    List<AOLModel.AOLTypeModel> currStructures = TotalApp.getAolModel().getStructures().get(aolObject.getStageNum()).getElements();
                    for (int i = 0; i < currStructures.size(); i++) {
                        addElement(inflater, container, llItems, currStructures.get(i).getIcon(), currStructures.get(i).getColor(), currStructures.get(i).getTitle(),
                                currStructures.get(i).getTitleShort(), 2, i, structure.size(), false);
                    }
                }
                LogApp.debug("StateSelector", " llItems " + llItems.getChildCount());
            } else if(aolObject.getCurrType() == 3) {
                tvTitle.setText(link.babysdays.R.string.progress_aol_select_eyo_header);

                // Step 3 needs at least two levels, because it reads index 1. If the second level
                // has a nested type, a recycler list of headers and selectable rows is built.
                // Otherwise the tabs of the chosen type become step-3 rows.
                if(structure.get(1).getNestedType() != null) {
                    rvList.setVisibility(View.VISIBLE);

                    List<AOLModel.AOLTypeModel> currStructures = TotalApp.getAolModel().getStructures().get(aolObject.getStageNum()).getElements();
                    showData(createFlexibleCenterList(currStructures, structure.get(1)));
                } else {
                    // Walks stage, then type, then tabs using the stored indices, so earlier
                    // clicks must have set stageNum and typeNum.
                    List<AOLModel.AOLTabModel> currStructures = TotalApp.getAolModel().getStructures().get(aolObject.getStageNum()).getElements().get(aolObject.getTypeNum()).getElements();
                    root.findViewById(R.id.viewTop).setVisibility(View.INVISIBLE);
                    for (int i = 0; i < currStructures.size(); i++) {
                        // Passing true shows the white background view behind each tab row.
                        addElement(inflater, container, llItems, currStructures.get(i).getIcon(), currStructures.get(i).getColor(), currStructures.get(i).getTitle(), currStructures.get(i).getTitleShort(), 3, i, structure.size(), true);
                    }
                }
            } else if(aolObject.getCurrType() == 4) {
                tvTitle.setText(link.babysdays.R.string.progress_aol_select_eyo_header);
                rvList.setVisibility(View.VISIBLE);
                // Only step 4 makes the search field visible. Its visibility chooses the top
                // margin further down.
                edtSearch.setVisibility(View.VISIBLE);

                root.findViewById(R.id.viewTop).setVisibility(View.INVISIBLE);

                // The groups of the chosen tab, reached through stageNum, typeNum and tabNum.
                List<AOLModel.AOLGroupModel> currStructures = TotalApp.getAolModel().getStructures().get(aolObject.getStageNum())
                        .getElements().get(aolObject.getTypeNum()).getElements().get(aolObject.getTabNum()).getElements();

                // If the second level's nested type is "group", only the items of the group at
                // groupNum are listed. Otherwise the items of every group in the tab are listed.
                if(structure.get(1).getNestedType() != null && structure.get(1).getNestedType().equals("group")) {
                    showData(createFlexibleListItems(currStructures.get(aolObject.getGroupNum()).getElements()));
                } else {
                    showData(createFlexibleList(currStructures));
                }

                LogApp.debug("StatesTag", "presenter " + presenter + " / " + aolObject);

                // Progress marks are requested only when a child id is set. The reply comes back
                // through showResult or showError.
                if(!TextUtils.isEmpty(aolObject.getChildId())) {
                    presenter.getList(NetworkUtils.getAsyncHttp(getActivity()), aolObject.getChildId(),
                            aolObject.getStageKey(), aolObject.getTypeKey());
                }
            }

            // A hidden search field gives viewTop a 10sdp top margin, and a visible one clears it.
            // viewTop's layout params are cast, so its parent must be a LinearLayout.
            if(edtSearch.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams marginParam = ((LinearLayout.LayoutParams) root.findViewById(R.id.viewTop).getLayoutParams());
                marginParam.topMargin = (int)getActivity().getResources().getDimension(com.intuit.sdp.R.dimen._10sdp);
                root.findViewById(R.id.viewTop).setLayoutParams(marginParam);
            } else {
                LinearLayout.LayoutParams marginParam = ((LinearLayout.LayoutParams) root.findViewById(R.id.viewTop).getLayoutParams());
                marginParam.topMargin = 0;
                root.findViewById(R.id.viewTop).setLayoutParams(marginParam);
            }
        }
    }

    /**
     * Each call builds a new adapter and adds another TextWatcher to edtSearch. One initView run
     * calls it at most once, because each branch makes at most one call.
     */
    private void showData(List<AbstractFlexibleItem> listItems) {
        flexibleAdapter = new BaseFlexibleAdapter<>(listItems);
        flexibleAdapter.addListener(this);
        FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only when the text really changed, and passes filterItems a 200 ms
                // delay.
                if(flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(200L);
                }
            }
        });
    }

    /**
     * For each type element, compares stateModel's type with the type at one of three depths: the
     * element itself, its first child or its first grandchild. The first match decides the shape
     * of the rows, and every element needs at least one child and grandchild for these checks.
     * Example: level type "type" with nested type matching the tabs, and 2 types of 3 tabs each,
     * gives 2 headers plus 6 rows, 8 items, with ids from "AOLNonInteractiveModel0" and
     * "AOLItemModel0element0" up.
     */
    private List<AbstractFlexibleItem> createFlexibleCenterList(
            List<AOLModel.AOLTypeModel> currStructures, AOLModel.StructureModelInner stateModel) {

        List<AbstractFlexibleItem> content = new ArrayList<>();

        for(int i = 0; i < currStructures.size(); i++) {
            if(stateModel.getType().equals(currStructures.get(i).getType())) {
                // The top-level header passes true. The nested headers further down pass false.
                content.add(new AOLNonInteractiveModel("AOLNonInteractiveModel" + i, currStructures.get(i), true));
                // The nested type is compared with the first child only, and every child is then
                // assumed to be a tab.
                if(stateModel.getNestedType().equals(currStructures.get(i).getElements().get(0).getType())) {
                    for (int j = 0; j < currStructures.get(i).getElements().size(); j++) {
                        AOLModel.AOLTabModel aolModel = (AOLModel.AOLTabModel) currStructures.get(i).getElements().get(j);

                        // The row is placed by type index i and tab index j, with the type's key.
                        AOLInteractiveModel itemModel = new AOLInteractiveModel("AOLItemModel" + i
                                + "element" + j, aolModel, aolObject, currStructures.get(i).getColor(),
                                stateModel.getType(), stateModel.getNestedType(), i, j, currStructures.get(i).getKey(),
                                aolChanger);
                        itemModel.setTypeKey(currStructures.get(i).getKey());
                        itemModel.setTypeNum(i);
                        itemModel.setTitle(aolModel.getTitle());

                        content.add(itemModel);
                    }
                } else if(stateModel.getNestedType().equals(currStructures.get(i).getElements().get(0).getElements().get(0).getType())){
                    // Here the rows are the groups of the first tab only, so the tab index set
                    // below is 0.
                    List<AOLModel.AOLGroupModel> groupModels = currStructures.get(i).getElements().get(0).getElements();
                    for (int j = 0; j < groupModels.size(); j++) {
                        AOLModel.AOLGroupModel currModel = groupModels.get(j);
                        AOLInteractiveModel itemModel = new AOLInteractiveModel("AOLItemModel" + i
                                + "element" + j, currModel, aolObject, currStructures.get(i).getColor(),
                                stateModel.getType(), stateModel.getNestedType(), i, j, currStructures.get(i).getKey(),
                                aolChanger);
                        itemModel.setTabKey(currStructures.get(i).getElements().get(0).getKey());
                        itemModel.setTabNum(0);
                        itemModel.setTypeKey(currStructures.get(i).getKey());
                        itemModel.setTypeNum(i);
                        itemModel.setTitle(currModel.getTitle());

                        content.add(itemModel);
                    }
                }
            } else if(stateModel.getType().equals(currStructures.get(i).getElements().get(0).getType())) {
                LogApp.debug("AolTag2", "aolObject.getTypeKey()-" + aolObject.getTypeKey() + " / " + currStructures.get(i).getKey());
                // Only the type picked earlier, matched by typeKey, is expanded. Other types add
                // nothing, and typeKey must be non-null.
                if(aolObject.getTypeKey().equals(currStructures.get(i).getKey())) {
                    List<AOLModel.AOLTabModel> tabModels = currStructures.get(i).getElements();

                    for (int j = 0; j < tabModels.size(); j++) {
                        // Each tab of the picked type becomes a header, followed by its groups as
                        // rows if their type matches the nested type.
                        AOLNonInteractiveModel model =  new AOLNonInteractiveModel("AOLNonInteractiveModel" + j, tabModels.get(j), false);
                        content.add(model);

                        if(stateModel.getNestedType().equals(tabModels.get(j).getElements().get(0).getType())) {
                            List<AOLModel.AOLGroupModel> groupModels = tabModels.get(j).getElements();
                            for (int k = 0; k < groupModels.size(); k++) {
                                AOLModel.AOLGroupModel currModel = groupModels.get(k);
                                // The constructor gets tab index j, group index k and the tab's
                                // key, while the typeKey and typeNum set below point at type i.
                                AOLInteractiveModel itemModel = new AOLInteractiveModel("AOLItemModel" + j
                                        + "element" + k, currModel, aolObject, currStructures.get(i).getColor(),
                                        stateModel.getType(), stateModel.getNestedType(), j, k, tabModels.get(j).getKey(),
                                        aolChanger);
                                itemModel.setTabKey(tabModels.get(j).getKey());
                                itemModel.setTabNum(0);
                                itemModel.setTypeKey(currStructures.get(i).getKey());
                                itemModel.setTypeNum(i);
                                itemModel.setTitle(currModel.getTitle());

                                content.add(itemModel);
                            }
                        }
                    }
                }
            } else if(stateModel.getType().equals(currStructures.get(i).getElements().get(0).getElements().get(0).getType())) {
                // Third depth: the first tab's groups become headers and their dividers become
                // rows.
                List<AOLModel.AOLGroupModel> groupModels = currStructures.get(i).getElements().get(0).getElements();
                for (int j = 0; j < groupModels.size(); j++) {
                    AOLNonInteractiveModel model =  new AOLNonInteractiveModel("AOLNonInteractiveModel" + j, groupModels.get(j), false);
                    content.add(model);

                    if(stateModel.getNestedType().equals(groupModels.get(j).getElements().get(0).getType())) {
                        List<AOLModel.AOLDividerModel> dividerModels = groupModels.get(j).getElements();
                        for (int k = 0; k < dividerModels.size(); k++) {
                            AOLModel.AOLDividerModel currModel = dividerModels.get(k);
                            AOLInteractiveModel itemModel = new AOLInteractiveModel("AOLItemModel" + j
                                    + "element" + k, currModel, aolObject, currStructures.get(i).getColor(),
                                    stateModel.getType(), stateModel.getNestedType(), j, k, groupModels.get(j).getKey(),
                                    aolChanger);
                            itemModel.setTabKey(currStructures.get(i).getElements().get(0).getKey());
                            itemModel.setTabNum(0);
                            itemModel.setTypeKey(currStructures.get(i).getKey());
                            itemModel.setTypeNum(i);
                            itemModel.setTitle(currModel.getTitle());

                            content.add(itemModel);
                        }
                    }
                }
            }
        }

        return content;
    }

    /**
     * Flattens groups, then dividers, then items into item rows. Groups with a null list are
     * skipped, but each divider's item list must be non-null. When the last structure level has
     * showAge, a title row is inserted whenever an item's titleShort differs from the previous
     * item's. titleShort is never reset, so this comparison crosses group and divider boundaries.
     * Example: items with short titles A, A, B, A give titles before the first, third and fourth
     * items, so 4 items plus 3 titles make 7 entries.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<AOLModel.AOLGroupModel> currStructures) {
        List<AbstractFlexibleItem> content = new ArrayList<>();

        int lpos;
        String titleShort = "";

        lpos = currStructures.size();
        for (int g = 0; g < lpos; g++) {
            List<AOLModel.AOLDividerModel> dividerModels = currStructures.get(g).getElements();

            if (dividerModels != null) {
                int lpos2 = dividerModels.size();
                for (int d = 0; d < lpos2; d++) {
                    List<AOLModel.AOLItemModel> itemModels = dividerModels.get(d).getElements();

                    int lpos3 = itemModels.size();
                    for (int i = 0; i < lpos3; i++) {
                        AOLModel.AOLItemModel currModel = itemModels.get(i);

                        // Checked once per item. structure must be non-null and non-empty when
                        // this runs.
                        if(structure.get(structure.size() - 1).isShowAge()) {
                            if (!titleShort.equals(currModel.getTitleShort())) {
                                titleShort = currModel.getTitleShort();

                                AOLTitleItem itemTitle = new AOLTitleItem("AOLTitleModel" + g, titleShort, null, null);
                                itemTitle.setTitle(currModel.getTitle());

                                content.add(itemTitle);
                            }
                        }

                        // Every leaf gets the shared aolObject and noteId, so all rows carry the
                        // same navigation state.
                        AOLItemModel itemModel = new AOLItemModel("AOLItemModel" + g + "element" + i, currModel, aolObject, noteId);
                        itemModel.setTitle(currModel.getTitle());

                        content.add(itemModel);
                    }
                }
            }
        }

        return content;
    }

    /**
     * Applies the same title-row rule as createFlexibleList to the dividers of one group. Here the
     * first number in each id is the divider index.
     */
    private List<AbstractFlexibleItem> createFlexibleListItems(List<AOLModel.AOLDividerModel> dividerModels) {
        List<AbstractFlexibleItem> content = new ArrayList<>();

        int lpos;
        String titleShort = "";

        lpos = dividerModels.size();
        for (int g = 0; g < lpos; g++) {
            List<AOLModel.AOLItemModel> itemModels = dividerModels.get(g).getElements();

            int lpos3 = itemModels.size();
            for (int i = 0; i < lpos3; i++) {
                AOLModel.AOLItemModel currModel = itemModels.get(i);

                if(structure.get(structure.size() - 1).isShowAge()) {
                    if (!titleShort.equals(currModel.getTitleShort())) {
                        titleShort = currModel.getTitleShort();

                        AOLTitleItem itemTitle = new AOLTitleItem("AOLTitleModel" + g, titleShort, null, null);
                        itemTitle.setTitle(currModel.getTitle());

                        content.add(itemTitle);
                    }
                }

                AOLItemModel itemModel = new AOLItemModel("AOLItemModel" + g + "element" + i, currModel, aolObject, noteId);
                itemModel.setTitle(currModel.getTitle());

                content.add(itemModel);
            }
        }

        return content;
    }

    /**
     * Inflates one selector row, wires its click to getListener with the row's step, index and
     * level count, and appends it to llItems. For step 2 the label is "short - Title" with the
     * short part bold. For example, titleShort "AB" and title "ONE two" become "AB - One Two",
     * with characters 0 to 2 bold.
     */
    private void addElement(LayoutInflater inflater, ViewGroup container, LinearLayout llItems, String icon,
                            String color, String title, String titleShort, int type, int num, int lenghtStructures, boolean baseColor) {
        View element = inflater.inflate(R.layout.layout_aol_select_type_item_view_new, container, false);
        element.setOnClickListener(getListener(aolObject, type, num, lenghtStructures));

        if(baseColor) {
            element.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
        }

        TextView tvDesc = element.findViewById(R.id.tvDesc);
        ImageView ivIcon = element.findViewById(R.id.ivIcon);

        // capitalizeFully lowercases each word and then upper-cases its first letter.
        title = WordUtils.capitalizeFully(title);
        LogApp.debug("StateSelector", " icon " + icon + " color " + color + " title " + title + " shortTitle " + titleShort);
        SpannableString content = new SpannableString(title);

        if(type == 2) {
            content = new SpannableString(titleShort + " - " + title);
            content.setSpan(new StyleSpan(Typeface.BOLD), 0, titleShort.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AOLEstablishOperations.setParameters(getContext(), element, ivIcon, tvDesc, icon, color, content,
                titleShort, null, false, false);

        llItems.addView(element);
    }

    /**
     * Case 1 stores the picked stage and its structure, case 2 the type and its colour, and case 3
     * the tab and its first group. currType then moves on: 1 and 2 lead to 3, and 3 leads to 4. A
     * level count of 2 forces 4 in every case. For example, a step-2 row in a two-level stage sets
     * currType to 4.
     */
    View.OnClickListener getListener(AOLObject aolObject, int typeDocument, int position, int lengthStructures) {
        return v -> {
            LogApp.debug("StateSelector", " OnClick " + typeDocument);

            switch (typeDocument) {
                case 1: {
                    List<AOLModel.StructureModelInner> model = TotalApp.getAolModel().getSelectorStructures().get(position).getStructure();
                    // Also updates this fragment's structure field, but only aolObject is passed
                    // to the host.
                    structure = model;
                    aolObject.setStageNum(position);
                    aolObject.setStageKey(TotalApp.getAolModel().getStructures().get(position).getKey());
                    break;
                }
                case 2: {
                    List<AOLModel.AOLTypeModel> currStructures = TotalApp.getAolModel().getStructures().get(aolObject.getStageNum())
                            .getElements();

                    // Stores the type's colour in aolObject.
                    aolObject.setParentColor(currStructures.get(position).getColor());

                    aolObject.setTypeNum(position);
                    aolObject.setTypeKey(currStructures.get(position).getKey());

                    break;
                }
                case 3: {
                    List<AOLModel.AOLTabModel> currStructures = TotalApp.getAolModel().getStructures().get(aolObject.getStageNum())
                            .getElements().get(aolObject.getTypeNum())
                            .getElements();
                    aolObject.setParentColor(currStructures.get(position).getColor());

                    aolObject.setTabNum(position);
                    aolObject.setTabKey(currStructures.get(position).getKey());

                    aolObject.setGroupNum(0);
                    // Preselects the first group, so the tab must have at least one group.
                    aolObject.setGroupKey(currStructures.get(position).getElements().get(0).getKey());
                }
            }

            LogApp.debug("StateSelector", " structure " + structure);

            if (typeDocument == 1) {
                aolObject.setCurrType(3);
            } else if (typeDocument == 2) {
                aolObject.setCurrType(3);
            } else if (typeDocument == 3) {
                aolObject.setCurrType(4);
            }

            // Overrides the step chosen above whenever the row's stage has exactly two levels.
            if(lengthStructures == 2) {
                aolObject.setCurrType(4);
            }

            // The host receives the changed aolObject and moves to the next step.
            aolChanger.changeFragment(aolObject);
        };
    }

    @Override
    public void showProgress() {
        ((AOLActivity)getActivity()).showProgressDialog();
    }

    @Override
    public void hideProgress() {
        ((AOLActivity)getActivity()).disProgressDialog();
    }

    @Override
    public void showError(String error) {
        // Null or empty errors are ignored. Any other error is turned into a message by
        // JsonUtils.getErrorMessage before it is shown.
        if(!TextUtils.isEmpty(error)) {
            ((AOLActivity)getActivity()).showAlertDialog(JsonUtils.getErrorMessage(error));
        }
    }

    /**
     * Parses the "data" object into ProgressManageModel. For each item row whose key equals a
     * progress entry's path item, it sets one colour in priority order: an achieved date, then
     * notes, then a next-steps count other than "0". Matching rows are refreshed even when no
     * colour applies. Only JSONException is caught; it is printed and the list is left as it was.
     */
    @Override
    public void showResult(String result) {
        LogApp.debug("StatesTag", "result " + result);

        try {
            JSONObject jsonObj = new JSONObject(result);
            ProgressManageModel model = new Gson().fromJson(jsonObj.getJSONObject("data").toString(), ProgressManageModel.class);

            // Iterates the adapter's current items, so position i is the one passed to
            // notifyItemChanged.
            for(int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
               if(flexibleAdapter.getCurrentItems().get(i) instanceof AOLItemModel) {
                   AOLItemModel itemModel = (AOLItemModel) flexibleAdapter.getCurrentItems().get(i);

                   int lenPE = model.getProgressItems().size();
                   for(int k = 0; k < lenPE; k++) {
                       ProgressManageModel.ProgressManageItem current = model.getProgressItems().get(k);
                       if(itemModel.itemModel.getKey().equals(current.getPath().getItem())) {
                           if(current.getAchievedAt() != null && !TextUtils.isEmpty(current.getAchievedAt().getDate())) {
                               itemModel.achievedDate = current.getAchievedAt().getDate();
                               itemModel.setAdditionalColor(TotalApp.getAolModel().getColorsOfMarksForProgressItems().getAchieved());
                           } else if (current.getRelationships().getNotes() != null && current.getRelationships().getNotes().size() > 0) {
                               itemModel.setAdditionalColor(TotalApp.getAolModel().getColorsOfMarksForProgressItems().getHasNotes());
                           } else if (current.getCountOfNextSteps() != null && !current.getCountOfNextSteps().isEmpty() && !current.getCountOfNextSteps().equals("0")) {
                               itemModel.setAdditionalColor(TotalApp.getAolModel().getColorsOfMarksForProgressItems().getHasNextSteps());
                           }

                           flexibleAdapter.notifyItemChanged(i);
                       }
                   }
               }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

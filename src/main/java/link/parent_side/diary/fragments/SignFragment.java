/*
 * Shows diary entries awaiting a signature as a list headed by a summary row with their count, or
 * an empty-state message when there are none. The entries and the child id come through setters,
 * and onViewCreated replays them only when both are set; each row receives the child id. setData
 * sorts the entries by datetime before building rows. showData sets its own single-column grid
 * layout manager and item animations instead of the shared no-margins helper.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellView;
import link.general.utils.DateUtils;
import link.parent_side.diary.data.DiarySignElement;
import link.parent_side.diary.models.ParentDiaryRequiredItem;
import link.parent_side.diary.models.ParentDiarySignItem;

public class SignFragment extends Fragment {

    RecyclerView rvList;

    InfocellView infoCellStateEmpty;

    BaseFlexibleAdapter flexibleAdapter;

    private List<DiarySignElement> list;
    /**
     * Handed to every sign row, and required together with list for the onViewCreated replay.
     */
    private String childId;

    public static SignFragment getInstance() {
        Bundle args = new Bundle();
        SignFragment fragment = new SignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list_with_empty_item, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = (RecyclerView) view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        infoCellStateEmpty = (InfocellView) view.findViewById(R.id.icEmptyList);

        infoCellStateEmpty.setText(this.getString(R.string.parent_diary_sign_empty_msg));

        if (list != null && childId != null)
            setData(list, this.childId);
    }

    public void setData(List<DiarySignElement> list, String childId) {
        // Returns early while the fragment is not added.
        if (isDetached() || !isAdded())
            return;

        // A null or empty list shows the empty message and hides the list.
        if (list != null && list.size() > 0) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);

            List<AbstractFlexibleItem> medicalList = new ArrayList<>();

            // getQuantityString picks the plural form for list.size() and also passes that count
            // as the format argument, so 1 entry and 3 entries can read differently.
            ParentDiaryRequiredItem requiredItem = new ParentDiaryRequiredItem("ParentDiaryRequiredItem",
                    getString(R.string.parent_diary_reuired_sign_title),
                    getResources().getQuantityString(R.plurals.parent_diary_reuired_sign_msg, list.size(), list.size()));
            medicalList.add(requiredItem);

            // Sorts the caller's list in place, ascending by the parsed ISO datetime. The header
            // stays at index 0 of the row list, and the rows follow it in time order.
            Collections.sort(list, (sign1, sign2) ->
                    DateUtils.getDateObjectFromISO(sign1.getDatetime())
                            .compareTo(DateUtils.getDateObjectFromISO(sign2.getDatetime())));

            for (int acc = 0; acc < list.size(); acc++) {

                // Example: three entries give the header, then rows 0, 1 and 2; row 0 is flagged
                // first and row 2 is flagged last.
                ParentDiarySignItem signItem = new ParentDiarySignItem("ParentDiarySignItem " + acc,
                        (acc == 0), (acc == list.size() - 1), list.get(acc), childId);

                medicalList.add(signItem);
            }

            showData(medicalList);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> signList) {
        if (getActivity() != null) {

            flexibleAdapter = new BaseFlexibleAdapter<>(signList);

            // Sets the animate limit to Integer.MAX_VALUE so that list length does not stop item
            // animations, and animates items on reverse scrolling as well.
            flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnReverseScrolling(true);

            // A span count of 1 lays the grid out as a single column.
            SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(getActivity(), 1);

            rvList.setLayoutManager(layoutManager);

            rvList.setAdapter(flexibleAdapter);

            rvList.setItemAnimator(new DefaultItemAnimator());
        }
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public List<DiarySignElement> getList() {
        return list;
    }

    public void setList(List<DiarySignElement> list) {
        this.list = list;
    }
}

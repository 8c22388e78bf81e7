/*
 * Shows a child's daily diary notes as a list ordered by datetime, or an empty-state message when
 * there are none. Notes are stored through setDailyNotes and replayed from onViewCreated once the
 * views are bound; setData may also be called directly later. setData sorts the given list and
 * wraps each note in a row marked with its first or last position. showData installs a new adapter
 * with the shared no-margins appearance.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellView;
import link.general.utils.DateUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryDailyNotesItem;
import link.parent_side.diary.models.ParentDiaryNotesItem;

public class NotesFragment extends Fragment {

    RecyclerView rvList;

    InfocellView infoCellStateEmpty;

    BaseFlexibleAdapter flexibleAdapter;

    private Child child;
    /**
     * Used only by the onViewCreated replay; setData does not store its argument here.
     */
    private List<DiaryDailyNotesItem> dailyNotes;

    public static NotesFragment getInstance() {
        Bundle args = new Bundle();
        NotesFragment fragment = new NotesFragment();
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

        infoCellStateEmpty.setText(this.getString(R.string.parent_diary_daily_empty_msg));

        if (dailyNotes != null)
            setData(dailyNotes);
    }

    public void setData(List<DiaryDailyNotesItem> dailyNotes) {
        // No update happens while the fragment is not added.
        if (isDetached() || !isAdded())
            return;

        // The list must be non-null; an empty one shows the message and hides the list.
        if (!dailyNotes.isEmpty()) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);

            List<AbstractFlexibleItem> notesList = new ArrayList<>();

            // Collections.sort reorders the caller's list in place, comparing each note's ISO
            // datetime after DateUtils parses it, in ascending order. When the stored field is the
            // same list, it is reordered too.
            Collections.sort(dailyNotes, (dailyNote1, dailyNote2) ->
                    DateUtils.getDateObjectFromISO(dailyNote1.getDatetime())
                            .compareTo(DateUtils.getDateObjectFromISO(dailyNote2.getDatetime())));

            for (int notes = 0; notes < dailyNotes.size(); notes++) {

                // Example: three notes give rows with ids ending 0, 1 and 2; only the first is
                // flagged first and only the third is flagged last.
                ParentDiaryNotesItem notesItem = new ParentDiaryNotesItem("ParentDiaryNotesItem " + notes, notes == 0,
                        (notes == dailyNotes.size() - 1), dailyNotes.get(notes));

                notesList.add(notesItem);
            }

            showData(notesList);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> notesList) {
        // With no activity attached, no adapter is built.
        if (getActivity() != null) {

            flexibleAdapter = new BaseFlexibleAdapter<>(notesList);

            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);

            rvList.setAdapter(flexibleAdapter);
        }
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public List<DiaryDailyNotesItem> getDailyNotes() {
        return dailyNotes;
    }

    public void setDailyNotes(List<DiaryDailyNotesItem> dailyNotes) {
        this.dailyNotes = dailyNotes;
    }
}

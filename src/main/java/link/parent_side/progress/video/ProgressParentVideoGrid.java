/*
 * Shows a list of videos as a three-column grid inside a Fragment. newInstance packs the video
 * list model and four other values into the argument Bundle, and onCreate reads them back into
 * fields. onCreateView inflates the layout, finds the RecyclerView and starts an empty item list.
 * onActivityCreated then builds one grid item per video, copies the shared values into each, and
 * attaches an animated adapter, so it depends on both earlier callbacks having run.
 */
package link.parent_side.progress.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentVideoListModel;

public class ProgressParentVideoGrid extends Fragment {

    /**
     * Recreated empty in each onCreateView, then filled in onActivityCreated with one entry per
     * video, in list order.
     */
    List<AbstractFlexibleItem> flexibleItems;

    public ProgressParentVideoListModel photoList;
    public LinearLayout linearLayout;
    public View v;

    private String eyo;
    private String typeOf;
    private String tab;
    private ProgressChildItem.ProgressChildItemInner progressChild;
    RecyclerView recyclerView;

    /**
     * Values travel in the argument Bundle rather than in fields, so they are still there when the
     * system recreates the fragment; the keys must match those read in onCreate.
     */
    public static ProgressParentVideoGrid newInstance(ProgressParentVideoListModel photoList, String eyo, String typeOf, String tab, ProgressChildItem.ProgressChildItemInner progressChild) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo", photoList);
        bundle.putString("eyo", eyo);
        bundle.putString("typeOf", typeOf);
        bundle.putString("tab", tab);
        bundle.putSerializable("prCh", progressChild);
        ProgressParentVideoGrid fragment = new ProgressParentVideoGrid();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        // Both serializable values are cast back to the types newInstance stored, so a Bundle
        // holding other types under these keys fails the cast.
        progressChild = (ProgressChildItem.ProgressChildItemInner) getArguments().getSerializable("prCh");
        photoList = (ProgressParentVideoListModel) getArguments().getSerializable("photo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_base_list, container, false);
        recyclerView = (RecyclerView) v.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        flexibleItems = new ArrayList<>();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no model or no videos, no adapter or layout manager is attached and the grid stays
        // empty.
        if (photoList == null || photoList.videos.size() == 0) {
            return;
        }
        for (int i = 0; i < photoList.videos.size(); i++) {
            // Every item gets its own video and id but the same child, typeOf, tab and eyo values.
            ProgressParentGridVideoItem videoItem = new ProgressParentGridVideoItem(photoList.videos.get(i).id, getActivity());
            videoItem.setId(photoList.videos.get(i).id);
            videoItem.setVideoItem(photoList.videos.get(i));
            videoItem.setChild(progressChild);
            videoItem.setTypeOf(typeOf);
            videoItem.setTab(tab);
            videoItem.setEyo(eyo);
            flexibleItems.add(videoItem);
        }

        BaseFlexibleAdapter mAdapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
        mAdapter.addListener(this);
        // Using Integer.MAX_VALUE as the limit lets every item animate, however many there are.
        mAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);
        // A span of 3 gives three items per row; for example, seven videos fill three rows, and
        // the last row holds one.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(createNewGridLayoutManager(3));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Subclasses can override this to supply another manager; span is the number of columns per
     * row.
     */
    protected GridLayoutManager createNewGridLayoutManager(int span) {
        return new SmoothScrollGridLayoutManager(getActivity(), span);
    }
}

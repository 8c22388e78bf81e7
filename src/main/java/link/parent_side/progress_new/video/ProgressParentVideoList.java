/*
 * Shows a gallery's videos as a one-column RecyclerView. newInstance packs the video model, the
 * eyo, typeOf and tab strings and the child into the fragment's arguments. onCreate reads them
 * back into fields. onCreateView then wraps each video in a ProgressParentListVideoItem that
 * carries those same values, and hands the items to a BaseFlexibleAdapter.
 */
package link.parent_side.progress_new.video;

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
import link.general.models.BaseChildObject;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

public class ProgressParentVideoList extends Fragment {

    RecyclerView recyclerView;
    List<AbstractFlexibleItem> flexibleItems;
    public ProgressParentVideoListModel photoList;
    public LinearLayout linearLayout;
    private BaseChildObject progressChild;
    private String eyo;
    private String typeOf;
    private String tab;

    /**
     * The bundle keys here must match the ones onCreate reads back. Keeping the values in the
     * arguments rather than only in fields lets Android rebuild the fragment with them after it is
     * recreated.
     */
    public static ProgressParentVideoList newInstance(ProgressParentVideoListModel gallery, String eyo, String typeOf, String tab, BaseChildObject progressChild) {
        Bundle args = new Bundle();
        args.putSerializable("photo", gallery);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", tab);
        args.putSerializable("prCh", progressChild);
        ProgressParentVideoList fragment = new ProgressParentVideoList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvList);
        flexibleItems = new ArrayList<>();

        // With no model, or an empty videos list, the adapter gets an empty list and the screen
        // shows no rows.
        if (photoList != null) {
            if (photoList.videos.size() != 0) {
                for (int i = 0; i < photoList.videos.size(); i++) {
                    // Each item gets the video's id twice, through the constructor and through
                    // setId. It also gets the same child, typeOf, tab and eyo that every item in
                    // this list shares.
                    ProgressParentListVideoItem progressParentListVideoItem = new ProgressParentListVideoItem(photoList.videos.get(i).id, getActivity());
                    progressParentListVideoItem.setId(photoList.videos.get(i).id);
                    progressParentListVideoItem.setVideoItem(photoList.videos.get(i));
                    progressParentListVideoItem.setChild(progressChild);
                    progressParentListVideoItem.setTypeOf(typeOf);
                    progressParentListVideoItem.setTab(tab);
                    progressParentListVideoItem.setEyo(eyo);
                    flexibleItems.add(progressParentListVideoItem);
                }
            }
        }
        BaseFlexibleAdapter baseFlexibleAdapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
        // Registers this fragment with the adapter before the adapter is attached to the
        // RecyclerView below.
        baseFlexibleAdapter.addListener(this);
        // Integer.MAX_VALUE as the limit sets no item count past which the entry animations stop.
        // They run in both scroll directions.
        baseFlexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 makes the grid manager lay items out one per row, so they appear as a
        // list.
        recyclerView.setLayoutManager(createNewGridLayoutManager(1));
        recyclerView.setAdapter(baseFlexibleAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so these fields are set by the time the items are
        // built.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (BaseChildObject) getArguments().getSerializable("prCh");
        photoList = (ProgressParentVideoListModel) getArguments().getSerializable("photo");
    }

    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}

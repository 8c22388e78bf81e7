/*
 * Shows the videos of a ProgressVideoListModel as a three-column grid of ProgressGridVideoItem
 * cells. newInstance stores the inputs in the argument bundle, and onCreate reads them back into
 * fields. onCreateView only inflates the layout into v. onActivityCreated then builds the items
 * and attaches the adapter, so it needs onCreateView to have run first.
 */
package link.admin_side.progress.progress.manage.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;

public class ProgressVideoGrid extends Fragment {

    RecyclerView recyclerView;
    List<AbstractFlexibleItem> flexibleItems;
    public LinearLayout linearLayout;
    public View v;
    public ProgressVideoListModel photoList;

    private String eyo;
    private String typeOf;
    private String tab;
    private ProgressOverviewModel.ProgressChild progressChild;

    /**
     * Passes the values through arguments so the framework can rebuild the fragment from them. The
     * model and the child go in with putSerializable, so both types must be Serializable.
     */
    public static ProgressVideoGrid newInstance(ProgressVideoListModel list, String eyo, String typeOf, String tab, ProgressOverviewModel.ProgressChild progressChild) {
        Bundle args = new Bundle();
        args.putSerializable("photo", list);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", tab);
        args.putSerializable("prCh", progressChild);
        ProgressVideoGrid fragment = new ProgressVideoGrid();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets the arguments. A fragment created any other way has null
        // arguments, and these reads would fail.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (ProgressOverviewModel.ProgressChild) getArguments().getSerializable("prCh");
        photoList = (ProgressVideoListModel) getArguments().getSerializable("photo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_base_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = v.findViewById(com.sysiq.brambleschildcare.R.id.rvList);

        flexibleItems = new ArrayList<>();

        // If the model is null or has zero videos, no adapter or layout manager is attached and
        // the area stays empty. The videos list must be non-null whenever the model is present.
        if (photoList != null && photoList.videos.size()!=0) {
            for (int i = 0; i < photoList.videos.size(); i++) {
                // Each item gets the same child, typeOf, tab and eyo, and only its id and video
                // differ. Three videos give three items in list order.
                ProgressGridVideoItem videoItem = new ProgressGridVideoItem(photoList.videos.get(i).id, getActivity());
                videoItem.setId(photoList.videos.get(i).id);
                videoItem.setVideoItem(photoList.videos.get(i));
                videoItem.setChild(progressChild);
                videoItem.setTypeOf(typeOf);
                videoItem.setTab(tab);
                videoItem.setEyo(eyo);
                flexibleItems.add(videoItem);
            }

            BaseFlexibleAdapter mAdapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());
            mAdapter.addListener(this);
            // With Integer.MAX_VALUE as the limit, entry animations keep running however many
            // items there are, in both scroll directions.
            mAdapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);

            recyclerView.setNestedScrollingEnabled(false);
            // Three spans lay the items out three per row, so seven videos fill two full rows and
            // one cell of a third.
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(mAdapter);
            recyclerView.setHasFixedSize(true); // Size of RV will not change
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}

/*
 * Shows the same data as ProgressVideoGrid, but as a single column of ProgressListVideoItem rows.
 * newInstance packs the inputs into the argument bundle, and onCreate restores them into fields.
 * onCreateView builds the items and the adapter before it returns the inflated view, so it relies
 * on onCreate having already filled photoList and the other fields.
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

public class ProgressVideoList extends Fragment {
    private View viewGlobal;
    private int temp = 0;
    RecyclerView recyclerView;
    List<AbstractFlexibleItem> flexibleItems;
    public LinearLayout linearLayout;
    public ProgressVideoListModel photoList;

    private String eyo;
    private String typeOf;
    private String tab;
    private ProgressOverviewModel.ProgressChild progressChild;

    /**
     * Sends the values through arguments so they are restored when the framework rebuilds the
     * fragment. The model and the child are stored with putSerializable, so both must be
     * Serializable.
     */
    public static ProgressVideoList newInstance(ProgressVideoListModel list, String eyo, String typeOf, String tab, ProgressOverviewModel.ProgressChild progressChild) {
        Bundle args = new Bundle();
        args.putSerializable("photo", list);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", tab);
        args.putSerializable("prCh", progressChild);
        ProgressVideoList fragment = new ProgressVideoList();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_base_list, container, false);

        recyclerView = rootView.findViewById(com.sysiq.brambleschildcare.R.id.rvList);

        flexibleItems = new ArrayList<>();

        // With a null model or zero videos, the view is returned with no adapter attached and
        // shows nothing. The videos list must be non-null whenever the model exists.
        if (photoList != null && photoList.videos.size()!=0) {
            for (int i = 0; i < photoList.videos.size(); i++) {
                // Each video becomes one row that shares the fragment's child, typeOf, tab and
                // eyo, and the rows keep the order of the list.
                ProgressListVideoItem videoItem = new ProgressListVideoItem(photoList.videos.get(i).id, getActivity());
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
            mAdapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);

            recyclerView.setNestedScrollingEnabled(false);
            // A span count of one makes the grid manager act as a vertical list, one video per
            // row.
            recyclerView.setLayoutManager(createNewGridLayoutManager(1));
            recyclerView.setAdapter(mAdapter);
            recyclerView.setHasFixedSize(true); // Size of RV will not change
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        return rootView;
    }

    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist only when the fragment comes from newInstance, and otherwise these
        // reads fail.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (ProgressOverviewModel.ProgressChild) getArguments().getSerializable("prCh");
        photoList = (ProgressVideoListModel) getArguments().getSerializable("photo");
    }

}

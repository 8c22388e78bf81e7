/*
 * Shows a child's progress videos as a single-column list inside a fragment. The host screen
 * creates it through newInstance, which packs the video list model and the child into the argument
 * bundle. onCreate unpacks both values. onCreateView turns each video into one
 * ProgressListVideoItem that carries the video and the child, then hands the items to a flexible
 * adapter on a one-span grid layout.
 */
package link.admin_side.progress.progress_new.manage.video;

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

public class ProgressVideoList extends Fragment {

    public ProgressVideoListModel photoList;
    public LinearLayout linearLayout;
    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    private BaseChildObject progressChild;

    /**
     * The system recreates fragments with the no-argument constructor and restores only the
     * argument bundle, so all state goes in here, and both values must be Serializable.
     */
    public static ProgressVideoList newInstance(ProgressVideoListModel photoList, BaseChildObject progressChild) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("photo", photoList);
        arguments.putSerializable("prCh", progressChild);

        ProgressVideoList fragment = new ProgressVideoList();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the fragment was built via newInstance, otherwise getArguments() returns
        // null; these keys must match the ones written there.
        this.progressChild = (BaseChildObject) getArguments().getSerializable("prCh");
        this.photoList = (ProgressVideoListModel) getArguments().getSerializable("photo");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_base_list, container, false);

        recyclerView = v.findViewById(R.id.rvList);
        flexibleItems = new ArrayList<>();

        // With no model or an empty video list, the inflated layout comes back with no adapter
        // attached, so the RecyclerView stays blank.
        if (photoList == null || photoList.videos.size() == 0) {
            return v;
        }

        for (int i = 0; i < photoList.videos.size(); i++) {
            // The video id is given both to the constructor and to setId, and every item shares
            // the same child object.
            ProgressListVideoItem currentCarerItem = new ProgressListVideoItem(photoList.videos.get(i).id, getActivity());
            currentCarerItem.setId(photoList.videos.get(i).id);
            currentCarerItem.setVideoItem(photoList.videos.get(i));
            currentCarerItem.setChild(progressChild);
            flexibleItems.add(currentCarerItem);
        }

        BaseFlexibleAdapter adapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
        adapter.addListener(this);
        adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 puts one item on each row, so the grid manager lays the videos out as
        // a vertical list.
        recyclerView.setLayoutManager(createNewGridLayoutManager(1));
        recyclerView.setAdapter(adapter);
        // The item set never changes after this point, because the host activity builds a new
        // fragment whenever the data changes, so the RecyclerView can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return v;
    }

    /**
     * Protected, so a subclass can override it to return another manager; this one is the
     * smooth-scrolling grid manager from the FlexibleAdapter library.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}

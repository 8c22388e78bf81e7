/*
 * Shows a list of videos as a three-column grid inside a fragment. newInstance packs the video
 * list model and the child object into the argument bundle, and onCreate reads them back.
 * onCreateView inflates the list layout, and onActivityCreated wraps each video in a grid item
 * tagged with the child, then hands the items to a scroll-animated flexible adapter. The grid is
 * set up only when the list is non-null and holds at least one video; otherwise the inflated list
 * is left with no adapter.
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

public class ProgressVideoGrid extends Fragment {
    public View v;
    public ProgressVideoListModel photoList;
    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    public LinearLayout linearLayout;
    private BaseChildObject progressChild;

    /**
     * The keys "photo" and "prCh" must match the ones read in onCreate, and both models must be
     * Serializable to go into the Bundle.
     */
    public static ProgressVideoGrid newInstance(ProgressVideoListModel photoList, BaseChildObject progressChild) {
        Bundle args = new Bundle();
        args.putSerializable("photo", photoList);
        args.putSerializable("prCh",progressChild);
        ProgressVideoGrid fragment = new ProgressVideoGrid();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments keeps these fields filled when the fragment is recreated. If
        // the fragment was built without newInstance, getArguments() returns null and this line
        // throws.
        progressChild = (BaseChildObject) getArguments().getSerializable("prCh");
        photoList = (ProgressVideoListModel) getArguments().getSerializable("photo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_base_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the view stored by onCreateView, which runs before this callback.
        recyclerView = v.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        flexibleItems = new ArrayList<>();
        // Each video becomes one item, keyed by its id and carrying the same child object; for
        // example, five videos fill two rows, with three items and then two.
        if(photoList!=null && photoList.videos.size()!=0) {
            for (int t = 0; t < photoList.videos.size(); t++) {
                ProgressGridVideoItem item = new ProgressGridVideoItem(photoList.videos.get(t).id,getActivity());
                item.setId(photoList.videos.get(t).id);
                item.setVideoItem(photoList.videos.get(t));
                item.setChild(progressChild);
                flexibleItems.add(item);
            }

            BaseFlexibleAdapter flexibleAdapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
            flexibleAdapter.addListener(this);
            // With a limit of Integer.MAX_VALUE, item animation is never switched off however many
            // items are bound.
            flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true)
                    .setAnimationOnReverseScrolling(true);

            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(flexibleAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Subclasses can override this to supply a different grid manager.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}

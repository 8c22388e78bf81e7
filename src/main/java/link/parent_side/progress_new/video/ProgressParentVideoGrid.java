/*
 * Shows a three-column grid of progress videos for one child. newInstance packs the video list
 * model, the child and three strings into the fragment's arguments, and onCreate unpacks them.
 * onCreateView inflates the list layout and finds the RecyclerView. onActivityCreated then builds
 * one ProgressParentGridVideoItem per video, giving each the same child and strings, and attaches
 * the adapter. When the model is null or has no videos, no adapter is set and the RecyclerView
 * stays empty.
 */
package link.parent_side.progress_new.video;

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

import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

public class ProgressParentVideoGrid extends Fragment{

    public View v;

    public LinearLayout linearLayout;
    public ProgressParentVideoListModel photoList;
    private String typeOf;
    private String eyo;
    private String tab;
    private BaseChildObject progressChild;

    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;

    /**
     * The keys written here must match the ones read in onCreate. Both the model and the child go
     * in through putSerializable.
     */
    public static ProgressParentVideoGrid newInstance(ProgressParentVideoListModel videoItems, String eyo, String typeOf, String tab, BaseChildObject progressChild){
        Bundle b = new Bundle();
        b.putSerializable("photo",videoItems);
        b.putString("eyo",eyo);
        b.putString("typeOf",typeOf);
        b.putString("tab",tab);
        b.putSerializable("prCh",progressChild);
        ProgressParentVideoGrid nc = new ProgressParentVideoGrid();
        nc.setArguments(b);
        return nc;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance or given
        // arguments in some other way.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab=getArguments().getString("tab");
        progressChild = (BaseChildObject)getArguments().getSerializable("prCh");
        photoList = (ProgressParentVideoListModel) getArguments().getSerializable("photo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_base_list,container,false);
        recyclerView =v.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        // A fresh list is made on every view creation, so a recreated view does not keep items
        // added to an earlier one.
        flexibleItems = new ArrayList<>();
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(photoList!=null && photoList.videos.size()!=0) {
            for (int i = 0; i < photoList.videos.size(); i++) {
                // Each item's id is the video's own id, passed both to the constructor and to
                // setId, which fills the id field that getId and hashCode read.
                ProgressParentGridVideoItem videoItemNew = new ProgressParentGridVideoItem(photoList.videos.get(i).id, getActivity());

                videoItemNew.setId(photoList.videos.get(i).id);
                videoItemNew.setVideoItem(photoList.videos.get(i));
                videoItemNew.setChild(progressChild);
                videoItemNew.setTypeOf(typeOf);
                videoItemNew.setTab(tab);
                videoItemNew.setEyo(eyo);
                flexibleItems.add(videoItemNew);
            }

            BaseFlexibleAdapter flexibleAdapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
            // Registers this fragment as a listener on the adapter.
            flexibleAdapter.addListener(this);

            // Items animate when they appear while scrolling in either direction, with no cap on
            // how many are animated.
            flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                    .setAnimationOnScrolling(true)
                    .setAnimationOnReverseScrolling(true);

            // Nested scrolling is turned off and the RecyclerView is marked fixed size.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(flexibleAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * The factory is protected, so a subclass can supply a different layout manager.
     */
    protected GridLayoutManager createNewGridLayoutManager(int column) {
        return new SmoothScrollGridLayoutManager(getActivity(), column);
    }
}

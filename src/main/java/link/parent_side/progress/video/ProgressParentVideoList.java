/*
 * Shows a list of videos in a single-column grid. newInstance packs the video model, eyo, typeOf,
 * tab label and child into the argument bundle, and onCreate reads them back into fields.
 * onCreateView then builds one ProgressParentListVideoItem per video, each carrying the same
 * child, typeOf, tab and eyo, and hands them to a BaseFlexibleAdapter. The fields must be filled
 * in onCreate before the view is created. A null model or an empty video list gives an empty
 * adapter.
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

public class ProgressParentVideoList extends Fragment{

    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    public ProgressParentVideoListModel photoList;
    public LinearLayout linearLayout;
    private String tab,
            eyo,
            typeOf;
    private ProgressChildItem.ProgressChildItemInner progressChild;

    /**
     * The pos argument is stored under the "tab" key, which onCreate reads back into the tab
     * field. The model and the child go in through putSerializable, so both types must be
     * Serializable.
     */
    public static ProgressParentVideoList newInstance(ProgressParentVideoListModel photoList,
                                                      String eyo,
                                                      String typeOf,
                                                      String pos,
                                                      ProgressChildItem.ProgressChildItemInner progressChild) {
        Bundle args = new Bundle();
        args.putSerializable("photo", photoList);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", pos);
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

        // With no model or no videos the loop is skipped, and the adapter gets an empty list
        // instead of failing.
        if (photoList != null && photoList.videos.size() != 0) {
            for (int i = 0; i < photoList.videos.size(); i++) {
                // Every item takes the same shared child, typeOf, tab and eyo. Only the id and the
                // video record differ from item to item.
                ProgressParentListVideoItem listItem = new ProgressParentListVideoItem(photoList.videos.get(i).id, getActivity());
                listItem.setId(photoList.videos.get(i).id);
                listItem.setVideoItem(photoList.videos.get(i));
                listItem.setChild(progressChild);
                listItem.setTypeOf(typeOf);
                listItem.setTab(tab);
                listItem.setEyo(eyo);
                flexibleItems.add(listItem);
            }
        }

        BaseFlexibleAdapter adapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());
        adapter.addListener(this);
        // An animate-to limit of Integer.MAX_VALUE means no item count is large enough to switch
        // off the scrolling animations.
        adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);

        recyclerView.setNestedScrollingEnabled(false);
        // A single column makes the grid manager lay the items out as a vertical list.
        recyclerView.setLayoutManager(createNewGridLayoutManager(1));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field is read from the bundle, so the fragment must have been created through
        // newInstance. Otherwise getArguments() has nothing to read.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (ProgressChildItem.ProgressChildItemInner) getArguments().getSerializable("prCh");
        photoList = (ProgressParentVideoListModel) getArguments().getSerializable("photo");
    }

    /**
     * Protected so that a subclass can change the column count or the manager type. Here it is
     * always called with 1.
     */
    protected GridLayoutManager createNewGridLayoutManager(int columns) {
        return new SmoothScrollGridLayoutManager(getActivity(), columns);
    }
}

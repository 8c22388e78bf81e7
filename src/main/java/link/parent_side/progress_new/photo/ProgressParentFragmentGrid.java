/*
 * Shows a child's progress photos as a three-column grid of thumbnails. newInstance packs the
 * photo list, the child and three strings into the fragment arguments, and onCreate reads them
 * back. onCreateView inflates the list layout and makes an empty item list, and onActivityCreated
 * then fills it with one ProgressParentPhotoGridItem per image and attaches the adapter. Because
 * the item list is made in onCreateView, onActivityCreated depends on onCreateView having run
 * first, which the fragment lifecycle ensures.
 */
package link.parent_side.progress_new.photo;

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
import link.parent_side.progress_new.data.ProgressParentPhotoList;

public class ProgressParentFragmentGrid extends Fragment {
    /**
     * Made new in onCreateView and filled in onActivityCreated, so each new view hierarchy starts
     * with an empty item list instead of adding to old items.
     */
    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    public View v;
    public LinearLayout linearLayout;
    public ProgressParentPhotoList photoList;
    private String eyo;
    private String typeOf;
    private String tab;
    private BaseChildObject progressChild;

    private List<String> names = new ArrayList<>();

    // newInstance constructor for creating fragment with arguments
    public static ProgressParentFragmentGrid newInstance(ProgressParentPhotoList photoList, String eyo, String typeOf, String tab, BaseChildObject progressChild) {
        // The keys written here ("photo", "eyo", "typeOf", "tab", "prCh") must match the ones
        // onCreate reads back.
        Bundle args = new Bundle();
        args.putSerializable("photo", photoList);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", tab);
        args.putSerializable("prCh", progressChild);
        ProgressParentFragmentGrid fragmentDemo = new ProgressParentFragmentGrid();
        fragmentDemo.setArguments(args);
        return fragmentDemo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() only holds these values when the fragment was made through newInstance.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (BaseChildObject) getArguments().getSerializable("prCh");
        photoList = (ProgressParentPhotoList) getArguments().getSerializable("photo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(
                R.layout.layout_base_list,
                container,
                false);
        recyclerView = v.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        flexibleItems = new ArrayList<>();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        names.clear();
        // The adapter, layout manager and animator are set only when there is at least one image;
        // with an empty list the RecyclerView gets no adapter and shows nothing.
        if (photoList != null && photoList.images.size() != 0) {
            for (int i = 0; i < photoList.images.size(); i++) {
                // The id goes to the constructor and again through setId, because getId and
                // hashCode read the item's own id field, which only setId assigns.
                ProgressParentPhotoGridItem progressParentPhotoGridItem = new ProgressParentPhotoGridItem(photoList.images.get(i).id, getActivity());
                progressParentPhotoGridItem.setId(photoList.images.get(i).id);
                progressParentPhotoGridItem.setImage(photoList.images.get(i));
                progressParentPhotoGridItem.setChild(progressChild);
                progressParentPhotoGridItem.setTypeOf(typeOf);
                progressParentPhotoGridItem.setTab(tab);
                progressParentPhotoGridItem.setEyo(eyo);
                flexibleItems.add(progressParentPhotoGridItem);
            }

            BaseFlexibleAdapter adapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());
            adapter.addListener(this);
            // A limit of Integer.MAX_VALUE lets the scroll animation run for every item, whether
            // the user scrolls down or back up.
            adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);
            recyclerView.setNestedScrollingEnabled(false);
            // Three spans, and each grid item takes one span, so three thumbnails fit in a row;
            // for example, seven images fill rows of 3, 3 and 1.
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Builds the smooth-scrolling grid manager used above, where spans is the number of columns.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spans) {
        return new SmoothScrollGridLayoutManager(getActivity(), spans);
    }
}

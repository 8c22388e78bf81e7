/*
 * Shows one child's progress photos as a three-column grid. newInstance packs the photo list, the
 * eyo, typeOf and tab strings and the child into the argument bundle, and onCreate unpacks them
 * into fields. onCreateView inflates the list layout and keeps it in v. onActivityCreated needs v:
 * it turns each image into a ProgressPhotoGridItem and attaches the adapter. A null or empty photo
 * list leaves the RecyclerView with no adapter.
 */
package link.admin_side.progress.progress.manage.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;

public class ProgressFragmentGrid extends Fragment {

    /**
     * These arguments are read back in onCreate and copied onto each grid item, which uses them
     * for thumbnail paths and for the extras of the comment screen.
     */
    private String eyo;
    private String typeOf;
    private String tab;
    private ProgressOverviewModel.ProgressChild progressChild;

    /**
     * Photo list from the "photo" argument; the order of its imagesList becomes the order of the
     * grid.
     */
    public ProgressPhotoList photoList;
    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    private List<String> names = new ArrayList<>();

    public View v;

    /**
     * The keys used here must match the ones onCreate reads. The child and the photo list go in as
     * Serializable, so both types must stay Serializable for the bundle to hold them.
     */
    public static ProgressFragmentGrid newInstance(ProgressPhotoList photoList, String eyo, String typeOf, String tab, ProgressOverviewModel.ProgressChild child) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo", photoList);
        bundle.putString("eyo", eyo);
        bundle.putString("typeOf", typeOf);
        bundle.putString("tab", tab);
        bundle.putSerializable("prCh", child);
        ProgressFragmentGrid fragmentGlory = new ProgressFragmentGrid();
        fragmentGlory.setArguments(bundle);
        return fragmentGlory;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the fragment has to be created through
        // newInstance.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (ProgressOverviewModel.ProgressChild) getArguments().getSerializable("prCh");
        photoList = (ProgressPhotoList) getArguments().getSerializable("photo");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_base_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so v already holds the inflated layout.
        recyclerView = ((RecyclerView) v.findViewById(com.sysiq.brambleschildcare.R.id.rvList));
        flexibleItems = new ArrayList<>();
        names.clear();

        // With no photos nothing is bound and the RecyclerView stays empty.
        if (photoList != null && photoList.imagesList.size() > 0) {
            for (int i = 0; i < photoList.imagesList.size(); i++) {
                // Each item gets the same id through its constructor and through setId. The grid
                // item's hashCode parses that id, so it must be numeric.
                ProgressPhotoGridItem progressItem = new ProgressPhotoGridItem(photoList.imagesList.get(i).id, getActivity());
                progressItem.setId(photoList.imagesList.get(i).id);
                progressItem.setImage(photoList.imagesList.get(i));
                progressItem.setChild(progressChild);
                progressItem.setTypeOf(typeOf);
                progressItem.setTab(tab);
                progressItem.setEyo(eyo);
                flexibleItems.add(progressItem);
            }

            BaseFlexibleAdapter mAdapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());
            mAdapter.addListener(this);
            // Every item is animated, with no cap on how many, both when scrolling down and when
            // scrolling back up.
            mAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                    .setAnimationOnScrolling(true)
                    .setAnimationOnReverseScrolling(true);

            recyclerView.setNestedScrollingEnabled(false);
            // Three columns, and each grid item claims one span.
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(mAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Protected so a subclass can supply a different layout manager; the smooth-scrolling variant
     * comes from the FlexibleAdapter library.
     */
    protected GridLayoutManager createNewGridLayoutManager(int columnCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), columnCount);
    }
}

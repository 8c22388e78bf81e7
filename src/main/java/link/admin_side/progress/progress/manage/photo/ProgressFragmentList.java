/*
 * Shows one child's progress photos as a single-column list of full-width cards. newInstance and
 * onCreate move the photo list, eyo, typeOf, tab and child through the argument bundle. onCreate
 * also builds imgUrls, one resized-image path per photo in list order. onCreateView then builds a
 * ProgressPhotoListItem per photo, gives every item the same imgUrls list, and attaches the
 * adapter before returning the view. Unlike the grid fragment, all binding happens in onCreateView
 * rather than in onActivityCreated.
 */
package link.admin_side.progress.progress.manage.photo;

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

import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;

public class ProgressFragmentList extends Fragment {

    private String eyo;
    private String typeOf;
    private String tab;
    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    private List<String> names = new ArrayList<>();
    private ProgressOverviewModel.ProgressChild progressChild;
    public ProgressPhotoList photoList;
    public View v;
    public LinearLayout linearLayout;
    /**
     * Paths for all the photos, shared by every item so that tapping one photo can open a viewer
     * over the whole set. Index i here matches index i in imagesList and the item's adapter
     * position.
     */
    private List<String> imgUrls;

    /**
     * Uses the same argument keys as the grid fragment; onCreate reads them back by these names.
     */
    public static ProgressFragmentList newInstance(ProgressPhotoList photoList, String eyo, String typeOf, String tab, ProgressOverviewModel.ProgressChild child) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo", photoList);
        bundle.putString("eyo", eyo);
        bundle.putString("typeOf", typeOf);
        bundle.putString("tab", tab);
        bundle.putSerializable("prCh", child);
        ProgressFragmentList fragmentGlory = new ProgressFragmentList();
        fragmentGlory.setArguments(bundle);
        return fragmentGlory;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (ProgressOverviewModel.ProgressChild) getArguments().getSerializable("prCh");
        photoList = (ProgressPhotoList) getArguments().getSerializable("photo");
        // Each path sits under a folder named from the child id and eyo. For example, child id 12
        // and eyo x give "/images/sted/gallery_image/newprogress_12/x/resized/" followed by the
        // image name.
        imgUrls = new ArrayList<>();
        for (int i = 0; i < photoList.imagesList.size(); i++) {
            imgUrls.add("/images/sted/gallery_image/newprogress" + "_" +progressChild.getId() + "/" + eyo + "/resized/" + photoList.imagesList.get(i).imagename);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list, container, false);
        names.clear();

        // The RecyclerView is looked up in the freshly inflated view, so no stored view field is
        // needed here.
        recyclerView = view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        flexibleItems = new ArrayList<>();

        // An empty or null photo list leaves the RecyclerView without an adapter, so nothing is
        // shown.
        if (photoList != null && photoList.imagesList.size() != 0) {
            for (int i = 0; i < photoList.imagesList.size(); i++) {
                ProgressPhotoListItem progressItem = new ProgressPhotoListItem(photoList.imagesList.get(i).id, getActivity());
                progressItem.setId(photoList.imagesList.get(i).id);
                progressItem.setImage(photoList.imagesList.get(i));
                // Every item holds the same imgUrls list instance, not a copy of it.
                progressItem.setImgUrls(imgUrls);
                progressItem.setChild(progressChild);
                progressItem.setTypeOf(typeOf);
                progressItem.setTab(tab);
                progressItem.setEyo(eyo);
                flexibleItems.add(progressItem);
            }

            BaseFlexibleAdapter mAdapter = new BaseFlexibleAdapter<>(flexibleItems,
                    getActivity());
            mAdapter.addListener(this);
            // All items are animated, with no cap, in both scroll directions.
            mAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                    .setAnimationOnScrolling(true)
                    .setAnimationOnReverseScrolling(true);

            recyclerView.setNestedScrollingEnabled(false);
            // One column; each list item's getSpanSize returns the full span count, so it fills
            // the row.
            recyclerView.setLayoutManager(createNewGridLayoutManager(1));
            recyclerView.setAdapter(mAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }


        return view;
    }



    /**
     * Protected hook for the layout manager, called here with a single column.
     */
    protected GridLayoutManager createNewGridLayoutManager(int columnCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), columnCount);
    }

}

/*
 * Shows a child's progress photos one per row; each row is a ProgressParentPhotoListItem showing
 * the date and the child's ages. It takes the same arguments as the grid fragment through
 * newInstance. In onCreate it also builds one list of image URLs that every row shares for the
 * photo dialog. Unlike the grid, it builds the rows and sets the adapter directly in onCreateView.
 */
package link.parent_side.progress.photo;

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
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentPhotoList;

public class ProgressParentFragmentList extends Fragment {

    public ProgressParentPhotoList photoList;
    private String typeOf;
    private String tab;
    private ProgressChildItem.ProgressChildItemInner child;
    private String eyo;
    RecyclerView recyclerView;
    public View v;
    public LinearLayout linearLayout;
    List<AbstractFlexibleItem> flexibleItems;
    private List<String> names = new ArrayList<>();
    private List<String> imgUrls;

    /**
     * Create the fragment through this factory, since onCreate reads every field from
     * getArguments() and fails on a fragment that has no arguments.
     */
    public static ProgressParentFragmentList newInstance(ProgressParentPhotoList photoListSer, String eyo, String typeOf, String tab, ProgressChildItem.ProgressChildItemInner child) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo", photoListSer);
        bundle.putString("eyo", eyo);
        bundle.putString("typeOf", typeOf);
        bundle.putString("tab", tab);
        bundle.putSerializable("prCh", child);
        ProgressParentFragmentList fragment = new ProgressParentFragmentList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        child = (ProgressChildItem.ProgressChildItemInner) getArguments().getSerializable("prCh");
        photoList = (ProgressParentPhotoList) getArguments().getSerializable("photo");
        // full-size URLs for the photo viewer dialog
        imgUrls = new ArrayList<>();
        // Each URL is the photo's path.resized followed by its image name. Photos whose path is
        // null are skipped, so imgUrls can have fewer entries than images.
        if (photoList != null && photoList.images != null)
            for (int i = 0; i < photoList.images.size(); i++) {
                if (photoList.images.get(i).path != null)
                    imgUrls.add(photoList.images.get(i).path.resized + photoList.images.get(i).image);
            }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list, container, false);
        names.clear();
        recyclerView = (RecyclerView) view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        // The list is rebuilt on each view creation so items from an earlier view are not kept.
        flexibleItems = new ArrayList<>();
        // A null or empty image list leaves the RecyclerView with no adapter, so nothing is shown.
        if (photoList != null && photoList.images != null && photoList.images.size() != 0) {
            for (int i = 0; i < photoList.images.size(); i++) {
                ProgressParentPhotoListItem pI = new ProgressParentPhotoListItem(photoList.images.get(i).id, getActivity());
                pI.setId(photoList.images.get(i).id);
                pI.setImage(photoList.images.get(i));
                pI.setChild(this.child);
                // Every row gets the same imgUrls list. The photo dialog opened from any row
                // receives this whole list together with that row's adapter position.
                pI.setImgUrls(imgUrls);
                pI.setTypeOf(this.typeOf);
                pI.setTab(this.tab);
                pI.setEyo(eyo);
                flexibleItems.add(pI);
            }
            BaseFlexibleAdapter adapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
            adapter.addListener(this);
            adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);
            recyclerView.setNestedScrollingEnabled(false);
            // A span count of 1, together with the item's getSpanSize returning the full span,
            // gives one photo per row.
            final GridLayoutManager gridLayoutManager = createNewGridLayoutManager(1);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        return view;
    }

    /**
     * This is protected so a subclass can supply another layout manager.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}

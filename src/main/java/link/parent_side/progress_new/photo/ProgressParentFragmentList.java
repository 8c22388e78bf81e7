/*
 * Shows a child's progress photos as a one-column list of larger cards with age details. The
 * arguments are packed by newInstance and read back in onCreate, which also builds a single list
 * of full-size image URLs. onCreateView then makes one ProgressParentPhotoListItem per image and
 * gives all of them that same URL list, so tapping any card can open a photo viewer over the whole
 * set. Unlike the grid fragment, this one builds its items and adapter inside onCreateView.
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

public class ProgressParentFragmentList extends Fragment {
    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    public View v;
    public LinearLayout linearLayout;
    public ProgressParentPhotoList photoList;
    /**
     * One URL per image that has a path: the resized base path followed by the image file name. A
     * single instance is shared by every list item.
     */
    private List<String> imgUrls;
    private String eyo;
    private String typeOf;
    private String tab;
    private BaseChildObject progressChild;


    private List<String> names = new ArrayList<>();


    // newInstance constructor for creating fragment with arguments
    public static ProgressParentFragmentList newInstance(ProgressParentPhotoList photoList, String eyo, String typeOf, String tab, BaseChildObject progressChild) {
        Bundle args = new Bundle();
        args.putSerializable("photo", photoList);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", tab);
        args.putSerializable("prCh", progressChild);
        ProgressParentFragmentList fragmentDemo = new ProgressParentFragmentList();
        fragmentDemo.setArguments(args);
        return fragmentDemo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (BaseChildObject) getArguments().getSerializable("prCh");
        photoList = (ProgressParentPhotoList) getArguments().getSerializable("photo");

        imgUrls = new ArrayList<>();
        // If photoList or its images is null, imgUrls stays empty rather than failing.
        if (photoList != null && photoList.images != null) {
            for (int i = 0; i < photoList.images.size(); i++) {
                // Images without a path are skipped, so imgUrls can be shorter than
                // photoList.images.
                if (photoList.images.get(i).path != null) {
                    imgUrls.add(photoList.images.get(i).path.resized + photoList.images.get(i).image);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.layout_base_list,
                container,
                false);
        names.clear();
        recyclerView = v.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        flexibleItems = new ArrayList<>();
        // An adapter is attached only when there is at least one image. This check reads
        // photoList.images.size() directly, unlike the null-checked loop in onCreate.
        if (photoList != null && photoList.images.size() != 0) {
            for (int i = 0; i < photoList.images.size(); i++) {
                ProgressParentPhotoListItem progressParentPhotoListItem = new ProgressParentPhotoListItem(photoList.images.get(i).id, getActivity());

                progressParentPhotoListItem.setId(photoList.images.get(i).id);
                progressParentPhotoListItem.setImage(photoList.images.get(i));
                progressParentPhotoListItem.setChild(progressChild);
                // Every item gets the same list reference, so the photo dialog sees the full set
                // of URLs from whichever card opens it.
                progressParentPhotoListItem.setImgUrls(imgUrls);

                progressParentPhotoListItem.setTypeOf(typeOf);
                progressParentPhotoListItem.setTab(tab);
                progressParentPhotoListItem.setEyo(eyo);
                flexibleItems.add(progressParentPhotoListItem);
            }

            BaseFlexibleAdapter adapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());
            adapter.addListener(this);
            // A limit of Integer.MAX_VALUE lets the scroll animation run for every item, whether
            // scrolling forward or back.
            adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);
            recyclerView.setNestedScrollingEnabled(false);
            // One span; each list item asks for the full span count, so every card fills its own
            // row.
            recyclerView.setLayoutManager(createNewGridLayoutManager(1));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        return v;
    }

    /**
     * Builds the smooth-scrolling manager; with spans set to 1 it acts as a vertical list.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spans) {
        return new SmoothScrollGridLayoutManager(getActivity(), spans);
    }
}

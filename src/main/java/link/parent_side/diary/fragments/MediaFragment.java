/*
 * Shows a child's diary media as a list of grid items, or an empty-state message when the list is
 * empty. The fragment keeps the media list and the child from its setters and replays setData from
 * onViewCreated once the views are bound. Each item receives the current child. showData builds a
 * new adapter on every call and applies the shared no-margins appearance before attaching it.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellView;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryMediaItem;
import link.parent_side.diary.models.ParentDiaryMediaGridItem;

public class MediaFragment extends Fragment {

    RecyclerView rvList;

    InfocellView infoCellStateEmpty;

    BaseFlexibleAdapter flexibleAdapter;

    /**
     * Passed into every grid item, so setChild must be called before setData for the items to
     * receive it.
     */
    private Child child;
    /**
     * Kept only for the replay in onViewCreated; setData never assigns it.
     */
    private List<DiaryMediaItem> mediaItems;

    public static MediaFragment getInstance() {
        Bundle args = new Bundle();
        MediaFragment fragment = new MediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list_with_empty_item, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = (RecyclerView) view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        infoCellStateEmpty = (InfocellView) view.findViewById(R.id.icEmptyList);

        infoCellStateEmpty.setText(this.getString(R.string.parent_diary_media_empty_msg));

        // The replay happens only when a list was stored before the view was created.
        if (this.mediaItems != null)
            setData(mediaItems);
    }

    public void setData(List<DiaryMediaItem> mediaItems) {
        // Returns early while the fragment is not added.
        if (isDetached() || !isAdded())
            return;

        // An empty list shows the empty message and hides the list.
        if (mediaItems.size() > 0) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);

            List<AbstractFlexibleItem> gridMediaList = new ArrayList<>();

            for (int media = 0; media < mediaItems.size(); media++) {

                // Each item gets an id built from its index, such as "ParentDiaryMediaGridItem 0",
                // together with the media entry and the child.
                ParentDiaryMediaGridItem gridItem = new ParentDiaryMediaGridItem("ParentDiaryMediaGridItem " + media,
                        mediaItems.get(media), child);

                gridMediaList.add(gridItem);
            }

            showData(gridMediaList);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> gridMediaList) {
        if (getActivity() != null) {

            flexibleAdapter = new BaseFlexibleAdapter<>(gridMediaList);

            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);

            rvList.setAdapter(flexibleAdapter);
        }
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public List<DiaryMediaItem> getMediaItems() {
        return mediaItems;
    }

    public void setMediaItems(List<DiaryMediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }
}

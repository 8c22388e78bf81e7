/*
 * Shows a child's progress photos as a three-column grid. A caller builds it through newInstance,
 * which packs the photo list, AOL object and child into the fragment arguments. onCreate unpacks
 * them, onCreateView inflates the layout into v, and onActivityCreated finds the RecyclerView in v
 * and fills it with one ProgressPhotoGridItem per image. Nothing is shown when the photo list is
 * null or empty.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseFlexibleAdapter;

public class ProgressFragmentGrid extends Fragment {
   List<AbstractFlexibleItem> flexibleItems;
   public ProgressPhotoList photoList;
   RecyclerView recyclerView;
   private List<String> names = new ArrayList<>();
   private AOLObject aolObject;
   private BaseChildObject progressChild;
   public View v;

   /**
    * The keys written here are the ones onCreate reads back, so a change to one side must be made
    * on the other; the arguments bundle is also kept when the fragment is re-created.
    */
   public static ProgressFragmentGrid newInstance(ProgressPhotoList photoList, AOLObject aolObject, BaseChildObject child) {
      Bundle args = new Bundle();
      args.putSerializable("photo", photoList);
      args.putParcelable(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
      args.putSerializable("prCh", child);
      ProgressFragmentGrid fragment = new ProgressFragmentGrid();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Assumes the fragment came from newInstance; without arguments, getArguments() returns null
      // and these reads fail.
      this.aolObject = (AOLObject)this.getArguments().getParcelable(ProgressConstants.PROGRESS_AOL_OBJECT);
      this.progressChild = (BaseChildObject)this.getArguments().getSerializable("prCh");
      this.photoList = (ProgressPhotoList)this.getArguments().getSerializable("photo");
   }

   @Nullable
   @Override
   public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
      // Kept in v because the list is wired later, in onActivityCreated, which the framework calls
      // after this method.
      this.v = inflater.inflate(R.layout.layout_base_list, container, false);
      return this.v;
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.recyclerView = (RecyclerView)this.v.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
      this.flexibleItems = new ArrayList<>();
      this.names.clear();
      // With no photos, the RecyclerView gets no layout manager or adapter and stays empty.
      if (this.photoList != null && this.photoList.imagesList.size() > 0) {
         for(int i = 0; i < this.photoList.imagesList.size(); ++i) {
            // Each item gets the image id twice, through the constructor and through setId, and
            // all items share the same child and AOL object.
            ProgressPhotoGridItem verticalItem = new ProgressPhotoGridItem(this.photoList.imagesList.get(i).id, this.getActivity());
            verticalItem.setId(this.photoList.imagesList.get(i).id);
            verticalItem.setImage(this.photoList.imagesList.get(i));
            verticalItem.setChild(this.progressChild);
            verticalItem.setAolObject(this.aolObject);
            this.flexibleItems.add(verticalItem);
         }

         BaseFlexibleAdapter adapter = new BaseFlexibleAdapter<>(this.flexibleItems, this.getActivity());
         adapter.addListener(this);
         adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);
         this.recyclerView.setNestedScrollingEnabled(false);
         // Three spans per row, so 7 images are laid out as rows of 3, 3 and 1.
         this.recyclerView.setLayoutManager(this.createNewGridLayoutManager(3));
         this.recyclerView.setAdapter(adapter);
         this.recyclerView.setHasFixedSize(true);
         this.recyclerView.setItemAnimator(new DefaultItemAnimator());
      }

   }

   protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
      return new SmoothScrollGridLayoutManager(this.getActivity(), spanCount);
   }
}

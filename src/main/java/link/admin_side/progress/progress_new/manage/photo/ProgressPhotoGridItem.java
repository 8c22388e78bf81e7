/*
 * Shows one progress photo as a cell in a FlexibleAdapter grid and opens its comments screen when
 * tapped. The caller supplies the photo, child and AOL object through setters. bindViewHolder
 * loads the photo's thumbnail into the cell. A tap copies the photo into a gallery image and
 * launches GalleryPhotoCommentsActivity for a result from the stored Activity.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.galleries.imagegallery.view.GalleryImage;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoCommentsActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class ProgressPhotoGridItem extends AbstractItem<ProgressPhotoGridItem.ViewHolder> {
   private Activity context;
   private String id;
   private ProgressPhotoList.ProgressPhotoItem image;
   private BaseChildObject child;
   private AOLObject aolObject;

   public ProgressPhotoGridItem(String id, Activity context) {
      super(id);
      this.context = context;
      // The cell cannot be dragged or selected and starts visible, so a tap only opens the
      // comments screen.
      this.setDraggable(false);
      this.setHidden(false);
      this.setSelectable(false);
   }

   public BaseChildObject getChild() {
      return this.child;
   }

   public void setChild(BaseChildObject child) {
      this.child = child;
   }

   @Override
   public int hashCode() {
      // The hash is the id read as an integer, so the id must hold a decimal number: "42" hashes
      // to 42, while null or "a1" throws NumberFormatException.
      return Integer.parseInt(this.id);
   }

   @Override
   public String getId() {
      return this.id;
   }

   @Override
   public void setId(String id) {
      this.id = id;
   }

   public ProgressPhotoList.ProgressPhotoItem getImage() {
      return this.image;
   }

   public void setImage(ProgressPhotoList.ProgressPhotoItem image) {
      this.image = image;
   }

   @Override
   public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
      return new ViewHolder(view, adapter, this.getImage());
   }

   @Override
   public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
      // The URL is the thumb prefix with the image name appended directly and no separator added,
      // so the thumb value must already end where the name begins. The image is loaded without
      // resizing.
      PicassoTrustAll.loadImageWithoutResize(this.getImage().imagepath.getThumb() + this.getImage().imagename, holder.imageView);
      // The lambda calls getImage() at click time, so it opens whichever photo is set when the
      // cell is tapped.
      holder.imageView.setOnClickListener(view -> startCommentsActivity(getImage()));
   }

   public void startCommentsActivity(ProgressPhotoList.ProgressPhotoItem item) {
      GalleryImage.ImageGallery gallery = new GalleryImage.ImageGallery();
      gallery.setId(item.id);
      gallery.setTitle(item.title);
      gallery.setImagename(item.imagename);
      gallery.setDateuploaded(item.uploaddate);
      gallery.setImagedesc(item.imgdesc);
      // The comments screen reads the paths from an Images.Path, so all three variants are copied
      // across from the progress photo.
      Images.Path path = new Images.Path();
      path.path = item.imagepath.getPath();
      path.thumb = item.imagepath.getThumb();
      path.resized = item.imagepath.getResized();
      gallery.setPath(path);
      Intent intent = new Intent(this.context, GalleryPhotoCommentsActivity.class);
      // The child and AOL object come only from their setters, so set them before the cell can be
      // tapped or these extras carry whatever the fields hold.
      intent.putExtra("child", this.child).putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, this.aolObject).putExtra("photo", item).putExtra("task", "newprogress").putExtra("image", gallery);
      // Launching from the stored Activity sends the result to that Activity's onActivityResult
      // with request code 180.
      this.context.startActivityForResult(intent, 180);
   }

   @Override
   public String toString() {
      return "ExpandableHeaderItem[" + super.toString() + "]";
   }

   public AOLObject getAolObject() {
      return this.aolObject;
   }

   public void setAolObject(AOLObject aolObject) {
      this.aolObject = aolObject;
   }

   @Override
   public int getLayoutRes() {
      return R.layout.gallery_media_grid_item_temp;
   }

   @Override
   public int getSpanSize(int spanCount, int position) {
      // Each photo fills exactly one grid cell whatever the span count.
      return 1;
   }

   static class ViewHolder extends BaseGridFlexibleViewHolder {
      ImageView imageView;

      ViewHolder(View view, FlexibleAdapter adapter, Object image) {
         super(view, adapter, true);
         this.imageView = (ImageView)view.findViewById(R.id.gallery_item_imageView);
      }
   }
}

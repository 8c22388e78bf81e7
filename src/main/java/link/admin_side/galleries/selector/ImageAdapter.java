/*
 * Shows the picked photos or videos as a grid of thumbnails with checkboxes, and keeps a caption
 * view in step with how many are ticked. Each tick recounts the `isSeleted` flags over the whole
 * list. It refuses a tick past the limit set by `setLimit`. It then swaps the caption's text and
 * click listener between a "pick from library" action and a "use selected items" action.
 */
package link.admin_side.galleries.selector;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.overview.UploadPhotoGallery;
import link.admin_side.galleries.videogallery.UploadVideoGallery;
import link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress.manage.video.ProgressUploadVideo;
import link.babysdays.R;
import link.general.LogApp;
import link.parent_side.gallery.photo.GalleryPhotoParentUploadActivity;
import link.parent_side.gallery.video.GalleryVideoParentUploadActivity;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
	public List<CustomGallery> strings;
	public Context context;
	boolean photo;
	TextView textView;
	View.OnClickListener clickListenerGallery;
	View.OnClickListener clickListenerSelector;

	/**
	 * Highest number of items that may be ticked at once; 30 unless `setLimit` changes it.
	 */
	private int PHOTO_UPLOAD = 30;

	public void setLimit(int count) {
		PHOTO_UPLOAD = count;
	}

	public ImageAdapter(Context context, List<CustomGallery> strings) {
		this.strings = strings;
		this.context = context;
	}

	public ImageAdapter(Context context, List<CustomGallery> strings, TextView selectImagesGallery, boolean photo, View.OnClickListener clickListenerGallery, View.OnClickListener clickListenerSelector) {
		this.strings = strings;
		this.context = context;
		this.textView = selectImagesGallery;
		this.photo = photo;
		this.clickListenerGallery = clickListenerGallery;
		this.clickListenerSelector = clickListenerSelector;
	}

	public static class ImageViewHolder extends RecyclerView.ViewHolder {
		ImageView thumb;
		CheckBox checkbox;

		ImageViewHolder(View itemView, final List<CustomGallery> strings) {
			super(itemView);
			thumb = itemView.findViewById(R.id.imageBetter);
			checkbox = itemView.findViewById(R.id.checkbox);
		}
	}

	@Override
	public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.image_pick_item, parent, false);
		return new ImageViewHolder(itemView, strings);
	}

	@Override
	public void onBindViewHolder(final ImageViewHolder holder, final int position) {
		final CustomGallery item = strings.get(position);
		// The listener is cleared before restoring the checked state so that a recycled holder's
		// old listener does not fire for this item while binding.
		holder.checkbox.setOnCheckedChangeListener(null);
		holder.checkbox.setChecked(item.isSeleted);
		holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			item.isSeleted = isChecked;
			int checkedItems = 0;
			// Counts over the full list, not just visible rows, so the caption reflects every
			// ticked item including scrolled-off ones.
			for (int i = 0; i < strings.size(); i++) {
				if (strings.get(i).isSeleted)
					checkedItems++;
			}
			// Each toggle resets the `otherChecked` flag on all six upload screens.
			UploadVideoGallery.otherChecked = false;
			ProgressUploadVideo.otherChecked = false;
			GalleryVideoParentUploadActivity.otherChecked = false;
			ProgressUploadPhoto.otherChecked = false;
			UploadPhotoGallery.otherChecked = false;
			GalleryPhotoParentUploadActivity.otherChecked = false;
			LogApp.debug("ImageAdapter", "checkedItems " + checkedItems);
			// With the limit at 30, ticking a 31st item gives `checkedItems` 31 and falls to the
			// else branch, which undoes the tick.
			if (checkedItems <= PHOTO_UPLOAD) {
				if (checkedItems > 0) {
					// A count of 1 picks the singular string and higher counts the plural; the
					// count is passed as the format argument.
					if (checkedItems == 1) {
						if (photo)
							textView.setText(context.getString(R.string.photographs_upload_countPhoto, String.valueOf(checkedItems)));
						else
							textView.setText(context.getString(R.string.videos_upload_countVideo, String.valueOf(checkedItems)));
					} else {
						if (photo)
							textView.setText(context.getString(R.string.photographs_upload_countPhotos, String.valueOf(checkedItems)));
						else
							textView.setText(context.getString(R.string.videos_upload_countVideos, String.valueOf(checkedItems)));
					}
					// Once anything is ticked, tapping the caption runs the selector listener
					// instead of reopening the gallery.
					textView.setOnClickListener(clickListenerSelector);
				} else if (checkedItems == 0) {
					if (photo)
						textView.setText(context.getString(R.string.application_photo_fromLibrary));
					else
						textView.setText(context.getString(R.string.videos_gallery_view_takeLibrary));
					textView.setOnClickListener(clickListenerGallery);
				}
			} else {
				// The flag is cleared before `setChecked(false)`, which fires this same listener
				// again with `isChecked` false; that second pass recounts to exactly the limit and
				// refreshes the caption.
				item.isSeleted = false;
				holder.checkbox.setChecked(false);
				// Cancelling pending croutons first keeps repeated over-limit taps from stacking
				// alerts.
				Crouton.cancelAllCroutons();
				Crouton.makeText((Activity) context, context.getString(R.string.photo50), Style.ALERT).show();
			}
		});
		final RequestOptions options = new RequestOptions()
				.centerCrop()
				.placeholder(R.drawable.ic_profile_foto_loading)
				.dontAnimate();
		Glide.with(context).setDefaultRequestOptions(options)
				.load(item.sdcardPath)
				.into(holder.thumb);
		// Tapping the thumbnail toggles the checkbox through its click path, so the same listener
		// and limit check apply.
		holder.thumb.setOnClickListener(v -> holder.checkbox.performClick());
	}

	@Override
	public int getItemCount() {
		return strings.size();
	}
}

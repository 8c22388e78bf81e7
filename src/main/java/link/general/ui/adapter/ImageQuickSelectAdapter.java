/*
 * Shows gallery items as thumbnails with checkboxes and keeps a selection capped at a limit. The
 * selection lives on each CustomGallery item's isSeleted flag, so it survives view recycling. Each
 * checkbox change recounts the whole list. It then either updates the shared label and its click
 * action, or undoes the change and shows an alert. Thumbnails load through Glide from each item's
 * sdcardPath, and a tap on a thumbnail goes through the same checkbox path.
 */
package link.general.ui.adapter;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.babysdays.R;

public class ImageQuickSelectAdapter extends RecyclerView.Adapter<ImageQuickSelectAdapter.ImageViewHolder> {

    /**
     * Backing items. Their isSeleted flags are read and written by the checkbox listener and are
     * the only record of the selection.
     */
    public List<CustomGallery> strings;
    public Context context;
    /**
     * Maximum number of selected items. It stays 0 until setLimit is called, and with 0 any check
     * is undone at once.
     */
    private int limit = 0;
    /**
     * Set only by the long constructor; the listener rewrites its text and click action after each
     * change.
     */
    TextView textView;
    View.OnClickListener clickListenerSelector;
    View.OnClickListener clickListenerGallery;
    boolean photo;

    public ImageQuickSelectAdapter(Context context, List<CustomGallery> strings) {
        this.strings = strings;
        this.context = context;
    }

    public ImageQuickSelectAdapter(Context context, List<CustomGallery> strings, TextView textView, boolean photo, View.OnClickListener clickListenerGallery,View.OnClickListener clickListenerSelector ) {
        this.strings = strings;
        this.context = context;
        this.textView = textView;
        this.photo = photo;
        this.clickListenerGallery = clickListenerGallery;
        this.clickListenerSelector = clickListenerSelector;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        CheckBox checkbox;

        ImageViewHolder(View itemView, List<CustomGallery> imageList) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.imageBetter);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_pick_item, parent, false);

        return new ImageViewHolder(itemView, strings);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        CustomGallery imageItem = strings.get(position);

        // A recycled holder still carries the listener bound to its previous item. It is removed
        // before setChecked so that listener cannot write this item's state into the old item.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(imageItem.isSeleted);
        holder.checkbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            imageItem.isSeleted = isChecked;
            int count = 0;
            // Recounts every item on each change, so the count always matches the flags even after
            // rebinds.
            for (int i = 0; i<strings.size(); i++) {
                if (strings.get(i).isSeleted) {
                    count++;
                }
            }
            // Example with limit 3: the third check gives count 3 and a plural label; a fourth
            // gives count 4 and falls to the else branch.
            if (count <= limit) {
                if (count > 0) {
                    if (count == 1) {
                        if (photo) {
                            textView.setText(context.getString(R.string.photographs_upload_countPhoto, String.valueOf(count)));
                        }else {
                            textView.setText(context.getString(R.string.videos_upload_countVideo, String.valueOf(count)));
                        }
                    }else {
                        if (photo) {
                            textView.setText(context.getString(R.string.photographs_upload_countPhotos, String.valueOf(count)));
                        }else {
                            textView.setText(context.getString(R.string.videos_upload_countVideos, String.valueOf(count)));
                        }
                    }
                    // With at least one item selected the label runs the selector action; at zero
                    // it runs the gallery action instead.
                    textView.setOnClickListener(clickListenerSelector);
                }else if (count==0) {
                    if (photo) {
                        textView.setText(context.getString(R.string.gallery_upload_select_item2));
                    }else {
                        textView.setText(context.getString(R.string.gallery_video_view_take_library));
                    }
                    textView.setOnClickListener(clickListenerGallery);
                }
            }else {
                // setChecked(false) re-enters this listener with the item unchecked, which
                // recounts and resets the label for the smaller count. The alert casts context to
                // Activity, so the adapter needs an Activity context.
                imageItem.isSeleted = false;
                holder.checkbox.setChecked(false);
                Crouton.cancelAllCroutons();
                Crouton.makeText((Activity) context, context.getString(R.string.photoLimit,String.valueOf(limit)), Style.ALERT).show();
            }
        });

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);       //cache both original & resized image


        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(imageItem.sdcardPath)
                .into(holder.thumb);


        // performClick toggles the checkbox, so a tap on the image runs the same limit check as a
        // tap on the box.
        holder.thumb.setOnClickListener(v -> holder.checkbox.performClick());

    }

    @Override
    public int getItemCount() {
        return strings.size();
    }



}

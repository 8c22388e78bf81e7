/*
 * Lists the video folders in the activity's popup, one row per label with a thumbnail taken from
 * that folder's first video, relying on names and lists sharing indexes as GalleryAdapter.addAll
 * builds them.
 */
package link.admin_side.galleries.videogallery.view.multichoice;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.utils.GlideApp;

public class GalleryPopUpAdapter extends BaseAdapter {
    Context context;
    List<String> names;
    List<ArrayList<CustomGallery>> lists;

    /**
     * Stores the given references as they are, so both lists must stay index-aligned while the
     * popup is shown.
     */
    GalleryPopUpAdapter(Context context, List<String> names, List<ArrayList<CustomGallery>> lists) {
        this.context = context;
        this.names = names;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View rowView;
        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.gallery_popup_item, null);
        }
        else {
            rowView = view;
        }

        // Bind every time so recycled rows show this position's folder
        TextView txtTitle = rowView.findViewById(androidx.room.R.id.text);
        ImageView imageView = rowView.findViewById(R.id.iconRoom);

        // The row thumbnail is the first video of the folder at this position, so each folder list
        // must hold at least one item.
        GlideApp.with(context)
                .asBitmap()
                .load(Uri.fromFile(new File(lists.get(position).get(0).sdcardPath)))
                .placeholder(R.drawable.ic_profile_foto_loading)
                .error(R.drawable.j3_spoiler_video)
                .into(imageView);

        // The title is the full label, for example 'Camera - 12 videos'.
        txtTitle.setText(names.get(position));

        return rowView;
    }
}

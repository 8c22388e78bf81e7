/*
 * Feeds the folder popup list: each row shows a folder label and the first photo of that folder as
 * its icon. names and lists are parallel, and they are the same objects the grid adapter holds, so
 * a row's position also indexes GalleryAdapter.getValues. Each folder list gains its entry only
 * when its first photo is added, so get(0) always finds an item.
 */
package link.admin_side.galleries.imagegallery.multichoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;

public class GalleryPopUpAdapter extends BaseAdapter {

    private Context context;
    private List<ArrayList<CustomGallery>> lists;
    private List<String> names;
    private ImageLoader imageLoader;

    public GalleryPopUpAdapter(Context context, List<String> names, List<ArrayList<CustomGallery>> lists, ImageLoader imageLoader) {
        this.context = context;
        this.names = names;
        this.lists = lists;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // Null names, as before the grid adapter has been filled, give an empty list.
        if (names != null) {
            return names.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.gallery_popup_item, null);

            holder = new ViewHolder();
            holder.text = view.findViewById(R.id.text);
            holder.img = view.findViewById(R.id.iconRoom);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each folder's first photo is the newest by _ID, because GalleryAdapter.addAll reversed
        // the lists.
        imageLoader.displayImage("file://" + lists.get(i).get(0).sdcardPath,
                holder.img);

        holder.text.setText(names.get(i));

        return view;
    }

    public class ViewHolder {
        TextView text;
        ImageView img;
    }
}

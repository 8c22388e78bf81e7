/*
 * Feeds the photo grid with the photos of one folder at a time. addAll turns the folder map into
 * two parallel lists, one of labels and one of photo lists, and shows the "camera" folder or else
 * the first one. addValues later swaps in another folder's list. Selection is stored on the
 * CustomGallery objects: changeSelection toggles it, and getSelected collects it from the
 * displayed folder only. getStrings and getValues return null until addAll has run.
 */
package link.admin_side.galleries.imagegallery.multichoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.LogApp;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Index into strings and values of the folder that addAll chose to display; it is 0 when no
     * folder is named "camera".
     */
    public int indexCamera = 0;

    private Context mContext;

    private ArrayList<CustomGallery> data = new ArrayList<>();

    private LayoutInflater infalter;
    private boolean isActionMultiplePick;

    public GalleryAdapter(Context c, ImageLoader imageLoader) {
        infalter = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ImageLoader imageLoader;

    public class ViewHolder {
        ImageView imgQueue, imgQueueMultiSelected;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    /**
     * Only the items in data, the folder now shown, are checked.
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> dataT = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
                dataT.add(data.get(i));
            }
        }

        return dataT;
    }

    public void addAll(HashMap<String, ArrayList<CustomGallery>> files) {
        // New lists replace any earlier ones, while the folder lists themselves are the objects
        // from the map.
        strings = new ArrayList<>();
        values = new ArrayList<>();

        for (Map.Entry<String, ArrayList<CustomGallery>> entry : files.entrySet()) {

            // Builds labels such as "Camera - 12 photos". The folder-name test below relies on
            // this format.
            strings.add(entry.getKey() + " - " + entry.getValue().size() + " photos");

            ArrayList<CustomGallery> neuziere = entry.getValue();
            // Reverses the map's own list in place, so values.get(i) below refers to the same
            // reversed list.
            Collections.reverse(neuziere);

            values.add(entry.getValue());
        }

        // HashMap iteration order is not defined, so after the reversal the folders follow no
        // particular order; strings and values stay aligned.
        Collections.reverse(strings);
        Collections.reverse(values);

        for(int i = 0; i < strings.size(); i++){

            // Takes the text before the first "-" and compares it to "camera" ignoring case. A
            // folder named "my-pics" is tested as just "my".
            if(strings.get(i).substring(0, strings.get(i).indexOf("-")).trim().equalsIgnoreCase("camera")){
                data.clear();
                data.addAll(values.get(i));
                indexCamera = i;
                break;
            } else if(i == strings.size()-1) {
                data.clear();
                data.addAll(values.get(0));
                indexCamera = 0;
            }
            
        }

        notifyDataSetChanged();

    }

    /**
     * Flips the flag and updates the tapped cell's overlay directly, without redrawing the grid. v
     * must be a cell from getView, whose tag is a ViewHolder.
     */
    public void changeSelection(View v, int position) {
        data.get(position).isSeleted = !data.get(position).isSeleted;
        ((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(data
                .get(position).isSeleted);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = null;

        if (v == null) {
            v = infalter.inflate(R.layout.galleryitem, null);
            holder = new ViewHolder();
            holder.imgQueue = (ImageView) v.findViewById(R.id.imgQueue);
            holder.imgQueueMultiSelected = (ImageView) v
                    .findViewById(R.id.imgQueueMultiSelected);
            // Overlay visibility is set only when a cell is inflated, so setMultiplePick must be
            // called before the grid first draws.
            if (isActionMultiplePick) {
                holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            } else {
                holder.imgQueueMultiSelected.setVisibility(View.GONE);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.imgQueue.setTag(position);
        LogApp.debug("galleryPath", "sdcardPath " + data.get(position).sdcardPath);
        try {

            imageLoader.displayImage("file://" + data.get(position).sdcardPath,
                    holder.imgQueue);
            if (isActionMultiplePick) {
                holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    public void clear() {

        data.clear();

        notifyDataSetChanged();
    }

    private List<ArrayList<CustomGallery>> values;

    private List<String> strings;

    public List<ArrayList<CustomGallery>> getValues() {
        return values;
    }

    public List<String> getStrings() {
        return strings;
    }

    public void addValues(ArrayList<CustomGallery> galleryPhotos) {
        data.clear();
        data.addAll(galleryPhotos);
        notifyDataSetChanged();
    }
}

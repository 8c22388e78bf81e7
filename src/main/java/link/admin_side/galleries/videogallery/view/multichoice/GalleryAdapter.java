/*
 * Backs the video grid. It holds the videos of one folder in data, plus two index-aligned lists
 * built by addAll: folder labels and folder contents. The activity reads those lists for its
 * folder popup and calls addValues to swap the shown folder. Each item's isSeleted flag, toggled
 * by changeSelection, is what getSelected collects.
 */
package link.admin_side.galleries.videogallery.view.multichoice;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.GlideApp;

public class GalleryAdapter extends BaseAdapter {

	/**
	 * Index into strings and values of the folder that addAll shows first.
	 */
	public int indexCamera = 0;
	private ArrayList<CustomGallery> data = new ArrayList<>();
	private LayoutInflater infalter;
	private boolean isActionMultiplePick;

	public class ViewHolder {

		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}

	public GalleryAdapter(Context c) {
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
	}

	private List<String> strings;
	private List<ArrayList<CustomGallery>> values;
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
	private Context  mContext;
	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}


	/**
	 * Scans only the current data, so selections made in a folder shown earlier are not returned
	 * once addValues has swapped folders.
	 */
	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSeleted) {
				LogApp.debug("DiarObserve"," data.get(i) "+data.get(i).sdcardPath);
				dataT.add(data.get(i));
			}
		}

		return dataT;

	}

	public void addAll(HashMap<String, ArrayList<CustomGallery>> files) {

		strings = new ArrayList<>();
		values = new ArrayList<>();

		for (Map.Entry<String, ArrayList<CustomGallery>> entry : files.entrySet()) {
			// Each label is the key, ' - ', the count and ' videos', for example 'Camera - 12
			// videos'; the camera check below splits on the first '-'.
			strings.add(entry.getKey() + " - "+entry.getValue().size()+" "+"videos");
			values.add(entry.getValue());
		}

		// HashMap order is unspecified, so the folder order is too; both lists are reversed
		// together so index i still pairs a label with its videos.
		Collections.reverse(strings);
		Collections.reverse(values);
		for (int i = 0; i < strings.size(); i++) {
			// The folder name is the label up to its first '-', trimmed and compared with camera
			// ignoring case; for 'My-Camera - 2 videos' that gives 'My', which does not match.
			if (strings.get(i).substring(0, strings.get(i).indexOf("-")).trim().equalsIgnoreCase("camera")) {
				data.clear();
				data.addAll(values.get(i));
				indexCamera = i;
				break;
			} else {
				// With no camera folder, the last pass falls back to the first folder; an empty
				// map skips the loop and leaves data unchanged.
				if (i == strings.size() - 1) {
					data.clear();
					data.addAll(values.get(0));
					indexCamera = 0;
				}
			}
		}


		notifyDataSetChanged();
	}

	void changeSelection(View v, int position) {

		data.get(position).isSeleted = !data.get(position).isSeleted;
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (convertView == null) {

				// The indicator's visibility is set only when a cell is inflated, so recycled
				// cells keep the mode they were created with.
				v = infalter.inflate(R.layout.galleryitem, null);
				holder = new ViewHolder();

				holder.imgQueue = v.findViewById(R.id.imgQueue);
				holder.imgQueueMultiSelected = v.findViewById(R.id.imgQueueMultiSelected);

				if (isActionMultiplePick) {
					holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
				} else {
					holder.imgQueueMultiSelected.setVisibility(View.GONE);
				}
				v.setTag(holder);


		} else {
			holder = (ViewHolder) v.getTag();
		}

		LogApp.debug("VideoBug","getView "+data.get(position).sdcardPath);

		// Glide decodes a bitmap from the video file, and the error drawable shows when no frame
		// can be read.
		GlideApp.with(mContext)
				.asBitmap()
				.load(Uri.fromFile(new File(data.get(position).sdcardPath)))
				.placeholder(R.drawable.ic_profile_foto_loading)
				.error(R.drawable.j3_spoiler_video)
				.into(holder.imgQueue);
		if (isActionMultiplePick) {
			holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
		}

		return v;

	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	public List<ArrayList<CustomGallery>> getValues() {
		return values;
	}

	public List<String> getStrings() {
		return strings;
	}

	/**
	 * Swaps the grid to another folder's list; the old entries leave data but keep their own
	 * isSeleted flags.
	 */
	void addValues(ArrayList<CustomGallery> customGalleries) {
		data.clear();
		data.addAll(customGalleries);
		notifyDataSetChanged();
	}
}

/*
 * Lets the user pick several videos from one folder at a time and return their paths to the
 * caller. Each resume builds a new grid adapter and starts a worker thread that calls
 * MediaUtils.getGalleryVideos. The thread posts the resulting folder map to the main thread, which
 * fills the grid, sets the folder label and creates the popup adapter. Tapping cells toggles
 * selection, and the label opens a popup that switches folders. OK checks the count limit and runs
 * AsyncLoadImage, which fills the static allPath array and finishes with RESULT_OK, echoing the
 * tag and else extras.
 */
package link.admin_side.galleries.videogallery.view.multichoice;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import link.admin_side.galleries.videogallery.MediaUtils;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ImageUtils;

public class CustomGalleryActivity extends ActivityNavigateMoxy implements android.view.View.OnClickListener {
	/**
	 * Bound to the main looper so the scan thread can hand its result to the views, which may only
	 * be touched on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());


	private ImageUtils imageUtils;

	private EditText editText;

	private GridView gridGallery;
	private GalleryAdapter adapter;
	private ImageView imgNoMedia;
	private Button btnGalleryOk;

	private GalleryPopUpAdapter galleryPopUpAdapter;
	private String action;
	private boolean isParent;
	private boolean isElse;
	private String stringTag;

	/**
	 * Filled by AsyncLoadImage just before this activity finishes with RESULT_OK; it is
	 * emptied when nothing was selected.
	 */
	public static String[] allPath ;
	/**
	 * Upper bound on selected videos: OK with 16 or more selected shows the limit alert instead of
	 * returning, while exactly 15 is accepted.
	 */
	public static final int VIDEO_UPLOAD = 15;
	public static final long VIDEO_TIME = 180000;




	private static final String FILE_TYPE_NO_MEDIA = ".nomedia";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (this.isFinishing())
			return;
		setContentView(R.layout.gallerymain);
		setTextToActionBar(getString(R.string.gallery_multiply_video_title));

		// These extras are only passed through: isParent picks the alert text, and tag and else
		// are copied into the result intent in AsyncLoadImage.
		isParent = getIntent().getBooleanExtra("isParent",false);
		stringTag = getIntent().getStringExtra("tag");
		isElse = getIntent().getBooleanExtra("else",false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, so each return to the activity creates a fresh adapter and
		// rescans, dropping any earlier selection.
		init();
	}

	public void showAlertDialog()
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(this);

		// The dialog is not cancellable and ignores outside touches, so only the OK button closes
		// the alert.
		ab.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, which) -> dialog.dismiss());
		AlertDialog box = ab.create();
		box.setTitle(getString(R.string.application_alert_attention));
		if(isParent) {
			box.setMessage(getString(R.string.ps_upload_overview_alert_videosLimit));
		}else {
			box.setMessage(getString(R.string.videos_upload_alert_videosLimit));
		}
		box.setCanceledOnTouchOutside(false);

		box.show();
	}

	private void init() {

		editText = (EditText) findViewById(R.id.selectImgs);
		editText.setOnClickListener(v ->
		{
			// getStrings stays null until the scan result has been posted, so a tap before then
			// shows the no-videos message.
			if(adapter.getStrings()!=null&&adapter.getStrings().size()>0) {
				showPopup(adapter.getStrings(), editText);
			}else{
				Crouton.cancelAllCroutons();
				Crouton.makeText(this, R.string.videos_upload_alert_no_videos, Style.ALERT).show();
			}
		});

		gridGallery = (GridView) findViewById(R.id.gridGallery);
		adapter = new GalleryAdapter(getApplicationContext());
		adapter.setMultiplePick(true);

		gridGallery.setOnItemClickListener(mItemMulClickListener);
		findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
		gridGallery.setAdapter(adapter);
		imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
		btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
		btnGalleryOk.setEnabled(true);

		btnGalleryOk.setOnClickListener(this);
		ProgressDialog progressDialog = showProgressDialog();
		if(progressDialog != null){
			progressDialog.setCancelable(false);
		}
		// The scan runs off the main thread, and the progress dialog opened above is closed inside
		// the posted block.
		Thread thread = new Thread() {

			@Override
			public void run() {
				// The looper is quit before Looper.loop(), so the loop returns and this thread
				// ends after the scan.
				Looper.prepare();

				// inProgress is true only while the scan call runs; it is reset right after
				// posting, not after the main thread applies the result.
				inProgress.set(true);

				HashMap<String, ArrayList<CustomGallery>> hashMap =  MediaUtils.getGalleryVideos(getApplicationContext());

				handler.post(() ->
				{
				    disProgressDialog();
					adapter.addAll(hashMap);

					if(adapter.getStrings()!=null&&adapter.getStrings().size()>0) {
						// Shows the label of the folder that addAll put in the grid, for example
						// 'Camera - 4 videos' when a camera folder exists.
						editText.setText(adapter.getStrings().get(adapter.indexCamera));
					}

					checkImageStatus();
					// The popup adapter gets the same list objects the grid adapter holds, so
					// popup rows and getValues indexes match.
					galleryPopUpAdapter = new GalleryPopUpAdapter(CustomGalleryActivity.this, adapter.getStrings(), adapter.getValues());
					LogApp.debug("PathFinder",adapter.getStrings().size()+" - "+adapter.getValues().size());
				});


				inProgress.set(false);

				Looper.myLooper().quit();
				Looper.loop();
			}

		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	private void checkImageStatus() {
		if(adapter.isEmpty()){
			imgNoMedia.setVisibility(View.VISIBLE);
		}else{
			imgNoMedia.setVisibility(View.GONE);
		}
	}
	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id)
		{
			// Toggles the tapped video's flag; the selection state lives on the CustomGallery
			// objects, not on the cell view.
			adapter.changeSelection(v, position);
		}
	};

	final AtomicBoolean inProgress = new AtomicBoolean(false);


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);


		if (resultCode == RESULT_OK)
		{
			// A returned 'list' of videos skips the count check and goes straight to path
			// collection and finish.
			new AsyncLoadImage((ArrayList<CustomGallery>) data.getSerializableExtra("list")).execute();
		}
	}


	public void showPopup(List<String> strings, EditText editText) {
		final Dialog builder = new Dialog(this, R.style.AppCompatAlertDialogStyle);
		builder.setCanceledOnTouchOutside(true);
		builder.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

		View layout = getLayoutInflater().inflate(R.layout.popup_list,null);
		ListView listView = layout.findViewById(R.id.listView);
		// The position indexes both strings and getValues, which addAll keeps aligned; picking a
		// folder replaces the grid contents with that folder.
		listView.setOnItemClickListener((parent, view, position, id) -> {
            if(strings.size()>position){
                editText.setText(strings.get(position));
            }
            adapter.addValues(adapter.getValues().get(position));
            builder.dismiss();
        });
		listView.setAdapter(galleryPopUpAdapter);

		builder.setContentView(layout);
		builder.show();
	}


	@Override
	public void onClick(View v) {
		if (v == btnGalleryOk) {
			ArrayList<CustomGallery> selected = adapter.getSelected();
			int countSelected = selected.size();
			ArrayList<CustomGallery>  moreDuration = new ArrayList<>();
				// Exceeding VIDEO_UPLOAD only warns; the button stays enabled so the user can
				// deselect some videos and tap OK again.
				if(countSelected > VIDEO_UPLOAD ){

					showAlertDialog();
				} else {

					if(countSelected > 0){
						for(int i = 0 ; i < countSelected ; i++){
							// Each duration string is parsed only for logging; a non-numeric value
							// makes Long.parseLong throw here.
							LogApp.debug("galleryAll","getDuration " + Long.parseLong((selected.get(i)).getDuration()));
							moreDuration.add( selected.get(i));
						}
					}
					LogApp.debug("galleryAll","moreDuration " + moreDuration.size());
					// Disabled so a second tap cannot start another task while the paths are
					// collected.
					btnGalleryOk.setEnabled(false);
					new AsyncLoadImage(selected).execute();
				}
		}
	}

	private class AsyncLoadImage extends AsyncTask<Void, Void, Void>
	{
		ArrayList<CustomGallery> selected;

		AsyncLoadImage(ArrayList<CustomGallery> _selected) {
			selected = _selected;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			LogApp.debug("TAGvideo"," selected.size() "+selected.size());
			// An empty selection still ends with RESULT_OK and leaves allPath empty.
			if (selected != null && selected.size() > 0) {
				// A new array is made on each run, and because allPath is static it outlives this
				// activity. For example, 3 picked videos give a 3-element array of their
				// sdcardPath values.
				allPath = new String[selected.size()];


				for (int i = 0; i < allPath.length; i++)
				{

					allPath[i] = selected.get(i).sdcardPath;
					LogApp.debug("TAGvideo"," allPath[i] "+allPath[i]);
				}
			} else {
				allPath = new String[0];
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			disProgressDialog();

			// The result intent carries only the echoed tag and else values; the chosen paths
			// travel through allPath.
			Intent data = new Intent()
					.putExtra("tag", stringTag)
					.putExtra("else", isElse);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}

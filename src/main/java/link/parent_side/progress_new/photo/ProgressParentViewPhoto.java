/*
 * Shows one child's progress photos, with a button pair that swaps between a grid fragment and a
 * list fragment. On a normal launch, onCreate reads the child and filters from the intent, and
 * getImages makes one request, keeps the items whose item matches typeOf, then builds both
 * fragments, runs init and adds the grid. On a push launch, getProgressPush and getPhotosPush
 * start together; the photo parse waits on countDownLatchPush until the child request has ended,
 * whether it succeeded or failed. init reads progressChild and assigns fragmentManager, so it runs
 * only after the child is known; onClick depends on the fragments and fragmentManager that init
 * and the response handlers set.
 */
package link.parent_side.progress_new.photo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress_new.data.ProgressParentPhotoList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

 public class ProgressParentViewPhoto extends ActivityNavigateMoxy implements View.OnClickListener {

	/**
	 * Both fragments are built from the same list object inside a response handler; they stay null
	 * until that response arrives.
	 */
	private ProgressParentFragmentGrid fragmentGrid;
	private ProgressParentFragmentList fragmentList;
	private FragmentManager fragmentManager;
	private FrameLayout frameLayout;
	/**
	 * Sent as the "type" request parameter and passed to JsonUtils to look up the aspect name
	 * shown in the body text.
	 */
	private String eyo;
	/**
	 * Only photo items whose item field equals this value are kept by getImages.
	 */
	private String typeOf;
	private String text;
	/**
	 * Has the form "tabN": the intent position plus one, or the first photo's tab on the push
	 * path.
	 */
	private String tab;
	private ImageView imageViewList, imageViewGrid;
	private BaseChildObject progressChild;
	private Handler mHandler;
	 /**
	  * Holds the images given to both fragments; it is rebuilt on each successful response.
	  */
	 ProgressParentPhotoList list;
	 /**
	  * Has a count of one and is released once by getProgressPush, on success or failure, so the
	  * photo parse runs after the child lookup.
	  */
	 CountDownLatch countDownLatchPush;
	 private ProgressParentPhotoList photoList;
	 private String mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops setup when the base class has already finished this activity.
		if (isFinishing()) return;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.galleries_par_acces);
		if (TotalApp.isRegionScottish())
			setTextToActionBar(getString(R.string.gallery_type_title_4));
		else
		setTextToActionBar(getString(R.string.progress_progress_gall));
		// Created before either request starts, so both handlers share this one latch.
		countDownLatchPush = new CountDownLatch(1);
		if (pushModel != null) {
			NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is the push message id parsed as an int; a non-numeric id throws
			// here.
			nMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
			// Sets a static field on the video gallery class that is shared across the app.
			GalleryVideoParentViewActivity.typeGallCome = "newprogress";
			// The two requests run at once; the latch orders their results, not their start.
			getProgressPush();
			getPhotosPush();
		} else {
			progressChild = (BaseChildObject) getIntent().getSerializableExtra("prCh");
			eyo = getIntent().getStringExtra("eyo");
			typeOf = getIntent().getStringExtra("typeOf");
			text = getIntent().getStringExtra("text");
			// For example, pos 2 gives "tab3"; a missing extra gives "tab1".
			tab = "tab" + (getIntent().getIntExtra("pos", 0) + 1);
			getImages();
		}
	}

	 /**
	  * Runs from a response handler after progressChild is assigned; a null child throws on the
	  * first getFullName call.
	  */
	 void init() {
		mHandler = new Handler();
		TextView title = (TextView) findViewById(R.id.textViewHeader);
		if (pushModel != null) {
			if (TotalApp.isRegionScottish())
				title.setText(progressChild.getFullName());
			else
			title.setText(progressChild.getFullName());
		}
		else
		if (TotalApp.isRegionScottish())
			title.setText(progressChild.getFullName());
		else
		title.setText(progressChild.getFullName());
		// Loads the child's picture from its image URL into the header icon.
		ImageView icon = (ImageView) findViewById(androidx.room.R.id.icon);
		PicassoTrustAll.loadImage(progressChild.getImage(), icon);

		TextView title1_1 = (TextView) findViewById(R.id.textViewHeader1_2);
		TextView title2_1 = (TextView) findViewById(R.id.textViewHeader2_2);
		TextView title3_1 = (TextView) findViewById(R.id.textViewHeader3_2);


		TextView textView = (TextView) findViewById(R.id.textViewBody);

		// Push strings take only the first name, while intent strings also take the aspect name
		// derived from eyo, with the wellbeing lookup used in the Scottish region.
		if (pushModel != null) {
			if (TotalApp.isRegionScottish())
				textView.setText(getString(R.string.galleriesWellbeing_push, progressChild.getFirstName()));
			else
			textView.setText(getString(R.string.galleriesProgress_push, progressChild.getFirstName()));
		}
		else
		if (TotalApp.isRegionScottish())
			textView.setText(getString(R.string.galleriesWellbeing, progressChild.getFirstName(), JsonUtils.getAspectsWBFullName(eyo)));
		else
		textView.setText(getString(R.string.galleriesProgress, progressChild.getFirstName(), JsonUtils.getAspectFullName(eyo)));

		// For example, an age of 30 shows as 30 followed by the months string.
		title1_1.setText(progressChild.getAgeInMonths() + getString(R.string.progress_months));
		title2_1.setText(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat());
		title3_1.setText(progressChild.getRoomTitle());

		// Assigned here rather than in onCreate, so the handlers must call init before they begin
		// a fragment transaction.
		fragmentManager = getSupportFragmentManager();
		frameLayout = (FrameLayout) findViewById(R.id.frameContainer);

		imageViewList = (ImageView) findViewById(R.id.imgList);
		imageViewGrid = (ImageView) findViewById(R.id.imgGrid);
		FrameLayout frameGrid = (FrameLayout) findViewById(R.id.frameGrid);
		FrameLayout frameList = (FrameLayout) findViewById(R.id.frameList);

		frameGrid.setOnClickListener(this);
		frameList.setOnClickListener(this);
	}




	/**
	 * Posts the child, gallery type, aspect and tab, and on success fills list with the matching
	 * photos and shows the grid.
	 */
	private void getImages() {
		final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(ProgressParentViewPhoto.this);
		RequestParams params = new RequestParams();
		params.put("chid", progressChild.getId());
		params.put("galleryType", "newprogress");
		params.put("type", eyo);
		params.put("tab", tab);

		// Sends the parameters as a JSON body instead of form fields.
		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("checkGa", " getImages " +  TotalApp.getBaseUrl()
				+ "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get"
				+ "&" + params);

		// The auth token is appended directly to the request URL.
		httpClient.post( TotalApp.getBaseUrl()
				+ "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get"
				+ TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isok) {
				super.onSuccess(statusCode, headers, rawJsonData, isok);
				// isok is the result.status.complete flag taken from parseResponse.
				if (isok) {

					Gson gson = new GsonBuilder().create();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(rawJsonData);
						// Any exception from parsing, filtering or building the fragments falls
						// into the catch below and shows as an alert.
						photoList = gson.fromJson(jsonObject.toString(), ProgressParentPhotoList.class);

						list = new ProgressParentPhotoList();
						list.images = new ArrayList<>();

						if (photoList != null) {
							// For example, items with item values "A", "B" and "A" and typeOf "A"
							// leave two images.
							for (int i = 0; i < photoList.data.size(); i++) {
								if (photoList.data.get(i).item.equals(typeOf))
									list.images.add(photoList.data.get(i));
							}
						}
						fragmentGrid = ProgressParentFragmentGrid.newInstance(list, eyo, typeOf, tab, progressChild);
						fragmentList = ProgressParentFragmentList.newInstance(list, eyo, typeOf, tab, progressChild);
						// Must come before the transaction, because init assigns fragmentManager.
						init();
						// commitAllowingStateLoss does not throw if the response arrives after the
						// activity state was saved.
						fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
					} catch (Exception e) {
						e.printStackTrace();
						Crouton.makeText(ProgressParentViewPhoto.this, "" + e.getMessage(), Style.ALERT).show();
						}
					}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean isok) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, isok);
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
				JSONObject jsonObjectStatus = jsonObjectResult.getJSONObject("status");

				return jsonObjectStatus.getBoolean("complete");
			}
		});

	}


	/**
	 * Swaps the fragment only when the other one is shown, so repeated taps on the current mode do
	 * nothing; before any fragment is added, both taps do nothing.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.frameGrid) {
			if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
				if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
					imageViewList.setImageDrawable(ProgressParentViewPhoto.this.getResources().getDrawable(R.drawable.galleries_list_icon));
					imageViewList.setColorFilter(null);
					// The selected icon gets the pressed drawable and the theme tint; the other
					// icon is reset and its tint removed.
					imageViewGrid.setImageDrawable(ProgressParentViewPhoto.this.getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
					imageViewGrid.setColorFilter(ImageUtils.getThemeColor(ProgressParentViewPhoto.this,R.attr._Main_background));
					fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commit();
				}
			}
		} else if (i == R.id.frameList) {
			if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
				if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
					imageViewList.setImageDrawable(ProgressParentViewPhoto.this.getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
					imageViewList.setColorFilter(ImageUtils.getThemeColor(ProgressParentViewPhoto.this,R.attr._Main_background));
					imageViewGrid.setImageDrawable(ProgressParentViewPhoto.this.getResources().getDrawable(R.drawable.galleries_thumbs_icon));
					imageViewGrid.setColorFilter(null);
					fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commit();
				}
			}
		}
	}




	 /**
	  * Fetches the photos named in the push and derives tab, eyo and typeOf from the first photo
	  * returned.
	  */
	 private void getPhotosPush() {
		final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(ProgressParentViewPhoto.this);
		RequestParams params = new RequestParams();
		params.put("galleryType", "newprogress");
		 String idList = "";
		 // Joins the ids with commas and drops the trailing comma, so [5, 9] becomes "5,9"; an
		 // empty id list sends "".
		 for (int b = 0; b < pushModel.getOption().getId_list().size(); b++) {
			 idList += pushModel.getOption().getId_list().get(b) + ",";
		 }
		 params.put("id_list", idList.length() > 0 ? idList.substring(0, idList.length() - 1) : idList);
		final String urlPath = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=getPhotoById&api_key=getPhotoById";
		final String url = urlPath + TotalApp.getAuthToken();
		LogApp.debug("PushBaby", " uri " + urlPath + "&" + params);
		httpClient.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				// Both push requests show the progress dialog, and each one dismisses it on its
				// own success.
				showProgressDialog();
			}

			@Override
			protected Boolean parseResponse(String s, boolean b) throws Throwable {
				// Wait until getProgressPush has loaded the child details
				countDownLatchPush.await();
				LogApp.debug("PushBaby", " response " + s);
				// At this point getProgressPush has finished, so progressChild is either set or
				// still null.
				JSONObject jsonObject = new JSONObject(s);
				JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
				JSONObject jsonObjectStatus = jsonObjectResult.getJSONObject("status");
				return jsonObjectStatus.getBoolean("complete");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isok) {
				super.onSuccess(statusCode, headers, rawJsonData, isok);
				if (isok) {
					Gson gson = new GsonBuilder().create();
					photoList = gson.fromJson(rawJsonData, ProgressParentPhotoList.class);
					// Nothing is built when the child lookup found no match, so the screen stays
					// empty apart from the dismissed dialog.
					if (photoList.data != null && !photoList.data.isEmpty() && progressChild != null) {
						// Every photo is shown under the first photo's tab, type and item.
						tab = photoList.data.get(0).tab;
						eyo = photoList.data.get(0).type;
						typeOf = photoList.data.get(0).item;
						photoList.images = photoList.data;
						LogApp.debug("PushBaby", " response " +  photoList.images.size() + " tab " + tab + " eyo " + eyo + " typeOf " + typeOf);
						list = new ProgressParentPhotoList();
						list.images = new ArrayList<>();
						// addAll copies references, so the field copies below also change the
						// objects held in photoList.data.
						list.images.addAll(photoList.images);
						for (int i = 0; i < list.images.size(); i++) {
							// Copies image, path, datetime and description into imagename,
							// imagepath, uploaddate and imgdesc.
							list.images.get(i).imagename = list.images.get(i).image;
							list.images.get(i).imagepath = list.images.get(i).path;
							list.images.get(i).uploaddate = list.images.get(i).datetime;
							list.images.get(i).imgdesc = list.images.get(i).description;
						}
						fragmentGrid = ProgressParentFragmentGrid.newInstance(list, eyo, typeOf, tab, progressChild);
						fragmentList = ProgressParentFragmentList.newInstance(list, eyo, typeOf, tab, progressChild);
						init();
						fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
					}
				}
				// Dismissed after every successful response, whether isok is true or false.
				disProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean isok) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, isok);
				LogApp.debug("adminedit"," error "+ rawJsonData);
			}
		});
	}




	 /**
	  * Posts with no parameters to fetch the parent's children and keeps the one named in the
	  * push.
	  */
	 private void getProgressPush() {
		final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(ProgressParentViewPhoto.this);
		RequestParams params = new RequestParams();
		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children"
				+ TotalApp.getAuthToken();
		httpClient.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			protected Boolean parseResponse(String s, boolean b) throws Throwable {
				LogApp.debug("actdel", "RESP " + s);
				JSONObject jsonObject = new JSONObject(s);

				// This endpoint keeps its complete flag under data, not under result.status.
				return jsonObject.getJSONObject("data").getBoolean("complete");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isok) {
				super.onSuccess(statusCode, headers, rawJsonData, isok);
				disProgressDialog();
				if (isok) {
					JSONObject jsonData = null;
					try {
						JSONObject jObject = new JSONObject(rawJsonData);
						jsonData = jObject.getJSONObject("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Gson gson = new GsonBuilder().create();
					// Maps data to ProgressChildItem, whose result list holds one entry per child.
					ProgressChildItem progressChildItems = gson.fromJson(jsonData.toString(), ProgressChildItem.class);
					for (int i = 0; i < progressChildItems.result.size(); i++) {
						// Only the first child whose chid equals the push child id is used; chid
						// and age must parse as numbers.
						if (progressChildItems.result.get(i).chid.equals(pushModel.getOption().getChildId())) {
							ProgressChildItem.ProgressChildItemInner progressChild = progressChildItems.result.get(i);
							ProgressParentViewPhoto.this.progressChild = new BaseChildObject();
							ProgressParentViewPhoto.this.progressChild.setId(Long.parseLong(progressChild.chid));
							ProgressParentViewPhoto.this.progressChild.setFirstName(progressChild.getFirst_name());
							ProgressParentViewPhoto.this.progressChild.setLastName(progressChild.getLast_name());
							ProgressParentViewPhoto.this.progressChild.setAgeInMonths(Integer.parseInt(progressChild.age));
							ProgressParentViewPhoto.this.progressChild.setBirth(progressChild.birth);
							ProgressParentViewPhoto.this.progressChild.setRoomTitle(progressChild.title);
							break;
						}
					}
					// The count drops only after the child lookup loop, so any waiting photo parse
					// sees the child that was assigned.
				}
				// Released even when isok is false, so the waiting photo parse goes on and finds
				// progressChild still null.
				countDownLatchPush.countDown();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean isok) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, isok);
				LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
				disProgressDialog();
				// Also released on failure, so the photo parse is not left waiting on the latch
				// for good.
				countDownLatchPush.countDown();
			}
		});
	}
}

/*
 * Shows children grouped into collapsible room sections, where each child card has eight buttons
 * that open WellbeingCreateView with a number from 1 to 8. onCreate starts the room request and
 * the child request one after the other, and a CountDownLatch makes the child response wait in
 * parseResponse until the room request ends, so addInfo can look up room titles and images.
 * Children are sorted by first name and each goes into the section tagged with its room id, and a
 * new section is made when none matches. The list is cleared and fetched again on a
 * "progress_wellbeing_create" local broadcast or on a RESULT_OK activity result.
 */
package link.admin_side.wellbeing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.wellbeing.parent.WellbeingParentPendingActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.LeftAvatarSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class WellbeingOverviewActivity extends ActivityNavigateMoxy {
	private LinearLayout layoutForView;
	private FilterUtils filterUtils;
	private RoomList roomList;

	/**
	 * Starts at 1 and is counted down only after the room list loads, so parseResponse of the
	 * child request blocks until rooms are known. If the room request fails, the latch is still
	 * released so the await returns.
	 */
	private CountDownLatch countDownLatch = new CountDownLatch(1);
	private LocalBroadcastManager broadcastManager, broadcastManager2;
	/**
	 * Registered in onCreate for "progress_wellbeing_create". It removes every room section before
	 * refetching, because getWellbeingChildren only appends views and would otherwise duplicate
	 * cards.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			layoutForView.removeAllViews();
			getWellbeingChildren();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base onCreate has already finished the activity, setup is skipped, which also
		// leaves broadcastManager null for onDestroy.
		if (isFinishing()) {
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.wellbeing_view);
		setTextToActionBar(getString(R.string.wellb_view_title));
		// The room request is started before the child request so the latch can be released. init
		// must run before getWellbeingChildren because the response handler uses layoutForView.
		// The receiver is registered last, so an exception in an earlier step leaves it
		// unregistered, and the message is shown in a Crouton.
		try {
			getRoomsNamesTask();
			init();
			getWellbeingChildren();
			broadcastManager = LocalBroadcastManager.getInstance(this);
			broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("progress_wellbeing_create"));
		} catch (Exception e) {
			Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
		}
	}

	/**
	 * Binds the section container and makes the filter field rerun FilterUtils.makeFilters over
	 * the wellbeing_view_item_card cards on every text change.
	 */
	private void init() {
		filterUtils = new FilterUtils();
		layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
		EditText editTextFilter = (EditText) findViewById(R.id.editTextFilter);
		editTextFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence,
					int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				filterUtils.makeFilters(layoutForView, editable.toString(), R.id.wellbeing_view_item_card);

			}
		});
	}

	/**
	 * parseResponse runs first and blocks on the latch, then returns result.complete, which
	 * onSuccess receives as response. Cards are built only when that flag is true and childList is
	 * present.
	 */
	private void getWellbeingChildren() {
		final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
		RequestParams params = new RequestParams();

		client.get(TotalApp.getBaseUrl()
						+ "/index.php?option=com_sted_mobile&controller=newprogress&task=getChildList"
						+ TotalApp.getAuthToken(),
				params,
				new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode,
										  Header[] headers,
										  String rawJsonResponse,
										  Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						disProgressDialog();
						if (response) {
							ProgressOverviewModel model = null;
							Gson gsonBuilder = new GsonBuilder().create();
							model = gsonBuilder.fromJson(rawJsonResponse.toString(), ProgressOverviewModel.class);
							if (model != null) {
								if (model.childList != null) {
									// Case-insensitive sort by first name, so "anna" comes before
									// "Ben". Because sections are created as children are met, the
									// section order follows the first child of each room in this
									// order.
									Collections.sort(model.childList, (lhs, rhs) -> lhs.getFirstName().compareToIgnoreCase(rhs.getFirstName()));
									for (int i = 0; i < model.childList.size(); i++) {
										// Inflated for every child but used only when a new room
										// section has to be created.
										final View view = View.inflate(WellbeingOverviewActivity.this, R.layout.spoiler_wicon, null);
										// Walks the existing sections. On a tag match the card
										// joins that section. Reaching the last section without a
										// match creates a new one. Example: sections tagged 3 and
										// 5 and a child in room 7: j=0 misses, j=1 misses and is
										// the last index, so addInfo adds a section for 7. Both
										// branches break because addInfo changes the child count.
										for (int j = 0; j < layoutForView.getChildCount(); j++) {
											if (layoutForView.getChildAt(j).getTag().equals(model.childList.get(i).getRoomId())) {
												LinearLayout linearLayoutForInfo = (LinearLayout) layoutForView.getChildAt(j).findViewById(R.id.layoutForFragment);
												initView(model.childList.get(i), linearLayoutForInfo);
												break;
											}
											if (j == layoutForView.getChildCount() - 1) {
												addInfo(view, model, i);
												break;
											}
										}
										// With no sections yet the loop above does not run, so the
										// first child always creates the first section here.
										if (layoutForView.getChildCount() == 0) {
											addInfo(view, model, i);
										}

									}
								}
							}
						}

					}

					@Override
					protected Boolean parseResponse(String response, boolean async) throws Throwable {
						LogApp.debug("actdel", "" + response);
						// Room list must be loaded before children can be grouped by room
						countDownLatch.await();
						return new JSONObject(response).getJSONObject("result").getBoolean("complete");
					}

					@Override
					public void onFailure(int statusCode,
										  Header[] headers,
										  Throwable error,
										  String response,
										  Boolean response2) {

						super.onFailure(statusCode, headers, error, response, response2);
						LogApp.debug("actdel", "throwable " + error + " rawJsonData " + response);
						disProgressDialog();
					}
				});
	}

	private void addInfo(View v, ProgressOverviewModel model, int position) {
		// The tag is the same room id object type that later children are compared against with
		// equals in onSuccess.
		v.setTag(model.childList.get(position).getRoomId());
		LinearLayout linearLayoutForInfo = (LinearLayout) v.findViewById(R.id.layoutForFragment);
		LeftAvatarSpoiler spoilerTitle = (LeftAvatarSpoiler) v.findViewById(R.id.spoiler_wicon_las);
		// The section starts expanded; tapping its title toggles the card area through
		// showHideItems.
		spoilerTitle.setOnClickListener(v12 -> filterUtils.showHideItems(spoilerTitle, linearLayoutForInfo));
		String photo = null;
		// If roomList is null or has no matching id, photo stays null and the section title is
		// left unset.
		for (int i = 0; roomList != null && i < roomList.getRoomList().size(); i++) {
			if (roomList.getRoomList().get(i).getId() == model.childList.get(position).getRoomId().longValue()) {
				photo = roomList.getRoomList().get(i).getImage();
				spoilerTitle.setText(roomList.getRoomList().get(i).getTitle());
				break;
			}
		}
		initView(model.childList.get(position), linearLayoutForInfo);
		spoilerTitle.loadAvatar(photo);
		spoilerTitle.setExpanded(true);
		linearLayoutForInfo.setVisibility(View.VISIBLE);
		layoutForView.addView(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			CroutonUtils.showConfirm(this);
			layoutForView.removeAllViews();
			getWellbeingChildren();
		}
	}

	/**
	 * Inflates one child card, fills in name, date of birth and age in months, appends it to the
	 * given section, and wires the parents label and the eight buttons.
	 */
	public void initView(ProgressOverviewModel.ProgressChild model, LinearLayout linearLayout) {
		View item = View.inflate(this, R.layout.wellbeing_view_item, null);
		ChildCardLeftAvatar childCard = (ChildCardLeftAvatar) item.findViewById(R.id.wellbeing_view_item_card);
		childCard.loadAvatar(model.photograph)
				.setFirstName(model.getFirstName())
				.setLastName(model.getLastName())
				.setDOB(new DateFormat(DateUtils.getRightDate(model.getBirth())).getCurrentDateFormat())
				.setAge(model.getAgeInMonths() + getString(R.string.wellb_month));
		TextView parentsWellbeing = childCard.addTitleForStringValue(R.string.progress_child_parents);
		// A parents value of "0" shows N/A with no click action. Any other value is shown as
		// pending and opens WellbeingParentPendingActivity with request code 1200, so
		// onActivityResult can refresh the list.
		if (model.parents.equals("0")) {
			parentsWellbeing.setText(getString(R.string.n_a));
		} else {
			TextUtils.setPendingType(this, parentsWellbeing);
			parentsWellbeing.setOnClickListener(v -> {
				Intent activity = new Intent(this, WellbeingParentPendingActivity.class);
				activity.putExtra("prCh", model);
				startActivityForResult(activity, 1200);
			});
		}
		linearLayout.addView(item);
		final FrameLayout v1 = (FrameLayout) item.findViewById(R.id.frame1);
		final FrameLayout v2 = (FrameLayout) item.findViewById(R.id.frame2);
		final FrameLayout v3 = (FrameLayout) item.findViewById(R.id.frame3);
		final FrameLayout v4 = (FrameLayout) item.findViewById(R.id.frame4);
		final FrameLayout v5 = (FrameLayout) item.findViewById(R.id.frame5);
		final FrameLayout v6 = (FrameLayout) item.findViewById(R.id.frame6);
		final FrameLayout v7 = (FrameLayout) item.findViewById(R.id.frame7);
		final FrameLayout v8 = (FrameLayout) item.findViewById(R.id.frame8);
		// Each frame forwards its click to the button of the same number, so the whole frame area
		// acts as that button.
		v1.setOnClickListener(v -> item.findViewById(R.id.btn1).performClick());
		v2.setOnClickListener(v -> item.findViewById(R.id.btn2).performClick());
		v3.setOnClickListener(v -> item.findViewById(R.id.btn3).performClick());
		v4.setOnClickListener(v -> item.findViewById(R.id.btn4).performClick());
		v5.setOnClickListener(v -> item.findViewById(R.id.btn5).performClick());
		v6.setOnClickListener(v -> item.findViewById(R.id.btn6).performClick());
		v7.setOnClickListener(v -> item.findViewById(R.id.btn7).performClick());
		v8.setOnClickListener(v -> item.findViewById(R.id.btn8).performClick());
		// Button n passes the child as "progCh" and n as "num". These are started without a result
		// code, so refreshes after creating a record rely on the broadcast receiver.
		item.findViewById(R.id.btn1).setOnClickListener(v -> {
			Intent activity = new Intent(this, WellbeingCreateView.class);
			activity.putExtra("progCh", model).putExtra("num", 1);
			startActivity(activity);
		});
		item.findViewById(R.id.btn2).setOnClickListener(v -> {
			Intent activity = new Intent(this, WellbeingCreateView.class);
			activity.putExtra("progCh", model).putExtra("num", 2);
			startActivity(activity);
		});
		item.findViewById(R.id.btn3).setOnClickListener(v -> {
			Intent activity = new Intent(this, WellbeingCreateView.class);
			activity.putExtra("progCh", model).putExtra("num", 3);
			startActivity(activity);
		});
		item.findViewById(R.id.btn4).setOnClickListener(v -> {
			Intent activity = new Intent(this, WellbeingCreateView.class);
			activity.putExtra("progCh", model).putExtra("num", 4);
			startActivity(activity);
		});
		item.findViewById(R.id.btn5).setOnClickListener(v -> {
			Intent activity = new Intent(this, WellbeingCreateView.class);
			activity.putExtra("progCh", model).putExtra("num", 5);
			startActivity(activity);
		});
		item.findViewById(R.id.btn6).setOnClickListener(v -> {
			Intent activity = new Intent(this, WellbeingCreateView.class);
			activity.putExtra("progCh", model).putExtra("num", 6);
			startActivity(activity);
		});
		item.findViewById(R.id.btn7).setOnClickListener(v -> {
			Intent activity = new Intent(this, WellbeingCreateView.class);
			activity.putExtra("progCh", model).putExtra("num", 7);
			startActivity(activity);
		});
		item.findViewById(R.id.btn8).setOnClickListener(v -> {
			Intent activity = new Intent(this, WellbeingCreateView.class);
			activity.putExtra("progCh", model).putExtra("num", 8);
			startActivity(activity);
		});
	}

	/**
	 * Fetches the rooms into roomList, then releases the latch when the request succeeds or fails.
	 * addInfo uses roomList when it is set.
	 */
	private void getRoomsNamesTask() {
		final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
		String url = TotalApp.getBaseUrl()
				+ "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m"
				+ TotalApp.getAuthToken();
		client.get(url,
				new BaseResponseHandler<Boolean>() {

					@Override
					protected Boolean parseResponse(String response, boolean async) throws Throwable {
						final JSONObject json = new JSONObject(response);
						Gson gsonBuilder = new GsonBuilder().create();
						// roomList is assigned before countDown runs in onSuccess, and a latch
						// countDown happens-before the return of await, so the waiting child
						// request sees the assigned list. Returning null is fine because the flag
						// is never read.
						roomList = gsonBuilder.fromJson(json.toString(), RoomList.class);
						return null;
					}

					@Override
					public void onSuccess(int statusCode,
										  Header[] headers,
										  String rawJsonResponse,
										  Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						countDownLatch.countDown();
					}

					@Override
					public void onFailure(int statusCode,
										  Header[] headers,
										  Throwable error,
										  String response,
										  Boolean response2) {
						super.onFailure(statusCode, headers, error, response, response2);
						countDownLatch.countDown();
					}

				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. That registration is skipped if onCreate returned
		// early or threw, leaving broadcastManager null, in which case there is nothing to unregister.
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(broadcastReceiver);
		}
	}
}

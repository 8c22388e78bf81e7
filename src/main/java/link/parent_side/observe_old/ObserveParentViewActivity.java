/*
 * Lists a parent's children as cards, each offering to add a progress observation and, when the
 * child has one, to open pending observations. onCreate posts for the child list; the handler's
 * parseResponse reads data.complete, then onSuccess may store register data in
 * TotalApp.regParentItems and prompt the parent to sign, sorts the children and inflates one card
 * each through initView. Both card buttons open ObserveParentAdd for a result, and a RESULT_OK
 * return clears and reloads the whole list. showObserve fetches one child's pending observations
 * and hands them to that same screen.
 */
package link.parent_side.observe_old;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.register.RegParentItems;
import link.parent_side.register.RegisterClockParentActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ObserveParentViewActivity extends ActivityNavigateMoxy {
	/**
	 * Holds one inflated card per child. It is emptied before every reload so cards are not
	 * duplicated.
	 */
	private LinearLayout layoutForView;

	/**
	 * Last pending-observation result from showObserve, passed on as the "model" extra.
	 */
	private ObserveModels observeModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity may already be finishing after the base onCreate; in that case no layout is
		// built and no request is sent.
		if (isFinishing()) {
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.observe_parent_view);
		setTextToActionBar(getString(R.string.progress_observes));

		// Must run before the request so layoutForView is set when initView starts adding cards.
		init();
		getAllProgressChild();
	}

	private void init() {
		layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
	}

	private void getAllProgressChild() {

		AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

		RequestParams params = new RequestParams();

		// The auth token is appended straight to the query string; the body carries no parameters.
		client.post(
				TotalApp.getBaseUrl()
						+ "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children"
						+ TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
						super.onSuccess(statusCode, headers, rawJsonData, complete);

						// Only logs data.msg. Exceptions are swallowed so a missing msg never
						// stops the processing below.
						try {
							JSONObject json = new JSONObject(rawJsonData);

							String checkS = json.getJSONObject("data").getString("msg");

							LogApp.debug("actdel", "checkS " + checkS);
						} catch (Exception e) {
						}

						// complete is the data.complete value that parseResponse returned.
						if (complete) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
								// Register data is replaced only when present and non-null,
								// otherwise any earlier TotalApp.regParentItems value stays.
								if (!jsonObject.isNull("register")) {
									TotalApp.regParentItems = new GsonBuilder().create().fromJson(jsonObject.getJSONObject("register").toString(),
											RegParentItems.class);
								}

								// Keep the register data only if some active child has pending registers
								if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {

									// With register counts 0, 0, 2 the dialog opens at i=2; with
									// 0, 0, 0 the last iteration clears the data at i=2. At most
									// one dialog is shown.
									for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
										if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
											dialogRegisterAccept();
											break;
										} else if (i == TotalApp.regParentItems.ActiveChildrenList.size() - 1) {
											TotalApp.regParentItems = null;
											break;
										}
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The same data object is parsed again, this time as the child list.
							ObserveChildren observeChildren = gson.fromJson(jsonObject.toString(), ObserveChildren.class);

							// Sorts in place with case-sensitive String.compareTo, so "Zoe" comes
							// before "adam".
							Collections.sort(observeChildren.getResult(), (o1, o2) -> o1.getFirst_name().compareTo(o2.getFirst_name()));

							// Cards are appended in sorted order.
							for (int i = 0, size = observeChildren.getResult().size(); i < size; i++) {
								ObserveChildren.ObserveChild child = observeChildren.getResult().get(i);
								initView(child);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
						LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

						LogApp.debug("actdel", "" + rawJsonData);
						// The returned value reaches onSuccess and onFailure as the Boolean
						// argument.
						return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");

					}

				});

	}

	/**
	 * Neither back nor an outside touch closes the dialog, only its buttons. The positive button
	 * opens the register signing screen.
	 */
	private void dialogRegisterAccept() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setPositiveButton(getString(R.string.btn_sign), (dialog, which) -> {

			startActivity(new Intent(ObserveParentViewActivity.this, RegisterClockParentActivity.class));

		}).setNegativeButton(getString(R.string.admin_cancel), (dialog, which) -> dialog.dismiss());

		AlertDialog dialog = builder.create();
		dialog.setTitle(getString(R.string.warning));
		dialog.setMessage(getString(R.string.register_accept));

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Builds one child card with avatar, names and room title. Button 1 opens ObserveParentAdd
	 * with only the child (request 1400); button 2 opens pending observations.
	 */
	void initView(ObserveChildren.ObserveChild child) {

		View currentView = View.inflate(this, R.layout.observe_parent_view_item, null);

		ChildCardLeftAvatar card = (ChildCardLeftAvatar) currentView.findViewById(R.id.observe_parent_view_item_card);

		card.addRoomNameView();

		card.loadAvatar(child.getChild_image()).setFirstName(child.getFirst_name()).setLastName(child.getLast_name()).setRoomName(child.getTitle());

		card.getActionButtons().getButton1View().setOnClickListener(v -> {

			Intent intent = new Intent(ObserveParentViewActivity.this, ObserveParentAdd.class);
			intent.putExtra("child", child);
			startActivityForResult(intent, 1400);

		});

		View viewButton = card.getActionButtons().getButton2View();
		// Any value other than exactly "false", such as "true" or "1", shows the button. The else
		// branch clears the listener as well as hiding it.
		if (!child.getHasparentobs().equals("false")) {
			viewButton.setVisibility(View.VISIBLE);

			viewButton.setOnClickListener(v -> showObserve(child, currentView));
		} else {
			viewButton.setVisibility(View.GONE);
			viewButton.setOnClickListener(null);
		}

		layoutForView.addView(currentView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 1400 and 1500 are treated alike. Only RESULT_OK triggers the clear-and-reload.
		if (resultCode == Activity.RESULT_OK) {
			layoutForView.removeAllViewsInLayout();
			getAllProgressChild();
		}
	}

	/**
	 * Posts the child's chid. On success it opens ObserveParentAdd with child and model (request
	 * 1500); otherwise it shows the server's data.msg as a failure message.
	 */
	private void showObserve(ObserveChildren.ObserveChild observeChild, View currentView) {

		AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

		RequestParams params = new RequestParams();
		params.put("chid", observeChild.getChid());
		// The parameters are sent as a JSON body rather than form fields.
		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=fetch_pending" + TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {

						super.onStart();
						// Opened here; closed in onSuccess and onFailure.
						showProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {

						super.onSuccess(statusCode, headers, rawJsonData, complete);
						if (complete)
							try {
								JSONObject jsondata = new JSONObject(rawJsonData).getJSONObject("data");

								JSONObject result = jsondata.getJSONObject("result");

								observeModels = gson.fromJson(result.toString(), ObserveModels.class);

								LogApp.debug("obs", " observeModels " + observeModels.notes.size());

								Intent intent = new Intent(ObserveParentViewActivity.this, ObserveParentAdd.class);
								intent.putExtra("child", observeChild).putExtra("model", observeModels);

								startActivityForResult(intent, 1500);

							} catch (Exception e) {
								e.printStackTrace();
							}
						else {
							// get Result if error code

							String result = null;
							try {
								// If data.msg is missing, result stays null when it reaches
								// showMsgFailure.
								result = new JSONObject(rawJsonData).getJSONObject("data").getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							CroutonUtils.showMsgFailure(ObserveParentViewActivity.this, result);

						}

						// Runs on both branches so the progress dialog from onStart is closed;
						// onFailure closes it as well.
						disProgressDialog();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {

						super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
						disProgressDialog();
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("comm", " Response " + rawJsonData);

						return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
					}

				});
	}
}

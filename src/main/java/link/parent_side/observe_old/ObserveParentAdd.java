/*
 * Screen where a parent adds or edits observations and notes about one child. The intent supplies
 * the child and, optionally, existing notes; when notes are present, observeModels is non-null and
 * the screen runs in edit mode. init fills the child card and builds one collapsible row per note,
 * or one blank row. addObservation builds each row and wires its type picker and its add and
 * remove buttons. The submit button collects every row into JSON, encodes it as Base64, and posts
 * it through saveObserves to create entries or through editObserves to edit them. editObserves
 * also sends the ids of removed rows. A positive reply finishes the screen with RESULT_OK.
 */
package link.parent_side.observe_old;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ObserveParentAdd extends ActivityNavigateMoxy {
	private final FilterUtils filterUtils = new FilterUtils();
	private ObserveModels observeModels;
	private ObserveChildren.ObserveChild observeChild;
	/**
	 * Holds two labels: index 0 is an observation and index 1 is a note. The type picker selects
	 * one by its list position.
	 */
	private String[] observations;
	/**
	 * The container holding one spoiler view per row; a row's index in it is its position on
	 * screen and in the submitted array.
	 */
	private LinearLayout linearLayout;
	/**
	 * Holds the server ids, taken from the text field tags, of rows the user removed. Only
	 * editObserves sends them.
	 */
	private List<String> removed;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the superclass already decided to finish, the activity stops here, before any layout
		// is set up.
		if (isFinishing()) return;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.progress_parent_observe);

		setTextToActionBar(getString(R.string.progress_add_observe_title));

		LogApp.debug("obs", " ADD OBSERVATION ");

		// Any exception here, such as an NPE from a missing "child" extra when init reads the
		// name, is shown as an alert message instead of ending the activity.
		try {
			observations = new String[]{getString(R.string.progress_obs), getString(R.string.progress_note)};

			observeModels = (ObserveModels) getIntent().getSerializableExtra("model");
			observeChild = (ObserveChildren.ObserveChild) getIntent().getSerializableExtra("child");

			init();
		} catch (Exception e) {
			Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
		}
	}

	void init() {
		removed = new ArrayList<>();

		linearLayout = findViewById(R.id.layoutGeneral);

		ChildCardRightAvatar childCardInfo = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);

		// Add mode and edit mode differ in the action bar title and the card description.
		if (observeModels == null) {
			childCardInfo.setDescription(getString(R.string.parent_Observe_Add_B, observeChild.getFirst_name()));
		} else {
			setTextToActionBar(getString(R.string.progress_par_pend_title));

			childCardInfo.setDescription(getString(R.string.parent_observe_edit_B, observeChild.getFirst_name()));
		}

		childCardInfo.setChildName(observeChild.getFirst_name(), observeChild.getLast_name());
		childCardInfo.setChildRoom(observeChild.getTitle());
		childCardInfo.setChildAge(observeChild.getAge());
		childCardInfo.setChildDOB(new DateFormat(observeChild.getBirth()).getCurrentDateFormat());
		childCardInfo.setAvatar(observeChild.getChild_image());

		Button button = findViewById(R.id.button);
		// The submit handler walks the rows in order. In each row, the first child of
		// layoutForFragment is the item view that addObservation inflated.
		button.setOnClickListener(v -> {
			JSONObject parentJsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			for (int j = 0; j < linearLayout.getChildCount(); j++) {
				View child = linearLayout.getChildAt(j);

				LinearLayout layoutForFragment = child.findViewById(R.id.layoutForFragment);

				EditText editText = layoutForFragment.getChildAt(0).findViewById(R.id.childEditName1);
				EditText editText4 = layoutForFragment.getChildAt(0).findViewById(R.id.childEditName4);

				JSONObject jsonObject = new JSONObject();

				try {
					// One empty type or text field in any row stops the whole submit after the
					// dialog appears; nothing is sent, even for rows already read.
					if (TextUtils.isEmpty(editText.getText().toString()) || TextUtils.isEmpty(editText4.getText().toString())) {
						showDialogNotAll();
						return;
					}

					// The type is "note" only when the field text equals "Note" exactly; any other
					// text is sent as "obs".
					jsonObject.put("type", editText.getText().toString().equals("Note") ? "note" : "obs");
					jsonObject.put("note", editText4.getText().toString());
					// Rows loaded from existing notes carry their id as a tag; new rows have no
					// tag, so their JSON has no id.
					if (editText4.getTag() != null)
						jsonObject.put("id", editText4.getTag());

				} catch (JSONException e) {
					e.printStackTrace();
				}

				LogApp.debug("obs", " jsonObject " + jsonObject);

				jsonArray.put(jsonObject);
			}

			try {
				parentJsonObject.put("note", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// For example, a single observation row gives {"note":[{"type":"obs","note":"..."}]}.
			// Base64.DEFAULT inserts line breaks into the encoded text.
			String base64data = Base64.encodeToString(String.valueOf(parentJsonObject).getBytes(), Base64.DEFAULT);

			LogApp.debug("obs", " base64 " + base64data);

			// The same payload goes to the create request in add mode and to the edit request
			// otherwise.
			if (observeModels == null)
				saveObserves(base64data);
			else
				editObserves(base64data);
		});

		// Add mode starts with one blank row; edit mode builds one row per existing note.
		if (observeModels == null) {
			addObservation(null);
		} else {
			for (int i = 0; i < observeModels.notes.size(); i++) {
				addObservation(observeModels.notes.get(i));
			}

			// Once every row is built, the add button is hidden on all rows and shown again only
			// on the last.
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				View child = linearLayout.getChildAt(i);

				LinearLayout layoutForFragment = child.findViewById(R.id.layoutForFragment);

				layoutForFragment.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.GONE);

				// only the last item shows the add button
				if (linearLayout.getChildCount() - 1 == i) {
					layoutForFragment.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
				}
			}
		}

		linearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Tells the user that some fields are empty. The dialog cannot be cancelled and closes only
	 * through its OK button.
	 */
	public void showDialogNotAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(false).setPositiveButton(getString(R.string.progress_ok), (dialogInterface, i) -> dialogInterface.dismiss());

		AlertDialog alert = builder.create();

		alert.setTitle(getString(R.string.error));

		alert.setMessage(getString(R.string.warning_not_all_fields_short));

		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	/**
	 * Builds one row: the item view is placed inside an expanded spoiler and appended to
	 * linearLayout. A null item gives a blank row; otherwise the type and text are filled from the
	 * note, and its id is stored as the text field's tag.
	 */
	private void addObservation(final ObserveModels.ObserveItem item) {
		View parentView = View.inflate(this, R.layout.progress_parent_observe_item, null);

		EditText editText = parentView.findViewById(R.id.childEditName1);
		EditText editText4 = parentView.findViewById(R.id.childEditName4);

		View spoiler = View.inflate(this, R.layout.spoiler_one, null);

		LeftIconSpoiler spoilerView = spoiler.findViewById(R.id.spoiler_one_lis);
		spoilerView.setIconDrawable(R.drawable.j3_spoiler_observations);

		LinearLayout layoutForFragment = spoiler.findViewById(R.id.layoutForFragment);

		layoutForFragment.addView(parentView);

		layoutForFragment.setVisibility(View.VISIBLE);

		spoilerView.setExpanded(true);

		Button buttonNoSpoil = parentView.findViewById(R.id.buttonRemove);

		// The removed row's id, if it has one, is recorded first so that editObserves can report
		// the deletion.
		buttonNoSpoil.setOnClickListener(v -> {
			if (editText4.getTag() != null)
				removed.add(String.valueOf(editText4.getTag()));

			// With more than one row, this row is removed and the new last row gets the add
			// button. A lone row is removed only in edit mode, which can leave the list empty.
			if (linearLayout.getChildCount() > 1) {
				linearLayout.removeView(spoiler);

				LinearLayout linear = (LinearLayout) linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.layoutForFragment);

				linear.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);

				// In add mode, when one row is left, its remove button is disabled so a blank row
				// always remains.
				if (observeModels == null && linearLayout.getChildCount() == 1) {
					linear.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
				}
			} else {
				if (observeModels != null)
					linearLayout.removeView(spoiler);
			}

			// Titles are renumbered after a removal. With three rows, removing the second leaves
			// two rows titled 1 and 2.
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				LeftIconSpoiler spoilerViewInside = linearLayout.getChildAt(i).findViewById(R.id.spoiler_one_lis);
				spoilerViewInside.setText(getString(R.string.progress_observe) + (i + 1));
			}
		});

		editText.setText(getString(R.string.progress_observe_edit));
		editText.setTag("obs");
		// Opens the inherited popup with the two type labels. Picking an entry closes the popup
		// and puts the chosen label in the field.
		editText.setOnClickListener(v -> {
			showPopup(new ArrayList<>(Arrays.asList(observations)), getString(R.string.progress_observe_type));

			listView.setOnItemClickListener((parent, view, position, id) -> {
				builder.dismiss();
				editText.setText(observations[position]);
			});
		});

		if (item != null) {
			// An is_note value of "0" gives an observation; any other value gives a note.
			editText.setText(getString(item.is_note.equals("0") ? R.string.progress_obs : R.string.progress_note));
			editText.setTag(item.is_note.equals("0") ? "obs" : "note");

			editText4.setText(item.note);
			editText4.setTag(item.id);
		}

		Button addNoSpoil = parentView.findViewById(R.id.buttonAdd);
		// A new blank row is appended and this row's add button is hidden, so only the newest row
		// offers it.
		addNoSpoil.setOnClickListener(v -> {
			addObservation(null);
			addNoSpoil.setVisibility(View.GONE);
		});

		// The number is the row count before this row is added, plus one: with two rows present,
		// the new title ends in 3.
		spoilerView.setText(getString(R.string.progress_observe) + (linearLayout.getChildCount() + 1));

		spoilerView.setTag("sticky");
		spoilerView.setOnClickListener(v -> filterUtils.showHideItems(spoilerView, spoiler.findViewById(R.id.layoutForFragment)));

		linearLayout.addView(spoiler);

		// In add mode a single row cannot be removed. In every other case, all rows' remove
		// buttons are enabled, which re-enables one that was disabled earlier.
		if (observeModels == null && linearLayout.getChildCount() == 1) {
			((LinearLayout) linearLayout.getChildAt(0).findViewById(R.id.layoutForFragment)).getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
		} else {
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				LinearLayout layout = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
				layout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
			}
		}
	}

	/**
	 * Posts the child id and the encoded data as a JSON body to the create task.
	 */
	private void saveObserves(String base64data) {
		AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

		final RequestParams requestParams = new RequestParams();
		requestParams.put("chid", observeChild.getChid());
		requestParams.put("data", base64data);
		requestParams.setContentEncoding("application/json");
		requestParams.setUseJsonStreamer(true);

		LogApp.debug("obs", " saveObserves " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=create" + "&" + requestParams);

		asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=create" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();

				showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
				super.onSuccess(statusCode, headers, rawJsonData, response);

				disProgressDialog();

				// response comes from data.complete in parseResponse. If it is false, the message
				// is read from data.msg and stays null when that key is missing.
				if (response) {
					setResult(RESULT_OK);
					finish();
				} else {
					String err = null;

					try {
						err = new JSONObject(rawJsonData).getJSONObject("data").getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					CroutonUtils.showMsgFailure(ObserveParentAdd.this, err);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);

				disProgressDialog();

				LogApp.debug("obs", " onFailure " + rawJsonData + " / " + statusCode);
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean b) throws Throwable {
				LogApp.debug("obs", " Response " + rawJsonData);

				return (new JSONObject(rawJsonData)).getJSONObject("data").getBoolean("complete");
			}
		});
	}

	/**
	 * Joins the removed ids with commas, so ["12","15"] becomes "12,15" and an empty list becomes
	 * "". It posts them with the child id and the data to the edit task.
	 */
	private void editObserves(String base64data) {
		AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

		final RequestParams requestParams = new RequestParams();

		String removeString = "";

		for (int i = 0; i < removed.size(); i++) {
			if (i != removed.size() - 1)
				removeString += removed.get(i) + ",";
			else
				removeString += removed.get(i);
		}

		requestParams.put("chid", observeChild.getChid());
		requestParams.put("data", base64data);
		requestParams.put("items_to_delete", removeString);
		requestParams.setContentEncoding("application/json");
		requestParams.setUseJsonStreamer(true);

		LogApp.debug("obs", " base64Data " + base64data);

		LogApp.debug("obs", " requestParams " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=view_pending" + "&" + requestParams);

		asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=view_pending" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();

				showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
				super.onSuccess(statusCode, headers, rawJsonData, response);

				disProgressDialog();

				// Only a true reply closes the screen; a false reply leaves it open and shows no
				// message.
				if (response) {
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);

				disProgressDialog();
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean b) throws Throwable {
				LogApp.debug("obs", " Response " + rawJsonData);

				return (new JSONObject(rawJsonData)).getJSONObject("data").getBoolean("complete");
			}
		});
	}
}

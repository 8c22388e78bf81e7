/*
 * Activity that merges the locations passed in the "loc" extra under one new name. init draws one
 * checked RightCheckboxSpoiler per location and uses the same locations list as the live
 * selection, adding or removing items by id as boxes change. The merge button needs at least one
 * selected location and a non-empty name before saveMerge sends every selected id with the name; a
 * completed reply returns RESULT_OK and finishes.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * LocationMerge allows the admins to merge locations.
 */
public class LocationMerge extends ActivityNavigateMoxy {

	/**
	 * Starts as the list from the intent and is then changed in place to hold only the checked
	 * items; saveMerge reads it at click time.
	 */
	ArrayList<Locations.LocationItem> locations;
	LinearLayout layoutForFragmentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.medical_location_merge);
		setTextToActionBar(getString(R.string.locations_merge_toolbar));
		// When the extra is absent this is null and init builds no spoilers.
		locations = (ArrayList<Locations.LocationItem>) getIntent().getSerializableExtra("loc");
		init();
	}

	/**
	 * Initialize the field of the activity
	 */

	public void init() {
		InfocellView mergeText = (InfocellView) findViewById(R.id.mergeText);
		layoutForFragmentView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
		EditText editText = (EditText) findViewById(R.id.edit);
		Button button = (Button) findViewById(R.id.button);

		button.setOnClickListener(v-> {
				// Selection is checked before the name: with no boxes checked, the choose-location
				// alert appears even when the name is empty.
				if (locations.size() > 0) {
					if (editText.getText().toString().equals("")) {
						showAlertDialog(getString(R.string.locations_merge_alert_empty));
					} else {
						saveMerge(editText.getText().toString());
					}
				} else {
					showAlertDialog(getString(R.string.locations_merge_alert_chooseLocation));
				}
			});
		Button buttonView = (Button) findViewById(R.id.buttonView);
		buttonView.setOnClickListener(v-> {
				// Unlike the save path, this always opens the list screen instead of returning a
				// result.
				startActivity(new Intent(LocationMerge.this, LocationActivity.class));
				finish();
			});

		String names = "";
		if(locations != null){
			for (int i = 0; i < locations.size(); i++) {
				RightCheckboxSpoiler spoilerCheckBox = new RightCheckboxSpoiler(this);
				spoilerCheckBox.setText(locations.get(i).name);
				// Names come from the initial list only, so the infocell keeps listing a location
				// after it is unchecked; each name ends with a newline.
				names = names + locations.get(i).name + "\n";

				spoilerCheckBox.setTag(locations.get(i));
				spoilerCheckBox.setChecked(true);
				// The selection list is kept in sync with the checked spoilers
				spoilerCheckBox.setOnCheckedChangeListener((buttonView1, isChecked) -> {
					if (isChecked) {
						// An empty list gets the item added directly; the loop below then finds it
						// at index 0 and stops.
						if (locations.isEmpty()) {
							locations.add((Locations.LocationItem) spoilerCheckBox.getTag());
						}
						// Adds only when no id matches: for ids [1, 2] and a rechecked 3, indices
						// 0 and 1 miss and index 1 is the last, so 3 is appended.
						for (int e = 0; e < locations.size(); e++) {
							if (locations.get(e).id.equals(((Locations.LocationItem) spoilerCheckBox.getTag()).id)) {
								break;
							}
							else if (e == locations.size() - 1) {
								locations.add((Locations.LocationItem) spoilerCheckBox.getTag());
							}
						}
					} else {
						// Removes each entry whose id matches the unchecked item.
						for (int e = 0; e < locations.size(); e++) {
							if (locations.get(e).id.equals(((Locations.LocationItem) spoilerCheckBox.getTag()).id)) {
								locations.remove(e);
							}
						}
					}
				});
				layoutForFragmentView.addView(spoilerCheckBox);
			}
		}
			// With no locations, names is empty and the placeholder is filled with an empty
			// string.
			if(!TextUtils.isEmpty(names)) {
				mergeText.setText(getString(R.string.locations_merge_spoiler_infocell_android, names));
			} else {
				mergeText.setText(getString(R.string.locations_merge_spoiler_infocell_android, ""));
			}
	}

	/**
	 * Save merge
	 */

	public void saveMerge(String nameMerge) {

		AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
		RequestParams requestParams = new RequestParams();
		for (int i = 0; i < locations.size(); i++) {
			// Repeating the "ids[]" key sends each selected id as a separate value under the same
			// name.
			requestParams.add("ids[]", locations.get(i).id);
		}
		requestParams.add("name", nameMerge);
		// The merge is sent with GET, so the ids and the name travel in the query string.
		client.get(
				TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locationsavemerge"
						+ TotalApp.getAuthToken(), requestParams,
				new BaseResponseHandler<Boolean>() {
					@Override
					public void onSuccess(

							int statusCode,

							Header[] headers,

							String responseJson, Boolean response) {
						super.onSuccess(

								statusCode,

								headers,

								responseJson, response
						);
						// A false "complete" flag leaves the screen open with the selection
						// unchanged.
						if (!response) {
							return;
						}
						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(

							int statusCode,

							Header[] headers,

							Throwable throwable,

							String throwableResponse,

							Boolean errorResponse) {
						super.onFailure(

								statusCode,

								headers,

								throwable, throwableResponse, errorResponse
						);
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// Only the "complete" boolean is read from the reply; getBoolean throws
						// when the key is absent.
						return new JSONObject(rawJsonData).getBoolean("complete");
					}
				});
	}
}

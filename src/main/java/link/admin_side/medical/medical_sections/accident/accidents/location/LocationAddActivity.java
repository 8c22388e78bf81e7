/*
 * Screen for creating a location or renaming an existing one, chosen by whether the intent carries
 * a "location" extra. onCreate reads that extra and calls init, which fills the form, switches
 * labels to edit wording when an item is present, and attaches a text watcher so every edit runs
 * getLocation against the server's full location list. getLocation sets isCurrActive and the add
 * button's enabled state from an exact name match, and the button click reads isCurrActive before
 * calling addLocation, which posts the name (and the id when editing). After a completed save, or
 * when the view button is pressed, the screen either returns to its caller or opens
 * LocationActivity, then finishes.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * LocationAddActivity allows the admins to add or edit locations.
 */

public class LocationAddActivity extends ActivityNavigateMoxy {

	/**
	 * Location being edited, or null when adding; every add-versus-edit branch in this class tests
	 * it.
	 */
	private Locations.LocationItem locationItem;
	private EditText editText;
	private TextView textActive;
	/**
	 * True after the latest completed lookup found the typed name in the server list, which blocks
	 * the save branch of the add button. It starts false, so a save before any lookup has answered
	 * is allowed.
	 */
	boolean isCurrActive = false;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // The base class may already have finished the activity inside its own onCreate; building
	    // the layout is then skipped.
	    if (isFinishing()) {
		    return;
	    }
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.medical_location_add);
		try {
			setTextToActionBar(getString(R.string.locations_add_toolbar));
			// A missing extra leaves null here, which selects add mode.
			locationItem = (Locations.LocationItem) getIntent().getSerializableExtra("location");
			init();
		} catch(Exception e) {
			// Any setup exception is shown as an alert instead of crashing; appending the empty
			// string turns a null message into the text "null".
			Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
		}
    }

	/**
	 * Initialize the field of the activity
	 */
	public void init() {
		final Button button = (Button) findViewById(R.id.buttonAdd);
		Button buttonView = (Button) findViewById(R.id.buttonView);
		buttonView.setOnClickListener(v -> {
				// A null calling activity means the screen was opened with startActivity, so the
				// list screen is opened before leaving; when started for a result, finishing
				// simply reveals the caller.
				if (getCallingActivity() == null) {
					startActivity(new Intent(LocationAddActivity.this, LocationActivity.class));
				}
				finish();
			});
		editText = (EditText) findViewById(R.id.edit);
		if(locationItem != null){
			// Prefilled before the watcher below is attached, so this initial text does not start
			// a lookup.
			editText.setText(locationItem.name);
		}
		textActive = (TextView) findViewById(R.id.textActive);
		InfocellView textViewBody = (InfocellView) findViewById(R.id.textViewBody);
		textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_add_infocell))));
		LeftIconSpoiler spoilCalories =  (LeftIconSpoiler) findViewById(R.id.medical_location_add_lis);
		InfocellView belowSpoilerBottom = (InfocellView) findViewById(R.id.belowSpoilerBottom);

			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each change, including every keystroke, sends a new request carrying the
					// whole current text.
					getLocation(s.toString(), button);
				}
			});
		if(locationItem != null){
			setTextToActionBar(getString(R.string.locations_edit_toolbar));
			button.setText(getString(R.string.locations_edit_button));
			textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_edit_infocell))));
			spoilCalories.setText(R.string.locations_edit_spoiler);
			belowSpoilerBottom.setText(R.string.locations_edit_spoiler_infocell);
		}
		button.setOnClickListener(v ->{
				// Three cases: a non-empty name not marked as existing is saved, an empty name
				// shows an alert, and a name marked as existing does nothing.
				if (!isCurrActive && !android.text.TextUtils.isEmpty(editText.getText().toString())) {
					addLocation(editText.getText().toString());
				} else if(android.text.TextUtils.isEmpty(editText.getText().toString())) {
					showAlertDialog(getString(R.string.locations_add_alert_empty));
				}
			});
	    }

	/**
	 * Get locations and mark whether the entered name already exists
	 */

	private void getLocation(final String nameLoc, final Button button){
		NetworkUtils.getAsyncHttp(LocationAddActivity.this).get(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=medical&task=locations"+ TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseJson, Boolean response) {
				super.onSuccess(statusCode, headers, responseJson, response);
				// Re-enabled on every successful reply, whether or not the server reported
				// completion.
				editText.setEnabled(true);
				// response is the "complete" flag from parseResponse; when it is false the
				// availability label and button are left untouched.
				if (!response) {
					return;
				}
				textActive.setVisibility(View.VISIBLE);
				Locations allLoc = new GsonBuilder().create().fromJson(responseJson, Locations.class);
					// The match is exact and case-sensitive. For a list [Hall, Garden], typing
					// "Garden" misses at index 0 and matches at index 1, disabling the button;
					// typing "Yard" misses at index 1, the last index, so the name is marked
					// available. An empty list skips the loop, leaving the label, button and
					// isCurrActive as they were. In edit mode, retyping the item's own name counts
					// as existing.
					for(int i = 0; i < allLoc.locations.size(); i++) {
						if (allLoc.locations.get(i).name.equals(nameLoc)) {
							isCurrActive = true;
							textActive.setText(getString(R.string.accidents_add_edittext_setLocation));
							textActive.setTextColor(ContextCompat.getColor(LocationAddActivity.this, R.color.removeColor));
							button.setEnabled(false);
							break;
						} else if (i == allLoc.locations.size() - 1) {
							textActive.setTextColor(ContextCompat.getColor(LocationAddActivity.this, R.color.greenCheck));
							textActive.setText(getString(R.string.accidents_add_edittext_availableLocation));
							button.setEnabled(true);
							isCurrActive = false;
						}
					}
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
				// Only the "complete" boolean is read here; onSuccess parses the full body again
				// with Gson. getBoolean throws when the key is absent.
				return new JSONObject(rawJsonData).getBoolean("complete");
			}
		});
	}

	/**
	 * Save a new location or update the edited one
	 */

	private void addLocation(final String ent) {
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(LocationAddActivity.this);
		RequestParams requestParams = new RequestParams();
		requestParams.add("name", ent);
		if(locationItem != null){
			// The id is sent only when editing, so a new location reaches the same endpoint with a
			// name alone.
			requestParams.add("id", locationItem.id);
		}
		client.post(
				TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=medical&task=locationsave"
						+ TotalApp.getAuthToken(),
				requestParams, new BaseResponseHandler<Boolean>() {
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
						// A false "complete" flag keeps the screen open with the form as it was.
						if (!response) {
							return;
						}
						// Same exit rule as the view button: a caller waiting for a result gets
						// RESULT_OK, otherwise the list screen is opened.
						if (getCallingActivity() != null) {
							setResult(Activity.RESULT_OK);
						} else {
							startActivity(new Intent(LocationAddActivity.this, LocationActivity.class));
						}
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
						return new JSONObject(rawJsonData).getBoolean("complete");
					}
				});
	}
}

/*
 * Fragment version of the add-or-edit location form, laid out from medical_location_add. The
 * "location" argument, read in onViewCreated, switches the toolbar title, button and infocell
 * texts to edit wording. As the user types, getLocation fetches the server's location list and
 * flags an exact name match through isCurrActive and the add button; a click saves through
 * addLocation, which posts the name, plus the id in edit mode. Unlike the activity, the view
 * button is hidden and a completed save only shows a saved message while the fragment stays open.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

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

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * LocationAddFragment allows the admins to add or edit locations.
 */

public class LocationAddFragment extends BaseOverviewFragment {

	/**
	 * Null in add mode; assigned from the arguments in onViewCreated.
	 */
	private Locations.LocationItem locationItem;
	private EditText editText;
	private TextView textActive;
	/**
	 * Set by the last completed lookup; true blocks the save branch of the add button.
	 */
	boolean isCurrActive = false;


	@Override
	public int getToolbarTitleRes() {
		// Reads locationItem, so it reports the add title until onViewCreated has stored the
		// argument.
		if(locationItem != null){
			return R.string.locations_edit_toolbar;
		}
		return R.string.locations_add_toolbar;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();
		if (args != null && args.containsKey("location")) {
			// Assigned only after super.onViewCreated returns; initView and getToolbarTitleRes see
			// edit mode only when they run after this point.
			locationItem = (Locations.LocationItem) args.getSerializable("location");
		}
	}
	@Override
	public void initView(View view) {
		final Button button = (Button) view.findViewById(R.id.buttonAdd);
		Button buttonView = (Button) view.findViewById(R.id.buttonView);
		// Hidden, so this form offers no way to open the list screen.
		buttonView.setVisibility(View.GONE);
		editText = (EditText) view.findViewById(R.id.edit);
		if(locationItem != null){
			// Set before the watcher is attached, so the prefilled name does not start a lookup.
			editText.setText(locationItem.name);
		}
		textActive = (TextView) view.findViewById(R.id.textActive);
		InfocellView textViewBody = (InfocellView) view.findViewById(R.id.textViewBody);
		textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_add_infocell))));
		LeftIconSpoiler spoilCalories =  (LeftIconSpoiler) view.findViewById(R.id.medical_location_add_lis);
		InfocellView belowSpoilerBottom = (InfocellView) view.findViewById(R.id.belowSpoilerBottom);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change sends one request carrying the full text.
				getLocation(s.toString(), button);
			}
		});
		if(locationItem != null){
			button.setText(getString(R.string.locations_edit_button));
			textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.locations_edit_infocell))));
			spoilCalories.setText(R.string.locations_edit_spoiler);
			belowSpoilerBottom.setText(R.string.locations_edit_spoiler_infocell);
		}
		button.setOnClickListener(v ->{
			// An empty name shows an alert, a name not marked as existing is saved, and a name
			// marked as existing is ignored.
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
		NetworkUtils.getAsyncHttp(getActivity()).get(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=medical&task=locations"+ TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseJson, Boolean response) {
				super.onSuccess(statusCode, headers, responseJson, response);
				// A reply that arrives after the fragment has left its activity is dropped.
				if (getActivity() == null) return;
				editText.setEnabled(true);
				// With a false "complete" flag, editing is re-enabled but the availability label
				// and button stay as they were.
				if (!response) {
					return;
				}
				textActive.setVisibility(View.VISIBLE);
				Locations allLoc = new GsonBuilder().create().fromJson(responseJson, Locations.class);
				// Exact, case-sensitive match. For [Hall, Garden], "Hall" matches at index 0 and
				// disables the button; "Yard" misses at index 1, the last index, so it is marked
				// available. An empty list leaves the label, button and isCurrActive unchanged.
				for(int i = 0; i < allLoc.locations.size(); i++) {
					if (allLoc.locations.get(i).name.equals(nameLoc)) {
						isCurrActive = true;
						textActive.setText(getString(R.string.accidents_add_edittext_setLocation));
						textActive.setTextColor(ContextCompat.getColor(getActivity(), R.color.removeColor));
						button.setEnabled(false);
						break;
					} else if (i == allLoc.locations.size() - 1) {
						textActive.setTextColor(ContextCompat.getColor(getActivity(), R.color.greenCheck));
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
				// Reads only the "complete" flag; getBoolean throws when the key is absent.
				return new JSONObject(rawJsonData).getBoolean("complete");
			}
		});
	}

	/**
	 * Save a new location or update the edited one
	 */

	private void addLocation(final String ent) {
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(getActivity());
		RequestParams requestParams = new RequestParams();
		requestParams.add("name", ent);
		if(locationItem != null){
			// Only edits send the id alongside the name.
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
						if (!response) {
							return;
						}
						// The form stays open after saving; only a confirmation message is shown.
						CroutonUtils.showSaved(getActivity());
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
	@Override
	public int getLayoutRes() {
		return R.layout.medical_location_add;
	}
}

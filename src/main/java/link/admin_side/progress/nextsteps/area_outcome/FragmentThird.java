/*
 * Shows a filterable list of outcome rows for one area and outcome index, grouped under age-band
 * headers, and hands the tapped row back to the calling screen. Creating the view first loads the
 * outcome list from a bundled JSON asset and then posts a request for row marker colours. However
 * that request ends, setItemsData builds the rows, and it uses markerModel only when the response
 * parsed. The search box filters rows by their text and hides each header whose group is left
 * empty. A layout listener on the activity's shared scroll view shows the cursor only while the
 * keyboard appears to be open.
 */
package link.admin_side.progress.nextsteps.area_outcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class FragmentThird extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Each header TextView pairs with the LinearLayout at the same position in the next field
	 * list, and checkVisible and setItemsData show or hide a header from its group's children.
	 */
	private TextView textGeneral, textList1, textList2, textList3, textList4, textList5, textList6, textList7;
	private LinearLayout layoutGeneral, layoutBirth, layout8Months, layout16Months, layout22Months, layout30Months, layout40Months, layoutOther;
	private ChangerOutcome changerOutcome;
	/**
	 * Outcome index from the arguments: it is sent to the server as tab number+1, selects the list
	 * taken from the asset, and is returned unchanged in the result intent.
	 */
	private int number;
	/**
	 * Area index from the arguments, counted from 0: it picks the row stripe colour and is passed
	 * as type+1 to JsonUtils.getEyoType and in the result.
	 */
	private int type;

	/**
	 * Stays null unless a complete response parses; setItemsData then colours each row's marker
	 * from it.
	 */
	private MarkerModel markerModel;
	private RelativeLayout searchIn;
	private EditText editTextFilter;

	/**
	 * The values travel in the arguments Bundle so that the system can rebuild the fragment with
	 * them.
	 */
	public static FragmentThird newInstance(int number, int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("number", number);
		bundle.putInt("type", type);
		FragmentThird fg = new FragmentThird();
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must implement ChangerOutcome, or this cast throws ClassCastException.
		changerOutcome = (ChangerOutcome) getActivity();
		number = getArguments().getInt("number");
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The load starts before the view exists, but rows are added only from the HTTP callbacks,
		// which fire after the request is sent, so setItemsData relies on initView having bound
		// the group layouts.
		getColorState();
		View v = inflater.inflate(R.layout.fragment_outcome_3, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		// The group layouts and headers are looked up inside the loadedItems container, while the
		// filter box and searchIn are found from the root view.
		View view = v.findViewById(R.id.loadedItems);

		layoutGeneral = view.findViewById(R.id.layout1);
		layoutBirth = view.findViewById(R.id.layout2);
		layout8Months = view.findViewById(R.id.layout3);
		layout16Months = view.findViewById(R.id.layout4);
		layout22Months = view.findViewById(R.id.layout5);
		layout30Months = view.findViewById(R.id.layout6);
		layout40Months = view.findViewById(R.id.layout7);
		layoutOther = view.findViewById(R.id.layout8);

		textGeneral = view.findViewById(R.id.textGeneral);
		textList1 = view.findViewById(R.id.text1);
		textList2 = view.findViewById(R.id.text2);
		textList3 = view.findViewById(R.id.text3);
		textList4 = view.findViewById(R.id.text4);
		textList5 = view.findViewById(R.id.text5);
		textList6 = view.findViewById(R.id.text6);
		textList7 = view.findViewById(R.id.text7);
		// The Other group and its header start out visible, and setItemsData hides the header if
		// no row lands there.
		textList7.setVisibility(View.VISIBLE);
		layoutOther.setVisibility(View.VISIBLE);
		editTextFilter = v.findViewById(R.id.childEditName7);

		// The listener is added to the activity's static scrollView, so OutcomeActivity must set
		// that field before this fragment's view is created.
		OutcomeActivity.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		searchIn = v.findViewById(R.id.searchIn);

		// The cursor stays hidden until onGlobalLayout detects the keyboard.
		editTextFilter.setCursorVisible(false);
		editTextFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each group is filtered first and its header is then shown or hidden from the
				// result. Matching ignores case and looks for the text anywhere in the row, so
				// typing walk keeps a row that reads Walks with support.
				loopLayouts(layoutGeneral, s.toString());
				loopLayouts(layoutBirth, s.toString());
				loopLayouts(layout8Months, s.toString());
				loopLayouts(layout16Months, s.toString());
				loopLayouts(layout22Months, s.toString());
				loopLayouts(layout30Months, s.toString());
				loopLayouts(layout40Months, s.toString());

				checkVisible(layoutGeneral, textGeneral);
				checkVisible(layoutBirth, textList1);
				checkVisible(layout8Months, textList2);
				checkVisible(layout16Months, textList3);
				checkVisible(layout22Months, textList4);
				checkVisible(layout30Months, textList5);
				checkVisible(layout40Months, textList6);
				loopLayouts(layoutOther, s.toString());
				checkVisible(layoutOther, textList7);
			}
		});
	}

	@Override
	public void onGlobalLayout() {
		// The listener acts only while the fragment is attached.
		if (!isDetached()) {
			Rect r = new Rect();
			OutcomeActivity.scrollView.getWindowVisibleDisplayFrame(r);
			int screenHeight = OutcomeActivity.scrollView.getRootView().getHeight();
			// The part of the root height that lies outside the visible window frame is taken as
			// the keyboard height: a root of 1920 with a frame from 0 to 1100 gives 820, which is
			// above 200, so the cursor is shown.
			int keypadHeight = screenHeight - (r.bottom - r.top);
			if (keypadHeight > 200) {
				if (editTextFilter != null)
					editTextFilter.setCursorVisible(true);
			} else {
				editTextFilter.setCursorVisible(false);
			}
		}
	}

	/**
	 * The header is shown as soon as one child is VISIBLE, and if none is, the last pass of the
	 * loop hides it; [GONE, VISIBLE] shows it at i=1 and [GONE, GONE] hides it at i=1. With no
	 * children the loop never runs and the header keeps its current state.
	 */
	void checkVisible(LinearLayout layout, TextView textView) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
				textView.setVisibility(View.VISIBLE);
				break;
			} else if (layout.getChildCount() - 1 == i)
				textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each child must hold a TextView with id text, as the section_w_marker rows built in
	 * setItemsData do.
	 */
	void loopLayouts(LinearLayout layout, String text) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView tv = layout.getChildAt(i).findViewById(R.id.text);
			if (tv.getText().toString().toLowerCase().contains(text.toLowerCase()))
				layout.getChildAt(i).setVisibility(View.VISIBLE);
			else
				layout.getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * For each item, inflates a row, colours its stripe, files it under the first age group whose
	 * label its age string contains, wires a click that returns the item, and applies any marker
	 * colour. Afterwards each header is set from its group's child count.
	 */
	void setItemsData(List<YearsOutcome.OutComeItem> list) {
		for (int i = 0; i < list.size(); i++) {
			// Once the activity is gone or finishing, each remaining item is skipped instead of
			// being inflated against that context.
			if (getActivity() == null || getActivity().isFinishing()) continue;
			View v = View.inflate(getActivity(), R.layout.section_w_marker, null);

			// The row is tagged with the item type, the same key that marker entries are matched
			// on further down.
			v.setTag(list.get(i).type);

			View markerV = v.findViewById(R.id.marker);
			View spoil = v.findViewById(R.id.spoil);
			int color = ContextCompat.getColor(v.getContext(), R.color.white);
			// Area types 0 to 6 map to frame1 through frame7, and any other value keeps white.
			switch (type) {
				case 0:
					color = ContextCompat.getColor(v.getContext(), R.color.frame1);
					break;
				case 1:
					color = ContextCompat.getColor(v.getContext(), R.color.frame2);
					break;
				case 2:
					color = ContextCompat.getColor(v.getContext(), R.color.frame3);
					break;
				case 3:
					color = ContextCompat.getColor(v.getContext(), R.color.frame4);
					break;
				case 4:
					color = ContextCompat.getColor(v.getContext(), R.color.frame5);
					break;
				case 5:
					color = ContextCompat.getColor(v.getContext(), R.color.frame6);
					break;
				case 6:
					color = ContextCompat.getColor(v.getContext(), R.color.frame7);
					break;
			}
			spoil.setBackgroundColor(color);
			// Order matters because the first matching label wins: an age string that contains
			// both the general label and a month label goes to General. General and All rows also
			// replace the area colour with the theme's pressed colour, and ages matching no label
			// go to Other.
			if (list.get(i).age.contains(getString(R.string.eyo_general)) || list.get(i).age.contains(getString(R.string.eyo_all))) {
				layoutGeneral.addView(v);
				spoil.setBackgroundColor(ImageUtils.getThemeColor(getActivity(), R.attr._pressed_main_theme));
			} else if (list.get(i).age.contains(getString(R.string.eyo_birth))) {
				layoutBirth.addView(v);
			} else if (list.get(i).age.contains(getString(R.string.eyo_8months))) {
				layout8Months.addView(v);
			} else if (list.get(i).age.contains(getString(R.string.eyo_16months))) {
				layout16Months.addView(v);
			} else if (list.get(i).age.contains(getString(R.string.eyo_22months))) {
				layout22Months.addView(v);
			} else if (list.get(i).age.contains(getString(R.string.eyo_30months))) {
				layout30Months.addView(v);
			} else if (list.get(i).age.contains(getString(R.string.eyo_40months))) {
				layout40Months.addView(v);
			} else {
				layoutOther.addView(v);
			}
			TextView text = v.findViewById(R.id.text);
			text.setText(list.get(i).text);
			final int finalI = i;
			// One intent serves as the activity result and then, with the action and uuid extras
			// added, as the local broadcast; the type is sent counted from 1.
			v.setOnClickListener(v1 -> {
				Intent intent = new Intent();
				intent.putExtra("outcome", list.get(finalI));
				intent.putExtra("type", type + 1);
				intent.putExtra("number", number);
				LogApp.debug("TAG_DUPLICATION", "outcome " + list.get(finalI) + " / " + (type + 1) + " / " + number);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				intent.setAction("notify_AOLSelectorView");
				intent.putExtra("AOLSelectorView_Number", OutcomeActivity.uuid);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			});

			// Only markers with a non-white colour are applied; an unparseable colour string is
			// skipped and the row keeps its default marker.
			if (markerModel != null && !markerModel.listMarker.isEmpty()) {
				for (int j = 0; j < markerModel.listMarker.size(); j++) {
					MarkerModel.MarkerItem item = markerModel.listMarker.get(j);
					// Marker ids are compared with the row's type, and the first matching entry
					// ends the search.
					if (item.id.equals(list.get(i).type)) {
						if (!"white".equalsIgnoreCase(item.color)) {
							try {
								markerV.setBackgroundColor(Color.parseColor(item.color));
							} catch (IllegalArgumentException ignored) {
							}
						}
						break;
					}
				}
			}
		}
		// General's header is only ever hidden here, while each of the other headers is set both
		// ways from its group's count.
		if (layoutGeneral.getChildCount() == 0)
			textGeneral.setVisibility(View.GONE);
		if (layoutBirth.getChildCount() == 0)
			textList1.setVisibility(View.GONE);
		else
			textList1.setVisibility(View.VISIBLE);
		if (layout8Months.getChildCount() == 0)
			textList2.setVisibility(View.GONE);
		else
			textList2.setVisibility(View.VISIBLE);

		if (layout16Months.getChildCount() == 0)
			textList3.setVisibility(View.GONE);
		else
			textList3.setVisibility(View.VISIBLE);
		if (layout22Months.getChildCount() == 0)
			textList4.setVisibility(View.GONE);
		else
			textList4.setVisibility(View.VISIBLE);
		if (layout30Months.getChildCount() == 0)
			textList5.setVisibility(View.GONE);
		else
			textList5.setVisibility(View.VISIBLE);
		if (layout40Months.getChildCount() == 0)
			textList6.setVisibility(View.GONE);
		else
			textList6.setVisibility(View.VISIBLE);
		if (layoutOther.getChildCount() == 0)
			textList7.setVisibility(View.GONE);
		else
			textList7.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the request parameters, loads the outcome items from the local asset, then posts for
	 * marker colours. Rows are built from the asset list in every outcome of the request, with
	 * markers only when the response parsed.
	 */
	private void getColorState() {
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(getActivity());
		RequestParams params = new RequestParams();
		// The server counts tabs from 1, so number 0 is sent as tab1.
		params.add("tab", "tab" + (number + 1));
		// chid comes from the activity's static id and is left out when that is null.
		if (OutcomeActivity.id != null) params.add("chid", OutcomeActivity.id);
		// The area goes to the server and to the asset lookup counted from 1, as type+1.
		params.add("type", JsonUtils.getEyoType(type + 1).toLowerCase());
		LogApp.debug("outcome", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getListColours" + TotalApp.getAuthToken() + "&" + params);

		List<YearsOutcome.OutComeItem> finalItems = null;
		Gson gson = new GsonBuilder().create();

		// Without an EYO type the asset is not read and finalItems stays null, so no callback
		// builds any rows.
		if (JsonUtils.getEyoType(type + 1) != null) {
			// The asset path is json/ followed by the lowercased type name, and
			// JsonUtils.getOutput then picks the list for this outcome index.
			String json = ParseUtils.loadJSONFromAsset(getActivity(), "json/" + JsonUtils.getEyoType(type + 1).toLowerCase());
			YearsOutcome yearsOutcome = gson.fromJson(json, YearsOutcome.class);

			finalItems = JsonUtils.getOutput(yearsOutcome, number);
		}

		// Copied into an effectively final local so that the anonymous handler can capture it.
		List<YearsOutcome.OutComeItem> finalItems1 = finalItems;
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getListColours" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isDebug) throws Throwable {
				LogApp.debug("outcome", "Response " + rawJsonData);
				// The response is reduced to result.complete, and a body without that path makes
				// JSONObject throw.
				return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
				super.onSuccess(statusCode, headers, rawJsonData, complete);
				// When complete is false, rows are built without reading markers from the response.
				if (complete) {
					try {
						// The whole body is parsed again, this time as MarkerModel reading its
						// data array; if this throws, the catch below still builds the rows.
						markerModel = gson.fromJson(rawJsonData, MarkerModel.class);
						if (finalItems1 != null)
							setItemsData(finalItems1);
					} catch (Exception e) {
						if (finalItems1 != null)
							setItemsData(finalItems1);
					}
				} else if (finalItems1 != null) {
					setItemsData(finalItems1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
				// On failure the rows are still shown, only without markers.
				LogApp.debug("outcome", "throwable " + throwable + " rawJsonData " + rawJsonData + " / " + statusCode);
				if (finalItems1 != null) {
					setItemsData(finalItems1);
				}
			}
		});
	}
}

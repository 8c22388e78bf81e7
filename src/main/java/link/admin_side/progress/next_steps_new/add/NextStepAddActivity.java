/*
 * Screen for creating one or more next steps for a child. The child, the type (plain or sample)
 * and an optional preselected area of learning come from the launching intent, and each next step
 * is an inflated row tagged with a random UUID that its AOL selector also carries. Local
 * broadcasts and picker results use that UUID to route text and selections back to the right row.
 * Saving walks every row into a JSON array and checks descriptions and AOL slots. Only a clean
 * array goes to NextStepAddPresenter, whose success callback broadcasts a change and closes the
 * screen.
 */
package link.admin_side.progress.next_steps_new.add;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import moxy.presenter.InjectPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextStepAddActivity extends ActivityNavigateMoxy implements NextStepAddView {

	/**
	 * Chosen by the caller through PROGRESS_NS_TYPE. sample switches on selector sample mode, the
	 * sample title and hint, and description prefill; average only changes the title text.
	 */
	public enum TypeNS {
		average,
		sample
	}

	Button btnSaveAll;
	LinearLayout llNextSteps;
	@InjectPresenter
	NextStepAddPresenter presenter;
	TypeNS typeNS;
	BaseChildObject baseChildObject;
	AOLObject aolObject;
	/**
	 * String form of the child's id, parsed back to a long in addNextStep, so the child extra must
	 * be present before any row is added.
	 */
	private String childId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stops setup if the base class already decided to finish, so no layout is built and no
		// receiver is registered.
		if (isFinishing()) {
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.progress_step_create_new);

		aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);
		typeNS = (TypeNS) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_NS_TYPE);
		baseChildObject = (BaseChildObject) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_NS_CHILD);
		if (baseChildObject != null) {
			childId = String.valueOf(baseChildObject.getId());
		}

		// Registered before init adds the first row and removed in onDestroy; it lets selector
		// views push sample text into a row by UUID.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
				new IntentFilter("notify_AOLSelectorSample"));

		init();
	}

	private void init() {
		btnSaveAll = findViewById(R.id.btnSaveAll);

		TextView tvTitle = findViewById(R.id.tvTitle);
		TextView tvBody = findViewById(R.id.tvBody);
		TextView tvAge = findViewById(R.id.tvAge);
		TextView tvRoom = findViewById(R.id.tvRoom);
		TextView tvBirth = findViewById(R.id.tvBirth);

		findViewById(R.id.buttonAdd).setOnClickListener(v -> addNextStep());
		findViewById(R.id.buttonAdd2).setOnClickListener(v -> addNextStep());

		// Builds one JSON object per row in display order and records problems per row in the map.
		// A row is sent only if every row passes.
		btnSaveAll.setOnClickListener(v -> {
			JSONArray jsonArray = new JSONArray();
			Map<String, Pair<Boolean, Boolean>> map = new HashMap<>();

			LogApp.debug("progressCreate", "getChildCount " + llNextSteps.getChildCount());

			for (int i = 0; i < llNextSteps.getChildCount(); i++) {
				JSONObject jsonObject = new JSONObject();

				EditText edtNsDesc = llNextSteps.getChildAt(i).findViewById(R.id.edtNsDesc);
				EditText edtNsDate = llNextSteps.getChildAt(i).findViewById(R.id.edtNsDate);
				AOLSelectorViewMulti aolSelector = llNextSteps.getChildAt(i).findViewById(R.id.aolSelector);

				aolSelector.setSample(typeNS == TypeNS.sample);
				// The date is read from the field's tag rather than its text. addNextStep seeds
				// the tag with the current date, and the dotted value is converted to ISO for the
				// server.
				String date = DateUtils.getStringISOFromDotsDate(edtNsDate.getTag().toString());

				try {
					jsonObject.put("childId", childId);
					jsonObject.put("text", edtNsDesc.getText().toString());
					jsonObject.put("date", date);

					// Map key is the row's numbered title, for example row 2 gives the title with
					// "2". In the Pair, first marks an empty description and second marks an AOL
					// slot with nothing selected.
					if (edtNsDesc.getText().toString().isEmpty()) {
						map.put(getString(R.string.ns_item_title, String.valueOf(i + 1)),
								new Pair<>(true, false));
					}

					JSONArray progressItemsPaths = new JSONArray();

					LogApp.debug("progressCreate",
							"getChildCount " + aolSelector.getLayoutGeneral().getChildCount());
					// Each child of the selector's general layout is one AOL slot. A selected slot
					// keeps a view in its miscData tag, and that view's helpData tag holds the
					// chosen AOLObject. This local aolObject hides the activity's field of the
					// same name.
					for (int j = 0; j < aolSelector.getLayoutGeneral().getChildCount(); j++) {
						LogApp.debug("progressCreate",
								"getTag " + aolSelector.getLayoutGeneral().getChildAt(j)
										.findViewById(R.id.viewThird).getTag(R.id.miscData));
						AOLObject aolObject = null;
						if (aolSelector.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird)
								.getTag(R.id.miscData) != null) {
							aolObject = (AOLObject) ((LinearLayout) aolSelector.getLayoutGeneral().getChildAt(
									j).findViewById(R.id.viewThird).getTag(R.id.miscData)).getTag(R.id.helpData);
						} else {
							// A row already in the map keeps its description flag set and gains
							// the missing-AOL flag. Otherwise a new entry records only the missing
							// AOL.
							if (map.get(getString(R.string.ns_item_title, String.valueOf(i + 1))) != null) {
								map.put(getString(R.string.ns_item_title, String.valueOf(i + 1)),
										new Pair<>(true, true));
							} else {
								map.put(getString(R.string.ns_item_title, String.valueOf(i + 1)),
										new Pair<>(false, true));
							}
						}
						LogApp.debug("progressCreate", "aolObject " + aolObject);
						if (aolObject != null) {
							progressItemsPaths.put(aolObject.getItemKey());
						}
					}
					// The paths key is left out entirely when the row has no selected areas.
					if (progressItemsPaths.length() > 0) {
						jsonObject.put("progressItemsPaths", progressItemsPaths);
					}

				} catch (JSONException e) {
					LogApp.debug("progressCreate", "e " + e.getMessage());
					e.printStackTrace();
				}
				jsonArray.put(jsonObject);
			}

			// An empty map means no row had problems, so the whole array is posted in one request.
			if (map.size() == 0) {
				presenter.addNextStep(this, NetworkUtils.getAsyncHttp(this), jsonArray);
			} else {
				// Builds one line per flagged row, such as "title 2: empty description, empty
				// AOL". HashMap iteration means the rows may be listed in any order.
				StringBuilder errors = new StringBuilder();
				for (Map.Entry<String, Pair<Boolean, Boolean>> entry : map.entrySet()) {
					errors.append(entry.getKey());
					errors.append(": ");
					errors.append(entry.getValue().first ? getString(R.string.ns_item_empty_desc) + ", " : "");
					errors.append(entry.getValue().second ? getString(R.string.ns_item_empty_aol) : "");
					errors.append("\n");
				}
				showAlertDialog(getString(R.string.application_alert_notAllFieldsCompleted, errors.toString()));
			}
		});

		if (typeNS == TypeNS.sample) {
			setTextToActionBar(getString(R.string.progress_ns_sample_title));
			// The child's name is read here without a null check, so the launching intent must
			// carry PROGRESS_NS_CHILD.
			tvBody.setText(getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Sample Next"));
		} else {
			setTextToActionBar(getString(R.string.progress_ns_create_title));
			tvBody.setText(getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Next"));
		}
		tvTitle.setText(baseChildObject.getFullName());
		ImageView ivImageURL = findViewById(R.id.icon);
		PicassoTrustAll.loadImage(baseChildObject.getImage(), ivImageURL);
		// Must be assigned before addNextStep below, which counts and appends children of this
		// layout.
		llNextSteps = findViewById(R.id.llNextSteps);
		tvAge.setText(DateUtils.getStringAge(baseChildObject.getBirth()) + getString(R.string.progress_months));
		tvRoom.setText(String.valueOf(baseChildObject.getRoomTitle()));
		String birthText = (new DateFormat(DateUtils.getRightDate(baseChildObject.getBirth()))
				.getCurrentDateFormat());
		tvBirth.setText(birthText);

		// Starts the screen with one row, whose remove button addNextStep disables.
		addNextStep();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Looks for the row whose selector UUID matches the broadcast's "uuid". It replaces
	 * "childsname" in the text with the child's first name and appends the result on a new line.
	 * trim drops the leading newline when the field was empty, and the cursor then moves to the
	 * end.
	 */
	final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogApp.debug("NextSteps", "llNextSteps " + llNextSteps.getChildCount());
			LogApp.debug("NextSteps", "uuid " + intent.getStringExtra("uuid"));
			LogApp.debug("NextSteps", "text " + intent.getStringExtra("text"));

			for (int q = 0; q < llNextSteps.getChildCount(); q++) {
				AOLSelectorViewMulti aolSelectorViewMulti =
						llNextSteps.getChildAt(q).findViewById(R.id.aolSelector);
				if (aolSelectorViewMulti.getUuid().equals(intent.getStringExtra("uuid"))
						&& intent.getStringExtra("text") != null) {
					String replaceToName = intent.getStringExtra("text").replace("childsname",
							baseChildObject.getFirstName());
					EditText tvSampleNextStep = llNextSteps.getChildAt(q).findViewById(R.id.edtNsDesc);
					tvSampleNextStep.setText(
							(tvSampleNextStep.getText().toString() + "\n" + replaceToName).trim());
					tvSampleNextStep.setSelection(tvSampleNextStep.getText().length());
				}
			}
		}
	};

	private void addNextStep() {
		View view = View.inflate(this, R.layout.progress_step_item_new, null);
		// The random UUID is the row's identity for broadcasts and picker results. It is copied
		// into the selector below.
		view.setTag(UUID.randomUUID().toString());

		EditText edtNsDesc = view.findViewById(R.id.edtNsDesc);
		if (typeNS == TypeNS.sample) {
			edtNsDesc.setHint(R.string.progress_step_sample_t2);
		}
		EditText edtNsDate = view.findViewById(R.id.edtNsDate);
		LinearLayout llContent = view.findViewById(R.id.llContent);
		ImageView iv = view.findViewById(R.id.check);
		RelativeLayout spoil = view.findViewById(R.id.spoil);

		Button btnRemove = view.findViewById(R.id.btnRemove);
		((TextView) view.findViewById(R.id.tvNsDesc)).setText(R.string.nextsteps_addnextText1);
		TextView nsTitle = view.findViewById(R.id.tvTitle);
		nsTitle.setText(
				getString(R.string.progress_add_ns_spoiler_nextStep) + " - " + (llNextSteps.getChildCount() + 1));
		// Consumes every touch on the header and toggles the content only on ACTION_UP, so each
		// tap gives one toggle.
		spoil.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showHideItems(iv, llContent);
			}
			return true;
		});
		((TextView) view.findViewById(R.id.tvDescAOL)).setText(
				getString(R.string.progress_step_t2, baseChildObject.getFirstName()));
		// Passes the button itself so removeNextStep can find its row by identity, even after
		// other rows have been removed and indices have shifted.
		btnRemove.setOnClickListener(v -> removeNextStep(btnRemove));

		edtNsDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
		edtNsDate.setTag(DateUtils.getCurrDate());
		edtNsDate.setOnClickListener(v -> DateUtils.showDateDialogFormat(this, edtNsDate));

		AOLSelectorViewMulti aolSelector = view.findViewById(R.id.aolSelector);
		aolSelector.setChildId(Long.parseLong(childId));

		aolSelector.setUuid((String) view.getTag());

		// In sample mode a preselected area's sample text fills the description, with "childsname"
		// replaced by the first name. An empty sample text leaves the hint showing.
		if (typeNS == TypeNS.sample) {
			aolSelector.setSample(true);
			if (NextStepAddActivity.this.aolObject != null) {
				String stringExtra = NextStepAddActivity.this.aolObject.getSampleNextStep();
				if (!TextUtils.isEmpty(stringExtra)) {
					String replaceToName = stringExtra.replace("childsname", baseChildObject.getFirstName());
					edtNsDesc.setText(replaceToName);
				}
			}
		}

		// Every new row starts with the area passed by the caller already selected.
		if (NextStepAddActivity.this.aolObject != null) {
			AOLEstablishOperations.setAOLData(this, aolSelector, NextStepAddActivity.this.aolObject, 0, 1);
			aolSelector.addSelectedEyo(NextStepAddActivity.this.aolObject);
		}

		llNextSteps.addView(view);

		// Only the first row's remove button is toggled. It is disabled when it is the only row
		// and re-enabled once a second row exists, so the list never becomes empty through this
		// button.
		if (llNextSteps.getChildCount() == 1) {
			llNextSteps.getChildAt(0).findViewById(R.id.btnRemove).setEnabled(false);
		} else {
			llNextSteps.getChildAt(0).findViewById(R.id.btnRemove).setEnabled(true);
		}
		((StickyScrollView) findViewById(R.id.layoutScroll)).fullScroll(View.FOCUS_DOWN);
	}

	/**
	 * Removes the row whose remove button is the one clicked, then reapplies the first-row rule
	 * and renumbers the titles.
	 */
	private void removeNextStep(Button btnRemove) {
		if (llNextSteps.getChildCount() >= 1) {
			for (int i = 0; i < llNextSteps.getChildCount(); i++) {
				if (llNextSteps.getChildAt(i).findViewById(R.id.btnRemove).equals(btnRemove)) {
					llNextSteps.removeViewAt(i);
				}
			}
		}
		if (llNextSteps.getChildCount() == 1) {
			llNextSteps.getChildAt(0).findViewById(R.id.btnRemove).setEnabled(false);
		} else if (llNextSteps.getChildCount() > 1) {
			llNextSteps.getChildAt(0).findViewById(R.id.btnRemove).setEnabled(true);
		}
		reNameNs();
	}

	/**
	 * Keeps titles numbered 1 to n after a removal. For example, removing row 2 of 3 turns the old
	 * "- 3" into "- 2".
	 */
	private void reNameNs() {
		for (int i = 0; i < llNextSteps.getChildCount(); i++) {
			TextView nsTitle = llNextSteps.getChildAt(i).findViewById(R.id.tvTitle);
			nsTitle.setText(getString(R.string.progress_add_ns_spoiler_nextStep) + " - " + (i + 1));
		}
	}

	public void showHideItems(ImageView iv, LinearLayout layout) {
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.GONE);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.down));
		} else {
			layout.setVisibility(View.VISIBLE);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.up));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code this screen expects from the area of learning picker.
		if (requestCode == AOLSelectActivity.REQUEST_CODE) {
			// The picker's selections are merged into the rows first. In sample mode the target
			// row is then found and its description is replaced.
			if (resultCode == Activity.RESULT_OK && data != null) {
				AOLSelectActivityExtKt.addSelectedAols(data, llNextSteps);

				if (typeNS == TypeNS.sample) {
					View child = null;

					int childCount = llNextSteps.getChildCount();

					// With one row there is nothing to match, so it is used directly. Otherwise
					// the picker's "uuid" extra must equal a row's tag, and no match means nothing
					// changes.
					if (childCount != 1) {
						String tag = data.getStringExtra("uuid");

						for (int i = 0; i < childCount; i++) {
							View v = llNextSteps.getChildAt(i);
							if (tag != null && tag.equals(v.getTag())) {
								child = v;
								break;
							}
						}
					} else {
						child = llNextSteps.getChildAt(0);
					}

					if (child == null) {
						return;
					}

					AOLSelectorViewMulti aolSelector =
							child.findViewById(R.id.aolSelector);
					EditText edtNsDesc = child.findViewById(R.id.edtNsDesc);

					List<AOLInteractItemModel> selectedEyos = aolSelector.getSelectedEyos();

					if (selectedEyos != null && !selectedEyos.isEmpty()) {
						// This overwrites the description with the first selected item's sample
						// text as given, unlike the broadcast receiver, which appends text and
						// substitutes the name.
						edtNsDesc.setText(selectedEyos.get(0).getSampleNextStep());
					}
				}
			}
		}
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void hideProgress() {
		disProgressDialog();
	}

	@Override
	public void addNSError(String message) {
		// Empty server text produces no dialog. Otherwise the raw response is reduced to a message
		// by JsonUtils.
		if (!TextUtils.isEmpty(message)) {
			showAlertDialog(JsonUtils.getErrorMessage(message));
		}
	}

	@Override
	public void addNSResult(boolean success) {
		if (success) {
			// Broadcasts "next_steps_changed" after a successful save and then closes the screen.
			// A false result leaves the screen open.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
			finish();
		}
	}

	@Override
	public void showNSSampleResult(String message) {
	}

	@Override
	public void showNSSampleError(String message) {
		if (!TextUtils.isEmpty(message)) {
			showAlertDialog(JsonUtils.getErrorMessage(message));
		}
	}
}

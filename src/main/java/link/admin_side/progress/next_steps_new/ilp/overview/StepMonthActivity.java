/*
 * Shows one month of ILP entries for a child as a RecyclerView list with a header. onCreate reads
 * the child id, year and month from the intent, then asks NextStepIlpPresenter for that month. The
 * presenter replies through the NextStepIlpView callbacks. showIlpDataResult parses the body into
 * an ILPMonthModel and rebuilds the adapter with one item per week. The month is fetched again
 * after a result code of 800, a next_steps_changed local broadcast, or a successful delete.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.ILPMonthModel;
import link.admin_side.progress.next_steps_new.ilp.overview.models.NextStepIlpMonthYearHead;
import link.admin_side.progress.next_steps_new.ilp.overview.models.NextStepMonthIlpItem;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class StepMonthActivity extends ActivityNavigateMoxy implements NextStepIlpView
{
	@InjectPresenter
	NextStepIlpPresenter presenter;

	private Long childId;

	public int month;
	public int year;

	LinearLayout layoutEmpty;
	RecyclerView rvList;
	BaseFlexibleAdapter flexibleAdapter;
	ILPMonthModel ilpMonthModel;

	private ArrayList<String> ilpWeekDates = new ArrayList<>();

	private BaseChildObject baseChildObject;
	boolean datePick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stops setup when the base onCreate has already begun finishing the activity.
		if(isFinishing())return;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_general_overview);
		setTextToActionBar(getString(R.string.ns_step_month_title));

		Calendar calendar = Calendar.getInstance(Locale.UK);

		// 0L is used when the intent carries no child id.
		childId = getIntent().getLongExtra(ProgressConstants.NEXT_STEP_ID, 0L);

		// year and month are still 0 on a new instance, so the fallbacks are today's values. month
		// keeps Calendar's 0-based numbering, with January as 0.
		year = getIntent().getIntExtra("year", year == 0 ? calendar.get(Calendar.YEAR) : year);
		month = getIntent().getIntExtra("month", month == 0 ? calendar.get(Calendar.MONTH) : month);

		init();
		makeRequest();

		// Any local broadcast with this action reloads the month. onDestroy unregisters the
		// receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("next_steps_changed"));
	}

	public void makeRequest()
	{
		// Adds one to the 0-based month, so month 0 is sent as "1".
		presenter.getIlpMonthInfo(NetworkUtils.getAsyncHttp(this), String.valueOf(year), String.valueOf(month + 1), childId);
	}
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			makeRequest();

		}
	};
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A result of 800 carries a new year and month. Missing extras fall back to the literal
		// defaults, and the month is then fetched.
		if (resultCode == 800) {

			year = data.getIntExtra("year", 2019);
			month = data.getIntExtra("month", 0);

			makeRequest();
		}
	}

	private void showData(List<AbstractFlexibleItem> flexibleItemList)
	{
		NextStepIlpMonthYearHead nextStepIlpAdvanceHead = new NextStepIlpMonthYearHead(this, presenter, baseChildObject, month, year, false);
		// Each response builds a new adapter and header, replacing the previous list.
		flexibleAdapter = new BaseFlexibleAdapter<>(flexibleItemList);

		flexibleAdapter
				.setAnimateToLimit(Integer.MAX_VALUE)
				.expandItemsAtStartUp()
				.setAutoScrollOnExpand(true)
				.setAnimationOnScrolling(true)
				.setAnimationOnReverseScrolling(true);
		flexibleAdapter.addScrollableHeader(nextStepIlpAdvanceHead);

		SmoothScrollGridLayoutManager diaryLayoutManager = new SmoothScrollGridLayoutManager(this, 1);

		rvList.setLayoutManager(diaryLayoutManager);
		rvList.setAdapter(flexibleAdapter);
		rvList.setItemAnimator(new DefaultItemAnimator());

		// collapseAll runs after the adapter is attached, leaving every week item closed.
		flexibleAdapter.collapseAll();
	}

	private List<AbstractFlexibleItem> createFlexibleList()
	{
		List<AbstractFlexibleItem> list = new ArrayList<>();

		// The list is cleared so a refetch does not keep old dates. The same list object goes to
		// every item, so once the loop ends each item sees all the week dates, not only those
		// before it.
		ilpWeekDates.clear();
		for (int i = 0; i < ilpMonthModel.getMonth().getWeeks().size(); i++) {
			ilpWeekDates.add(ilpMonthModel.getMonth().getWeeks().get(i).getDate());

			// Item ids are unique per index, e.g. nextStepMonthIlpItem0 for the first week.
			NextStepMonthIlpItem nextStepMonthIlpItem = new NextStepMonthIlpItem("nextStepMonthIlpItem" + i, ilpMonthModel.getMonth().getWeeks().get(i), i, childId, ilpWeekDates, presenter, false);
			list.add(nextStepMonthIlpItem);
		}
		return list;
	}

	private void init()
	{
		layoutEmpty = findViewById(R.id.layoutEmpty);
		rvList = findViewById(R.id.rvList);
	}


	@Override
	public void showProgress()
	{
		showProgressDialog();
	}

	@Override
	public void hideProgress()
	{
		disProgressDialog();
	}

	@Override
	public void showIlpDataError(String errorMessage)
	{
		// An empty or null body, such as a failed delete with no response text, shows no alert.
		if (!TextUtils.isEmpty(errorMessage)) {
			String error = JsonUtils.getErrorMessage(errorMessage);
			showAlertDialog(error);
		}
	}

	@Override
	public void showIlpDataResult(String rawJsonData)
	{
		try {

			JSONObject jsonObject = new JSONObject(rawJsonData);
			JSONObject jsonObjectData = jsonObject.getJSONObject("data");

			// Only the data object is mapped to ILPMonthModel, since the presenter has already
			// checked result.success.
			ilpMonthModel = gson.fromJson(jsonObjectData.toString(), ILPMonthModel.class);

			baseChildObject = ilpMonthModel.getChild();
			// relationships is cast to BaseRelationshipsRoom so the room title can be copied onto
			// the child shown in the header.
			baseChildObject.setRoomTitle(((BaseRelationshipsRoom) ilpMonthModel.getChild().getRelationships()).getRoom().getTitle());

			showData(createFlexibleList());

		} catch (JSONException e) {
			// A body without data, or malformed JSON, is only printed, and the current list stays
			// as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void showDeleteIlpError(String errorMessage)
	{
		if (!TextUtils.isEmpty(errorMessage)) {
			String error = JsonUtils.getErrorMessage(errorMessage);
			showAlertDialog(error);
		}
	}

	@Override
	public void showDeleteIlpResult(String rawJsonData)
	{
		// The body is not read. The month is fetched again so the deleted entry disappears.
		makeRequest();
	}
}

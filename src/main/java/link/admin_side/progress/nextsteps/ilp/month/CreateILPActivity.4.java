package link.admin_side.progress.nextsteps.ilp.month;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Screen that lists a child's plan steps as rows in layoutForView and lets the user hide rows by
 * area, using seven filter frames for the British layout or eight for the Scottish one.
 */
public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {

	//フィルターフレーム状態フラグ
	public boolean boolCh1, boolCh2, boolCh3, boolCh4, boolCh5, boolCh6, boolCh7, boolCh8;
	private Gson gson = new GsonBuilder().create();
	//viewがある場所
	private LinearLayout layoutForView;
	//viewのIndex場所title
	private Map<String, List<String>> map = new LinkedHashMap<>();

	/**
	 * Binds the seven British filter frames. Each tap flips its flag, swaps the icon and
	 * background, then re-applies visibility for that frame's area code. The code passed must
	 * match the flag index that compareData checks for it, for example frame5 with "PD" and
	 * boolCh5.
	 */
	private void initSteps() {

		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		final ImageView btn1 = (ImageView) findViewById(R.id.btn1);
		frame1.setOnClickListener(v -> {
			if (!boolCh1) {
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1_unchecked));
				frame1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh1 = true;
			} else {
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1));
				frame1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame1));
				boolCh1 = false;
			}
			compareData(boolCh1, "CLT");
		});
		FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
		final ImageView btn2 = (ImageView) findViewById(R.id.btn2);
		frame2.setOnClickListener(v -> {
			if (!boolCh2) {
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2_unchecked));
				frame2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh2 = true;
			} else {
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2));
				frame2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame2));
				boolCh2 = false;
			}
			compareData(boolCh2, "EAD");
		});
		FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
		final ImageView btn3 = (ImageView) findViewById(R.id.btn3);
		frame3.setOnClickListener(v -> {
			if (!boolCh3) {
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3_unchecked));
				frame3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh3 = true;
			} else {
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3));
				frame3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame3));
				boolCh3 = false;
			}
			compareData(boolCh3, "LTT");
		});
		FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame4);
		final ImageView btn4 = (ImageView) findViewById(R.id.btn4);
		frame4.setOnClickListener(v -> {
			if (!boolCh4) {
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4_unchecked));
				frame4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh4 = true;
			} else {
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4));
				frame4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame4));
				boolCh4 = false;
			}
			compareData(boolCh4, "MTT");
		});
		FrameLayout frame5 = (FrameLayout) findViewById(R.id.frame5);
		final ImageView btn5 = (ImageView) findViewById(R.id.btn5);
		frame5.setOnClickListener(v -> {
			if (!boolCh5) {
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5_unchecked));
				frame5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh5 = true;
			} else {
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5));
				frame5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame5));
				boolCh5 = false;
			}
			compareData(boolCh5, "PD");
		});
		FrameLayout frame6 = (FrameLayout) findViewById(R.id.frame6);
		final ImageView btn6 = (ImageView) findViewById(R.id.btn6);
		frame6.setOnClickListener(v -> {
			if (!boolCh6) {
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6_unchecked));
				frame6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh6 = true;
			} else {
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6));
				frame6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame6));
				boolCh6 = false;
			}
			compareData(boolCh6, "PSED");
		});
		FrameLayout frame7 = (FrameLayout) findViewById(R.id.frame7);
		final ImageView btn7 = (ImageView) findViewById(R.id.btn7);
		frame7.setOnClickListener(v -> {
			if (!boolCh7) {
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7_unchecked));
				frame7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh7 = true;
			} else {
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7));
				frame7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame7));
				boolCh7 = false;
			}
			compareData(boolCh7, "UTW");
		});
	}

	/**
	 * Binds the eight Scottish filter frames. Here btn views are TextViews, so the pressed state
	 * swaps the text and background colours instead of an icon. Frame n passes the code that
	 * compareDataScottish pairs with boolCh n.
	 */
	private void initScottish() {

		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		final TextView btn1 = (TextView) findViewById(R.id.btn1);
		frame1.setOnClickListener(v -> {
			if (!boolCh1) {
				btn1.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_1));
				frame1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh1 = true;
			} else {
				btn1.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_1));
				boolCh1 = false;
			}
			compareDataScottish(boolCh1, "SAT");
		});
		FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
		final TextView btn2 = (TextView) findViewById(R.id.btn2);
		frame2.setOnClickListener(v -> {
			if (!boolCh2) {
				btn2.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_2));
				frame2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh2 = true;
			} else {
				btn2.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_2));
				boolCh2 = false;
			}
			compareDataScottish(boolCh2, "HET");
		});
		FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
		final TextView btn3 = (TextView) findViewById(R.id.btn3);
		frame3.setOnClickListener(v -> {
			if (!boolCh3) {
				btn3.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_3));
				frame3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh3 = true;
			} else {
				btn3.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_3));
				boolCh3 = false;
			}
			compareDataScottish(boolCh3, "AC");
		});
		FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame4);
		final TextView btn4 = (TextView) findViewById(R.id.btn4);
		frame4.setOnClickListener(v -> {
			if (!boolCh4) {
				btn4.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_4));
				frame4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh4 = true;
			} else {
				btn4.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_4));
				boolCh4 = false;
			}
			compareDataScottish(boolCh4, "NU");
		});
		FrameLayout frame5 = (FrameLayout) findViewById(R.id.frame5);
		final TextView btn5 = (TextView) findViewById(R.id.btn5);
		frame5.setOnClickListener(v -> {
			if (!boolCh5) {
				btn5.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_5));
				frame5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh5 = true;
			} else {
				btn5.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_5));
				boolCh5 = false;
			}
			compareDataScottish(boolCh5, "ATT");
		});
		FrameLayout frame6 = (FrameLayout) findViewById(R.id.frame6);
		final TextView btn6 = (TextView) findViewById(R.id.btn6);
		frame6.setOnClickListener(v -> {
			if (!boolCh6) {
				btn6.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_6));
				frame6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh6 = true;
			} else {
				btn6.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_6));
				boolCh6 = false;
			}
			compareDataScottish(boolCh6, "RD");
		});
		FrameLayout frame7 = (FrameLayout) findViewById(R.id.frame7);
		final TextView btn7 = (TextView) findViewById(R.id.btn7);
		frame7.setOnClickListener(v -> {
			if (!boolCh7) {
				btn7.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_7));
				frame7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh7 = true;
			} else {
				btn7.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_7));
				boolCh7 = false;
			}
			compareDataScottish(boolCh7, "RB");
		});
		FrameLayout frame8 = (FrameLayout) findViewById(R.id.frame8);
		final TextView btn8 = (TextView) findViewById(R.id.btn8);
		frame8.setOnClickListener(v -> {
			if (!boolCh8) {
				btn8.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_8));
				frame8.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh8 = true;
			} else {
				btn8.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame8.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_8));
				boolCh8 = false;
			}
			compareDataScottish(boolCh8, "IN");
		});
	}

	/**
	 * Re-applies row visibility after the filter for title was toggled, with check as its new
	 * state. A row with one code simply follows check. A row with several codes stays visible
	 * while any of its codes still has its filter off. It is hidden only when it contains title
	 * and every code seen before it in the list is filtered.
	 */
	public void compareData(boolean check, String title) {

		// Only rows whose codes contain title, or whose other codes are still unfiltered, are
		// changed. Rows hidden earlier by a different filter keep their state.
		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			for (int position = 0; position < entry.getValue().size(); position++) {
				// A one-code row is shown again as soon as its own filter is released.
				if (entry.getValue().size() == 1) {
					if (entry.getValue().get(position).contains(title)) {
						if (check) {
							layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
						} else {
							layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						}
					}
				} else {

					// Matching uses String.contains, so any code string that contains one of these
					// codes as a substring counts as that area.
					if (entry.getValue().get(position).contains("PD") && !boolCh5) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						// One unfiltered area is enough to keep a multi-area row visible, so the
						// remaining codes of this row are skipped.
						break;
					}
					if (entry.getValue().get(position).contains("PSED") && !boolCh6) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}

					if (entry.getValue().get(position).contains("CLT") && !boolCh1) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("MTT") && !boolCh4) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("LTT") && !boolCh3) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("UTW") && !boolCh7) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("EAD") && !boolCh2) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}

					// No break here, so later codes of the same row are still checked. A later
					// code whose filter is off can make the row visible again in the same pass.
					if (entry.getValue().get(position).contains(title)) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * Scottish counterpart of compareData. Each code is checked against its own flag: SAT boolCh1,
	 * HET boolCh2, AC boolCh3, NU boolCh4, ATT boolCh5, RD boolCh6, RB boolCh7, IN boolCh8.
	 */
	public void compareDataScottish(boolean check, String title) {

		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			for (int position = 0; position < entry.getValue().size(); position++) {
				if (entry.getValue().size() == 1) {
					if (entry.getValue().get(position).contains(title)) {
						if (check) {
							layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
						} else {
							layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (entry.getValue().get(position).contains("ATT") && !boolCh5) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("RD") && !boolCh6) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("SAT") && !boolCh1) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("NU") && !boolCh4) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("AC") && !boolCh3) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("RB") && !boolCh7) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("IN") && !boolCh8) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("HET") && !boolCh2) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}

					if (entry.getValue().get(position).contains(title)) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
						// Unlike compareData, this stops at the first code matching title, so
						// later codes of this row are not looked at after it is hidden.
						break;
					}
				}
			}

		}
	}

	/**
	 * Loads the step plan for childId and builds the rows for the current region. The progress
	 * dialog is shown on start and dismissed on both success and failure.
	 */
	private void getData(String childId, boolean isOffline) {

		AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
		RequestParams params = new RequestParams();
		params.add("child_id", childId);
		// The logged URL includes the params but not the auth token. The request itself adds the
		// token to the URL and sends child_id as a POST parameter.
		LogApp.debug("plan", "getData Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + "&" + params);
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), params,
				new BaseResponseHandler<Boolean>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("plan", "getData rawJsonData " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						// A reply without "result" or "complete" throws here, and the handler then
						// reports it as a parse failure.
						JSONObject result = jsonObject.getJSONObject("result");
						return result.getBoolean("complete");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						disProgressDialog();
						// Rows are built only when the server reports complete as true. Otherwise
						// the screen stays as it was.
						if (response) {
							StepChildItem childItem = gson.fromJson(rawJsonResponse, StepChildItem.class);
							// An empty data list leaves layoutForView and map untouched, so the
							// filters then have no rows to act on.
							if (childItem.viewList.data == null) {
								return;
							}
							// The region chosen here must match the binding used for the frames,
							// initSteps or initScottish, because the two read btn views as
							// different widget types.
							if (TotalApp.isRegionBritish()) {
								initView(rawJsonResponse);
							} else {
								initViewScottish(rawJsonResponse);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
						LogApp.debug("stepshow", "throwable " + throwable + " rawJsonData " + rawJsonData);
						disProgressDialog();
					}
				});
	}
}

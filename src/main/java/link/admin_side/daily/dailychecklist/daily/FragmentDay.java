/*
 * Builds one day's page of a weekly checklist: a confirm-all button, an empty-list placeholder,
 * one card per assessment item with note and completion buttons, and a second confirm-all button
 * after the last card. newInstance packs the arguments and onCreate unpacks them. onCreateView
 * takes the year from the week's start date, then init lays out the cards. Tapping a card's
 * completion button posts that item's status for the day, and either confirm-all button posts a
 * whole-day status that, on success, marks every card complete. Note screens are started for a
 * result, and a successful new-note result broadcasts a request to reload the week's checklist.
 */
package link.admin_side.daily.dailychecklist.daily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import link.admin_side.daily.dailychecklist.daily.note.NoteActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueCard;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds the items for a single day number and keeps each card's completion state in its completion
 * button's tag, so the next tap knows which status to send.
 */
public class FragmentDay extends Fragment {

    /**
     * Items shown as cards, in list order; an empty list leaves only the confirm-all button and
     * the visible placeholder.
     */
    private List<DailyDataCheckList.AssesmentObject> dailyDataCheckList;
    /**
     * Whole checklist; its week data supplies the week number for every request and the start date
     * the year is cut from.
     */
    private DailyDataCheckList checkList;
    /**
     * Day number, matched against 1 to 7 to pick which day_N field of an item counts as completed,
     * and sent as "dow".
     */
    private int num_of_day = 0;
    /**
     * Set to true only while the confirm-all success handler walks the cards, then reset to false.
     */
    boolean allCheck;
    /**
     * Filled in onCreateView before any button can be tapped; sent as "year" with every status
     * request.
     */
    private String year;

    /**
     * The item list must be Serializable at runtime, or the cast below throws ClassCastException;
     * the keys used here must match the ones read in onCreate.
     */
    public static FragmentDay newInstance(DailyDataCheckList checkList, List<DailyDataCheckList.AssesmentObject> dailyDataCheckList, int num){
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) dailyDataCheckList);
        bundle.putSerializable("check", checkList);
        bundle.putInt("num", num);

        FragmentDay fragmentDay = new FragmentDay();
        fragmentDay.setArguments(bundle);
        return fragmentDay;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast back to the item list; getArguments() is non-null only when the fragment
        // was made through newInstance.
        dailyDataCheckList = (List<DailyDataCheckList.AssesmentObject>) getArguments().getSerializable("list");
        checkList = (DailyDataCheckList) getArguments().getSerializable("check");
        num_of_day = getArguments().getInt("num");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Child order in forFragment matters: the confirm-all success handler relies on the top
        // button being child 0 and the end button being the last child.
        View rootView = inflater.inflate(R.layout.empty_for_fragment, null);

        LinearLayout forFragment = rootView.findViewById(R.id.forFragment);
        //------------------check all for day-----------------------------------------

        // for create button view
         View modelCheckAll = View.inflate(getActivity(), R.layout.check_one_button, null);
        final Button allCheckBtn  = modelCheckAll.findViewById(R.id.button);
        allCheckBtn.setText(getString(R.string.dailyChecklist_thisWeek_overview_button_confirmAll));
        // Sends status "1" for the whole day; the lambda reads the year field when tapped, not
        // when the listener is set.
        allCheckBtn.setOnClickListener(view -> checkUncheck(String.valueOf(num_of_day), "1", year, forFragment));
        forFragment.addView(modelCheckAll);



        // placeholder view shown when the list is empty
        InfocellView model_2 = (InfocellView) View.inflate(getActivity(), R.layout.layout_infocellview, null);
        // Vertical margins of 16-step dimension around the placeholder; it is added even when
        // items exist and then hidden with GONE, so it still occupies child index 1.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int m = getResources().getDimensionPixelOffset(R.dimen.figma_margin_16);
        lp.setMargins(0, m, 0, m);
        model_2.setLayoutParams(lp);
        model_2.setText(R.string.dailyChecklist_thisWeek_overview_no_records);
        forFragment.addView(model_2);

        // hide the placeholder when there are items
        model_2.setVisibility(dailyDataCheckList.size() != 0 ? View.GONE : View.VISIBLE);

        // year is taken from the week start date
        String year_ = checkList.getWeekData().start_formatted;
        // Keeps the text after the last dot, so a start value shaped "a.b.c" gives "c"; with no
        // dot lastIndexOf returns -1, the start index becomes 0, and the whole string is used.
        year = year_.substring(year_.lastIndexOf(".") + 1);

        init(forFragment);

        return rootView;
    }

    /**
     * Adds one card per item after the placeholder, wires its three action buttons, and marks the
     * card completed when the item's field for this day holds "1".
     */
    void init(LinearLayout forFragment) {
        // create view
        for (int k = 0; k < dailyDataCheckList.size(); k++) {
            DailyDataCheckList.AssesmentObject a = dailyDataCheckList.get(k); // object

            // for init cards
            TitleValueCard model = (TitleValueCard) View.inflate(getActivity(), R.layout.settings_daily_item, null);
            // Three title/value rows: risk area, action text cut to two lines with an ellipsis,
            // and a quantity row that shows the notes value or "0" when notes is null.
            TextView tvName = model.addTitleForStringValue(R.string.dailyChecklist_thisWeek_overview_item_riskArea); // name
            TextView tvDescription = model.addTitleForStringValue(R.string.dailyChecklist_thisWeek_overview_item_action); // desc
            tvDescription.setMaxLines(2);
            tvDescription.setEllipsize(TextUtils.TruncateAt.END);
            TextView tvQuatntity = model.addTitleForStringValue(R.string.dailyChecklist_thisWeek_overview_button_quantity_android); // quantity

            // Button 1 opens existing notes, button 2 adds a new note, button 3 toggles completion
            // for this day.
            TitleValueActionButton card_delete = model.getActionButtons().getButton1View();
            TitleValueActionButton card_add = model.getActionButtons().getButton2View();
            TitleValueActionButton card_complete = model.getActionButtons().getButton3View();

            tvName.setText(a.area_name);
            tvDescription.setText(a.action_name);
            tvQuatntity.setText(a.notes != null ? a.notes : "0"); //quantity

            // add note
            card_add.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), NoteActivity.class);
                intent.putExtra("data", a)
                        .putExtra("new", true)
                        .putExtra("day", num_of_day)
                        .putExtra("check", checkList);
                // Request code 450 marks a new-note launch; onActivityResult reloads the checklist
                // only for this code.
                startActivityForResult(intent, 450);
            });
            // open existing notes
            if (a.notes != null) {
                // The existing-notes button is shown only when the item has notes; otherwise it is
                // hidden and its listener cleared, so no stale listener stays on the view.
                card_delete.show();
                card_delete.setOnClickListener(view -> {
                            Intent intent = new Intent(getActivity(), NoteActivity.class);
                            intent.putExtra("data", a)
                                    .putExtra("check", checkList)
                                    .putExtra("day", num_of_day);
                            // Request code 400 is not handled in onActivityResult, so returning
                            // from existing notes triggers no reload.
                            startActivityForResult(intent, 400);
                        }
                );
            } else {
                card_delete.hide();
                card_delete.setOnClickListener(null);
            }
            // init check button
            //-----------------------------------------------------
            card_complete.setTag(false);
            // The tag starts false and becomes true below when the day's field is "1"; a tap sends
            // the opposite, so a completed card sends "0" and an open one sends "1". The tag
            // changes only after the server confirms.
            card_complete.setOnClickListener(view -> {
                boolean booleanTag = !(boolean) view.getTag();
                checkUncheck(String.valueOf(num_of_day), a.area_id, a.action_id, booleanTag ? "1" : "0", year,  card_complete);
            });
            //-----------------------------------------------------


            forFragment.addView(model);

            // after the last item add a second confirm-all button
            if (k == dailyDataCheckList.size() -1) {
                // Runs once, for the last index, so the end button always follows the final card;
                // with an empty list no end button is added.
                View modelCheckEnd = View.inflate(getActivity(), R.layout.check_one_button, null);
                final Button btnEnd  = modelCheckEnd.findViewById(R.id.button);
                LinearLayout.LayoutParams param_1= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                param_1.setMargins((int) getResources().getDimension(R.dimen.s34p),
                        (int) getResources().getDimension(R.dimen.s27p),
                        (int) getResources().getDimension(R.dimen.s34p),
                        (int) getResources().getDimension(R.dimen.s78p)
                );

                btnEnd.setLayoutParams(param_1);
                btnEnd.setText(getString(R.string.dailyChecklist_thisWeek_overview_button_confirmAll));
                btnEnd.setOnClickListener(view -> checkUncheck(String.valueOf(num_of_day), "1", year, forFragment));
                forFragment.addView(modelCheckEnd);
            }

            // Picks the item field for this fragment's day, for example num_of_day 3 reads day_3;
            // a value other than "1", null, or a day number outside 1 to 7 leaves the card
            // uncompleted.
            if (num_of_day == 1) {
                if (a.day_1 != null && a.day_1.equals("1")) {
                    card_complete.setTag(true);
                    card_complete.setIcon( R.drawable.ic_completed_y);
                }
            } else if (num_of_day == 2) {
                if (a.day_2 != null && a.day_2.equals("1")) {
                    card_complete.setTag(true);
                    card_complete.setIcon(R.drawable.ic_completed_y);
                }
            } else if (num_of_day == 3) {
                if (a.day_3 != null && a.day_3.equals("1")) {
                    card_complete.setTag(true);
                    card_complete.setIcon(R.drawable.ic_completed_y);
                }
            } else if (num_of_day == 4) {
                if (a.day_4 != null && a.day_4.equals("1")) {
                    card_complete.setTag(true);
                    card_complete.setIcon(R.drawable.ic_completed_y);
                }
            } else if (num_of_day == 5) {
                if (a.day_5 != null && a.day_5.equals("1")) {
                    card_complete.setTag(true);
                    card_complete.setIcon(R.drawable.ic_completed_y);
                }
            } else if (num_of_day == 6) {
                if (a.day_6 != null && a.day_6.equals("1")) {
                    card_complete.setTag(true);
                    card_complete.setIcon(R.drawable.ic_completed_y);
                }
            } else if (num_of_day == 7) {
                if (a.day_7 != null && a.day_7.equals("1")) {
                    card_complete.setTag(true);
                    card_complete.setIcon(R.drawable.ic_completed_y);
                }
            }
        }
    }

    /**
     * The status is "1" when checked is true and "0" otherwise, sent for this fragment's day.
     */
    private void changeIcon(CheckBox view, boolean checked, DailyDataCheckList.AssesmentObject a, String year) {
        // Converts the checked flag to "1" or "0" and reuses the single-item request for this
        // fragment's day.
        checkUncheck(String.valueOf(num_of_day), a.area_id, a.action_id, !checked ? "0" : "1", year,  view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the new-note screen broadcasts a reload for this week and
        // year; the activity check skips the broadcast once the fragment is detached.
        if (resultCode == Activity.RESULT_OK && requestCode == 450) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent("getDailyCheckList");
                intent.putExtra("week", checkList.getWeekData().weekNum);
                intent.putExtra("year", year);
                LocalBroadcastManager.getInstance(activity)
                        .sendBroadcast(intent);
            }
        }
    }

    void showProgressDialog() {
        ActivityNavigateMoxy activityNavigateMoxy = (ActivityNavigateMoxy) getActivity();
        // The host must be an ActivityNavigateMoxy or the cast throws; exceptions from showing the
        // dialog are swallowed, and nothing is shown once the host is finishing.
        if (activityNavigateMoxy != null && !activityNavigateMoxy.isFinishing())
            try {
                activityNavigateMoxy.showProgressDialog();
            } catch (Exception e) {
            }
    }

    void hideProgressDialog() {
        ActivityNavigateMoxy activityNavigateMoxy = (ActivityNavigateMoxy) getActivity();
        if (activityNavigateMoxy != null && !activityNavigateMoxy.isFinishing())
            try {
                activityNavigateMoxy.disProgressDialog();
            } catch (Exception e) {
            }
    }

    // saves the completion status ("1" or "0") of a single action for the day
    public void checkUncheck(String dow_num, String area, String action, String status, String years, View view) {
        // Posts one item's status for one day, shows a progress dialog while the request runs, and
        // on a true "complete" result updates the tapped view's icon and tag.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(getActivity());
        RequestParams params = new RequestParams();
        // day of week number
        params.add("dow", dow_num);
        // action id
        params.add("action", action);
        // status
        params.add("status", status);
        // area id
        params.add("area", area);
        // years
        params.add("year", years);
        // week number
        params.add("week", checkList.getWeekData().weekNum);
        // log the request
        LogApp.debug("daily", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=save_action_status" + "&" + params.toString());

        // The auth token is appended directly to the URL, and the form fields go in the body.
        client.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=save_action_status" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, @Nullable String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        hideProgressDialog();
                        // A false result leaves the icon and tag as they were, so the next tap
                        // sends the same status again; a detached fragment skips the update.
                        if (response) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (view != null) {
                                // Treats the button's first child as a TextView and swaps its left
                                // drawable to match the status just saved.
                                TextView textView = (TextView) ((ViewGroup)view).getChildAt(0); // icon reflects the new status
                                textView.setCompoundDrawablesWithIntrinsicBounds(status.equals("1")
                                        ? R.drawable.ic_completed_y
                                        : R.drawable.ic_completed_n, 0, 0, 0);
                                // Storing the saved status keeps the next tap's toggle in step
                                // with what the server holds.
                                view.setTag(status.equals("1") ? true : false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        hideProgressDialog();
                        LogApp.debug("daily", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // test print check
                        LogApp.debug("daily", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        // The result is read from result.complete in the JSON body; a body missing
                        // either key makes the JSON parser throw.
                        return json.getJSONObject("result").getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Posts a whole-day status without area or action, and on a true result marks every card
     * completed in the view only; the items' day_N fields are not changed.
     */
    public void checkUncheck(String dow_num, String status, String year, LinearLayout forFragment) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(getActivity());
        RequestParams params = new RequestParams();
        // day of week number
        params.add("dow", dow_num);
        // status
        params.add("status", status);
        // years
        params.add("year", year);
        // week number
        params.add("week", checkList.getWeekData().weekNum);
        // Same URL shape as the single-item request, with the save_day_status task instead.
        client.post(
                TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=daily_risk&task=save_day_status"
                        + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, @Nullable String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        hideProgressDialog();
                        if (response) {
                            allCheck = true;
                            // Skips child 0 (top button) and the last child (end button); the
                            // instanceof test skips the placeholder at index 1. With three items
                            // there are six children, so k runs 1 to 4 and reaches the three cards
                            // at 2, 3 and 4. With no items there are two children and the loop
                            // does not run.
                            for (int k = 1; k < forFragment.getChildCount() - 1; k++) {
                                if (forFragment.getChildAt(k) instanceof TitleValueCard) {
                                    TitleValueCard model = (TitleValueCard) forFragment.getChildAt(k);
                                    TitleValueActionButton card_exec = model.getActionButtons().getButton3View();
                                    card_exec.setIcon(R.drawable.ic_completed_y);
                                    card_exec.setTag(true);
                                }
                            }
                            allCheck = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        hideProgressDialog();
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // test print check
                        LogApp.debug("dail", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        // A true "complete" value is the only case the success handler acts on.
                        return json.getJSONObject("result").getBoolean("complete");
                    }
                }
        );
    }
}

/*
 * Shows the parent's register overview: one card per child, sorted by first name, with the month
 * of the child's last register. On creation it requests the register list. That response also
 * fills the global TotalApp.regParentItems, and if any child there has entries in its
 * registerList, the parent is asked to sign, which opens RegisterClockParentActivity. Each card's
 * button posts for next-steps data to find the child's date of birth and age, then opens
 * RegisterMonthActivity in parent mode with the card's item. In both requests, parseResponse turns
 * data.complete into the complete argument of the callbacks.
 */
package link.parent_side.register;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.register.regmonth.RegisterMonthActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.NetworkUtils;
import link.parent_side.next_step_old.model.NestStepParentChild;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParentViewActivity extends ActivityNavigateMoxy {

    /**
     * Holds the inflated child cards in the order they are added.
     */
    private LinearLayout layoutForFragmentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already closing, so no layout is set and no request is
        // sent.
        if (isFinishing())
            return;

        // portrait only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.register_parent_view);

        setTextToActionBar(getString(R.string.ps_attendanceRegister_overviewViewCalendar_toolbar));

        // An exception while finding the container or starting the request is shown as an alert
        // message. The response callbacks run later and fall outside this try.
        try {
            init();
            getRegisterItems();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void init() {
        layoutForFragmentView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
    }

    private void getRegisterItems() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        // The logged URL leaves out the auth token that the request appends.
        LogApp.debug("reg", "Register " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=child_register&task=main&limitstart=0&device=m");

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=child_register&task=main&limitstart=0&device=m" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {

                // The dialog shown here is dismissed at the start of onSuccess.
                showProgressDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Boolean complete) {
                super.onSuccess(statusCode, headers, json, complete);
                if (pDialog != null)
                    pDialog.dismiss();

                // complete is the data.complete flag read by parseResponse below.
                if (complete) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();

                    JSONObject jsonObjectFirst = null;
                    JSONObject jsonObjectData;
                    try {
                        // registerList feeds the cards. data.register, when not null, replaces the
                        // global TotalApp.regParentItems used by the sign prompt. A JSONException
                        // here is logged and leaves jsonObjectFirst null.
                        jsonObjectFirst = new JSONObject(json).getJSONObject("data").getJSONObject("result").getJSONObject("registerList");

                        jsonObjectData = new JSONObject(json).getJSONObject("data");
                        if (!jsonObjectData.isNull("register"))
                            TotalApp.regParentItems = new GsonBuilder().create().fromJson(jsonObjectData.getJSONObject("register").toString(), RegParentItems.class);

                    } catch (JSONException e) {
                        LogApp.debug("reg", "e " + e.getMessage());
                        e.printStackTrace();
                    }
                    try {
                        LogApp.debug("reg", "jsonObjectFirst ");

                        // Opens the sign prompt at most once, for the first child with a non-empty
                        // registerList. If the loop reaches the last child without finding one,
                        // the global is set to null. The emptiness check comes before the
                        // last-index check, so a last child with entries still gets the prompt.
                        if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                            for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                                if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
                                    dialogRegisterAccept();
                                    break;
                                }
                                if (i == TotalApp.regParentItems.ActiveChildrenList.size() - 1) {
                                    TotalApp.regParentItems = null;
                                    break;
                                }
                            }
                        }


                        // If jsonObjectFirst is null or any card step throws, the empty catch
                        // below drops the exception and the remaining cards are not added.
                        RegParentItems regParentItems = gson.fromJson(jsonObjectFirst.toString(), RegParentItems.class);
                        LogApp.debug("reg", "regParentItems " + regParentItems);

                        // String.compareTo is case-sensitive, so uppercase initials sort before
                        // lowercase ones.
                        Collections.sort(regParentItems.ActiveChildrenList, (o1, o2) ->
                                o1.getFirst_name().compareTo(o2.getFirst_name()));
                        for (int i = 0; i < regParentItems.ActiveChildrenList.size(); i++) {
                            initView(regParentItems.ActiveChildrenList.get(i));
                        }
                    } catch (Exception e) {

                    }

                } else {
                    // A response whose complete flag is false shows only this generic alert, and
                    // no cards are built.
                    Crouton.makeText(RegisterParentViewActivity.this, "Error", Style.ALERT).show();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String json, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, json, complete);
            }

            @Override
            protected Boolean parseResponse(String json, boolean isFailure) throws Throwable {
                LogApp.debug("reg", "rawJsonData " + json);
                // Reads data.complete as the Boolean handed to onSuccess and onFailure.
                return new JSONObject(json).getJSONObject("data").getBoolean("complete");
            }
        });
    }

    /**
     * Back presses and outside taps cannot close this dialog; only Sign, which opens
     * RegisterClockParentActivity, or Cancel does.
     */
    private void dialogRegisterAccept() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign), (dialogInterface, i) -> {
                    startActivity(new Intent(this, RegisterClockParentActivity.class));
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.register_accept));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Builds one child card and appends it to layoutForFragmentView.
     */
    private void initView(RegParentItems.RegParentItem regParentItem) {

        View view = View.inflate(this, R.layout.register_parent_view_item, null);
        ChildCardLeftAvatar cardLayout = (ChildCardLeftAvatar) view.findViewById(R.id.register_parent_view_item_card);

        cardLayout.addRoomNameView();

        TextView dateView = cardLayout.addTitleForStringValue(R.string.ps_attendanceRegister_overview_item_lastCreated);
        cardLayout.loadAvatar(regParentItem.image)
                .setFirstName(regParentItem.getFirst_name())
                .setLastName(regParentItem.getLast_name())
                .setRoomName(regParentItem.room_name);

        // last is read by position: characters 0-3 as the year and 5-6 as the month, so it must be
        // at least 7 characters long. Example: month text "04" becomes Calendar index 3 and is
        // shown as "April" followed by the year.
        if (!TextUtils.isEmpty(regParentItem.last)) {
            String last = regParentItem.last.substring(0, 4);
            String month = regParentItem.last.substring(5, 7);
            LogApp.debug("reg", "month " + month);
            Calendar calendar = Calendar.getInstance(Locale.UK);
            // The day is set to 1 before the month, so a current day such as the 31st cannot roll
            // a short month like February over into the next one.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(last));
            // Locale.UK gives English month names whatever the device locale is.
            String displayName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
            dateView.setText(displayName + " " + last);
        }

        View button1View = cardLayout.getActionButtons().getButton1View();
        button1View.setOnClickListener(v -> {
            // The button stays disabled until the next-steps request ends, so repeated taps don't
            // open the month screen more than once. Both callbacks turn it back on.
            button1View.setEnabled(false);
            getNextSteps(regParentItem, button1View);
        });

        layoutForFragmentView.addView(view);

    }

    /**
     * Posts with no body. The returned child list is searched for the entry whose id equals
     * regParentItem.id.
     */
    private void getNextSteps(RegParentItems.RegParentItem regParentItem, View button) {
        NetworkUtils.getAsyncHttp(RegisterParentViewActivity.this)
                .post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=individual" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String json, Boolean complete) {
                        super.onSuccess(statusCode, headers, json, complete);
                        JSONObject person = null;
                        NestStepParentChild nestStepChild = null;
                        NextStepsOverviewModel.NextStepsItem nextStepsItemIndummy = null;

                        // When complete is false, the month screen still opens, just without dob
                        // and age.
                        if (complete) {
                            try {
                                person = new JSONObject(json).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Uses the gson instance inherited from the base activity.
                            nestStepChild = RegisterParentViewActivity.this.gson.fromJson(person.toString(), NestStepParentChild.class);
                            for (int i = 0; i < nestStepChild.result.size(); i++) {
                                if (nestStepChild.result.get(i).getId().equals(regParentItem.id)) {
                                    nextStepsItemIndummy = nestStepChild.result.get(i);
                                    break;
                                }
                            }
                        }
                        // The item travels under the key "ragItem", and "parent" true marks the
                        // month screen as opened from the parent side. dob and age are added only
                        // when a matching child was found.
                        Intent intent = new Intent(RegisterParentViewActivity.this, RegisterMonthActivity.class).putExtra("parent", true).putExtra("ragItem", regParentItem);
                        if (nextStepsItemIndummy != null)
                            intent.putExtra("dob", nextStepsItemIndummy.getDob()).putExtra("age", nextStepsItemIndummy.getAge());
                        startActivity(intent);
                        button.setEnabled(true);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String json, Boolean complete) {
                        super.onFailure(statusCode, headers, throwable, json, complete);
                        LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + json);
                        // On failure the month screen is not opened. The progress dialog is closed
                        // and the button re-enabled so the user can try again.
                        RegisterParentViewActivity.this.disProgressDialog();
                        button.setEnabled(true);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("actdel", "" + rawJsonData);

                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                });
    }

}

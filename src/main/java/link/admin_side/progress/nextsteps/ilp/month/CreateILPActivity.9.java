package link.admin_side.progress.nextsteps.ilp.month;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.view.CompleteActivityStep;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.next_step_old.model.NsItemData;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {
    private EditText editYear, editMonth;
    private String type;
    private String taskPlan;
    private Button button, button2;
    private FilterUtils filterUtils;
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private Map<String, List<String>> map = new LinkedHashMap<>();
    private String id;
    private FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5, frameLayout6, frameLayout7;

    private void setNsData(View view, View sourceView, View secondView, TextView txtView, LinearLayout linearLayout3, int stepCompl, int stepAll, int heightInPixels, String stepItemName, UUID uuid) {
        TextView t1 = view.findViewById(R.id.t1),
                t2 = view.findViewById(R.id.t2),
                t3 = view.findViewById(R.id.t3),
                t4 = view.findViewById(R.id.t4),
                t5 = view.findViewById(R.id.t5),
                t6 = view.findViewById(R.id.t6),
                t7 = view.findViewById(R.id.t7),
                t8 = (TotalApp.isRegionScottish()) ? view.findViewById(R.id.t8) : null;

        FrameLayout frame1 = view.findViewById(R.id.frame1),
                frame2 = view.findViewById(R.id.frame2),
                frame3 = view.findViewById(R.id.frame3),
                frame4 = view.findViewById(R.id.frame4),
                frame5 = view.findViewById(R.id.frame5),
                frame6 = view.findViewById(R.id.frame6),
                frame7 = view.findViewById(R.id.frame7),
                frame8 = (TotalApp.isRegionScottish()) ? view.findViewById(R.id.frame8) : null;


        // Only "view" mode opens the step completion screen. In other modes the link and the
        // bottom bar are hidden.
        if (type.equals("view")) {
            txtView.setOnClickListener(v -> {
                startActivity(new Intent(this, CompleteActivityStep.class)
                        .putExtra("id", stepItemName)
                        .putExtra("child", nextStepsItem.getId()));
            });
        } else {
            view.findViewById(R.id.bottomView).setVisibility(View.GONE);
            txtView.setVisibility(View.GONE);
        }


        RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
        LinearLayout linearLayoutNote = view.findViewById(R.id.note);
        ImageView imageView = view.findViewById(R.id.checkNote);
        relativeLayout.setOnClickListener(v -> {
            filterUtils.showHideItems(CreateILPActivity.this, imageView, linearLayoutNote);
        });


        // The help data map is taken from the source view's miscData tag and passed on to every
        // area.
        Map<String, NsItemData> helpData = (Map<String, NsItemData>) sourceView.getTag(R.id.miscData);

        // The area frames only display counts and never react to taps.
        frame1.setEnabled(false);
        frame2.setEnabled(false);
        frame3.setEnabled(false);
        frame4.setEnabled(false);
        frame5.setEnabled(false);
        frame6.setEnabled(false);
        frame7.setEnabled(false);
        if (frame8 != null)
            frame8.setEnabled(false);

        view.setTag(R.id.helpData, helpData);
        view.setTag(R.id.uuid, uuid.toString());
        // The completed and total step counts travel on linearLayout3 as tags.
        linearLayout3.setTag(R.id.stepCompl, stepCompl);
        linearLayout3.setTag(R.id.stepAll, stepAll);


        if (TotalApp.isRegionBritish()) {

            // A missing count tag is treated as zero, which leaves that area unhighlighted.
            int cl = sourceView.getTag(R.id.cl) != null ? (Integer) sourceView.getTag(R.id.cl) : 0;
            int ead = sourceView.getTag(R.id.ead) != null ? (Integer) sourceView.getTag(R.id.ead) : 0;
            int lt = sourceView.getTag(R.id.lt) != null ? (Integer) sourceView.getTag(R.id.lt) : 0;
            int mt = sourceView.getTag(R.id.mt) != null ? (Integer) sourceView.getTag(R.id.mt) : 0;
            int pd = sourceView.getTag(R.id.pd) != null ? (Integer) sourceView.getTag(R.id.pd) : 0;
            int psed = sourceView.getTag(R.id.psed) != null ? (Integer) sourceView.getTag(R.id.psed) : 0;
            int utw = sourceView.getTag(R.id.utw) != null ? (Integer) sourceView.getTag(R.id.utw) : 0;


            // The counts are copied onto both the item view and linearLayout3, so each carries its
            // own copy for later reads.
            view.setTag(R.id.cl, cl);
            view.setTag(R.id.ead, ead);
            view.setTag(R.id.lt, lt);
            view.setTag(R.id.mt, mt);
            view.setTag(R.id.pd, pd);
            view.setTag(R.id.psed, psed);
            view.setTag(R.id.utw, utw);

            linearLayout3.setTag(R.id.cl, cl);
            linearLayout3.setTag(R.id.ead, ead);
            linearLayout3.setTag(R.id.lt, lt);
            linearLayout3.setTag(R.id.mt, mt);
            linearLayout3.setTag(R.id.pd, pd);
            linearLayout3.setTag(R.id.psed, psed);
            linearLayout3.setTag(R.id.utw, utw);

            // Each area uses its own pair of colours: the first for the frame, the second as the
            // lighter partner passed to setColorsItems.
            setInfo(cl, "CL", R.color.frame1, R.color.frame1_1, t1, frame1, linearLayout3, view, helpData);
            setInfo(ead, "EAD", R.color.frame2, R.color.frame2_1, t2, frame2, linearLayout3, view, helpData);
            setInfo(lt, "LT", R.color.frame3, R.color.frame3_1, t3, frame3, linearLayout3, view, helpData);
            setInfo(mt, "MT", R.color.frame4, R.color.frame4_1, t4, frame4, linearLayout3, view, helpData);
            setInfo(pd, "PD", R.color.frame5, R.color.frame5_1, t5, frame5, linearLayout3, view, helpData);
            setInfo(psed, "PSED", R.color.frame6, R.color.frame6_1, t6, frame6, linearLayout3, view, helpData);
            setInfo(utw, "UTW", R.color.frame7, R.color.frame7_1, t7, frame7, linearLayout3, view, helpData);

        } else {

            int sa = sourceView.getTag(R.id.sa) != null ? (Integer) sourceView.getTag(R.id.sa) : 0;
            int he = sourceView.getTag(R.id.he) != null ? (Integer) sourceView.getTag(R.id.he) : 0;
            int ac = sourceView.getTag(R.id.ac) != null ? (Integer) sourceView.getTag(R.id.ac) : 0;
            int nu = sourceView.getTag(R.id.nu) != null ? (Integer) sourceView.getTag(R.id.nu) : 0;
            int at = sourceView.getTag(R.id.at) != null ? (Integer) sourceView.getTag(R.id.at) : 0;
            int rd = sourceView.getTag(R.id.rd) != null ? (Integer) sourceView.getTag(R.id.rd) : 0;
            int rb = sourceView.getTag(R.id.rb) != null ? (Integer) sourceView.getTag(R.id.rb) : 0;
            int in = sourceView.getTag(R.id.in) != null ? (Integer) sourceView.getTag(R.id.in) : 0;

            view.setTag(R.id.sa, sa);
            view.setTag(R.id.he, he);
            view.setTag(R.id.ac, ac);
            view.setTag(R.id.nu, nu);
            view.setTag(R.id.at, at);
            view.setTag(R.id.rd, rd);
            view.setTag(R.id.rb, rb);
            view.setTag(R.id.in, in);

            linearLayout3.setTag(R.id.sa, sa);
            linearLayout3.setTag(R.id.he, he);
            linearLayout3.setTag(R.id.ac, ac);
            linearLayout3.setTag(R.id.nu, nu);
            linearLayout3.setTag(R.id.at, at);
            linearLayout3.setTag(R.id.rd, rd);
            linearLayout3.setTag(R.id.rb, rb);
            linearLayout3.setTag(R.id.in, in);

            // The Scottish layout has eight areas against seven in the British one, and it uses
            // the frame_sc colour set.
            setInfo(sa, "SA", R.color.frame_sc_1, R.color.frame_sc_1_, t1, frame1, linearLayout3, view, helpData);
            setInfo(he, "HE", R.color.frame_sc_2, R.color.frame_sc_2_, t2, frame2, linearLayout3, view, helpData);
            setInfo(ac, "AC", R.color.frame_sc_3, R.color.frame_sc_3_, t3, frame3, linearLayout3, view, helpData);
            setInfo(nu, "NU", R.color.frame_sc_4, R.color.frame_sc_4_, t4, frame4, linearLayout3, view, helpData);
            setInfo(at, "AT", R.color.frame_sc_5, R.color.frame_sc_5_, t5, frame5, linearLayout3, view, helpData);
            setInfo(rd, "RD", R.color.frame_sc_6, R.color.frame_sc_6_, t6, frame6, linearLayout3, view, helpData);
            setInfo(rb, "RB", R.color.frame_sc_7, R.color.frame_sc_7_, t7, frame7, linearLayout3, view, helpData);
            setInfo(in, "IN", R.color.frame_sc_8, R.color.frame_sc_8_, t8, frame8, linearLayout3, view, helpData);

        }

    }

    private void setInfo(int value, String area, int color, int color_, TextView txt, FrameLayout frame, LinearLayout linearLayout3, View view, Map<String, NsItemData> helpData) {
        // Only a positive count marks the area as used. Zero and negative counts both go to the
        // plain style below.
        if (value > 0) {
            frame.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, color));
            // Adds the count to whatever text is already there, so "CL" becomes "CL (3)". Calling
            // this twice on the same view would add a second count.
            txt.setText(txt.getText() + " (" + value + ")");
            setColorsItems(area, helpData, ContextCompat.getColor(CreateILPActivity.this, color), ContextCompat.getColor(CreateILPActivity.this, color_), linearLayout3, true, view);
        } else {
            // An unused area gets the pressed background and shows its colour in the text instead.
            frame.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
            txt.setTextColor(ContextCompat.getColor(CreateILPActivity.this, color));
        }
    }

    private void checkFrameView(FrameLayout layout, boolean status) {
    }

    /**
     * Positions 1 to 7 map to Monday through Sunday. Any other value only clears the message on
     * screen.
     */
    private void showMessage(int pos) {
        // Clears any message already showing so notices do not stack up.
        Crouton.cancelAllCroutons();
        switch (pos) {
            case 1:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Monday"), Style.CONFIRM).show();
                break;
            case 2:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Tuesday"), Style.CONFIRM).show();
                break;
            case 3:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Wednesday"), Style.CONFIRM).show();

                break;
            case 4:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Thursday"), Style.CONFIRM).show();
                break;
            case 5:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Friday"), Style.CONFIRM).show();

                break;
            case 6:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Saturday"), Style.CONFIRM).show();
                break;
            case 7:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Sunday"), Style.CONFIRM).show();
        }
    }

    private void createPlan(String month, String year, String week) throws JSONException {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        LogApp.debug("plan", "week" + week);
        LogApp.debug("plan", "type" + type + "/");
        // An "add" request sends the chosen week, and an "edit" request sends the existing week_id
        // instead. Any other type sends neither.
        if (type.equals("add"))
            requestParams.put("week", week);
        LogApp.debug("ILPid" + " ", week);
        if (type.equals("edit"))
            requestParams.put("week_id", id);
        LogApp.debug("stepshow", "requestParams" + requestParams);
        requestParams.put("month", month);
        requestParams.put("year", year);
        requestParams.put("child_id", nextStepsItem.getId());
        JSONObject jsonObject = new JSONObject();
        // The keys "0" to "6" follow frameLayout1 to frameLayout7 in order. Reordering these lines
        // changes which day each plan is stored under.
        jsonObject.put("0", getPlansObjects(frameLayout1));
        jsonObject.put("1", getPlansObjects(frameLayout2));
        jsonObject.put("2", getPlansObjects(frameLayout3));
        jsonObject.put("3", getPlansObjects(frameLayout4));
        jsonObject.put("4", getPlansObjects(frameLayout5));
        jsonObject.put("5", getPlansObjects(frameLayout6));
        jsonObject.put("6", getPlansObjects(frameLayout7));
        requestParams.put("data", jsonObject);
        LogApp.debug("plan", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task="
                + taskPlan + "&" + requestParams);

        // The auth token is appended to the URL rather than put in the params. The debug line
        // above prints the same URL without it.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task="
                + taskPlan + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("plan", "createPlan " + rawJsonData);

                // The reply must contain a "result" object holding a boolean "complete". If it
                // does not, parsing throws.
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");

                return result.getBoolean("complete");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("ILPresponse ", rawJsonResponse);
                // When "complete" is false, the inputs are unlocked again so the user can
                // resubmit. When it is true, the screen closes.
                if (response) {
                    // Listeners for "next_steps_changed" can reload their data before this screen
                    // goes away.
                    LocalBroadcastManager.getInstance(CreateILPActivity.this)
                            .sendBroadcast(new Intent("next_steps_changed"));
                    finish();
                } else {
                    editYear.setEnabled(true);
                    editMonth.setEnabled(true);
                    button2.setEnabled(true);
                    button.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("plan", "throwable " + throwable + " rawJsonData " + rawJsonData);

                // Unlocks the inputs that onClick disabled, so a failed request can be retried.
                editYear.setEnabled(true);
                editMonth.setEnabled(true);
                button2.setEnabled(true);
                button.setEnabled(true);
            }

        });

    }


    private JSONObject getPlansObjects(FrameLayout frameLayout) {
        String str = "";
        JSONObject jsonObject1 = new JSONObject();
        // A TextView child counts as an empty slot, as does having no child at all. Either way
        // "plans" is sent as an empty string rather than the key being left out.
        if (frameLayout.getChildCount() > 0 && !(frameLayout.getChildAt(0) instanceof TextView)) {
            // The selected items are read from the first child's miscData tag, not from any text
            // shown on screen.
            List<String> stringList = (List<String>) frameLayout.getChildAt(0).getTag(R.id.miscData);

            String string = "";

            for (int i = 0; i < stringList.size(); i++) {
                string = string + stringList.get(i) + ",";
            }
            // Drops the trailing comma left by the loop, so the tags a, b become "a,b" rather than
            // "a,b,".
            str = string.substring(0, string.length() - 1);
            LogApp.debug("plan", "string " + str + " stringList " + stringList.size());
        }
        try {
            jsonObject1.put("plans", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject1;
    }

    @Override
    public void onClick(View v) {
        // editYear holds the month and year and editMonth holds the week, so each empty field gets
        // its own prompt.
        if (TextUtils.isEmpty(editYear.getText().toString())) {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.ns_ilp_sel_year_month), Style.ALERT).show();
        } else if (TextUtils.isEmpty(editMonth.getText().toString())) {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.ns_ilp_sel_week), Style.ALERT).show();
        } else {
            try {
                // Locks the inputs before the request starts, so a second tap cannot send a
                // duplicate plan while one is in flight.
                editYear.setEnabled(false);
                editMonth.setEnabled(false);
                button2.setEnabled(false);
                button.setEnabled(false);

                // editYear holds "Month, Year"
                String month = DateUtils.getMonthNumNS(editYear.getText().
                        toString().substring(0, editYear.getText().
                        toString().indexOf(",")));
                // editYear reads as "Month, Year". Skipping the comma and the space after it
                // leaves the year, so text of the form "Name, 1999" gives "1999". Text before the
                // comma is turned into a month number.
                String year = editYear.getText().toString().substring(editYear.getText().
                        toString().indexOf(",") + 2);
                // The week identifier is taken from the tag on editMonth, not from its visible
                // text.
                String week = (String) editMonth.getTag();

                createPlan(month, year, week);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

}

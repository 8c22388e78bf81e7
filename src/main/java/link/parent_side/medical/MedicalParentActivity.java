/*
 * Shows the parent one card per child with medical status from the server, and lets them open
 * MedicalParentViewActivity or start an accident record, short-term medication or long-term
 * medication. getMedical loads the list, may prompt to sign the register, sorts children by first
 * name and builds each card through initView. A card's second button opens a bottom list dialog;
 * its choice calls getMedicalInfo, which stores the child's birth date and age, and for medication
 * choices also getMedications, whose parsing waits on countDownLatch until that info arrives. Any
 * child screen returning RESULT_OK rebuilds all cards.
 */
package link.parent_side.medical;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Children;
import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.rest.IGeneralChildren;
import link.parent_side.medical.model.MedicalParentItem;
import link.parent_side.medical.model.MedicalViewModel;
import link.parent_side.register.RegParentItems;
import link.parent_side.register.RegisterClockParentActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalParentActivity extends ActivityNavigateMoxy implements IGeneralChildren {

    /**
     * Labels for the bottom dialog, in the order its click handler tests positions: 0 existing
     * injury, 1 short-term, 2 long-term, 3 cancel.
     */
    public String[] items;
    /**
     * Container that receives one inflated card per child; it is cleared before each reload that
     * follows a result.
     */
    private LinearLayout layoutForView;
    /**
     * Last parsed medical list; its result entries are sorted in place and turned into cards.
     */
    private MedicalViewModel parentItem;
    // Lets the medicament request wait until the child info (dob, age) has been loaded
    private CountDownLatch countDownLatch;
    /**
     * Birth date and age in months of the child last fetched by getMedicalInfo; read when building
     * the medication and accident intents, so they keep the previous child's values if a fetch
     * fails.
     */
    String dob,age;
    {
        // A count of one makes the first await block until a getMedicalInfo callback counts down;
        // the medication choices replace it with a fresh latch before each pair of requests, the
        // injury choice reuses it, and counting down a latch already at zero has no effect.
        countDownLatch = new CountDownLatch(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class has already decided to finish this activity, so no
        // layout is built and no request is sent.
        if(isFinishing()){
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ps_medical_overview_toolbar));
        setContentView(R.layout.medical_view);
        // The order here must match the positions handled in showDialogBottom's click listener.
        items = new String[]{getString(R.string.ps_medical_overview_helper_existingInjury),
                getString(R.string.ps_medical_overview_helper_shortTerm),
                getString(R.string.ps_medical_overview_helper_longTerm),
                getString(R.string.application_item_cancel)};
        initUI();
        // Only exceptions thrown while starting the request land here; server errors arrive later
        // in the handler's onFailure.
        try {
            getMedical();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    public void initUI() {
        layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);

        // Full width, height wrapping the cards, and no top margin above the list.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        layoutForView.setLayoutParams(params);
    }

    /**
     * Inflates one card for a child, fills its three status rows, wires its two buttons and
     * appends it to the container, so calling it once per entry yields cards in list order.
     */
    public void initView(final MedicalViewItem.Medication medic) {

        View mainView = View.inflate(this, R.layout.parent_medical_item, null);
        ChildCardLeftAvatar childCardLeftAvatar = (ChildCardLeftAvatar) mainView.findViewById(R.id.parent_medical_item_card);

        TextView textOne = childCardLeftAvatar.addTitleForStringValue(R.string.ps_medical_overview_item_lastAccident);
        TextView textTwo = childCardLeftAvatar.addTitleForStringValue(R.string.ps_medical_overview_item_signed);
        TextView textThree = childCardLeftAvatar.addTitleForStringValue(R.string.ps_medical_overview_item_medication);

        View dialogBtn = childCardLeftAvatar.getActionButtons().getButton1View();
        View medBtn = childCardLeftAvatar.getActionButtons().getButton2View();

        childCardLeftAvatar.loadAvatar(medic.photograph).setFirstName(medic.getFirst_name()).setLastName(medic.getLast_name());

        // A missing date shows N/A; otherwise the server date is passed through
        // DateUtils.getRightDate and shown in the app's current date format.
        if (medic.last_accident == null) {
            textOne.setText(getString(R.string.application_item_na));
        } else {
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(medic.last_accident));
            textOne.setText(dateFormat.getCurrentDateFormat());
        }

        if (medic.signed == null) {
            textTwo.setText(getString(R.string.application_item_na));
        } else {
            // Only the string 0, compared ignoring case, counts as unsigned and shows a red NO;
            // any other value, such as 1 or 2, shows a green YES.
            if (!medic.signed.equalsIgnoreCase("0")) {
                textTwo.setTextColor(ContextCompat.getColor(this, R.color.buttonGreen));
                textTwo.setText(getString(R.string.application_item_yes).toUpperCase());
            } else {
                textTwo.setTextColor(ContextCompat.getColor(this, R.color.removeColor));
                textTwo.setText(getString(R.string.application_item_no).toUpperCase());
            }
        }

        if (medic.medication == null) {
            textThree.setText(getString(R.string.application_item_na));
        } else {
            // The raw value stays visible in the default colour unless it is active, complete or
            // pending, which swap in a localized label with green, red or orange text.
            textThree.setText(medic.medication);
            if (medic.medication.equalsIgnoreCase("active")) {
                textThree.setTextColor(ContextCompat.getColor(this, R.color.buttonGreen));
                textThree.setText(getString(R.string.application_item_active));
            } else if (medic.medication.equalsIgnoreCase("complete")) {
                textThree.setTextColor(ContextCompat.getColor(this, R.color.removeColor));
                textThree.setText(getString(R.string.application_item_complete));
            } else if (medic.medication.equalsIgnoreCase("pending")) {
                textThree.setTextColor(ContextCompat.getColor(this, R.color.orange));
                textThree.setText(getString(R.string.application_item_pending));
            }
        }

        // Passes the whole entry under childPar; the screen is started without a result, so
        // returning from it never triggers a reload.
        dialogBtn.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, MedicalParentViewActivity.class);
            intent1.putExtra("childPar", medic);
            startActivity(intent1);
        });

        // Both buttons are disabled while the choice dialog is open; the dialog's dismiss listener
        // enables them again whichever way it closes.
        medBtn.setOnClickListener(v -> {
            setEnabledViews(mainView, false);
            showDialogBottom(mainView, medic);
        });

        layoutForView.addView(mainView);
    }

    /**
     * Looks the buttons up by id inside the given card, so only that child's card changes.
     */
    public void setEnabledViews(View mainV, boolean flag) {
        mainV.findViewById(R.id.tvab_btn1).setEnabled(flag);
        mainV.findViewById(R.id.tvab_btn2).setEnabled(flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started for a result that returns RESULT_OK (accident 1200, short-term 652,
        // long-term 653) rebuilds every card, because the request code is not checked.
        if (RESULT_OK == resultCode) {
            // Clearing first keeps the reload from appending a second set of cards.
            layoutForView.removeAllViews();
            getMedical();
        }
    }

    /**
     * Requests the parent's medical overview; parseResponse reduces the reply to data.complete as
     * text, and onSuccess builds cards only when that text contains true.
     */
    private void getMedical() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("medical","getDiaries "+TotalApp.getBaseUrl()+ "/index.php?option=com_sted_parent_mobile&controller=medical&task=main");

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonString, String parsedString) {
                super.onSuccess(statusCode, headers, rawJsonString, parsedString);
                disProgressDialog();
                // Logs data.msg when the reply has it; a reply without it is passed over silently.
                try {
                    String check = new JSONObject(rawJsonString).getJSONObject("data").getString("msg");
                    LogApp.debug("actdel", "checkS " + check);
                }catch (Exception e){

                }

                if (parsedString.contains("true")) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(rawJsonString).getJSONObject("data");// write json to model
                        // Only a reply carrying register replaces the stored register items;
                        // without it, whatever TotalApp already holds is checked again below.
                        if(!data.isNull("register")) {
                            TotalApp.regParentItems = new GsonBuilder().create().fromJson(data.getJSONObject("register").toString(), RegParentItems.class);
                        }
                        // Finds the first active child with a nonempty registerList and prompts
                        // once to sign; if none has entries, the stored items are cleared. For
                        // example, list sizes 0, 0, 2 prompt at index 2, while 0, 0, 0 reach the
                        // last index and set the items to null.
                        if(TotalApp.regParentItems!=null && TotalApp.regParentItems.ActiveChildrenList.size()>0){
                            for(int i = 0;i<TotalApp.regParentItems.ActiveChildrenList.size();i++){
                                if(TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size()>0){
                                    dialogRegisterAccept();
                                    break;
                                }else if(i==TotalApp.regParentItems.ActiveChildrenList.size()-1){
                                    TotalApp.regParentItems = null;
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole data object, not only result, is mapped onto MedicalViewModel.
                    parentItem = gson.fromJson(data.toString(), MedicalViewModel.class);
                    if (parentItem.result != null) {
                        int size = parentItem.result.size();
                        // String.compareTo orders by character code, so the sort is case-sensitive
                        // and uppercase initials come before lowercase ones.
                        Collections.sort(parentItem.result, (lhs, rhs) -> lhs.getFirst_name().compareTo(rhs.getFirst_name()));
                        layoutForView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < size; i++) {
                            initView(parentItem.result.get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String parsedString) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, parsedString);
                disProgressDialog();
                // Shows the raw reply text after Error, so any server message reaches the user.
                Crouton.showText(MedicalParentActivity.this, "Error " + rawJsonData, Style.ALERT);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical","TRUE name position"+rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
            }
        });
    }


    /**
     * Fetches medication form data and opens MedicalShortMedActivity; longT adds the long extra
     * and uses request code 653 instead of 652, and the age and dob extras come from the fields
     * getMedicalInfo fills.
     */
    private void getMedications(boolean longT, final MedicalViewItem.Medication medic, final View m){

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=medicament" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonResponse, parsedResponse);
                // Nothing opens when data.complete is false; the buttons were already enabled
                // again when the choice dialog closed.
                if (parsedResponse) {
                    MedicalParentItem medicalParentItem= null;
                    try {
                        // If parsing fails, the activity still opens, with a null med extra.
                        medicalParentItem = gson.fromJson(new JSONObject(rawJsonResponse).getJSONObject("data").toString(),MedicalParentItem.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent;
                    int requestCode;
                    if (longT){
                         intent = new Intent(MedicalParentActivity.this,MedicalShortMedActivity.class);
                        intent.putExtra("long",true);
                        requestCode = 653;
                    }else{
                         intent = new Intent(MedicalParentActivity.this,MedicalShortMedActivity.class);
                        requestCode = 652;
                    }
                    intent.putExtra("age",age).putExtra("dob",dob).putExtra("med",medicalParentItem).putExtra("medic_parent",medic);
                    startActivityForResult(intent,requestCode);

                    setEnabledViews(m,true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean parsedResponse) {
                // Failures are only logged; the user sees no message.
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "rawJsonData " + rawJsonData);
                // Blocks the parsing step until getMedicalInfo counts down, so age and dob are set
                // before onSuccess copies them into the intent; both requests start together, so
                // this wait is the only thing that orders them.
                countDownLatch.await();
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }

    /**
     * Posts the child id as chid and stores birth and age_month from data.result.child_info into
     * dob and age; with a medication entry it then opens the accident screen, and with null it
     * only supplies those fields to a waiting getMedications.
     */
    private void getMedicalInfo(String id,final MedicalViewItem.Medication med, final View view){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams("chid" , id);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=individual" + TotalApp.getAuthToken(),
                requestParams,new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonString, Boolean success) {
                        super.onSuccess(statusCode, headers, rawJsonString, success);
                        if(success){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(rawJsonString).getJSONObject("data").getJSONObject("result").getJSONObject("child_info");
                                dob = jsonObject.getString("birth");
                                age = jsonObject.getString("age_month");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(med!=null) {
                                Intent intent = new Intent(MedicalParentActivity.this, MedicalAccidentActivity.class);
                                intent.putExtra("childPar", med).putExtra("age", age).putExtra("dob", dob);
                                startActivityForResult(intent, 1200);
                                setEnabledViews(view, true);
                            }
                        }
                        // Counted down even when complete is false or the JSON fails to parse, so
                        // a waiting getMedications still resumes.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean success) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, success);
                        LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        disProgressDialog();
                        // Released on failure too; getMedications then goes on with whatever dob
                        // and age were left from before.
                        countDownLatch.countDown();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("actdel", "" + rawJsonData);
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                });
    }

    /**
     * Required by IGeneralChildren; this screen ignores the callback.
     */
    @Override
    public void setChildren(Children children) {

    }

    /**
     * The prompt cannot be cancelled by back or outside touch: Sign opens the register clock
     * screen and Cancel only closes it, and neither changes the stored register items.
     */
    private void dialogRegisterAccept(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_sign), (dialog, which) -> {
            Intent intent = new Intent(MedicalParentActivity.this,RegisterClockParentActivity.class);
            startActivity(intent);
        }).setNegativeButton(getString(R.string.application_alert_action_cancel),(dialog, which) -> {dialog.dismiss();});

        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.register_accept));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a list dialog anchored to the bottom for one child's card; closing it in any way,
     * including by picking an item, runs the dismiss listener that re-enables that card's buttons.
     */
    public void showDialogBottom(View mainV,MedicalViewItem.Medication medic) {
        final Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        final View contentView = View.inflate(this, R.layout.popup_list, null);
        listView = (ListView) contentView.findViewById(R.id.listView);


        View textPopup = contentView.findViewById(R.id.textPopup);
        View dividerPopup = contentView.findViewById(R.id.viewLine);
        textPopup.setVisibility(View.GONE);
        dividerPopup.setVisibility(View.GONE);
        // Dismissing before acting re-enables the card's buttons at once.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            // Existing injury: the child info is fetched, and the accident screen opens from its
            // callback.
            if (position == 0) {
                getMedicalInfo(medic.id,medic,mainV);
            } else if (position == 1) {
                // A fresh latch is needed for each pair, because the previous one is already at
                // zero and would let getMedications read dob and age before this child's info
                // arrives.
                countDownLatch = new CountDownLatch(1);
                getMedicalInfo(medic.id,null,mainV);
                getMedications(false,medic,mainV);
            } else if (position == 2) {
                countDownLatch = new CountDownLatch(1);
                getMedicalInfo(medic.id,null,mainV);
                getMedications(true,medic,mainV);
            } else if (position == 3) {
                setEnabledViews(mainV, true);
            }

        });
        DialogListAdapter diaryAdapter = new DialogListAdapter(this, items);
        listView.setAdapter(diaryAdapter);
        dialog.setContentView(contentView);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Edits the window's attribute object in place before show, so the dialog appears at the
        // bottom of the screen.
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.setOnDismissListener(dialog1 -> setEnabledViews(mainV, true));

        dialog.show();
    }
}

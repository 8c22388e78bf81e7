/*
 * Screen for editing a parent's access. onCreate reads the parent from the "edit" extra and the
 * child list from "children", then requests the parent's current settings from the server. When
 * that request succeeds, the JSON is turned into MDparents and init builds five collapsible
 * sections, each backed by a fragment that starts hidden. Pressing the button merges each
 * section's value map into one POST. On success the screen broadcasts "parentalChanged", updates
 * the local admin row, shows a confirmation and finishes with RESULT_OK. The parent-info fragment
 * calls isSecondParent to reveal the second-carer rows in the other sections.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.data.MDparents;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parental access - Add edit
 */
public class ParentalAccessAddEdit extends ActivityNavigateMoxy implements View.OnClickListener, View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener, FragmentParentCarerInfo.CallbackSecondParentAccess {

    /**
     * Static, so it is shared by every instance of this screen. It is true only between onResume
     * and onPause, which limits onFocusChange to a screen that is in the foreground.
     */
    private static boolean sActive;

    /**
     * Stays unset until the GET in getEditableParentsAccess succeeds. The fragments receive it in
     * init.
     */
    MDparents mDparents;
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;

    private FragmentTransaction fragmentTransaction;

    private LeftIconSpoiler lisParentCarerInfo;
    private LeftIconSpoiler lisSendLogin;
    private LeftIconSpoiler lisSystemAccess;
    private LeftIconSpoiler lisParentCarerAccess;
    private LeftIconSpoiler lisLinkSiblings;

    private FragmentParentCarerInfo fragParentCarerInfo;
    private FragmentSendLogin fragSendLogin;
    private FragmentSystemAccess fragSystemAccess;
    private FragmentParentCarerAccess fragParentCarerAccess;
    private FragmentLinkSiblings fragLinkSiblings;

    private Parents.Parent parent;
    private ChildCardRightAvatar infoCellRightAvatar;
    private ScrollView layoutScroll;

    private Button buttonAdd;

    /**
     * Static, so it holds the list from the most recent onCreate of any instance.
     */
    public static List<Child> children;


    /**
     * The isAdded* flags are set in init and gate the addSecond* methods, so the second-carer rows
     * can only be revealed once the fragments exist. Each isCheck* flag records that a second
     * carer was requested, even when the reveal was skipped.
     */
    public boolean isAddedToCheck;
    public boolean isCheckMail;
    public boolean isAddedForAccess;
    public boolean isCheckAccess;
    public boolean isAddedForFields;
    public boolean isCheckFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips building the screen if the activity is already closing during creation.
        if (isFinishing()) return;

        setContentView(R.layout.parental_access_add_edit);

        // Any exception thrown while reading the extras or starting the request is caught and
        // shown as an alert crouton carrying its message.
        try {
            setTextToActionBar(getString(R.string.parentalAccess_edit_toolbar));

            parent = (Parents.Parent) getIntent().getSerializableExtra("edit");
            children= (List<Child>) getIntent().getSerializableExtra("children");

            // The UI is not built here. Views and fragments are set up later, from the response
            // callback, via setValueToActivity.
            getEditableParentsAccess();

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Runs from the GET success callback. The button label is switched to the edit text only when
     * a parent was passed in.
     */
    void setValueToActivity(MDparents mDparents) {
        init(mDparents);
        if (parent != null) buttonAdd.setText(R.string.parentalAccess_edit_button);
    }

    @Override
    public void onResume() {
        super.onResume();
        sActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        sActive = false;
    }

    /**
     * Creates all five fragments from the server data, wires the spoiler headers and the save
     * button, then adds each fragment hidden so that its header can toggle it later.
     */
    private void init(MDparents par) {
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
        fragParentCarerInfo = FragmentParentCarerInfo.newInstance(par);
        fragSendLogin = FragmentSendLogin.newInstance(parent, par);
        fragSystemAccess = FragmentSystemAccess.newInstance(parent, par);
        fragParentCarerAccess = FragmentParentCarerAccess.newInstance(parent, par);
        fragLinkSiblings = FragmentLinkSiblings.newInstance(parent);

        layoutScroll = (ScrollView) findViewById(R.id.layoutScroll);
        // Registers onGlobalLayout to adjust scrolling when the visible window shrinks.
        layoutScroll.getViewTreeObserver().addOnGlobalLayoutListener(this);
        lisParentCarerInfo = (LeftIconSpoiler) findViewById(R.id.parental_access_add_edit_parent_carer_info_lis);
        lisParentCarerInfo.setOnClickListener(v -> showHideFrag(lisParentCarerInfo, fragParentCarerInfo));
        lisSendLogin = (LeftIconSpoiler) findViewById(R.id.parental_access_add_edit_send_login_lis);
        lisSendLogin.setOnClickListener(v -> showHideFrag(lisSendLogin, fragSendLogin));
        lisSystemAccess = (LeftIconSpoiler) findViewById(R.id.parental_access_add_edit_system_access_lis);
        lisSystemAccess.setOnClickListener(v -> showHideFrag(lisSystemAccess, fragSystemAccess));
        lisParentCarerAccess = (LeftIconSpoiler) findViewById(R.id.parental_access_add_edit_parent_carer_access_lis);
        lisParentCarerAccess.setOnClickListener(v -> showHideFrag(lisParentCarerAccess, fragParentCarerAccess));
        lisLinkSiblings = (LeftIconSpoiler) findViewById(R.id.parental_access_add_edit_link_siblings_lis);
        lisLinkSiblings.setOnClickListener(v -> showHideFrag(lisLinkSiblings, fragLinkSiblings));

        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);

        buttonAdd = (Button) findViewById(R.id.button);
        buttonAdd.setOnClickListener(this);

        // From here on, isSecondParent can reveal the second-carer rows in the three dependent
        // fragments.
        isAddedToCheck = true;
        isAddedForAccess = true;
        isAddedForFields = true;

        // Each fragment is committed in its own transaction. This is skipped if the activity is
        // closing, since the response can arrive after the user has left.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_system_access_fragment, fragSystemAccess).hide(fragSystemAccess).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_parent_carer_access_fragment, fragParentCarerAccess).hide(fragParentCarerAccess).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_link_siblings_fragment, fragLinkSiblings).hide(fragLinkSiblings).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_send_login_fragment, fragSendLogin).hide(fragSendLogin).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_parent_carer_info_fragment, fragParentCarerInfo).hide(fragParentCarerInfo).commit();
        }


        // Needs a non-null parent. Its birth date feeds both the age and the formatted date of
        // birth shown in the card.
        infoCellRightAvatar.setAvatar(parent.getChild_image());
        infoCellRightAvatar.setChildName(parent.getFirst_name(), parent.getLast_name());
        infoCellRightAvatar.setChildAge(DateUtils.getAge(parent.birth));

        String dob = new DateFormat(parent.birth).getCurrentDateFormat();
        infoCellRightAvatar.setChildDOB(dob);
        infoCellRightAvatar.setChildRoom(parent.room_title);

        String name = parent.getFirst_name();

        // The string resource is passed through Html.fromHtml so that its markup is rendered in
        // the description.
        infoCellRightAvatar.setDescription(Html.fromHtml(getString(R.string.parentalAccess_edit_infocell_android, name)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                //если заполнены обязательные поля на первой вкладке
                if (fragParentCarerInfo.getValuesTo() != null) {
                    // Disabling the button blocks repeat posts. Both the success and failure
                    // callbacks enable it again.
                    buttonAdd.setEnabled(false);
                    setDataToAddChildren();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The non-short-circuit & evaluates both operands, but the result is the same as &&. A
        // focused view is clicked only while the screen is resumed.
        if (hasFocus & sActive)
            v.performClick();
    }

    /**
     * Works as an accordion. Each other fragment is hidden in a separate transaction, then the
     * chosen one is toggled according to its header's current state. For example, with System
     * access open, tapping Send login hides System access and shows Send login, because that
     * header's button is unchecked. Only the tapped header's expanded flag is updated.
     */
    private void showHideFrag(LeftIconSpoiler lis, Fragment fragment) {
        if (!fragment.equals(fragParentCarerInfo))
            getSupportFragmentManager().beginTransaction().hide(fragParentCarerInfo).commit();
        if (!fragment.equals(fragSendLogin))
            getSupportFragmentManager().beginTransaction().hide(fragSendLogin).commit();
        if (!fragment.equals(fragSystemAccess))
            getSupportFragmentManager().beginTransaction().hide(fragSystemAccess).commit();
        if (!fragment.equals(fragParentCarerAccess))
            getSupportFragmentManager().beginTransaction().hide(fragParentCarerAccess).commit();
        if (!fragment.equals(fragLinkSiblings))
            getSupportFragmentManager().beginTransaction().hide(fragLinkSiblings).commit();

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The checked state of the expand button is read as "currently expanded", so checked leads
        // to hide and unchecked leads to show.
        boolean isVisible = lis.getExpandCollapseButton().isChecked();
        if (isVisible) {
            fragmentTransaction.hide(fragment);
        } else {
            fragmentTransaction.show(fragment);
        }

        fragmentTransaction.commit();
        lis.setExpanded(!isVisible);
    }

    //если галочка появилась - заполняем второго
    //здесь проверка почты внесенной в него
    public void addSecondMail() {
        // The flag is recorded first, so the request is remembered even if the reveal below is
        // skipped.
        isCheckMail = true;
        if (isAddedToCheck) {
            fragSendLogin.setSecondParentVisible();
        }
    }

    //если галочка появилась - заполняем второго
    //здесь проверка прав доступа
    public void addSecondAccess() {
        // Same pattern as addSecondMail, applied to the system access fragment.
        isCheckAccess = true;
        if (isAddedForAccess) {
            fragSystemAccess.setSecondParentVisible();
        }
    }

    //если галочка появилась - заполняем второго
    //здесь проверка полей
    public void addSecondFieldsCheck() {
        // Same pattern, applied to the parent/carer access fragment.
        isCheckFields = true;
        if (isAddedForFields) {
            fragParentCarerAccess.setSecondParentVisible();
        }
    }

    /**
     * Добавление родителя
     */
    private void setDataToAddChildren() {
        // The auth token is appended directly to the URL. The form fields go in requestParams.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=save_sted_parent&controller=parent" + TotalApp.getAuthToken();
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();

        // Not null at this point, because onClick only calls this method after the same call
        // returned a non-null map.
        final HashMap<String, String> hmParentCarerInfo = fragParentCarerInfo.getValuesTo();
        // Each optional section contributes values only when its isShow flag is true. Otherwise
        // its map is null and it is skipped below.
        final HashMap<String, String> hmSendLogin = fragSendLogin.isShow ? fragSendLogin.getValuesTo() : null;
        final HashMap<String, String> hmSystemAccess = fragSystemAccess.isShow ? fragSystemAccess.getValuesTo() : null;
        final HashMap<String, String> hmParentCarerAccess = fragParentCarerAccess.isShow ? fragParentCarerAccess.getValuesTo() : null;
        final HashMap<String, String> hmLinkSiblings = fragLinkSiblings.isShow ? fragLinkSiblings.getValuesTo() : null;

        for (Map.Entry<String, String> entry : hmParentCarerInfo.entrySet()) {
            requestParams.add(entry.getKey(), entry.getValue());
        }
        //Вкладка не открывалась
        if (hmSendLogin != null)
            for (Map.Entry<String, String> entry : hmSendLogin.entrySet()) {
                requestParams.add(entry.getKey(), entry.getValue());
            }
        //Вкладка не открывалась
        if (hmSystemAccess != null)
            for (Map.Entry<String, String> entry : hmSystemAccess.entrySet()) {
                requestParams.add(entry.getKey(), entry.getValue());
            }
        //Вкладка не открывалась
        if (hmParentCarerAccess != null)
            for (Map.Entry<String, String> entry : hmParentCarerAccess.entrySet()) {
                requestParams.add(entry.getKey(), entry.getValue());
            }
        //Вкладка не открывалась
        if (hmLinkSiblings != null)
            for (Map.Entry<String, String> entry : hmLinkSiblings.entrySet()) {
                requestParams.add(entry.getKey(), entry.getValue());
            }
        //ID родителя при редактировании
        if (parent != null) {
            String chid = "" + parent.getId();
            requestParams.add("chid", chid);
        }
        // The logged URL leaves out the auth token that the real request carries.
        LogApp.debug("parent", "setDataToAddChildren " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=save_sted_parent&controller=parent");
        asyncHttp.post(url,
                requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        buttonAdd.setEnabled(true);
                        if (response) {
                            // Local broadcast so that listeners in the app can reload parental
                            // data.
                            LocalBroadcastManager.getInstance(ParentalAccessAddEdit.this).sendBroadcast(new Intent("parentalChanged"));
                            // The p1_ fields from the info section are written into the local
                            // database row for the edited parent, keeping the stored name in line
                            // with what was just saved.
                            String uName = hmParentCarerInfo.get("p1_username");
                            String fName = hmParentCarerInfo.get("p1_first_name");
                            String lName = hmParentCarerInfo.get("p1_last_name");

                            if (parent != null) {
                                LogApp.debug("parent", "uName " + uName + " fName " + fName + " lName " + lName + " parent " + parent.getId());
                                babysDataBaseQueryHandler.updateAdmin(parent.getId(), uName, fName, lName);
                            }

                            // The confirmation stays on screen for 1000 ms. Setting the result and
                            // finishing happen in onRemoved, so the activity closes only after the
                            // message has gone.
                            Configuration cfg = new Configuration.Builder().setDuration(1000).build();
                            Crouton crouton = Crouton.makeText(ParentalAccessAddEdit.this, getString(R.string.crouton_complete), Style.CONFIRM);
                            crouton.setConfiguration(cfg);
                            crouton.setLifecycleCallback(new LifecycleCallback() {
                                @Override
                                public void onDisplayed() {
                                }

                                @Override
                                public void onRemoved() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            crouton.show();
                        } else {
                            // Falls back to an empty string when result.msg cannot be parsed, so
                            // the dialog then appears with an empty message.
                            String resultValue = "";
                            try {
                                resultValue = (new JSONObject(rawJsonResponse)).getJSONObject("result").getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            showErrorDialog(resultValue);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        // A failed request only re-enables the button. No message is shown from
                        // this handler.
                        buttonAdd.setEnabled(true);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("parent", "setDataToAddChildren parseResponse " + rawJsonData);
                        // The Boolean that success and failure receive is result.complete from the
                        // JSON body.
                        return (new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete"));
                    }
                }
        );
    }


    //Костыль, чтобы scroll нормально отображался
    @Override
    public void onGlobalLayout() {
        // Compares the root view height with the visible display frame. A gap of more than 100 px
        // is taken as the keyboard being open. For example, root 1920 and visible 1100 give 820,
        // so the scroll view moves down by the spaceBetween dimension.
        Rect r = new Rect();

        layoutScroll.getWindowVisibleDisplayFrame(r);

        int heightDiff = layoutScroll.getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > 100) {
            // Posted so that the scroll happens after the current layout pass. It repeats on every
            // layout while the gap stays above 100.
            layoutScroll.post(() -> layoutScroll.scrollBy(0, (int) getResources().getDimension(R.dimen.spaceBetween)));
        }
    }


    /**
     * Loads the editable data for this parent by sending its id as a GET parameter. Only when
     * result.complete is true is the whole raw response parsed into MDparents and the screen
     * built. Otherwise the screen stays without its sections.
     */
    private void getEditableParentsAccess() {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", parent.getId());
        // This log line also leaves out the auth token that the real URL carries.
        LogApp.debug("parent", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent&task=edit_sted_parent" + "&" + requestParams);
        asyncHttp.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent&task=edit_sted_parent" + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        LogApp.debug("parent", "rawJsonResponse " + rawJsonResponse);
                        if (response) {
                            mDparents = gson.fromJson(rawJsonResponse, MDparents.class);
                            setValueToActivity(mDparents);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        // Failure is passed only to the base handler, so the screen stays unbuilt
                        // and no message is shown from here.
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return (new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete"));
                    }
                }
        );
    }

    //если нажали да на одной, открываем все
    @Override
    public void isSecondParent(Boolean isChecked) {
        // isChecked is not read, so each call reveals the second-carer rows in all three dependent
        // sections.
        addSecondFieldsCheck();
        addSecondMail();
        addSecondAccess();
    }

    /**
     * The dialog cannot be cancelled by back or by touching outside it, so only OK dismisses it.
     * It is not shown if the activity is closing, because the response may arrive after the screen
     * has gone.
     */
    public void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (dialog1, id1) -> dialog1.dismiss());
        AlertDialog alert11 = builder.create();
        alert11.setTitle(getString(R.string.application_alert_error));
        alert11.setMessage(msg);
        alert11.setCanceledOnTouchOutside(false);
        if (!isFinishing())
            alert11.show();
    }
}

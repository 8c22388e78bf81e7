/*
 * Shows a child's permission or policy document to a parent and hosts its signature section. The
 * screen opens either from the app, with child and permission passed as serializable extras, or
 * from a push notification, where the child must first be fetched by id. ParentPermissionModel
 * loads the document and answers through onComplete or onError; on the push path a CountDownLatch
 * holds the child request until that document arrives, then the child is matched and the views are
 * built. The static ParentPermissionsViewActivity.isPolicies flag picks policy or permission
 * strings and endpoints, and the injected presenter decides whether navigating to main is allowed
 * while signatures are pending.
 */
package link.parent_side.permissions;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.legal.permissions.assign.AssignPermissions;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftAvatarSpoiler;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.children.ChildViewItems;
import link.parent_side.diary.ParentDiaryHomeActivity;
import link.parent_side.permissions.model.ParentPermissionItem;
import link.parent_side.permissions.model.ParentPermissionModel;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignParentPermissionsActivity extends ActivityNavigateMoxy
        implements PermissionGroupView, AssignPermissions, SignaturesRequiredCheckContract {
    /**
     * Intent extra key; when true the signature section is expanded and content groups are left as
     * showHideItems set them.
     */
    public static String BD_EXTRAS_SIGN = "sign";
    /**
     * Compared with the push type: this value selects permissions, any other push type selects
     * policies.
     */
    public static String BD_EXTRAS_VIEW_PERMISSIONS = "viewPermissions";
    public static String BD_EXTRAS_VIEW_POLICIES = "viewPolicies";
    private LinearLayout linearLayout;
    private AssignPermissionsItems.AssignChild assignChild;
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private FilterUtils filterUtils;
    private LinearLayout layoutSig;
    private boolean isSign;
    private LeftIconSpoiler spoilSign;
    private ViewSignature viewSignature;
    private ParentPermissionItem parentPermissionItem;
    private ParentPermissionModel parentPermissionModel;

    /**
     * One-shot gate between the document request and the push child request; a fresh latch is
     * created in each onCreate.
     */
    CountDownLatch countDownLatchPush;
    /**
     * Filled through the companion presenter binder, which is why the field is not private.
     */
    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the activity is already finishing after super.onCreate.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.parent_permissions_sign);
        // Released in onComplete once parentPermissionItem is parsed, or in onError. The child
        // request's parseResponse blocks on it, because onSuccess reads parentPermissionItem.
        countDownLatchPush = new CountDownLatch(1);
        // With a push of type "viewPermissions" isPolicies becomes false, any other push type
        // makes it true, and without a push the static value left by the previous screen is kept.
        if (pushModel != null && pushModel.getType().equals(BD_EXTRAS_VIEW_PERMISSIONS)) {
            ParentPermissionsViewActivity.isPolicies = false;
        } else if (pushModel != null) ParentPermissionsViewActivity.isPolicies = true;

        LogApp.debug("assign", "PUSH " + pushModel);
        if (ParentPermissionsViewActivity.isPolicies) {
            textViewTitleBabys.setText(getString(R.string.ps_policies_sign_overview_toolbar));
        } else textViewTitleBabys.setText(getString(R.string.ps_permissions_sign_overview_toolbar));
        // Defaults to false, so a missing extra shows the document read-only with content groups
        // expanded.
        isSign = getIntent().getBooleanExtra(BD_EXTRAS_SIGN, false);
        isBlockingParentAccess = getIntent().getBooleanExtra("isBlockingParentAccess", false);
        filterUtils = new FilterUtils();
        parentPermissionModel = new ParentPermissionModel(this, this);
        //path for open from PUSH
        if (pushModel != null) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The push message id is parsed as an int and used as the notification id to cancel.
            if (pushModel.getMessageId() != null)
                nm.cancel(Integer.parseInt(pushModel.getMessageId()));
            // The child request is started before the document request; its response handler waits
            // on the latch, so the order in which the two replies arrive does not matter.
            getChildrenForPush(pushModel.getOption().getChildId());
            if (!ParentPermissionsViewActivity.isPolicies)
                parentPermissionModel.viewPermission(pushModel.getOption().getPermission_id());
            else parentPermissionModel.viewPermission(pushModel.getOption().getPolicies_id());
        }

        // path for open from app
        else {
            Bundle b = getIntent().getExtras();
            assignChild = (AssignPermissionsItems.AssignChild) b.getSerializable("permission_child"); // child
            assignPermission = (AssignPermissionsItems.AssignChild.AssignPermission)
                    b.getSerializable("permission");                    // permission in group
            // Without an explicit permission extra the child's first assigned permission is used,
            // so the child extra must then carry at least one.
            if (assignPermission == null)
                assignPermission = assignChild.getAssignPermissions().get(0);
            // Views are looked up before the request so layoutSig and linearLayout exist when
            // onComplete builds the signature and content views.
            initMain();
            parentPermissionModel.viewPermission(assignPermission.getId_permissions());
        }
    }

    /**
     * Posts the child id to the child-view endpoint and, once the document is known, finds the
     * matching child, builds assignChild and assignPermission from it and draws the screen.
     */
    private void getChildrenForPush(String childID) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        String tag = "id";
        RequestParams requestParams = new RequestParams();
        requestParams.put(tag, childID);

        LogApp.debug("assign", " getChildrenForPush Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild"
                + "&" + requestParams);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild"
                + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, String throwable) {
                super.onSuccess(statusCode, headers, response, throwable);
                // The last argument is the "complete" string returned by parseResponse; only
                // "true" continues.
                if (throwable.equals("true")) {
                    JSONObject jsonObjectrData = null;
                    try {
                        jsonObjectrData = (new JSONObject(response)).getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ChildViewItems childViewItems = gson.fromJson(jsonObjectrData.toString(), ChildViewItems.class);
                    // Children are matched by comparing each result id, as a string, with the
                    // document's chid; the first match wins and the loop stops.
                    if (childViewItems.result != null)
                        for (int i = 0; i < childViewItems.result.size(); i++)
                            if (parentPermissionItem.getData().getChid().equals(String.valueOf(childViewItems.result.get(i).getId()))) {
                                assignChild = new AssignPermissionsItems.AssignChild();
                                assignChild.setFirstName(childViewItems.result.get(i).getFirst_name());
                                assignChild.setLastName(childViewItems.result.get(i).getLast_name());
                                assignChild.setImage(childViewItems.result.get(i).getImage());
                                assignChild.setBirth(childViewItems.result.get(i).getBirth());
                                assignChild.setRoomTitle(childViewItems.result.get(i).room_title);
                                // The id comes from the document's chid rather than the child
                                // entry, which is equal to it after the match above.
                                assignChild.setId(Long.valueOf(parentPermissionItem.getData().getChid()));
                                assignPermission = new AssignPermissionsItems.AssignChild.AssignPermission();
                                assignPermission.setTotal(parentPermissionItem.getData().getTotal());
                                assignPermission.setId_permissions(parentPermissionItem.getData().getId());
                                break;
                            }
                    LogApp.debug("assign", " getChildrenForPush initMain ");
                    // Runs whether or not a child matched; with no match assignChild stays unset
                    // and the info card is left empty.
                    initMain();
                    try {
                        viewSignature = new ViewSignature(SignParentPermissionsActivity.this,
                                layoutSig, parentPermissionItem, assignPermission, assignChild, parentPermissionModel);
                    } catch (Exception e) {
                        LogApp.debug("assign", "getChildrenForPush e " + e.getMessage());
                    }
                    // The push path draws the content groups here rather than in onComplete,
                    // because only now are the child and the document both available.
                    initView(parentPermissionItem);
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, String errorResponse) {
                super.onFailure(statusCode, headers, throwable, response, errorResponse);
                LogApp.debug("assign", " getChildrenForPush " + response);
                disProgressDialog();
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // wait until the permission item has been loaded in onComplete, or has failed
                countDownLatchPush.await();
                // A null item means onError released the latch, so an exception is thrown instead
                // of parsing the child reply.
                if (parentPermissionItem == null)
                    throw new IllegalStateException("Permission unavailable");
                LogApp.debug("assign", " getChildrenForPush " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                return jsonObject.getString("complete");
            }
        });
    }

    /**
     * Controller name for the last viewPermission request, "policies" or "permissions", rewritten
     * on each call.
     */
    public String type;

    /**
     * Reloads the document after a signature and rewrites the signed summary text in
     * viewSignature; it does not rebuild the content views.
     */
    public void viewPermission(String id_p) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        if (ParentPermissionsViewActivity.isPolicies) type = "policies";
        else type = "permissions";
        String tag_id = "id";
        RequestParams requestParams = new RequestParams();
        requestParams.put(tag_id, id_p);

        // The id is sent as a JSON body instead of form fields.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("assign", "viewPermission Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children_manage" + "&" + requestParams);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children_manage" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String jsonData, Integer complite) {
                super.onSuccess(statusCode, headers, jsonData, complite);
                // parseResponse supplies data.result.complete; only 1 counts as success.
                if (complite == 1) {
                    try {
                        JSONObject jsonObject = (new JSONObject(jsonData).getJSONObject("data"));
                        parentPermissionItem = gson.fromJson(String.valueOf(jsonObject), ParentPermissionItem.class);
                        String date = "";
                        String name = "";
                        // Parent position "2" reads the second signature's date and name; a
                        // missing parent or any other position uses the first.
                        if (parentPermissionItem.getParent() != null && parentPermissionItem.getParent().getPosition().equals("2")) {
                            parentPermissionItem.getData().getSig_2_image();
                            date = parentPermissionItem.getData().getSig_2_datetime();
                            name = parentPermissionItem.getData().getSig_2_name();
                        } else {
                            parentPermissionItem.getData().getSig_1_image();
                            date = parentPermissionItem.getData().getSig_1_datetime();
                            name = parentPermissionItem.getData().getSig_1_name();
                        }
                        LogApp.debug("assign", "date " + date + " name " + name);
                        String datetime = date;
                        // The stored datetime must match "yyyy-MM-dd HH:mm:ss"; it is read with a
                        // UK-locale calendar and shown as date plus " at " plus time from
                        // DateFormat.
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                        Date date1 = dateFormat1.parse(datetime);
                        Calendar calendar = Calendar.getInstance(Locale.UK);
                        calendar.setTime(date1);
                        link.general.utils.DateFormat dateFormat = new link.general.utils.DateFormat(calendar);
                        String date_s = dateFormat.getCurrentDateFormat();
                        String time = dateFormat.getTimeFormat(calendar);
                        // Both string resources take, in order, the date-and-time text, the
                        // signer's name, the child's full name, the first name and the total.
                        if (ParentPermissionsViewActivity.isPolicies) {
                            viewSignature.textT.setText(getString(R.string.ps_policies_sign_overview_spoiler_infocell_signed_android, date_s + " at " + time, name, assignChild.getFullName(), assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                        } else
                            viewSignature.textT.setText(getString(R.string.ps_permissions_sign_overview_spoiler_infocell_signed_android, date_s + " at " + time, name, assignChild.getFullName(), assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("assign", "viewPermission throwable " + throwable + " rawJsonData " + rawJsonData);

            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("assign", "viewPermission Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                return jsonObjectResult.getInt("complete");
            }
        });
    }

    /**
     * Fills the child info card and wires the signature spoiler; without a child only the
     * signature section is set up.
     */
    private void initMain() {
        ChildCardRightAvatar childCardInfo = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        linearLayout = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        if (assignChild != null) {
            childCardInfo.setAvatar(assignChild.getImage());
            childCardInfo.setChildName(assignChild.getFullName());
            String s = assignChild.getBirth();
            // Age and date of birth are shown only when a birth value is present; the room and
            // description are set regardless.
            if (s != null) {
                childCardInfo.setChildAge(DateUtils.getAge(s));
                DateFormat dateFormat = new DateFormat(s);
                childCardInfo.setChildDOB(dateFormat.getCurrentDateFormat());
            }
            childCardInfo.setChildRoom(assignChild.getRoomTitle());
            if (ParentPermissionsViewActivity.isPolicies)
                childCardInfo.setDescription(getString(R.string.ps_policies_sign_overview_infocell_android));
            else
                childCardInfo.setDescription(getString(R.string.ps_permissions_sign_overview_infocell_android));
        }
        layoutSig = (LinearLayout) findViewById(R.id.layoutForFragmentView2);
        spoilSign = (LeftIconSpoiler) findViewById(R.id.parent_permission_sign_lis);
        if (ParentPermissionsViewActivity.isPolicies) spoilSign.setText(R.string.ps_policies_sign_overview_spoiler);
        // Each tap passes the spoiler and the signature layout to filterUtils.showHideItems.
        spoilSign.setOnClickListener(view -> {
            filterUtils.showHideItems(spoilSign, layoutSig);
        });
    }

    /**
     * Required by the model callback interface; this screen takes no action on it.
     */
    @Override
    public void onRemove(String response) {
    }

    @Override
    public void onComplete(String response) {
        // On the push path the child request's handler dismisses the progress dialog instead,
        // after drawing the screen.
        if (pushModel == null) disProgressDialog();
        LogApp.debug("assign", "onComplete response " + response);
        if (response != null) {
            // Stored before the latch is released, so the waiting child handler reads a non-null
            // item.
            parentPermissionItem = gson.fromJson(response, ParentPermissionItem.class);
            LogApp.debug("assign", "onComplete parentPermissionItem " + parentPermissionItem);
            try {
                // Construction failures are logged and leave viewSignature as it was, so the latch
                // below is still released.
                viewSignature = new ViewSignature(SignParentPermissionsActivity.this, layoutSig, parentPermissionItem
                        , assignPermission, assignChild, parentPermissionModel);
            } catch (Exception e) {
                LogApp.debug("assign", "e " + e.getMessage());
            }
            LogApp.debug("assign", "onComplete viewSignature " + viewSignature);
            // Counted down here when a response arrives, or in onError when the request fails, so
            // the push child request is not left blocked.
            countDownLatchPush.countDown();
            // Opened for signing: the signature section is shown and its spoiler expanded at once.
            if (isSign) {
                layoutSig.setVisibility(View.VISIBLE);
                spoilSign.setExpanded(true);
            }
            // Content groups are drawn here only when opened from the app; the push path draws
            // them after the child is matched.
            if (pushModel == null) initView(parentPermissionItem);
        }
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void onError(String response) {
        disProgressDialog();
        LogApp.debug("assign", "showError response " + response);
        // Releases the push child request so it does not wait forever; with nothing loaded it
        // throws in parseResponse.
        if (pushModel != null)
            countDownLatchPush.countDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: request code 700 refreshes the first signature and 701 the
        // second; other codes and results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 700) {
                    viewSignature.setResponseFirst();
                } else if (requestCode == 701) {
                    viewSignature.setResponseSecond();
                }
        }
    }

    /**
     * For each content group it inflates a spoiler with title and avatar, then adds one clickable
     * row per item whose check is "1".
     */
    private void initView(ParentPermissionItem m) {
        int size = m.getData().getContent().size();
        LogApp.debug("assign", "size " + size);
        for (int i = 0; i < size; i++) {
            View view = View.inflate(this, R.layout.spoiler_wicon, null);
            linearLayout.addView(view);
            // Shadows the field: rows go into this group's own container, while the group view
            // itself went into the screen's container.
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layoutForFragment);
            LeftAvatarSpoiler spoilerEv = (LeftAvatarSpoiler) view.findViewById(R.id.spoiler_wicon_las);
            spoilerEv.setText(m.getData().getContent().get(i).getTitle());
            spoilerEv.loadAvatar(m.getData().getContent().get(i).getImage());
            spoilerEv.setOnClickListener(view1 -> {
                filterUtils.showHideItems(spoilerEv, linearLayout);
            });
            // Called once at creation; when not signing, the group is then forced visible and
            // expanded below.
            filterUtils.showHideItems(spoilerEv, linearLayout);
            if (!isSign) {
                linearLayout.setVisibility(View.VISIBLE);
                spoilerEv.setExpanded(true);
            }

            if (m.getData().getContent().get(i).getItems() != null) {
                int size_inner = m.getData().getContent().get(i).getItems().size();
                for (int j = 0; j < size_inner; j++) {
                    if (m.getData().getContent().get(i).getItems().get(j).getCheck().equals("1")) {
                        View viewInner = View.inflate(this, R.layout.layout_permission_view_item, null);
                        linearLayout.addView(viewInner);
                        viewInner.setTag(m.getData().getContent().get(i).getItems().get(j).getId());
                        TextView textView = (TextView) viewInner.findViewById(R.id.textItemGroup);
                        String text;

                        // convert line breaks and quotes for HTML rendering
                        text = m.getData().getContent().get(i).getItems().get(j).getTitle();
                        // Real and escaped line breaks become "<br/>", carriage returns are
                        // dropped and an escaped quote becomes "&#39", so "a\nit\'s" renders as
                        // "a", a break, then "it's".
                        text = text.replace("\n", "<br/>");
                        text = text.replace("\\n", "<br/>");
                        text = text.replace("\r", "");
                        text = text.replace("\\r", "");
                        text = text.replace("\\'", "&#39");
                        textView.setText(Html.fromHtml(text));
                        RelativeLayout relativeLayout = (RelativeLayout) viewInner.findViewById(R.id.rlElement);
                        // Copies of the loop indices, because the click lambda can only capture
                        // effectively final variables.
                        int k = i;
                        int n = j;
                        relativeLayout.setOnClickListener(view13 -> {
                            Intent intent = new Intent(SignParentPermissionsActivity.this, ShowParentPermissionsActivity.class);
                            // The detail screen receives both the tapped item and its whole group,
                            // so both must be Serializable.
                            intent.putExtra("group", (Serializable) m.getData().getContent().get(k).getItems().get(n));
                            intent.putExtra("group_content", (Serializable) m.getData().getContent().get(k));
                            startActivity(intent);
                        });
                    }
                }
                // A group whose items are all unchecked ends with no rows and is hidden.
                if (linearLayout.getChildCount() == 0) {
                    view.setVisibility(View.GONE);
                }
            }
            // Groups with a null or empty item list are hidden as well, so only groups with a
            // checked item stay visible.
            if (m.getData().getContent().get(i).getItems() == null || m.getData().getContent().get(i).getItems().size() == 0)
                view.setVisibility(View.GONE);
            // Repeated for each group; the signature section is opened after the content whenever
            // the screen is in sign mode.
            if (isSign) {
                layoutSig.setVisibility(View.VISIBLE);
                spoilSign.setExpanded(true);
            }
        }
    }

    /**
     * Callback after the parent signs: reloads the signed summary and sends two local broadcasts,
     * "permission_sign" and the diary-changed action.
     */
    @Override
    public void assignGroup() {
        viewPermission(assignPermission.getId_permissions());
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("permission_sign"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ParentDiaryHomeActivity.PARENT_DIARY_CHANGED));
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
    public void showSignaturesError(String error) {
        // Any error from the signature check sends the parent back instead of to the main screen.
        onBackPressed();
    }

    @Override
    public void showSignaturesResult(ChildSignaturesData signaturesData) {
        if (signaturesData != null) {
            // A null result keeps the previous flag; for example, an amount of 0 clears it and
            // leads to the main screen, while 3 sets it and goes back.
            TotalApp.areSignaturesRequired = signaturesData.getAmountFromParents() > 0;
        }

        if (TotalApp.areSignaturesRequired)
            onBackPressed();
        else
            super.navigateToMain();
    }

    @Override
    public void navigateToMain() {
        // When parent access is blocked, navigation waits for the presenter's check, whose answer
        // arrives in showSignaturesResult or showSignaturesError.
        if (isBlockingParentAccess)
            signaturePresenter.areRequiredSignatures();
        else super.navigateToMain();
    }
}

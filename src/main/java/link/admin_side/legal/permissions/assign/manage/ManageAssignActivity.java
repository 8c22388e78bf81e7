/*
 * Shows one child's permission or policy assignment: a card with the child's details and signing
 * status, a signature section, and an expandable list of categories loaded through
 * PermissionAssignModel. The mode comes from the static isPolicies flags, which a push model
 * overwrites. Without a push, the child and assignment come from intent extras and the screen is
 * built at once. With a push, getAssignsPush fetches all assigned children while getEditInfoCheck
 * fills lowPermissionsItems through setData, and countDownLatchPush makes the response handler
 * wait for the latter. A local "time_sign" broadcast carries updated assignments, from which the
 * receiver writes the signed date and signer name into the card or the signature section.
 */
package link.admin_side.legal.permissions.assign.manage;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.EditInfoPermission;
import link.admin_side.legal.permissions.assign.PermissionAssignModel;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.data.LowPermissionsItems;
import link.admin_side.legal.permissions.group.ViewPermissionGroupItemActivity;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftAvatarSpoiler;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

/**
 * Passes itself as both constructor arguments of PermissionAssignModel, and the request callbacks
 * below (onStartRequest, onComplete, onError, setData) drive the progress dialog and the category
 * list.
 */
public class ManageAssignActivity extends ActivityNavigateMoxy implements PermissionGroupView, EditInfoPermission {
    public PermissionAssignModel permissionAssignModel;
    /**
     * Request code of the last activity result that came back RESULT_OK; the broadcast receiver
     * reads it to choose where the signed text goes, and while it is still 0 the receiver takes
     * its else branch.
     */
    private int requestCode;
    private LeftIconSpoiler permissionsLis, spoilSign;
    private LinearLayout linearLayout;
    /**
     * Category list stored by setData or onComplete; it stays null until one of them gets a
     * non-null result, which parseResponse checks.
     */
    public LowPermissionsItems lowPermissionsItems;
    private TextView textNumber;
    /**
     * Either "policies" or "permissions", set in onCreate before getAssignsPush puts it into the
     * request URL as the controller name.
     */
    public String type;
    private FilterUtils filterUtils;
    private AssignPermissionsItems assignPermissionsItems;
    /**
     * Child and assignment on display: read from intent extras, then replaced by the matching
     * entries of the push response or of a "time_sign" broadcast.
     */
    private AssignPermissionsItems.AssignChild assignChild;
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private ChildCardRightAvatar infoCellRightAvatar;
    private ViewAssignSignature viewAssignSignature;
    /**
     * Matched as substrings of the push type; only SR_EXTRAS_VIEW_PERMISSIONS is tested in this
     * class, so any push type not containing it is handled as policies.
     */
    public static String SR_EXTRAS_VIEW_POLICIES = "viewPolicies";
    public static String SR_EXTRAS_VIEW_PERMISSIONS = "viewPermissions";
    /**
     * Permission or policy id from the push option, used by onSuccess to pick the assignment.
     */
    private String id;
    private CountDownLatch countDownLatchPush;
    /**
     * When true, a push-opened screen no longer shows the signed status by default; see
     * setInfocell.
     */
    private boolean isSignaturesRequiredRedirect = false;
    public static String EXTRAS_SIGNATURES_REDIRECT = "isSignaturesRedirect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the superclass has already finished the activity, nothing is laid out and no receiver
        // is registered.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.permission_assign_manage);

        isSignaturesRequiredRedirect = getIntent().getBooleanExtra(EXTRAS_SIGNATURES_REDIRECT, false);

        // One count, released in setData or onError when the screen was opened from a push. It
        // must exist before getAssignsPush is called below.
        countDownLatchPush = new CountDownLatch(1);
        // Both screens' flags are set together, e.g. a type containing "viewPermissions" selects
        // permissions mode and "viewPolicies" selects policies mode; with no push the flags keep
        // whatever value they already held.
        if (pushModel != null && pushModel.getType().contains(SR_EXTRAS_VIEW_PERMISSIONS))
            PermissionMenuActivity.isPolicies = ParentPermissionsViewActivity.isPolicies = false;
        else if (pushModel != null)
            PermissionMenuActivity.isPolicies = ParentPermissionsViewActivity.isPolicies = true;
        // In the push flow onSuccess overwrites these with the matching response entries; the
        // spoiler label below is set only when a child extra is present.
        assignChild = (AssignPermissionsItems.AssignChild) getIntent().getSerializableExtra("permission_child");
        assignPermission = (AssignPermissionsItems.AssignChild.AssignPermission) getIntent().getSerializableExtra("permission");
        permissionsLis = (LeftIconSpoiler) findViewById(R.id.permission_assign_manage_lis);
        spoilSign = (LeftIconSpoiler) findViewById(R.id.permission_assign_sign_lis);
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        // Only policies mode sets spoilSign's text; in permissions mode it keeps the text from the
        // layout.
        if (PermissionMenuActivity.isPolicies) {
            setTextToActionBar(getString(R.string.policies_assign_view_toolbar));
            type = "policies";
            spoilSign.setText(R.string.policies_assign_view_spoiler_signature);
            permissionsLis.setIconDrawable(R.drawable.j3_spoiler_policies);
            if (assignChild != null)
                permissionsLis.setText(getString(R.string.policies_assign_view_spoiler_view_android, assignChild.getFirstName()));
        } else {
            type = "permissions";
            setTextToActionBar(getString(R.string.permissions_assign_view_toolbar));
            permissionsLis.setIconDrawable(R.drawable.j3_spoiler_permissions);
            if (assignChild != null)
                permissionsLis.setText(getString(R.string.permissions_assign_view_spoiler_view_android, assignChild.getFirstName()));
        }
        filterUtils = new FilterUtils();
        // Paired with the unregister in onDestroy; the receiver reads requestCode, assignChild and
        // assignPermission, so those must be set before a broadcast arrives.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcastReceiver, new IntentFilter("time_sign"));
        permissionAssignModel = new PermissionAssignModel(this, this);
        if (pushModel != null) {
            // Uses the same substring test as the flags above, so a permissions push takes
            // permission_id and every other push takes policies_id.
            id = pushModel.getType().contains(SR_EXTRAS_VIEW_PERMISSIONS) ? pushModel.getOption().getPermission_id() : pushModel.getOption().getPolicies_id();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String messageId = pushModel.getMessageId();
            // Cancels the notification whose id is the message id; a null or empty id skips the
            // cancel, and the id must be a decimal integer string for Integer.parseInt.
            if (messageId != null && !messageId.isEmpty())
                notificationManager.cancel(Integer.parseInt(messageId));
            // Started before getEditInfoCheck, but its handler waits on the latch, so the two
            // responses may arrive in either order.
            getAssignsPush();
            LogApp.debug("assign2", "ParentPoliciesViewActivity.isPolicies " + ParentPermissionsViewActivity.isPolicies);
            // Both isPolicies flags were set to the same value above, so this passes the same id
            // as the id field.
            if (!ParentPermissionsViewActivity.isPolicies)
                permissionAssignModel.getEditInfoCheck(pushModel.getOption().getPermission_id(), this);
            else
                permissionAssignModel.getEditInfoCheck(pushModel.getOption().getPolicies_id(), this);
        } else {
            // Without a push the card and signature section are built before any category list
            // exists, so ViewAssignSignature gets null parents here and receives them later
            // through setParents in setData.
            try {
                initMain();
                setInfocell();
            } catch (Exception e) {
            }
            // Without an assignment extra no category list is requested.
            if (assignPermission != null)
                permissionAssignModel.getEditInfoCheck(assignPermission.getId_permissions(), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Assigns linearLayout and textNumber, which setInfocell, initView, onComplete and setData
     * use, so it must run before any of them.
     */
    private void initMain() {
        linearLayout = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        textNumber = (TextView) findViewById(R.id.textNumber);
        if (PermissionMenuActivity.isPolicies)
            textNumber.setText(getString(R.string.policies_assign_view_edittext_total_android));
        LinearLayout layoutForFragmentViewAssign = (LinearLayout) findViewById(R.id.layoutForFragmentView2);
        spoilSign.setOnClickListener(v -> filterUtils.showHideItems(spoilSign, layoutForFragmentViewAssign));
        // Parents are passed only when the list has already arrived, as in the push flow where
        // onSuccess runs after setData; otherwise null goes in and setData supplies them.
        viewAssignSignature = new ViewAssignSignature(this, layoutForFragmentViewAssign, assignPermission, assignChild, permissionAssignModel, lowPermissionsItems != null ? lowPermissionsItems.getParents() : null);
        // Toggles the section once right after building it, so it starts in the opposite of its
        // layout visibility.
        filterUtils.showHideItems(spoilSign, layoutForFragmentViewAssign);
    }

    /**
     * With no child nothing changes; with a child but no assignment the total is blank and no
     * status line is set.
     */
    private void setInfocell() {
        if (assignChild != null) {
            infoCellRightAvatar.setAvatar(assignChild.getImage());
            infoCellRightAvatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(assignChild.getBirth()));
            infoCellRightAvatar.setChildDOB(new DateFormat(assignChild.getBirth()).getCurrentDateFormat());
            infoCellRightAvatar.setChildRoom(assignChild.getRoomTitle());
            // The total follows a space, e.g. a total of 3 gives the formatted text then " 3";
            // without an assignment only the space is appended.
            if (PermissionMenuActivity.isPolicies)
                textNumber.setText(getString(R.string.policies_assign_view_edittext_total_android, assignChild.getFirstName()) + " " + (assignPermission != null ? assignPermission.getTotal() : ""));
            else
                textNumber.setText(getString(R.string.permissions_assign_view_edittext_total_android, assignChild.getFirstName()) + " " + (assignPermission != null ? assignPermission.getTotal() : ""));
            if (assignPermission != null) {
                // && binds tighter than ||, so the green signed text shows when complete is "1",
                // or when a push opened the screen and it is not a signatures redirect; e.g.
                // complete "0", push, no redirect still gives green.
                if (assignPermission.getComplete() != null && assignPermission.getComplete().equals("1") ||
                        pushModel != null && !isSignaturesRequiredRedirect) {
                    infoCellRightAvatar.setDescription(getResources().getString(PermissionMenuActivity.isPolicies ? R.string.policies_assign_view_infocell_signed_android : R.string.permissions_assign_view_infocell_signed_android, assignChild.getFirstName()), R.color.buttonGreen);
                } else {
                    infoCellRightAvatar.setDescription(getResources().getString(PermissionMenuActivity.isPolicies ? R.string.policies_assign_view_infocell_android : R.string.permissions_assign_view_infocell_android, assignChild.getFirstName()), R.color.removeColor);
                }
            }
        }
    }

    /**
     * Anything not VISIBLE, INVISIBLE included, counts as hidden and is shown; the arrow icon is
     * optional.
     */
    public void showHideItems(ImageView imageView, LinearLayout linearLayout) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            if (imageView != null) imageView.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            if (imageView != null) imageView.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    @Override
    public void onComplete(String result) {
        disProgressDialog();
        // A null result only dismisses the dialog; otherwise linearLayout from initMain must
        // already exist.
        if (result != null) {
            linearLayout.setVisibility(View.VISIBLE);
            lowPermissionsItems = gson.fromJson(result, LowPermissionsItems.class);
            initView(lowPermissionsItems);
        }
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void onError(String error) {
        disProgressDialog();
        // If the error body is not JSON or lacks result.msg, the failure crouton is shown with an
        // empty message.
        String msg = "";
        try {
            msg = new JSONObject(error).getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CroutonUtils.showMsgFailure(this, msg);
        // Releasing the latch lets parseResponse stop waiting; it then finds no stored list unless
        // one arrived earlier.
        if (pushModel != null)
            countDownLatchPush.countDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are recorded; 700 and 701 each refresh the signature section
        // differently, and any other code is stored without a call.
        if (RESULT_OK == resultCode) {
            this.requestCode = requestCode;
            if (requestCode == 700)
                viewAssignSignature.setResponseFirst();
            else if (requestCode == 701)
                viewAssignSignature.setResponseSecond();
        }
    }

    @Override
    public void onRemove(String result) {

    }

    /**
     * Appends to linearLayout without clearing it, so each call adds another copy of the category
     * list.
     */
    private void initView(LowPermissionsItems lowPermissionsItems) {
        int size = lowPermissionsItems.getPermissions().size();
        LogApp.debug("group", "size " + size);
        for (int i = 0; i < size; i++) {
            View view = View.inflate(this, R.layout.spoiler_wicon, null);
            linearLayout.addView(view);
            LinearLayout layoutForFragment = (LinearLayout) view.findViewById(R.id.layoutForFragment);
            LeftAvatarSpoiler spoiler = (LeftAvatarSpoiler) view.findViewById(R.id.spoiler_wicon_las);
            spoiler.setText(lowPermissionsItems.getPermissions().get(i).getTitle());
            spoiler.loadAvatar(lowPermissionsItems.getPermissions().get(i).getImage());
            spoiler.setOnClickListener(v -> filterUtils.showHideItems(spoiler, layoutForFragment));
            if (lowPermissionsItems.getPermissions().get(i).items != null) {
                int sizeIn = lowPermissionsItems.getPermissions().get(i).items.size();
                LogApp.debug("group", "sizeIn " + sizeIn);
                for (int j = 0; j < sizeIn; j++) {
                    View viewInner = View.inflate(this, R.layout.layout_permission_view_item, null);
                    layoutForFragment.addView(viewInner);
                    // Each item row is tagged with its item id.
                    viewInner.setTag(lowPermissionsItems.getPermissions().get(i).items.get(j).getId());
                    TextView textView = (TextView) viewInner.findViewById(R.id.textItemGroup);
                    textView.setText(lowPermissionsItems.getPermissions().get(i).items.get(j).getTitle());
                    // The loop counters are reassigned, so the click lambda captures these
                    // effectively final copies; it reads from the list passed to initView, not the
                    // field.
                    final int k = i;
                    final int iFound = j;
                    ((RelativeLayout) viewInner.findViewById(R.id.rlElement)).setOnClickListener(v -> {
                        // Both putExtra chains set "check" to true; the item goes under "groupLow"
                        // and its category title under "categoryTitle".
                        Intent intent = new Intent(this, ViewPermissionGroupItemActivity.class);
                        LowPermissionsItems.LowPermissionItem permissionItem = lowPermissionsItems.getPermissions().get(k);
                        intent.putExtra("groupLow", lowPermissionsItems.getPermissions().get(k).items.get(iFound))
                                .putExtra("check", true);
                        intent.putExtra("categoryTitle", permissionItem.getTitle()).putExtra("check", true);
                        startActivity(intent);
                    });
                }
            }
            // Empty categories are still inflated and added, then hidden so they take no space.
            if (lowPermissionsItems.getPermissions().get(i).items == null || lowPermissionsItems.getPermissions().get(i).items.size() == 0) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each "time_sign" broadcast swaps in the fresh copy of the displayed assignment and writes
     * its signed date and signer name.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            assignPermissionsItems = (AssignPermissionsItems) intent.getSerializableExtra("time");
            // The inner break stops only the permission scan; the outer loop still visits the
            // remaining children. With no match the previous assignPermission stays and its date
            // is used.
            for (int i = 0; i < assignPermissionsItems.assignChildren.size(); i++) {
                if (assignPermissionsItems.assignChildren.get(i).getId().equals(assignChild.getId())) {
                    for (int j = 0; j < assignPermissionsItems.assignChildren.get(i).getAssignPermissions().size(); j++) {
                        if (assignPermissionsItems.assignChildren.get(i).getAssignPermissions().get(j).getId_permissions().equals(assignPermission.getId_permissions())) {
                            assignPermission = assignPermissionsItems.assignChildren.get(i).getAssignPermissions().get(j);
                            break;
                        }
                    }
                }
            }
            // date_signed must match yyyy-MM-dd HH:mm:ss or DateTime.parse throws. Joda months run
            // 1 to 12 and Calendar months 0 to 11, hence the minus one: month 3 becomes
            // Calendar.MARCH (2). Seconds and milliseconds keep the current time's values.
            DateTime dateTime = DateTime.parse(assignPermission.getDate_signed(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.DAY_OF_MONTH, dateTime.getDayOfMonth());
            cal.set(Calendar.YEAR, dateTime.getYear());
            cal.set(Calendar.MONTH, dateTime.getMonthOfYear() - 1);
            cal.set(Calendar.HOUR_OF_DAY, dateTime.getHourOfDay());
            cal.set(Calendar.MINUTE, dateTime.getMinuteOfHour());
            String dateSigned = new DateFormat(cal).getDateTime12hFormatted();
            // 700 writes getSig_1_name into the child card; any other value, including 0 before
            // any result, writes getSig_2_name into the signature section's textT2.
            if (requestCode == 700) {
                infoCellRightAvatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
                infoCellRightAvatar.setChildRoom(assignChild.getRoomTitle());
                // Format arguments run date, signer name, full name, first name, total; the string
                // is picked by ParentPermissionsViewActivity.isPolicies.
                infoCellRightAvatar.setDescription(context.getString(!ParentPermissionsViewActivity.isPolicies ? R.string.permissions_assign_view_spoiler_signature_infocell_signed_android : R.string.policies_assign_view_spoiler_signature_infocell_signed_android, dateSigned, assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
            } else {
                if (ParentPermissionsViewActivity.isPolicies) {
                    viewAssignSignature.textT2.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_signed_android, dateSigned, assignPermission.getSig_2_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                } else {
                    viewAssignSignature.textT2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_signed_android, dateSigned, assignPermission.getSig_2_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                }
            }
        }
    };

    @Override
    public void setData(String result) {
        if (result != null) {
            lowPermissionsItems = gson.fromJson(result, LowPermissionsItems.class);
            if (viewAssignSignature != null)
                viewAssignSignature.setParents(lowPermissionsItems.getParents());
            // In the push flow linearLayout is not assigned until initMain runs in onSuccess, so
            // here the list is only stored and the latch released.
            if (pushModel == null) {
                linearLayout.setVisibility(View.VISIBLE);
                initView(lowPermissionsItems);
            } else {
                countDownLatchPush.countDown();
            }
        } else if (pushModel != null) {
            countDownLatchPush.countDown();
        }
    }

    /**
     * Posts to the children task of the current type's controller with the auth token appended;
     * onSuccess picks the push's child and assignment from the returned list.
     */
    public void getAssignsPush() {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("assign", "getAssigns Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=children");
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=children" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            // Runs on the HTTP client's worker thread, so blocking here is what orders the two
            // requests. The push flow starts both getAssignsPush and getEditInfoCheck, and
            // onSuccess needs lowPermissionsItems from setData. The latch holds this parse until
            // the edit info has arrived or failed, and without it the parse fails, so initView
            // never sees a null list.
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                // Waits until the edit info has arrived via setData, or has failed
                countDownLatchPush.await();
                // Null here means neither setData nor onComplete stored a list before the latch
                // opened.
                if (lowPermissionsItems == null)
                    throw new IllegalStateException("Edit info unavailable");
                LogApp.debug("assign", "getAssigns Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Returns result.complete as an int; onSuccess parses the whole raw body again
                // with gson.
                return jsonObject.getJSONObject("result").getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                AssignPermissionsItems assignPermissionsItems = gson.fromJson(rawJsonResponse, AssignPermissionsItems.class);
                LogApp.debug("assign", "id " + id);
                // The label lets a match leave both loops. Child ids are compared as strings, so
                // the push childId must equal String.valueOf of the response id. If a child
                // matches but none of its assignments has this id, scanning goes on and
                // assignChild keeps the last matching child.
                outer:
                for (int j = 0; j < assignPermissionsItems.assignChildren.size(); j++) {
                    if (pushModel.getOption().getChildId().equals(String.valueOf(assignPermissionsItems.assignChildren.get(j).getId()))) {
                        assignChild = assignPermissionsItems.assignChildren.get(j);
                        for (int i = 0; i < assignPermissionsItems.assignChildren.get(j).getAssignPermissions().size(); i++) {
                            LogApp.debug("assign", "assignPermission " + assignPermission);
                            if (id.equals(assignPermissionsItems.assignChildren.get(j).getAssignPermissions().get(i).getId_permissions())) {
                                assignPermission = assignPermissionsItems.assignChildren.get(j).getAssignPermissions().get(i);
                                break outer;
                            }
                        }
                    }
                }
                // Runs first because it assigns linearLayout and textNumber, used by the next
                // lines; by now lowPermissionsItems is set, so the signature section receives its
                // parents at construction.
                initMain();
                setInfocell();
                linearLayout.setVisibility(View.VISIBLE);
                initView(lowPermissionsItems);
                // onCreate could set this label only from a child extra; here the child comes from
                // the response.
                if (PermissionMenuActivity.isPolicies)
                    permissionsLis.setText(getString(R.string.policies_assign_view_spoiler_view_android, assignChild.getFirstName()));
                else
                    permissionsLis.setText(getString(R.string.permissions_assign_view_spoiler_view_android, assignChild.getFirstName()));
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Only the dialog is dismissed and the error logged; the card and list stay
                // unbuilt.
                disProgressDialog();
                LogApp.debug("assign", "getAssigns throwable " + throwable + " rawJsonData " + rawJsonData);
            }
        });
    }
}

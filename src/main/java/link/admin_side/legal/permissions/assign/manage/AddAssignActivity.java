/*
 * Lets an admin assign permission or policy items to one child, in add mode or, when the launching
 * intent carries an existing assignment, in edit mode. onCreate picks the permissions or policies
 * variant from PermissionMenuActivity.isPolicies and then starts three loads. getGroups fills the
 * group dropdown, getListChildren feeds setChildren for the avatar, and readGroups leads to
 * onComplete, which builds one spoiler per category with a checkbox per item. In edit mode,
 * onComplete also asks for the saved selection, which setData ticks. State is shared through
 * fields and view tags: countItems, the dropdown tag holding the chosen group id, and checkbox
 * tags holding item ids. The assign buttons turn that state into RequestParams and hand them to
 * savePermission, and onAdded closes the screen.
 */
package link.admin_side.legal.permissions.assign.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Children;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.EditInfoPermission;
import link.admin_side.legal.permissions.assign.PermissionAssignModel;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.data.LowPermissionsItems;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.PermissionGroupModel;
import link.admin_side.legal.permissions.group.ViewPermissionGroupItemActivity;
import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftAvatarSpoiler;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.LeftIconSpoilerDropDown;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralChildren;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the group, children, edit-info and item-added callbacks, so the models and requests
 * it creates with "this" report back to this activity.
 */
public class AddAssignActivity extends ActivityNavigateMoxy implements PermissionGroupView, IGeneralChildren, EditInfoPermission, ItemAdded {

    /**
     * Broadcast action handled by broadcastReceiver; its intents are expected to carry a
     * serialized AssignPermissionsItems under "time".
     */
    public static final String TIME_SIGN = "time_sign";
    /**
     * Group list parsed in getGroups and turned into dropdown rows by initGroup.
     */
    PermissionGroupItems groupItemsList;
    /**
     * Formatted date of birth set in setChildren; initMain passes whatever value it holds at that
     * moment.
     */
    String dob;
    public LowPermissionsItems lowPermissionsItems;
    /**
     * Running count of ticked item checkboxes. Each item listener adds or subtracts one, the total
     * label shows it, and it gates the assign buttons.
     */
    private int countItems = 0;
    private AssignPermissionsItems assignPermissionsItems;
    private PermissionFullGroupItems groupItems;
    private LinearLayout linearLayout;
    /**
     * Child taken from the "permission_child" intent extra; getRequestParams sends its id as
     * child_id, so it must be present before saving.
     */
    private AssignPermissionsItems.AssignChild assignChild;
    /**
     * Present only in edit mode; null means a new assignment. broadcastReceiver may swap it for a
     * newer copy carrying signature data.
     */
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private ViewAssignSignature viewAssignSignature;
    private FilterUtils filterUtils;

    /**
     * Its tag holds the chosen group id and stays null until a group is picked, which is how
     * several methods tell whether a group is selected.
     */
    private LeftIconSpoilerDropDown dropdown;
    private LinearLayout linearLayoutGroupList;
    private PermissionGroupModel model;
    public PermissionAssignModel permissionAssignModel;
    private Button btnAssign, btnAssign2;
    /**
     * The item checkbox whose icon was last tapped to open the detail screen, so receiver knows
     * which box to update.
     */
    private RightCheckboxSpoiler currentCheckBox;
    private ChildCardRightAvatar avatar;
    private TextView textNumber;

    /**
     * Applies the "check" flag (default false) from a "babys_permission_view_check" broadcast to
     * the remembered checkbox.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentCheckBox.setChecked(intent.getBooleanExtra("check", false));
        }
    };
    /**
     * Refreshes the signed-date text after a signature: it finds the assignment for the current
     * child and permission in the broadcast data, then formats its signing date.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                assignPermissionsItems = (AssignPermissionsItems) intent.getSerializableExtra("time");

                LogApp.debug("assign2", "!!!!!!!!!!!!!!! " + assignPermissionsItems);
                // The break leaves only the inner loop, so the outer loop keeps scanning children;
                // if nothing matches, assignPermission keeps its previous value.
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

                LogApp.debug("assign2", "assignPermission " + assignPermission.getDate_signed());
                String outputText = null;
                DateTime dt = null;
                // The date must match "yyyy-MM-dd HH:mm:ss"; a mismatch throws, and the catch
                // below leaves both text fields unchanged.
                dt = DateTime.parse(assignPermission.getDate_signed(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                Calendar calendarDay = Calendar.getInstance(Locale.UK);
                calendarDay.set(Calendar.DAY_OF_MONTH, dt.getDayOfMonth());
                calendarDay.set(Calendar.YEAR, dt.getYear());
                // Joda months run from 1 and Calendar months from 0, so Joda month 3 (March)
                // becomes Calendar value 2; seconds keep the values from getInstance.
                calendarDay.set(Calendar.MONTH, dt.getMonthOfYear() - 1);
                calendarDay.set(Calendar.HOUR_OF_DAY, dt.getHourOfDay());
                calendarDay.set(Calendar.MINUTE, dt.getMinuteOfHour());
                DateFormat dateFormat = new DateFormat(calendarDay);
                outputText = dateFormat.getDateTime12hFormatted();

                // requestCode is stored by onActivityResult; 700 fills the first signature line
                // and any other value fills the second, using that signer's name.
                if (requestCode == 700) {
                    viewAssignSignature.textT.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_signed_android, outputText,
                            assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                } else {
                    viewAssignSignature.textT2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_signed_android, outputText,
                            assignPermission.getSig_2_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                }

            } catch (Exception e) {

            }
        }
    };
    /**
     * Last request code that returned RESULT_OK; it tells broadcastReceiver which signature line
     * to fill.
     */
    int requestCode;
    /**
     * Container for the signature section; ViewAssignSignature is built into it and the sign
     * spoiler toggles it.
     */
    private LinearLayout layout2;
    /**
     * Scratch reference reused by getRequestParams for the item container of the category being
     * read.
     */
    private LinearLayout currentGroup;
    /**
     * Either "policies" or "permissions"; getGroups puts it in the request as the controller
     * value.
     */
    public String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all setup when the activity is already finishing after the superclass call.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both layouts are expected to provide the view ids looked up below, because only the
        // content view differs between the two modes.
        if (PermissionMenuActivity.isPolicies)
            setContentView(R.layout.activity_policies_assign_add);
        else setContentView(R.layout.activity_permission_assign_add);

        // Any exception during setup is shown as a Crouton alert with its message instead of
        // ending the activity.
        try {
            assignChild = (AssignPermissionsItems.AssignChild) getIntent().getSerializableExtra("permission_child");
            assignPermission = (AssignPermissionsItems.AssignChild.AssignPermission) getIntent().getSerializableExtra("permission");

            linearLayoutGroupList = (LinearLayout) findViewById(R.id.newListItems);
            dropdown = (LeftIconSpoilerDropDown) findViewById(R.id.permissions_policies_assign_add_dropdown);
            // The lambda runs only on a later click, by which time filterUtils has been assigned
            // below.
            dropdown.setOnClickListener(v -> {
                filterUtils.showHideItems(dropdown, linearLayoutGroupList);
            });

            // Must be set before getGroups runs, because the request built there reads it.
            type = (PermissionMenuActivity.isPolicies) ? "policies" : "permissions";

            if (PermissionMenuActivity.isPolicies)
                dropdown.setImageDrawable(R.drawable.j3_spoiler_policies);
            else dropdown.setImageDrawable(R.drawable.j3_spoiler_permissions);

            // Edit mode dismisses the progress dialog and uses the edit title; add mode uses the
            // add title and hides the manage info cell.
            if (assignPermission != null) {
                disProgressDialog();
                if (PermissionMenuActivity.isPolicies)
                    setTextToActionBar(R.string.policies_assign_edit_toolbar);
                else setTextToActionBar(R.string.permissions_assign_edit_toolbar);
            } else {
                if (PermissionMenuActivity.isPolicies)
                    setTextToActionBar(R.string.policies_assign_add_toolbar);
                else setTextToActionBar(R.string.permissions_assign_add_toolbar);
                findViewById(R.id.textViewManage).setVisibility(View.GONE);
            }

            filterUtils = new FilterUtils();
            permissionAssignModel = new PermissionAssignModel(this, this);

            // Both receivers are unregistered in onDestroy; they must be registered before
            // requests start, since the signature flow may broadcast at any time.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_permission_view_check"));
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(TIME_SIGN));
            // Starts the group list, children and full group-item requests, whose results arrive
            // through initGroup, setChildren and onComplete.
            getGroups();
            new GeneralRequest().getListChildren(this, this);

            model = new PermissionGroupModel(this, this);
            model.readGroups();

            // Runs last because it needs dropdown and filterUtils set; lowPermissionsItems is
            // usually still null here, and setData supplies the parents later.
            initMain();

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void initMain() {
        avatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        InfocellView textViewBody = (InfocellView) findViewById(R.id.textViewBody1);

        btnAssign = (Button) findViewById(R.id.buttonAssign);
        btnAssign2 = (Button) findViewById(R.id.buttonAssign_2);

        // With no group chosen, both assign buttons start disabled; initGroup's row click or
        // ticking an item enables them.
        if(dropdown.getTag() == null){btnAssign.setEnabled(false); btnAssign2.setEnabled(false);}

        btnAssign.setOnClickListener(assignBtnListener);
        btnAssign2.setOnClickListener(assignBtnListener);

        Button btnSelectAll = (Button) findViewById(R.id.buttonSelect);
        Button btnSelectAll2 = (Button) findViewById(R.id.buttonSelect_2);
        // The null checks allow a layout without the select buttons.
        if (btnSelectAll != null)
            btnSelectAll.setOnClickListener(v -> {
                checkGroupPermission();
            });
        if (btnSelectAll2 != null)
            btnSelectAll2.setOnClickListener(v -> {
                checkGroupPermission();
            });

        LeftIconSpoiler layout = (LeftIconSpoiler) findViewById((PermissionMenuActivity.isPolicies) ? R.id.policies_assign_add_lis : R.id.permission_assign_add_lis);
        linearLayout = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        textNumber = (TextView) findViewById(R.id.textNumber);

        InfocellView textViewManage = (InfocellView) findViewById(R.id.textViewManage);

        // Without a child from the intent, the avatar and info texts keep their layout defaults.
        if (assignChild != null) {

            textViewManage.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_assign_edit_spoiler_infocell_required_android, assignChild.getFirstName()))));
            textViewManage.setTextColor(ContextCompat.getColor(this, R.color.removeColor));

            avatar.setAvatar(assignChild.getImage());
            if (PermissionMenuActivity.isPolicies) {
                textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android) + " " + "0");

                avatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
                avatar.setChildRoom(assignChild.getRoomTitle());
                avatar.setDescription(getString(R.string.permissions_assign_edit_infocell_android, assignChild.getFirstName()));

                textViewBody.setText(getString(R.string.policies_assign_edit_spoiler_infocell_savePolicies_android, assignChild.getFirstName()));

                textViewManage.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_assign_edit_spoiler_manage_infocell_android, assignChild.getFirstName()))));
                textViewManage.setTextColor(ContextCompat.getColor(this, R.color.removeColor));
                if (assignPermission != null) {
                    // The signed flag is a string compared with "true"; a signed assignment gets
                    // the signed message in green.
                    if (assignPermission.getSigned().equals("true")) {
                        textViewManage.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_assign_edit_spoiler_manage_infocell_signed_android, assignChild.getFirstName(), assignChild.getFullName()))));
                        textViewManage.setTextColor(ContextCompat.getColor(this, R.color.buttonGreen));
                    }
                }
            } else {
                textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android) + " " + "0");

                avatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
                avatar.setChildAge(DateUtils.getAge(assignChild.getBirth()));
                avatar.setChildDOB(dob);
                avatar.setChildRoom(assignChild.getRoomTitle());
                avatar.setDescription(getString(R.string.permissions_assign_edit_infocell_android, assignChild.getFirstName()));

                textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_assign_edit_spoiler_finished_infocell_android, assignChild.getFirstName()))));

                if (assignPermission != null) {
                    if (assignPermission.getSigned().equals("true")) {
                        textViewManage.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_assign_edit_spoiler_infocell_android, assignChild.getFirstName(), assignChild.getFullName()))));
                        textViewManage.setTextColor(ContextCompat.getColor(this, R.color.buttonGreen));
                    }
                }
            }
        }

        layout2 = (LinearLayout) findViewById(R.id.layoutForFragmentView2);
        LeftIconSpoiler sign = (LeftIconSpoiler) findViewById(R.id.perm_policies_assign_add_sign_spoiler);
        sign.setOnClickListener(v -> {
            filterUtils.showHideItems(sign, layout2);
        });


        // The signature section exists only for an existing assignment; in add mode its spoiler is
        // hidden and viewAssignSignature stays null.
        if (assignPermission != null) {
            viewAssignSignature = new ViewAssignSignature(this, layout2, assignPermission, assignChild, permissionAssignModel, lowPermissionsItems != null ? lowPermissionsItems.getParents() : null);
        } else sign.setVisibility(View.GONE);
    }


    /**
     * Counts ticked items through the model's check flags, which the item listeners keep in step,
     * and also checks countItems. It saves only when either is above zero, so pressing with
     * nothing ticked does nothing.
     */
    private final View.OnClickListener assignBtnListener = v -> {
        int comon = 0;
        for (PermissionFullGroupItems.PermissionFullGroupItem item : groupItems.fullGroupItemList) {
            List<PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory> itms = item.getItems();
            if (itms != null && !itms.isEmpty()) {
                for (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory itm : itms)
                    if (itm != null && itm.check) comon++;
            }
        }

        if (comon > 0 || countItems > 0) {
            permissionAssignModel.savePermission(getRequestParams(), this);
        }
    };

    /**
     * Applies the chosen group's item set: without a group it shows an alert; otherwise it first
     * clears every item checkbox and then ticks those listed in the group.
     */
    private void checkGroupPermission() {
        if (dropdown.getTag() == null) {
            if (PermissionMenuActivity.isPolicies)
                showAlertDialog(getString(R.string.policies_assign_overview_alert_choosegroup));
            else
                showAlertDialog(getString(R.string.permissions_assign_overview_alert_choosegroup));
        } else {
            // Walks the view tree that initView builds: category spoiler, then layoutForFragment,
            // then the contentGroupCategory rows, then each row's checkbox.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout layoutGroup = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
                for (int j = 0; j < layoutGroup.getChildCount(); j++) {
                    LinearLayout currentLayout = (LinearLayout) layoutGroup.getChildAt(j).findViewById(R.id.contentGroupCategory);
                    for (int m = 0; m < currentLayout.getChildCount(); m++) {
                        RightCheckboxSpoiler currentCheckBox = (RightCheckboxSpoiler) currentLayout.getChildAt(m).findViewById(R.id.manage_permission_group_item_checkbox);
                        currentCheckBox.setChecked(false);
                    }
                }
            }

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout layoutGroup = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
                for (int j = 0; j < layoutGroup.getChildCount(); j++) {
                    LinearLayout currentLayout = (LinearLayout) layoutGroup.getChildAt(j).findViewById(R.id.contentGroupCategory);
                    for (int m = 0; m < currentLayout.getChildCount(); m++) {
                        RightCheckboxSpoiler currentCheckBox = (RightCheckboxSpoiler) currentLayout.getChildAt(m).findViewById(R.id.manage_permission_group_item_checkbox);

                        if (groupItems != null)
                            if (groupItems.group != null)
                                if (groupItems.group.getContent() != null) {
                                    // Each checkbox tag is an item id. If the group content lists
                                    // items 4 and 9, only checkboxes tagged 4 and 9 end up ticked,
                                    // and each change runs the item listener, which updates
                                    // countItems.
                                    for (int groupIndex = 0; groupIndex < groupItems.group.getContent().size(); groupIndex++) {
                                        for (int groupItemIndex = 0; groupItemIndex < groupItems.group.getContent().get(groupIndex).getItems().size(); groupItemIndex++) {
                                            if (groupItems.group.getContent().get(groupIndex).getItems().get(groupItemIndex) == (Integer.parseInt(String.valueOf(currentCheckBox.getTag()))))
                                                currentCheckBox.setChecked(true);
                                        }
                                    }
                                }


                        LogApp.debug("assignGroup", " checkBox " + currentCheckBox.getTag());
                    }
                }
            }
        }
    }

    /**
     * Builds the save request: child_id always, group_list only when a group is chosen, id only in
     * edit mode, plus one JSON array per category with ticked items.
     */
    RequestParams getRequestParams() {
        RequestParams param = new RequestParams();
        String str = null;
        param.put("child_id", assignChild.getId());
        if (dropdown.getTag() != null)
            param.put("group_list", dropdown.getTag());

        if (assignPermission != null)
            param.put("id", assignPermission.getId_permissions());

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            String category = null;
            // The category comes from the tag initView puts on the spoiler's text view, falling
            // back to the avatar spoiler's tag.
            View tagLabel = linearLayout.getChildAt(i).findViewById(androidx.room.R.id.text);
            if (tagLabel != null) category = (String) tagLabel.getTag();
            else
                category = (String) linearLayout.getChildAt(i).findViewById(R.id.spoiler_wicon_las).getTag();

            LinearLayout layoutGroup = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);

            // Only the first child is read, because initView adds exactly one manage view per
            // category and all item rows sit in its contentGroupCategory.
            currentGroup = (LinearLayout) layoutGroup.getChildAt(0).findViewById(R.id.contentGroupCategory);

            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            int counter = 0;
            for (int j = 0; j < currentGroup.getChildCount(); j++) {
                View currentLayout = currentGroup.getChildAt(j);
                RightCheckboxSpoiler currentCheckBox = (RightCheckboxSpoiler) currentLayout.findViewById(R.id.manage_permission_group_item_checkbox);

                if (currentCheckBox.isChecked()) {
                    counter++;
                    try {
                        // Ticked item ids go under keys "1", "2" and so on, in order; counter
                        // restarts at zero for each category.
                        json.put(String.valueOf(counter), currentLayout.getTag(R.id.id));
                        jsonArray.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Categories with no ticks are left out of both the params and the "parametr" list.
            // For example, ticks in categories 2 and then 1 give "category_2:category_1:".
            if (jsonArray.length() > 0) {
                if (str != null) {
                    str += "category_" + category + ":";
                } else str = "category_" + category + ":";

                param.put("category_" + category, jsonArray);
            }
        }

        if (str != null)
            param.put("parametr", str);//str = "category_2:category_1:category_3"

        return param;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registrations in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Parses the full group items on every call, keeping groupItems current for
     * checkGroupPermission and the assign button.
     */
    @Override
    public void onComplete(String result) {
        disProgressDialog();
        if (result != null) {

            Gson gson = new GsonBuilder().create();
            groupItems = gson.fromJson(result, PermissionFullGroupItems.class);

            // Views are built only on the first result. Later results, such as after a group is
            // picked, refresh groupItems without rebuilding rows, so ticks survive.
            if (linearLayout.getChildCount() == 0) {
                linearLayout.setVisibility(View.VISIBLE);
                initView(groupItems);
            }
            // In edit mode, requests the saved selection on each result; setData handles the
            // response.
            if (assignPermission != null)
                permissionAssignModel.getEditInfoCheck(assignPermission.getId_permissions(), this);
        }
    }

    /**
     * Builds one collapsible spoiler per category with a select-all checkbox and one row per item,
     * tagging views so later methods can read the ids back.
     */
    private void initView(PermissionFullGroupItems fullInformation) {

        for (int i = 0; i < fullInformation.fullGroupItemList.size(); i++) {

            View viewSpoiler = View.inflate(this, R.layout.spoiler_wicon, null);
            linearLayout.addView(viewSpoiler);

            LinearLayout layoutForFragmentView = (LinearLayout) viewSpoiler.findViewById(R.id.layoutForFragment);
            LeftAvatarSpoiler itemSpoilerLeftAvatar = (LeftAvatarSpoiler) viewSpoiler.findViewById(R.id.spoiler_wicon_las);
            itemSpoilerLeftAvatar.setOnClickListener(v -> {
                filterUtils.showHideItems(itemSpoilerLeftAvatar, layoutForFragmentView);
            });
            itemSpoilerLeftAvatar.setText(fullInformation.fullGroupItemList.get(i).getTitle());
            itemSpoilerLeftAvatar.loadAvatar(fullInformation.fullGroupItemList.get(i).getImage());
            // The category is stored as a tag on both the avatar spoiler and its text view, and
            // getRequestParams reads whichever it finds.
            itemSpoilerLeftAvatar.setTag(fullInformation.fullGroupItemList.get(i).getCategory());
            viewSpoiler.findViewById(R.id.text).setTag(fullInformation.fullGroupItemList.get(i).getCategory());

            // Applies the show/hide toggle once right after building, so the category's initial
            // expanded state comes from filterUtils rather than the layout.
            filterUtils.showHideItems(itemSpoilerLeftAvatar, layoutForFragmentView);

            View viewManage = View.inflate(this, R.layout.manage_permission_group_all, null);
            RightCheckboxSpoiler currentCheckBox = (RightCheckboxSpoiler) viewManage.findViewById(R.id.manage_permission_group_all_checkbox);
            if (PermissionMenuActivity.isPolicies)
                currentCheckBox.setText(R.string.policies_assign_edit_checkbox_selectAll);
            LinearLayout layoutForFragmentManage = (LinearLayout) viewManage.findViewById(R.id.contentGroupCategory);
            layoutForFragmentView.addView(viewManage);

            if (fullInformation.fullGroupItemList.get(i).getItems() != null) {
                for (int j = 0; j < fullInformation.fullGroupItemList.get(i).getItems().size(); j++) {

                    View viewManageItem = View.inflate(this, R.layout.manage_permission_group_item, null);
                    layoutForFragmentManage.addView(viewManageItem);
                    // The row carries the category as its default tag and the item id under
                    // R.id.id; getRequestParams sends the R.id.id value.
                    viewManageItem.setTag(fullInformation.fullGroupItemList.get(i).getItems().get(j).getCategory());
                    viewManageItem.setTag(R.id.id, fullInformation.fullGroupItemList.get(i).getItems().get(j).getId());

                    RightCheckboxSpoiler currentCheckBoxItem = (RightCheckboxSpoiler) viewManageItem.findViewById(R.id.manage_permission_group_item_checkbox);
                    currentCheckBoxItem.setText(fullInformation.fullGroupItemList.get(i).getItems().get(j).getTitle());
                    // Copies of the loop indexes, because lambdas can capture only effectively
                    // final locals.
                    int index1 = i;
                    int index = j;
                    currentCheckBoxItem.getIconView().setOnClickListener(v -> {
                        Intent intentView = new Intent(this, ViewPermissionGroupItemActivity.class);
                        intentView.putExtra("group", (Serializable) fullInformation.fullGroupItemList.get(index1).getItems().get(index));
                        startActivity(intentView);
                        // Remembers this checkbox so receiver can apply the choice made on the
                        // detail screen.
                        this.currentCheckBox = currentCheckBoxItem;
                    });
                    // Keeps three things in step: the model's check flag used by
                    // assignBtnListener, countItems, and the total label. Ticking two items and
                    // unticking one shows a total of 1.
                    currentCheckBoxItem.setOnCheckedChangeListener((buttonView, isChecked) -> {

                        fullInformation.fullGroupItemList.get(index1).getItems().get(index).check = isChecked;

                        if (isChecked) {
                            btnAssign.setEnabled(true);
                            btnAssign2.setEnabled(true);
                            currentCheckBoxItem.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent));
                            countItems += 1;
                            if (PermissionMenuActivity.isPolicies)
                                textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android) + " " + countItems);
                            else
                                textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android) + " " + countItems);
                        }
                        else {
                            countItems -= 1;
                            currentCheckBoxItem.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                            if (PermissionMenuActivity.isPolicies)
                                textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android) + " " + countItems);
                            else
                                textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android) + " " + countItems);
                        }

                        // Only while no group is chosen do the buttons follow the count: off at
                        // zero, on otherwise. Once a group is picked they stay enabled.
                        if(dropdown.getTag() == null) {
                            if (countItems == 0) {
                                btnAssign.setEnabled(false);
                                btnAssign2.setEnabled(false);
                            } else {
                                btnAssign.setEnabled(true);
                                btnAssign2.setEnabled(true);
                            }
                        }
                    });
                    // The checkbox tag is the item id that checkGroupPermission and setData
                    // compare against.
                    currentCheckBoxItem.setTag(fullInformation.fullGroupItemList.get(i).getItems().get(j).getId());
                }
            }

            // Categories with no items are hidden but still take part in the loops over
            // linearLayout children.
            if ((fullInformation.fullGroupItemList.get(i).getItems() == null) || (fullInformation.fullGroupItemList.get(i).getItems().size() == 0))
                viewSpoiler.setVisibility(View.GONE);

            int index = i;
            // Select-all sets every item checkbox in its category; each box that changes runs its
            // own listener, so countItems and the buttons update per item.
            currentCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (fullInformation.fullGroupItemList.get(index).getItems() != null) {
                    for (int k = 0; k < layoutForFragmentManage.getChildCount(); k++) {
                        RightCheckboxSpoiler currentCheckBoxItem = (RightCheckboxSpoiler) layoutForFragmentManage.getChildAt(k).findViewById(R.id.manage_permission_group_item_checkbox);
                        currentCheckBoxItem.setChecked(isChecked);
                    }
                }
            });
        }
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();

    }

    /**
     * Hides the progress dialog and always shows the generic refresh message; an unparsable body
     * is caught and its trace printed.
     */
    @Override
    public void onError(String rawJsonData) {
        disProgressDialog();
        String error = getString(R.string.error_smth);
        try {
            error = new JSONObject(rawJsonData).getJSONObject("result").getString("msg");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        showAlertDialog(getString(R.string.application_refreshCell_item_android));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are stored, so a cancelled signature leaves requestCode and the
        // signature view unchanged.
        if (RESULT_OK == resultCode) {
            this.requestCode = requestCode;
            // Code 700 marks the first signature and 701 the second; both need the signature view,
            // which exists only in edit mode.
            if (requestCode == 700 && viewAssignSignature != null)
                viewAssignSignature.setResponseFirst();
            else if (requestCode == 701 && viewAssignSignature != null)
                viewAssignSignature.setResponseSecond();
        }
    }

    @Override
    public void setChildren(Children child) {
        // Finds the child with the same id in the full list and uses its birth date for the age
        // and formatted date of birth shown on the avatar.
        for (int i = 0; i < child.getChildList().size(); i++) {
            if (child.getChildList().get(i).getId() == assignChild.getId()) {
                dob = new DateFormat(child.getChildList().get(i).getBirth()).getCurrentDateFormat();
                avatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
                avatar.setChildAge(DateUtils.getAge(child.getChildList().get(i).getBirth()));
                avatar.setChildDOB(dob);
                avatar.setChildRoom(assignChild.getRoomTitle());
                avatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString((PermissionMenuActivity.isPolicies) ? R.string.policies_assign_edit_infocell_android : R.string.permissions_assign_edit_infocell_android, assignChild.getFirstName()))));
            }
        }
    }

    /**
     * Requests the group list for the current type; the auth token is appended to the URL only in
     * the real request.
     */
    public void getGroups() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        // the auth token is kept out of the log
        LogApp.debug("group", "getGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_read");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_read" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int i, Header[] headers, String rawJsonResponse, Integer result) {
                super.onSuccess(i, headers, rawJsonResponse, result);
                // parseResponse reduces the body to result.complete; 1 means success, and anything
                // else is passed to onError with the raw body.
                if (result == 1) {
                    Gson gson = new GsonBuilder().create();
                    groupItemsList = gson.fromJson(rawJsonResponse, PermissionGroupItems.class);
                    initGroup(groupItemsList);
                } else {
                    AddAssignActivity.this.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(i, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                AddAssignActivity.this.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("group", "getGroups Response " + s);
                JSONObject response = new JSONObject(s).getJSONObject("result");
                return response.getInt("complete");
            }

        });
    }

    /**
     * Adds a selectable row per group to the dropdown list, and in edit mode preselects the group
     * whose id matches the stored group_list.
     */
    private void initGroup(PermissionGroupItems groupItemsList) {
        for (int i = 0; i < groupItemsList.groupItemList.size(); i++) {
            View viewSpoilerTxt = View.inflate(this, R.layout.spoiler_text, null);
            TextView titleItem = (TextView) viewSpoilerTxt.findViewById(androidx.room.R.id.text);
            titleItem.setText(groupItemsList.groupItemList.get(i).getTitle());
            titleItem.setTypeface(TotalApp.typefaceAverage);
            int index = i;
            // Picking a group stores its id in the dropdown tag, enables both buttons, collapses
            // the list and asks the model to load that group.
            viewSpoilerTxt.setOnClickListener(v -> {
                dropdown.setText(groupItemsList.groupItemList.get(index).getTitle());
                dropdown.setTag(groupItemsList.groupItemList.get(index).getId());
                btnAssign.setEnabled(true);
                btnAssign2.setEnabled(true);
                filterUtils.showHideItems(dropdown, linearLayoutGroupList);
                model.updateGroups(groupItemsList.groupItemList.get(index).getId());
            });

            // Preselection only sets the text and tag; it does not enable the buttons or call
            // updateGroups.
            if (assignPermission != null)
                if (assignPermission.getGroup_list() != null)
                    if (assignPermission.getGroup_list().equals(groupItemsList.groupItemList.get(i).getId())) {
                        dropdown.setText(groupItemsList.groupItemList.get(i).getTitle());
                        dropdown.setTag(groupItemsList.groupItemList.get(i).getId());
                    }

            linearLayoutGroupList.addView(viewSpoilerTxt);
        }
    }

    /**
     * Parses the saved selection, passes its parents to the signature view, and ticks every item
     * checkbox whose tag equals a saved item id in a matching category.
     */
    @Override
    public void setData(String response) {
        lowPermissionsItems = gson.fromJson(response, LowPermissionsItems.class);
        if (lowPermissionsItems != null) {
            // Relies on viewAssignSignature and groupItems existing. That holds when this follows
            // the getEditInfoCheck call made from onComplete in edit mode.
            viewAssignSignature.setParents(lowPermissionsItems.getParents());
            for (int i = 0; i < groupItems.fullGroupItemList.size(); i++) {
                for (int p = 0; p < lowPermissionsItems.getPermissions().size(); p++) {
                    if (lowPermissionsItems.getPermissions().get(p).getCategory() != null)
                        if (lowPermissionsItems.getPermissions().get(p).items.size() > 0)
                            if (groupItems.fullGroupItemList.get(i).getCategory() != null)
                                if (groupItems.fullGroupItemList.get(i).getCategory().equals(lowPermissionsItems.getPermissions().get(p).getCategory()))
                                    for (int m = 0; m < lowPermissionsItems.getPermissions().get(p).items.size(); m++) {
                                        // Each saved item is compared with every checkbox in every
                                        // category, not only the matching one; ids are compared as
                                        // strings against the checkbox tag.
                                        for (int l = 0; l < linearLayout.getChildCount(); l++) {
                                            LinearLayout layoutGroup = (LinearLayout) linearLayout.getChildAt(l).findViewById(R.id.layoutForFragment);
                                            for (int j = 0; j < layoutGroup.getChildCount(); j++) {
                                                LinearLayout currentLayout = (LinearLayout) layoutGroup.getChildAt(j).findViewById(R.id.contentGroupCategory);
                                                for (int k = 0; k < currentLayout.getChildCount(); k++) {
                                                    RightCheckboxSpoiler checkBoxItem = (RightCheckboxSpoiler) currentLayout.getChildAt(k).findViewById(R.id.manage_permission_group_item_checkbox);

                                                    if (lowPermissionsItems.getPermissions().get(p).items.get(m).getId().equals(checkBoxItem.getTag().toString()))
                                                        checkBoxItem.setChecked(true);

                                                }
                                            }
                                        }
                                    }
                }
            }
        }
    }

    @Override
    public void onRemove(String error) {

    }

    /**
     * Closes the screen once an add callback arrives.
     */
    @Override
    public void onAdded() {
            finish();
    }
}

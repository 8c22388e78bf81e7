/*
 * Builds a screen for creating or editing a group of permission or policy items: a title field
 * plus, for each category, a collapsible list of checkable items, and a running count of the
 * checked ones. In onCreate the labels are chosen by two things: whether a "group" extra was
 * passed (edit mode) and the static PermissionMenuActivity.isPolicies flag. It then asks the group
 * model to load data. onComplete parses the returned JSON and initView builds the views.
 * getRequestParams reads the checked state back from the view tree that initView built, so the two
 * must agree on layout ids and tags. A local broadcast from the item detail screen sets the
 * checkbox whose detail was last opened.
 */
package link.admin_side.legal.permissions.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.Serializable;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftAvatarSpoiler;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEditItemActivity extends ActivityNavigateMoxy implements PermissionGroupView, ItemAdded {

    private PermissionGroupModel permissionGroupModel;
    /**
     * Null means add mode; onCreate fills it from the "group" extra for edit mode, and its id is
     * then sent with the request.
     */
    private PermissionGroupItems.PermissionGroupItem permissionGroupItem = null;
    /**
     * Parsed server data; each item's check flag is kept in step with its checkbox by the listener
     * in initView.
     */
    private PermissionFullGroupItems groupItems;
    private LinearLayout linearLayout;
    private LeftIconSpoiler spoiler;
    private EditText titleName;
    private TextView textNumber;
    private FilterUtils filterUtils;

    /**
     * Running total of checked item boxes across all categories; each checkbox listener adds or
     * subtracts one, so it starts at 0 to match the " 0" label set in onCreate.
     */
    private int countItems = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A base class may already have finished the activity during super.onCreate, so setup is
        // skipped.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_manage_permission_group);

        InfocellView infocell = (InfocellView) findViewById(R.id.textViewBody);
        InfocellView infocellBody = (InfocellView) findViewById(R.id.tvBody);
        TextView titleLabel =  findViewById(R.id.text);
        TextView titleEdit =  findViewById(R.id.childEdit);
        spoiler = (LeftIconSpoiler) findViewById(R.id.activity_manage_permission_group_lis);
        textNumber = (TextView) findViewById(R.id.textNumber);

        try {
            filterUtils = new FilterUtils();
            permissionGroupItem = (PermissionGroupItems.PermissionGroupItem) getIntent().getSerializableExtra("group");
            permissionGroupModel = new PermissionGroupModel(this, this);
            // Both buttons sit in included layouts that share the inner id R.id.button, so each is
            // looked up through its own container.
            Button button1 = findViewById(R.id.buttonAddGroup).findViewById(R.id.button);
            button1.setTypeface(TotalApp.typefaceMedium);
            Button addGroup2 = findViewById(R.id.buttonAddGroup2).findViewById(R.id.button);
            addGroup2.setTypeface(TotalApp.typefaceMedium);

            // Four label sets follow: add or edit, each for policies or permissions.
            if (permissionGroupItem==null) {
                if (PermissionMenuActivity.isPolicies) {
                    textViewTitleBabys.setText(getString(R.string.policyGroup_add_toolbar));
                    spoiler.setText(getString(R.string.policyGroup_add_spoiler));
                    setIcons();

                    titleLabel.setText(getString(R.string.policyGroup_add_edittext_title));
                    titleEdit.setHint(getString(R.string.policyGroup_add_edittext_titlePlaceholder));
                    button1.setText(getString(R.string.policyGroup_add_button));
                    addGroup2.setText(getString(R.string.policyGroup_add_button));
                    infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyGroup_add_infocell))));
                    textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android));
                    infocellBody.setText(getString(R.string.policyGroup_add_spoiler_infocell));
                } else {
                    textViewTitleBabys.setText(getString(R.string.permissionGroup_add_toolbar));
                    setIcons2();

                    infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionGroup_add_infocell))));
                    button1.setText(getString(R.string.permissionGroup_add_button));
                    addGroup2.setText(getString(R.string.permissionGroup_add_button));
                }
            } else {
                if (PermissionMenuActivity.isPolicies) {
                    spoiler.setText(getString(R.string.policyGroup_edit_spoiler));
                    textViewTitleBabys.setText(getString(R.string.policyGroup_edit_toolbar));
                    addGroup2.setText(getString(R.string.policyGroup_edit_button));
                    button1.setText(getString(R.string.policyGroup_edit_button));
                    infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyGroup_edit_infocell_android, permissionGroupItem.getTitle()))));
                    textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android));
                    infocellBody.setText(getString(R.string.policyGroup_edit_spoiler_infocell));

                    titleLabel.setText(getString(R.string.policyGroup_add_edittext_title));
                    titleEdit.setText(getString(R.string.policyGroup_add_edittext_titlePlaceholder));

                    setIcons();
                } else {
                    spoiler.setText(getString(R.string.permissionGroup_edit_spoiler));
                    textViewTitleBabys.setText(getString(R.string.permissionGroup_edit_toolbar));
                    infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionGroup_edit_infocell_android, permissionGroupItem.getTitle()))));
                    addGroup2.setText(getString(R.string.permissionGroup_edit_button));
                    button1.setText(getString(R.string.permissionGroup_edit_button));

                    setIcons2();
                }
            }

            // The lambda reads titleName when it is clicked, so the assignment further down has
            // already run. An empty title shows a dialog; otherwise editGroup is called in edit
            // mode and addGroup in add mode, with this passed as the ItemAdded callback.
            button1.setOnClickListener(v -> {
                LogApp.debug("group", "requestParams " + getRequestParams());

                if (!android.text.TextUtils.isEmpty(titleName.getText().toString())) {
                    if (permissionGroupItem != null) {
                        permissionGroupModel.editGroup(getRequestParams(), this);
                    } else {
                        permissionGroupModel.addGroup(getRequestParams(), this);
                    }
                } else {
                    showDialogNotAll(getString(R.string.permissionGroup_add_alert_emptyFields_groupTitleMissing));
                }
            });

            // Same submit logic as the first button, except the missing-title message is chosen by
            // the policies flag.
            addGroup2.setOnClickListener(v -> {
                if (!android.text.TextUtils.isEmpty(titleName.getText().toString())) {
                    if (permissionGroupItem != null) {
                        permissionGroupModel.editGroup(getRequestParams(), this);
                    } else {
                        permissionGroupModel.addGroup(getRequestParams(), this);
                    }
                } else {
                    if (PermissionMenuActivity.isPolicies){
                        showDialogNotAll(getString(R.string.policyGroup_add_alert_emptyFields_groupTitleMissing));
                    } else {
                        showDialogNotAll(getString(R.string.permissionGroup_add_alert_emptyFields_groupTitleMissing));
                    }
                }
            });

            linearLayout = findViewById(R.id.layoutForFragmentView);
            titleName = findViewById(R.id.childEdit);

            // If group data is already parsed, the lists are built straight away; otherwise the
            // count label shows zero and a load is requested.
            if (groupItems != null) {
                if (permissionGroupItem != null) {
                    titleName.setText(permissionGroupItem.getTitle());
                }

                initView(groupItems);

            } else {

                if (!PermissionMenuActivity.isPolicies){
                    textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android)+" 0");
                } else {
                    textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android)+" 0");
                }

                if (permissionGroupItem != null) {
                    // Edit mode loads data for the group's id, while add mode reads the groups
                    // without an id.
                    permissionGroupModel.updateGroups(permissionGroupItem.getId());
                } else {
                    permissionGroupModel.readGroups();
                }
            }

            // Paired with the unregister call in onDestroy; the detail screen's check result
            // arrives through this action.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_permission_view_check"));
         } catch (Exception e) {
            // Any failure during setup is shown as an alert; appending "" turns a null message
            // into the text "null" instead of passing null.
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    private void setIcons() {
        spoiler.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_policies));
    }

    private void setIcons2() {
        spoiler.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_permissions));
    }

    /**
     * The item checkbox whose detail icon was tapped last; the receiver below writes the result
     * into it.
     */
    private RightCheckboxSpoiler currentCheckBox;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies the "check" extra, defaulting to unchecked when the extra is missing.
            currentCheckBox.setChecked(intent.getBooleanExtra("check", false));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Collects the title, the id in edit mode, and one JSON object per category that has checked
     * items. For example, if items "10" and "12" are checked in category "3", the params get
     * category_3 = {"1":"10","2":"12"} and parametr = "category_3:". A second category "5" with
     * checks would make parametr "category_3:category_5:".
     */
    RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("title", titleName.getText().toString());
        if (permissionGroupItem != null) {
            requestParams.put("id", permissionGroupItem.getId());
        }
        String parametr = null;
        // Every child of linearLayout must be a spoiler_wicon view added by initView. Hidden empty
        // categories are still walked but add nothing.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            // initView tags each spoiler's text view with its category.
            String cat = (String) linearLayout.getChildAt(i).findViewById(R.id.text).getTag();
            LinearLayout layoutForFragment = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
            // The first child of the category's content area is the manage_permission_group_all
            // view that initView attached; its contentGroupCategory holds the item rows.
            layoutForFragment = (LinearLayout) layoutForFragment.getChildAt(0).findViewById(R.id.contentGroupCategory);
            JSONObject items = new JSONObject();
            int count = 0;
            for (int j = 0; j < layoutForFragment.getChildCount(); j++) {
                View view = layoutForFragment.getChildAt(j);
                RightCheckboxSpoiler rightCheckboxSpoiler = view.findViewById(R.id.manage_permission_group_item_checkbox);
                if (rightCheckboxSpoiler.isChecked()) {
                    count++;
                    try {
                        // Keys are the 1-based order of checked items within the category, and
                        // values are the item ids that initView set as row tags.
                        items.put(String.valueOf(count), view.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Categories with no checked item are left out of both the params and the parametr
            // list.
            if (items.length() > 0) {
                if (parametr != null) {
                    parametr += "category_" + cat + ":";
                } else {
                    parametr = "category_" + cat + ":";
                }
                requestParams.put("category_" + cat, items);
            }
        }
        // parametr is sent only when at least one item anywhere is checked.
        if (parametr != null) {
            requestParams.put("parametr", parametr);
        }

        return requestParams;
    }

    /**
     * A null result only hides the progress dialog. Otherwise the JSON is parsed into groupItems
     * and the lists are built, with the title filled in edit mode.
     */
    @Override
    public void onComplete(String result) {
        disProgressDialog();
        if (result != null) {
            Gson gson = new GsonBuilder().create();
            groupItems = gson.fromJson(result, PermissionFullGroupItems.class);
            linearLayout = findViewById(R.id.layoutForFragmentView);
            textNumber = (TextView) findViewById(R.id.textNumber);
            titleName = findViewById(R.id.childEdit);
            if (permissionGroupItem != null) {
                titleName.setText(permissionGroupItem.getTitle());
            }
            initView(groupItems);
        }
    }

    /**
     * Appends one collapsible spoiler per category to linearLayout, each holding an "all" checkbox
     * and one checkbox row per item.
     */
    private void initView(PermissionFullGroupItems groupItems) {
        if (groupItems != null && groupItems.fullGroupItemList != null) {
            for (int i = 0; i < groupItems.fullGroupItemList.size(); i++) {
                View viewSpoiler = View.inflate(this, R.layout.spoiler_wicon, null);
                linearLayout.addView(viewSpoiler);
                final LinearLayout hideLayout = (LinearLayout) viewSpoiler.findViewById(R.id.layoutForFragment);
                final LeftAvatarSpoiler las = (LeftAvatarSpoiler) viewSpoiler.findViewById(R.id.spoiler_wicon_las);
                las.setText(groupItems.fullGroupItemList.get(i).getTitle());
                las.loadAvatar(groupItems.fullGroupItemList.get(i).getImage());
                // getRequestParams reads this tag to name the category_<n> parameter.
                viewSpoiler.findViewById(R.id.text).setTag(groupItems.fullGroupItemList.get(i).getCategory());
                las.setOnClickListener(v -> filterUtils.showHideItems(las, hideLayout));
                // Runs the same show/hide toggle once at build time, so the panel's starting state
                // comes from filterUtils rather than the layout.
                filterUtils.showHideItems(las, hideLayout);
                View viewSpoiler2 = View.inflate(this, R.layout.manage_permission_group_all, null);
                LinearLayout hideLayout2 = (LinearLayout) viewSpoiler2.findViewById(R.id.contentGroupCategory);
                hideLayout.addView(viewSpoiler2);
                // This lookup through viewSpoiler finds the checkbox only because viewSpoiler2 was
                // added into hideLayout on the line before.
                final RightCheckboxSpoiler all = (RightCheckboxSpoiler) viewSpoiler.findViewById(R.id.manage_permission_group_all_checkbox);
                if (PermissionMenuActivity.isPolicies){
                    all.setText(getString(R.string.policyGroup_add_dropdown));
                }
                if (groupItems.fullGroupItemList.get(i).getItems() != null) {
                    for (int j = 0; j < groupItems.fullGroupItemList.get(i).getItems().size(); j++) {
                        View viewItem = View.inflate(this, R.layout.manage_permission_group_item, null);
                        hideLayout2.addView(viewItem);
                        // The item id tag is what getRequestParams sends for a checked row.
                        viewItem.setTag(groupItems.fullGroupItemList.get(i).getItems().get(j).getId());
                        final RightCheckboxSpoiler rcs = (RightCheckboxSpoiler) viewItem.findViewById(R.id.manage_permission_group_item_checkbox);
                        rcs.setText(groupItems.fullGroupItemList.get(i).getItems().get(j).getTitle());
                        // The lambdas need effectively final copies of the loop indices to reach
                        // this item in groupItems later.
                        final int m = i;
                        final int k = j;

                        // Tapping the icon opens the item's detail screen and remembers this
                        // checkbox, so the check broadcast from that screen updates the right row.
                        rcs.getIconView().setOnClickListener(view -> {
                            Intent intent = new Intent(AddEditItemActivity.this, ViewPermissionGroupItemActivity.class);
                            intent.putExtra("group", (Serializable) groupItems.fullGroupItemList.get(m).getItems().get(k));
                            startActivity(intent);
                            currentCheckBox = rcs;
                        });

                        // The listener is set before the pre-check loop below, so items checked
                        // from the saved group also raise countItems and update the label.
                        rcs.setOnCheckedChangeListener((compoundButton, b) -> {
                            groupItems.fullGroupItemList.get(m).getItems().get(k).check = b;
                            if (b) {
                                rcs.setTextColor(ImageUtils.getThemeColor(AddEditItemActivity.this, R.attr._Text_Accent));
                                countItems++;
                                if (PermissionMenuActivity.isPolicies){
                                    textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android) + " " + countItems);
                                } else {
                                    textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android) + " " + countItems);
                                }
                            } else {
                                countItems--;
                                rcs.setTextColor(ContextCompat.getColor(AddEditItemActivity.this, R.color.framePressed));
                                if (PermissionMenuActivity.isPolicies){
                                    textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android) + " " + countItems);
                                } else {
                                    textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android) + " " + countItems);
                                }

                            }
                        });
                        // In edit mode, a row is pre-checked when its id appears in the saved
                        // group's content for the same category. For example, category "2" with
                        // content category_num "2" and items [5, 9] checks the row whose id is
                        // "9", because parseInt gives 9.
                        if (permissionGroupItem != null && groupItems.group != null) {
                            for (int x = 0; x < groupItems.group.getContent().size(); x++) {
                                if (groupItems.fullGroupItemList.get(i).getCategory().equals(groupItems.group.getContent().get(x).getCategory_num())) {
                                    for (int h = 0; h < groupItems.group.getContent().get(x).getItems().size(); h++) {
                                        if (Integer.parseInt(groupItems.fullGroupItemList.get(i).getItems().get(j).getId()) == groupItems.group.getContent().get(x).getItems().get(h)) {
                                            rcs.setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Categories with no items stay in linearLayout but are hidden.
                if (groupItems.fullGroupItemList.get(i).getItems() == null || groupItems.fullGroupItemList.get(i).getItems().size() == 0) {
                    viewSpoiler.setVisibility(View.GONE);
                }
                final int l = i;
                // The category's "all" box sets every item row to its own state, and each row's
                // listener then adjusts the count and the item's check flag.
                all.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (groupItems.fullGroupItemList.get(l).getItems() != null) {
                        for (int j = 0; j < hideLayout2.getChildCount(); j++) {
                            RightCheckboxSpoiler all1 = ((RightCheckboxSpoiler) hideLayout2.getChildAt(j).findViewById(R.id.manage_permission_group_item_checkbox));
                            all1.setChecked(b);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    /**
     * Shows the server's result.msg text. If the body is not JSON in that shape, the message stays
     * empty and the stack trace is printed.
     */
    @Override
    public void onError(String result) {
        disProgressDialog();
        String errorMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            errorMessage = jsonObject.getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CroutonUtils.showMsgFailure(this, errorMessage);
    }

    /**
     * Tells other screens through a local broadcast that a group was added or changed, then closes
     * this screen.
     */
    @Override
    public void onAdded() {
        LocalBroadcastManager.getInstance(AddEditItemActivity.this).sendBroadcast(new Intent("babys_permission_added"));
        onBackPressed();
    }

    @Override
    public void onRemove(String result) {

    }

}

/*
 * Form screen for creating a permission or policy, or editing one when a "category" CategoryItem
 * extra is passed; PermissionMenuActivity.isPolicies picks the layout and every text. onCreate
 * sets the titles and builds a PermissionModel. initMain wires the fields, asks
 * permissionCategoryPresenter for categories and pre-fills the form in edit mode. Categories come
 * back in onComplete and become rows of the listCategories drop-down, and picking one stores its
 * id as the dropdown's tag. The submit button checks title, description and category, then posts
 * through addPermission or editPermission; onAdded broadcasts the change and closes the screen.
 */
package link.admin_side.legal.permissions.permission;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.category.AddEditCategoryActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.LeftIconSpoilerDropDown;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class PermissionAddEditActivity extends ActivityNavigateMoxy implements PermissionGroupView, ItemAdded, PermissionCategoryView {
    public String type;
    @InjectPresenter
    PermissionCategoryPresenter permissionCategoryPresenter;
    /**
     * Item being edited, or null when adding; this null check decides toolbar, button text,
     * pre-fill and whether submit edits or adds.
     */
    private CategoryItems.CategoryItem categoryItem;
    private PermissionModel permissionModel;
    private LinearLayout listCategories;
    private CategoriesModelItems categoriesModelItems;
    private EditText editTitle, editDate, editDesc;
    private LeftIconSpoilerDropDown categoryDropdown;
    private FilterUtils filterUtils = new FilterUtils();

    @ProvidePresenter
    public PermissionCategoryPresenter providePresenter() {
        return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, nothing else is set up.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The two layouts use different ids for the spoiler, hence the matching choice below; both
        // must contain textViewBody and the form ids read in initMain.
        setContentView(PermissionMenuActivity.isPolicies ? R.layout.policy_manage_item : R.layout.permission_manage_item);
        InfocellView infocellView = (InfocellView) findViewById(R.id.textViewBody);
        LeftIconSpoiler spoiler = (LeftIconSpoiler) findViewById(PermissionMenuActivity.isPolicies ? R.id.policy_manage_item_lis : R.id.permission_manage_item_lis);
        type = PermissionMenuActivity.isPolicies ? getString(R.string.policy) : getString(R.string.permission);
        // Any exception in setup, including a failed cast of the extra, is shown as an alert
        // crouton and leaves the form only partly initialised.
        try {
            categoryItem = (CategoryItems.CategoryItem) getIntent().getSerializableExtra("category");
            if (categoryItem == null) {
                if (PermissionMenuActivity.isPolicies) {
                    textViewTitleBabys.setText(getString(R.string.policies_add_toolbar));
                    infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_add_infocell))));
                    spoiler.setText(getString(R.string.policies_add_spoiler));
                } else {
                    infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_add_infocell))));
                    textViewTitleBabys.setText(getString(R.string.permissions_add_toolbar));
                }
            } else {
                if (PermissionMenuActivity.isPolicies) {
                    textViewTitleBabys.setText(getString(R.string.policies_edit_toolbar));
                    infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_edit_infocell_android, categoryItem.getTitle()))));
                    spoiler.setText(getString(R.string.policies_edit_spoiler));
                } else {
                    textViewTitleBabys.setText(getString(R.string.permissions_edit_toolbar));
                    infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_edit_infocell_android, categoryItem.getTitle()))));
                    spoiler.setText(getString(R.string.permissions_edit_spoiler));
                }
            }
            // The activity is passed as context and as the PermissionGroupView that receives
            // request-start and error callbacks.
            permissionModel = new PermissionModel(this, this);
            initMain();

        } catch (Exception e) {
            Crouton.makeText(PermissionAddEditActivity.this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void initMain() {
        listCategories = (LinearLayout) findViewById(R.id.listItems);
        editTitle = (EditText) findViewById(R.id.permTitle);
        editDate = (EditText) findViewById(R.id.permDate);
        editDesc = (EditText) findViewById(R.id.permDesc);
        // Tapping the date field opens a date picker bound to editDate.
        editDate.setOnClickListener(v -> DateUtils.showDateDialogFormat(PermissionAddEditActivity.this, editDate));
        categoryDropdown = (LeftIconSpoilerDropDown) findViewById(R.id.perm_policy_manage_dropdown);
        // Tapping the dropdown opens or closes the category rows.
        categoryDropdown.setOnClickListener(v -> filterUtils.showHideItems(listCategories));
        if (PermissionMenuActivity.isPolicies) {
            categoryDropdown.setText(R.string.policies_add_dropdown);
        } else {
            categoryDropdown.setText(R.string.permissions_add_dropdown);
        }
        Button button = (Button) findViewById(R.id.button);
        button.setTypeface(TotalApp.typefaceMedium);
        if (categoryItem != null) {
            if (PermissionMenuActivity.isPolicies) {
                button.setText(getString(R.string.policies_edit_button));
            } else {
                button.setText(getString(R.string.permissions_edit_button));
            }
        } else {
            if (PermissionMenuActivity.isPolicies) {
                button.setText(getString(R.string.policies_add_button));
            } else {
                button.setText(getString(R.string.permissions_add_button));
            }
        }
        button.setOnClickListener(v -> {
            // Collects a label for every missing field so one dialog lists them all; the date is
            // optional.
            List<String> listNonFillFields = new ArrayList<>();
            if (android.text.TextUtils.isEmpty(editTitle.getText().toString())) {
                listNonFillFields.add(getString(R.string.permissions_add_alert_emptyFields_title));
            }
            if (android.text.TextUtils.isEmpty(editDesc.getText().toString())) {
                listNonFillFields.add(getString(R.string.permissions_add_alert_emptyFields_description));
            }
            // The dropdown's tag holds the chosen category id; only picking a row or the edit-mode
            // pre-fill sets it.
            if (categoryDropdown.getTag() == null) {
                listNonFillFields.add(getString(R.string.permissions_add_alert_emptyFields_category));
            }
            if (listNonFillFields.size() != 0) {
                showDialogNotAll(TextUtils.getDataToAlert(listNonFillFields));
            } else {
                // Both calls pass this activity as the ItemAdded callback, so success lands in
                // onAdded.
                if (categoryItem != null) {
                    permissionModel.editPermission(getRequestParams(), this);
                } else {
                    permissionModel.addPermission(getRequestParams(), this);
                }
            }
        });
        // A broadcast with this action clears and reloads the category rows; onDestroy unregisters
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_permission_added_category"));
        // The result comes back through onComplete, which builds the rows.
        permissionCategoryPresenter.getCategories();
        if (categoryItem != null) {
            editTitle.setText(categoryItem.getTitle());
            // The review date is shown and tagged only if valid; otherwise the field stays empty
            // and getRequestParams sends no starting value.
            if (DateUtils.isValidDate(categoryItem.getReview())) {
                editDate.setText(new DateFormat(DateUtils.getRightDate(categoryItem.getReview())).getCurrentDateFormat());
                editDate.setTag(DateUtils.getRightDate(categoryItem.getReview()));
            }
            // Converts stored text to HTML for display: real and escaped newlines become <br/>,
            // real and escaped carriage returns are dropped, and escaped single quotes become a
            // character reference. Example: the content a\nb with a literal backslash-n shows as
            // two lines.
            editDesc.setText(Html.fromHtml(categoryItem.getContent()
                    .replace("\n", "<br/>")
                    .replace("\\n", "<br/>")
                    .replace("\r", "")
                    .replace("\\r", "")
                    .replace("\\'", "&#39")));
            // Setting the tag marks the category as chosen, so submitting without reopening the
            // dropdown passes validation.
            categoryDropdown.setTag(categoryItem.getCategory());
            categoryDropdown.setText(categoryItem.getCategory_title());
        }
    }

    /**
     * Clearing first matters because initView appends; without it each reload would duplicate the
     * add row and every category.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listCategories.removeAllViews();
            permissionCategoryPresenter.getCategories();
        }
    };

    /**
     * Builds the body shared by add and edit; the id is included only in edit mode.
     */
    RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("title", editTitle.getText().toString());
        params.put("content", editDesc.getText().toString());
        if (!android.text.TextUtils.isEmpty(editDate.getText().toString())) {
            // Sends the date's tag rather than its displayed text, and only when the field shows
            // something.
            params.put("starting", editDate.getTag().toString());
        }
        // From the submit button this tag is non-null, since validation rejects a missing
        // category.
        params.put("category", categoryDropdown.getTag());
        if (categoryItem != null) {
            params.put("id", categoryItem.getId());
        }
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initMain so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Toggles between VISIBLE and GONE; any other state, such as INVISIBLE, becomes VISIBLE.
     */
    public void showHideItems(LinearLayout linearLayout) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty; progress here is the dialog shown in onStartRequest and closed in onComplete or
     * onError.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Receives the category list; a null result only closes the progress dialog.
     */
    @Override
    public void onComplete(String resultStr) {
        disProgressDialog();
        if (resultStr != null) {
            Gson gson = new GsonBuilder().create();
            categoriesModelItems = gson.fromJson(resultStr, CategoriesModelItems.class);
            initView(categoriesModelItems);
        }
    }

    private void initView(CategoriesModelItems info) {
        // The first row is always the add-category entry, followed by one row per category in the
        // order received.
        int count = info.categories.size();
        View view = View.inflate(this, R.layout.spoiler_outcome, null);
        view.findViewById(R.id.check).setVisibility(View.GONE);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageResource(R.drawable.check_plus);
        // Forces the icon to the checkbox dimension in both directions.
        imageView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.checkbox);
        imageView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.checkbox);
        TextView textView = (TextView) view.findViewById(R.id.text);
        if (PermissionMenuActivity.isPolicies) {
            textView.setText(getString(R.string.policies_add_helper_addCategory));
        } else {
            textView.setText(getString(R.string.permissions_add_helper_addNewCategory));
        }
        view.setOnClickListener(v -> {
            Intent intent = new Intent(PermissionAddEditActivity.this, AddEditCategoryActivity.class);
            startActivity(intent);
        });
        listCategories.addView(view);
        for (int i = 0; i < count; i++) {
            View viewItem = View.inflate(this, R.layout.spoiler_text, null);
            TextView product_name = (TextView) viewItem.findViewById(R.id.text);
            product_name.setText(info.categories.get(i).getTitle());
            // finalI captures the index for the lambda; a tap shows the category's title, stores
            // its id as the tag read by validation and getRequestParams, and collapses the list.
            final int finalI = i;
            viewItem.setOnClickListener(v -> {
                categoryDropdown.setText(info.categories.get(finalI).getTitle());
                categoryDropdown.setTag(info.categories.get(finalI).getId());
                showHideItems(listCategories);
            });
            listCategories.addView(viewItem);
        }
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    /**
     * Used both for category loading and for add or edit failures from PermissionModel; a body not
     * shaped {"result":{"msg":...}} leaves msg empty, and the failure crouton is shown with it
     * anyway.
     */
    @Override
    public void onError(String error) {
        disProgressDialog();
        String msg = "";
        try {
            JSONObject object = new JSONObject(error);
            msg = object.getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CroutonUtils.showMsgFailure(PermissionAddEditActivity.this, msg);
    }

    @Override
    public void onRemove(String id) {

    }

    @Override
    public void onRemoveError(String error) {

    }

    /**
     * PermissionModel calls this when the server reports complete equal to 1; the change is
     * announced on a local broadcast before leaving.
     */
    @Override
    public void onAdded() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_permission_added_item"));
        // Skips navigating back if the activity is already closing.
        if (!isFinishing()) {
            onBackPressed();
        }
    }
}

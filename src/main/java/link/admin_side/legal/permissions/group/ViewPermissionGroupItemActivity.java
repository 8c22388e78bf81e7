/*
 * Shows a single permission or policy item in a card. The screen reads the item id from the
 * launching intent, asks PermissionGroupModel.getItem for it, and fills the card when the model
 * calls back onComplete. It acts as its own PermissionGroupView, so onStartRequest and onError
 * drive the progress dialog and the failure message. When the intent asks for a check box and
 * carries a group category, toggling it writes the state onto that category object. The new state
 * is also announced through a local broadcast under PERMISSION_VIEW_CHECK.
 */
package link.admin_side.legal.permissions.group;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.data.LowPermissionsItems;
import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPermissionGroupItemActivity extends ActivityNavigateMoxy implements PermissionGroupView {

    public PermissionGroupModel permissionGroupModel;

    public PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory permissionGroupItem;
    LowPermissionsItems.LowPermissionItem.LowPermissionItemPart permissionItemPart;

    private CategoryItems.CategoryItem currentItem;
    private String viewId;
    /**
     * Comes from the boolean extra check. Together with a non-null group extra, it decides whether
     * the round check box is added.
     */
    private boolean showCheck;

    private CheckBox checkBox;

    /**
     * Action of the local broadcast sent on each toggle. Its boolean extra check holds the new
     * state.
     */
    public static final String PERMISSION_VIEW_CHECK = "babys_permission_view_check";

    private String categoryTitle;

    public CategoryItems categoryItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the screen is already closing, so no request is started and no view is
        // filled.
        if (isFinishing())
            return;

        //Start in portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.fragment_view_perm_group_item);
        setTextToActionBar(getString(PermissionMenuActivity.isPolicies ? R.string.policies_view_toolbar : R.string.permissions_view_toolbar));
        try {
            final Intent intent = getIntent();


            permissionGroupItem = (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory) intent.getSerializableExtra("group");
            permissionItemPart = (LowPermissionsItems.LowPermissionItem.LowPermissionItemPart) intent.getSerializableExtra("groupLow");
            categoryTitle = intent.getStringExtra("categoryTitle");
            // The group extra takes precedence when both are present. If neither is present,
            // viewId stays null and Long.parseLong throws. The catch below then shows the
            // exception text instead of loading anything.
            if (permissionGroupItem != null)
                viewId = permissionGroupItem.getId();
            else if ( permissionItemPart != null)
                viewId = permissionItemPart.getId();

            permissionGroupModel = new PermissionGroupModel(this, this);
            showCheck = getIntent().getBooleanExtra("check", false);

            permissionGroupModel.getItem(Long.parseLong(viewId));

        } catch (Exception e){
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }

    }

    @Override
    public void onComplete(String rawJsonResponse) {
        disProgressDialog();
        if (rawJsonResponse != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            JsonObject jsonObject = gson.fromJson(rawJsonResponse, JsonObject.class);
            // Only the item member is mapped. When it is absent, Gson yields null and the generic
            // error string is shown instead of the card.
            JsonElement items = jsonObject.get("item");

            currentItem = gson.fromJson(items, CategoryItems.CategoryItem.class);

            if (currentItem != null) {
                initView(currentItem);
            } else {
                showErrorMsg(getString(R.string.error));
            }
        }
    }

    @Override
    public void onRemove(String id) {

    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void onError(String rawJsonResponse) {
        disProgressDialog();
        JSONObject result = null;
        // Falls back to an empty message when the body is null, is not JSON or has no result.msg.
        String error = "";
        if (rawJsonResponse != null) {
            try {
                result = new JSONObject(rawJsonResponse);
                error = result.getJSONObject("result").getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CroutonUtils.showMsgFailure(this, error);
    }

    private void initView(CategoryItems.CategoryItem item) {
        int strIdTitle = R.string.permissions_view_item_title;
        int strIdCategory = R.string.permissions_view_item_category;

        if (PermissionMenuActivity.isPolicies) {
            strIdTitle = R.string.policies_view_item_title;
            strIdCategory = R.string.policies_view_item_category;
        }

        String naText = getString(R.string.n_a);
        // A null or empty title or category falls back to the n_a string, so neither card row is
        // left blank.
        String addressText = !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : naText;
        String statusText = !TextUtils.isEmpty(item.getCategory_title()) ? item.getCategory_title() : naText;

        ViewCard card = findViewById(R.id.fragment_view_perm_group_item);
        card.addTitleAndValue(strIdTitle, addressText);
        card.addTitleAndValue(strIdCategory, statusText);
        // The check box appears only for a group category from the intent. An item opened through
        // groupLow stays without one even when check is true.
        if (showCheck && permissionGroupItem != null) {
            final CheckableImageView checkableView = card.addRoundCheckbox();
            checkableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles before reading the state, so the stored flag and the broadcast both
                    // carry the new value rather than the old one.
                    checkableView.toggle();
                    permissionGroupItem.check = checkableView.isChecked();
                    LocalBroadcastManager.getInstance(ViewPermissionGroupItemActivity.this).sendBroadcast(new Intent(PERMISSION_VIEW_CHECK)
                            .putExtra("check", checkableView.isChecked()));
                }
            });
            // Starts from the check flag that the category object carried in the intent.
            checkableView.setChecked(permissionGroupItem.check);

        }


        InfocellView content = (InfocellView) findViewById(R.id.textItem);
        if (!TextUtils.isEmpty(item.getContent())) {
            // Turns real and escaped newlines into <br/> and removes real and escaped carriage
            // returns before HTML parsing. Backslash-quote is replaced with &#39 in the same pass.
            // For example, a, CR, LF, b becomes a<br/>b.
            content.setText(Html.fromHtml(item.getContent().replace("\n", "<br/>").replace("\\n", "<br/>").replace("\r", "").replace("\\r", "").replace("\\'", "&#39")));
        }

    }

}

/*
 * Shows one permission or policy in detail. The item passed in the intent extra "permission"
 * supplies only its id; a PermissionGroupModel request then fetches the full list, and initView
 * looks up that id and fills the card with the title, the category and the content rendered as
 * HTML. A progress dialog appears when the request starts and is dismissed on completion or error.
 */
package link.admin_side.legal.permissions.permission.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.PermissionGroupModel;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;

import org.json.JSONObject;

public class PermissionViewItemActivity extends ActivityNavigateMoxy implements PermissionGroupView {

    public PermissionGroupModel permissionGroupModel;
    public CategoryItems categoryItems;
    CategoryItems.CategoryItem modelItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base setup already started finishing the activity, the layout and request are
        // skipped.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.fragment_view_perm_group_item);

        setTextToActionBar(getString(PermissionMenuActivity.isPolicies ? R.string.policies_view_toolbar : R.string.permissions_view_toolbar));

        try {
            // Only this item's id is read later; the displayed fields come from the freshly
            // fetched list.
            modelItem = (CategoryItems.CategoryItem) getIntent().getSerializableExtra("permission");
            permissionGroupModel = new PermissionGroupModel(this, this);
            permissionGroupModel.getItems();

        } catch (Exception e1) {
            // Any failure reading the extra or starting the request shows its message as an alert
            // crouton, and no request follows.
            Crouton.makeText(this, "" + e1.getMessage(), Style.ALERT).show();
        }
    }

    @Override
    public void onComplete(String s) {
        disProgressDialog();
        // A null body leaves the screen empty.
        if (s != null) {
            categoryItems = new GsonBuilder().create().fromJson(s, CategoryItems.class);
            LogApp.debug("typeGroup", "categoryItems " + categoryItems.items.size());
            initView(categoryItems);
        }
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void onError(String message) {
        disProgressDialog();
        try {
            // The error text is expected to be JSON holding result.msg; anything else, including
            // plain text, falls back to the generic error string.
            JSONObject jsonObject = new JSONObject(message);
            CroutonUtils.showMsgFailure(this, jsonObject.getJSONObject("result").getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
            CroutonUtils.showMsgFailure(this, getString(R.string.error_smth));
        }
    }

    /**
     * Nothing is removed from this screen, so the callback is left empty.
     */
    @Override
    public void onRemove(String id) {

    }

    private void initView(CategoryItems groups) {
        int titleRes = PermissionMenuActivity.isPolicies ? R.string.policies_view_item_title : R.string.permissions_view_item_title;
        int categoryRes = PermissionMenuActivity.isPolicies ? R.string.policies_view_item_category : R.string.permissions_view_item_category;
        String stringNA = getString(R.string.n_a);

        // Linear scan that stops at the first item whose id matches; if none matches, the card
        // stays empty.
        for (int i = 0, z = groups.items.size(); i < z; i++) {

            if (groups.items.get(i).getId().equals(modelItem.getId())) {
                // This local shadows the field and holds the server's copy of the item.
                CategoryItems.CategoryItem modelItem = groups.items.get(i);

                // A null or empty title or category is replaced with the not-available string.
                String title = !TextUtils.isEmpty(modelItem.getTitle()) ? modelItem.getTitle() : stringNA;
                String category = !TextUtils.isEmpty(modelItem.getCategory_title()) ? modelItem.getCategory_title() : stringNA;

                ViewCard viewCard = (ViewCard) findViewById(R.id.fragment_view_perm_group_item);
                viewCard.addTitleAndValue(titleRes, title);
                viewCard.addTitleAndValue(categoryRes, category);

                InfocellView infocellView = (InfocellView) findViewById(R.id.textItem);
                if (!TextUtils.isEmpty(modelItem.getContent())) {
                    LogApp.debug("typeGroup", "!!!!!!!!!!!!! " + groups.items.get(i).getContent().replace("\\'", "&#39"));
                    // Real and escaped newlines become <br/>, carriage returns are dropped and \'
                    // becomes &#39 before HTML parsing; for example "a\nb" is shown as two lines.
                    infocellView.setText(Html.fromHtml(groups.items.get(i).getContent().replace("\n", "<br/>").replace("\\n", "<br/>").replace("\r", "").replace("\\r", "").replace("\\'", "&#39")));
                }

                break;
            }

        }
    }

}

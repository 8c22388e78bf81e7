/*
 * Shows one permission or policy assigned to a parent: the group and item arrive as intent extras,
 * their titles fill a card and the item's content is rendered as HTML. The static
 * ParentPermissionsViewActivity.isPolicies flag picks policy or permission wording for the toolbar
 * and labels, so it has to be set before this screen opens. Any exception during setup appears as
 * a Crouton alert with its message instead of ending the activity.
 */
package link.parent_side.permissions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.parent_side.permissions.model.ParentPermissionItem;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;

public class ShowParentPermissionsActivity extends ActivityNavigateMoxy {

    public static final String PERMISSION_VIEW_CHECK = "babys_permission_view_check";

    public ParentPermissionItem.ContentItem contentGroup;
    public ParentPermissionItem.ContentItem.ContentGroupItem contentGroupItem;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.fragment_view_perm_group_parent_item);
        
        try {

            if (ParentPermissionsViewActivity.isPolicies)
                textViewTitleBabys.setText(getString(R.string.ps_policies_assign_view_toolbar));
            else
            textViewTitleBabys.setText(getString(R.string.ps_permissions_assign_view_toolbar));

            // Read from extras "group_content" and "group"; a wrong type there throws a
            // ClassCastException, which the catch below reports.
            contentGroup = (ParentPermissionItem.ContentItem) getIntent().getSerializableExtra("group_content");
            contentGroupItem = (ParentPermissionItem.ContentItem.ContentGroupItem) getIntent().getSerializableExtra("group");
            initView();

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }


    }

    private void initView() {

        // The same flag as the toolbar, so labels and title always agree.
        int titleRes =  ParentPermissionsViewActivity.isPolicies ? R.string.ps_policies_assign_view_item_title : R.string.ps_permissions_assign_view_item_title;
        int categoryRes =  ParentPermissionsViewActivity.isPolicies ? R.string.ps_policies_assign_view_category : R.string.ps_permissions_assign_view_category;

        ViewCard card = (ViewCard) findViewById(R.id.perm_group_parent_item_card);

        card.addTitleAndValue(titleRes, contentGroup.getTitle());
        card.addTitleAndValue(categoryRes, contentGroupItem.getTitle());


        // When content is null the infocell keeps its layout defaults.
        if (contentGroupItem.getContent()!= null) {


            InfocellView infocellView = (InfocellView) findViewById(R.id.perm_group_parent_item_infocell_view);

            String conparent = contentGroupItem.getContent();

            // Real newlines and literal backslash-n pairs both become line breaks, e.g. "a\\nb"
            // becomes "a<br/>b". Carriage returns are dropped and escaped quotes become an HTML
            // apostrophe entity before parsing.
            conparent = conparent.replace("\n", "<br/>");
            conparent = conparent.replace("\\n", "<br/>");

            conparent = conparent.replace("\r", "");
            conparent = conparent.replace("\\r", "");
            conparent = conparent.replace("\\'", "&#39");

            infocellView.setText(Html.fromHtml(conparent));

        }

    }

}

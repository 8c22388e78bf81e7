/*
 * Screen for adding a departed-child record or editing an existing one. onCreate reads an optional
 * record and the list of children from the intent, and a non-null record switches init into edit
 * mode with the fields filled in. The child picker returns through onActivityResult, which stores
 * the chosen id in chid and on the selector's tag. The save button checks both fields and asks the
 * presenter to add or edit; the presenter's onComplete callback sends two change broadcasts and
 * closes the screen.
 */
package link.admin_side.children.leaving;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.leaving.overview.LeavingChildContract;
import link.admin_side.children.leaving.overview.LeavingChildPresenter;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.SelectorView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class LeavingChildAddEditActivity extends ActivityNavigateMoxy implements LeavingChildContract {
    /**
     * True only when an existing record arrived in the intent; on save it picks edit over add.
     */
    public boolean edited;
    /**
     * Id of the child to save, set when a child is picked; null means the record's own child is
     * kept.
     */
    String chid;
    @InjectPresenter
    LeavingChildPresenter presenter;
    List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildren;
    SelectorView childSelector;
    LeavingChildrenItems.DepartedChildItem.DepartedChild child;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all setup if the activity is already finishing after the base class's onCreate.
        if (isFinishing())
            return;
        setContentView(R.layout.activity_leaving_child_add_edit);

        child = (LeavingChildrenItems.DepartedChildItem.DepartedChild) getIntent().getSerializableExtra("departedChild");
        // Passed on unchanged to the picker screen; it may be null if the caller supplied none.
        departedChildren = (List<LeavingChildrenItems.DepartedChildItem.DepartedChild>) getIntent().getSerializableExtra("children");

        if (child != null) edited = true;

        init();
    }

    public void init() {
        setTextToActionBar(getString(R.string.children_leaving_add_toolbar));

        if (child != null) {
            setTextToActionBar(getString(R.string.children_leaving_edit_toolbar));
            ((LeftIconSpoiler) findViewById(R.id.manage_child_departed_add_lis)).setText(getString(R.string.children_leaving_edit_spoiler));
            ((InfocellView) findViewById(R.id.activity_leaving_child_manage_infocell)).setText(getString(R.string.children_leaving_edit_infocell));
        }

        //child selector
        childSelector = findViewById(R.id.activity_leaving_child_manage_child_selector);
        childSelector.setOnClickListener(v -> {
            Intent selectChild = new Intent(this, ChildrenSelectActivity.class);
            selectChild.putExtra("children", (Serializable) departedChildren);
            // 8000 is the request code; onActivityResult does not check it, so any OK result is
            // read as a chosen child.
            startActivityForResult(selectChild, 8000);
        });

        //date selector
        EditText text = findViewById(R.id.editSelectDate);
        text.setOnClickListener(v -> DateUtils.showNewDateDialog(this, text));

        // The field shows the formatted date, while its tag keeps the value from getRightDate,
        // which is what gets sent on save.
        if (child != null) {
            text.setText(new DateFormat(DateUtils.getRightDate(child.getDate_leaving())).getCurrentDateFormat());
            text.setTag(DateUtils.getRightDate(child.getDate_leaving()));
            childSelector.setText(child.getFirst_name() + " " + child.getLast_name() + " (" + child.getRoom_name() + ")");
            // A non-null tag is what the save check treats as a chosen child.
            childSelector.setTag(child.getChild_id());
            childSelector.loadAvatar(child.getImage());
        }

        Button button = findViewById(R.id.button);
        button.setOnClickListener(v -> {

            // The child is checked before the date, so only the first missing field is reported.
            if (childSelector.getTag() == null)
                showAlertDialog(getString(R.string.children_leaving_add_alert_child));
            else if (TextUtils.isEmpty(text.getText().toString()))
                showAlertDialog(getString(R.string.children_leaving_add_alert_date));
            else {

                // In add mode the selector tag is only set by onActivityResult, which also sets
                // chid, so this fallback runs only in edit mode, where child is set.
                if (chid == null)
                    chid = child.getChild_id();

                // Both calls send the date from the field's tag, not its displayed text.
                if (edited)
                    presenter.editDepartedChild(NetworkUtils.getAsyncHttp(v.getContext()), chid, text.getTag().toString(), child.getId());
                else
                    presenter.addDepartedChild(NetworkUtils.getAsyncHttp(v.getContext()), chid, text.getTag().toString());
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Expects the picker to put a Child under "child"; its numeric id is turned into a
            // string for the request.
            Child selectedChild = (Child) data.getSerializableExtra("child");

            LogApp.debug("departChild", "child " + selectedChild);

            chid = String.valueOf(selectedChild.getId());

            childSelector.setTag(chid);
            childSelector.setText(selectedChild.getFirst_name() + " " + selectedChild.getLast_name() + " (" + selectedChild.room_title + ")");
            childSelector.loadAvatar(selectedChild.getImage());

        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * This screen takes no action on signing or removal results.
     */
    @Override
    public void onSigned(int sig, String name) {

    }

    @Override
    public void onRemove(String id) {

    }

    @Override
    public void onComplete(String json) {
        // Both change broadcasts go out before the screen closes; the json payload itself is not
        // read.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_departed_child_changed"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
        finish();
    }

    @Override
    public void showError(String message) {
        Crouton.makeText(this, message, Style.ALERT).show();
    }
}

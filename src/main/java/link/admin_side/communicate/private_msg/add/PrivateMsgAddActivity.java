/*
 * Composes a new private message: the "parent" intent extra picks the layout, toolbar title and
 * label texts, and the same flag is forwarded to the recipient chooser and to the presenter.
 * Tapping the selector opens PrivateMsgChooseActivity, and its OK result stores the recipient id
 * in the selector's tag and shows the recipient's name and avatar. The send button checks
 * recipient, title and message in that order, then hands all three to the presenter. The presenter
 * reports back through the PrivateMsgContract callbacks; on completion the activity broadcasts
 * "pm_dialog_new" locally and goes back.
 */
package link.admin_side.communicate.private_msg.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.communicate.private_msg.PrivateMsgContract;
import link.admin_side.communicate.private_msg.presenter.PrivateMsgPresenter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.SelectorView;
import link.general.utils.JsonUtils;

public class PrivateMsgAddActivity extends ActivityNavigateMoxy implements PrivateMsgContract {

    SelectorView adminSelector;
    EditText edtTitle, edtMessage;
    PrivateMsgPresenter  privateMsgPresenter;
    boolean isParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing after super.onCreate, layout, presenter and views
        // are not set up at all.
        if(isFinishing()){
            return;
        }

        // A missing extra defaults to false, which selects the admin-side layout and strings.
        isParent = getIntent().getBooleanExtra("parent",false);
        if(isParent){
            setContentView(R.layout.activity_pm_add_parent);
            setTextToActionBar(getString(R.string.ps_privateMessage_add_toolbar));
        }else{
            setContentView(R.layout.activity_pm_add);
            setTextToActionBar(getString(R.string.privateMessage_add_toolbar));

        }
        // The activity fills both constructor arguments; it implements PrivateMsgContract, whose
        // callbacks are the methods below.
        privateMsgPresenter = new PrivateMsgPresenter(this, this);
        init();
    }


    private void init() {
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtMessage = (EditText) findViewById(R.id.edtMessage);
        // The selector's tag holds the chosen recipient id and stays null until onActivityResult
        // stores one; the send handler uses that null to detect that no recipient was picked.
        adminSelector = (SelectorView) findViewById(R.id.activity_pm_add_admin_parent_selector);
        InfocellView bodytext = (InfocellView) findViewById(R.id.textViewBody);
        if(isParent) {
            adminSelector.setSelectLabelText(getString(R.string.ps_privateMessage_personFilter_view_toolbar_admin));
            bodytext.setText(getString(R.string.ps_privateMessage_add_infocell));
        }
        else {
            adminSelector.setSelectLabelText(getString(R.string.privateMessage_add_selector));
            bodytext.setText(getString(R.string.privateMessage_add_infocell));

        }
        adminSelector.setOnClickListener(v -> {
            // start new Activity
            Intent it = new Intent(this,PrivateMsgChooseActivity.class);
            it.putExtra("parent",isParent);
            // onActivityResult does not check this request code; it only looks at the result code.
            this.startActivityForResult(it,2500);
        });
        Button btnSend = (Button) findViewById(R.id.button);
        btnSend.setOnClickListener(v -> {
            // Checks stop at the first missing value and show one alert, so the presenter is only
            // called with a recipient, a non-empty title and a non-empty message.
            if(adminSelector.getTag()==null){
                if(isParent)
                    showAlertDialog(getString(R.string.ps_privateMessage_add_alert_admin));
                else
                    showAlertDialog(getString(R.string.privateMessage_add_alert_parentOrAdmin));
                return;
            }
            if(TextUtils.isEmpty(edtTitle.getText().toString())){
                showAlertDialog(getString(R.string.privateMessage_add_alert_title));
                return;
            }
            if(TextUtils.isEmpty(edtMessage.getText().toString())){
                showAlertDialog(getString(R.string.privateMessage_add_alert_description));
                return;
            }
            // The tag's toString yields the id string stored from the chooser's "id" extra.
            privateMsgPresenter.createPrivateMsgDialog(adminSelector.getTag().toString(),edtTitle.getText().toString(),edtMessage.getText().toString(),isParent);
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK updates the selector, so backing out of the chooser keeps any earlier
        // choice and its tag. PrivateMsgAdminItem results carry no "childs" extra, so that value
        // is null for admin picks.
        if (resultCode == RESULT_OK) {

            adminSelector.setTag(data.getStringExtra("id"));
            String admin = data.getStringExtra("name");
            adminSelector.setSelectLabelText(admin);
            String childs = data.getStringExtra("childs");
            adminSelector.setSelectedText(childs);
            String image = data.getStringExtra("image");
            adminSelector.loadAvatar(image);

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
     * The broadcast goes out before the screen closes; onBackPressed is skipped when the activity
     * is already finishing.
     */
    @Override
    public void onComplete(String message) {
        disProgressDialog();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pm_dialog_new"));
        if(!isFinishing()) {
           onBackPressed();
        }
    }

    @Override
    public void showError(String err) {
        disProgressDialog();
        // The raw error is passed through JsonUtils.getMessage before it is shown as an alert
        // Crouton.
        Crouton.makeText(this, JsonUtils.getMessage(err),Style.ALERT).show();
    }

    /**
     * Required by PrivateMsgContract; this screen does nothing with it.
     */
    @Override
    public void onRemove(String id, int pos) {

    }
}

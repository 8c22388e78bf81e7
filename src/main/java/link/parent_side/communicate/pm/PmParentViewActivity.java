/*
 * Shows one private-message conversation for a parent and lets them send, edit and delete
 * messages. The conversation id comes from the inherited pushModel when it is set, otherwise from
 * the PmParentItem in the launch intent. PmParentPresenter calls back into this activity as its
 * PrivateMsgContract and MsgEditor. onComplete either rebuilds the whole list from a data.result
 * payload or, when result is null, inserts the message just sent. isEdit, tempId and tempPosition
 * carry an edit from editMsg to the next press of Send. An ITEM_VIEW_PARENT broadcast triggers a
 * full reload.
 */
package link.parent_side.communicate.pm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.communicate.private_msg.PrivateMsgContract;
import link.admin_side.communicate.private_msg.presenter.PrivateMsgPresenter;
import link.admin_side.communicate.private_msg.view.PrivateMsgMessagesAdapter;
import link.admin_side.communicate.private_msg.view.PrivateMsgViewModels;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PmParentViewActivity extends ActivityNavigateMoxy implements PrivateMsgContract, PrivateMsgMessagesAdapter.ChatManager,
        PrivateMsgPresenter.MsgEditor {

    RecyclerView recyclerView;
    PmParentPresenter privateMsgPresenter;
    PrivateMsgViewModels privateMsgViewModels;

    SwipyRefreshLayout swipeRefreshLayout;

    EditText editText;
    Button button;

    /**
     * Set by editMsg and cleared on the next send, so a press of Send after editMsg edits rather
     * than creates.
     */
    private boolean isEdit;
    private String tempId;
    private int tempPosition;

    PrivateMsgMessagesAdapter messagesAdapter;

    /**
     * Serves both as the intent extra key for the PmParentItem and as the local broadcast action
     * that triggers a reload.
     */
    public static final String ITEM_VIEW_PARENT = "itemParent";
    PmParentModel.PmParentItem pmParentItem;

    LocalBroadcastManager broadcastManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base onCreate has already finished the activity, no layout is set and the
        // receiver is never registered.
        if (isFinishing()) return;
        setContentView(R.layout.activity_pm_parent_view);

        setTextToActionBar(getString(R.string.ps_privateMessage_view_toolbar));

        try {
            broadcastManager = LocalBroadcastManager.getInstance(this);
            // Registered before the presenter exists; a broadcast arriving before the presenter is
            // created would call a null presenter.
            broadcastManager.registerReceiver(receiver, new IntentFilter(ITEM_VIEW_PARENT));

            // In the push branch init is skipped here and runs later from onComplete, once a full
            // load has supplied a title for the header.
            if (pushModel != null) {

                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

                privateMsgPresenter = new PmParentPresenter(this, PmParentViewActivity.this);
                privateMsgPresenter.setMsgEditor(PmParentViewActivity.this);
                privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), this);

            } else {
                privateMsgPresenter = new PmParentPresenter(this, PmParentViewActivity.this);
                privateMsgPresenter.setMsgEditor(PmParentViewActivity.this);
                // The item must have been put in the intent under ITEM_VIEW_PARENT; if it is
                // absent, getId below throws and the catch shows its message.
                pmParentItem =
                        (PmParentModel.PmParentItem) getIntent().getSerializableExtra(ITEM_VIEW_PARENT);
                init();

                privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), this);
            }
        } catch (Exception e) {
            // Any exception during setup ends up as an alert banner; the empty string prefix turns
            // a null message into the text null.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }


    }

    // Reloads the dialog whenever an ITEM_VIEW_PARENT broadcast arrives
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            {
                // pushModel takes precedence over the intent item, the same choice made everywhere
                // a dialog id is needed.
                if (pushModel != null) {
                    privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), PmParentViewActivity.this);
                } else
                    privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), PmParentViewActivity.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null only when onCreate returned early, in which case nothing was registered.
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
    }

    private void init() {

        InfocellView infocellView = (InfocellView) findViewById(R.id.textViewBody);

        // The header uses the intent item's title when present; in push mode it uses the title of
        // the first loaded message, and stays unset if none have loaded yet.
        if (pmParentItem != null)

            infocellView.setText(getString(R.string.ps_privateMessage_view_infocell_android,
                    WordUtils.capitalize(pmParentItem.getTitle())));

        else if (pushModel != null) {
            if (privateMsgViewModels != null && !privateMsgViewModels.getMessages().isEmpty()

                    )
                infocellView.setText(getString(R.string.ps_privateMessage_view_infocell_android,
                        WordUtils.capitalize(privateMsgViewModels.getMessages().get(0).getTitle())));
        }

        recyclerView = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With reversed layout, index 0 is drawn at the bottom, so the newest messages sit at
        // index 0 and scrollToPosition(0) shows the bottom of the chat.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // A pull in either direction reloads the whole dialog; with neither id source set nothing
        // happens.
        swipeRefreshLayout.setOnRefreshListener(direction -> {
            if (pushModel != null) {
                privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), this);
            } else if (pmParentItem != null) privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), this);


        });

        editText = (EditText) findViewById(R.id.edtField);
        button = (Button) findViewById(R.id.btnSend);
        button.setOnClickListener(view -> {

            LogApp.debug("SwipePm", "editText " + editText.getText().toString().trim());

            // Only the emptiness check trims; the text actually sent keeps its leading and
            // trailing spaces. Input of only spaces gives the alert.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {


                LogApp.debug("SwipePm", "TRIMMED ");

                showAlertDialog(getString(R.string.ps_privateMessage_view_alert_completeMessage));
            } else {

                if (isEdit) {
                    privateMsgPresenter.editPrivateMsgMessage(tempId,
                            editText.getText().toString(),
                            tempPosition);
                    // The flag is cleared as soon as the request is sent, so a failed edit leaves
                    // the next Send creating a new message.
                    isEdit = false;
                } else if (pushModel != null) {
                    privateMsgPresenter.createPrivateMsgMessage(pushModel.getOption().getDid()
                            , editText.getText().toString());
                } else privateMsgPresenter.createPrivateMsgMessage
                        (pmParentItem.getId(), editText.getText().toString());
            }

        });

    }

    @Override
    public void onComplete(String jsonString) {
        // Runs after every successful load, create or overview; the pm_dialog_new broadcast goes
        // out each time.
        disProgressDialog();

        LocalBroadcastManager.getInstance(PmParentViewActivity.this).sendBroadcast(new Intent("pm_dialog_new"));

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        LogApp.debug("SwipePm", "onComplete " + jsonString);


        try {
            JSONObject json = new JSONObject(jsonString);

            JSONObject data = json.getJSONObject("data");

            if (data != null) {

                // A null result marks the reply to createPrivateMsgMessage: data then holds the
                // stored message's fields instead of a result object.
                if (data.isNull("result")) {

                    LogApp.debug("SwipePm", "MESSAGE " + data);

                    PrivateMsgViewModels.PrivateMsgViewModel
                            privateMsgViewModel = new PrivateMsgViewModels.PrivateMsgViewModel();
                    // The content comes from the input field, so the field must still hold the
                    // sent text; it is cleared only after being read.
                    privateMsgViewModel.setContent(editText.getText().toString());
                    editText.setText("");
                    try {

                        privateMsgViewModel.setDatetime(data.getString("datetime"));
                        privateMsgViewModel.setFirst_name(data.getString("first_name"));
                        privateMsgViewModel.setLast_name(data.getString("last_name"));
                        privateMsgViewModel.setId(data.getString("id"));
                        // A message added locally is always marked as the user's own and unread;
                        // any field missing from data stops the rest of these setters but the
                        // message is still added.
                        privateMsgViewModel.setMy("true");
                        privateMsgViewModel.setReaded("0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Until a full load has filled privateMsgViewModels and messagesAdapter, the
                    // dialog is reloaded instead; swapAdapter with the same adapter rebinds every row.
                    if (privateMsgViewModels != null && messagesAdapter != null) {
                        privateMsgViewModels.getMessages().add(0, privateMsgViewModel);
                        recyclerView.swapAdapter(messagesAdapter, true);
                        recyclerView.scrollToPosition(0);
                    } else if (pushModel != null) {
                        privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), this);
                    } else if (pmParentItem != null) {
                        privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), this);
                    }


                } else {

                    LogApp.debug("SwipePm", "ALL ");

                    // A full load replaces privateMsgViewModels and builds a new adapter, so rows
                    // added or removed locally are dropped in favour of the server's list.
                    JSONObject object = data.getJSONObject("result");

                    privateMsgViewModels = gson.fromJson(object.toString(), PrivateMsgViewModels.class);

                    // Checking button == null makes init run only once, on the first full load in
                    // push mode.
                    if (pushModel != null && button == null) init();

                    LogApp.debug("SwipePm", "ALL " + privateMsgViewModels.getMessages());

                    messagesAdapter = new PrivateMsgMessagesAdapter(this, privateMsgViewModels.getMessages(), this);
                    recyclerView.setAdapter(messagesAdapter);

                    recyclerView.scrollToPosition(0);
                }
            }

        } catch (JSONException e) {
            LogApp.debug("SwipePm", "e " + e.getMessage());
            e.printStackTrace();
        }


    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void showError(String error) {

        disProgressDialog();
        LogApp.debug("SwipePm", "showError " + error);
        // The fallback text is the generic string plus the raw body; it is replaced by data.msg
        // whenever the body parses and has that field.
        String message = getString(R.string.application_refreshCell_item_android) + "\n" + error;


        try {
            JSONObject jsonObject = new JSONObject(error);
            JSONObject dataObject = jsonObject.getJSONObject("data");

            message = dataObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // For a body such as data.msg equal to rejected, the user sees the removed dialog and the
        // conversation is reloaded instead of an alert banner.
        if (message.equals("rejected")) {
            showDialogRemoved();

            if (pushModel != null) privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), this);
            else
            privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), this);


        } else {
            Crouton.makeText(this, message, Style.ALERT).show();
        }
    }

    private void showDialogRemoved() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);


        builder.setPositiveButton(
                getString(R.string.application_item_okUppercased),
                (dialog, id) -> {
                    dialog.dismiss();
                });

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.ps_privateMessage_view_alert_message));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onRemove(String id, int position) {
        disProgressDialog();

        // Removes by list position only, so position must still match the row chosen in deleteMsg;
        // a stale index after a reload can remove the wrong row or throw.
        privateMsgViewModels.getMessages().remove(position);
        messagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteMsg(String id, int position) {
        showDialogMsgRemove(id, position);
    }

    @Override
    public void editMsg(String content, String id, int position) {
        this.tempPosition = position;
        this.tempId = id;
        isEdit = true;
        // The stored content is HTML; Html.fromHtml turns it into styled text for the field, and
        // whatever is then sent is the field's plain text.
        editText.setText(Html.fromHtml(content));
    }

    public void showDialogMsgRemove(String id, int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.application_alert_action_delete),
                (dialog, id_) -> {
                    dialog.dismiss();
                    // The captured id and position from showDialogMsgRemove are forwarded
                    // unchanged to the presenter.
                    privateMsgPresenter.deletePrivateMsgMessage(id, position);
                }).setNegativeButton(
                getString(R.string.application_alert_action_cancel),
                (dialog, id_) -> {
                    dialog.dismiss();
                });

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.ps_privateMessage_view_alert_deleteComment));
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }

    @Override
    public void edit(String id, String content, int position) {
        disProgressDialog();

        // The message is found by id, but the row refreshed is the position captured when editing
        // began. For example, if the match is at index 3 and position is 3, row 3 redraws with the
        // new text.
        for (int i = 0; i < privateMsgViewModels.getMessages().size(); i++) {

            LogApp.debug("SwipePm", "getId() " + privateMsgViewModels.getMessages().get(i).getId() + " / " + id);

            if (privateMsgViewModels.getMessages().get(i).getId().equals(id)) {


                privateMsgViewModels.getMessages().get(i).setContent(content);
                messagesAdapter.notifyItemChanged(position);
                break;
            }

        }
        // The field is cleared even when no message with that id is found.
        editText.setText("");


    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }
}

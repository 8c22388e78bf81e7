/*
 * Shows one private-message dialog and lets the user send, edit and delete messages in it. The
 * dialog id comes from the overview row when there is one, and otherwise from the push payload; it
 * drives the first load, swipe refresh and sending. The presenter reports back through onComplete
 * for both a loaded dialog and a sent message, through edit after an edit, and through onRemove
 * after a delete. Edit mode lives in isEdit, tempId and tempPosition, which editMsg sets and the
 * send button consumes.
 */
package link.admin_side.communicate.private_msg.view;

import android.content.Intent;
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
import link.admin_side.communicate.private_msg.models.PrivateMsgOverviewModel;
import link.admin_side.communicate.private_msg.presenter.PrivateMsgPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for one admin private message dialog, opened from an overview row (extra "itemBean")
 * or from a push payload held in pushModel (the dialog id in option.did).
 */
public class PrivateMsgViewActivity extends ActivityNavigateMoxy implements PrivateMsgContract,
        PrivateMsgMessagesAdapter.ChatManager, PrivateMsgPresenter.MsgEditor {

    public static final String ITEM_VIEW = "itemBean";

    RecyclerView recyclerView;
    PrivateMsgPresenter privateMsgPresenter;
    PrivateMsgViewModels privateMsgViewModels;
    PrivateMsgMessagesAdapter messagesAdapter;
    PrivateMsgOverviewModel.RowsBean rowsBean;

    SwipyRefreshLayout swipeRefreshLayout;
    EditText editText;
    Button button;

    /**
     * In edit mode the next send edits tempId at tempPosition instead of posting a new message.
     */
    private boolean isEdit;
    private String tempId;
    private int tempPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the activity is already finishing after the base setup, so no views or
        // requests are created.
        if (isFinishing()) return;
        setContentView(R.layout.activity_pm_view);

        setTextToActionBar(getString(R.string.privateMessage_view_toolbar));

        privateMsgPresenter = new PrivateMsgPresenter(this, this);
        // Registers this screen for the edit callbacks, which come back through edit.
        privateMsgPresenter.setMsgEditor(this);
        rowsBean = (PrivateMsgOverviewModel.RowsBean) getIntent().getSerializableExtra(ITEM_VIEW);

        init();
        String dialogId = getDialogId();
        // Without a row or a push dialog id, nothing loads and only an alert is shown.
        if (dialogId != null) {
            privateMsgPresenter.viewPrivateMsgDialog(dialogId);
        } else {
            Crouton.makeText(this, getString(R.string.application_refreshCell_item_android), Style.ALERT).show();
        }
    }

    /**
     * The dialog id, from the overview row or else from the push payload.
     */
    private String getDialogId() {
        if (rowsBean != null) return rowsBean.getId();
        // pushModel belongs to the base activity; the push path works only when its option holds a
        // did.
        if (pushModel != null && pushModel.getOption() != null) return pushModel.getOption().getDid();
        return null;
    }

    private void init() {
        // When the screen is opened from a push there is no row yet, so the title is set later
        // from the first loaded message.
        setInfocellTitle(rowsBean != null ? rowsBean.getTitle() : null);

        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Index 0 is the newest message and sits at the bottom.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // A pull in either direction reloads the whole dialog.
        swipeRefreshLayout.setOnRefreshListener(direction -> {
            String dialogId = getDialogId();
            if (dialogId != null) privateMsgPresenter.viewPrivateMsgDialog(dialogId);
        });

        editText = (EditText) findViewById(R.id.edtField);
        button = (Button) findViewById(R.id.btnSend);
        button.setOnClickListener(view -> {
            String dialogId = getDialogId();
            // Whitespace-only input is refused, but the text is sent untrimmed.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                showAlertDialog(getString(R.string.privateMessage_view_alert_completeMessage));
            } else if (isEdit) {
                privateMsgPresenter.editPrivateMsgMessage(tempId, editText.getText().toString(), tempPosition);
                isEdit = false;
            } else if (dialogId != null) {
                privateMsgPresenter.createPrivateMsgMessage(dialogId, editText.getText().toString());
            }
        });
    }

    private void setInfocellTitle(String title) {
        if (title == null) return;
        InfocellView infocellView = (InfocellView) findViewById(R.id.textViewBody);
        infocellView.setText(getString(R.string.privateMessage_view_infocell_android, WordUtils.capitalize(title)));
    }

    /**
     * Handles the full dialog (data.result) and a new message (data without result).
     */
    @Override
    public void onComplete(String jsonString) {
        disProgressDialog();
        // Sent after every completed request, whatever its kind.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pm_dialog_new"));
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);

        try {
            JSONObject data = new JSONObject(jsonString).getJSONObject("data");
            // isNull is also true when result is missing, so any answer without it counts as a new
            // message.
            if (data.isNull("result")) {
                PrivateMsgViewModels.PrivateMsgViewModel message = new PrivateMsgViewModels.PrivateMsgViewModel();
                // The new row's content is the field's text, not the server's copy, so the field
                // must still hold what was sent; it is cleared right after.
                message.setContent(editText.getText().toString());
                editText.setText("");
                message.setDatetime(data.optString("datetime"));
                message.setFirst_name(data.optString("first_name"));
                message.setLast_name(data.optString("last_name"));
                message.setId(data.optString("id"));
                // my is "true" so the adapter shows the edit and delete buttons for this row.
                message.setMy("true");
                message.setReaded("0");
                if (privateMsgViewModels != null && privateMsgViewModels.getMessages() != null) {
                    // The adapter holds this same list, so inserting here and notifying position 0
                    // is enough.
                    privateMsgViewModels.getMessages().add(0, message);
                    messagesAdapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                } else {
                    // When no list has been loaded yet, the whole dialog is fetched instead.
                    String dialogId = getDialogId();
                    if (dialogId != null) privateMsgPresenter.viewPrivateMsgDialog(dialogId);
                }
            } else {
                // A fresh load replaces both the model and the adapter, dropping any earlier local
                // changes.
                privateMsgViewModels = gson.fromJson(data.getJSONObject("result").toString(), PrivateMsgViewModels.class);
                if (rowsBean == null && privateMsgViewModels.getMessages() != null && !privateMsgViewModels.getMessages().isEmpty()) {
                    setInfocellTitle(privateMsgViewModels.getMessages().get(0).getTitle());
                }
                messagesAdapter = new PrivateMsgMessagesAdapter(this, privateMsgViewModels.getMessages(), this);
                recyclerView.setAdapter(messagesAdapter);
                recyclerView.scrollToPosition(0);
            }
        } catch (JSONException e) {
            // A missing data object ends here with only a log line; progress and refresh are
            // already stopped.
            LogApp.debug("SwipePm", "e " + e.getMessage());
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

    @Override
    public void showError(String error) {
        disProgressDialog();
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        String message = getString(R.string.application_refreshCell_item_android) + "\n" + error;
        try {
            // An error body such as {"data":{"msg":"Not allowed"}} shows only its msg. Anything
            // else keeps the generic text plus the raw error.
            message = new JSONObject(error).getJSONObject("data").getString("msg");
        } catch (Exception e) {
            LogApp.debug("SwipePm", "showError " + error);
        }
        Crouton.makeText(this, message, Style.ALERT).show();
    }

    @Override
    public void onRemove(String id, int position) {
        disProgressDialog();
        // Removes by the position given at click time and redraws the whole list.
        privateMsgViewModels.getMessages().remove(position);
        messagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteMsg(String id, int position) {
        // The dialog is not cancelable, so only the two buttons close it, and the request is made
        // only after Delete.
        AlertDialog alert = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    dialog.dismiss();
                    privateMsgPresenter.deletePrivateMsgMessage(id, position);
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss())
                .create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.privateMessage_view_alert_deleteComment));
        alert.show();
    }

    @Override
    public void editMsg(String content, String id, int position) {
        tempPosition = position;
        tempId = id;
        isEdit = true;
        // The HTML content is rendered into the field, so the edited text sent back is the field's
        // plain text.
        editText.setText(Html.fromHtml(content));
    }

    @Override
    public void edit(String id, String content, int position) {
        disProgressDialog();
        for (PrivateMsgViewModels.PrivateMsgViewModel message : privateMsgViewModels.getMessages()) {
            // The message is found by id, but the row is redrawn at the position saved when
            // editing began.
            if (id.equals(message.getId())) {
                message.setContent(content);
                messagesAdapter.notifyItemChanged(position);
                break;
            }
        }
        // The field is cleared even when no message matched.
        editText.setText("");
    }
}

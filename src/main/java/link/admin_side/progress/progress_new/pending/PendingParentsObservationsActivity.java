/*
 * Shows a child's pending parent observations as editable cards and saves the user's edits to
 * them. The presenter loads the data in one of two ways; its callback then inflates one card per
 * observation into linearLayout, with date, type, text and an AOL selector on each. Removing a
 * card only queues its id in deleteIds. Pressing save first checks that no card has empty text,
 * then sends the queued deletions, then sends every remaining card as a JSON array. The activity
 * finishes once the save succeeds, or once a deletion leaves no cards.
 */
package link.admin_side.progress.progress_new.pending;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.progress.progress_new.data.ProgressChild;
import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsExpandable;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.parent_side.observe_new.ParentObservationModel;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingParentsObservationsActivity extends BaseOverviewActivity implements PendingParentsObservationsContract {
    @InjectPresenter
    PendingParentsObservationsPresenter presenter;

    /**
     * Opens and closes each card's data section when its title is tapped.
     */
    final FilterUtils filterUtils = new FilterUtils();
    /**
     * Holds the cards; their order sets their numbering and the order they are saved in. It is
     * assigned only in init, so addObservation and the save handler rely on init having run first.
     */
    private LinearLayout linearLayout;
    /**
     * Set from the "prCh" extra or from the push response; its id goes into every saved object and
     * every AOL selector.
     */
    private BaseChildObject progressChild;
    /**
     * The three localized type labels offered in the type popup; the index of the chosen row maps
     * straight into this array.
     */
    private String[] observations;
    /**
     * Ids of cards removed on screen; the server is told of them only when save is pressed.
     */
    private List<String> deleteIds = new java.util.ArrayList<>();

    @ProvidePresenter
    public PendingParentsObservationsPresenter providePresenter() {
        // Built with the application context, not with the activity.
        return new PendingParentsObservationsPresenter(getApplicationContext());
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class has already decided to close the screen.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_create_pending);
        setTextToActionBar(getString(R.string.progress_par_pend_title));
        // Any setup failure, such as a missing extra or a message id that is not a number, is
        // shown as an alert and does not crash the screen.
        try {
            observations = new String[] {
                getString(R.string.progress_pending_manage_observation_elm_1),
                getString(R.string.progress_pending_manage_observation_elm_2),
                getString(R.string.progress_pending_manage_observation_elm_3)
            };
            // Three entry paths. For a push or a feed item, only a child id is known, so init
            // waits until onGotProgressPushData brings the child. With the serialized child extra,
            // init runs at once.
            if (pushModel != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The push's message id is parsed as an int to dismiss the notification that
                // opened this screen.
                notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
                presenter.getObservationsByPush(pushModel.getOption().getChildId());
            } else if (getIntent().hasExtra("isFeed")) {
                presenter.getObservationsByPush(getIntent().getStringExtra("childId"));
            } else {
                progressChild = (ProgressChild) getIntent().getSerializableExtra("prCh");
                init();
                presenter.getObservations(progressChild.getId());
            }
        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    /**
     * Fills the child header from progressChild and wires up the save button, so progressChild
     * must be set before this is called.
     */
    void init() {
        ChildCardRightAvatar childName = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        childName.setChildName(progressChild.getFullName());
        childName.setChildDOB(new DateFormat(progressChild.getBirth()).getCurrentDateFormat());
        childName.setChildAge(DateUtils.getStringAge(progressChild.getBirth()) + getString(R.string.progress_months));
        childName.setChildRoom(progressChild.getRoomTitle());
        childName.setAvatar(progressChild.getImage());
        linearLayout = findViewById(R.id.layoutGeneral);
        // A single card with empty text aborts the whole save with an alert, before any deletion
        // or save request is sent.
        findViewById(R.id.buttonSave).setOnClickListener(v -> {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                EditText edit4 = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
                if (TextUtils.isEmpty(edit4.getText().toString())) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(PendingParentsObservationsActivity.this, getString(R.string.progress_par_obs_empty), Style.ALERT).show();
                    return;
                }
            }
            try {
                // Deletions go out before the save, and their ids are sent as JSON integers.
                if (!deleteIds.isEmpty()) {
                    JSONArray ja = new JSONArray();
                    for (String id : deleteIds) {
                        ja.put(Integer.parseInt(id));
                    }
                    presenter.deletePending(ja, null, null);
                }
                // With no cards left, saveObserve is skipped, and onPendingDeleted closes the
                // screen instead.
                if (linearLayout.getChildCount() > 0) {
                    saveObserve();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Inflates one card for an observation. Its id is set as the view tag, as the AOL selector's
     * uuid and as a keyed tag on the date field.
     */
    private void addObservation(ParentObservationModel.ProgressModelItem parentItem) {
        View item = View.inflate(this, R.layout.progress_pend_item_new, null);
        item.setTag(parentItem.getId());
        AOLSelectorViewMulti aols = item.findViewById(R.id.aolSelector);
        aols.setUuid(parentItem.getId());
        aols.setChildId(progressChild.getId());

        final LeftIconSpoiler title = item.findViewById(R.id.progress_pend_item_new_lis);
        if (TotalApp.isRegionScottish()) {
            title.setIconDrawable(R.drawable.j3_spoiler_wellbeing);
        }
        // Cards are numbered from 1 in the order they are added: with two cards already present,
        // the new one is titled with "3".
        title.setText(getString(R.string.progress_pending_manage_obs_title, linearLayout.getChildCount() + 1 + ""));
        final LinearLayout lay = item.findViewById(R.id.dataLay);
        title.setOnClickListener(v -> filterUtils.showHideItems(title, lay));

        LogApp.debug("obsCreate", "parentItem.date " + parentItem.getCreatedAt());

        final EditText editDate = item.findViewById(R.id.childEditName1);
        // The tag holds the raw value that saveObserve later sends as createdAt through
        // toString(). That is the ISO string when the server gave one, otherwise the current date.
        // The text shows only the formatted form.
        if (parentItem.getCreatedAt() != null) {
            editDate.setText(new DateFormat(DateUtils.getDateFromISO(parentItem.getCreatedAt())).getCurrentDateFormat());
            editDate.setTag(parentItem.getCreatedAt());
        } else {
            editDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
            editDate.setTag(DateUtils.getCurrDate());
        }
        // Kept under its own key so that saveObserve can read the observation id back as "id".
        editDate.setTag(R.id.id, parentItem.getId());
        editDate.setOnClickListener(v -> DateUtils.showDateDialogFormat(PendingParentsObservationsActivity.this, editDate));
        LogApp.debug("obsCreate", "editDate " + editDate.getTag());
        final EditText editText2 = item.findViewById(R.id.childEditName2);
        // The tag keeps the raw type, but saveObserve sends the visible text lowercased, so a type
        // picked in the popup is what gets saved.
        editText2.setTag(parentItem.getType());
        editText2.setText(StringUtils.capitalize(parentItem.getType()));
        editText2.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(observations));
            showPopup(list, getString(R.string.progress_observe_type));
            // Attached right after showPopup, because it uses the inherited listView and builder
            // that showPopup has just filled.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                builder.dismiss();
                editText2.setText(observations[position]);
            });
        });

        final Button button = item.findViewById(R.id.btnRemoveNs);
        button.setOnClickListener(v -> {
            LogApp.debug("obsCreate", "onClick ");
            // Removal always goes through a confirmation dialog; nothing changes if the user
            // cancels.
            showDialogRemove(item, (progressChild.getId()), parentItem.getId());
        });
        final EditText editText4 = item.findViewById(R.id.childEditName4);
        editText4.setText(parentItem.getText());
        button.setVisibility(View.VISIBLE);
        linearLayout.addView(item);
    }

    /**
     * Builds one object per card in screen order, with keys text, childId, createdAt, id, type and
     * progressItemsPaths. A card with no AOL selection sends an empty path array. Success comes
     * back through onPendingSaved, which finishes the screen.
     */
    public void saveObserve() throws JSONException {
        JSONObject object;
        JSONArray array = new JSONArray();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            object = new JSONObject();
            EditText date = linearLayout.getChildAt(i).findViewById(R.id.childEditName1);
            EditText type = linearLayout.getChildAt(i).findViewById(R.id.childEditName2);
            EditText text = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);

            String dateTag = date.getTag().toString();
            String typeText = type.getText().toString();

            object.put("text", text.getText().toString());
            object.put("childId", progressChild.getId());
            object.put("createdAt", dateTag);
            object.put("id", date.getTag(R.id.id));
            object.put("type", typeText.toLowerCase());

            AOLSelectorViewMulti aolSelector = linearLayout.getChildAt(i).findViewById(R.id.aolSelector);
            ArrayList<AOLInteractItemModel> selectedEyos = aolSelector.getSelectedEyos();

            JSONArray eyosPaths = new JSONArray();
            if (selectedEyos != null && !selectedEyos.isEmpty()) {
                for (AOLInteractItemModel eyo : selectedEyos) {
                    eyosPaths.put(eyo.getItemKey());
                }
            }
            object.put("progressItemsPaths", eyosPaths);

            array.put(object);
        }
        // With no cards, the screen closes without sending a request.
        if (array.length() == 0) {
            finish();
        } else {
            presenter.savePending(array);
        }
    }

    /**
     * Continue sends the given array to the presenter, while Cancel only closes the dialog and
     * leaves the cards as they are.
     */
    public void showDialogFill(final JSONArray array) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false).setPositiveButton(getString(R.string.btn_continue), (dialog1, which) -> {
            dialog1.dismiss();
            presenter.savePending(array);
        }).setNegativeButton(getString(R.string.btn_cancel), (dialog12, which) -> dialog12.dismiss());
        AlertDialog alertDialog = dialog.create();
        alertDialog.setTitle(getString(R.string.warning));
        alertDialog.setMessage(getString(R.string.progress_parents_pending_msg));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void showDialogRemove(final View view, final long childId, final String id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false).setPositiveButton(getString(R.string.progress_delete), (dialog1, which) -> {
            // After the view is removed, the remaining titles are renumbered from 1. For example,
            // removing card 2 of 3 makes the old third card read "2".
            linearLayout.removeView(view);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                final LeftIconSpoiler title = linearLayout.getChildAt(i).findViewById(R.id.progress_pend_item_new_lis);
                title.setText(getString(R.string.progress_pending_manage_obs_title, (i + 1) + ""));
            }
            // Only queued here; the delete request is sent when save is pressed.
            deleteIds.add(id);
            dialog1.dismiss();
        }).setNegativeButton(getString(R.string.progress_cancel), (dialog12, which) -> dialog12.dismiss());
        AlertDialog alertDialog = dialog.create();
        alertDialog.setTitle(getString(R.string.warning));
        alertDialog.setMessage(getString(R.string.remove_observe));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onGotObservations(String rawJsonResponse) {
        try {
            JSONObject jo = new JSONObject(rawJsonResponse).getJSONObject("data");
            ParentObservationModel parentObservationModel = gson.fromJson(jo.toString(), ParentObservationModel.class);
            if (parentObservationModel != null) {
                handleObservationsData(parentObservationModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGotProgressPushData(String rawJsonResponse) {
        try {
            JSONObject jo = new JSONObject(rawJsonResponse).getJSONObject("data");
            ParentObservationModel parentObservationModel = gson.fromJson(jo.toString(), ParentObservationModel.class);
            if (parentObservationModel != null) {
                // The child comes from the response here, so it has to be set and init has to run
                // before any card is added.
                progressChild = parentObservationModel.getChild();
                init();
                handleObservationsData(parentObservationModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleObservationsData(ParentObservationModel parentObservationModel) {
        // Cards are added in the order the list gives them.
        for (ParentObservationModel.ProgressModelItem mi : parentObservationModel.getListObservations()) {
            addObservation(mi);
        }
    }

    @Override public void onPendingDeleted(
        ParentObservationModel.ProgressModelItem deletedObservation,
        PendingParentsObservationsExpandable header
    ) {
        // Tells other screens listening for progress changes to refresh, then closes this screen
        // if the deletion left no cards.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ProgressConstants.PROGRESS_CHANGED));
        if (linearLayout.getChildCount() == 0) finish();
    }

    @Override public void onPendingSaved() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1024: result of the AOL picker, adds the chosen items to the observation views
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The selected AOL items are added to the cards inside linearLayout.
            AOLSelectActivityExtKt.addSelectedAols(data, linearLayout);
        }
    }
}

/*
 * Shows private messages grouped by admin in an expandable list inside an activity. onCreate sets
 * up the presenter and the list header, asks the presenter for the overview, and registers a local
 * receiver for "pm_dialog_new" that asks again; onDestroy unregisters that receiver. Each response
 * reaches onComplete as JSON, which Gson turns into a map of per-admin items. These are sorted by
 * admin first name and handed to createFlexibleList, which makes one expandable item per admin
 * with that admin's messages, newest first, as sub items. onRemove clears the header's in-progress
 * flag and removes one adapter position.
 */
package link.admin_side.communicate.private_msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.communicate.private_msg.models.PrivateMsgExpandableOverviewItem;
import link.admin_side.communicate.private_msg.models.PrivateMsgHead;
import link.admin_side.communicate.private_msg.models.PrivateMsgOverviewItem;
import link.admin_side.communicate.private_msg.models.PrivateMsgOverviewModel;
import link.admin_side.communicate.private_msg.presenter.PrivateMsgPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;

/**
 * Description: This class is responsible for show the the overView of messages.
 * extend the  BaseOverviewActivity to override the data and presenter
 */

public class PrivateMsgOverviewActivity extends BaseOverviewActivity implements PrivateMsgContract {
    private LocalBroadcastManager lbm;
    private PrivateMsgOverviewModel msgOverviewModel;
    private PrivateMsgPresenter privateMsgPresenter;

    /**
     * Two parsers cover the two datetime shapes a row may carry, and parseDatetime picks between
     * them by the literal " at ". Locale.UK keeps parsing the same whatever the device locale is.
     */
    private final SimpleDateFormat dateFormatAt = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm", Locale.UK);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    /**
     * Never changed in this class; it is only passed to the PrivateMsgHead header.
     */
    private boolean isParent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity. Returning here means the
        // presenter, the request and the receiver are never set up.
        if (isFinishing()) return;

        setTextToActionBar(getString(R.string.privateMessage_overview_toolbar));
        // Created before initUI and the first request, because both that request and the broadcast
        // receiver go through this presenter.
        privateMsgPresenter = new PrivateMsgPresenter(this, this);

        initUI();
        // A failure thrown while starting the request is shown as an alert crouton. Appending ""
        // turns a null message into the text "null" instead of passing null.
        try {
            privateMsgPresenter.getPrivateMsgOverview();
        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }

        lbm = LocalBroadcastManager.getInstance(this);
        // Registered last, after privateMsgPresenter is assigned, so onReceive never sees it null.
        lbm.registerReceiver(receiver, new IntentFilter("pm_dialog_new"));
    }

    /**
     * Description: Sets the header card and initialises the adapter
     */
    public void initUI() {
        setListHeader(new PrivateMsgHead(this, isParent));
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // not registered when onCreate returned early
        if (lbm != null) {
            lbm.unregisterReceiver(receiver);
        }
    }

    // reloads the overview when a new private message dialog is announced
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            privateMsgPresenter.getPrivateMsgOverview();
        }
    };

    @Override
    public void onComplete(String response) {
        // The progress dialog and the header's loading flag are reset before parsing, so they
        // clear even when the response yields no list.
        disProgressDialog();
        getListHeader().setRequestInProgress(false);

        // A null model or a null result leaves the adapter as it was.
        msgOverviewModel = gson.fromJson(response, PrivateMsgOverviewModel.class);
        if (msgOverviewModel != null && msgOverviewModel.getResult() != null) {
            LogApp.debug("SwipePm", "getResult " + msgOverviewModel.getResult());
            List<PrivateMsgOverviewModel.PrivateMsgItem> privateMsgItemList = new ArrayList<>();

            // Only the map values are kept; the keys are dropped, and the sort below sets the
            // order.
            for (Map.Entry<String, PrivateMsgOverviewModel.PrivateMsgItem> entry : msgOverviewModel.getResult().entrySet()) {
                privateMsgItemList.add(entry.getValue());

            }
            //sort pm admins by name
            Collections.sort(privateMsgItemList, (privateMsgItem, pm1) -> privateMsgItem.getAdmin().getFirst_name().compareToIgnoreCase(pm1.getAdmin().getFirst_name()));
            updateAdapter(createFlexibleList(privateMsgItemList));
        }
    }

    /**
     * Description: This method it`s responsible for set the recycler view of private messages.
     * It builds one expandable item per admin, with the admin's messages sorted by time as sub items.
     *
     * @param res is list of private messages
     * @return a flexible list of privateMsg Items.
     */
    private List<PrivateMsgExpandableOverviewItem> createFlexibleList(List<PrivateMsgOverviewModel.PrivateMsgItem> res) {
        List<PrivateMsgExpandableOverviewItem> list = new ArrayList<>();
        if (res != null) {
            int length = res.size();
            // tagId counts every admin, including admins later skipped, so ids stay unique. For
            // example, admins with 2, 0 and 1 rows produce ids ending in 0 and 2 in the list.
            int tagId = 0;
            for (int i = 0; i < length; i++) {
                PrivateMsgOverviewModel.PrivateMsgItem object = res.get(i);
                PrivateMsgExpandableOverviewItem mPrivateMsgExpandableOverviewItem = new PrivateMsgExpandableOverviewItem(object.getAdmin(), object.getRows(), this);
                mPrivateMsgExpandableOverviewItem.setId("PrivateMsgExpandableOverviewItem" + tagId);

                if (object.getAdmin() != null && object.getAdmin().getChildren() != null && !object.getAdmin().getChildren().isEmpty()) {
                    // The admin's first and last names are joined with no separator, followed by
                    // the first child's first and last names.
                    mPrivateMsgExpandableOverviewItem.setTitle(object.getAdmin().getFirst_name() + object.getAdmin().getLast_name() + object.getAdmin().getChildren().get(0).getFirst_name() + " " + object.getAdmin().getChildren().get(0).getLast_name());
                } else {
                    mPrivateMsgExpandableOverviewItem.setTitle(object.getAdmin().getFirst_name() + object.getAdmin().getLast_name());
                }

                // The admin image becomes the expandable item's picture.
                mPrivateMsgExpandableOverviewItem.setsImgRoom(object.getAdmin().getImage());

                //sort messages by time
                Collections.sort(object.getRows(), (pm, pm1) -> {
                    // Each datetime picks its own format. A row that fails to parse is placed
                    // after all parsed rows.
                    Date date = parseDatetime(pm.getDatetime());
                    Date date1 = parseDatetime(pm1.getDatetime());
                    if (date == null || date1 == null) {
                        return date == null ? (date1 == null ? 0 : 1) : -1;
                    }
                    // Newest first. If pm is at 10:00 and pm1 at 09:00, date1.compareTo(date) is
                    // negative, so pm comes first. The sort reorders the row list in place.
                    return date1.compareTo(date);
                });

                for (int k = 0; k < object.getRows().size(); k++) {
                    PrivateMsgOverviewItem mPrivateMsgOverviewItem = new PrivateMsgOverviewItem(this,
                            object.getRows().get(k), privateMsgPresenter);

                    // The sub item title is the row title, then the admin's names, then the first
                    // child's names, all separated by spaces.
                    if (object.getAdmin() != null && object.getAdmin().getChildren() != null && object.getAdmin().getChildren().size() > 0) {
                        mPrivateMsgOverviewItem.setTitle(object.getRows().get(k).getTitle() + " " + object.getAdmin().getFirst_name() + " " + object.getAdmin().getLast_name() + " " + object.getAdmin().getChildren().get(0).getFirst_name() + " " + object.getAdmin().getChildren().get(0).getLast_name());
                    } else {
                        mPrivateMsgOverviewItem.setTitle(object.getRows().get(k).getTitle() + " " + object.getAdmin().getFirst_name() + " " + object.getAdmin().getLast_name());
                    }

                    // Links the sub item back to its parent expandable item.
                    mPrivateMsgOverviewItem.setHeader(mPrivateMsgExpandableOverviewItem);
                    mPrivateMsgExpandableOverviewItem.addSubItem(mPrivateMsgOverviewItem);
                }
                tagId++;

                // Admins with no rows are left out of the list.
                if (mPrivateMsgExpandableOverviewItem.getSubItems() != null && mPrivateMsgExpandableOverviewItem.getSubItems().size() > 0)
                    list.add(mPrivateMsgExpandableOverviewItem);

            }
        }
        return list;
    }

    private Date parseDatetime(String datetime) {
        try {
            // Any string containing " at " uses the shorter format without seconds. A null
            // datetime throws inside the try and is caught, so it also gives null.
            return datetime.contains(" at ") ? dateFormatAt.parse(datetime) : dateFormat.parse(datetime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // When the user confirms a network-connection alert, the overview request is sent again.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            privateMsgPresenter.getPrivateMsgOverview();
        }
    }

    @Override
    public void onRemove(String msg, int pos) {
        // The header is reset and redrawn before the row at pos is removed.
        getListHeader().setRequestInProgress(false);
        flexibleAdapter.updateItem(getListHeader());
        flexibleAdapter.removeItem(pos);
    }
}

/*
 * Shows the same admin-grouped private message list as a fragment, with the base class calling
 * overridden hooks for setup. getHeader and getFooter supply the list header and a footer button.
 * initBroadcastReceiver registers a local receiver for "pm_dialog_new" that reloads the overview.
 * initData creates the presenter and sends the first request. onComplete parses the JSON with
 * Gson, sorts admins by first name, replaces the data set with createFlexibleList's output, and
 * then refreshes the header and footer. showError and onRemove hide progress and redraw the
 * header, and onRemove also drops one adapter position.
 */
package link.admin_side.communicate.private_msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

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
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;

public class PrivateMsgOverviewFragment extends BaseOverviewFragment implements PrivateMsgContract {

    private PrivateMsgOverviewModel msgOverviewModel;
    private PrivateMsgPresenter privateMsgPresenter;

    /**
     * The two parsers match the two datetime shapes a row may carry, and parseDatetime picks one
     * by the literal " at ". Locale.UK keeps parsing the same whatever the device locale is.
     */
    private final SimpleDateFormat dateFormatAt = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm", Locale.UK);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    private boolean isParent = false;
    @Override
    public BaseFlexibleHeader getHeader() {
        // isParent is never changed here, so each header built by this method gets false.
        return new PrivateMsgHead(this, isParent);
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.ps_privateMessage_overview_button), this);
    }

    @Override
    public void initBroadcastReceiver() {
        // reloads the overview when a new private message dialog is announced
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                privateMsgPresenter.getPrivateMsgOverview();
            }
        };

        // Uses the same action string as the activity, so either screen reloads on that broadcast.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("pm_dialog_new"));
    }

    @Override
    public void initData() {
        // privateMsgPresenter is assigned only here, so initData must run before the receiver
        // handles a broadcast or a dialog retry.
        privateMsgPresenter = new PrivateMsgPresenter(getActivity(), this);
        privateMsgPresenter.getPrivateMsgOverview();
    }

    @Override
    public void onComplete(String response) {
        // Progress is hidden before parsing, so it clears even when the response holds no usable
        // result.
        hideProgress();
        // A null model or a null result leaves the data set unchanged, but the header and footer
        // are still refreshed below.
        msgOverviewModel = gson.fromJson(response, PrivateMsgOverviewModel.class);
        if (msgOverviewModel != null && msgOverviewModel.getResult() != null) {
            LogApp.debug("SwipePm", "getResult " + msgOverviewModel.getResult());
            List<PrivateMsgOverviewModel.PrivateMsgItem> privateMsgItemList = new ArrayList<>();

            for (Map.Entry<String, PrivateMsgOverviewModel.PrivateMsgItem> entry : msgOverviewModel.getResult().entrySet()) {
                // Only the map values are kept; the keys are dropped, and the sort below sets the
                // order.
                privateMsgItemList.add(entry.getValue());

            }
            //sort pm admins by name
            Collections.sort(privateMsgItemList, (privateMsgItem, pm1) -> privateMsgItem.getAdmin().getFirst_name().compareToIgnoreCase(pm1.getAdmin().getFirst_name()));
            List<AbstractFlexibleItem<?>> flexibleList = createFlexibleList(privateMsgItemList);
            // Replaces the adapter's whole data set with the new list.
            flexibleAdapter.updateDataSet(flexibleList);
        }

        // Redrawn after every response, whether or not the list changed.
        BaseFlexibleHeader head = getListHeader();
        if (head != null)
            flexibleAdapter.updateItem(head);

        manageFooter();
    }

    /**
     * Description: This method it`s responsible for set the recycler view of private messages.
     * It builds one expandable item per admin, with the admin's messages sorted by time as sub items.
     *
     * @param res is list of private messages
     * @return a flexible list of privateMsg Items.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<PrivateMsgOverviewModel.PrivateMsgItem> res) {
        // Typed as AbstractFlexibleItem<?> so the result can go straight into updateDataSet.
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        if (res != null) {
            int length = res.size();
            // tagId counts every admin, including skipped ones, so ids stay unique. For example,
            // admins with 2, 0 and 1 rows produce ids ending in 0 and 2.
            int tagId = 0;
            for (int i = 0; i < length; i++) {
                PrivateMsgOverviewModel.PrivateMsgItem object = res.get(i);
                PrivateMsgExpandableOverviewItem mPrivateMsgExpandableOverviewItem = new PrivateMsgExpandableOverviewItem(object.getAdmin(), object.getRows(), getActivity());
                mPrivateMsgExpandableOverviewItem.setId("PrivateMsgExpandableOverviewItem" + tagId);

                if (object.getAdmin() != null && object.getAdmin().getChildren() != null && !object.getAdmin().getChildren().isEmpty()) {
                    // The admin's first and last names are joined with no separator, followed by
                    // the first child's first and last names.
                    mPrivateMsgExpandableOverviewItem.setTitle(object.getAdmin().getFirst_name() + object.getAdmin().getLast_name() + object.getAdmin().getChildren().get(0).getFirst_name() + " " + object.getAdmin().getChildren().get(0).getLast_name());
                } else {
                    mPrivateMsgExpandableOverviewItem.setTitle(object.getAdmin().getFirst_name() + object.getAdmin().getLast_name());
                }

                mPrivateMsgExpandableOverviewItem.setsImgRoom(object.getAdmin().getImage());

                //sort messages by time
                Collections.sort(object.getRows(), (pm, pm1) -> {
                    // Each operand is parsed with the format that matches its own value. A row
                    // that fails to parse is placed after all parsed rows.
                    Date date = parseDatetime(pm.getDatetime());
                    Date date1 = parseDatetime(pm1.getDatetime());
                    if (date == null || date1 == null) {
                        return date == null ? (date1 == null ? 0 : 1) : -1;
                    }
                    // Newest first. If pm is at 10:00 and pm1 at 09:00, the result is negative, so
                    // pm sorts ahead. The row list is reordered in place.
                    return date1.compareTo(date);
                });

                for (int k = 0; k < object.getRows().size(); k++) {
                    PrivateMsgOverviewItem mPrivateMsgOverviewItem = new PrivateMsgOverviewItem(getActivity(),
                            object.getRows().get(k), privateMsgPresenter);

                    // The sub item title is the row title, then the admin's names, then the first
                    // child's names, all separated by spaces.
                    if (object.getAdmin() != null && object.getAdmin().getChildren() != null && object.getAdmin().getChildren().size() > 0) {
                        mPrivateMsgOverviewItem.setTitle(object.getRows().get(k).getTitle() + " " + object.getAdmin().getFirst_name() + " " + object.getAdmin().getLast_name() + " " + object.getAdmin().getChildren().get(0).getFirst_name() + " " + object.getAdmin().getChildren().get(0).getLast_name());
                    } else {
                        mPrivateMsgOverviewItem.setTitle(object.getRows().get(k).getTitle() + " " + object.getAdmin().getFirst_name() + " " + object.getAdmin().getLast_name());
                    }

                    mPrivateMsgOverviewItem.setHeader(mPrivateMsgExpandableOverviewItem);
                    mPrivateMsgExpandableOverviewItem.addSubItem(mPrivateMsgOverviewItem);
                }
                tagId++;

                // Admins whose rows produced no sub items are not added.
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
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // When the user confirms a network-connection alert, the overview request is sent again.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            privateMsgPresenter.getPrivateMsgOverview();
        }

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.privateMessage_overview_toolbar;
    }

    @Override
    public void showError(String msg) {
        // The message is not shown here; progress is hidden and the header redrawn.
        hideProgress();
        BaseFlexibleHeader head = getListHeader();
        if (head != null)
            flexibleAdapter.updateItem(head);

    }


    @Override
    public void onRemove(String msg, int pos) {
        hideProgress();

        BaseFlexibleHeader head = getListHeader();
        if (head != null)
            flexibleAdapter.updateItem(head);
        // The header is redrawn first, then the row at pos is removed from the adapter.
        flexibleAdapter.removeItem(pos);
    }
}

/*
 * Screen that lists, room by room, children and their authorised collectors as an expandable list.
 * onCreate builds the header and adapter, asks the presenter for the list, and listens for local
 * "authChildChanged" broadcasts. The presenter answers through showAuthListResult with raw JSON,
 * which Gson parses into authChildrenItems. createFlexibleList then turns that into room, child
 * and collector rows, and the child rows are collapsed. A full reload follows a broadcast, a
 * successful delete, or the positive button of the network alert.
 */
package link.admin_side.parent.auth.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewHead;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewItem;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewMainItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.AppUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class AuthChildrenOverviewActivity extends BaseOverviewActivity implements AuthChildrenOverviewView {


    /**
     * This is a default Gson instance, so JSON keys map straight onto field names.
     */
    final Gson gson = new GsonBuilder().create();
    @InjectPresenter
    AuthChildrenOverviewPresenter presenter;
    AuthChildrenItems authChildrenItems;
    LocalBroadcastManager localBroadcastManager;

    /**
     * Any "authChildChanged" broadcast triggers a full list refetch. The receiver is registered in
     * onCreate and unregistered in onDestroy.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getAuthOverview(NetworkUtils.getAsyncHttp(AuthChildrenOverviewActivity.this));
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // If the base class is already finishing the activity, the method returns before UI setup,
        // the first request and receiver registration.
        if(isFinishing())return;
        setTextToActionBar(getString(R.string.authorizedPersons_overview_toolbar));

        // The header and adapter must exist before the first result arrives, because
        // showAuthListResult writes into flexibleAdapter.
        initUI();
        presenter.getAuthOverview(NetworkUtils.getAsyncHttp(this));
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("authChildChanged"));

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // localBroadcastManager is assigned in onCreate before the early return, so this null
        // check only matters if onCreate never got that far.
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    public void initUI(){
        setListHeader(new AuthChildrenOverviewHead(this));
        initAdapter();
    }

    @Override public void showRemoveAuthError(String errorMessage) {
        showError(errorMessage);
    }

    @Override public void showRemoveAuthResult(String rawJsonData) {
        // The delete response body is ignored; the whole list is fetched again so the removed
        // collector disappears.
        presenter.getAuthOverview(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    public void showAuthListError(String errorMessage) {
        showError(errorMessage);
    }

    @Override
    public void showAuthListResult(String rawJsonData) {
        AppUtils.setLocalization(this);
        authChildrenItems = gson.fromJson(rawJsonData, AuthChildrenItems.class);

        updateAdapter(createFlexibleList(authChildrenItems.getAuthChildren()));
        // Collapsing row i removes its sub-rows from the current items, so the list shrinks.
        // Re-reading the size on every pass keeps i within range.
        for (int i=0;i< flexibleAdapter.getCurrentItems().size();i++){
            if(flexibleAdapter.getCurrentItems().get(i) instanceof AuthChildrenOverviewMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }


    @Override protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert triggers a retry; other alert types do only what the
        // base class does.
        if(alertType == AlertType.NETWORK_CONNECTION){
            presenter.getAuthOverview(NetworkUtils.getAsyncHttp(this));
        }
    }

    /**
     * The method reads rooms from the authChildrenItems field rather than from the parameter; the
     * two are the same list when called from showAuthListResult. Row ids are concatenations: room
     * 1, child 2 gives "AuthChildrenOverviewMainItem12", and collector 0 of that child gives
     * "AuthChildrenOverviewItem021".
     */
    private List<ExpandableRoomItem> createFlexibleList(List<AuthChildrenItems.AuthChildrenItem> authChildrenItems) {
        List<ExpandableRoomItem> rooms = new ArrayList<>();
        for (int i = 0; i < authChildrenItems.size(); i++) {
            LeavingChildrenItems.DepartedChildItem.DepartedRoom room = this.authChildrenItems.getAuthChildren().get(i).getRoom();
            List<AuthChildrenItems.AuthChildrenItem.AuthChild> children = this.authChildrenItems.getAuthChildren().get(i).getChildren();
            ExpandableRoomItem roomI = new ExpandableRoomItem("ExpandableRoomItem" + i, room.getImage());
            roomI.setTitle(room.getTitle());
            if(children != null) {
                // The sort is done in place, so the parsed model is reordered too. First names
                // compare case-insensitively, for example "amy", "Ben", "carl".
                Collections.sort(children, (o1, o2) -> {
                    return o1.getFirstName().compareToIgnoreCase(o2.getFirstName());
                });
                for (int j = 0; j < children.size(); j++) {
                    // Each child receives its room's title before its row is built.
                    children.get(j).setRoomTitle(room.getTitle());
                    AuthChildrenOverviewMainItem childI = new AuthChildrenOverviewMainItem("AuthChildrenOverviewMainItem" + i + j,children.get(j));
                    childI.setTitle(children.get(j).getFullName());
                    if(children.get(j).getCollectors() != null) {
                        for (int k = 0; k < children.get(j).getCollectors().size(); k++) {
                            AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner nappyChildInner = children.get(j).getCollectors().get(k);

                            // Each collector row gets the presenter and its parent child, in
                            // addition to the collector record.
                            AuthChildrenOverviewItem childInnerI = new AuthChildrenOverviewItem(presenter, "AuthChildrenOverviewItem" + k + j + i, nappyChildInner, children.get(j));
                            childInnerI.setTitle(children.get(j).getFullName());
                            childI.addSubItem(childInnerI);
                            // A child is flagged when any collector has signature "1" but no
                            // signature image, or has a photograph type other than "0" but no
                            // photograph. For example, signature "1" with signature_image "" sets
                            // the alert. The alert is never reset to false here.
                            if((nappyChildInner.getSignature().equals("1")&& TextUtils.isEmpty(nappyChildInner.getSignature_image()))
                                    || (!nappyChildInner.getPhotograpth_type().equals("0")&&
                                            TextUtils.isEmpty(nappyChildInner.getPhotograph()))){
                                childI.setAlert(true);
                                LogApp.debug("nappyChild", "mainItem ");
                            }
                        }
                    }

                        // A child is added even when it has no collectors; exists is set to true
                        // only when at least one collector row was added.
                        roomI.addSubItem(childI);
                        if (childI.getSubItems() != null && childI.getSubItems().size() > 0) {
                            childI.setExists(true);

                        }

                }
            }

            // A room whose children list was null or empty gets no rows and is left out of the
            // result.
            if(roomI.getSubItems() != null && roomI.getSubItems().size() > 0) {
                rooms.add(roomI);
            }
        }
        return rooms;
    }
}

/*
 * Fragment version of the authorised-collectors overview, plugged into BaseOverviewFragment
 * through its hooks for the receiver, header, initial data and toolbar title. gson,
 * flexibleAdapter, localBroadcastManager and broadcastReceiver are inherited from the base class.
 * The flow matches the activity: the presenter fetches the list, showAuthListResult parses the raw
 * JSON, and createFlexibleList builds room, child and collector rows. The list is then refetched
 * after an "authChildChanged" broadcast, a successful delete, or a network-alert retry.
 */
package link.admin_side.parent.auth.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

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
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.AppUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class AuthChildrenOverviewFragment extends BaseOverviewFragment implements AuthChildrenOverviewView {

    @InjectPresenter
    AuthChildrenOverviewPresenter presenter;
    private AuthChildrenItems authChildrenItems;

    /**
     * The new receiver is stored in the inherited broadcastReceiver field and registered
     * immediately. localBroadcastManager must already be set, because it is used without a null
     * check.
     */
    @Override public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getAuthOverview(NetworkUtils.getAsyncHttp(getActivity()));
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("authChildChanged"));
    }

    @Override public BaseFlexibleHeader getHeader() {
        // A new header instance is built on each call.
        return  new AuthChildrenOverviewHead(AuthChildrenOverviewFragment.this);
    }

    @Override public void initData() {
        // This sends the first list request; results arrive through showAuthListResult.
        presenter.getAuthOverview(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showRemoveAuthError(String errorMessage) {
        showError(errorMessage);
    }

    @Override public void showRemoveAuthResult(String rawJsonData) {
        // The delete response body is ignored; the whole list is fetched again so the removed
        // collector disappears.
        presenter.getAuthOverview(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showAuthListError(String errorMessage) {
        showError(errorMessage);
    }

    @Override
    public void showAuthListResult(String rawJsonData) {
        AppUtils.setLocalization(getActivity());
        // The gson instance is inherited from BaseOverviewFragment.
        authChildrenItems = gson.fromJson(rawJsonData, AuthChildrenItems.class);

        updateAdapter(createFlexibleList(authChildrenItems.getAuthChildren()));
        // Collapsing row i removes its sub-rows, so the size is re-read on each pass to keep i
        // within range.
        for (int i = 0; i< flexibleAdapter.getCurrentItems().size(); i++){
            if(flexibleAdapter.getCurrentItems().get(i) instanceof AuthChildrenOverviewMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    /**
     * The method reads rooms from the authChildrenItems field rather than the parameter; both are
     * the same list when called from showAuthListResult. Room 0, child 3 gives the id
     * "AuthChildrenOverviewMainItem03".
     */
    private List<ExpandableRoomItem> createFlexibleList(List<AuthChildrenItems.AuthChildrenItem> authChildrenItems) {
        List<ExpandableRoomItem> rooms = new ArrayList<>();
        for (int i = 0; i < authChildrenItems.size(); i++) {
            LeavingChildrenItems.DepartedChildItem.DepartedRoom room = this.authChildrenItems.getAuthChildren().get(i).getRoom();
            List<AuthChildrenItems.AuthChildrenItem.AuthChild> children = this.authChildrenItems.getAuthChildren().get(i).getChildren();
            ExpandableRoomItem roomI = new ExpandableRoomItem("ExpandableRoomItem" + i, room.getImage());
            roomI.setTitle(room.getTitle());
            if (children != null) {
                // The sort is done in place, using a case-insensitive comparison of first names.
                Collections.sort(children, (o1, o2) -> {
                    return o1.getFirstName().compareToIgnoreCase(o2.getFirstName());
                });
                for (int j = 0; j < children.size(); j++) {
                    children.get(j).setRoomTitle(room.getTitle());
                    AuthChildrenOverviewMainItem childI = new AuthChildrenOverviewMainItem("AuthChildrenOverviewMainItem" + i + j,children.get(j));
                    childI.setTitle(children.get(j).getFullName());
                    if (children.get(j).getCollectors() != null) {
                        for (int k = 0; k < children.get(j).getCollectors().size(); k++) {
                            AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner nappyChildInner = children.get(j).getCollectors().get(k);

                            AuthChildrenOverviewItem childInnerI = new AuthChildrenOverviewItem(presenter, "AuthChildrenOverviewItem" + k + j + i, nappyChildInner, children.get(j));
                            childInnerI.setTitle(children.get(j).getFullName());
                            childI.addSubItem(childInnerI);
                            // A child is flagged when a collector has signature "1" with no
                            // signature image, or a photograph type other than "0" with no
                            // photograph. One such collector is enough.
                            if ((nappyChildInner.getSignature().equals("1") && TextUtils.isEmpty(nappyChildInner.getSignature_image()))
                                    || (!nappyChildInner.getPhotograpth_type().equals("0") &&
                                    TextUtils.isEmpty(nappyChildInner.getPhotograph()))){
                                childI.setAlert(true);
                                LogApp.debug("nappyChild", "mainItem ");
                            }
                        }
                    }
                    // The child is added even with no collectors; exists becomes true only when it
                    // has at least one collector row.
                    roomI.addSubItem(childI);
                    if (childI.getSubItems() != null && childI.getSubItems().size() > 0) {
                        childI.setExists(true);
                    }

                }
            }

            // Rooms with no children rows are dropped from the result.
            if(roomI.getSubItems() != null && roomI.getSubItems().size() > 0) {
                rooms.add(roomI);
            }
        }
        return rooms;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert triggers a refetch.
        if(alertType == AlertType.NETWORK_CONNECTION){
            presenter.getAuthOverview(NetworkUtils.getAsyncHttp(getActivity()));
        }
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.authorizedPersons_overview_toolbar;
    }


}

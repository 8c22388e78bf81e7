/*
 * Lists profile sections and drives their management. initData fills the ordering choices and asks
 * the presenter for profiles. The presenter answers through the view callbacks, and
 * showProfileListResult parses the JSON, sorts it by numeric ordering and rebuilds the adapter. A
 * successful reorder or delete, a retry from the network alert, and a PROFILE_CHANGED local
 * broadcast all trigger the same reload. The footer opens the add screen. Every item shares this
 * fragment's presenter, profile list and ordering choices.
 */
package link.admin_side.manage.profilesection.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit;
import link.admin_side.manage.profilesection.models.ProfileOverviewHead;
import link.admin_side.manage.profilesection.models.ProfilesOverviewItem;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class ProfileOverviewFragment extends BaseOverviewFragment implements ProfileOverviewView {

    private ProfileList profileList;
    @InjectPresenter
    ProfileOverviewPresenter presenter;
    /**
     * Local broadcast action that makes this screen reload its list.
     */
    public final static String PROFILE_CHANGED = "profileChanged";
    /**
     * Shared by reference with every item, so it must be filled before the first list is built.
     */
    private final List<String> orders = new ArrayList<>();


    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
            }
        };
        // Registering for this action is what connects the broadcast to the reload in onReceive.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PROFILE_CHANGED));
    }

    @Override
    public void initData() {
        // Filled before the request goes out, so the choices exist when the first response builds
        // the items.
        populateOrders();
        presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ProfileOverviewHead(this);
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.profileSections_overview_button), this);
    }

    private void populateOrders() {
        // The upper bound is inclusive, which gives 31 choices, "0" through "30".
        for (int i = 0; i <= 30; i++) {
            orders.add(String.valueOf(i));
        }
    }

    @Override
    public void showRemoveProfileError(String result, String id) {
        // The id is not used; only the message is shown.
        showError(result);
    }

    @Override
    public void showRemoveProfileResult(String result) {
        presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showProfileListError(String result) {
        showError(result);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only a confirmed network-connection alert reloads the list; any other alert type is left
        // to the base class.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
        }
    }

    @Override
    public void showProfileListResult(String json) {
        // Kept in a field because each item and the footer pass it to the add/edit screen.
        profileList = gson.fromJson(json, ProfileList.class);
        // Orderings are compared as parsed integers rather than strings, so "10" sorts after "9".
        // An ordering that is not an integer makes parseInt throw NumberFormatException.
        Collections.sort(profileList.getProfileList(),
                (object1, object2) -> Integer.parseInt(object1.getOrdering()) - Integer.parseInt(object2.getOrdering()));
        updateAdapter(createFlexibleList(profileList.getProfileList()));
    }

    @Override
    public void showProfileChangedError(String result) {
        showError(result);
    }

    @Override
    public void showProfileChangedResult(String result) {
        presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
    }

    private List<ProfilesOverviewItem> createFlexibleList(final List<Profile> elist) {

        List<ProfilesOverviewItem> list = new ArrayList<>();
        for (int i = 0; i < elist.size(); i++) {
            // Ids come from the position after sorting (e.g. "ProfilesOverviewItem0" for the first
            // profile), so they are unique within one list.
            ProfilesOverviewItem item = new ProfilesOverviewItem(presenter, "ProfilesOverviewItem" + i, elist.get(i), profileList, orders);
            // The title is set so that filter() has text to match against.
            item.setTitle(elist.get(i).getTitle());
            list.add(item);
        }
        return list;
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), ProfileActivityAddEdit.class);
        intent.putExtra("profileList", profileList);
        startActivityForResult(intent, 140);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.profileSections_overview_toolbar;
    }
}

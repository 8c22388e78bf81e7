/*
 * Shows the rooms as a title-sorted list with a header and an add-room footer, loading rooms and
 * administrators through RoomsOverviewPresenter, which answers through the RoomsOverviewContract
 * callbacks. makeRequest starts both loads with a fresh latch; showAdminsResult stores the admin
 * list plus the signed-in admin's ACL and room, then counts that latch down. showRoomListResult
 * sorts the rooms and rebuilds the rows from roomList, admins, currentACL and currentRoom. A
 * "roomChanged" local broadcast, a successful remove or room change and a network retry all call
 * makeRequest again, while a failed removal opens a reassign dialog.
 */
package link.admin_side.manage.rooms.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.manage.rooms.manage.RoomsAddEditActivity;
import link.admin_side.manage.rooms.overview.models.RoomsOverviewHead;
import link.admin_side.manage.rooms.overview.models.RoomsOverviewItem;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.CroutonUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomsOverviewActivity extends BaseOverviewActivity implements RoomsOverviewContract {

    @InjectPresenter
    RoomsOverviewPresenter presenter;
    /**
     * Last parsed room list, sorted by title; it is handed to every row and to the add screen.
     */
    private RoomList roomList;
    private Admins admins;
    /**
     * Set from the administrator whose uid equals TotalApp.AID; if no administrator matches, this
     * keeps its previous value, 0 before any match.
     */
    private int currentACL;
    private int currentRoom = 0;
    private LocalBroadcastManager broadcastManager;
    /**
     * Replaced on every makeRequest, so showAdminsResult always counts down the latch of the
     * latest request.
     */
    private CountDownLatch downLatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate can already have finished the activity; setup and the network calls
        // are then skipped.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.rooms_overview_toolbar));
        initUI();
        makeRequest();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("roomChanged"));
    }

    private void makeRequest() {
        // A CountDownLatch cannot be reset, so each request gets a new one; the count of 1 matches
        // the single countDown in showAdminsResult.
        downLatch = new CountDownLatch(1);
        presenter.getRooms(NetworkUtils.getAsyncHttp(RoomsOverviewActivity.this), downLatch);
        presenter.getAdmins(NetworkUtils.getAsyncHttp(RoomsOverviewActivity.this));
    }

    public void initUI() {
        setListHeader(new RoomsOverviewHead(this, this));
        setListFooter(new BaseOverviewFooter(getString(R.string.rooms_overviewAdd_button), this));
        initAdapter();
    }

    /**
     * Any local broadcast with the action "roomChanged" reloads both rooms and administrators.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcastManager is still null here when onCreate stopped at the isFinishing check.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void showRoomListError(String errorMessage) {
        super.showError(errorMessage);
    }

    @Override
    public void showRemoveRoomError(String errorMessage, String oldRoomId) {
        // msg stays empty when the body is not JSON or lacks result.msg; the reassign dialog is
        // shown either way.
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(errorMessage);
            msg = jsonObject.getJSONObject("result").getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialogReAssigned(oldRoomId, msg);
    }

    @Override
    public void showRemoveRoomResult(String roomId) {
        makeRequest();
    }

    @Override
    public void showRoomListResult(String response) {
        LogApp.debug("RoomList", "showRoomListResult ");
        roomList = gson.fromJson(response, RoomList.class);
        // Case-insensitive title order, so "apple" sorts before "Banana"; the sorted order also
        // fixes the row tags made in createFlexibleList.
        Collections.sort(roomList.getRoomList(), (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
        updateAdapter(createFlexibleList(roomList.getRoomList()));
    }

    @Override
    public void showAdminsError(String errorMessage) {
        // The failure message is shown only when errorMessage is not null or empty.
        if (!TextUtils.isEmpty(errorMessage)) {
            CroutonUtils.showMsgFailure(this, JsonUtils.getErrorMessage(errorMessage));
        }
    }

    @Override
    public void showAdminsResult(String response) {
        // Rebuilt from scratch on each response, so administrators removed on the server disappear
        // here too.
        admins = new Admins();
        List<Admins.Administrator> administratorList = new ArrayList<>();
        AdminModelTemp adminModelTemp = gson.fromJson(response, AdminModelTemp.class);
        for (int i = 0; i < adminModelTemp.data.size(); i++) {
            Admins.Administrator administrator = new Admins.Administrator();
            // acl and room_id may be absent and then keep the model's defaults, but id is always
            // parsed and must be numeric or Integer.parseInt throws NumberFormatException.
            if (adminModelTemp.data.get(i).acl != null)
                administrator.setAcl(Integer.parseInt(adminModelTemp.data.get(i).acl));
            administrator.setEmail(adminModelTemp.data.get(i).email);
            administrator.setFirst_name(adminModelTemp.data.get(i).first_name);
            administrator.setLast_name(adminModelTemp.data.get(i).last_name);
            administrator.setImage(adminModelTemp.data.get(i).image);
            administrator.setUsername(adminModelTemp.data.get(i).username);
            administrator.setUid(adminModelTemp.data.get(i).id);
            administrator.setId(Integer.parseInt(adminModelTemp.data.get(i).id));
            if (adminModelTemp.data.get(i).room_id != null)
                administrator.setRoom(Integer.parseInt(adminModelTemp.data.get(i).room_id));
            administrator.setRoom_title(adminModelTemp.data.get(i).room_title);
            administratorList.add(administrator);

        }
        admins.setAdminList(administratorList);
        if (admins != null && admins.getAdminList() != null) {
            Admins.Administrator administrator;
            // Stops at the first administrator whose uid, as a string, equals TotalApp.AID.
            for (Admins.Administrator list : admins.getAdminList()) {
                administrator = list;
                if (TotalApp.AID.equals(String.valueOf(administrator.getUid()))) {
                    currentACL = administrator.getAcl();
                    currentRoom = administrator.getRoom();
                    break;
                }
            }
        }
        // Releases the latch that makeRequest handed to getRooms, once the admin data and current
        // ACL and room are stored.
        downLatch.countDown();
    }

    @Override
    public void showRoomChangedError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            CroutonUtils.showMsgFailure(this, JsonUtils.getErrorMessage(errorMessage));
        }
    }

    @Override
    public void showRoomChangedResult(String response) {
        makeRequest();
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(this, RoomsAddEditActivity.class);
        // Room 0 is passed with the full list so the add screen can see the existing rooms.
        intent.putExtra("room", 0).putExtra("rooms", roomList);
        startActivity(intent);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only network-connection alerts retry the loads; other alert types just get the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    private List<RoomsOverviewItem> createFlexibleList(List<RoomItem> roomList) {
        List<RoomsOverviewItem> roomsOverviewItems = new ArrayList<>();
        for (int i = 0; i < roomList.size(); i++) {
            // Tags run "RoomsOverviewItem0", "RoomsOverviewItem1" and so on in sorted order; each
            // row also gets the presenter, the full list, admins and the signed-in admin's ACL and
            // room.
            RoomsOverviewItem item = new RoomsOverviewItem(presenter, "RoomsOverviewItem" + i, roomList.get(i), this.roomList, admins, currentACL, currentRoom);
            item.setTitle(roomList.get(i).getTitle());
            roomsOverviewItems.add(item);
        }
        return roomsOverviewItems;
    }

    /**
     * Warns that the room cannot be removed; the reassign button lists every other room, and
     * picking one asks the presenter to move from idExcluded to it.
     */
    public void showDialogReAssigned(String idExcluded, String msgWarning) {
        AlertDialog.Builder b = new AlertDialog.Builder(RoomsOverviewActivity.this);

        b.setCancelable(false);
        b.setPositiveButton(getString(R.string.rooms_overview_alert_reassign), (dialog, which) -> {
            dialog.dismiss();

            List<String> strings = new ArrayList<>();
            for (RoomItem rooms : roomList.getRoomList()) {
                // Compares against the id as text, so idExcluded "12" leaves out only the room
                // whose id is 12.
                if (!idExcluded.equals(String.valueOf(rooms.getId()))) {
                    strings.add(rooms.getTitle());
                }
            }

            // With no other room to move to, no popup is shown and the dialog just closes.
            if (strings.size() > 0) {
                showPopup(new ArrayList<>(strings), getString(R.string.room_view_title));
                // The popup shows titles only, so the clicked position is mapped back to a room by
                // matching its title.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    builder.dismiss();
                    Iterator iterator = roomList.getRoomList().iterator();

                    String roomId = null;
                    RoomItem item;
                    while (iterator.hasNext()) {
                        item = (RoomItem) iterator.next();
                        // The first room with that title wins, so with duplicate titles the
                        // earliest in sorted order is chosen; roomId stays null if none matches.
                        if (item.getTitle().equals(strings.get(position))) {
                            roomId = String.valueOf(item.getId());
                            break;
                        }
                    }
                    // On success the presenter calls showRoomChangedResult, which reloads the
                    // list.
                    presenter.changeRoom(NetworkUtils.getAsyncHttp(this), idExcluded, roomId);
                });
            }

        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alert = b.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.rooms_overview_alert_deleteEmptyRoom));
        // Together with setCancelable(false), only the two buttons can close the warning.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}

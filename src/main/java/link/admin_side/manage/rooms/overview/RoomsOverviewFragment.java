/*
 * Shows the rooms as a title-sorted list inside a fragment, supplying the title, header, footer,
 * broadcast receiver and data load through the hooks of BaseOverviewFragment. initData starts the
 * room and administrator loads with a fresh latch; showAdminsResult stores the admin list plus the
 * signed-in admin's ACL and room before counting it down. showRoomListResult sorts the rooms and
 * rebuilds the rows from roomList, admins, currentACL and currentRoom. A "roomChanged" broadcast,
 * a successful remove or room change and a network retry all call initData again, and a failed
 * removal opens a reassign dialog that uses the host activity's popup.
 */
package link.admin_side.manage.rooms.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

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
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomsOverviewFragment extends BaseOverviewFragment implements RoomsOverviewContract {

    @InjectPresenter
    RoomsOverviewPresenter presenter;
    /**
     * Last parsed room list, sorted by title; it is handed to every row and to the add screen.
     */
    private RoomList roomList;
    private Admins admins;
    /**
     * Set from the administrator whose uid equals TotalApp.AID; without a match it keeps its
     * previous value, 0 at first.
     */
    private int currentACL;
    private int currentRoom = 0;
    /**
     * A new latch per initData, so showAdminsResult always counts down the one passed with the
     * latest getRooms call.
     */
    private CountDownLatch downLatch;

    public int getToolbarTitleRes() {
        return R.string.rooms_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        // Assigns the inherited receiver field and registers it on the inherited
        // localBroadcastManager for the "roomChanged" action.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("roomChanged"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RoomsOverviewHead(this, this);
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.rooms_overviewAdd_button), this);
    }

    @Override
    public void initData() {
        // A CountDownLatch cannot be reset, hence one per load; the count of 1 matches the single
        // countDown in showAdminsResult.
        downLatch = new CountDownLatch(1);
        presenter.getRooms(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        presenter.getAdmins(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showRoomListError(String errorMessage) {
        super.showError(errorMessage);
    }

    @Override
    public void showRemoveRoomError(String errorMessage, String oldRoomId) {
        // msg stays empty when the body is not JSON or lacks result.msg; the reassign dialog opens
        // regardless.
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
        initData();
    }

    @Override
    public void showRoomListResult(String response) {
        LogApp.debug("RoomList", "showRoomListResult ");
        roomList = gson.fromJson(response, RoomList.class);
        // Case-insensitive title order, e.g. "apple" before "Banana"; this order also fixes the
        // row tags.
        Collections.sort(roomList.getRoomList(), (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
        updateAdapter(createFlexibleList(roomList.getRoomList()));
    }

    @Override
    public void showAdminsError(String errorMessage) {
        // Unlike the room-change error, an administrator load failure goes through the base
        // showError.
        super.showError(errorMessage);
    }

    @Override
    public void showAdminsResult(String response) {
        admins = new Admins();
        List<Admins.Administrator> administratorList = new ArrayList<>();
        AdminModelTemp adminModelTemp = gson.fromJson(response, AdminModelTemp.class);
        // acl and room_id are optional, but id is always parsed, and a non-numeric id makes
        // Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < adminModelTemp.data.size(); i++) {
            Admins.Administrator administrator = new Admins.Administrator();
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
            // Takes the first administrator whose uid, as a string, equals TotalApp.AID.
            for (Admins.Administrator list : admins.getAdminList()) {
                administrator = list;
                if (TotalApp.AID.equals(String.valueOf(administrator.getUid()))) {
                    currentACL = administrator.getAcl();
                    currentRoom = administrator.getRoom();
                    break;
                }
            }
        }
        // Releases the latch passed to getRooms once the admin data and current ACL and room are
        // stored.
        downLatch.countDown();
    }

    @Override
    public void showRoomChangedError(String errorMessage) {
        // A message is shown only when errorMessage is not null or empty.
        if (!TextUtils.isEmpty(errorMessage)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getErrorMessage(errorMessage));
        }
    }

    @Override
    public void showRoomChangedResult(String response) {
        initData();
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), RoomsAddEditActivity.class);
        // Room 0 is sent along with the full list of existing rooms.
        intent.putExtra("room", 0).putExtra("rooms", roomList);
        startActivity(intent);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only network-connection alerts retry the loads.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    private List<RoomsOverviewItem> createFlexibleList(List<RoomItem> roomList) {
        List<RoomsOverviewItem> roomsOverviewItems = new ArrayList<>();
        for (int i = 0; i < roomList.size(); i++) {
            // Tags run "RoomsOverviewItem0", "RoomsOverviewItem1" and so on; each row gets the
            // presenter, the full list, admins and the current ACL and room.
            RoomsOverviewItem item = new RoomsOverviewItem(presenter, "RoomsOverviewItem" + i, roomList.get(i), this.roomList, admins, currentACL, currentRoom);
            item.setTitle(roomList.get(i).getTitle());
            roomsOverviewItems.add(item);
        }
        return roomsOverviewItems;
    }

    /**
     * The popup belongs to the host activity, which must be an ActivityNavigateMoxy or the casts
     * below throw ClassCastException.
     */
    public void showDialogReAssigned(String idExcluded, String msgWarning) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        b.setCancelable(false);
        b.setPositiveButton(getString(R.string.rooms_overview_alert_reassign), (dialog, which) -> {
            dialog.dismiss();

            List<String> strings = new ArrayList<>();
            for (RoomItem rooms : roomList.getRoomList()) {
                // Compares the id as text, so "12" excludes only the room with id 12.
                if (!idExcluded.equals(String.valueOf(rooms.getId()))) {
                    strings.add(rooms.getTitle());
                }
            }

            // With no other room, no popup appears and the dialog just closes.
            if (strings.size() > 0) {
                ((ActivityNavigateMoxy) getActivity()).showPopup(new ArrayList<>(strings), getString(R.string.room_view_title));
                ((ActivityNavigateMoxy) getActivity()).listView.setOnItemClickListener((parent, view, position, id) -> {
                    ((ActivityNavigateMoxy) getActivity()).builder.dismiss();
                    // The popup shows titles only, so the clicked position is mapped back to a
                    // room by title.
                    Iterator iterator = roomList.getRoomList().iterator();

                    String roomId = null;
                    RoomItem item;
                    while (iterator.hasNext()) {
                        item = (RoomItem) iterator.next();
                        // The first room with that title is chosen; roomId stays null if none
                        // matches.
                        if (item.getTitle().equals(strings.get(position))) {
                            roomId = String.valueOf(item.getId());
                            break;
                        }
                    }
                    // On success showRoomChangedResult calls initData, which reloads the list.
                    presenter.changeRoom(NetworkUtils.getAsyncHttp(getActivity()), idExcluded, roomId);
                });
            }

        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alert = b.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.rooms_overview_alert_deleteEmptyRoom));
        // With setCancelable(false), only the two buttons close the warning.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}

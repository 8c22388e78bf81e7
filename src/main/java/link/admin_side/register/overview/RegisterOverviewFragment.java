/*
 * Shows the register overview: children grouped under their rooms, each child paired with its
 * register row. It starts the rooms and register requests together through the presenter.
 * showRooms stores the room list and releases the shared latch. showResult then parses the
 * register reply into children, rooms and register rows, and createFlexibleList turns them into
 * expandable room headers for the adapter. The first data load, a REGISTER_CHANGED local broadcast
 * and a network-error retry each run the same pair of requests again.
 */
package link.admin_side.register.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.register.overview.data.RegisterOverviewModel;
import link.admin_side.register.overview.data.RoomItems;
import link.admin_side.register.overview.models.RegisterOverviewHead;
import link.admin_side.register.overview.models.RegisterOverviewSubItem;
import link.admin_side.register.regmonth.ActiveListItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOverviewFragment extends BaseOverviewFragment implements RegisterOverviewView
{
    /**
     * Number of keys in ActiveChildrenList from the last register reply; it bounds both loops that
     * read children.
     */
    private int countChild;
    /**
     * Register rows from the last reply that had ActiveChildrenList; createFlexibleList matches
     * them to children by chid.
     */
    private List<RegisterOverviewModel> registerOverviewModels;
    private RoomList roomList;
    /**
     * Latch of the current request pair. makeRequests replaces it, and showRooms counts down
     * whichever latch is current.
     */
    private CountDownLatch downLatch;
    @InjectPresenter
    RegisterOverviewPresenter presenter;
    /**
     * Action of the local broadcast that makes this screen reload both lists.
     */
    public static String REGISTER_CHANGED = "filter_register_baby";
    /**
     * Children of the last reply, sorted by first name. showResult clears and refills it, and
     * createFlexibleList attaches each child's register row.
     */
    private final List<ActiveListItem> activeListItems = new ArrayList<>();

    @Override
    public int getToolbarTitleRes()
    {
        return R.string.overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver()
    {
        broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Any matching broadcast starts a fresh pair of requests with a new latch.
                makeRequests();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(REGISTER_CHANGED));
    }

    @Override
    public BaseFlexibleHeader getHeader()
    {
        return new RegisterOverviewHead(this, this);
    }

    @Override
    public void initData()
    {
        makeRequests();
    }

    /**
     * Rooms and register are fetched at the same time. The register response handler blocks in
     * parseResponse until showRooms (or a failed rooms request) counts the latch down, so roomList
     * is set, or left unset after a failure, before createFlexibleList reads it.
     */
    private void makeRequests()
    {
        // The register list waits on this latch until the rooms have been answered
        downLatch = new CountDownLatch(1);
        presenter.getRooms(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        presenter.getList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
    }

    @Override
    public void showRooms(String data)
    {
        Gson gsonRooms = new GsonBuilder().create();
        roomList = gsonRooms.fromJson(data, RoomList.class);
        // This releases the register request waiting in parseResponse. If the rooms call fails or
        // returns complete=false, the presenter releases it instead and roomList stays as it was.
        downLatch.countDown();
    }

    @Override
    public void showResult(String result)
    {
        JSONObject jsonObject = null;
        JSONObject roomObject = null;
        JSONObject registerObject = null;
        try
        {
            // The three objects are read in order inside one try, so a missing key leaves that
            // object and every later one null. Without ActiveChildrenList, neither room nor
            // register is read and an empty list is shown.
            jsonObject = new JSONObject(result).getJSONObject("registerList").getJSONObject("ChildRegisterList").getJSONObject("ActiveChildrenList");
            roomObject = new JSONObject(result).getJSONObject("registerList").getJSONObject("room");
            registerObject = new JSONObject(result).getJSONObject("registerList").getJSONObject("register");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        LogApp.debug("RegisterOverview", "jsonObject " + jsonObject);
        if (jsonObject != null)
        {
            countChild = jsonObject.length();
            activeListItems.clear();
            registerOverviewModels = new ArrayList<>();
            RoomItems roomItems;
            final List<RoomItems.RoomItem> roomItemList = new ArrayList<>();
            final List<String> nameList = new ArrayList<>();
            for (int i = 0; i < countChild; i++)
            {
                try
                {
                    // Keys are collected first so the next loop can fetch each child object by its
                    // key.
                    nameList.add(jsonObject.names().getString(i));
                }
                catch (JSONException e)
                {
                    LogApp.debug("RegisterOverview", "e1 " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // The room object maps ids to rooms; its values are copied out and sorted by title,
            // ignoring case. That order becomes the group order, because createFlexibleList fills
            // a LinkedHashMap in list order. Without a room object the list stays empty and no
            // group is built.
            if (roomObject != null)
            {
                roomItems = gson.fromJson(roomObject.toString(), RoomItems.class);
                for (Map.Entry<String, RoomItems.RoomItem> e : roomItems.entrySet())
                {
                    roomItemList.add(e.getValue());
                }
                Collections.sort(roomItemList, (item1, item2) -> item1.title.compareToIgnoreCase(item2.title));
            }
            for (int i = 0; i < countChild; i++)
            {
                ActiveListItem activeListItem = null;
                try
                {
                    activeListItem = gson.fromJson(String.valueOf(jsonObject.getJSONObject("" + nameList.get(i))), ActiveListItem.class);
                }
                catch (JSONException e)
                {
                    LogApp.debug("RegisterOverview", "e2 " + e.getMessage());
                    e.printStackTrace();
                }
                // A child that fails to parse is skipped.
                if (activeListItem != null)
                    activeListItems.add(activeListItem);
            }
            // Without a register object no rows are read, so children are grouped with no register
            // row attached.
            if (registerObject != null)
            {
                for (int i = 0; i < registerObject.length(); i++)
                {
                    RegisterOverviewModel activeListItemNew = null;
                    try
                    {
                        activeListItemNew = gson.fromJson(String.valueOf(registerObject.getJSONObject(registerObject.names().getString(i))), RegisterOverviewModel.class);
                    }
                    catch (JSONException e)
                    {
                        LogApp.debug("RegisterOverview", "e3 " + e.getMessage());
                        e.printStackTrace();
                    }
                    // As with children, a row that failed to parse is skipped.
                    if (activeListItemNew != null)
                        registerOverviewModels.add(activeListItemNew);
                }
            }
            // Sorting before grouping keeps the children in each room alphabetical by first name,
            // ignoring case, e.g. Amy, ben, Carl.
            Collections.sort(activeListItems, (item1, item2) -> item1.getChildInfo().getFirstName().compareToIgnoreCase(item2.getChildInfo().getFirstName()));
            showData(createFlexibleList(roomItemList));
        }
        else
        {
            // No ActiveChildrenList was read, so the adapter is updated with an empty list.
            showData(Collections.<ExpandableRoomItem>emptyList());
        }
    }

    /**
     * The view does nothing when an access change succeeds.
     */
    @Override
    public void changeAccess(String result)
    {

    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type)
    {
        super.onAlertDialogBtnPositiveClick(type);
        // Both requests are retried with a new latch, so the register list waits for the rooms again.
        if (type == AlertType.NETWORK_CONNECTION)
        {
            makeRequests();
        }
    }

    private void showData(List<ExpandableRoomItem> items)
    {
        updateAdapter(items);
    }

    /**
     * Builds one expandable header for each room that has at least one child, in the order of
     * itemsList, and puts that room's children under it as sub items.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItems.RoomItem> itemsList)
    {
        List<ExpandableRoomItem> expandableRoomItems = new ArrayList<>();
        Map<RoomItems.RoomItem, List<ActiveListItem>> hashMap = new LinkedHashMap<>();
        // Copies each room's image from roomList, matching where the numeric room id equals the
        // room's string id parsed as an int.
        for (int j = 0; j < itemsList.size(); j++)
        {
            // roomList is null when the rooms request failed; the rooms then keep no image.
            for (int i = 0; roomList != null && i < roomList.getRoomList().size(); i++)
            {
                if (roomList.getRoomList().get(i).getId() == Integer.parseInt(itemsList.get(j).id))
                {
                    itemsList.get(j).image = roomList.getRoomList().get(i).getImage();
                }
            }
        }
        for (int i = 0; i < itemsList.size(); i++)
        {
            // Every room gets an entry even when it has no children, so the map holds all rooms in
            // sorted order; empty ones are dropped further down.
            hashMap.put(itemsList.get(i), new ArrayList<ActiveListItem>());
            for (int j = 0; j < activeListItems.size(); j++)
            {
                // Room ids are compared as strings, e.g. roomId 5 matches room id "5". A child
                // whose room is not in the room object joins no group.
                if (String.valueOf(activeListItems.get(j).getChildInfo().getRoomId()).equals(itemsList.get(i).id))
                {
                    for (int k = 0; k < registerOverviewModels.size(); k++)
                    {
                        // Only the first register row whose chid equals the child's id is
                        // attached; later rows with the same chid are ignored. A child with no
                        // matching row is still added, with no row set here.
                        if (registerOverviewModels.get(k).chid.equals(String.valueOf(activeListItems.get(j).getChildInfo().getId())))
                        {
                            activeListItems.get(j).registerOverviewModel = registerOverviewModels.get(k);
                            break;
                        }
                    }
                    hashMap.get(itemsList.get(i)).add(activeListItems.get(j));
                }
            }
        }
        LogApp.debug("RegisterOverview", "hashMap " + hashMap.size());
        int index = 0;
        for (Map.Entry<RoomItems.RoomItem, List<ActiveListItem>> entry : hashMap.entrySet())
        {
            // Header ids use the room's position in the map, not in the output. If room 0 has no
            // children and is dropped, the next header is still ExpandableRoomItem1.
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItem" + index, entry.getKey().image);
            roomItem.setTitle(entry.getKey().title);
            for (int i = 0; i < entry.getValue().size(); i++)
            {
                // Sub item ids join the room index and the child index, e.g. room 2, child 3 gives
                // RegisterOverviewSubItem23.
                RegisterOverviewSubItem subItem = new RegisterOverviewSubItem("RegisterOverviewSubItem" + index + i, entry.getValue().get(i), presenter);
                subItem.setTitle(entry.getValue().get(i).getChildInfo().getFullName());
                subItem.setHeader(roomItem);
                roomItem.addSubItem(subItem);
            }
            // Rooms without children are left out of the result.
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0)
            {
                expandableRoomItems.add(roomItem);
            }
            index++;
        }
        return expandableRoomItems;
    }
}

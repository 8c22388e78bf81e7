/*
 * Shows medical concerns grouped by room, then by child. makeGeneralRequest asks the presenter for
 * four things: admins, rooms, children and concerns. It also creates a CountDownLatch(3). Each of
 * the three helper callbacks counts the latch down on both success and error. The concerns handler
 * waits on that latch before its result reaches showConcernResult, so the children and rooms
 * fields are set first. createFlexibleList turns these into a room → child → concern tree and
 * drops children and rooms that have no concerns. A delete, a RESULT_OK activity result or a
 * network-alert retry reloads everything.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAdd;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewHead;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewMainItem;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewSubItem;
import link.admin_side.medical.medical_sections.data.Concerns;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ConcernMedicalOverviewFragment extends BaseOverviewFragment implements ConcernMedicalOverviewContract {

    private Concerns concerns;
    private Admins admins;
    private Children children;
    private RoomList roomList;
    /**
     * Replaced on every makeGeneralRequest. The helper callbacks count down whichever latch is
     * current when they run.
     */
    private CountDownLatch downLatch;
    /**
     * The tag matches the one used by the presenter binder, which is how Moxy finds this field.
     */
    @InjectPresenter(tag = "ConcernMedicalOverviewPresenter")
    ConcernMedicalOverviewPresenter presenter;

    private String locationId;

    @Override
    public void initData() {
        makeGeneralRequest();
    }

    /**
     * Called by initData, after a delete, after an OK activity result and on network retry. It
     * always fetches all four lists again, never just the concerns.
     */
    private void makeGeneralRequest() {
        // the concerns response waits until admins, rooms and children have arrived
        downLatch = new CountDownLatch(3);
        presenter.getAdminList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getConcernsList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ConcernMedicalOverviewHead(this, this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.children_concerns_overview_button), this);
    }

    @Override
    public void showConcernError(String rawJsonData) {
        showError(rawJsonData);
    }

    @Override
    public void showConcernResult(String rawJsonData) {
        concerns = gson.fromJson(rawJsonData, Concerns.class);
        // A null roomList becomes an empty list. With no rooms the result is empty, and
        // createFlexibleList then clears the adapter.
        List<ExpandableRoomItem> flexibleList = createFlexibleList(concerns, children, roomList == null ? Collections.<RoomItem>emptyList() : roomList.getRoomList());
        showData(flexibleList);
    }

    @Override
    public void showDeleteError(String rawJsonData) {
        showError(rawJsonData);
    }

    @Override
    public void showDeleteResult(String rawJsonData) {
        makeGeneralRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            makeGeneralRequest();
        }
    }

    /**
     * Rooms keep their server order because the LinkedHashMap preserves insertion order. A child
     * joins a room when the room id, as a string, equals the child's room field: room id 5 matches
     * room "5". Children in no listed room never appear. A null children object leaves every room
     * empty.
     */
    private List<ExpandableRoomItem> createFlexibleList(Concerns concerns, Children children, List<RoomItem> rooms) {
        List<ExpandableRoomItem> result = new ArrayList<>();
        Map<RoomItem, List<Child>> roomsMap = new LinkedHashMap<>();
        for (int i = 0; i < rooms.size(); i++) {
            List<Child> list = new ArrayList<>();
            roomsMap.put(rooms.get(i), list);
            if (children != null && children.getChildList() != null)
                for (int j = 0; j < children.getChildList().size(); j++)
                    if (String.valueOf(rooms.get(i).getId()).equals(children.getChildList().get(j).room)) {
                        list.add(children.getChildList().get(j));
                    }
        }
        int indexEntry = 0;
        for (Map.Entry<RoomItem, List<Child>> entry : roomsMap.entrySet()) {
            // The index counts every room in the map, including rooms that are later skipped. So
            // the third room is "ExpandableRoomItem2" whether or not the first two are shown.
            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + indexEntry, entry.getKey().getImage());
            expandableRoomItem.setTitle(entry.getKey().getTitle());
            for (int i = 0; i < entry.getValue().size(); i++) {
                // The id joins i and indexEntry with a separator, so child 1 in room 11 and child
                // 11 in room 1 give different ids.
                ConcernMedicalOverviewMainItem item = new ConcernMedicalOverviewMainItem("ConcernMedicalOverviewMainItem" + i + "_" + indexEntry, entry.getValue().get(i));
                item.setTitle(entry.getValue().get(i).getFirst_name() + " " + entry.getValue().get(i).getLast_name());
                // Scans the whole concern list for each child. A concern belongs to a child when
                // its chid equals the child's id as a string.
                for (int j = 0; j < concerns.concerns.size(); j++) {
                    if (concerns.concerns.get(j).chid.equals(String.valueOf(entry.getValue().get(i).getId()))) {
                        // The suffix adds j, the concern's position in the full list. For example,
                        // the first child of room 2 with concern 7 gives
                        // "ConcernMedicalOverviewSubItem0_2_7".
                        ConcernMedicalOverviewSubItem subItem = new ConcernMedicalOverviewSubItem("ConcernMedicalOverviewSubItem" + i + "_" + indexEntry + "_" + j, presenter, concerns.concerns.get(j), entry.getValue().get(i), children);
                        subItem.setTitle(entry.getValue().get(i).getFirst_name() + " " + entry.getValue().get(i).getLast_name());
                        item.addSubItem(subItem);
                    }
                }
                // A child row is added only if at least one concern matched it.
                if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                    expandableRoomItem.addSubItem(item);
                }
            }
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0) {
                result.add(expandableRoomItem);
            }
            indexEntry++;
        }
        // An empty result clears the adapter directly, since showData ignores empty lists.
        if (result.size() == 0) {
            updateAdapter(Collections.<ExpandableRoomItem>emptyList());
        }
        return result;
    }

    /**
     * Each child row is collapsed, so only room and child rows show at first. The list size is
     * read again on every pass because collapsing removes concern rows.
     */
    private void showData(List<ExpandableRoomItem> data) {
        if (!data.isEmpty()) {
            updateAdapter(data);
            for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                if (flexibleAdapter.getCurrentItems().get(i) instanceof ConcernMedicalOverviewMainItem) {
                    flexibleAdapter.collapse(i);
                }
            }
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Retrying after a network alert sends all four requests again with a new latch.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeGeneralRequest();
        }
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), MedicalConcernAdd.class);
        // Passes whatever children were last parsed. This may be null if the children request
        // failed.
        intent.putExtra("children", children);
        // onActivityResult reloads on RESULT_OK without checking this request code.
        startActivityForResult(intent, 614);
    }

    /**
     * An error in a helper request hides the progress indicator and counts the latch down, so the
     * pending concerns parse does not wait forever.
     */
    @Override
    public void showAdminsError(String rawJsonData) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showAdminsResult(String rawJsonData) {
        admins = gson.fromJson(rawJsonData, Admins.class);
        downLatch.countDown();
    }

    @Override
    public void showChildrenError(String rawJsonData) {
        hideProgress();
        downLatch.countDown();
    }

    /**
     * Reads the "result_active" object. If that key is missing or null, children keeps its
     * previous value. The latch is counted down even after a JSONException, so the concerns parse
     * is not left waiting.
     */
    @Override
    public void showChildrenResult(String rawJsonData) {
        try {
            JSONObject obj = new JSONObject(rawJsonData);
            JSONObject result_active = null;
            if (!obj.isNull("result_active")) {
                result_active = obj.getJSONObject("result_active");
            }
            if (result_active != null)
                children = gson.fromJson(result_active.toString(), Children.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downLatch.countDown();
    }

    @Override
    public void showRoomsError(String rawJsonData) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showRoomsResult(String rawJsonData) {
        roomList = gson.fromJson(rawJsonData, RoomList.class);
        downLatch.countDown();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_concerns_overview_toolbar;
    }
}

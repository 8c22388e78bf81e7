/*
 * Shows all medical concerns grouped by room and then by child, and opens the add screen from the
 * footer. onCreate asks the presenter for the concern list. The presenter answers through
 * showConcernResult, which parses the JSON with gson and builds an expandable tree of rooms,
 * children and concerns from the rooms and children held by the base activity. A successful
 * delete, an OK result from the add screen, or a retry after a network alert each call
 * makeGeneralRequest and request the concerns again, so the tree is rebuilt from fresh data.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity;
import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAdd;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewHead;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewMainItem;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewSubItem;
import link.admin_side.medical.medical_sections.data.Concerns;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class ConcernMedicalOverviewActivity extends BaseMedicalSectionActivity implements ConcernMedicalOverviewContract {

    @InjectPresenter(tag = "ConcernMedicalOverviewPresenter")
    ConcernMedicalOverviewPresenter presenter;

    /**
     * Last parsed reply, replaced on every load.
     */
    private Concerns concerns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        presenter.getConcernsList(NetworkUtils.getAsyncHttp(this), downLatch);
    }

    @Override
    public void initUI() {
        setListHeader(new ConcernMedicalOverviewHead(this, this));
        setListFooter(new BaseOverviewFooter(getString(R.string.children_concerns_overview_button), this));
        initAdapter();
    }

    @Override
    public String getToolbarText() {
        return getString(R.string.children_concerns_overview_toolbar);
    }

    @Override
    public void showConcernError(String errorMsg) {
        super.showError(errorMsg);
    }

    @Override
    public void showConcernResult(String result) {
        concerns = gson.fromJson(result, Concerns.class);
        if (concerns != null && !concerns.concerns.isEmpty()) {
            // With no room list loaded yet an empty list is used, so the tree comes out empty and
            // the adapter is cleared.
            showData(createFlexibleList(concerns, children, roomList == null ? Collections.<RoomItem>emptyList() : roomList.getRoomList()));
        } else {
            updateAdapter(Collections.emptyList());
        }
    }

    @Override
    public void showDeleteError(String errorMsg) {
        CroutonUtils.showMsgFailure(this, errorMsg);
    }

    @Override
    public void showDeleteResult(String result) {
        // Reloads both the shared data and the concerns so that the deleted entry disappears.
        makeGeneralRequest();
        presenter.getConcernsList(NetworkUtils.getAsyncHttp(this), downLatch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads, whatever the request code; the add screen returns RESULT_OK only
        // after the server confirms.
        if (RESULT_OK == resultCode) {
            makeGeneralRequest();
            presenter.getConcernsList(NetworkUtils.getAsyncHttp(this), downLatch);

        }
    }

    /**
     * Builds the three-level tree. Rooms keep their list order through the LinkedHashMap. A child
     * joins a room when its room string equals the room id, and a concern joins a child when chid
     * equals the child id as a string. Children with no concerns and rooms with no such children
     * are dropped, and a child whose room is not in the list never appears.
     */
    private List<ExpandableRoomItem> createFlexibleList(Concerns concerns, Children children, List<RoomItem> roomList) {
        List<ExpandableRoomItem> items = new ArrayList<>();
        Map<RoomItem, List<Child>> map = new LinkedHashMap<>();

        for (int i = 0; i < roomList.size(); i++) {
            List<Child> childFullList = new ArrayList<>();
            map.put(roomList.get(i), childFullList);
            if (children != null && children.getChildList() != null) {
                for (int j = 0; j < children.getChildList().size(); j++) {
                    if (String.valueOf(roomList.get(i).getId()).equals(children.getChildList().get(j).room)) {
                        childFullList.add(children.getChildList().get(j));
                    }
                }
            }
        }
        // i counts rooms in map order and feeds the item ids: room 1, child 0 and concern 4 give
        // ExpandableRoomItem1, ConcernMedicalOverviewMainItem0_1 and
        // ConcernMedicalOverviewSubItem0_1_4, which are unique across the tree.
        int i = 0;
        for (Map.Entry<RoomItem, List<Child>> mapEntry : map.entrySet()) {
            ExpandableRoomItem concernMedicalOverviewRoomItem =
                    new ExpandableRoomItem(
                            "ExpandableRoomItem" + i, mapEntry.getKey().getImage());
            concernMedicalOverviewRoomItem.setTitle(mapEntry.getKey().getTitle());
            for (int j = 0; j < mapEntry.getValue().size(); j++) {
                ConcernMedicalOverviewMainItem concernMedicalOverviewMainItem
                        = new ConcernMedicalOverviewMainItem("ConcernMedicalOverviewMainItem" + j + "_" + i, mapEntry.getValue().get(j));
                concernMedicalOverviewMainItem.setTitle(mapEntry.getValue().get(j).getFirst_name() + " " + mapEntry.getValue().get(j).getLast_name());
                // Each child scans every concern, so the cost grows with the number of children
                // times the number of concerns.
                for (int k = 0; k < concerns.concerns.size(); k++) {
                    if (concerns.concerns.get(k).chid.equals(String.valueOf(mapEntry.getValue().get(j).getId()))) {
                        ConcernMedicalOverviewSubItem concernMedicalOverviewSubItem =
                                new ConcernMedicalOverviewSubItem("ConcernMedicalOverviewSubItem" + j + "_" + i + "_" + k, presenter, concerns.concerns.get(k), mapEntry.getValue().get(j), children);
                        concernMedicalOverviewSubItem.setTitle(mapEntry.getValue().get(j).getFirst_name() + " " + mapEntry.getValue().get(j).getLast_name());
                        concernMedicalOverviewMainItem.addSubItem(concernMedicalOverviewSubItem);
                    }
                }
                if (concernMedicalOverviewMainItem.getSubItems() != null && concernMedicalOverviewMainItem.getSubItems().size() > 0) {
                    concernMedicalOverviewRoomItem.addSubItem(concernMedicalOverviewMainItem);
                }
            }
            if (concernMedicalOverviewRoomItem.getSubItems() != null && concernMedicalOverviewRoomItem.getSubItems().size() > 0) {
                items.add(concernMedicalOverviewRoomItem);
            }
            i++;
        }
        // showData ignores an empty list, so the adapter is cleared here directly. The caller gets
        // an empty result either way.
        if (items.size() == 0) {
            updateAdapter(Collections.emptyList());
        }
        return items;
    }

    /**
     * Replaces the adapter content, then collapses every child row so that its concern rows start
     * hidden.
     */
    private void showData(List<ExpandableRoomItem> concernMedicalOverviewRoomItemList) {
        if (!concernMedicalOverviewRoomItemList.isEmpty()) {
            updateAdapter(concernMedicalOverviewRoomItemList);
            for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                if (flexibleAdapter.getCurrentItems().get(i) instanceof ConcernMedicalOverviewMainItem) {
                    flexibleAdapter.collapse(i);
                }
            }
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert triggers a retry.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeGeneralRequest();
            presenter.getConcernsList(NetworkUtils.getAsyncHttp(this), downLatch);
        }
    }

    @Override
    public void onFooterButtonClick() {
        // Passing the children list makes the add screen's child selector clickable; no child is
        // preselected, so one must be picked before submitting.
        Intent intent = new Intent(ConcernMedicalOverviewActivity.this, MedicalConcernAdd.class);
        intent.putExtra("children", children);
        startActivityForResult(intent, 614);
    }


}

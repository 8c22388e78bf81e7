/*
 * Shows short-term or long-term medications in an expandable list grouped by room and then by
 * child, with the mode chosen by the isLong argument. Loading runs on two tracks through the
 * presenter. The admin, room and child lists come back through their result and error callbacks,
 * which fill the fields and count down downLatch. The medication list comes back through
 * showShortResult, which builds the tree from whatever those fields hold at that moment. Deletes,
 * completed courses, RESULT_OK returns, network retries and the change broadcast all restart
 * loading.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.medical.medical_sections.data.LongMeds;
import link.admin_side.medical.medical_sections.data.ShortMeds;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewHead;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewMainItem;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewSubItem;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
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

public class ShortLongMedicalOverviewFragment
        extends BaseOverviewFragment
        implements ShortLongMedicalOverviewContract {
    @InjectPresenter(tag = "ShortLongMedicalOverviewPresenter")
    ShortLongMedicalOverviewPresenter presenter;

    /**
     * Set once per view creation from the arguments. It stays false, giving the short-term mode,
     * when there are no arguments or no key. The title, header, footer, request type and parsed
     * class all branch on it.
     */
    boolean isLong;

    public static String LONG_EXTRAS = "long";
    public static String SHORT_LONG_MEDICAL_CHANGE = "short_long_changed";

    private Admins admins;
    private Children children;
    private RoomList roomList;
    private CountDownLatch downLatch;
    /**
     * A count-one latch that is recreated on every medication request and handed to every sub
     * item. showViewResult and the footer button count it down.
     */
    private CountDownLatch downLatchCopy;
    Doses doses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            isLong = getArguments().getBoolean(LONG_EXTRAS, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getToolbarTitleRes() {
        return isLong ? R.string.longTerm_overview_toolbar : R.string.shortTerm_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads only the medication list, without a progress indicator. The admin, room
                // and child fields are kept, and so is the downLatch from the last general
                // request.
                makeMedicationRequest(false);
            }
        };
        // Registered on the local broadcast manager, so a reload starts only for
        // SHORT_LONG_MEDICAL_CHANGE intents sent through that manager.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(SHORT_LONG_MEDICAL_CHANGE));
    }

    @Override
    public void initData() {
        // The general request must run first because makeMedicationRequest passes the downLatch it
        // creates. In the reverse order, the first load would pass null.
        makeGeneralRequest();
        makeMedicationRequest(true);
    }

    protected void makeGeneralRequest() {
        // Three counts, one per admin, room and child response. Each success or error handler
        // counts down once, and the medication request receives this latch.
        downLatch = new CountDownLatch(3);
        presenter.getAdminList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    private void makeMedicationRequest(boolean showProgress) {
        // The new latch replaces the old one, so the sub items built from this response share a
        // fresh count of one.
        downLatchCopy = new CountDownLatch(1);
        String getType = isLong ? "longall" : "shortall";
        presenter.getShortMedicationList(NetworkUtils.getAsyncHttp(getActivity()), downLatch, getType, showProgress);
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ShortMedicalOverviewHead(this, this, isLong);
    }

    @Override
    public AbstractItem<?> getFooter() {
        int buttonStringRes = isLong ? R.string.longTerm_overview_button : R.string.shortTerm_overview_button;
        return new BaseOverviewFooter(getString(buttonStringRes), this);
    }

    @Override
    public void showShortError(String error) {
        showError(error);
    }

    @Override
    public void showShortResult(final String result) {
        // LongMeds also exposes its items as ShortMedItem, so both modes feed the same tree
        // builder.
        List<ShortMeds.ShortMedItem> shortItems = isLong
                ? gson.fromJson(result, LongMeds.class).longItems
                : gson.fromJson(result, ShortMeds.class).shortItems;

        // If the room request failed, roomList is still null and the list is empty.
        updateAdapter(createFlexibleList(shortItems, children, roomList == null ? Collections.<RoomItem>emptyList() : roomList.getRoomList()));
    }

    @Override
    public void showDeleteError(String error) {
        showError(error);
    }

    @Override
    public void showDeleteResult(String result) {
        // Reloads everything with progress after a delete. showCompleteCourseResult does the same
        // without progress.
        makeGeneralRequest();
        makeMedicationRequest(true);
    }

    @Override
    public void showMedicationsError(String result) {
    }

    @Override
    public void showMedicationsResult(String result, boolean bool, String id, Child child) {
        MedicalMedication medication = gson.fromJson(result, MedicalMedication.class);

        Intent intent = new Intent(getActivity(), MedicalShortMedActivity.class);
        intent.putExtra("long", isLong);
        intent.putExtra("medic", medication);

        // When bool is true the add screen gets a copy: the doses from the last showViewResult,
        // plus the child, the id and the copy flag. doses is still null if no view result has
        // arrived yet.
        if (bool) {
            intent.putExtra("doses", doses).putExtra("copy", true).putExtra("childMan", child).putExtra("id", id);
        }
        intent.putExtra("children", children);
        // The request code depends on the mode, but onActivityResult ignores the code and reloads
        // on any RESULT_OK.
        startActivityForResult(intent, isLong ? 653 : 652);
    }

    @Override
    public void onUpdateEmptyView(int size) {
        flexibleAdapter.collapseAll(1);
    }

    @Override
    public void showCompleteCourseError(String result) {
        showError(result);
    }

    @Override
    public void showCompleteCourseResult(String result) {
        makeGeneralRequest();
        makeMedicationRequest(false);
    }

    @Override
    public void showViewError(String result) {
    }

    @Override
    public void showViewResult(String result, boolean boolResult, boolean active, String id, String name, String sign, String status, Child child) {
        doses = gson.fromJson(result, Doses.class);

        Intent intent = new Intent(getActivity(), MedicalRecordActivity.class);
        // With boolResult false the record screen opens with the parsed doses. With true the
        // method only releases downLatchCopy, and the doses stay in the field for a later copy in
        // showMedicationsResult.
        if (!boolResult) {
            intent.putExtra("dose", doses).putExtra("id", id)
                    .putExtra("name", name).putExtra("long", isLong)
                    .putExtra("admin", admins).putExtra("view", active)
                    .putExtra("status", status).putExtra("sign", sign)
                    .putExtra("children", children);
            startActivityForResult(intent, 612);
        } else {
            downLatchCopy.countDown();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any activity that returns RESULT_OK triggers a full reload with progress, whatever its
        // request code.
        if (Activity.RESULT_OK == resultCode) {
            makeGeneralRequest();
            makeMedicationRequest(true);
        }
    }

    /**
     * Builds the room, child and medication tree. A child is matched to a room by comparing the
     * room id, as a string, with Child.room, so a child whose room is not listed is left out.
     * Children with no medications are dropped, and so are rooms left with no such children. An
     * empty medication list, or null children, therefore gives an empty result.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<ShortMeds.ShortMedItem> shortMeds,
                                                          Children childList, List<RoomItem> roomItemList) {
        List<ExpandableRoomItem> itemList = new ArrayList<>();
        Map<RoomItem, List<Child>> hashMap = new LinkedHashMap<>();

        String room;
        int a = 0;
        for (int j = 0; j < roomItemList.size(); j++) {
            List<Child> childListChild = new ArrayList<>();
            if (childList != null && childList.getChildList() != null) {
                for (int i = 0; i < childList.getChildList().size(); i++) {
                    room = String.valueOf(roomItemList.get(j).getId());
                    if (room.equals(childList.getChildList().get(i).room)) {
                        childListChild.add(childList.getChildList().get(i));
                    }
                }
                // Children in each room are sorted by name with childComparator before they become
                // rows.
                Collections.sort(childListChild, childComparator);
            }
            hashMap.put(roomItemList.get(j), childListChild);
        }

        for (Map.Entry<RoomItem, List<Child>> entry : hashMap.entrySet()) {
            // The index a keeps item ids unique per room. Sub ids join indices with separators,
            // so for example i=1,a=12 and i=11,a=2 give different ids.
            ExpandableRoomItem parentItem = new ExpandableRoomItem("ExpandableRoomItem" + a, entry.getKey().getImage());
            parentItem.setTitle(entry.getKey().getTitle());

            for (int i = 0; i < entry.getValue().size(); i++) {
                ShortMeds.ShortMedItem shortItem = null;
                boolean active = false;
                boolean pending = false;
                int active_med_size = 0;
                int pending_med_size = 0;
                int k = 0;
                int p = 0;
                // Scans every medication for this child. A pending one wins, then an active one;
                // otherwise the last match of any status is kept, and p and k hold the last index
                // of each status. Example: statuses Active, Pending, Completed at indexes 0, 1, 2
                // give pending count 1, active count 1 and the Pending item at index 1.
                for (int j = 0; j < shortMeds.size(); j++) {
                    if (shortMeds.get(j).chid.equals(String.valueOf(entry.getValue().get(i).getId()))) {
                        if (shortMeds.get(j).status.equalsIgnoreCase("Pending")) {
                            pending_med_size++;
                            pending = true;
                            p = j;
                        } else if (shortMeds.get(j).status.equalsIgnoreCase("Active")) {
                            active_med_size++;
                            active = true;
                            k = j;
                        }
                        shortItem = shortMeds.get(j);
                    }
                }
                if (pending) shortItem = shortMeds.get(p);
                else if (active) shortItem = shortMeds.get(k);

                // The child item receives the chosen medication together with both counts, so it
                // carries data about all of the child's medications, not just one.
                ShortMedicalOverviewMainItem parentItem2 = new ShortMedicalOverviewMainItem("ShortMedicalOverviewMainItem" + i + "_" + a,
                        entry.getValue().get(i), presenter, shortItem, active_med_size, pending_med_size, isLong);
                parentItem2.setTitle(entry.getValue().get(i).getFirst_name() + " " + entry.getValue().get(i).getLast_name());

                // A second pass adds one sub item per matching medication, in list order. j in the
                // id keeps the ids distinct when a child has several medications, and every sub
                // item shares downLatchCopy.
                for (int j = 0; j < shortMeds.size(); j++) {
                    if (shortMeds.get(j).chid.equals(String.valueOf(entry.getValue().get(i).getId()))) {
                        ShortMedicalOverviewSubItem subItem = new ShortMedicalOverviewSubItem("ShortMedicalOverviewSubItem" + i + "_" + a + "_" + j, presenter,
                                shortMeds.get(j), entry.getValue().get(i), childList, isLong, downLatchCopy);
                        subItem.setTitle(entry.getValue().get(i).getFirst_name() + " " + entry.getValue().get(i).getLast_name());
                        parentItem2.addSubItem(subItem);
                    }
                }

                if (parentItem2.getSubItems() != null && parentItem2.getSubItems().size() > 0) {
                    parentItem.addSubItem(parentItem2);
                }
            }

            if (parentItem.getSubItems() != null && parentItem.getSubItems().size() > 0) {
                itemList.add(parentItem);
            }
            // a advances for every room, dropped ones included, so each id stays tied to the
            // room's position in the map.
            a++;
        }
        return itemList;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeGeneralRequest();
            makeMedicationRequest(true);
        }
    }

    @Override
    public void onFooterButtonClick() {
        // The latch is counted down before it is passed on, so a count-one latch reaches
        // getMedications already open. It is null if no medication request has run yet.
        if (downLatchCopy != null)
            downLatchCopy.countDown();
        presenter.getMedications(NetworkUtils.getAsyncHttp(getActivity()), null, false, downLatchCopy, null);
    }

    /**
     * First and last names are joined with no separator and compared ignoring case. Example: Anne
     * Ly sorts before Ann Lee, because at the fourth character "e" in "AnneLy" comes before "L" in
     * "AnnLee".
     */
    Comparator<Child> childComparator = (child1, child2) ->
            (child1.getFirst_name() + child1.getLast_name()).compareToIgnoreCase(child2.getFirst_name() + child2.getLast_name());

    @Override
    public void showAdminsError(String result) {
        // Every error path hides progress and still counts down, so downLatch reaches zero
        // whichever of the three requests fail. The field keeps its previous value, which is null
        // on the first load.
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showAdminsResult(String result) {
        admins = gson.fromJson(result, Admins.class);
        downLatch.countDown();
    }

    @Override
    public void showChildrenError(String error) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showChildrenResult(String result) {
        JSONObject responseJSON;
        JSONObject jsonObject = null;
        try {
            responseJSON = new JSONObject(result);
            // Only the result_active object is parsed. If it is absent or null, or parsing throws,
            // children keeps its previous value and the latch is still counted down.
            if (!responseJSON.isNull("result_active")) {
                jsonObject = responseJSON.getJSONObject("result_active");
            }
            if (jsonObject != null) {
                children = gson.fromJson(jsonObject.toString(), Children.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downLatch.countDown();
    }

    @Override
    public void showRoomsError(String error) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showRoomsResult(String result) {
        // Replaces roomList. showShortResult reads it as it stands when the medication response
        // arrives.
        roomList = gson.fromJson(result, RoomList.class);
        downLatch.countDown();
    }
}

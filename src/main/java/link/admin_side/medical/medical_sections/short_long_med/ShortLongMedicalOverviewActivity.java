/*
 * Shows a room-grouped, expandable list of short-term or long-term medication records per child,
 * chosen by the "long" intent extra. onCreate registers a local broadcast receiver and asks the
 * presenter for the list. The JSON comes back through showShortResult, which parses it, groups the
 * records by room and child in createFlexibleList and hands the tree to showData. Item actions
 * such as viewing doses, copying, deleting or completing a course go through the presenter and
 * return to the show*Result callbacks, which open follow-up screens or reload; an OK result from
 * those screens triggers makeGeneralRequest plus a fresh medication request.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity;
import link.admin_side.medical.medical_sections.data.LongMeds;
import link.admin_side.medical.medical_sections.data.ShortMeds;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewHead;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewMainItem;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewSubItem;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class ShortLongMedicalOverviewActivity extends BaseMedicalSectionActivity implements ShortLongMedicalOverviewContract {

    @InjectPresenter(tag = "ShortLongMedicalOverviewPresenter")
    ShortLongMedicalOverviewPresenter presenter;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * True for long-term mode; it selects the request frequency, JSON key, toolbar text, footer
     * text and request codes.
     */
    boolean isLong;

    /**
     * Any local broadcast with this action makes the list reload without a progress dialog.
     */
    public static String SHORT_LONG_MEDICAL_CHANGE = "short_long_changed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that any override the base class calls during its own setup
        // already sees the mode.
        isLong = getIntent().getBooleanExtra("long", false);
        super.onCreate(savedInstanceState);
        // If the base setup finished the activity, the receiver is never registered and
        // localBroadcastManager stays null, which the null checks in onDestroy and onBackPressed
        // rely on.
        if (isFinishing()) {
            return;
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(SHORT_LONG_MEDICAL_CHANGE));
        makeMedicationRequest(true);
    }

    @Override
    public void initUI() {
        super.initUI();
        // Runs after the base UI setup; showData, validateEmptyState and manageFooter all work on
        // the flexibleAdapter prepared here.
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early.
        if (null != localBroadcastManager){
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != localBroadcastManager){
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        makeMedicationRequest(true);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reload passes false, so no progress dialog is shown.
            makeMedicationRequest(false);
        }
    };

    private void makeMedicationRequest(boolean isNeedShowDialog){
        // Each request gets a fresh latch of count 1; createFlexibleList hands it to every sub
        // item, and showViewResult counts it down in copy mode.
        downLatchCopy = new CountDownLatch(1);
        // "longall" or "shortall" selects which course type the presenter fetches.
        String frequency = isLong ? "longall" : "shortall";
        presenter.getShortMedicationList(NetworkUtils.getAsyncHttp(this),
                downLatch, frequency, isNeedShowDialog);
    }

    @Override
    public String getToolbarText() {
        return isLong ? getString(R.string.longTerm_overview_toolbar) :
                getString(R.string.shortTerm_overview_toolbar);
    }

    @Override
    public void showShortError(String message) {
        CroutonUtils.showMsgFailure(this, message);
        validateEmptyState();
    }

    @Override
    public void showShortResult(String json) {
        // Both response types hold ShortMedItem lists, so one grouping routine serves both modes;
        // only the JSON key, "long" or "short", differs.
        List<ShortMeds.ShortMedItem> shortMedItemList = isLong ? gson.fromJson(json, LongMeds.class).longItems :
                gson.fromJson(json, ShortMeds.class).shortItems;
        // Without a room list an empty list is passed, so no room sections are built and the empty
        // state is shown.
        List<ExpandableRoomItem> sectionedList = createFlexibleList(shortMedItemList, children, roomList == null ? Collections.<RoomItem>emptyList() : roomList.getRoomList());
        showData(sectionedList);
    }

    @Override
    public void showMedicationsError(String message) {
        //nothing to do
    }

    @Override
    public void showMedicationsResult(String json, boolean isCopy, String persistId, Child child) {
        // Opens the add-medication screen, with request code 653 for long-term and 652 for
        // short-term. In copy mode it also sends the doses last stored by showViewResult, the
        // child and the record id.
        MedicalMedication medication = gson.fromJson(json, MedicalMedication.class);
        Intent intent = new Intent(this, MedicalShortMedActivity.class);
        intent.putExtra("long", isLong);
        intent.putExtra("medic", medication);
        if (isCopy) {
            intent.putExtra("doses", doses);
            intent.putExtra("copy", true);
            intent.putExtra("childMan", child);
            intent.putExtra("id", persistId);
        }
        intent.putExtra("children", children);
        startActivityForResult(intent, isLong ? 653 : 652);
    }

    @Override
    public void showDeleteError(String message) {
        CroutonUtils.showMsgFailure(this, message);
    }

    @Override
    public void showDeleteResult(String json) {
        // After a delete both the general data and the medication list are reloaded, with the
        // dialog shown.
        makeGeneralRequest();
        makeMedicationRequest(true);
    }

    @Override
    public void onUpdateEmptyView(int size) {
        flexibleAdapter.collapseAll(1);
    }

    @Override
    public void showCompleteCourseError(String message) {
        CroutonUtils.showMsgFailure(this, message);
    }

    @Override
    public void showCompleteCourseResult(String json) {
        makeGeneralRequest();
        // Completing a course reloads silently, without the dialog.
        makeMedicationRequest(false);
    }

    /**
     * Set by every showViewResult call and read by showMedicationsResult when copying.
     */
    Doses doses;

    @Override
    public void showViewResult(String json, boolean isCopy, boolean isEditable, String persistId, String medicationName,
                               String sign, String status, Child child) {
        doses = gson.fromJson(json, Doses.class);
        Intent intent = new Intent(this, MedicalRecordActivity.class);
        // Viewing opens the dose record screen with request code 612; a copy only stores the doses
        // and releases the latch, so the copy continues elsewhere.
        if (!isCopy) {
            intent
                    .putExtra("dose", doses)
                    .putExtra("id", persistId)
                    .putExtra("name", medicationName)
                    .putExtra("long", isLong)
                    .putExtra("admin", admins)
                    .putExtra("view", isEditable)
                    .putExtra("status", status)
                    .putExtra("sign", sign)
                    .putExtra("children", children);
            startActivityForResult(intent, 612);
        } else {
            downLatchCopy.countDown();
        }
    }

    @Override
    public void showViewError(String message) {
        //nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so an OK result from any of 612, 652 or 653 reloads
        // everything.
        if (RESULT_OK == resultCode) {
            makeGeneralRequest();
            makeMedicationRequest(true);
        }
    }

    CountDownLatch downLatchCopy;
    /**
     * Compares first plus last name joined without a space, ignoring case: "AnnLee" against
     * "AnnaBell" differs at the fourth letter, 'l' after 'a', so Anna Bell sorts before Ann Lee.
     */
    Comparator<Child> childComparator = (f1, f2) ->
            (f1.getFirst_name() + f1.getLast_name()).compareToIgnoreCase(f2.getFirst_name() + f2.getLast_name());

    /**
     * Builds a tree of room, then child, then record: rooms keep the order of roomItemList,
     * children within a room are sorted by name, and only children with at least one record and
     * rooms with at least one such child are kept.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<ShortMeds.ShortMedItem> shortMedItemList, Children children,
                                                        List<RoomItem> roomItemList) {
        List<ExpandableRoomItem> exItem = new ArrayList<>();
        // LinkedHashMap keeps the rooms in the order given by roomItemList.
        LinkedHashMap<RoomItem, List<Child>> rooms = new LinkedHashMap<>();

        for (int i = 0; i < roomItemList.size(); i++) {
            List<Child> childList = new ArrayList<>();
            // With no children every room gets an empty list, so no rows are built and the result
            // is empty.
            if (null != children && children.getChildList() != null) {
                for (int j = 0; j < children.getChildList().size(); j++) {
                    // A child belongs to a room when its room field equals the room id as a
                    // string.
                    if (String.valueOf(roomItemList.get(i).getId()).equals(children.getChildList().get(j).room)) {
                        childList.add(children.getChildList().get(j));
                    }
                }
                Collections.sort(childList, childComparator);
            }
            rooms.put(roomItemList.get(i), childList);
        }
        // pos counts every room, including ones dropped later, so the generated ids stay unique
        // per room.
        int pos = 0;
        for (Map.Entry<RoomItem, List<Child>> entry : rooms.entrySet()) {
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItem" + pos, entry.getKey().getImage());
            roomItem.setTitle(entry.getKey().getTitle());
            for (int j = 0; j < entry.getValue().size(); j++) {
                int counterActive = 0;
                int counterPending = 0;
                boolean isPendingRec = false;
                boolean isActiveRec = false;
                int posPending = 0;
                int posActive = 0;

                ShortMeds.ShortMedItem shortMedItem = null;
                // Scans every record for this child, counting Pending and Active ones and
                // remembering the last index of each. Example: Active at k=0, Pending at k=2 and
                // another status at k=5 give one active, one pending and a summary record at k=2;
                // with neither status present, the last match at k=5 is used.
                for (int k = 0; k < shortMedItemList.size(); k++) {
                    if (shortMedItemList.get(k).chid.equals(String.valueOf(entry.getValue().get(j).getId()))) {
                        if (shortMedItemList.get(k).status.equalsIgnoreCase("Pending")) {
                            ++counterPending;
                            posPending = k;
                            isPendingRec = true;
                        } else if (shortMedItemList.get(k).status.equalsIgnoreCase("Active")) {
                            ++counterActive;
                            posActive = k;
                            isActiveRec = true;
                        }
                        shortMedItem = shortMedItemList.get(k);
                    }
                }

                // a pending record takes precedence over an active one, otherwise the last matching record is shown
                if (isPendingRec) {
                    shortMedItem = shortMedItemList.get(posPending);
                } else if (isActiveRec) {
                    shortMedItem = shortMedItemList.get(posActive);
                }

                // The id joins the child index j and room index pos so that rows in different
                // rooms do not clash; the counts feed the main row.
                ShortMedicalOverviewMainItem mainItem = new ShortMedicalOverviewMainItem("ShortMedicalOverviewMainItem" + j + "_" + pos,
                        entry.getValue().get(j), presenter, shortMedItem, counterActive, counterPending, isLong);
                mainItem.setTitle(entry.getValue().get(j).getFirst_name() + " " + entry.getValue().get(j).getLast_name());
                // A second pass adds one sub item for every record of this child, whatever its
                // status, in list order, each sharing the current latch.
                for (int k = 0; k < shortMedItemList.size(); k++) {
                    if (shortMedItemList.get(k).chid.equals(String.valueOf(entry.getValue().get(j).getId()))) {
                        ShortMedicalOverviewSubItem subItem = new ShortMedicalOverviewSubItem("ShortMedicalOverviewSubItem" + j + "_" + pos + "_" + k,
                                presenter, shortMedItemList.get(k), entry.getValue().get(j), children, isLong, downLatchCopy);
                        subItem.setTitle(entry.getValue().get(j).getFirst_name() + " " + entry.getValue().get(j).getLast_name());
                        mainItem.addSubItem(subItem);
                    }
                }
                // A child with no records gets no row.
                if (mainItem.getSubItems() != null && mainItem.getSubItems().size() > 0) {
                    roomItem.addSubItem(mainItem);
                }
            }
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                exItem.add(roomItem);
            }
            pos++;
        }
        // With no room left, showData is called here with an empty list, and showShortResult then
        // calls showData again with the returned empty list.
        if (exItem.size() == 0) {
            showData(Collections.emptyList());
        }
        return exItem;
    }

    /**
     * Each call builds a new header and adds it to the adapter; the footer and items are added
     * only when there is at least one room.
     */
    private void showData(List<ExpandableRoomItem> roomItem) {
        ShortMedicalOverviewHead shortMedicalOverviewHead = new ShortMedicalOverviewHead(this, this, isLong);
        shortMedicalOverviewHead.setRequestInProgress(false);
        setListHeader(shortMedicalOverviewHead);
        flexibleAdapter.addScrollableHeader(shortMedicalOverviewHead);
        // An empty list only clears the header's progress state through validateEmptyState.
        if (roomItem.size() == 0) {
            shortMedicalOverviewHead.setRequestInProgress(false);
            validateEmptyState();
        } else {
            BaseOverviewFooter footer = new BaseOverviewFooter(isLong ? getString(R.string.longTerm_overview_button) :
                    getString(R.string.shortTerm_overview_button), this);
            setListFooter(footer);
            updateAdapter(roomItem);
            flexibleAdapter.addScrollableFooter(footer);
            // The size is read again on every pass because collapsing changes the list of current
            // items.
            for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                if (flexibleAdapter.getCurrentItems().get(i) instanceof ShortMedicalOverviewMainItem) {
                    // Main rows start collapsed, so only rooms and child summaries are visible.
                    flexibleAdapter.collapse(i);
                }
            }
        }
    }

    /**
     * Clears the progress flag of whatever header is set and redraws it; nothing happens when no
     * header exists.
     */
    private void validateEmptyState() {
        BaseFlexibleHeader baseFlexibleHeader = getListHeader();
        if (null != baseFlexibleHeader) {
            baseFlexibleHeader.setRequestInProgress(false);
            flexibleAdapter.updateItem(baseFlexibleHeader);
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Retrying after a network alert reloads both the general data and the medication list.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeGeneralRequest();
            makeMedicationRequest(true);
        }
    }

    @Override
    public void onFooterButtonClick() {
        // The footer button asks the presenter for medications; showMedicationsResult is the
        // callback that turns such a response into the add-medication screen.
        downLatchCopy.countDown();
        presenter.getMedications(NetworkUtils.getAsyncHttp(this), null, false, downLatchCopy, null);
    }

    @Override
    public void manageFooter() {
        AbstractItem abstractFooter = getListFooter();
        if (null != abstractFooter) {
            // The footer is removed once the adapter has no main items left.
            if (flexibleAdapter.getMainItemCount() == 0) {
                flexibleAdapter.removeScrollableFooter(abstractFooter);
            }
        }
    }
}

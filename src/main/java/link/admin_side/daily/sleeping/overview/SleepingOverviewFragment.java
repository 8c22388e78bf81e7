/*
 * Shows the daily sleeping overview as rooms in expandable headers, each holding one
 * SleepingOverviewItem per child, and turns an item's sleep or wake button press into a notes
 * dialog and then an add-sleep request. initData builds the shared picker elements and asks the
 * presenter for the overview; onComplete parses the response's "data" object into SleepingModels
 * and rebuilds the list. Two local broadcast receivers close the loop: one handles the dialog's
 * result, the other reloads the overview on a "sleepingChanged" broadcast. While the dialog is
 * open every item is disabled, and a dialog broadcast without a positive action enables them
 * again.
 */
package link.admin_side.daily.sleeping.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.included.ChildrenIncludedOverviewActivity;
import link.admin_side.daily.SleepingOverviewActionable;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.common.NotesDialog;
import link.admin_side.daily.common.PositiveNotesEvent;
import link.admin_side.daily.sleeping.SleepingContract;
import link.admin_side.daily.sleeping.SleepingPresenter;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.daily.sleeping.overview.models.SleepingOverviewHeader;
import link.admin_side.daily.sleeping.overview.models.SleepingOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.DateUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class SleepingOverviewFragment extends BaseOverviewFragment implements SleepingContract,
        SleepingOverviewActionable {
    @InjectPresenter
    SleepingPresenter sleepingPresenter;

    SleepingModels sleepingModels;
    private BaseOverviewFooter listFooter;
    private NotesDialog notesDialog;
    private List<AdditionalElement> additionalElements;
    private BroadcastReceiver broadcastNotes;
    /**
     * Static, so every instance of this fragment shares it; it starts empty, is set from each
     * confirmed dialog and is passed into every item when the list is rebuilt.
     */
    public static String dateTo = "";

    public SleepingOverviewFragment() {
    }

    /**
     * Today's date from a UK-locale calendar, as four-digit year, two-digit month and two-digit
     * day joined by hyphens; the notes receiver uses it as the fallback for dateTo.
     */
    public static String getCurrDate() {
        final Calendar cal = Calendar.getInstance(Locale.UK);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        return dateFormat.format(cal.getTime());
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.sleeping_overview_toolbar;
    }

    @Override
    public void initData() {
        // initPicker must run before a list is built, because createFlexibleList hands
        // additionalElements to every item.
        initPicker();
        getCurrDate();
        sleepingPresenter.getSleepOverview();
    }

    @Override
    public void initBroadcastReceiver() {
        // Handles NOTES_DIALOG_ACTION broadcasts; onResume registers it only once it exists and
        // onPause unregisters it, so it listens only while the fragment is resumed.
        broadcastNotes = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApp.debug("notesDialog", " broadcastNotes intent " + intent);
                if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                    PositiveNotesEvent onPositiveNotesEvent = (PositiveNotesEvent) intent.getSerializableExtra("NOTES_POSITIVE_ACTION");
                    LogApp.debug("sleepChild", " onPositiveNotesEvent " + Arrays.toString(onPositiveNotesEvent.getValues()));
                    // Index 2 of the values becomes dateTo, falling back to today when null; being
                    // static, it reaches every item built on the next reload.
                    dateTo = onPositiveNotesEvent.getValues()[2] != null ? onPositiveNotesEvent.getValues()[2] : getCurrDate();
                    // The values must hold at least three entries with a non-null index 1, which
                    // is lowercased before being sent; the presenter's reply arrives in
                    // addSleeping, which reloads the overview.
                    sleepingPresenter.addSleep(onPositiveNotesEvent.getChildId(), onPositiveNotesEvent.getValues()[1].toLowerCase(), dateTo,
                            onPositiveNotesEvent.getValues()[0], onPositiveNotesEvent.getNote());
                } else {
                    // A broadcast without a positive action re-enables every item that
                    // addButtonClicked disabled, and notifyDataSetChanged rebinds them so their
                    // buttons show again.
                    for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                        if (flexibleAdapter.getCurrentItems().get(i) != null) {
                            flexibleAdapter.getCurrentItems().get(i).setEnabled(true);
                        }
                    }
                    flexibleAdapter.notifyDataSetChanged();
                }
            }
        };
        // Registered once here rather than per resume; any sleepingChanged broadcast triggers a
        // fresh overview request.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sleepingPresenter.getSleepOverview();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("sleepingChanged"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (broadcastNotes != null) {
            localBroadcastManager.registerReceiver(broadcastNotes, new IntentFilter("NOTES_DIALOG_ACTION"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastNotes != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastNotes);
        }
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new SleepingOverviewHeader(this, this);
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.toileting_overview_button), this);
    }

    @Override
    public void onFooterButtonClick() {
        startActivity(new Intent(getActivity(), ChildrenIncludedOverviewActivity.class));
    }

    @Override
    public void addSleeping() {

    }

    @Override
    public void addButtonClicked(SleepingModels.SleepingChild child, List<AdditionalElement> elementList,
                                 String title, String notes) {
        // elementList must hold at least four entries, since indices 0 to 3 go to the dialog: the
        // three from initPicker plus the date each item appends on bind.
        LogApp.debug("notesDialog", " Curr Value " + elementList.get(1).getCurrValue());

        notesDialog = NotesDialog.newInstanceDialog(String.valueOf(child.getId()), title, notes,
                true, elementList.get(0), elementList.get(1), elementList.get(2), elementList.get(3));

        // Disabling every item makes each rebind hide its buttons, so no second dialog can be
        // opened until the notes broadcast enables them again.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) != null) {
                flexibleAdapter.getCurrentItems().get(i).setEnabled(false);
            }
        }
        flexibleAdapter.notifyDataSetChanged();
        notesDialog.show(getChildFragmentManager(), "NotesDialog");
    }

    private void initPicker() {
        // Rebuilt on each initData call, and items copy it on every bind, so its order matters:
        // index 0 is the hour picker, index 1 the type whose value the item sets to the sleep or
        // wake label, index 2 the minute picker; the item appends the date as index 3.
        additionalElements = new ArrayList<>();

        // Hour and minute start at the current time in the default locale, unlike getCurrDate,
        // which uses the UK locale.
        SimpleDateFormat hour = new SimpleDateFormat("HH", Locale.getDefault());
        SimpleDateFormat min = new SimpleDateFormat("mm", Locale.getDefault());

        AdditionalElement timePicker = new AdditionalElement("Time",
                hour.format(Calendar.getInstance().getTime()),
                DateUtils.getHoursList());
        AdditionalElement minPic = new AdditionalElement("",
                min.format(Calendar.getInstance().getTime()),
                DateUtils.getMinutesList());
        AdditionalElement arePicker = new AdditionalElement("Type", "",
                new ArrayList<>());
        additionalElements.add(timePicker);
        additionalElements.add(arePicker);
        additionalElements.add(minPic);
    }

    @Override
    public void noteEdited() {

    }

    public void showData(SleepingModels overviewModels) {
        sleepingModels = overviewModels;
        // A null model or null rooms list leaves the current list on screen unchanged.
        if (sleepingModels != null && sleepingModels.getRooms() != null) {
            updateAdapter(createFlexibleList(sleepingModels.getRooms()));
        }
    }

    @Override
    public void onComplete(String result) {
        // Progress is hidden before parsing; a response that fails to parse is only logged, and
        // the old list stays on screen.
        hideProgress();
        try {
            JSONObject object = new JSONObject(result);
            JSONObject mainObj = object.getJSONObject("data");
            showData(gson.fromJson(mainObj.toString(), SleepingModels.class));
        } catch (Exception e) {
            LogApp.debug("sleepChild", "e " + e.getMessage());
        }
    }

    @Override
    public void onStartRequest() {
        showProgress();
    }

    @Override
    public void showError(String error) {
        hideProgress();
        super.showError(error);
    }

    @Override
    public void addSleeping(int id, String action, String date) {
        hideProgress();
        // Any added sleep or wake is followed by a full reload, so the rows show the server's new
        // state.
        sleepingPresenter.getSleepOverview();
    }

    @Override
    public void onRemove(String id) {

    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        if (type == AlertType.NETWORK_CONNECTION) {
            // Try again request
            sleepingPresenter.getSleepOverview();
        }
    }

    /**
     * Turns rooms into expandable headers with one item per child; for room 1, child 2 the item id
     * is "SleepingOverviewItem1/2" under header "ExpandableRoomItem1". Rooms whose children are
     * null or empty are left out, and every item receives the current dateTo and the same
     * additionalElements list.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<SleepingModels.SleepingGeneral> rooms) {
        final List<AbstractFlexibleItem<?>> flexibleItemList = new ArrayList<>();
        if (rooms != null) {
            for (int i = 0; i < rooms.size(); i++) {
                ExpandableRoomItem expandableItem = new ExpandableRoomItem("ExpandableRoomItem" + i, rooms.get(i).getRoom().getImage());
                expandableItem.setTitle(rooms.get(i).getRoom().getTitle());
                if (rooms.get(i).getChildren() != null) {
                    for (int x = 0; x < rooms.get(i).getChildren().size(); x++) {
                        SleepingOverviewItem flexibleItem = new SleepingOverviewItem(getActivity(), dateTo, rooms.get(i).getChildren().get(x),
                                additionalElements, this);
                        flexibleItem.setTitle(rooms.get(i).getChildren().get(x).getFullName());
                        flexibleItem.setId("SleepingOverviewItem" + i + "/" + x);
                        flexibleItem.setHeader(expandableItem);
                        expandableItem.addSubItem(flexibleItem);
                    }
                }
                if (expandableItem.getSubItems() != null && expandableItem.getSubItems().size() > 0) {
                    flexibleItemList.add(expandableItem);
                }

            }
        }
        return flexibleItemList;
    }
}

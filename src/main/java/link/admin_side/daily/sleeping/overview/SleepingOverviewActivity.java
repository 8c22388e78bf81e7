/*
 * Shows children grouped by room with their sleep entries and lets staff add a sleep entry through
 * a notes dialog. onCreate registers for "sleepingChanged" broadcasts and asks the presenter for
 * the overview. The presenter answers through onComplete, whose JSON "data" object is parsed into
 * SleepingModels and turned into expandable room items by showData and createFlexibleList.
 * addButtonClicked disables the list and opens NotesDialog. The dialog's result comes back as a
 * "NOTES_DIALOG_ACTION" broadcast that either submits addSleep or re-enables the items. The static
 * dateTo and the additionalElements list are shared with every SleepingOverviewItem built.
 */
package link.admin_side.daily.sleeping.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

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
import link.general.SearchBinder;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.utils.DateUtils;
import link.general.utils.FlexibleAdapterUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class SleepingOverviewActivity extends ActivityNavigateMoxy implements SleepingContract, SearchBinder
        , FooterButtonActionable, SleepingOverviewActionable {

    RecyclerView rvList;
    SleepingOverviewHeader listHeader;
    private BaseOverviewFooter listFooter;
    SleepingModels sleepingModels;
    BaseFlexibleAdapter<AbstractFlexibleItem> flexibleAdapter;
    @InjectPresenter
    SleepingPresenter sleepingPresenter;
    /**
     * Static, so its value is shared by every instance. It starts empty, is set when a dialog
     * result is confirmed, and is handed to each SleepingOverviewItem on the next rebuild.
     */
    public static String dateTo = "";
    LocalBroadcastManager localBroadcastManager;
    private NotesDialog notesDialog;
    private  List<AdditionalElement> additionalElements;

    private final BroadcastReceiver broadcastNotes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("notesDialog", " broadcastNotes intent " + intent);
            // A PositiveNotesEvent extra means the dialog was confirmed; its absence is treated as
            // the dialog being dismissed.
            if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                PositiveNotesEvent onPositiveNotesEvent = (PositiveNotesEvent) intent.getSerializableExtra("NOTES_POSITIVE_ACTION");
                LogApp.debug("sleepChild", " onPositiveNotesEvent " + Arrays.toString(onPositiveNotesEvent.getValues()));
                // values[2] falls back to today's date from getCurrDate when null. values[1] must
                // be non-null, since it is lower-cased before being passed to addSleep.
                dateTo = onPositiveNotesEvent.getValues()[2] != null ? onPositiveNotesEvent.getValues()[2] : getCurrDate();
                sleepingPresenter.addSleep(onPositiveNotesEvent.getChildId(), onPositiveNotesEvent.getValues()[1].toLowerCase(), dateTo, onPositiveNotesEvent.getValues()[0],onPositiveNotesEvent.getNote());
            } else {
                // Dialog closed without confirming: enable the list items again
                for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                    if (flexibleAdapter.getCurrentItems().get(i) != null)
                        flexibleAdapter.getCurrentItems().get(i).setEnabled(true);
                }
                flexibleAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The date is formatted as year-month-day with hyphens, for example a four-digit year then
     * two-digit month and day, using the UK locale so the digits and calendar stay fixed
     * regardless of device settings.
     */
    public static String getCurrDate() {
        Calendar c = Calendar.getInstance(Locale.UK);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        return df.format(c.getTime());
    }

    /**
     * Any "sleepingChanged" broadcast triggers a full refetch of the overview; this receiver stays
     * registered from onCreate until onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sleepingPresenter.getSleepOverview();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing, setup is skipped, so localBroadcastManager stays
        // null; the null checks in onPause and onDestroy cover that case.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.sleeping_overview_toolbar));
        localBroadcastManager = LocalBroadcastManager.getInstance(SleepingOverviewActivity.this);
        localBroadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter("sleepingChanged"));
        initUI();

        initPicker();
        getCurrDate();
        sleepingPresenter.getSleepOverview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notes receiver is registered only while the activity is resumed, paired with the
        // unregister in onPause, so dialog results are handled only in the foreground.
        localBroadcastManager.registerReceiver(broadcastNotes, new IntentFilter("NOTES_DIALOG_ACTION"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastNotes);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        LogApp.debug("notesDialog", " unregisterReceiver ");

    }

    private void initUI() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<>(), this);
        listHeader = new SleepingOverviewHeader(this, this);
        // The header is added before any data. showError later passes the same instance to
        // updateItem to redraw its progress state.
        flexibleAdapter.addScrollableHeader(listHeader);
        // The footer is created here but attached or removed only in showData, depending on item
        // count and options.
        listFooter = new BaseOverviewFooter(getString(R.string.toileting_overview_button), this);
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    /**
     * Builds the picker elements in the order hour, type, minute. Every SleepingOverviewItem
     * receives this same list instance. Hour and minute start at the current time as two digits in
     * the default locale, so 9:05 gives "09" and "05". Type starts empty with no options.
     */
    private void initPicker() {

        additionalElements = new ArrayList<>();
        SimpleDateFormat sdfH = new SimpleDateFormat("HH", Locale.getDefault());
        SimpleDateFormat sdfFromMin = new SimpleDateFormat("mm", Locale.getDefault());
        AdditionalElement hourElement = new AdditionalElement("Time", sdfH.format(Calendar.getInstance().getTime()), DateUtils.getHoursList());
        AdditionalElement minuteElement = new AdditionalElement("", sdfFromMin.format(Calendar.getInstance().getTime()), DateUtils.getMinutesList());
        AdditionalElement typeElement = new AdditionalElement("Type", "", new ArrayList<>());

        additionalElements.add(hourElement);
        additionalElements.add(typeElement);
        additionalElements.add(minuteElement);
    }


    /**
     * A null model or null room list leaves the current list untouched. Otherwise the active
     * search text is saved, the filter is cleared, the data is replaced, and the filter is
     * reapplied so the search survives a refresh.
     */
    public void showData(SleepingModels sleepingModels) {
        this.sleepingModels = sleepingModels;
        if (this.sleepingModels != null && this.sleepingModels.getRooms() != null) {
            String text = flexibleAdapter.getSearchText();
            flexibleAdapter.clearFilter();
            List<AbstractFlexibleItem> items = createFlexibleList(this.sleepingModels.getRooms());
            flexibleAdapter.updateDataSet(items);
            if (!TextUtils.isEmpty(text)) {
                flexibleAdapter.setSearchText(text);
                flexibleAdapter.filterItems();
            }
            // With more than three main items, the footer is removed only when the admin options
            // have a children list that lacks "included"; otherwise it is added. For example, five
            // items with a null children list adds it. Three or fewer items always removes it.
            if (flexibleAdapter.getMainItemCount() > 3) {
                if (TotalApp.optionsAdmin.getChildren() != null && !TotalApp.optionsAdmin.getChildren().contains("included"))
                    flexibleAdapter.removeScrollableFooter(listFooter);
                else flexibleAdapter.addScrollableFooter(listFooter);
            } else flexibleAdapter.removeScrollableFooter(listFooter);

        }
    }

    @Override
    public void onComplete(String message) {
        disProgressDialog();
        listHeader.setRequestInProgress(false );
        try {
            // The progress state is cleared before parsing. A response without a "data" object, or
            // any parse failure, is only logged and the list is left as it was.
            JSONObject o = new JSONObject(message).getJSONObject("data");
            SleepingModels response = gson.fromJson(o.toString(), SleepingModels.class);
            showData(response);
        } catch (Exception e) {
            LogApp.debug("sleepChild", "e " + e.getMessage());
        }
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
        listHeader.setRequestInProgress(true);
    }

    @Override
    public void showError(String message) {
        // The message is not shown; only the progress dialog and the header's in-progress state
        // are reset.
        disProgressDialog();
        listHeader.setRequestInProgress(false);
        flexibleAdapter.updateItem(listHeader);
    }


    @Override
    public void addSleeping(int position, String note, String idElement) {
        disProgressDialog();
        sleepingPresenter.getSleepOverview();
    }




    @Override
    public void onSearchBind(EditText searchTextView) {
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs only when the text actually changed, with a 300 ms delay passed
                // to filterItems.
                if (flexibleAdapter.hasNewSearchText(editable.toString())) {
                    flexibleAdapter.setSearchText(editable.toString());
                    flexibleAdapter.filterItems(300);
                }

            }
        });
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Confirming the network-connection alert retries the overview request; other alert types
        // only get the base behaviour.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            sleepingPresenter.getSleepOverview();

        }
    }

    /**
     * Produces one expandable item per room, with its children as sub-items. Room ids are
     * "ExpandableRoomItem" plus the room index. Child ids combine both indices, so the second
     * child of the first room is "SleepingOverviewItem0/1". Rooms that end up with no children are
     * left out.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<SleepingModels.SleepingGeneral> list) {
        List<AbstractFlexibleItem> sleepingList = new ArrayList<>();
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + index, list.get(index).getRoom().getImage());
                expandableRoomItem.setTitle(list.get(index).getRoom().getTitle());
                if (list.get(index).getChildren() != null) {
                    for (int indexChild = 0; indexChild < list.get(index).getChildren().size(); indexChild++) {
                        // Each child item receives the current dateTo and the shared
                        // additionalElements list at creation time, so later changes to dateTo
                        // reach only items built afterwards.
                        SleepingOverviewItem sleepingOverviewItem = new SleepingOverviewItem(this, dateTo, list.get(index).getChildren().get(indexChild), additionalElements, this);
                        sleepingOverviewItem.setTitle(list.get(index).getChildren().get(indexChild).getFullName());
                        sleepingOverviewItem.setId("SleepingOverviewItem" + index + "/" + indexChild);
                        sleepingOverviewItem.setHeader(expandableRoomItem);
                        expandableRoomItem.addSubItem(sleepingOverviewItem);
                    }
                }
                if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0)
                    sleepingList.add(expandableRoomItem);
            }
        }
        return sleepingList;
    }


    @Override
    public void addSleeping() {

    }

    @Override
    public void noteEdited() {

    }

    @Override
    public void onRemove(String id) {

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Normal dispatch runs first and its result is returned unchanged; the open dialog also
        // receives every touch event afterwards.
        boolean handled = super.dispatchTouchEvent(motionEvent);
        if (notesDialog != null)
            notesDialog.onMotionEvent(motionEvent);
        return handled;
    }

    @Override
    public void addButtonClicked(SleepingModels.SleepingChild sleepingChild, List<AdditionalElement> additionalElements ,String bt, String header) {
        // Reads four entries, indices 0 to 3, from the list the caller passes, so that list must
        // hold at least four elements.
        LogApp.debug("notesDialog", " Curr Value " + additionalElements.get(1).getCurrValue());
        notesDialog = NotesDialog.newInstanceDialog(String.valueOf(sleepingChild.getId()), bt, header, true, additionalElements.get(0), additionalElements.get(1), additionalElements.get(2), additionalElements.get(3));
        // Every item is disabled while the dialog is open. Dismissing re-enables them through
        // broadcastNotes. Confirming instead submits addSleep, and the view's addSleeping callback
        // refetches and rebuilds the list.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) != null)
                flexibleAdapter.getCurrentItems().get(i).setEnabled(false);
        }
        flexibleAdapter.notifyDataSetChanged();
        notesDialog.show(getSupportFragmentManager(), "NotesDialog");
    }

    @Override
    public void onFooterButtonClick() {
        // The footer button opens the included-children overview.
        startActivity(new Intent(this, ChildrenIncludedOverviewActivity.class));
    }
}

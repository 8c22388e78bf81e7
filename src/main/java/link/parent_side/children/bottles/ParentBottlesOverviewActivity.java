/*
 * Shows a parent the bottle feeds of their children and lets them record a new feed. onCreate
 * prepares the picker values and the list, then asks the presenter for data. The presenter answers
 * through showProgress, showResult, showError and hideProgress, and showResult turns the JSON into
 * list rows. Tapping add on a row stores that child, disables the rows and opens a NotesDialog.
 * The dialog's answer arrives as a local broadcast that either posts the new bottle or re-enables
 * the rows, and a "bottleChanged" broadcast, amountAdded and addedBottle each reload the list.
 */
package link.parent_side.children.bottles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.communicate.private_msg.models.ItemDivider;
import link.admin_side.daily.bottles.IAmount;
import link.admin_side.daily.bottles.IBottlesOverview;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.common.NotesDialog;
import link.admin_side.daily.common.PositiveNotesEvent;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.DateUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.children.bottles.data.ParentBottlesOverviewModel;
import link.parent_side.children.bottles.model.ParentBottleOverviewHead;
import link.parent_side.children.bottles.model.ParentBottleOverviewItem;

import moxy.presenter.InjectPresenter;

public class ParentBottlesOverviewActivity extends ActivityNavigateMoxy implements ParentBottlesView, IBottlesOverview, IAmount {

    RecyclerView rvList;
    @InjectPresenter
    ParentBottlesPresenter parentBottlesPresenter;
    BaseFlexibleAdapter flexibleAdapter;
    ParentBottleOverviewHead listHeader;
    private List<AdditionalElement> additionalElements;
    private LocalBroadcastManager localBroadcastManager;
    private List<String> amountsBottle;
    private NotesDialog notesDialog;
    private String currDate;
    private BottleItems.BottleChild currBottleChild;

    /**
     * Registered from onCreate until onDestroy, so a "bottleChanged" broadcast reloads the list
     * even while the activity is paused.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            parentBottlesPresenter.getList(NetworkUtils.getAsyncHttp(ParentBottlesOverviewActivity.this));
        }
    };

    /**
     * Registered only between onResume and onPause. An intent carrying "NOTES_POSITIVE_ACTION"
     * holds the confirmed dialog values: values[0] is sent as the time and values[1] as the size,
     * with currBottleChild taken from addButtonClicked and currDate from initPicker. Any other
     * intent on this action re-enables the rows that addButtonClicked disabled.
     */
    final BroadcastReceiver broadcastNotes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                PositiveNotesEvent positiveNotesEvent = (PositiveNotesEvent) intent.getSerializableExtra("NOTES_POSITIVE_ACTION");
                parentBottlesPresenter.addBottlesChildrenParent(NetworkUtils.getAsyncHttp(ParentBottlesOverviewActivity.this),
                        String.valueOf(currBottleChild.getId()), positiveNotesEvent.getValues()[0], positiveNotesEvent.getValues()[1], currDate, positiveNotesEvent.getNote());
            } else {
                for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                    // The instanceof test also skips null entries.
                    if (flexibleAdapter.getCurrentItems().get(i) instanceof AbstractFlexibleItem) { // Prevent NPE
                        ((AbstractFlexibleItem) flexibleAdapter.getCurrentItems().get(i)).setEnabled(true);
                    }
                }
                flexibleAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any view or receiver is set up. localBroadcastManager then stays null,
        // which the null checks in onPause and onDestroy allow for.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.ps_children_bottleFeeds_overview_toolbar));

        initPicker();
        initUI();

        // The request starts only after initUI, because showProgress and showResult use listHeader
        // and flexibleAdapter.
        parentBottlesPresenter.getList(NetworkUtils.getAsyncHttp(this));

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("bottleChanged"));
    }

    /**
     * Builds 21 amount choices from 0.0 to 10.0 in half steps, since the ".5" entry is skipped
     * when i is 10. For example, i = 2 adds "2.0" and "2.5", each followed by getEmptySpaces(6)
     * padding and the ounce label. It also fixes today's date and prepares the three dialog
     * elements.
     */
    private void initPicker() {
        amountsBottle = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            amountsBottle.add(i + ".0" + TextUtils.getEmptySpaces(6) + getString(R.string.child_manage_bottles_oz));
            if (i < 10) {
                amountsBottle.add(i + ".5" + TextUtils.getEmptySpaces(6) + getString(R.string.child_manage_bottles_oz));

            }
        }

        // currDate is taken once here in yyyy-MM-dd form and reused for every bottle added from
        // this screen.
        Calendar c = Calendar.getInstance(Locale.UK);
        SimpleDateFormat simpleDateFormatForDate = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        currDate = simpleDateFormatForDate.format(c.getTime());

        additionalElements = new ArrayList<>();
        SimpleDateFormat simpleDateFormatForHours = new SimpleDateFormat("HH", Locale.getDefault());
        SimpleDateFormat simpleDateFormatForMinutes = new SimpleDateFormat("mm", Locale.getDefault());

        // The order of these three elements matters: addButtonClicked passes them to NotesDialog
        // by index 0, 1 and 2, as hour, amount and minute. Their initial values are the current
        // hour, "0.0" ounces and the current minute.
        AdditionalElement elmTime = new AdditionalElement("Time", simpleDateFormatForHours.format(Calendar.getInstance().getTime()), DateUtils.getHoursList());
        AdditionalElement elmAmount = new AdditionalElement(getString(R.string.bottleFeeds_overviewView_helper_OuncesDrunk), "0.0 " + getString(R.string.child_manage_bottles_oz), amountsBottle);
        AdditionalElement elmMinute = new AdditionalElement("", simpleDateFormatForMinutes.format(Calendar.getInstance().getTime()), DateUtils.getMinutesList());

        additionalElements.add(elmTime);
        additionalElements.add(elmAmount);
        additionalElements.add(elmMinute);
    }

    private void initUI() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);

        flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<>());
        flexibleAdapter.addListener(this);

        listHeader = new ParentBottleOverviewHead();

        // FlexibleAdapter keeps scrollable headers when the data set is replaced, so listHeader
        // stays above the rows after each updateDataSet.
        flexibleAdapter.addScrollableHeader(listHeader);

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);

        rvList.setAdapter(flexibleAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so dialog answers are handled only while the
        // activity is resumed.
        localBroadcastManager.registerReceiver(broadcastNotes, new IntentFilter("NOTES_DIALOG_ACTION"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the early return in onCreate.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastNotes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        listHeader.setRequestInProgress(true);
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
        listHeader.setRequestInProgress(false);
    }

    /**
     * The message text is not shown. The method only clears the header's request flag and redraws
     * the header row.
     */
    @Override
    public void showError(String message) {
        listHeader.setRequestInProgress(false);
        flexibleAdapter.updateItem(listHeader);
    }

    @Override
    public void showResult(String rawJsonResponse) {
        LogApp.debug("ParentNew", "showResult " + rawJsonResponse);
        try {
            ParentBottlesOverviewModel parentDailyNotesDetailsModel = gson.fromJson(rawJsonResponse, ParentBottlesOverviewModel.class);
            flexibleAdapter.updateDataSet(createFlexibleList(parentDailyNotesDetailsModel.getList()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Makes one row per child, titled "first last", with ids "0DailyNotesViewItem",
     * "1DailyNotesViewItem" and so on. The divider is added only when the list is non-null, so a
     * null list gives no rows while an empty list gives just the divider.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<ParentBottlesOverviewModel.ParentOverviewItem> list) {
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // This activity is passed as both arguments.
                ParentBottleOverviewItem item = new ParentBottleOverviewItem(this, list.get(i), ParentBottlesOverviewActivity.this);
                item.setId(i + "DailyNotesViewItem");
                item.setTitle(list.get(i).getFirst_name() + " " + list.get(i).getLast_name());
                flexibleItems.add(item);
            }
            flexibleItems.add(new ItemDivider("Divider"));
        }
        LogApp.debug("ParentNew", "flexibleItems " + flexibleItems.size());
        return flexibleItems;
    }

    @Override
    public void amountAdded(String amount, String time) {
        parentBottlesPresenter.getList(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    public void viewButtonClicked(BottleItems.BottleChild bottleItem) {
    }

    @Override
    public void addButtonClicked(BottleItems.BottleChild currBottleChild) {
        this.currBottleChild = currBottleChild;
        notesDialog = NotesDialog.newInstanceDialog(String.valueOf(this.currBottleChild.getId()), "Add Bottle", "", true, additionalElements.get(0), additionalElements.get(1), additionalElements.get(2));
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof AbstractFlexibleItem) { // Prevent NPE
                ((AbstractFlexibleItem) flexibleAdapter.getCurrentItems().get(i)).setEnabled(false);
            }
        }
        flexibleAdapter.notifyDataSetChanged();
        notesDialog.show(getSupportFragmentManager(), "NotesDialog");
    }

    @Override
    public void addedBottle(String rawJsonResponse) {
        parentBottlesPresenter.getList(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean r = super.dispatchTouchEvent(ev);

        if (notesDialog != null) {
            notesDialog.onMotionEvent(ev);
        }

        return r;

    }

}

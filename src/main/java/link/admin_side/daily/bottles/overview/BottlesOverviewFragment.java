/*
 * Shows children grouped by room, each row with a button to log a bottle feed. initData asks the
 * presenter for the list, and the JSON it returns comes back through showResult, which builds
 * expandable room items, fills the adapter and then decides on the footer. addButtonClicked opens
 * a NotesDialog with the time and amount pickers that initPicker prepared, and disables the list.
 * The dialog's outcome arrives as a local "NOTES_DIALOG_ACTION" broadcast: a confirmed entry is
 * sent through addBottlesChildren, and a dismissal re-enables the rows. A successful add, an
 * amountAdded call or a "bottleChanged" broadcast reloads the list.
 */
package link.admin_side.daily.bottles.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.included.ChildrenIncludedOverviewActivity;
import link.admin_side.daily.bottles.IAmount;
import link.admin_side.daily.bottles.IBottlesOverview;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.bottles.overview.models.BottleOverviewHeader;
import link.admin_side.daily.bottles.overview.models.BottleOverviewItem;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.common.NotesDialog;
import link.admin_side.daily.common.PositiveNotesEvent;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;

public class BottlesOverviewFragment extends BaseOverviewFragment implements BottlesOverviewView,
        IBottlesOverview, IAmount {
    /**
     * Picker labels from 0.0 to 10.0 in half steps, filled by initPicker.
     */
    private List<String> amountsBottle;
    private BottleItems bottleItems;
    private NotesDialog notesDialog;
    /**
     * Today's date as yyyy-MM-dd, set once in initPicker and sent as the date of every bottle
     * added from this screen.
     */
    private String currDate;
    /**
     * Holds the hour, amount and minute pickers in that order; addButtonClicked reads them by
     * index, so initPicker must have run first.
     */
    private List<AdditionalElement> additionalElements;
    /**
     * Listens for NotesDialog results; it is registered only between onResume and onPause.
     */
    private BroadcastReceiver broadcastNotes;

    @InjectPresenter
    BottlesOverviewPresenter bottlesOverviewPresenter;

    @Override
    public int getToolbarTitleRes() {
        return R.string.bottleFeeds_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        broadcastNotes = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A NOTES_POSITIVE_ACTION extra means the dialog was confirmed. getValues()[0] and
                // [1] become the amount and measurement arguments, which the presenter sends as
                // "time" and "drunk".
                if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                    PositiveNotesEvent positiveNotesEvent = (PositiveNotesEvent) intent.
                            getSerializableExtra("NOTES_POSITIVE_ACTION");
                    bottlesOverviewPresenter.addBottlesChildren(NetworkUtils.getAsyncHttp(getActivity()),
                            positiveNotesEvent.getChildId(),
                            positiveNotesEvent.getValues()[0],
                            positiveNotesEvent.getValues()[1],
                            currDate,
                            positiveNotesEvent.getNote());
                } else {
                    // Without the extra the dialog was dismissed, so every row disabled by
                    // addButtonClicked is enabled again.
                    for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                        if (flexibleAdapter.getCurrentItems().get(i) != null)
                            flexibleAdapter.getCurrentItems().get(i).setEnabled(true);
                    }
                    flexibleAdapter.notifyDataSetChanged();
                }
            }
        };

        // The inherited broadcastReceiver reloads the whole list whenever a "bottleChanged"
        // broadcast arrives.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bottlesOverviewPresenter.showList(NetworkUtils.getAsyncHttp(getActivity()));
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("bottleChanged"));
    }

    @Override
    public void initData() {
        // The request is asynchronous, so initPicker runs before any result arrives.
        bottlesOverviewPresenter.showList(NetworkUtils.getAsyncHttp(getActivity()));

        initPicker();
    }

    public BaseFlexibleHeader getHeader() {
        return new BottleOverviewHeader(this, this);
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.bottleFeeds_overview_button), this);
    }

    @Override
    public void onSearchBind(EditText searchView) {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // hasNewSearchText skips refiltering when the text has not changed;
                // filterItems(300) delays the filter by 300 ms so fast typing does not filter on
                // every key.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so dialog results are handled only
        // while the fragment is in the foreground.
        if (broadcastNotes != null)
            localBroadcastManager.registerReceiver(broadcastNotes,
                    new IntentFilter("NOTES_DIALOG_ACTION"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastNotes != null && localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastNotes);
    }

    private void initPicker() {
        amountsBottle = new ArrayList<>();
        // Each pass adds "i.0" and, for i below 10, "i.5", each followed by six spaces and the
        // ounce unit. For example, i = 0 gives 0.0 and 0.5, and i = 10 gives only 10.0, so the
        // list holds 21 entries.
        for (int i = 0; i <= 10; i++) {
            amountsBottle.add(i + ".0" + TextUtils.getEmptySpaces(6) + getString(R.string.child_manage_bottles_oz));
            if (i < 10)
                amountsBottle.add(i + ".5" + TextUtils.getEmptySpaces(6) + getString(R.string.child_manage_bottles_oz));
        }
        // Locale.UK keeps the date digits and pattern fixed whatever the device locale is.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        currDate = sdf.format(calendar.getTime());

        additionalElements = new ArrayList<>();
        // The current hour and minute, formatted as two digits, become the starting selections of
        // the time pickers.
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
        AdditionalElement hourHelper = new AdditionalElement("Time",
                hourFormat.format(Calendar.getInstance().getTime()), DateUtils.getHoursList());
        AdditionalElement minuteHelper = new AdditionalElement("",
                minuteFormat.format(Calendar.getInstance().getTime()), DateUtils.getMinutesList());
        AdditionalElement amountHelper = new AdditionalElement(getString(R.string.bottleFeeds_overviewView_helper_OuncesDrunk),
                "0.0" + " " + getString(R.string.child_manage_bottles_oz),
                amountsBottle);

        // This order (hour, amount, minute) is the order addButtonClicked passes them to the
        // dialog.
        additionalElements.add(hourHelper);
        additionalElements.add(amountHelper);
        additionalElements.add(minuteHelper);
    }

    @Override
    public void showResult(String result) {
        // Parses the raw body again into BottleItems. The adapter is updated before manageFooter
        // because the footer check reads the new main item count.
        bottleItems = gson.fromJson(result, BottleItems.class);
        updateAdapter(createFlexibleList(bottleItems.getBottles(), this));
        manageFooter();
    }

    @Override
    public void manageFooter() {
        BaseOverviewFooter baseOverviewFooter = (BaseOverviewFooter) getListFooter();
        if (baseOverviewFooter == null)
            return;
        // The footer appears only with more than three room headers and when the children option
        // is null or contains "included". For example, four rooms with a null option add it, and
        // three rooms remove it.
        if (flexibleAdapter.getMainItemCount() > 3
                && (TotalApp.optionsAdmin.getChildren() == null || TotalApp.optionsAdmin.getChildren().contains("included")))
            flexibleAdapter.addScrollableFooter(baseOverviewFooter);
        else
            flexibleAdapter.removeScrollableFooter(baseOverviewFooter);
    }

    /**
     * Turns each room into an ExpandableRoomItem holding one BottleOverviewItem per child. The
     * callback is passed to each item. A null list gives an empty result.
     */
    public List<AbstractFlexibleItem<?>> createFlexibleList(List<BottleItems.BottleGeneral> complaintItems, IBottlesOverview bottlesOverview) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();

        if (complaintItems != null) {
            for (int i = 0; i < complaintItems.size(); i++) {
                // The header id "ExpandableRoomItem" plus the room index keeps ids distinct
                // between rooms.
                ExpandableRoomItem myHeader = new ExpandableRoomItem("ExpandableRoomItem" + i,
                        complaintItems.get(i).getRoom().getImage());
                myHeader.setTitle(complaintItems.get(i).getRoom().getTitle());
                List<BottleItems.BottleChild> children = complaintItems.get(i).getChildren();
                if (children != null) {
                    for (int j = 0, size = children.size(); j < size; j++) {
                        BottleOverviewItem stringItem = new BottleOverviewItem(getActivity(), children.get(j), bottlesOverview);
                        stringItem.setTitle(children.get(j).getFullName());
                        // The child id joins the room index and the child index, for example "2/0"
                        // for the first child of the third room.
                        stringItem.setId(i + "/" + j);
                        stringItem.setHeader(myHeader);
                        myHeader.addSubItem(stringItem);
                    }
                }
                // A room with no children is left out of the list.
                if (myHeader.getSubItems() != null && myHeader.getSubItems().size() > 0)
                    items.add(myHeader);
            }
        }
        return items;
    }


    @Override
    public void addedBottle(String result) {
        // After a successful add the list is fetched again so the new feed shows.
        bottlesOverviewPresenter.showList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void viewButtonClicked(BottleItems.BottleChild child) {

    }

    @Override
    public void addButtonClicked(BottleItems.BottleChild child) {
        // The dialog gets the child id as a string and the three pickers in the stored order. Rows
        // stay disabled until the dialog's broadcast arrives.
        notesDialog = NotesDialog.newInstanceDialog(String.valueOf(child.getId()), "Add Bottle", "", true,
                additionalElements.get(0), additionalElements.get(1), additionalElements.get(2));
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) != null)
                flexibleAdapter.getCurrentItems().get(i).setEnabled(false);
        }
        flexibleAdapter.notifyDataSetChanged();
        notesDialog.show(getChildFragmentManager(), "NotesDialog");
    }

    @Override
    public void amountAdded(String spitupAmount, String measurement) {
        // Any reported amount also triggers a full reload; the arguments are not used.
        bottlesOverviewPresenter.showList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void onFooterButtonClick() {
        // The footer button opens the screen of included children.
        startActivity(new Intent(getActivity(), ChildrenIncludedOverviewActivity.class));
    }
}

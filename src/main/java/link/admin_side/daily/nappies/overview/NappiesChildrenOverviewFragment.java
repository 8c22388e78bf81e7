/*
 * initData prepares the picker values and asks the presenter for the overview. The presenter
 * answers through showNappiesResult or showNappiesError, and the JSON "data" object becomes
 * expandable room headers with child rows. An add click disables every row and opens NotesDialog
 * with the three prepared pickers. The dialog's answer arrives on the "NOTES_DIALOG_ACTION"
 * receiver, which is registered only while the fragment is resumed. A positive answer calls
 * addNappy, and its success or failure re-enables the rows, while any "nappyChildChanged"
 * broadcast reloads the whole overview.
 */
package link.admin_side.daily.nappies.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import link.admin_side.children.included.ChildrenIncludedOverviewActivity;
import link.admin_side.daily.ItemOverviewActionable;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.common.NotesDialog;
import link.admin_side.daily.common.PositiveNotesEvent;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.nappies.overview.models.NappiesChildrenOverviewHeader;
import link.admin_side.daily.nappies.overview.models.NappiesChildrenOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.NappyType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import moxy.presenter.InjectPresenter;

/**
 * Overview of today's nappies (toileting) grouped by room. Adding picks time and type in a notes
 * dialog, whose answer comes back through a local broadcast and is posted for today.
 */
public class NappiesChildrenOverviewFragment extends BaseOverviewFragment implements NappiesChildrenOverviewView,
        ItemOverviewActionable<NappyChildrenItems.NappyChildrenItem.NappyChild> {

    /**
     * Kept only for the dialog that is open.
     */
    private NotesDialog notesDialog;
    /**
     * Set only in initPicker as "yyyy-MM-dd", so it stays the day of the last initData even after
     * midnight; it is the date both for posts and for each row.
     */
    private String currDate;
    /**
     * The time, type and minute pickers, read by index 0, 1 and 2 in addButtonClicked.
     */
    private List<AdditionalElement> additionalElements;
    private BroadcastReceiver broadcastNotes;

    @InjectPresenter
    NappiesChildrenOverviewPresenter nappiesChildrenOverviewPresenter;

    @Override
    public int getToolbarTitleRes() {
        return R.string.toileting_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        // Only created here; onResume registers it and onPause unregisters it.
        broadcastNotes = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the positive extra counts as a cancel: the rows are enabled
                // again and nothing is sent.
                if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                    PositiveNotesEvent positiveNotesEvent = (PositiveNotesEvent) intent.
                            getSerializableExtra("NOTES_POSITIVE_ACTION");
                    // values[0] is the time and values[1] the type, in the order of initPicker.
                    nappiesChildrenOverviewPresenter.addNappy(NetworkUtils.getAsyncHttp(getActivity()),
                            positiveNotesEvent.getChildId(),
                            positiveNotesEvent.getValues()[1].toLowerCase(),
                            currDate,
                            positiveNotesEvent.getValues()[0],
                            positiveNotesEvent.getNote());
                } else {
                    setItemsEnabled(true);
                }
            }
        };

        // broadcastReceiver and localBroadcastManager are inherited fields.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                nappiesChildrenOverviewPresenter.getNappiesOverview(NetworkUtils.getAsyncHttp(getActivity()));
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("nappyChildChanged"));
    }

    @Override
    public void initData() {
        // Must run before any row exists or the add button is used, since both currDate and
        // additionalElements are read there.
        initPicker();
        nappiesChildrenOverviewPresenter.getNappiesOverview(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new NappiesChildrenOverviewHeader(this, this);
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.toileting_overview_button), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips registration if initBroadcastReceiver has not created the receiver
        // yet.
        if (broadcastNotes != null)
            localBroadcastManager.registerReceiver(broadcastNotes, new IntentFilter("NOTES_DIALOG_ACTION"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialog answers sent while the fragment is paused are not received.
        if (broadcastNotes != null && localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastNotes);
    }

    /**
     * Hour, type and minute, in the order NotesDialog shows them; the type list starts at its first
     * entry and the time at now.
     */
    private void initPicker() {
        // Locale.UK keeps the posted date in a fixed Gregorian, Western-digit form, whatever the
        // device locale.
        currDate = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(Calendar.getInstance().getTime());
        additionalElements = new ArrayList<>();
        List<String> typesList = NappyType.getStringValues();
        // Example: at 14:07 the pickers start at hour "14", the first type and minute "07".
        additionalElements.add(new AdditionalElement("Time",
                new SimpleDateFormat("HH", Locale.getDefault()).format(Calendar.getInstance().getTime()), DateUtils.getHoursList()));
        // NappyType must list at least one value, or get(0) throws.
        additionalElements.add(new AdditionalElement("Type", typesList.get(0), typesList));
        additionalElements.add(new AdditionalElement("",
                new SimpleDateFormat("mm", Locale.getDefault()).format(Calendar.getInstance().getTime()), DateUtils.getMinutesList()));
    }

    @Override
    public void showNappiesResult(String result) {
        NappyChildrenItems items = null;
        try {
            // Bad JSON, a missing "data" object or a Gson mismatch is only logged and leaves items
            // null, which shows the generic error.
            items = gson.fromJson(new JSONObject(result).getJSONObject("data").toString(), NappyChildrenItems.class);
        } catch (Exception e) {
            LogApp.debug("nappyChild", "showNappiesResult " + e.getMessage());
        }
        if (items == null) {
            showError(getString(R.string.application_alert_error));
            return;
        }
        // The adapter is filled before manageFooter, because the footer depends on the new item
        // count.
        updateAdapter(createFlexibleList(items.getNappies()));
        manageFooter();
    }

    @Override
    public void showNappiesError(String result) {
        // The server's text is shown when there is one, otherwise the generic message.
        showError(result != null ? result : getString(R.string.application_alert_error));
    }

    @Override
    public void showAddNappyResult(String result) {
        setItemsEnabled(true);
        // A reload follows a successful add, so the new entry appears.
        nappiesChildrenOverviewPresenter.getNappiesOverview(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showAddNappyError(String error) {
        setItemsEnabled(true);
        showError(getString(R.string.application_alert_error));
    }

    @Override
    public void manageFooter() {
        BaseOverviewFooter baseOverviewFooter = (BaseOverviewFooter) getListFooter();
        if (baseOverviewFooter == null)
            return;
        // The footer shows only with more than three main items and when the children option is
        // unset or contains "included". Example: four rooms and a null option add the footer,
        // while three rooms remove it.
        if (flexibleAdapter.getMainItemCount() > 3
                && (TotalApp.optionsAdmin.getChildren() == null || TotalApp.optionsAdmin.getChildren().contains("included")))
            flexibleAdapter.addScrollableFooter(baseOverviewFooter);
        else
            flexibleAdapter.removeScrollableFooter(baseOverviewFooter);
    }

    /**
     * Rooms become expandable headers with one row per child; rooms without children are left
     * out.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<NappyChildrenItems.NappyChildrenItem> rooms) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        if (rooms != null) {
            for (int i = 0; i < rooms.size(); i++) {
                NappyChildrenItems.NappyChildrenItem room = rooms.get(i);
                // The room index makes each header id unique. A missing room gives a null image
                // and an empty title.
                ExpandableRoomItem header = new ExpandableRoomItem("ExpandableRoomItem" + i,
                        room.getRoom() != null ? room.getRoom().getImage() : null);
                header.setTitle(room.getRoom() != null ? room.getRoom().getTitle() : "");
                List<NappyChildrenItems.NappyChildrenItem.NappyChild> children = room.getChildren();
                if (children != null) {
                    for (int j = 0; j < children.size(); j++) {
                        NappiesChildrenOverviewItem item = new NappiesChildrenOverviewItem(nappiesChildrenOverviewPresenter,
                                children.get(j).getFullName(), children.get(j), currDate, this);
                        item.setTitle(children.get(j).getFullName());
                        // The id joins room and child positions, so "2/0" is the first child of
                        // the third room.
                        item.setId(i + "/" + j);
                        item.setHeader(header);
                        header.addSubItem(item);
                    }
                }
                if (header.getSubItems() != null && header.getSubItems().size() > 0)
                    items.add(header);
            }
        }
        return items;
    }

    private void setItemsEnabled(boolean enabled) {
        // Every current item is switched and the whole list is redrawn, so no second add can start
        // while a dialog is pending.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) != null)
                flexibleAdapter.getCurrentItems().get(i).setEnabled(enabled);
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewButtonClicked(NappyChildrenItems.NappyChildrenItem.NappyChild item) {
    }

    @Override
    public void addButtonClicked(NappyChildrenItems.NappyChildrenItem.NappyChild child) {
        // The same three picker objects are passed for every child, so the starting values are
        // those from the last initData.
        notesDialog = NotesDialog.newInstanceDialog(String.valueOf(child.getId()), "Add Toileting", "", true,
                additionalElements.get(0), additionalElements.get(1), additionalElements.get(2));
        // Rows stay disabled until broadcastNotes gets a cancel or the add request finishes.
        setItemsEnabled(false);
        notesDialog.show(getChildFragmentManager(), "NotesDialog");
    }

    @Override
    public void onFooterButtonClick() {
        startActivity(new Intent(getActivity(), ChildrenIncludedOverviewActivity.class));
    }
}

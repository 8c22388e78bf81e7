/*
 * Shows one child's daily notes for a selected month in a searchable list, with a date-picking
 * header on top. onCreate reads the child and room from the intent, sets year and month to the
 * current month, builds the adapter and asks ParentDailyViewPresenter for the list. The presenter
 * answers through showProgress, showResult or showError. The same showList call runs again when a
 * date is chosen, when a network alert is confirmed and when a local "dailyChanged" broadcast
 * arrives, each time with the year and month held in the fields. showResult parses the raw JSON,
 * sorts the notes newest first and rebuilds the rows below the header.
 */
package link.parent_side.children.daily.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.communicate.private_msg.models.ItemDivider;
import link.admin_side.daily.daily_notes.IHeaderDatePicker;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.children.daily.data.ParentDailyOverviewModel;
import link.parent_side.children.daily.model.ParentDailyViewHead;
import link.parent_side.children.daily.model.ParentDailyViewItem;

import moxy.presenter.InjectPresenter;

public class ParentDailyViewActivity extends ActivityNavigateMoxy implements ParentDailyViewView,
        SearchBinder, IHeaderDatePicker {

    /**
     * Filled by Moxy through ParentDailyViewActivity$$PresentersBinder, which creates a new
     * ParentDailyViewPresenter for it.
     */
    @InjectPresenter
    ParentDailyViewPresenter dailyNotesPresenter;

    private String roomTitle;
    private String childId;
    private ParentDailyOverviewModel.ParentDailyOverviewItem dailyNotesChild;
    private String year, month;
    private RecyclerView rvList;
    private ParentDailyViewHead listHeader;
    private BaseFlexibleAdapter<AbstractFlexibleItem> flexibleAdapter;
    private DailyNotesViewItemsModel notesViewItemsDto;
    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, setup stops here, so no
        // layout, receiver or request is created.
        if (isFinishing()) return;
        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.ps_children_dailyNotes_overviewChild_toolbar));
        Calendar cal = Calendar.getInstance(Locale.UK);
        year = String.valueOf(cal.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so in March it returns 2 and month becomes "3", with no
        // zero padding.
        month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        // The intent must carry a ParentDailyOverviewItem under "dailyNotes", and its id becomes
        // childId for every request.
        dailyNotesChild = (ParentDailyOverviewModel.ParentDailyOverviewItem) getIntent().getSerializableExtra("dailyNotes");
        roomTitle = getIntent().getStringExtra("roomTitle");
        childId = dailyNotesChild.getId();
        initUI();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered here and is unregistered in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("dailyChanged"));
        // Any exception from building the client or starting the request is shown as an alert. The
        // "" + turns a null message into the text "null".
        try {
            dailyNotesPresenter.showList(NetworkUtils.getAsyncHttp(this), year, month, childId, true);
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    public void initUI() {
        rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<>(), this);
        listHeader = new ParentDailyViewHead(this, this, dailyNotesChild, year, month, roomTitle);
        // Added as a scrollable header rather than as a data item, so showData can replace the
        // notes without passing the header in.
        flexibleAdapter.addScrollableHeader(listHeader);
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only a confirmed network-connection alert retries, and it uses the period currently
        // stored in year and month.
        if (type == AlertType.NETWORK_CONNECTION) {
            dailyNotesPresenter.showList(NetworkUtils.getAsyncHttp(this), year, month, childId, true);
        }
    }

    @Override
    public void onSearchBind(EditText edtSearch) {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only when the text has changed. The header title mirrors the
                // query, and filterItems applies it after a 300 ms delay.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    listHeader.setTitle(s.toString());
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300L);
                }
            }
        });
    }

    @Override
    public void onChooseDate(String year, String month) {
        // The new period is stored before loading, so later reloads from the broadcast or a retry
        // use it too.
        this.year = year;
        this.month = month;
        dailyNotesPresenter.showList(NetworkUtils.getAsyncHttp(this), year, month, childId, true);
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

    @Override
    public void showError(String errorMessage) {
        LogApp.debug("ParentNew", "error " + errorMessage);
        // A null or empty message shows no alert. The header is still reset and the list cleared,
        // so notes from an earlier month do not stay on screen.
        if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
            CroutonUtils.showMsgFailure(this, errorMessage);
        }
        listHeader.setRequestInProgress(false);
        showData(Collections.emptyList());
    }

    @Override
    public void showResult(String result) {
        // Cleared first so that a parse failure below leaves it null and the list falls back to
        // empty.
        notesViewItemsDto = null;
        try {
            notesViewItemsDto = gson.fromJson(result, DailyNotesViewItemsModel.class);
            if (notesViewItemsDto.getNotes() != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                // Newest notes first
                Collections.sort(notesViewItemsDto.getNotes(), (o1, o2) -> {
                    try {
                        // The arguments are swapped (o2 against o1) so later timestamps sort
                        // first. A note whose date fails to parse compares as equal to its
                        // partner.
                        return dateFormat.parse(o2.getDate()).compareTo(dateFormat.parse(o1.getDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e.getMessage());
        }
        // A null result, null notes and an empty list all end in a list showing only the header.
        if (notesViewItemsDto == null || notesViewItemsDto.getNotes() == null || notesViewItemsDto.getNotes().isEmpty()) {
            showData(Collections.emptyList());
        } else {
            showData(createFlexibleList(notesViewItemsDto.getNotes()));
        }
    }

    private void showData(List<AbstractFlexibleItem> flexibleItems) {
        // The rows are replaced wholesale, then updateItem redraws the header so its title and
        // progress state are current.
        flexibleAdapter.updateDataSet(flexibleItems);
        flexibleAdapter.updateItem(listHeader);
    }

    @Override
    protected void onDestroy() {
        // This is null when onCreate returned early for a finishing activity; no receiver was
        // registered in that case.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with show=false, so no progress dialog appears, for the period currently
            // shown.
            dailyNotesPresenter.showList(NetworkUtils.getAsyncHttp(ParentDailyViewActivity.this), year, month, childId, false);
        }
    };


    /**
     * Builds one ParentDailyViewItem per note in the given order, then adds a trailing divider.
     * Three notes give four items, while a null list gives an empty list with no divider.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<DailyNotesViewItemsModel.DailyNotesModel> list) {
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ParentDailyViewItem flexibleItem = new ParentDailyViewItem(this, list.get(i), roomTitle, dailyNotesChild);
                // Ids follow position after sorting, so the first note gets "0DailyNotesViewItem".
                flexibleItem.setId(i + "DailyNotesViewItem");
                // Joins title, first name, last name and date added with single spaces; a null
                // part appears as "null".
                flexibleItem.setTitle(list.get(i).getTitle() + " " + list.get(i).getFirst_name() + " " +
                        list.get(i).getLast_name() + " " + list.get(i).getDate_added());
                flexibleItems.add(flexibleItem);
            }
            flexibleItems.add(new ItemDivider("Divider"));
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size());
        return flexibleItems;
    }
}

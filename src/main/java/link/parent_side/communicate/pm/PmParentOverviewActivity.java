/*
 * Lists a parent's private messages grouped by sender. PmParentPresenter fetches the overview, and
 * this activity, as the PrivateMsgContract callback, parses the response's "data" object into
 * PmParentModel. Its result is grouped by uid into expandable headers, each with one sub-item per
 * message, and that grouping replaces the adapter's data set. A PrivateMsgHead scrollable header
 * shows request progress and the search text, and it is refreshed after every completion, error or
 * removal. A local "pm_dialog_new" broadcast triggers a full refetch, and text typed in the bound
 * search field filters the list.
 */
package link.parent_side.communicate.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.communicate.private_msg.PrivateMsgContract;
import link.admin_side.communicate.private_msg.models.PrivateMsgHead;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.FlexibleAdapterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PmParentOverviewActivity extends ActivityNavigateMoxy implements PrivateMsgContract, SearchBinder {

    private LocalBroadcastManager broadcastManager;
    private PmParentPresenter pmParentPresenter;

    private RecyclerView rvList;
    private BaseFlexibleAdapter flexibleAdapter;
    private PrivateMsgHead listHeader;

    private PmParentModel pmParentModel;
    /**
     * Stateless, so a single instance is shared by all activity instances.
     */
    private static final Gson gson = new GsonBuilder().create();
    private boolean isParent;

    /**
     * Any local broadcast with action "pm_dialog_new" reloads the whole overview through the
     * presenter.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pmParentPresenter.getPrivateMsgOverview();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class is already finishing, setup is skipped and broadcastManager stays
        // null, which onDestroy checks.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.ps_privateMessage_overview_toolbar));

        // Created before initUI registers the receiver, because the receiver calls this presenter
        // as soon as a broadcast arrives.
        pmParentPresenter = new PmParentPresenter(this, this);
        // Read before initUI because PrivateMsgHead is built with this flag; it defaults to false
        // when the extra is absent.
        isParent = getIntent().getBooleanExtra("isParent", false);

        initUI();

        // Only exceptions thrown synchronously by starting the fetch land here; the "" prefix
        // makes a null message show as "null".
        try {
            pmParentPresenter.getPrivateMsgOverview();
        } catch (Exception ex) {
            Crouton.makeText(this, "" + ex.getMessage(), Style.ALERT).show();
        }
    }

    void initUI() {
        broadcastManager = LocalBroadcastManager.getInstance(this);

        broadcastManager.registerReceiver(receiver, new IntentFilter("pm_dialog_new"));

        rvList = findViewById(R.id.rvList);
        rvList.setHasFixedSize(true);

        // Starts empty; real rows arrive in onComplete.
        flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList(), this);
        flexibleAdapter.addListener(this);

        listHeader = new PrivateMsgHead(this, isParent);
        // The header sits above the message groups and its state is pushed through updateItem
        // calls.
        flexibleAdapter.addScrollableHeader(listHeader);

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcastManager is null if onCreate returned early, so nothing was registered then.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onComplete(String response) {
        // The progress flag is cleared first so that the header shows the finished state even when
        // parsing fails below.
        disProgressDialog();
        listHeader.setRequestInProgress(false);
        LogApp.debug("SwipePm", "onComplete ");

        try {
            JSONObject jsonObject = new JSONObject(response);

            // Only an object under "data" is parsed. When it is absent or fails to parse,
            // pmParentModel keeps the previous response's value and the list is rebuilt from that.
            if (jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.optJSONObject("data");

                if (jsonData != null) {
                    pmParentModel = gson.fromJson(jsonData.toString(), PmParentModel.class);
                }
            }

        } catch (JsonSyntaxException | JSONException ex) {
            // Parse failures are reported to Crashlytics and swallowed, so the header update below
            // still runs.
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

        if (pmParentModel != null && pmParentModel.getResult() != null) {
            flexibleAdapter.updateDataSet(createFlexibleList(pmParentModel.getResult()));
        }

        flexibleAdapter.updateItem(listHeader);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only a network-connection alert retries the fetch; other alert types just get the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION)
            pmParentPresenter.getPrivateMsgOverview();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        // The header's flag is set here and cleared by onComplete, showError or onRemove.
        listHeader.setRequestInProgress(true);
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String msg) {
        disProgressDialog();
        listHeader.setRequestInProgress(false);
        flexibleAdapter.updateItem(listHeader);
    }

    @Override
    public void onRemove(String id, int position) {
        listHeader.setRequestInProgress(false);
        flexibleAdapter.updateItem(listHeader);

        // The position comes from the caller and is removed after the header refresh.
        flexibleAdapter.removeItem(position);
    }

    /**
     * Groups messages by sender uid. LinkedHashMap keeps first-appearance order, so uids A, B, A
     * give header A with 2 sub-items, then header B with 1.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<PmParentModel.PmParentItem> items) {
        List<AbstractFlexibleItem> prepareList = new ArrayList<>();

        if (items != null && !items.isEmpty()) {
            Map<String, List<PmParentModel.PmParentItem>> movieMap = new LinkedHashMap<>();
            int itemList = items.size();

            for (int i = 0; i < itemList; i++) {
                PmParentModel.PmParentItem model = items.get(i);

                if (movieMap.containsKey(model.getUid())) {
                    movieMap.get(model.getUid())
                            .add(model);
                } else {
                    List<PmParentModel.PmParentItem> events = new ArrayList<>();
                    events.add(model);
                    movieMap.put(model.getUid(), events);
                }
            }

            int i = 0;
            for (Map.Entry<String, List<PmParentModel.PmParentItem>> entry : movieMap.entrySet()) {
                // The first message of each group supplies the sender name and avatar for the
                // header.
                PmParentModel.PmParentItem pmParentItem = entry.getValue().get(0);

                PmParentExpandableOverviewItem expandableExpandableOverviewItem =
                        new PmParentExpandableOverviewItem(pmParentItem, entry.getValue(), this);
                expandableExpandableOverviewItem.setId("PmParentExpandableOverviewItem " + i);
                expandableExpandableOverviewItem.setTitle(pmParentItem.getFirst_name() + " " +
                        pmParentItem.getLast_name());
                expandableExpandableOverviewItem.setsImgRoom(pmParentItem.getImage());
                // i is incremented before the sub-items get their ids. Header 0's children become
                // "pmParentOverviewItem1 / 0", "pmParentOverviewItem1 / 1", and so on, which keeps
                // every (i, j) pair distinct.
                i++;

                for (int j = 0; j < entry.getValue().size(); j++) {
                    // The activity serves as both the Context and the PrivateMsgContract for each
                    // row.
                    PmParentOverviewItem subitem = new PmParentOverviewItem(this, entry.getValue().get(j), this);
                    subitem.setId("pmParentOverviewItem" + i + " / " + j);
                    // The title combines the message title with the sender name, so a search
                    // matches either one.
                    subitem.setTitle(entry.getValue().get(j).getTitle() + " " +
                            pmParentItem.getFirst_name() + " " +
                            pmParentItem.getLast_name());
                    // The back link to the header lets the adapter place each row under its sticky
                    // group header.
                    subitem.setHeader(expandableExpandableOverviewItem);
                    expandableExpandableOverviewItem.addSubItem(subitem);
                }

                prepareList.add(expandableExpandableOverviewItem);
            }
        }

        return prepareList;
    }

    @Override
    public void onSearchBind(EditText edt) {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only when the text differs from the adapter's current search
                // text.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    listHeader.setTitle(s.toString());
                    eu.davidea.flexibleadapter.utils.Log.d("Gallery", " afterTextChanged " + s.toString());
                    flexibleAdapter.setSearchText(s.toString());
                    // Filtering is scheduled with a 300 ms delay rather than run on each
                    // keystroke.
                    flexibleAdapter.filterItems(300L);
                }
            }
        });
    }
}

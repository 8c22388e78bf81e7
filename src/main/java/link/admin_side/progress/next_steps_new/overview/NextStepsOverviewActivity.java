/*
 * Screen listing children grouped by room as expandable rows under a header, with a search box
 * that filters the list. onCreate builds the header and adapter, asks the presenter for the list,
 * and registers a local receiver for NEXT_STEPS_CHANGED that asks again. An activity result of
 * RESULT_OK also triggers a new request. The presenter answers through the contract methods:
 * showResult parses the JSON, sorts rooms by title and rebuilds the adapter, while the progress
 * and error methods keep the header's in-progress flag in step with the request.
 */
package link.admin_side.progress.next_steps_new.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.admin_side.progress.next_steps_new.overview.models.NextStepsOverviewHead;
import link.admin_side.progress.next_steps_new.overview.models.NextStepsOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.models.BaseRoomObject;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

@SuppressWarnings("UnusedParameters")
public class NextStepsOverviewActivity extends BaseOverviewActivity implements NextStepsOverviewContract, SearchBinder {
    /**
     * The fragment registers for an action with the same text, so one broadcast of it makes both
     * screens reload.
     */
    public static String NEXT_STEPS_CHANGED = "next_steps_changed";

    NextStepsOverviewHead listHeader;
    LocalBroadcastManager broadcastManager;


    /**
     * Any broadcast with the NEXT_STEPS_CHANGED action starts a full reload; the intent's contents
     * are not read.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest();
        }
    };

    /**
     * Filled by Moxy through the generated presenter binder, not by this class.
     */
    @InjectPresenter
    NextStepsOverviewPresenter presenter;

    NextStepsOverviewModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class finished the activity during its own setup, no UI is built and no
        // request or receiver is set up.
        if (isFinishing())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_step_preview_title));

        // initUI must run before makeRequest because the presenter's callbacks use listHeader and
        // the adapter.
        initUI();
        makeRequest();

        broadcastManager = LocalBroadcastManager.getInstance(this);

        // The receiver is unregistered in onDestroy, so it reloads for the whole life of the
        // activity, including while it is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(NEXT_STEPS_CHANGED));
    }


    private void makeRequest() {
        presenter.getList(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private void initUI() {
        listHeader = new NextStepsOverviewHead(this);
        setListHeader(listHeader);
        initAdapter();
    }

    @Override
    public void onSearchBind(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only when the text differs from the current search, and
                // filterItems is given a 300 ms delay.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300);
                }
            }
        });
    }

    /*
     * Contract methods
     * */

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
    public void showError(String error) {
        CroutonUtils.showMsgFailure(this, error);
        listHeader.setRequestInProgress(false);
        // Clearing the flag alone does not redraw the header row, so the adapter is told to update
        // it.
        flexibleAdapter.updateItem(listHeader);
    }

    @Override
    public void showResult(String result) {
        OtherUtils.showLog("NextSteps", "showResult " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only the "data" object is mapped; gson comes from the base activity.
            model = gson.fromJson(jsonObject.getJSONObject("data").toString(), NextStepsOverviewModel.class);

            // Rooms are sorted by lower-cased title, so "baby room" comes before "Toddlers"
            // regardless of case; a room with a null title throws here and ends in the empty list
            // below.
            Collections.sort(model.getRooms(), (o1, o2) -> o1.getTitle().toLowerCase().compareTo(o2.getTitle().toLowerCase()));
            updateAdapter(createFlexibleList(model));
        } catch (Exception e) {
            LogApp.debug("NextSteps", "e " + e.getMessage());
            updateAdapter(Collections.emptyList());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads; a cancelled result leaves the list as it is.
        if (RESULT_OK == resultCode) {
            makeRequest();
        }
    }

    /**
     * Each child goes under the room whose id equals its roomId, and rooms keep the sorted order.
     * Example: rooms A (id 1) and B (id 2) with children x (room 1), y (room 2) and z (room 1)
     * give A with x, z and B with y. Rooms with no children are left out, and a child whose roomId
     * matches no room never appears.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(NextStepsOverviewModel model) {
        Map<BaseRoomObject,  List<NextStepsOverviewModel.NextStepsChild>> roomMap = new LinkedHashMap<>();
        // Group children by room
        for (int i = 0; i < model.getRooms().size(); i++) {
            List<NextStepsOverviewModel.NextStepsChild> childList = new ArrayList<>();
            roomMap.put(model.getRooms().get(i), childList);
            for (int j = 0; j < model.getChildren().size(); j++) {
                if(model.getRooms().get(i).getId().equals(model.getChildren().get(j).getRoomId())){
                    childList.add(model.getChildren().get(j));
                }
            }
        }

        List<AbstractFlexibleItem<?>> flexibleList = new ArrayList<>();
        int counter = 0;
        for (Map.Entry<BaseRoomObject,  List<NextStepsOverviewModel.NextStepsChild>> entry : roomMap.entrySet()) {
            // counter is raised after the room id is made but before its children's ids are. The
            // first room is "ExpandableRoomItemNs0" and its children are
            // "NextStepsOverviewItem1/Element0", "NextStepsOverviewItem1/Element1", and so on. Ids
            // stay unique per room and per position.
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItemNs" + counter, entry.getKey().getImage());

            roomItem.setTitle(entry.getKey().getTitle());
            counter++;
            for (int i = 0; i < entry.getValue().size(); i++) {
                NextStepsOverviewModel.NextStepsChild child = entry.getValue().get(i);

                LogApp.debug("NextSteps", "ID " + child.getId());

                NextStepsOverviewItem  nextStepsOverviewItem = new NextStepsOverviewItem(presenter,"NextStepsOverviewItem" + counter + "/Element" + i, child, entry.getKey().getTitle());
                nextStepsOverviewItem.setTitle(entry.getValue().get(i).getFullName());
                // Linking the child to its room, and adding it as a sub item, lets the room row
                // expand to show it.
                nextStepsOverviewItem.setHeader(roomItem);
                roomItem.addSubItem(nextStepsOverviewItem);
            }
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                flexibleList.add(roomItem);
            }
        }
        return flexibleList;
    }

}

/*
 * Shows which children in each room have assignments and whether each child has signed; it covers
 * policies or permissions depending on PermissionMenuActivity.isPolicies. On creation it asks the
 * presenter for the assignment data, and the presenter reports back through the view callbacks. A
 * successful result is parsed, sorted and turned into a tree of room rows, child rows and
 * assignment rows inside a newly built adapter. Deletions, group assignments and a local broadcast
 * each trigger a new fetch, which rebuilds the whole list. The same adapter handles search
 * filtering and the per-room select-all events sent by the room check rows.
 */
package link.admin_side.legal.policies.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.policies.models.PoliciesOverviewHead;
import link.admin_side.legal.policies.models.PoliciesOverviewItem;
import link.admin_side.legal.policies.models.PoliciesOverviewMainItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.selectors.children.ItemClickable;
import link.general.selectors.children.models.ChildrenSpoilerCheckRoomItem;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class PoliciesOverviewActivity extends ActivityNavigateMoxy implements PoliciesOverviewView, FooterButtonActionable, SearchBinder, ItemClickable {
    /**
     * Broadcast action that makes this screen reload its assignments while it is alive.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_assign";
    public static final String PERMISSION_ITEM = "permission";
    public static final String   PERMISSION_CHILD = "permission_child";
    public static final String   PERMISSION_SIGN = "permission_sign";
    @InjectPresenter
    PoliciesOverviewPresenter presenter;


    private BaseFlexibleAdapter flexibleAdapter;
    private LinearLayout layoutEmpty;
    private RecyclerView rvList;
    private PoliciesOverviewHead overviewHead;
    /**
     * Set to either policies or permissions in init; it is sent with every fetch and passed to
     * each assignment row.
     */
    private String type;
    private LocalBroadcastManager broadcastManager;

    private AssignPermissionsItems assignPermissionsItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup stops here when the activity is already finishing; onDestroy allows for the
        // receiver never having been registered.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_general_overview);

        try {
            if (PermissionMenuActivity.isPolicies){
                textViewTitleBabys.setText(getString(R.string.policies_assign_overview_toolbar));
            }else{
                textViewTitleBabys.setText(getString(R.string.permissions_assign_overview_toolbar));
            }
        init();


        broadcastManager =
                LocalBroadcastManager.getInstance(this);
        // The receiver stays registered for the activity's lifetime and is removed in onDestroy,
        // so a matching broadcast refreshes this list.
        broadcastManager.registerReceiver(receiver, new IntentFilter(PERMISSION_ADDED));

        // Parsed data already held is shown directly. Otherwise the presenter fetches it and
        // answers through showAssignResult or showAssignError.
        if (assignPermissionsItems != null){
            showData(createFlexibleList(assignPermissionsItems));
        }else {
            presenter.getAssigns(NetworkUtils.getAsyncHttp(this),type);
        }
        } catch (Exception ex) {
            Crouton.makeText(this, ex.getMessage() + "", Style.ALERT).show();
            return;
        }
        
    }

    private void init() {
        type = PermissionMenuActivity.isPolicies?"policies":"permissions";
        layoutEmpty = findViewById(R.id.layoutEmpty);
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getAssigns(NetworkUtils.getAsyncHttp(PoliciesOverviewActivity.this),type);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned before the receiver was registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }


    @Override
    public void onFooterButtonClick() {
        // The overview head is the only scrollable header that showData adds, so index 0 is that
        // head. Group assignment starts only once the head has its categories view.
        PoliciesOverviewHead head = (PoliciesOverviewHead) flexibleAdapter.getScrollableHeaders().get(0);
        if (head.tvCategories != null) {
            head.makeAssignGroup(this, head.tvCategories);
        }
    }


    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showAssignError(String error) {
        CroutonUtils.showMsgFailure(this, error);
        // An empty list is still shown, so the head and the empty-state layout replace any earlier
        // rows.
        showData(Collections.emptyList());
    }

    @Override
    public void showAssignResult(String json) {
        // gson is inherited from the base activity. Both sorts ignore case, so child rows and room
        // rows come out alphabetically in the tree built below.
        assignPermissionsItems = gson.fromJson(json, AssignPermissionsItems.class);

        Collections.sort(assignPermissionsItems.assignChildren, (first, second) ->
                (first.getFirstName()).compareToIgnoreCase((second.getFirstName())));

        Collections.sort(assignPermissionsItems.assignRooms, (first, second) ->
                (first.getTitle()).compareToIgnoreCase((second.getTitle())));

        // Sends the parsed items to any time_sign listener before the list is rebuilt.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("time_sign")
                        .putExtra("time", assignPermissionsItems));

        rvList.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);

        showData(createFlexibleList(assignPermissionsItems));

    }

    @Override
    public void deleteAssignError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void deleteAssignSuccess(String message) {
        // A successful deletion reloads the whole list from the server.
        presenter.getAssigns(NetworkUtils.getAsyncHttp(this), type);
    }

    @Override
    public void assignGroupError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void assignGroupSuccess(String message) {
        // A successful group assignment also triggers a full reload.
        presenter.getAssigns(NetworkUtils.getAsyncHttp(this), type);
    }




    /**
     * Builds a new adapter on every call rather than updating the old one. It also creates a new
     * head with the current groups, or with null groups when nothing has been parsed yet.
     */
    private void showData( List<AbstractFlexibleItem> items) {
        flexibleAdapter = new BaseFlexibleAdapter<>(items);
        flexibleAdapter.addListener(this);
        overviewHead = new PoliciesOverviewHead(this,presenter,
                assignPermissionsItems != null ? assignPermissionsItems.assignGroups : null, PermissionMenuActivity.isPolicies,flexibleAdapter);


        // With no rooms, the head is marked empty, the empty layout is shown and no footer is
        // added. Otherwise the footer button's label depends on the policies flag.
        if (items.size() == 0) {
            overviewHead.setEmpty(true);
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            BaseOverviewFooter overviewFooter = PermissionMenuActivity.isPolicies?
                    new BaseOverviewFooter(getString(R.string.policies_assign_overview_button), this):
                    new BaseOverviewFooter(getString(R.string.permissions_assign_overview_button), this);
                    flexibleAdapter.addScrollableFooter(overviewFooter);
        }
        flexibleAdapter.addScrollableHeader(overviewHead);

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);

        // Main items are created expanded, so each one found among the current items is collapsed
        // once the adapter is attached. The size is read again on each pass because collapsing
        // removes the rows that follow position i.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof PoliciesOverviewMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    /**
     * Builds one room row per room, holding a select-all row followed by that room's children,
     * with one row per assignment under each child. Example: a room with children A and B, where A
     * has two assignments, gives the room sub-items select-all, A and B; A holds two rows and B
     * none. Every child is checked against every room, so the work grows with rooms times
     * children.
     */
    private List<AbstractFlexibleItem> createFlexibleList(AssignPermissionsItems assignPermissionsItems) {
        List<AbstractFlexibleItem> flexibleList = new ArrayList<>();
        for (int m = 0; m < assignPermissionsItems.assignRooms.size(); m++) {




            AssignPermissionsItems.AssignRoom assignRoom = assignPermissionsItems.assignRooms.get(m);
            // Item ids come from the loop indexes, for example PoliciesOverviewMainItem0/Main3 for
            // the child at index 3 in the first room. This keeps ids distinct within one build.
            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + m,
                    assignRoom.getImage());
            expandableRoomItem.setTitle(assignRoom.getTitle());

            ChildrenSpoilerCheckRoomItem checkRoomItem = PermissionMenuActivity.isPolicies ?
                    new ChildrenSpoilerCheckRoomItem("ChildrenSpoilerCheckRoomItem" + m,
                            getString(R.string.policies_assign_overview_checkbox_selectAll), this):new
                    ChildrenSpoilerCheckRoomItem("ChildrenSpoilerCheckRoomItem" + m,
                            getString(R.string.permissions_assign_overview_checkbox_selectAll), this);

            checkRoomItem.setTopMarginRight(true);
            expandableRoomItem.addSubItem(checkRoomItem);


            for (int f = 0; f < assignPermissionsItems.assignChildren.size(); f++) {

                AssignPermissionsItems.AssignChild assignChild = assignPermissionsItems.assignChildren.get(f);
                // A child goes into a room when the child's room id equals that room's id.
                if (assignChild.getRoomId().equals(assignRoom.getId_room())) {

                    // Decides whether the child's card gets the expand button area.
                    boolean isPolicyExists = assignChild.getAssignPermissions() != null && !assignChild.getAssignPermissions().isEmpty();


                        PoliciesOverviewMainItem policiesOverviewMainItem = new PoliciesOverviewMainItem("PoliciesOverviewMainItem" + m + "/Main" + f,
                                assignChild,isPolicyExists,PermissionMenuActivity.isPolicies);
                        // The item's id is replaced by the child's id, and the full name becomes
                        // the title that the search filter matches against.
                        policiesOverviewMainItem.setId(String.valueOf(assignChild.getId()));
                        policiesOverviewMainItem.setTitle(assignChild.getFullName());
                        expandableRoomItem.addSubItem(policiesOverviewMainItem);

                        if ((assignChild.getAssignPermissions()) != null) {
                            List<AssignPermissionsItems.AssignChild.AssignPermission> mainItem = assignChild.getAssignPermissions();
                            for (int e = 0; e < mainItem.size(); e++) {
                                AssignPermissionsItems.AssignChild.AssignPermission assignPermission = mainItem.get(e);

                                PoliciesOverviewItem policiesOverviewItem = new PoliciesOverviewItem(presenter,
                                        "PoliciesOverviewItem" + m + "/Item" + f + "/Element" + e,type,
                                        assignPermission,assignChild,assignPermissionsItems.assignGroups);
                                policiesOverviewItem.setTitle(assignChild.getFullName());
                                policiesOverviewMainItem.addSubItem(policiesOverviewItem);


                            }
                        }


                }
            }
            // The select-all row is always the first sub-item, so more than one sub-item means at
            // least one child matched. Rooms with no matching children are left out.
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 1) {
                flexibleList.add(expandableRoomItem);
            }
        }
        return flexibleList;
    }


    @Override
    public void onSearchBind(EditText searchText) {
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters after a 300 ms delay, and only when the text differs from the current
                // search.
                if (flexibleAdapter.hasNewSearchText(editable.toString())) {
                    flexibleAdapter.setSearchText(editable.toString());
                    flexibleAdapter.filterItems(300);
                }
            }
        });
    }

    /**
     * Called by a room's select-all row. Each child row in the room with that id takes the new
     * selection, and the whole list is rebound so each checkbox reads its item's flag again.
     */
    @Override
    public void onSectionsItems(boolean select, long roomId) {
        for (int m = 0; m < flexibleAdapter.getCurrentItems().size(); m++) {
            IFlexible varItem = flexibleAdapter.getItem(m);
            if (varItem instanceof ExpandableRoomItem) {
                ExpandableRoomItem expandableRoomItem = (ExpandableRoomItem) varItem;
                if (expandableRoomItem.getRoomId() == roomId) {
                    for (IFlexible expandableItem : expandableRoomItem.getSubItems()) {
                        if (expandableItem instanceof PoliciesOverviewMainItem) {
                            ((PoliciesOverviewMainItem) expandableItem).setSelected(select);
                        }
                    }
                }
            }
        }

        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllItems(boolean select) {
    }

    @Override
    public void onItemClick(Child child) {
    }

    @Override
    public void onItemClick(Child child, boolean checked) {
    }

}

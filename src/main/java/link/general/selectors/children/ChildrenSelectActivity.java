/*
 * Lets the user pick children, one or many, from a list grouped by room, and hands the choice back
 * to the caller. onCreate reads mode flags and filters from the intent extras, then getData asks
 * the presenter for either a parent's children or the full child list plus rooms. Results come
 * back through the view callbacks showResult and showRooms. showResult trims the active and
 * archived lists, groups children under room rows and passes the items to showData, which rebuilds
 * the adapter. The choice leaves through onButtonClicked or onItemClick, and each of them both
 * sets the activity result and sends a local broadcast.
 */
package link.general.selectors.children;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.children.data.ComparatorRoomThenChild;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.selectors.children.models.ChildrenExpandableChildItem;
import link.general.selectors.children.models.ChildrenSelectHead;
import link.general.selectors.children.models.ChildrenSelectItem;
import link.general.selectors.children.models.ChildrenSpoilerCheckAllItem;
import link.general.selectors.children.models.ChildrenSpoilerCheckRoomItem;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.adapter.ItemDummy;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.ChildSelectorView;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.children.ChildViewItems;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenSelectActivity extends ActivityNavigateMoxy
        implements ChildrenSelectView, SearchBinder, HeadClickable, ItemClickable, FooterButtonActionable {

    /**
     * Intent extra keys: SELECTED, CHOSEN and EXCLUDE_IDS carry id lists in, and SELECTED,
     * SELECTED_NAMES and SELECTED_IMAGES carry three parallel lists back out of onButtonClicked.
     */
    public static final String SELECTED = "selectedChildren";
    public static final String CHOSEN = "chosenChildren";
    public static final String EXCLUDE_IDS = "excludeIds";
    public static final String SELECTED_NAMES = "selectedChildrenNames";
    public static final String SELECTED_IMAGES = "selectedChildrenImages";
    public static final String EXTRAS_CHILDREN = "children";
    public static final String EXTRAS_MOVING_CHILD = "movingChild";
    public static final String EXTRAS_INFOCELL_TEXT = "infocellText";

    /**
     * Assigned through ChildrenSelectActivity$$PresentersBinder rather than anywhere in this
     * class; getData relies on it being set.
     */
    @InjectPresenter
    ChildrenSelectPresenter presenter;
    /**
     * Replaced on every showData call, so the click and search callbacks always act on the latest
     * list; it is null until the first result or error arrives.
     */
    BaseFlexibleAdapter flexibleAdapter;

    LinearLayout layoutEmpty;
    RecyclerView rvList;
    /**
     * Created with a count of one in each getData call and passed to both the child-list and room
     * requests.
     */
    CountDownLatch downLatch;
    ChildrenSelectHead overviewHead;

    /**
     * isParent switches both the request made in getData and the response layout read in
     * showResult; isForDailyNotes keeps only children whose daily-notes flag is "1".
     */
    private boolean isParent,isForDailyNotes;
    boolean archiveSearch
            ,isMultiSelect,isItemChild,isOnlyActive;

    /**
     * childrenIdsChosen marks rows as pre-selected in setChildrenItems, and excludeIds removes
     * active children in excludeItems; both are compared against ids turned into strings.
     */
    private List<String> childrenIds,childrenIdsChosen,excludeIds;
    private List<MovingChildrenNewItems.MovingChildrenNewItem> movingChildren;
    private List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildren;
    Gson gson = new GsonBuilder().create();
    /**
     * Parsed from the response in showResult and then cut down in place by the edit and exclude
     * methods before createFlexibleList reads them.
     */
    private Children childrenActive, childrenArchive;
    private ChildSelectorView.ChildExcluded exclude;
    private String infocellText;
    /**
     * Set by showRooms and read by showResult, so if the rooms have not arrived when the child
     * list does, no rooms and therefore no children are listed.
     */
    public RoomList roomList;
    public static String PARENT_CHILD_CHOSEN = "babys_parent_child_chosen";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finishing activity skips all setup, so no layout is set and no request is made.
        if (isFinishing ())
            return;
        setContentView(R.layout.activity_general_overview);
        setTextToActionBar(getString(R.string.application_selectChild_toolbar));
        init();
        Bundle extras = getIntent().getExtras();
        // Without extras no request is made and no adapter is ever built.
        if (extras != null) {
            isParent = extras.getBoolean("isParent",false);
            isForDailyNotes  = extras.getBoolean("isForDailyNotes",false);
            isMultiSelect  = extras.getBoolean("isMultiSelect",false);
            isItemChild = extras.getBoolean("itemChild",false);
            isOnlyActive = extras.getBoolean("isOnlyActive",false);
            infocellText = extras.getString(EXTRAS_INFOCELL_TEXT);

            // Multi-select keeps the title set above; single-select replaces it.
            setTextToActionBar(getString(isMultiSelect ?
                    R.string.application_selectChild_toolbar : R.string.application_selector_selectChild));

            childrenIds = extras.getStringArrayList(SELECTED);
            childrenIdsChosen = extras.getStringArrayList(CHOSEN);
            excludeIds = extras.getStringArrayList(EXCLUDE_IDS);
            // Food or Progress here restricts the rows built in setChildrenItems to children with
            // that flag set.
            exclude = (ChildSelectorView.ChildExcluded) extras.getSerializable("exclude");
            if(extras.containsKey(EXTRAS_CHILDREN)){
                departedChildren = (List<LeavingChildrenItems.DepartedChildItem.DepartedChild>) extras.getSerializable(EXTRAS_CHILDREN);
            }
            if(extras.containsKey(EXTRAS_MOVING_CHILD)){
                movingChildren = (List<MovingChildrenNewItems.MovingChildrenNewItem>) extras.getSerializable(EXTRAS_MOVING_CHILD);
            }
            // Any exception thrown while starting the requests is shown as an alert instead of
            // propagating out of onCreate.
            try{
                getData();
            }catch (Exception e){
                Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();

            }

        }
    }

    /**
     * Must run after setContentView, since both views are looked up in that layout.
     */
    public void init(){
        layoutEmpty = findViewById(R.id.layoutEmpty);
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
    }

    private void getData() {
        // Parents get one request; staff get two that share the latch created below.
        if(isParent) {
            presenter.getParentList(NetworkUtils.getAsyncHttp(this));
        }
        else {
            downLatch = new CountDownLatch(1);
            presenter.getList(NetworkUtils.getAsyncHttp(this),downLatch);
            presenter.getRooms(NetworkUtils.getAsyncHttp(this),downLatch);
        }
    }
    @Override
    public void onButtonClicked() {
        // Only multi-select collects and returns anything here; single-select just closes, and
        // onItemClick is the path that returns a chosen child.
        if (isMultiSelect) {
            showProgressDialog();
            List<String> childrenSelected = new ArrayList<>(), stringsName = new ArrayList<>(),
            stringsImages = new ArrayList<>();
            // Top-level ExpandableRoomItem entries are scanned, along with the rooms nested
            // under the active/archive heads.
            for (Object roomItem : ChildrenExpandableChildItem.roomsIn(flexibleAdapter.getPrimaryList())) {
                if(roomItem != null && roomItem instanceof ExpandableRoomItem){
                    ExpandableRoomItem expandableRoomItem = (ExpandableRoomItem) roomItem;
                    if(expandableRoomItem != null){
                        LogApp.debug("ChildSelect2", expandableRoomItem.getTitle() + " room items " + expandableRoomItem.getSubItems().size());
                        // Only ChildrenSelectItem rows count, so check-room rows in the same room
                        // are skipped. The three lists are filled in step, so index n in each list
                        // refers to the same child: its id, its full name and its image.
                        for (int k = 0; k < expandableRoomItem.getSubItems().size(); k++) {
                            if(expandableRoomItem.getSubItems().get(k) instanceof ChildrenSelectItem){
                                ChildrenSelectItem childrenSelectItem = (ChildrenSelectItem) expandableRoomItem.getSubItems().get(k);
                                if(childrenSelectItem.isSelected()){
                                    childrenSelected.add(String.valueOf(childrenSelectItem.getChild().getId()));
                                    stringsName.add(childrenSelectItem.getChild().getFirst_name() + " " + childrenSelectItem.getChild().getLast_name());
                                    stringsImages.add(String.valueOf(childrenSelectItem.getChild().getImage()));
                                }
                            }
                        }
                    }
                }
            }
            LogApp.debug("ChildSelect2", "stringsSIZE " + childrenSelected.size());
            Intent returnIntent = new Intent();
            // The casts hold because all three lists were created as ArrayList above.
            returnIntent.putStringArrayListExtra(SELECTED, (ArrayList<String>) childrenSelected);
            returnIntent.putStringArrayListExtra(SELECTED_NAMES, (ArrayList<String>) stringsName);
            returnIntent.putStringArrayListExtra(SELECTED_IMAGES, (ArrayList<String>) stringsImages);
            // The same intent is also broadcast locally, carrying the caller's
            // ChildSelectorView_Number back, so a listener can match the result to the selector
            // that opened this screen.
            returnIntent.setAction("notify_ChildSelectorView").putExtra("ChildSelectorView_Number", getIntent().getStringExtra("ChildSelectorView_Number"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
            setResult(Activity.RESULT_OK, returnIntent);
            disProgressDialog();
        }
        // Reached in both modes; in multi-select it closes the screen after the result has been
        // set.
        onBackPressed();
    }

    @Override public void onSearchBind(EditText edit) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable text) {
                // Filtering runs only when the text differs from the adapter's current search
                // text, so repeated events with the same text do nothing.
                if (flexibleAdapter.hasNewSearchText(text.toString())) {
                    flexibleAdapter.setSearchText(text.toString());
                    flexibleAdapter.filterItems();
                }
            }
        });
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
    public void showError(String message) {
        CroutonUtils.showMsgFailure(this, message);
        // An empty list still builds the adapter and head, and validateEmptyState then shows the
        // empty layout.
        showData(Collections.emptyList());
    }

    @Override
    public void showResult(String stringData) {
        // Parent responses carry a flat child list under "data"; staff responses carry separate
        // "result_active" and "result_archive" objects.
        if(isParent){
            JSONObject jData = null;
            // A parse failure leaves jData null; showData is then not called and the screen keeps
            // whatever it showed before.
            try{
                JSONObject jsonObject = new JSONObject(stringData);
                jData = jsonObject.getJSONObject("data");
            }catch (Exception ignored){
            }
            if(jData != null) {
                ChildViewItems result = gson.fromJson(jData.toString(), ChildViewItems.class);
                if(result != null && result.result != null){
                    List<Child> children = new ArrayList<>();
                    List<AbstractFlexibleItem<?>> mItems = new ArrayList<>();
                    // TreeMap orders rooms by title, e.g. "Blue" before "Red", while children keep
                    // their response order inside each room.
                    TreeMap<String, List<Child>> listMap = new TreeMap<>();
                    for (ChildViewItems.ParentChild parentChild : result.result) {
                        // Outside daily-notes mode every child is kept; in that mode only children
                        // with flag "1" are kept.
                        if(!isForDailyNotes || "1".equals(parentChild.getDailynotes())) {
                            Child child = new Child();
                            child.setFirst_name(parentChild.getFirst_name());
                            child.setLast_name(parentChild.getLast_name());
                            child.setId(parentChild.getId());
                            child.setImage(parentChild.getImage());
                            child.setBirth(parentChild.getBirth());
                            child.room_title = parentChild.room_title;
                            child.room = parentChild.getRoom();
                            child.setRoomImage(parentChild.getRoomImage());
                            children.add(child);
                            if(listMap.containsKey(child.room_title)){
                                listMap.get(child.room_title).add(child);
                            }else{
                                List<Child> child1 = new ArrayList<>();
                                child1.add(child);
                                listMap.put(child.room_title, child1);
                            }
                        }
                    }
                    LogApp.debug("ChildSelect", "children " + children.size());
                    LogApp.debug("ChildSelect", "listMap " + listMap);
                    for (Map.Entry<String, List<Child>> stringListEntry : listMap.entrySet()) {
                        // The room row takes its image and id from the group's first child;
                        // Long.valueOf needs that room value to be a numeric string, or it throws.
                        ExpandableRoomItem expand = new ExpandableRoomItem("ExpandableRoomItemActive" + stringListEntry.getKey(), stringListEntry.getValue().get(0).getRoomImage(), Long.valueOf(stringListEntry.getValue().get(0).room));
                        expand.setTitle(stringListEntry.getValue().get(0).room_title);
                        for (int j = 0; j < stringListEntry.getValue().size(); j++) {
                            // Item ids combine room title and position, e.g.
                            // "ChildrenSelectItemRed/0"; no child starts out chosen in the parent
                            // flow.
                            ChildrenSelectItem child = new ChildrenSelectItem("ChildrenSelectItem" + stringListEntry.getKey() + "/" + j ,
                                    stringListEntry.getValue().get(j), isMultiSelect,false, this);
                            child.setTitle(stringListEntry.getValue().get(j).getFirst_name() + " " + stringListEntry.getValue().get(j).getLast_name());
                            expand.addSubItem(child);
                        }
                        mItems.add(expand);
                    }
                    showData(mItems);

                }
            }
        }else {
            JSONObject dataActive = null,dataArchive = null;
            try {
                JSONObject jsonObject = new JSONObject(stringData);
                // isNull covers both a missing key and a JSON null, and in either case the
                // matching Children field is left as it was.
                if(!jsonObject.isNull("result_active")){
                    dataActive = jsonObject.getJSONObject("result_active");
                }
                if(!jsonObject.isNull("result_archive")){
                    dataArchive = jsonObject.getJSONObject("result_archive");
                }
                if(dataActive != null){
                    childrenActive = gson.fromJson(dataActive.toString(), Children.class);
                }
                if(dataArchive != null){
                    childrenArchive = gson.fromJson(dataArchive.toString(), Children.class);
                }
                // Only one of the departed, moving and exclude filters runs, in that order of
                // priority; the daily-notes filter then applies on top of it.
                if(departedChildren != null){
                    editDepartedChildren();
                }else if(movingChildren != null){
                    editMovingChildren();
                } else if(excludeIds != null){
                    excludeItems();
                }
                if (isForDailyNotes) {
                    excludeNonDailyNotes();
                }
            } catch(JSONException e) {
            e.printStackTrace();
            }
            // Sorting runs after filtering, and the order ComparatorRoomThenChild gives is the
            // order children appear in inside each room row.
            if(childrenActive != null){
                Collections.sort(childrenActive.getChildList(), new ComparatorRoomThenChild());
            }

            if(childrenArchive != null){
                Collections.sort(childrenArchive.getChildList(), new ComparatorRoomThenChild());
            }
            // roomList stays null when the rooms request failed; then no rooms are listed.
            showData(createFlexibleList(roomList != null ? roomList.getRoomList() : null));
        }
    }

    @Override
    public void showRooms(String stringData) {
        // Only stores the rooms; nothing is redrawn until showResult runs.
        roomList = gson.fromJson(stringData, RoomList.class);
        LogApp.debug("ChildSelect", "roomList "  + roomList.getRoomList() );
    }

    private void showData(List<AbstractFlexibleItem<?>> mItems) {
        // A new adapter, head and footer are built on each call, so selection state from an
        // earlier list is dropped.
        flexibleAdapter = new BaseFlexibleAdapter<>(mItems);
        flexibleAdapter.addListener(this);
        // expandAll opens every room row, so children are visible without tapping.
        flexibleAdapter.expandAll();
        overviewHead = new ChildrenSelectHead(this, this, isParent,isMultiSelect,infocellText);
        overviewHead.setRequestInProgress(false);
        overviewHead.setMultiSelect(isMultiSelect);
        flexibleAdapter.addScrollableHeader(overviewHead);
        // The footer appears only in multi-select with at least three top-level items, e.g. the
        // check-all row plus two rooms makes three.
        if (mItems.size() >= 3 && isMultiSelect)
            flexibleAdapter.addScrollableFooter(new BaseOverviewFooter(getString(R.string.application_selectChild_button), this));
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
        validateEmptyState();
    }

    private void validateEmptyState() {
        // Counts only main items, so a list that holds just the head still counts as empty.
        int childCount = flexibleAdapter == null ? 0 : flexibleAdapter.getMainItemCount();
        layoutEmpty.setVisibility(childCount == 0 ? View.VISIBLE : View.GONE);
    }

    private void excludeNonDailyNotes() {
        // Ids are gathered first and removed in a second pass, since removing inside the for-each
        // would throw ConcurrentModificationException. Each id removes only the first child that
        // matches it.
        if(childrenActive != null && childrenActive.getChildList() != null) {
            List<Long> children = new ArrayList<>();
            for (Child c : childrenActive.getChildList()) {
                if (!"1".equals(c.getDailynotes()))
                    children.add(c.getId());
            }
            if (!children.isEmpty()) {
                for (Long childId : children) {
                    for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                        if (childrenActive.getChildList().get(i).getId() == childId) {
                            childrenActive.getChildList().remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }
    private void excludeItems() {
        if(childrenActive != null && childrenActive.getChildList() != null) {
            String id;
            // Ids are compared as text, e.g. child id 7 matches the entry "7" in excludeIds.
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int j = 0; j < excludeIds.size(); j++) {
                    id = String.valueOf(childrenActive.getChildList().get(i).getId());
                    if(id.equals(excludeIds.get(j))){
                        childrenActive.getChildList().remove(i);
                        // restart the scan from the beginning after a removal
                        i = - 1;
                        break;
                    }
                }
            }
        }
    }
    private void editDepartedChildren(){
        if(childrenActive != null && childrenActive.getChildList() != null) {
            // After a removal, i steps back so the child that shifted into slot i is checked next;
            // e.g. removing index 2 sets i to 1, and the loop brings it back to 2.
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int j = 0; j < departedChildren.size(); j++) {
                    // Departed entries without an id are skipped; any other id must parse as an
                    // integer.
                    if(departedChildren.get(j).getChid()== null)
                        continue;
                    if(childrenActive.getChildList().get(i).getId() == Integer.parseInt(departedChildren.get(j).getChid())){
                        childrenActive.getChildList().remove(i);
                        i = i - 1;
                        break;
                    }
                }
            }
        }
        // Archived children are filtered in the same way.
        if(childrenArchive != null && childrenArchive.getChildList() != null) {
            for (int i = 0; i < childrenArchive.getChildList().size(); i++) {
                for (int j = 0; j < departedChildren.size(); j++) {
                    if(departedChildren.get(j).getChid() == null)
                        continue;
                    if(childrenArchive.getChildList().get(i).getId() == Integer.parseInt(departedChildren.get(j).getChid())){
                        childrenArchive.getChildList().remove(i);
                        i = i - 1;
                        break;
                    }
                }
            }
        }
    }
    /**
     * Keeps only active children that appear in movingChildren, in active-list order, and drops
     * the archive list, which sends createFlexibleList down its single-level branch.
     */
    private void editMovingChildren(){
        List<Child> childList = new ArrayList<>();
        if(childrenActive != null && childrenActive.getChildList() != null) {
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int j = 0; j < movingChildren.size(); j++) {
                    if(childrenActive.getChildList().get(i).getId() == Integer.parseInt(movingChildren.get(j).getId())){
                        childList.add(childrenActive.getChildList().get(i));
                        break;
                    }
                }
            }
        }
        childrenArchive = null;
        if(childrenActive != null)
            childrenActive.setChild_list(childList);
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<RoomItem> roomItemList) {
        List<AbstractFlexibleItem<?>> mItems = new ArrayList<>();
        // Without rooms nothing is listed, even if children were loaded.
        if(roomItemList == null || roomItemList.size() == 0)
            return mItems;
        // LinkedHashMap keeps the room order of roomItemList, and each room gets an active list
        // and an archived list, either of which may be empty.
        LinkedHashMap<RoomItem, List<Child>> hashMap = new LinkedHashMap<>();
        LinkedHashMap<RoomItem, List<Child>> hashMapAr = new LinkedHashMap<>();

        for (int i = 0; i < roomItemList.size(); i++) {
            List<Child> items = new ArrayList<>();
            List<Child> itemsAr = new ArrayList<>();
            hashMap.put(roomItemList.get(i), items);
            hashMapAr.put(roomItemList.get(i), itemsAr);

            if(childrenActive != null){
                for (int j = 0; j < childrenActive.getChildList().size(); j++) {
                    String roomId = String.valueOf(roomItemList.get(i).getId());
                    // A child belongs to a room when its room string equals the room id as text,
                    // e.g. id 3 matches "3"; a child whose room matches no listed room never
                    // appears.
                    if (roomId.equals(childrenActive.getChildList().get(j).room)) {
                        items.add(childrenActive.getChildList().get(j));
                    }
                }
            }
            if(childrenArchive != null){
                for (int j = 0; j < childrenArchive.getChildList().size(); j++) {
                    String roomId = String.valueOf(roomItemList.get(i).getId());
                    if (roomId.equals(childrenArchive.getChildList().get(j).room)) {
                        itemsAr.add(childrenArchive.getChildList().get(j));
                    }
                }
            }
        }
        LogApp.debug("ChildSelect", "hashMap " + hashMap.size());
        // Flat layout: an optional check-all row, then one row per room that has rows. It is used
        // when only active children are wanted or when no archive exists.
        if(isOnlyActive || childrenArchive == null) {
            int index = 0;
            ChildrenSpoilerCheckAllItem checkAllItem = new ChildrenSpoilerCheckAllItem("ChildrenSpoilerCheckAllItem" + index, getString(R.string.application_selectChild_checkbox_selectAll), this);
            if (isMultiSelect)
                mItems.add(checkAllItem);
            setChildrenDataActive(hashMap, mItems, index);
        }else{
            ChildrenSpoilerCheckAllItem checkAllItem = new ChildrenSpoilerCheckAllItem("ChildrenSpoilerCheckAllItem", getString(R.string.application_selectChild_checkbox_selectAll), this);
            if (isMultiSelect)
                mItems.add(checkAllItem);
            // Two heads are built: k 0 holds the active rooms with type 1, and k 1 holds the
            // archived rooms with type 2.
            for (int k = 0; k < 2; k++) {
                ChildrenExpandableChildItem overviewHead = new ChildrenExpandableChildItem("ChildrenExpandableChildItem" + k);
                overviewHead.setTitle("ChildrenExpandableChildItem" + k);
                overviewHead.setType(k + 1);
                if (k == 0) {
                    setChildrenData(hashMap, overviewHead, k);
                } else {
                    setChildrenData(hashMapAr, overviewHead, k);
                }
                mItems.add(overviewHead);
            }
        }
        return mItems;
    }

    /**
     * index counts every room, including empty ones that are skipped, so an id such as
     * "ExpandableRoomItemActive2" follows the room's position in the map.
     */
    private void setChildrenDataActive(final HashMap<RoomItem, List<Child>> hashMap, final List<AbstractFlexibleItem<?>> mItems, int index) {
        LogApp.debug("ChildSelect", "setChildrenDataActive ");

        for (Map.Entry<RoomItem, List<Child>> stringListEntry : hashMap.entrySet()) {
            ExpandableRoomItem expand = new ExpandableRoomItem("ExpandableRoomItemActive" + index, stringListEntry.getKey().getImage(), stringListEntry.getKey().getId());
            expand.setTitle(stringListEntry.getKey().getTitle());
            setChildrenItems(stringListEntry, index, expand, 0);

            if(expand.getSubItems() != null && expand.getSubItems().size() > 0) {
                mItems.add(expand);
            }
            index++;
        }
    }
    private void setChildrenData(final HashMap<RoomItem, List<Child>> hashMap, ChildrenExpandableChildItem overviewHead, int k) {
        LogApp.debug("ChildSelect", "setChildrenData " + hashMap.entrySet().size());

        int index = 0;
        // Each head starts with a divider item, with its filtered flag set, placed before any
        // room.
        ItemDummy dummy = new ItemDummy("MainItemDivider0"+k);
        dummy.filtered = true;
        overviewHead.addSubItem(dummy);
        for (Map.Entry<RoomItem, List<Child>> stringListEntry : hashMap.entrySet()) {
            ExpandableRoomItem expand = new ExpandableRoomItem("ExpandableRoomItem" + index + "index" + k, stringListEntry.getKey().getImage(), stringListEntry.getKey().getId());
            // Expansion level 1 marks these rooms as nested one step under their head.
            expand.setExpansionLevel(1);
            expand.setTitle(stringListEntry.getKey().getTitle());
            setChildrenItems(stringListEntry, index, expand, k);
            if(expand.getSubItems() != null && expand.getSubItems().size() > 0) {
                LogApp.debug("ChildSelectFix", "FIRST expandOverview " + expand.getSubItems());
                overviewHead.addSubItem(expand);
            }
            index++;
        }

    }

    private void setChildrenItems(Map.Entry<RoomItem, List<Child>> stringListEntry, int index, ExpandableRoomItem expand, int k) {
        if(stringListEntry.getValue().size() > 0) {
            // The check-room row carries the room id so onSectionsItems can find the matching
            // rooms. It is added only in multi-select and only when the room has children.
            ChildrenSpoilerCheckRoomItem checkRoomItem = new ChildrenSpoilerCheckRoomItem("ChildrenSpoilerCheckRoomItem" + index, getString(R.string.application_selectChild_checkbox_selectAllInRoom), this, stringListEntry.getKey().getId());
            if (isMultiSelect)
                expand.addSubItem(checkRoomItem);
        }
        for (int i = 0; i < stringListEntry.getValue().size(); i++) {
            boolean chosen = false;
            // A child starts selected when its id, as text, appears in childrenIdsChosen.
            if(childrenIdsChosen != null){
                for (int j = 0; j < childrenIdsChosen.size(); j++) {
                    if(childrenIdsChosen.get(j).equals(String.valueOf(stringListEntry.getValue().get(i).getId()))){
                        chosen = true;
                        break;
                    }
                }
            }
            // Ids combine child position, room index and head k, e.g.
            // "ChildrenSelectItem0index2indexMain1" is the first child of the third room under the
            // archive head.
            ChildrenSelectItem child = new ChildrenSelectItem("ChildrenSelectItem" + i + "index" + index+"indexMain" + k,
                    stringListEntry.getValue().get(i), isMultiSelect, chosen, this);
            child.setTitle(stringListEntry.getValue().get(i).getFirst_name()
                    + " "
                    + stringListEntry.getValue().get(i).getLast_name());
            // With the Food or Progress exclusion, only children whose flag is "1" are added. A
            // null flag counts as not set.
            if (exclude != null && exclude == ChildSelectorView.ChildExcluded.Food) {
                if ("1".equals(stringListEntry.getValue().get(i).getFood()))
                    expand.addSubItem(child);
            } else if (exclude != null && exclude == ChildSelectorView.ChildExcluded.Progress) {
                if ("1".equals(stringListEntry.getValue().get(i).getProgress()))
                    expand.addSubItem(child);
            } else {
                LogApp.debug("ChildSelectFix", "addSubItem ");
                expand.addSubItem(child);
            }

        }
        LogApp.debug("ChildSelectFix", "expandOverview " + expand.getSubItems());

    }

    @Override
    public void onItemClick(Child child) {
        LogApp.debug("ChildSelect", "onItemClick " + child);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("child", child);
        setResult(Activity.RESULT_OK,returnIntent);
        returnIntent.setAction(PARENT_CHILD_CHOSEN).putExtra("ChildSelectorView_Number", getIntent().getStringExtra("ChildSelectorView_Number"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
        finish();
    }

    @Override
    public void onItemClick(Child child, boolean checked) {

    }

    @Override
    public void onAllItems(boolean checked) {
        // Walks the adapter's current list, so rooms hidden by a search filter are not changed;
        // notifyDataSetChanged then redraws every row.
        LogApp.debug("ChildSelect", "getCurrentItems " + flexibleAdapter.getCurrentItems().size());
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if(flexibleAdapter.getItem(i) instanceof ExpandableRoomItem){
                ExpandableRoomItem roomItem = (ExpandableRoomItem) flexibleAdapter.getItem(i);
                for (int j = 0; j < roomItem.getSubItems().size(); j++) {
                    if(roomItem.getSubItems().get(j) instanceof ChildrenSelectItem){
                        ChildrenSelectItem childrenSelectItem = (ChildrenSelectItem) roomItem.getSubItems().get(j);
                        childrenSelectItem.setSelected(checked);
                    }
                }
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSectionsItems(boolean checked,long roomId) {
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            IFlexible item = flexibleAdapter.getItem(i);
            if(item instanceof ExpandableRoomItem){
                ExpandableRoomItem roomItem = (ExpandableRoomItem) item;
                if(roomItem.getRoomId() == roomId) {
                    List<IFlexible> subItems = roomItem.getSubItems();
                    for (int j = 0, subItemsSize = subItems.size(); j < subItemsSize; j++) {
                        IFlexible subItem = subItems.get(j);
                        if (subItem instanceof ChildrenSelectItem) {
                            ChildrenSelectItem childrenSelectItem = (ChildrenSelectItem) subItem;
                            LogApp.debug("ChildSelect", "selectItem ");
                            childrenSelectItem.setSelected(checked);
                        }
                    }
                }
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFooterButtonClick() {
        onButtonClicked();
    }
}

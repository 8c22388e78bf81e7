/*
 * Lists children grouped under rooms and lets the user pick one child or tick several. onCreate
 * reads the launch extras, then getData asks the presenter for either the parent-side list or the
 * staff list plus the rooms. The presenter calls back into showResult and showRooms; showResult
 * filters the parsed lists, builds room groups with createFlexibleList and hands them to showData,
 * which replaces the adapter. In multi-select mode the checkbox callbacks keep the room and
 * select-all boxes in step with the children. onButtonClicked returns the children left unticked,
 * as a result and as a local broadcast; in single-select mode onItemClick(Child) returns the
 * tapped child.
 */
package link.general.selectors.children;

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

public class ChildrenDeselectActivity extends ActivityNavigateMoxy implements ChildrenSelectView, SearchBinder, HeadClickable, ItemClickable, FooterButtonActionable {

    /**
     * Intent extra keys shared with callers. The three SELECTED lists in the result run in
     * parallel, so index n in each refers to the same child. CHOSEN lists the ids to show unticked
     * when the screen opens, and EXCLUDE_IDS lists the ids to drop from the active list.
     */
    public static final String SELECTED = "selectedChildren";
    public static final String SELECTED_NAMES = "selectedChildrenNames";
    public static final String SELECTED_IMAGES = "selectedChildrenImages";
    public static final String CHOSEN = "chosenChildren";
    public static final String EXCLUDE_IDS = "excludeIds";
    public static final String EXTRAS_INFOCELL_TEXT = "infocellText";
    public static final String EXTRAS_CHILDREN = "children";
    public static final String EXTRAS_MOVING_CHILD = "movingChild";
    /**
     * Broadcast action used by onItemClick(Child) when a single child is picked. Unlike the keys
     * above it is not final.
     */
    public static String PARENT_CHILD_CHOSEN = "babys_parent_child_chosen";
    @InjectPresenter
    ChildrenSelectPresenter presenter;
    /**
     * Replaced on every showData call and null until the first one. The click and search callbacks
     * dereference it, so they rely on data having been shown first.
     */
    BaseFlexibleAdapter flexibleAdapter;
    RecyclerView rvList;
    LinearLayout layoutEmpty;

    Gson gson = new GsonBuilder().create();
    /**
     * Parsed from result_active and result_archive in showResult. Either stays null when its key
     * is missing or null, and both are filtered in place before the list is built.
     */
    private Children childrenActive;
    private Children childrenArchive;
    private List<String> childrenIds;
    /**
     * Ids of children that start unticked. When null or empty, every child and the select-all box
     * start ticked.
     */
    private List<String> childrenIdsChosen;
    private List<String> excludeIds;
    private ChildSelectorView.ChildExcluded exclude;
    private boolean isParent;
    private boolean isForDailyNotes;
    boolean isMultiSelect;
    boolean isItemChild;
    boolean isOnlyActive;
    private String infocellText;
    /**
     * Set only by showRooms. showResult reads it, so room groups appear only if the rooms response
     * was parsed before the children response.
     */
    public RoomList roomList;
    ChildrenSelectHead overviewHead;
    /**
     * A fresh one-count latch for each staff-mode getData call. The same instance is passed to
     * both requests.
     */
    CountDownLatch downLatch;
    boolean archiveSearch;


    /**
     * Taken from the EXTRAS_CHILDREN and EXTRAS_MOVING_CHILD extras. When either is present, it
     * changes which children showResult keeps.
     */
    private List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildren;
    private List<MovingChildrenNewItems.MovingChildrenNewItem> movingChildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when the activity is already finishing, so no layout is loaded and no request
        // is sent.
        if (isFinishing()) return;
        setContentView(R.layout.activity_general_overview);
        setTextToActionBar(getString(R.string.application_selectChild_toolbar));
        // Runs before the extras are read because showData later needs rvList and layoutEmpty.
        init();
        // Without extras getData is never called, so no request goes out and no adapter is
        // attached.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isParent = getIntent().getExtras().getBoolean("isParent", false);
            isForDailyNotes = getIntent().getExtras().getBoolean("isForDailyNotes", false);
            isMultiSelect = getIntent().getExtras().getBoolean("isMultiSelect", false);
            isItemChild = getIntent().getExtras().getBoolean("itemChild", false);
            isOnlyActive = getIntent().getExtras().getBoolean("isOnlyActive", false);
            infocellText = getIntent().getExtras().getString(EXTRAS_INFOCELL_TEXT);

            // The title depends on the mode: multi-select keeps the toolbar title set above, while
            // single-select switches to the select-child title.
            setTextToActionBar(getString(!isMultiSelect ? R.string.application_selector_selectChild : R.string.application_selectChild_toolbar));

            childrenIds = getIntent().getExtras().getStringArrayList(SELECTED);
            childrenIdsChosen = getIntent().getExtras().getStringArrayList(CHOSEN);
            excludeIds = getIntent().getExtras().getStringArrayList(EXCLUDE_IDS);
            exclude = (ChildSelectorView.ChildExcluded) getIntent().getExtras().getSerializable("exclude");

            // Unchecked casts: the caller must put a serializable list of exactly these item types
            // under each key.
            if (getIntent().getExtras().containsKey(EXTRAS_CHILDREN))
                departedChildren = (List<LeavingChildrenItems.DepartedChildItem.DepartedChild>) getIntent().getExtras().getSerializable(EXTRAS_CHILDREN);
            if (getIntent().getExtras().containsKey(EXTRAS_MOVING_CHILD))
                movingChildren = (List<MovingChildrenNewItems.MovingChildrenNewItem>) getIntent().getExtras().getSerializable(EXTRAS_MOVING_CHILD);
            try {
                getData();
            } catch (Exception e) {
                Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
            }
        }
    }

    public void init() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        layoutEmpty = findViewById(R.id.layoutEmpty);
    }

    /**
     * Parent mode needs one request. Staff mode needs the children and the rooms, and both
     * requests get the same latch.
     */
    private void getData() {
        if (isParent) {
            presenter.getParentList(NetworkUtils.getAsyncHttp(this));
        } else {
            downLatch = new CountDownLatch(1);
            presenter.getList(NetworkUtils.getAsyncHttp(this), downLatch);
            presenter.getRooms(NetworkUtils.getAsyncHttp(this), downLatch);
        }
    }

    @Override
    public void onButtonClicked() {
        // Rooms inside the adapter's primary list are walked, including rooms nested under the
        // active or archive group items.
        if (isMultiSelect) {
            // The loop and the result run synchronously, so the dialog opens and closes within
            // this one call.
            showProgressDialog();
            List<String> strings = new ArrayList<>();
            List<String> childrenNames = new ArrayList<>();
            List<String> childrenImages = new ArrayList<>();
            ChildrenSelectItem childrenSelectItem;
            for (Object iFlexible : ChildrenExpandableChildItem.roomsIn(flexibleAdapter.getPrimaryList())) {
                if (iFlexible != null && iFlexible instanceof ExpandableRoomItem) {
                    ExpandableRoomItem expandableRoomItem = (ExpandableRoomItem) iFlexible;
                    // The size is read once, so the sub-item list must not change while the loop
                    // runs.
                    int size = expandableRoomItem.getSubItems().size();
                    LogApp.debug("ChildSelect2", expandableRoomItem.getTitle() + " room items " + expandableRoomItem.getSubItems().size());
                    for (int subPosition = 0; subPosition < size; subPosition++) {
                        if (expandableRoomItem.getSubItems().get(subPosition) instanceof ChildrenSelectItem) {
                            childrenSelectItem = (ChildrenSelectItem) expandableRoomItem.getSubItems().get(subPosition);
                            // the children left unchecked are the ones returned
                            if (!childrenSelectItem.isSelected()) {
                                // Ids travel as strings. Names are "first last", and a null image
                                // becomes the text "null" through String.valueOf.
                                strings.add(String.valueOf(childrenSelectItem.getChild().getId()));
                                childrenNames.add(childrenSelectItem.getChild().getFirst_name() + " " + childrenSelectItem.getChild().getLast_name());
                                childrenImages.add(String.valueOf(childrenSelectItem.getChild().getImage()));
                            }
                        }
                    }
                }
            }
            LogApp.debug("ChildSelect2", "stringsSIZE " + strings.size());
            Intent intent = new Intent();
            // The casts hold because each list was created as an ArrayList.
            intent.putStringArrayListExtra(ChildrenDeselectActivity.SELECTED, (ArrayList<String>) strings);
            intent.putStringArrayListExtra(ChildrenDeselectActivity.SELECTED_NAMES, (ArrayList<String>) childrenNames);
            intent.putStringArrayListExtra(ChildrenDeselectActivity.SELECTED_IMAGES, (ArrayList<String>) childrenImages);
            // Copies the ChildrenSelectorView_Number extra from the launch intent into the reply,
            // so the reply carries the same number it was opened with.
            intent.setAction("notify_ChildSelectorView")
                    .putExtra("ChildSelectorView_Number", getIntent().getStringExtra("ChildSelectorView_Number"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // The same intent goes out as the broadcast and as the activity result.
            setResult(RESULT_OK, intent);
            disProgressDialog();
        }
        // Runs in both modes. In single-select mode this closes the screen without setting a
        // result here.
        onBackPressed();
    }

    @Override
    public void onSearchBind(EditText searchEditText) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters only when the text really changed, so repeated callbacks with the same
                // text do not filter again.
                if (flexibleAdapter.hasNewSearchText(editable.toString())) {
                    flexibleAdapter.setSearchText(editable.toString());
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
    public void showError(String error) {
        CroutonUtils.showMsgFailure(this, error);
        // An empty list still builds an adapter with the header, and it makes the empty-state
        // layout visible.
        showData(Collections.emptyList());
    }

    @Override
    public void showResult(String response) {
        // Staff mode expects result_active and result_archive objects. Parent mode expects a data
        // object that holds a list of children.
        if (!isParent) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject resultActive = null;
                JSONObject resultArchive = null;

                // isNull is true both for a missing key and for a JSON null, so neither case
                // throws.
                if (!jsonObject.isNull("result_active"))
                    resultActive = jsonObject.getJSONObject("result_active");
                if (!jsonObject.isNull("result_archive"))
                    resultArchive = jsonObject.getJSONObject("result_archive");

                if (resultActive != null)
                    childrenActive = gson.fromJson(resultActive.toString(), Children.class);
                if (resultArchive != null)
                    childrenArchive = gson.fromJson(resultArchive.toString(), Children.class);

                // Only one of these filters runs, in this priority: departed children, then moving
                // children, then the excluded ids. The daily-notes filter is applied on top of
                // whichever ran.
                if (departedChildren != null) {
                    editDepartedChildren();
                } else if (movingChildren != null)
                    editMovingChildren();
                else if (excludeIds != null)
                    excludeItems();
                if (isForDailyNotes)
                    excludeNonDailyNotes();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sorting happens before grouping, and createFlexibleList keeps list order inside each
            // room, so this order is the order shown within a room.
            if (childrenActive != null) Collections.sort(childrenActive.getChildList(), new ComparatorRoomThenChild());
            if (childrenArchive != null) Collections.sort(childrenArchive.getChildList(), new ComparatorRoomThenChild());

            // roomList stays null when the rooms request failed; then no rooms are listed.
            showData(createFlexibleList(roomList != null ? roomList.getRoomList() : null));
        } else {
            JSONObject jsonObjectData = null;
            // Any parse failure leaves jsonObjectData null, and then nothing is shown: showData is
            // not called and no adapter is set.
            try {
                jsonObjectData = (new JSONObject(response)).getJSONObject("data");
            } catch (Exception ignored) {
                //wrong format
            }
            if (jsonObjectData != null) {
                ChildViewItems result = gson.fromJson(jsonObjectData.toString(), ChildViewItems.class);
                if (result != null && result.result != null) {

                    List<Child> listChild = new ArrayList<>();
                    List<AbstractFlexibleItem> childrenRoomLists = new ArrayList<>();
                    // Keyed by room title, so rooms appear sorted by title and children keep the
                    // server's order within a room.
                    TreeMap<String, List<Child>> listMap = new TreeMap<>();
                    for (ChildViewItems.ParentChild parentChild : result.result) {
                        // In daily-notes mode only children whose dailynotes value is "1" are
                        // kept.
                        if (!isForDailyNotes || "1".equals(parentChild.getDailynotes())) {
                            Child child = new Child();
                            child.setFirst_name(parentChild.getFirst_name());
                            child.setLast_name(parentChild.getLast_name());
                            child.setId(parentChild.getId());
                            child.setImage(parentChild.getImage());
                            child.setBirth(parentChild.getBirth());
                            child.room_title = parentChild.room_title;
                            child.room = parentChild.getRoom();
                            child.setRoomImage(parentChild.getRoomImage());
                            listChild.add(child);
                            if (listMap.containsKey(child.room_title))
                                listMap.get(child.room_title).add(child);
                            else {
                                List<Child> c = new ArrayList<>();
                                c.add(child);
                                listMap.put(child.room_title, c);
                            }
                        }
                    }
                    LogApp.debug("ChildSelect", "children " + listChild.size());
                    LogApp.debug("ChildSelect", "listMap " + listMap);

                    for (Map.Entry<String, List<Child>> entry : listMap.entrySet()) {
                        int j = 0;
                        // The room image and id come from the first child of the group, and room
                        // must be a numeric string for Long.valueOf. The prefix
                        // "ExpandableRoomItemActive" is shared with the staff-side flat list.
                        ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItemActive" + entry.getKey(), entry.getValue().get(j).getRoomImage(), Long.valueOf(entry.getValue().get(j).room));
                        expandableRoomItem.setTitle(entry.getValue().get(0).room_title);
                        for (j = 0; j < entry.getValue().size(); j++) {
                            // The id combines the room title and the position, for example
                            // "ChildrenSelectItemToddlers/0". Every child starts unticked here.
                            ChildrenSelectItem subItem = new ChildrenSelectItem("ChildrenSelectItem" + entry.getKey() + "/" + j, entry.getValue().get(j), isMultiSelect, false, this);
                            subItem.setTitle(entry.getValue().get(j).getFirst_name() + " " + entry.getValue().get(j).getLast_name());
                            expandableRoomItem.addSubItem(subItem);
                        }
                        childrenRoomLists.add(expandableRoomItem);
                    }
                    showData(childrenRoomLists);
                }
            }
        }
    }

    @Override
    public void showRooms(String response) {
        // Parses the whole response body as a RoomList. A later showResult call uses it to build
        // the room groups.
        roomList = gson.fromJson(response, RoomList.class);
        LogApp.debug("ChildSelect", "roomList " + roomList.getRoomList());
    }

    private void showData(List<AbstractFlexibleItem> data) {
        // A new adapter replaces any earlier one, so earlier checkbox states are not carried over.
        flexibleAdapter = new BaseFlexibleAdapter<>(data);
        flexibleAdapter.addListener(this);
        // Expands before the header is added, so the room groups and their children start out
        // open.
        flexibleAdapter.expandAll();
        overviewHead = new ChildrenSelectHead(this, this, isParent, isMultiSelect, infocellText);
        overviewHead.setRequestInProgress(false);
        overviewHead.setMultiSelect(isMultiSelect);
        flexibleAdapter.addScrollableHeader(overviewHead);
        // The footer button needs multi-select and at least three top-level items. For example,
        // select-all plus the active and archive groups makes three and shows it; select-all plus
        // one room makes two and does not.
        if (data.size() >= 3 && isMultiSelect)
            flexibleAdapter.addScrollableFooter(new BaseOverviewFooter(getString(R.string.application_selectChild_button), this));
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
        validateEmptyState();
    }

    private void validateEmptyState() {
        // getMainItemCount leaves out the scrollable header and footer, so a list holding only the
        // header counts as empty.
        int flexibleAdapterItemCount = (flexibleAdapter == null ? 0 : flexibleAdapter.getMainItemCount());
        layoutEmpty.setVisibility((flexibleAdapterItemCount == 0 ? View.VISIBLE : View.GONE));
    }

    private void excludeNonDailyNotes() {
        if (childrenActive != null && childrenActive.getChildList() != null) {

            // Collects the ids first and removes them afterwards, so no element is removed while
            // the for-each walks the same list.
            List<Long> childrenIDs = new ArrayList<>();
            for (Child child : childrenActive.getChildList()) {
                if (!"1".equals(child.getDailynotes())) {
                    childrenIDs.add(child.getId());
                }
            }

            if (!childrenIDs.isEmpty()) {
                for (Long id : childrenIDs) {
                    // Removes only the first child with each id, then moves on to the next id.
                    for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                        if (childrenActive.getChildList().get(i).getId() == id) {
                            childrenActive.getChildList().remove(i);
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Drops active children whose id, as a string, appears in excludeIds. Archived children are
     * left alone.
     */
    private void excludeItems() {
        if (childrenActive != null && childrenActive.getChildList() != null) {
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int x = 0; x < excludeIds.size(); x++)
                    if (String.valueOf(childrenActive.getChildList().get(i).getId()).equals(excludeIds.get(x))) {
                        childrenActive.getChildList().remove(i);
                        // Setting i to -1 makes the next step start again at 0, so after each
                        // removal the scan begins from the top of the list.
                        i = -1;
                        break;
                    }
            }
        }
    }

    /**
     * Removes from both lists every child whose id matches a departed entry's chid. Entries with a
     * null chid are skipped, and a non-numeric chid would throw from parseInt.
     */
    private void editDepartedChildren() {
        if (childrenActive != null && childrenActive.getChildList() != null)
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int j = 0; j < departedChildren.size(); j++) {
                    if (departedChildren.get(j).getChid() == null)
                        continue;
                    if (childrenActive.getChildList().get(i).getId() == Integer.parseInt(departedChildren.get(j).getChid())) {
                        childrenActive.getChildList().remove(i);
                        // Steps back one place so the element that moved into slot i is checked
                        // next. For ids [5,7,9] with departed 7, 7 is removed at i=1, i goes back
                        // to 0, and the next step checks 9 at index 1.
                        i = i - 1;
                        break;
                    }
                }
            }
        if (childrenArchive != null && childrenArchive.getChildList() != null)
            for (int i = 0; i < childrenArchive.getChildList().size(); i++) {
                for (int j = 0; j < departedChildren.size(); j++) {
                    if (departedChildren.get(j).getChid() == null)
                        continue;
                    if (childrenArchive.getChildList().get(i).getId() == Integer.parseInt(departedChildren.get(j).getChid())) {
                        childrenArchive.getChildList().remove(i);
                        i = i - 1;
                        break;
                    }
                }
            }
    }

    /**
     * Keeps only the active children whose id appears in the moving list, in their existing active
     * order. Moving ids must parse as ints.
     */
    private void editMovingChildren() {
        List<Child> childList = new ArrayList<>();
        if (childrenActive != null && childrenActive.getChildList() != null)
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int j = 0; j < movingChildren.size(); j++) {
                    if (childrenActive.getChildList().get(i).getId() == Integer.parseInt(movingChildren.get(j).getId())) {
                        childList.add(childrenActive.getChildList().get(i));
                        break;
                    }
                }
            }

        if (childrenActive != null)
            childrenActive.setChild_list(childList);
        // Clearing the archive means showResult builds only the flat active list.
        childrenArchive = null;
    }

    /**
     * Groups children under each room whose id, as a string, equals the child's room value; room
     * 12 matches room "12". Children whose room matches no entry are not shown, and a null or
     * empty room list gives an empty result. LinkedHashMap keeps the order of the room list.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<RoomItem> roomList) {
        List<AbstractFlexibleItem> childrenRoomLists = new ArrayList<>();
        if (roomList != null && roomList.size() != 0) {
            LinkedHashMap<RoomItem, List<Child>> hashMapActive = new LinkedHashMap<>();
            LinkedHashMap<RoomItem, List<Child>> hashMapArchive = new LinkedHashMap<>();

            for (int i = 0; i < roomList.size(); i++) {
                List<Child> childActivePerRoom = new ArrayList<>();
                List<Child> childArchivePerRoom = new ArrayList<>();

                // Every room gets an entry, even with no children. Empty rooms are dropped later
                // by the setChildrenData methods.
                hashMapActive.put(roomList.get(i), childActivePerRoom);
                hashMapArchive.put(roomList.get(i), childArchivePerRoom);

                if (childrenActive != null)
                    for (int j = 0; j < childrenActive.getChildList().size(); j++) {
                        if (String.valueOf(roomList.get(i).getId()).equals(childrenActive.getChildList().get(j).room))
                            childActivePerRoom.add(childrenActive.getChildList().get(j));
                    }
                if (childrenArchive != null)
                    for (int j = 0; j < childrenArchive.getChildList().size(); j++) {
                        if (String.valueOf(roomList.get(i).getId()).equals(childrenArchive.getChildList().get(j).room))
                            childArchivePerRoom.add(childrenArchive.getChildList().get(j));
                    }
            }
            LogApp.debug("ChildSelect", "hashMap " + hashMapActive.size());

            // The select-all box starts ticked only when no CHOSEN ids were passed.
            boolean isSelectAll = childrenIdsChosen == null || childrenIdsChosen.isEmpty();

            // When there is an archive and isOnlyActive is off, the list has two groups, type 1
            // for active children and type 2 for archived ones. Otherwise it has flat active rooms
            // only, and the archive is hidden.
            if (!isOnlyActive && childrenArchive != null) {
                ChildrenSpoilerCheckAllItem allItem = new ChildrenSpoilerCheckAllItem("ChildrenSpoilerCheckAllItem", getString(R.string.application_selectChild_checkbox_selectAll), this, isSelectAll);
                if (isMultiSelect) childrenRoomLists.add(allItem);
                for (int i = 0; i < 2; i++) {
                    ChildrenExpandableChildItem childItem = new ChildrenExpandableChildItem("ChildrenExpandableChildItem" + i);
                    childItem.setTitle("ChildrenExpandableChildItem" + i);
                    childItem.setType(i + 1);
                    if (i == 0)
                        setChildrenData(hashMapActive, childItem, i);
                    else
                        setChildrenData(hashMapArchive, childItem, i);
                    childrenRoomLists.add(childItem);
                }
            } else {
                ChildrenSpoilerCheckAllItem allItem = new ChildrenSpoilerCheckAllItem("ChildrenSpoilerCheckAllItem" + 0, getString(R.string.application_selectChild_checkbox_selectAll), this, isSelectAll);
                if (isMultiSelect) childrenRoomLists.add(allItem);
                setChildrenDataActive(hashMapActive, childrenRoomLists, 0);
            }
        }
        return childrenRoomLists;
    }

    /**
     * Appends a top-level room item for each room that ends up with sub items. i starts at the
     * given value and goes up for every room, empty ones included, and it becomes both the id
     * suffix and the room index h passed to setChildrenItems.
     */
    private void setChildrenDataActive(HashMap<RoomItem, List<Child>> hashMap, List<AbstractFlexibleItem> childrenRoomLists, int i) {
        LogApp.debug("ChildSelect", "setChildrenDataActive ");
        for (Map.Entry<RoomItem, List<Child>> entry : hashMap.entrySet()) {

            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItemActive" + i, entry.getKey().getImage(), entry.getKey().getId());
            expandableRoomItem.setTitle(entry.getKey().getTitle());
            setChildrenItems(entry, i, expandableRoomItem, 0);

            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0)
                childrenRoomLists.add(expandableRoomItem);
            i++;
        }
    }

    /**
     * Fills one group, active or archive, with a filtered divider followed by its non-empty rooms.
     * Rooms sit at expansion level 1, and their ids encode the room position h and the group index
     * i; for example, "ExpandableRoomItem2index1" is the third room of the archive group.
     */
    private void setChildrenData(HashMap<RoomItem, List<Child>> hashMap, ChildrenExpandableChildItem childrenExpandableChildItem, int i) {
        LogApp.debug("ChildSelect", "setChildrenData " + hashMap.entrySet().size());
        int h = 0;
        ItemDummy mainItemDivider = new ItemDummy("MainItemDivider0" + i);
        // Marks the divider as filtered so that it remains in the group's sub items.
        mainItemDivider.filtered = true;
        childrenExpandableChildItem.addSubItem(mainItemDivider);
        for (Map.Entry<RoomItem, List<Child>> entry : hashMap.entrySet()) {

            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + h + "index" + i, entry.getKey().getImage(), entry.getKey().getId());
            expandableRoomItem.setExpansionLevel(1);
            expandableRoomItem.setTitle(entry.getKey().getTitle());
            setChildrenItems(entry, h, expandableRoomItem, i);

            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0) {
                LogApp.debug("ChildSelectFix", "FIRST expandOverview " + expandableRoomItem.getSubItems());
                childrenExpandableChildItem.addSubItem(expandableRoomItem);
            }
            h++;
        }
    }

    /**
     * Adds one item per child, each ticked unless its id is in childrenIdsChosen. In multi-select
     * the room checkbox comes first and is ticked only when every child is. For example, children
     * 3 and 4 with chosen [4] give 3 ticked, 4 unticked and the room box unticked. A room with no
     * children gets no sub items.
     */
    private void setChildrenItems(Map.Entry<RoomItem, List<Child>> entry, int h, ExpandableRoomItem expandableRoomItem, int i) {
        int size = entry.getValue().size();
        if (size > 0) {
            ChildrenSpoilerCheckRoomItem roomItem = new ChildrenSpoilerCheckRoomItem("ChildrenSpoilerCheckRoomItem" + h, getString(R.string.application_selectChild_checkbox_selectAllInRoom), this, entry.getKey().getId());
            // The room checkbox is created in both modes but only added to the list in
            // multi-select.
            if (isMultiSelect) expandableRoomItem.addSubItem(roomItem);
            boolean isSelectedAll = true;
            for (int j = 0; j < size; j++) {
                Child child = entry.getValue().get(j);

                String childId = String.valueOf(child.getId());
                boolean isSelected = true;
                if (childrenIdsChosen != null && childrenIdsChosen.contains(childId))
                    isSelected = false;

                if (!isSelected) isSelectedAll = false;
                // Ids look like "ChildrenSelectItem0index2indexMain1", meaning child 0 of room 2
                // in group 1.
                ChildrenSelectItem subItem = new ChildrenSelectItem("ChildrenSelectItem" + j + "index" + h + "indexMain" + i, child, isMultiSelect, isSelected, this);
                subItem.setTitle(child.getFirst_name() + " " + child.getLast_name());
                LogApp.debug("ChildSelectFix", "addSubItem ");
                expandableRoomItem.addSubItem(subItem);
            }
            roomItem.setSelected(isSelectedAll);
        }
        LogApp.debug("ChildSelectFix", "expandOverview " + expandableRoomItem.getSubItems());
    }

    /**
     * Single-select result: returns the tapped child under the key "child" and broadcasts the same
     * intent with the action PARENT_CHILD_CHOSEN, then closes the screen.
     */
    @Override
    public void onItemClick(Child child) {
        LogApp.debug("ChildSelect", "onItemClick " + child);
        Intent intent = new Intent();
        intent.putExtra("child", child);
        setResult(RESULT_OK, intent);
        intent.setAction(PARENT_CHILD_CHOSEN)
                .putExtra("ChildSelectorView_Number", getIntent().getStringExtra("ChildSelectorView_Number"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * When a child is unticked, clears the select-all box and the room box for that child's room.
     * When isAllSelected is true nothing happens, so ticking a child never re-ticks those boxes.
     */
    @Override
    public void onItemClick(Child child, boolean isAllSelected) {
        if (isAllSelected)
            return;
        // Walks only the adapter's current flat list, so boxes inside collapsed items are not
        // reached.
        int i = flexibleAdapter.getCurrentItems().size();
        for (int j = 0; j < i; j++) {
            IFlexible iFlexible = flexibleAdapter.getItem(j);
            if (iFlexible != null ) {
                if (iFlexible instanceof ChildrenSpoilerCheckAllItem)
                    ((ChildrenSpoilerCheckAllItem) iFlexible).setSelected(false);
                else if (iFlexible instanceof ChildrenSpoilerCheckRoomItem) {
                    ChildrenSpoilerCheckRoomItem childrenSpoilerCheckRoomItem = (ChildrenSpoilerCheckRoomItem) iFlexible;
                    // The child's room must be a numeric string, since it is parsed here to
                    // compare with roomId.
                    if (childrenSpoilerCheckRoomItem.roomId == Long.parseLong(child.getRoom())) {
                        childrenSpoilerCheckRoomItem.setSelected(false);
                    }
                }
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    /**
     * Sets every child and every room checkbox inside the room items found in the adapter's
     * current list. The select-all box itself is not changed here.
     */
    @Override
    public void onAllItems(boolean selected) {
        ChildrenSelectItem childrenSelectItem;
        ChildrenSpoilerCheckRoomItem childrenSpoilerCheckRoomItem;
        int l = flexibleAdapter.getCurrentItems().size();
        LogApp.debug("ChildSelect", "getCurrentItems " + flexibleAdapter.getCurrentItems().size());

        for (int i = 0; i < l; i++) {
            // Rooms nested under the active and archive groups count as well, since expandAll put
            // them into the current list.
            if (flexibleAdapter.getItem(i) instanceof ExpandableRoomItem) {
                ExpandableRoomItem item = (ExpandableRoomItem) flexibleAdapter.getItem(i);
                if (item != null) {
                    int k = item.getSubItems().size();
                    for (int j = 0; j < k; j++) {
                        IFlexible iFlexible = item.getSubItems().get(j);
                        if (iFlexible instanceof ChildrenSelectItem) {
                            childrenSelectItem = (ChildrenSelectItem) iFlexible;
                            childrenSelectItem.setSelected(selected);
                        } else if (iFlexible instanceof ChildrenSpoilerCheckRoomItem) {
                            childrenSpoilerCheckRoomItem = (ChildrenSpoilerCheckRoomItem) iFlexible;
                            childrenSpoilerCheckRoomItem.setSelected(selected);
                        }
                    }
                }
            }
        }
        // Redraws all rows, because sub-item flags changed without any per-item notification.
        flexibleAdapter.notifyDataSetChanged();
    }

    /**
     * Ticks or unticks only the children in the room with this id. The room box and the select-all
     * box are left as they are.
     */
    @Override
    public void onSectionsItems(boolean selected, long roomId) {
        IFlexible iFlexible0;
        List<IFlexible> items;
        ChildrenSelectItem childrenSelectItem;
        int l = flexibleAdapter.getCurrentItems().size();
        for (int i = 0; i < l; i++) {
            iFlexible0 = flexibleAdapter.getItem(i);
            if (iFlexible0 instanceof ExpandableRoomItem) {
                ExpandableRoomItem item = (ExpandableRoomItem) iFlexible0;
                if (item != null && item.getRoomId() == roomId) {
                    items = item.getSubItems();
                    int k = items.size();
                    for (int j = 0; j < k; j++) {
                        iFlexible0 = items.get(j);
                        if (iFlexible0 instanceof ChildrenSelectItem) {
                            childrenSelectItem = (ChildrenSelectItem) iFlexible0;
                            LogApp.debug("ChildSelect", "selectItem ");
                            childrenSelectItem.setSelected(selected);
                        }
                    }

                }
            }
        }
        // A full redraw, matching onAllItems.
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFooterButtonClick() {
        // The footer button does the same as the toolbar button.
        onButtonClicked();
    }
}

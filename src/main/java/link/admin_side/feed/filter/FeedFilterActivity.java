/*
 * Lets the user pick live-feed filters for action, section, child, room and admin. It restores the
 * last choice from shared preferences, and on Apply it saves the choice, broadcasts it locally as
 * "feedChanged" and closes. Each EditText works as a button whose view tag holds the chosen filter
 * as a list, and the Apply handler reads those tags back. The action, section and room popups use
 * row 0 for "all" and map row p to entry p-1 of a backing list; section and room rows arrive later
 * through showSections and showRoomsResult, after the presenter requests started in onCreate.
 * Children come back through onActivityResult with request 100, and admins through a local
 * "adminSelected" broadcast.
 */
package link.admin_side.feed.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import link.admin_side.children.data.Child;
import link.admin_side.feed.data.FeedFilterSectionModel;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.selectors.admin.AdminSelectActivity;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;

public class FeedFilterActivity extends ActivityNavigateMoxy implements FeedFilterView {

    /**
     * Restored filters: each stays null when its preference is missing or empty, which makes init
     * show the "all" label and set no tag for that field.
     */
    List<String> sections;
    List<String> sectionsValues;
    List<Child> children;
    List<AdminModelTemp.AdminModelTempItem> admins;
    List<String> actions;
    List<RoomItem> rooms;

    /**
     * Room popup rows: row 0 is the "all" entry, and the other rows are replaced by the sorted
     * room list in showRoomsResult.
     */
    final List<RoomItem> roomsForPopup = new ArrayList<>();

    private EditText edtAction;
    private EditText edtSection;
    private EditText edtChildren;
    private EditText edtAdmin;
    private EditText edtRoom;

    SharedPreferences preferences;

    FeedFilterSectionModel filterSectionModel;
    List<String> actionsForPopup;
    LocalBroadcastManager localBroadcastManager;

    /**
     * Receives the admin picked in AdminSelectActivity, which is opened with startActivity and not
     * for a result. It is registered in onCreate and unregistered in onDestroy. The tag becomes a
     * one-element list, so Apply sends and saves just that admin.
     */
    final BroadcastReceiver broadcastAdmin = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            AdminModelTemp.AdminModelTempItem admin = (AdminModelTemp.AdminModelTempItem) intent.getSerializableExtra("admin_item");
            List<AdminModelTemp.AdminModelTempItem> mAdminList = new ArrayList<>();
            mAdminList.add(admin);

            edtAdmin.setText(getString(R.string.livefeed_filter_item_admin_android,
                    admin.first_name + " " + admin.last_name));
            edtAdmin.setTag(mAdminList);
        }
    };
    List<String> sectionsForPopup;
    /**
     * Lowercase action keys in the same order as actionsForPopup without its leading "all" row, so
     * popup row p maps to key p-1.
     */
    List<String> actionsMainKeys;
    private boolean isParent;

    @InjectPresenter
    FeedFilterPresenter presenter;

    public static final String PREF_ACTION = "pref_action";
    public static final String PREF_SECTION = "pref_section";
    public static final String PREF_SECTION_VALUES = "pref_section_values";
    public static final String PREF_CHILD = "pref_child";
    public static final String PREF_ADMIN = "pref_admin";
    public static final String PREF_ROOM = "pref_room";
    public static final String PREFS_FILTER = "prefs_filters";
    public static final String PREF_LAST_ID = "pref_last_id";
    /**
     * Joins a saved name to its id in the preference strings, which are written as name + divider
     * + " " + id. The divider is 14 characters long, which is why the parsers in init skip 14
     * characters past indexOf and then trim the leading space.
     */
    public static final String TEMP_WORD_DIVIDER = "/setBabySpace/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(FeedFilterActivity.this);

        // Returns before any layout or presenter call when the activity is already finishing; the
        // broadcast manager is fetched before this check.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_feed_filters);
        setTextToActionBar(getString(R.string.livefeed_filter_toolbar));

        init();
        // Sections load for every user, while rooms load only for admins, matching init hiding the
        // room field for everyone else. init must run first because showSections appends to
        // sectionsForPopup, which init creates.
        presenter.getList(NetworkUtils.getAsyncHttp(this));
        if (TotalApp.isAdmin()) presenter.getRooms(NetworkUtils.getAsyncHttp(this));

        localBroadcastManager.registerReceiver(broadcastAdmin, new IntentFilter("adminSelected"));
        LogApp.debug("FeedSection", "ACL " + TotalApp.ACL);
    }

    public void init() {
        // Forwarded to both the children and the admin selector screens.
        isParent = getIntent().getBooleanExtra("isParent", false);

        preferences = this.getSharedPreferences(PREFS_FILTER, Context.MODE_PRIVATE);

        sectionsForPopup = new ArrayList<>();
        actionsForPopup = new ArrayList<>();
        actionsMainKeys = new ArrayList<>();
        actionsMainKeys.add("add");
        actionsMainKeys.add("edit");
        actionsMainKeys.add("delete");
        actionsMainKeys.add("commented");
        actionsMainKeys.add("emotions");

        actionsForPopup.add(getString(R.string.livefeed_filter_item_allActions));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_addAction));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_editAction));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_deleteAction));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_commentAction));
        actionsForPopup.add(getString(R.string.livefeed_filter_item_emotionAction));

        sectionsForPopup.add(getString(R.string.livefeed_filter_item_allSections));

        RoomItem allRooms = new RoomItem();
        allRooms.setTitle(getString(R.string.livefeed_filter_item_allRooms));
        roomsForPopup.add(allRooms);

        // A missing key gives null. Apply writes null for a category left at "all", and a null set
        // removes the key, so null here means no filter.
        Set<String> preferenceActions = preferences.getStringSet(PREF_ACTION, null);
        Set<String> preferenceSections = preferences.getStringSet(PREF_SECTION, null);
        Set<String> preferenceSectionsVal = preferences.getStringSet(PREF_SECTION_VALUES, null);
        Set<String> preferenceChild = preferences.getStringSet(PREF_CHILD, null);
        Set<String> preferenceAdmin = preferences.getStringSet(PREF_ADMIN, null);
        Set<String> preferenceRoom = preferences.getStringSet(PREF_ROOM, null);

        // Only the first element of each set is read, matching the single-choice popups and
        // selectors that fill it.
        if (preferenceActions != null && preferenceActions.size() > 0) {
            actions = new ArrayList<>();
            if (preferenceActions.iterator().hasNext()) {
                actions.add(preferenceActions.iterator().next());
            }
        }
        if (preferenceSections != null && preferenceSections.size() > 0) {
            sections = new ArrayList<>();
            if (preferenceSections.iterator().hasNext()) {
                sections.add(preferenceSections.iterator().next());
            }
        }
        if (preferenceSectionsVal != null && preferenceSectionsVal.size() > 0) {
            sectionsValues = new ArrayList<>();
            if (preferenceSectionsVal.iterator().hasNext()) {
                sectionsValues.add(preferenceSectionsVal.iterator().next());
            }
        }
        if (preferenceChild != null && preferenceChild.size() > 0) {
            children = new ArrayList<>();
            if (preferenceChild.iterator().hasNext()) {
                // Parses "name/setBabySpace/ id". For "Sam Lee/setBabySpace/ 42", first_name
                // becomes "Sam Lee", the rest after the 14 divider characters is " 42", and trim
                // gives 42. The whole name goes into first_name and last_name stays empty, so the
                // label reads "Sam Lee " with a trailing space. A string without the divider makes
                // indexOf return -1, and substring then throws; a non-numeric id makes parseInt
                // throw.
                String childS = preferenceChild.iterator().next();
                LogApp.debug("FeedSection", "childS " + childS);

                String first_name = childS.substring(0, childS.indexOf(TEMP_WORD_DIVIDER));
                String last_name = "";
                String id = childS.substring(childS.indexOf(TEMP_WORD_DIVIDER) + 14);
                LogApp.debug("FeedSection", "id " + id);

                Child child = new Child();
                child.setFirst_name(first_name);
                child.setLast_name(last_name);
                child.setId(Integer.parseInt(id.trim()));

                children.add(child);
            }
        }
        if (preferenceAdmin != null && preferenceAdmin.size() > 0) {
            admins = new ArrayList<>();
            if (preferenceAdmin.iterator().hasNext()) {
                // Same format as the children entry, but the id stays a trimmed string because the
                // admin item keeps its id as text.
                String adminS = preferenceAdmin.iterator().next();

                String first_name = adminS.substring(0, adminS.indexOf(TEMP_WORD_DIVIDER));
                String last_name = "";
                String id = adminS.substring(adminS.indexOf(TEMP_WORD_DIVIDER) + 14);

                AdminModelTemp.AdminModelTempItem item = new AdminModelTemp.AdminModelTempItem();
                item.first_name = first_name;
                item.last_name = last_name;
                item.id = id.trim();
                admins.add(item);
            }
        }
        if (preferenceRoom != null && preferenceRoom.size() > 0) {
            rooms = new ArrayList<>();
            if (preferenceRoom.iterator().hasNext()) {
                // Same parse as above; this one-element list is replaced by showRoomsResult once
                // the room list loads.
                String roomS = preferenceRoom.iterator().next();
                RoomItem roomItem = new RoomItem();
                String title = roomS.substring(0, roomS.indexOf(TEMP_WORD_DIVIDER));
                roomItem.setTitle(title);
                String id = roomS.substring(roomS.indexOf(TEMP_WORD_DIVIDER) + 14);
                roomItem.setId(Integer.parseInt(id.trim()));
                rooms.add(roomItem);
            }
        }

        LogApp.debug("FeedSection", "actions " + actions);
        LogApp.debug("FeedSection", "sections " + sections);

        //actions popup
        edtAction = findViewById(R.id.edtAction);
        if (actions == null) {
            edtAction.setText(getString(R.string.livefeed_filter_item_action_android, getString(R.string.livefeed_filter_item_allActions)));
        } else {
            // The loop keeps the last element; with the single restored key, for example "edit",
            // the label shows "Edit" after capitalize.
            String action = "";
            for (int i = 0; i < actions.size(); i++) {
                action = actions.get(i);
            }
            edtAction.setText(getString(R.string.livefeed_filter_item_action_android, StringUtils.capitalize(action)));
            edtAction.setTag(actions);
        }
        edtAction.setOnClickListener(view -> {
            ArrayList<String> items = new ArrayList<>(actionsForPopup);
            showPopup(items, getString(R.string.livefeed_filter_helper_selectAction));
            listView.setOnItemClickListener((parent, v, position, id) -> {
                List<String> finalItems = new ArrayList<>();

                // Row p>0 takes actionsMainKeys[p-1], so row 2 gives "edit", which is what Apply
                // saves and init later shows capitalized. Row 0 leaves an empty list in the tag.
                if (position > 0) {
                    finalItems.add(actionsMainKeys.get(position - 1).toLowerCase());
                    edtAction.setText(getString(R.string.livefeed_filter_item_action_android,
                            actionsForPopup.get(position)));
                } else {
                    edtAction.setText(getString(R.string.livefeed_filter_item_action_android,
                            getString(R.string.livefeed_filter_item_allActions)));
                }
                edtAction.setTag(finalItems);
                builder.dismiss();
            });
        });

        //sections popup
        edtSection = findViewById(R.id.edtSection);
        LogApp.debug("FeedSection", "sections " + sections);
        if (sections == null) {
            edtSection.setText(getString(R.string.livefeed_filter_item_section_android, getString(R.string.livefeed_filter_item_allSections)));
        } else {
            // Until showSections arrives, the label shows the list's toString in brackets;
            // showSections then swaps in the matching section title.
            edtSection.setText(getString(R.string.livefeed_filter_item_section_android, sections));
            edtSection.setTag(sections);
            // The miscData tag holds the section titles next to the keys in the plain tag, and
            // Apply saves them under PREF_SECTION_VALUES.
            edtSection.setTag(R.id.miscData, sectionsValues);
        }
        edtSection.setOnClickListener(view -> {
            ArrayList<String> items = new ArrayList<>(sectionsForPopup);
            showPopup(items, getString(R.string.livefeed_filter_helper_selectSection));
            listView.setOnItemClickListener((parent, v, position, id) -> {
                List<String> finalItems = new ArrayList<>();
                List<String> finalItemsValues = new ArrayList<>();

                // Row p maps to getSections() entry p-1 because showSections appends the titles
                // after the "all" row in the same order. The key and the title are both lowercased
                // before tagging.
                if (position != 0) {
                    finalItems.add(filterSectionModel.getSections().get(position - 1).getKey().toLowerCase());
                    finalItemsValues.add(filterSectionModel.getSections().get(position - 1).getTitle().toLowerCase());
                }
                // Choosing "all" leaves the earlier tags in place; Apply drops the section filter
                // by finding the "all" text in the label instead.
                if (finalItems.size() > 0) {
                    edtSection.setTag(finalItems);
                    edtSection.setTag(R.id.miscData, finalItemsValues);
                }
                edtSection.setText(getString(R.string.livefeed_filter_item_section_android, sectionsForPopup.get(position)));
                builder.dismiss();
            });
        });

        //children select activity
        edtChildren = findViewById(R.id.edtChildren);
        if (children != null) {
            String child = "";
            for (int i = 0; i < children.size(); i++) {
                child = children.get(i).getFirst_name() + " " + children.get(i).getLast_name();
            }
            edtChildren.setText(getString(R.string.livefeed_filter_item_children_android, child));
            edtChildren.setTag(children);
        } else {
            edtChildren.setText(getString(R.string.livefeed_filter_item_children_android, getString(R.string.livefeed_filter_item_allChildren)));
        }
        edtChildren.setOnClickListener(view -> {
            Intent intent = new Intent(FeedFilterActivity.this, ChildrenSelectActivity.class);
            // Asks for one active child; the pick returns to onActivityResult under request code
            // 100.
            intent.putExtra("isMultiSelect", false);
            intent.putExtra("isOnlyActive", true);
            intent.putExtra("isParent", isParent);
            startActivityForResult(intent, 100);
        });

        //rooms
        edtRoom = findViewById(R.id.edtRoom);
        // The room filter exists only for admins, who are also the only users for whom onCreate
        // requests rooms.
        if (TotalApp.isAdmin()) {
            if (rooms == null) {
                edtRoom.setText(getString(R.string.livefeed_filter_item_room_android, getString(R.string.livefeed_filter_item_allRooms)));
            } else {
                String roomName = "";
                for (int i = 0; i < rooms.size(); i++) {
                    roomName = rooms.get(i).getTitle();
                }
                edtRoom.setText(getString(R.string.livefeed_filter_item_room_android, roomName));
                edtRoom.setTag(rooms);
            }
            edtRoom.setOnClickListener(view -> {
                ArrayList<RoomItem> items = new ArrayList<>(roomsForPopup);
                showPopup(items, getString(R.string.feed_filter_select_room));
                listView.setOnItemClickListener((parent, v, position, id) -> {
                    List<RoomItem> finalItems = new ArrayList<>();

                    if (position > 0) {
                        edtRoom.setText(getString(R.string.livefeed_filter_item_room_android, roomsForPopup.get(position).getTitle()));
                        // Row p reads rooms[p-1], which lines up with roomsForPopup because
                        // showRoomsResult fills both from the same sorted list. Before that result
                        // arrives, the popup offers only the "all" row.
                        finalItems.add(rooms.get(position - 1));
                    } else {
                        edtRoom.setText(getString(R.string.livefeed_filter_item_room_android, getString(R.string.livefeed_filter_item_allRooms)));
                    }
                    edtRoom.setTag(finalItems);
                    builder.dismiss();
                });
            });
        } else {
            edtRoom.setVisibility(View.GONE);
        }

        //admin select activity
        edtAdmin = findViewById(R.id.edtAdmin);
        if (admins == null) {
            edtAdmin.setText(getString(R.string.livefeed_filter_item_admin_android, getString(R.string.livefeed_filter_item_allAdmins)));
        } else {
            String admin = "";
            for (int i = 0; i < admins.size(); i++) {
                admin = admins.get(i).first_name + " " + admins.get(i).last_name;
            }
            edtAdmin.setText(getString(R.string.livefeed_filter_item_admin_android, admin));
            edtAdmin.setTag(admins);
        }
        edtAdmin.setOnClickListener(view -> {
            Intent intent = new Intent(FeedFilterActivity.this, AdminSelectActivity.class);
            intent.putExtra("isParent", isParent);
            startActivity(intent);
        });

        // The admin filter stays visible only when TotalApp.ROOM is "0".
        if (!TotalApp.ROOM.equals("0")) edtAdmin.setVisibility(View.GONE);

        Button btnApply = findViewById(R.id.btnApply);
        btnApply.setOnClickListener(view -> {
            Intent intent = new Intent("feedChanged");

            // The filter values come from the view tags; a field that was never restored or picked
            // still has a null tag and sends null.
            ArrayList<String> actionList = (ArrayList<String>) edtAction.getTag();
            ArrayList<String> sectionList = (ArrayList<String>) edtSection.getTag();
            ArrayList<String> sectionValList = (ArrayList<String>) edtSection.getTag(R.id.miscData);
            ArrayList<RoomItem> roomList = (ArrayList<RoomItem>) edtRoom.getTag();
            List<Child> childList = (List<Child>) edtChildren.getTag();
            List<AdminModelTemp.AdminModelTempItem> adminList = (List<AdminModelTemp.AdminModelTempItem>) edtAdmin.getTag();

            // Action and room compare the whole label with the bare "all" string, while section
            // only checks whether the label contains it.
            if (edtAction.getText().toString().equals(getString(R.string.livefeed_filter_item_allActions)))
                actionList = null;
            if (edtSection.getText().toString().contains(getString(R.string.livefeed_filter_item_allSections)))
                sectionList = null;
            if (edtRoom.getText().toString().equals(getString(R.string.livefeed_filter_item_allRooms))) roomList = null;

            // Receivers of "feedChanged" get null for each unfiltered category; the child, admin
            // and room lists go as Serializable extras.
            intent.putStringArrayListExtra("actionChanged", actionList)
                    .putStringArrayListExtra("sectionChanged", sectionList)
                    .putExtra("childChanged", (Serializable) childList)
                    .putExtra("adminChanged", (Serializable) adminList)
                    .putExtra("roomChanged", (Serializable) roomList);

            // A null set passed to putStringSet removes that key, so a cleared category reads back
            // as null in init.
            Set<String> actionsPref = null;
            if (actionList != null) {
                actionsPref = new HashSet<>(actionList);
            }

            Set<String> sectionsVPref = null;
            Set<String> sectionsPref = null;
            if (sectionList != null) {
                sectionsPref = new HashSet<>(sectionList);
                // Section titles are saved only together with section keys, taken from the
                // miscData tag that is set alongside the key tag.
                sectionsVPref = new HashSet<>(sectionValList);
            }

            Set<String> childPref = null;
            if (childList != null) {
                childPref = new HashSet<>();
                for (int i = 0; i < childList.size(); i++) {
                    // Written as the trimmed "first last" + divider + " " + id, the exact shape
                    // that init parses back.
                    childPref.add((childList.get(i).getFirst_name() + " " + childList.get(i).getLast_name()).trim() + TEMP_WORD_DIVIDER + " " + childList.get(i).getId());
                }
            }

            Set<String> adminPref = null;
            if (adminList != null) {
                adminPref = new HashSet<>();

                for (int i = 0; i < adminList.size(); i++) {
                    adminPref.add((adminList.get(i).first_name + " " + adminList.get(i).last_name).trim() +
                            TEMP_WORD_DIVIDER + " " + adminList.get(i).id);
                }
            }

            Set<String> roomPref = null;
            if (roomList != null) {
                roomPref = new HashSet<>();

                for (int i = 0; i < roomList.size(); i++) {
                    roomPref.add(roomList.get(i).getTitle() + TEMP_WORD_DIVIDER + " " + roomList.get(i).getId());
                }
            }

            // All six keys change in one edit; apply commits it in the background.
            preferences.edit()
                    .putStringSet(PREF_ACTION, actionsPref)
                    .putStringSet(PREF_SECTION, sectionsPref)
                    .putStringSet(PREF_SECTION_VALUES, sectionsVPref)
                    .putStringSet(PREF_CHILD, childPref)
                    .putStringSet(PREF_ADMIN, adminPref)
                    .putStringSet(PREF_ROOM, roomPref).apply();

            // The broadcast goes out before onBackPressed closes the screen.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            onBackPressed();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // A successful pick replaces the tag with a one-element list. A cancel on request 100
            // resets the label and clears the tag, so no child filter is kept.
            edtChildren.setTag(children);

            // The selector returns the chosen Child under "child"; both data and that extra must
            // be non-null here, or reading the name throws.
            Child child = (Child) data.getSerializableExtra("child");
            edtChildren.setText(getString(R.string.livefeed_filter_item_children_android, child.getFirst_name() + " " + child.getLast_name()));

            List<Child> mChildrenSelectedList = new ArrayList<>();
            mChildrenSelectedList.add(child);
            LogApp.debug("FeedSection", "child " + child);

            edtChildren.setTag(mChildrenSelectedList);
        } else if (requestCode == 100) {
            edtChildren.setText(getString(R.string.livefeed_filter_item_children_android, getString(R.string.livefeed_filter_item_allChildren)));
            edtChildren.setTag(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so admin picks stop reaching this activity's
        // views.
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(broadcastAdmin);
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

    }

    @Override
    public void showRoomsError(String error) {

    }

    @Override
    public void showSections(String res) {
        Gson gson = new GsonBuilder().create();
        // Parses the JSON with Gson and appends each section title after the "all" row, keeping
        // popup row p in step with getSections() entry p-1. When a restored key matches a section
        // key, ignoring case, the label is replaced with that section's capitalized title.
        filterSectionModel = gson.fromJson(res, FeedFilterSectionModel.class);
        for (int i = 0; i < filterSectionModel.getSections().size(); i++) {
            sectionsForPopup.add(filterSectionModel.getSections().get(i).getTitle());
            if (sections != null) {
                for (int s = 0; s < sections.size(); s++) {
                    LogApp.debug("FeedSection", "sectionsName " + sections.get(s) + " / " +
                            filterSectionModel.getSections().get(i).getKey());
                    if (sections.get(s).equalsIgnoreCase(filterSectionModel.getSections().get(i).getKey())) {
                        String sectionName = filterSectionModel.getSections().get(i).getTitle();
                        edtSection.setText(getString(R.string.livefeed_filter_item_section_android, StringUtils.capitalize(sectionName)));
                    }
                }
            }
        }
    }

    @Override
    public void showRoomsResult(String res) {
        // Rooms are sorted by title, ignoring case, and the same list backs both rooms and popup
        // rows 1..n, so popup row p maps to rooms[p-1]. The popup list is cleared and its "all"
        // row rebuilt, so repeated results do not duplicate rows.
        RoomList roomList = gson.fromJson(res, RoomList.class);
        Collections.sort(roomList.getRoomList(), (roomItem, t1) ->
                roomItem.getTitle().compareToIgnoreCase(t1.getTitle()));
        rooms = roomList.getRoomList();

        roomsForPopup.clear();
        RoomItem allRooms = new RoomItem();
        allRooms.setTitle(getString(R.string.livefeed_filter_item_allRooms));
        roomsForPopup.add(allRooms);
        roomsForPopup.addAll(rooms);
    }

}

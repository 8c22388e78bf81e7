/*
 * Builds the administrator main menu: a searchable four-column grid of menu buttons grouped under
 * section headers, plus a row of quick-action icons that open common screens directly.
 * getHiddenSections compares fixed (section, name) pairs with the per-section option lists in
 * TotalApp.optionsAdmin. It produces the entries to hide and switches off the matching quick icons
 * as it goes. fillMenuItems then builds the full item list and drops those entries before they
 * reach the adapter. A local "menuChanged" broadcast reruns the hide-and-fill pass, while the
 * search field filters the adapter's items and clicks are routed to activities through intents.
 */
package link.admin_side.mainmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import link.admin_side.daily.nappies.overview.NappiesChildrenOverviewActivity;
import link.admin_side.mainmenu.data.AdminHiddenMainMenuItem;
import link.admin_side.mainmenu.model.AdminMainMenuHeader;
import link.admin_side.mainmenu.model.AdminMainMenuItem;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.register.today.RegisterTodayActivity;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.TotalApp;
import link.general.managers.multiupload.photo.MultiUploadPhotoActivity;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.MainMenuUtils;

/**
 * Serves as its own search binder, as the click listener for the quick icons and as the item-click
 * listener for the grid adapter, so every callback lands in a method of this class.
 */
public class MainMenuFragment extends Fragment implements SearchBinder, View.OnClickListener,
        FlexibleAdapter.OnItemClickListener {

    /**
     * Created in onViewCreated over menuItems; the broadcast receiver, the span lookup, the search
     * watcher and item clicks all go through it, so none of them may run before the view is
     * created.
     */
    private FlexibleAdapter adapter;
    /**
     * Takes focus when the list is touched, drawing focus away from the search field.
     */
    private View focusableView;
    private CollapsingToolbarLayout searchCollapsing;
    private RecyclerView recyclerView;
    /**
     * Result of the latest getHiddenSections call; fillMenuItems reads it, so it has to be set
     * before each fill pass.
     */
    private List<AdminHiddenMainMenuItem> hiddenMainMenuItems;
    /**
     * The single list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter and this field keep pointing at the same object.
     */
    private final List<AdminMainMenuItem> menuItems = new ArrayList<>();
    /**
     * Groups the built items by the section key that MainMenuUtils derives from each id; entries
     * are added on every fillMenuItems pass.
     */
    private final HashMap<String, ArrayList<AdminMainMenuItem>> menuItemsMap = new HashMap<>();
    private View btnSearchClear;

    /**
     * Each quick action has an icon, which carries the click listener, and a container; both are
     * set to GONE together when the matching menu entry is hidden.
     */
    private ImageView ivQuickUpload;
    private View ivQuickUploadContainer;
    private ImageView ivQuickObservation;
    private View ivQuickObservationContainer;
    private ImageView ivQuickNappies;
    private View ivQuickNappiesContainer;
    private ImageView ivQuickRegister;
    private View ivQuickRegisterContainer;
    private ImageView ivQuickAccident;
    private View ivQuickAccidentContainer;
    private ImageView ivQuickLong;
    private View ivQuickLongContainer;
    private ImageView ivQuickShort;
    private View ivQuickShortContainer;
    /**
     * Running suffix counter for register item ids; fillMenuItems increments it five times per
     * pass, and the removal loop tries every suffix from 1 up to its current value.
     */
    public int registerIndex;
    /**
     * Column count of the grid; it is also passed to each header and to every item's span
     * calculation.
     */
    public static final int AMOUNT_ELEMENTS_IN_ROW = 4;

    /**
     * Reacts to the local "menuChanged" broadcast by redoing the hide-and-fill pass against the
     * current options.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputed first because fillMenuItems removes exactly the entries in this list from
            // the fresh item list.
            hiddenMainMenuItems = getHiddenSections();
            // Clearing is needed because fillMenuItems only appends; without it the new items
            // would follow the old ones.
            menuItems.clear();
            fillMenuItems();
            // Hands the refilled list to the adapter so the grid redraws with the new set of
            // buttons.
            adapter.updateDataSet(menuItems);
        }
    };

    /**
     * Builds the fragment with an empty argument bundle; no argument is read anywhere in this
     * class.
     */
    public static MainMenuFragment newInstance() {
        Bundle args = new Bundle();
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the counter at zero when the fragment is created, so the first fill produces the
        // suffixes 1 to 5.
        registerIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the fragment manager attaches
        // the returned view to its container.
        View v = inflater.inflate(R.layout.layout_main_menu, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first: getHiddenSections sets visibility on the quick icon fields, which are
        // null until this lookup runs.
        initQuickMenu(view);

        // Computed before fillMenuItems because the fill pass removes exactly these entries.
        hiddenMainMenuItems = getHiddenSections();
        LogApp.debug("AccessTag", "ivQuickShortAfter " + ivQuickShort);

        // Also drops items left from an earlier view of the same fragment instance, since
        // fillMenuItems only appends.
        menuItems.clear();
        fillMenuItems();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Registered only while an activity is attached; onDestroyView unregisters it through
            // the same manager.
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("menuChanged"));
        }

        FlexboxLayout llQuickMenu = view.findViewById(R.id.llQuickMenu);
        // Hides the whole quick bar when none of its children is VISIBLE, for example when
        // getHiddenSections set every quick icon container to GONE; a single visible child keeps
        // the bar shown.
        boolean isAllChildrenGone = true;
        for (int i = 0; i < llQuickMenu.getChildCount(); i++) {
            int visibility = llQuickMenu.getChildAt(i).getVisibility();
            if (visibility == View.VISIBLE) {
                isAllChildrenGone = false;
                break;
            }
        }
        if (isAllChildrenGone) {
            llQuickMenu.setVisibility(View.GONE);
        }

        focusableView = view.findViewById(R.id.as_main_menu_focusable_view);
        searchCollapsing = view.findViewById(R.id.as_main_menu_search);

        recyclerView = view.findViewById(R.id.rv_as_main_menu);
        // The adapter wraps menuItems directly, which already holds only the items left after
        // hiding.
        adapter = new BaseFlexibleAdapter<>(menuItems);
        // Shows the section headers of the items as soon as the list is first displayed, not only
        // after a later update.
        adapter.setDisplayHeadersAtStartUp(true);
        adapter.addListener(this);

        // Four-column grid; the span lookup below lets each entry choose how many of those columns
        // it takes.
        SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(getActivity(), AMOUNT_ELEMENTS_IN_ROW);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Asks the item at this position for its span, passing the 4 columns and the
                // position.
                return adapter.getItem(position).getSpanSize(AMOUNT_ELEMENTS_IN_ROW, position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds spacing of 10 on the left and right and none at top or bottom, only to views of the
        // menu button layout, so headers get no extra offset.
        recyclerView.addItemDecoration(new FlexibleItemDecoration(getActivity())
            .addItemViewType(R.layout.main_menu_button_item, 10, 0, 10, 0));
        // Tells the RecyclerView that changes to the adapter's content do not change its own size,
        // so it can skip measuring itself again on updates.
        recyclerView.setHasFixedSize(true);
        // Touching the list moves focus to the focusable view, taking it off the search field.
        recyclerView.setOnTouchListener((v, event) -> {
            focusableView.requestFocus();
            // Returning false leaves the touch unconsumed, so the list still scrolls and its items
            // still receive clicks.
            return false;
        });

        EditText menuSearchField = view.findViewById(R.id.as_main_menu_search_field);
        // Attaches the filter watcher to the search field; the clear button that the watcher shows
        // and hides is looked up on the next line.
        onSearchBind(menuSearchField);
        btnSearchClear = view.findViewById(R.id.as_menu_search_clear);
        // Setting empty text goes through the watcher, which hides this button and filters again
        // with an empty search text.
        btnSearchClear.setOnClickListener(view1 -> menuSearchField.setText(""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Mirrors the registration in onViewCreated so the receiver no longer updates the
            // adapter once the view is gone.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Looks up each quick icon and its container, hides the short-term icon in web view mode and
     * routes every icon's click to onClick.
     */
    private void initQuickMenu(View view) {
        ivQuickUpload = view.findViewById(R.id.quickUpload);
        ivQuickUploadContainer = view.findViewById(R.id.quickUploadContainer);
        ivQuickObservation = view.findViewById(R.id.quickObservation);
        ivQuickObservationContainer = view.findViewById(R.id.quickObservationContainer);
        ivQuickRegister = view.findViewById(R.id.quickRegister);
        ivQuickRegisterContainer = view.findViewById(R.id.quickRegisterContainer);
        ivQuickNappies = view.findViewById(R.id.quickNappies);
        ivQuickNappiesContainer = view.findViewById(R.id.quickNappiesContainer);
        ivQuickAccident = view.findViewById(R.id.quickAccident);
        ivQuickAccidentContainer = view.findViewById(R.id.quickAccidentContainer);
        ivQuickLong = view.findViewById(R.id.quickLong);
        ivQuickLongContainer = view.findViewById(R.id.quickLongContainer);
        ivQuickShort = view.findViewById(R.id.quickShort);
        ivQuickShortContainer = view.findViewById(R.id.quickShortContainer);
        LogApp.debug("AccessTag", "ivQuickShort " + ivQuickShort);

        // In web view mode the short-term quick icon is hidden whatever the medical options allow.
        if (AppConfig.isWebViewMode(getActivity())) {
            ivQuickShort.setVisibility(View.GONE);
            ivQuickShortContainer.setVisibility(View.GONE);
        }

        ivQuickUpload.setOnClickListener(this);
        ivQuickObservation.setOnClickListener(this);
        ivQuickRegister.setOnClickListener(this);
        ivQuickNappies.setOnClickListener(this);
        ivQuickAccident.setOnClickListener(this);
        ivQuickLong.setOnClickListener(this);
        ivQuickShort.setOnClickListener(this);
    }

    /**
     * Returns a hidden entry for each pair whose name, the second value, is not in the section's
     * allowed list. A null or empty allowed list hides every pair; for example, allowed names
     * ["rooms"] checked against rooms, food and profile yield hidden entries for food and profile.
     * Duplicates in the allowed list change nothing, because only contains is used.
     */
    private List<AdminHiddenMainMenuItem> checkItemConcealing(List<String> itemsByParty,
                                                              List<Pair<String, String>> items) {
        List<AdminHiddenMainMenuItem> hiddenItems = new ArrayList<>();
        for (Pair<String, String> item : items) {
            // The check looks only at item.second; item.first just becomes the parent name of the
            // hidden entry.
            if (itemsByParty == null || itemsByParty.size() == 0 || !itemsByParty.contains(item.second)) {
                AdminHiddenMainMenuItem menuItem = new AdminHiddenMainMenuItem(item.first, item.second);
                hiddenItems.add(menuItem);
            }
        }
        return hiddenItems;
    }

    /**
     * Builds the full hidden list section by section and, once a section's results are in, hides
     * the quick icons tied to it. If TotalApp.optionsAdmin is null, nothing is hidden and an empty
     * list comes back, so every built menu item stays.
     */
    private List<AdminHiddenMainMenuItem> getHiddenSections() {
        List<AdminHiddenMainMenuItem> hiddenMenuItems = new ArrayList<>();

        if (TotalApp.optionsAdmin != null) {
            //manage
            List<Pair<String, String>> items = new ArrayList<>();
            // Each pair holds the parent name used to build the menu id and the option name looked
            // up in that section's allowed list.
            items.add(new Pair<>("manage", "rooms"));
            items.add(new Pair<>("manage", "food"));
            items.add(new Pair<>("manage", "profile"));
            // Each section's results are appended to one list in the order the sections are
            // checked, which later contains tests depend on.
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getManage(), items));

            //setting
            items = new ArrayList<>();
            items.add(new Pair<>("setting", "notes"));
            items.add(new Pair<>("setting", "visitors"));
            items.add(new Pair<>("setting", "risk"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getSetting(), items));

            //daily
            items = new ArrayList<>();
            items.add(new Pair<>("daily", "notes"));
            items.add(new Pair<>("daily", "bottles"));
            items.add(new Pair<>("daily", "nappy"));
            items.add(new Pair<>("daily", "sleeping"));
            items.add(new Pair<>("daily", "checklist"));
            items.add(new Pair<>("daily", "food"));
            items.add(new Pair<>("daily", "suncream"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getDaily(), items));

            //Don't show Live Feed menu button unless live feed is enabled
            if (TotalApp.LIVE_FEED == null || !TotalApp.LIVE_FEED.equals("true") && !TotalApp.LIVE_FEED.equals("1")) {
                // Because && binds tighter than ||, the entry is hidden when LIVE_FEED is null or
                // is neither "true" nor "1"; for example "0" hides it and "1" keeps it.
                hiddenMenuItems.add(new AdminHiddenMainMenuItem("daily", "live_feed"));
            }

            // Runs after the daily check so that contains, which uses the equals of
            // AdminHiddenMainMenuItem, sees the daily results.
            if (hiddenMenuItems.contains(new AdminHiddenMainMenuItem("daily", "nappy"))) {
                ivQuickNappies.setVisibility(View.GONE);
                ivQuickNappiesContainer.setVisibility(View.GONE);
            }

            //children
            items = new ArrayList<>();
            items.add(new Pair<>("children", "children"));
            items.add(new Pair<>("children", "concerns"));
            items.add(new Pair<>("children", "included"));
            items.add(new Pair<>("children", "moving"));
            items.add(new Pair<>("children", "waiting"));
            items.add(new Pair<>("children", "departing"));
            items.add(new Pair<>("children", "birthdays"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getChildren(), items));

            //parents
            items = new ArrayList<>();
            items.add(new Pair<>("parents", "access"));
            items.add(new Pair<>("parents", "authorised"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getParents(), items));

            //communicate
            items = new ArrayList<>();
            // The private messages pair uses the parent name "parents", matching its menu id in
            // fillMenuItems, while its allowed names come from the communicate options.
            items.add(new Pair<>("parents", "pm"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getCommunicate(), items));

            //staff
            items = new ArrayList<>();
            items.add(new Pair<>("staff", "profile"));
            items.add(new Pair<>("staff", "administrators"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getStaff(), items));

            //progress
            items = new ArrayList<>();
            items.add(new Pair<>("progress", "overview"));
            items.add(new Pair<>("progress", "ilps"));
            items.add(new Pair<>("progress", "pending"));
            items.add(new Pair<>("progress", "checkpoints"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getProgress(), items));

            //progress archive
            if (TotalApp.isRegionScottish() || !TotalApp.isArchivedProgressVisible ||
                    hiddenMenuItems.contains(new AdminHiddenMainMenuItem("progress", "overview"))) {
                // Hidden in the Scottish region, when archived progress is switched off, or when
                // the progress overview itself is hidden; the overview test works only because the
                // progress pairs were added just above.
                hiddenMenuItems.add(new AdminHiddenMainMenuItem("progress", "progress_old"));
            }

            // The same overview entry also decides whether the quick observation icon is shown.
            if (hiddenMenuItems.contains(new AdminHiddenMainMenuItem("progress", "overview"))) {
                ivQuickObservation.setVisibility(View.GONE);
                ivQuickObservationContainer.setVisibility(View.GONE);
            }

            //medical
            items = new ArrayList<>();
            items.add(new Pair<>("medical", "overview"));
            items.add(new Pair<>("medical", "vacinate"));
            items.add(new Pair<>("medical", "accidents"));
            items.add(new Pair<>("medical", "short"));
            items.add(new Pair<>("medical", "long"));
            items.add(new Pair<>("medical", "medicines"));
            items.add(new Pair<>("medical", "child_temperatures"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getMedical(), items));

            // Each medical quick icon follows its own entry: short for the short-term icon, long
            // for the long-term icon and accidents for the accident icon.
            if (hiddenMenuItems.contains(new AdminHiddenMainMenuItem("medical", "short"))) {
                ivQuickShort.setVisibility(View.GONE);
                ivQuickShortContainer.setVisibility(View.GONE);
            }

            if (hiddenMenuItems.contains(new AdminHiddenMainMenuItem("medical", "long"))) {
                ivQuickLong.setVisibility(View.GONE);
                ivQuickLongContainer.setVisibility(View.GONE);
            }

            if (hiddenMenuItems.contains(new AdminHiddenMainMenuItem("medical", "accidents"))) {
                ivQuickAccident.setVisibility(View.GONE);
                ivQuickAccidentContainer.setVisibility(View.GONE);
            }

            //register
            items = new ArrayList<>();
            items.add(new Pair<>("register", "register"));
            // The register entry is checked against the daily allowed list. Its name "register"
            // has no suffix; fillMenuItems appends the numbers when it removes the register items.
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getDaily(), items));
            if (hiddenMenuItems.contains(new AdminHiddenMainMenuItem("register", "register"))) {
                ivQuickRegister.setVisibility(View.GONE);
                ivQuickRegisterContainer.setVisibility(View.GONE);
            }

            //legal
            items = new ArrayList<>();
            items.add(new Pair<>("legal", "policies"));
            items.add(new Pair<>("legal", "permissions"));
            items.add(new Pair<>("legal", "bookkeeping"));
            items.add(new Pair<>("legal", "contracts"));
            items.add(new Pair<>("legal", "signatures"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getLegal(), items));

            items = new ArrayList<>();
            items.add(new Pair<>("galleries", "photo"));
            items.add(new Pair<>("galleries", "video"));
            items.add(new Pair<>("galleries", "photo_duplicate"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getGalleries(), items));

            // The upload quick icon and the upload manager entry go only when both photo and video
            // are hidden; hiding just one of them keeps both.
            if (hiddenMenuItems.contains(new AdminHiddenMainMenuItem("galleries", "photo")) &&
                hiddenMenuItems.contains(new AdminHiddenMainMenuItem("galleries", "video"))) {
                ivQuickUpload.setVisibility(View.GONE);
                ivQuickUploadContainer.setVisibility(View.GONE);

                hiddenMenuItems.add(new AdminHiddenMainMenuItem("", "upload_manager"));
            }

            LogApp.debug("AccessTag", "hiddenMenuItems " + hiddenMenuItems);
        }
        // Empty when the options are missing; otherwise it holds every section's hidden entries
        // plus the live feed, archive and upload manager entries added by rule.
        return hiddenMenuItems;
    }

    /**
     * Builds every possible menu item in display order, each tied to a header. It then removes the
     * hidden ones, rewrites the bookkeeping id, groups the rest by section in menuItemsMap and
     * appends them to menuItems. It never clears menuItems itself, so callers clear it first.
     */
    private void fillMenuItems() {
        List<AdminMainMenuItem> menuItemsList = new ArrayList<>();

        // One header object is shared by all items of a section, and the items sit under it in the
        // order they are added here.
        AdminMainMenuHeader headerManage = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_manage), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("manage", "rooms"), R.drawable.ic_room, getString(R.string.menu_manage_rooms), headerManage));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("manage", "food"), R.drawable.ic_helpers, getString(R.string.menu_manage_menuHelpers), headerManage));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("manage", "profile"), R.drawable.ic_profile, getString(R.string.menu_manage_profileSections), headerManage));

        AdminMainMenuHeader headerSettings = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_settings), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("setting", "notes"), R.drawable.ic_notes, getString(R.string.menu_settings_gnotes), headerSettings));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("setting", "visitors"), R.drawable.ic_visitor, getString(R.string.menu_settings_visitors), headerSettings));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("setting", "risk"), R.drawable.ic_risk, getString(R.string.menu_riskAssessments), headerSettings));

        AdminMainMenuHeader headerDaily = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_daily), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("daily", "live_feed"), R.drawable.ic_live_feed, getString(R.string.menu_livefeed), headerDaily));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("daily", "bottles"), R.drawable.ic_bottle, getString(R.string.menu_daily_bottleFeeds), headerDaily));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("daily", "sleeping"), R.drawable.ic_sleeps, getString(R.string.menu_daily_sleeping), headerDaily));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("daily", "suncream"), R.drawable.ic_suncream, getString(R.string.menu_daily_suncream), headerDaily));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("daily", "nappy"), R.drawable.ic_nappy, getString(R.string.menu_daily_toileting), headerDaily));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("daily", "checklist"), R.drawable.ic_checklist, getString(R.string.menu_daily_dailyChecklist), headerDaily));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("daily", "notes"), R.drawable.ic_diary, getString(R.string.menu_daily_dailyNotes), headerDaily));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("daily", "food"), R.drawable.ic_foodmenu, getString(R.string.menu_daily_foodMenus), headerDaily));

        AdminMainMenuHeader headerChildren = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_children), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("children", "children"), R.drawable.ic_children, getString(R.string.menu_children), headerChildren));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("children", "birthdays"), R.drawable.ic_birthday, getString(R.string.menu_children_birthdays), headerChildren));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("children", "concerns"), R.drawable.ic_concern, getString(R.string.menu_children_concerns), headerChildren));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("children", "included"), R.drawable.ic_included, getString(R.string.menu_children_included), headerChildren));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("children", "departing"), R.drawable.ic_departed, getString(R.string.menu_children_leaving), headerChildren));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("children", "moving"), R.drawable.ic_moving, getString(R.string.menu_children_moving), headerChildren));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("children", "waiting"), R.drawable.ic_waiting, getString(R.string.menu_children_waiting), headerChildren));

        AdminMainMenuHeader headerParents = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_parents), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("parents", "access"), R.drawable.ic_parent, getString(R.string.menu_parents_parentalAccess), headerParents));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("parents", "authorised"), R.drawable.ic_authorised, getString(R.string.menu_parents_authorisedPersons), headerParents));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("parents", "pm"), R.drawable.ic_message, getString(R.string.menu_privateMessages), headerParents));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("parents", "signatures_required"), R.drawable.ic_required_signatures, getString(R.string.menu_signatures_required), headerParents));

        AdminMainMenuHeader headerStaff = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_staff), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("staff", "profile"), R.drawable.ic_myprofile, getString(R.string.menu_staff_myProfile), headerStaff));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("staff", "administrators"), R.drawable.ic_admin, getString(R.string.menu_staff_administrators), headerStaff));

        // In the Scottish region the progress header, the overview title and its icon switch to
        // the wellbeing versions.
        int menuHeaderId = R.string.as_menu_section_title_progress;
        if (TotalApp.isRegionScottish()) {
            menuHeaderId = R.string.as_menu_section_title_wellbeing;
        }
        AdminMainMenuHeader headerProgress = new AdminMainMenuHeader(getString(menuHeaderId), AMOUNT_ELEMENTS_IN_ROW);
        int titleResId = R.drawable.ic_progress;
        int titleStringId = R.string.main_progress_title;
        if (TotalApp.isRegionScottish()) {
            titleResId = R.drawable.ic_wellbeing;
            titleStringId = R.string.main_wellbeing_title;
        }
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("progress", "overview"), titleResId, getString(titleStringId), headerProgress));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("progress", "pending"), R.drawable.ic_observation, getString(R.string.main_pending_title), headerProgress));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("progress", "ilps"), R.drawable.ic_nextsteps, getString(R.string.main_ns_title), headerProgress));
        // The checkpoints item is built only outside the Scottish region.
        if (!TotalApp.isRegionScottish()) {
            menuItemsList.add(new AdminMainMenuItem(
                    MainMenuUtils.getMenuId("progress", "checkpoints"), R.drawable.ic_menu_checkpoint, getString(R.string.main_checkpoints_title), headerProgress));
        }
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("progress", "progress_old"), R.drawable.ic_progress, getString(R.string.as_menu_section_title_progress_old), headerProgress));

        AdminMainMenuHeader headerMedical = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_medical), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("medical", "overview"), R.drawable.ic_medical, getString(R.string.menu_medical_overview), headerMedical));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("medical", "accidents"), R.drawable.ic_accident, getString(R.string.menu_medical_accidents), headerMedical));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("medical", "short"), R.drawable.ic_shortterm, getString(R.string.menu_medical_shortTerm), headerMedical));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("medical", "long"), R.drawable.ic_longterm, getString(R.string.menu_medical_longTerm), headerMedical));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("medical", "medicines"), R.drawable.ic_medicines, getString(R.string.menu_medical_medicines), headerMedical));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("medical", "vacinate"), R.drawable.ic_vacinate, getString(R.string.menu_medical_vaccinations), headerMedical));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("medical", "child_temperatures"), R.drawable.ic_thermometer, getString(R.string.menu_medical_body_temperatures), headerMedical));


        AdminMainMenuHeader headerRegister = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_register),
                AMOUNT_ELEMENTS_IN_ROW);
        // The pre-increment gives the five register items distinct ids: register1 to register5 on
        // the first pass, and register6 to register10 on a second pass after a broadcast.
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("register", "register" + (++registerIndex)),
                R.drawable.ic_register, getString(R.string.menu_register_overview), headerRegister));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("register", "register" + (++registerIndex)),
                R.drawable.ic_selectweek, getString(R.string.menu_register_selectWeek), headerRegister));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("register", "register" + (++registerIndex)),
                R.drawable.ic_calendar7, getString(R.string.menu_register_thisWeek), headerRegister));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("register", "register" + (++registerIndex)),
                R.drawable.ic_nextweek, getString(R.string.menu_register_nextWeek), headerRegister));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("register", "register" + (++registerIndex)),
                R.drawable.ic_calendar1, getString(R.string.menu_register_today), headerRegister));

        AdminMainMenuHeader headerAccounts = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_accounts), AMOUNT_ELEMENTS_IN_ROW);
        // Built under the legal parent so the legal bookkeeping option can hide it; after removal
        // its id is rewritten to the accounts section.
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("legal", "bookkeeping"), R.drawable.ic_bookkeeping, getString(R.string.menu_accounts_generalSetup), headerAccounts));

        AdminMainMenuHeader headerLegal = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_legal), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("legal", "contracts"), R.drawable.ic_contract, getString(R.string.menu_contracts), headerLegal));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("legal", "permissions"), R.drawable.ic_permissions, getString(R.string.menu_legal_permissions), headerLegal));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("legal", "policies"), R.drawable.ic_required_policies, getString(R.string.menu_legal_policies), headerLegal));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("legal", "signatures"), R.drawable.ic_general_signatures, getString(R.string.menu_legal_generalSignatures), headerLegal));

        AdminMainMenuHeader headerGalleries = new AdminMainMenuHeader(getString(R.string.as_menu_section_title_galleries), AMOUNT_ELEMENTS_IN_ROW);
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("galleries", "photo"), R.drawable.ic_gallery_photos, getString(R.string.menu_galleries_photos), headerGalleries));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("galleries", "video"), R.drawable.ic_gallery_videos, getString(R.string.menu_galleries_videos), headerGalleries));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("galleries", "photo_duplicate"), R.drawable.ic_photo_duplicate, getString(R.string.menu_galleries_duplication), headerGalleries));
        menuItemsList.add(new AdminMainMenuItem(
                MainMenuUtils.getMenuId("galleries", "upload_manager"), R.drawable.ic_upload, getString(R.string.menu_galleries_uploader), headerGalleries));

        //remove hidden menu items
        for (AdminHiddenMainMenuItem hiddenMenuItem : hiddenMainMenuItems) {
            // Register entries are removed by suffix. With registerIndex at 10 after two passes,
            // ids register1 through register10 are all tried, and ids not in the current list fail
            // to remove without any report.
            if (hiddenMenuItem.getParentName().equals("register")) {
                for (int i = 1; i <= registerIndex; i++) {
                    menuItemsList.remove(new AdminMainMenuItem(MainMenuUtils.getMenuId(
                            hiddenMenuItem.getParentName(), hiddenMenuItem.getName() + i)));
                }
            } else {
                // List.remove matches with equals against a probe item built from the id alone.
                // When nothing matches, the miss is logged and recorded in Crashlytics as a
                // non-fatal exception, and the fill carries on.
                if (!menuItemsList.remove(
                        new AdminMainMenuItem(MainMenuUtils.getMenuId(hiddenMenuItem.getParentName(), hiddenMenuItem.getName())))) {
                    LogApp.debug("ERROR", "Menu option " + hiddenMenuItem.getName() + " is unknown or not in menuItemsList!");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Menu option " + hiddenMenuItem.getName() +
                        " is unknown or not in menuItemsList!"));
                }
            }
        }

        for (AdminMainMenuItem menuItem : menuItemsList) {
            String menuId = menuItem.id;
            // Runs after removal, so the hide check above used the legal id, while the grouping
            // and later clicks see the accounts id.
            if (MainMenuUtils.getMenuId("legal", "bookkeeping").equals(menuId)) {
                menuId = MainMenuUtils.getMenuId("accounts", "bookkeeping");
                menuItem.id = menuId;
            }
            // The section key comes from the possibly rewritten id, so bookkeeping is grouped
            // under accounts.
            String menuSection = MainMenuUtils.getMenuSectionFromId(menuId);

            // Creates a section's list on first use and reuses it for later items and later
            // passes.
            ArrayList<AdminMainMenuItem> menuItemsBySection = menuItemsMap.get(menuSection);
            if (menuItemsBySection == null) {
                menuItemsBySection = new ArrayList<>();
                menuItemsMap.put(menuSection, menuItemsBySection);
            }

            menuItemsBySection.add(menuItem);
        }

        // Items reach the shared list only now, after hiding and id rewriting are done.
        menuItems.addAll(menuItemsList);
    }

    @Override
    public void onSearchBind(EditText searchField) {
        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
        // nothing.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the field holds text.
                btnSearchClear.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
                String newSearchText = String.valueOf(editable);
                // Skips filtering when the text equals the adapter's current search text, so
                // repeated events for the same text do not start another filter.
                if (adapter.hasNewSearchText(newSearchText)) {
                    adapter.setSearchText(newSearchText);
                    // Starts the adapter's filter after a 300 ms delay.
                    adapter.filterItems(300L);
                }
            }
        });
    }

    @Override
    public boolean onItemClick(int position) {
        // Positions count headers as well as buttons, so the item here may be a header.
        AbstractFlexibleItem item = (AbstractFlexibleItem) adapter.getItem(position);
        // Only menu buttons navigate; any other item type, such as a header, is ignored.
        if (item instanceof AdminMainMenuItem) {
            AdminMainMenuItem menuSelected = (AdminMainMenuItem) item;
            String menuId = menuSelected.id;

            // The intent is chosen from the item id, so the bookkeeping item routes by its
            // rewritten accounts id; a null intent means the id has no screen, and nothing starts.
            Intent intent = MainMenuUtils.getActivityIntentForAdminMenu(getActivity(), menuId);
            if (intent != null) {
                startActivity(intent);
            }
        }

        // Returning false tells the adapter not to activate the clicked item, so the grid keeps no
        // selection state.
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        // Maps each quick icon id to the screen it opens; an id with no case leaves the intent
        // null, and nothing starts.
        switch (v.getId()) {
            case R.id.quickUpload:
                i = new Intent(getActivity(), MultiUploadPhotoActivity.class);
                break;
            case R.id.quickObservation:
                i = new Intent(getActivity(), PendingObservationManageActivity.class);
                // Tells the observation screen that it was opened from the quick bar.
                i.putExtra("isQuick", true);
                break;
            case R.id.quickRegister:
                i = new Intent(getActivity(), RegisterTodayActivity.class);
                break;
            case R.id.quickNappies:
                i = new Intent(getActivity(), NappiesChildrenOverviewActivity.class);
                break;
            case R.id.quickAccident:
                i = new Intent(getActivity(), MedicalAccidentActivity.class);
                break;
            case R.id.quickLong:
                // The long-term icon opens the same screen as the short-term one, told apart by
                // the "long" extra set to true.
                i = new Intent(getActivity(), MedicalShortMedActivity.class);
                i.putExtra("long", true);
                break;
            case R.id.quickShort:
                i = new Intent(getActivity(), MedicalShortMedActivity.class);
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }
}

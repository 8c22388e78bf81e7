/*
 * Shows the parent home menu as a searchable four-column grid of buttons grouped under section
 * headers. The button list is built in code each time the view is created, with some entries
 * depending on the region. Any entries named in the hiddenMenuItems argument are then removed
 * before the list is handed to a FlexibleAdapter. Text typed in the search field filters the
 * adapter, touching the list or clicking a button moves focus away from the search field, and
 * tapping a button opens the screen that MainMenuUtils maps to its id. The adapter's update
 * callback switches the collapsing search bar between scrolling away and staying put.
 */
package link.parent_side.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.MainMenuUtils;
import link.parent_side.manage.data.HiddenMainMenuItem;
import link.parent_side.manage.data.MainMenuHeader;
import link.parent_side.manage.data.MainMenuItem;
import link.parent_side.manage.data.MainMenuItemKey;

public class MainMenuParentFragment extends Fragment implements SearchBinder, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnUpdateListener {
	/**
	 * Column count of the grid; it is also passed to each section header and to every item's
	 * getSpanSize call.
	 */
	public static final int AMOUNT_ELEMENTS_IN_ROW = 4;
	/**
	 * Items grouped by the section part of their id, filled by fillMenuItems alongside menuItems.
	 */
	private final HashMap<String, ArrayList<MainMenuItem>> menuItemsMap = new HashMap<>();
	/**
	 * Backing list given to the adapter; it holds the visible menu in display order after hidden
	 * entries are removed.
	 */
	private final List<MainMenuItem> menuItems = new ArrayList<>();

	/**
	 * View that takes focus whenever the list is touched or an item is clicked, which pulls focus
	 * off the search field.
	 */
	private View focusableView;
	private FlexibleAdapter adapter;
	private RecyclerView recyclerView;
	private View btnSearchClear;
	private CollapsingToolbarLayout searchCollapsing;

	/**
	 * The hidden items travel in the arguments bundle, so they survive fragment recreation and are
	 * read again on each fillMenuItems call.
	 */
	public static MainMenuParentFragment newInstance(ArrayList<HiddenMainMenuItem> hiddenMenuItems) {
		Bundle b = new Bundle();
		b.putParcelableArrayList("hiddenMenuItems", hiddenMenuItems);

		MainMenuParentFragment mainMenuFragment = new MainMenuParentFragment();
		mainMenuFragment.setArguments(b);

		return mainMenuFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only inflates the layout; all wiring happens in onViewCreated once the view exists.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_menu_parent, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs on each view creation, so menuItems and menuItemsMap are cleared first and
		// recreating the view does not add every item again.
		menuItems.clear();
		menuItemsMap.clear();
		fillMenuItems();

		focusableView = view.findViewById(R.id.ps_main_menu_focusable_view);
		searchCollapsing = (CollapsingToolbarLayout) view.findViewById(R.id.ps_main_menu_search);
		recyclerView = view.findViewById(R.id.rv_ps_main_menu);

		// The adapter is created after fillMenuItems, so it starts with the complete list with
		// hidden entries already removed.
		adapter = new BaseFlexibleAdapter<>(menuItems);
		adapter.setDisplayHeadersAtStartUp(true);
		adapter.addListener(this);

		SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(getActivity(), AMOUNT_ELEMENTS_IN_ROW);
		// Each grid position asks its item how many of the four columns to take, so headers and
		// buttons can differ in width.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return adapter.getItem(position).getSpanSize(AMOUNT_ELEMENTS_IN_ROW, position);
			}
		});

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Adds 10 units of space to the left and right of button views only, with none above or
		// below; other view types get no offset from this decoration.
		recyclerView.addItemDecoration(new FlexibleItemDecoration(getActivity()).addItemViewType(R.layout.main_menu_button_item, 10, 0, 10, 0));
		recyclerView.setHasFixedSize(true);
		// Returning false leaves the touch unconsumed, so scrolling and clicks still work after
		// focus moves off the search field.
		recyclerView.setOnTouchListener((view1, motionEvent) -> {
			focusableView.requestFocus();
			return false;
		});

		EditText searchField = (EditText) view.findViewById(R.id.ps_main_menu_search_field);
		// The watcher reads btnSearchClear, which is assigned just below; this works because the
		// watcher only runs on later text changes.
		onSearchBind(searchField);

		btnSearchClear = view.findViewById(R.id.ps_menu_search_clear);
		btnSearchClear.setOnClickListener((view1) -> {
			// Clearing the text fires the watcher, which hides this button and resets the
			// adapter's search to an empty string.
			searchField.setText("");
		});
	}

	/**
	 * Builds the full menu in display order in a temporary list, removes hidden entries, groups
	 * the rest by section into menuItemsMap and finally copies them into menuItems. Ids come from
	 * MainMenuUtils.getMenuId with a section name and a MainMenuItemKey name.
	 */
	private void fillMenuItems() {
		getActivity();
		List<MainMenuItem> tmpList = new ArrayList<>();

		// These first three entries have no header, unlike those built after them.
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("manage", MainMenuItemKey.profile.name()), R.drawable.ic_myprofile, getString(R.string.menu_staff_myProfile), null));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("manage", MainMenuItemKey.existingChild.name()), R.drawable.ic_children, getString(R.string.ps_menu_children), null));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("manage", MainMenuItemKey.medical.name()), R.drawable.ic_medical, getString(R.string.ps_menu_medical), null));

		// One header instance is shared by all entries in a section, and a new one is created
		// before each following section.
		MainMenuHeader header = new MainMenuHeader(getString(R.string.ps_menu_section_title_daily), AMOUNT_ELEMENTS_IN_ROW);
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.bottles.name()), R.drawable.ic_bottle, getString(R.string.ps_menu_children_bottleFeeds), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.notes.name()), R.drawable.ic_diary, getString(R.string.ps_menu_children_dailyNotes), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.diary.name()), R.drawable.ic_ddiary, getString(R.string.main_home), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.foodMenu.name()), R.drawable.ic_foodmenu, getString(R.string.ps_menu_foodMenus), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.feeds.name()), R.drawable.ic_live_feed, getString(R.string.menu_livefeed), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.sleeps.name()), R.drawable.ic_sleeps, getString(R.string.ps_menu_children_sleeping), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.suncream.name()), R.drawable.ic_suncream, getString(R.string.ps_menu_children_sun_cream), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.temperatures.name()), R.drawable.ic_thermometer, getString(R.string.ps_menu_children_body_temperature), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("daily", MainMenuItemKey.nappies.name()), R.drawable.ic_nappy, getString(R.string.ps_menu_children_toileting), header));

		header = new MainMenuHeader(getString(R.string.ps_menu_section_title_galleries), AMOUNT_ELEMENTS_IN_ROW);
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("galleries", MainMenuItemKey.photo.name()), R.drawable.ic_gallery_photos, getString(R.string.ps_menu_galleries_photos), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("galleries", MainMenuItemKey.upload.name()), R.drawable.ic_upload, getString(R.string.menu_galleries_uploader), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("galleries", MainMenuItemKey.video.name()), R.drawable.ic_gallery_videos, getString(R.string.ps_menu_galleries_videos), header));

		header = new MainMenuHeader(getString(R.string.ps_menu_section_title_development), AMOUNT_ELEMENTS_IN_ROW);

		// first we show some Menu elements depending on the region scheme
		int wellbeingIcon;
		int progressDepTitle;
		// Scottish regions get the wellbeing icon and title for the progress entry; every other
		// region gets the progress ones.
		if (TotalApp.isRegionScottish()) {
			wellbeingIcon = R.drawable.ic_wellbeing;
			progressDepTitle = R.string.main_wellbeing_title;
		} else {
			wellbeingIcon = R.drawable.ic_progress;
			progressDepTitle = R.string.main_progress_title;
		}

		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.starting_points.name()), R.drawable.ic_starting, getString(R.string.main_baseline_title), header));
		// Termly reports sit at a region-dependent position: right after starting points for a
		// Scottish region, after the progress entry for a British region, and not at all when
		// neither check holds.
		if (TotalApp.isRegionScottish()) {
			tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.termly_reports.name()), R.drawable.ic_termly_report, getString(R.string.termlyReports_main_menu_scottish), header));
		}

		// we now show the rest of the Menu elements
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.checkpoints.name()), R.drawable.ic_menu_checkpoint, getString(R.string.main_checkpoints_title), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.nextsteps.name()), R.drawable.ic_nextsteps, getString(R.string.main_ns_title), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.observations.name()), R.drawable.ic_observation, getString(R.string.main_obs_title), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.shortterm.name()), R.drawable.ic_planning, getString(R.string.menu_planning), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.progress.name()), wellbeingIcon, getString(progressDepTitle), header));
		if (TotalApp.isRegionBritish()) {
			tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.termly_reports.name()), R.drawable.ic_termly_report, getString(R.string.termlyReports_main_menu), header));
		}
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("progress", MainMenuItemKey.progressTrackers.name()), R.drawable.ic_tracker, getString(R.string.main_progress_trackers_title), header));

		header = new MainMenuHeader(getString(R.string.ps_menu_section_title_legal), AMOUNT_ELEMENTS_IN_ROW);
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("legal", MainMenuItemKey.authChild.name()), R.drawable.ic_authorised, getString(R.string.ps_menu_children_authorised), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("legal", MainMenuItemKey.contracts.name()), R.drawable.ic_contract, getString(R.string.ps_menu_contracts), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("legal", MainMenuItemKey.invoice.name()), R.drawable.ic_bookkeeping, getString(R.string.main_invoices_title), header));

		// The departed children entry carries a legal id but a null header, unlike the other legal
		// entries.
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("legal", MainMenuItemKey.departedChild.name()), R.drawable.ic_departed, getString(R.string.ps_menu_children_leaving), null));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("legal", MainMenuItemKey.permissions.name()), R.drawable.ic_permissions, getString(R.string.ps_menu_legal_permissions), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("legal", MainMenuItemKey.policies.name()), R.drawable.ic_policies, getString(R.string.ps_menu_legal_policies), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("legal", MainMenuItemKey.register.name()), R.drawable.ic_register, getString(R.string.ps_menu_register), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("legal", MainMenuItemKey.general_signatures.name()), R.drawable.ic_general_signatures, getString(R.string.ps_menu_legal_generalSignature), header));

		header = new MainMenuHeader(getString(R.string.ps_menu_section_title_setting), AMOUNT_ELEMENTS_IN_ROW);
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("setting", MainMenuItemKey.calendar.name()), R.drawable.ic_calendar, getString(R.string.menu_calendar), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("setting", MainMenuItemKey.documents.name()), R.drawable.ic_documents, getString(R.string.menu_documents), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("setting", MainMenuItemKey.risk_assessments.name()), R.drawable.ic_risk, getString(R.string.menu_riskAssessments), header));

		header = new MainMenuHeader(getString(R.string.ps_menu_section_title_communication), AMOUNT_ELEMENTS_IN_ROW);
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("newletters", MainMenuItemKey.compliments.name()), R.drawable.ic_compliment, getString(R.string.menu_compliments), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("newletters", MainMenuItemKey.messages.name()), R.drawable.ic_message, getString(R.string.ps_menu_messages), header));
		tmpList.add(new MainMenuItem(MainMenuUtils.getMenuId("newletters", MainMenuItemKey.questionnaires.name()), R.drawable.ic_questions, getString(R.string.menu_questionnaires), header));

		// Each hidden name removes the first entry whose extracted id matches it; TextUtils.equals
		// treats two nulls as equal and treats a null against text as different.
		if (getArguments() != null) {
			List<HiddenMainMenuItem> hiddenMenuItems = getArguments().getParcelableArrayList("hiddenMenuItems");
			if (hiddenMenuItems != null) {
				for (HiddenMainMenuItem hiddenMainMenuItem : hiddenMenuItems) {
					String menuItemId = hiddenMainMenuItem.getName();
					MainMenuItem hiddenMenuItem = null;
					for (MainMenuItem menuItem : tmpList) {
						String extractedMenuItemId = MainMenuUtils.getMenuIdFromId(menuItem.id);
						if (TextUtils.equals(menuItemId, extractedMenuItemId)) {
							hiddenMenuItem = menuItem;
							break;
						}
					}

					boolean removed = false;
					if (hiddenMenuItem != null) {
						removed = tmpList.remove(hiddenMenuItem);
					}
					// Reached when no entry matches the name, for example a name listed twice
					// whose entry was already removed by its first occurrence; the menu still
					// loads and the name is only logged.
					if (!removed) {
						FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
						firebaseCrashlytics.log("Parents Menu option " + hiddenMainMenuItem.getName() + " is unknown or not in menuItemsList!");
						LogApp.debug("ERROR", "Menu option " + hiddenMainMenuItem.getName() + " is unknown or not in menuItemsList!");
					}
				}
			}
		}

		for (MainMenuItem menuItem : tmpList) {
			String menuId = menuItem.id;
			// An entry with the legal bookkeeping id is moved to the accounts section by rewriting
			// its id, which changes both its group here and the id that onItemClick later passes
			// to MainMenuUtils.
			if (MainMenuUtils.getMenuId("legal", "bookkeeping").equals(menuId)) {
				menuId = MainMenuUtils.getMenuId("accounts", "bookkeeping");
				menuItem.id = menuId;
			}

			String menuSection = MainMenuUtils.getMenuSectionFromId(menuId);

			// Creates a section's list on first use, so a section appears in the map only if it
			// has at least one entry.
			ArrayList<MainMenuItem> items = menuItemsMap.get(menuSection);
			if (items == null) {
				items = new ArrayList<>();
				menuItemsMap.put(menuSection, items);
			}

			items.add(menuItem);
		}

		// menuItems is filled last, so it never contains hidden entries.
		menuItems.addAll(tmpList);
	}

	/**
	 * Each edit shows the clear button only while there is text, and filters the adapter only when
	 * the text differs from its current search.
	 */
	@Override
	public void onSearchBind(EditText searchField) {
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnSearchClear.setVisibility(!TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);

				String newText = String.valueOf(s);
				if (adapter.hasNewSearchText(newText)) {
					adapter.setSearchText(newText);
					// The filter runs after a 300 ms delay rather than immediately on each
					// keystroke.
					adapter.filterItems(300);
				}
			}
		});
	}

	/**
	 * Headers and any other non-menu items are ignored, and a menu id with no mapped screen gives
	 * a null intent, so nothing opens. Returning false tells the adapter not to activate the
	 * clicked item.
	 */
	@Override
	public boolean onItemClick(int position) {
		focusableView.requestFocus();

		AbstractFlexibleItem abstractFlexibleItem = (AbstractFlexibleItem) adapter.getItem(position);
		Intent activityIntent;
		if (abstractFlexibleItem instanceof MainMenuItem) {
			MainMenuItem menuItem = (MainMenuItem) abstractFlexibleItem;
			String menuId = menuItem.id;
			activityIntent = MainMenuUtils.getActivityIntentForParentsMenu(getActivity(), menuId);
			if (activityIntent != null) {
				startActivity(activityIntent);
			}
		}

		return false;
	}

	/**
	 * Called by the adapter with the new item count after an update. When there are items and the
	 * list is scrolled to the top, the search bar gets the scroll and enter-always flags and can
	 * collapse with scrolling. Otherwise only enter-always is set, and without the scroll flag the
	 * bar stays in place, so for instance a search with zero results keeps the field visible.
	 */
	@Override
	public void onUpdateEmptyView(int size) {
		if (size != 0 && !recyclerView.canScrollVertically(-1)) {
			AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) searchCollapsing.getLayoutParams();
			params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
			searchCollapsing.setLayoutParams(params);
		} else {
			AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) searchCollapsing.getLayoutParams();
			params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
			searchCollapsing.setLayoutParams(params);
		}
	}
}

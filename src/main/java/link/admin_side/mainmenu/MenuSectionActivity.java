/*
 * Shows one level of admin menu items as tabs and swaps the fragment for the selected tab into the
 * fragmentLayout container. Items whose fragment is a SubMenuFragment marker act as folders:
 * selecting one pushes the current level (its item list and selected id) onto tabStack and
 * rebuilds the tabs from the submenu's items. Back pops levels until the stack is empty.
 * menuItems, selectedMenuItemId and tabStack are the shared state that every method reads, and all
 * three are saved and restored when the activity is recreated.
 */
package link.admin_side.mainmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import link.admin_side.mainmenu.model.AdminMainMenuItem;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.MainMenuStackItem;
import link.general.utils.MainMenuUtils;
import link.general.utils.MenuTabStack;

public class MenuSectionActivity extends ActivityNavigateMoxy implements TabLayout.OnTabSelectedListener {

    public static final String EXTRAS_KEY_MENU_ITEMS = "menuItems";

    public static final String EXTRAS_KEY_MENU_TABSTACK = "tabStack";

    public static final String EXTRAS_KEY_SELECTED_MENU_ITEM = "selectedMenuItem";

    private TabLayout tabLayout;
    private ArrayList<AdminMainMenuItem> menuItems;
    private MenuTabStack tabStack = new MenuTabStack();
    private String selectedMenuItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super may already have finished the activity, so it returns before inflating the layout.
        if (isFinishing())
            return;

        setContentView(R.layout.activity_menu_section);

        // State is restored only when the tab stack key is present; otherwise the intent supplies
        // the items and the initial selection, and tabStack stays empty.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_MENU_TABSTACK)) {
            tabStack = savedInstanceState.getParcelable(EXTRAS_KEY_MENU_TABSTACK);
            menuItems = savedInstanceState.getParcelableArrayList(EXTRAS_KEY_MENU_ITEMS);
            selectedMenuItemId = savedInstanceState.getString(EXTRAS_KEY_SELECTED_MENU_ITEM);
        }else {
            Intent intent = getIntent();
            menuItems = intent.getParcelableArrayListExtra(EXTRAS_KEY_MENU_ITEMS);
            selectedMenuItemId = intent.getStringExtra(EXTRAS_KEY_SELECTED_MENU_ITEM);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        fillTabLayout();

    }

    /**
     * Rebuilds every tab from menuItems; the listener is detached first so that adding tabs
     * triggers no onTabSelected.
     */
    private void fillTabLayout() {
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.removeAllTabs();
        TabLayout.Tab selectedTab = null;
        for (AdminMainMenuItem menuItem : menuItems) {
            TabLayout.Tab tab = tabLayout.newTab();

            tab.setText(menuItem.getTitle());
            tab.setIcon(menuItem.getDrawableRes());
            tab.setTag(menuItem.id);

            if(TextUtils.equals(selectedMenuItemId, menuItem.id)) {
                selectedTab = tab;
            }
            // At most the first tab is added selected, and only when it is not the target. With
            // items A, B, C and B wanted, A starts selected silently and B.select() later fires
            // onTabSelected(B). If A were wanted and already selected, select() would reach
            // onTabReselected and its fragment would never load.
            tabLayout.addTab(tab, tabLayout.getTabCount() == 0 && tab != selectedTab);
        }

        // When no item id matches selectedMenuItemId, the listener stays detached, so tab
        // selections are not handled.
        if(selectedTab != null) {
            tabLayout.addOnTabSelectedListener(this);
            final TabLayout.Tab selectedTab2 = selectedTab;
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Selection waits for the first layout pass, and the observer removes itself
                    // so it selects only once per rebuild.
                    tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    selectedTab2.select();
                }
            };
            tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        final String menuId = (String) tab.getTag();

        Fragment fragment = MainMenuUtils.getFragmentForAdminMenu(this, menuId);
        // A null fragment means the id has no screen, and the selection is ignored.
        if (fragment != null) {
            // The level being left is pushed with the id that was selected before, not the
            // submenu's own id. The submenu's first item becomes the selection, so the submenu
            // list must not be empty or get(0) throws.
            if(fragment instanceof SubMenuFragment) {
                tabStack.push(new MainMenuStackItem(selectedMenuItemId, menuItems));

                menuItems = MainMenuUtils.getSubMenuItems(getApplicationContext(), fragment);
                selectedMenuItemId = menuItems.get(0).id;
                fillTabLayout();
            } else {
                selectedMenuItemId = menuId;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragmentLayout, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        //not interested in unselection
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        //do nothing
    }

    @Override
    public void onBackPressed() {
        // With no pushed levels, Back leaves the activity as usual.
        if(tabStack.isEmpty()) {
            super.onBackPressed();
        } else {
            MainMenuStackItem menuStackItem = tabStack.pop();
            menuItems = menuStackItem.items;
            selectedMenuItemId = menuStackItem.selectedItemId;

            // If the restored selection is itself a submenu, the level's first item is used
            // instead; if that is also a submenu, the activity closes rather than rebuilding. For
            // example, popping to items [S, X] with S selected, where S is a submenu, falls back
            // to S again, so Back finishes the activity.
            if(isSubmenu(selectedMenuItemId)) {
                selectedMenuItemId = menuItems.get(0).id;
            }
            if (isSubmenu(selectedMenuItemId)) {
                super.onBackPressed();
            } else {
                fillTabLayout();
            }
        }
    }

    /**
     * Creates a fragment only to test its type.
     */
    private boolean isSubmenu(String menuId) {
        Fragment fragment = MainMenuUtils.getFragmentForAdminMenu(this, menuId);
        return (fragment != null && fragment instanceof SubMenuFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // tabStack is written under the key that onCreate checks before restoring any of the three
        // values.
        outState.putParcelable(EXTRAS_KEY_MENU_TABSTACK, tabStack);
        outState.putParcelableArrayList(EXTRAS_KEY_MENU_ITEMS, menuItems);
        outState.putString(EXTRAS_KEY_SELECTED_MENU_ITEM, selectedMenuItemId);
        super.onSaveInstanceState(outState);
    }
}

package link.admin_side.mainmenu;

import androidx.fragment.app.Fragment;

/**
 * Empty abstract fragment class to be used as markers for sub menus.
 * It is recommended to return its instances in {@link link.general.utils.MainMenuUtils#getFragmentForAdminMenu(android.content.Context, String)} method
 */
public abstract class SubMenuFragment extends Fragment {
}

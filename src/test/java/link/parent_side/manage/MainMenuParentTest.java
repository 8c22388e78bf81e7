package link.parent_side.manage;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.babysdays.R;
import link.general.TotalApp;
import link.parent_side.manage.data.MainMenuItem;
import link.parent_side.manage.data.OptionsParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The parent main menu: it opens the diary first (no push waiting), shows the entries that
 * optionsParent allows and each entry opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuParentTest {

    @Test
    public void theDiaryOpensFirstAndTheMenuShowsTheAllowedEntries() throws Exception {
        TestServer.start("part14");
        TotalApp.ACL = "4";
        TotalApp.AID = "21";
        OptionsParent options = new OptionsParent();
        options.bottles = "1";
        TotalApp.optionsParent = options;

        MainMenuParentActivity activity = Robolectric.buildActivity(MainMenuParentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("link.parent_side.diary.ParentDiaryHomeActivity", shadow.getNextStartedActivity().getComponent().getClassName());

        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) activity.findViewById(R.id.rv_ps_main_menu)).getAdapter();
        List<String> ids = new ArrayList<>();
        int bottles = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof MainMenuItem) {
                ids.add(((MainMenuItem) adapter.getItem(i)).id);
                if ("daily|bottles".equals(((MainMenuItem) adapter.getItem(i)).id)) bottles = i;
            }
        }
        assertTrue(ids.contains("daily|bottles"));
        assertFalse(ids.contains("daily|sleeps"));
        assertFalse(ids.contains("daily|nappies"));

        MainMenuParentFragment menu = (MainMenuParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.parent_menu);
        menu.onItemClick(bottles);
        assertEquals("link.parent_side.children.bottles.ParentBottlesOverviewActivity",
                shadow.getNextStartedActivity().getComponent().getClassName());
    }
}

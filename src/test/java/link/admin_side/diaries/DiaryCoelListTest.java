/*
 * Drives DiaryCoelListActivity the way a selector view starts it, with a Gson-built list of two
 * groups. It checks that typing in the search box hides the rows that don't match while a matching
 * row and its group header stay shown. It also checks that tapping a row finishes the screen with
 * that row's group name and id as the result.
 */
package link.admin_side.diaries;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import link.admin_side.diaries.view.create.DiaryCoelListActivity;
import link.admin_side.diaries.view.model.DiariesCOEL;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiaryCoelListTest {

    /**
     * Two groups shaped as the server sends them. Ids restart at "0" in each group, so the
     * result's index alone can't tell the groups apart, and the test checks groupName as well.
     */
    private static final String COEL = "[{\"groupName\":\"Playing and exploring - engagement\",\"items\":["
            + "{\"id\":\"0\",\"name\":\"Finding out and exploring\"},{\"id\":\"1\",\"name\":\"Being willing to have a go\"}]},"
            + "{\"groupName\":\"Active learning - motivation\",\"items\":[{\"id\":\"0\",\"name\":\"Keeping on trying\"}]}]";

    /**
     * Returns the parent of the first R.id.textLay view whose texts contain the text, so
     * visibility is checked on the whole row. If no such view exists, the test fails with a
     * NullPointerException.
     */
    private static View row(View list, String text) {
        return (View) find(list, R.id.textLay, text).getParent();
    }

    @Test
    public void filteringAndPickingACharacteristic() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryCoelListActivity.class)
                .putExtra("coel", new Gson().fromJson(COEL, DiariesCOEL.class))
                .putExtra("COELSelectorView_Number", "selector-1"); // as COELSelectorView starts it
        DiaryCoelListActivity activity = Robolectric.buildActivity(DiaryCoelListActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.forFragment);
        // texts ends each TextView's text with a newline, so the header is expected as "Playing
        // and exploring -" followed by "engagement" on the next line.
        assertTrue(texts(list).contains("Playing and exploring -\nengagement"));

        ((EditText) activity.findViewById(R.id.search)).setText("trying");
        // Once "trying" is typed, the first group's row without the word is gone, while the match
        // and its group's header stay visible.
        assertEquals(View.GONE, row(list, "Finding out").getVisibility());
        assertEquals(View.VISIBLE, row(list, "Keeping on trying").getVisibility());
        assertEquals(View.VISIBLE, row(list, "Active learning").getVisibility());

        find(list, R.id.text, "Keeping on trying").performClick();
        assertTrue(activity.isFinishing());
        // Both the group's full name and the row's id within that group are needed to identify the
        // choice.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Active learning - motivation", result.getStringExtra("groupName"));
        assertEquals("0", result.getStringExtra("index"));
    }
}

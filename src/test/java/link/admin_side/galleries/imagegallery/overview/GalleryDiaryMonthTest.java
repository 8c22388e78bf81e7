/*
 * Walks the photo gallery overview's diary path and the photo edit screen against server scripts.
 * In the month test, a child's Diary button asks for the years, and opening the year field loads
 * the first year's months. The test then confirms the month picker and enters the gallery, and
 * builds the view screen from the started intent to check its header. The old-progress test checks
 * only the region in the years request. The two edit tests check the saved form and that the
 * progress dialog is cleared after a failed save.
 */
package link.admin_side.galleries.imagegallery.overview;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoEditActivity;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.babysdays.R;
import link.general.models.BaseChildObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * galleries|photo: a child's diary gallery asks for its years, then for the first year's months;
 * the picked month opens the gallery, whose header names that month; a photo's details are edited
 * and saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class GalleryDiaryMonthTest {

    @Test
    public void aPickedYearAndMonthOpenTheDiaryGalleryOfThatMonth() throws Exception {
        TestServer server = TestServer.start("admin_galleries/gallery_diary");
        GalleriesPhotoOverviewActivity activity = Robolectric.buildActivity(GalleriesPhotoOverviewActivity.class).setup().get();
        View list = activity.findViewById(R.id.rvList);
        // Rows arrive asynchronously, and the child's name marks them as loaded.
        waitFor(() -> texts(list).contains("Angus"));

        find(list, R.id.tvab_btn2, "Diary").performClick();
        // The year field is revealed after Diary is pressed, so the wait needs it to exist and be
        // shown.
        waitFor(() -> find(list, R.id.editYear, "") != null && find(list, R.id.editYear, "").isShown());
        find(list, R.id.editYear, "").performClick();
        // The wait ends when the picker exists and its month wheel is tagged "4", the month later
        // sent to show_diary.
        waitFor(() -> activity.pickerPopWin != null && "4".equals(activity.pickerPopWin.monthLoopView.getTag()));
        // The recorded ajax request is the months query, and it must name 2025, the first year.
        JsonObject months = server.request("ajax");
        assertEquals("month", months.getAsJsonObject("query").get("var").getAsString());
        assertEquals("2025", months.getAsJsonObject("form").get("year").getAsString());

        // Confirming keeps month 4 and enables the enter button.
        activity.pickerPopWin.confirmBtn.performClick();
        waitFor(() -> find(list, R.id.enterGallery, "") != null && find(list, R.id.enterGallery, "").isEnabled());
        find(list, R.id.enterGallery, "").performClick();
        // await waits until show_diary is recorded; its query must carry month "4".
        JsonObject shown = server.await("show_diary");
        assertEquals("4", shown.getAsJsonObject("query").get("month").getAsString());
        // The gallery is started after that answer, so the test waits for the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent gallery = shadowOf(activity).getNextStartedActivity();
        GalleryPhotoViewActivity view = Robolectric.buildActivity(GalleryPhotoViewActivity.class, gallery).setup().get();
        View content = view.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Diary gallery for Apr 2025"));
        // The header names the child, the gallery type and Apr 2025. On failure, the message
        // prints all the texts.
        assertTrue(texts(content), texts(content).contains("Photographs of Angus Mcleod in the Diary gallery for Apr 2025."));
    }

    @Test
    public void theOldProgressGalleryAsksForTheOldRegionsYears() throws Exception {
        TestServer server = TestServer.start("admin_galleries/gallery_diary");
        // old_progress opens the overview for the old progress gallery.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleriesPhotoOverviewActivity.class)
                .putExtra("old_progress", true);
        GalleriesPhotoOverviewActivity activity = Robolectric.buildActivity(GalleriesPhotoOverviewActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Angus"));

        find(list, R.id.tvab_btn2, "Diary").performClick();
        JsonObject years = server.await("ajax");
        // The years request must name the british_old region.
        assertEquals("british_old", years.getAsJsonObject("query").get("region").getAsString());
    }

    @Test
    public void anEditedPhotoTitleIsSaved() throws Exception {
        TestServer server = TestServer.start("admin_galleries/gallery_diary");
        BaseChildObject<?> child = new Gson().fromJson(
                "{\"id\":31,\"first_name\":\"Angus\",\"last_name\":\"McLeod\",\"birth\":\"2024-03-02\",\"room_title\":\"Babies\"}",
                BaseChildObject.class);
        // The extras stand for photo 501 of child 31, dated 03.04.2025, as passed when the editor
        // is opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryPhotoEditActivity.class)
                .putExtra("task", "diary").putExtra("chid", "31").putExtra("idUpdate", "501").putExtra("child", child)
                .putExtra("birth", "2024-03-02").putExtra("date", "03.04.2025").putExtra("title", "Garden walk")
                .putExtra("desc", "Angus found a snail");
        GalleryPhotoEditActivity activity = Robolectric.buildActivity(GalleryPhotoEditActivity.class, intent).setup().get();
        android.widget.EditText title = activity.findViewById(R.id.childEdit2);
        // The title field starts with the passed title.
        assertEquals("Garden walk", title.getText().toString());
        title.setText("Garden walk with Sam");

        activity.findViewById(R.id.buttonUpdate).performClick();
        JsonObject saved = server.await("ajax_photographs_update");
        assertEquals("Garden walk with Sam", saved.getAsJsonObject("form").get("title").getAsString());
        // 03.04.2025 is sent year first and colon-separated as 2025:04:03, with 12:00:00 added as
        // the time.
        assertEquals("2025:04:03 12:00:00", saved.getAsJsonObject("form").get("date").getAsString());
    }

    @Test
    public void aFailedPhotoSaveTakesTheProgressDown() throws Exception {
        // The galleries script is used here, and the test expects the save against it to fail.
        TestServer server = TestServer.start("admin_progress/galleries");
        BaseChildObject<?> child = new Gson().fromJson(
                "{\"id\":31,\"first_name\":\"Angus\",\"last_name\":\"McLeod\",\"birth\":\"2024-03-02\",\"room_title\":\"Babies\"}",
                BaseChildObject.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryPhotoEditActivity.class)
                .putExtra("task", "diary").putExtra("chid", "31").putExtra("idUpdate", "501").putExtra("child", child)
                .putExtra("birth", "2024-03-02").putExtra("date", "03.04.2025").putExtra("title", "Garden walk")
                .putExtra("desc", "Angus found a snail");
        GalleryPhotoEditActivity activity = Robolectric.buildActivity(GalleryPhotoEditActivity.class, intent).setup().get();

        activity.findViewById(R.id.buttonUpdate).performClick();
        assertTrue(server.await("ajax_photographs_update") != null);
        // pDialog is expected to return to null once the failed save is handled.
        waitFor(() -> activity.pDialog == null);
        assertTrue("the progress dialog is still up", activity.pDialog == null);
    }
}

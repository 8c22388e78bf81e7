/*
 * Loads the parent documents overview from the parent_diary fixture and checks the folder, title
 * and size texts and that the first request goes to the documents controller. Pressing View must
 * start the document screen with the document id as a long extra. That screen is then built from
 * the intent, and the test checks that it asks for the document by that id and shows its title and
 * text.
 */
package link.parent_side.documents;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import link.babysdays.R;
import link.parent_side.documents.overview.DocumentsOverviewActivity;
import link.parent_side.documents.view.DocumentViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * setting|documents: the overview lists the shared documents by folder and View opens the document
 * screen, which loads and shows the document by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Test
    public void overviewListsDocumentsAndViewOpensTheDocument() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        DocumentsOverviewActivity activity = Robolectric.buildActivity(DocumentsOverviewActivity.class).setup().get();
        waitFor(() -> texts(activity.recyclerView).contains("Sickness policy"));

        String shown = texts(activity.recyclerView);
        assertTrue(shown.contains("Policies"));
        assertTrue(shown.contains("2 KB"));
        // Index 0 means the documents controller call must be the first request the overview
        // sends.
        assertTrue(server.requests().get(0).toString().contains("\"controller\":\"documents\""));

        // TestServer.find matches on both the id and the label, so the View button is picked even
        // if other buttons share tvab_btn1.
        View view = TestServer.find(activity.recyclerView, R.id.tvab_btn1, "View");
        view.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentViewActivity.class.getName(), next.getComponent().getClassName());
        // 41 is the fixture document's id. It is read with the screen's own extra-name constant
        // and a default of 0, so a missing extra fails.
        assertEquals(41L, next.getLongExtra(DocumentViewActivity.EXTRA_DOCUMENT_ID, 0));

        DocumentViewActivity document = Robolectric.buildActivity(DocumentViewActivity.class, next).setup().get();
        waitFor(() -> texts(document.findViewById(R.id.document_view_card)).contains("Sickness policy"));
        JsonObject load = server.request("get_document");
        // The id passed as a long is expected in the load request as the string "41".
        assertTrue(load.toString().contains("\"id\":\"41\""));
        assertTrue(texts(document.findViewById(R.id.document_view_card)).contains("When to keep children at home"));
    }
}

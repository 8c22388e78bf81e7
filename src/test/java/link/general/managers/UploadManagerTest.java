package link.general.managers;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.uploadmanager.UploadManagerActivity;
import link.general.utils.FormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("part07");
        TotalApp.optionsAdmin = null;
        TotalApp.uploadItems.clear();
        TotalApp.uploadPhotos.clear();
    }

    @Test
    public void showsThePhotoAndVideoQuotasTheServerReports() throws Exception {
        UploadManagerActivity activity = Robolectric.buildActivity(UploadManagerActivity.class).setup().get();
        assertNotNull(server.await("getStatistics"));
        assertNotNull(server.await("getVideoSizeSeting"));
        TextView photo = activity.findViewById(R.id.textPhoto);
        TextView video = activity.findViewById(R.id.textVideo);
        waitFor(() -> photo.getText().toString().contains(",") && video.getText().toString().contains(","));

        assertEquals(activity.getString(R.string.uploadManager_item_photoAvailable_android,
                FormatUtils.convertToStringRepresentation(52428800), FormatUtils.convertToStringRepresentation(52428800)),
                photo.getText().toString());
        assertEquals(activity.getString(R.string.uploadManager_item_videoAvailable_android,
                FormatUtils.convertToStringRepresentation(1073741824L), FormatUtils.convertToStringRepresentation(268435456L)),
                video.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_cell_state_empty).getVisibility());
    }

    @Test
    public void parentHidesTheQuotasAndAZeroQuotaShowsThePlainText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadManagerActivity.class)
                .putExtra("parent", true);
        UploadManagerActivity activity = Robolectric.buildActivity(UploadManagerActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStatus).getVisibility());

        activity.onGotPhotoSize("{\"data\":{\"available\":0,\"limit\":10,\"uploaded\":5}}");
        activity.onGotVideoSize("{\"max_size\":100,\"total_size\":0}");
        assertEquals(activity.getString(R.string.uploadManager_item_photoAvailable),
                ((TextView) activity.findViewById(R.id.textPhoto)).getText().toString());
        assertEquals(activity.getString(R.string.uploadManager_item_videoAvailable),
                ((TextView) activity.findViewById(R.id.textVideo)).getText().toString());
    }
}

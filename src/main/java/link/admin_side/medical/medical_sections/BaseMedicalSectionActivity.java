/*
 * Base screen for medical sections. On creation it sends three asynchronous requests, for
 * administrators, rooms and children, and keeps each parsed reply in a protected field for
 * subclasses. The presenter's view-state callbacks deliver the outcomes. Success callbacks parse
 * JSON with the inherited gson, error callbacks hide progress, and every callback counts down the
 * shared latch. Subclasses supply the toolbar title through getToolbarText.
 */
package link.admin_side.medical.medical_sections;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.sysiq.brambleschildcare.R;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMedicalSectionActivity extends BaseOverviewActivity implements BaseMedicalSectionOverviewView {

    @InjectPresenter
    BaseMedicalSectionPresenter presenter;

    protected RecyclerView rvList;
    protected String locationId;
    protected Admins admins;
    protected RoomList roomList;
    protected Children children;
    protected CountDownLatch downLatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no UI is built and no request
        // is sent.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getToolbarText());
        initUI();
        makeGeneralRequest();
    }

    public abstract String getToolbarText();

    public void initUI(){
        rvList = findViewById(R.id.rvList);
    }

    protected void makeGeneralRequest(){
        // A count of 3 matches the three requests below. Each result or error callback counts
        // down once.
        downLatch = new CountDownLatch(3);
        // Each request gets its own client from NetworkUtils.getAsyncHttp. The latch has to exist
        // before these calls, because their callbacks count it down.
        presenter.getAdminList(NetworkUtils.getAsyncHttp(this));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(this));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    public void showRoomsError(String string) {
        // Error callbacks leave their field untouched, so roomList keeps its previous value, which
        // is null on the first load.
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showRoomsResult(String string) {
        roomList = gson.fromJson(string, RoomList.class);
        downLatch.countDown();
    }

    @Override
    public void showAdminsError(String string) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showAdminsResult(String string) {
        admins = gson.fromJson(string, Admins.class);
        downLatch.countDown();
    }

    @Override
    public void showChildrenError(String string) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showChildrenResult(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONObject result_active = null;
            // When "result_active" is absent or JSON null, children keeps its prior value, but the
            // latch is still counted down.
            if (!jsonObject.isNull("result_active")) result_active = jsonObject.getJSONObject("result_active");
            if(result_active != null) children = gson.fromJson(result_active.toString(), Children.class);
        } catch (JSONException e){
            e.printStackTrace();
        }
        downLatch.countDown();
    }
}

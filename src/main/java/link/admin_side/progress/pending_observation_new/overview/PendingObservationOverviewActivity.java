/*
 * Shows the users who have pending observations in a list and opens the management screen from the
 * footer button. onCreate builds the header, footer and adapter, asks the presenter for the list,
 * then registers a local receiver for "pending_changed" broadcasts that asks for it again. The
 * presenter returns raw JSON through onGotData, which turns it into PendingUserModel objects and
 * then into list items, leaving out users whose observation amount is "0". onDestroy unregisters
 * the receiver.
 */
package link.admin_side.progress.pending_observation_new.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.pending_observation_new.overview.models.PendingObservationOverviewHead;
import link.admin_side.progress.pending_observation_new.overview.models.PendingObservationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class PendingObservationOverviewActivity extends BaseOverviewActivity implements PendingObservationOverviewContract {
  private static final String TAG = "PendingObs";
  /**
   * Action of the local broadcast that triggers a reload. The fragment version of this screen
   * listens for the same string.
   */
  private static final String PENDING_CHANGED = "pending_changed";

  /**
   * Assigned by the generated presenters binder, which gets the instance from providePresenter().
   */
  @InjectPresenter PendingObservationOverviewPresenter presenter;
  /**
   * Each matching broadcast re-requests the whole list rather than patching single rows.
   */
  private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LogApp.debug(TAG, "onReceive " + intent);
      presenter.getList();
    }
  };
  private LocalBroadcastManager localBroadcastManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // If the base class already finished the activity, setup stops here. localBroadcastManager
    // then stays null, which is why onDestroy checks it.
    if (isFinishing())
      return;

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setTextToActionBar(getString(R.string.progress_pending_overview_title));

    // The adapter is created before the first request so that the response has a list to update.
    initUI();
    presenter.getList();

    // Registered only on this path, and paired with the unregister call in onDestroy.
    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PENDING_CHANGED));
  }

  public void initUI() {
    setListHeader(new PendingObservationOverviewHead(this));
    setListFooter(new BaseOverviewFooter(getString(R.string.progress_pending_overview_btn), this));
    initAdapter();
  }

  @ProvidePresenter
  public PendingObservationOverviewPresenter providePresenter() {
    // Called through the binder. The activity is passed as the Context from which the presenter
    // builds its HTTP client.
    return new PendingObservationOverviewPresenter(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Null when onCreate returned early, in which case nothing was registered.
    if (localBroadcastManager != null)
      localBroadcastManager.unregisterReceiver(broadcastReceiver);
  }


  @Override
  public void onFooterButtonClick() {
    startActivity(new Intent(this, PendingObservationManageActivity.class));
  }

  @Override
  public void onGotData(String rawJsonData) {
    OtherUtils.showLog(TAG, "showResult " + rawJsonData);

    try {
      // The body is expected to look like {"data":{"users":[...]}}. A missing key makes
      // getJSONObject or getJSONArray throw, which lands in the catch.
      JSONObject json = new JSONObject(rawJsonData);
      json = json.getJSONObject("data");
      // Gson needs the parameterized List<PendingUserModel> type to build typed elements instead
      // of generic maps.
      List<PendingUserModel> users = gson.fromJson(json.getJSONArray("users").toString(), TypeToken.getParameterized(List.class, PendingUserModel.class).getType());
      updateAdapter(createFlexibleList(users));
    } catch (Exception e) {
      LogApp.debug(TAG, "e " + e.getMessage());
      // Any parse failure clears the list rather than leaving stale rows on screen.
      updateAdapter(Collections.emptyList());
    }
  }

  /**
   * Each item id is the class's simple name plus its index in users. For example, the third user
   * gets "PendingObservationOverviewItem2", so ids are unique within one response. A null list
   * yields an empty result.
   */
  private List<PendingObservationOverviewItem> createFlexibleList(List<PendingUserModel> users) {
    List<PendingObservationOverviewItem> lines = new ArrayList<>();

    if (users != null) {
      for (int i = 0; i < users.size(); i++) {
        LogApp.debug(TAG, "createFlexibleList " + users.get(i).getId());

        PendingObservationOverviewItem item = new PendingObservationOverviewItem(PendingObservationOverviewItem.class.getSimpleName() + i, users.get(i));
        // The amount is compared as a string: "0" is skipped and "3" is listed. An item is built
        // for every user, even one that is then filtered out.
        item.setTitle(users.get(i).getFullName());
        // Users without pending observations are not listed
        if (!users.get(i).getRelationships().getObservationsMetaData().getAmount().equals("0"))
          lines.add(item);
      }
    }

    return lines;
  }

}

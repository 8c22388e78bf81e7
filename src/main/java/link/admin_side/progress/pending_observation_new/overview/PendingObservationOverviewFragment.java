/*
 * Fragment form of the pending-observation overview: it lists users who have pending observations
 * and opens the management screen from the footer. The base fragment asks it for a header and a
 * footer and calls initBroadcastReceiver and initData. The first of these listens for
 * "pending_changed", and both end in presenter.getList(). Results come back through onGotData,
 * which parses the JSON and drops users whose amount is "0". A confirmed network-connection alert
 * also reloads the list.
 */
package link.admin_side.progress.pending_observation_new.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.pending_observation_new.overview.models.PendingObservationOverviewHead;
import link.admin_side.progress.pending_observation_new.overview.models.PendingObservationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class PendingObservationOverviewFragment extends BaseOverviewFragment implements PendingObservationOverviewContract {
  private static final String TAG = "PendingObs";
  private static final String PENDING_CHANGED = "pending_changed";

  @InjectPresenter PendingObservationOverviewPresenter presenter;

  /**
   * The generated binder uses this to create the presenter. The host activity serves as the
   * Context.
   */
  @ProvidePresenter
  public PendingObservationOverviewPresenter providePresenter() {
    return new PendingObservationOverviewPresenter(getActivity());
  }

  @Override
  public BaseFlexibleHeader getHeader() {
    return new PendingObservationOverviewHead(this);

  }

  @Override
  public AbstractItem<?> getFooter() {
    return new BaseOverviewFooter(getString(R.string.progress_pending_overview_btn), this);
  }

  @Override
  public void initBroadcastReceiver() {
    // This fills the receiver field inherited from the base fragment. The inherited
    // localBroadcastManager must already be non-null when this runs, because it is used directly.
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        LogApp.debug(TAG, "onReceive " + intent);
        presenter.getList();
      }
    };
    // Only broadcasts with the PENDING_CHANGED action reach the receiver, which reloads the full
    // list.
    localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PENDING_CHANGED));
  }

  @Override
  public void initData() {
    // Initial load; the presenter reports back through onGotData or showError.
    presenter.getList();
  }

  @Override
  public void onGotData(String rawJsonData) {
    OtherUtils.showLog(TAG, "showResult " + rawJsonData);

    try {
      JSONObject json = new JSONObject(rawJsonData);
      // The body is expected to look like {"data":{"users":[...]}}. Missing keys throw and lead to
      // the empty-list branch.
      json = json.getJSONObject("data");

      List<PendingUserModel> users = gson.fromJson(json.getJSONArray("users").toString(), TypeToken.getParameterized(List.class, PendingUserModel.class).getType());

      updateAdapter(createFlexibleList(users));
    } catch (Exception e) {
      LogApp.debug(TAG, "e " + e.getMessage());
      // A malformed body gives an empty list instead of keeping the previous rows.
      updateAdapter(Collections.emptyList());
    }
  }

  private List<PendingObservationOverviewItem> createFlexibleList(List<PendingUserModel> users) {
    List<PendingObservationOverviewItem> lines = new ArrayList<>();

    if (users != null) {
      for (int i = 0; i < users.size(); i++) {
        LogApp.debug(TAG, "createFlexibleList " + users.get(i).getId());

        // The id is the simple class name plus the index, e.g. "PendingObservationOverviewItem0"
        // for the first user. It is unique only within one response.
        PendingObservationOverviewItem item = new PendingObservationOverviewItem(PendingObservationOverviewItem.class.getSimpleName() + i, users.get(i));
        item.setTitle(users.get(i).getFullName());
        // Users without pending observations are not listed
        if (!users.get(i).getRelationships().getObservationsMetaData().getAmount().equals("0"))
          lines.add(item);
      }
    }

    return lines;
  }

  @Override
  public void onAlertDialogBtnPositiveClick(AlertType alertType) {
    super.onAlertDialogBtnPositiveClick(alertType);
    // The base handling runs first. Only NETWORK_CONNECTION alerts trigger a retry of the request.
    if (alertType == AlertType.NETWORK_CONNECTION)
      presenter.getList();
  }

  @Override
  public void onFooterButtonClick() {
    startActivity(new Intent(getActivity(), PendingObservationManageActivity.class));
  }

  @Override
  public int getToolbarTitleRes() {
    // String resource shared with the activity version of this screen.
    return R.string.progress_pending_overview_title;
  }

}

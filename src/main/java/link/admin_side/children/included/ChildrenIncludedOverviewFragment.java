/*
 * Fragment form of the children overview: it loads rooms with their children, shows them as
 * expandable rows, and refreshes one child's row after a successful change. getHeader and
 * getToolbarTitleRes supply the list header and the title resource. initData creates the
 * IncludedManagerApi before asking the presenter for the list, because the items built from the
 * reply capture that manager. showResult maps the JSON with Gson and builds the items. An update
 * reported through showResultChanged is matched to its row by the child's running number.
 */
package link.admin_side.children.included;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.included.models.IncludedObject;
import link.admin_side.children.included.models.IncludedOverviewHead;
import link.admin_side.children.included.models.IncludedOverviewItem;
import link.admin_side.children.included.models.IncludedOverviewItemChild;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class ChildrenIncludedOverviewFragment extends BaseOverviewFragment implements IncludedOverviewContract, IncludedContract {

  @InjectPresenter
  IncludedOverviewPresenter overviewPresenter;

  IncludedManagerApi includedManagerApi;

  IncludedObject includedObject;

  @Override
  public BaseFlexibleHeader getHeader() {
    return new IncludedOverviewHead(this);
  }

  @ProvidePresenter
  public IncludedOverviewPresenter providePresenter() {
    return new IncludedOverviewPresenter(NetworkUtils.getAsyncHttp(getActivity()));
  }

  @Override
  public void initData() {
    includedManagerApi = new IncludedManagerApi(this);

    overviewPresenter.showList();
  }

  @Override
  public void showResult(String rawJsonData) {
    try {
      includedObject =
          gson.fromJson(rawJsonData, IncludedObject.class);

      // A fresh placeholder drawable is loaded from resources each time a result arrives and is
      // shared by all rows built from it.
      Drawable drawableLoadingOverview = ContextCompat.getDrawable(applicationContext, R.drawable.ic_profile_foto_loading);

      updateAdapter(createFlexibleList(includedObject.getList(), drawableLoadingOverview));
    } catch (Exception e) {
      LogApp.debug("BottlesOverviewPresenter", "e " + e.getMessage());
    }
  }

  @Override
  public void onAlertDialogBtnPositiveClick(AlertType type) {
    super.onAlertDialogBtnPositiveClick(type);
    // A confirmed network alert triggers a new request for the list.
    if (type == AlertType.NETWORK_CONNECTION) {
      overviewPresenter.showList();
    }
  }

  /**
   * Only rooms with a non-empty child list become items, but ids use the room's position in the
   * source list. With rooms [empty, 2 children], the items get ids "1/0" and "1/1" and nums 0 and
   * 1, because counter only advances per child and runs across rooms.
   */
  public List<ExpandableRoomItem> createFlexibleList(List<IncludedObject.IncludedItem> list, Drawable drawableLoadingOverview) {
    List<ExpandableRoomItem> exItems = new ArrayList<>();

    int counter = 0;

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        IncludedObject.IncludedItem includedChildren = list.get(i);

        ExpandableRoomItem exRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + i, includedChildren.getRoom().getImage());
        exRoomItem.setTitle(includedChildren.getRoom().getTitle());

        List<IncludedObject.IncludeChild> includeChildList = includedChildren.getChildren();

        if (includeChildList != null && includeChildList.size() > 0) {
          for (int j = 0; j < includeChildList.size(); j++) {
            IncludedObject.IncludeChild includeChild = includeChildList.get(j);

            IncludedOverviewItem flexItem = new IncludedOverviewItem(getActivity(), includeChild, counter, drawableLoadingOverview);
            flexItem.setTitle(includeChild.getFirst_name() + " " + includeChild.getLast_name());
            flexItem.setId(i + "/" + j);

            // Shares counter with its parent row so that an update started here comes back with a
            // num matching that row.
            IncludedOverviewItemChild exChildItem = new IncludedOverviewItemChild(getActivity(), includeChild, includedManagerApi, counter);
            exChildItem.setTitle(includeChild.getFirst_name() + " " + includeChild.getLast_name());
            exChildItem.setId(i + "_child/" + j);

            flexItem.addSubItem(exChildItem);

            exRoomItem.addSubItem(flexItem);

            counter++;
          }

          exItems.add(exRoomItem);
        }
      }
    }

    return exItems;
  }

  @Override
  public void showResultChanged(String rawJsonData, int num) {
    CroutonUtils.showChanged(getActivity());

    LogApp.debug("Included", "num " + num);

    // Broadcasts go through the application context, so they are still sent if the fragment is
    // detached.
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("nappyChildChanged"));
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("sleepingChanged"));
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("bottleChanged"));
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("suncreamChanged"));

    // Only the first matching IncludedOverviewItem among the current adapter items is updated; the
    // break ends the scan.
    for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
      if (flexibleAdapter.getItem(i) instanceof IncludedOverviewItem) {
        IncludedOverviewItem overviewItem = (IncludedOverviewItem) flexibleAdapter.getItem(i);

        LogApp.debug("Included", "overviewItem.num " + overviewItem.num);

        if (num == overviewItem.num) {

          try {
            JSONObject mainObj = new JSONObject(rawJsonData);

            JSONObject objData = mainObj.getJSONObject("data");

            // Each entry under data overwrites the same row fields, so the last entry read wins. A
            // missing field throws and skips the rest.
            for (int j = 0; j < objData.names().length(); j++) {

              JSONObject childObj = objData.getJSONObject(objData.names().getString(j));

              overviewItem.sProgress = childObj.getString("progress");
              overviewItem.sFood = childObj.getString("food");
              overviewItem.sRegister = childObj.getString("register");
              overviewItem.sBottle = childObj.getString("bottle");
              overviewItem.sSleep = childObj.getString("sleeps");
              overviewItem.sNappies = childObj.getString("in_nappies");
              overviewItem.sSuncream = childObj.getString("suncream");
            }

          } catch (Exception e) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e);
            e.printStackTrace();
          }

          // The row is refreshed even after a parse error, showing whatever fields were already
          // set.
          flexibleAdapter.updateItem(overviewItem);
          break;
        }

      }
    }

  }

  @Override
  public int getToolbarTitleRes() {
    return R.string.children_included_view_toolbar;
  }
}

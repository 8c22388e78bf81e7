/*
 * Shows an expandable list of rooms, each holding its children, and refreshes one child's row in
 * place after a change. The presenter fetches the list, and showResult parses it with Gson and
 * turns it into room, child and child-detail items through createFlexibleList. Each detail item
 * holds the shared IncludedManagerApi. When that manager reports a successful update, it calls
 * showResultChanged with the child's running number, which finds the matching row and copies the
 * new values into it.
 */
package link.admin_side.children.included;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.included.models.IncludedObject;
import link.admin_side.children.included.models.IncludedOverviewHead;
import link.admin_side.children.included.models.IncludedOverviewItem;
import link.admin_side.children.included.models.IncludedOverviewItemChild;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class ChildrenIncludedOverviewActivity extends BaseOverviewActivity implements IncludedOverviewContract, IncludedContract {

  @InjectPresenter
  IncludedOverviewPresenter overviewPresenter;

  IncludedManagerApi includedManagerApi;

  IncludedObject includedObject;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The base class may already have finished the activity inside super.onCreate, so stop before
    // touching views or starting a request.
    if (isFinishing()) return;

    setTextToActionBar(getString(R.string.children_included_view_toolbar));

    initUI();

    // Created before showList so that the items built from the response capture a non-null
    // manager.
    includedManagerApi = new IncludedManagerApi(this);

    overviewPresenter.showList();
  }

  private void initUI() {
    setListHeader(new IncludedOverviewHead(this));
    initAdapter();

    flexibleAdapter.setNotifyMoveOfFilteredItems(false);
  }

  @ProvidePresenter
  public IncludedOverviewPresenter providePresenter() {
    return new IncludedOverviewPresenter(NetworkUtils.getAsyncHttp(this));
  }

  @Override
  public void showResult(String rawJsonData) {
    try {
      includedObject =
          gson.fromJson(rawJsonData, IncludedObject.class);

      // The loading placeholder comes from the application object, so every row receives the same
      // drawable instance.
      Drawable drawableLoadingOverview = ((TotalApp) getApplicationContext()).drawableLoadingOverview;

      updateAdapter(createFlexibleList(includedObject.getList(), drawableLoadingOverview));
    } catch (Exception e) {
      LogApp.debug("BottlesOverviewPresenter", "e " + e.getMessage());
    }
  }

  @Override
  protected void onAlertDialogBtnPositiveClick(AlertType tag) {
    super.onAlertDialogBtnPositiveClick(tag);
    // Confirming the network alert retries loading the whole list.
    if (tag == AlertType.NETWORK_CONNECTION) {
      overviewPresenter.showList();
    }
  }

  /**
   * Builds one room item for each entry that has at least one child; rooms with a null or empty
   * child list are dropped. counter numbers children across all rooms, so two children in room 0
   * and one in room 1 get nums 0, 1 and 2 and ids "0/0", "0/1" and "1/0". Ids keep the original
   * room index, so an empty room 0 followed by one child in room 1 gives id "1/0" with num 0.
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

            IncludedOverviewItem flexItem = new IncludedOverviewItem(this, includeChild, counter, drawableLoadingOverview);
            flexItem.setTitle(includeChild.getFirst_name() + " " + includeChild.getLast_name());
            flexItem.setId(i + "/" + j);

            // The detail row gets the manager and the same counter, which ties its updates back to
            // this row's num.
            IncludedOverviewItemChild exChildItem = new IncludedOverviewItemChild(this, includeChild, includedManagerApi, counter);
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
    CroutonUtils.showChanged(this);

    LogApp.debug("Included", "num " + num);

    // Notifies any receivers registered in this process for these four actions.
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("nappyChildChanged"));
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sleepingChanged"));
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("bottleChanged"));
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("suncreamChanged"));

    // Walks the adapter's current items by position and updates only the first
    // IncludedOverviewItem whose num matches, then stops.
    for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
      if (flexibleAdapter.getItem(i) instanceof IncludedOverviewItem) {
        IncludedOverviewItem overviewItem = (IncludedOverviewItem) flexibleAdapter.getItem(i);

        LogApp.debug("Included", "overviewItem.num " + overviewItem.num);

        if (num == overviewItem.num) {

          try {
            JSONObject mainObj = new JSONObject(rawJsonData);

            JSONObject objData = mainObj.getJSONObject("data");

            // Every key under data is read in turn into the same row, so with several entries the
            // row ends up with the last one's values. A missing field throws and ends the loop
            // early.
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

          // Runs even when parsing failed part-way, so the row redraws with whichever fields were
          // already assigned.
          flexibleAdapter.updateItem(overviewItem);
          break;
        }

      }
    }

  }
}

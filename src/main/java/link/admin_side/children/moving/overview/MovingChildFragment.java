/*
 * Shows the moving-children overview inside a fragment: it lists children waiting to be moved and
 * offers a footer button to schedule a new move. The base fragment pulls the header, footer and
 * toolbar title through getHeader, getFooter and getToolbarTitleRes, and calls initData to start
 * the first overview request. MovingChildPresenter answers through the MovingChildContract
 * callbacks. A successful overview is parsed into movingChildrenItems and rendered as one row per
 * child, while move, remove and schedule successes lead to a fresh overview request. Unlike the
 * activity, this fragment shows move and remove errors through showError.
 */
package link.admin_side.children.moving.overview;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.moving.MovingChildScheduleActivity;
import link.admin_side.children.moving.data.MovingChildrenItems;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.admin_side.children.moving.overview.models.MovingChildrenHeader;
import link.admin_side.children.moving.overview.models.MovingChildrenItem;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class MovingChildFragment extends BaseOverviewFragment implements MovingChildContract {

    /**
     * Assigned by MovingChildFragment$$PresentersBinder, which needs this field to stay
     * non-private.
     */
    @InjectPresenter
    MovingChildPresenter presenter;

    MovingChildrenItems movingChildrenItems;


    public MovingChildFragment() {
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new MovingChildrenHeader(this,this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.children_moving_overview_button),this);
    }

    @Override
    public void initData() {
        makeRequestToMovingChildren();
    }

    private void makeRequestToMovingChildren(){
        presenter.getMovingOverview(NetworkUtils.getAsyncHttp(applicationContext));
    }

    /**
     * Uses the same mapping as MovingChildActivity: row ids are the indexes as strings and titles
     * are "first last". Any exception ends the loop and returns the rows already built, for
     * example an empty list when movingChildrenItems is null.
     */
    private List<MovingChildrenItem> createFlexibleList(MovingChildrenItems movingChildrenItems) {
        List<MovingChildrenItem> dataList = new ArrayList<>();

        try{
            int arraySize = movingChildrenItems.getChildren().size();

            for (int i = 0; i < arraySize; i++) {

                MovingChildrenItems.MovingChildItem item = movingChildrenItems.getChildren().get(i);

                MovingChildrenItem mItem = new MovingChildrenItem(String.valueOf(i), presenter, item);

                mItem.setTitle(item.getChild().getFirst_name() + " " + item.getChild().getLast_name());

                dataList.add(mItem);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        if (type == AlertType.NETWORK_CONNECTION) {
            makeRequestToMovingChildren();
        }
    }

    @Override
    public void showMovingChildrenListError(String rawJsonData) {
        super.showError(rawJsonData);
    }

    @Override
    public void showMovingChildrenListSuccess(String rawJsonData) {
        try {
            // On a parse exception the field keeps the previous overview, which is then rendered
            // again.
            movingChildrenItems = gson.fromJson(rawJsonData, MovingChildrenItems.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateAdapter(createFlexibleList(movingChildrenItems));
    }

    @Override
    public void moveChildSuccess(String rawJsonData) {
        makeRequestToMovingChildren();
    }

    @Override
    public void moveChildError(String rawJsonData) {
        super.showError(rawJsonData);
    }

    @Override
    public void removeChildSuccess(String rawJsonData) {
        // Receives the removed id from the presenter. The id is unused, and the whole list is
        // reloaded.
        makeRequestToMovingChildren();
    }

    @Override
    public void removeChildError(String rawJsonData) {
        super.showError(rawJsonData);
    }

    @Override
    public void scheduleNewMoveSuccess(String rawJsonData) {
        try {
            MovingChildrenNewItems items = gson.fromJson(rawJsonData, MovingChildrenNewItems.class);
            // A null parse result opens nothing. Otherwise the parsed items reach
            // MovingChildScheduleActivity under the extra key "movingChildrenNewItems".
            if(items != null){
                Intent mIntent = new Intent(getActivity(), MovingChildScheduleActivity.class).putExtra("movingChildrenNewItems", items);
                startActivityForResult(mIntent, 120);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scheduleNewMoveError(String rawJsonData) {
        super.showError(rawJsonData);
    }

    @Override
    public void onFooterButtonClick() {
        presenter.getMovingData(NetworkUtils.getAsyncHttp(applicationContext));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever its request code, shows the added notice and reloads the list.
        // Other results change nothing.
        if(resultCode == Activity.RESULT_OK){
            CroutonUtils.showAdded(getActivity());
            makeRequestToMovingChildren();
        }
    }

    @Override
    public int getToolbarTitleRes() {
        return (R.string.children_moving_overview_toolbar);
    }
}

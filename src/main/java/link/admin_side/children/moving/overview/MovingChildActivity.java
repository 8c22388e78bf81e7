/*
 * Shows the admin list of children waiting to be moved, with a header and a footer button that
 * starts scheduling a new move. onCreate sets up the list and asks MovingChildPresenter for the
 * overview, and the presenter answers through the MovingChildContract callbacks below. A
 * successful overview is parsed with gson into movingChildrenItems and turned into one row per
 * child. Successful move or remove calls, and an OK result from MovingChildScheduleActivity, each
 * send a fresh overview request, so the list is rebuilt from the server rather than edited in
 * place.
 */
package link.admin_side.children.moving.overview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.moving.MovingChildScheduleActivity;
import link.admin_side.children.moving.data.MovingChildrenItems;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.admin_side.children.moving.overview.models.MovingChildrenHeader;
import link.admin_side.children.moving.overview.models.MovingChildrenItem;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class MovingChildActivity extends BaseOverviewActivity implements MovingChildContract {

    /**
     * Filled by Moxy through MovingChildActivity$$PresentersBinder, so it must stay non-private
     * for that binder to assign it.
     */
    @InjectPresenter
    MovingChildPresenter presenter;

    /**
     * Holds the last parsed overview. It stays unchanged when parsing throws, and the list is then
     * rebuilt from the previous response.
     */
    MovingChildrenItems movingChildrenItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class has already finished the activity, so no request is sent
        // for a screen that is closing.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.children_moving_overview_toolbar));

        initUI();

        makeRequestToMovingChildren();

    }

    private void makeRequestToMovingChildren(){
        presenter.getMovingOverview(NetworkUtils.getAsyncHttp(this));
    }

    public void initUI() {
        setListHeader(new MovingChildrenHeader(this,this));
        setListFooter(new BaseOverviewFooter(getString(R.string.children_moving_overview_button),this));

        initAdapter();
    }

    /**
     * Builds one row per child and hands each row the presenter. The row id is the index as a
     * string ("0", "1", ...) and the title is "first last". A null argument or a failing entry
     * throws inside the try, which returns the rows built so far. For example, with three children
     * where the second has no child object, only row "0" is returned.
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
    protected void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the network-connection dialog retries the overview request.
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
        CroutonUtils.showMsgFailure(this, rawJsonData);
    }

    @Override
    public void removeChildSuccess(String rawJsonData) {
        makeRequestToMovingChildren();
    }

    @Override
    public void removeChildError(String rawJsonData) {
        CroutonUtils.showMsgFailure(this, rawJsonData);
    }

    @Override
    public void scheduleNewMoveSuccess(String rawJsonData) {
        try {
            MovingChildrenNewItems items = gson.fromJson(rawJsonData, MovingChildrenNewItems.class);
            if(items != null){
                Intent mIntent = new Intent(this, MovingChildScheduleActivity.class).putExtra("movingChildrenNewItems", items);
                // Request code 120. onActivityResult reacts to any RESULT_OK whatever the code.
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
        presenter.getMovingData(NetworkUtils.getAsyncHttp(this));

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            CroutonUtils.showAdded(this);
            makeRequestToMovingChildren();
        }
    }
}

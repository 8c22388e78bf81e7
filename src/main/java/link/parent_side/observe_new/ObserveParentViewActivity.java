/*
 * Overview screen that lists the parent's children grouped by room, one card per child. Each
 * card's buttons open ObserveParentAdd, either to add observations or, when the child has parent
 * suggestions, to edit them. onCreate finds the container and asks the Moxy presenter for data.
 * The presenter reports back through onGotProgressData, which groups children under rooms and
 * builds the cards with initView. When the add screen returns RESULT_OK, the list is cleared and
 * fetched again.
 */
package link.parent_side.observe_new;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.progress.progress_new.data.ProgressChild;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseRoomObject;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.TitleValueActionButton;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ObserveParentViewActivity extends BaseOverviewActivity implements ObserveParentViewContract {

    @InjectPresenter
    ObserveParentViewPresenter presenter;
    private LinearLayout layoutForView;
    private ObserveModels observeModels;

    /**
     * The presenter binder calls this to create the presenter, passing this activity to it.
     */
    @ProvidePresenter
    public ObserveParentViewPresenter getPresenter() {
        return new ObserveParentViewPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.observe_parent_view);
        setTextToActionBar(getString(R.string.progress_observes));
        init();
        presenter.getProgressData();

    }

    private void init() {

        layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
    }

    void initView(String room, ProgressChild child) {
        final View childItem = View.inflate(this, R.layout.observe_parent_view_item, null);

        ChildCardLeftAvatar childCard = (ChildCardLeftAvatar) childItem.findViewById(R.id.observe_parent_view_item_card);
        childCard.addRoomNameView();

        // The room title is set on the child object itself, so both the card and the child passed
        // to the add screen carry it.
        child.setRoomTitle(room);

        childCard.loadAvatar(child.getImage())
                .setFirstName(child.getFirstName())
                .setLastName(child.getLastName())
                .setRoomName(child.getRoomTitle());

        View actBut1 = childCard.getActionButtons().getButton1View();
        final TitleValueActionButton actBut2 = childCard.getActionButtons().getButton2View();

        // The edit button appears only when the child's count of parent suggestions is above zero;
        // a count of 0 hides it.
        if (child.getRelationships().getChildProgressMeta().getCountOfSuggestedByParents() <= 0) {
            actBut2.hide();
        } else {
            actBut2.setOnClickListener(v -> {
                Intent intentAddView = new Intent(this, ObserveParentAdd.class);
                intentAddView.putExtra("child", child);
                intentAddView.putExtra("isEdit", true);
                // Both buttons use request code 1400; onActivityResult checks only the result, not
                // the code.
                startActivityForResult(intentAddView, 1400);
            });
        }

        actBut1.setOnClickListener(v -> {
            Intent intentAddObserv = new Intent(this, ObserveParentAdd.class);
            intentAddObserv.putExtra("child", child);
            startActivityForResult(intentAddObserv, 1400);
        });

        layoutForView.addView(childItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, such as a successful save or delete in the add screen, triggers a full
        // reload.
        if (resultCode == RESULT_OK) {
            layoutForView.removeAllViewsInLayout();
            presenter.getProgressData();
        }
    }

    @Override
    public void onGotProgressData(String responseBody) {

        // LinkedHashMap keeps rooms in the order the server lists them, so cards appear room by
        // room in that order.
        LinkedHashMap<BaseRoomObject, List<ProgressChild>> hashMap = new LinkedHashMap();

        try {
            JSONObject jsonObject = new JSONObject(responseBody);

            ProgressOverviewModel progressOverviewModel = gson.fromJson(jsonObject.getJSONObject("data").toString(), ProgressOverviewModel.class);

            List<ProgressChild> roomChildren;

            for (int i = 0; i < progressOverviewModel.rooms.size(); i++) {

                roomChildren = new ArrayList<>();
                hashMap.put(progressOverviewModel.rooms.get(i), roomChildren);

                for (int x = 0; x < progressOverviewModel.children.size(); x++) {

                    // Each child is placed under every room with an equal id, and a child whose
                    // room id matches no room is not shown. E.g. rooms A and B with children in A,
                    // B and C give cards for A's children, then B's.
                    if (progressOverviewModel.rooms.get(i).getId().equals(progressOverviewModel.children.get(x).getRoomId())) {
                        roomChildren.add(progressOverviewModel.children.get(x));
                    }
                }
            }
        } catch (JSONException e) {
            // A body without a data object is only logged; the map stays empty, so the list below
            // ends up blank.
            LogApp.debug("actdel", "e " + e.getMessage());
            e.printStackTrace();
        }


        // Cards are rebuilt from scratch on every response, so repeated loads do not duplicate
        // them.
        layoutForView.removeAllViews();
        for (Map.Entry<BaseRoomObject, List<ProgressChild>> progressChildren : hashMap.entrySet()) {
            for (ProgressChild child : progressChildren.getValue()) {
                initView(progressChildren.getKey().getTitle(), child);
            }
        }
    }
}

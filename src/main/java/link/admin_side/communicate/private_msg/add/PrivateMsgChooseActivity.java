/*
 * Lists the possible recipients for a new private message and returns the one the user taps. On
 * creation the presenter is asked for the data, and onComplete parses the response into
 * PrivateMsgManageModel. The JSON "data" field is read in parent mode and "result" otherwise. The
 * first list shown is admins for parents, or parents grouped by room for admins; the radio group
 * switches between the two and is hidden in parent mode. Each fill builds a new adapter with a
 * search header item, and text typed into that header comes back through onTextChange to filter
 * the current adapter. Tapped rows set the activity result and finish the activity themselves.
 */
package link.admin_side.communicate.private_msg.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.communicate.private_msg.PrivateMsgContract;
import link.admin_side.communicate.private_msg.models.PrivateMsgManageModel;
import link.admin_side.communicate.private_msg.presenter.PrivateMsgPresenter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.FlexibleAdapterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMsgChooseActivity extends ActivityNavigateMoxy implements PrivateMsgContract,PrivateMsgHeadItem.ITextWatcherHead{

    /**
     * Created with one column in onComplete; only fillAdmins attaches it to the list.
     */
    SmoothScrollGridLayoutManager gridLayoutManager;
    RadioGroup radioGroup;
    /**
     * Replaced by a new adapter on every fill, so onTextChange always filters whichever list is
     * currently shown.
     */
    BaseFlexibleAdapter privateMsgUsersAdapter;
    RecyclerView rvUsers;

    PrivateMsgPresenter privateMsgPresenter;
    /**
     * Null until onComplete parses a non-null payload; both fill methods read it, and tab switches
     * rebuild from it without a new request.
     */
    PrivateMsgManageModel privateMsgManageModel;
    PrivateMsgHeadItem privateMsgHead;
    boolean isParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isFinishing()){
            return;
        }
        setContentView(R.layout.activity_pm_choice);

        setTextToActionBar(getString(R.string.privateMessage_personFilter_view_toolbar_message));
        // Any exception from presenter creation, init or starting the request is shown as an alert
        // Crouton instead of ending the activity.
        try {
            privateMsgPresenter = new PrivateMsgPresenter(this,this);
            // Read before init, because init hides the segment control in parent mode.
            isParent = getIntent().getBooleanExtra("parent",false);
            if (isParent) {
                setTextToActionBar(getString(R.string.ps_privateMessage_personFilter_view_toolbar_message));
            }
            init();
            // Starts the fetch; the response arrives in onComplete, or failures arrive in
            // showError.
            privateMsgPresenter.getPrivateMsgData(isParent);
        }catch (Exception ex){
            Crouton.makeText(this, ""+ex.getMessage() ,Style.ALERT).show();
        }
    }


    private void init(){
        rvUsers =  (RecyclerView) findViewById(R.id.rvUsers);
        rvUsers.setNestedScrollingEnabled(false);
        rvUsers.setHasFixedSize(true);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        if(isParent){
            // In parent mode only admins can be chosen, so the parent/admin switch is hidden.
            findViewById(R.id.frameSegment).setVisibility(View.GONE);
        }
        // Each tab change rebuilds the adapter from the already-parsed model.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId==R.id.parentRadioButton) {
                LogApp.debug("SwipePm","parentRadioButton");
                fillParents();
            }else if (checkedId==R.id.adminRadioButton) {
                LogApp.debug("SwipePm","adminRadioButton");
                fillAdmins();
             }
        });
    }





    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void showError(String ex) {
        disProgressDialog();
        Crouton.makeText(PrivateMsgChooseActivity.this, ""+ex,Style.ALERT).show();
    }

    @Override
    public void onTextChange(String text) {
        // FlexibleAdapter applies the filter after a 100 ms delay by calling each item's filter
        // with the stored text.
        privateMsgUsersAdapter.setSearchText(text);
        privateMsgUsersAdapter.filterItems(100);
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }
    @Override
    public void onComplete(String message) {
        disProgressDialog();

        Gson gson = new GsonBuilder().create();
        try{
            JSONObject jsonObject = new JSONObject(message);
            // A field that is missing or JSON null leaves the model unchanged, which is null on
            // the first response.
            if(isParent){
                if(!jsonObject.isNull("data")) {
                    privateMsgManageModel = gson.fromJson(jsonObject.getJSONObject("data").toString(),PrivateMsgManageModel.class);
                }
            }else{
                if(!jsonObject.isNull("result")) {
                    privateMsgManageModel = gson.fromJson(jsonObject.getJSONObject("result").toString(),PrivateMsgManageModel.class);
                }
            }
        } catch (JSONException e) {
            LogApp.debug("SwipePm","onComplete e "+e.getMessage());
            e.printStackTrace();
        }


        LogApp.debug("SwipePm","privateMsgManageModel "+privateMsgManageModel);
        gridLayoutManager = new SmoothScrollGridLayoutManager(PrivateMsgChooseActivity.this, 1);
        // The first list depends on the mode: parents pick from admins, admins start on parents.
        if(isParent){
            fillAdmins();
        }else {
            fillParents();
        }

    }

    /**
     * Builds one expandable group per room that has parents, with each parent as a child item
     * headed by its room. Installs a fresh adapter with a type-1 search header and returns the
     * group list, which is empty when there is no model or no rooms.
     */
    private List<AbstractItem> fillParents() {
        List mItems = new ArrayList<>();
        if(privateMsgManageModel!=null && privateMsgManageModel.getRooms()!=null) {
            // Sorts the model's own room list in place and ignoring case, so the index-based ids
            // follow sorted order; for example rooms "b" and "A" give "A" index 0.
            Collections.sort(privateMsgManageModel.getRooms(), (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
            for (int i = 0; i < privateMsgManageModel.getRooms().size(); i++) {
                PrivateMsgManageModel.PrivateMsgRoom privateMsgRoom = privateMsgManageModel.getRooms().get(i);
                ExpandableRoomItem groupItem = new ExpandableRoomItem("PrivateMsgRoomItem " + i, privateMsgRoom.getImage());

                groupItem.setTitle(privateMsgRoom.getTitle());

                groupItem.setId("PrivateMsgRoomItem " + i);
                groupItem.setImage(privateMsgRoom.getImage());

                // Parents are sorted in place by "first last", ignoring case.
                Collections.sort(privateMsgRoom.getParents(), (o1, o2) -> (o1.getFirst_name()+" "+o1.getLast_name()).compareToIgnoreCase(o2.getFirst_name()+" "+o2.getLast_name()));
                for (int j = 0; j < privateMsgRoom.getParents().size(); j++) {

                    // The id encodes the room and parent index, so the third parent of the second
                    // room is "PrivateMsgParentItem 1/2".
                    PrivateMsgParentItem child = new PrivateMsgParentItem("PrivateMsgParentItem " + i + "/" + j, this, privateMsgRoom.getParents().get(j));
                    // The title is what search matches against: first and last name with no space,
                    // then " first last" for each child. For example, parent Ann/Ro with child
                    // Kit/Ro gives "AnnRo Kit Ro".
                    child.setTitle(privateMsgRoom.getParents().get(j).getFirst_name()+privateMsgRoom.getParents().get(j).getLast_name());

                    if(privateMsgRoom.getParents().get(j).getChildren()!=null)
                        for (int k = 0; k < privateMsgRoom.getParents().get(j).getChildren().size(); k++) {
                            child.setTitle(child.getTitle()+" "+ privateMsgRoom.getParents().get(j).getChildren().get(k).getFirst_name()+" "+ privateMsgRoom.getParents().get(j).getChildren().get(k).getLast_name());
                       }
                    // Links the child to its room group as its section header before it is added
                    // to that group.
                    child.setHeader(groupItem);
                    groupItem.addSubItem(child);
                }

                // Rooms with no parents are left out of the list.
                if (privateMsgRoom.getParents().size()>0)
                    mItems.add(groupItem);
            }
        }

        // Add the groups to the adapter by passing the list of parent items
        privateMsgUsersAdapter = new BaseFlexibleAdapter<>(mItems, PrivateMsgChooseActivity.this);

        FlexibleAdapterUtils.setNoMarginsAppearance(PrivateMsgChooseActivity.this,privateMsgUsersAdapter,rvUsers);
        // Type 1 gives the search field the parent-or-child hint.
        privateMsgHead = new PrivateMsgHeadItem(1);
        privateMsgHead.setiTextWatcherHead(this);
        privateMsgUsersAdapter.addScrollableHeader(privateMsgHead);
        rvUsers.setAdapter(privateMsgUsersAdapter);

        return mItems;
    }

    /**
     * In parent mode it first copies the result list into admins. It drops admins whose first name
     * is empty, sorts the rest by "first last" ignoring case, and makes one PrivateMsgAdminItem
     * per admin. Any exception, such as from a null model or list, is logged, and the adapter is
     * still built from the items collected so far.
     */
    private List<AbstractItem> fillAdmins() {
        List<AbstractItem> mItems = new ArrayList<>();
        try {
            // for parents the admin list comes in the result field
            if (isParent) {
                privateMsgManageModel.setAdmins(privateMsgManageModel.getResult());
            }
            LogApp.debug("SwipePm","getAdmins "+privateMsgManageModel.getAdmins().size());

            for (int i=0;i<privateMsgManageModel.getAdmins().size();i++){
                if(TextUtils.isEmpty(privateMsgManageModel.getAdmins().get(i).getFirst_name())){
                    // Stepping i back rechecks the element that shifted into the removed slot; for
                    // example, with empty names at indexes 2 and 3, both are removed.
                    privateMsgManageModel.getAdmins().remove(i);
                    i--;
                }
            }
            Collections.sort(privateMsgManageModel.getAdmins(), (o1, o2) -> (o1.getFirst_name()+" "+o1.getLast_name()).compareToIgnoreCase(o2.getFirst_name()+" "+o2.getLast_name()));
            for (int i = 0; i < privateMsgManageModel.getAdmins().size(); i++) {

                PrivateMsgAdminItem groupItem = new PrivateMsgAdminItem(this,privateMsgManageModel.getAdmins().get(i));
                LogApp.debug("SwipePm","Admin "+i+" - "+privateMsgManageModel.getAdmins().get(i));
                // Replaces the uid-based id set by the item's constructor with a positional id.
                groupItem.setId("PrivateMsgAdminItem " + i);
                // The "first last" title is what the item's filter searches.
                groupItem.setTitle(privateMsgManageModel.getAdmins().get(i).getFirst_name() + " " + privateMsgManageModel.getAdmins().get(i).getLast_name());

                mItems.add(groupItem);
            }
        }catch (Exception ex){
            LogApp.debug("SwipePm","fillAdmins e "+ex.getMessage());
        }
        // Add the admin items to the adapter
        privateMsgUsersAdapter = new BaseFlexibleAdapter<>(mItems, PrivateMsgChooseActivity.this);


        privateMsgUsersAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                .setAutoScrollOnExpand(true)
                .expandItemsAtStartUp()
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);


        // Type 2 gives the search field the admin hint.
        privateMsgHead = new PrivateMsgHeadItem(2);
        privateMsgHead.setiTextWatcherHead(this);
        privateMsgUsersAdapter.addScrollableHeader(privateMsgHead);
        // Uses the one-column manager created in onComplete.
        rvUsers.setLayoutManager(gridLayoutManager);
        rvUsers.setAdapter(privateMsgUsersAdapter);
        rvUsers.setItemAnimator(new DefaultItemAnimator());

        return mItems;
    }







    /**
     * Required by PrivateMsgContract; this screen does nothing with it.
     */
    @Override
    public void onRemove(String s, int i) {

    }


}

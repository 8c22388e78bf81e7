/*
 * Screen where the user picks an administrator. onCreate reads the isParent extra and asks the
 * presenter for either the parent-side list or the admin list. The presenter answers through the
 * AdminSelectView methods: showResult parses the JSON into rows sorted by full name, and showData
 * rebuilds the adapter. Tapping a row broadcasts the chosen admin locally and closes the screen.
 * The isParent flag set in onCreate decides both which request is sent and how showResult parses
 * the reply.
 */
package link.general.selectors.admin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.communicate.private_msg.add.PrivateMsgAdminItem;
import link.admin_side.communicate.private_msg.models.PrivateMsgManageModel;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class AdminSelectActivity extends ActivityNavigateMoxy implements AdminSelectView {

    /**
     * Action of the local broadcast sent on selection; receivers read the chosen admin from the
     * ADMIN_ITEM extra.
     */
    public static final String ADMIN_SELECTED = "adminSelected";
    public static final String ADMIN_ITEM = "admin_item";

    /**
     * Assigned through the presenters binder's bind method, so it must not be private.
     */
    @InjectPresenter
    AdminSelectPresenter presenter;

    RecyclerView rvList;
    /**
     * Holds the last parsed admin-side reply; the parent branch of showResult uses a local of the
     * same name, so this field is not touched there.
     */
    AdminModelTemp adminModelTemp;

    BaseFlexibleAdapter flexibleAdapter;
    private boolean isParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity, no layout is set and no request is
        // sent.
        if (isFinishing()) return;
        setContentView(R.layout.activity_general_overview);
        setTextToActionBar(getString(R.string.application_selectAdmin_toolbar));
        try {
            isParent = getIntent().getBooleanExtra("isParent", false);
            // init must run before either request so that rvList is set by the time showData is
            // called.
            init();
            if (isParent) {
                presenter.getParentList(NetworkUtils.getAsyncHttp(this));
            } else {
                presenter.getList(NetworkUtils.getAsyncHttp(this));
            }

        } catch (Exception ex) {
            // Any exception here is shown as an alert; a null message appears as the text "null".
            Crouton.makeText(this, "" + ex.getMessage(), Style.ALERT).show();
        }
    }

    public void init() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        // Only a non-empty message is shown, but the list is replaced with an empty one in every
        // case.
        if (error != null && !TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this, error);
        }
        showData(Collections.<AbstractFlexibleItem>emptyList());
    }

    @Override
    public void showResult(String result) {
        Gson gson = new GsonBuilder().create();
        if (isParent) {
            PrivateMsgManageModel adminModelTemp = null;
            try {
                JSONObject resultObj = new JSONObject(result);
                // A missing or null data key, or a parse exception, leaves the local model null;
                // the next block then throws on its first call, its catch swallows that, and an
                // empty list is shown.
                if (!resultObj.isNull("data")) {
                    adminModelTemp = gson.fromJson(resultObj.getJSONObject("data").toString(), PrivateMsgManageModel.class);
                }
            } catch (Exception e) {

            }

            List<AbstractFlexibleItem> list = new ArrayList<>();
            try {
                // Copies the result list into the admins list so the sort and the loop below read
                // the same list.
                adminModelTemp.setAdmins(adminModelTemp.getResult());
                // Sorts by "first last" ignoring case, so "anna Brown" comes before "Bob Adams"
                // because the comparison starts at the first name.
                Collections.sort(adminModelTemp.getAdmins(), (admin, t1) ->
                        (admin.getFirst_name() + " " + admin.getLast_name()).compareToIgnoreCase(t1.getFirst_name() + " " + t1.getLast_name()));
                for (int i = 0; i < adminModelTemp.getAdmins().size(); i++) {
                    PrivateMsgAdminItem adminSelectItem = new PrivateMsgAdminItem(this, adminModelTemp.getAdmins().get(i));
                    // Ids come from the sorted position, so the third row gets
                    // "PrivateMsgAdminItem 2".
                    adminSelectItem.setId("PrivateMsgAdminItem " + i);
                    adminSelectItem.setTitle(adminModelTemp.getAdmins().get(i).getFirst_name() + " " + adminModelTemp.getAdmins().get(i).getLast_name());
                    adminSelectItem.setSelectView(this);
                    list.add(adminSelectItem);
                }
            } catch (Exception ex){

            }
            showData(list);
        } else {
            try {
                // The admin side maps the whole body to AdminModelTemp; a parse failure becomes
                // null and an empty list is shown.
                adminModelTemp = gson.fromJson(result, AdminModelTemp.class);
            } catch (Exception e) {
                adminModelTemp = null;
            }
            showData(adminModelTemp != null ? createFlexibleList(adminModelTemp) : Collections.<AbstractFlexibleItem>emptyList());
        }

    }

    @Override
    public void adminSelected(AdminModelTemp.AdminModelTempItem adminItem) {
        Intent intent = new Intent(ADMIN_SELECTED);
        intent.putExtra(ADMIN_ITEM, adminItem);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The screen closes straight after the broadcast, so only receivers registered elsewhere
        // get the chosen admin.
        finish();
    }

    /**
     * Turns the model's data into AdminSelectItem rows with ids "AdminSelectItem 0",
     * "AdminSelectItem 1" and so on; a null data list gives an empty list.
     */
    private List<AbstractFlexibleItem> createFlexibleList(final AdminModelTemp adminModelTemp) {
        List<AbstractFlexibleItem> list = new ArrayList<>();
        if (adminModelTemp.data != null) {
            // Sorts the passed model's own list in place, ignoring case, before ids are assigned,
            // so ids follow name order.
            Collections.sort(adminModelTemp.data, (adminModelTempItem, t1) -> (adminModelTempItem.first_name + " " + adminModelTempItem.last_name).compareToIgnoreCase(t1.first_name + " " + t1.last_name));
            for (int i = 0; i < adminModelTemp.data.size(); i++) {
                AdminSelectItem adminSelectItem = new AdminSelectItem("AdminSelectItem " + i, adminModelTemp.data.get(i), this);
                adminSelectItem.setTitle(adminModelTemp.data.get(i).first_name + " " + adminModelTemp.data.get(i).last_name);
                list.add(adminSelectItem);
            }
        }

        return list;
    }

    private void showData(List<AbstractFlexibleItem> list) {

        // Every call builds a new adapter and layout manager instead of updating the old ones, so
        // an error after a result replaces the rows with an empty list.
        flexibleAdapter = new BaseFlexibleAdapter(list);
        flexibleAdapter.addListener(this);
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                .expandItemsAtStartUp()
                .setAutoScrollOnExpand(true)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);
        flexibleAdapter.expandAll();

        // A span count of 1 lays the grid out as a single column.
        SmoothScrollGridLayoutManager llm = new SmoothScrollGridLayoutManager(this, 1);

        rvList.setLayoutManager(llm);
        rvList.setAdapter(flexibleAdapter);
        rvList.setItemAnimator(new DefaultItemAnimator());
    }
}

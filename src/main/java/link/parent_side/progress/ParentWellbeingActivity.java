/*
 * Shows a parent's wellbeing screen: one child card for each child the server returns, and each
 * card has eight tiles that open ParentWellbeingShow at a chosen section. onCreate sets the
 * layout, init fills in the region-specific intro and finds the container, then getProgress posts
 * the children request. On success the handler stores any clock register data in
 * TotalApp.regParentItems and may ask the parent to sign it. It then converts the same data object
 * into a ProgressChildItem and adds one card per result through initView. A progress dialog covers
 * the request: it opens in onStart and closes on success or failure.
 */
package link.parent_side.progress;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.register.RegParentItems;
import link.parent_side.register.RegisterClockParentActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentWellbeingActivity extends ActivityNavigateMoxy {

    /**
     * The container the child cards are added to; init must set it before any initView call.
     */
    private LinearLayout layoutForFragmentView;
    /**
     * The last parsed response; its result list drives how many cards are built.
     */
    private ProgressChildItem childItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base onCreate has already called finish, the method returns before building any
        // UI or sending the request.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.register_parent_view);
        setTextToActionBar(getString(R.string.wellbeing_view_tilte));

        LogApp.debug("obs","ParentWellbeingActivity ");
        // An exception thrown while init runs or the request is sent shows as a Crouton alert;
        // errors raised later inside the callbacks are not caught here.
        try {

            init();
            getProgress();
        }catch (Exception e){
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void init(){

        // Only for the British region are the spoiler icon and text and the infocell body
        // replaced; other regions keep the layout's defaults.
        if(TotalApp.isRegionBritish()){
            LeftIconSpoiler leftIconSpoiler = (LeftIconSpoiler) findViewById(R.id.register_parent_view_lis);
            leftIconSpoiler.setImageDrawable(getResources().getDrawable(R.drawable.wellbing_small));
            leftIconSpoiler.setText(getString(R.string.parent_weelbeing_spoil));
            InfocellView infocellView = (InfocellView) findViewById(R.id.register_parent_view_infocell);
            infocellView.setText(R.string.parent_weelbeing_body);
        }


        layoutForFragmentView = (LinearLayout) findViewById(R.id.layoutForFragmentView);

    }

    /**
     * Inflates a new card view on each call and appends it, so N calls give N cards in call order.
     */
    private void initView(final ProgressChildItem.ProgressChildItemInner result){

        View observationsView = View.inflate(this, link.babysdays.R.layout.wellbeing_parent_view_item, null);
        ChildCardLeftAvatar card = (ChildCardLeftAvatar) observationsView.findViewById(link.babysdays.R.id.wellbeing_parent_view_item_card);

        // The months string is appended directly to the age, so an age of 18 shows as 18 followed
        // by that string.
        card.loadAvatar(result.child_image)
                .setFirstName(result.getFirst_name())
                .setLastName(result.getLast_name())
                .setDOB(new DateFormat(DateUtils.getRightDate(result.birth)).getCurrentDateFormat())
                .setAge(result.age + getString(R.string.months))
                .setRoomName(result.title);

        // the parent observations button is hidden either way
        if (!result.hasparentobs.equals("true")) {
            card.getActionButtons().getButton1View().hide();
        }else {
            card.getActionButtons().getButton1View().hide();
        }

        // Each of the eight tiles opens ParentWellbeingShow with the same child and a "num" equal
        // to its tile index; for example, frame3 sends 3.
        View f1 = observationsView.findViewById(link.babysdays.R.id.frame1);
        View f2 = observationsView.findViewById(link.babysdays.R.id.frame2);
        View f3 = observationsView.findViewById(link.babysdays.R.id.frame3);
        View f4 = observationsView.findViewById(link.babysdays.R.id.frame4);
        View f5 = observationsView.findViewById(link.babysdays.R.id.frame5);
        View f6 = observationsView.findViewById(link.babysdays.R.id.frame6);
        View f7 = observationsView.findViewById(link.babysdays.R.id.frame7);
        View f8 = observationsView.findViewById(link.babysdays.R.id.frame8);
        f1.setOnClickListener(view->{

            Intent intent = new Intent(this, ParentWellbeingShow.class);
            intent.putExtra("progCh", result)
                    .putExtra("num",1);

            startActivity(intent);
        });
        f2.setOnClickListener(view->{

            Intent intent = new Intent(this,ParentWellbeingShow.class);
            intent.putExtra("progCh", result)
                    .putExtra("num",2);

            startActivity(intent);
        });
        f3.setOnClickListener(view->{

            Intent intent = new Intent(this,ParentWellbeingShow.class);
            intent.putExtra("progCh", result)
                    .putExtra("num",3);

            startActivity(intent);
        });
        f4.setOnClickListener(view->{

            Intent intent = new Intent(this,ParentWellbeingShow.class);
            intent.putExtra("progCh", result)
                    .putExtra("num",4);

            startActivity(intent);
        });
        f5.setOnClickListener(view->{

            Intent intent = new Intent(this,ParentWellbeingShow.class);
            intent.putExtra("progCh", result)
                    .putExtra("num",5);

            startActivity(intent);
        });
        f6.setOnClickListener(view->{

            Intent intent = new Intent(this,ParentWellbeingShow.class);
            intent.putExtra("progCh", result)
                    .putExtra("num",6);

            startActivity(intent);
        });
        f7.setOnClickListener(view->{

            Intent intent = new Intent(this,ParentWellbeingShow.class);
            intent.putExtra("progCh", result)
                    .putExtra("num",7);

            startActivity(intent);
        });
        f8.setOnClickListener(view->{

            Intent intent = new Intent(this,ParentWellbeingShow.class);
            intent.putExtra("progCh", result)
                    .putExtra("num",8);

            startActivity(intent);
        });


        // Cards are appended at the end, so they appear in the order of the result list.
        layoutForFragmentView.addView(observationsView);
    }

    public void getProgress() {
        // A POST with no body parameters; the auth token is appended to the query string of the
        // URL.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + TotalApp.getAuthToken();

        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opens before the request goes out; the success and failure callbacks
                // both close it.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode,headers,rawJsonData,response);
                disProgressDialog();

                // This first parse only logs data.msg; any exception, such as a missing msg, is
                // swallowed so that it never stops the rest of the handler.
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    JSONObject checkDel = jsonObject.getJSONObject("data");

                    LogApp.debug("actdel", "checkS " + checkDel.getString("msg"));
                } catch (Exception ex) {

                }

                // response is the value parseResponse read from data.complete; when it is false,
                // no register check is made and no cards are built.
                if (response) {

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();

                    JSONObject object = null;
                    try {
                        object = new JSONObject(rawJsonData).getJSONObject("data");

                        // The register block is optional; when it is absent,
                        // TotalApp.regParentItems keeps whatever value it had before.
                        if (!object.isNull("register")) {
                            JSONObject objectReg = object.getJSONObject("register");

                            GsonBuilder gsonBuilderReg = new GsonBuilder();
                            Gson gsonReg = gsonBuilderReg.create();
                            TotalApp.regParentItems =  gsonReg.fromJson(objectReg.toString(),RegParentItems.class);
                        }

                        // The loop shows the dialog at the first child with a non-empty
                        // registerList and stops, so the dialog shows at most once. If the last
                        // child is reached with all lists empty, the stored data is cleared; for
                        // example, with three empty children it is cleared at i = 2.
                        if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                            for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                                if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
                                    dialogRegisterAccept();
                                    break;
                                } else if(i + 1 == TotalApp.regParentItems.ActiveChildrenList.size()){
                                    TotalApp.regParentItems = null;
                                    break;
                                }
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    // The same data object is parsed again, this time as a ProgressChildItem, and
                    // each entry in its result list becomes a card.
                    childItem = gson.fromJson(object.toString(), ProgressChildItem.class);

                    for (int i = 0; i < childItem.result.size(); i++) {
                        initView(childItem.result.get(i));
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode,headers,throwable, rawJsonData, errorResponse);
                disProgressDialog();
                LogApp.debug("actdel","throwable "+throwable+" rawJsonData "+rawJsonData);
            }

            // Runs before the success or failure callback, and its return value, data.complete,
            // becomes the Boolean those callbacks receive.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isSuccess) throws Throwable {

                LogApp.debug("actdel",""+rawJsonData);

                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");

                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * The dialog cannot be dismissed by the back key or an outside tap, so the parent must choose
     * Sign, which opens RegisterClockParentActivity, or Cancel.
     */
    private void dialogRegisterAccept() {


        final AlertDialog.Builder alert_sign = new AlertDialog.Builder(this);

        alert_sign.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign), (dialog, which) -> {
                    startActivity(new Intent(this, RegisterClockParentActivity.class));
                })
                .setNegativeButton(getString(R.string.admin_cancel), (dialog, which) -> dialog.dismiss());


        AlertDialog alertSign = alert_sign.create();
        alertSign.setTitle(getString(R.string.warning));
        alertSign.setMessage(getString(R.string.register_accept));
        alertSign.setCanceledOnTouchOutside(false);
        alertSign.show();

    }

}

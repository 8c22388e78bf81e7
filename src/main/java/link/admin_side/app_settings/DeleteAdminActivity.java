/*
 * Lists admin accounts read from the content provider and lets checked ones be deleted. A
 * CursorLoader queries the admins table, and onLoadFinished rebuilds one row per admin whose
 * system value is not null. Each row is tagged with its UserLoginModel, and getAdmin fills its
 * role label asynchronously from the server. The remove button scans those tagged rows and deletes
 * each checked admin through the query handler. The current admin (TotalApp.AID) is refused with
 * an alert instead.
 */
package link.admin_side.app_settings;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.remote.BaseResponseHandler;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAdminActivity extends ActivityNavigateMoxy implements LoaderManager.LoaderCallbacks<Cursor> {

    InfocellView infocellView;
    /**
     * Runs the deletes from the remove button.
     */
    BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    private LinearLayout llListUsers;
    Button btnRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Setup stops here if the activity is already finishing once the base setup has run.
        if (isFinishing()) return;
        setContentView(R.layout.activity_admin_settings);
        textViewTitleBabys.setText(getString(R.string.appSettings_connections_view_toolbar));
        // The background is coloured only in web-view mode when a colour string is set.
        // Color.parseColor can't take an empty string, so the isEmpty check keeps it from being
        // called with one.
        if (AppConfig.isWebViewMode(this) && !TotalApp.COLOR.isEmpty()){
            findViewById(R.id.background).setBackgroundColor(Color.parseColor(TotalApp.COLOR));
        }
        infocellView = findViewById(R.id.txt_infocellview_info);
        llListUsers =  findViewById(R.id.llListUsers);
        btnRemove = findViewById(R.id.btnSave);
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
        infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.appSettings_connections_view_infoсell))));
        // Loader id 0, with this activity as the callbacks, which leads to onCreateLoader and
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        btnRemove.setOnClickListener(v -> {
            // This relies on every child row holding a checkBox view and a UserLoginModel tag,
            // both set up in onLoadFinished. Other checked rows are still deleted when the current
            // admin is also checked.
            for (int i = 0; i< llListUsers.getChildCount(); i++) {
                CheckBox checkBox = llListUsers.getChildAt(i).findViewById(R.id.checkBox);
                UserLoginModel userLoginModel = (UserLoginModel) llListUsers.getChildAt(i).getTag();
                if (checkBox.isChecked()) {
                    // Ids are compared as strings. Checking the current admin shows the alert once
                    // and skips only that row.
                    if (!userLoginModel.getId().equals(TotalApp.AID))
                        babysDataBaseQueryHandler.delete(userLoginModel.getId());
                    else
                        showAlertDialog(getString(R.string.appSettings_connections_view_alert_delete));
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Queries all columns with no filter, sorted by admin_id ascending, so rows appear in that
        // order.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS,
                null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        LogApp.debug("Touchprint", "data " + data.getCount());
        // A closed cursor leaves the existing rows unchanged.
        if (!data.isClosed()) {

            data.moveToFirst();
            // Old rows are cleared first so a reload doesn't duplicate entries.
            llListUsers.removeAllViews();
            boolean flag = false;
            UserLoginModel userLoginModel;
            while (!data.isAfterLast()) {
                userLoginModel = BabysDataBaseQueryHandler.getUserLoginModel(data);
                // Admins with a null system value get no row, so they can't be selected for
                // deletion here.
                if (userLoginModel.getSystem() != null) {
                    View v = View.inflate(this, R.layout.fingerprint_item, null);
                    TextView textName = v.findViewById(R.id.textName), txtType = v.findViewById(R.id.txtType);
                    if (AppConfig.isWebViewMode(this)){
                        // The flag flips once per shown row only. Rows 1, 2 and 3 get white, the
                        // alternate colour, then white.
                        flag = !flag;
                        if (flag) v.findViewById(R.id.linearLay).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                        else v.findViewById(R.id.linearLay).setBackgroundColor(ContextCompat.getColor(this, R.color.color_connections_alternate_row_like_web));
                    }
                    ImageView image = v.findViewById(R.id.image);
                    // The remove button reads this tag back to know which admin a row stands for.
                    v.setTag(userLoginModel);
                    // Stored image bytes are preferred. Otherwise acl "4" gets the parental-access
                    // picture and any other or null acl gets the admin picture.
                    if (userLoginModel.getImgArray() != null && userLoginModel.getImgArray().length > 0) {
                        image.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(userLoginModel.getImgArray())));
                    }else {
                        if (userLoginModel.getAcl()!=null && userLoginModel.getAcl().equals("4"))
                            Picasso.get().load(R.drawable.login_parentalaccess).into(image);
                        else
                            Picasso.get().load(R.drawable.login_admin).into(image);
                    }

                    textName.setText(userLoginModel.getFirst() + " " + userLoginModel.getLast());

                    // Sends one request per row. The type label stays as laid out until that row's
                    // response arrives.
                    getAdmin(userLoginModel.getId(),txtType);

                    llListUsers.addView(v);
                }
                data.moveToNext();
            }
        }
    }

    /**
     * Sends a GET with the admin id as a parameter and the auth token added to the URL.
     * parseResponse turns the raw body into the complete flag passed to onSuccess. The label is
     * set to "role, position title" only when complete is true. acl "1" and "4" get their own role
     * strings, and every other value gets a third. A JSON error is printed and leaves the label
     * unchanged.
     */
    public void getAdmin(String id , TextView textView) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id" , id);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=getAdminById" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
                        super.onSuccess(statusCode, headers, responseBody, complete);
                        if (complete) {
                            try {
                                JSONObject adminJsonObject = new JSONObject(responseBody).getJSONObject("admin_info");
                                String admin = adminJsonObject.getString("acl") , posiotion_title = adminJsonObject.getString("position_title");
                                switch (admin) {
                                    case "1":
                                        textView.setText(DeleteAdminActivity.this.getString(R.string.fingerprint_admin1) + ", " + posiotion_title);
                                        break;
                                    case "4":
                                        textView.setText(DeleteAdminActivity.this.getString(R.string.fingerprint_admin5) + ", " + posiotion_title);
                                        break;
                                    default:
                                        textView.setText(DeleteAdminActivity.this.getString(R.string.fingerprint_admin6) + ", " + posiotion_title);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
                        // Failures only go through the base handling, and the label is left as it
                        // was.
                        super.onFailure(statusCode, headers, error, responseBody, complete);
                    }

                    @Override
                    protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                        // Reads result.complete from the body. A missing "result" or "complete"
                        // key makes this throw instead of returning a value.
                        return new JSONObject(rawResponse).getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    /**
     * Nothing is cleaned up on reset, so the rows already built stay on screen.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}

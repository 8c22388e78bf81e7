/*
 * Builds and drives the accidents section of a child's medical overview screen. The constructor
 * caches colors and strings. initView then writes the intro text and appends one card per accident
 * to the forFragment layout through initViewItem. Card buttons and a pending status lead to
 * confirm dialogs and HTTP calls. getAccidentInc fetches the full accident and opens the edit or
 * view activity for result, and completeCourse asks the server to make an accident active.
 * Deletion and refresh go to the host through DataChanger. The context must be the host activity,
 * because it is cast to DataChanger, ActivityNavigateMoxy and Activity.
 */
package link.admin_side.medical.overview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextFontAlert;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class OverviewAccidentView {

    /**
     * Localized labels and colors are read once in the constructor so every card reuses them.
     */
    private String NA;
    private String YES;
    private String NO;

    private int colorRed;
    private int colorGreen;
    private int colorOrange;

    private Context context;
    private Children children;
    private DataChanger dataChanger;

    /**
     * Accidents shown as cards; null means no cards are drawn.
     */
    private List<AMICs.Accident> accidents;
    private AMICs.MedChild child;
    /**
     * Container the cards are appended to; it is cleared after an accident is made active.
     */
    private LinearLayout linearLayout;

    /**
     * The context must implement DataChanger or this cast throws ClassCastException. All fields
     * are set before initView, which reads child, context and the cached strings.
     */
    public OverviewAccidentView(Context context, View view, List<AMICs.Accident> accidents, AMICs.MedChild child, Children children) {
        this.accidents = accidents;
        this.child = child;
        this.children = children;
        this.dataChanger = (DataChanger) context;
        this.context = context;
        Resources resources = context.getResources();
        colorRed = resources.getColor(R.color.removeColor);
        colorGreen = resources.getColor(R.color.buttonGreen);
        colorOrange = resources.getColor(R.color.orange);
        NA = resources.getString(R.string.n_a);
        NO = resources.getString(R.string.application_item_no);
        YES = resources.getString(R.string.application_item_yes);
        initView(view);
    }

    /**
     * Replaces the Children list passed to later edit or view activities; existing cards pick it
     * up because their handlers read the field when clicked.
     */
    public void setChildren(Children children) {
        this.children = children;
    }

    private void initView(View view) {
        //Сохранение языка
        AppUtils.setLocalization(context);

        linearLayout = view.findViewById(R.id.forFragment);
        InfocellView infocellView = view.findViewById(R.id.textViewBody);
        // The intro cell's top margin comes from figma_margin_16 and is set by casting its layout
        // params, so the cell's parent must be a LinearLayout.
        int margin = (int) context.getResources().getDimension(R.dimen.figma_margin_16);
        ((LinearLayout.LayoutParams) infocellView.getLayoutParams()).topMargin = margin;
        // The child's first name is formatted into the intro string, paragraph characters are
        // replaced, and the result is rendered as HTML.
        infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.medicalOverview_view_spoiler_accident_infocell_android,
                child.getFirst_name()))));
        // Cards are appended in list order; a null list leaves only the intro.
        if (accidents != null) {
            for (int i = 0; i < accidents.size(); i++) {
                initViewItem(accidents.get(i));
            }
        }
    }

    /**
     * Each card is inflated without a parent and added at the end of linearLayout, so every call
     * appends one more card.
     */
    private void initViewItem(AMICs.Accident accident) {
        View view = View.inflate(context, R.layout.medical_item_accident, null);
        ViewCard card = view.findViewById(R.id.medical_item_accident_card);
        card.addSpannedColoredTitle(accident.title);
        // An empty date shows N/A; otherwise DateFormat converts it to the current display format.
        card.addTitleAndValue(R.string.accidents_overview_item_date, !TextUtils.isEmpty(accident.date) ? new DateFormat(accident.date).getCurrentDateFormat() : NA);
        String recordStatus = NA;
        // Record codes "1", "2" and "3" map to the accident, incident and existing-injury labels;
        // any other code keeps N/A.
        switch (accident.record) {
            case "1":
                recordStatus = context.getString(R.string.medicalOverview_view_item_accident);
                break;
            case "2":
                recordStatus = context.getString(R.string.medicalOverview_view_item_incident);
                break;
            case "3":
                recordStatus = context.getString(R.string.medicalOverview_view_item_existingInjury);
                break;
        }
        card.addTitleAndValue(R.string.medicalOverview_view_item_type, recordStatus);
        card.addTitleAndValue(R.string.medicalOverview_view_item_addedBy, !TextUtils.isEmpty(accident.created_by) ? accident.created_by : NA);

        TextView status = card.addTitleForStringValue(R.string.medicalOverview_view_item_status);
        // Only a pending status is clickable, and tapping it asks for confirmation to make the
        // accident active. Unrecognised values show N/A without a color.
        if (accident.status.equalsIgnoreCase("Active")) {
            status.setTextColor(colorGreen);
            status.setText(context.getString(R.string.application_item_active));
        } else if (accident.status.equalsIgnoreCase("Complete")) {
            status.setTextColor(colorRed);
            status.setText(context.getString(R.string.application_item_complete));
        } else if (accident.status.equalsIgnoreCase("Pending")) {
            status.setTextColor(colorOrange);
            status.setText(context.getString(R.string.application_item_pending));
            status.setOnClickListener(v -> showDialogAccident(accident.id, accident.title));
        } else {
            status.setText(NA);
        }
        TextView signed = card.addTitleForStringValue(R.string.medicalOverview_view_item_signed);
        // Only "0" counts as unsigned; any other value, e.g. "1", shows YES in green.
        if (accident.signed.equals("0")) {
            signed.setTextColor(colorRed);
            signed.setText(NO);
        } else {
            signed.setTextColor(colorGreen);
            signed.setText(YES);
        }
        card.addSpannedTitle(R.string.medicalOverview_view_item_shortDescription);
        card.addSpannedText(!TextUtils.isEmpty(accident.description) ? accident.description : NA);
        View viewView = card.getActionButtons().getButton1View();
        View editView = card.getActionButtons().getButton2View();
        View deleteView = card.getActionButtons().getButton3View();
        // Editing a signed accident ("1") first asks for confirmation; otherwise the accident is
        // fetched and opened for editing straight away.
        editView.setOnClickListener(v -> {
            if (accident.signed.equals("1")) {
                showDialogActive(child.getFirst_name(), accident);
            } else {
                getAccidentInc(accident, false);
            }
        });
        // Fetches the same accident but opens MedicalAccidentViewActivity.
        viewView.setOnClickListener(v -> getAccidentInc(accident, true));
        // Deletion is handed to the host as removeChange with type 1 and the accident id; this
        // class does not remove the card itself.
        deleteView.setOnClickListener(v -> dataChanger.removeChange(1, accident.id));
        linearLayout.addView(view);
    }

    /**
     * Confirm dialog that cannot be cancelled by back or by touching outside; OK fetches the
     * accident for editing, and Cancel only dismisses.
     */
    public void showDialogActive(String name, AMICs.Accident accident) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextFontAlert titleDialog = new TextFontAlert(context);
        titleDialog.setText(context.getString(R.string.accidents_overview_alert_editSignedTitle_android, name, accident.title));
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok),
                        (d, id) -> {
                            getAccidentInc(accident,false);
                            d.dismiss();
                        })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel),
                        (dialog, id) -> dialog.dismiss())
                .setCustomTitle(titleDialog);
        AlertDialog alert = builder.create();
        alert.setMessage(context.getString(R.string.accidents_overview_alert_editSignedMessage_android, name, accident.title));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Confirm dialog for a pending accident; OK calls completeCourse with the accident id, and
     * Cancel only dismisses.
     */
    public void showDialogAccident(String id, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextFontAlert titleDialog = new TextFontAlert(context);
        titleDialog.setText(context.getString(R.string.accidents_overviewView_alert_switchToActiveTitle_android, name));
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok),
                        (d, id1) -> {
                            completeCourse(id);
                            d.dismiss();
                        })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel),
                        (dialog, id1) -> dialog.dismiss())
                .setCustomTitle(titleDialog);
        AlertDialog alert = builder.create();
        alert.setMessage(context.getString(R.string.accidents_overviewView_alert_switchToActiveMessage_android, name));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Posts the accident id to the makeAccidentActive task, with the auth token appended directly
     * to the URL.
     */
    public void completeCourse(String purpose) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("id", purpose);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=makeAccidentActive" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        // On a true result all cards are removed and the host is notified through
                        // dataChange with type 2 and a null id; false leaves the cards as they
                        // are.
                        if (response) {
                            linearLayout.removeAllViewsInLayout();
                            dataChanger.dataChange(2, null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", " rawGet " + rawJsonData);
                        JSONObject object = new JSONObject(rawJsonData);
                        return object.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Fetches the full accident by id, then opens the edit activity, or the view activity when
     * isView is true. A progress dialog covers the request and is dismissed on both success and
     * failure.
     */
    public void getAccidentInc(AMICs.Accident accident, boolean isView) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("id", accident.id);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentview" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        // The context is cast to ActivityNavigateMoxy here and in the callbacks,
                        // so the host must be of that type.
                        super.onStart();
                        ((ActivityNavigateMoxy) context).showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        ((ActivityNavigateMoxy) context).disProgressDialog();
                        // Only a true "complete" flag opens a screen; the same raw response is
                        // then parsed again by Gson into the EditAccidentItem passed as the "edit"
                        // extra.
                        if (response) {
                            Gson gson = new Gson();
                            EditAccidentItem editAccident = gson.fromJson(rawJsonResponse, EditAccidentItem.class);
                            Intent intent = null;
                            if (!isView) {
                                intent = new Intent(context, MedicalAccidentActivity.class);
                            } else {
                                intent = new Intent(context, MedicalAccidentViewActivity.class);
                            }

                            LogApp.debug("accTag", "children " + children);
                            // The extras carry the fetched accident, its id and signed flag, the
                            // current Children list, the MedChild and the view flag; the activity
                            // is started for result with request code 651.
                            intent.putExtra("edit", editAccident)
                                    .putExtra("id", accident.id)
                                    .putExtra("sign", accident.signed)
                                    .putExtra("children", children)
                                    .putExtra("ch", child)
                                    .putExtra("view", isView);
                            ((Activity) context).startActivityForResult(intent, 651);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        // A failure only logs and hides the progress dialog; nothing is shown to
                        // the user.
                        LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
                        ((ActivityNavigateMoxy) context).disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("medic", "rawJsonDataACCIDENT " + rawJsonData);
                        JSONObject object = new JSONObject(rawJsonData);
                        return object.getBoolean("complete");
                    }
                }
        );
    }
}

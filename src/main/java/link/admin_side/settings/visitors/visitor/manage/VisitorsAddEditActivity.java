/*
 * Lets a user create a visitor record or edit one passed in the "visitor" extra, capture sign-in
 * and sign-out signatures through MedSignActivity, and post the form to the server. onCreate
 * starts two requests at once. getAdmins counts down a one-count latch whether it succeeds or
 * fails, and getRegularVisitors blocks on that latch before parsing, so by the time its success
 * handler calls init, admins has settled (loaded, or still null). init wires the signature views
 * and the submit button, then initEditText fills the form and its pickers. On submit, required
 * fields are checked and addVisitors posts them, broadcasts the change and finishes. The signature
 * base64 strings pass from MedSignActivity's static fields into imgBasePath and imgBasePath2
 * through onActivityResult.
 */
package link.admin_side.settings.visitors.visitor.manage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.settings.visitors.regular.data.RegularVisitors;
import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class VisitorsAddEditActivity extends ActivityNavigateMoxy {

    /**
     * Checking either box shows its signature panel and unchecking hides it. Unchecking does not
     * clear the matching imgBasePath, so a captured signature is still sent.
     */
    public RightCheckboxSpoiler checkChild;
    public RightCheckboxSpoiler checkChild2;
    protected TextView textView;
    protected TextView textView2;
    protected EditText editText1;
    protected EditText editText2;
    protected EditText editText3;
    protected EditText editText4;
    protected EditText editText5;
    protected EditText editText6;
    protected EditText editText7;
    protected EditText editText8;
    protected EditText editText9;
    protected EditText editText10;
    protected EditText editText11;
    protected EditText editText12;
    protected TextView textSign;
    protected TextView textHead;
    protected LinearLayout linearLayout;
    protected LinearLayout linearLayout2;
    protected ImageView imageSign;
    protected ImageView imageSign2;
    protected SignatureView imageView1dub;
    protected SignatureView imageView2dub;
    protected Button buttonAdd;
    /**
     * Base64 sign-in signature copied from MedSignActivity.img64. It stays null until a signature
     * is drawn in this screen and goes back to null when the signature is deleted in
     * showDialogBottom. addVisitors uses null to decide what canvas data to send.
     */
    protected String imgBasePath;
    protected String imgBasePath2;
    protected ImageUtils imageUtils;
    /**
     * Base64 of the regular visitor's photo, filled asynchronously when setEditableInfo downloads
     * it.
     */
    protected String imgBase64;
    /**
     * Options of the signature dialog: sign again, delete, cancel. showDialogBottom acts on
     * positions 0, 1 and 2, so the order must stay as it is.
     */
    String[] items;
    /**
     * Non-null means edit mode. This changes the toolbar and button texts, prefills the form and
     * makes addVisitors send edit_visitor with the id.
     */
    public Visitors.Visitor visitor;
    public Admins admins;
    /**
     * Last regular visitor picked from the editText1 popup. Its photo_path takes precedence over
     * the edited visitor's in addVisitors.
     */
    protected RegularVisitors.Visitor visitorReg;
    public RegularVisitors regularVisitors;
    /**
     * Single-count latch that makes the regular-visitors parse wait until the admin request has
     * finished either way.
     */
    public CountDownLatch countDownLatch;
    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips layout and requests when the activity is already finishing after super.onCreate.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.visitor_add_edit);
        setTextToActionBar(getString(R.string.settings_visitors_add_toolbar));
        try {
            items = new String[]{getString(R.string.medical_sign_again),
                    getString(R.string.medical_delete),
                    getString(R.string.medical_cancel)};
            visitor = (Visitors.Visitor) getIntent().getSerializableExtra("visitor");
            // Created before either request starts, so the regulars handler always has a latch to
            // wait on.
            countDownLatch = new CountDownLatch(1);
            if (visitor != null)
                setTextToActionBar(getString(R.string.settings_visitors_edit_toolbar));
            // Both requests run concurrently. The form itself is built later, from the regulars
            // success callback, and only if that response reports complete.
            getRegularVisitors();
            getAdmins();

        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }

    }

    /**
     * Wires the views once the regular visitors are known, because initEditText reads
     * regularVisitors.visitors right away.
     */
    public void init() {

        imageUtils = new ImageUtils(this);

        linearLayout = findViewById(R.id.sign);
        linearLayout2 = findViewById(R.id.sign2);

        imageSign = findViewById(R.id.photo1);
        imageView1dub = findViewById(R.id.photo1_dub);

        // Request code 210 marks the sign-in signature and 211 the sign-out one. onActivityResult
        // routes the result by these codes.
        imageSign.setOnClickListener(v -> {
            Intent intent = new Intent(VisitorsAddEditActivity.this, MedSignActivity.class);
            startActivityForResult(intent, 210);

        });


        imageSign2 = findViewById(R.id.photo2);
        imageView2dub = findViewById(R.id.photo2_dub);

        imageSign2.setOnClickListener(v -> {
            Intent intent = new Intent(VisitorsAddEditActivity.this, MedSignActivity.class);
            startActivityForResult(intent, 211);
        });

        textSign = findViewById(R.id.textV1);
        checkChild = findViewById(R.id.signature);
        checkChild2 = findViewById(R.id.signature2);

        textView = findViewById(R.id.textViewPhotoAdd1);
        textView2 = findViewById(R.id.textViewPhotoAdd2);

        // Tapping a signature that is already shown opens the re-sign, delete and cancel sheet
        // instead of the pad. true selects the first signature.
        imageView1dub.setOnClickListener(v -> {
            showDialogBottom(true);
        });

        imageView2dub.setOnClickListener(v -> {
            showDialogBottom(false);
        });

        // Shows a stored signature from the edited visitor. imgBasePath stays null here, which
        // addVisitors relies on to keep that signature when nothing new was drawn.
        if (visitor != null && visitor.signature_path != null && !TextUtils.isEmpty(visitor.signature_path)) {
            imageSign.setVisibility(View.GONE);
            imageView1dub.setVisibility(View.VISIBLE);
            imageView1dub.loadSignature(visitor.signature_path);
            checkChild.setChecked(true);
            linearLayout.setVisibility(View.VISIBLE);
        }

        if (visitor != null && visitor.getSignature_out_path() != null && !TextUtils.isEmpty(visitor.getSignature_out_path())) {
            imageSign2.setVisibility(View.GONE);
            imageView2dub.setVisibility(View.VISIBLE);
            imageView2dub.loadSignature(visitor.getSignature_out_path());
            checkChild2.setChecked(true);
            linearLayout2.setVisibility(View.VISIBLE);
        }

        checkChild.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        });

        checkChild2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                linearLayout2.setVisibility(View.VISIBLE);
            } else {
                linearLayout2.setVisibility(View.GONE);
            }
        });


        buttonAdd = findViewById(R.id.buttonAdd);
        if (visitor != null) {
            buttonAdd.setText(getString(R.string.settings_visitors_edit_button));
        }

        buttonAdd.setTypeface(TotalApp.typefaceMedium);
        // Gathers one message for each empty required field: first and last name, company, car
        // registration, reason, visiting, date, time in and checked-by. editText1, editText10 and
        // editText12 are optional. editText2 and the other fields are assigned in initEditText,
        // which has run by the time this listener can fire.
        buttonAdd.setOnClickListener(v -> {
            List<String> list = new ArrayList<>();
            if (TextUtils.isEmpty(editText2.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_firstName));
            }
            if (TextUtils.isEmpty(editText3.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_lastName));
            }
            if (TextUtils.isEmpty(editText4.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_company));
            }
            if (TextUtils.isEmpty(editText5.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_carReg));
            }
            if (TextUtils.isEmpty(editText6.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_reason));
            }
            if (TextUtils.isEmpty(editText7.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_visit));
            }
            if (TextUtils.isEmpty(editText8.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_date));
            }
            if (TextUtils.isEmpty(editText9.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_arrive));
            }
            if (TextUtils.isEmpty(editText11.getText().toString().trim())) {
                list.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_check));
            }

            // Submits only when no required field is empty. Otherwise all the missing items are
            // shown together in one alert.
            if (list.size() == 0) {
                addVisitors();
            } else
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(list));


        });

        initEditText();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the static bitmap and img64 left by MedSignActivity. Any code other than 210 is
        // treated as the second signature.
        if (RESULT_OK == resultCode) {
            if (MedSignActivity.bitmap != null) {
                if (requestCode == 210) {
                    imageView1dub.setImageBitmap(MedSignActivity.bitmap);
                    imageSign.setVisibility(View.GONE);
                    imageView1dub.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);

                    imgBasePath = MedSignActivity.img64;

                } else {
                    imageView2dub.setImageBitmap(MedSignActivity.bitmap);
                    imageSign2.setVisibility(View.GONE);
                    imageView2dub.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.GONE);

                    imgBasePath2 = MedSignActivity.img64;
                }
            } else {
                // When the pad returns no bitmap, the placeholder image is restored on the tapped
                // slot.
                if (requestCode == 210)
                    imageSign.setImageResource(R.drawable.sign_circle);
                else
                    imageSign2.setImageResource(R.drawable.sign_circle);
            }
        }
    }


    protected void initEditText() {
        editText1 = findViewById(R.id.editTextPos);

        // The regular visitor picker is attached only when the list is non-empty. regularVisitors
        // is non-null here because init runs only after it is parsed.
        if (regularVisitors.visitors.size() > 0) {
            editText1.setOnClickListener(v -> {
                showPopup(new ArrayList<>(regularVisitors.visitors), getString(R.string.settings_visitors_addEdit_helper_regVisitors));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    // position indexes the same regularVisitors.visitors list that was passed to
                    // showPopup, so the text, the filled fields and visitorReg all come from one
                    // entry.
                    editText1.setText(regularVisitors.visitors.get(position).toString());
                    setEditableInfo(regularVisitors.visitors.get(position));
                    visitorReg = regularVisitors.visitors.get(position);
                    builder.dismiss();
                });
            });
        }

        editText2 = findViewById(R.id.editTextPos2);
        editText3 = findViewById(R.id.editTextPos3);
        editText4 = findViewById(R.id.editTextPos4);
        editText5 = findViewById(R.id.editTextPos5);
        editText6 = findViewById(R.id.editTextPos6);
        editText7 = findViewById(R.id.editTextPos11);

        editText8 = findViewById(R.id.editTextPos12);
        // The text holds the formatted date for display, while the tag keeps the raw date that
        // addVisitors sends. The time and admin fields follow the same text and tag split.
        editText8.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText8.setTag(DateUtils.getCurrDate());

        editText8.setOnClickListener(v -> DateUtils.showNewDateDialog(this, editText8));

        editText9 = findViewById(R.id.editTextPos13);
        // Defaults time in to the current hour and minute, with the current time as its raw tag.
        editText9.setText(new DateFormat(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)).getTimeFormat(this));
        editText9.setTag(DateUtils.getCurrTime());

        editText9.setOnClickListener(v -> DateUtils.showNewTimeDialog(this, editText9));

        editText10 = findViewById(R.id.editTextPos14);
        editText10.setOnClickListener(v -> DateUtils.showNewTimeDialog(this, editText10));

        editText11 = findViewById(R.id.editTextPos15);

        // admins is null when getAdmins failed or its response was not complete, because the latch
        // is released anyway. In that case, or with an empty list, the visiting and checked-by
        // fields get no picker.
        if (admins != null && admins.getAdminList().size() > 0) {
            editText7.setOnClickListener(v -> {
                showPopup(new ArrayList<>(admins.getAdminList()), getString(R.string.settings_visitors_addEdit_helper_admins));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    builder.dismiss();
                    editText7.setText(admins.getAdminList().get(position).toString());
                    editText7.setTag(admins.getAdminList().get(position).getUid());
                });
            });

            editText11.setOnClickListener(v -> {
                showPopup(new ArrayList<>(admins.getAdminList()), getString(R.string.settings_visitors_addEdit_helper_admins));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    builder.dismiss();
                    editText11.setText(admins.getAdminList().get(position).toString());
                    editText11.setTag(admins.getAdminList().get(position).getUid());
                });
            });
        }

        editText12 = findViewById(R.id.editTextPos16);
        if (visitor != null) {
            editText2.setText(visitor.getFirst_name());
            editText3.setText(visitor.getLast_name());
            editText4.setText(visitor.company);
            editText5.setText(visitor.car_reg);
            editText6.setText(visitor.reason);
            // "n/a" in any case is treated as no additional info and leaves the field empty.
            if (!visitor.additional_info.equalsIgnoreCase("n/a"))
                editText12.setText(visitor.additional_info);

            if (visitor.idVisited != null) {
                editText11.setText(visitor.idVisited.getFirst_name() + " " + visitor.idVisited.getLast_name());
                editText11.setTag(visitor.idVisited.uid);
            }

            if (visitor.whoVisited != null) {
                editText7.setText(visitor.whoVisited.getFirst_name() + " " + visitor.whoVisited.getLast_name());
                editText7.setTag(visitor.whoVisited.uid);
            }

            // Time out is optional. A stored value such as "14:05:00" splits into 3 parts, so it
            // is cut at the last colon to "14:05". That gives hours 14 and minutes 5, and "14:05"
            // becomes the tag. The trimmed value is also written back into visitor.time_out.
            if (visitor.time_out != null) {
                String[] strings = visitor.time_out.split(":");
                LogApp.debug("LogArray", "strings " + strings.length);
                if (strings.length > 2)
                    visitor.time_out = visitor.time_out.substring(0, visitor.time_out.lastIndexOf(":"));

                int hours = Integer.parseInt(visitor.time_out.substring(0, visitor.time_out.indexOf(":")));
                int minutes = Integer.parseInt(visitor.time_out.substring(visitor.time_out.indexOf(":") + 1));
                editText10.setText(DateFormat.getTimeFormat(hours, minutes));
                editText10.setTag(visitor.time_out);
            }

            // Time in is normalised the same way but without a null check, so the edited visitor
            // must carry time_in in "H:mm" or "H:mm:ss" form.
            if (visitor.time_in.split(":").length > 2)
                visitor.time_in = visitor.time_in.substring(0, visitor.time_in.lastIndexOf(":"));

            int hours = Integer.parseInt(visitor.time_in.substring(0, visitor.time_in.indexOf(":")));
            int minutes = Integer.parseInt(visitor.time_in.substring(visitor.time_in.indexOf(":") + 1));
            editText9.setText(DateFormat.getTimeFormat(hours, minutes));
            editText9.setTag(visitor.time_in);

            // Prefills the date with the stored value instead of today's date, keeping the raw
            // value as the tag.
            editText8.setText(new DateFormat(visitor.date).getCurrentDateFormat());
            editText8.setTag(visitor.date);
        }
    }


    void getRegularVisitors() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        LogApp.debug("visitors", " getRegularVisitors " + (TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=regulars"));

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=regulars" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    // Parses with the activity's gson field, not a new instance like getAdmins
                    // uses.
                    regularVisitors = VisitorsAddEditActivity.this.gson.fromJson(rawJsonData, RegularVisitors.class);
                    init();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            // Because the latch is also counted down on admin failure, this handler continues even
            // when admins could not be loaded.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("visitors", " Response rawJsonData " + rawJsonData);
                // wait until the admin list has been loaded
                countDownLatch.await();
                JSONObject jo = new JSONObject(rawJsonData);
                // The response counts as successful only when result.complete is true. A missing
                // key or invalid JSON makes getJSONObject or getBoolean throw.
                return jo.getJSONObject("result").getBoolean("complete");
            }

        });

    }


    void getAdmins() {

        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    Gson gson = new GsonBuilder()
                            .create();
                    admins = gson.fromJson(rawJsonData, Admins.class);

                    // Removes every admin whose acl is 5. After each removal i is set to -1, so
                    // the loop restarts from index 0. For [a(5), b(1), c(5)], a is removed, then b
                    // is kept, then c is removed and the scan restarts over [b] and ends.
                    for (int i = 0; i < admins.getAdminList().size(); i++) {
                        if (admins.getAdminList().get(i).getAcl() == 5) {
                            admins.getAdminList().remove(i);
                            i = -1;
                        }
                    }
                }
                // Counted down outside the if, so the waiting regulars parse is released even when
                // complete is false.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("adminedit", " error " + rawJsonData);
                // Also released on failure. Otherwise the regulars request would block forever in
                // parseResponse.
                countDownLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject jo = new JSONObject(rawJsonData);
                return jo.getJSONObject("result").getBoolean("complete");
            }

        });
    }

    protected void addVisitors() {

        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        RequestParams requestParams = new RequestParams();

        // Edit mode adds form[id] and task edit_visitor, while create mode sends only task create.
        if (visitor != null) {
            requestParams.add("form[id]", visitor.id);
            requestParams.add("task", "edit_visitor");
        } else
            requestParams.add("task", "create");

        // With no new signature, an empty canvas is sent, and sig_clear=1 unless the loaded
        // signature of the edited visitor is still shown, because loadSignature does not set
        // imgBasePath.
        if (imgBasePath != null)
            requestParams.add("ctlSignature_data_canvas", imgBasePath);
        else {
            requestParams.add("ctlSignature_data_canvas", "");
            if (visitor == null || TextUtils.isEmpty(visitor.signature_path) || imageView1dub.getVisibility() != View.VISIBLE)
                requestParams.add("sig_clear", "1");
        }

        // The sign-out signature follows the same rule, using the second canvas and sig_out_clear.
        if (imgBasePath2 != null)
            requestParams.add("ctlSignature_data2_canvas", imgBasePath2);
        else {
            requestParams.add("ctlSignature_data2_canvas", "");
            if (visitor == null || TextUtils.isEmpty(visitor.getSignature_out_path()) || imageView2dub.getVisibility() != View.VISIBLE)
                requestParams.add("sig_out_clear", "1");
        }


        requestParams.add("form[first_name]", editText2.getText().toString());
        requestParams.add("form[last_name]", editText3.getText().toString());
        requestParams.add("form[company]", editText4.getText().toString());
        requestParams.add("form[car_reg]", editText5.getText().toString());
        requestParams.add("form[reason]", editText6.getText().toString());
        // Sends the picked admin uid from the tag, not the displayed name.
        requestParams.add("form[visiting]", editText7.getTag().toString());
        requestParams.add("form[date]", editText8.getTag().toString());
        requestParams.add("form[time_in]", editText9.getTag().toString());
        // Time out is optional, so it is sent only when editText10 carries a tag, for example one
        // prefilled from visitor.time_out.
        if (editText10.getTag() != null)
            requestParams.add("form[time_out]", editText10.getTag().toString());
        requestParams.add("form[id_checked_by]", editText11.getTag().toString());
        requestParams.add("form[additional_info]", editText12.getText().toString());

        // A regular visitor picked in this screen supplies the photo path first, then the edited
        // visitor. A new visitor with no regular pick sends no photo path.
        if (visitorReg != null)
            requestParams.add("form[photo_path]", visitorReg.photo_path);
        else if (visitor != null)
            requestParams.add("form[photo_path]", visitor.photo_path);


        LogApp.debug("visitors", " requestParams " + requestParams.toString());

        // The auth token goes in the URL query, while the form fields go in the POST body.
        String uri =
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors" + TotalApp.getAuthToken();

        LogApp.debug("visitors", " uri " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors" + "&" + requestParams);

        asyncHttpClient.post( uri, requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        if (response) {
                            // Only a complete response notifies listeners, through the
                            // "visitor_changed" and "changes_happened" local broadcasts, and
                            // closes the screen. A failure or an incomplete response leaves the
                            // form open with nothing shown to the user.
                            LocalBroadcastManager.getInstance(VisitorsAddEditActivity.this).sendBroadcast(new Intent("visitor_changed"));
                            LocalBroadcastManager.getInstance(VisitorsAddEditActivity.this).sendBroadcast(new Intent("changes_happened"));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("visitors", " error " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("visitors", " rawJsonData " + rawJsonData);
                        JSONObject jo = new JSONObject(rawJsonData);
                        return jo.getJSONObject("result").getBoolean("complete");
                    }

                }

        );
    }

    /**
     * Copies a regular visitor's details into the form fields. The parameter hides the visitor
     * field, so edit mode and its id are unchanged.
     */
    private void setEditableInfo(RegularVisitors.Visitor visitor) {

        editText2.setText(visitor.getFirst_name());
        editText3.setText(visitor.getLast_name());
        editText4.setText(visitor.company);
        editText5.setText(visitor.car_reg);
        editText6.setText(visitor.reason);
        editText12.setText(visitor.additional_info);

        RegularVisitors.Visiting visiting = visitor.whoVisited;

        if (visiting != null) {
            editText7.setText(visiting.getFirst_name() + " " + visiting.getLast_name());
            editText7.setTag(visiting.uid);
        }

        // editText11 shows the checked-by name and gets getIdVisited() as its tag, which
        // addVisitors sends as form[id_checked_by].
        String nameLast = visitor.getIdCheckedByFirstName() + " " + visitor.getIdCheckedByLastName();
        editText11.setText(nameLast);
        editText11.setTag(visitor.getIdVisited());


        // Downloads the photo from the base URL plus photo_path and keeps its base64 in imgBase64.
        // A failed load is ignored.
        if (visitor.photo_path != null) {
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imgBase64 = imageUtils.convertToBase64FromBitmap(bitmap);

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            Picasso.get().load(TotalApp.getBaseUrl() + "/" + visitor.photo_path).into(target);
        }
    }


    /**
     * Bottom sheet for an existing signature. trigger true acts on the sign-in signature (request
     * 210) and false on the sign-out one (211).
     */
    public void showDialogBottom(boolean trigger) {

        Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View view = View.inflate(this, R.layout.popup_list, null);


        // Reuses the listView field, so it now points at this sheet's list.
        listView = view.findViewById(R.id.listView);
        view.findViewById(R.id.textPopup).setVisibility(View.GONE);
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (0 == position) {
                if (trigger) {
                    Intent intent = new Intent(VisitorsAddEditActivity.this, MedSignActivity.class);
                    startActivityForResult(intent, 210);
                } else {
                    Intent intent = new Intent(VisitorsAddEditActivity.this, MedSignActivity.class);
                    startActivityForResult(intent, 211);
                }
                dialog.dismiss();
            } else if (1 == position) {
                // Delete restores the placeholder, hides the signature view and nulls the base64.
                // addVisitors then sends an empty canvas with the clear flag, because the view is
                // no longer visible.
                if (trigger) {
                    imageSign.setVisibility(View.VISIBLE);
                    imageView1dub.setImageDrawable(null);
                    imageView1dub.setVisibility(View.GONE);
                    imgBasePath = null;
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getString(R.string.settings_visitors_addEdit_item_sign));
                } else {
                    imageSign2.setVisibility(View.VISIBLE);
                    imageView2dub.setImageDrawable(null);
                    imageView2dub.setVisibility(View.GONE);
                    imgBasePath2 = null;
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(getString(R.string.settings_visitors_addEdit_item_sign));
                }
                dialog.dismiss();

            } else if (2 == position) {
                dialog.dismiss();
            }
        });

        DialogListAdapter adapter = new DialogListAdapter(this, items);
        listView.setAdapter(adapter);

        dialog.setContentView(view);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }
}

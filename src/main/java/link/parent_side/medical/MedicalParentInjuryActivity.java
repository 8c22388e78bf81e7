/*
 * Shows a parent one accident, incident or existing-injury record for a child, and lets the parent
 * sign it. onCreate picks the record source: a push model, a feed item, or a serialized item in
 * the intent. The push and feed paths start two requests. getAmicPush loads the child's birth
 * date, and getAccidentPush loads the record; a shared latch makes the record parse wait for the
 * child request. init then fills the child card, the detail card and the signature area. Tapping
 * the signature area opens MedSignActivity, and an OK result posts the signature through signMed.
 * When parent access is blocking, navigateToMain first asks the injected presenter whether
 * signatures are still owed.
 */
package link.parent_side.medical;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.diary.ParentDiaryHomeActivity;
import link.parent_side.medical.model.MedicalParentAccidentItem;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SignaturesRequiredCheckContract so the injected presenter can report progress, errors
 * and the parents' outstanding signature count back to this screen.
 */
public class MedicalParentInjuryActivity extends ActivityNavigateMoxy implements SignaturesRequiredCheckContract {

    /**
     * Set by MedicalParentInjuryActivity$$PresentersBinder.bind. Used only by navigateToMain, when
     * parent access is blocking.
     */
    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;

    public ImageView edit1,edit2;

    TextView textViewPhotoAdd1;
    public RelativeLayout laySigned1,laySigned2;
    /**
     * Static, so a signature bitmap outlives this instance. bitmap1 is set by the background
     * download in init or from MedSignActivity's result.
     */
    public static Bitmap bitmap1, bitmap2;
    SignatureView imageView1dub;
    private ImageView imageView1;
    /**
     * Base64 form of the signature that signMed posts as ctlSignature_data_canvas. It comes from
     * the background download or from MedSignActivity.img64, and stays null until one of them
     * runs, in which case no image is posted.
     */
    private String image64_1;

    private EditText parentNameEdt;

    /**
     * birth is shown as the child's date of birth in init; it comes from the intent or from
     * getAmicPush. chid and id build the body-map path and the request parameters.
     */
    private String birth, id, photo, chid;

    /**
     * The record init reads. It comes from the intent extra "edit" or from the response parsed in
     * getAccidentPush, and must be set before init runs.
     */
    private MedicalParentAccidentItem editAccidentItem;
    private boolean isFeed;
    AMICs.AMIC amic;

    CountDownLatch countDownLatchPush;
    private ImageUtils imageUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops here when the activity is already finishing, so no layout is set and no request is
        // started.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.medical_parent_injury);

        setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));

        // An exception in any branch, such as a missing "edit" extra or a non-numeric message id,
        // is shown as an alert crouton with its message instead of ending the activity.
        try {

            // Read before the branches so navigateToMain knows whether to check outstanding
            // signatures before leaving.
            isBlockingParentAccess = getIntent().getBooleanExtra("isBlockingParentAccess", false);

            // The latch starts at one. getAmicPush counts it down once the child's data request
            // ends. getAccidentPush blocks on it in parseResponse, so init() never runs before
            // the child request has loaded birth or failed.
            countDownLatchPush = new CountDownLatch(1);


            isFeed = getIntent().getBooleanExtra("isFeed", false);
            // The push and feed paths fetch the record from the server and call init from the
            // response. The intent path already has the record and calls init directly.
            if (pushModel != null) {

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification to cancel is identified by the message id parsed as an int.
                if (pushModel.getMessageId() != null)
                    notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));

                chid = pushModel.getOption().getChildId();
                id = pushModel.getOption().getAccident_id();

                // Both requests run asynchronously, so calling them in this order does not
                // guarantee anything. The latch is what makes the record parse wait for the
                // child's birth date.
                getAmicPush(pushModel.getOption().getChildId());
                getAccidentPush(pushModel.getOption().getAccident_id());
            } else if (isFeed) {
                id = getIntent().getStringExtra("id");
                chid = getIntent().getStringExtra("childId");
                birth = getIntent().getStringExtra("birth");
                photo = getIntent().getStringExtra("photo");
                // The feed path takes birth and photo from the intent but still fetches the child
                // data. That request may overwrite birth, and the record parse waits on its latch.
                getAmicPush(chid);

                getAccidentPush(id);
            } else {
                editAccidentItem = (MedicalParentAccidentItem) getIntent().getSerializableExtra("edit");
                // Record codes "1", "2" and "3" pick the accident, incident or existing-injury
                // toolbar title. Any other code keeps the title set earlier in onCreate.
                if (editAccidentItem.result != null) {
                    String rev = editAccidentItem.result.record;
                    switch (rev) {
                        case "1":
                            setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));
                            break;
                        case "2":
                            setTextToActionBar(getString(R.string.ps_medical_incident_view_toolbar));
                            break;
                        case "3":
                            setTextToActionBar(getString(R.string.ps_medical_existInjury_view_toolbar));
                            break;
                    }
                    chid = editAccidentItem.result.chid;
                } else
                    setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));
                birth = getIntent().getStringExtra("birth");
                id = getIntent().getStringExtra("id");
                LogApp.debug("id",id);
                init();
            }
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }

    }

    /**
     * Fills the screen from editAccidentItem.result, using birth, chid, id and photo set
     * beforehand. It runs in two states. In the signed state, the first signature carries an
     * image: the description, info cell and stored signature are shown, and the image is fetched
     * in the background for later reposting. In the unsigned state, the name field is prefilled
     * and the sign prompt is shown.
     */
    public void init() {

        imageUtils = new ImageUtils(this);

        final MedicalParentAccidentItem.AccidentParentItem accidentResult = editAccidentItem.result;
        LogApp.debug("accidentResult", accidentResult.record);
        LogApp.debug("accidentResult", "" + accidentResult.signed.size());
        if (accidentResult.signed.size() > 0) {
            LogApp.debug("accidentResult", "" + accidentResult.signed.get(0));
            LogApp.debug("accidentResult", "" + accidentResult.signed.get(0).signature_image);
        }

        final ChildCardRightAvatar avatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);

        SignatureView sig = findViewById(R.id.ivBodymap);
        // Relative body-map path. For example, chid 5, id 12 and bodymap b.png give
        // images/sted/gallery_image/accident_5/12/b.png.
        String url = "images/sted/gallery_image/accident_" + chid + "/" + id + "/" + accidentResult.bodymap;
        sig.loadSignature(url);
        // record stays empty unless at least one signature exists. It is used only in the signed
        // description, and an unknown code also leaves it empty.
        String record = "";
        if (accidentResult.signed.size() > 0){
            String res;
            res = accidentResult.record;
            switch (res){
                case "1":
                    record = "Accident";
                    break;
                case "2":
                    record = "Incident";
                    break;
                case "3":
                    record = "Existing Injury";
                    break;
            }
        }

        // Each empty field falls back to the localized not-applicable text, so the cards never
        // show a blank value.
        String na= getString(R.string.n_a);
        String title = !TextUtils.isEmpty(accidentResult.title) ? accidentResult.title : na;
        String date = !TextUtils.isEmpty(accidentResult.date) ? new DateFormat(accidentResult.date).getCurrentDateFormat() : na;
        String time = !TextUtils.isEmpty(accidentResult.time) ? accidentResult.time : na;
        // An unknown record code leaves the record type as not-applicable, unlike the toolbar,
        // which keeps its previous title.
        String recordType = na;
        String rev = accidentResult.record;
        switch (rev) {
            case "1":
                recordType = getString(R.string.ps_medical_accidents_view_helper_accident);
                break;
            case "2":
                recordType = getString(R.string.ps_medical_accidents_view_helper_incident);
                break;
            case "3":
                recordType = getString(R.string.ps_medical_accidents_view_helper_existingInjury);
                break;
        }

        // The additional field's label is formatted with a space before the record type, followed
        // by the record date as its value.
        avatar
                .setChildName(accidentResult.getFirst_name(), accidentResult.getLast_name())
                .setChildDOB(new DateFormat(birth).getCurrentDateFormat())
                .setChildAge(accidentResult.age_month)
                .setChildRoom(accidentResult.getRoom_title())
                .setAdditionalField(getString(R.string.ps_medical_accidents_view_item_date_android,  " "+recordType), date);

        String currDate = null;

        // dateSignature is read by position: characters 0–1 are the day, 3–4 the month and 6–9 the
        // year. The separators are skipped, so both dd/mm/yyyy and dd-mm-yyyy work. A shorter
        // string throws StringIndexOutOfBoundsException, which reaches the catch in onCreate when
        // init was called there.
        if (accidentResult.signed.size() > 0 && accidentResult.signed.get(0) != null && accidentResult.signed.get(0).signature_image != null) {
            String day = accidentResult.signed.get(0).dateSignature.substring(0, 2);
            String month = accidentResult.signed.get(0).dateSignature.substring(3, 5);
            String year = accidentResult.signed.get(0).dateSignature.substring(6, 10);
            Calendar calendar = Calendar.getInstance(Locale.UK);
            // Calendar months start at 0, so month "03" becomes index 2. Only the month is set on
            // the calendar, after day 1 so that a shorter month does not roll over; the year and
            // day go to DateUtils separately.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            // currDate stays null in the unsigned state. It is used only in the signed state, here
            // and in the info cell below.
            currDate = DateUtils.getCurrDateName(calendar, Integer.parseInt(year), Integer.parseInt(day));
            String name = accidentResult.signed.get(0).signature_name;
            avatar.setDescription(
                    getString(R.string.ps_medical_accidents_view_infocell_signed_android,
                            title,
                            record,
                            !TextUtils.isEmpty(name) ? name : na,
                            currDate
                    )
            );
        }

        String line = !TextUtils.isEmpty(accidentResult.getLocation_name()) ? accidentResult.getLocation_name() : na;
        String injuryText = !TextUtils.isEmpty(accidentResult.injury) ? accidentResult.injury : na;
        String action = !TextUtils.isEmpty(accidentResult.action) ? accidentResult.action : na;
        String description = !TextUtils.isEmpty(accidentResult.description) ? accidentResult.description : na;
        String condition = !TextUtils.isEmpty(accidentResult.condition) ? accidentResult.condition : na;

        ViewCard viewCard = findViewById(R.id.medical_parent_injury_card);

        viewCard.addTitleAndValue(R.string.ps_medical_accidents_view_item_title, title);
        viewCard.addTitleAndValue(R.string.ps_medical_accidents_view_item_date, date);
        viewCard.addTitleAndValue(R.string.ps_medical_accidents_view_item_time, time);
        viewCard.addTitleAndValue(R.string.ps_medical_accidents_view_item_recordType, recordType);
        viewCard.addSpannedTitle(R.string.ps_medical_accidents_view_item_location);
        viewCard.addSpannedText(line);
        viewCard.addSpannedTitle(R.string.ps_medical_accidents_view_item_injury);
        viewCard.addSpannedText(injuryText);
        viewCard.addSpannedTitle(R.string.ps_medical_accidents_view_item_action);
        viewCard.addSpannedText(action);
        viewCard.addSpannedTitle(R.string.ps_medical_accidents_view_item_description);
        viewCard.addSpannedText(description);
        viewCard.addSpannedTitle(R.string.ps_medical_accidents_view_item_condition);
        viewCard.addSpannedText(condition);



        textViewPhotoAdd1 = (TextView) findViewById(R.id.textViewPhotoAdd1);
        imageView1 = (ImageView) findViewById(R.id.photo1);
        imageView1dub = (SignatureView) findViewById(R.id.photo1_dub);

        final InfocellView infoCell;

        laySigned1 = (RelativeLayout) findViewById(R.id.laySigned1);

        parentNameEdt = (EditText) findViewById(R.id.parentNameEdt);

        View editLay1 = findViewById(R.id.edit1);
        editLay1.setVisibility(View.GONE);

        // Same test as above, so in this branch currDate has been set.
        if (accidentResult.signed.size() > 0 && accidentResult.signed.get(0) != null && accidentResult.signed.get(0).signature_image != null) {
            String timeAdd = "";
            // timeSignature is cut at its last colon, dropping the seconds: 14:05:30 becomes
            // 14:05. With no colon, lastIndexOf returns -1, substring throws, and timeAdd stays
            // empty.
            try {
                timeAdd = accidentResult.signed.get(0).timeSignature.substring(0, accidentResult.signed.get(0).timeSignature
                        .lastIndexOf(":"));
            } catch (Exception e) {
            }
            parentNameEdt.setText(accidentResult.signed.get(0).signature_name);
            textViewPhotoAdd1.setVisibility(View.GONE);
            imageView1.setVisibility(View.GONE);

            laySigned1.setVisibility(View.VISIBLE);


            infoCell = (InfocellView) findViewById(R.id.txt_medical_parent_injury_info);
            infoCell.setText(getString(
                    R.string.ps_medical_accidents_view_infocell_signature_android,
                    accidentResult.signed.get(0).signature_name,
                    accidentResult.getFirst_name(),
                    currDate,
                    timeAdd
                    )
            );

            infoCell.setVisibility(View.VISIBLE);

            // Fetches the stored signature off the main thread and keeps its Base64 form. signMed
            // can then resend the existing signature when MedSignActivity returns OK without a new
            // bitmap.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    bitmap1 = imageUtils
                            .getBitmapFromURL(TotalApp.getBaseUrl() + "/" + accidentResult.signed.get(0).signature_image);
                    if (bitmap1 != null) {
                        image64_1 = imageUtils.convertToBase64FromBitmap(bitmap1);
                    }
                    return null;
                }
            }.execute();
            // The visible signature is loaded by SignatureView from the relative path, separately
            // from the full-URL download above.
            imageView1dub.loadSignature(accidentResult.signed.get(0).signature_image);
        } else {
            // Unsigned state: the name field is prefilled with the signed-in parent's first and
            // last name.
            parentNameEdt.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));
            textViewPhotoAdd1.setText(getString(R.string.ps_medical_accidents_view_edittext_signThisForm));
        }

        // Signing needs a non-empty name. Otherwise a warning names the missing full-name field
        // and the signature screen is not opened. Request code 700 is matched in onActivityResult.
        imageView1.setOnClickListener(v -> {
            if (parentNameEdt.getText() == null || parentNameEdt.getText().length() == 0) {
                showAlertDialog(String.format("%1$s \n%2$s", getString(R.string.warning_not_all_fields), getString(R.string.accidentForm_view_edittext_fullName)));
                return;
            }
            Intent intent = new Intent(this, MedSignActivity.class);
            startActivityForResult(intent, 700);
        });

        LogApp.debug("loadImage","image " + accidentResult.image);
        if (photo != null)
            avatar.setAvatar(photo);
        else
            avatar.setAvatar(accidentResult.image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 700 && MedSignActivity.bitmap != null) {
                // The new signature is read from MedSignActivity's static fields, not from the
                // result intent.
                bitmap1 = MedSignActivity.bitmap;
                imageView1dub.setImageBitmap(MedSignActivity.bitmap);
                imageView1.setVisibility(View.GONE);

                laySigned1.setVisibility(View.VISIBLE);

                image64_1 = MedSignActivity.img64;

            }
            signMed();
        }
    }

    /**
     * Posts the signature for accident id. The name is sent only if the name field is not
     * empty. The image is sent only if one has been captured or downloaded.
     */
    public void signMed() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("aid", id);
        if (parentNameEdt != null && !TextUtils.isEmpty(parentNameEdt.getText())) {
            params.put("parent_1_name", parentNameEdt.getText().toString());
        }

        if (image64_1 != null) {
            params.put("ctlSignature_data_canvas", image64_1);
        }

        // The clear flag is sent with every post, with or without a new image.
        params.put("parent_1_sig_clear", "1");

        // The parameters are sent as a streamed JSON body, not as form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("medicSign", "getAccidentPush "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentSignatureSig"
                + "&" + params.toString());

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentSignatureSig" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        String message = null;
                        try {

                            JSONObject json = new JSONObject(rawJsonResponse);
                            json = json.getJSONObject("data");
                            message = json.getString("msg");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (message != null) {
                            Crouton crouton = Crouton.makeText(MedicalParentInjuryActivity.this, message, Style.CONFIRM);
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MedicalParentInjuryActivity.this);
                            LocalBroadcastManager.getInstance(MedicalParentInjuryActivity.this).sendBroadcast(new Intent(ParentDiaryHomeActivity.PARENT_DIARY_CHANGED));
                            localBroadcastManager.sendBroadcast(new Intent("baby_accid_sign"));

                            setResult(Activity.RESULT_OK);

                            new Configuration.Builder()
                                    .setDuration(200);

                            crouton.setLifecycleCallback(new LifecycleCallback() {
                                @Override
                                public void onDisplayed() {
                                }

                                @Override
                                public void onRemoved() {
                                    setResult(Activity.RESULT_OK);
                                }
                            });
                            crouton.show();


                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        json = json.getJSONObject("data");
                        return json.getBoolean("complete");
                    }
                });
    }

    /**
     * Loads the child's data for chid to get the birth date. Both onSuccess and onFailure count
     * the latch down, which lets the record parse in getAccidentPush continue.
     */
    private void getAmicPush(String chid) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("chid", chid);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=individual" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the data.complete flag. Only when it is true is data.result mapped
                // to AMICs.AMIC and its medChild.birth stored.
                if (response) {
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(rawJsonResponse).getJSONObject("data")
                                .getJSONObject("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    amic = gson.fromJson(jsonData.toString(), AMICs.AMIC.class);
                    birth = amic.medChild.birth;
                }
                // Releases the accident parse waiting in getAccidentPush. When response is
                // false, or on failure, the latch is released without birth.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Hides the progress dialog that getAccidentPush shows when its request starts.
                disProgressDialog();
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData);
                json = json.getJSONObject("data");
                return json.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the record for the accident id with a progress dialog shown from the start. Once
     * parsing ends, it maps data into editAccidentItem, retitles the toolbar by record code and
     * calls init.
     */
    private void getAccidentPush(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", id);

        LogApp.debug("idAccident",id);

        LogApp.debug("AccidentView",TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentview"
                + "&" + params);


        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentview" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(rawJsonResponse);
                        jsonObject = jsonObject.getJSONObject("data");
                        LogApp.debug("MedicalParentAccidentItem1",jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole data object maps to MedicalParentAccidentItem, and init reads its
                    // result.
                    editAccidentItem = gson.fromJson(jsonObject.toString(), MedicalParentAccidentItem.class);

                    String res;
                    res = editAccidentItem.result.record;
                    // Uses the same code-to-title mapping as the intent path in onCreate.
                    switch (res) {
                        case "1":
                            setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));
                            break;
                        case "2":
                            setTextToActionBar(getString(R.string.ps_medical_incident_view_toolbar));
                            break;
                        case "3":
                            setTextToActionBar(getString(R.string.ps_medical_existInjury_view_toolbar));
                            break;
                    }

                    init();
                }
                // The dialog is hidden whether or not complete was true. Only a true flag fills
                // the screen.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                LogApp.debug("medic", "rawJsonDataACCIDENT " + rawJsonData);

                // wait until the child's AMIC data (birth date) has been loaded
                countDownLatchPush.await();

                JSONObject json = new JSONObject(rawJsonData);
                json = json.getJSONObject("data");
                return json.getBoolean("complete");
            }
        });
    }

    /**
     * The presenter's progress callbacks map to the inherited progress dialog.
     */
    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * When the signature check fails, the screen just goes back, and the message is not shown.
     */
    @Override
    public void showSignaturesError(String message) {
        onBackPressed();
    }

    /**
     * A null data keeps the previous global flag. A positive count of signatures owed by parents
     * sends the user back instead of to the main screen. For example, an amount of 2 sets the flag
     * to true and calls onBackPressed, while 0 leads to the inherited navigateToMain.
     */
    @Override
    public void showSignaturesResult(ChildSignaturesData data) {
        if (data != null) {
            TotalApp.areSignaturesRequired = data.getAmountFromParents() > 0;
        }

        if (TotalApp.areSignaturesRequired) {
            onBackPressed();
        } else {
            super.navigateToMain();
        }
    }

    /**
     * With blocking parent access, the presenter first checks outstanding signatures and answers
     * through showSignaturesResult or showSignaturesError. Without it, navigation goes straight to
     * the inherited main screen.
     */
    @Override
    public void navigateToMain() {
        if (isBlockingParentAccess) {
            signaturePresenter.areRequiredSignatures();
        } else {
            super.navigateToMain();
        }
    }
}

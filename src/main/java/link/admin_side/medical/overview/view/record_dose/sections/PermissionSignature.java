/*
 * Builds the two parent-signature slots of a medication record and keeps them in step with the
 * server. The constructor inflates the layout into the given container and takes the signed list
 * from the long-term or short-term view of the doses, following the static
 * MedicalRecordActivity.isLong flag. initView fills slot one from list entry 0 and slot two from
 * entry 1. It shows each stored signature in a SignatureView and downloads it on a background
 * thread into a base64 string, which signMed later posts. Tapping an unsigned slot starts
 * MedSignActivity, while tapping a signed one opens a bottom dialog to sign again, delete or
 * cancel.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewActivity;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Each instance owns its own slot widgets and base64 strings, but the two downloaded bitmaps below
 * are static and so are shared by every instance.
 */
public class PermissionSignature {

    /**
     * Tap targets shown while a slot is unsigned; initView hides them once that slot has a stored
     * signature image.
     */
    public ImageView imageView1;
    public ImageView imageView2;

    /**
     * Edit icons that are hidden when the record status is "Complete".
     */
    public ImageView edit1;
    public ImageView edit2;

    /**
     * Containers for the SignatureView of each slot, made visible only when that slot is signed.
     */
    public RelativeLayout laySigned1;
    public RelativeLayout laySigned2;

    /**
     * Slot labels, switched between the medical_signature text and the medical_sign_form text.
     */
    public TextView textViewPhotoAdd1;
    public TextView textViewPhotoAdd2;

    /**
     * Parent name fields; a slot cannot be opened for signing while its field is empty, and
     * signMed posts their text.
     */
    private EditText editText1;
    private EditText editText2;

    /**
     * Display the stored signatures. A tap opens the option dialog, unless status "Complete" has
     * disabled the view.
     */
    public SignatureView imageView1dub;
    public SignatureView imageView2dub;

    /**
     * Entry 0 belongs to the first parent and entry 1 to the second; the list may be null, empty
     * or hold only one entry.
     */
    private List<Doses.Signed> signedList;
    /**
     * The order matters: showDialogBottom maps list positions 0, 1 and 2 to sign again, delete and
     * cancel.
     */
    public String[] items;

    private Activity context;
    public Doses doses;
    private ImageUtils imageUtils;
    /**
     * id is posted as the record id, name is inserted into every infocell text, and status is
     * compared case-insensitively with "Complete" and "Active".
     */
    public String id;
    public String name;
    public String status;
    /**
     * textView2 describes the first parent's signature and textView3 the second's.
     */
    public InfocellView textView2;
    public InfocellView textView3;
    /**
     * Starts empty, so the first slot's text still builds when there is no signature or no time.
     */
    private String time = "";

    /**
     * Fields are assigned before initView runs, because initView reads context, doses, name and
     * status.
     */
    public PermissionSignature(Activity context, LinearLayout lay, Doses doses, String id, String name, String status) {
        View v = View.inflate(context, R.layout.medical_perm_sign, null);
        lay.addView(v);
        this.context = context;
        this.doses = doses;
        this.id = id;
        this.name = name;
        this.status = status;

        // Used by the background tasks for downloading and base64 conversion.
        imageUtils = new ImageUtils(context);

        items = new String[]{
                context.getString(R.string.medical_sign_again),
                context.getString(R.string.medical_delete),
                context.getString(R.string.medical_cancel)
        };

        // The chosen view's medicShort is read in initView without a null check, so that view must
        // be populated for the current flag.
        if (MedicalRecordActivity.isLong) {
            signedList = doses.longview.signed;
        } else {
            signedList = doses.shortview.signed;
        }

        // The first signer's time is computed here; the second signer's time is computed in
        // initView. Everything from the last ':' onward is cut off, so "14:30:05" becomes "14:30".
        // A value with no ':' is shown as it is.
        if (signedList != null && !signedList.isEmpty()) {
            // Runs only after the non-empty check, so get(0) cannot go out of range here.
            time = signTime(signedList.get(0));
        }
        initView(v);
    }

    /**
     * Returns "" for a missing time, so the composed text never contains the word "null".
     */
    private String signTime(Doses.Signed signed) {
        String t = signed.timeSignature;
        if (t == null) {
            return "";
        }
        int i = t.lastIndexOf(":");
        return i >= 0 ? t.substring(0, i) : t;
    }

    public static Bitmap bitmap1;
    public static Bitmap bitmap2;
    String bitmapStr1, bitmapStr2;
    public String image64_1;
    public String image64_2;

    public void initView(View view) {
        imageView1 = (ImageView) view.findViewById(R.id.photo1);
        imageView2 = (ImageView) view.findViewById(R.id.photo2);

        imageView1dub = (SignatureView) view.findViewById(R.id.photo1_dub);
        imageView2dub = (SignatureView) view.findViewById(R.id.photo2_dub);

        edit1 = (ImageView) view.findViewById(R.id.edit1);
        edit2 = (ImageView) view.findViewById(R.id.edit2);

        laySigned1 = (RelativeLayout) view.findViewById(R.id.laySigned1);
        laySigned2 = (RelativeLayout) view.findViewById(R.id.laySigned2);

        editText1 = (EditText) view.findViewById(R.id.childEditName1);
        editText2 = (EditText) view.findViewById(R.id.childEditName2);

        textViewPhotoAdd1 = (TextView) view.findViewById(R.id.textViewPhotoAdd1);
        textViewPhotoAdd2 = (TextView) view.findViewById(R.id.textViewPhotoAdd2);

        textView2 = (InfocellView) view.findViewById(R.id.textViewBody);
        textView3 = (InfocellView) view.findViewById(R.id.textViewBody2);

        // Sets the unsigned wording first; it is replaced below for any slot that already has a
        // signature.
        if (MedicalRecordActivity.isLong) {
            textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent1Signature_android, name, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), doses.longview.medicShort.getFirst_name()))));
            textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent2Signature_android, name, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), doses.longview.medicShort.getFirst_name()))));
        } else {
            textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent1Signature_android, name, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), doses.shortview.medicShort.getFirst_name()))));
            textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent2Signature_android, name, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), doses.shortview.medicShort.getFirst_name()))));
        }

        if (signedList != null && signedList.size() > 0) {

            LogApp.debug("shoMed","signature_image "+signedList.get(0).signature_image);
            // A slot counts as signed only when its entry and its signature image path are both
            // non-null.
            if (signedList.get(0) != null && signedList.get(0).signature_image != null) {
                textViewPhotoAdd1.setText(context.getString(R.string.medical_signature));
                imageView1.setVisibility(View.GONE);
                laySigned1.setVisibility(View.VISIBLE);
                imageView1dub.loadSignature(signedList.get(0).signature_image);

                // Download the stored signature so it can be resent as base64
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // The stored path is relative and is joined to the base URL with a single
                        // slash.
                        bitmap1 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + signedList.get(0).signature_image);
                        bitmapStr1 = TotalApp.getBaseUrl() + "/" + signedList.get(0).signature_image;
                        // A failed download leaves image64_1 at its previous value, null on first
                        // load, so signMed would then send the clear flag instead of image data.
                        if (bitmap1 != null) {
                            image64_1 = imageUtils.convertToBase64FromBitmap(bitmap1);
                        }
                        return null;
                    }
                }.execute();

                // Replaces the default text with the signing date formatted by DateFormat, " at ",
                // the trimmed time, the signer's name and the medic's full name.
                if (MedicalRecordActivity.isLong) {
                    textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent1Signature2_android, (new DateFormat(signedList.get(0).dateSignature).getCurrentDateFormat() + " at " + time), signedList.get(0).signature_name, name, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()))));
                } else {
                    textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent1Signature2_android, (new DateFormat(signedList.get(0).dateSignature).getCurrentDateFormat() + " at " + time), signedList.get(0).signature_name, name, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()))));
                }


                // Locks the first slot: the edit icon is hidden and the disabled view no longer
                // triggers its click listener.
                if (status.equalsIgnoreCase("Complete")) {
                    edit1.setVisibility(View.GONE);
                    imageView1dub.setEnabled(false);
                }
            }

            // The second slot is read only when the list holds at least two entries, which guards
            // get(1).
            if (signedList.size() > 1) {
                if (signedList.get(1) != null && signedList.get(1).signature_image != null) {
                    textViewPhotoAdd2.setText(context.getString(R.string.medical_signature));
                    imageView2.setVisibility(View.GONE);
                    laySigned2.setVisibility(View.VISIBLE);
                    imageView2dub.loadSignature(signedList.get(1).signature_image);

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            bitmap2 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + signedList.get(1).signature_image);
                            bitmapStr2 = TotalApp.getBaseUrl() + "/" + signedList.get(1).signature_image;
                            if (bitmap2 != null) {
                                image64_2 = imageUtils.convertToBase64FromBitmap(bitmap2);
                            }
                            return null;
                        }
                    }.execute();

                    if (MedicalRecordActivity.isLong) {
                        // The second slot's time is trimmed inline by signTime instead of using
                        // the cached time field, which holds only the first signer's time.
                        textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent2Signature2_android, (new DateFormat(signedList.get(1).dateSignature).getCurrentDateFormat() + " at " + signTime(signedList.get(1))), signedList.get(1).signature_name, name, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()))));
                    } else {
                        textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent2Signature2_android, (new DateFormat(signedList.get(1).dateSignature).getCurrentDateFormat() + " at " + signTime(signedList.get(1))), signedList.get(1).signature_name, name, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()))));
                    }

                }
            }

            // The first name field is filled whenever the list is non-empty, even if that entry
            // has no signature image.
            editText1.setText(signedList.get(0).signature_name);

            if (signedList.size() > 1) {
                LogApp.debug("sign11", signedList.get(1).signature_name);
                editText2.setText(signedList.get(1).signature_name);
            }
            // This lock is applied whenever the status is "Complete" and the list is non-empty,
            // whether or not a second entry exists.
            if (status.equalsIgnoreCase("Complete")) {
                edit2.setVisibility(View.GONE);
                imageView2dub.setEnabled(false);
            }

        }

        // A name must be typed before signing. Request code 700 marks the first slot and 701 the
        // second, the same codes showDialogBottom uses.
        imageView1.setOnClickListener(view1 -> {
            if (android.text.TextUtils.isEmpty(editText1.getText().toString())) {
                showFullNameEmptyDialog();
            } else {
                Intent intent = new Intent(context, MedSignActivity.class);
                context.startActivityForResult(intent, 700);
            }
        });
        imageView2.setOnClickListener(view12 -> {
            if (android.text.TextUtils.isEmpty(editText2.getText().toString())) {
                showFullNameEmptyDialog();
            } else {
                Intent intent = new Intent(context, MedSignActivity.class);
                context.startActivityForResult(intent, 701);
            }
        });

        // true selects the first slot in the option dialog, and false selects the second.
        imageView1dub.setOnClickListener(view13 -> showDialogBottom(true));
        imageView2dub.setOnClickListener(view14 -> showDialogBottom(false));
    }

    /**
     * Modal error dialog: it cannot be cancelled by back or by an outside touch, and only OK
     * closes it.
     */
    public void showFullNameEmptyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false).
                setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> dialog.dismiss());
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_error));
        alertDialog.setMessage(context.getString(R.string.accidentShortTermLongTerm_view_alert_fillFullName));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Posts one slot's state. It always sends the record id and that slot's parent name. Signature
     * data is added only under the conditions below.
     */
    public void signMed(boolean first) {
        AsyncHttpClient aClient = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", id);

        if (first) {
            requestParams.add("parent_1_name", editText1.getText().toString());
        }
        if (!first) {
            requestParams.add("parent_2_name", editText2.getText().toString());
        }

        // Image data or a clear flag goes out only when MedicalRecordActivity.view is set and the
        // status is "Active". For example, first=true, view=true, status "active" and image64_1
        // null send parent_1_sig_clear=1.
        if (first && MedicalRecordActivity.view) {
            if (status != null && status.equalsIgnoreCase("Active")) {
                if (image64_1 != null) {
                    requestParams.add("ctlSignature_data3_canvas", image64_1);
                } else {
                    requestParams.add("parent_1_sig_clear", "1");
                }
            }
        }

        // Same rule for the second slot, using ctlSignature_data4_canvas or parent_2_sig_clear.
        if (!first && MedicalRecordActivity.view) {
            if (status != null && status.equalsIgnoreCase("Active")) {
                if (image64_2 != null) {
                    requestParams.add("ctlSignature_data4_canvas", image64_2);
                } else {
                    requestParams.add("parent_2_sig_clear", "1");
                }
            }
        }

        // Logs the URL with the parameters appended; the real request below sends them as a POST
        // body.
        LogApp.debug("shoMed", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationSignatureSig" + "&" + requestParams);
        // The auth token is appended straight onto the query string of the endpoint URL.
        aClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationSignatureSig" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
                // JSONObject.getBoolean throws when "complete" is absent or is not a boolean or
                // "true"/"false" string.
                JSONObject response = new JSONObject(rawJsonData);
                return response.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only a true "complete" value triggers the broadcasts; false leaves other screens
                // untouched.
                if (response) {
                    // Sent after every confirmed save of either slot.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AccidentMedicalOverviewActivity.ACCIDENT_CHANGE));
                    LogApp.debug("sign", rawJsonResponse);
                    // Only a first-slot save sets MedicalAMCActivity.changeNum, to 4 for long-term
                    // and 3 for short-term, and sends the "baby_accid_sign" broadcast.
                    if (first) {
                        if (MedicalRecordActivity.isLong) {
                            MedicalAMCActivity.changeNum = 4;
                        } else {
                            MedicalAMCActivity.changeNum = 3;
                        }

                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_accid_sign"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                // Failures are passed to the base handler only. The slot's on-screen state is not
                // rolled back.
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }
        });
    }

    /**
     * Shows a bottom-anchored list dialog. Its ListView is stored in the host activity's listView
     * field, so context must be an ActivityNavigateMoxy, or the cast throws ClassCastException.
     */
    public void showDialogBottom(boolean first) {
        final Dialog dialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;

        View calendarView = View.inflate(context, R.layout.popup_list, null);
        ((ActivityNavigateMoxy) context).listView = (ListView) calendarView.findViewById(R.id.listView);
        // The title and divider are hidden so the popup shows only the three items.
        calendarView.findViewById(R.id.textPopup).setVisibility(View.GONE);
        calendarView.findViewById(R.id.viewLine).setVisibility(View.GONE);

        ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((arg0, arg1, position, arg3) -> {
            // Sign again: reopens MedSignActivity with the slot's request code, 700 or 701.
            if (position == 0) {

                if (first) {
                    Intent intent = new Intent(context, MedSignActivity.class);
                    context.startActivityForResult(intent, 700);
                } else {
                    Intent intent = new Intent(context, MedSignActivity.class);
                    context.startActivityForResult(intent, 701);
                }
                dialog.dismiss();
            } else if (position == 1) {
                if (first) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1dub.setImageDrawable(null);
                    laySigned1.setVisibility(View.GONE);
                    image64_1 = null;

                    textViewPhotoAdd1.setVisibility(View.VISIBLE);
                    textViewPhotoAdd1.setText(context.getString(R.string.medical_sign_form));

                    if (MedicalRecordActivity.isLong) {
                        textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent1Signature_android, name, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), doses.longview.medicShort.getFirst_name()))));
                    } else {
                        textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent1Signature_android, name, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), doses.shortview.medicShort.getFirst_name()))));
                    }


                    // Posts at once. With image64_1 now null, the request carries
                    // parent_1_sig_clear when view is set and the status is "Active".
                    signMed(first);
                } else {
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2dub.setImageDrawable(null);
                    laySigned2.setVisibility(View.GONE);
                    image64_2 = null;

                    textViewPhotoAdd2.setVisibility(View.VISIBLE);
                    textViewPhotoAdd2.setText(context.getString(R.string.medical_sign_form));

                    if (MedicalRecordActivity.isLong) {
                        textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent2Signature_android, name, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), doses.longview.medicShort.getFirst_name()))));
                    } else {
                        textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent2Signature_android, name, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), doses.shortview.medicShort.getFirst_name()))));
                    }


                    // Posts the second slot's state the same way, so the request can carry
                    // parent_2_sig_clear.
                    signMed(first);
                }

                dialog.dismiss();
            } else if (position == 2) {
                dialog.dismiss();
            }
        });

        // The adapter shows items in array order, which keeps positions 0 to 2 matched to the
        // branches above.
        DialogListAdapter listAdapter = new DialogListAdapter(context, items);
        ((ActivityNavigateMoxy) context).listView.setAdapter(listAdapter);
        dialog.setContentView(calendarView);
        // Gravity is set before show so the dialog opens at the bottom of the screen.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }
}

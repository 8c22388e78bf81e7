/*
 * Builds and runs the parent-signature section of a medication dose screen, for up to two parents.
 * The constructor inflates the section into the given layout and picks the signature list from the
 * long or short view of the doses, depending on the static MedicalRecordActivity.isLong flag.
 * initView then shows each slot as signed or unsigned. Signing is handed to MedSignActivity under
 * request codes 800 and 801. The bottom sheet offers sign again, delete or cancel, and delete
 * calls signMed, which posts the cleared slot to the server and broadcasts the change.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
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
 * One instance drives one inflated medical_perm_sign view. Slot 1 is parent 1 and slot 2 is parent
 * 2; a boolean flag passed as true means slot 1 throughout.
 */
public class ParentSignature {

    /**
     * Holds the second parent's signing controls; it is made visible whenever slot 2 has no stored
     * signature.
     */
    public LinearLayout addLayout2;

    /**
     * Tappable placeholders shown while a slot is unsigned; a tap opens MedSignActivity once a
     * name is entered.
     */
    public ImageView imageView1;
    public ImageView imageView2;

    /**
     * Shows the stored signature of each slot; a tap opens the sign again / delete / cancel sheet.
     */
    public SignatureView imageView1dub;
    public SignatureView imageView2dub;

    /**
     * Caption over each slot, set to the signature label when signed and to the sign-form label
     * after a delete.
     */
    public TextView textViewPhotoAdd1;
    public TextView textViewPhotoAdd2;

    public RelativeLayout laySigned1; // для подписи
    public RelativeLayout laySigned2; // для подписи

    public ImageView edit1; // для подписи
    public ImageView edit2; // для подписи


    /**
     * Parent name inputs. Each must be non-empty before its slot can be signed, and their text is
     * posted as parent_1_name or parent_2_name.
     */
    private EditText editText1;
    private EditText editText2;

    /**
     * Base64 form of each slot's signature, filled by the background download in initView. signMed
     * sends it when it is non-null and sends a clear flag when it is null.
     */
    public String image64_1, image64_2;
    /**
     * Static, so every instance shares them, and each new download overwrites the bitmap from the
     * previous instance.
     */
    public static Bitmap bitmap1, bitmap2;

    /**
     * Info cells with the "no signature yet" text for parent 1 and parent 2.
     */
    public InfocellView infoCellText1;
    public InfocellView infoCellText4;

    /**
     * Info cells describing each signature slot. textView2 gets the signed-on text for slot 1 and
     * textView3 the second-signature text for slot 2.
     */
    public InfocellView textView2;
    public InfocellView textView3;

    /**
     * Must be an ActivityNavigateMoxy for showDialogBottom to work, because that method casts it
     * to store its list view.
     */
    private Activity context;

    public Doses doses;

    /**
     * Record id, sent as the "id" parameter of the signature request.
     */
    public String id;
    /**
     * Name inserted into every info text next to the medic's full name.
     */
    public String name;
    public String status;

    /**
     * Labels of the bottom sheet in click order: position 0 signs again, 1 deletes, 2 cancels.
     */
    public String[] items;

    /**
     * Stored signatures, where index 0 is parent 1 and index 1 is parent 2. It can still be null
     * if the chosen view's signed_complete list is null, so initView checks it again.
     */
    private List<Doses.Signed> signedList;

    private String time = "";

    /**
     * Does the URL-to-bitmap and bitmap-to-Base64 conversions for the background downloads.
     */
    private ImageUtils imageUtils;

    /**
     * Appends the section to layout at once, so creating several instances stacks several sections
     * in call order.
     */
    public ParentSignature(Activity context, LinearLayout layout, Doses doses, String id, String name, String status) {


        // Inflated with no parent and then added by hand, so the layout's own params from the root
        // are not applied.
        View view = View.inflate(context, R.layout.medical_perm_sign, null);
        layout.addView(view);
        this.context = context;
        this.doses = doses;
        this.id = id;
        this.name = name;
        this.status = status;

        imageUtils = new ImageUtils(context);

        // The order here must match the position checks in showDialogBottom's click listener.
        items = new String[]{context.getString(R.string.medical_sign_again), context.getString(R.string.medical_delete), context.getString(R.string.medical_cancel)};


        // A missing doses or view gives an empty list, which initView treats as both slots
        // unsigned.
        if (MedicalRecordActivity.isLong) {
            if (doses != null && doses.longview != null)
                signedList = doses.longview.signed_complete;
            else signedList = new ArrayList<>();
        } else {
            if (doses != null && doses.shortview != null)
                signedList = doses.shortview.signed_complete;
            else signedList = new ArrayList<>();
        }

        // Keeps the signature time up to its last colon, so "14:05:33" becomes "14:05". A time
        // with no colon is left out.
        if (signedList != null && !signedList.isEmpty() && signedList.get(0) != null
                && signedList.get(0).timeSignature != null && signedList.get(0).timeSignature.contains(":"))
            time = signedList.get(0).timeSignature.substring(0, signedList.get(0).timeSignature.lastIndexOf(":"));

        // Runs last, because initView reads signedList, doses and name, which the lines above set.
        initView(view);
    }

    /**
     * Binds every widget, fills the texts for each slot's state and wires the click handlers. The
     * texts are set first with the unsigned wording and then replaced for signed slots.
     */
    public void initView(View view) {
        textViewPhotoAdd1 = view.findViewById(R.id.textViewPhotoAdd1);
        textViewPhotoAdd2 = view.findViewById(R.id.textViewPhotoAdd2);

        imageView1 = view.findViewById(R.id.photo1);
        imageView2 = view.findViewById(R.id.photo2);

        imageView1dub = view.findViewById(R.id.photo1_dub);
        imageView2dub = view.findViewById(R.id.photo2_dub);

        edit1 = view.findViewById(R.id.edit1);
        edit2 = view.findViewById(R.id.edit2);

        laySigned1 = view.findViewById(R.id.laySigned1);
        laySigned2 = view.findViewById(R.id.laySigned2);

        editText1 = view.findViewById(R.id.childEditName1);
        editText2 = view.findViewById(R.id.childEditName2);

        addLayout2 = view.findViewById(R.id.addLayout2);

        infoCellText1 = view.findViewById(R.id.textViewBody1);
        infoCellText4 = view.findViewById(R.id.textViewBody4);

        textView2 = view.findViewById(R.id.textViewBody);
        textView3 = view.findViewById(R.id.textViewBody2);

        // Both cells start with the same generic text built from the medic's first and last name
        // and the child name. When doses is null the cells keep their layout text.
        if (doses != null) {
            if (MedicalRecordActivity.isLong) {
                textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android,
                        doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), name))));
                textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android,
                        doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), name))));
            } else {
                textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android,
                        doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), name))));
                textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android,
                        doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), name))));
            }
        }


        // This runs before the null check below, so a null signedList is logged as null here.
        LogApp.debug("signedList", "" + (signedList == null ? null : signedList.size()));


        // With an empty or null list both slots stay in their layout default state, and only the
        // click handlers below are wired.
        if (signedList != null && signedList.size() > 0) {
            LogApp.debug("signedList", "signed");
            // Slot 1 counts as signed only when its entry has an image path. An entry that exists
            // but has no path falls to the unsigned branch.
            if (signedList.get(0) != null && signedList.get(0).signature_image != null) {
                textViewPhotoAdd1.setText(context.getString(R.string.medical_signature));
                imageView1.setVisibility(View.GONE);
                laySigned1.setVisibility(View.VISIBLE);
                imageView1dub.loadSignature(signedList.get(0).signature_image);
                // Downloads the stored image off the main thread so that a later delete or re-sign
                // has its Base64 copy. Until this finishes, image64_1 stays null.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        bitmap1 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + signedList.get(0).signature_image);
                        bitmapStr1 = TotalApp.getBaseUrl() + "/" + signedList.get(0).signature_image;
                        if (bitmap1 != null) {
                            image64_1 = imageUtils.convertToBase64FromBitmap(bitmap1);
                        }
                        return null;
                    }
                }.execute();


                // Shows the signed-on text with the formatted date, the word "at", the full raw
                // timeSignature, the signer's name, the child name and the medic.
                if (MedicalRecordActivity.isLong) {
                    textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureYes_android,
                            new DateFormat(signedList.get(0).dateSignature).getCurrentDateFormat() + " at " + signedList.get(0).timeSignature,
                            signedList.get(0).signature_name, name, doses.longview.medicShort.getFirst_name()
                                    + " " + doses.longview.medicShort.getLast_name()))));
                } else {
                    textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureYes_android,
                            new DateFormat(signedList.get(0).dateSignature).getCurrentDateFormat() + " at " + signedList.get(0).timeSignature,
                            signedList.get(0).signature_name, name, doses.shortview.medicShort.getFirst_name()
                                    + " " + doses.shortview.medicShort.getLast_name()))));
                }

            } else {

                // Slot 1 has an entry but no image, so the no-signature note is shown instead.
                infoCellText1.setVisibility(View.VISIBLE);
                if (MedicalRecordActivity.isLong)
                    infoCellText1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()


                    ))));
                else
                    infoCellText1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()
                    ))));

            }

            // Slot 2 needs a second entry with an image. A list of one entry, or a second entry
            // without a path, leaves slot 2 unsigned and shows addLayout2.
            if (signedList.size() > 1 && signedList.get(1) != null && signedList.get(1).signature_image != null) {
                textViewPhotoAdd2.setText(context.getString(R.string.medical_signature));
                imageView2.setVisibility(View.GONE);
                laySigned2.setVisibility(View.VISIBLE);
                imageView2dub.loadSignature(signedList.get(1).signature_image);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        bitmap2 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + signedList.get(1).signature_image);
                        bitmapStr2 = TotalApp.getBaseUrl() + "/" + signedList.get(1).signature_image;
                        if (bitmap2 != null) {
                            image64_2 = imageUtils.convertToBase64FromBitmap(bitmap2);
                        }
                        return null;
                    }
                }.execute();


                // The long-view text is built inside a catch-all, so any exception while
                // formatting it leaves textView3 with its earlier text.
                if (MedicalRecordActivity.isLong) {
                    try {
                        textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.medical_sign2, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), name))));
                    } catch (Exception ignored) {
                    }
                } else {
                    textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.medical_sign2, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), name))));
                }
            } else {
                // Shows the second parent's controls and the slot 2 no-signature note.
                addLayout2.setVisibility(View.VISIBLE);

                if (MedicalRecordActivity.isLong)
                    infoCellText4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureNo_android,
                            name, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()))));
                else
                    infoCellText4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureNo_android,
                            name, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()))));

            }

            // Fills the names from the stored entries, so a signed slot can be posted again
            // without retyping. editText2 is filled only when a second entry exists.
            editText1.setText(signedList.get(0).signature_name);
            if (signedList.size() > 1) editText2.setText(signedList.get(1).signature_name);
        }


        // The name check runs before the signing screen opens. An empty name shows the error
        // dialog, and nothing is launched.
        imageView1.setOnClickListener(v -> {

            if (android.text.TextUtils.isEmpty(editText1.getText().toString())) {
                showFullNameEmptyDialog();
            } else {
                // Request code 800 marks slot 1 and 801 marks slot 2. The host activity gets the
                // signing result under that code.
                Intent intent = new Intent(context, MedSignActivity.class);
                context.startActivityForResult(intent, 800);
            }
        });
        imageView2.setOnClickListener(v -> {
            if (android.text.TextUtils.isEmpty(editText2.getText().toString())) {
                showFullNameEmptyDialog();
            } else {
                Intent intent = new Intent(context, MedSignActivity.class);
                context.startActivityForResult(intent, 801);
            }
        });

        // Only the stored-signature views open the action sheet; the flag picks the slot it acts
        // on.
        imageView1dub.setOnClickListener(v -> showDialogBottom(true));
        imageView2dub.setOnClickListener(v -> showDialogBottom(false));
    }

    /**
     * Shows a modal error with a single OK button. It cannot be dismissed by back or by touching
     * outside, so the user must press OK.
     */
    public void showFullNameEmptyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false)


                .setPositiveButton(context.getString(R.string.application_alert_action_ok),
                        (dialog, id1) -> dialog.dismiss());


        AlertDialog alert = builder.create();

        alert.setTitle(context.getString(R.string.application_alert_error));
        alert.setMessage(context.getString(R.string.accidentShortTermLongTerm_view_alert_fillFullName));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    /**
     * Posts one slot's state. flag true sends parent 1's name and signature, and false sends
     * parent 2's. The server's complete flag decides whether the change is broadcast.
     */
    public void signMed(boolean flag) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        // The record id is sent on every call, whichever slot is posted.
        params.add("id", id);
        if (flag)
            params.add("parent_1_name", editText1.getText().toString());

        if (!flag)
            params.add("parent_2_name", editText2.getText().toString());

        // A null Base64 value becomes a clear request. For example, after a delete of slot 1 the
        // parameters are id, parent_1_name and parent_1_sig_clear=1.
        if (flag) {
            if (image64_1 != null)
                params.add("ctlSignature_data_canvas", image64_1);
            else
                params.add("parent_1_sig_clear", "1");
        }
        if (!flag) {
            if (image64_2 != null)
                params.add("ctlSignature_data2_canvas", image64_2);
            else
                params.add("parent_2_sig_clear", "1");
        }


        // The auth token string is appended straight onto the query, after the task parameter.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationSignatureSig" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, complete);

                        // A response with complete=false changes nothing and sends no broadcasts.
                        if (complete) {
                            LogApp.debug("json", rawJsonResponse);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AccidentMedicalOverviewActivity.ACCIDENT_CHANGE));
                            // Only parent 1 saves trigger the extra changeNum update and the
                            // baby_accid_sign broadcast; parent 2 saves send only ACCIDENT_CHANGE.
                            if (flag) {

                                // Sets 4 for the long view and 3 for the short view in the static
                                // changeNum of MedicalAMCActivity, which is read outside this
                                // section.
                                if (MedicalRecordActivity.isLong)
                                    MedicalAMCActivity.changeNum = 4;
                                else
                                    MedicalAMCActivity.changeNum = 3;


                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_accid_sign"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean errorTemplate) {
                        super.onFailure(statusCode, headers, throwable, responseString, errorTemplate);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean errorTemplate) throws Throwable {
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
                        // Expects a JSON object with a boolean "complete" key. For example,
                        // {"complete":true} parses to true.
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getBoolean("complete");

                    }
                });
    }


    /**
     * Opens a bottom-aligned list dialog for one slot, with flag true for slot 1. The chosen row
     * either relaunches signing, clears the slot and posts the clear, or just closes the dialog.
     */
    public void showDialogBottom(boolean flag) {
        Dialog bottomSheetDialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // The animation is set to the dialog style itself, and a tap outside the dialog dismisses
        // it.
        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View sheetView = View.inflate(context, R.layout.popup_list, null);


        ((ActivityNavigateMoxy) context).listView = sheetView.findViewById(R.id.listView);

        // Hides the popup title and divider, so only the three action rows show.
        sheetView.findViewById(R.id.textPopup).setVisibility(View.GONE);
        sheetView.findViewById(R.id.viewLine).setVisibility(View.GONE);

        ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, v, position, id1) -> {
            // Sign again reopens MedSignActivity with the same 800 or 801 code as the first
            // signing.
            if (position == 0) {

                if (flag) {
                    Intent intent = new Intent(context, MedSignActivity.class);
                    context.startActivityForResult(intent, 800);
                } else {
                    Intent intent = new Intent(context, MedSignActivity.class);
                    context.startActivityForResult(intent, 801);
                }
                bottomSheetDialog.dismiss();

            } else if (position == 1) {
                // Delete puts the slot back in its unsigned look and then posts the cleared state.
                if (flag) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1dub.setImageDrawable(null);
                    imageView1dub.setVisibility(View.GONE);
                    // Must be nulled before signMed, so the request sends parent_1_sig_clear=1 and
                    // not the old signature.
                    image64_1 = null;
                    edit1.setVisibility(View.GONE);
                    textViewPhotoAdd1.setVisibility(View.VISIBLE);
                    textViewPhotoAdd1.setText(context.getString(R.string.medical_sign_form));
                    infoCellText1.setVisibility(View.VISIBLE);
                    if (MedicalRecordActivity.isLong) {
                        textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android,
                                doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), name))));
                        infoCellText1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(v.getResources().getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name,
                                doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()
                        ))));
                    } else {
                        textView2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android,
                                doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), name))));
                        infoCellText1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(v.getResources().getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name,
                                doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()
                        ))));
                    }
                    // Posts the cleared slot 1 along with the current name text.
                    signMed(true);
                } else {
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2dub.setImageDrawable(null);
                    imageView2dub.setVisibility(View.GONE);
                    image64_2 = null;
                    edit2.setVisibility(View.GONE);
                    textViewPhotoAdd2.setVisibility(View.VISIBLE);
                    textViewPhotoAdd2.setText(context.getString(R.string.medical_sign_form));
                    // Shows the second parent's controls again so slot 2 can be signed anew.
                    addLayout2.setVisibility(View.VISIBLE);

                    if (MedicalRecordActivity.isLong) {
                        textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android,
                                doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name(), name))));
                        infoCellText4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(v.getResources().getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name,
                                doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()
                        ))));
                    } else {
                        textView3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android,
                                doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name(), name))));
                        infoCellText4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(v.getResources().getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name,
                                doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()
                        ))));
                    }
                    signMed(false);
                }

                // The dialog closes at once, without waiting for the server reply.
                bottomSheetDialog.dismiss();
            } else if (position == 2) {
                // Cancel only closes the sheet and changes nothing.
                bottomSheetDialog.dismiss();
            }
        });

        // The adapter shows the items array in the order the position checks above expect.
        DialogListAdapter dialogListAdapter = new DialogListAdapter(context, items);
        ((ActivityNavigateMoxy) context).listView.setAdapter(dialogListAdapter);

        bottomSheetDialog.setContentView(sheetView);
        // Gravity is set after the content, just before show, so the sheet appears at the bottom
        // of the screen.
        bottomSheetDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        bottomSheetDialog.show();
    }

    /**
     * Full URLs of the slot 1 and slot 2 signatures, set by the background downloads in initView.
     */
    String bitmapStr1;
    String bitmapStr2;
}

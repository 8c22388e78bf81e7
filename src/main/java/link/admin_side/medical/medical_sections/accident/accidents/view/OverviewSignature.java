/*
 * Shows two parent-signature slots for an accident form, inflating a layout into the given
 * container and, unless in edit mode, filling the slots from the item's already signed entries.
 * Tapping an empty slot opens MedSignActivity with request code 700 or 701, and tapping a signed
 * slot opens a sheet to sign again, delete or cancel. The host activity routes the result to
 * setResponseFirst or setResponseSecond, which read MedSignActivity's static bitmap and img64.
 * Every change goes to the server through signMed, which on a "result" reply broadcasts
 * "baby_accid_sign" with a del flag.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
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

import link.admin_side.children.data.Child;
import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OverviewSignature {

    /**
     * Static, so every instance shares these: a second OverviewSignature, or a later download or
     * signing, overwrites the bitmap of the first.
     */
    public static Bitmap bitmap1, bitmap2;

    public ImageView edit1, edit2;
    /**
     * Stays false with the first constructor, so existing signatures are prefilled there; the
     * second constructor can pass true to skip the prefill.
     */
    private boolean edit;
    /**
     * Base64 of each slot's current signature; null means the slot has none, which signMed uses
     * both to leave out the canvas parameter and to set the del flag.
     */
    private String image64_1, image64_2;
    public RelativeLayout laySigned1, laySigned2;
    private AMICs.MedChild child;
    private Child childMan;
    private EditAccidentItem editAccidentItem;
    private String sign;
    private String id;
    /**
     * Labels for the action sheet in showDialogBottom, whose click handler relies on this order: 0
     * sign again, 1 delete, 2 cancel.
     */
    public String[] items;

    private Activity context;
    private View view;

    private ImageView imageView1, imageView2;
    private SignatureView imageView1dub, imageView2dub;
    private EditText editText1, editText2;
    private ImageUtils imageUtils;

    TextView textViewPhotoAdd1, textViewPhotoAdd2;

    private InfocellView textT, textT2;

    /**
     * Inflates the layout, appends it to linearLayout and leaves edit false, so initView fills the
     * slots from editAccidentItem.
     */
    public OverviewSignature(Activity mContext, LinearLayout linearLayout, AMICs.MedChild child,
                             Child childMan, EditAccidentItem editAccidentItem, String sign,
                             String id) {

        this.child = child;
        this.childMan = childMan;
        this.editAccidentItem = editAccidentItem;
        this.sign = sign;
        context = mContext;
        this.id = id;
        view = View.inflate(mContext, R.layout.medical_accident_view_2, null);
        linearLayout.addView(view);
        AppUtils.setLocalization(context);
        imageUtils = new ImageUtils(mContext);

        initView();
    }

    /**
     * Same as the other constructor but takes the edit flag; localization is still applied, since
     * initView calls setLocalization first.
     */
    public OverviewSignature(Activity mContext, LinearLayout linearLayout, AMICs.MedChild child,
                             Child childMan, EditAccidentItem accidentItem, String sign, String
                                     id,
                             boolean edit) {

        this.child = child;
        this.childMan = childMan;
        this.editAccidentItem = accidentItem;
        this.sign = sign;
        context = mContext;
        this.id = id;
        view = View.inflate(mContext, R.layout.medical_accident_view_2, null);
        linearLayout.addView(view);
        imageUtils = new ImageUtils(mContext);
        this.edit = edit;

        initView();
    }

    private void initView() {

        AppUtils.setLocalization(context);

        items = new String[3];
        items[0] = context.getResources().getString(R.string.accidentForm_view_button_signAgain);
        items[1] = context.getResources().getString(R.string.accidentForm_view_button_delete);
        items[2] = context.getResources().getString(R.string.application_item_cancel);

        textViewPhotoAdd1 = ((TextView) view.findViewById(R.id.textViewPhotoAdd1));
        textViewPhotoAdd2 = ((TextView) view.findViewById(R.id.textViewPhotoAdd2));

        textT = view.findViewById(R.id.textT);
        textT2 = view.findViewById(R.id.textT2);

        imageView1 = view.findViewById(R.id.photo1);
        imageView2 = view.findViewById(R.id.photo2);

        imageView1dub = view.findViewById(R.id.photo1_dub);
        imageView2dub = view.findViewById(R.id.photo2_dub);

        editText1 = view.findViewById(R.id.childEditName1);
        editText2 = view.findViewById(R.id.childEditName2);

        edit1 = view.findViewById(R.id.edit1);
        edit2 = view.findViewById(R.id.edit2);

        laySigned1 = view.findViewById(R.id.laySigned1);
        laySigned2 = view.findViewById(R.id.laySigned2);

        // Prefill runs only outside edit mode and only when the signed list has entries; entry 0
        // feeds slot 1 and entry 1 feeds slot 2.
        if (!edit) {
            if (editAccidentItem.accidentList.signed != null && editAccidentItem.accidentList.signed.size() > 0) {

                if (editAccidentItem.accidentList.signed.get(0) != null && editAccidentItem.accidentList.signed.get(0).signature_image != null) {

                    textViewPhotoAdd1.setText(context.getString(R.string.accidentForm_view_button_signed));

                    imageView1.setVisibility(View.GONE);
                    laySigned1.setVisibility(View.VISIBLE);

                    // Downloads the stored signature off the main thread; image64_1 stays null
                    // until the download and conversion finish, and stays null if getBitmapFromURL
                    // returns null.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            bitmap1 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + editAccidentItem.accidentList.signed.get(0).signature_image);
                            if (bitmap1 != null) {
                                image64_1 = imageUtils.convertToBase64FromBitmap(bitmap1);

                            }

                            return null;
                        }
                    }.execute();

                    // The visible signature view loads from the stored path itself, separately
                    // from the background download above.
                    imageView1dub.loadSignature(editAccidentItem.accidentList.signed.get(0).signature_image);

                    LogApp.debug("imageLoad", editAccidentItem.accidentList.signed.get(0).signature_image);

                    textT.setVisibility(View.VISIBLE);
                    // Format arguments in order: formatted signing date, signing time, signer's
                    // name, then the accident record's first name.
                    textT.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell_android,
                            new DateFormat(editAccidentItem.accidentList.signed.get(0).dateSignature).getCurrentDateFormat(),
                            editAccidentItem.accidentList.signed.get(0).timeSignature,
                            editAccidentItem.accidentList.signed.get(0).signature_name,
                            editAccidentItem.accidentList.getFirst_name()));
                } else {
                    textViewPhotoAdd1.setText(context.getString(R.string.accidentForm_view_button_sign));
                }

                // The size check keeps get(1) from going out of bounds when only one parent has
                // signed.
                if (editAccidentItem.accidentList.signed.size() > 1 && editAccidentItem.accidentList.signed.get(1) != null && editAccidentItem.accidentList.signed.get(1).signature_image != null) {

                    textViewPhotoAdd2.setText(context.getString(R.string.accidentForm_view_button_signed));

                    imageView2.setVisibility(View.GONE);
                    laySigned2.setVisibility(View.VISIBLE);

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            bitmap2 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + editAccidentItem.accidentList.signed.get(1).signature_image);
                            if (bitmap2 != null) {
                                image64_2 = imageUtils.convertToBase64FromBitmap(bitmap2);

                            }

                            return null;
                        }
                    }.execute();

                    imageView2dub.loadSignature(editAccidentItem.accidentList.signed.get(1).signature_image);

                    textT2.setVisibility(View.VISIBLE);
                    textT2.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell_android,
                            new DateFormat(editAccidentItem.accidentList.signed.get(1).dateSignature).getCurrentDateFormat(),
                            editAccidentItem.accidentList.signed.get(1).timeSignature,
                            editAccidentItem.accidentList.signed.get(1).signature_name,
                            editAccidentItem.accidentList.getFirst_name()));
                } else {
                    textViewPhotoAdd2.setText(context.getString(R.string.accidentForm_view_button_sign));
                }

                // The list is known to be non-empty here, and entry 0 is null-checked as in the
                // check further up.
                if (editAccidentItem.accidentList.signed.get(0) != null) {
                    // The name is filled even when signature_image is null, so a parent who was
                    // named but never signed keeps the name field.
                    editText1.setText(editAccidentItem.accidentList.signed.get(0).signature_name);

                    LogApp.debug("signPar", editAccidentItem.accidentList.signed.get(0).signature_name);
                }

                if (editAccidentItem.accidentList.signed.size() > 1 && editAccidentItem.accidentList.signed.get(1) != null && editAccidentItem.accidentList.signed.get(1).signature_name != null) {

                    LogApp.debug("signPar", editAccidentItem.accidentList.signed.get(1).signature_name);

                    editText2.setText(editAccidentItem.accidentList.signed.get(1).signature_name);
                }
            }
        }

        // An empty slot may only be signed after the name is entered; request code 700 tells the
        // host activity that the result belongs to slot 1, and 701 to slot 2.
        imageView1.setOnClickListener(view -> {
            if (TextUtils.isEmpty(editText1.getText().toString())) {

                showFullNameEmptyDialog();

            } else {
                Intent intent = new Intent(context, MedSignActivity.class);
                context.startActivityForResult(intent, 700);
            }
        });
        imageView2.setOnClickListener(view -> {
            if (TextUtils.isEmpty(editText2.getText().toString())) {

                showFullNameEmptyDialog();

            } else {
                Intent intent = new Intent(context, MedSignActivity.class);
                context.startActivityForResult(intent, 701);
            }
        });
        // Tapping a shown signature opens the action sheet for that slot instead of starting a new
        // signing.
        imageView1dub.setOnClickListener(view -> {
            showDialogBottom(true);
        });
        imageView2dub.setOnClickListener(view -> {
            showDialogBottom(false);
        });
    }

    /**
     * Not cancelable and not closed by outside touches, so only the OK button dismisses it.
     */
    public void showFullNameEmptyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok),
                (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_error));
        alert.setMessage(context.getString(R.string.accidentShortTermLongTerm_view_alert_fillFullName));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Sends two separate requests, slot 1 then slot 2; each finishes on its own and may broadcast
     * on its own.
     */
    public void btnClick() {
        signMed(true);
        signMed(false);
    }

    /**
     * Applies MedSignActivity's result to slot 1. With a bitmap it shows the signature and an info
     * line with the current date and time; without one it resets the slot to the placeholder and
     * clears image64_1. Either way it then posts slot 1. Example: name "Ann" with a bitmap sends
     * aid, parent_1_name=Ann, the canvas data and parent_1_sig_clear=1.
     */
    public void setResponseFirst() {

        AppUtils.setLocalization(context);

        if (TextUtils.isEmpty(editText1.getText().toString())) {

            showFullNameEmptyDialog();

        } else {
            if (MedSignActivity.bitmap != null) {
                bitmap1 = MedSignActivity.bitmap;
                imageView1dub.setImageBitmap(MedSignActivity.bitmap);

                textT.setVisibility(View.VISIBLE);

                String firstName = "";

                // child wins over childMan; if both are null, the info line gets an empty first
                // name.
                if (child != null) {
                    firstName = child.getFirst_name();
                } else if (childMan != null) {
                    firstName = childMan.getFirst_name();
                }

                textT.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell_android,
                        DateUtils.getCurrDate(), DateUtils.getCurrTimeSec(),
                        editText1.getText().toString(),
                        firstName));

                imageView1dub.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.GONE);
                edit1.setVisibility(View.VISIBLE);

                laySigned1.setVisibility(View.VISIBLE);

                // The base64 comes from MedSignActivity, not from encoding bitmap1 here, so
                // bitmap1 and image64_1 both depend on that activity's static fields.
                image64_1 = MedSignActivity.img64;
                textViewPhotoAdd1.setVisibility(View.GONE);

            } else {
                // Clearing image64_1 makes the following signMed send no canvas, so the server
                // gets the name and the clear flag only.
                imageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.sign_circle));

                laySigned1.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);

                image64_1 = null;

                textViewPhotoAdd1.setVisibility(View.VISIBLE);
            }
            signMed(true);
        }
    }

    /**
     * Same as setResponseFirst for slot 2 and request code 701, but the date goes through
     * DateFormat, matching the prefill, and localization is not reapplied.
     */
    public void setResponseSecond() {
        if (TextUtils.isEmpty(editText2.getText().toString())) {

            showFullNameEmptyDialog();

        } else {
            if (MedSignActivity.bitmap != null) {
                bitmap2 = MedSignActivity.bitmap;
                imageView2dub.setImageBitmap(MedSignActivity.bitmap);

                textT2.setVisibility(View.VISIBLE);

                String firstName = "";

                if (child != null) {
                    firstName = child.getFirst_name();
                } else if (childMan != null) {
                    firstName = childMan.getFirst_name();
                }

                textT2.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell_android,
                        new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat(), DateUtils.getCurrTimeSec(),
                        editText2.getText().toString(),
                        firstName));

                edit2.setVisibility(View.VISIBLE);
                imageView2dub.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);

                laySigned2.setVisibility(View.VISIBLE);

                image64_2 = MedSignActivity.img64;
                textViewPhotoAdd2.setVisibility(View.GONE);
            } else {
                imageView2.setImageDrawable(context.getResources().getDrawable(R.drawable.sign_circle));

                laySigned2.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);

                image64_2 = null;

                textViewPhotoAdd2.setVisibility(View.VISIBLE);
            }
            signMed(false);
        }
    }

    /**
     * Builds a request for one slot only. aid is always sent; the chosen slot sends its name, its
     * canvas data only if it has base64, and its clear flag, which is always "1". Example:
     * first=false with image64_2 null sends aid, parent_2_name and parent_2_sig_clear=1.
     */
    public void signMed(boolean first) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("aid", id);
        if (first)
            params.add("parent_1_name", editText1.getText().toString());
        if (!first)
            params.add("parent_2_name", editText2.getText().toString());
        if (first){
            if (image64_1 != null)
                params.add("ctlSignature_data_canvas", image64_1);
            params.add("parent_1_sig_clear", "1");
        }
        if (!first){
            if (image64_2 != null)
                params.add("ctlSignature_data2_canvas", image64_2);
            params.add("parent_2_sig_clear", "1");
        }

        // The URL is the base URL, a fixed query and whatever getAuthToken returns, joined as is.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentSignatureSig" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);


                        // Success needs a "result" key in the reply; if it is missing, the
                        // JSONException is caught, s stays null, and neither changeNum nor the
                        // broadcast changes.
                        String s = null;
                        try {
                            JSONObject obj = new JSONObject(rawJsonResponse);
                            s = obj.getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (s != null) {
                            // Sets a static field on MedicalAMCActivity that other screens can
                            // read.
                            MedicalAMCActivity.changeNum = 2;

                            // del ends up true only when the posted slot has no base64 now,
                            // meaning a delete or a cleared signature; only then is that slot's
                            // info line hidden.
                            boolean del = true;

                            if (first) {
                                if (image64_1 != null)
                                    del = false;
                                if (del)
                                    textT.setVisibility(View.GONE);
                            } else {
                                if (image64_2 != null)
                                    del = false;
                                if (del)
                                    textT2.setVisibility(View.GONE);
                            }
                            // Listeners registered for "baby_accid_sign" get the del flag and can
                            // tell a removed signature from a new one.
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent(("baby_accid_sign")).putExtra("del", del));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);

                    }

                    // The handler's Boolean comes from the reply's "complete" key, while onSuccess
                    // above reads "result" from the same raw JSON.
                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
                        JSONObject result = new JSONObject(rawJsonData);
                        return result.getBoolean("complete");
                    }
                });
    }

    /**
     * Builds a bottom action sheet for one slot, with first choosing slot 1 or 2. The list view is
     * stored on the host activity, so the context must be an ActivityNavigateMoxy or the cast
     * throws.
     */
    public void showDialogBottom(boolean first) {
        final Dialog myDialog;
        myDialog = new Dialog(this.context, R.style.AppCompatDiaryDialog);

        myDialog.setCanceledOnTouchOutside(true);

        // The dialog theme is also used as the window animation style.
        myDialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View viewDialog = View.inflate(this.context, R.layout.popup_list, null);

        ((ActivityNavigateMoxy) context).listView = viewDialog.findViewById(R.id.listView);

        // The popup's title text and divider are hidden, so the sheet shows only the three
        // options.
        viewDialog.findViewById(R.id.textPopup).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.viewLine).setVisibility(View.GONE);

        ((ActivityNavigateMoxy) context).listView.setOnItemClickListener(
                (parent, view, position, id) -> {

                    // Sign again starts MedSignActivity with the same request codes as a first
                    // signing, so the result goes through setResponseFirst or setResponseSecond.
                    if (position == 0) {
                        if (first) {
                            Intent intent = new Intent(context, MedSignActivity.class);
                            context.startActivityForResult(intent, 700);
                        } else {
                            Intent intent = new Intent(context, MedSignActivity.class);

                            context.startActivityForResult(intent, 701);
                        }
                        myDialog.dismiss();

                    } else if (position == 1) {

                        // Delete resets slot 1 locally, clears image64_1, then posts with no
                        // canvas; the info line is hidden later by signMed's success handler,
                        // since del is true.
                        if (first) {
                            imageView1.setVisibility(View.VISIBLE);
                            imageView1dub.setImageDrawable(null);
                            imageView1dub.setVisibility(View.GONE);
                            image64_1 = null;
                            edit1.setVisibility(View.GONE);
                            textViewPhotoAdd1.setVisibility(View.VISIBLE);
                            textViewPhotoAdd1.setText(context.getString(R.string.accidentForm_view_button_sign));

                            this.signMed(true);
                        }else {
                            // Slot 2 mirror of the delete above, clearing image64_2 and posting
                            // slot 2.
                            imageView2.setVisibility(View.VISIBLE);
                            imageView2dub.setImageDrawable(null);
                            imageView2dub.setVisibility(View.GONE);
                            image64_2 = null;
                            edit2.setVisibility(View.GONE);
                            textViewPhotoAdd2.setVisibility(View.VISIBLE);
                            textViewPhotoAdd2.setText(context.getString(R.string.accidentForm_view_button_sign));

                            this.signMed(false);
                        }
                        myDialog.dismiss();

                    } else if (position == 2) {
                        // Cancel only closes the sheet and leaves the slot as it was.
                        myDialog.dismiss();
                    }
                });

        // The adapter shows the three labels built in initView, whose order the click positions
        // above rely on.
        DialogListAdapter adapter = new DialogListAdapter(this.context, items);
        // attach the adapter to the list
        ((ActivityNavigateMoxy) this.context).listView.setAdapter(adapter);
        myDialog.setContentView(viewDialog);
        // Gravity is set before show so the sheet opens at the bottom of the screen.
        myDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        myDialog.show();
    }
}

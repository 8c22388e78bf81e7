/*
 * Screen for a departing child's leaving record, where up to two parents and an admin can sign.
 * onCreate reads the record id from the intent and asks the presenter to load it. onComplete
 * parses the JSON reply into leavingChildrenItems, child and departedRecord, then calls fillData,
 * which sets each signer's section to a read-only signed layout or an editable unsigned one. Sign
 * buttons start MedSignActivity with request codes 800, 801 or 802. onActivityResult takes the
 * captured image from MedSignActivity's static fields and passes it to presenter.signChild, and
 * onSigned then asks for the record again. fillData needs all three parsed fields set before it
 * runs.
 */
package link.admin_side.children.leaving;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.children.leaving.overview.LeavingChildContract;
import link.admin_side.children.leaving.overview.LeavingChildPresenter;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class LeavingChildSignActivity extends ActivityNavigateMoxy implements LeavingChildContract {

    // Key of the intent extra whose string value is the id of the record to load, read in
    // onCreate.
    public static final String BD_EXTRAS_DEPARTED_CHILD = "leavingChildrenItems";

    private EditText                                                editNameParent1, editNameParent2, editNameAdmin;
    // Server id of the record. It is sent with every getDepartedView request, both at start-up and
    // after each signing result.
    private String                                                  departedRecordId;
    // Record as last parsed. fillData reads its signature image paths, names and datetimes.
    // onActivityResult and showDialogBottom also change its image fields locally, before the next
    // reload replaces the whole object.
    private LeavingChildrenItems.DepartedChildItem.DepartedChild    departedRecord;
    private InfocellView                                            infoParent1, infoParent2, infoAdmin;
    private ChildCardRightAvatar                                    infoCellRightAvatar;
    private SignatureView                                           signatureOfParent1, signatureOfParent2, signatureOfAdmin;
    private LeavingChildrenItems                                    leavingChildrenItems;
    // Non-null from construction, so saving state before the first reply stores an empty child
    // object. onComplete replaces it with the child from the reply.
    private BaseChildObject                                         child = new BaseChildObject<>();
    private TextView                                                textNameParent1, textNameParent2, textNameAdmin, txtSignedNameParent1, txtSignedNameParent2, txtSignedNameAdmin, txtSignPromptToParent1, txtSignPromptToParent2, txtSignPromptToAdmin;

    private LinearLayout                                            contentParent1, contentParent2, contentAdmin;

    private ImageView                                               btnSignParent1, btnSignParent2, btnSignAdmin, checkB1, checkB2, checkB3;
    private InfocellView                                            textWarning, textWarning_body;

    // These values match the signer type 0, 1 or 2 that presenter.signChild and showDialogBottom
    // receive as literal numbers.
    private static final int                                        TYPE_SIGN_PARENT1 = 0,
        TYPE_SIGN_PARENT2 = 1, TYPE_SIGN_ADMIN = 2;

    private LeftIconSpoiler                                         lisParent1, lisParent2, lisAdmin;

    // Absolute URL of each signature image on the server, built from TotalApp.getBaseUrl() plus
    // the record's image path. The background tasks in the handle*SignatureDisplay methods set
    // them.
    private String                                                  bitmapStr1, bitmapStr2, bitmapStr3;

    @InjectPresenter
    LeavingChildPresenter presenter;

    // Base64 text of each signature. It comes either from the downloaded server image or from
    // MedSignActivity.img64 after a new capture, and it is set back to null when the signature is
    // cleared. showDialogBottom checks the other parent's value to decide whether the admin
    // section stays visible.
    public String image64_1, image64_2, image64_3;
    // Display form of the leaving date, set in fillData. The unsigned-layout texts read it, so
    // fillData must run before any handle*SignatureDisplay(false) call.
    String date;
    private ImageUtils imageUtils;
    // Numeric month taken from date in fillData. handleParent2SignatureDisplay reuses it to
    // rebuild the date string.
    int month;
    // Labels for the bottom dialog in position order: 0 = sign, 1 = delete, 2 = cancel.
    // showDialogBottom tests these same positions.
    public String[] items;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Returns before inflating any layout if super.onCreate has already left the activity
        // finishing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_leaving_child_sign);
        setTextToActionBar(getString(R.string.children_leaving_view_toolbar));
        initUI();
        items = new String[] {
            getString(R.string.children_leaving_view_button_sign),
            getString(R.string.children_leaving_view_button_delete),
            getString(R.string.children_leaving_view_button_cancel)
        };
        imageUtils = new ImageUtils(LeavingChildSignActivity.this);

        // fillData runs at once only when both the id and the record are already set. Otherwise
        // the id comes from the intent and a request starts, and fillData runs later from
        // onComplete.
        if (!TextUtils.isEmpty(departedRecordId) && departedRecord != null) {
            fillData();
        } else {
            departedRecordId = getIntent().getStringExtra(BD_EXTRAS_DEPARTED_CHILD);
            try {
                presenter.getDepartedView(NetworkUtils.getAsyncHttp(this), departedRecordId);
            } catch (Exception e) {
                // Errors thrown while building or sending the request appear as an alert crouton.
                // The "" + prefix makes a null message print as "null" instead of throwing.
                Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
            }
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // putSerializable requires the record, the parsed reply and the child types to be
        // Serializable. onRestoreInstanceState reads them back under the same keys.
        outState.putString("departedRecordId", departedRecordId);
        outState.putSerializable("departedRecord", departedRecord);
        outState.putSerializable("leavingChildrenItems", leavingChildrenItems);
        outState.putSerializable("child", child);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing id falls back to null. The other three values are cast straight back from the
        // bundle.
        departedRecordId = savedInstanceState.getString("departedRecordId", null);
        leavingChildrenItems = (LeavingChildrenItems) savedInstanceState.getSerializable("leavingChildrenItems");
        departedRecord = (LeavingChildrenItems.DepartedChildItem.DepartedChild) savedInstanceState.getSerializable("departedRecord");
        child = (BaseChildObject) savedInstanceState.getSerializable("child");
    }

    // Toggles one section. The header's expanded state and the content's visibility always change
    // together, based on the content's current visibility. INVISIBLE counts as collapsed, so it
    // becomes VISIBLE.
    private void showHideItems(LeftIconSpoiler tb, LinearLayout content) {

        if (content.getVisibility() == VISIBLE) {
            tb.setExpanded(false);
            content.setVisibility(GONE);
        } else {
            tb.setExpanded(true);
            content.setVisibility(VISIBLE);
        }
    }

    // Looks up every view once. It must run after setContentView and before fillData or any click
    // handler, because later code uses these fields without null checks.
    public void initUI() {
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        lisParent1 = (LeftIconSpoiler) findViewById(R.id.activity_leaving_child_sign_parent1_lis);
        lisParent2 = (LeftIconSpoiler) findViewById(R.id.activity_leaving_child_sign_parent2_lis);
        lisAdmin = (LeftIconSpoiler) findViewById(R.id.activity_leaving_child_sign_admin_lis);

        contentParent1 = (LinearLayout) findViewById(R.id.activity_leaving_child_sign_parent1_content);
        contentParent2 = (LinearLayout) findViewById(R.id.activity_leaving_child_sign_parent2_content);
        contentAdmin = (LinearLayout) findViewById(R.id.activity_leaving_child_sign_admin_content);

        // Each section header toggles its own content through showHideItems.
        lisParent1.setOnClickListener(view -> showHideItems(lisParent1, contentParent1));
        lisParent2.setOnClickListener(view -> showHideItems(lisParent2, contentParent2));
        lisAdmin.setOnClickListener(view -> showHideItems(lisAdmin, contentAdmin));

        infoParent1 = (InfocellView) findViewById(R.id.activity_leaving_child_sign_text_parent1);
        infoParent2 = (InfocellView) findViewById(R.id.activity_leaving_child_sign_text_parent2);
        infoAdmin = (InfocellView) findViewById(R.id.activity_leaving_child_sign_text_admin);

        textNameParent1 = (TextView) findViewById(R.id.activity_leaving_child_sign_parent1_name);
        textNameParent2 = (TextView) findViewById(R.id.activity_leaving_child_sign_parent2_name);
        textNameAdmin = (TextView) findViewById(R.id.activity_leaving_child_sign_admin_name);

        editNameParent1 = (EditText) findViewById(R.id.activity_leaving_child_sign_parent1_name_edit);
        editNameParent2 = (EditText) findViewById(R.id.activity_leaving_child_sign_parent2_name_edit);
        editNameAdmin = (EditText) findViewById(R.id.activity_leaving_child_sign_admin_name_edit);

        btnSignParent1 = (ImageView) findViewById(R.id.activity_leaving_child_sign_parent1_sign_button);
        btnSignParent2 = (ImageView) findViewById(R.id.activity_leaving_child_sign_parent2_sign_button);
        btnSignAdmin = (ImageView) findViewById(R.id.activity_leaving_child_sign_admin_sign_button);

        signatureOfParent1 = (SignatureView) findViewById(R.id.activity_leaving_child_sign_parent1_signature);
        signatureOfParent2 = (SignatureView) findViewById(R.id.activity_leaving_child_sign_parent2_signature);

        signatureOfAdmin = (SignatureView) findViewById(R.id.activity_leaving_child_sign_admin_signature);

        txtSignedNameParent1 = (TextView) findViewById(R.id.activity_leaving_child_sign_parent1_signed_name);
        txtSignedNameParent2 = (TextView) findViewById(R.id.activity_leaving_child_sign_parent2_signed_name);
        txtSignedNameAdmin = (TextView) findViewById(R.id.activity_leaving_child_sign_admin_signed_name);

        txtSignPromptToParent1 = (TextView) findViewById(R.id.activity_leaving_child_sign_parent1_sign_prompt);
        txtSignPromptToParent2 = (TextView) findViewById(R.id.activity_leaving_child_sign_parent2_sign_prompt);
        txtSignPromptToAdmin = (TextView) findViewById(R.id.activity_leaving_child_sign_admin_sign_prompt);

        textWarning = (InfocellView) findViewById(R.id.activity_leaving_child_sign_text_warning);
        textWarning_body = (InfocellView) findViewById(R.id.activity_leaving_child_sign_text_warning_body);
    }

    // Fills the child card and chooses the layout for all three signers. It must be called after
    // child, departedRecord and leavingChildrenItems are set, whether by onComplete or by restore.
    public void fillData() {
        date = DateUtils.getRightDate(departedRecord.getDate_leaving());
        // The month is the text between the first and the last dot. For example, "DD.MM.YYYY" with
        // "07" in the middle gives 7. The date needs at least two dots; otherwise substring gets a
        // negative end index and throws.
        month = Integer.parseInt(date.substring(date.indexOf(".") + 1, date.lastIndexOf(".")));
        infoCellRightAvatar
            .setAvatar(child.getImage())
            .setChildName(child.getFirstName(), child.getLastName())
            .setChildAge(DateUtils.getAge(child.getBirth()))
            .setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat())
            .setChildRoom(child.getRoomTitle())
            .setDescription(getString(R.string.children_leaving_view_infocell_android, child.getFullName(), new DateFormat(date).getDepartedDateFormat(1)));
        // Prefills the admin name from the logged-in user's static first and last names, formatted
        // as "first last".
        editNameAdmin.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));
        lisParent1.setExpanded(true);
        lisParent2.setExpanded(true);
        lisAdmin.setExpanded(true);

        // The admin section starts hidden. Only handleAdminSignatureDisplay(true/false) in the
        // branches below makes it visible again.
        contentAdmin.setVisibility(GONE);
        lisAdmin.setVisibility(GONE);

        // There are three cases. If the admin has signed, the record is closed: only parents who
        // signed are shown, and the admin section is read-only. If no parent has signed, both
        // parent sections are open for signing and the admin section stays hidden. If at least one
        // parent has signed but the admin has not, each parent section follows its own signature
        // and the admin section opens for signing.
        if (!TextUtils.isEmpty(departedRecord.getAdmin_image())) {
            if (TextUtils.isEmpty(departedRecord.getSig_1_image())) {
                lisParent1.setVisibility(GONE);
                contentParent1.setVisibility(GONE);
            } else {
                handleParent1SignatureDisplay(true);
            }

            if (TextUtils.isEmpty(departedRecord.getSig_2_image())) {
                lisParent2.setVisibility(GONE);
                contentParent2.setVisibility(GONE);
            } else {
                handleParent2SignatureDisplay(true);
            }

            handleAdminSignatureDisplay(true);

            // These lines must come after the handle calls above, because
            // handle*SignatureDisplay(true) attaches the re-sign/delete dialog listener. Clearing
            // it stops any signature from being edited once the admin has signed.
            signatureOfParent1.setOnClickListener(null);
            signatureOfParent2.setOnClickListener(null);
            signatureOfAdmin.setOnClickListener(null);

        } else if (TextUtils.isEmpty(departedRecord.getSig_1_image()) && TextUtils.isEmpty(departedRecord.getSig_2_image())) {


            handleParent1SignatureDisplay(false);
            handleParent2SignatureDisplay(false);
            handleAdminSignatureDisplay(null);

        } else {

            // Example: only sig_1 is present, so parent 1 is shown signed while parent 2 and the
            // admin each get a sign button.
            handleParent1SignatureDisplay(!TextUtils.isEmpty(departedRecord.getSig_1_image()));
            handleParent2SignatureDisplay(!TextUtils.isEmpty(departedRecord.getSig_2_image()));
            handleAdminSignatureDisplay(false);
        }
        // A null parents list leaves both name fields with whatever text they already had. Each
        // entry is written as "first last".
        if (leavingChildrenItems.getParents() != null) {
            int sizeAdult = leavingChildrenItems.getParents().size();

            if (sizeAdult >= 1) {
                editNameParent1.setText(String.format("%1$s %2$s", leavingChildrenItems.getParents().get(0).getFirst_name(), leavingChildrenItems.getParents().get(0).getLast_name()));
            }

            if (sizeAdult >= 2) {
                editNameParent2.setText(String.format("%1$s %2$s", leavingChildrenItems.getParents().get(1).getFirst_name(), leavingChildrenItems.getParents().get(1).getLast_name()));
            }

            if (sizeAdult >= 3) {
                editNameParent1.setText(String.format("%1$s %2$s", leavingChildrenItems.getParents().get(2).getFirst_name(), leavingChildrenItems.getParents().get(2).getLast_name()));
            }

            if (sizeAdult >= 4) {
                editNameParent2.setText(String.format("%1$s %2$s", leavingChildrenItems.getParents().get(3).getFirst_name(), leavingChildrenItems.getParents().get(3).getLast_name()));
            }
        }
    }

    // true gives the read-only layout: stored signature, signed text, and tapping the signature
    // opens showDialogBottom(0). false gives the editable layout: name field, prompt, and a sign
    // button that starts capture with request 800.
    private void handleParent1SignatureDisplay(boolean isSigned) {
        if (isSigned) {
            // The signed text is written only for a valid datetime. Otherwise infoParent1 keeps
            // whatever text it had.
            if (DateUtils.isValidDate(departedRecord.getSig_1_datetime())) {
                String date = DateUtils.getRightDate(departedRecord.getSig_1_datetime());
                // The time must start at index 11, as in "YYYY-MM-DD HH:MM:SS". Hours run from
                // index 11 to the first colon and minutes sit between the first and last colon, so
                // "... 14:05:30" gives "14" and "05".
                String hours = departedRecord.getSig_1_datetime().substring(11, departedRecord.getSig_1_datetime().indexOf(":"));
                String minute = departedRecord.getSig_1_datetime().substring(departedRecord.getSig_1_datetime().indexOf(":") + 1, departedRecord.getSig_1_datetime().lastIndexOf(":"));

                infoParent1.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android, new DateFormat(date).getDepartedDateFormat(2), DateFormat.getTimeFormat(hours, minute), departedRecord.getSig_1_name(), child.getFullName(), child.getFirstName(), new DateFormat(date).getDepartedDateFormat(1)));
            }

            signatureOfParent1.setOnClickListener(view -> showDialogBottom(0));

            // With an empty image path nothing is loaded or downloaded, and the signature view is
            // still made visible below.
            if (!TextUtils.isEmpty(departedRecord.getSig_1_image())) {
                signatureOfParent1.loadSignature(departedRecord.getSig_1_image());
                // loadSignature shows the image. This task separately downloads the same file on a
                // background thread to fill bitmapStr1 and, if the bitmap is not null, image64_1
                // with its base64 text.
                final AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>()
                {
                    @Override protected Void doInBackground(Void... voids)
                    {
                        Bitmap bitmap = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + departedRecord.getSig_1_image());
                        bitmapStr1 = TotalApp.getBaseUrl() + "/" + departedRecord.getSig_1_image();
                        if (bitmap != null)
                            image64_1 = imageUtils.convertToBase64FromBitmap(bitmap);
                        return null;
                    }
                };
                t.execute();
            }

            btnSignParent1.setVisibility(GONE);
            signatureOfParent1.setVisibility(VISIBLE);
            editNameParent1.setVisibility(GONE);
            textNameParent1.setVisibility(GONE);
            txtSignedNameParent1.setVisibility(VISIBLE);
            txtSignPromptToParent1.setVisibility(GONE);

        } else {
            // Uses the date field that fillData set, not the signature datetime.
            infoParent1.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android, child.getFullName(), child.getFirstName(), new DateFormat(date).getDepartedDateFormat(1)));
            btnSignParent1.setOnClickListener(view -> {
                // An empty name stops signing and shows an alert naming parent 1. Otherwise the
                // capture screen opens.
                if (TextUtils.isEmpty(editNameParent1.getText().toString())) {
                    showDialogNotAll(getString(R.string.children_leaving_view_alert_emptyFileds_parentName_android, 1));

                } else {
                    LogApp.debug("departChild","btnSignParent1.setOnClickListener");
                    Intent intent = new Intent(LeavingChildSignActivity.this, MedSignActivity.class);
                    // Request code 800 routes the result back to parent 1 in onActivityResult.
                    startActivityForResult(intent, 800);

                }
            });
            btnSignParent1.setVisibility(VISIBLE);
            signatureOfParent1.setVisibility(GONE);
            editNameParent1.setVisibility(VISIBLE);
            textNameParent1.setVisibility(VISIBLE);
            txtSignedNameParent1.setVisibility(GONE);
            txtSignPromptToParent1.setVisibility(VISIBLE);

        }

    }

    // Same flow as handleParent1SignatureDisplay, but for sig_2, image64_2, bitmapStr2, dialog
    // type 1 and request code 801.
    private void handleParent2SignatureDisplay(boolean isSigned) {
        if (isSigned) {
            if (DateUtils.isValidDate(departedRecord.getSig_2_datetime())) {
                String date = DateUtils.getRightDate(departedRecord.getSig_2_datetime());
                // Same fixed layout as for parent 1: hours start at index 11 and end at the first
                // colon.
                String hours = departedRecord.getSig_2_datetime().substring(11, departedRecord.getSig_2_datetime().indexOf(":"));
                String minute = departedRecord.getSig_2_datetime().substring(departedRecord.getSig_2_datetime().indexOf(":") + 1, departedRecord.getSig_2_datetime().lastIndexOf(":"));

                infoParent2.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android, new DateFormat(date).getDepartedDateFormat(2), DateFormat.getTimeFormat(hours, minute), departedRecord.getSig_2_name(), child.getFullName(), child.getFirstName(), new DateFormat(date).getDepartedDateFormat(1)));
            }
            signatureOfParent2.setOnClickListener(view -> showDialogBottom(1));

            if (!TextUtils.isEmpty(departedRecord.getSig_2_image())) {
                signatureOfParent2.loadSignature(departedRecord.getSig_2_image());
                final AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>()
                {
                    @Override protected Void doInBackground(Void... voids)
                    {
                        Bitmap bitmap = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + departedRecord.getSig_2_image());
                        bitmapStr2 = TotalApp.getBaseUrl() + "/" + departedRecord.getSig_2_image();
                        if (bitmap != null)
                            image64_2 = imageUtils.convertToBase64FromBitmap(bitmap);
                        return null;
                    }
                };
                t.execute();
            }
            btnSignParent2.setVisibility(GONE);
            signatureOfParent2.setVisibility(VISIBLE);
            editNameParent2.setVisibility(GONE);
            textNameParent2.setVisibility(GONE);
            txtSignedNameParent2.setVisibility(VISIBLE);
            txtSignPromptToParent2.setVisibility(GONE);
        } else {

            // Rebuilds the date as day.month.rest, with day and month passed through integer form.
            // "DD.MM.YYYY" with "05" and "07" becomes "5.7.YYYY", so leading zeros are dropped
            // before formatting. The month comes from the field set in fillData.
            String text = getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android, child.getFullName(), child.getFirstName(), new DateFormat(Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1));

            infoParent2.setText(text);
            btnSignParent2.setOnClickListener(view -> {
                // An empty name stops signing and shows an alert naming parent 2.
                if (TextUtils.isEmpty(editNameParent2.getText().toString())) {
                    showDialogNotAll(getString(R.string.children_leaving_view_alert_emptyFileds_parentName_android, 2));
                } else {
                    LogApp.debug("textPar2si6", getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android));
                    Intent intent = new Intent(LeavingChildSignActivity.this, MedSignActivity.class);
                    // Request code 801 routes the result back to parent 2.
                    startActivityForResult(intent, 801);

                }
            });
            btnSignParent2.setVisibility(VISIBLE);
            signatureOfParent2.setVisibility(GONE);
            editNameParent2.setVisibility(VISIBLE);
            textNameParent2.setVisibility(VISIBLE);
            txtSignedNameParent2.setVisibility(GONE);
            txtSignPromptToParent2.setVisibility(VISIBLE);

        }
    }

    // Boolean with three states. null hides the admin section, for when no parent has signed. true
    // shows the admin signature read-only and hides the warning. false opens the section for
    // signing and shows the warning.
    private void handleAdminSignatureDisplay(Boolean isSigned) {
        if (isSigned == null) {
            lisAdmin.setVisibility(GONE);
            contentAdmin.setVisibility(GONE);
        } else if (isSigned) {

            if (DateUtils.isValidDate(departedRecord.getAdmin_datetime())) {
                String date = DateUtils.getRightDate(departedRecord.getAdmin_datetime());
                // The admin text uses only the date part of the datetime, formatted twice in the
                // same style, and no time.
                infoAdmin.setText(getString(R.string.children_leaving_view_spoiler_signedAdmin_infocell_android, new DateFormat(date).getDepartedDateFormat(1), departedRecord.getAdmin_name(), child.getFullName(), new DateFormat(date).getDepartedDateFormat(1), child.getFirstName()));
            }

            if (!TextUtils.isEmpty(departedRecord.getAdmin_image())) {
                signatureOfAdmin.loadSignature(departedRecord.getAdmin_image());
                // Like the parent tasks, it downloads the admin image off the UI thread to fill
                // bitmapStr3 and, when the bitmap is not null, image64_3.
                final AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
                    @Override protected Void doInBackground(Void... voids) {

                        Bitmap bitmap = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + departedRecord.getAdmin_image());
                        bitmapStr3 = TotalApp.getBaseUrl() + "/" + departedRecord.getAdmin_image();
                        if (bitmap != null)
                            image64_3 = imageUtils.convertToBase64FromBitmap(bitmap);
                        return null;
                    }
                };
                t.execute();
            }
            contentAdmin.setVisibility(VISIBLE);
            lisAdmin.setVisibility(VISIBLE);

            textWarning.setVisibility(GONE);
            textWarning_body.setVisibility(GONE);
            btnSignAdmin.setVisibility(GONE);
            signatureOfAdmin.setVisibility(VISIBLE);
            editNameAdmin.setVisibility(GONE);
            textNameAdmin.setVisibility(GONE);
            txtSignedNameAdmin.setVisibility(VISIBLE);
            txtSignPromptToAdmin.setVisibility(GONE);


        } else {
            // The warning body names the child and is shown only while the admin has not signed.
            textWarning_body.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_1_body_android, child.getFullName()));
            infoAdmin.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android, child.getFullName(), child.getFirstName(), new DateFormat(date).getDepartedDateFormat(1)));

            btnSignAdmin.setOnClickListener(view -> {
                // An empty admin name stops signing and shows the admin-specific alert.
                if (TextUtils.isEmpty(editNameAdmin.getText().toString())) {
                    showDialogNotAll(getString(R.string.children_leaving_view_alert_emptyFileds_adminName));
                } else {
                    Intent intent = new Intent(LeavingChildSignActivity.this, MedSignActivity.class);
                    // Request code 802 routes the result back to the admin case.
                    startActivityForResult(intent, 802);
                }
            });
            contentAdmin.setVisibility(VISIBLE);
            lisAdmin.setVisibility(VISIBLE);

            textWarning.setVisibility(VISIBLE);
            textWarning_body.setVisibility(VISIBLE);
            btnSignAdmin.setVisibility(VISIBLE);
            signatureOfAdmin.setVisibility(GONE);
            editNameAdmin.setVisibility(VISIBLE);
            textNameAdmin.setVisibility(VISIBLE);
            txtSignedNameAdmin.setVisibility(GONE);
            txtSignPromptToAdmin.setVisibility(VISIBLE);
        }
    }

    // Parses the reply with the inherited gson, then takes child and record from that same parsed
    // object, so fillData sees one consistent set before it rebuilds every section.
    @Override public void onComplete(String data) {
        leavingChildrenItems = gson.fromJson(data, LeavingChildrenItems.class);
        child = leavingChildrenItems.getChild();
        departedRecord = leavingChildrenItems.getRecord();
        fillData();
    }

    // Intentionally empty: this screen does nothing with the remove callback.
    @Override public void onRemove(String error) {
    }

    @Override public void showError(String error) {
        Crouton.makeText(this, "" + error, Style.ALERT).show();
    }

    @Override public void showProgress() {
        showProgressDialog();
    }

    @Override public void hideProgress() {
        disProgressDialog();
    }

    // Every signing result, whatever its type or data, leads to a fresh request for the record.
    // Its reply comes back through onComplete, which rebuilds the screen from server data.
    @Override public void onSigned(int type, String data) {
        presenter.getDepartedView(NetworkUtils.getAsyncHttp(this), departedRecordId);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Localization is applied again before any strings are read below.
        AppUtils.setLocalization(this);

        // Results other than RESULT_OK change nothing.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 800:
                    // A non-null MedSignActivity.bitmap means a signature was captured, and img64
                    // holds its base64 text. With RESULT_OK and a null bitmap, the signature is
                    // treated as cleared: the local image is reset, the section goes back to
                    // unsigned, and signChild is sent with the true flag.
                    if (MedSignActivity.bitmap != null) {
                        image64_1 = MedSignActivity.img64;
                        // Setting the record's image locally makes the TextUtils.isEmpty checks
                        // see parent 1 as signed until the reload replaces the record.
                        departedRecord.setSig_1_image(image64_1);
                        presenter.signChild(0, image64_1, departedRecord.getId(), editNameParent1.getText().toString(), false, LeavingChildSignActivity.this);
                    } else {
                        image64_1 = null;
                        departedRecord.setSig_1_image(null);
                        signatureOfParent1.setImageDrawable(null);
                        handleParent1SignatureDisplay(false);

                        // If parent 2 has no signature either, no parent is signed, so the admin
                        // section is hidden again.
                        if (TextUtils.isEmpty(departedRecord.getSig_2_image())) {
                            handleAdminSignatureDisplay(null);
                        }
                        presenter.signChild(0, image64_1, departedRecord.getId(), editNameParent1.getText().toString(), true, LeavingChildSignActivity.this);
                    }
                    break;

                case 801:
                    // Mirror of case 800 for parent 2, using image64_2, sig_2 and signer type 1.
                    if (MedSignActivity.bitmap != null) {
                        image64_2 = MedSignActivity.img64;
                        departedRecord.setSig_2_image(image64_2);
                        presenter.signChild(1, image64_2, departedRecord.getId(), editNameParent2.getText().toString(), false, LeavingChildSignActivity.this);
                    } else {
                        image64_2 = null;
                        departedRecord.setSig_2_image(null);
                        signatureOfParent2.setImageDrawable(null);
                        handleParent2SignatureDisplay(false);

                        // If parent 1 has no signature either, the admin section is hidden.
                        if (TextUtils.isEmpty(departedRecord.getSig_1_image())) {
                            handleAdminSignatureDisplay(null);
                        }
                        presenter.signChild(1, image64_2, departedRecord.getId(), editNameParent2.getText().toString(), true, LeavingChildSignActivity.this);
                    }
                    break;

                case 802:
                    // The admin case calls signChild only when a signature was captured. It does
                    // not change the local record, so the screen changes only after the reload.
                    if (MedSignActivity.bitmap != null) {
                        image64_3 = MedSignActivity.img64;
                        presenter.signChild(2, image64_3, departedRecord.getId(), editNameAdmin.getText().toString(), false, LeavingChildSignActivity.this);
                    }
                    break;
            }
        }
    }

    // bottom popup with sign / delete / cancel actions for a parent signature
    public void showDialogBottom(final int type) {
        // Only type 0 and 1 act on sign and delete. Any other type can only dismiss the dialog.
        final Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;

        // Recomputes date and month from the record, with the same dot-based parsing as fillData,
        // so it does not depend on the fields fillData set.
        final String date = DateUtils.getRightDate(departedRecord.getDate_leaving());
        final int month = Integer.parseInt(date.substring(date.indexOf(".") + 1, date.lastIndexOf(".")));
        View view = View.inflate(this, R.layout.popup_list, null);
        listView = (ListView) view.findViewById(R.id.listView);
        (view.findViewById(R.id.textPopup)).setVisibility(GONE);
        (view.findViewById(R.id.viewLine)).setVisibility(GONE);
        listView.setOnItemClickListener((parent, convertView, position, id) -> {
            // Re-signing reuses request code 800 or 801, so the new capture goes through the same
            // onActivityResult case as the first signing.
            if (position == 0) { //sign
                if (type == 0) {
                    Intent intent = new Intent(LeavingChildSignActivity.this, MedSignActivity.class);
                    startActivityForResult(intent, 800);
                } else if (type == 1) {
                    Intent intent = new Intent(LeavingChildSignActivity.this, MedSignActivity.class);
                    startActivityForResult(intent, 801);
                }
                dialog.dismiss();
            } else if (position == 1) {
                // Delete resets parent 1 to the unsigned layout directly on the views, the same
                // visibilities as handleParent1SignatureDisplay(false) plus the sign-in prompt
                // text. It also tells the server right away, using the same true flag as the
                // clearing path in onActivityResult.
                if (type == 0) {
                    departedRecord.setSig_1_image(null);
                    btnSignParent1.setVisibility(VISIBLE);
                    signatureOfParent1.setImageDrawable(null);
                    signatureOfParent1.setVisibility(GONE);
                    image64_1 = null;
                    textNameParent1.setVisibility(VISIBLE);
                    txtSignedNameParent1.setVisibility(GONE);
                    editNameParent1.setVisibility(VISIBLE);
                    txtSignPromptToParent1.setVisibility(VISIBLE);
                    txtSignPromptToParent1.setText(getString(R.string.children_leaving_view_item_signIn));
                    presenter.signChild(0, image64_1, departedRecord.getId(), editNameParent1.getText().toString(), true, LeavingChildSignActivity.this);

                    // Same day.month.rest rebuild as in handleParent2SignatureDisplay:
                    // "DD.MM.YYYY" with "05" and "07" becomes "5.7.YYYY".
                    String text = getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android, child.getFullName(), child.getFirstName(), new DateFormat(Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1));
                    infoParent1.setText(text);

                    // The admin section is hidden only when parent 2 has neither a record image
                    // nor a local base64 string, meaning no parent is still signed.
                    if (TextUtils.isEmpty(departedRecord.getSig_2_image()) && image64_2 == null) {
                        lisAdmin.setVisibility(GONE);
                        contentAdmin.setVisibility(GONE);
                    }
                } else if (type == 1) {
                    // Mirror of the parent 1 delete, using sig_2, image64_2 and signer type 1.
                    departedRecord.setSig_2_image(null);
                    btnSignParent2.setVisibility(VISIBLE);
                    signatureOfParent2.setImageDrawable(null);
                    signatureOfParent2.setVisibility(GONE);
                    image64_2 = null;
                    textNameParent2.setVisibility(VISIBLE);
                    txtSignedNameParent2.setVisibility(GONE);
                    editNameParent2.setVisibility(VISIBLE);
                    txtSignPromptToParent2.setVisibility(VISIBLE);
                    txtSignPromptToParent2.setText(getString(R.string.children_leaving_view_item_signIn));
                    presenter.signChild(1, image64_2, departedRecord.getId(), editNameParent2.getText().toString(), true, LeavingChildSignActivity.this);

                    String text = getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android, child.getFullName(), child.getFirstName(), new DateFormat(Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1));
                    infoParent2.setText(text);
                    LogApp.debug("infoParent2", getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android));
                    // The admin section is hidden when parent 1 also has no image in the record
                    // and no base64 text.
                    if (TextUtils.isEmpty(departedRecord.getSig_1_image()) && image64_1 == null) {
                        lisAdmin.setVisibility(GONE);
                        contentAdmin.setVisibility(GONE);
                    }
                }
                dialog.dismiss();

            } else if (position == 2) { // cancel
                dialog.dismiss();
            }
        });
        // The adapter lists items in order, so the order of that array sets which position means
        // sign, delete or cancel.
        DialogListAdapter adapter = new DialogListAdapter(this, items);
        listView.setAdapter(adapter);

        dialog.setContentView(view);
        // The window is anchored to the bottom after the content is set and before show.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }
}

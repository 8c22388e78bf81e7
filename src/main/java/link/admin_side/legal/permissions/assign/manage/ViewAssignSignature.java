/*
 * Builds and runs a two-slot signature panel for one child's permission or policy assignment. The
 * constructor inflates the layout chosen by PermissionMenuActivity.isPolicies into a caller's
 * container. initView then fills each slot in one of two ways: from a stored signature, downloaded
 * in the background into an encoded string, or with a signing prompt and prefilled parent names.
 * Tapping an empty slot starts MedSignActivity with request code 700 or 701. setResponseFirst and
 * setResponseSecond read that activity's static bitmap and img64, then pass both slots to
 * PermissionAssignModel.signPermission through sendSignatures. Tapping a filled slot opens a
 * bottom menu to sign again, delete or cancel.
 */
package link.admin_side.legal.permissions.assign.manage;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.PermissionAssignModel;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.data.LowPermissionsItems;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ViewAssignSignature {

    /**
     * These flags are static, so every instance shares them, and each constructor resets them to
     * false. They are read only by the click handlers when TotalApp.ACL is "4": fParent blocks the
     * second slot and sParent blocks the first.
     */
    public static boolean fParent;
    public static boolean sParent;
    /**
     * These are static, so a later instance or a background download overwrites them for all
     * instances. bitmap1 holds slot 1's downloaded or newly drawn signature, and bitmap2 holds
     * slot 2's.
     */
    public static Bitmap bitmap1;
    public static Bitmap bitmap2;
    /**
     * Labels for the bottom menu. Their order fixes the positions tested in showDialogBottom: 0 is
     * sign again, 1 is delete, 2 is cancel.
     */
    public String[] items;
    /**
     * Prompt text shown on an empty slot, chosen once in the constructor according to isPolicies.
     */
    public String textSign;
    TextView textViewPhotoAdd1, textViewPhotoAdd2;
    private Activity context;
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private AssignPermissionsItems.AssignChild assignChild;
    private ImageView imageView1, imageView2;
    private EditText editText1, editText2;
    public ImageView edit1, edit2;
    /**
     * These show a signature that exists, either loaded from its stored path or set from a new
     * drawing. Tapping them opens the bottom menu.
     */
    private SignatureView imageView1dub, imageView2dub;
    public LinearLayout layout, layout2;
    public InfocellView textT, textT2;
    public RelativeLayout laySigned1, laySigned2;
    private ImageUtils imageUtils;
    /**
     * Encoded signature for each slot, null when the slot is empty. They are volatile because the
     * download task writes them off the UI thread while sends read them on the UI thread.
     */
    private volatile String image64_1;
    private volatile String image64_2;
    private View view;
    private PermissionAssignModel permissionAssignModel;
    /**
     * Used only to prefill the two name fields. It may be null, or replaced later through
     * setParents.
     */
    private List<LowPermissionsItems.ParentItem> parents;

    /**
     * context must be an Activity that is also an ActivityNavigateMoxy, or the bottom menu fails.
     * The inflated panel is added to linearLayout, and that container is then hidden, so the
     * caller must make it visible itself.
     */
    public ViewAssignSignature(Activity context, LinearLayout linearLayout, AssignPermissionsItems.AssignChild.AssignPermission assignPermission, AssignPermissionsItems.AssignChild assignChild,
                               PermissionAssignModel permissionAssignModel,
                               List<LowPermissionsItems.ParentItem> parents) {
        this.assignPermission = assignPermission;
        this.context = context;
        this.assignChild = assignChild;
        this.permissionAssignModel = permissionAssignModel;
        this.parents = parents;
        // Clears any static flags left by an earlier instance before this panel is used.
        fParent = false;
        sParent = false;
        if (PermissionMenuActivity.isPolicies)
            view = View.inflate(context, R.layout.policies_assign_sign, null);
        else
            view = View.inflate(context, R.layout.permission_assign_sign, null);
        linearLayout.addView(view);
        linearLayout.setVisibility(View.GONE);
        imageUtils = new ImageUtils(context);
        items = new String[]{context.getString(R.string.permissions_assign_view_button_signAgain), context
                .getString(R.string.application_button_delete), context.getString(R.string
                .application_item_cancel)};
        if (PermissionMenuActivity.isPolicies)
            textSign = context.getString(R.string.policies_assign_view_button_sign);
        else
            textSign = context.getString(R.string.permissions_assign_view_button_sign);
        initView();
    }

    /**
     * Looks up the views, then sets up each slot in one of three states. If signed with a stored
     * image, the slot shows that signature. If signed without an image, it shows the prompt. If
     * not signed at all, parent names are prefilled and both slots show the prompt. Click handlers
     * are attached last, in every state.
     */
    private void initView() {
        textViewPhotoAdd1 = view.findViewById(R.id.textViewPhotoAdd1);
        textViewPhotoAdd2 = view.findViewById(R.id.textViewPhotoAdd2);
        layout = view.findViewById(R.id.signF);
        layout2 = view.findViewById(R.id.signF2);

        textT = view.findViewById(R.id.textT);
        textT2 = view.findViewById(R.id.textT2);
        imageView1 = view.findViewById(R.id.photo1);
        imageView2 = view.findViewById(R.id.photo2);
        imageView1dub = view.findViewById(R.id.photo1_dub);
        imageView2dub = view.findViewById(R.id.photo2_dub);
        editText1 = view.findViewById(R.id.childEditName1);
        editText2 = view.findViewById(R.id.childEditName2);
        edit1 = view.findViewById(R.id.ivEdit);
        edit2 = view.findViewById(R.id.ivEdit2);

        laySigned1 = view.findViewById(R.id.laySigned1);
        laySigned2 = view.findViewById(R.id.laySigned2);

        // Only the exact string "true" counts as signed. Any other value takes the unsigned branch
        // at the end.
        if (assignPermission != null && assignPermission.getSigned().equals("true")) {
            if (assignPermission.getSig_1_image() != null && !TextUtils.isEmpty(assignPermission.getSig_1_image())) {
                // With a stored image, the prompt and the tap-to-sign circle are hidden and the
                // signed layout shows the saved signer name.
                textViewPhotoAdd1.setVisibility(View.GONE);
                editText1.setText(assignPermission.getSig_1_name());
                imageView1.setVisibility(View.GONE);
                laySigned1.setVisibility(View.VISIBLE);
                // The download runs off the UI thread and fills image64_1 later. Sends are queued
                // on the same serial executor, so they wait for it to finish.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... empty) {
                        // The image URL is the base URL, a slash, then the stored path. A failed
                        // download leaves bitmap1 null and image64_1 unchanged.
                        bitmap1 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + assignPermission.getSig_1_image());
                        if (bitmap1 != null)
                            image64_1 = imageUtils.convertToBase64FromBitmap(bitmap1);
                        return null;
                    }
                }.execute();
                // The visible copy gets the stored path directly, independent of the download
                // above. That download only fills bitmap1 and image64_1 for later sends.
                imageView1dub.loadSignature(assignPermission.getSig_1_image());

                layout.setVisibility(View.VISIBLE);
                // The all-zero timestamp means no signing date, so the text falls back to the
                // version without date and signer. Any real date is parsed with the pattern below.
                if (assignPermission.getSig_1_image() != null && !assignPermission.getDate_signed().equals("0000-00-00 00:00:00")) {
                    DateTime dateTime = DateTime.parse(assignPermission.getDate_signed(),
                            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                    // Copies the parsed fields into a UK Calendar. Joda months run 1 to 12 and
                    // Calendar months 0 to 11, so month 3 in the string becomes Calendar.MONTH 2.
                    // Seconds and milliseconds keep the current time's values, since only fields
                    // down to the minute are set.
                    Calendar calendar = Calendar.getInstance(Locale.UK);
                    calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDayOfMonth());
                    calendar.set(Calendar.YEAR, dateTime.getYear());
                    calendar.set(Calendar.MONTH, dateTime.getMonthOfYear() - 1);
                    calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHourOfDay());
                    calendar.set(Calendar.MINUTE, dateTime.getMinuteOfHour());
                    DateFormat dateFormat = new DateFormat(calendar);
                    String date = dateFormat.getDateTime12hFormatted();
                    // The signed text takes five arguments in this order: date, slot 1 signer
                    // name, child's full name, child's first name, and the permission total.
                    if (PermissionMenuActivity.isPolicies)
                        textT.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_signed_android,
                                date, assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName()
                                , assignPermission.getTotal()));
                    else
                        textT.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_signed_android,
                                date, assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName()
                                , assignPermission.getTotal()));
                } else {
                    if (PermissionMenuActivity.isPolicies)
                        textT.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_android,
                                assignChild.getFirstName(), assignPermission.getTotal()));
                    else
                        textT.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_android,
                                assignChild.getFirstName(), assignPermission.getTotal()));
                }

            } else {
                // A signed permission with no slot 1 image shows the unsigned text and leaves slot
                // 1 as a prompt.
                if (PermissionMenuActivity.isPolicies)
                    textT.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_android,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                else
                    textT.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_android,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                textViewPhotoAdd1.setText(textSign);
            }


            // Slot 2 repeats the slot 1 steps with its own name, image, bitmap2 and image64_2. Its
            // download is queued on the same serial executor, after slot 1's.
            if (assignPermission.getSig_2_image() != null && !TextUtils.isEmpty(assignPermission.getSig_2_image())) {
                textViewPhotoAdd2.setVisibility(View.GONE);
                editText2.setText(assignPermission.getSig_2_name());
                imageView2.setVisibility(View.GONE);
                laySigned2.setVisibility(View.VISIBLE);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... empty) {
                        bitmap2 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + assignPermission.getSig_2_image());
                        if (bitmap2 != null)
                            image64_2 = imageUtils.convertToBase64FromBitmap(bitmap2);
                        return null;
                    }
                }.execute();
                imageView2dub.loadSignature(assignPermission.getSig_2_image());
                layout2.setVisibility(View.VISIBLE);
                // Slot 2 has no date of its own; it uses the same single signing date as slot 1.
                if (assignPermission.getSig_2_image() != null && !assignPermission.getDate_signed().equals("0000-00-00 00:00:00")) {

                    DateTime dateTime = DateTime.parse(assignPermission.getDate_signed(),
                            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                    Calendar calendar = Calendar.getInstance(Locale.UK);
                    calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDayOfMonth());
                    calendar.set(Calendar.YEAR, dateTime.getYear());
                    calendar.set(Calendar.MONTH, dateTime.getMonthOfYear() - 1);
                    calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHourOfDay());
                    calendar.set(Calendar.MINUTE, dateTime.getMinuteOfHour());
                    DateFormat dateFormat = new DateFormat(calendar);
                    String date = dateFormat.getDateTime12hFormatted();

                    if (PermissionMenuActivity.isPolicies)
                        textT2.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_android,
                                assignChild.getFirstName(), assignPermission.getTotal()));
                    else
                        textT2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_signed_android,
                                date, assignPermission.getSig_2_name(), assignChild.getFullName(), assignChild.getFirstName()
                                , assignPermission.getTotal()));
                } else {
                    if (PermissionMenuActivity.isPolicies)
                        textT2.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_android,
                                assignChild.getFirstName(), assignPermission.getTotal()));
                    else
                        textT2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_android,
                                assignChild.getFirstName(), assignPermission.getTotal()));
                }

            } else {
                if (PermissionMenuActivity.isPolicies)
                    textT2.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_android,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                else
                    textT2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_android,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                textViewPhotoAdd2.setText(textSign);
            }

        } else {
            // With an unsigned or missing permission, the name fields are prefilled from parents
            // first. Both slots then show the prompt, but only when both a child and a permission
            // are given.
            populateParentsNames();
            if (assignChild != null && assignPermission != null && textT != null) {
                if (PermissionMenuActivity.isPolicies) {
                    textT.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_android,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                    textViewPhotoAdd1.setText(textSign);
                    textT2.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_android,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                    textViewPhotoAdd2.setText(textSign);
                } else {
                    textT.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_android,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                    textViewPhotoAdd1.setText(textSign);
                    textT2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_android,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                    textViewPhotoAdd2.setText(textSign);
                }
            } else if (assignChild != null && assignPermission != null && textT == null) {
                textT.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_android,
                        assignChild.getFirstName(), assignPermission.getTotal()));
                textViewPhotoAdd1.setText(textSign);
                textT2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_android,
                        assignChild.getFirstName(), assignPermission.getTotal()));
                textViewPhotoAdd2.setText(textSign);
            }

        }

        // Signing needs a name first. If the name field is empty, an error alert appears instead
        // of MedSignActivity. Request code 700 marks slot 1.
        imageView1.setOnClickListener(view -> {
            if (TextUtils.isEmpty(editText1.getText().toString())) {
                if (!PermissionMenuActivity.isPolicies)
                    showAlertDialog(this.view.getResources()
                            .getString(R.string.application_alert_notAllFieldsCompleted, this.view.getResources()
                                    .getString(R.string.permissions_assign_alert_emptyFields_signature1Missing)));
                else
                    showAlertDialog(this.view.getResources()
                            .getString(R.string.application_alert_notAllFieldsCompleted, this.view.getResources()
                                    .getString(R.string.policies_assign_alert_emptyFields_signature1Missing)));
            } else {
                // When TotalApp.ACL is "4", slot 1 opens only while sParent is false. With any
                // other ACL it always opens.
                if (TotalApp.ACL.equals("4")) {
                    if (!sParent) {
                        Intent intent = new Intent(context, MedSignActivity.class);
                        context.startActivityForResult(intent, 700);
                    }
                } else {
                    Intent intent = new Intent(context, MedSignActivity.class);
                    context.startActivityForResult(intent, 700);
                }
            }
        });

        // Mirrors slot 1 with request code 701. Its alert strings come from context rather than
        // from the view's resources.
        imageView2.setOnClickListener(view -> {
            if (TextUtils.isEmpty(editText2.getText().toString())) {
                if (!PermissionMenuActivity.isPolicies)
                    showAlertDialog(context.getString(R.string
                            .application_alert_notAllFieldsCompleted, context.getString(R.string
                            .permissions_assign_alert_emptyFields_signature2Missing)));
                else
                    showAlertDialog(context.getString(R.string
                            .application_alert_notAllFieldsCompleted, context.getString(R.string
                            .policies_assign_alert_emptyFields_signature2Missing)));
            } else {
                // Under ACL "4", slot 2 is blocked by fParent, the opposite flag from slot 1.
                if (TotalApp.ACL.equals("4")) {
                    if (!fParent) {
                        Intent intent = new Intent(context, MedSignActivity.class);
                        context.startActivityForResult(intent, 701);
                    }
                } else {
                    Intent intent = new Intent(context, MedSignActivity.class);
                    context.startActivityForResult(intent, 701);
                }
            }
        });

        // Tapping a shown signature opens the bottom menu for that slot; true means slot 1.
        imageView1dub.setOnClickListener(view -> {
            showDialogBottom(true);
        });

        imageView2dub.setOnClickListener(view -> {
            showDialogBottom(false);
        });
    }

    /**
     * Replaces the parent list. Once the permission is signed, the name fields keep the stored
     * signer names and are not overwritten.
     */
    public void setParents(List<LowPermissionsItems.ParentItem> parents) {
        this.parents = parents;
        if (assignPermission != null && assignPermission.getSigned().equals("true"))
            return;
        populateParentsNames();
    }

    /**
     * Writes "First Last" from the first parent into name field 1 and from the second parent into
     * field 2. A null or empty list changes nothing. A parent with a null first or last name
     * leaves its field as it was. Parents past the second are ignored.
     */
    private void populateParentsNames() {
        if (parents != null && !parents.isEmpty()) {
            LowPermissionsItems.ParentItem parent1 = parents.get(0);

            if (parent1 != null && parent1.getFirstName() != null && parent1.getLastName() != null) {
                editText1.setText(String.format("%1$s %2$s", parent1.getFirstName(), parent1.getLastName()));
            }

            if (parents.size() > 1) {
                LowPermissionsItems.ParentItem parent2 = parents.get(1);

                if (parent2 != null && parent2.getFirstName() != null && parent2.getLastName() != null) {
                    editText2.setText(String.format("%1$s %2$s", parent2.getFirstName(), parent2.getLastName()));
                }
            }
        }
    }

    /**
     * Shows an error dialog that can't be cancelled; only its OK button closes it, and touching
     * outside does nothing.
     */
    private void showAlertDialog(String msgAlert) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(view.getResources().getString(R.string.application_alert_action_ok), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
        AlertDialog errorDialog = builder.create();

        errorDialog.setTitle(view.getResources().getString(R.string.application_alert_error));
        errorDialog.setMessage(msgAlert);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    /**
     * Runs after slot 1's signing returns. If MedSignActivity.bitmap is non-null, the new
     * signature is shown and its encoded copy comes from MedSignActivity.img64. If it is null,
     * slot 1 resets to the empty circle and image64_1 is cleared. A send follows in both cases, so
     * an empty result sends null for slot 1 while keeping slot 2.
     */
    public void setResponseFirst() {

        if (MedSignActivity.bitmap != null) {
            bitmap1 = MedSignActivity.bitmap;
            imageView1dub.setImageBitmap(MedSignActivity.bitmap);
            layout.setVisibility(View.VISIBLE);
            imageView1dub.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
            edit1.setVisibility(View.VISIBLE);

            laySigned1.setVisibility(View.VISIBLE);

            image64_1 = MedSignActivity.img64;
            textViewPhotoAdd1.setVisibility(View.GONE);
        } else {
            imageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.sign_circle));

            laySigned1.setVisibility(View.GONE);
            imageView1.setVisibility(View.VISIBLE);
            image64_1 = null;
            textViewPhotoAdd1.setVisibility(View.VISIBLE);

        }
        sendSignatures(true, 1);
    }

    /**
     * Same steps as setResponseFirst, applied to slot 2 with bitmap2 and image64_2.
     */
    public void setResponseSecond() {
        if (MedSignActivity.bitmap != null) {
            bitmap2 = MedSignActivity.bitmap;
            imageView2dub.setImageBitmap(MedSignActivity.bitmap);
            layout2.setVisibility(View.VISIBLE);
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
        sendSignatures(false, 2);
    }

    /**
     * Sends both names and both signatures along with the slot that changed. The names and the
     * changed slot's image are read now. The other slot's image is read only in onPostExecute,
     * after any download queued earlier on the serial executor has run. Example: with first=false
     * and index 2, the call becomes signPermission(false, id, name1, name2, image64_1, own, 2).
     */
    private void sendSignatures(boolean first, int index) {
        final String name1 = editText1.getText().toString();
        final String name2 = editText2.getText().toString();
        final String own = first ? image64_1 : image64_2;
        // The background step does nothing. The task exists so that onPostExecute runs on the UI
        // thread, behind the queued downloads.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... empty) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                permissionAssignModel.signPermission(first, assignPermission.getId_permissions(), name1, name2,
                        first ? own : image64_1, first ? image64_2 : own, index);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Opens a bottom menu for a filled slot. The list view is stored in the activity's listView
     * field, so context must be an ActivityNavigateMoxy. The title and divider of popup_list are
     * hidden.
     */
    public void showDialogBottom(boolean first) {
        Dialog dialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View view = View.inflate(context, R.layout.popup_list, null);

        ((ActivityNavigateMoxy) context).listView = view.findViewById(R.id.listView);
        view.findViewById(R.id.textPopup).setVisibility(View.GONE);
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);

        ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Position 0 reopens MedSignActivity with the slot's request code, 700 or 701, to draw
            // a new signature.
            if (i == 0) {
                if (first) {
                    Intent intent = new Intent(context, MedSignActivity.class);
                    context.startActivityForResult(intent, 700);
                } else {
                    Intent intent = new Intent(context, MedSignActivity.class);
                    context.startActivityForResult(intent, 701);
                }
                dialog.dismiss();
            } else if (i == 1) {
                if (first) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1dub.setImageDrawable(null);
                    imageView1dub.setVisibility(View.GONE);
                    image64_1 = null;
                    edit1.setVisibility(View.GONE);
                    textViewPhotoAdd1.setVisibility(View.VISIBLE);
                    textViewPhotoAdd1.setText(textSign);
                    sendSignatures(true, 1);

                } else {
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2dub.setImageDrawable(null);
                    imageView2dub.setVisibility(View.GONE);
                    image64_2 = null;
                    edit2.setVisibility(View.GONE);
                    textViewPhotoAdd2.setVisibility(View.VISIBLE);
                    textViewPhotoAdd2.setText(textSign);
                    sendSignatures(false, 2);
                }
                dialog.dismiss();
            } else if (i == 2) {
                dialog.dismiss();
            }
        });

        // The adapter's rows come from items, whose order matches the positions handled above.
        DialogListAdapter adapter = new DialogListAdapter(context, items);
        ((ActivityNavigateMoxy) context).listView.setAdapter(adapter);


        dialog.setContentView(view);
        // Docks the dialog at the bottom of the screen before it is shown.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;

        dialog.show();
    }

}

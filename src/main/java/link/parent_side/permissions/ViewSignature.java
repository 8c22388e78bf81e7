/*
 * Builds the signature panel of a permission or policy sign screen and fills it from a permission
 * item's stored data. It has two signature slots. The first shows the current parent's signature
 * and the second shows the other parent's, picked by the parent's position. Tapping a slot's tap
 * target with a name entered starts MedSignActivity with request code 700 for slot one or 701 for
 * slot two. setResponseFirst and setResponseSecond then read the captured bitmap and base64 from
 * MedSignActivity's static fields and submit them through ParentPermissionModel. Stored signatures
 * are also downloaded in the background, so image64_1 and image64_2 can hold their base64 for a
 * later submit.
 */
package link.parent_side.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.legal.permissions.assign.AssignPermissions;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.SignatureView;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.parent_side.permissions.model.ParentPermissionItem;
import link.parent_side.permissions.model.ParentPermissionModel;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ViewSignature {

    /**
     * Tap targets that start signing; each is hidden once its slot shows a signature.
     */
    private ImageView imageView1,imageView2;
    /**
     * Display views for a signature: loadSignature is given the stored image path, while
     * setImageBitmap is given a freshly drawn bitmap.
     */
    private SignatureView imageView1dub;
    private SignatureView imageView2dub;
    public LinearLayout layout,layout2;
    public TextView textViewPhotoAdd1,textViewPhotoAdd2;
    public TextView fullName;
    private EditText editText1,editText2;
    public RelativeLayout laySigned1,laySigned2;
    public InfocellView textT,textT2;
    /**
     * Labels for sign-again, delete and cancel, in that order, resolved once in the constructor.
     */
    public String[] items;
    /**
     * Static, so every ViewSignature instance shares them; they are written by the background
     * downloads in initView and by setResponseFirst and setResponseSecond.
     */
    public static Bitmap bitmap2,bitmap1;
    private Activity context;
    /**
     * Base64 of the slot one signature that setResponseFirst submits. It stays null until a stored
     * signature finishes downloading or a new one is drawn.
     */
    private String image64_1;
    private String image64_2;
    private link.general.utils.ImageUtils imageUtils;
    /**
     * Child and permission the signature is for; their ids and names feed both the infocell texts
     * and signPermission.
     */
    private AssignPermissionsItems.AssignChild assignChild;
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private ParentPermissionItem parentPermissionItem;
    private ParentPermissionModel parentPermissionModel;
    private View view;

    /**
     * Stores the inputs, inflates the sign layout into layout_sign and fills it;
     * parentPermissionItem and assignChild must be non-null because initView dereferences them
     * unconditionally.
     */
    public ViewSignature(Activity context, LinearLayout layout_sign, ParentPermissionItem parentPermissionItem, AssignPermissionsItems.AssignChild.AssignPermission assignPermission, AssignPermissionsItems.AssignChild assignChild, ParentPermissionModel parentPermissionModel) {
        this.parentPermissionItem =parentPermissionItem;
        this.context = context;
        this.assignChild =assignChild;
        this.assignPermission =assignPermission;
        this.parentPermissionModel =parentPermissionModel;
        // Built from string resources, so it follows the activity's current locale.
        items = new String[]{context.getString(R.string.ps_permissions_sign_overview_button_signAgain), context.getString(R.string.ps_permissions_sign_overview_button_delete), context.getString(R.string.application_item_cancel)};
        view = View.inflate(context, R.layout.permission_assign_sign, null);
        layout_sign.addView(view);
        // The container starts hidden; making it visible is left to the caller.
        layout_sign.setVisibility(View.GONE);
        imageUtils = new link.general.utils.ImageUtils(context);
        // Must run last: initView needs the inflated view and imageUtils, which its background
        // downloads use.
        initView();
    }

    /**
     * Shows a modal error naming the missing field. It can only be closed with OK, since both
     * back-cancel and outside-touch are off. A null or empty field shows nothing.
     */
    public void showDialogNotAll(String field,Context context) {
        if(!TextUtils.isEmpty(field)){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog1, which) -> dialog1.dismiss());
            AlertDialog dialog = builder.create();
            dialog.setTitle(context.getString(R.string.application_alert_error));
            dialog.setMessage(context.getString( R.string.application_alert_notAllFieldsCompleted,field));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
    }
    /**
     * Binds the views, picks policy or permission wording, fills both slots when the item is
     * signed or shows the unsigned prompt otherwise, then attaches the tap handlers that start
     * signing.
     */
    private void initView() {
        textViewPhotoAdd1 = view.findViewById(R.id.textViewPhotoAdd1);
        TextView parentSign = view.findViewById(R.id.parText);
        parentSign.setText(context.getString(R.string.ps_permissions_sign_overview_edittext_signature));
        // Edit icons are never offered in this panel.
        view.findViewById(R.id.ivEdit).setVisibility(View.GONE);
        view.findViewById(R.id.ivEdit2).setVisibility(View.GONE);
        layout  = view.findViewById(R.id.signF);
        textT = view.findViewById(R.id.textT);
        imageView1 = view.findViewById(R.id.photo1);
        imageView1dub = view.findViewById(R.id.photo1_dub);
        editText1 = view.findViewById(R.id.childEditName1);
        fullName=view.findViewById(R.id.firstText);
        // The static isPolicies flag of ParentPermissionsViewActivity switches every label in this
        // class between policy and permission wording.
        if(ParentPermissionsViewActivity.isPolicies){
            fullName.setText(context.getString(R.string.ps_policies_sign_overview_edittext_fullName));
            parentSign.setText(context.getString(R.string.ps_policies_sign_overview_edittext_signature));
            textViewPhotoAdd1.setText(context.getString(R.string.ps_policies_sign_overview_button_sign));
        }else{
            fullName.setText(context.getString(R.string.ps_permissions_sign_overview_edittext_fullName));
        }
        laySigned1 = view.findViewById(R.id.laySigned1);
        textViewPhotoAdd2 = view.findViewById(R.id.textViewPhotoAdd2);
        layout2 = view.findViewById(R.id.signF2);
        textT2 = view.findViewById(R.id.textT2);
        imageView2 = view.findViewById(R.id.photo2);
        imageView2dub = view.findViewById(R.id.photo2_dub);
        editText2 = view.findViewById(R.id.childEditName2);
        laySigned2 = view.findViewById(R.id.laySigned2);
        // The second parent section starts hidden and is shown further down only when the other
        // parent's signature exists, or for a position "2" parent with a signature of its own.
        view.findViewById(R.id.secParent).setVisibility(View.GONE);
        // Assumes parentPermissionItem is non-null; its parent may be null, and then the first slot
        // shows signature 1.
        ParentPermissionItem.ParentItem parentItem = parentPermissionItem.getParent();
        if(parentItem!=null){
            // Only a non-empty name is prefilled; in the signed branch it is replaced by the
            // stored signer name.
            if(parentItem.getName()!=null && !parentItem.getName().isEmpty()) {
                editText1.setText(parentItem.getName());
            }
        }
        // Signed state requires item data and the exact string "true"; equals is case-sensitive,
        // so any other value takes the unsigned branch.
        if (parentPermissionItem.getData()!=null && assignPermission.getSigned()!=null && assignPermission.getSigned().equals("true") ) {
            String image1="";
            String time="";
            String name="";
            LogApp.debug("group","getSig_1_image() "+parentPermissionItem.getData().getSig_1_image()+" / "+parentPermissionItem.getData().getSig_2_image());
            // The first panel shows the current parent's signature, the second one the other parent's
            if (parentItem != null && parentItem.getPosition().equals("2")) {
                image1 = parentPermissionItem.getData().getSig_2_image();
                time = parentPermissionItem.getData().getSig_2_datetime();
                name = parentPermissionItem.getData().getSig_2_name();

            }else{
                image1 = parentPermissionItem.getData().getSig_1_image();
                time = parentPermissionItem.getData().getSig_1_datetime();
                name = parentPermissionItem.getData().getSig_1_name();
            }
            // A slot counts as signed only when its image path is non-empty. Then the tap target
            // and prompt are hidden and the signed layout is shown instead.
            if (image1!=null && !TextUtils.isEmpty(image1)) {
                textViewPhotoAdd1.setVisibility(View.GONE);
                editText1.setText(name);
                imageView1.setVisibility(View.GONE);
                laySigned1.setVisibility(View.VISIBLE);
                final String finalImage = image1;
                // Fetches the stored image from the base URL joined with "/" and the path, e.g.
                // base "B" and path "s/1.png" give "B/s/1.png". It converts the result to base64
                // for image64_1, which stays unset if the download yields null.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        bitmap1 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl()+"/"+ finalImage );
                        if(bitmap1!=null){
                            image64_1 = imageUtils.convertToBase64FromBitmap(bitmap1);
                        }
                        return null;
                    }
                }.execute();
                // Display does not wait for the download; the view loads the path itself.
                imageView1dub.loadSignature(image1);
                layout.setVisibility(View.VISIBLE);
                if (image1!=null){
                    // A position "2" parent's own signature sits in the second parent section, so
                    // that section is revealed here too.
                    if (parentItem != null && parentItem.getPosition().equals("2")) {
                        view.findViewById(R.id.secParent).setVisibility(View.VISIBLE);
                    }
                    // Stored times must match this pattern; Joda's DateTime.parse throws
                    // IllegalArgumentException on text that does not fit it.
                    DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                    LogApp.debug("assign","DATE "+time);
                    DateTime dt = DateTime.parse(time, format);
                    // Starts from the current time, so the seconds and milliseconds it took from
                    // the clock remain after the fields below are set.
                    java.util.Calendar cal = java.util.Calendar.getInstance(Locale.UK);
                    cal.set(Calendar.DAY_OF_MONTH, dt.getDayOfMonth());
                    cal.set(Calendar.YEAR,dt.getYear());
                    // Joda months run 1 to 12 while Calendar months run 0 to 11, so Joda month 3
                    // becomes Calendar.MONTH 2.
                    cal.set(Calendar.MONTH, dt.getMonthOfYear()-1);
                    cal.set(Calendar.HOUR_OF_DAY, dt.getHourOfDay());
                    cal.set(Calendar.MINUTE, dt.getMinuteOfHour());
                    // Only the rebuilt Calendar goes to DateFormat, so the seconds of the stored
                    // time play no part.
                    String timeFormatted = new link.general.utils.DateFormat(cal).getDateTime12hFormatted();
                    LogApp.debug("assign","HOUR "+dt.getHourOfDay()+" / "+dt.getMinuteOfHour());
                    LogApp.debug("assign","timeFormatted "+timeFormatted);
                    if(ParentPermissionsViewActivity.isPolicies){
                        // Format arguments, in order: formatted time, signer name, child full
                        // name, child first name and the item total.
                        textT.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_signed_android,timeFormatted,name,assignChild.getFullName(),assignChild.getFirstName(),parentPermissionItem.getData().getTotal()));
                    }else{
                        textT.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_signed_android,timeFormatted,name,assignChild.getFullName(),assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    }
                } else {
                    if(ParentPermissionsViewActivity.isPolicies){
                        textT.setText(context.getString(R.string.pol_view_assign_sign_text_no, assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    }else{
                        textT.setText(context.getString(R.string.view_assign_sign_text_no, assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    }
                }
            } else {
                // Unsigned slot one: policy mode takes the total from assignPermission, permission
                // mode from the item's data.
                if(ParentPermissionsViewActivity.isPolicies){
                    textT.setText(context.getString(R.string.pol_view_assign_sign_text_no, assignChild.getFirstName(), assignPermission.getTotal()));
                    textViewPhotoAdd1.setText(context.getString(R.string.ps_policies_sign_overview_button_sign));
                }else{
                    textT.setText(context.getString(R.string.view_assign_sign_text_no, assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    textViewPhotoAdd1.setText(context.getString(R.string.ps_permissions_sign_overview_button_sign));
                }
            }
            // Slot two mirrors slot one with the indexes swapped: for a position "2" parent it
            // shows sig_1, otherwise sig_2.
            String image2 ="";
            String time2 ="";
            String name2 ="";
            if (parentItem != null && parentItem.getPosition().equals("2")) {
                image2 = parentPermissionItem.getData().getSig_1_image();
                time2 = parentPermissionItem.getData().getSig_1_datetime();
                name2 = parentPermissionItem.getData().getSig_1_name();
            }else{
                image2 = parentPermissionItem.getData().getSig_2_image();
                time2 = parentPermissionItem.getData().getSig_2_datetime();
                name2= parentPermissionItem.getData().getSig_2_name();
            }
            // The second parent section follows whether the other parent has signed.
            if (image2!=null && !TextUtils.isEmpty(image2)) {
                view.findViewById(R.id.secParent).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.secParent).setVisibility(View.GONE);
            }

            if (image2!=null && !TextUtils.isEmpty(image2)) {
                textViewPhotoAdd2.setVisibility(View.GONE);
                editText2.setText(name2);
                imageView2.setVisibility(View.GONE);
                laySigned2.setVisibility(View.VISIBLE);
                final String finalImage1 = image2;
                // Same background download as slot one, filling image64_2 for setResponseSecond.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        bitmap2 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl()+"/"+ finalImage1);
                        if(bitmap2!=null){
                            image64_2 = imageUtils.convertToBase64FromBitmap(bitmap2);
                        }
                        return null;
                    }
                }.execute();
                imageView2dub.loadSignature(image2);
                layout2.setVisibility(View.VISIBLE);
                if (image2!=null) {
                    DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                    // Same conversion as slot one: Joda month minus 1 into Calendar, and seconds
                    // left from the current time.
                    DateTime dt = DateTime.parse(time2, format);
                    java.util.Calendar cal = java.util.Calendar.getInstance(Locale.UK);
                    cal.set(Calendar.DAY_OF_MONTH, dt.getDayOfMonth());
                    cal.set(Calendar.YEAR, dt.getYear());
                    cal.set(Calendar.MONTH, dt.getMonthOfYear() - 1);
                    cal.set(Calendar.HOUR_OF_DAY, dt.getHourOfDay());
                    cal.set(Calendar.MINUTE, dt.getMinuteOfHour());
                    String timeFormatted = new link.general.utils.DateFormat(cal).getDateTime12hFormatted();
                    if(ParentPermissionsViewActivity.isPolicies){
                        // Same argument order as slot one, with the second signer's name.
                        textT2.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_signed_android,timeFormatted,name2,assignChild.getFullName(),assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    }else{
                        textT2.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_signed_android,timeFormatted,name2,assignChild.getFullName(),assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    }
                } else {
                    if(ParentPermissionsViewActivity.isPolicies){
                        textT2.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_android, assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    }else{
                        textT2.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_android, assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    }
                }
            } else {
                // Unsigned slot two keeps its tap target and gets the generic prompt text.
                if(ParentPermissionsViewActivity.isPolicies){
                    textT2.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_android, assignChild.getFirstName(), assignPermission.getTotal()));
                    textViewPhotoAdd2.setText(context.getString(R.string.permission_click_here) );
                }else{
                    textT2.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_android, assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                    textViewPhotoAdd2.setText(context.getString(R.string.permission_click_here) );
                }
            }

        }else{
            // Unsigned or missing data: only slot one gets a prompt, and the second parent section
            // stays hidden.
            if(ParentPermissionsViewActivity.isPolicies){
                textT.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_android, assignChild.getFirstName(), assignPermission.getTotal()));
                textViewPhotoAdd1.setText(context.getString(R.string.ps_permissions_sign_overview_button_sign));
            }else{
                textT.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_android, assignChild.getFirstName(), assignPermission.getTotal()));
                textViewPhotoAdd1.setText(context.getString(R.string.ps_permissions_sign_overview_button_sign));
            }
        }

        // Signing needs a non-empty full name first; without one a dialog names the field and no
        // activity starts. With one, code 700 marks slot one.
        imageView1.setOnClickListener(view -> {
            if(TextUtils.isEmpty(editText1.getText().toString())){
                if(ParentPermissionsViewActivity.isPolicies){
                    showDialogNotAll(context.getString(R.string.ps_policies_sign_overview_alert_emptyFields_fullName),context);
                }else{
                    showDialogNotAll(context.getString(R.string.ps_permissions_sign_overview_alert_emptyFields_fullName),context);
                }
                return;
            }
            Intent intent = new Intent (context, link.admin_side.medical.overview.view.add_med.MedSignActivity.class);
            context.startActivityForResult(intent, 700);
        });
        // Slot two reports a missing name with a Crouton instead of a dialog. Earlier Croutons are
        // cancelled first so repeated taps do not queue alerts. Code 701 marks slot two.
        imageView2.setOnClickListener(view -> {
            if(TextUtils.isEmpty(editText2.getText().toString())){
                Crouton.cancelAllCroutons();
                Crouton.makeText(context,context.getString(R.string.perm_full_name_empty),Style.ALERT).show();
                return;
            }
            Intent intent = new Intent (context, link.admin_side.medical.overview.view.add_med.MedSignActivity.class);
            context.startActivityForResult(intent, 701);
        });
    }
    /**
     * When MedSignActivity has left a bitmap, it is shown in slot one and its base64 replaces
     * image64_1. The submit happens either way, sending whatever image64_1 holds, which may be the
     * downloaded signature or null.
     */
    public void setResponseFirst() {
        if(MedSignActivity.bitmap!=null) {
            bitmap1 = MedSignActivity.bitmap;
            imageView1dub.setImageBitmap(MedSignActivity.bitmap);
            layout.setVisibility(View.VISIBLE);
            imageView1dub.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
            laySigned1.setVisibility(View.VISIBLE);
            image64_1 = MedSignActivity.img64;
            textViewPhotoAdd1.setVisibility(View.GONE);
        }
        LogApp.debug("assign","setResponseFirst "+assignPermission.getId_permissions()+" / "+assignChild.getId());
        // The cast needs the activity passed to the constructor to be an AssignPermissions,
        // otherwise it throws ClassCastException; the child id is sent as a string.
        parentPermissionModel.signPermission((AssignPermissions) context, assignPermission.getId_permissions(),String.valueOf(assignChild.getId()), image64_1,editText1.getText().toString());
    }

    /**
     * Mirror of setResponseFirst for slot two, using image64_2 and the second name field.
     */
    public void setResponseSecond() {
        if(MedSignActivity.bitmap!=null) {
            bitmap2 = MedSignActivity.bitmap;
            imageView2dub.setImageBitmap(MedSignActivity.bitmap);
            layout2.setVisibility(View.VISIBLE);
            imageView2dub.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
            laySigned2.setVisibility(View.VISIBLE);
            image64_2 = MedSignActivity.img64;
            textViewPhotoAdd2.setVisibility(View.GONE);
        }
        LogApp.debug("assign","setResponseSecond "+assignPermission.getId_permissions()+" / "+assignChild.getId());
        // Same cast requirement as setResponseFirst; the permission and child ids are the same
        // ones, only the image and name come from slot two.
        parentPermissionModel.signPermission((AssignPermissions) context, assignPermission.getId_permissions(),String.valueOf(assignChild.getId()), image64_2,editText2.getText().toString());
    }

}

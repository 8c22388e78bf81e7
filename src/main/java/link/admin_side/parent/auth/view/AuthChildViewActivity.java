/*
 * Shows the details of one person authorised to collect a child. There are two entry paths. When
 * the inherited pushModel is set, the activity cancels that push's notification and asks AuthModel
 * for the record by the push option's pid. The JSON reply reaches onComplete, which fills child
 * and authChildInner and then calls init. Otherwise both objects come from Serializable intent
 * extras and init runs straight away. init needs both fields set, and it fills the info cell, the
 * detail card, the avatar card and the photo and signature sections from them.
 */
package link.admin_side.parent.auth.view;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.parent.auth.AuthChildImpl;
import link.admin_side.parent.auth.AuthModel;
import link.admin_side.parent.auth.data.AuthChildViewItem;
import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild;
import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

/**
 * As an AuthChildImpl this activity takes the request callbacks, and it passes itself to AuthModel
 * as both arguments.
 */
public class AuthChildViewActivity extends ActivityNavigateMoxy implements AuthChildImpl {


    private TextView textViewRoom;
    private TextView textViewAge;
    private TextView textViewDOB;
    /**
     * Child summary shown on the avatar card, set from the "authChildTop" extra or from the parsed
     * reply; init reads it without a null check.
     */
    AuthChild child;
    /**
     * Collector record behind every row on the detail card; it must be non-null before init runs.
     */
    private AuthChildInner authChildInner;
    private AuthModel authModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate left the activity finishing, no layout is set and nothing else runs.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_auth_child_view);
        setTextToActionBar(getString(R.string.authorizedPersons_view_toolbar));
        try {
            if (pushModel != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (pushModel.getMessageId() != null) {
                    // The notification id is the message id parsed as an int. A non-numeric id
                    // throws NumberFormatException, which the catch below shows as an alert.
                    notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
                }
                authModel = new AuthModel(AuthChildViewActivity.this, AuthChildViewActivity.this);
                // Loading here is asynchronous, and init is deferred to onComplete.
                authModel.viewAuthChild(pushModel.getOption().getPid());
            } else {
                // Both extras must be present and of these types; a ClassCastException or a null
                // dereference inside init ends in the catch below.
                child = (AuthChild) getIntent().getSerializableExtra("authChildTop");
                authChildInner = (AuthChildInner) getIntent().getSerializableExtra("authChild");
                init();
            }
        } catch (Exception e) {
            // Any failure in setup becomes a red Crouton. The "" prefix turns a null message into
            // the text "null" rather than throwing.
            Crouton.makeText(AuthChildViewActivity.this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Fills every view from child and authChildInner, so both must be set. Calling it twice would
     * add the card rows a second time, because addTitleAndValue is called again each time.
     */
    public void init() {
        LogApp.debug("child", child.getRoomTitle());
        ChildCardRightAvatar rightAvatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        InfocellView infocellView = (InfocellView) findViewById(R.id.info_cell);
        infocellView.setText(getString(R.string.authorizedPersons_view_spoiler_authorisedPerson_infocell_android, authChildInner.getFirst_name() + " " + authChildInner.getLast_name(), child.getFullName()));
        String na = getString(R.string.n_a);
        String authorizationString = "";
        String authorizationTxt = "";
        // The checks are case-insensitive substring tests taken in this order, so password wins
        // over call and call wins over photo. For example, "Call or Password" maps to the password
        // type. Any value matching none of them falls to type 4.
        if (authChildInner.getAuthorisation().toLowerCase().contains("password")) {
            authorizationString = getString(R.string.child_manage_auth_add_type_2);
            authorizationTxt = getString(R.string.child_manage_auth_view_auth_4);
        } else if (authChildInner.getAuthorisation().toLowerCase().contains("call")) {
            authorizationString = getString(R.string.child_manage_auth_add_type_1);
            authorizationTxt = getString(R.string.child_manage_auth_view_auth_1);
        } else if (authChildInner.getAuthorisation().toLowerCase().contains("photo")) {
            authorizationString = getString(R.string.child_manage_auth_add_type_3);
            authorizationTxt = getString(R.string.child_manage_auth_view_auth_3);
        } else {
            authorizationString = getString(R.string.child_manage_auth_add_type_4);
            authorizationTxt = getString(R.string.child_manage_auth_view_auth_2);
        }
        // Only the exact codes "0", "1" and "2" change the label; any other code keeps the n/a
        // text. A null code throws at equals.
        String phototGraphText = na;
        if (authChildInner.getPhotograpth_type().equals("0")) {
            phototGraphText = getString(R.string.word_no);
        } else if (authChildInner.getPhotograpth_type().equals("1")) {
            phototGraphText = getString(R.string.child_manage_auth_add_radio1);
        } else if (authChildInner.getPhotograpth_type().equals("2")) {
            phototGraphText = getString(R.string.child_manage_auth_add_radio2);
        }

        ViewCard viewCard = (ViewCard) findViewById(R.id.manage_child_auth_show_card);
        viewCard.addTitleAndValue(R.string.authorizedPersons_view_item_firstName, authChildInner.getFirst_name());
        viewCard.addTitleAndValue(R.string.authorizedPersons_view_item_lastName, authChildInner.getLast_name());
        viewCard.addTitleAndValue(R.string.authorizedPersons_view_item_relationship, authChildInner.getRelationship());
        viewCard.addTitleAndValue(R.string.authorizedPersons_view_item_authorisation, authorizationString);
        // Null or empty optional fields show the localized n/a text instead of a blank row.
        viewCard.addTitleAndValue(R.string.authorizedPersons_view_item_password, !TextUtils.isEmpty(authChildInner.getPassword()) ? authChildInner.getPassword() : na);
        viewCard.addTitleAndValue(R.string.authorizedPersons_view_item_photograph, phototGraphText);
        viewCard.addTitleAndValue(R.string.authorizedPersons_view_item_collectionDetails, !TextUtils.isEmpty(authChildInner.getDetails()) ? authChildInner.getDetails() : na);
        // Notes go through the spanned title and text pair rather than a plain title and value
        // row.
        viewCard.addSpannedTitle(R.string.authorizedPersons_view_item_notes);
        viewCard.addSpannedText(!TextUtils.isEmpty(authChildInner.getNotes()) ? authChildInner.getNotes() : na);
        rightAvatar.setChildRoom(child.getRoomTitle());
        rightAvatar.setChildName(child.getFirstName(), child.getLastName());
        rightAvatar.setChildAge(Integer.valueOf(DateUtils.getAge(child.getBirth())));
        rightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
        rightAvatar.setAvatar(child.getImage());
        // The paragraph-character replacement runs on the formatted string before Html.fromHtml
        // parses it into styled text.
        rightAvatar.setDescription(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(getString(R.string.authorizedPersons_view_infocell_android, authChildInner.getFirst_name() + " " + authChildInner.getLast_name(), child.getFullName(), authorizationTxt))));


        SignatureView sign = (SignatureView) findViewById(R.id.photo_dub);
        // The photo block is hidden when the photograph is null or empty; otherwise only the photo
        // view is made visible here.
        if (!(authChildInner.getPhotograph() != null && !TextUtils.isEmpty(authChildInner.getPhotograph()))) {
            findViewById(R.id.linearLayPhoto).setVisibility(View.GONE);
        } else this.findViewById(R.id.photo_dub).setVisibility(View.VISIBLE);
        // The same local is reused for the signature view, which loads its image only when a
        // non-empty signature value exists.
        sign = (SignatureView) findViewById(R.id.photoSign);
        if (!(authChildInner.getSignature_image() != null && !TextUtils.isEmpty(authChildInner.getSignature_image()))) {
            findViewById(R.id.laySign).setVisibility(View.GONE);
        } else {
            LogApp.debug("imageLoad1", authChildInner.getSignature_image());
            LogApp.debug("imageLoad1", "getPhotograph " + authChildInner.getPhotograph());
            sign.loadSignature(authChildInner.getSignature_image());
        }
    }

    @Override
    public void onStartRequest() {
        // The progress dialog opened here is closed in onComplete or showError.
        showProgressDialog();
    }

    @Override
    public void onComplete(String result) {
        try {
            // Replies are used only in the push path; in the extras path init has already run from
            // onCreate.
            if (pushModel != null) {
                AuthChildViewItem viewItem = gson.fromJson(result, AuthChildViewItem.class);
                child = viewItem.getChild();
                authChildInner = viewItem.getCollector();
                init();
            }
        } catch (Exception e) {
        }
        // The dialog is dismissed even when parsing or init throws, since the catch above does
        // nothing.
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        // Errors only close the progress dialog; the error text is not displayed.
        disProgressDialog();
    }

    @Override
    public void onRemove(String result) {

    }
}

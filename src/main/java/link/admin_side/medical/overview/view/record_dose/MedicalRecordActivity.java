/*
 * Shows one short-term or long-term medication record for a child as a stack of collapsible
 * sections, and lets staff record a dose or collect permission and parent signatures for it. The
 * screen is built in one of two ways. From intent extras, init() runs at once. From a push
 * notification, admins, the medication record, the child's AMIC list and the children list are
 * requested in parallel, and a three-count latch holds back the children response until the other
 * three have finished; then init() runs. Short or long, view or record mode, the children list and
 * the matched child live in static fields, so every instance shares them. Signature captures come
 * back through onActivityResult, after which the record is fetched again and setSignResult
 * rewrites the signer text; changeDose reloads the record and rebuilds the previous-doses section
 * after a dose change.
 */
package link.admin_side.medical.overview.view.record_dose;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.DoseObserver;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.medical.overview.view.add_med.MedicsClicker;
import link.admin_side.medical.overview.view.record_dose.sections.CourseStatus;
import link.admin_side.medical.overview.view.record_dose.sections.DetailedInformation;
import link.admin_side.medical.overview.view.record_dose.sections.ParentSignature;
import link.admin_side.medical.overview.view.record_dose.sections.PermissionSignature;
import link.admin_side.medical.overview.view.record_dose.sections.PreviousDose;
import link.admin_side.medical.overview.view.record_dose.sections.RecordDose;
import link.admin_side.medical.overview.view.record_dose.sections.SpecialostTraining;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

import static link.general.LogApp.debug;
import static link.general.TotalApp.getAuthToken;
import static link.general.TotalApp.getBaseUrl;
import static link.general.utils.NetworkUtils.getAsyncHttp;
import static link.general.utils.TextUtils.replaceParagraphCharacter;

/**
 * Serves as the callback target for its own sections and for the admins request: changeMed reloads
 * doses, emptyDose and complete show or hide sections, and setAdmins/setAdminsError count the push
 * latch down.
 */
public class MedicalRecordActivity extends ActivityNavigateMoxy implements MedicsClicker, ChangerMedic, DoseObserver, CompleteCourse, IGeneralAdmins {


    public static final String RECORD_SIGN = "baby_accid_sign";
    /**
     * True shows the read-only view of a record with its signature sections; false opens the
     * dose-recording form. Static, so the value last set by any instance is the one every reader
     * sees.
     */
    public static boolean view;
    /**
     * Set from the "prevDose" extra. When true the course status and previous-doses sections are
     * hidden and the record section is retitled for editing a recorded dose.
     */
    private boolean prevDose;
    /**
     * Selects the longview half of Doses, the longview endpoint and the long-term toolbar title;
     * false uses shortview throughout.
     */
    public static boolean isLong;
    /**
     * When set, the next onResume reloads the dose list once and clears the flag.
     */
    public static boolean changeGiven;
    /**
     * Passed to CourseStatus; comes from the "last_dose" extra or, on the push path, from the
     * matching AMIC entry.
     */
    private String lastDose;

    /**
     * Headers kept as fields because callbacks such as complete(), emptyDose() and changeDose()
     * show or hide them after init() has run.
     */
    private LeftIconSpoiler relativeLayout03, parentSection, relativeLayout4;

    private DetailedInformation detailedInformation;

    private Admins admins;

    /**
     * Dose handed to RecordDose; it is only read from the intent, so it stays null on the push
     * path.
     */
    private Doses.GivenDose givenDose;

    private ChildCardRightAvatar infoCellRightAvatar;
    /**
     * Bodies of the collapsible sections; each is paired with a LeftIconSpoiler header whose click
     * toggles it through filterUtils.
     */
    private LinearLayout linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout03,
            linearLayout50, linearLayout3_;

    private RecordDose recordDose;
    private Doses doses;
    private SpecialostTraining specialostTraining;

    /**
     * Filled from the intent or from the push children request, and searched in init() for the
     * child the record belongs to.
     */
    public static Children children;
    /**
     * Child whose record is shown; the button in init() passes it to MedicalAMCActivity when it is
     * not null.
     */
    public static Child childMan;

    /**
     * Record id sent as the id parameter by changeDose and passed to the sections. On the push
     * path it is assigned only when getAmicPush finds a matching entry, so without a match it
     * stays null.
     */
    private String id;
    private String name;
    // Stays empty on the push path when the pushed medication is not among the child's records.
    private String status = "";

    private PreviousDose previousDose;
    private CourseStatus courseStatus;
    private PermissionSignature permissionSignature;
    private ParentSignature parentSignature;

    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * Created with a count of 3 in every onCreate, but only the push path waits on it.
     */
    CountDownLatch countDownLatchPush;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing after super.onCreate, no layout or request is
        // started.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.medical_record_dose);
        setTextToActionBar(getString(R.string.shortTerm_view_toolbar));
        // childMan is static, so it is cleared here to keep a child matched on an earlier screen
        // out of this one.
        childMan = null;
        // the children list is handled only after admins, medication and AMIC requests have finished
        countDownLatchPush = new CountDownLatch(3);
        if (pushModel != null){
            // A record opened from a push is always shown in view mode.
            view = true;
            new GeneralRequest().getListAdmins(this, this, false);
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The push message id doubles as the notification id, so it has to be an integer
            // string for parseInt.
            if (pushModel.getMessageId()!=null && !pushModel.getMessageId().isEmpty())
                mNotificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));

            // A push type containing "Short" picks the short-term endpoint; any other type is
            // treated as long-term and retitles the toolbar.
            if (pushModel.getType().contains("Short")){
                isLong = false;
                getMedPush(pushModel.getOption().getMedical_id(), "shortview", false, 0);
            } else {
                isLong = true;
                setTextToActionBar(getString(R.string.longTerm_view_toolbar));
                getMedPush(pushModel.getOption().getMedical_id(), "longview", false, 0);
            }
            // getChildrenPush ends by calling init(), so on this path the screen is built only
            // from the children response.
            getChildrenPush();
            getAmicPush(pushModel.getOption().getChildId());
        } else {
            // Intent path: everything init() needs arrives as extras, so the screen is built at
            // once.
            children = (Children) getIntent().getSerializableExtra("children");
            doses = (Doses) getIntent().getSerializableExtra("dose");
            admins = (Admins) getIntent().getSerializableExtra("admin");
            id = getIntent().getStringExtra("id");
            view = getIntent().getBooleanExtra("view", false);

            prevDose = getIntent().getBooleanExtra("prevDose", false);
            lastDose = getIntent().getStringExtra("last_dose");
            isLong = getIntent().getBooleanExtra("long", false);

            // A missing "status" extra gives null here, replacing the "" default.
            status = getIntent().getStringExtra("status");
            name = getIntent().getStringExtra("name");

            givenDose = (Doses.GivenDose) getIntent().getSerializableExtra("given");
            if (isLong)
                setTextToActionBar(getString(R.string.longTerm_view_toolbar));
            // Record mode overrides any long-term title set just above.
            if (!view)
                setTextToActionBar(getString(R.string.recordDose_toolbar));
            init();
        }
    }

    /**
     * Builds every section from doses, children, admins, id, name, status and the mode flags.
     * Later steps read doses.longview or doses.shortview (picked by isLong) without a null check,
     * so the chosen half must be present.
     */
    public void init() {
        infoCellRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        final Button btn = findViewById(R.id.button);

        // Opens the child's medication overview with CLEAR_TOP and closes this screen.
        btn.setOnClickListener(view -> {

            Intent intent = new Intent(MedicalRecordActivity.this, MedicalAMCActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // childMan is null when no child in the list matched for this screen.
            if (MedicalRecordActivity.childMan != null) {
                intent.putExtra("id", String.valueOf(childMan.getId())).putExtra("child", childMan);
            }
            startActivity(intent);
            finish();
        });

        linearLayout1 = findViewById(R.id.layoutForFragmentView);
        linearLayout2 = findViewById(R.id.layoutForFragmentView2);
        linearLayout3 = findViewById(R.id.layoutForFragmentView3);
        linearLayout50 = findViewById(R.id.layoutForFragmentView50);
        linearLayout3_ = findViewById(R.id.layoutForFragmentView3_);
        linearLayout03 = findViewById(R.id.layoutForFragmentView03);
        linearLayout4 = findViewById(R.id.layoutForFragmentView4);

        // First pass: find the child whose id matches the record's chid and fill the info card
        // from the record. Every child is checked and each match overwrites childMan, so the last
        // match wins.
        if (doses != null) {
            if (isLong && doses.longview != null) {
                if (children != null && children.getChildList() != null) {
                    for (int place = 0; place < children.getChildList().size(); place++) {
                        // Child ids are converted to strings before comparing with chid, e.g. id
                        // 42 matches chid "42".
                        if (String.valueOf(children.getChildList().get(place).getId()).equals(doses.longview.medicShort.chid))
                            childMan = children.getChildList().get(place);
                    }
                }
                infoCellRightAvatar.setChildName(doses.longview.medicShort.getFirst_name(), doses.longview.medicShort.getLast_name());
                infoCellRightAvatar.setAvatar(doses.longview.medicShort.image);
                // Date of birth comes only from the matched child, so it stays unset when no child
                // matched.
                if (childMan != null)
                    infoCellRightAvatar.setChildDOB(new DateFormat(childMan.getBirth()).getCurrentDateFormat());
                infoCellRightAvatar.setChildAge(doses.longview.medicShort.age_month);
                infoCellRightAvatar.setChildRoom(doses.longview.medicShort.room_title);
                infoCellRightAvatar.setDescription(Html.fromHtml(replaceParagraphCharacter(getString(
                        R.string.longTerm_view_infocell_android, doses.longview.medicShort.name,
                        doses.longview.medicShort.getFirst_name(), doses.longview.medicShort.getLast_name()))));
            }
            else if (doses.shortview != null) {
                if (children != null && children.getChildList() != null) {
                    for (int place = 0; place < children.getChildList().size(); place++) {
                        if (String.valueOf(children.getChildList().get(place).getId()).equals(doses.shortview.medicShort.chid))
                            childMan = children.getChildList().get(place);
                    }
                }
                infoCellRightAvatar.setChildName(doses.shortview.medicShort.getFirst_name(), doses.shortview.medicShort.getLast_name());
                infoCellRightAvatar.setAvatar(doses.shortview.medicShort.image);
                infoCellRightAvatar.setChildAge(doses.shortview.medicShort.age_month);
                if (childMan != null)
                    infoCellRightAvatar.setChildDOB(new DateFormat(childMan.getBirth()).getCurrentDateFormat());
                infoCellRightAvatar.setChildRoom(doses.shortview.medicShort.room_title);
                infoCellRightAvatar.setDescription(Html.fromHtml(replaceParagraphCharacter(getString(
                        R.string.shortTerm_view_infocell_android, doses.shortview.medicShort.name,
                        doses.shortview.medicShort.getFirst_name(), doses.shortview.medicShort.getLast_name()))));
            }
            // Second pass once a child is known: the card is rewritten with the child's own room
            // title and birth date. The long branch also needs view mode; otherwise control falls
            // to the short branch, which runs only if shortview is present.
            if (childMan != null) {
                if (isLong  && doses.longview!=null && view) {
                    infoCellRightAvatar.setChildRoom(childMan.room_title);
                    infoCellRightAvatar.setChildDOB(new DateFormat(childMan.getBirth()).getCurrentDateFormat());
                    infoCellRightAvatar.setChildName(doses.longview.medicShort.getFirst_name(), doses.longview.medicShort.getLast_name());
                    infoCellRightAvatar.setChildAge(doses.longview.medicShort.age_month);
                    infoCellRightAvatar.setDescription(Html.fromHtml(replaceParagraphCharacter(getString(
                            R.string.longTerm_view_infocell_android, doses.longview.medicShort.name,
                            doses.longview.medicShort.getFirst_name(), doses.longview.medicShort.getLast_name()))));
                }
                else if (doses.shortview != null) {
                    infoCellRightAvatar.setChildName(doses.shortview.medicShort.getFirst_name(), doses.shortview.medicShort.getLast_name());
                    infoCellRightAvatar.setAvatar(doses.shortview.medicShort.image);
                    infoCellRightAvatar.setChildRoom(childMan.room_title);
                    infoCellRightAvatar.setChildAge(doses.shortview.medicShort.age_month);
                    infoCellRightAvatar.setChildDOB(new DateFormat(childMan.getBirth()).getCurrentDateFormat());
                    infoCellRightAvatar.setDescription(Html.fromHtml(replaceParagraphCharacter(getString(
                            R.string.shortTerm_view_infocell_android, doses.shortview.medicShort.name,
                            doses.shortview.medicShort.getFirst_name(), doses.shortview.medicShort.getLast_name()))));
                }
            }
        }

        // Top margin given to the details header when the course status section above it is hidden
        // in the prevDose case.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) getResources().getDimension(R.dimen.s27p), 0, 0);

        final LeftIconSpoiler relativeLayout1 = findViewById(R.id.linearLay1);
        relativeLayout1.setOnClickListener(view -> filterUtils.showHideItems(relativeLayout1, linearLayout1));

        final LeftIconSpoiler relativeLayout2 = findViewById(R.id.linearLay2);
        relativeLayout2.setOnClickListener(view -> filterUtils.showHideItems(relativeLayout2, linearLayout2));
        // The details header icon marks the record as short-term or long-term.
        if (!isLong)
            relativeLayout2.setIconDrawable(R.drawable.j3_spoiler_shortterm_);
        else
            relativeLayout2.setIconDrawable(R.drawable.j3_spoiler_longterm_);

        final LeftIconSpoiler relativeLayout50 = findViewById(R.id.linearLay50);
        relativeLayout50.setOnClickListener(view -> filterUtils.showHideItems(relativeLayout50, linearLayout50));
        // Specialist training appears only for long-term records with a non-empty training_by. For
        // short-term records the first test short-circuits, so doses.longview is never read.
        if (!isLong || (doses.longview.medicShort.training_by == null || doses.longview.medicShort.training_by.equals(""))) {
            relativeLayout50.setVisibility(View.GONE);
            linearLayout50.setVisibility(View.GONE);
        }
        else {
            specialostTraining = new SpecialostTraining(this, linearLayout50, doses, admins);
            relativeLayout50.setExpanded(true);
        }

        final LeftIconSpoiler relativeLayout3 = findViewById(R.id.linearLay3);
        relativeLayout3.setOnClickListener(view -> filterUtils.showHideItems(relativeLayout3, linearLayout3));

        relativeLayout03 = findViewById(R.id.linearLay03);
        relativeLayout03.setOnClickListener(view -> filterUtils.showHideItems(relativeLayout03, linearLayout03));

        parentSection = findViewById(R.id.linearLay3_);
        parentSection.setOnClickListener(view -> filterUtils.showHideItems(parentSection, linearLayout3_));

        relativeLayout4 = findViewById(R.id.linearLay4);
        relativeLayout4.setOnClickListener(view -> filterUtils.showHideItems(relativeLayout4, linearLayout4));

        // Hides the previous-doses section when the selected dose list exists but is empty.
        if (doses != null && ((isLong && doses.longview != null && doses.longview.doses != null
                && doses.longview.doses.size() == 0)
                || (doses.shortview != null && doses.shortview.doses != null && doses.shortview.doses.size()==0))) {
            relativeLayout4.setVisibility(View.GONE);
            linearLayout4.setVisibility(View.GONE);
        }
        // Record mode builds the dose form expanded and hides the permission signature section.
        if (!view) {
            recordDose = new RecordDose(MedicalRecordActivity.this, linearLayout3, doses,
                    admins, id, prevDose, givenDose, this, MedicalRecordActivity.this);
            relativeLayout3.setExpanded(true);
            relativeLayout03.setVisibility(View.GONE);
            linearLayout03.setVisibility(View.GONE);
        }
        else {
            // View mode hides the dose form and builds the permission signature section with the
            // record's name and status.
            relativeLayout3.setVisibility(View.GONE);
            permissionSignature = new PermissionSignature(this, linearLayout03, doses, id, name, status);
            relativeLayout03.setExpanded(true);
            // Parent signatures are shown only once the status is Complete, ignoring case.
            if ("Complete".equalsIgnoreCase(status)) {
                parentSection.setVisibility(View.VISIBLE);
                linearLayout3_.setVisibility(View.VISIBLE);
                parentSection.setExpanded(true);
            }
            // Because && binds tighter than ||, this reads: status Pending, or short-term with no
            // permission required, or long-term with no permission required. A permission_required
            // of null or "0" counts as not required.
            if ("Pending".equalsIgnoreCase(status)
                    || !isLong && (doses.shortview.medicShort.permission_required == null || doses.shortview.medicShort.permission_required.equals("0"))
                    || isLong && (doses.longview.medicShort.permission_required == null || doses.longview.medicShort.permission_required.equals("0"))) {
                relativeLayout03.setVisibility(View.GONE);
                linearLayout03.setVisibility(View.GONE);
            }
        }
        // Built in both modes; in record mode its body is hidden further down.
        parentSignature = new ParentSignature(this, linearLayout3_, doses, id, name, status);
        // Editing a previous dose drops the course status and previous-doses sections. Otherwise
        // both are built and expanded.
        if (!prevDose) {
            // This local shadows the name field: the child's full name goes to CourseStatus, while
            // the field is left unchanged.
            String name;
            if (isLong)
                name = doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name();
            else
                name = doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name();
            courseStatus = new CourseStatus(this, linearLayout1, doses, id, status, lastDose, name, MedicalRecordActivity.this);
            relativeLayout1.setExpanded(true);
            previousDose = new PreviousDose(MedicalRecordActivity.this, linearLayout4, doses, id, status, admins, this);
            relativeLayout4.setExpanded(true);
        } else {
            relativeLayout1.setVisibility(View.GONE);
            relativeLayout3.setText(getString(R.string.recordDose_spoiler_editRecordedDose));
            // The details header moves up to take the place of the hidden course status header.
            relativeLayout2.setLayoutParams(params);
            relativeLayout4.setVisibility(View.GONE);
        }

        // Details come from the medicShort of whichever half isLong selects.
        if (isLong)
            detailedInformation = new DetailedInformation(this, linearLayout2, doses.longview.medicShort);
        else
            detailedInformation = new DetailedInformation(this, linearLayout2, doses.shortview.medicShort);

        // courseStatus is created only in the !prevDose branch above. Here it receives the
        // details' completion date and the parent section header and body.
        if (view) {
            courseStatus.completionDate = detailedInformation.completionDate;
            courseStatus.parentSign  = parentSection;
            courseStatus.parentLayout  = linearLayout3_;
        }
        relativeLayout2.setExpanded(true);

        // Record mode shows only the dose form: every other body is hidden and every header
        // collapsed, undoing the setExpanded(true) calls made above.
        if (!view) {
            linearLayout1.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            linearLayout3_.setVisibility(View.GONE);
            linearLayout50.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.VISIBLE);
            linearLayout03.setVisibility(View.GONE);
            linearLayout4.setVisibility(View.GONE);
            relativeLayout1.setExpanded(false);
            relativeLayout2.setExpanded(false);
            relativeLayout50.setExpanded(false);
            parentSection.setExpanded(false);
            relativeLayout03.setExpanded(false);
            relativeLayout4.setExpanded(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeGiven is static and set outside this method; each time it is set, one reload
        // happens here.
        if (changeGiven) {
            changeDose();
            changeGiven = false;
        }
    }

    /**
     * Toggles a body and swaps the arrow to match: a visible body becomes GONE with the down
     * arrow, otherwise it becomes VISIBLE with the up arrow.
     */
    private void showHide(LinearLayout linearLayout, ImageView expandCollapseImage) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            expandCollapseImage.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            expandCollapseImage.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    /**
     * A dose change reported by a section reloads the previous-doses list through changeDose.
     */
    @Override
    public void changeMed() {
        changeDose();
    }

    /**
     * Fetches the current record by id from the short or long endpoint and rebuilds the
     * previous-doses section from it.
     */
    public void changeDose() {
        final AsyncHttpClient client = getAsyncHttp(this);
        RequestParams params = new RequestParams("id", id);
        String request = isLong ? "longview" : "shortview";
        client.get(getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + request
                + getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawResponse, complete);
                changeGiven = false;
                // doses is replaced only when the server reports complete; otherwise the section
                // is rebuilt from the data already held.
                if (complete) {
                    doses = gson.fromJson(rawResponse, Doses.class);
                }
                // Old rows are removed first so the new PreviousDose does not add to them.
                linearLayout4.removeAllViewsInLayout();
                previousDose = new PreviousDose(MedicalRecordActivity.this, linearLayout4, doses, id, status, admins, MedicalRecordActivity.this);
                // Shown again in case emptyDose hid the header earlier.
                relativeLayout4.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawData, complete);
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                debug("shoMed", " rawGet " + rawResponse);
                JSONObject jsonObject = new JSONObject(rawResponse);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Called when there are no previous doses; the body is hidden only if the section was built.
     */
    @Override
    public void emptyDose() {
        relativeLayout4.setVisibility(View.GONE);
        if (previousDose != null) {
            linearLayout4.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the permission signature header that view mode may have hidden for a Pending record.
     */
    @Override
    public void complete() {
        relativeLayout03.setVisibility(View.VISIBLE);
    }

    /**
     * MedSignActivity returns the drawing through its static bitmap and img64, not through the
     * result Intent. Codes 700 and 701 are the first and second permission signatures; 800 and 801
     * are the first and second parent signatures.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Only an OK result changes the signature views.
        if (responseCode == RESULT_OK) {
            if (requestCode == 700) {
                // A bitmap means a signature was drawn: it is kept in the static bitmap1, shown in
                // place of the placeholder, and its base64 form is stored in image64_1.
                if (MedSignActivity.bitmap != null) {
                    PermissionSignature.bitmap1 = MedSignActivity.bitmap;
                    permissionSignature.imageView1dub.setImageBitmap(MedSignActivity.bitmap);
                    permissionSignature.imageView1.setVisibility(View.GONE);
                    permissionSignature.laySigned1.setVisibility(View.VISIBLE);
                    // On a completed course the captured permission signature loses its edit
                    // control and its image is disabled.
                    if (status.equalsIgnoreCase("Complete")) {
                        permissionSignature.edit1.setVisibility(View.GONE);
                        permissionSignature.imageView1dub.setEnabled(false);
                    }
                    permissionSignature.image64_1 = MedSignActivity.img64;
                }
                else {
                    // No bitmap: the sign_circle placeholder returns and the stored base64 is
                    // cleared.
                    permissionSignature.imageView1.setImageDrawable(getResources().getDrawable(R.drawable.sign_circle));
                    permissionSignature.laySigned1.setVisibility(View.GONE);
                    permissionSignature.imageView1.setVisibility(View.VISIBLE);
                    permissionSignature.image64_1 = null;
                }
                // true marks the first signer, false the second.
                permissionSignature.signMed(true);
            } else if (requestCode == 701) {
                if (MedSignActivity.bitmap != null) {
                    PermissionSignature.bitmap2 = MedSignActivity.bitmap;
                    permissionSignature.imageView2dub.setImageBitmap(MedSignActivity.bitmap);
                    permissionSignature.imageView2.setVisibility(View.GONE);
                    permissionSignature.laySigned2.setVisibility(View.VISIBLE);
                    permissionSignature.image64_2 = MedSignActivity.img64;
                    if (status.equalsIgnoreCase("Complete")) {
                        permissionSignature.edit2.setVisibility(View.GONE);
                        permissionSignature.imageView2dub.setEnabled(false);
                    }
                }
                else {
                    permissionSignature.imageView2.setImageDrawable(getResources().getDrawable(R.drawable.sign_circle));
                    permissionSignature.laySigned2.setVisibility(View.GONE);
                    permissionSignature.imageView2.setVisibility(View.VISIBLE);
                    permissionSignature.image64_2 = null;
                }
                permissionSignature.signMed(false);
            }
            else if (requestCode == 800) {
                if (MedSignActivity.bitmap != null) {
                    ParentSignature.bitmap1 = MedSignActivity.bitmap;
                    parentSignature.imageView1dub.setImageBitmap(MedSignActivity.bitmap);
                    parentSignature.imageView1.setVisibility(View.GONE);
                    parentSignature.laySigned1.setVisibility(View.VISIBLE);
                    parentSignature.image64_1 = MedSignActivity.img64;
                    parentSignature.textViewPhotoAdd1.setText(getString(R.string.medical_signature));
                    // After the first parent signs, infoCellText1 is hidden.
                    parentSignature.infoCellText1.setVisibility(View.GONE);
                }
                else {
                    parentSignature.imageView1.setImageDrawable(getResources().getDrawable(R.drawable.sign_circle));
                    parentSignature.laySigned1.setVisibility(View.GONE);
                    parentSignature.imageView1.setVisibility(View.VISIBLE);
                    parentSignature.image64_1 = null;
                }
                parentSignature.signMed(true);
            }
            else if (requestCode == 801) {
                if (MedSignActivity.bitmap != null) {
                    ParentSignature.bitmap2 = MedSignActivity.bitmap;
                    parentSignature.imageView2dub.setImageBitmap(MedSignActivity.bitmap);
                    parentSignature.imageView2.setVisibility(View.GONE);
                    parentSignature.laySigned2.setVisibility(View.VISIBLE);
                    parentSignature.image64_2 = MedSignActivity.img64;
                    parentSignature.textViewPhotoAdd2.setText(getString(R.string.medical_signature));
                    // For the second parent signer, the add layout is hidden instead.
                    parentSignature.addLayout2.setVisibility(View.GONE);
                }
                else {
                    parentSignature.imageView2.setImageDrawable(getResources().getDrawable(R.drawable.sign_circle));
                    parentSignature.laySigned2.setVisibility(View.GONE);
                    parentSignature.imageView2.setVisibility(View.VISIBLE);
                    parentSignature.image64_2 = null;
                }
                parentSignature.signMed(false);
            }
        }
        // Runs for every result, including a cancel. The record is fetched again and, because sign
        // is true, setSignResult refreshes the signer text for requestCode; it does nothing for
        // codes other than 700, 701, 800 and 801.
        String request = isLong ? "longview" : "shortview";
        getMedPush(id, request, true, requestCode);
    }

    /**
     * Rewrites the signer info text from the newly fetched doses. Index 0 of signed and
     * signed_complete is the first signer and index 1 the second, so the lists need that many
     * entries or get() throws. The date goes through DateFormat and is joined to the time with "
     * at ".
     */
    private void setSignResult(int requestCode) {
        if (requestCode == 700) {
            // Permission signer text takes its date and time from signed and the signer name from
            // signed_complete.
            if (MedicalRecordActivity.isLong) {
                permissionSignature.textView2.setText(Html.fromHtml(
                        replaceParagraphCharacter(getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent1Signature2_android,
                        new DateFormat(doses.longview.signed.get(0).dateSignature).getCurrentDateFormat()
                                + " at " + TextUtils.getShortTime(doses.longview.signed.get(0).timeSignature),
                        doses.longview.signed_complete.get(0).signature_name, name,
                        doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()))));
            } else {
                permissionSignature.textView2.setText(Html.fromHtml(
                        replaceParagraphCharacter(getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent1Signature2_android,
                        new DateFormat(doses.shortview.signed.get(0).dateSignature).getCurrentDateFormat()
                                + " at " + TextUtils.getShortTime(doses.shortview.signed.get(0).timeSignature),
                        doses.shortview.signed_complete.get(0).signature_name, name,
                        doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()))));
            }
            permissionSignature.textViewPhotoAdd1.setText(getString(R.string.medical_signature));
        }
        else if (requestCode == 701) {
            if (MedicalRecordActivity.isLong) {
                permissionSignature.textView3.setText(Html.fromHtml(
                        replaceParagraphCharacter(getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent2Signature2_android,
                        new DateFormat(doses.longview.signed.get(1).dateSignature).getCurrentDateFormat()
                                + " at " + TextUtils.getShortTime(doses.longview.signed.get(1).timeSignature),
                        doses.longview.signed_complete.get(1).signature_name, name,
                        doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()))));
            } else {
                permissionSignature.textView3.setText(Html.fromHtml(
                        replaceParagraphCharacter(getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent1Signature2_android,
                        new DateFormat(doses.shortview.signed.get(1).dateSignature).getCurrentDateFormat()
                                + " at " + TextUtils.getShortTime(doses.shortview.signed.get(1).timeSignature),
                        doses.shortview.signed_complete.get(1).signature_name, name,
                        doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()))));
            }
            permissionSignature.textViewPhotoAdd2.setText(getString(R.string.medical_signature));
        }
        else if (requestCode == 800) {
            // Parent signer text takes date, time and name all from signed_complete.
            if (MedicalRecordActivity.isLong)
                parentSignature.textView2.setText(Html.fromHtml(
                        replaceParagraphCharacter(getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureYes_android,
                        new DateFormat(doses.longview.signed_complete.get(0).dateSignature).getCurrentDateFormat() + " at "
                                + TextUtils.getShortTime(doses.longview.signed_complete.get(0).timeSignature),
                        doses.longview.signed_complete.get(0).signature_name, name,
                        doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()))));
            else
                parentSignature.textView2.setText(Html.fromHtml(
                        replaceParagraphCharacter(getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureYes_android,
                        new DateFormat(doses.shortview.signed_complete.get(0).dateSignature).getCurrentDateFormat() + " at "
                                + TextUtils.getShortTime(doses.shortview.signed_complete.get(0).timeSignature),
                        doses.shortview.signed_complete.get(0).signature_name, name,
                        doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()))));
        }
        else if (requestCode == 801) {
            if (MedicalRecordActivity.isLong)
                parentSignature.textView3.setText(Html.fromHtml(
                        replaceParagraphCharacter(getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureYes_android,
                        new DateFormat(doses.longview.signed_complete.get(1).dateSignature).getCurrentDateFormat() + " at "
                                + doses.longview.signed_complete.get(1).timeSignature,
                        doses.longview.signed_complete.get(1).signature_name, name,
                        doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()))));
            else
                parentSignature.textView3.setText(Html.fromHtml(
                        replaceParagraphCharacter(getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureYes_android,
                        new DateFormat(doses.shortview.signed_complete.get(1).dateSignature).getCurrentDateFormat() + " at "
                                + doses.shortview.signed_complete.get(1).timeSignature,
                        doses.shortview.signed_complete.get(1).signature_name, name,
                        doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()))));
        }
    }

    /**
     * Push path only: fetches the children list, picks the pushed child and builds the screen.
     */
    private void getChildrenPush() {
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        client.get(getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage"
                + getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                // A progress dialog covers the wait; both success and failure dismiss it.
                showProgressDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String rawResponse, final Boolean complete) {
                super.onSuccess(statusCode, headers, rawResponse, complete);
                // Only a complete response builds the screen. Any exception while parsing is
                // printed and init() is skipped.
                if (complete) {
                    final Gson gson = new GsonBuilder().create();
                    try {
                        JSONObject jsonObject = new JSONObject(rawResponse);
                        // The active children sit under result_active; the literal string "null"
                        // there is taken to mean no list.
                        children = gson.fromJson(
                                (!jsonObject.getString("result_active").equals("null") ?
                                        jsonObject.getJSONObject("result_active") : null).toString(), Children.class);
                        // Ids are compared as strings with the pushed child id; the last match
                        // wins.
                        for (int place = 0; place < children.getChildList().size(); place++) {
                            if (pushModel.getOption().getChildId().equals(String.valueOf(children.getChildList().get(place).getId()))) {
                                childMan = children.getChildList().get(place);
                            }
                        }
                        // The latch has released by now, so doses, admins, id, name, status and
                        // lastDose from the other requests are in place.
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawData, final Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawData, complete);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                // Runs in the response parser, so it waits before the children list is read. It
                // waits until three counts are done: admins arrive through setAdmins, the dose
                // record is loaded by getMedPush and the AMIC entry is matched by getAmicPush.
                // Only after that are doses, admins, name, status and lastDose filled in for
                // init(). Each of those three also counts down when its request fails.
                countDownLatchPush.await();
                final JSONObject jsonObject = new JSONObject(rawResponse);
                // This endpoint keeps complete inside the result object, unlike the medical
                // endpoints, which keep it at the top level.
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads one record from the medical controller for the given id, with task set by limit
     * ("shortview" or "longview"). sign and code come from onActivityResult: when sign is true,
     * the signer text for that request code is refreshed. Every outcome counts the latch down
     * once; once the count is zero, further countDown calls leave it there.
     */
    private void getMedPush(String id, String limit, final boolean sign, final int code) {
        final AsyncHttpClient client = getAsyncHttp(this);
        debug("doses111", id);
        RequestParams params = new RequestParams("id", id);
        client.get(getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + limit
                + getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawResponse, complete);
                // Only a complete response replaces doses.
                if (complete) {
                    doses = gson.fromJson(rawResponse, Doses.class);
                    debug("doses111", rawResponse);
                    countDownLatchPush.countDown();
                    if (sign) {
                        // On the signature path the dialog is closed here and the text refreshed.
                        // On the push path nothing is dismissed here.
                        disProgressDialog();
                        setSignResult(code);
                    }
                } else countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawData, complete);
                debug("shoMed", " rawJsonData " + rawData + " throwable " + throwable);
                // A failure still counts down, so the children response is not held back for good.
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                debug("shoMed", "RESP rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the child's AMIC list (task individual, chid parameter) and finds the entry whose id
     * equals the pushed medical id, copying its name, status and Last_Dose and the id into the
     * fields init() uses.
     */
    private void getAmicPush( String childid) {
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("chid", childid);
        client.get(getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=individual" + getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String rawResponse, final Boolean complete) {
                super.onSuccess(statusCode, headers, rawResponse, complete);
                if (complete) {
                    AMICs medicalAmics = gson.fromJson(rawResponse, AMICs.class);
                    // Uses the same "Short" test as onCreate, so the list searched matches the
                    // endpoint requested there.
                    if (pushModel.getType().contains("Short")) {
                        for (int place = 0; place < medicalAmics.amics.shortMeds.size(); place++) {
                            if (pushModel.getOption().getMedical_id().equals(medicalAmics.amics.shortMeds.get(place).id)) {
                                name = medicalAmics.amics.shortMeds.get(place).name;
                                status = medicalAmics.amics.shortMeds.get(place).status;
                                lastDose = medicalAmics.amics.shortMeds.get(place).Last_Dose;
                                id = pushModel.getOption().getMedical_id();
                                // The first matching entry wins.
                                break;
                            }
                        }
                    } else {
                        for (int place = 0; place < medicalAmics.amics.longMeds.size(); place++) {
                            if (pushModel.getOption().getMedical_id().equals(medicalAmics.amics.longMeds.get(place).id)) {
                                name = medicalAmics.amics.longMeds.get(place).name;
                                status = medicalAmics.amics.longMeds.get(place).status;
                                lastDose = medicalAmics.amics.longMeds.get(place).Last_Dose;
                                id = pushModel.getOption().getMedical_id();
                                break;
                            }
                        }
                    }
                    // Counts down whether or not an entry matched; with no match, name, status,
                    // lastDose and id keep their earlier values.
                    countDownLatchPush.countDown();
                } else countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawData, final Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawData, complete);
                debug("medical", "rawJsonData " + rawData);
                // Counting down on failure lets the children response go ahead with whatever the
                // other requests produced.
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                debug("medical", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Receives the list requested by getListAdmins in onCreate, keeps it for the sections built in
     * init() and counts the latch down.
     */
    @Override
    public void setAdmins(Admins admins) {
        this.admins = admins;
        countDownLatchPush.countDown();
    }

    @Override
    public void setAdminsError() {
        countDownLatchPush.countDown();
    }

    /**
     * No-op; this screen takes no action on a medication callback.
     */
    @Override
    public void getMedication(MedicalMedication.Medication medication) {

    }
}

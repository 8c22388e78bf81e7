/*
 * Receives Firebase Cloud Messaging data pushes, parses the JSON in each push's "message" field
 * into a PushModel, and posts it as a system notification. Tapping the notification opens
 * NotificationsActivity with that model attached. Refreshed FCM tokens go to the rest of the
 * process as a local broadcast. Three static routers turn a push key string into an Intent for a
 * screen: getIntentForPushParent, getIntentForPushAdmin, and getLoggedInIntent, which merges both
 * tables and can first divert to the required-signatures overview. Each router tests the key with
 * case-sensitive contains or equals checks in a fixed if/else order, so the first matching branch
 * wins and an unmatched key yields null.
 */
package link.general.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Random;

import link.admin_side.communicate.private_msg.view.PrivateMsgViewActivity;
import link.admin_side.contracts.view.ContractViewActivity;
import link.admin_side.daily.bottles.manage.BottlesAddActivity;
import link.admin_side.daily.daily_notes.comment.DailyNotesViewCommentActivity;
import link.admin_side.daily.nappies.manage.NappiesChildrenAddActivity;
import link.admin_side.daily.sleeping.manage.SleepingAddActivity;
import link.admin_side.daily.sun_cream.manage.SuncreamAddActivity;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity;
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.medical.temperature.manage.TemperatureAddActivity;
import link.admin_side.parent.auth.view.AuthChildViewActivity;
import link.admin_side.progress.next_steps_new.pending.NextStepParentPendingActivity;
import link.admin_side.progress.progress_new.pending.PendingParentsObservationsActivity;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.NotificationsActivity;
import link.general.utils.SharedPrefs;
import link.parent_side.calendar.view.calendar_events.CalendarEventsViewActivity;
import link.parent_side.checkpoints.view.SnapshotParentsViewActivity;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.children.body_temperature.manage.ParentTemperatureAddActivity;
import link.parent_side.children.daily.comment.ParentDailyCommentsActivity;
import link.parent_side.children.sun_cream.manage.ParentSuncreamAddActivity;
import link.parent_side.communicate.pm.PmParentViewActivity;
import link.parent_side.compliments_complaints.view.ComplimentViewActivity;
import link.parent_side.documents.view.DocumentViewActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentViewActivity;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity;
import link.parent_side.invoices.view.InvoiceViewActivity;
import link.parent_side.medical.MedicalParentInjuryActivity;
import link.parent_side.medical.MedicalParentShortActivity;
import link.parent_side.next_step_new.NextStepsParentViewActivity;
import link.parent_side.next_step_old.ParentNextStepViewActivity;
import link.parent_side.permissions.SignParentPermissionsActivity;
import link.parent_side.progress.ProgressParentShow;
import link.parent_side.progress.photo.ProgressParentViewPhoto;
import link.parent_side.progress.video.ProgressParentViewVideo;
import link.parent_side.progress_new.manage.ProgressParentManageActivity;
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity;
import link.parent_side.questionnaires.answer.QuestionnairesAnswerActivity;
import link.parent_side.questionnaires.view.QuestionnairesViewActivity;
import link.parent_side.register.RegisterClockParentActivity;
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity;
import link.parent_side.settings.food.view.DailyFoodViewParentActivity;
import link.parent_side.short_term.view.ShortTermViewActivity;
import link.parent_side.signatures_required.SignaturesRequiredOverviewActivity;
import link.parent_side.termly_reports.view.TermlyReportViewActivity;

public class PushFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Extra key under which showNotification puts the PushModel on the Intent that the
     * notification opens.
     */
    public static final String PUSH_MODEL = "babysPushOption";
    /**
     * Used both as the broadcast action and as the extra key that carries the new token, so a
     * receiver must filter on this action and read this extra.
     */
    public static final String NEW_FCM_TOKEN = "NewFcmToken";

    public static final String PUSH_WEB_VIEW = "web_push_notification";
    /**
     * The eight medical keys are matched as substrings. In getIntentForPushParent and
     * getLoggedInIntent any of them opens MedicalParentShortActivity.
     */
    private static final String PUSH_MEDICAL_SHORT_ADD_NO_SIGN = "adminAddShortNoSig";
    private static final String PUSH_MEDICAL_SHORT_ADD_SIGN = "adminAddShortSig";
    private static final String PUSH_MEDICAL_LONG_ADD_NO_SIGN = "adminAddLongNoSig";
    private static final String PUSH_MEDICAL_LONG_ADD_SIGN = "adminAddLongtSig";
    private static final String PUSH_MEDICAL_SHORT_COMPLETE = "adminCompleteShort";
    private static final String PUSH_MEDICAL_LONG_COMPLETE = "adminCompleteLong";
    private static final String PUSH_MEDICAL_SHORT_ADD_DOSE = "adminAddNewDoseShort";
    private static final String PUSH_MEDICAL_LONG_ADD_DOSE = "adminAddNewDoseLong";

    /**
     * A key containing either register value opens RegisterClockParentActivity in the parent
     * router and in getLoggedInIntent.
     */
    private static final String PUSH_REGISTER_IN = "registerIn";
    private static final String PUSH_REGISTER_OUT = "registerOut";

    /**
     * getIntentForPushAdmin matches these two only with a "Sign" suffix appended, for example
     * "viewPoliciesSign". Both other routers match the bare value.
     */
    private static final String PUSH_POLICIES_VIEW = "viewPolicies";
    private static final String PUSH_PERMISSIONS_VIEW = "viewPermissions";
    private static final String PUSH_ADMIN_CREATE_PROGRESS_TRACKER = "adminSaveProgressTracker";

    /**
     * The parent router sends the parent and sign accident keys to MedicalParentInjuryActivity.
     * The admin router and getLoggedInIntent send the admin and sign keys to
     * MedicalAccidentViewActivity.
     */
    private static final String PUSH_PARENT_ACCIDENT_VIEW = "viewAccidentParent";
    private static final String PUSH_ADMIN_ACCIDENT_VIEW = "viewAccidentAdmin";
    private static final String PUSH_SIGN_ACCIDENT_VIEW = "viewAccidentSign";

    private static final String PUSH_ADMIN_CREATE_TERMLY_REPORT = "adminAddTermlyReports";
    private static final String PUSH_ADMIN_ADD_COMMENT_IN_PHOTO_GALLERY = "adminAddCommentToPhotoInGallery";
    private static final String PUSH_ADMIN_ADD_COMMENT_IN_VIDEO_GALLERY = "adminAddCommentToVideoInGallery";

    private static final String PUSH_ADMIN_BODY_TEMPERATURES_ADD = "adminAddChildTemperatureRecord";
    private static final String PUSH_PARENT_BODY_TEMPERATURES_ADD = "parentAddChildTemperatureRecord";

    /**
     * contains is case-sensitive, so "otherParentSignContract" does not contain
     * "parentSignContract" because of its capital P. The two keys never collide.
     */
    private static final String PUSH_PARENT_CONTRACT_ADDED = "adminCompleteAndAssignContract";
    private static final String PUSH_PARENT_CONTRACT_SIGNED = "parentSignContract";
    private static final String PUSH_PARENT_CONTRACT_SIGN_SECOND = "otherParentSignContract";
    private static final String PUSH_PARENT_CONTRACT_SIGNED_BY_ADMIN = "adminSignContract";

    /**
     * Note the values rather than the names. The constant named ..._SIGNED_BY_PARENT for parents
     * holds "otherParentSign...", while the admin one holds "parentSign...". Because of the
     * capital P they never match each other.
     */
    private static final String PUSH_PARENT_GENERAL_SIGNATURE_FORM_ADDED = "adminAddGeneralSignatureForm";
    private static final String PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT = "otherParentSignGeneralSignatureForm";
    private static final String PUSH_ADMIN_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT = "parentSignGeneralSignatureForm";
    private static final String PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_ADMIN = "adminSignGeneralSignatureForm";

    /**
     * The parent router and getLoggedInIntent return no screen for any key containing this value.
     * The admin router does so only for the exact key "viewDiaryComment".
     */
    private static final String PUSH_DIARY_VIEW = "viewDiary";

    private static final String PUSH_PARENT_CONFIRM_PAYMENT = "parentConfirmPayment";

    private static final String PUSH_ADMIN_SLEEPING_SLEEP = "adminSleepingSleep";
    private static final String PUSH_ADMIN_SLEEPING_WAKE = "adminSleepingWake";
    private static final String PUSH_PARENT_SLEEPING_SLEEP = "parentSleepingSleep";
    private static final String PUSH_PARENT_SLEEPING_WAKE = "parentSleepingWake";


    private static final String PUSH_ADMIN_BOTTLE_ADD = "adminBottleAdd";
    private static final String PUSH_PARENT_BOTTLE_ADD = "parentBottleAdd";

    private static final String PUSH_ADMIN_MENU_ADD = "adminFoodMenuAdd";
    private static final String PUSH_ADMIN_MENU_EDIT = "adminFoodMenuEdit";

    private static final String PUSH_ADMIN_NAPPIES_SOILED = "adminNappiesSoiled";
    private static final String PUSH_ADMIN_NAPPIES_WET = "adminNappiesWet";
    private static final String PUSH_ADMIN_NAPPIES_DRY = "adminNappiesDry";
    private static final String PUSH_PARENT_NAPPIES_SOILED = "parentNappiesSoiled";
    private static final String PUSH_PARENT_NAPPIES_WET = "parentNappiesWet";
    private static final String PUSH_PARENT_NAPPIES_DRY = "parentNappiesDry";

    private static final String PUSH_ADMIN_SUNCREAM_ADD = "adminAddSunCreamApplication";
    private static final String PUSH_PARENT_SUNCREAM_ADD = "parentAddSunCreamApplication";

    private static final String PUSH_ADMIN_COMPLIMENT_ADD = "adminAddCompliment";
    private static final String PUSH_ADMIN_COMPLIMENT_APPROVE = "adminApprovedCompliment";

    private static final String PUSH_ADMIN_CALENDAR_ADD = "adminAddCalendarEvent";
    private static final String PUSH_ADMIN_CALENDAR_APPROVE = "adminApprovedCalendarEvent";

    private static final String PUSH_ADMIN_DOCUMENT_ADD = "adminAddDocument";

    private static final String PUSH_ADMIN_CONFIRM_PAYMENT = "adminConfirmPayment";
    private static final String PUSH_ADMIN_CREATE_PAYMENT = "adminCreatedPayment";
    private static final String PUSH_ADMIN_UNCONFIRM_PAYMENT = "adminUnConfirmPayment";

    private static final String PUSH_ADMIN_DAILY_NOTE_COMMENT = "adminDailyNoteComment";
    private static final String PUSH_ADMIN_DAILY_NOTE_EDIT = "adminDailyNoteEdit";
    private static final String PUSH_ADMIN_DAILY_NOTE_NEW = "adminDailyNoteNew";
    private static final String PUSH_PARENT_DAILY_NOTE_COMMENT = "parentDailyNoteComment";

    private static final String PUSH_ADMIN_ADD_OBSERVATION_CHECKPOINT = "adminAddObservationCheckpoint";

    private static final String PUSH_ADMIN_APPROVE_QUESTIONNAIRES = "adminApproveQuestionnaire";
    private static final String PUSH_ADMIN_ASSIGN_QUESTIONNAIRES = "adminAssignQuestionnaire";

    private static final String PUSH_ADMIN_2_ADMIN_MESSAGE = "admin2adminSendPrivateMessage";
    private static final String PUSH_ADMIN_2_PARENT_MESSAGE = "admin2parentSendPrivateMessage";

    private static final String PUSH_PARENT_2_ADMIN_MESSAGE = "parent2adminSendPrivateMessage";

    private static final String PUSH_PARENT_ADD_COMMENT_IN_PHOTO_GALLERY = "parentAddCommentToPhotoInGallery";
    private static final String PUSH_PARENT_ADD_COMMENT_IN_VIDEO_GALLERY = "parentAddCommentToVideoInGallery";

    private static final String PUSH_ADMIN_ADD_SHORT_TERM = "adminAddShortTermPlanning";
    private static final String PUSH_ADMIN_EDIT_SHORT_TERM = "adminEditShortTermPlanning";

    /**
     * These two are public and non-final, so the routers match whatever values the fields hold at
     * the moment of the call.
     */
    public static String PUSH_ADMIN_RISK_ASSESSMENTS_ADD = "adminAddRisk";
    public static String PUSH_ADMIN_RISK_ASSESSMENTS_EDIT = "adminEditRisk";

    /**
     * Runs for each incoming FCM message. It expects a data entry "message" holding PushModel
     * JSON. Missing data or an empty message is logged to Crashlytics with the message id, and
     * nothing is shown.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String messageId = remoteMessage.getMessageId();

        // When the data map is missing, the push is recorded in Crashlytics under its message id
        // and dropped rather than dereferenced.
        if (remoteMessage.getData() == null) {
            FirebaseCrashlytics.getInstance().log("No data in onMessageReceived(), messageID: " + messageId);
            return;
        }

        Map<String, String> messages = remoteMessage.getData();

        // Only the "message" entry is read. Any other data keys in the push are ignored.
        String message = messages.get("message");

        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty value take
        // the same early return.
        if (TextUtils.isEmpty(message)) {
            FirebaseCrashlytics.getInstance().log("No message in onMessageReceived(), messageID: " + messageId);
            return;
        }

        LogApp.debug("PushBaby", "Message: " + message + " / " + messageId);

        // The try covers both parsing and notification building. Malformed JSON, or a payload of
        // "null" (Gson returns null, so setMessageId then throws), ends up in Crashlytics instead
        // of crashing the service.
        try {
            PushModel pushModel = new Gson().fromJson(message, PushModel.class);
            showNotification(pushModel);
        } catch (Exception e) {
            LogApp.debug("PushBaby", getClass() + " e " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs when FCM issues a new registration token. The token is passed on only through an
     * in-process LocalBroadcastManager broadcast, so only receivers registered for NEW_FCM_TOKEN
     * at that moment see it.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogApp.debug("PushNew", " token " + token);

        Intent intent = new Intent(NEW_FCM_TOKEN);
        intent.putExtra(NEW_FCM_TOKEN, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Maps a push key to the screen Intent in the parent table and returns null for an empty key,
     * a diary key or an unmatched key. Branch order matters because tests use substring matching.
     * For example, "adminAddObservationCheckpoint" skips the progress branch, which compares
     * "adminAddObservation" with equals, and reaches SnapshotParentsViewActivity at the end.
     * Several branches add the boolean extra "parent" = true to admin_side activities.
     */
    public static Intent getIntentForPushParent(Context context, String txtToCheck) {
        Intent intentTo = null;
        // Both null and "" return null at once, so the contains calls below never run on null.
        if (TextUtils.isEmpty(txtToCheck)) {
            return intentTo;
        }
        // The empty branch leaves intentTo null. It also stops a diary key from reaching any later
        // test.
        if (txtToCheck.contains(PUSH_DIARY_VIEW)) {
            // diary pushes open no screen
        } else if (txtToCheck.contains(PUSH_POLICIES_VIEW) || txtToCheck.contains(PUSH_PERMISSIONS_VIEW)) {
            intentTo = new Intent(context, SignParentPermissionsActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_ACCIDENT_VIEW) || txtToCheck.contains(PUSH_SIGN_ACCIDENT_VIEW)) {
            intentTo = new Intent(context, MedicalParentInjuryActivity.class);
            // medical dose
        } else if (txtToCheck.contains(PUSH_MEDICAL_SHORT_ADD_NO_SIGN) || txtToCheck.contains(PUSH_MEDICAL_SHORT_ADD_SIGN) ||
                txtToCheck.contains(PUSH_MEDICAL_LONG_ADD_NO_SIGN) || txtToCheck.contains(PUSH_MEDICAL_LONG_ADD_SIGN) ||
                txtToCheck.contains(PUSH_MEDICAL_SHORT_COMPLETE) || txtToCheck.contains(PUSH_MEDICAL_LONG_COMPLETE) ||
                txtToCheck.contains(PUSH_MEDICAL_SHORT_ADD_DOSE) || txtToCheck.contains(PUSH_MEDICAL_LONG_ADD_DOSE)) {
            intentTo = new Intent(context, MedicalParentShortActivity.class);
        } else if (txtToCheck.equals("adminAddObservation") || txtToCheck.contains("adminAddDateProgress") ||
                txtToCheck.contains("adminCompleteNS")) {
            // The same key opens a different activity depending on TotalApp.isRegionScottish(). It
            // is read on every call, not cached.
            if (TotalApp.isRegionScottish()) {
                intentTo = new Intent(context, ProgressParentShow.class);
            } else {
                intentTo = new Intent(context, ProgressParentManageActivity.class);
            }
        } else if (txtToCheck.contains("adminAddNS")) {
            if (TotalApp.isRegionScottish()) {
                intentTo = new Intent(context, ParentNextStepViewActivity.class);
            } else {
                intentTo = new Intent(context, NextStepsParentViewActivity.class);
            }
        } else if (txtToCheck.contains("adminAddVideoInGallery")) {
            intentTo = new Intent(context, GalleryVideoParentViewActivity.class);
        } else if (txtToCheck.contains("adminAddPhotoInGallery")) {
            intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);
        } else if (txtToCheck.contains("adminAddPhotoProgress")) {
            intentTo = new Intent(context, ProgressParentViewPhoto.class);
        } else if (txtToCheck.contains("adminAddVideoProgress")) {
            intentTo = new Intent(context, ProgressParentViewVideo.class);
        } else if (txtToCheck.contains("adminAddSigAuthorised")) {
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);
        } else if (txtToCheck.contains("adminAddPhotoAuthorised")) {
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);
            LogApp.debug("PushBaby", PushFirebaseMessagingService.class + " intentTo " + intentTo);
        } else if (txtToCheck.contains(PUSH_ADMIN_NAPPIES_SOILED)) {
            intentTo = new Intent(context, NappiesChildrenAddActivity.class);
            intentTo.putExtra("parent", true);
        } else if (txtToCheck.contains(PUSH_ADMIN_NAPPIES_WET)) {
            intentTo = new Intent(context, NappiesChildrenAddActivity.class);
            intentTo.putExtra("parent", true);
            LogApp.debug("PushBaby", PushFirebaseMessagingService.class + " intentTo " + intentTo);
        } else if (txtToCheck.contains("adminAddSigPhotoAuthorised")) {
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_2_PARENT_MESSAGE)) {
            intentTo = new Intent(context, PmParentViewActivity.class);
        } else if (txtToCheck.contains(PUSH_REGISTER_IN) || txtToCheck.contains(PUSH_REGISTER_OUT)) {
            intentTo = new Intent(context, RegisterClockParentActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_ASSIGN_QUESTIONNAIRES)) {
            intentTo = new Intent(context, QuestionnairesAnswerActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_APPROVE_QUESTIONNAIRES)) {
            intentTo = new Intent(context, QuestionnairesViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_RISK_ASSESSMENTS_ADD) ||
                txtToCheck.contains(PUSH_ADMIN_RISK_ASSESSMENTS_EDIT)) {
            intentTo = new Intent(context, RiskAssessmentsViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_DOCUMENT_ADD)) {
            intentTo = new Intent(context, DocumentViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_COMPLIMENT_ADD) || txtToCheck.contains(PUSH_ADMIN_COMPLIMENT_APPROVE)) {
            intentTo = new Intent(context, ComplimentViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_CALENDAR_ADD) || txtToCheck.contains(PUSH_ADMIN_CALENDAR_APPROVE)) {
            intentTo = new Intent(context, CalendarEventsViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_SLEEPING_SLEEP) || txtToCheck.contains(PUSH_ADMIN_SLEEPING_WAKE)) {
            intentTo = new Intent(context, SleepingAddActivity.class);
            intentTo.putExtra("parent", true);
        } else if (txtToCheck.contains(PUSH_ADMIN_BOTTLE_ADD)) {
            intentTo = new Intent(context, BottlesAddActivity.class);
            intentTo.putExtra("parent", true);
        } else if (txtToCheck.contains(PUSH_ADMIN_MENU_ADD) || txtToCheck.contains(PUSH_ADMIN_MENU_EDIT)) {
            intentTo = new Intent(context, DailyFoodViewParentActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_DAILY_NOTE_COMMENT) || txtToCheck.contains(PUSH_ADMIN_DAILY_NOTE_EDIT)
                || txtToCheck.contains(PUSH_ADMIN_DAILY_NOTE_NEW)) {
            intentTo = new Intent(context, ParentDailyCommentsActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_CONFIRM_PAYMENT) || txtToCheck.contains(PUSH_ADMIN_CREATE_PAYMENT) || txtToCheck.contains(PUSH_ADMIN_UNCONFIRM_PAYMENT)) {
            intentTo = new Intent(context, InvoiceViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_SUNCREAM_ADD)) {
            intentTo = new Intent(context, ParentSuncreamAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_SUNCREAM_ADD)) {
            intentTo = new Intent(context, SuncreamAddActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_CREATE_TERMLY_REPORT)) {
            intentTo = new Intent(context, TermlyReportViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoParentViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_BODY_TEMPERATURES_ADD)) {
            intentTo = new Intent(context, ParentTemperatureAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_BODY_TEMPERATURES_ADD)) {
            intentTo = new Intent(context, TemperatureAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_CONTRACT_SIGNED_BY_ADMIN) || txtToCheck.contains(PUSH_PARENT_CONTRACT_ADDED)
                || txtToCheck.contains(PUSH_PARENT_CONTRACT_SIGN_SECOND)) {
            intentTo = new Intent(context, link.parent_side.contracts.view.ContractViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_CONTRACT_SIGNED)) {
            intentTo = new Intent(context, ContractViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_ADDED)
                || txtToCheck.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT)
                || txtToCheck.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_ADMIN)) {
            intentTo = new Intent(context, ParentGeneralSignaturesViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_ADD_OBSERVATION_CHECKPOINT)) {
            intentTo = new Intent(context, SnapshotParentsViewActivity.class);
        }

        return intentTo;
    }

    /**
     * Maps a push key to a screen Intent in the admin table, with the same empty-key guard and
     * first-match rule as the parent router. No branch here adds the "parent" extra. Diary
     * handling is narrower: only the exact key "viewDiaryComment" is ignored. A plain "viewDiary"
     * matches nothing and also ends as null.
     */
    public static Intent getIntentForPushAdmin(Context context, String txtToCheck) {
        Intent intentTo = null;
        if (TextUtils.isEmpty(txtToCheck)) {
            return intentTo;
        }
        // This is an exact equals, so "viewDiaryComment" stops here while longer or shorter diary
        // keys continue into the substring tests.
        if (txtToCheck.equals(PUSH_DIARY_VIEW + "Comment")) {
            // diary comment pushes open no screen
        } else if (txtToCheck.contains(PUSH_POLICIES_VIEW + "Sign") ||
                txtToCheck.contains(PUSH_PERMISSIONS_VIEW + "Sign")) {
            intentTo = new Intent(context, ManageAssignActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_ACCIDENT_VIEW) || txtToCheck.contains(PUSH_SIGN_ACCIDENT_VIEW)) {
            intentTo = new Intent(context, MedicalAccidentViewActivity.class);
            // medical dose
        } else if (txtToCheck.contains("parentSigShort") || txtToCheck.contains("parentAddShort")
                || txtToCheck.contains("parentSigShortComplete")
                || txtToCheck.contains("parentSigLong") || txtToCheck.contains("parentAddLong")
                || txtToCheck.contains("parentSigLongComplete")) {
            intentTo = new Intent(context, MedicalRecordActivity.class);
        } else if (txtToCheck.contains("parentAddObservation")) {
            intentTo = new Intent(context, PendingParentsObservationsActivity.class);
        } else if (txtToCheck.contains("parentAddNS")) {
            intentTo = new Intent(context, NextStepParentPendingActivity.class);
        } else if (txtToCheck.contains("parentAddVideoInGallery")) {
            intentTo = new Intent(context, GalleryVideoViewActivity.class);
        } else if (txtToCheck.contains("parentAddPhotoInGallery")) {
            intentTo = new Intent(context, GalleryPhotoViewActivity.class);
        } else if (txtToCheck.contains("adminAddPhotoProgress")) {
            intentTo = new Intent(context, ProgressParentViewPhoto.class);
        } else if (txtToCheck.contains("adminAddVideoProgress")) {
            intentTo = new Intent(context, ProgressParentViewVideo.class);
        } else if (txtToCheck.contains("parentAddSigAuthorised")) {
            intentTo = new Intent(context, AuthChildViewActivity.class);
        } else if (txtToCheck.contains("parentAddPhotoAuthorised")) {
            intentTo = new Intent(context, AuthChildViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_NAPPIES_SOILED)) {
            intentTo = new Intent(context, NappiesChildrenAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_NAPPIES_WET)) {
            intentTo = new Intent(context, NappiesChildrenAddActivity.class);
        } else if (txtToCheck.contains("parentAddSigPhotoAuthorised")) {
            intentTo = new Intent(context, AuthChildViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_2_ADMIN_MESSAGE) || txtToCheck.contains(PUSH_ADMIN_2_ADMIN_MESSAGE)) {
            intentTo = new Intent(context, PrivateMsgViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_SLEEPING_SLEEP)) {
            intentTo = new Intent(context, SleepingAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_BOTTLE_ADD)) {
            intentTo = new Intent(context, BottlesAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_SUNCREAM_ADD)) {
            intentTo = new Intent(context, SuncreamAddActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_CREATE_TERMLY_REPORT)) {
            intentTo = new Intent(context, TermlyReportViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_SLEEPING_SLEEP) || txtToCheck.contains(PUSH_PARENT_SLEEPING_WAKE)) {
            intentTo = new Intent(context, SleepingAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_BOTTLE_ADD)) {
            intentTo = new Intent(context, BottlesAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_DAILY_NOTE_COMMENT)) {
            // A parent comment on a daily note opens the admin_side DailyNotesViewCommentActivity.
            intentTo = new Intent(context, DailyNotesViewCommentActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoParentViewActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_BODY_TEMPERATURES_ADD)) {
            intentTo = new Intent(context, TemperatureAddActivity.class);
        } else if (txtToCheck.contains(PUSH_PARENT_CONTRACT_SIGNED)) {
            intentTo = new Intent(context, ContractViewActivity.class);
        } else if (txtToCheck.contains(PUSH_ADMIN_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT)) {
            intentTo = new Intent(context, GeneralSignaturesViewSignActivity.class);
        }

        return intentTo;
    }

    /*
     * Picks the screen to open for a push when the user is logged in.
     * Parents with outstanding required signatures are sent to the signatures overview first.
     */
    public static Intent getLoggedInIntent(Context context, String txtToCheck) {
        // Unlike the two routers above, txtToCheck is not checked for null or empty. It must be
        // non-null whenever the signature redirect does not apply, because contains is called on
        // it directly.
        Intent intentTo;

        // All three TotalApp conditions must hold, including ACL being exactly "4". When they do,
        // the push key is ignored entirely and the signatures overview opens instead.
        if (TotalApp.isForceSignaturesAllowed
                && TotalApp.areSignaturesRequired
                && TotalApp.ACL.equals("4")) {
            intentTo = new Intent(context, SignaturesRequiredOverviewActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing SignaturesRequiredOverviewActivity in the
            // task come to the top, with the activities above it finished, rather than stacking a
            // second copy.
            intentTo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Marks the launch as coming from a push so the overview can tell it apart from a
            // normal launch.
            intentTo.putExtra("isPushRedirect", true);
        } else {
            // Both ACL branches leave intentTo null, so a diary key never opens a screen here
            // whatever the ACL value.
            if (txtToCheck.contains(PUSH_DIARY_VIEW)) {
                if (TotalApp.ACL.equals("4")) {
                    intentTo = null;
                } else {
                    intentTo = null;
                }
            } else if (txtToCheck.contains(PUSH_REGISTER_IN) || txtToCheck.contains(PUSH_REGISTER_OUT)) {
                intentTo = new Intent(context, RegisterClockParentActivity.class);
            } else if (txtToCheck.contains(PUSH_PERMISSIONS_VIEW)) {
                if (TotalApp.ACL.equals("4")) {
                    intentTo = new Intent(context, SignParentPermissionsActivity.class);
                } else {
                    intentTo = new Intent(context, ManageAssignActivity.class);
                }
            } else if (txtToCheck.contains(PUSH_POLICIES_VIEW)) {
                if (TotalApp.ACL.equals("4")) {
                    intentTo = new Intent(context, SignParentPermissionsActivity.class);
                } else {
                    intentTo = new Intent(context, ManageAssignActivity.class);
                }
            } else if (txtToCheck.contains(PUSH_PARENT_ACCIDENT_VIEW)) {
                intentTo = new Intent(context, MedicalParentInjuryActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_ACCIDENT_VIEW) || txtToCheck.contains(PUSH_SIGN_ACCIDENT_VIEW)) {
                intentTo = new Intent(context, MedicalAccidentViewActivity.class);
            } else if (txtToCheck.contains(PUSH_MEDICAL_SHORT_ADD_NO_SIGN) || txtToCheck.contains(PUSH_MEDICAL_SHORT_ADD_SIGN) ||
                    txtToCheck.contains(PUSH_MEDICAL_LONG_ADD_NO_SIGN) || txtToCheck.contains(PUSH_MEDICAL_LONG_ADD_SIGN) ||
                    txtToCheck.contains(PUSH_MEDICAL_SHORT_COMPLETE) || txtToCheck.contains(PUSH_MEDICAL_LONG_COMPLETE) ||
                    txtToCheck.contains(PUSH_MEDICAL_SHORT_ADD_DOSE) || txtToCheck.contains(PUSH_MEDICAL_LONG_ADD_DOSE)) {
                intentTo = new Intent(context, MedicalParentShortActivity.class);
            } else if (txtToCheck.contains(PUSH_MEDICAL_SHORT_ADD_DOSE) || txtToCheck.contains(PUSH_MEDICAL_LONG_ADD_DOSE)) {
                intentTo = new Intent(context, PushAlertBroadcast.class);
            } else if (txtToCheck.contains("parentSigShort") || txtToCheck.contains("parentAddShort")
                    || txtToCheck.contains("parentSigShortComplete")
                    || txtToCheck.contains("parentSigLong") || txtToCheck.contains("parentAddLong")
                    || txtToCheck.contains("parentSigLongComplete")) {
                intentTo = new Intent(context, MedicalRecordActivity.class);
            } else if (txtToCheck.contains("parentAddObservation")) {
                intentTo = new Intent(context, PendingParentsObservationsActivity.class);
            } else if (txtToCheck.contains("adminAddNS")) {
                if (TotalApp.isRegionScottish()) {
                    intentTo = new Intent(context, ParentNextStepViewActivity.class);
                } else {
                    intentTo = new Intent(context, NextStepsParentViewActivity.class);
                }
            } else if (txtToCheck.contains("parentAddNS")) {
                intentTo = new Intent(context, NextStepParentPendingActivity.class);
            } else if (txtToCheck.equals("adminAddObservation") || txtToCheck.contains("adminAddDateProgress") ||
                    txtToCheck.contains("adminCompleteNS")) {
                if (TotalApp.isRegionScottish()) {
                    intentTo = new Intent(context, ProgressParentShow.class);
                } else {
                    intentTo = new Intent(context, ProgressParentManageActivity.class);
                }
            } else if (txtToCheck.contains("parentAddVideoInGallery")) {
                intentTo = new Intent(context, GalleryVideoViewActivity.class);
            } else if (txtToCheck.contains("adminAddVideoInGallery")) {
                intentTo = new Intent(context, GalleryVideoParentViewActivity.class);
            } else if (txtToCheck.contains("parentAddPhotoInGallery")) {
                intentTo = new Intent(context, GalleryPhotoViewActivity.class);
            } else if (txtToCheck.contains("adminAddPhotoInGallery")) {
                intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);
            } else if (txtToCheck.contains("adminAddPhotoProgress")) {
                intentTo = new Intent(context, ProgressParentViewPhoto.class);
            } else if (txtToCheck.contains("adminAddVideoProgress")) {
                intentTo = new Intent(context, ProgressParentViewVideo.class);
            } else if (txtToCheck.contains("parentAddSigAuthorised")) {
                intentTo = new Intent(context, AuthChildViewActivity.class);
            } else if (txtToCheck.contains("parentAddPhotoAuthorised")) {
                intentTo = new Intent(context, AuthChildViewActivity.class);
            } else if (txtToCheck.contains("adminAddSigAuthorised")) {
                intentTo = new Intent(context, ParentAuthChildViewActivity.class);
            } else if (txtToCheck.contains("adminAddPhotoAuthorised")) {
                intentTo = new Intent(context, ParentAuthChildViewActivity.class);
            } else if (txtToCheck.contains("parentAddSigPhotoAuthorised")) {
                intentTo = new Intent(context, AuthChildViewActivity.class);
            } else if (txtToCheck.contains("adminAddSigPhotoAuthorised")) {
                intentTo = new Intent(context, ParentAuthChildViewActivity.class);
            } else if (txtToCheck.contains("parentAddSigPhotoAuthorised")) {
                intentTo = new Intent(context, AuthChildViewActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_NAPPIES_SOILED) || txtToCheck.contains(PUSH_PARENT_NAPPIES_WET) ||
                    txtToCheck.contains(PUSH_PARENT_NAPPIES_DRY)) {
                intentTo = new Intent(context, NappiesChildrenAddActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_NAPPIES_SOILED) || txtToCheck.contains(PUSH_ADMIN_NAPPIES_WET) ||
                    txtToCheck.contains(PUSH_ADMIN_NAPPIES_DRY)) {
                intentTo = new Intent(context, NappiesChildrenAddActivity.class);
                intentTo.putExtra("parent", true);
            } else if (txtToCheck.contains(PUSH_PARENT_2_ADMIN_MESSAGE) || txtToCheck.contains(PUSH_ADMIN_2_ADMIN_MESSAGE)) {
                intentTo = new Intent(context, PrivateMsgViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_2_PARENT_MESSAGE)) {
                intentTo = new Intent(context, PmParentViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_SLEEPING_SLEEP) || txtToCheck.contains(PUSH_ADMIN_SLEEPING_WAKE)) {
                intentTo = new Intent(context, SleepingAddActivity.class);
                intentTo.putExtra("parent", true);
            } else if (txtToCheck.contains(PUSH_PARENT_SLEEPING_SLEEP) || txtToCheck.contains(PUSH_PARENT_SLEEPING_WAKE)) {
                intentTo = new Intent(context, SleepingAddActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_BOTTLE_ADD)) {
                intentTo = new Intent(context, BottlesAddActivity.class);
                intentTo.putExtra("parent", true);
            } else if (txtToCheck.contains(PUSH_PARENT_BOTTLE_ADD)) {
                intentTo = new Intent(context, BottlesAddActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_MENU_ADD) || txtToCheck.contains(PUSH_ADMIN_MENU_EDIT)) {
                intentTo = new Intent(context, DailyFoodViewParentActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_DAILY_NOTE_COMMENT) || txtToCheck.contains(PUSH_ADMIN_DAILY_NOTE_EDIT)
                    || txtToCheck.contains(PUSH_ADMIN_DAILY_NOTE_NEW)) {
                intentTo = new Intent(context, ParentDailyCommentsActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_DAILY_NOTE_COMMENT)) {
                intentTo = new Intent(context, DailyNotesViewCommentActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_CONFIRM_PAYMENT) || txtToCheck.contains(PUSH_ADMIN_CREATE_PAYMENT) || txtToCheck.contains(PUSH_ADMIN_UNCONFIRM_PAYMENT)) {
                intentTo = new Intent(context, InvoiceViewActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_CONFIRM_PAYMENT)) {
                intentTo = new Intent(context, PushAlertBroadcast.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_ASSIGN_QUESTIONNAIRES)) {
                intentTo = new Intent(context, QuestionnairesAnswerActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_APPROVE_QUESTIONNAIRES)) {
                intentTo = new Intent(context, QuestionnairesViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_RISK_ASSESSMENTS_ADD) ||
                    txtToCheck.contains(PUSH_ADMIN_RISK_ASSESSMENTS_EDIT)) {
                intentTo = new Intent(context, RiskAssessmentsViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_DOCUMENT_ADD)) {
                intentTo = new Intent(context, DocumentViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_COMPLIMENT_ADD) || txtToCheck.contains(PUSH_ADMIN_COMPLIMENT_APPROVE)) {
                intentTo = new Intent(context, ComplimentViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_CALENDAR_ADD) || txtToCheck.contains(PUSH_ADMIN_CALENDAR_APPROVE)) {
                intentTo = new Intent(context, CalendarEventsViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_SUNCREAM_ADD)) {
                intentTo = new Intent(context, ParentSuncreamAddActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_SUNCREAM_ADD)) {
                intentTo = new Intent(context, SuncreamAddActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_ADD_SHORT_TERM) || txtToCheck.contains(PUSH_ADMIN_EDIT_SHORT_TERM)) {
                intentTo = new Intent(context, ShortTermViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_SLEEPING_SLEEP) || txtToCheck.contains(PUSH_ADMIN_SLEEPING_WAKE)) {
                intentTo = new Intent(context, SleepingAddActivity.class);
                intentTo.putExtra("parent", true);
            } else if (txtToCheck.contains(PUSH_ADMIN_BOTTLE_ADD)) {
                intentTo = new Intent(context, BottlesAddActivity.class);
                intentTo.putExtra("parent", true);
            } else if (txtToCheck.contains(PUSH_ADMIN_MENU_ADD) || txtToCheck.contains(PUSH_ADMIN_MENU_EDIT)) {
                intentTo = new Intent(context, DailyFoodViewParentActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_ADD_SHORT_TERM) || txtToCheck.contains(PUSH_ADMIN_EDIT_SHORT_TERM)) {
                intentTo = new Intent(context, ShortTermViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_CREATE_TERMLY_REPORT)) {
                intentTo = new Intent(context, TermlyReportViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_CREATE_PROGRESS_TRACKER)) {
                intentTo = new Intent(context, ProgressTrackersViewActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_ADD_COMMENT_IN_PHOTO_GALLERY)) {
                intentTo = new Intent(context, GalleryPhotoViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_ADD_COMMENT_IN_PHOTO_GALLERY)) {
                intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_ADD_COMMENT_IN_VIDEO_GALLERY)) {
                intentTo = new Intent(context, GalleryVideoViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_ADD_COMMENT_IN_VIDEO_GALLERY)) {
                intentTo = new Intent(context, GalleryVideoParentViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_BODY_TEMPERATURES_ADD)) {
                intentTo = new Intent(context, ParentTemperatureAddActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_BODY_TEMPERATURES_ADD)) {
                intentTo = new Intent(context, TemperatureAddActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_CONTRACT_SIGNED_BY_ADMIN) || txtToCheck.contains(PUSH_PARENT_CONTRACT_ADDED) ||
                    txtToCheck.contains(PUSH_PARENT_CONTRACT_SIGN_SECOND)) {
                intentTo = new Intent(context, link.parent_side.contracts.view.ContractViewActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_CONTRACT_SIGNED)) {
                intentTo = new Intent(context, ContractViewActivity.class);
            } else if (txtToCheck.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_ADDED) ||
                    txtToCheck.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT) ||
                    txtToCheck.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_ADMIN)) {
                intentTo = new Intent(context, ParentGeneralSignaturesViewActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT)) {
                intentTo = new Intent(context, GeneralSignaturesViewSignActivity.class);
            } else if (txtToCheck.contains(PUSH_ADMIN_ADD_OBSERVATION_CHECKPOINT)) {
                intentTo = new Intent(context, SnapshotParentsViewActivity.class);
            } else {
                intentTo = null;
            }
        }

        return intentTo;
    }

    /**
     * Builds and posts one notification per push. The random id is written into the model, used as
     * the PendingIntent request code and used as the notification id. The body is the model's txt
     * when logged in and its body otherwise. The tap target is always NotificationsActivity, which
     * receives the model and the id as extras.
     */
    private void showNotification(PushModel pushModel) {
        // Web-view mode decides below whether the tap intent gets the AppConfig flags or
        // FLAG_ACTIVITY_CLEAR_TOP.
        boolean isWebViewMode = AppConfig.isWebViewMode(this);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fresh id is drawn for every push, in the range 0 to Integer.MAX_VALUE - 2. It serves
        // as the PushModel message id, the PendingIntent request code and the notification id.
        // Two pushes therefore replace each other only if they draw the same
        // number.
        Random randomGenerator = new Random(); //random id
        int msgId = randomGenerator.nextInt(Integer.MAX_VALUE - 1);
        pushModel.setMessageId(String.valueOf(msgId));

        LogApp.debug("PushBaby", getClass() + " msgId " + msgId);
        // Login state is read at display time, so a push that arrives while logged out shows the
        // body text even if the user logs in before tapping it.
        boolean isLogged = SharedPrefs.isLoggedIn();
        LogApp.debug("PushBaby", getClass() + " isLogged " + isLogged);

        String notificationBody = isLogged ? pushModel.getTxt() : pushModel.getBody();

        Intent forwardIntent = null;
        forwardIntent = new Intent(this, NotificationsActivity.class);
        // Putting the model as an extra requires PushModel to be Serializable or Parcelable. The
        // msgId extra duplicates the id just stored in the model.
        forwardIntent.putExtra(PUSH_MODEL, pushModel);
        forwardIntent.putExtra("msgId", msgId);

        // The two modes are exclusive. In web-view mode the flags come only from AppConfig, and
        // otherwise CLEAR_TOP brings an existing NotificationsActivity to the top instead of
        // adding another.
        if (isWebViewMode) {
            AppConfig.addFlagIfWebViewMode(this, forwardIntent);
        } else {
            forwardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The unique request code keeps each notification's PendingIntent separate. Without it,
        // FLAG_UPDATE_CURRENT would overwrite the extras of every earlier pending notification.
        // FLAG_ONE_SHOT lets each PendingIntent be sent only once.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, msgId, forwardIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // This sound applies on versions below API 26. From API 26 the channel's importance and
        // sound settings decide instead.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // All pushes share one channel id, created below on API 26+ with the app name as its
        // channel name, so user settings for it persist.
        String CHANNEL_ID = "channel_push";

        // Auto-cancel removes the notification from the shade once the user taps it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setSound(defaultSoundUri)
                .setAutoCancel(true);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification); // just a mini icon

        // The app name is used both as the notification title and as the channel's visible name.
        String channelName = getString(R.string.app_name);
        notificationBuilder.setContentTitle(channelName); //notification title

        // Create the NotificationChannel, but only on API 26+ because the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW is only the initial value. If the channel already exists, the system
            // keeps the user's importance and only refreshes the name.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        // The large icon bitmap is decoded from resources again on every push.
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ic_notification_large)); // large icon for app

        // Samsung devices, matched by a case-insensitive check of Build.BRAND, get low priority.
        // Priority affects only versions below API 26, where no channel exists.
        if (Build.BRAND.toLowerCase().contains("samsung")) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        }

        notificationBuilder.setContentText(notificationBody);

        // BigTextStyle shows the full body when the notification is expanded, while the content
        // text above is what the collapsed view shows.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody));

        // Posting with the random msgId means each push normally adds a new notification rather
        // than replacing an earlier one.
        notificationManager.notify(msgId, notificationBuilder.build());
    }

}

/*
 * Static helpers behind the activity feed do two jobs: they turn a feed event's type and reaction
 * strings into an emoji image or caption, an icon and a tint, and they send a tapped feed item to
 * the screen that shows or edits it. Each of the three routers parses the item's JSON payload into
 * a top-level object and its optional "data" object, and works out whether progress screens should
 * use the older flow. It then switches on the type string, copies the fields that screen needs
 * into Intent extras and starts it from the given Context. The admin view, parent view and admin
 * edit routers share this shape but read different keys, and a type with no case starts nothing.
 * Most branches catch their parse errors and only log them, so a malformed payload usually just
 * means no navigation; the permission and policy branches also write static isPolicies flags on
 * two permission screens before they launch them.
 */
package link.admin_side.feed.overview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.accounts.childsetup.BookkeepingChildrenActivity;
import link.admin_side.accounts.generalsetup.BookkeepingViewActivity;
import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.data.Child;
import link.admin_side.children.leaving.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.children.waiting.WaitingAddEditChildActivity;
import link.admin_side.contracts.manage.ContractManageActivity;
import link.admin_side.contracts.manage.DefaultContractManageActivity;
import link.admin_side.contracts.view.ContractViewActivity;
import link.admin_side.contracts.view.DefaultContractViewActivity;
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.daily_notes.add.DailyNotesAddActivity;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.admin_side.daily.dailychecklist.risks.RiskAreaList;
import link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity;
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.nappies.calendar.NappiesChildrenCalendar;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.sleeping.calendar.SleepingCalendarActivity;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.daily.sun_cream.SuncreamDayMonthResponse;
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarActivity;
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarMapper;
import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity;
import link.admin_side.general_signatures.manage.GeneralSignatureManageTemplateActivity;
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.admin_side.legal.permissions.category.AddEditCategoryActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.group.AddEditItemActivity;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.manage.ActivityAddHelpers;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.manage.RoomsAddEditActivity;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationAddActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAdd;
import link.admin_side.medical.medical_sections.data.Concerns;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.manage.MedicationAddActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.temperature.PersonType;
import link.admin_side.medical.temperature.TemperatureDayMonthResponse;
import link.admin_side.medical.temperature.calendar.TemperatureCalendarActivity;
import link.admin_side.medical.temperature.calendar.TemperatureCalendarMapper;
import link.admin_side.medical.temperature.data.Admin;
import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.manage.VaccinationManageActivity;
import link.admin_side.medical.vaccination.status.StatusVaccinationOverviewActivity;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthChildAddActivity;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.admin_side.parent.parentalAccess.manage.ParentalAccessAddEdit;
import link.admin_side.progress.checkpoints.view.SnapshotViewActivity;
import link.admin_side.progress.next_steps_new.data.ILPResponse;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.month.CreateILPActivity;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.parents.ProgressParents;
import link.admin_side.progress.progress_new.pending.PendingParentsObservationsActivity;
import link.admin_side.register.regmonth.ActiveListItem;
import link.admin_side.register.regmonth.RegisterAttendanceActivity;
import link.admin_side.register.regmonth.WeekDataReg;
import link.admin_side.settings.generalnotes.data.GeneralNotesModel;
import link.admin_side.settings.generalnotes.manage.GeneralNotesAddActivity;
import link.admin_side.settings.generalnotes.overview.GeneralNotesOverviewFragment;
import link.admin_side.settings.visitors.regular.data.RegularVisitors;
import link.admin_side.settings.visitors.regular.manage.RegularVisitorsAddActivity;
import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.admin_side.staff.administartors.manage.AdminManageActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.ui.TextFontAlert;
import link.general.utils.DateTimeFormatter;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.parent_side.calendar.view.calendar_events.CalendarEventsViewActivity;
import link.parent_side.calendar.view.pending_events.PendingEventsViewActivity;
import link.parent_side.checkpoints.view.SnapshotParentsViewActivity;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.children.body_temperature.calendar.ParentTemperatureCalendarActivity;
import link.parent_side.children.daily.comment.ParentDailyCommentsActivity;
import link.parent_side.children.departed.ChildrenParentDepartedViewActivity;
import link.parent_side.children.sun_cream.calendar.ParentSuncreamCalendarActivity;
import link.parent_side.compliments_complaints.view.ComplimentViewActivity;
import link.parent_side.documents.view.DocumentViewActivity;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.photo.GalleryPhotoParentViewActivity;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity;
import link.parent_side.invoices.view.InvoiceViewActivity;
import link.parent_side.invoices.view.data.InvoiceViewItem;
import link.parent_side.medical.MedicalParentInjuryActivity;
import link.parent_side.medical.MedicalParentShortActivity;
import link.parent_side.next_step_new.NextStepsParentViewActivity;
import link.parent_side.next_step_old.ParentNextStepAddActivity;
import link.parent_side.next_step_old.ParentNextStepViewActivity;
import link.parent_side.next_step_old.model.NSeditedItems;
import link.parent_side.permissions.SignParentPermissionsActivity;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity;
import link.parent_side.questionnaires.answer.QuestionnairesAnswerActivity;
import link.parent_side.questionnaires.view.QuestionnairesViewActivity;
import link.parent_side.register.RegisterClockParentActivity;
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity;
import link.parent_side.settings.food.view.DailyFoodViewParentActivity;
import link.parent_side.short_term.view.ShortTermViewActivity;
import link.parent_side.termly_reports.view.TermlyReportViewActivity;
import link.parent_side.termly_reports.view.data.TermlyReportViewEntity;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so callers use the class directly without
 * creating it.
 */
public class FeedOverviewActions {

    /**
     * Shared converter for every payload fragment that is turned into a model. It carries no
     * per-call state, so reusing it across the three routers behaves the same as the fresh default
     * new Gson() that a few branches create instead.
     */
    private static final Gson gson = new Gson();

    /**
     * Picks the reaction drawable by an exact, case-sensitive match on the reaction key. A null
     * key throws NullPointerException, because a switch on a String calls hashCode on it before
     * comparing.
     */
    public static void setImageEmoji(Context context, ImageView view, String emoji) {
        switch (emoji) {
            case "love":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_love));
                break;
            case "sad":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_sad));
                break;
            case "like":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_like));
                break;
            case "laugh":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_laugh));
                break;
            case "thanks":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_thanks));
                break;
            case "surprised":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_surprised));
                break;
            // Any unlisted key, including an empty one or a differently cased one such as "Love",
            // shows the baby icon instead of a reaction.
            default:
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baby));
                break;
        }
    }

    /**
     * Formats the admin-side caption for a reaction and passes text as the single format argument
     * of the chosen string resource. The same exact-match and null rules as the image helper
     * apply.
     */
    public static void setTextEmoji(Context context, TextView view, String emoji, String text) {
        switch (emoji) {
            case "love":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_loved_android, text));
                break;
            case "sad":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_sad_android, text));
                break;
            case "like":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_liked_android, text));
                break;
            case "laugh":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_laugh_android, text));
                break;
            case "thanks":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_thankful_android, text));
                break;
            case "surprised":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_surprised_android, text));
                break;
            default:
                // Unknown keys fall back to the "loved" wording, so the caption cannot tell them
                // apart from "love". The image helper shows the baby icon for the same key, so
                // image and caption can disagree for an unlisted reaction.
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_loved_android, text));
                break;
        }
    }

    /**
     * Parent-side caption. It takes the same keys and the same "loved" fallback as the admin
     * caption, but its strings take no format argument, so no name or other text is inserted.
     */
    public static void setTextEmojiParent(Context context, TextView view, String emoji) {
        switch (emoji) {
            case "love":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_loved_parent));
                break;
            case "sad":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_sad_parent));
                break;
            case "like":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_liked_parent));
                break;
            case "laugh":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_laugh_parent));
                break;
            case "thanks":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_thankful_parent));
                break;
            case "surprised":
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_surprised_parent));
                break;
            default:
                view.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_loved_parent));
                break;
        }
    }

    /**
     * Tints the icon from theme attributes resolved on the view itself: "add" gets the
     * confirm-button colour, "delete" the decline-button colour, and every other type, including
     * null-free unknown ones, the diary text-and-icon colour. Only the type argument is read.
     */
    public static void changeIconColor(Context context, ImageView view, String type, String subType) {
        // Restores full opacity first, so an alpha set on this view by earlier code does not dim
        // the new tint.
        view.setImageAlpha(255);
        switch (type) {
            case "add":
                view.setColorFilter(ImageUtils.getThemeColor(view, R.attr._Button_confirm_background));
                break;
            case "delete":
                view.setColorFilter(ImageUtils.getThemeColor(view, R.attr._Button_decline_background));
                break;
            default:
                view.setColorFilter(ImageUtils.getThemeColor(view, R.attr._textAndIconDiary));
                break;
        }
    }

    /**
     * Chooses the feed icon for an event type. Only bookkeeping, temperatures and contract also
     * look at subType, and they match it by substring, so a null subType throws only for those
     * three types.
     */
    public static void changeIcon(Context context, ImageView view, String type, String subType) {
        switch (type) {
            case "bookkeeping":
                // Order matters because later tests are substrings of earlier ones:
                // "monthly_expenses" must be tested before "monthly", or a subType such as
                // "monthly_expenses" would get the monthly icon. The first match wins, and a
                // subType that matches none of the tests gets the generic bookkeeping icon.
                if (subType.contains("monthly_expenses")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_expenses_));
                } else if (subType.contains("general_setup")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_invoicing));
                } else if (subType.contains("child_setup")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_invoicing));
                } else if (subType.contains("invoice")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_invoicing));
                } else if (subType.contains("recurring_expenses")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_recurring_));
                } else if (subType.contains("monthly")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_monthly));
                } else if (subType.contains("yearly")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_yearly));
                } else {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_bookkeeping));
                }
                break;
            case "temperatures":
                // Tested in this order, so the first match wins. "freezer" reuses the fridge icon,
                // and a subType that contains none of the four words gets the generic temperatures
                // icon.
                if (subType.contains("fridge")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_fridge_temperature));
                } else if (subType.contains("room")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_room_temperature));
                } else if (subType.contains("food")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_food_temperature));
                } else if (subType.contains("freezer")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_fridge_temperature));
                } else {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_temperatures));
                }
                break;
            case "login":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_login));
                break;
            case "logout":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_logout));
                break;
            case "children":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_children_));
                break;
            case "room":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_rooms));
                break;
            case "administrators":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_admin));
                break;
            case "accesstimes":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_accesstimes));
                break;
            case "parental_access":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_parentalaccess));
                break;
            case "visitors":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_visitor));
                break;
            case "permissions":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_permissions));
                break;
            case "isign":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_isign));
                break;
            case "twoyear":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_year2));
                break;
            case "planning":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_medium));
                break;
            case "short_planning":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_short));
                break;
            case "assistants":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_assreg));
                break;
            // Staff accidents share the children's accident icon, and staff iSign below shares the
            // plain isign icon.
            case "staff_accident":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_accidents));
                break;
            case "staff_isign":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_isign));
                break;
            case "staff_policies":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_policies));
                break;
            case "daily_risk":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_daily_checklist));
                break;
            case "vaccinations":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_vacinate));
                break;
            case "location":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_location));
                break;
            case "medication":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_medicines));
                break;
            case "concerns":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_concerns));
                break;
            case "meal_planning":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_menu));
                break;
            case "policies":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_policies));
                break;
            case "medicalshort":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_shortterm_));
                break;
            case "medicallong":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_longterm_));
                break;
            case "medical":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_medical_));
                break;
            case "collections":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_authorised));
                break;
            case "bottles":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_bottle_));
                break;
            case "nappies":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_nappy_));
                break;
            case "sleeping":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_sleep));
                break;
            case "fire_plan":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_home_firedrill));
                break;
            case "accident":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_accidents));
                break;
            case "moving":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_moving));
                break;
            case "cpdl":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_cpd));
                break;
            case "waiting":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.waiting_header_icon));
                break;
            case "data_audit":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_gdpr));
                break;
            case "departing":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_departed));
                break;
            case "dailynote":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_diary_));
                break;
            case "documents":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_documents_));
                break;
            case "first_aid_boxes":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_firstaid));
                break;
            // register and child_register both show the register icon.
            case "register":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_register));
                break;
            case "child_register":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_register));
                break;
            // This key is separate from "temperatures" above and gets the generic temperatures
            // icon without any subType test.
            case "templeratures":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_temperatures));
                break;
            case "fire_drill":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_fire));
                break;
            case "child_profile":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_profile_sections));
                break;
            case "video":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_video));
                break;
            // gallery and galleries share the photo icon, while video has its own.
            case "gallery":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_photo));
                break;
            case "galleries":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_photo));
                break;
            case "risk":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_risk));
                break;
            // Both keys fall through to the same helpers icon.
            case "food_menu_helpers":
            case "feed_menu_helpers":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_helpers));
                break;
            case "newsletters":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_newsletter));
                break;
            case "general_notes":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_notes));
                break;
            case "regular_visitors":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_visitor));
                break;
            case "quickmessage":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_quickmessage));
                break;
            case "feednote":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_qnote));
                break;
            case "calendar":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_pin));
                break;
            case "starting":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_starting));
                break;
            case "global_settings":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_global));
                break;
            case "general_signature":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_general_form));
                break;
            case "checkpoints":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_spoiler_checkpoint));
                break;
            case "observation":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_observations));
                break;
            case "personalise":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_personalise));
                break;
            case "questionnaires":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_questions));
                break;
            case "sef":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_sef));
                break;
            case "child_temperatures":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_thermometer));
                break;
            case "candc":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_compliment_));
                break;
            case "sun_cream":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.suncream_small_icon));
                break;
            // next_steps and ilp share one icon.
            case "next_steps":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_nextsteps_));
                break;
            case "ilp":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_nextsteps_));
                break;
            case "included":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_included));
                break;
            case "tracker":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_tracker));
                break;
            case "termly":
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_report));
                break;
            case "contract":
                // Any contract subType containing "default" gets the default-contract icon. The
                // routers below use the same substring test on innerType to choose the default
                // contract screens, so the icon and the screen that opens stay in step.
                if(subType.contains("default")) {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_defaultcontract));
                } else {
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_contract_));
                }
                break;
            // Unknown types share the questionnaires icon, so an unrecognised event looks like a
            // questionnaire entry in the list.
            default:
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_questions));
                break;
        }
    }

    /**
     * Admin side
     * @param type - Page
     * @param innerType - Action
     * @param json - Json object -> convert to oop
     * @param itemID - ID of item
    */
    static void makeIntentNavigation(Context context, String type, String innerType, String json, String itemID, String chidId, boolean old) {
        // A parse failure here is not fatal: jsonObject stays null, the error is logged, and the
        // switch still runs. Branches that use only itemID or pass the raw string on still
        // navigate.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            OtherUtils.showLog("FeedSection", "e "+e.getMessage());
            e.printStackTrace();
            // Contract and checkpoints items are left out of crash reporting. Their branches rely
            // on itemID or on the raw json string, so an unparsable payload does not stop them.
            if (!type.equals("contract") && !type.equals("checkpoints")) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // jsonData is null when parsing failed or the payload has no "data" object. Branches that
        // dereference it then throw NullPointerException, and only the branches that catch
        // Exception absorb it.
        JSONObject jsonData = null;
        if (jsonObject != null) {
            jsonData = jsonObject.optJSONObject("data");
        }
        boolean isArchive = false;
        // optBoolean yields false for a missing or non-boolean value, so the item counts as
        // archived only when "isArchivedProgress" is true at the data level or at the top level.
        // Boolean.TRUE.equals only boxes that primitive before comparing.
        if( (jsonData != null && Boolean.TRUE.equals(jsonData.optBoolean("isArchivedProgress"))) ||
                (jsonObject != null && Boolean.TRUE.equals(jsonObject.optBoolean("isArchivedProgress"))) ) {
            isArchive = true;
        }
        // True for old items, Scottish region or archived progress; it selects the older screens.
        // The admin branches below do not read it.
        boolean isOldProgress = old || TotalApp.isRegionScottish();
        // Archived progress forces the older flow even when old is false and the region check is
        // false.
        if (isArchive) {
            isOldProgress = true;
        }


        // The switch has no default, so an unlisted type opens nothing and logs nothing.
        switch (type) {
            // Opens the nappies month calendar for one child. The child comes from data.child and
            // the month string from data.month, and "isFeed" marks the launch as coming from the
            // feed. Any exception, including a NullPointerException from a missing data object, is
            // logged and nothing opens.
            case "nappies": {
                try {
                    JSONObject child = jsonData.getJSONObject("child");
                    Intent nap = new Intent(context, NappiesChildrenCalendar.class);
                    // Gson maps the child JSON onto the nappy child model by field name; unknown
                    // fields are ignored and absent ones keep their default values.
                    NappyChildrenItems.NappyChildrenItem.NappyChild editNappy = gson.fromJson(child.toString(), NappyChildrenItems.NappyChildrenItem.NappyChild.class);

                    // Fills the room title from data.room only when the child object lacks one, so
                    // a title sent inside the child wins.
                    if (TextUtils.isEmpty(editNappy.getRoomTitle()) && jsonData.has("room")) {
                        editNappy.setRoomTitle(jsonData.getJSONObject("room").getString("title"));
                    }
                    nap.putExtra("child", editNappy);
                    nap.putExtra("isFeed", true);
                    // Re-parses the whole payload to read data.month. This gives the same string
                    // as jsonData.getString("month") and fails the same way when the key is
                    // missing.
                    nap.putExtra("month", new JSONObject(json).getJSONObject("data").getString("month"));
                    context.startActivity(nap);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            break;
            // Same shape as the nappies branch, but for the bottles calendar. It catches only
            // JSONException, so a NullPointerException from a missing data object propagates to
            // the caller.
            case "bottles": {
                try {
                    JSONObject child = jsonData.getJSONObject("child");
                    Intent b = new Intent(context, BottlesCalendarActivity.class);
                    BottleItems.BottleChild bottleChild = gson.fromJson(child.toString(),
                            BottleItems.BottleChild.class);
                    if (TextUtils.isEmpty(bottleChild.getRoomTitle()) && jsonData.has("room")) {
                        bottleChild.setRoomTitle(jsonData.getJSONObject("room").getString("title"));
                    }

                    b.putExtra("child", bottleChild);
                    b.putExtra("isFeed", true);
                    b.putExtra("month", new JSONObject(json).getJSONObject("data").getString("month"));
                    context.startActivity(b);
                } catch (JSONException ex) {
                    OtherUtils.showLog("FeedSection", "e " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            break;
            // The sleeping payload has no month field. After the room-title fallback that the
            // other calendars also use, the month is cut out of the child's sleep date.
            case "sleeping": {
                try {
                    JSONObject child = jsonData.getJSONObject("child");
                    SleepingModels.SleepingChild sleepingChild = gson.fromJson(child.toString(), SleepingModels.SleepingChild.class);
                    if (TextUtils.isEmpty(sleepingChild.getRoomTitle()) && jsonData.has("room")) {
                        sleepingChild.setRoomTitle(jsonData.getJSONObject("room").getString("title"));
                    }
                    String month = sleepingChild.getSleep().getDate();
                    Intent intentSleeping = new Intent(context, SleepingCalendarActivity.class);
                    intentSleeping.putExtra("child", sleepingChild);
                    intentSleeping.putExtra("isFeed", true);
                    // Takes the text between the first and the last hyphen, so a "yyyy-MM-dd" date
                    // yields its "MM" part. A date with no hyphen gives substring(0, -1), and a
                    // date with a single hyphen gives a start index past the end. Both throw
                    // StringIndexOutOfBoundsException, which the catch below logs.
                    intentSleeping.putExtra("month", month.substring(month.indexOf("-") + 1, month.lastIndexOf("-")));
                    context.startActivity(intentSleeping);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            break;
            // Deserialises the whole payload, not jsonData, so the response model must match the
            // top-level shape. SuncreamCalendarMapper then turns its data into the child model the
            // calendar expects.
            case "sun_cream":
                try {
                    SuncreamDayMonthResponse suncreamDayMonthResponse = gson.fromJson(json, SuncreamDayMonthResponse.class);
                    Intent suncream = new Intent(context, SuncreamCalendarActivity.class);
                    suncream.putExtra("child", new SuncreamCalendarMapper(suncreamDayMonthResponse.getData()).transform());
                    // When the payload names a month, its 1-based number is turned into a 0-based
                    // java.util.Calendar index, so 5 becomes 4. Otherwise the month comes from the
                    // first application's datetime, and an empty application list throws
                    // IndexOutOfBoundsException, which the catch below logs.
                    if (suncreamDayMonthResponse.getData().getMonth() != null) {
                        suncream.putExtra("month", suncreamDayMonthResponse.getData().getMonth().getNumber() - 1);
                    } else {
                        suncream.putExtra("month", DateTimeFormatter.getCalendarMonth(suncreamDayMonthResponse.getData().getApplications().get(0).getDatetime()));
                    }
                    suncream.putExtra("isFeed", true);
                    context.startActivity(suncream);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e " + ex.getMessage());
                    ex.printStackTrace();
                }
                break;
            // Rebuilds a Child for the accident view from the accident list entry. This branch has
            // no try block, so a payload without accidentList, or a non-numeric chid passed to
            // Integer.parseInt, makes the method throw.
            case "accident": {
                EditAccidentItem item = gson.fromJson(json, EditAccidentItem.class);

                Child child = new Child();
                child.setFirst_name(item.accidentList.getFirst_name());
                child.setLast_name(item.accidentList.getLast_name());
                child.setId(Integer.parseInt(item.accidentList.chid));
                child.setBirth("");
                child.room_title = item.accidentList.room_title;
                child.setImage(item.accidentList.image);
                child.setBirth(item.accidentList.dateOfBirth);

                Intent acc = new Intent(context, MedicalAccidentViewActivity.class);
                acc.putExtra("sign", "0");
                acc.putExtra("id", item.accidentList.id);
                acc.putExtra("child", child);
                acc.putExtra("edit", item);
                context.startActivity(acc);
            }
            break;
            // Temperature calendar for one person. The mapper builds the person from data, and
            // personType is user when that person is an Admin, otherwise child. The month follows
            // the sun cream rule and uses the first record's datetime when no month is given, so
            // an empty record list also throws and is logged.
            case "child_temperatures":
                try {
                    TemperatureDayMonthResponse temperatureDayMonthResponse = gson.fromJson(json, TemperatureDayMonthResponse.class);
                    Intent temperatureCalendarIntent = new Intent(context, TemperatureCalendarActivity.class);
                    // The temperature package has its own Child type. It is named in full because
                    // another Child class is imported at the top.
                    link.admin_side.medical.temperature.data.Child child = new TemperatureCalendarMapper(temperatureDayMonthResponse.getData()).transform();
                    temperatureCalendarIntent.putExtra("person", child);
                    temperatureCalendarIntent.putExtra("personType", (child instanceof Admin) ? PersonType.user : PersonType.child);
                    if (temperatureDayMonthResponse.getData().getMonth() != null) {
                        temperatureCalendarIntent.putExtra("month", temperatureDayMonthResponse.getData().getMonth().getNumber() - 1);
                    } else {
                        temperatureCalendarIntent.putExtra("month", DateTimeFormatter.getCalendarMonth(temperatureDayMonthResponse.getData().getRecords().get(0).getDatetime()));
                    }
                    temperatureCalendarIntent.putExtra("isFeed", true);
                    context.startActivity(temperatureCalendarIntent);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e " + ex.getMessage());
                    ex.printStackTrace();
                }
                break;
            // Passes the raw payload string and lets the risk assessment screen parse it, so this
            // branch still starts the screen when parsing above failed.
            case "risk":
                Intent intent = new Intent(context, RiskAssessmentsViewActivity.class);
                intent.putExtra("responseData", json);
                context.startActivity(intent);
                break;
            // itemID must be a decimal long. Long.parseLong runs outside any try, so a null or
            // non-numeric id throws NumberFormatException from this method. An innerType
            // containing "default" opens the default-contract view instead of a child contract.
            case "contract":
                Intent contractViewIntent = innerType.contains("default") ? new Intent(context, DefaultContractViewActivity.class) : new Intent(context, ContractViewActivity.class);
                contractViewIntent.putExtra("id", Long.parseLong(itemID));
                contractViewIntent.putExtra("isView", true);
                context.startActivity(contractViewIntent);
                break;
            // Opens the signature form by numeric id with isSignMode false. The same unguarded
            // parseLong rule as for contracts applies to itemID.
            case "general_signature":
                Intent generalSignaturesViewSignActivity = new Intent(context, GeneralSignaturesViewSignActivity.class);
                generalSignaturesViewSignActivity.putExtra("generalSignatureId", Long.parseLong(itemID));
                generalSignaturesViewSignActivity.putExtra("isSignMode", false);
                context.startActivity(generalSignaturesViewSignActivity);
                break;
            // Sends the numeric id and the raw payload string together. parseLong on itemID is
            // unguarded here too.
            case "checkpoints":
                Intent snapshotsViewActivity = new Intent(context, SnapshotViewActivity.class);
                snapshotsViewActivity.putExtra("id", Long.parseLong(itemID));
                snapshotsViewActivity.putExtra("feedData", json);
                snapshotsViewActivity.putExtra("isFeed", true);
                context.startActivity(snapshotsViewActivity);
                break;
        }

    }

    /**
     * Parent-side router. It computes the same parsing and progress flags as the admin router, but
     * opens parent screens, marks shared calendars with a "parent" extra, and reads several
     * payload keys from the top-level object instead of data. Types without a case here open
     * nothing.
     */
    public static void makeIntentNavigationToParent(Context context, String type, String innerType, String json, String itemID, String chidId, boolean old) {
        LogApp.debug("FeedSection", "makeIntentNavigationToParent " + type + " / " + innerType);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            OtherUtils.showLog("FeedSection", "e "+e.getMessage());
            e.printStackTrace();
            // Crash reporting for a bad payload is suppressed when innerType, not type, is
            // "contract". The comparison is made on the literal, so a null innerType does not
            // throw here.
            if (!"contract".equals(innerType)) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        JSONObject jsonData = null;
        if (jsonObject != null) {
            jsonData = jsonObject.optJSONObject("data");
        }
        boolean isArchive = false;
        if ((jsonData != null && Boolean.TRUE.equals(jsonData.optBoolean("isArchivedProgress"))) ||
                (jsonObject != null && Boolean.TRUE.equals(jsonObject.optBoolean("isArchivedProgress")))) {
            isArchive = true;
        }
        // Read by the video, gallery, next_steps, next_steps_list and termly branches, either to
        // choose between older and newer progress screens or to mark a report as archived.
        boolean isOldProgress = old || TotalApp.isRegionScottish() || isArchive;

        switch (type) {
            // Unlike the admin nappies branch, the child sits under a top-level "children" key and
            // the year and month under "selected_day". Both values are passed on as strings.
            case "nappies": {
                try {
                    JSONObject o = jsonObject.getJSONObject("children");
                    NappyChildrenItems.NappyChildrenItem.NappyChild editNappy = gson.fromJson(String.valueOf(o), NappyChildrenItems.NappyChildrenItem.NappyChild.class);
                    if (TextUtils.isEmpty(editNappy.getRoomTitle()) && jsonObject.has("room")) {
                        editNappy.setRoomTitle(jsonObject.getJSONObject("room").getString("title"));
                    }
                    String year = jsonObject.getJSONObject("selected_day").getString("year");
                    String month = jsonObject.getJSONObject("selected_day").getString("month");

                    Intent nap = new Intent(context, NappiesChildrenCalendar.class);
                    nap.putExtra("parent", true);
                    nap.putExtra("child", editNappy);
                    nap.putExtra("year", year);
                    nap.putExtra("month", month);
                    nap.putExtra("isFeed", true);
                    context.startActivity(nap);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            break;
            case "bottles": {
                try {
                    // optJSONObject returns null for a missing child. The toString call that
                    // follows then throws NullPointerException, and the catch-all below swallows
                    // it without a log line.
                    JSONObject child = jsonObject.optJSONObject("child");
                    Intent b = new Intent(context, BottlesCalendarActivity.class);
                    b.putExtra("parent",true);
                    BottleItems.BottleChild bottleChild = gson.fromJson(child.toString(), BottleItems.BottleChild.class);
                    if (TextUtils.isEmpty(bottleChild.getRoomTitle()) && jsonObject.has("room")) {
                        bottleChild.setRoomTitle(jsonObject.getJSONObject("room").getString("title"));
                    }

                    b.putExtra("child", bottleChild);
                    // optString gives an empty string when year or month is absent, so the
                    // calendar still opens with empty year and month extras and the branch does
                    // not fail.
                    String year = jsonObject.optString("year");
                    String month = jsonObject.optString("month");
                    b.putExtra("year", year);
                    b.putExtra("month", month);
                    b.putExtra("isFeed", true);
                    context.startActivity(b);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            // Sends an empty week overview item and the menu id from itemID. No payload field is
            // read, so this branch opens even when parsing failed. The inner item is created
            // through an outer model instance because DailyFoodOverviewItem is a non-static inner
            // class.
            case "meal_planning": {
                DailyFoodOverviewModel foodOverviewModel = new DailyFoodOverviewModel();

                DailyFoodOverviewModel.DailyFoodOverviewItem overviewItem = foodOverviewModel.new DailyFoodOverviewItem();

                Intent f = new Intent(context, DailyFoodViewParentActivity.class);
                f.putExtra("week_info", overviewItem);
                f.putExtra("id", itemID);
                context.startActivity(f);
            }
            break;
            // The parent sleeping branch reads year and month from the top level of a freshly
            // parsed payload. Only JSONException is caught, so a null jsonObject makes the first
            // line throw NullPointerException to the caller.
            case "sleeping": {
                try {
                    JSONObject child = jsonObject.getJSONObject("child");
                    Intent intentSleep = new Intent(context, SleepingCalendarActivity.class);
                    intentSleep.putExtra("parent", true);
                    intentSleep.putExtra("child", gson.fromJson(child.toString(), SleepingModels.SleepingChild.class));
                    String year = new JSONObject(json).getString("year");
                    String month = new JSONObject(json).getString("month");
                    intentSleep.putExtra("year", year);
                    intentSleep.putExtra("month", month);
                    intentSleep.putExtra("isFeed", true);
                    context.startActivity(intentSleep);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Both medication types share one path: data.result becomes the dose view,
            // result.medications supplies status and birth, and isLong tells the screen which of
            // the two it is. chid and medical are only further names for result.
            case "medicallong":
            case "medicalshort": {
                try {
                    JSONObject chid;
                    JSONObject result = jsonData.getJSONObject("result");
                    chid = result;
                    JSONObject medical = chid;
                    Doses.ShortView shortView = new Gson().fromJson(medical.toString(), Doses.ShortView.class);
                    String jsonResult = result.toString();
                    if (type.equals("medicallong")) {
                        LogApp.debug("jsonResult", jsonResult);
                    }
                    // A missing medications object, or a missing status or birth, throws
                    // JSONException. The catch prints it and no screen opens.
                    String type_of_medical = result.getJSONObject("medications").getString("status");
                    String birth = result.getJSONObject("medications").getString("birth");
                    Intent intent = new Intent(context, MedicalParentShortActivity.class);
                    intent.putExtra("childId", chidId);
                    intent.putExtra("status", type_of_medical);
                    intent.putExtra("birth", birth);
                    intent.putExtra("doses", shortView);
                    intent.putExtra("itemId", itemID);
                    intent.putExtra("isLong", type.equals("medicallong"));
                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // The child's id, birth and photograph come from a top-level child object, and the
            // accident id from a top-level accidentId. Any missing key aborts the launch.
            case "accident": {
                try {
                    JSONObject chid = jsonObject.getJSONObject("child");
                    String child_id = chid.getString("id");
                    String child_birth = chid.getString("birth");
                    String child_image = chid.getString("photograph");
                    String accId = new JSONObject(json).getString("accidentId");
                    Intent i = new Intent(context, MedicalParentInjuryActivity.class);
                    i.putExtra("childId", child_id);
                    i.putExtra("birth", child_birth);
                    i.putExtra("id", accId);
                    i.putExtra("isFeed", true);
                    i.putExtra("photo", child_image);
                    context.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Only the raw payload is passed; the document screen parses it.
            case "documents": {
                Intent intent = new Intent(context, DocumentViewActivity.class);
                intent.putExtra("responseData", json);
                context.startActivity(intent);
            }
            break;
            // Opens the parent daily comments screen by note id alone, without reading the
            // payload.
            case "dailynote": {

                Intent dailyNote = new Intent(context, ParentDailyCommentsActivity.class);
                dailyNote.putExtra("dailyNoteId", itemID);
                dailyNote.putExtra("isFeed", true);
                context.startActivity(dailyNote);

            }
            break;
            // Video gallery for one child. The child model comes from data.children; year, month
            // and gallery type come from fields beside it in data, and old_progress carries the
            // progress flag. Only JSONException is caught here, unlike the photo branch.
            case "video":
                try {
                    JSONObject chid = jsonData.getJSONObject("children");
                    GalleriesPhotoItems.ParentPhotoItem pp = new Gson().fromJson(chid.toString(), GalleriesPhotoItems.ParentPhotoItem.class);
                    if (TextUtils.isEmpty(pp.getRoomTitle()) && jsonData.has("room")) {
                        pp.setRoomTitle(jsonData.getJSONObject("room").getString("title"));
                    }
                    String childId = chidId;
                    LogApp.debug("feedChildId", childId);
                    String selected_year = jsonData.getString("selected_year");
                    String selected_month = jsonData.getString("selected_month");
                    String gallery_type = jsonData.getString("gallery_type_str");
                    LogApp.debug("galleryDate", selected_year);
                    LogApp.debug("galleryDate", selected_month);
                    Intent videoIntent = new Intent(context, GalleryVideoParentViewActivity.class);
                    videoIntent.putExtra("month", selected_month);
                    videoIntent.putExtra("year", selected_year);
                    videoIntent.putExtra("task", gallery_type);
                    videoIntent.putExtra("isFeed", true);
                    videoIntent.putExtra("child", pp);
                    videoIntent.putExtra("old_progress", isOldProgress);
                    context.startActivity(videoIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Photo counterpart of the video branch, using the GalleriesPhotoItemsChanged model.
            // The child model travels as "chid" and the raw child id as "child_id". Any exception
            // is caught.
            case "gallery":
                try {
                    Intent intent = new Intent(context, GalleryPhotoParentViewActivity.class);
                    String childId = chidId;
                    intent.putExtra("child_id", childId);
                    LogApp.debug("feedChildId", childId);
                    JSONObject o = jsonData.getJSONObject("children");
                    LogApp.debug("photoMain", jsonData.toString());
                    GalleriesPhotoItemsChanged.ParentPhotoItem pp = new Gson().fromJson(o.toString(), GalleriesPhotoItemsChanged.ParentPhotoItem.class);
                    if (TextUtils.isEmpty(pp.getRoomTitle()) && jsonData.has("room")) {
                        pp.setRoomTitle(jsonData.getJSONObject("room").getString("title"));
                    }
                    String selected_year = jsonData.getString("selected_year");
                    String selected_month = jsonData.getString("selected_month");
                    String gallery_type = jsonData.getString("gallery_type_str");
                    LogApp.debug("galleryDate", selected_year);
                    LogApp.debug("galleryDate", selected_month);
                    intent.putExtra("month", selected_month);
                    intent.putExtra("year", selected_year);
                    intent.putExtra("task", gallery_type);
                    intent.putExtra("chid", pp);
                    intent.putExtra("isFeed", true);
                    intent.putExtra("old_progress", isOldProgress);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "tracker": {

                Intent intent = new Intent(context, ProgressTrackersViewActivity.class);
                intent.putExtra("feedData", json);
                intent.putExtra("childId", chidId);
                context.startActivity(intent);

            }
            break;
            // Older progress opens the next step editor, built from data.result. The newer flow
            // opens the next step view by numeric itemID.
            case "next_steps": {
                if(isOldProgress) {
                    try {
                        // optJSONObject gives null when result is missing, and the optString call
                        // that follows then throws NullPointerException, which the catch-all
                        // absorbs. Missing single fields become empty strings in the summary item.
                        JSONObject result = jsonData.optJSONObject("result");
                        NextStepsOverviewModel.NextStepsItem ns = new NextStepsOverviewModel.NextStepsItem();
                        ns.setRoomTitle(result.optString("room_title"));
                        ns.setFirst_name(result.optString("first_name"));
                        ns.setPhotograph(result.optString("image"));
                        ns.setId(chidId);
                        LogApp.debug("nsEdit", ns.getFirst_name());
                        ns.setLast_name(result.optString("last_name"));
                        ns.setAge(result.optString("age"));
                        ns.setDob(result.optString("dob"));
                        ns.setBirth(result.optString("birth"));
                        // The same result object is also deserialised whole as the edited next
                        // step, so the summary fields above and this model come from one source.
                        NSeditedItems editedItems = gson.fromJson(result.toString(), NSeditedItems.class);
                        Intent intent = new Intent(context, ParentNextStepAddActivity.class);
                        intent.putExtra("ns", ns);
                        intent.putExtra("ns_edit", editedItems);
                        intent.putExtra("isFeed", true);
                        intent.putExtra("childId", chidId);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Long.parseLong on itemID sits outside any try here, so a non-numeric id
                    // throws from this method.
                    Intent intent = new Intent(context, NextStepsParentViewActivity.class);
                    intent.putExtra("isFeed", true);
                    intent.putExtra("id", Long.parseLong(itemID));
                    intent.putExtra("childId", chidId);
                    context.startActivity(intent);
                }
            }
            break;
            // Opens the child's list of next steps, on the older or the newer screen by the
            // progress flag. No payload field is needed.
            case "next_steps_list": {
                Intent intent = new Intent(context, isOldProgress ? ParentNextStepViewActivity.class : NextStepsParentViewActivity.class);
                intent.putExtra("isFeed", true);
                intent.putExtra("childId", chidId);
                context.startActivity(intent);
            }
            break;
            case "permissions": {

                // These static flags outlive this call, so whichever of the permissions or
                // policies branches ran last decides their value. Here both are cleared before the
                // signing screen opens, and the policies branch sets both.
                PermissionMenuActivity.isPolicies = false;
                ParentPermissionsViewActivity.isPolicies = false;

                try {
                    // The top-level permission object is deserialised as the child assignment, and
                    // its "signed" value is passed separately. getBoolean throws when signed is
                    // missing or not readable as a boolean, and the catch-all then skips
                    // navigation.
                    JSONObject permissionJson = jsonObject.getJSONObject("permission");
                    AssignPermissionsItems.AssignChild assignChild = gson.fromJson(permissionJson.toString(), AssignPermissionsItems.AssignChild.class);
                    boolean signStatus = permissionJson.getBoolean("signed");
                    Intent intent = new Intent(context, SignParentPermissionsActivity.class);
                    intent.putExtra("sign", signStatus);
                    intent.putExtra("permission_child", assignChild);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case "policies": {

                PermissionMenuActivity.isPolicies = true;
                ParentPermissionsViewActivity.isPolicies = true;

                try {
                    // Policies read both objects from data, not from the top level. The single
                    // policy is wrapped in a one-element list and set as the child's policies, so
                    // the signing screen sees exactly that one policy.
                    JSONObject permissionJson = jsonData.getJSONObject("policy");
                    AssignPermissionsItems.AssignChild.AssignPermission assignPermission = gson.fromJson(permissionJson.toString(), AssignPermissionsItems.AssignChild.AssignPermission.class);
                    boolean signStatus = permissionJson.getBoolean("signed");
                    JSONObject childJson = jsonData.getJSONObject("child");
                    AssignPermissionsItems.AssignChild assignChild = gson.fromJson(childJson.toString(), AssignPermissionsItems.AssignChild.class);
                    List<AssignPermissionsItems.AssignChild.AssignPermission> assignPermissions = new ArrayList<>();
                    assignPermissions.add(assignPermission);
                    assignChild.setPolicies(assignPermissions);
                    Intent intent = new Intent(context, SignParentPermissionsActivity.class);
                    intent.putExtra("sign", signStatus);
                    intent.putExtra("permission_child", assignChild);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;
            case "departing": {
                // record and child start as empty objects, so a missing key still leaves something
                // to deserialise. A missing record yields a departed child with unset fields, and
                // the screen receives whatever id that empty record produced.
                JSONObject record = new JSONObject();
                JSONObject child = new JSONObject();
                try {
                    record = jsonObject.getJSONObject("record");
                    child = jsonObject.getJSONObject("child");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogApp.debug("leaving", record.toString());
                LeavingChildrenItems.DepartedChildItem.DepartedChild departedChild = gson.fromJson(record.toString(), LeavingChildrenItems.DepartedChildItem.DepartedChild.class);
                departedChild.setFirst_name(child.optString("first_name"));
                departedChild.setLast_name(child.optString("last_name"));
                Intent intent = new Intent(context, ChildrenParentDepartedViewActivity.class);
                intent.putExtra("leavingId", departedChild.getId());
                context.startActivity(intent);
            }
            break;
            case "bookkeeping": {
                // Only invoice subtypes navigate; any other bookkeeping innerType does nothing on
                // the parent side. Dates are read with the pattern dd-MM-yyyy.
                if (innerType.contains("invoice")) {
                    try {
                        InvoiceViewItem invoiceViewItem = gson.fromJson(jsonData.toString(), InvoiceViewItem.class);
                        org.joda.time.format.DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
                        // Both from and to must parse with that pattern. parseLocalDate throws
                        // IllegalArgumentException otherwise, and the catch-all logs it.
                        LocalDate from = formatter.parseLocalDate(invoiceViewItem.getInvoice().getFrom());
                        int weekNumber;
                        // invoices spanning up to a week are opened on their week of the month
                        if (Days.daysBetween(from, formatter.parseLocalDate(invoiceViewItem.getInvoice().getTo())).getDays() <= 7) {
                            LocalDate dateInvoice = formatter.parseLocalDate(invoiceViewItem.getInvoice().getDateInvoice());
                            Calendar calendar = Calendar.getInstance(Locale.UK);
                            calendar.setFirstDayOfWeek(Calendar.MONDAY);
                            calendar.set(Calendar.YEAR, dateInvoice.year().get());
                            calendar.set(Calendar.MONTH, dateInvoice.monthOfYear().get() - 1);
                            // The day comes from the invoice start, but the year and month from
                            // the invoice date. The calendar is lenient, so a day the invoice
                            // month lacks, such as 31 in a 30-day month, rolls into the next month
                            // and reads as week 1.
                            calendar.set(Calendar.DAY_OF_MONTH, from.getDayOfMonth());
                            // DAY_OF_WEEK_IN_MONTH depends only on the day of the month, as (day -
                            // 1) / 7 + 1: a start day of 15 gives 3, days 1 to 7 give 1 and days
                            // 29 to 31 give 5. The Monday first-day setting does not change it.
                            weekNumber = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                            LogApp.debug("FeedSection", "weekNumber " + weekNumber);
                        } else {
                            weekNumber = 0;
                        }
                        Intent intent = new Intent(context, InvoiceViewActivity.class);
                        intent.putExtra("invoiceId", invoiceViewItem.getInvoice().getInvoiceNumber());
                        intent.putExtra("weekNumber", weekNumber);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            break;
            case "risk": {
                Intent intent = new Intent(context, RiskAssessmentsViewActivity.class);
                intent.putExtra("responseData", json);
                context.startActivity(intent);
            }
            break;
            case "termly": {
                // Needs data.termlyReport; a payload without it opens nothing and raises nothing.
                // The report counts as archived when either the progress flag or the report's own
                // isArchivedProgress is set.
                if (jsonData != null) {
                    JSONObject termlyJson = jsonData.optJSONObject("termlyReport");
                    if(termlyJson != null) {
                        TermlyReportViewEntity termlyReportItem = gson.fromJson(termlyJson.toString(), TermlyReportViewEntity.class);

                        Intent intent = new Intent(context, TermlyReportViewActivity.class);
                        intent.putExtra("isArchivedProgress", isOldProgress || termlyReportItem.isArchivedProgress());
                        intent.putExtra("termlyReportId", termlyReportItem.getId());
                        intent.putExtra("termlyReportEntity", termlyReportItem);
                        intent.putExtra("childId", chidId);
                        context.startActivity(intent);
                    }
                }
            }
            break;
            case "child_register": {
                try {
                    // Register clock for one child. getString turns a numeric JSON value into its
                    // text, so a month_index of 5 is passed on as "5". itemID goes along as the
                    // current register.
                    String childId = jsonObject.getString("chId");
                    String month = jsonObject.getString("month_index");
                    String year = jsonObject.getString("year");
                    // required field: a missing value aborts the navigation
                    jsonObject.getString("month_registerId");
                    Intent registerClock = new Intent(context, RegisterClockParentActivity.class);
                    registerClock.putExtra("childId", childId);
                    registerClock.putExtra("month", month);
                    registerClock.putExtra("year", year);
                    registerClock.putExtra("isFeed", true);
                    registerClock.putExtra("currID", itemID);
                    context.startActivity(registerClock);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case "questionnaires": {
                // Any innerType containing "assigned", which includes "reassigned", opens the
                // answer screen, and any other value opens the questionnaire view. Each screen
                // gets the raw payload under its own key.
                if(innerType.contains("assigned") || innerType.contains("reassigned")) {
                    Intent intent = new Intent(context, QuestionnairesAnswerActivity.class);
                    intent.putExtra("questionnaireAnswerResponseData", json);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, QuestionnairesViewActivity.class);
                    intent.putExtra("questionnaireViewResponseData", json);
                    context.startActivity(intent);
                }

            }
            break;
            case "short_planning": {
                // Raw payload plus child id; the short-term plan screen parses the payload.
                Intent intent = new Intent(context, ShortTermViewActivity.class);
                intent.putExtra("feedData", json);
                intent.putExtra("childId", chidId);
                context.startActivity(intent);
            }
            break;
            // Same month derivation as the admin sun cream branch, but it opens the parent
            // calendar.
            case "sun_cream": {
                try {
                    SuncreamDayMonthResponse suncreamDayMonthResponse = gson.fromJson(json, SuncreamDayMonthResponse.class);
                    Intent suncream = new Intent(context, ParentSuncreamCalendarActivity.class);
                    suncream.putExtra("child", new SuncreamCalendarMapper(suncreamDayMonthResponse.getData()).transform());
                    if (suncreamDayMonthResponse.getData().getMonth() != null) {
                        suncream.putExtra("month", suncreamDayMonthResponse.getData().getMonth().getNumber() - 1);
                    } else {
                        suncream.putExtra("month", DateTimeFormatter.getCalendarMonth(suncreamDayMonthResponse.getData().getApplications().get(0).getDatetime()));
                    }
                    suncream.putExtra("isFeed", true);
                    context.startActivity(suncream);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            break;
            case "calendar": {
                // Only these four innerType values navigate, matched regardless of case. The
                // "_parent" variants open the pending events view, and the plain ones open the
                // calendar events view.
                if ("add_event_parent".equalsIgnoreCase(innerType) || "edit_event_parent".equalsIgnoreCase(innerType)) {
                    Intent intent = new Intent(context, PendingEventsViewActivity.class);
                    intent.putExtra("feedData", json);
                    context.startActivity(intent);
                } else if ("add_event".equalsIgnoreCase(innerType) || "edit_event".equalsIgnoreCase(innerType)) {
                    Intent intent = new Intent(context, CalendarEventsViewActivity.class);
                    // The key here is "FeedData" with a capital F, unlike the "feedData" used for
                    // other screens. The receiving screen must read this exact spelling.
                    intent.putExtra("FeedData", json);
                    context.startActivity(intent);
                } else {
                    // Any other innerType is reported to Crashlytics as a non-fatal exception and
                    // logged, and no screen opens.
                    FirebaseCrashlytics.getInstance().recordException(new Exception("unknown innerType: " + innerType));
                    LogApp.debug(FeedOverviewActions.class.getSimpleName(), "unknown innerType: " + innerType);
                }

            }
            break;
            case "contract": {
                // Named in full because the admin ContractViewActivity is imported under the same
                // simple name. There is no default-contract split on this side, and parseLong on
                // itemID is unguarded.
                Intent contactIntent = new Intent(context, link.parent_side.contracts.view.ContractViewActivity.class);
                contactIntent.putExtra("id", Long.parseLong(itemID));
                contactIntent.putExtra("isView", true);
                context.startActivity(contactIntent);
            }
            break;
            case "general_signature":
                // Parent signature view by numeric id; no sign-mode extra is sent here.
                Intent generalSignaturesViewActivity = new Intent(context, ParentGeneralSignaturesViewActivity.class);
                generalSignaturesViewActivity.putExtra("generalSignatureId", Long.parseLong(itemID));
                context.startActivity(generalSignaturesViewActivity);
                break;
            case "checkpoints": {
                // Parent checkpoint view; it carries the id, the feed flag and the raw payload.
                Intent intent = new Intent(context, SnapshotParentsViewActivity.class);
                intent.putExtra("id", Long.parseLong(itemID));
                intent.putExtra("isFeed", true);
                intent.putExtra("feedData", json);
                context.startActivity(intent);
            }
            break;
            case "candc": {
                // Compliment or complaint view, built from the raw payload.
                Intent intent = new Intent(context, ComplimentViewActivity.class);
                intent.putExtra("responseData", json);
                context.startActivity(intent);
            }
            break;
            // Same as the admin temperature branch, except that it opens the parent calendar
            // screen.
            case "child_temperatures":
                try {
                    TemperatureDayMonthResponse temperatureDayMonthResponse = gson.fromJson(json, TemperatureDayMonthResponse.class);
                    Intent temperatureCalendarIntent = new Intent(context, ParentTemperatureCalendarActivity.class);
                    link.admin_side.medical.temperature.data.Child child = new TemperatureCalendarMapper(temperatureDayMonthResponse.getData()).transform();
                    temperatureCalendarIntent.putExtra("person", child);
                    temperatureCalendarIntent.putExtra("personType", (child instanceof Admin) ? PersonType.user : PersonType.child);
                    if (temperatureDayMonthResponse.getData().getMonth() != null) {
                        temperatureCalendarIntent.putExtra("month", temperatureDayMonthResponse.getData().getMonth().getNumber() - 1);
                    } else {
                        temperatureCalendarIntent.putExtra("month", DateTimeFormatter.getCalendarMonth(temperatureDayMonthResponse.getData().getRecords().get(0).getDatetime()));
                    }
                    temperatureCalendarIntent.putExtra("isFeed", true);
                    context.startActivity(temperatureCalendarIntent);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e " + ex.getMessage());
                    ex.printStackTrace();
                }
                break;
            // Collections use data.child for the child, with the usual room-title fallback from
            // data.room. Only JSONException is caught.
            case "collections": {
                LogApp.debug("Authchild", json);
                try {
                    JSONObject childJson = jsonData.getJSONObject("child");
                    AuthChildrenItems.AuthChildrenItem.AuthChild authChild = new Gson().fromJson(childJson.toString(), AuthChildrenItems.AuthChildrenItem.AuthChild.class);
                    if (TextUtils.isEmpty(authChild.getRoomTitle()) && jsonData.has("room")) {
                        authChild.setRoomTitle(jsonData.getJSONObject("room").getString("title"));
                    }
                    // collectors is nested inside the child object, not in data, so it is read
                    // from childJson.
                    JSONObject autChildJson = childJson.getJSONObject("collectors");
                    AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner = gson.fromJson(autChildJson.toString(), AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner.class);
                    Intent intent = new Intent(context, ParentAuthChildViewActivity.class);
                    intent.putExtra("childAuthGlobal", authChild);
                    intent.putExtra("childAuth", authChildInner);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }

    }

    /**
     * Admin edit router. It opens the add or edit screen that matches the item's type, usually
     * preloaded with a model deserialised from the payload. json comes before innerType in its
     * parameters, unlike in the two view routers, so callers must not pass the arguments in those
     * methods' order.
     */
    public static void makeIntentNavigationToEdit(Context context, String type, String json, String innerType, String itemID, String chidId, boolean old) {
        OtherUtils.showLog("FeedSection", "TYPE "+type);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            OtherUtils.showLog("FeedSection", "e "+e.getMessage());
            e.printStackTrace();
            // Only contract items skip crash reporting here; the contract branch below reads
            // data.contract but copes with its absence.
            if (!type.equals("contract")) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        JSONObject jsonData = null;
        if (jsonObject != null) {
            jsonData = jsonObject.optJSONObject("data");
        }
        boolean isArchive = false;
        if( (jsonData != null && Boolean.TRUE.equals(jsonData.optBoolean("isArchivedProgress"))) ||
                (jsonObject != null && Boolean.TRUE.equals(jsonObject.optBoolean("isArchivedProgress"))) ) {
            isArchive = true;
        }
        // Read by the ilp and observation branches to choose the older or the newer progress
        // editor.
        boolean isOldProgress = old || TotalApp.isRegionScottish() || isArchive;

        // No default case: an unlisted type opens nothing.
        switch (type) {
            case "location": {
                try {
                    // Opens the accident location editor with the top-level location_name object
                    // as its model.
                    JSONObject location_name = jsonObject.getJSONObject("location_name");
                    Locations.LocationItem locationItem = gson.fromJson(location_name.toString(), Locations.LocationItem.class);

                    Intent locIntent = new Intent(context, LocationAddActivity.class);
                    locIntent.putExtra("location", locationItem);
                    context.startActivity(locIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case "vaccinations": {
                try {
                    // The key "chldren" is used as spelled. isNull is true both when the key is
                    // missing and when it holds JSON null, and then the whole data object becomes
                    // the vaccination record to edit. Otherwise the child's vaccination status
                    // overview opens for its child_id. A JSONException is swallowed with no log
                    // line.
                    if (jsonData.isNull("chldren")) {
                        VaccinationModelsDto.VaccinationModelItemDto vaccinationModelItem = gson.fromJson(jsonData.toString(), VaccinationModelsDto.VaccinationModelItemDto.class);
                        Intent vaccineIntent = new Intent(context, VaccinationManageActivity.class);
                        vaccineIntent.putExtra("vaccination", vaccinationModelItem);
                        context.startActivity(vaccineIntent);
                    } else {
                        JSONObject ch = jsonData.getJSONObject("chldren");
                        String child_id = ch.getString("child_id");

                        Intent vaccineOverview = new Intent(context, StatusVaccinationOverviewActivity.class);
                        vaccineOverview.putExtra("childId", child_id);
                        context.startActivity(vaccineOverview);
                    }
                } catch (JSONException e) {

                }
            }
            break;
            case "medication": {
                // Medication editor, preloaded from the top-level medicament object.
                Intent medInt = new Intent(context, MedicationAddActivity.class);
                try {
                    JSONObject Medicament = jsonObject.getJSONObject("medicament");
                    medInt.putExtra("med", gson.fromJson(Medicament.toString(), MedicalMedication.Medication.class));
                    context.startActivity(medInt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case "concerns": {
                try {
                    // Re-parses the payload for the concern, then builds a Child from the
                    // concern's own fields for the editor. chid must be numeric: Integer.parseInt
                    // throws NumberFormatException, which the JSONException catch does not cover.
                    JSONObject concernJson = new JSONObject(json).getJSONObject("concern");
                    Concerns.Concern concern = gson.fromJson(concernJson.toString(), Concerns.Concern.class);
                    Child child = new Child();
                    child.setId(Integer.parseInt(concern.chid));
                    child.setFirst_name(concern.getFirst_name());
                    child.setLast_name(concern.getLast_name());
                    child.room_title = concern.room_title;
                    child.room = concern.room_id;
                    child.setImage(concern.image);
                    child.setBirth(concern.birth);
                    Intent concernIntent = new Intent(context, MedicalConcernAdd.class);
                    concernIntent.putExtra("id", concern.id);
                    concernIntent.putExtra("con", concern);
                    concernIntent.putExtra("childMan", child);
                    context.startActivity(concernIntent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e "+e.getMessage());
                    e.printStackTrace();
                }
            }
            break;
            case "meal_planning": {

                try {
                    // Opens the menu editor for the first plan's week, with year and month from
                    // the top level and a list of children to leave out.
                    Intent foodIntent = new Intent(context, DailyFoodManageActivity.class);
                    JSONArray planArray = jsonObject.getJSONArray("plan");
                    // Only the first plan entry is used; an empty plan array throws JSONException
                    // and nothing opens.
                    JSONObject rPlan = planArray.getJSONObject(0);
                    String week = rPlan.getString("week");

                    JSONArray childrens_id = jsonObject.getJSONArray("plan").getJSONObject(0).getJSONArray("childrens_id");
                    String year = jsonObject.getString("year");
                    String month = jsonObject.getString("month");

                    JSONArray jsonArray = new JSONObject(json).getJSONArray("childrens_id");
                    List<String> ids = new ArrayList<>();

                    // exclude_ids is every id in the top-level childrens_id minus those in the
                    // first plan's childrens_id: a top-level list of 1, 2, 3 with a plan list of 2
                    // gives 1, 3. List.remove(Object) drops one occurrence per plan id, so a
                    // top-level id listed twice stays once.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ids.add(jsonArray.get(i).toString());
                    }

                    for (int i = 0; i < childrens_id.length(); i++) {
                        ids.remove(childrens_id.get(i).toString());
                    }

                    foodIntent.putExtra("id", itemID);
                    foodIntent.putExtra("week", week);
                    foodIntent.putExtra("year", year);
                    foodIntent.putExtra("month", month);
                    // The cast holds because ids was created as an ArrayList.
                    foodIntent.putStringArrayListExtra("exclude_ids", (ArrayList<String>) ids);
                    context.startActivity(foodIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case "accident": {
                // Accident editor for the child rebuilt from accidentList. It carries the item,
                // its id and age_month. This branch has no try block, so a non-numeric chid throws
                // from the method.
                EditAccidentItem item = gson.fromJson(json, EditAccidentItem.class);

                Child child = new Child();
                child.setFirst_name(item.accidentList.getFirst_name());
                child.setLast_name(item.accidentList.getLast_name());
                child.setId(Integer.parseInt(item.accidentList.chid));
                child.room_title = item.accidentList.room_title;
                child.setImage(item.accidentList.image);
                child.setBirth(item.accidentList.dateOfBirth);

                Intent acc = new Intent(context, MedicalAccidentActivity.class);
                acc.putExtra("id", item.accidentList.id);
                acc.putExtra("child", child);
                acc.putExtra("age", item.accidentList.age_month);
                acc.putExtra("edit", item);
                acc.putExtra("sign", "0");

                boolean signIn = false;
                // Scans every signature entry, so parentType ends as the index of the last entry
                // that has a signature image: entries unsigned, signed, signed give 2. A null
                // signed list throws NullPointerException here, and an empty one opens the editor
                // directly.
                for (int j = 0; j < item.accidentList.signed.size(); j++) {
                    if (item.accidentList.signed.get(j).signature_image != null) {
                        acc.putExtra("parentType", j);
                        signIn = true;
                    }
                }

                // When any signature exists, the editor opens only after the user presses OK in
                // the dialog; Cancel leaves it closed.
                if (signIn) {
                    showDialogActive(context, item, acc);
                } else {
                    context.startActivity(acc);
                }
            }
            break;
            case "parental_access": {
                try {
                    // The top-level child object becomes the parent model, and its image is copied
                    // into child_image. Each non-null entry of siblings becomes a Child in the
                    // children extra.
                    JSONObject childJson = jsonObject.getJSONObject("child");
                    Parents.Parent parent = gson.fromJson(childJson.toString(), Parents.Parent.class);
                    parent.setChild_image(childJson.getString("image"));
                    List<Child> siblings = new ArrayList<>();
                    if (!jsonObject.isNull("siblings")) {
                        JSONArray siblingsJson = jsonObject.getJSONArray("siblings");
                        LogApp.debug("FeedSection", "jsonSiblings " + siblingsJson);
                        for (int i = 0; i < siblingsJson.length(); i++) {
                            if (!siblingsJson.isNull(i)) {
                                Child sibling = new Child();
                                sibling.setFirst_name(siblingsJson.getJSONObject(i).getString("first_name"));
                                sibling.setLast_name(siblingsJson.getJSONObject(i).getString("last_name"));
                                // Sibling ids arrive as strings and must be numeric; a
                                // NumberFormatException escapes the JSONException handler.
                                sibling.setId(Integer.parseInt(siblingsJson.getJSONObject(i).getString("id")));
                                sibling.setImage(siblingsJson.getJSONObject(i).getString("image"));
                                siblings.add(sibling);
                                // Index 0 fills chid2, and every later non-null sibling overwrites
                                // chid3, so with three siblings the last one ends in chid3. If
                                // index 0 is null, chid2 stays unset and index 1 goes to chid3.
                                if (i == 0) {
                                    parent.setChid2(siblingsJson.getJSONObject(i).getString("id"));
                                } else {
                                    parent.setChid3(siblingsJson.getJSONObject(i).getString("id"));
                                }
                            }
                        }
                    }
                    LogApp.debug("FeedSection", "children " + siblings);
                    Intent parentIntent = new Intent(context, ParentalAccessAddEdit.class);
                    // The cast selects the Serializable overload of putExtra; the list is an
                    // ArrayList, which is Serializable.
                    parentIntent.putExtra("children", (Serializable) siblings);
                    parentIntent.putExtra("edit", parent);
                    context.startActivity(parentIntent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e "+e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
            break;
            case "daily_risk": {
                try {
                    // Risk area editor, preloaded from the top-level risk object.
                    JSONObject risk = jsonObject.getJSONObject("risk");
                    RiskAreaList.AreaItem areaItem = gson.fromJson(risk.toString(), RiskAreaList.AreaItem.class);
                    Intent riskIntent = new Intent(context, SettingsAddEditRiskActivity.class);
                    riskIntent.putExtra("edit", areaItem);
                    context.startActivity(riskIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case "administrators": {
                Intent intent = new Intent(context, AdminManageActivity.class);
                // itemID must be a decimal int; Integer.parseInt is unguarded.
                intent.putExtra("adminId", Integer.parseInt(itemID));
                context.startActivity(intent);
            }
            break;
            case "children": {
                // Child editor by the id string only. The payload is not read, so it opens even
                // when parsing failed.
                Intent intent = new Intent(context, ChildrenAddEditActivity.class);
                intent.putExtra("childId", itemID);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
            break;
            case "general_notes": {
                try {
                    JSONObject note = jsonObject.getJSONObject("note");
                    GeneralNotesModel.GeneralNotesItem itemEdit = gson.fromJson(note.toString(), GeneralNotesModel.GeneralNotesItem.class);
                    Intent intent = new Intent(context, GeneralNotesAddActivity.class);
                    // The extra key is the overview fragment's constant, so the editor and the
                    // fragment use the same name.
                    intent.putExtra(GeneralNotesOverviewFragment.GNOTES_EDIT, itemEdit);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case "regular_visitors": {
                // The whole payload is a list of regular visitors, and the one whose id equals
                // itemID is found by linear search. If none matches, null is sent as the
                // regvisitor extra. A visitor with a null id throws NullPointerException on
                // equals, and there is no try here.
                RegularVisitors visitors = gson.fromJson(json, RegularVisitors.class);
                RegularVisitors.Visitor regularVisitor = null;
                for (int i = 0; i < visitors.visitors.size(); i++) {
                    if (visitors.visitors.get(i).id.equals(itemID)) {
                        regularVisitor = visitors.visitors.get(i);
                        break;
                    }
                }
                Intent intent = new Intent(context, RegularVisitorsAddActivity.class);
                intent.putExtra("regvisitor", regularVisitor);
                context.startActivity(intent);
            }
            break;
            case "waiting": {
                // Waiting-list editor by id string; no payload needed.
                Intent intent = new Intent(context, WaitingAddEditChildActivity.class);
                intent.putExtra("childId", itemID);
                context.startActivity(intent);
            }
            break;
            case "visitors": {
                try {
                    // Visitor editor, preloaded from the top-level visitor object of a re-parsed
                    // payload.
                    JSONObject visitor = new JSONObject(json).getJSONObject("visitor");
                    Visitors.Visitor vi = gson.fromJson(visitor.toString(), Visitors.Visitor.class);
                    Intent intent = new Intent(context, VisitorsAddEditActivity.class);
                    intent.putExtra("visitor", vi);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e "+e.getMessage());
                    e.printStackTrace();
                }


            }
            break;
            case "permissions": {
                // Clears the static policies flag before any permission editor opens; the policies
                // branch below sets it, so its value follows whichever of the two ran last.
                PermissionMenuActivity.isPolicies = false;
                LogApp.debug("FeedSection", " innerType " + innerType);
                // innerType becomes an action code: edit and add of items map to 0 and 1, groups
                // to 2 and 3, and categories to 4 and 5. Any other value stays -1 and reaches the
                // default assignment branch.
                int action = -1;
                switch (innerType) {
                    case "edit_item":
                        action = 0;
                        break;
                    case "add_item":
                        action = 1;
                        break;
                    case "edit_group":
                        action = 2;
                        break;
                    case "add_group":
                        action = 3;
                        break;
                    case "edit_category":
                        action = 4;
                        break;
                    case "add_category":
                        action = 5;
                        break;
                }

                // Each edit and add pair opens the same editor, because the switch falls through
                // from one code to the next.
                switch (action) {
                    case 0:
                    case 1:
                        try {
                            JSONObject permission = jsonObject.getJSONObject("permission");
                            CategoryItems.CategoryItem category = gson.fromJson(permission.toString(), CategoryItems.CategoryItem.class);
                            Intent intent = new Intent(context, PermissionAddEditActivity.class);
                            intent.putExtra("category", category);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                    case 3:
                        try {
                            JSONObject group = jsonObject.getJSONObject("group");
                            PermissionGroupItems.PermissionGroupItem permissionGroupItem = gson.fromJson(group.toString(), PermissionGroupItems.PermissionGroupItem.class);
                            Intent intent = new Intent(context, AddEditItemActivity.class);
                            intent.putExtra("group", permissionGroupItem);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                    case 5:
                        try {
                            // Categories here are read from the top-level "permission" key, the
                            // same key the item cases use, while the policies branch reads
                            // data.category.
                            JSONObject category = jsonObject.getJSONObject("permission");
                            CategoriesModelItems.CategoriesModelItem ce = gson.fromJson(category.toString(), CategoriesModelItems.CategoriesModelItem.class);
                            Intent intent = new Intent(context, AddEditCategoryActivity.class);
                            intent.putExtra("category", ce);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        try {
                            // The default case treats the payload as an assignment: the child with
                            // its assigned permissions, and the first assignment preselected when
                            // that list is non-empty.
                            JSONObject permission = jsonObject.getJSONObject("permission");
                            AssignPermissionsItems.AssignChild assignChild = gson.fromJson(permission.toString(), AssignPermissionsItems.AssignChild.class);

                            Intent intent = new Intent(context, AddAssignActivity.class);
                            if (assignChild.getAssignPermissions() != null && assignChild.getAssignPermissions().size() > 0) {
                                intent.putExtra("permission", assignChild.getAssignPermissions().get(0));
                            }
                            intent.putExtra("permission_child", assignChild);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
            break;
            case "policies": {
                // Policies reuse the permission action mapping with other sources: items come from
                // a top-level "policy", and groups, categories and assignments come from data.
                // Every case here catches Exception, so a missing data object is only logged.
                PermissionMenuActivity.isPolicies = true;
                int action = -1;
                switch (innerType) {
                    case "edit_item":
                        action = 0;
                        break;
                    case "add_item":
                        action = 1;
                        break;
                    case "edit_group":
                        action = 2;
                        break;
                    case "add_group":
                        action = 3;
                        break;
                    case "edit_category":
                        action = 4;
                        break;
                    case "add_category":
                        action = 5;
                        break;
                }

                switch (action) {
                    case 0:
                    case 1:
                        try {
                            JSONObject permission = jsonObject.getJSONObject("policy");
                            CategoryItems.CategoryItem category = gson.fromJson(permission.toString(), CategoryItems.CategoryItem.class);
                            Intent intent = new Intent(context, PermissionAddEditActivity.class);
                            intent.putExtra("category", category);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                    case 3:
                        try {
                            JSONObject group = jsonData.getJSONObject("group");
                            PermissionGroupItems.PermissionGroupItem permissionGroupItem = gson.fromJson(group.toString(), PermissionGroupItems.PermissionGroupItem.class);
                            Intent intent = new Intent(context, AddEditItemActivity.class);
                            intent.putExtra("group", permissionGroupItem);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                    case 5:
                        try {
                            JSONObject category = jsonData.getJSONObject("category");
                            CategoriesModelItems.CategoriesModelItem ce = gson.fromJson(category.toString(), CategoriesModelItems.CategoriesModelItem.class);
                            Intent intent = new Intent(context, AddEditCategoryActivity.class);
                            intent.putExtra("category", ce);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        try {
                            // An assignment needs both data.child and data.policy; the policy is
                            // sent as the preselected permission.
                            JSONObject child = jsonData.getJSONObject("child");
                            JSONObject policy = jsonData.getJSONObject("policy");
                            AssignPermissionsItems.AssignChild assignChild = gson.fromJson(child.toString(), AssignPermissionsItems.AssignChild.class);
                            AssignPermissionsItems.AssignChild.AssignPermission assignPermission = gson.fromJson(policy.toString(), AssignPermissionsItems.AssignChild.AssignPermission.class);

                            Intent intent = new Intent(context, AddAssignActivity.class);
                            intent.putExtra("permission", assignPermission);
                            intent.putExtra("permission_child", assignChild);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }
            break;
            case "room": {
                try {
                    // Room editor built from data.room, with the room extra set to 1 beside the
                    // model.
                    JSONObject child = jsonData.getJSONObject("room");
                    RoomItem room = gson.fromJson(child.toString(), RoomItem.class);
                    Intent intent = new Intent(context, RoomsAddEditActivity.class);
                    intent.putExtra("roomItem", room);
                    intent.putExtra("room", 1);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "child_profile":
                try {
                    // Profile section editor built from data.profile.
                    JSONObject profile = jsonData.getJSONObject("profile");
                    Profile profile1 = gson.fromJson(profile.toString(), Profile.class);
                    Intent intent = new Intent(context, ProfileActivityAddEdit.class);
                    intent.putExtra("profile", profile1);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e "+ex.getMessage());
                    ex.printStackTrace();
                }
                break;
            case "food_menu_helpers":
                try {
                    // Diary helper editor built from data.diary_helper. Only the food_menu_helpers
                    // key has an edit target, although the icon mapping also accepts
                    // feed_menu_helpers.
                    JSONObject diary_helper = jsonData.getJSONObject("diary_helper");
                    DiaryHelpers.DiaryHelp diaryHelp = gson.fromJson(diary_helper.toString(), DiaryHelpers.DiaryHelp.class);
                    Intent intent = new Intent(context, ActivityAddHelpers.class);
                    intent.putExtra("diaryHelp", diaryHelp);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    OtherUtils.showLog("FeedSection", "e "+ex.getMessage());
                    ex.printStackTrace();
                }
                break;
            case "departing": {
                try {
                    // The record becomes the departed child, and its name, image, room and room
                    // name come from the child object. Each excluded_ids entry becomes a stub that
                    // holds only a child id and is passed as children.
                    JSONObject chid = jsonObject.getJSONObject("record");
                    JSONObject child = jsonObject.getJSONObject("child");
                    JSONArray excluded_ids = jsonObject.getJSONArray("excluded_ids");
                    LeavingChildrenItems.DepartedChildItem.DepartedChild departedChild = gson.fromJson(chid.toString(), LeavingChildrenItems.DepartedChildItem.DepartedChild.class);
                    departedChild.setFirst_name(child.getString("first_name"));
                    departedChild.setLast_name(child.getString("last_name"));
                    departedChild.setImage(child.getString("image"));
                    departedChild.setRoom(child.getString("room"));
                    // child_id comes from the record's chid, not from the child object.
                    departedChild.setChild_id(chid.getString("chid"));
                    departedChild.setRoom_name(child.getString("room_name"));

                    List<LeavingChildrenItems.DepartedChildItem.DepartedChild> list = new ArrayList<>();
                    for (int i = 0; i < excluded_ids.length(); i++) {
                        LeavingChildrenItems.DepartedChildItem.DepartedChild leftChild = new LeavingChildrenItems.DepartedChildItem.DepartedChild();
                        leftChild.setChild_id(excluded_ids.get(i).toString());
                        list.add(leftChild);
                    }

                    Intent intent = new Intent(context, LeavingChildAddEditActivity.class);
                    intent.putExtra("children", (Serializable) list);
                    intent.putExtra("departedChild", departedChild);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e "+e.getMessage());
                    e.printStackTrace();
                }
            }
            break;
            case "dailynote": {
                // Pending additions open nothing; any other dailynote innerType opens the note
                // editor. A null innerType throws NullPointerException on equals.
                if(!innerType.equals("add_pending")) {
                    try {
                        // note, child, and the child's image and room_title all come from data;
                        // any missing piece aborts through the catch-all.
                        JSONObject jsonResult = jsonData.getJSONObject("note");
                        DailyNotesViewItemsModel.DailyNotesModel model = gson.fromJson(jsonResult.toString(), DailyNotesViewItemsModel.DailyNotesModel.class);
                        DailyNotesItemsModel.DailyNotesChild notesChild = gson.fromJson(jsonData.getJSONObject("child").toString(), DailyNotesItemsModel.DailyNotesChild.class);
                        notesChild.setChild_image(jsonData.getJSONObject("child").getString("image"));
                        Intent intent = new Intent(context, DailyNotesAddActivity.class);
                        intent.putExtra("notesChild", notesChild);
                        intent.putExtra("notesModel", model);
                        intent.putExtra("titleRoom", jsonData.getJSONObject("child").getString("room_title"));
                        context.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            break;
            case "child_register": {
                try {
                    // Attendance editor for one register: register_id, year and month come from
                    // data.register, the week block is deserialised from data.weeks, and the child
                    // info from data.child. getString turns numeric values into text.
                    JSONObject register = jsonData.getJSONObject("register");
                    JSONObject weeks = jsonData.getJSONObject("weeks");
                    WeekDataReg weekDataReg = gson.fromJson(weeks.toString(), WeekDataReg.class);
                    JSONObject child = jsonData.getJSONObject("child");
                    ActiveListItem.ChildInfo childInfo = gson.fromJson(child.toString(), ActiveListItem.ChildInfo.class);
                    Intent intent = new Intent(context, RegisterAttendanceActivity.class);
                    intent.putExtra("currID", register.getString("register_id"));
                    intent.putExtra("year", register.getString("year"));
                    intent.putExtra("mon", register.getString("month"));
                    intent.putExtra("data", false);
                    intent.putExtra("week", weekDataReg);
                    intent.putExtra("info", childInfo);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e "+e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
            break;
            case "collections": {
                try {
                    // Collections editor built from the child and its nested collectors object,
                    // without the room-title fallback that the parent branch applies.
                    JSONObject childJson = jsonData.getJSONObject("child");
                    AuthChildrenItems.AuthChildrenItem.AuthChild authChild = gson.fromJson(childJson.toString(), AuthChildrenItems.AuthChildrenItem.AuthChild.class);
                    JSONObject collectorsJson = childJson.getJSONObject("collectors");
                    AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner = gson.fromJson(collectorsJson.toString(), AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner.class);
                    Intent intent = new Intent(context, AuthChildAddActivity.class);
                    intent.putExtra("authChildTop", authChild);
                    intent.putExtra("authChild", authChildInner);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "bookkeeping": {
                // general_setup opens the general bookkeeping view with no payload. Every other
                // innerType needs a top-level invoice with a chid, which is sent as bookId.
                if (!innerType.equals("general_setup")) {
                    try {
                        JSONObject invoice = jsonObject.getJSONObject("invoice");
                        String chid = invoice.getString("chid");

                        Intent intent = new Intent(context, BookkeepingChildrenActivity.class);
                        intent.putExtra("bookId", chid);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    context.startActivity(new Intent(context, BookkeepingViewActivity.class));
                }
            }
            break;
            case "ilp":{
                // Older ILP editor: child and week come from data, and the week is put into a
                // fresh StepMonthItem whose response holds that one week under the key "week".
                if(isOldProgress) {
                    try {
                        JSONObject child = jsonData.getJSONObject("child");
                        JSONObject week = jsonData.getJSONObject("week");
                        NextStepsOverviewModel.NextStepsItem item = gson.fromJson(child.toString(), NextStepsOverviewModel.NextStepsItem.class);
                        StepMonthItem.WeekStep step = gson.fromJson(week.toString(), StepMonthItem.WeekStep.class);
                        Map<String, StepMonthItem.WeekStep> weekHash = new HashMap<>();
                        weekHash.put("week", step);
                        StepMonthItem stepMonthItem = new StepMonthItem();
                        stepMonthItem.response = new StepMonthItem.StepMonthFull();
                        stepMonthItem.response.week = weekHash;
                        Intent intent = new Intent(context, CreateILPActivity.class);
                        intent.putExtra("type", "edit");
                        intent.putExtra("isFeed", true);
                        intent.putExtra("feedData", json);
                        intent.putExtra("id", Long.valueOf(itemID));
                        intent.putExtra("child", item);
                        intent.putExtra("step", stepMonthItem);
                        intent.putExtra("week", step.getNumber());
                        intent.putExtra("date", step.plan_week);
                        // Intent extras work as a key-value map, so this second "id" replaces the
                        // Long from itemID put above, and the editor receives the week's id.
                        intent.putExtra("id", step.id);
                        intent.putExtra("year", 1);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        OtherUtils.showLog("FeedSection", "e "+ex.getMessage());
                        ex.printStackTrace();
                    }
                }
                else{
                    try {
                        // Newer ILP editor: the child and the plan date come from the deserialised
                        // ILPResponse. itemID and chidId must parse as longs, and any failure
                        // shows a short toast as well as the log line.
                        ILPResponse ilpResponse = gson.fromJson(json, ILPResponse.class);
                        Intent intent = new Intent(context, AddEditViewILPActivity.class);
                        intent.putExtra("isFeed", true);
                        intent.putExtra("feedData", json);
                        intent.putExtra("id", Long.valueOf(itemID));
                        intent.putExtra("childId", Long.valueOf(chidId));
                        intent.putExtra("child", ilpResponse.getData().getChild());
                        intent.putExtra("type", "edit");
                        intent.putExtra("date", ilpResponse.getData().getPlan().getDate());
                        intent.putExtra("isYear", false);
                        context.startActivity(intent);
                    }  catch (Exception ex) {
                        Toast.makeText(context, "New ILP feed redirect deserialize Error", Toast.LENGTH_SHORT).show();
                        OtherUtils.showLog("FeedSection", "e "+ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }
            break;
            case "observation": {
                // Older progress opens the parent observations screen for the child in data.child.
                // The newer flow opens the pending observation by numeric itemID, and its
                // parseLong runs outside any try.
                if (isOldProgress) {
                    try {
                        JSONObject child = new JSONObject(json).getJSONObject("data").getJSONObject("child");
                        ProgressOverviewModel.ProgressChild progressChild = gson.fromJson(child.toString(), ProgressOverviewModel.ProgressChild.class);
                        Intent intent = new Intent(context, ProgressParents.class);
                        intent.putExtra("prCh", progressChild);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        OtherUtils.showLog("FeedSection", "e "+e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(context, PendingParentsObservationsActivity.class);
                    intent.putExtra("isFeed", true);
                    intent.putExtra("id", Long.parseLong(itemID));
                    intent.putExtra("childId", chidId);
                    context.startActivity(intent);
                }
            }
            break;
            case "contract": {
                // Same "default" substring test on innerType as the contract icon. For a child
                // contract, the child is looked up at data.contract.relationships.child; if that
                // lookup fails, the editor still opens, without the child extra.
                Intent contractIntent = innerType.contains("default") ? new Intent(context, DefaultContractManageActivity.class) : new Intent(context, ContractManageActivity.class);
                if(!innerType.contains("default")) {
                    BaseChildObject baseChildObject = null;
                    try {
                        JSONObject childJson = jsonData.getJSONObject("contract").getJSONObject("relationships").getJSONObject("child");
                        baseChildObject = gson.fromJson(childJson.toString(), BaseChildObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(baseChildObject != null) {
                        contractIntent.putExtra("child", baseChildObject);
                    }
                }
                // contractMode 1 and the numeric id go to both editors; parseLong on itemID is
                // unguarded.
                contractIntent.putExtra("id", Long.parseLong(itemID));
                contractIntent.putExtra("contractMode", 1);
                context.startActivity(contractIntent);
            }
            break;
            case "general_signature":
                // Template events open the template editor and any other event the signature
                // editor; both receive the numeric id and mode 1.
                Intent generalSignatureIntent = (innerType.contains("add_template") || innerType.contains("edit_template")) ? new Intent(context, GeneralSignatureManageTemplateActivity.class) : new Intent(context, GeneralSignatureManageActivity.class);
                generalSignatureIntent.putExtra("generalSignatureId", Long.parseLong(itemID));
                generalSignatureIntent.putExtra("generalSignatureMode", 1);
                context.startActivity(generalSignatureIntent);
                break;
        }
    }

    /**
     * Asks for confirmation before an accident that already carries a signature is edited. Neither
     * back nor a touch outside closes the dialog; OK dismisses it and then starts the prepared
     * editor intent, and Cancel only dismisses it.
     */
    private static void showDialogActive(Context context, EditAccidentItem i, Intent carryOn) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        TextFontAlert textFontAlert = new TextFontAlert(context);
        AlertDialog dialog;

        String name = "";
        // The name shown is the signature_name of the last entry with a signature image, the same
        // entry the caller chose for parentType. With no such entry, the name stays empty.
        for (int j = 0; j < i.accidentList.signed.size(); j++) {
            if (i.accidentList.signed.get(j).signature_image != null) {
                name = i.accidentList.signed.get(j).signature_name;
            }
        }
        String finalName = name;
        // The title and the message are both formatted with the signer's name and the accident
        // title.
        textFontAlert.setText(context.getString(R.string.accidents_overview_alert_editSignedTitle_android, name, i.accidentList.title));
        alert.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok),
                        (d, w) -> {
                            d.dismiss();
                            context.startActivity(carryOn);
                        }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (d, w) -> d.dismiss())
                .setCustomTitle(textFontAlert);
        dialog = alert.create();
        dialog.setMessage(context.getString(R.string.accidents_overview_alert_editSignedMessage_android, finalName, i.accidentList.title));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}

/*
 * Turns menu ids of the form section|item into the screens that open them, for both the admin menu
 * and the parent menu. getMenuId builds an id, and getMenuSectionFromId and getMenuIdFromId split
 * it back apart. The admin resolver compares an incoming id with getMenuId results, while the
 * parent resolver compares it with section literals joined to MainMenuItemKey constant names. Each
 * resolver returns an android.util.Pair: the first slot holds an Intent that starts a standalone
 * activity, the second a Fragment that can be embedded instead, and the public wrappers keep one
 * slot. getSubMenuItems supplies the ids for a few nested admin menus, and two admin branches
 * write the static PermissionMenuActivity.isPolicies flag, so resolving an id can change shared
 * state.
 */
package link.general.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import link.admin_side.accounts.generalsetup.BookkeepingViewActivity
import link.admin_side.accounts.generalsetup.GeneralSettingsFragment
import link.admin_side.children.birthday.BirthdaysActivity
import link.admin_side.children.birthday.BirthdaysFragment
import link.admin_side.children.included.ChildrenIncludedOverviewActivity
import link.admin_side.children.included.ChildrenIncludedOverviewFragment
import link.admin_side.children.leaving.overview.LeavingChildrenActivity
import link.admin_side.children.leaving.overview.LeavingChildrenFragment
import link.admin_side.children.moving.overview.MovingChildActivity
import link.admin_side.children.moving.overview.MovingChildFragment
import link.admin_side.children.overview.ChildrenOverviewActivity
import link.admin_side.children.overview.ChildrenOverviewFragment
import link.admin_side.children.waiting.overview.WaitingChildrenActivity
import link.admin_side.children.waiting.overview.WaitingChildrenFragment
import link.admin_side.communicate.private_msg.PrivateMsgOverviewActivity
import link.admin_side.communicate.private_msg.PrivateMsgOverviewFragment
import link.admin_side.contracts.overview.ContractOverviewActivity
import link.admin_side.contracts.overview.ContractOverviewFragment
import link.admin_side.daily.bottles.overview.BottlesOverviewActivity
import link.admin_side.daily.bottles.overview.BottlesOverviewFragment
import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewActivity
import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewFragment
import link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsActivity
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsFragment
import link.admin_side.daily.dailychecklist.daily.DailyThisWeekActivity
import link.admin_side.daily.dailychecklist.daily.DailyThisWeekFragment
import link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskActivity
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskFragment
import link.admin_side.daily.dailychecklist.week.SelectWeekActivity
import link.admin_side.daily.dailychecklist.week.SelectWeekFragment
import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewActivity
import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewFragment
import link.admin_side.daily.nappies.overview.NappiesChildrenOverviewActivity
import link.admin_side.daily.nappies.overview.NappiesChildrenOverviewFragment
import link.admin_side.daily.sleeping.overview.SleepingOverviewActivity
import link.admin_side.daily.sleeping.overview.SleepingOverviewFragment
import link.admin_side.daily.sun_cream.overview.SuncreamOverviewActivity
import link.admin_side.daily.sun_cream.overview.SuncreamOverviewFragment
import link.admin_side.feed.overview.FeedOverviewActivity
import link.admin_side.feed.overview.FeedOverviewFragment
import link.admin_side.galleries.imagegallery.overview.GalleriesPhotoOverviewActivity
import link.admin_side.galleries.imagegallery.overview.GalleriesPhotoOverviewFragment
import link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewActivity
import link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewFragment
import link.admin_side.general_signatures.GeneralSignaturesMenuActivity
import link.admin_side.general_signatures.GeneralSignaturesMenuFragment
import link.admin_side.general_signatures.overview.GeneralSignaturesOverviewActivity
import link.admin_side.general_signatures.overview.GeneralSignaturesOverviewFragment
import link.admin_side.general_signatures.overview.TemplatesOverviewActivity
import link.admin_side.general_signatures.overview.TemplatesOverviewFragment
import link.admin_side.legal.permissions.PermissionMenuActivity
import link.admin_side.legal.permissions.PermissionsTabMenuFragment
import link.admin_side.legal.permissions.assign.overview.PermissionOverviewActivity
import link.admin_side.legal.permissions.assign.overview.PermissionOverviewFragment
import link.admin_side.legal.permissions.category.ViewCategoryActivity
import link.admin_side.legal.permissions.category.ViewCategoryFragment
import link.admin_side.legal.permissions.group.view.ViewPermissionGroupActivity
import link.admin_side.legal.permissions.group.view.ViewPermissionGroupFragment
import link.admin_side.legal.permissions.permission.view.PermissionViewActivity
import link.admin_side.legal.permissions.permission.view.PermissionViewFragment
import link.admin_side.legal.policies.PoliciesTabMenuFragment
import link.admin_side.mainmenu.model.AdminMainMenuHeader
import link.admin_side.mainmenu.model.AdminMainMenuItem
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewActivity
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment
import link.admin_side.manage.profilesection.overview.ProfileActivityView
import link.admin_side.manage.profilesection.overview.ProfileOverviewFragment
import link.admin_side.manage.rooms.overview.RoomsOverviewActivity
import link.admin_side.manage.rooms.overview.RoomsOverviewFragment
import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewActivity
import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewFragment
import link.admin_side.medical.medical_sections.accident.accidents.AccidentsMenuActivity
import link.admin_side.medical.medical_sections.accident.accidents.AccidentsMenuFragment
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationActivity
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationAddActivity
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationAddFragment
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationFragment
import link.admin_side.medical.medical_sections.concern.overview.ConcernMedicalOverviewActivity
import link.admin_side.medical.medical_sections.concern.overview.ConcernMedicalOverviewFragment
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewActivity
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewFragment
import link.admin_side.medical.medicine.overview.MedicationOverviewActivity
import link.admin_side.medical.medicine.overview.MedicationOverviewFragment
import link.admin_side.medical.overview.MedicalOverviewActivity
import link.admin_side.medical.overview.MedicalOverviewFragment
import link.admin_side.medical.temperature.overview.TemperatureOverviewActivity
import link.admin_side.medical.temperature.overview.TemperatureOverviewFragment
import link.admin_side.medical.vaccination.VaccinationsMenuActivity
import link.admin_side.medical.vaccination.VaccinationsMenuFragment
import link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationOverviewActivity
import link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationOverviewFragment
import link.admin_side.medical.vaccination.overview.VaccinationOverviewActivity
import link.admin_side.parent.auth.overview.AuthChildrenOverviewActivity
import link.admin_side.parent.auth.overview.AuthChildrenOverviewFragment
import link.admin_side.parent.parentalAccess.overview.ParentalAccessOverviewActivity
import link.admin_side.parent.parentalAccess.overview.ParentalAccessOverviewFragment
import link.admin_side.progress.ProgressOldMenuActivity
import link.admin_side.progress.ProgressOldMenuFragment
import link.admin_side.progress.checkpoints.overview.CheckpointsOverviewActivity
import link.admin_side.progress.checkpoints.overview.CheckpointsOverviewFragment
import link.admin_side.progress.nextsteps.ilp.overview.NextStepsOverviewActivity
import link.admin_side.progress.nextsteps.ilp.overview.NextStepsOverviewFragment
import link.admin_side.progress.pending_observation.overview.PendingObservationOverviewActivity
import link.admin_side.progress.pending_observation.overview.PendingObservationOverviewFragment
import link.admin_side.progress.progress_new.overview.ProgressOverviewActivity
import link.admin_side.progress.progress_new.overview.ProgressOverviewFragment
import link.admin_side.register.currentweek.RegisterCurrentWeekActivity
import link.admin_side.register.currentweek.RegisterCurrentWeekFragment
import link.admin_side.register.overview.RegisterOverviewActivity
import link.admin_side.register.overview.RegisterOverviewFragment
import link.admin_side.register.select_week.RegisterSelectWeekActivity
import link.admin_side.register.select_week.RegisterSelectWeekFragment
import link.admin_side.register.today.RegisterTodayActivity
import link.admin_side.register.today.RegisterTodayFragment
import link.admin_side.risk_assessments.overview.RisksOverviewActivity
import link.admin_side.risk_assessments.overview.RisksOverviewFragment
import link.admin_side.settings.DailyChecklistMenuActivity
import link.admin_side.settings.DailyChecklistMenuFragment
import link.admin_side.settings.generalnotes.overview.GeneralNotesOverviewActivity
import link.admin_side.settings.generalnotes.overview.GeneralNotesOverviewFragment
import link.admin_side.settings.visitors.VisitorsMenuActivity
import link.admin_side.settings.visitors.VisitorsMenuFragment
import link.admin_side.settings.visitors.regular.overview.RegularVisitorOverviewActivity
import link.admin_side.settings.visitors.regular.overview.RegularVisitorOverviewFragment
import link.admin_side.settings.visitors.visitor.overview.VisitorsOverviewActivity
import link.admin_side.settings.visitors.visitor.overview.VisitorsOverviewFragment
import link.admin_side.signatures_required.overview.SignatureRequiredOverviewActivity
import link.admin_side.signatures_required.overview.SignatureRequiredOverviewFragment
import link.admin_side.staff.administartors.view.AdministratorViewActivity
import link.admin_side.staff.administartors.view.AdministratorViewFragment
import link.admin_side.staff.profile.ProfileManageViewActivity
import link.admin_side.staff.profile.ProfileManageViewFragment
import link.admin_side.wellbeing.WellbeingOverviewActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.managers.multiupload.photo.MultiUploadPhotoActivity
import link.general.managers.multiupload.photo.MultiUploadPhotoFragment
import link.general.managers.uploadmanager.UploadManagerActivity
import link.general.managers.uploadmanager.UploadManagerFragment
import link.parent_side.calendar.overview.CalendarOverviewActivity
import link.parent_side.checkpoints.overview.CheckpointsParentsOverviewActivity
import link.parent_side.checkpoints.overview.CheckpointsParentsOverviewFragment
import link.parent_side.children.ChildrenParentSideView
import link.parent_side.children.auth.ParentAuthChildrenOverviewActivity
import link.parent_side.children.body_temperature.overview.ParentTemperatureOverviewActivity
import link.parent_side.children.bottles.ParentBottlesOverviewActivity
import link.parent_side.children.daily.ParentDailyOverviewActivity
import link.parent_side.children.departed.ChildrenParentDepartedOverviewActivity
import link.parent_side.children.nappy.ParentNappyOverviewActivity
import link.parent_side.children.sleeping.ParentSleepsOverviewActivity
import link.parent_side.children.sun_cream.overview.ParentSuncreamOverviewActivity
import link.parent_side.communicate.pm.PmParentOverviewActivity
import link.parent_side.compliments_complaints.overview.ComplimentsOverviewActivity
import link.parent_side.diary.ParentDiaryHomeActivity
import link.parent_side.documents.overview.DocumentsOverviewActivity
import link.parent_side.gallery.photo.GalleryPhotoParentOverviewActivity
import link.parent_side.gallery.video.GalleryVideoParentOverviewActivity
import link.parent_side.general_signatures.overview.ParentGeneralSignaturesOverviewActivity
import link.parent_side.invoices.overview.InvoiceOverviewActivity
import link.parent_side.manage.data.MainMenuItemKey
import link.parent_side.medical.MedicalParentActivity
import link.parent_side.next_step_new.NextStepsParentOverviewActivity
import link.parent_side.next_step_old.ParentNextStepOverviewActivity
import link.parent_side.observe_old.ObserveParentViewActivity
import link.parent_side.permissions.overview.ParentPermissionsViewActivity
import link.parent_side.progress.ParentWellbeingActivity
import link.parent_side.progress_new.overview.ParentProgressOverviewActivity
import link.parent_side.progress_trackers.overview.ProgressTrackersOverviewActivity
import link.parent_side.questionnaires.overview.QuestionnairesOverviewActivity
import link.parent_side.register.RegisterParentViewActivity
import link.parent_side.risk_assessments.overview.RiskAssessmentsOverviewActivity
import link.parent_side.settings.food.overview.DailyFoodOverviewParentActivity
import link.parent_side.short_term.overview.ShortTermOverviewActivity
import link.parent_side.starting_points.overview.StartingPointsOverviewActivity
import link.parent_side.termly_reports.overview.TermlyReportsOverviewActivity

object MainMenuUtils {
    // Separator between a menu section and the item id within it
    const val MSS = "|"

    /**
     * Serves three roles. It is the section for the admin policy ids, so getMenuId(POLICIES,
     * "policies_view") gives "policies|policies_view". It is the boolean extra key that marks
     * policy mode on PermissionMenuActivity and ParentPermissionsViewActivity intents. It also
     * equals the literal "policies" written in getSubMenuItems, so changing it breaks the match
     * between those sub-menu items and the admin resolver.
     */
    const val POLICIES = "policies"

    /**
     * Joins a section and an item id with MSS, so ("daily", "notes") gives "daily|notes". Nothing
     * is escaped, so a section that itself contains "|" would produce an id that the split helpers
     * below cut at the wrong place.
     */
    @JvmStatic
    fun getMenuId(section: String, id: String): String {
        return "$section$MSS$id"
    }

    /**
     * Returns everything before the first MSS: "daily|notes" gives "daily", and "a|b|c" gives "a".
     * For an id with no separator, indexOf returns -1 and substring(0, -1) throws
     * StringIndexOutOfBoundsException, so callers must pass an id built with getMenuId.
     */
    @JvmStatic
    fun getMenuSectionFromId(id: String): String {
        return id.substring(0, id.indexOf(MSS))
    }

    /**
     * Returns everything after the first MSS: "daily|notes" gives "notes", and "a|b|c" gives
     * "b|c". Unlike the section helper, an id without the separator does not throw: indexOf gives
     * -1, plus one is 0, so the whole string comes back unchanged.
     */
    @JvmStatic
    fun getMenuIdFromId(id: String): String {
        return id.substring(id.indexOf(MSS) + 1)
    }

    /**
     * Runs the shared admin table and keeps only the Intent, which is null for an empty or unknown
     * id. The resolution also creates a Fragment instance that is thrown away here. For the
     * legal|policies and legal|permissions ids it sets PermissionMenuActivity.isPolicies as a side
     * effect.
     */
    @JvmStatic
    fun getActivityIntentForAdminMenu(activity: Activity, menuId: String): Intent? {
        return getActivityOrFragmentForAdminMenu(activity, menuId).first
    }

    /**
     * Runs the same admin table but keeps only the Fragment; the Intent built along the way is
     * dropped. The result is null for unknown ids and also for four known ids whose branch fills
     * only the intent: DailyChecklist|dcl_add_risk_area, DailyChecklist|dcl_add_action,
     * vacinate|vaccinations_overview, and progress|overview in the Scottish region.
     */
    @JvmStatic
    fun getFragmentForAdminMenu(activity: Activity, menuId: String): Fragment? {
        return getActivityOrFragmentForAdminMenu(activity, menuId).second
    }

    /**
     * This is the central admin lookup table. Both slots start null and a matching branch fills
     * one or both, so any id without a branch yields Pair(null, null). The activity argument is
     * used only as the Context for building intents.
     */
    private fun getActivityOrFragmentForAdminMenu(activity: Activity, menuId: String): Pair<Intent?, Fragment?> {
        var intent: Intent? = null
        var fragment: Fragment? = null
        // An empty id skips the table entirely. The parameter type is non-null String, so a null
        // id cannot reach this point from Kotlin.
        if (!TextUtils.isEmpty(menuId)) {
            // The branch conditions are getMenuId calls, not constants, so Kotlin evaluates them
            // top to bottom, building each string and comparing it with equals until one matches.
            // The first match wins, and a later duplicate would never run. A new screen needs a
            // branch here, and if it sits in a nested menu, a matching item in getSubMenuItems
            // with the same section and id.
            when (menuId) {
                // In the parents section, each branch pairs an overview activity with a fragment
                // instance, so both routes are available for every parent-management item.
                getMenuId("parents", "authorised") -> {
                    intent = Intent(activity, AuthChildrenOverviewActivity::class.java)
                    fragment = AuthChildrenOverviewFragment()
                }

                getMenuId("parents", "pm") -> {
                    intent = Intent(activity, PrivateMsgOverviewActivity::class.java)
                    fragment = PrivateMsgOverviewFragment()
                }
                getMenuId("parents", "signatures_required") -> {
                    intent = Intent(activity, SignatureRequiredOverviewActivity::class.java)
                    fragment = SignatureRequiredOverviewFragment()
                }
                getMenuId("parents", "access") -> {
                    intent = Intent(activity, ParentalAccessOverviewActivity::class.java)
                    fragment = ParentalAccessOverviewFragment()
                }

                // children|concerns sits under the children section but opens the medical concerns
                // classes. Sections here are menu groupings, not package boundaries.
                getMenuId("children", "children") -> {
                    intent = Intent(activity, ChildrenOverviewActivity::class.java)
                    fragment = ChildrenOverviewFragment()
                }
                getMenuId("children", "birthdays") -> {
                    intent = Intent(activity, BirthdaysActivity::class.java)
                    fragment = BirthdaysFragment()
                }
                getMenuId("children", "waiting") -> {
                    intent = Intent(activity, WaitingChildrenActivity::class.java)
                    fragment = WaitingChildrenFragment()
                }
                getMenuId("children", "included") -> {
                    intent = Intent(activity, ChildrenIncludedOverviewActivity::class.java)
                    fragment = ChildrenIncludedOverviewFragment()
                }
                getMenuId("children", "departing") -> {
                    intent = Intent(activity, LeavingChildrenActivity::class.java)
                    fragment = LeavingChildrenFragment()
                }
                getMenuId("children", "moving") -> {
                    intent = Intent(activity, MovingChildActivity::class.java)
                    fragment = MovingChildFragment()
                }
                getMenuId("children", "concerns") -> {
                    intent = Intent(activity, ConcernMedicalOverviewActivity::class.java)
                    fragment = ConcernMedicalOverviewFragment()
                }

                getMenuId("manage", "profile") -> {
                    intent = Intent(activity, ProfileActivityView::class.java)
                    fragment = ProfileOverviewFragment()
                }
                getMenuId("manage", "food") -> {
                    intent = Intent(activity, HelpersOverviewActivity::class.java)
                    fragment = HelpersOverviewFragment()
                }
                getMenuId("manage", "rooms") -> {
                    intent = Intent(activity, RoomsOverviewActivity::class.java)
                    fragment = RoomsOverviewFragment()
                }
                getMenuId("staff", "administrators") -> {
                    intent = Intent(activity, AdministratorViewActivity::class.java)
                    fragment = AdministratorViewFragment()
                }
                getMenuId("staff", "profile") -> {
                    intent = Intent(activity, ProfileManageViewActivity::class.java)
                    fragment = ProfileManageViewFragment()
                }

                getMenuId("medical", "medicines") -> {
                    intent = Intent(activity, MedicationOverviewActivity::class.java)
                    fragment = MedicationOverviewFragment()
                }
                // The section and id spelled vacinate are matched exactly as written. The nested
                // vaccination items in getSubMenuItems use the same spelling for their section, so
                // both must change together.
                getMenuId("medical", "vacinate") -> {
                    intent = Intent(activity, VaccinationsMenuActivity::class.java)
                    fragment = VaccinationsMenuFragment()
                }
                // medical|short and medical|long open the same activity and fragment classes. Only
                // the long branch adds the LONG_EXTRAS flag, so short mode is whatever those
                // classes do when the flag is absent.
                getMenuId("medical", "short") -> {
                    intent = Intent(activity, ShortLongMedicalOverviewActivity::class.java)
                    fragment = ShortLongMedicalOverviewFragment()
                }
                getMenuId("medical", "long") -> {
                    // The flag goes into the intent extras for the activity route and into a
                    // Bundle set as fragment arguments for the embedded route, so whichever slot
                    // of the Pair the caller uses carries it. Removing either copy means that
                    // route no longer receives the flag.
                    intent = Intent(activity, ShortLongMedicalOverviewActivity::class.java)
                    intent.putExtra(ShortLongMedicalOverviewFragment.LONG_EXTRAS, true)
                    val bundle = Bundle()
                    bundle.putBoolean(ShortLongMedicalOverviewFragment.LONG_EXTRAS, true)
                    fragment = ShortLongMedicalOverviewFragment()
                    fragment.setArguments(bundle)
                }
                getMenuId("medical", "accidents") -> {
                    intent = Intent(activity, AccidentsMenuActivity::class.java)
                    fragment = AccidentsMenuFragment()
                }
                getMenuId("medical", "child_temperatures") -> {
                    intent = Intent(activity, TemperatureOverviewActivity::class.java)
                    fragment = TemperatureOverviewFragment()
                }
                getMenuId("medical", "overview") -> {
                    intent = Intent(activity, MedicalOverviewActivity::class.java)
                    fragment = MedicalOverviewFragment()
                }

                getMenuId("daily", "nappy") -> {
                    intent = Intent(activity, NappiesChildrenOverviewActivity::class.java)
                    fragment = NappiesChildrenOverviewFragment()
                }
                getMenuId("daily", "notes") -> {
                    intent = Intent(activity, DailyNotesOverviewActivity::class.java)
                    fragment = DailyNotesOverviewFragment()
                }
                getMenuId("daily", "live_feed") -> {
                    intent = Intent(activity, FeedOverviewActivity::class.java)
                    fragment = FeedOverviewFragment()
                }
                getMenuId("daily", "food") -> {
                    intent = Intent(activity, DailyFoodOverviewActivity::class.java)
                    fragment = DailyFoodOverviewFragment()
                }
                getMenuId("daily", "sleeping") -> {
                    intent = Intent(activity, SleepingOverviewActivity::class.java)
                    fragment = SleepingOverviewFragment()
                }
                getMenuId("daily", "bottles") -> {
                    intent = Intent(activity, BottlesOverviewActivity::class.java)
                    fragment = BottlesOverviewFragment()
                }
                getMenuId("daily", "suncream") -> {
                    intent = Intent(activity, SuncreamOverviewActivity::class.java)
                    fragment = SuncreamOverviewFragment()
                }
                // daily|checklist opens a menu screen whose entries come from the
                // DailyChecklistMenuFragment branch of getSubMenuItems. That branch produces the
                // DailyChecklist ids resolved just below.
                getMenuId("daily", "checklist") -> {
                    intent = Intent(activity, DailyChecklistMenuActivity::class.java)
                    fragment = DailyChecklistMenuFragment()
                }

                // The section name DailyChecklist is compared case-sensitively, so it must match
                // the ids built in getSubMenuItems exactly, capital letters included.
                getMenuId("DailyChecklist", "dcl_this_week") -> {
                    intent = Intent(activity, DailyThisWeekActivity::class.java)
                    fragment = DailyThisWeekFragment()
                }
                getMenuId("DailyChecklist", "dcl_select_week") -> {
                    intent = Intent(activity, SelectWeekActivity::class.java)
                    fragment = SelectWeekFragment()
                }
                getMenuId("DailyChecklist", "dcl_risk_area") -> {
                    intent = Intent(activity, SettingsViewRiskActivity::class.java)
                    fragment = SettingsViewRiskFragment()
                }
                getMenuId("DailyChecklist", "dcl_view_action") -> {
                    intent = Intent(activity, SettingsViewActionsActivity::class.java)
                    fragment = SettingsViewActionsFragment()
                }
                // The two add screens get no fragment, so they can be opened only as activities,
                // and getFragmentForAdminMenu returns null for them. Neither id appears in
                // getSubMenuItems.
                getMenuId("DailyChecklist", "dcl_add_risk_area") -> {
                    intent = Intent(activity, SettingsAddEditRiskActivity::class.java)
                }
                getMenuId("DailyChecklist", "dcl_add_action") -> {
                    intent = Intent(activity, SettingsAddEditActionActivity::class.java)
                }

                // TotalApp.isRegionScottish() is read on every resolution and chooses between two
                // same-named classes from different packages. The non-Scottish classes are written
                // fully qualified because the imported names already refer to the Scottish
                // variants.
                getMenuId("progress", "ilps") -> {
                    if (TotalApp.isRegionScottish()) {
                        intent = Intent(activity, NextStepsOverviewActivity::class.java)
                        fragment = NextStepsOverviewFragment()
                    } else {
                        intent = Intent(activity, link.admin_side.progress.next_steps_new.overview.NextStepsOverviewActivity::class.java)
                        fragment = link.admin_side.progress.next_steps_new.overview.NextStepsOverviewFragment()
                    }
                }
                getMenuId("progress", "checkpoints") -> {
                    intent = Intent(activity, CheckpointsOverviewActivity::class.java)
                    fragment = CheckpointsOverviewFragment()
                }
                // In the Scottish region, progress|overview gives only a WellbeingOverviewActivity
                // intent with an empty fragment slot. In other regions it gives both an intent and
                // a fragment.
                getMenuId("progress", "overview") -> {
                    if (TotalApp.isRegionScottish()) {
                        intent = Intent(activity, WellbeingOverviewActivity::class.java)
                    } else {
                        intent = Intent(activity, ProgressOverviewActivity::class.java)
                        fragment = ProgressOverviewFragment()
                    }
                }
                getMenuId("progress", "progress_old") -> {
                    intent = Intent(activity, ProgressOldMenuActivity::class.java)
                    fragment = ProgressOldMenuFragment()
                }
                // This uses the same region split as ilps: the imported classes serve the Scottish
                // region, and the pending_observation_new package serves every other region.
                getMenuId("progress", "pending") -> {
                    if (TotalApp.isRegionScottish()) {
                        intent = Intent(activity, PendingObservationOverviewActivity::class.java)
                        fragment = PendingObservationOverviewFragment()
                    } else {
                        intent = Intent(activity, link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewActivity::class.java)
                        fragment = link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewFragment()
                    }
                }

                // The upload_manager branch below passes no extra to UploadManagerActivity, while
                // the parent table opens the same activity with parent=true.
                getMenuId("galleries", "photo") -> {
                    intent = Intent(activity, GalleriesPhotoOverviewActivity::class.java)
                    fragment = GalleriesPhotoOverviewFragment()
                }
                // photo_duplicate opens the multi-upload photo screen, not a second photo gallery.
                getMenuId("galleries", "photo_duplicate") -> {
                    intent = Intent(activity, MultiUploadPhotoActivity::class.java)
                    fragment = MultiUploadPhotoFragment()
                }
                getMenuId("galleries", "video") -> {
                    intent = Intent(activity, GalleriesVideoOverviewActivity::class.java)
                    fragment = GalleriesVideoOverviewFragment()
                }
                getMenuId("galleries", "upload_manager") -> {
                    intent = Intent(activity, UploadManagerActivity::class.java)
                    fragment = UploadManagerFragment()
                }

                // The policies and permissions sections map their four items to the same
                // activities and fragments, and only the section prefix differs. These branches
                // pass no mode of their own. The only policy marker in this table is the
                // isPolicies flag and extra written by legal|policies and legal|permissions.
                getMenuId(POLICIES, "policies_assign") -> {
                    intent = Intent(activity, PermissionOverviewActivity::class.java)
                    fragment = PermissionOverviewFragment()
                }
                getMenuId(POLICIES, "policies_view") -> {
                    intent = Intent(activity, PermissionViewActivity::class.java)
                    fragment = PermissionViewFragment()
                }
                getMenuId(POLICIES, "categories_view") -> {
                    intent = Intent(activity, ViewCategoryActivity::class.java)
                    fragment = ViewCategoryFragment()
                }
                getMenuId(POLICIES, "groups_view") -> {
                    intent = Intent(activity, ViewPermissionGroupActivity::class.java)
                    fragment = ViewPermissionGroupFragment()
                }

                getMenuId("permissions", "permissions_assign") -> {
                    intent = Intent(activity, PermissionOverviewActivity::class.java)
                    fragment = PermissionOverviewFragment()
                }
                getMenuId("permissions", "permissions_view") -> {
                    intent = Intent(activity, PermissionViewActivity::class.java)
                    fragment = PermissionViewFragment()
                }
                getMenuId("permissions", "categories_view") -> {
                    intent = Intent(activity, ViewCategoryActivity::class.java)
                    fragment = ViewCategoryFragment()
                }
                getMenuId("permissions", "groups_view") -> {
                    intent = Intent(activity, ViewPermissionGroupActivity::class.java)
                    fragment = ViewPermissionGroupFragment()
                }

                getMenuId("legal", "contracts") -> {
                    intent = Intent(activity, ContractOverviewActivity::class.java)
                    fragment = ContractOverviewFragment()
                }
                // This branch writes the static PermissionMenuActivity.isPolicies during
                // resolution, before anything is started, and even when the caller keeps only the
                // fragment. The flag stays true until a later legal|permissions resolution resets
                // it, so it holds whichever of the two was resolved last. The intent also carries
                // POLICIES=true as an extra, while the fragment gets no arguments.
                getMenuId("legal", "policies") -> {
                    intent = Intent(activity, PermissionMenuActivity::class.java)
                    PermissionMenuActivity.isPolicies = true
                    intent.putExtra(POLICIES, true)
                    fragment = PoliciesTabMenuFragment()
                }
                // This branch resets the shared flag to false and adds no extra. An intent from
                // here differs from the legal|policies intent only in that missing extra.
                getMenuId("legal", "permissions") -> {
                    intent = Intent(activity, PermissionMenuActivity::class.java)
                    PermissionMenuActivity.isPolicies = false
                    fragment = PermissionsTabMenuFragment()
                }
                getMenuId("legal", "signatures") -> {
                    intent = Intent(activity, GeneralSignaturesMenuActivity::class.java)
                    fragment = GeneralSignaturesMenuFragment()
                }

                // setting|visitors opens a sub-menu. The two items getSubMenuItems builds for it
                // resolve to the visitors branches below.
                getMenuId("setting", "notes") -> {
                    intent = Intent(activity, GeneralNotesOverviewActivity::class.java)
                    fragment = GeneralNotesOverviewFragment()
                }
                getMenuId("setting", "risk") -> {
                    intent = Intent(activity, RisksOverviewActivity::class.java)
                    fragment = RisksOverviewFragment()
                }
                getMenuId("setting", "visitors") -> {
                    intent = Intent(activity, VisitorsMenuActivity::class.java)
                    fragment = VisitorsMenuFragment()
                }
                // These two ids are the ones getSubMenuItems builds for VisitorsMenuFragment.
                // Renaming either one on only one side makes the tapped item resolve to nothing.
                getMenuId("visitors", "overview") -> {
                    intent = Intent(activity, VisitorsOverviewActivity::class.java)
                    fragment = VisitorsOverviewFragment()
                }
                getMenuId("visitors", "overview_regular") -> {
                    intent = Intent(activity, RegularVisitorOverviewActivity::class.java)
                    fragment = RegularVisitorOverviewFragment()
                }

                // These two ids are the targets of the GeneralSignaturesMenuFragment sub-menu,
                // which is reached from legal|signatures.
                getMenuId("signatures", "signatures_overview") -> {
                    intent = Intent(activity, GeneralSignaturesOverviewActivity::class.java)
                    fragment = GeneralSignaturesOverviewFragment()
                }
                getMenuId("signatures", "templates_overview") -> {
                    intent = Intent(activity, TemplatesOverviewActivity::class.java)
                    fragment = TemplatesOverviewFragment()
                }

                // The bookkeeping activity pairs with GeneralSettingsFragment, so the standalone
                // and embedded routes for this id use different screen classes.
                getMenuId("accounts", "bookkeeping") -> {
                    intent = Intent(activity, BookkeepingViewActivity::class.java)
                    fragment = GeneralSettingsFragment()
                }

                // These are the targets of the AccidentsMenuFragment sub-menu opened by
                // medical|accidents. Unlike the checklist add screens, add_locations has both an
                // activity and a fragment.
                getMenuId("accidents", "accidents_overview") -> {
                    intent = Intent(activity, AccidentMedicalOverviewActivity::class.java)
                    fragment = AccidentMedicalOverviewFragment()
                }
                getMenuId("accidents", "locations_overview") -> {
                    intent = Intent(activity, LocationActivity::class.java)
                    fragment = LocationFragment()
                }
                getMenuId("accidents", "add_locations") -> {
                    intent = Intent(activity, LocationAddActivity::class.java)
                    fragment = LocationAddFragment()
                }

                // This id fills only the intent slot, like the checklist add screens. The fragment
                // slot stays null even though the vaccination sub-menu lists this id.
                getMenuId("vacinate", "vaccinations_overview") -> intent = Intent(activity, VaccinationOverviewActivity::class.java)
                getMenuId("vacinate", "child_vaccinations_overview") -> {
                    intent = Intent(activity, ChildVaccinationOverviewActivity::class.java)
                    fragment = ChildVaccinationOverviewFragment()
                }

                // register1 to register5 are positional ids. register3 and register4 open the same
                // current-week screen and differ only in the num value, 1 or 2.
                getMenuId("register", "register1") -> {
                    intent = Intent(activity, RegisterOverviewActivity::class.java)
                    fragment = RegisterOverviewFragment()
                }
                getMenuId("register", "register2") -> {
                    intent = Intent(activity, RegisterSelectWeekActivity::class.java)
                    fragment = RegisterSelectWeekFragment()
                }
                // num is written twice under the same key, once as an intent extra and once as a
                // fragment argument, so both routes carry it. For example, register4 yields an
                // intent with num=2 and a RegisterCurrentWeekFragment whose arguments hold num=2.
                getMenuId("register", "register3") -> {
                    intent = Intent(activity, RegisterCurrentWeekActivity::class.java)
                    intent.putExtra("num", 1)
                    fragment = RegisterCurrentWeekFragment()
                    val bundle = Bundle()
                    bundle.putInt("num", 1)
                    fragment.setArguments(bundle)
                }
                getMenuId("register", "register4") -> {
                    intent = Intent(activity, RegisterCurrentWeekActivity::class.java)
                    intent.putExtra("num", 2)
                    fragment = RegisterCurrentWeekFragment()
                    val bundle = Bundle()
                    bundle.putInt("num", 2)
                    fragment.setArguments(bundle)
                }
                getMenuId("register", "register5") -> {
                    intent = Intent(activity, RegisterTodayActivity::class.java)
                    fragment = RegisterTodayFragment()
                }
            }
        }
        // Pair here is android.util.Pair, so callers read first and second as fields. A Pair(null,
        // null) means the id was empty or had no branch.
        return Pair(intent, fragment)
    }

    /**
     * Builds the item list shown inside a nested admin menu, chosen by the runtime type of the
     * menu fragment. Each item id is made with getMenuId and matches a branch of
     * getActivityOrFragmentForAdminMenu, which is how tapping an item opens its screen. A null
     * fragment, or any type not checked here, falls through every branch and returns an empty
     * list. The context is used only to load label strings.
     */
    @JvmStatic
    fun getSubMenuItems(context: Context, fragment: Fragment?): ArrayList<AdminMainMenuItem> {
        val list = ArrayList<AdminMainMenuItem>()
        // One header, with an empty title and 0, is shared by every item added. It is created even
        // when the list ends up empty.
        val header = AdminMainMenuHeader("", 0)
        if (fragment is VisitorsMenuFragment) {
            list.add(AdminMainMenuItem(getMenuId("visitors", "overview"), R.drawable.ic_visitor_view, context.getString(R.string.menu_settings_visitors_overview), header))
            list.add(AdminMainMenuItem(getMenuId("visitors", "overview_regular"), R.drawable.ic_visitor_view, context.getString(R.string.menu_settings_visitors_regularVisitor), header))
        } else if (fragment is DailyChecklistMenuFragment) {
            list.add(AdminMainMenuItem(getMenuId("DailyChecklist", "dcl_this_week"), R.drawable.ic_checklist, context.getString(R.string.menu_daily_dailyChecklist_thisWeek), header))
            list.add(AdminMainMenuItem(getMenuId("DailyChecklist", "dcl_select_week"), R.drawable.ic_selectweek, context.getString(R.string.menu_daily_dailyChecklist_selectWeek), header))
            list.add(AdminMainMenuItem(getMenuId("DailyChecklist", "dcl_risk_area"), R.drawable.ic_risk_area_view, context.getString(R.string.menu_daily_dailyChecklist_viewRiskArea), header))
            list.add(AdminMainMenuItem(getMenuId("DailyChecklist", "dcl_view_action"), R.drawable.ic_action_view, context.getString(R.string.menu_daily_dailyChecklist_viewAction), header))
        } else if (fragment is AccidentsMenuFragment) {
            list.add(AdminMainMenuItem(getMenuId("accidents", "accidents_overview"), R.drawable.ic_accident, context.getString(R.string.menu_medical_accidents), header))
            list.add(AdminMainMenuItem(getMenuId("accidents", "locations_overview"), R.drawable.ic_location_view, context.getString(R.string.menu_medical_accidents_locations), header))
            list.add(AdminMainMenuItem(getMenuId("accidents", "add_locations"), R.drawable.ic_location_add, context.getString(R.string.menu_medical_accidents_addLocation), header))
        } else if (fragment is VaccinationsMenuFragment) {
            // Both vaccination items share one icon. The first resolves to an intent only, so a
            // host that embeds fragments gets null for it.
            list.add(AdminMainMenuItem(getMenuId("vacinate", "vaccinations_overview"), R.drawable.ic_vaccinate, context.getString(R.string.menu_medical_vaccinations), header))
            list.add(AdminMainMenuItem(getMenuId("vacinate", "child_vaccinations_overview"), R.drawable.ic_vaccinate, context.getString(R.string.menu_medical_vaccinations_childVaccinations), header))
        } else if (fragment is GeneralSignaturesMenuFragment) {
            list.add(AdminMainMenuItem(getMenuId("signatures", "signatures_overview"), R.drawable.ic_required_general_signatures, context.getString(R.string.menu_legal_generalSignatures_forms), header))
            list.add(AdminMainMenuItem(getMenuId("signatures", "templates_overview"), R.drawable.ic_required_general_signatures, context.getString(R.string.menu_legal_generalSignatures_formTemplates), header))
        } else if (fragment is PermissionsTabMenuFragment) {
            list.add(AdminMainMenuItem(getMenuId("permissions", "permissions_assign"), R.drawable.ic_permissions, context.getString(R.string.menu_legal_assign), header))
            list.add(AdminMainMenuItem(getMenuId("permissions", "permissions_view"), R.drawable.ic_permissions_view, context.getString(R.string.menu_legal_view), header))
            list.add(AdminMainMenuItem(getMenuId("permissions", "categories_view"), R.drawable.ic_pp_category_view, context.getString(R.string.menu_legal_viewCategory), header))
            list.add(AdminMainMenuItem(getMenuId("permissions", "groups_view"), R.drawable.ic_pp_groups_view, context.getString(R.string.menu_legal_viewGroups), header))
        } else if (fragment is PoliciesTabMenuFragment) {
            list.add(AdminMainMenuItem(getMenuId("policies", "policies_assign"), R.drawable.ic_policies, context.getString(R.string.menu_legal_assign), header))
            list.add(AdminMainMenuItem(getMenuId("policies", "policies_view"), R.drawable.ic_policies_view, context.getString(R.string.menu_legal_view), header))
            list.add(AdminMainMenuItem(getMenuId("policies", "categories_view"), R.drawable.ic_pp_category_view, context.getString(R.string.menu_legal_viewCategory), header))
            list.add(AdminMainMenuItem(getMenuId("policies", "groups_view"), R.drawable.ic_pp_groups_view, context.getString(R.string.menu_legal_viewGroups), header))
        }
        return list
    }

    /**
     * This is the parent-side counterpart of getActivityIntentForAdminMenu. It resolves through
     * the parent table, drops the fragment slot, and returns null for an empty or unknown id.
     */
    @JvmStatic
    fun getActivityIntentForParentsMenu(activity: FragmentActivity, menuId: String): Intent? {
        return getActivityOrFragmentForParentsMenu(activity, menuId).first
    }

    /**
     * The parent lookup table is public so a caller can also get the fragment, but only
     * progress|checkpoints supplies one; every other matched id gives an intent alone. Both
     * parameters are nullable. TextUtils.isEmpty treats a null id as empty, so the method returns
     * Pair(null, null) without using activity.
     */
    @JvmStatic
    fun getActivityOrFragmentForParentsMenu(activity: FragmentActivity?, menuId: String?): Pair<Intent?, Fragment?> {
        var intent: Intent? = null
        var fragment: Fragment? = null
        if (!TextUtils.isEmpty(menuId)) {
            // Each id is compared as a section literal, a "|" typed directly instead of MSS, and
            // the name of a MainMenuItemKey constant. This matches the getMenuId format: "daily|"
            // plus the name of notes gives "daily|notes". Renaming a constant changes its name, so
            // its id quietly stops matching and falls through to nulls. The chain stops at the
            // first equal string.
            if (menuId == "manage|" + MainMenuItemKey.profile.name) {
                intent = Intent(activity, ProfileManageViewActivity::class.java)
                // The parent profile reuses the admin ProfileManageViewActivity and marks it with
                // isParent=true. The admin table opens the same class without this extra.
                intent.putExtra("isParent", true)
            } else if (menuId == "manage|" + MainMenuItemKey.existingChild.name) {
                intent = Intent(activity, ChildrenParentSideView::class.java)
            } else if (menuId == "manage|" + MainMenuItemKey.medical.name) {
                intent = Intent(activity, MedicalParentActivity::class.java)
            } else if (menuId == "daily|" + MainMenuItemKey.bottles.name) {
                intent = Intent(activity, ParentBottlesOverviewActivity::class.java)
            } else if (menuId == "daily|" + MainMenuItemKey.notes.name) {
                intent = Intent(activity, ParentDailyOverviewActivity::class.java)
            } else if (menuId == "daily|" + MainMenuItemKey.diary.name) {
                intent = Intent(activity, ParentDiaryHomeActivity::class.java)
            } else if (menuId == "daily|" + MainMenuItemKey.foodMenu.name) {
                intent = Intent(activity, DailyFoodOverviewParentActivity::class.java)
            } else if (menuId == "daily|" + MainMenuItemKey.feeds.name) {
                // Feeds reuse the admin FeedOverviewActivity with isParent=true, the same key used
                // for the profile and messages branches.
                intent = Intent(activity, FeedOverviewActivity::class.java)
                intent.putExtra("isParent", true)
            } else if (menuId == "daily|" + MainMenuItemKey.sleeps.name) {
                intent = Intent(activity, ParentSleepsOverviewActivity::class.java)
            } else if (menuId == "daily|" + MainMenuItemKey.suncream.name) {
                intent = Intent(activity, ParentSuncreamOverviewActivity::class.java)
            } else if (menuId == "daily|" + MainMenuItemKey.temperatures.name) {
                intent = Intent(activity, ParentTemperatureOverviewActivity::class.java)
            } else if (menuId == "daily|" + MainMenuItemKey.nappies.name) {
                intent = Intent(activity, ParentNappyOverviewActivity::class.java)
            } else if (menuId == "galleries|" + MainMenuItemKey.photo.name) {
                intent = Intent(activity, GalleryPhotoParentOverviewActivity::class.java)
            } else if (menuId == "galleries|" + MainMenuItemKey.upload.name) {
                // The upload manager is shared with the admin side but flagged with the key
                // "parent", not "isParent" as the other shared screens use. Whatever reads this
                // extra must use this exact key.
                intent = Intent(activity, UploadManagerActivity::class.java)
                intent.putExtra("parent", true)
            } else if (menuId == "galleries|" + MainMenuItemKey.video.name) {
                intent = Intent(activity, GalleryVideoParentOverviewActivity::class.java)
            } else if (menuId == "progress|" + MainMenuItemKey.starting_points.name) {
                intent = Intent(activity, StartingPointsOverviewActivity::class.java)
            } else if (menuId == "progress|" + MainMenuItemKey.termly_reports.name) {
                intent = Intent(activity, TermlyReportsOverviewActivity::class.java)
            } else if (menuId == "progress|" + MainMenuItemKey.nextsteps.name) {
                // Next steps, observations and progress each choose a class by region at
                // resolution time. Here both classes are imported: the next_step_old one serves
                // the Scottish region.
                intent = if (TotalApp.isRegionScottish()) Intent(activity, ParentNextStepOverviewActivity::class.java) else Intent(activity, NextStepsParentOverviewActivity::class.java)
            } else if (menuId == "progress|" + MainMenuItemKey.observations.name) {
                if (TotalApp.isRegionScottish()) {
                    intent = Intent(activity, ObserveParentViewActivity::class.java)
                } else {
                    // This class is written fully qualified because the imported
                    // ObserveParentViewActivity is the Scottish variant from observe_old.
                    intent = Intent(activity, link.parent_side.observe_new.ObserveParentViewActivity::class.java)
                }
            } else if (menuId == "progress|" + MainMenuItemKey.shortterm.name) {
                intent = Intent(activity, ShortTermOverviewActivity::class.java)
            } else if (menuId == "progress|" + MainMenuItemKey.progress.name) {
                if (TotalApp.isRegionScottish()) {
                    intent = Intent(activity, ParentWellbeingActivity::class.java)
                } else {
                    intent = Intent(activity, ParentProgressOverviewActivity::class.java)
                }
            } else if (menuId == "progress|" + MainMenuItemKey.progressTrackers.name) {
                intent = Intent(activity, ProgressTrackersOverviewActivity::class.java)
            } else if (menuId == "progress|" + MainMenuItemKey.checkpoints.name) {
                // This is the only parent branch that fills the fragment slot.
                // getActivityIntentForParentsMenu still returns just the intent for it.
                intent = Intent(activity, CheckpointsParentsOverviewActivity::class.java)
                fragment = CheckpointsParentsOverviewFragment()
            } else if (menuId == "legal|" + MainMenuItemKey.authChild.name) {
                intent = Intent(activity, ParentAuthChildrenOverviewActivity::class.java)
            } else if (menuId == "legal|" + MainMenuItemKey.contracts.name) {
                intent = Intent(activity, link.parent_side.contracts.overview.ContractOverviewActivity::class.java)
            } else if (menuId == "legal|" + MainMenuItemKey.invoice.name) {
                intent = Intent(activity, InvoiceOverviewActivity::class.java)
            } else if (menuId == "legal|" + MainMenuItemKey.departedChild.name) {
                intent = Intent(activity, ChildrenParentDepartedOverviewActivity::class.java)
            } else if (menuId == "legal|" + MainMenuItemKey.permissions.name) {
                // permissions and policies open the same activity, and the policies branch adds
                // POLICIES=true so the activity gets the flag only for policies. Unlike the admin
                // legal branches, no static flag is written here.
                intent = Intent(activity, ParentPermissionsViewActivity::class.java)
            } else if (menuId == "legal|" + MainMenuItemKey.policies.name) {
                intent = Intent(activity, ParentPermissionsViewActivity::class.java)
                intent.putExtra(POLICIES, true)
            } else if (menuId == "legal|" + MainMenuItemKey.register.name) {
                intent = Intent(activity, RegisterParentViewActivity::class.java)
            } else if (menuId == "legal|" + MainMenuItemKey.general_signatures.name) {
                intent = Intent(activity, ParentGeneralSignaturesOverviewActivity::class.java)
            } else if (menuId == "setting|" + MainMenuItemKey.calendar.name) {
                intent = Intent(activity, CalendarOverviewActivity::class.java)
            } else if (menuId == "setting|" + MainMenuItemKey.documents.name) {
                intent = Intent(activity, DocumentsOverviewActivity::class.java)
            } else if (menuId == "setting|" + MainMenuItemKey.risk_assessments.name) {
                intent = Intent(activity, RiskAssessmentsOverviewActivity::class.java)
            } else if (menuId == "newletters|" + MainMenuItemKey.compliments.name) {
                intent = Intent(activity, ComplimentsOverviewActivity::class.java)
            } else if (menuId == "newletters|" + MainMenuItemKey.messages.name) {
                intent = Intent(activity, PmParentOverviewActivity::class.java)
                intent.putExtra("isParent", true)
            } else if (menuId == "newletters|" + MainMenuItemKey.questionnaires.name) {
                intent = Intent(activity, QuestionnairesOverviewActivity::class.java)
            }
        }
        // Unmatched, empty and null ids all end here with both slots null.
        return Pair(intent, fragment)
    }
}

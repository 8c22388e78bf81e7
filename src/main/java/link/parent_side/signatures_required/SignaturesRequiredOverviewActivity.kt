/*
 * Lists the items a parent still has to sign and opens the screen where each one can be signed.
 * The Moxy presenter loads the items for TotalApp.AID on every resume and whenever the header's
 * refresh is used. showResult stores whether any items remain in TotalApp.areSignaturesRequired,
 * and that flag then decides the toolbar button, back handling and navigateToMain. Each row gets
 * onSignClicked, which builds an Intent for the item's type, often wrapping the ids in a PushModel
 * under "babysPushOption", and marks any built Intent with the blocking flag before starting it.
 * While signatures remain, leaving is refused with a no-access dialog and only logout is offered.
 */
package link.parent_side.signatures_required

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.signatures_required.SignatureType
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.admin_side.signatures_required.view.models.SignatureItem
import link.babysdays.R
import link.general.TotalApp
import link.general.push.PushModel
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.DateTimeFormatter
import link.parent_side.children.auth.ParentAuthChildViewActivity
import link.parent_side.children.departed.ChildrenParentDepartedViewActivity
import link.parent_side.contracts.view.ContractViewActivity
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity
import link.parent_side.manage.MainMenuParentActivity
import link.parent_side.medical.MedicalParentInjuryActivity
import link.parent_side.medical.MedicalParentShortActivity
import link.parent_side.permissions.SignParentPermissionsActivity
import link.parent_side.permissions.overview.ParentPermissionsViewActivity
import link.parent_side.questionnaires.view.QuestionnairesViewActivity
import link.parent_side.register.RegisterClockParentActivity
import link.parent_side.signatures_required.models.SignaturesRequiredOverviewHead
import link.parent_side.signatures_required.models.SignaturesRequiredOverviewListItem
import moxy.presenter.InjectPresenter

class SignaturesRequiredOverviewActivity : BaseOverviewActivity(), SignaturesRequiredOverviewContract {

    /**
     * Extra keys and PushModel type values for the screens opened from onSignClicked;
     * BD_EXTRAS_SHORT and BD_EXTRAS_LONG become pushModel.type for medication items, and
     * IS_PUSH_REDIRECT is read in onCreate.
     */
    companion object {
        const val BD_EXTRAS_SHORT = "short"
        const val BD_EXTRAS_LONG = "long"
        const val BD_EXTRAS_CURR_ID = "currID"
        const val BD_EXTRAS_CHILD_ID = "childId"
        const val IS_PUSH_REDIRECT = "isPushRedirect"
        const val BD_EXTRAS_IS_FEED = "isFeed"
        const val BD_EXTRAS_DOB = "dob"
        const val BD_EXTRAS_AGE = "age"
        const val BD_EXTRAS_MONTH = "month"
        const val BD_EXTRAS_YEAR = "year"
        const val BD_EXTRAS_IS_BLOCKING = "isBlockingParentAccess"
        const val BD_EXTRAS_LEAVING_ID = "leavingId"
    }

    /**
     * Filled in through the presenter binder, which needs this field to be non-private; getData
     * and the refresh callback assume it is already set.
     */
    @InjectPresenter
    internal lateinit var presenter: SignaturesRequiredOverviewPresenter

    /**
     * Handed to the list header, so its refresh reloads the same parent's items that onResume
     * loads.
     */
    private val onRefreshClicked = fun () {
        presenter.getRequiredSignaturesByParentId(TotalApp.AID.toLong())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, the UI is not built at all.
        if (isFinishing) {
            return
        }
        setTextToActionBar(getString(R.string.ps_signatures_required_overview_toolbar))

        initUI()

        // Redirect from push notification
        if (intent != null && intent.hasExtra(IS_PUSH_REDIRECT) && intent.getBooleanExtra(IS_PUSH_REDIRECT, false) ) {
            // The 100 ms delay shows the dialog after onCreate has returned rather than during it;
            // only a true IS_PUSH_REDIRECT extra triggers it.
            Handler().postDelayed({showNoAccessDialog()}, 100L)
        }
    }

    private fun initUI() {
        manageActionBarButton()

        // The header must exist before initAdapter, and showError later re-renders this same
        // instance.
        listHeader = SignaturesRequiredOverviewHead(onRefreshClicked)
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so items signed on a child screen drop out of the list when the
        // parent comes back.
        getData()
    }

    private fun manageActionBarButton() {
        // Show the logout button while signatures are required, otherwise the back button
        flBack.findViewById<ImageView>(R.id.arrowBack).setImageResource( if (TotalApp.areSignaturesRequired) {R.drawable.btn_exit} else {R.drawable.btn_back})
        // The flag is read at click time, so later showResult updates take effect; each call
        // replaces the previous listener.
        flBack.setOnClickListener {
            if (TotalApp.areSignaturesRequired) {
                showLogoutDialog()
            } else {
                // Send the parent back to the main screen
                setResult(Activity.RESULT_OK)
                // Calls the base onBackPressed directly, which bypasses this class's override and
                // its no-access check.
                super.onBackPressed()
            }
        }
    }

    private fun showLogoutDialog() {
        val builder = AlertDialog.Builder(this)
        // Neither back nor an outside touch closes this dialog, so only the two buttons can
        // dismiss it.
        builder.setCancelable(false)
                .setPositiveButton(R.string.menu_alert_action_logout) { di, i ->
                    // Result code for logging out
                    setResult(MainMenuParentActivity.MANAGE_GENERAL_RESULT_LOGOUT)
                    di.dismiss()
                    // finish delivers the logout result code to whatever started this screen.
                    finish()
                }
                .setNegativeButton(R.string.application_item_cancel) { di, i -> di.dismiss() }
        val alertDialog = builder.create()
        alertDialog.setTitle(R.string.application_alert_warning)
        alertDialog.setMessage(getString(R.string.menu_alert_logout_notifications))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Hardware back is blocked with the no-access dialog while signatures remain; unlike the
     * toolbar button it offers no logout.
     */
    override fun onBackPressed() {
        if (TotalApp.areSignaturesRequired) {
            showNoAccessDialog()
        } else {
            // Send the parent back to the main screen
            setResult(android.app.Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    /**
     * Simple method to show an alert dialog that there is missing permissions/policies
     * and no access to the rest of the application
     */
    private fun showNoAccessDialog() {
        showAlertDialog(getString(R.string.ps_signatures_required_overview_alert_noAccess))
    }

    /**
     * Same gate as back: while the flag is set, the parent cannot leave for the main screen.
     */
    override fun navigateToMain() {
        if (TotalApp.areSignaturesRequired) {
            showNoAccessDialog()
        } else {
            // Result code for going to the main screen
            setResult(1)
            finish()
        }
    }

    private fun getData() {
        presenter.getRequiredSignaturesByParentId(TotalApp.AID.toLong())
    }

    override fun showError(error: String) {
        showAlertDialog(error)
        // Re-renders the header row after the failed request; the previous list items stay as they
        // were.
        flexibleAdapter.updateItem(listHeader!!)
    }

    override fun showResult(signatureItems: List<SignatureItem>) {
        // A null or empty list clears the flag, so back and navigateToMain let the parent leave
        // again; for example, three items keep it true.
        TotalApp.areSignaturesRequired = !signatureItems.isNullOrEmpty()
        // Redraws the toolbar icon and listener for the new flag value.
        manageActionBarButton()

            updateAdapter(createFlexibleList(signatureItems))
    }

    // Not used
    override fun showResult(signaturesData: ChildSignaturesData) {
    }

    private fun createFlexibleList(list: List<SignatureItem>?) : MutableList<AbstractFlexibleItem<*>> {
        val flexList = mutableListOf<AbstractFlexibleItem<*>>()
        if (!list.isNullOrEmpty()) {
            for ((index,signatureItem) in list.withIndex()) {
                // Row ids come from the position, for example the third item gets
                // "2_SignatureRequiredListItem", so they are unique within one list even if items
                // repeat.
                flexList.add(SignaturesRequiredOverviewListItem("${index}_SignatureRequiredListItem", signatureItem, onSignClicked))
            }
        }
        return flexList
    }

    /**
     * Compares the item's type string with each SignatureType apiValue in order, and the first
     * match picks the target screen and its extras.
     */
    val onSignClicked = fun (signatureItem: SignatureItem) {
        // Stays null for any type no branch handles, and then nothing is started.
        var navigationIntent :Intent? = null
        when {
            signatureItem.type == SignatureType.policy.apiValue -> { // Policy
                // Static flag on ParentPermissionsViewActivity; this branch sets it true and the
                // permission branch sets it false, so it reflects the kind of item last opened
                // from here.
                ParentPermissionsViewActivity.isPolicies = true

                // Ids are turned into strings and placed in a PushModel item, which is sent under
                // the "babysPushOption" key.
                val pushModel = PushModel()
                val option = PushModel.PushModelItem()
                option.policies_id = signatureItem.id.toString()
                option.childId = signatureItem.childId.toString()
                pushModel.type = SignParentPermissionsActivity.BD_EXTRAS_VIEW_POLICIES
                pushModel.option = option

                navigationIntent = Intent(this, SignParentPermissionsActivity::class.java)
                navigationIntent.putExtra(SignParentPermissionsActivity.BD_EXTRAS_SIGN, true)
                navigationIntent.putExtra("babysPushOption", pushModel)
            }
            signatureItem.type == SignatureType.permission.apiValue -> { // Permission
                ParentPermissionsViewActivity.isPolicies = false

                val pushModel = PushModel()
                val option = PushModel.PushModelItem()
                option.permission_id = signatureItem.id.toString()
                option.childId = signatureItem.childId.toString()
                pushModel.type = SignParentPermissionsActivity.BD_EXTRAS_VIEW_PERMISSIONS
                pushModel.option = option

                navigationIntent = Intent(this, SignParentPermissionsActivity::class.java)
                navigationIntent.putExtra(SignParentPermissionsActivity.BD_EXTRAS_SIGN, true)
                navigationIntent.putExtra("babysPushOption", pushModel)
            }
            // No pushModel.type is set for this branch; the target activity alone identifies the
            // item kind.
            signatureItem.type == SignatureType.authorizedPerson.apiValue -> { // Authorized person
                val pushModel = PushModel()
                val option = PushModel.PushModelItem()
                option.pid = signatureItem.id.toString()
                option.childId = signatureItem.childId.toString()
                pushModel.option = option

                navigationIntent = Intent(this, ParentAuthChildViewActivity::class.java)
                navigationIntent.putExtra("babysPushOption", pushModel)
            }
            signatureItem.type == SignatureType.shortTerm.apiValue -> { // Short Term Medication
                val pushModel = PushModel()
                val option = PushModel.PushModelItem()
                option.medical_id = signatureItem.id.toString()
                option.childId = signatureItem.childId.toString()
                // Short and long term medication open the same activity and differ only in this
                // type value.
                pushModel.type = BD_EXTRAS_SHORT
                pushModel.option = option

                navigationIntent = Intent(this, MedicalParentShortActivity::class.java)
                navigationIntent.putExtra("babysPushOption", pushModel)
            }
            signatureItem.type == SignatureType.longTerm.apiValue -> { // Long Term Medication
                val pushModel = PushModel()
                val option = PushModel.PushModelItem()
                option.medical_id = signatureItem.id.toString()
                option.childId = signatureItem.childId.toString()
                pushModel.type = BD_EXTRAS_LONG
                pushModel.option = option

                navigationIntent = Intent(this, MedicalParentShortActivity::class.java)
                navigationIntent.putExtra("babysPushOption", pushModel)
            }
            // Three types share the injury screen, and all of them place their id in accident_id.
            signatureItem.type == SignatureType.accident.apiValue || signatureItem.type == SignatureType.incident.apiValue || signatureItem.type == SignatureType.existingInjury.apiValue -> { // Accident, Incident, or Existing Injury
                val pushModel = PushModel()
                val option = PushModel.PushModelItem()
                option.accident_id = signatureItem.id.toString()
                option.childId = signatureItem.childId.toString()
                pushModel.option = option

                navigationIntent = Intent(this, MedicalParentInjuryActivity::class.java)
                navigationIntent.putExtra("babysPushOption", pushModel)
            }
            signatureItem.type == SignatureType.leavingChild.apiValue -> { // Leaving Child
                navigationIntent = Intent(this, ChildrenParentDepartedViewActivity::class.java)
                // Unlike the PushModel branches, the id is sent directly as a String extra.
                navigationIntent.putExtra(BD_EXTRAS_LEAVING_ID, signatureItem.id.toString())
            }
            signatureItem.type == SignatureType.contract.apiValue -> {
                navigationIntent = Intent(this, ContractViewActivity::class.java)
                // The id keeps its own type here instead of being converted to a String as in the
                // PushModel branches.
                navigationIntent.putExtra("id", signatureItem.id)
                navigationIntent.putExtra("isView", false)
            }
            signatureItem.type == SignatureType.questionnaire.apiValue -> { // Questionnaire
                navigationIntent = Intent(this, QuestionnairesViewActivity::class.java)
                navigationIntent.putExtra("extrasQuestionnaireId", signatureItem.id)
                navigationIntent.putExtra("extrasQuestionnaireChildId", signatureItem.childId)
            }
            signatureItem.type == SignatureType.attendanceRegister.apiValue -> { // Attendance Register
                navigationIntent = Intent(this, RegisterClockParentActivity::class.java)
                navigationIntent.putExtra(BD_EXTRAS_IS_FEED, true)
                navigationIntent.putExtra(BD_EXTRAS_CURR_ID, signatureItem.id.toString())
                navigationIntent.putExtra(BD_EXTRAS_CHILD_ID, signatureItem.childId.toString())
                navigationIntent.putExtra(BD_EXTRAS_DOB, signatureItem.birth)
                navigationIntent.putExtra(BD_EXTRAS_AGE, signatureItem.age.toString())
                // The + 1 turns the month from getCalendarMonth into a 1-based value, for example
                // 2 is sent as "3"; the year is sent unchanged as a string.
                navigationIntent.putExtra(BD_EXTRAS_MONTH, (DateTimeFormatter.getCalendarMonth(signatureItem.datetime) + 1).toString())
                navigationIntent.putExtra(BD_EXTRAS_YEAR, DateTimeFormatter.getCalendarYear(signatureItem.datetime).toString())
            }
            signatureItem.type == SignatureType.generalSignature.apiValue -> { // General signature
                navigationIntent = Intent(this, ParentGeneralSignaturesViewActivity::class.java)
                navigationIntent.putExtra("generalSignatureId", signatureItem.id)
            }
            signatureItem.type == SignatureType.twoYearCheck.apiValue -> { // Two year check

            }
            else -> {

            }
        }
        if (navigationIntent != null) {
            // Every Intent built above gets the blocking flag before it is started.
            navigationIntent.putExtra(BD_EXTRAS_IS_BLOCKING, true)
            startActivity(navigationIntent)
        }
    }
}

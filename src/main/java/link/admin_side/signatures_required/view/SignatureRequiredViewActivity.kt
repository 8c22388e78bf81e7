/*
 * Shows the signatures still needed for one child in two groups, one for admin signatures and one
 * for parent signatures, and opens the matching screen when a row's sign action fires. onCreate
 * reads the child from the intent and builds the header, and every onResume asks the presenter for
 * that child's list. The presenter answers through showProgress, hideProgress, showResult and
 * showError. showResult builds a fresh adapter that holds the header and both groups. Each row
 * receives onSignClicked, which maps the signature type to an activity and its extras.
 */
package link.admin_side.signatures_required.view

import android.content.Intent
import android.os.Bundle
import android.view.Window

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.leaving.LeavingChildSignActivity
import link.admin_side.contracts.view.ContractViewActivity
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity
import link.admin_side.parent.auth.view.AuthChildViewActivity
import link.admin_side.register.regmonth.ActiveListItem
import link.admin_side.register.regmonth.RegisterAttendanceActivity
import link.admin_side.signatures_required.SignatureType
import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.admin_side.signatures_required.view.models.SignatureItem
import link.admin_side.signatures_required.view.models.SignatureRequiredViewHeader
import link.admin_side.signatures_required.view.models.SignatureRequiredViewListItem
import link.admin_side.signatures_required.view.models.SignatureViewEmptyListItem
import link.babysdays.R
import link.general.push.PushModel
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.DateTimeFormatter
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter

class SignatureRequiredViewActivity : ActivityNavigateMoxy(),
        SignatureRequiredViewContract {

    /**
     * Extra keys that onSignClicked passes to RegisterAttendanceActivity, except BD_EXTRAS_LONG
     * and BD_EXTRAS_SHORT, which are used as push types for medical records.
     */
    companion object {
        const val BD_EXTRAS_DATA = "data"
        const val BD_EXTRAS_CURR_ID = "currID"
        const val BD_EXTRAS_MON = "mon"
        const val BD_EXTRAS_YEAR = "year"
        const val BD_EXTRAS_INFO = "info"
        const val BD_EXTRAS_LONG = "long"
        const val BD_EXTRAS_SHORT = "Short"
        const val BD_EXTRAS_DOB = "dob"
        const val BD_EXTRAS_AGE = "age"

        const val BD_SIGNATURES_REDIRECT = "isSignaturesRedirect"
    }

    /**
     * Assigned through the presenter binder class in this package, and it calls back through the
     * SignatureRequiredViewContract methods.
     */
    @InjectPresenter
    internal lateinit var presenter: SignatureRequiredViewPresenter

    /**
     * A single instance is kept across reloads and added to each new adapter, and its
     * isRequestInProgress flag tracks the progress state.
     */
    internal lateinit var listHeader: SignatureRequiredViewHeader

    /**
     * Replaced on every non-null result, so it stays uninitialized until the first showResult.
     */
    internal lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    internal var gridLayoutManager: SmoothScrollGridLayoutManager? = null

    internal lateinit var recyclerView: RecyclerView

    /**
     * Read once from the "child" extra; its id drives every request and its fields fill the
     * attendance register extras.
     */
    internal lateinit var child: Child

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // If the activity is already finishing after super.onCreate, it stops here before
        // inflating the layout or reading extras.
        if (isFinishing) return

        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.ps_signatures_required_overview_toolbar))

        initUI()
    }

    private fun initUI() {
        // The cast throws if the extra is missing or is not a Child, so callers must always pass
        // it.
        child = intent.getSerializableExtra("child") as Child
        listHeader = SignatureRequiredViewHeader(child)
        recyclerView = findViewById(com.sysiq.brambleschildcare.R.id.rvList)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list is fetched again after returning
        // from a screen opened by onSignClicked.
        getData()
    }

    private fun getData() {
        presenter.getSignaturesListByChildId(child.id)
    }

    override fun showProgress() {
        showProgressDialog()
        // Only sets the header's flag; it reaches the screen when the header is next bound, as in
        // showError or setAdapter.
        listHeader.isRequestInProgress = true
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.isRequestInProgress = false
    }

    override fun showError(error: String) {
        showAlertDialog(error)
        // If an error arrives before the first result, flexibleAdapter is not yet initialized and
        // the header update is skipped.
        if (::flexibleAdapter.isInitialized) {
            flexibleAdapter.updateItem(listHeader)
        }
    }

    /**
     * A null result is shown as an error and leaves any current list in place; otherwise the whole
     * list is rebuilt.
     */
    override fun showResult(result: SignaturesRequiredViewData?) {
        if (result == null) {
            showError("No data")
        } else {
            setAdapter(result.requiredSignaturesFromAdmins, result.requiredSignaturesFromParents)
        }
    }

    private fun setAdapter(adminSignatures: List<SignatureItem>?, parentSignatures: List<SignatureItem>?) {
        // A new adapter replaces the previous one on every result, so the list is built again from
        // scratch rather than patched.
        flexibleAdapter = BaseFlexibleAdapter(createFlexibleList(adminSignatures, parentSignatures))

        // The same header instance is added to each new adapter, keeping the child info and
        // progress flag at the top of the list.
        flexibleAdapter.addScrollableHeader(listHeader)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, recyclerView)
        recyclerView.adapter = flexibleAdapter
    }

    /**
     * Always returns two expandable groups, admin first and parent second. A null or empty input
     * still yields its group with a single empty-message row, so neither group disappears.
     */
    fun createFlexibleList(adminSignatures: List<SignatureItem>?, parentSignatures: List<SignatureItem>?): List<AbstractFlexibleItem<*>> {
        val list = ArrayList<AbstractFlexibleItem<*>>()

        // Group id counter: the post-increments give the admin group id 0 and the parent group id
        // 1, and each row rebuilds its group's id as parentSpoilerId - 1.
        var parentSpoilerId = 0
        val adminSpoilerItem = BaseExpandableSpoilerItem("ExpandableSpoilerItem_${parentSpoilerId++}",
                getString(R.string.signatures_required_view_spoiler_adminSignatures),
                R.drawable.ic_admin,
                true)
        if (adminSignatures.isNullOrEmpty()) {
            var childSpoilerId = 0
            // After the admin group takes id 0, parentSpoilerId is 1, so this row's id is
            // SignatureViewEmptyListItem_0_0.
            adminSpoilerItem.addSubItem(SignatureViewEmptyListItem("SignatureViewEmptyListItem_${parentSpoilerId - 1}_${childSpoilerId++}",
                    getString(R.string.signatures_required_view_emptyListAdmin)))
        } else {
            // Row ids combine the group id and the position, so the third admin signature becomes
            // SignaturesRequiredOverviewListItem_0_2 and ids stay distinct across both groups.
            for ((index, item) in adminSignatures.withIndex()) {
                adminSpoilerItem.addSubItem(SignatureRequiredViewListItem(
                        "SignaturesRequiredOverviewListItem_${parentSpoilerId - 1}_$index",
                        item,
                        onSignClicked,
                        child))
            }
        }
        list.add(adminSpoilerItem)

        val parentSpoilerItem = BaseExpandableSpoilerItem("ExpandableSpoilerItem_${parentSpoilerId++}",
                getString(R.string.signatures_required_view_spoiler_parentSignatures),
                R.drawable.ic_parent,
                true)
        if (parentSignatures.isNullOrEmpty()) {
            var childSpoilerId = 0
            // Here parentSpoilerId is already 2, so the empty row's id is
            // SignatureViewEmptyListItem_1_0.
            parentSpoilerItem.addSubItem(SignatureViewEmptyListItem("SignatureViewEmptyListItem_${parentSpoilerId - 1}_${childSpoilerId++}",
                    getString(R.string.signatures_required_view_emptyListParent)))
        } else {
            // Parent rows use group id 1, so the first one is
            // SignaturesRequiredOverviewListItem_1_0.
            for ((index, item) in parentSignatures.withIndex()) {
                parentSpoilerItem.addSubItem(SignatureRequiredViewListItem(
                        "SignaturesRequiredOverviewListItem_${parentSpoilerId - 1}_$index",
                        item,
                        onSignClicked,
                        child))
            }
        }
        list.add(parentSpoilerItem)

        return list
    }

    // Opens the screen matching the signature's type so it can be signed
    val onSignClicked: (SignatureItem) -> Unit = {
        var intent: Intent? = null

        val pushItem = PushModel()
        val optionItem = PushModel.PushModelItem()

        val type = it.type

        when (type) {
            SignatureType.contract.apiValue -> {
                intent = Intent(this, ContractViewActivity::class.java)
                intent.putExtra("id", it.id)
                intent.putExtra("isView", false)
            }
            SignatureType.attendanceRegister.apiValue -> {
                intent = Intent(this, RegisterAttendanceActivity::class.java)
                intent.putExtra(BD_SIGNATURES_REDIRECT, true)
                intent.putExtra(BD_EXTRAS_CURR_ID, it.id.toString())
                // getCalendarMonth's value is shifted up by one before it is sent, so a value of 2
                // goes out as "3".
                intent.putExtra(BD_EXTRAS_MON, (DateTimeFormatter.getCalendarMonth(it.datetime) + 1).toString())
                intent.putExtra(BD_EXTRAS_YEAR, DateTimeFormatter.getCalendarYear(it.datetime).toString())
                // ChildInfo is an inner class, so an ActiveListItem instance is created just to
                // build it, and it is then filled from this activity's child.
                val childInfo = ActiveListItem().ChildInfo()
                childInfo.id = child.id
                childInfo.firstName = child.firstName
                childInfo.lastName = child.lastName
                childInfo.image = child.image
                childInfo.roomTitle = child.roomTitle

                intent.putExtra(BD_EXTRAS_INFO, childInfo)
                intent.putExtra(BD_EXTRAS_DATA, false)
                intent.putExtra(BD_EXTRAS_DOB, child.birth)
                intent.putExtra(BD_EXTRAS_AGE, child.ageInMonths.toString())
            }
            // Like the policy, permission, medical and accident cases, this one sends the id
            // inside a PushModel option rather than as a plain extra. pushItem and optionItem are
            // created fresh on each click.
            SignatureType.authorizedPerson.apiValue -> {
                optionItem.pid = it.id.toString()
                pushItem.option = optionItem
                intent = Intent(this, AuthChildViewActivity::class.java)
                intent.putExtra("babysPushOption", pushItem)
            }
            SignatureType.leavingChild.apiValue -> {
                intent = Intent(this, LeavingChildSignActivity::class.java)
                intent.putExtra("leavingChildrenItems", it.id.toString())
            }
            // Policies and permissions both open ManageAssignActivity, differ only in the option
            // field and push type, and both set the signatures redirect flag.
            SignatureType.policy.apiValue -> {
                optionItem.policies_id = it.id.toString()
                optionItem.childId = it.childId.toString()
                pushItem.type = ManageAssignActivity.SR_EXTRAS_VIEW_POLICIES
                pushItem.option = optionItem
                intent = Intent(this, ManageAssignActivity::class.java)
                intent.putExtra("babysPushOption", pushItem)
                intent.putExtra(ManageAssignActivity.EXTRAS_SIGNATURES_REDIRECT, true)
            }
            SignatureType.permission.apiValue -> {
                optionItem.permission_id = it.id.toString()
                optionItem.childId = it.childId.toString()
                pushItem.type = ManageAssignActivity.SR_EXTRAS_VIEW_PERMISSIONS
                pushItem.option = optionItem
                intent = Intent(this, ManageAssignActivity::class.java)
                intent.putExtra("babysPushOption", pushItem)
                intent.putExtra(ManageAssignActivity.EXTRAS_SIGNATURES_REDIRECT, true)
            }
            // Short-term and long-term records share MedicalRecordActivity and differ only in the
            // push type, BD_EXTRAS_SHORT or BD_EXTRAS_LONG.
            SignatureType.shortTerm.apiValue -> {
                optionItem.medical_id = it.id.toString()
                optionItem.childId = it.childId.toString()
                pushItem.type = BD_EXTRAS_SHORT
                pushItem.option = optionItem
                intent = Intent(this, MedicalRecordActivity::class.java)
                intent.putExtra("babysPushOption", pushItem)
            }
            SignatureType.longTerm.apiValue -> {
                optionItem.medical_id = it.id.toString()
                optionItem.childId = it.childId.toString()
                pushItem.type = BD_EXTRAS_LONG
                pushItem.option = optionItem
                intent = Intent(this, MedicalRecordActivity::class.java)
                intent.putExtra("babysPushOption", pushItem)
            }
            // Accidents, incidents and existing injuries all open the same admin accident view,
            // with the id sent as accident_id.
            SignatureType.accident.apiValue, SignatureType.incident.apiValue,
            SignatureType.existingInjury.apiValue -> {
                optionItem.accident_id = it.id.toString()
                optionItem.childId = it.childId.toString()
                pushItem.type = MedicalAccidentViewActivity.EXTRAS_VIEW_ACCIDENT_ADMIN
                pushItem.option = optionItem
                intent = Intent(this, MedicalAccidentViewActivity::class.java)
                intent.putExtra("babysPushOption", pushItem)
            }
            // Here, as for contracts, the ids go in as they are rather than through toString.
            SignatureType.generalSignature.apiValue -> {
                intent = Intent(this, GeneralSignaturesViewSignActivity::class.java)
                intent.putExtra("isSignMode", true)
                intent.putExtra("generalSignatureId", it.id)
                intent.putExtra("generalSignatureChildId", it.childId)
            }
        }

        if (intent != null) {
            // A type that matches no case leaves intent null, so the tap does nothing.
            startActivity(intent)
        }
    }
}

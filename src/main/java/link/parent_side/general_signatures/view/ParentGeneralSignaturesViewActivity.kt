/*
 * Shows a general signature form to the parent and lets them sign the parent slots. onCreate reads
 * the form id and asks the presenter to load the form, and the presenter answers through
 * showResult, which rebuilds the list in showForm. Pressing sign on a slot stores that slot in
 * signing and starts MedSignActivity. On return, onActivityResult sends the drawn image from
 * MedSignActivity.img64 together with the slot's name and user id through presenter.signForm.
 * showSignSuccess then clears signing, sets this screen's result to OK and redraws the list from
 * the returned form.
 */
package link.parent_side.general_signatures.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.view.data.SignatureModel
import link.admin_side.general_signatures.view.data.SignatureToSign
import link.admin_side.general_signatures.view.data.UserSignature
import link.admin_side.general_signatures.view.models.GeneralSignatureViewHead
import link.admin_side.general_signatures.view.models.GeneralSignaturesSignItem
import link.admin_side.general_signatures.view.models.GeneralSignaturesViewItem
import link.admin_side.medical.overview.view.add_med.MedSignActivity
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter

/**
 * The parent's view of one general signature form: its title, description and signatures. The
 * parent slots not yet signed can be signed here: the name is required, MedSignActivity draws the
 * signature and the form is sent with it. Extras: generalSignatureId (Long), isSignMode.
 */
class ParentGeneralSignaturesViewActivity : ActivityNavigateMoxy(), ParentGeneralSignatureViewContract {

    @InjectPresenter
    internal lateinit var presenter: ParentGeneralSignatureViewPresenter

    /**
     * Is 0 when the extra is missing; when signing, it is used only if no loaded form supplies an
     * id.
     */
    private var formId = 0L
    private var signatureForm: GeneralSignatureViewModel? = null
    /**
     * The slot whose signature is being drawn, kept between starting MedSignActivity and handling
     * its result.
     */
    private var signing: SignatureModel? = null

    private lateinit var rvList: RecyclerView
    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var head: GeneralSignatureViewHead

    /**
     * A blank or missing name stops here with an alert; otherwise the slot is remembered so that
     * onActivityResult knows whose signature came back.
     */
    private val onSignClicked: (SignatureModel) -> Unit = { signature ->
        currentFocus?.clearFocus()
        if (signature.name.isNullOrBlank()) {
            showDialogNotAll(getString(R.string.ps_contracts_sign_alert_emptyFields_fullName))
        } else {
            signing = signature
            startActivityForResult(Intent(this, MedSignActivity::class.java), SIGN_REQUEST)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(R.string.generalSignatures_view_toolbar)

        formId = intent.getLongExtra("generalSignatureId", 0)

        rvList = findViewById(R.id.rvList)
        flexibleAdapter = BaseFlexibleAdapter(emptyList<AbstractFlexibleItem<*>>())
        head = GeneralSignatureViewHead(getString(R.string.generalSignatures_viewSign_infocell))
        // The head is added once as a scrollable header; showForm later updates it in place with
        // the form's child.
        flexibleAdapter.addScrollableHeader(head)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter

        // Requests the form by id with the Form signature type's API value.
        presenter.getSignatureById(formId, GeneralSignatureType.Form.apiVal)
    }

    private fun showForm(form: GeneralSignatureViewModel) {
        signatureForm = form
        head.setChild(form.child)
        val items = arrayListOf<AbstractFlexibleItem<*>>()
        // The trimmed title and description are joined by a blank line and empty parts are
        // dropped, e.g. title "consent" with an empty description gives "Consent".
        val text = listOfNotNull(form.title?.trim()?.capitalize(), form.description?.trim())
            .filter { it.isNotEmpty() }.joinToString("\n\n")
        items.add(GeneralSignaturesViewItem("GeneralSignaturesViewItem_0", text))
        var parentIndex = 0
        // Signatures are sorted by their natural order, and parentIndex counts the parent slots in
        // that order: the first parent slot gets 1 and the second gets 2, while a signed
        // non-parent slot carries the count reached so far.
        form.signatures.sorted().forEachIndexed { index, signature ->
            if (signature.isParent) parentIndex++
            // Signed slots are shown; of the unsigned ones only the parents' slots, which the
            // parent may sign.
            if (!signature.imagePath.isNullOrBlank() || signature.isParent) {
                // Row ids use the index in the sorted list, so skipped slots leave gaps, e.g. "_0"
                // followed by "_2".
                items.add(GeneralSignaturesSignItem("GeneralSignaturesSignItem_$index", signature, form.child, onSignClicked, parentIndex))
            }
        }
        flexibleAdapter.updateDataSet(items)
        flexibleAdapter.updateItem(head)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val signature = signing
        // The drawn image is read from the static MedSignActivity.img64, not from the result
        // intent, and an empty image sends nothing.
        if (requestCode == SIGN_REQUEST && resultCode == Activity.RESULT_OK && signature != null
            && !MedSignActivity.img64.isNullOrEmpty()) {
            presenter.signForm(
                SignatureToSign(
                    signatureForm?.id ?: formId,
                    listOf(UserSignature(signature.name!!.trim(), signature.userId ?: 0, MedSignActivity.img64))
                )
            )
        }
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String) {
        disProgressDialog()
        CroutonUtils.showMsgFailure(this, error)
    }

    /**
     * Result of loading the form; each call rebuilds the whole list.
     */
    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        showForm(signatureForm)
    }

    override fun showSaved() {
        CroutonUtils.showSaved(this)
    }

    override fun showSignSuccess(signatureModel: GeneralSignatureViewModel) {
        showSaved()
        // RESULT_OK tells the opening screen that a signature was saved.
        setResult(Activity.RESULT_OK)
        signing = null
        showForm(signatureModel)
    }

    override fun showSignError(error: String) {
        showError(error)
    }

    companion object {
        /**
         * Request code that links startActivityForResult in onSignClicked with the check in
         * onActivityResult.
         */
        const val SIGN_REQUEST = 801
    }
}

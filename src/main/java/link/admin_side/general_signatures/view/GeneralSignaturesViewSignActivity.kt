/*
 * onCreate reads the form id and mode, builds an adapter with a scrollable head and requests the
 * form with the Form type. showResult and showSignSuccess both pass the form to showForm, which
 * rebuilds every row. Signing takes three steps that share the signing field. onSignClicked stores
 * the slot and starts MedSignActivity. onActivityResult reads the drawn image from
 * MedSignActivity.img64 and calls presenter.signForm, and showSignSuccess clears the slot and
 * redraws the returned form.
 */
package link.admin_side.general_signatures.view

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
import link.general.models.BaseParent
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter

/**
 * Shows one general signature form (title, description and its signatures). In sign mode each
 * unsigned parent or admin slot can be signed: the name is required, MedSignActivity draws the
 * signature and the form is sent with it. Extras: generalSignatureId, isSignMode,
 * generalSignatureChildId.
 */
class GeneralSignaturesViewSignActivity : ActivityNavigateMoxy(), GeneralSignaturesViewSignContract {

    @InjectPresenter
    internal lateinit var presenter: GeneralSignatureViewSignPresenter

    /**
     * This is 0 when the generalSignatureId extra is missing, and it is the fallback id when a
     * signature is sent before any form has arrived.
     */
    private var formId = 0L
    private var isSignMode = false
    /**
     * The last form shown; its id is preferred over formId when a signature is sent.
     */
    private var signatureForm: GeneralSignatureViewModel? = null
    /**
     * The slot being signed while MedSignActivity is open; it is set only for a non-blank name and
     * cleared in showSignSuccess.
     */
    private var signing: SignatureModel? = null

    private lateinit var rvList: RecyclerView
    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var head: GeneralSignatureViewHead

    private val onSignClicked: (SignatureModel) -> Unit = { signature ->
        currentFocus?.clearFocus()
        if (signature.name.isNullOrBlank()) {
            // Null, empty and whitespace-only names all raise this alert, and nothing is signed.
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

        formId = intent.getLongExtra("generalSignatureId", 0)
        isSignMode = intent.getBooleanExtra("isSignMode", false)
        setTextToActionBar(if (isSignMode) R.string.generalSignatures_sign_toolbar else R.string.generalSignatures_view_toolbar)

        rvList = findViewById<RecyclerView>(com.sysiq.brambleschildcare.R.id.rvList)
        flexibleAdapter = BaseFlexibleAdapter(emptyList<AbstractFlexibleItem<*>>())
        head = GeneralSignatureViewHead(getString(R.string.generalSignatures_viewSign_infocell))
        flexibleAdapter.addScrollableHeader(head)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter

        presenter.getSignatureFormById(formId, GeneralSignatureType.Form.apiVal)
    }

    private fun showForm(form: GeneralSignatureViewModel) {
        signatureForm = form
        head.setChild(form.child)
        val items = arrayListOf<AbstractFlexibleItem<*>>()
        // Example: title "  consent " and description "Read " give "Consent", a blank line, then
        // "Read"; a null title is dropped, an empty part is filtered out, and with both gone the
        // text is an empty string.
        val text = listOfNotNull(form.title?.trim()?.capitalize(), form.description?.trim())
            .filter { it.isNotEmpty() }.joinToString("\n\n")
        items.add(GeneralSignaturesViewItem("GeneralSignaturesViewItem_0", text))
        // parentIndex counts parent slots in sorted order before the visibility check, so hidden
        // unsigned parents still use up a number: in view mode, an unsigned parent followed by a
        // signed one shows the signed one as 2.
        var parentIndex = 0
        form.signatures.sorted().forEachIndexed { index, signature ->
            if (signature.isParent) parentIndex++
            // The view mode shows only what has been signed; the sign mode shows every slot.
            if (isSignMode || !signature.imagePath.isNullOrBlank()) {
                items.add(GeneralSignaturesSignItem("GeneralSignaturesSignItem_$index", signature, form.child, onSignClicked, parentIndex))
            }
        }
        flexibleAdapter.updateDataSet(items)
        // The head is redrawn after the rows because setChild above changed it.
        flexibleAdapter.updateItem(head)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The slot is copied to a local val so the null check below smart-casts it. Nothing is
        // sent unless the request code, RESULT_OK and the stored slot all match and
        // MedSignActivity.img64 is non-empty.
        val signature = signing
        if (requestCode == SIGN_REQUEST && resultCode == Activity.RESULT_OK && signature != null
            && !MedSignActivity.img64.isNullOrEmpty()) {
            // name!! holds because onSignClicked stores a slot only after a non-blank check; a
            // missing userId is sent as 0.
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

    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        showForm(signatureForm)
    }

    override fun showSignSuccess(signatureForm: GeneralSignatureViewModel) {
        CroutonUtils.showSaved(this)
        // RESULT_OK tells the calling screen that a signature was saved.
        setResult(Activity.RESULT_OK)
        // Cleared so a later activity result cannot resend this slot.
        signing = null
        showForm(signatureForm)
    }

    override fun showSignError(error: String) {
        showError(error)
    }

    override fun showParentsResult(parents: List<BaseParent<*>>) {}

    override fun showParentsError() {}

    companion object {
        const val SIGN_REQUEST = 800
    }
}

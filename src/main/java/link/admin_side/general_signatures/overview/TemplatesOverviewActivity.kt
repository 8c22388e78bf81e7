/*
 * onCreate builds the list (adapter, scrollable header and a footer kept aside) and then asks the
 * presenter for templates; every later change comes back through the contract callbacks.
 * showProgress, hideProgress and showError flip the header's request flag, and showTemplatesResult
 * replaces the rows and decides whether to show the footer. Row edits open the manage screen, row
 * deletes open showDialogRemove, and delete sends a template-type delete. showDeleteResult and
 * onActivityResult reload the list.
 */
package link.admin_side.general_signatures.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.general_signatures.manage.GeneralSignatureManageTemplateActivity
import link.admin_side.general_signatures.navigateToSignaturesManageActivity
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.overview.models.RoomItem
import link.admin_side.general_signatures.overview.models.TemplateOverviewItem
import link.admin_side.general_signatures.overview.models.TemplatesOverviewHead
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter

/**
 * The signature form templates (phone menu): add, edit and delete, filtered by the search text.
 */
class TemplatesOverviewActivity : ActivityNavigateMoxy(), GeneralSignaturesOverviewContract, SearchBinder,
    FooterButtonActionable {

    @InjectPresenter
    internal lateinit var presenter: GeneralSignaturesOverviewPresenter

    private lateinit var rvList: RecyclerView
    private lateinit var listHeader: TemplatesOverviewHead
    private lateinit var footer: BaseOverviewFooter
    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    /**
     * Edit passes the template id with mode 1; the footer's add button passes mode 0 and no id.
     */
    private val onEditClicked: (Long) -> Unit = { id ->
        navigateToSignaturesManageActivity(GeneralSignatureManageTemplateActivity::class.java, id = id, mode = 1)
    }

    /**
     * The Long id goes through the remove dialog as a string; delete turns it back with toLong.
     */
    private val onDeleteClicked: (Long) -> Unit = { id ->
        showDialogRemove(id.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base onCreate left the activity finishing, no layout is set and no templates are
        // requested.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.generalSignatures_overviewTemplates_toolbar))
        presenter.setActivityName(localClassName)

        rvList = findViewById<RecyclerView>(com.sysiq.brambleschildcare.R.id.rvList)
        flexibleAdapter = BaseFlexibleAdapter(emptyList<AbstractFlexibleItem<*>>())
        flexibleAdapter.addListener(this)
        listHeader = TemplatesOverviewHead(this, this)
        // The header sits in the adapter's scrollable area, so after its flag changes it is
        // redrawn with updateItem.
        flexibleAdapter.addScrollableHeader(listHeader)
        footer = BaseOverviewFooter(getString(R.string.generalSignatures_overviewTemplates_button), this)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter

        presenter.getTemplates()
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun showError(error: String) {
        disProgressDialog()
        CroutonUtils.showMsgFailure(this, error)
        listHeader.setRequestInProgress(false)
        flexibleAdapter.updateItem(listHeader)
    }

    override fun showResult(rooms: List<RoomItem>) {}

    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
        // Rows are sorted by lowercased title before indexing, so ids follow display order: titles
        // beta and Alpha give Alpha TemplateOverviewItem_0 and beta TemplateOverviewItem_1.
        val items = templates.sortedBy { it.title.toLowerCase() }.mapIndexed { index, template ->
            TemplateOverviewItem("TemplateOverviewItem_$index", template, onEditClicked, onDeleteClicked)
        }
        // The whole data set is replaced on each result; then, by the rule below, 4 templates add
        // the footer and 3 or fewer remove it.
        flexibleAdapter.updateDataSet(items.toList<AbstractFlexibleItem<*>>())
        // Like the forms overview, the footer add button shows only under a longer list.
        if (items.size > 3) flexibleAdapter.addScrollableFooter(footer)
        else flexibleAdapter.removeScrollableFooter(footer)
        flexibleAdapter.updateItem(listHeader)
    }

    override fun onSearchBind(editSearch: EditText?) {
        editSearch?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Filtering runs only when the text differs from the adapter's current search
                // text; filterItems(300) has FlexibleAdapter filter after a 300 ms delay.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString())
                    flexibleAdapter.filterItems(300)
                }
            }
        })
    }

    override fun delete(id: String) {
        // toLong parses the string that onDeleteClicked made from a Long id; the Template type
        // marks the shared delete request as a template, not a form.
        presenter.deleteSignatureForm(GeneralSignatureToDelete(id.toLong(), GeneralSignatureType.Template.apiVal))
    }

    override fun showDeleteResult(deletedId: Long) {
        CroutonUtils.showDeleted(this)
        // After a delete the whole list is reloaded from the server instead of the row being
        // dropped locally.
        presenter.getTemplates()
    }

    override fun onFooterButtonClick() {
        navigateToSignaturesManageActivity(GeneralSignatureManageTemplateActivity::class.java, mode = 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // && binds tighter than ||, so this reads 139 || (140 && RESULT_OK): request 139 reloads
        // on any result code, and request 140 only on RESULT_OK.
        if (requestCode == 139 || requestCode == 140 && resultCode == Activity.RESULT_OK) {
            presenter.getTemplates()
        }
    }
}

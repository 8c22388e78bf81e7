/*
 * Uses the same presenter and row building as the template activity, inside BaseOverviewFragment.
 * The overrides give the base class its toolbar title, header and footer, and initData starts the
 * template request. Sorted results go to updateAdapter and then manageFooter. Deletes and returns
 * from the manage screen reload the list.
 */
package link.admin_side.general_signatures.overview

import android.app.Activity
import android.content.Intent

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
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.utils.CroutonUtils

import moxy.presenter.InjectPresenter

/**
 * The signature form templates (tablet menu): add, edit and delete, filtered by the search text.
 */
class TemplatesOverviewFragment : BaseOverviewFragment(), GeneralSignaturesOverviewContract {

    @InjectPresenter
    internal lateinit var presenter: GeneralSignaturesOverviewPresenter

    /**
     * The host is cast to ActivityNavigateMoxy to reach navigateToSignaturesManageActivity; a host
     * of any other type throws ClassCastException.
     */
    private val onEditClicked: (Long) -> Unit = { id ->
        (activity as ActivityNavigateMoxy).navigateToSignaturesManageActivity(
            GeneralSignatureManageTemplateActivity::class.java, id = id, mode = 1)
    }

    private val onDeleteClicked: (Long) -> Unit = { id ->
        showDialogRemove(id.toString())
    }

    override fun getToolbarTitleRes(): Int = R.string.generalSignatures_overviewTemplates_toolbar

    /**
     * Each call builds a new header, with this fragment passed for both arguments.
     */
    override fun getHeader(): TemplatesOverviewHead = TemplatesOverviewHead(this, this)

    override fun getFooter(): BaseOverviewFooter =
        BaseOverviewFooter(getString(R.string.generalSignatures_overviewTemplates_button), this)

    override fun initData() {
        presenter.getTemplates()
    }

    /**
     * The forms result is ignored; this screen requests only templates.
     */
    override fun showResult(rooms: List<RoomItem>) {}

    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
        // Rows are sorted and indexed as in the activity: sorted by lowercased title, then
        // indexed, so TemplateOverviewItem_0 is the first row shown.
        updateAdapter(templates.sortedBy { it.title.toLowerCase() }.mapIndexed { index, template ->
            TemplateOverviewItem("TemplateOverviewItem_$index", template, onEditClicked, onDeleteClicked)
        }.toList<AbstractFlexibleItem<*>>())
        // manageFooter runs after updateAdapter, once the new rows are in place.
        manageFooter()
    }

    override fun delete(id: String) {
        // The string id came from Long.toString in onDeleteClicked, so toLong parses it back.
        presenter.deleteSignatureForm(GeneralSignatureToDelete(id.toLong(), GeneralSignatureType.Template.apiVal))
    }

    override fun showDeleteResult(deletedId: Long) {
        CroutonUtils.showDeleted(activity)
        presenter.getTemplates()
    }

    override fun onFooterButtonClick() {
        (activity as ActivityNavigateMoxy).navigateToSignaturesManageActivity(
            GeneralSignatureManageTemplateActivity::class.java, mode = 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // As in the activity, this reads 139 || (140 && RESULT_OK): 139 reloads on any result, and
        // 140 only on RESULT_OK.
        if (requestCode == 139 || requestCode == 140 && resultCode == Activity.RESULT_OK) {
            presenter.getTemplates()
        }
    }
}

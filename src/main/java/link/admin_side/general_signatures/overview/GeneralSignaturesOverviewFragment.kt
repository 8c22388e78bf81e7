/*
 * Shows the admin overview of general signature forms as an expandable list of rooms, their
 * children and each child's forms, and sends taps on these rows to the manage and view/sign
 * screens. The Moxy presenter loads the data from initData, the view callback showResult turns the
 * rooms into adapter items, and a delete request goes back to the presenter, whose
 * showDeleteResult starts a reload. The click lambdas are created once and handed to every row
 * item, and each of them casts the host activity to ActivityNavigateMoxy, so the fragment only
 * works inside such an activity.
 */
package link.admin_side.general_signatures.overview

import android.app.Activity
import android.content.Context
import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.general_signatures.navigateToSignaturesManageActivity
import link.admin_side.general_signatures.navigateToViewSignActivity
import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.models.ChildItem
import link.admin_side.general_signatures.overview.models.ChildOverviewItem
import link.admin_side.general_signatures.overview.models.FormOverviewItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureOverviewHead
import link.admin_side.general_signatures.overview.models.GeneralSignatureStatus
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.overview.models.RoomItem
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.utils.CroutonUtils

import moxy.presenter.InjectPresenter

class GeneralSignaturesOverviewFragment : BaseOverviewFragment(),
    GeneralSignaturesOverviewContract {

    /**
     * Called from child rows with the picked child and from the footer with null, in which case
     * childId is null; it opens the manage screen in mode 0, while editing uses mode 1 with a form
     * id.
     */
    val onAddSignatureFormClicked: (ChildItem?) -> Unit = { pickedChild ->
        (activity as ActivityNavigateMoxy).navigateToSignaturesManageActivity(
            GeneralSignatureManageActivity::class.java,
            mode = 0,
            childId = pickedChild?.id,
            childName = "${pickedChild?.firstName} ${pickedChild?.lastName}"
        )
    }

    /**
     * The lambda binds its first argument to formId and its second to childId, then opens the view
     * screen with isSignMode false.
     */
    val onViewFormClicked: (
        childId: Long,
        formId: Long
    ) -> Unit = { formId, childId ->
        (activity as ActivityNavigateMoxy).navigateToViewSignActivity(
            GeneralSignaturesViewSignActivity::class.java,
            isSignMode = false,
            childId = childId,
            signatureFormId = formId
        )
    }

    val onEditFormClicked: (Long) -> Unit = { formId ->
        (activity as ActivityNavigateMoxy).navigateToSignaturesManageActivity(
            GeneralSignatureManageActivity::class.java,
            id = formId,
            mode = 1
        )
    }

    /**
     * Binds its arguments in the same order as the view lambda but opens the screen with
     * isSignMode true; both child rows and form rows receive it.
     */
    val onSignFormClicked: (
        childId: Long,
        formId: Long
    ) -> Unit = { formId, childId ->
        (activity as ActivityNavigateMoxy).navigateToViewSignActivity(
            GeneralSignaturesViewSignActivity::class.java,
            isSignMode = true,
            childId = childId,
            signatureFormId = formId
        )
    }

    /**
     * Only opens the activity's removal dialog with the id converted to text; it does not call the
     * presenter itself.
     */
    val onDeleteFormClicked: (formId: Long) -> Unit = { formId ->
        (activity as ActivityNavigateMoxy).showDialogRemove(formId.toString())
    }

    override fun getHeader(): GeneralSignatureOverviewHead {
        return GeneralSignatureOverviewHead(this, this)
    }

    override fun getFooter(): BaseOverviewFooter {
        return BaseOverviewFooter(
            getString(R.string.generalSignatures_overview_button),
            this
        )
    }

    /**
     * Set by the presenters binder, which creates the presenter and casts it into this lateinit
     * field; reading the field before that binding throws.
     */
    @InjectPresenter
    internal lateinit var presenter: GeneralSignaturesOverviewPresenter

    override fun getToolbarTitleRes(): Int {
        return R.string.generalSignatures_overview_toolbar
    }

    override fun initData() {
        presenter.getGeneralSignaturesList()
    }

    override fun showResult(rooms: List<RoomItem>) {
        showData(createFlexibleList(rooms))
    }

    /**
     * Replaces the whole adapter data set, then calls manageFooter so the footer follows the new
     * content.
     */
    fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
        manageFooter()
    }

    /**
     * Builds a three-level tree: rooms sorted by title, children sorted by first name plus last
     * name, and forms in their natural order. Rooms with null or empty children are left out. Item
     * ids are paths of sorted positions, e.g. the third form of the second child in the first room
     * gets ExpandableRoomItem0/SignatureChildListItem1/SignatureSubItem2, so the ids shift
     * whenever the sort order changes.
     */
    private fun createFlexibleList(result: List<RoomItem>): ArrayList<AbstractFlexibleItem<*>> {
        val list = ArrayList<AbstractFlexibleItem<*>>()
        result.sortedBy { it.title }.forEachIndexed { roomIndex, room ->
            if (!room.children.isNullOrEmpty()) {
                val roomHeader = ExpandableRoomItem(
                    "ExpandableRoomItem$roomIndex",
                    room.avatarUrl,
                    room.id
                ).apply {
                    title = room.title
                    type = 1
                }

                room.children.sortedBy { "${it.firstName}${it.lastName}" }
                    .forEachIndexed { childIndex, child ->
                        val childItem =
                            ChildOverviewItem(
                                id = "${roomHeader.id}/SignatureChildListItem${childIndex}",
                                context = activity,
                                childItem = child,
                                onAddSignatureFormClicked = onAddSignatureFormClicked,
                                onSignFormClicked = onSignFormClicked
                            ).apply {
                                header = roomHeader
                            }
                        roomHeader.addSubItem(childItem)

                        val statusList = arrayListOf<GeneralSignatureStatus>()

                        // Sorts the child's own list in place, so the model that was passed in is
                        // reordered as well; the order comes from the form type's own comparison.
                        child.signatureForms.sort()
                        child.signatureForms.forEachIndexed { signatureIndex, signature ->
                            childItem.addSubItem(
                                FormOverviewItem(
                                    id = "${childItem.id}/SignatureSubItem${signatureIndex}",
                                    context = activity as Context,
                                    childId = child.id,
                                    signature = signature,
                                    onViewClicked = onViewFormClicked,
                                    onEditClicked = onEditFormClicked,
                                    onSignClicked = onSignFormClicked,
                                    onDeleteClicked = onDeleteFormClicked
                                ).apply {
                                    title = "${child.firstName} ${child.lastName}"
                                    header = childItem
                                }
                            )

                            // Each form maps to one status: signed by both sides is Signed, signed
                            // by the parent only is Pending, and anything else, including admin
                            // only, is NotSigned.
                            if (signature.isParentSigned && signature.isAdminSigned) {
                                statusList.add(GeneralSignatureStatus.Signed)
                            } else if (signature.isParentSigned) {
                                statusList.add(GeneralSignatureStatus.Pending)
                            } else {
                                statusList.add(GeneralSignatureStatus.NotSigned)
                            }
                        }

                        // The child's status is the worst status among its forms: no forms gives
                        // NA, any NotSigned wins, then any Pending; e.g. forms that are Signed and
                        // Pending give Pending.
                        childItem.setStatus(if (statusList.isEmpty()) {
                            GeneralSignatureStatus.NA
                        } else if (statusList.contains(GeneralSignatureStatus.NotSigned)) {
                            GeneralSignatureStatus.NotSigned
                        } else if (statusList.contains(GeneralSignatureStatus.Pending)) {
                            GeneralSignatureStatus.Pending
                        } else {
                            GeneralSignatureStatus.Signed
                        })
                    }
                list.add(roomHeader)
            }
        }

        return list
    }

    /**
     * Sends the id to the presenter as a form deletion, typed with the Form api value.
     */
    override fun delete(idToDelete: Long) {
        presenter.deleteSignatureForm(
            GeneralSignatureToDelete(
                id = idToDelete,
                type = GeneralSignatureType.Form.apiVal
            )
        )
    }

    /**
     * Confirms with a crouton and reloads the full list instead of removing the item locally, so
     * deletedId is not used.
     */
    override fun showDeleteResult(deletedId: Long) {
        CroutonUtils.showDeleted(activity)
        presenter.getGeneralSignaturesList()
    }

    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
    }

    override fun onFooterButtonClick() {
        onAddSignatureFormClicked(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 139 reloads whatever the result, while 140 reloads only when the launched
        // screen returned RESULT_OK.
        if (requestCode == 139
            || (requestCode == 140
                    && resultCode == Activity.RESULT_OK)
        ) {
            presenter.getGeneralSignaturesList()
        }
    }
}

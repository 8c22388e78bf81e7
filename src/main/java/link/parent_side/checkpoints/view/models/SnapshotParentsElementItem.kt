/*
 * Element row for a snapshot list that reuses the parent-side progress manage item, forwarding all
 * six constructor arguments unchanged and overriding only how the photo and video buttons are
 * marked.
 */
package link.parent_side.checkpoints.view.models

import link.admin_side.progress.progress_new.manage.MediaSelector
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.TitleValueActionButton
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem

class SnapshotParentsElementItem(
        id: String?,
        itemModel: AOLModel.AOLItemModel,
        aolObject: AOLObject,
        mediaSelector: MediaSelector,
        isLastElement: Boolean,
        groupColor: String?
) : ProgressParentManageElementItem(id, itemModel, aolObject, mediaSelector, isLastElement, groupColor) {

    /**
     * Visibility follows hasMedia alone: the button is shown when media exists and hidden
     * otherwise.
     */
    override fun markPhotoButton(button: TitleValueActionButton, hasMedia: Boolean) {
        if (hasMedia) button.show() else button.hide()
    }

    /**
     * Same show-or-hide rule as the photo button, applied to the video button.
     */
    override fun markVideoButton(button: TitleValueActionButton, hasMedia: Boolean) {
        if (hasMedia) button.show() else button.hide()
    }

}

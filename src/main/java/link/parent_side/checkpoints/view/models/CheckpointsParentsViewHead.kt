/*
 * Header for the parent-side checkpoints view that reuses the progress manage header, forwarding
 * every constructor argument unchanged and changing only view holder setup and description
 * display.
 */
package link.parent_side.checkpoints.view.models

import link.general.SearchBinder
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.progress_new.manage.models.ProgressParentManageHead

class CheckpointsParentsViewHead(
        searchBinder: SearchBinder?,
        progressTabSwitcher: ProgressTabSwitcher,
        aolObject: AOLObject,
        aolModel: AOLModel
) : ProgressParentManageHead(searchBinder, progressTabSwitcher, aolObject, aolModel) {

    /**
     * Overrides the inherited setup without calling super, so only these two settings apply: right
     * avatar shown, spoiler hidden.
     */
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setChildCardRightAvatarVisible(true)
        setSpoilerVisible(false)
    }

    /**
     * Empty body, so this header shows no description.
     */
    override fun showDescription(baseHolder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {}

}

/*
 * Makes a list header whose info cell shows infoCellText, or the default manage body text when
 * that is empty.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.TextUtils

class PendingObservationsManageHeader : BaseFlexibleHeader(null) {
    /**
     * Set this before the header is bound. An empty value means the default string resource is
     * shown.
     */
    var infoCellText: String = ""

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)

        if (TextUtils.isEmpty(infoCellText)) {
            holder.infocellView.setText(R.string.progress_pending_manage_body)
        } else {
            holder.infocellView.setText(infoCellText)
        }
    }
}

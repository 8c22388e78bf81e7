/*
 * A list header whose view holder shows the given infocell text when it is bound.
 */
package link.admin_side.general_signatures.manage.models

import link.general.ui.view.BaseFlexibleHeader

class GeneralSignatureManageHead(val infocellText: String) : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(infocellText)
    }
}

/*
 * Template variant of the signature management screen: it extends GeneralSignatureManageActivity
 * and overrides the signature type, action bar title, list header, spoiler text and the item it
 * builds. Mode 1 selects the edit strings and is also passed as the item's final flag.
 */
package link.admin_side.general_signatures.manage

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.manage.models.GeneralSignatureManageHead
import link.admin_side.general_signatures.manage.models.GeneralSignatureManageItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.babysdays.R

class GeneralSignatureManageTemplateActivity: GeneralSignatureManageActivity() {

    override var signatureType = GeneralSignatureType.Template

    // mode 1: editing an existing template
    override fun setActionBarText() {
        setTextToActionBar(if (mode == 1)
            getString(R.string.generalSignatures_editTemplates_toolbar)
        else getString(R.string.generalSignatures_addTemplates_toolbar))
    }

    /**
     * Stores the header in the inherited listHead as well as returning it.
     */
    override fun getListHeader(): AbstractItem<*> {
        val text = getString(R.string.generalSignatures_addEditTemplates_infocell)
        listHead = GeneralSignatureManageHead(text)
        return listHead
    }

    override fun getExpandableItemText(): String {
        return getString(R.string.generalSignatures_addEditTemplates_spoiler)
    }

    /**
     * Builds the template item with a fixed key string and two null arguments; the final flag is
     * true only in mode 1.
     */
    override fun getManageItem(): GeneralSignatureManageItem {
        return GeneralSignatureManageItem(
                "GeneralSignatureExpandableItem_0_GSMI_0",
                signatureType,
                signatureForm,
                null,
                null,
                showTemplatesClicked,
                mode == 1
        )
    }
}

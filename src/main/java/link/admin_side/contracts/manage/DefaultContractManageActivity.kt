package link.admin_side.contracts.manage

import link.admin_side.contracts.manage.models.DefaultContractHead
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R

/**
 * The same form for a default contract: no child, no parents and no completion; its name is the
 * defaultContractName. Extras: id, contractMode.
 */
class DefaultContractManageActivity : ContractManageActivity() {

    override fun isDefaultContract() = true

    /**
     * Mode 1 is editing; any other mode gets the add title.
     */
    override fun getToolbarText(): String = getString(if (mode == 1) R.string.contracts_edit_toolbar_default
        else R.string.contracts_add_toolbar_default)

    /**
     * The header card pairs the default-contract info text with the contract's current JSON.
     */
    override fun getListHeader(): AbstractItem<*> =
        DefaultContractHead(getString(R.string.contracts_addEditCopy_infocell_default), jsonContract)
}

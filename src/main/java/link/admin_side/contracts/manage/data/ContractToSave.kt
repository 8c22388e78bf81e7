/*
 * Bundles the contract fields with their ContractData for one save.
 */
package link.admin_side.contracts.manage.data

data class ContractToSave(
    val contract: ContractToManage,
    val contractData: ContractData
)

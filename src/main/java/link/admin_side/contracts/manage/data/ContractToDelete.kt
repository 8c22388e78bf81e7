/*
 * Wraps a single Long id naming the contract to remove.
 */
package link.admin_side.contracts.manage.data

data class ContractToDelete(
    val id: Long,
)

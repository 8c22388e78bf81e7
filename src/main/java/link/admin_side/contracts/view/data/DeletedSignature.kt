/*
 * Carries the contract id and user id for deleting a signature.
 */
package link.admin_side.contracts.view.data

data class DeletedSignature(val contract_id: Long, val user_id: Long)

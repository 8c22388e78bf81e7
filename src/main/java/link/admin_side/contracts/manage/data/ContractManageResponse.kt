/*
 * Pairs one contract, typed with RelationshipDataModel, with a list of BaseUser entries.
 */
package link.admin_side.contracts.manage.data

import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.models.BaseUser

data class ContractManageResponse(
    val contract: ContractsResponse.ContractModel<RelationshipDataModel>,
    val users: List<BaseUser>,
)

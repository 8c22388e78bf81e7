/*
 * Pairs a child record carrying relationship room data with contract data, which Gson reads from
 * the JSON key "data".
 */
package link.admin_side.contracts.manage.data

import com.google.gson.annotations.SerializedName

import link.admin_side.contracts.view.data.ContractViewModel
import link.general.models.BaseChildObject

data class RelationshipDataModel(
        val child: BaseChildObject<ContractViewModel.RelationshipRoomModel>,
        @SerializedName("data")
        val contractData: ContractData)

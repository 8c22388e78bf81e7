/*
 * Holds a contract listing together with children and rooms, each list nullable and settable only
 * inside the class. Each contract carries a relationships value, here a RelationshipSignatureModel
 * wrapping SignatureModel entries. Contracts sort by datetime and display as their default name.
 */
package link.admin_side.contracts.overview.data

import java.io.Serializable

import link.admin_side.contracts.DateFormatter
import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject

class ContractsResponse {
    var contracts: List<ContractModel<RelationshipSignatureModel>>? = null
        private set
    var children: List<BaseChildObject<*>>? = null
        private set
    var rooms: List<BaseRoomObject>? = null
        private set

    /**
     * The relationships type is generic, so the same fields can carry other payloads; id defaults
     * to 0, while childId defaults to null.
     */
    data class ContractModel<T>(
            val id: Long? = 0,
            val childId: Long? = null,
            val title: String?,
            val defaultContractName: String?,
            val datetime: String?,
            val datetimeStart: String?,
            val datetimeSigned: String?,
            val datetimeReview: String?,
            val isReviewed: Boolean?,
            val isCompleted: Boolean?,
            val isDefault: Boolean?,
            val isAssigned: Boolean?,
            val isSigned: Boolean?,
            val relationships: T?
    ) : Serializable, Comparable<ContractModel<T>> {
        override fun toString(): String {
            // Null or blank names give an empty string; otherwise the name is trimmed and its
            // first letter uppercased, so " basic plan " shows as "Basic plan".
            return if (defaultContractName.isNullOrBlank()) "" else defaultContractName.trim().capitalize()
        }

        /**
         * Orders only by the values DateFormatter derives from datetime, so two contracts with
         * equal values compare as 0 whatever their other fields hold.
         */
        override fun compareTo(other: ContractModel<T>): Int {
            val dateTimeValue = DateFormatter.getDateTimeValue(datetime)
            val otherDateTimeValue = DateFormatter.getDateTimeValue(other.datetime)
            return when {
                dateTimeValue < otherDateTimeValue -> -1
                dateTimeValue == otherDateTimeValue -> 0
                else -> 1
            }
        }
    }

    data class RelationshipSignatureModel(
            val signatures: List<SignatureModel>?
    )

    data class SignatureModel(
            val id: Long?,
            val contractId: Long?,
            val userId: Long?,
            val isParent: Boolean?,
            val datetime: String?,
            val name: String?,
            val imagePath: String?
    )
}

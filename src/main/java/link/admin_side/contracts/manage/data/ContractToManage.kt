/*
 * Holds a contract's fields as mutable nullable properties, so each can be set after construction;
 * timestamps are plain strings.
 */
package link.admin_side.contracts.manage.data

data class ContractToManage(
    var id: Long? = 0,
    var childId: Long? = null,
    var title: String? = null,
    var defaultContractName: String? = null,
    var datetime: String? = null,
    var datetimeStart: String? = null,
    var datetimeSigned: String? = null,
    var datetimeReview: String? = null,
    var isReviewed: Boolean? = null,
    var isCompleted: Boolean? = null,
    var isDefault: Boolean? = false,
    var isAssigned: Boolean? = null,
    var isContractSigned: Boolean? = false
)

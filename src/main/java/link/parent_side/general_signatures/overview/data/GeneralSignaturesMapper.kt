/*
 * Turns the raw signatures response into SignatureItem rows, one per form. Each row gets its
 * child, with the child's room title filled in, plus the latest parent signing date and an admin
 * signing date.
 */
package link.parent_side.general_signatures.overview.data

import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.general.models.BaseChildObject
import link.general.utils.DateTimeFormatter
import link.parent_side.general_signatures.overview.models.SignatureItem

class GeneralSignaturesMapper(val data: GeneralSignaturesResponse?) {
    fun transform(): MutableList<SignatureItem> {
        val resultList = mutableListOf<SignatureItem>()
        // If there are forms but no children, the result is still empty.
        if (data != null && !data.generalSignatureForms.isNullOrEmpty() && !data.children.isNullOrEmpty()) {
            data.generalSignatureForms!!.forEach { signature ->
                val item = SignatureItem(signature.id, getSignatureChild(signature.childId), signature.title ?: "", signature.datetime,
                        dateMillis = if (!signature.datetime.isNullOrBlank()) DateTimeFormatter.getMillis(signature.datetime) else 0L)
                signature.relationships.signatures?.let { signs ->
                    signs.forEach {
                        // Parent signatures keep the latest one: dates A then a later B leave B,
                        // while B then an earlier A still leave B.
                        if (it.isParent) {
                            if (item.dateParentSigned.isNullOrBlank()) {
                                item.dateParentSigned = it.datetime
                            } else {
                                val itemDate = DateTimeFormatter.getMillis(item.dateParentSigned)
                                val newSigDate = DateTimeFormatter.getMillis(it.datetime)
                                if (newSigDate > itemDate) {
                                    item.dateParentSigned = it.datetime
                                }
                            }
                        } else {
                            // No comparison here, so the last non-parent signature in the list
                            // wins.
                            item.dateAdminSigned = it.datetime
                        }
                    }
                }
                resultList.add(item)
            }
        }
        return resultList
    }

    /**
     * Relies on transform having checked that data and children are non-null. It sets roomTitle on
     * the shared child object, so every item for that child sees the same title.
     */
    fun getSignatureChild(childId: Long?): BaseChildObject<*>? {
        return if (childId == null) null else {
            data!!.children!!.firstOrNull { it.id == childId }?.also { //search room name
                if (!data.rooms.isNullOrEmpty()) {
                    it.roomTitle = data.rooms!!.firstOrNull { room -> room.id == it.roomId }?.title
                }
            }
        }
    }
}

/*
 * Describes one signature on a form and orders signatures by their parsed datetime.
 */
package link.admin_side.general_signatures.overview.data

import link.general.utils.DateTimeFormatter

data class SignatureModel(
    val id: Long?,
    val entityId: Long?,
    val userId: Long?,
    val isParent: Boolean,
    val datetime: String?,
    val name: String?,
    val imagePath: String?
) : Comparable<SignatureModel> {
    override fun compareTo(other: SignatureModel): Int {
        // A null or blank datetime counts as 0 millis, so two such entries compare equal.
        val mine = if (datetime.isNullOrBlank()) 0 else DateTimeFormatter.getMillis(datetime)
        val their = if (other.datetime.isNullOrBlank()) 0 else DateTimeFormatter.getMillis(other.datetime)
        // Returns only -1, 0 or 1, whatever the size of the gap.
        return when {
            mine < their -> -1
            mine == their -> 0
            else -> 1
        }
    }
}

/*
 * Payload for saving a signature; id is nullable, and childrenIds defaults to an empty list.
 */
package link.admin_side.general_signatures.manage.data

data class SignatureToSave(
        val id: Long?,
        val type: String,
        val title: String,
        val description: String,
        val childrenIds: List<Long> = arrayListOf()
)

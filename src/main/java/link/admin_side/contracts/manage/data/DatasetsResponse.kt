/*
 * Carries admin and parent lists, either of which may be null.
 */
package link.admin_side.contracts.manage.data

data class DatasetsResponse(
    val admins: List<AdminEntity>?,
    val parents: List<ParentEntity>?
)

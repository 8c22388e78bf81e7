/*
 * Bundles compliments with the folders and users their ids point to, and any of the three lists
 * may be null.
 */
package link.parent_side.compliments_complaints.overview.data

import link.general.models.BaseUser
import link.parent_side.compliments_complaints.overview.models.Folder

data class ComplimentsData(
        val compliments: List<ComplimentEntity>?,
        val folders: List<Folder>?,
        val users: List<BaseUser>?
)

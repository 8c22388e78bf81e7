/*
 * Carries the compliment's non-nullable Folder, which ComplimentMapper copies into item.folder.
 */
package link.parent_side.compliments_complaints.view.data

import link.parent_side.compliments_complaints.overview.models.Folder

data class ComplimentResponseComplimentEntityRelationships(
    val folder: Folder
)

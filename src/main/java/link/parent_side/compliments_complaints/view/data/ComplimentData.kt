/*
 * Pairs a compliment entity with its optional creator and related-to user.
 */
package link.parent_side.compliments_complaints.view.data

import link.general.models.BaseUser

data class ComplimentData(
    val compliment: ComplimentResponseComplimentEntity,
    val userCreatedBy: BaseUser?,
    val userRelatedTo: BaseUser?
)

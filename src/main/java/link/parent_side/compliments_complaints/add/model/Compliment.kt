/*
 * Mutable model of a compliment or complaint being composed.
 */
package link.parent_side.compliments_complaints.add.model

data class Compliment(
        var type: String,
        var title: String,
        var description: String,
        var userIdRelatedTo: Int?
)

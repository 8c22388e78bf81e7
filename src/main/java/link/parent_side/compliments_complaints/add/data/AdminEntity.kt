/*
 * Models one admin record from the admin list. Only id, uid, first_name and last_name are
 * non-null; every other field may be absent.
 */
package link.parent_side.compliments_complaints.add.data

data class AdminEntity(
    val id: Int,
    val uid: Int,
    val acl: Int?,
    val position: Int?,
    val room: Int?,
    val chid: Int?,
    val chid2: Int?,
    val chid3: Int?,
    val first_name: String,
    val last_name: String,
    val image: String?,
    val pass: String?,
    val pin: String?,
    val log_id: String?,
    val confirm: String?,
    val confirm_email: String?,
    val activate: String?,
    val options: String?,
    val ordering: Int?,
    val published: Int?,
    val block: Int?,
    val pm: Int?,
    val homepage_settings: String?,
    val username: String?,
    val email: String?,
    val title: String?
) {
    /**
     * The display text is the first and last name joined by one space, so first_name "A" and
     * last_name "B" give "A B".
     */
    override fun toString(): String {
        return "$first_name $last_name"
    }
}

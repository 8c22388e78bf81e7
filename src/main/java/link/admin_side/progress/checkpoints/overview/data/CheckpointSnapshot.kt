/*
 * Describes one checkpoint snapshot, linked to a child through childId, and is Java-Serializable.
 */
package link.admin_side.progress.checkpoints.overview.data

import java.io.Serializable

data class CheckpointSnapshot(
    val id: Long,
    val childId: Long,
    val title: String,
    val createdAt: String,
    val note: String
) : Serializable

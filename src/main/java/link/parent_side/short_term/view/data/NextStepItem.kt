/*
 * A next-step record that is Java-serializable and sortable through compareTo; its notes and
 * optional child sit in relationships.
 */
package link.parent_side.short_term.view.data

import java.io.Serializable

import link.general.utils.DateFormat

data class NextStepItem(
	val id: Long, val childId: Long, val text: String, val date: String,
	val isAddedByParent: Boolean, val isDeleted: Boolean,
	val isCompleted: Boolean, val completedAt: String,
	val relationships: NextStepRelationships
) :
	Serializable, Comparable<NextStepItem> {
	// Newest date first; dates that can't be parsed compare as equal.
	override fun compareTo(o: NextStepItem): Int {
		try {
			// Each call parses both dates again; for example, if this date is later than o's, the
			// result is -1, so this item sorts first.
			return if (DateFormat(o.date).millis < DateFormat(date).millis) -1
			else if (DateFormat(
					o.date
				).millis == DateFormat(date).millis
			) 0 else 1
		}
		catch (ex: Exception) { return 0 }
	}
}

/*
 * Renders one child's next-steps entry. The constructor inflates the layout into this LinearLayout
 * and fills a card with the child's first name, last name and the description. It then appends one
 * AOLShortTermView per note, in list order. Empty names or an empty description fall back to the
 * n/a string, and non-empty ones are capitalized.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.view.ViewCard
import link.parent_side.short_term.view.AOLShortTermView
import link.parent_side.short_term.view.data.ActivityRelationships
import link.parent_side.short_term.view.data.NSNote

class ShortTermViewListItemNextSteps(context: Context?, child: BaseChildObject<ActivityRelationships>, val notes: List<NSNote>, val description: String) : LinearLayout(context) {

    val child: BaseChildObject<ActivityRelationships> = child

    init {
        onCreateView()
    }

    fun onCreateView(): View {
        val context = context
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = layoutInflater.inflate(R.layout.short_term_view_list_item_next_steps_linked, this, true)
        val resources = resources
        val na = resources.getString(R.string.n_a)

        val firstname = if (child.firstName.length > 0) child.firstName.capitalize() else na
        val surname = if (child.lastName.length > 0) child.lastName.capitalize() else na
        // This local shadows the description property, so the card receives the capitalized or n/a
        // text rather than the raw constructor value.
        val description = if (description.length > 0) description.capitalize() else na

        val card = findViewById<ViewCard>(R.id.short_term_item_nextstep_card)
        card.addTitleAndValue(R.string.short_term_first_name, firstname)
        card.addTitleAndValue(R.string.short_term_last_name, surname)
        card.addSpannedTitle(R.string.short_term_description)
        card.addSpannedText(description)

        var layout = view.findViewById<LinearLayout>(R.id.aol_container)

        // An empty notes list leaves the container empty, and each note is passed along with its
        // own progressItemPath.
        for (note in notes) {
            layout.addView(AOLShortTermView(context, note, note.progressItemPath))
        }

        return view
    }
}

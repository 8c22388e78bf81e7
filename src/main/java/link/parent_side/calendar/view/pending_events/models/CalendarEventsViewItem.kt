/*
 * Shows one PSCalendarEvent as a card row in a FlexibleAdapter list, with filtering and a link to
 * a section header. The view holder builds its title, group, label and description rows once.
 * bindViewHolder fills those rows and puts the n/a placeholder in place of missing text. The label
 * row begins with a bullet image tinted from the label colour; when the label, its colour string
 * or the colour value is unusable, it falls back to white and reports to Crashlytics.
 */
package link.parent_side.calendar.view.pending_events.models

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.util.Locale

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.error.CalendarEventColorException
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard
import link.parent_side.calendar.overview.model.PSCalendarEvent

class CalendarEventsViewItem(private val context: Context, private val event: PSCalendarEvent) : AbstractItem<CalendarEventsViewItem.CalendarEventsViewItemVH>(""), ISectionable<CalendarEventsViewItem.CalendarEventsViewItemVH, IHeader<*>>, IFilterable {
    /**
     * Resolved once in the init block at the end of the class.
     */
    private val noInfo: String
    private var header: IHeader<*>? = null
    override fun getLayoutRes(): Int {
        return R.layout.calendar_events_list_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): CalendarEventsViewItemVH {
        return CalendarEventsViewItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: CalendarEventsViewItemVH, position: Int, payloads: List<Any>) {
        holder.titleTV.text = if (TextUtils.isEmpty(event.title)) noInfo else event.title
        holder.groupTV.text = if (event.group == null || TextUtils.isEmpty(event.group!!.title)) noInfo else event.group!!.title
        val label = if (event.label == null || TextUtils.isEmpty(event.label!!.title)) noInfo else event.label!!.title
        // The asterisk only reserves a slot: the ImageSpan set over range 0..1 below replaces it
        // with the bullet, so the label text starts at index 1.
        val ss = SpannableString("*$label")
        val d = ContextCompat.getDrawable(context, R.drawable.ic_bullet)
        // ImageSpan draws within the drawable's bounds, so they are set to its intrinsic size; a
        // null from getDrawable makes the !! throw.
        d!!.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        // Each white fallback records its own exception message and custom keys, so the three
        // failure cases can be told apart in Crashlytics.
        if (event.label == null) {
            FirebaseCrashlytics.getInstance().recordException(CalendarEventColorException("event.getLabel() == null"))
            FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel()", "null")
            DrawableCompat.setTint(d, Color.WHITE)
        } else if (event.label!!.colour == null) {
            FirebaseCrashlytics.getInstance().recordException(CalendarEventColorException("event.getLabel().getColour() == null"))
            FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel()", "NOT null")
            FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel().getColour()", "null")
            DrawableCompat.setTint(d, Color.WHITE)
        } else {
            // The tint reads color rather than colour; an IllegalArgumentException thrown while
            // obtaining it is treated as an invalid colour.
            try {
                DrawableCompat.setTint(d, event.label!!.color)
            } catch (e: IllegalArgumentException) {
                FirebaseCrashlytics.getInstance().recordException(CalendarEventColorException("event.getLabel().getColour(): " + event.label!!.colour))
                FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel()", "NOT null")
                FirebaseCrashlytics.getInstance().setCustomKey("event.getLabel().getColour()", "invalid: " + event.label!!.colour)
                DrawableCompat.setTint(d, Color.WHITE)
            }
        }
        d.mutate()
        val span = ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE)
        ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.labelTV.text = ss
        holder.descriptionTV.text = event.description
    }

    /**
     * Lowercases the title with the default locale and trims characters up to space at both ends,
     * but leaves constraint unchanged. The constraint therefore has to be lowercase already: title
     * " Trip " matches "tri" but not "Tri". A null title never matches.
     */
    override fun filter(constraint: String): Boolean {
        return if (title != null) {
            val title = title!!.lowercase(Locale.getDefault())
            title.trim { it <= ' ' }.contains(constraint)
        } else {
            false
        }
    }

    /**
     * Stays null until setHeader assigns one.
     */
    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun toString(): String {
        return this.javaClass.simpleName + "[" + super.toString() + "]"
    }

    /**
     * Rows appear on the card in the order the init block adds them; descriptionTV starts empty
     * and is filled on bind.
     */
    class CalendarEventsViewItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: ViewCard = itemView.findViewById(R.id.calendar_view_item_card)
        val titleTV: TextView
        val groupTV: TextView
        val labelTV: TextView
        val descriptionTitle: TextView
        val descriptionTV: TextView

        init {
            titleTV = card.addTitleForStringValue(R.string.calendar_view_item_title)
            groupTV = card.addTitleForStringValue(R.string.calendar_view_item_group)
            labelTV = card.addTitleForStringValue(R.string.calendar_view_item_label)
            descriptionTitle = card.addSpannedTitle(R.string.calendar_view_item_description)
            descriptionTV = card.addSpannedText("")
        }
    }

    init {
        noInfo = context.getString(R.string.n_a)
    }
}

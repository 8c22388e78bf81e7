/*
 * A colored text cell for the progress table. Construction inflates a layout into the cell and
 * caches its background and text views plus four colors, after which setText and setCellBg fill it
 * from a status string. Subclasses change the layout by overriding inflateRoot, which runs from
 * inside the base constructor.
 */
package link.parent_side.progress_trackers.view.models

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R

open class ProgressTableCell : FrameLayout {

    var cellBg: View? = null
    var cellText: TextView? = null
    protected var root: View? = null

    private var cellColorGray: Int = 0
    private var cellColorGreen: Int = 0
    private var cellColorYellow: Int = 0
    private var cellColorOrange: Int = 0

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    internal fun init(context: Context) {
        // Inflating with this cell as parent attaches the layout's views to the cell and returns
        // the cell itself, so later lookups search those children.
        root = inflateRoot(context)
        if (root == null) return
        cellBg = root?.findViewById(R.id.cellBg)
        cellText = root?.findViewById(R.id.cellText)
        // Colors are resolved once per cell, so each setCellBg call only picks a cached value.
        cellColorGray = ContextCompat.getColor(context, R.color.pr_tracker_gray_color)
        cellColorGreen = ContextCompat.getColor(context, R.color.pr_tracker_green_color)
        cellColorYellow = ContextCompat.getColor(context, R.color.pr_tracker_yellow_color)
        cellColorOrange = ContextCompat.getColor(context, R.color.pr_tracker_orange_color)
    }

    internal open fun inflateRoot(context: Context): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.layout_progress_trackers_table_cell, this)
    }

    fun setText(text: String?) {
        // Null or empty text shows as blank; otherwise only the first letter is raised, e.g.
        // "secured" shows as "Secured".
        cellText!!.text = if(TextUtils.isEmpty(text)) "" else text?.capitalize()
    }

    fun setCellBg(text: String?) {
        cellBg!!.setBackgroundColor(getCellColor(text))
    }

    private fun getCellColor(text: String?): Int {
        return when {
            TextUtils.isEmpty(text) || text == "" -> cellColorGray
            else -> {
                // Matches are exact and case-sensitive, so "Secured" or any unknown word falls to
                // gray.
                when (text) {
                    "emerging" -> cellColorOrange
                    "secured" -> cellColorGreen
                    "developing" -> cellColorYellow
                    else -> cellColorGray
                }
            }
        }
    }

}

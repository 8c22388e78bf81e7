/*
 * A table cell that adds an icon to the base cell's background and text, and is used for the first
 * column of the tracker table. The base constructor inflates the tab-cell layout through the
 * overridden inflateRoot. Only after that does each constructor here look up the icon view, so
 * cellIcon is set once construction ends.
 */
package link.parent_side.progress_trackers.view.models

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import link.babysdays.R

class ProgressTabCell : ProgressTableCell {

    internal var cellIcon: ImageView? = null

    constructor(context: Context) : super(context) {
        initIcon()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initIcon()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initIcon()
    }

    internal fun initIcon() {
        cellIcon = root?.findViewById(R.id.cellIcon)
    }

    override fun inflateRoot(context: Context): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.layout_progress_trackers_tab_cell, this)
    }

    fun setIcon(iconRes: Int) {
        cellIcon!!.setImageResource(iconRes)
    }

}

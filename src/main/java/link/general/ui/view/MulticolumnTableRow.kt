/*
 * Lays out a three-column table row whose cells are the first three children of the inflated
 * layout, used as title, value and total. Both constructors call init, which must run before any
 * getter or setter because the cell fields are lateinit. Setters return the row for chaining, and
 * the getters expose the TextViews for styling or for text the setters do not cover.
 */
package link.general.ui.view

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.widget.TableRow
import android.widget.TextView

import link.babysdays.R

class MulticolumnTableRow : TableRow {

    private lateinit var titleView: TextView
    private lateinit var valueView: TextView
    private lateinit var totalView: TextView

    fun getTitleView(): TextView {
        return titleView
    }

    fun getValueView(): TextView {
        return valueView
    }

    fun getTotalView(): TextView {
        return totalView
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.layout_multicolumn_view_table_row, this)
        // Cells are picked by child position, so the layout must place three TextViews as the
        // row's first children; anything else makes these casts throw ClassCastException.
        titleView = getChildAt(0) as TextView
        valueView = getChildAt(1) as TextView
        totalView = getChildAt(2) as TextView
    }

    fun setTitle(stringResId: Int): MulticolumnTableRow {
        titleView.setText(stringResId)
        return this
    }

    /**
     * A bare null argument matches the CharSequence?, String? and Spannable? overloads alike, so
     * it needs a cast to select one.
     */
    fun setTitle(label: CharSequence?): MulticolumnTableRow {
        this.titleView.text = label
        return this
    }

    fun setTitle(label: String?): MulticolumnTableRow {
        this.titleView.text = label
        return this
    }

    fun setTitle(label: Spannable?): MulticolumnTableRow {
        this.titleView.text = label
        return this
    }

    fun setTitleColor(color: Int): MulticolumnTableRow {
        titleView.setTextColor(color)
        return this
    }

    /**
     * From outside this class, value and total text can be set only from a resource id; other text
     * or colours go through getValueView or getTotalView.
     */
    fun setValue(stringResId: Int): MulticolumnTableRow {
        valueView.setText(stringResId)
        return this
    }

    private fun setValue(label: CharSequence?): MulticolumnTableRow {
        this.valueView.text = label
        return this
    }

    private fun setValue(label: String?): MulticolumnTableRow {
        this.valueView.text = label
        return this
    }

    private fun setValue(label: Spannable?): MulticolumnTableRow {
        this.valueView.text = label
        return this
    }

    private fun setValueColor(color: Int): MulticolumnTableRow {
        valueView.setTextColor(color)
        return this
    }

    fun setTotal(stringResId: Int): MulticolumnTableRow {
        totalView.setText(stringResId)
        return this
    }

    private fun setTotal(label: CharSequence?): MulticolumnTableRow {
        this.totalView.text = label
        return this
    }

    private fun setTotal(label: String?): MulticolumnTableRow {
        this.totalView.text = label
        return this
    }

    private fun setTotal(label: Spannable?): MulticolumnTableRow {
        this.totalView.text = label
        return this
    }
}

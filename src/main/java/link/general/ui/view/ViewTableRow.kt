/*
 * A table row that inflates a two-TextView layout and treats the first child as a title and the
 * second as a value, taking the title from an XML attribute when one is given. Both constructors
 * go through init, which must finish before any getter or setter touches the lateinit views; every
 * setter returns the row so calls can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.TableRow
import android.widget.TextView

import link.babysdays.R

class ViewTableRow : TableRow {

    private lateinit var titleView: TextView

    fun getTitleView(): TextView {
        return titleView
    }

    private lateinit var valueView: TextView

    fun getValueView(): TextView {
        return valueView
    }

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        View.inflate(context, R.layout.layout_view_table_row, this)
        // The inflated layout must put the title at child index 0 and the value at index 1; any
        // other order, or a child that is not a TextView, makes these casts throw.
        titleView = getChildAt(0) as TextView
        valueView = getChildAt(1) as TextView

        // Only the attribute-set constructor passes attrs, so a row built in code skips this block
        // and keeps whatever title the layout holds.
        attrs?.let {
            val array = context.obtainStyledAttributes(
                it, R.styleable.TitleValueTableRow, defStyle, defStyleRes
            )

            // Index 0 is the first attribute of the TitleValueTableRow styleable; when that
            // attribute is unset, getString returns null and the title is cleared.
            setTitle(
                array.getString(
                    0
                )
            )

            // The typed array is recycled once the title is read, and it must not be used after
            // this.
            array.recycle()
        }
    }

    fun setTitle(stringResId: Int): ViewTableRow {
        titleView.setText(stringResId)
        return this
    }

    fun setTitle(label: CharSequence?): ViewTableRow {
        titleView.text = label
        return this
    }

    fun setTitle(label: String?): ViewTableRow {
        titleView.text = label
        return this
    }

    fun setTitle(label: Spannable?): ViewTableRow {
        titleView.text = label
        return this
    }

    fun setTitleColor(color: Int): ViewTableRow {
        titleView.setTextColor(color)
        return this
    }

    fun setValue(stringResId: Int): ViewTableRow {
        valueView.setText(stringResId)
        return this
    }

    /**
     * Only the resource-id form of setValue is public, so outside callers cannot reach these text
     * and color variants.
     */
    private fun setValue(label: CharSequence?): ViewTableRow {
        valueView.text = label
        return this
    }

    private fun setValue(label: String?): ViewTableRow {
        valueView.text = label
        return this
    }

    private fun setValue(label: Spannable?): ViewTableRow {
        valueView.text = label
        return this
    }

    private fun setValueColor(color: Int): ViewTableRow {
        valueView.setTextColor(color)
        return this
    }
}

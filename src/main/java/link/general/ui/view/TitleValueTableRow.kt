/*
 * Provides a table row that pairs a title TextView with a value TextView, taken as the first two
 * children of an inflated layout. init inflates the layout, binds both views and, when XML
 * attributes are present, reads the title attribute and applies it. The setters write to one view
 * and return this, so calls can be chained. Only the resource-id value setter is public.
 */
package link.general.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.text.Spannable
import android.util.AttributeSet
import android.widget.TableRow
import android.widget.TextView

import link.babysdays.R

class TitleValueTableRow: TableRow {
    lateinit var titleView: TextView private set
    lateinit var valueView: TextView private set

    constructor(context: Context): super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        inflate(context, R.layout.layout_title_value_table_row, this)
        // These casts require the layout's first two children to be TextViews in title-then-value
        // order; otherwise a ClassCastException is thrown.
        titleView = getChildAt(0) as TextView
        valueView = getChildAt(1) as TextView
        if (attrs != null) {
            val array: TypedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.TitleValueTableRow,
                            defStyle, defStyleRes)
            val title = array.getString(R.styleable.TitleValueTableRow_title)
            array.recycle()
            // A missing title attribute gives null, which TextView shows as empty text.
            setTitle(title)
        }
    }

    /**
     * stringResId must name an existing string resource, otherwise Resources.NotFoundException is
     * thrown.
     */
    fun setTitle(stringResId:Int):TitleValueTableRow {
        titleView.setText(stringResId)
        return this
    }

    fun setTitle(label:CharSequence?):TitleValueTableRow {
        titleView.setText(label)
        return this
    }

    fun setTitle(label:String?):TitleValueTableRow {
        titleView.setText(label)
        return this
    }

    fun setTitle(label: Spannable?):TitleValueTableRow {
        titleView.setText(label)
        return this
    }

    fun setTitleColor(color:Int):TitleValueTableRow {
        titleView.setTextColor(color)
        return this
    }

    fun setValue(stringResId:Int):TitleValueTableRow {
        valueView.setText(stringResId)
        return this
    }

    private fun setValue(label:CharSequence?):TitleValueTableRow {
        valueView.setText(label)
        return this
    }

    private fun setValue(label:String?):TitleValueTableRow {
        valueView.setText(label)
        return this
    }

    private fun setValue(label: Spannable?):TitleValueTableRow {
        valueView.setText(label)
        return this
    }

    private fun setValueColor(color:Int):TitleValueTableRow {
        valueView.setTextColor(color)
        return this
    }
}

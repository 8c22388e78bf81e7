/*
 * Inflates a session element layout into this ConstraintLayout and shows attribute 0 of the
 * SessionView styleable as the text of tvDay. A null context throws at the non-null assertion in
 * the superclass call.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import link.babysdays.R

open class SessionView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context!!, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_contract_view_session_element_item, this)

        // With null attrs the styled attributes hold no values, so tvDay gets null text.
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.SessionView)
        val text = a?.getString(0)

        findViewById<TextView>(R.id.tvDay).text = text

        a?.recycle()
    }
}

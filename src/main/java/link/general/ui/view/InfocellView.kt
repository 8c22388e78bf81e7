/*
 * Builds a vertical info cell from a top divider, a padded text view and a bottom divider, all
 * created in field initializers so they exist before any constructor body runs. Every constructor
 * routes to onCreateView. It sizes the dividers, applies the optional XML text, sets padding and
 * text size, and applies the normal colors before adding the three children in top-to-bottom
 * order. Afterwards callers change the text through the setText overloads and switch colors with
 * setNormalStyle, setAlertStyle or the direct color setters.
 */
package link.general.ui.view

import android.content.Context
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.ImageUtils

open class InfocellView : LinearLayout {

    private val infoCellText: TextView = TextView(context)
    private val topDivider: View = View(context)
    private val bottomDivider: View = View(context)

    constructor(context: Context) : super(context) {
        onCreateView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onCreateView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onCreateView(context, attrs, defStyleAttr)
    }

    /**
     * Runs once per instance, from a constructor, and adds the three children only at its end,
     * after they are fully configured.
     */
    private fun onCreateView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val paddingHorizontal: Int
        val paddingVertical: Int

        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.infocell_overview_bg_color))

        // Both dividers fill the width and take the height resource as a pixel offset, so the text
        // sits between two thin lines.
        topDivider.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelOffset(R.dimen.figma_view_height_1))
        bottomDivider.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelOffset(R.dimen.figma_view_height_1))

        if (attrs != null) {
            // Only the first entry of the InfocellText styleable is read, as a string; a missing
            // value gives null, which setText(String?) assigns as it is.
            val a = context.obtainStyledAttributes(attrs, R.styleable.InfocellText, defStyle, defStyle)
            val text = a.getString(0)
            a.recycle()
            setText(text)
        }

        paddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        // Vertical padding reuses the horizontal value, so the text gets the same inset on all
        // four sides.
        paddingVertical = paddingHorizontal
        infoCellText.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        // getDimension already returns pixels, so the size is applied in PX; passing it as SP
        // would scale it a second time.
        infoCellText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.figma_text_12))
        // Sets the default divider and text colors; text applied just above is kept.
        setNormalStyle()
        addView(topDivider)
        addView(infoCellText)
        addView(bottomDivider)
    }

    fun setText(text: String?) {
        // A non-empty string goes through the project's fromHtml; a null or empty one is assigned
        // directly and leaves the cell blank.
        if (!TextUtils.isEmpty(text)) infoCellText.text = link.general.utils.TextUtils.fromHtml(text)
        else infoCellText.text = text
    }

    fun setText(text: Spanned?) {
        infoCellText.text = text
    }

    fun setText(text: CharSequence?) {
        infoCellText.text = text
    }

    fun setText(stringResId: Int) {
        infoCellText.text = context.getText(stringResId)
    }

    val textView: TextView
        get() = infoCellText

    fun setTextColor(color: Int) {
        infoCellText.setTextColor(color)
    }

    fun setDividersColor(color: Int) {
        topDivider.setBackgroundColor(color)
        bottomDivider.setBackgroundColor(color)
    }

    /**
     * A null argument leaves that divider's current color untouched, so one divider can be
     * recolored alone.
     */
    fun setDividersColor(topDividerColor: Int?, bottomDividerColor: Int?) {
        topDividerColor?.let {
            topDivider.setBackgroundColor(topDividerColor)
        }
        bottomDividerColor?.let {
            bottomDivider.setBackgroundColor(bottomDividerColor)
        }
    }

    /**
     * One themed color is used for both dividers and the text, so the whole cell takes the
     * decline-button color.
     */
    fun setAlertStyle() {
        val textColor: Int = ImageUtils.getThemeColor(this, R.attr._Button_decline_text)
        topDivider.setBackgroundColor(textColor)
        bottomDivider.setBackgroundColor(textColor)
        infoCellText.setTextColor(textColor)
    }

    /**
     * Resets dividers and text to the resource colors applied at creation, undoing setAlertStyle
     * or any direct color change.
     */
    fun setNormalStyle() {
        val dividerColor: Int = ContextCompat.getColor(context, R.color.infocell_divider_color)
        topDivider.setBackgroundColor(dividerColor)
        bottomDivider.setBackgroundColor(dividerColor)
        val textColor: Int = ContextCompat.getColor(context, R.color.infocell_overview_text_color)
        infoCellText.setTextColor(textColor)
    }
}

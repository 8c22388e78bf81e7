/*
 * Builds a vertical card that shows an optional left avatar or icon, a table of title and value
 * rows, a row of action buttons, an expand/collapse toggle, a round checkbox and a small custom
 * image, all from one inflated layout. Every constructor goes through init, which inflates the
 * layout, looks up the child views and then applies XML attributes, so the child views exist
 * before any attribute handling touches them. At runtime callers append rows to the table and get
 * back the value TextView so they can fill or restyle it later. Some setters return the card so
 * calls can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.github.lzyzsd.circleprogress.CircleProgress

import link.babysdays.R
import link.general.TotalApp
import link.general.ui.TextFontMedium
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

/**
 * Child views stay hidden or shown by toggling their wrapper views. Each lateinit field is
 * assigned in init, so none may be read before a constructor finishes.
 */
open class TitleValueCard : LinearLayout {
    private lateinit var avatarLeft: ImageView
    private lateinit var avatarLeftProgress: CircleProgress
    private lateinit var avatarLeftWrapper: View
    lateinit var iconLeft: ImageView
    lateinit var actionButtons: TitleValueActionButtons
    private lateinit var table : TableLayout
    lateinit var btnExpandCollapse: CheckableImageView
    lateinit var btnExpandCollapseWrapper: View
    lateinit var btnRoundCheckbox: CheckableImageView
    lateinit var btnRoundCheckboxWrapper: View
    lateinit var imgCustom: AppCompatImageView
    lateinit var imgCustomWrapper: View

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }
    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }


    /**
     * The order matters here: findViewById works only after inflate has attached the layout, and
     * handleAttributeSet runs last because it uses actionButtons and the wrapper fields set above.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        inflate(context, R.layout.layout_title_value_card, this)
        setOrientation(VERTICAL)
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background))
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal)
        // The divider drawable is drawn above the first child, between each pair of children and
        // below the last child.
        showDividers = SHOW_DIVIDER_BEGINNING or SHOW_DIVIDER_MIDDLE or SHOW_DIVIDER_END
        avatarLeftWrapper = findViewById<View>(R.id.tvc_left_image_wrapper)
        avatarLeft = findViewById<ImageView>(R.id.iv_tvc_left_image)
        avatarLeftProgress = findViewById<CircleProgress>(R.id.tvc_left_image_circleProgress)
        iconLeft = findViewById<ImageView>(R.id.iv_tvc_left_icon)
        table = findViewById<TableLayout>(R.id.tl_tvc_table)
        actionButtons = findViewById<TitleValueActionButtons>(R.id.tvc_action_buttons)
        btnExpandCollapseWrapper = findViewById<View>(R.id.tvc_button_expand_collapse_wrapper)
        btnExpandCollapse = findViewById<CheckableImageView>(R.id.tvc_button_expand_collapse)
        // The toggle takes no clicks itself, so its checked state changes through setExpanded
        // rather than by tapping the icon.
        btnExpandCollapse.setClickable(false)
        btnRoundCheckboxWrapper = findViewById<View>(R.id.tvc_round_checkbox_wrapper)
        btnRoundCheckbox = findViewById<CheckableImageView>(R.id.tvc_round_checkbox)
        val resCheckedDrawable: Drawable? =
            ImageUtils.getDrawableCompat(
                context,
                R.drawable.ic_round_checkbox_checked
            )
        val resUncheckedDrawable: Drawable? =
            ImageUtils.getDrawableCompat(
                context,
                R.drawable.ic_round_checkbox_unchecked
            )
        // A StateListDrawable chooses its image from the view's drawable state: the negated
        // state_checked entry matches whenever the state lacks checked, and the second entry
        // matches when it has it. Together the two entries cover every state.
        val resCheckboxBackground = StateListDrawable()
        resCheckboxBackground.addState(
            intArrayOf(-android.R.attr.state_checked),
            resUncheckedDrawable
        )
        resCheckboxBackground.addState(
            intArrayOf(android.R.attr.state_checked),
            resCheckedDrawable
        )
        btnRoundCheckbox.setImageDrawable(resCheckboxBackground)


        imgCustomWrapper = findViewById<View>(R.id.tvc_custom_image_wrapper)
        imgCustom = findViewById<AppCompatImageView>(R.id.tvc_custom_image)
        handleAttributeSet(attrs, defStyle, defStyleRes)
    }

    /**
     * Does nothing when attrs is null, which is the case for the one-argument constructor, so a
     * card created in code starts with the layout's default visibility and the left image is not
     * hidden.
     */
    fun handleAttributeSet(attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.TitleValueCard, defStyle, defStyleRes)
            // Indices within R.styleable.TitleValueCard
            val leftImageRes = array.getResourceId(14, 0)
            // Each action button reads its icon from an even index and its text from the index
            // right after it, for example button 3 uses 4 and 5. A missing icon reads as 0 and
            // missing text as null.
            val button1Res = array.getResourceId(0, 0)
            val button2Res = array.getResourceId(2, 0)
            val button3Res = array.getResourceId(4, 0)
            val button4Res = array.getResourceId(6, 0)
            val button5Res = array.getResourceId(8, 0)
            val button6Res = array.getResourceId(10, 0)
            val button1Text = array.getString(1)
            val button2Text = array.getString(3)
            val button3Text = array.getString(5)
            val button4Text = array.getString(7)
            val button5Text = array.getString(9)
            val button6Text = array.getString(11)
            val isExpandCollapseEnabled = array.getBoolean(13, false)
            val isRoundCheckboxEnabled = array.getBoolean(12, false)
            val imgCustomRes = array.getResourceId(16, 0)
            // The TypedArray is recycled before the values are used, which works because every
            // value has already been copied into locals.
            array.recycle()
            // A left image attribute of 0 means none was set, so the left image wrapper is
            // collapsed instead of left empty.
            if (leftImageRes != 0) {
                setLeftImageDrawable(leftImageRes)
            } else {
                hideLeftImage()
            }
            if (isExpandCollapseEnabled) {
                addExpandCollapseButton()
            }
            if (isRoundCheckboxEnabled) {
                addRoundCheckbox()
            }

            if (imgCustomRes != 0) {
                addCustomSmallDrawable(imgCustomRes)
            }
            actionButtons.initByAttributes(
                button1Res,
                button1Text,
                button2Res,
                button2Text,
                button3Res,
                button3Text,
                button4Res,
                button4Text,
                button5Res,
                button5Text,
                button6Res,
                button6Text
            )
        }
    }

    /**
     * A null or empty url skips loading but still makes the avatar visible, so the view keeps
     * whatever image it had before.
     */
    fun loadAvatarLeft(url: String?) {
        avatarLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(url)) {
            PicassoTrustAll.loadImage(url,  avatarLeft)
        }
        // Visibility changes can resize the card, so the view is redrawn and its layout measured
        // again.
        invalidate()
        requestLayout()
    }

    /**
     * A resource id of 0 is ignored and leaves the current image. Any other id is resolved to a
     * Drawable and shown in the avatar through the Drawable overload, which also hides the icon.
     */
    fun setLeftImageDrawable(drawableResId: Int): TitleValueCard {
        if (drawableResId != 0) {
            setLeftImageDrawable(ImageUtils.getDrawableCompat(context, drawableResId))
        }
        return this;
    }

    /**
     * Shows the icon layered over an avatar that is cleared to a transparent image. The icon is
     * inset on every side by padding pixels, so with padding 8 the icon is drawn 8 px inside each
     * edge of its view. An id of 0 leaves the icon visible with its previous image.
     */
    fun setLeftImageDrawable(drawableResId: Int, padding: Int): TitleValueCard {
        iconLeft.visibility = View.VISIBLE
        avatarLeft.visibility = View.VISIBLE
        avatarLeft.setImageResource(R.drawable.ic_transparent)
        avatarLeftWrapper.visibility = View.VISIBLE
        if (drawableResId != 0) {
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
            val borderDrawable: Drawable =
                InsetDrawable(drawable, padding, padding, padding, padding)
            iconLeft.setImageDrawable(borderDrawable)
        }
        invalidate()
        requestLayout()
        return this;
    }

    /**
     * Unlike the resource-id overloads, this returns nothing and hides the icon so that only the
     * avatar image shows.
     */
    fun setLeftImageDrawable(drawable: Drawable?) {
        iconLeft.visibility = View.GONE
        avatarLeft.setImageDrawable(drawable)
        avatarLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.VISIBLE
        invalidate()
        requestLayout()
    }

    fun setLeftImageBitmap(bitmap: Bitmap?) {
        iconLeft.visibility = View.GONE
        avatarLeft.setImageBitmap(bitmap)
        avatarLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.VISIBLE
        invalidate()
        requestLayout()
    }

    /**
     * Only the wrapper is collapsed, so showLeftImage brings back the same avatar without
     * reloading it.
     */
    fun hideLeftImage() {
        avatarLeft.visibility = View.VISIBLE
        avatarLeftWrapper.visibility = View.GONE
        invalidate()
        requestLayout()
    }

    fun showLeftImage() {
        avatarLeftWrapper.visibility = View.VISIBLE
    }

    fun getLeftImageView(): ImageView {
        return avatarLeft
    }

    fun getLeftImageProgressView(): CircleProgress {
        return avatarLeftProgress
    }

    /**
     * Each call appends one TableRow to the end of the table. The value view uses
     * TotalApp.typefaceAverage, while the String overload keeps the row's own typeface. The title
     * is also stored as the value view's tag.
     */
    fun addTitleAndValue(title: String, spannedValue: Spanned?) : TextView {
        val row = TitleValueTableRow(context)
        val titleTextView = row.titleView
        val valueTextView = row.valueView
        titleTextView.text = title
        valueTextView.typeface = TotalApp.typefaceAverage
        valueTextView.text = spannedValue
        valueTextView.tag = title
        table.addView(row)
        return valueTextView
    }

    fun addTitleAndValue(titleRes: Int, spannedValue: Spanned?): TextView {
        val title: String = context.getString(titleRes)
        return addTitleAndValue(title, spannedValue)
    }

    fun addTitleForSpannedValue(titleRes: Int): TextView {
        val title: String = context.getString(titleRes)
        // The cast picks the Spanned overload, since a bare null would match both the Spanned and
        // String overloads.
        return addTitleAndValue(title, null as Spanned?)
    }

    fun addTitleAndValue(title: String, stringValue: String?): TextView {
        val row = TitleValueTableRow(context)
        val titleTextView = row.titleView
        val valueTextView = row.valueView
        titleTextView.text = title
        valueTextView.text = stringValue
        valueTextView.tag = title
        table.addView(row)
        return valueTextView
    }

    fun addTitleAndValue(titleRes: Int, stringValue: String?): TextView {
        val title: String = context.getString(titleRes)
        return addTitleAndValue(title, stringValue)
    }

    fun addTitleForStringValue(titleRes: Int): TextView {
        val title: String = context.getString(titleRes)
        // The cast selects the String overload for the same reason as in addTitleForSpannedValue.
        return addTitleAndValue(title, null as String?)
    }

    fun addTitleForDescriptionStringValue(titleRes: Int): TextView {
        val title: String = context.getString(titleRes)
        return addTitleAndValueForDescription(title, null)
    }

    /**
     * The value is limited to two lines and anything longer ends in an ellipsis, so a long
     * description cannot make the row grow.
     */
    fun addTitleAndValueForDescription(title: String, stringValue: String?): TextView {
        val row = TitleValueTableRow(context)
        val titleTextView = row.titleView
        titleTextView.text = title
        val valueTextView = row.valueView
        valueTextView.maxLines = 2
        valueTextView.ellipsize = TextUtils.TruncateAt.END;
        valueTextView.text = stringValue
        valueTextView.tag = title
        table.addView(row)
        return valueTextView
    }

    fun addTitleForNextLineDescriptionStringValue(titleRes: Int): TextView {
        val title: String = context.getString(titleRes)
        return addTitleAndValueForNextLineDescription(title, null)
    }

    /**
     * Produces two table rows instead of one. The first row keeps only the title, which spans both
     * columns. The second row keeps only the value, which also spans both columns and has its
     * start margin cleared so it lines up under the title. The returned view is the one in the
     * second row.
     */
    fun addTitleAndValueForNextLineDescription(title: String, stringValue: String?): TextView {
        var row = TitleValueTableRow(context)
        val titleTextView = row.titleView
        row.removeView(row.valueView)
        // Removing the value view leaves the title as the row's only child, and a span of 2 lets
        // it fill the column the value would have taken.
        var layoutParams =  (titleTextView.layoutParams as TableRow.LayoutParams)
        layoutParams.span = 2
        titleTextView.text = title;

        table.addView(row)

        row = TitleValueTableRow(context)
        row.removeView(row.titleView)
        val valueTextView = row.valueView
        layoutParams = (valueTextView.layoutParams as TableRow.LayoutParams)
        layoutParams.span = 2
        (valueTextView.layoutParams as TableRow.LayoutParams).setMarginStart(0)
        valueTextView.ellipsize = TextUtils.TruncateAt.END;
        valueTextView.text = stringValue
        valueTextView.tag = title
        table.addView(row)
        return valueTextView
    }

    /**
     * Resets alpha to 1.0, so a button earlier dimmed by disableExpandCollapseButton looks active
     * again.
     */
    fun addExpandCollapseButton(): CheckableImageView {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapseWrapper.alpha  = 1.0f
        return btnExpandCollapse
    }

    fun hideExpandCollapseButton() {
        btnExpandCollapseWrapper.visibility = View.GONE
    }

    /**
     * Disabling only changes the look: the wrapper stays visible at half opacity, and no click or
     * enabled state is changed here.
     */
    fun disableExpandCollapseButton() {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapseWrapper.alpha = 0.5f
    }

    fun enableExpandCollapseButton() {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapseWrapper.alpha = 1.0f
    }

    /**
     * Makes the toggle visible even if it was hidden, then reflects the state in its checked
     * state.
     */
    fun setExpanded(isExpanded: Boolean): TitleValueCard {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapse.isChecked = isExpanded
        return this
    }

    fun addRoundCheckbox(): CheckableImageView {
        btnRoundCheckboxWrapper.visibility = View.VISIBLE
        return btnRoundCheckbox
    }

    /**
     * Each overload shows the custom image wrapper and returns the ImageView. The no-argument
     * overload keeps whatever image it already had.
     */
    fun addCustomSmallDrawable(drawableResId: Int): ImageView {
        imgCustomWrapper.visibility = View.VISIBLE
        imgCustom.setImageResource(drawableResId);
        return imgCustom
    }

    fun addCustomSmallDrawable(drawable: Drawable?): ImageView {
        imgCustomWrapper.visibility = View.VISIBLE
        imgCustom.setImageDrawable(drawable);
        return imgCustom
    }

    fun addCustomSmallDrawable(): ImageView {
        imgCustomWrapper.visibility = View.VISIBLE
        return imgCustom
    }

    fun showCustomSmallDrawable() {
        imgCustomWrapper.visibility = View.VISIBLE
    }

    fun hideCustomSmallDrawable() {
        imgCustomWrapper.visibility = View.GONE
    }

    /**
     * Creates a plain TableRow rather than a TitleValueTableRow, so the row holds a single text
     * view and no value view.
     */
    fun addUpperTitle(title: String): TextView {
        val row = TableRow(context)
        val textViewTitle = TextFontMedium(context)
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid converting it a second time.
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
        textViewTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_text))
        textViewTitle.text = title
        row.addView(textViewTitle)
        // TableRow.addView gives the child TableRow.LayoutParams, which makes the cast work, and a
        // span of 2 stretches the title across both the title and value columns.
        val params = textViewTitle.layoutParams as TableRow.LayoutParams
        params.span = 2
        textViewTitle.layoutParams = params
        table.addView(row)
        return textViewTitle
    }

    fun add2RowsSpanTextView(titleRes: Int): TextView {
        val title: String = context.getString(titleRes)
        return add2RowsSpanTextView(title)
    }

    /**
     * Builds the same single, two-column-wide medium-font row as addUpperTitle, with the same text
     * size, colour and span.
     */
    fun add2RowsSpanTextView(title: String): TextView {
        val row = TableRow(context)
        val textViewTitle = TextFontMedium(context)
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
        textViewTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_text))
        textViewTitle.text = title
        row.addView(textViewTitle)
        val params = textViewTitle.layoutParams as TableRow.LayoutParams
        params.span = 2
        textViewTitle.layoutParams = params
        table.addView(row)
        return textViewTitle
    }

}

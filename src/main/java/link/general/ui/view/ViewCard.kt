/*
 * A card view that shows optional left and right avatar images, a table of title/value rows built
 * up by the caller, a row of action buttons and an optional round checkbox. The constructor
 * inflates the layout, caches the child views and then applies the XML attributes, so every public
 * method assumes those cached views exist. Callers fill the table by calling the add methods,
 * which each append one row and return a TextView for later updates. clearCard empties only the
 * table.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import link.babysdays.R
import link.general.TotalApp
import link.general.extention.hide
import link.general.extention.show
import link.general.ui.TextFontAverage
import link.general.ui.TextFontMedium
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class ViewCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The image views and the table are looked up once in init and reused by every method, so no
     * method is safe to call before init has run.
     */
    private lateinit var avatarLeft: ImageView
    private lateinit var avatarRight: ImageView
    private lateinit var table: TableLayout
    /**
     * Public so that callers can reach the action button row directly once handleAttributeSet has
     * set up its icons and titles.
     */
    lateinit var actionButtons: TitleValueActionButtons

    /**
     * The wrapper is what gets shown by addRoundCheckbox; the checkbox inside it gets its checked
     * and unchecked images in init.
     */
    private lateinit var btnRoundCheckboxWrapper: View
    private lateinit var btnRoundCheckbox: CheckableImageView

    /**
     * Inner padding and background are applied here and not on the card itself, so the card's own
     * background and dividers are left alone.
     */
    private lateinit var innerContainer: LinearLayout

    /**
     * The order matters here: inflate must run before any findViewById, and handleAttributeSet
     * comes last because it writes to the avatars and actionButtons.
     */
    init {
        inflate(context, R.layout.layout_view_card, this)
        orientation = VERTICAL
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background))
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal)
        // The divider is drawn above the first child, between children and below the last child.
        showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING or LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END
        avatarLeft = findViewById(R.id.iv_tvc_left_image)
        avatarRight = findViewById(R.id.iv_tvc_right_image)
        table = findViewById(R.id.tl_tvc_table)
        actionButtons = findViewById(R.id.tvc_action_buttons)

        btnRoundCheckboxWrapper = findViewById(R.id.tvc_round_checkbox_wrapper)
        btnRoundCheckbox = findViewById(R.id.tvc_round_checkbox)

        val drawableChecked = ImageUtils.getDrawableCompat(context, R.drawable.ic_round_checkbox_checked)
        val drawableUnchecked = ImageUtils.getDrawableCompat(context, R.drawable.ic_round_checkbox_unchecked)
        // The negative state_checked entry matches whenever the view is not checked, and the
        // positive one matches when it is. This lets the checkbox change its image by itself
        // whenever its checked state changes.
        val iconCheckBoxState = StateListDrawable()
        iconCheckBoxState.addState(intArrayOf(-android.R.attr.state_checked), drawableUnchecked)
        iconCheckBoxState.addState(intArrayOf(android.R.attr.state_checked), drawableChecked)
        btnRoundCheckbox.setImageDrawable(iconCheckBoxState)

        innerContainer = findViewById(R.id.vc_inner_layout)

        // defStyleAttr and defStyleRes are passed through so that theme and style defaults also
        // apply to the attribute lookup.
        handleAttributeSet(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Does nothing when attrs is null. A card built in code keeps the avatar visibility set by the
     * layout, and its action buttons stay uninitialised until the caller sets them.
     */
    private fun handleAttributeSet(attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ViewCard, defStyle, defStyleRes)
            // getResourceId returns 0 when the attribute is absent, and 0 is treated below as "no
            // image".
            val leftImageRes = ta.getResourceId(14, 0)
            val rightImageRes = ta.getResourceId(15, 0)
            // The styleable indices pair up: each even index from 0 to 10 holds an icon, and the
            // odd index after it (1 to 11) holds that button's title.
            val firstIconDrawable = ta.getResourceId(0, 0)
            val secondIconDrawable = ta.getResourceId(2, 0)
            val thirdIconDrawable = ta.getResourceId(4, 0)
            val fourthIconDrawable = ta.getResourceId(6, 0)
            val fifthIconDrawable = ta.getResourceId(8, 0)
            val sixIconDrawable = ta.getResourceId(10, 0)

            // Any of these titles may be null when the attribute is not set; they go to
            // initByAttributes as they are.
            val firstBottomTitle = ta.getString(1)
            val secondBottomTitle = ta.getString(3)
            val thirdBottomTitle = ta.getString(5)
            val fourthBottomTitle = ta.getString(7)
            val fifthBottomTitle = ta.getString(9)
            val sixBottomTitle = ta.getString(11)
            // All values are read before recycle, because the TypedArray must not be used after it
            // has been recycled.
            ta.recycle()

            // Each avatar is either filled and shown, or hidden outright, so an XML card with no
            // image does not leave an empty slot.
            if (leftImageRes != 0) {
                setLeftImageDrawable(leftImageRes)
            } else {
                hideLeftImage()
            }

            if (rightImageRes != 0) {
                setRightImageDrawable(rightImageRes)
            } else {
                hideRightImage()
            }
            actionButtons.initByAttributes(firstIconDrawable, firstBottomTitle, secondIconDrawable, secondBottomTitle,
                thirdIconDrawable, thirdBottomTitle, fourthIconDrawable, fourthBottomTitle, fifthIconDrawable,
                fifthBottomTitle, sixIconDrawable, sixBottomTitle)
        }
    }

    /**
     * Makes the left avatar visible first and then hands the url to PicassoTrustAll.loadImage to
     * fill it.
     */
    fun loadAvatarLeft(url: String) {
        avatarLeft.visibility = View.VISIBLE
        PicassoTrustAll.loadImage(url, avatarLeft)
    }

    /**
     * A zero id is ignored and leaves both the image and its visibility as they were. Returns this
     * so calls can be chained.
     */
    fun setLeftImageDrawable(drawableResId: Int): ViewCard {
        if (drawableResId != 0) {
            setLeftImageDrawable(ImageUtils.getDrawableCompat(context, drawableResId))
        }
        return this
    }

    /**
     * A null drawable still makes the view visible, just with no image.
     */
    fun setLeftImageDrawable(drawable: Drawable?) {
        avatarLeft.setImageDrawable(drawable)
        avatarLeft.show()
    }


    fun hideLeftImage() {
        avatarLeft.hide()
    }

    fun showLeftImage() {
        avatarLeft.show()
    }

    /**
     * Exposes the view so callers can style it or load images into it in ways these helpers don't
     * cover.
     */
    fun getLeftImageView(): ImageView {
        return avatarLeft
    }

    fun loadAvatarRight(url: String) {
        avatarRight.show()
        PicassoTrustAll.loadImage(url, avatarRight)
    }

    /**
     * Mirrors setLeftImageDrawable(Int): a zero id does nothing, and this is returned for
     * chaining.
     */
    fun setRightImageDrawable(drawableResId: Int): ViewCard {
        if (drawableResId != 0) {
            setRightImageDrawable(ImageUtils.getDrawableCompat(context, drawableResId))
        }
        return this
    }

    fun setRightImageDrawable(drawable: Drawable?) {
        avatarRight.setImageDrawable(drawable)
        avatarRight.show()
    }

    fun hideRightImage() {
        avatarRight.hide()
    }

    fun showRightImage() {
        avatarRight.show()
    }

    fun getRightImageView(): ImageView {
        return avatarRight
    }

    /**
     * Rows added through the returned table directly are also removed by clearCard.
     */
    fun getTableView(): TableLayout {
        return table
    }

    /**
     * Unlike the CharSequence overload, this one sets typefaceAverage on the value cell. The
     * cell's tag is set to the title so the cell can later be found with findViewWithTag(title).
     */
    fun addTitleAndValue(title: String, spannedValue: Spanned?): TextView {
        val viewTableRow = ViewTableRow(context)
        val title_view = viewTableRow.getTitleView()
        val tableCellView = viewTableRow.getValueView()
        title_view.text = title
        tableCellView.typeface = TotalApp.typefaceAverage
        tableCellView.text = spannedValue
        tableCellView.tag = title
        table.addView(viewTableRow)
        return tableCellView
    }

    fun addTitleAndValue(titleRes: Int, spannedValue: Spanned?): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValue(title, spannedValue)
    }

    /**
     * Both the title and the value come from string resources, and the String value goes to the
     * CharSequence overload.
     */
    fun addTitleAndValue(titleRes: Int, valueRes: Int): TextView {
        val title = context.getString(titleRes)
        val stringValue = context.getString(valueRes)
        return addTitleAndValue(title, stringValue)
    }

    /**
     * The value cell keeps the typeface that ViewTableRow gives it, and a null value leaves it
     * empty. Adding two rows with the same title gives two cells with the same tag.
     */
    fun addTitleAndValue(title: CharSequence, stringValue: CharSequence?): TextView {
        val viewTableRow = ViewTableRow(context)
        val title_view = viewTableRow.getTitleView()
        val tableCellView = viewTableRow.getValueView()
        title_view.text = title
        tableCellView.text = stringValue
        tableCellView.tag = title
        table.addView(viewTableRow)
        return tableCellView
    }


    fun addTitleAndValue(titleRes: Int, stringValue: CharSequence?): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValue(title, stringValue)
    }

    /**
     * The cast steers the call to the CharSequence overload. Without it, a String title with a
     * null value would pick the more specific (String, Spanned?) overload and change the value's
     * typeface. The empty value cell is returned so the caller can fill it later.
     */
    fun addTitleForStringValue(titleRes: Int): TextView {
        val title = context.getString(titleRes)
        return addTitleAndValue(title, null as CharSequence?)
    }

    fun addTitleForStringValue(titleString: CharSequence): TextView {
        return addTitleAndValue(titleString, null)
    }

    /**
     * Removes only the table rows; the avatars, action buttons and checkbox keep their state.
     */
    fun clearCard() {
        table.removeAllViews()
    }

    /**
     * Only ever shows the checkbox; nothing here hides it again. The caller gets the checkbox
     * itself to read or set its checked state.
     */
    fun addRoundCheckbox(): CheckableImageView {
        btnRoundCheckboxWrapper.visibility = View.VISIBLE
        return btnRoundCheckbox
    }

    /**
     * Keeps the side and bottom padding of figma_margin_16 and sets the top padding to 0. This
     * replaces any padding set before it.
     */
    fun removeTopCardPadding() {
        val padding =  resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        innerContainer.setPadding(padding, 0, padding , padding)
    }

    /**
     * Same as removeTopCardPadding, but the bottom padding is the one set to 0.
     */
    fun removeBottomCardPadding() {
        val padding = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        innerContainer.setPadding(padding, padding, padding, 0)
    }

    /**
     * colorRes must be a color resource id, not an ARGB value; it is resolved through
     * ContextCompat.
     */
    fun setCardBackgroundColor( @ColorRes colorRes: Int) {
        innerContainer.setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * By default no top margin is added, whereas the addSpannedTitle overloads add one by default.
     */
    fun addSpannedColoredTitle(titleRes: Int): TextView {
        return addSpannedColoredTitle(resources.getString(titleRes), false)
    }

    fun addSpannedColoredTitle(titleRes: Int, isTopMargin: Boolean): TextView {
        return addSpannedColoredTitle(resources.getString(titleRes), isTopMargin)
    }

    fun addSpannedColoredTitle(title: CharSequence): TextView {
        return addSpannedColoredTitle(title, false)
    }

    /**
     * Adds a full-width accent-coloured heading row and returns its TextView.
     */
    fun addSpannedColoredTitle(title: CharSequence, isTopMargin: Boolean): TextView {
        val coloredTitleRow = TableRow(context)
        val coloredTitle = TextFontMedium(context)
        coloredTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
        coloredTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
        coloredTitle.text = title
        coloredTitleRow.addView(coloredTitle)
        // The cast works because TableRow.addView has already given the child
        // TableRow.LayoutParams. span 2 makes the heading cover both the title and value columns.
        val params = coloredTitle.layoutParams as TableRow.LayoutParams
        params.span = 2

        if (isTopMargin) {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        }

        // The params are assigned back so that the margin and span changes take effect on the next
        // layout.
        coloredTitle.layoutParams = params
        table.addView(coloredTitleRow)

        return coloredTitle
    }

    fun addSpannedColoredItalicTitle(titleRes: Int): TextView {
        return addSpannedColoredItalicTitle(resources.getString(titleRes))
    }

    /**
     * Same as the accent heading, but in italic and never with a top margin.
     */
    fun addSpannedColoredItalicTitle(title: String): TextView {
        val coloredTitleRow = TableRow(context)
        val coloredTitle = TextFontMedium(context)
        coloredTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
        coloredTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
        coloredTitle.setTypeface(TotalApp.typefaceItalic)
        coloredTitle.text = title
        coloredTitleRow.addView(coloredTitle)
        val params = coloredTitle.layoutParams as TableRow.LayoutParams
        params.span = 2
        coloredTitle.layoutParams = params
        table.addView(coloredTitleRow)
        return coloredTitle
    }

    fun addSpannedTitle(titleRes: Int): TextView {
        return addSpannedTitle(resources.getString(titleRes), true)
    }

    fun addSpannedTitle(titleRes: Int, isTopMargin: Boolean): TextView {
        return addSpannedTitle(resources.getString(titleRes), isTopMargin)
    }

    fun addSpannedTitle(title: CharSequence): TextView {
        return addSpannedTitle(title, true)
    }

    /**
     * Uses the plain _Text_pole_text colour instead of the accent colour. With the shorter
     * overloads it gets a figma_margin_16 top margin unless false is passed.
     */
    fun addSpannedTitle(title: CharSequence, isTopMargin: Boolean): TextView {
        val coloredTitleRow = TableRow(context)
        val coloredTitle = TextFontMedium(context)
        coloredTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_text))
        coloredTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
        coloredTitle.text = title
        coloredTitleRow.addView(coloredTitle)
        val params = coloredTitle.layoutParams as TableRow.LayoutParams
        params.span = 2

        if (isTopMargin) {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        }

        coloredTitle.layoutParams = params
        table.addView(coloredTitleRow)

        return coloredTitle
    }

    fun addSpannedText(titleRes: Int): TextView {
        return addSpannedText(resources.getString(titleRes), false)
    }

    fun addSpannedText(title: CharSequence): TextView {
        return addSpannedText(title, false)
    }

    /**
     * Body-text version of addSpannedTitle: it uses TextFontAverage, and by default it has no top
     * margin.
     */
    fun addSpannedText(title: CharSequence, isTopMargin: Boolean): TextView {
        val coloredTitleRow = TableRow(context)
        val coloredTitle = TextFontAverage(context)
        coloredTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_text))
        coloredTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13))
        coloredTitle.text = title
        coloredTitleRow.addView(coloredTitle)
        val params = coloredTitle.layoutParams as TableRow.LayoutParams
        params.span = 2

        if (isTopMargin) {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        }

        coloredTitle.layoutParams = params
        table.addView(coloredTitleRow)

        return coloredTitle
    }

    fun addTitleAndValueForInvoice(titleRes: Int, stringValue: String?): TextView {
        val title = resources.getString(titleRes)
        return addTitleAndValueForInvoice(title, stringValue)
    }

    /**
     * Invoice line: the title spans two columns and may wrap up to 5 lines, and the value is bold
     * and right-aligned. Fresh WRAP_CONTENT params replace whatever ViewTableRow set, so the
     * widths come only from the content.
     */
    fun addTitleAndValueForInvoice(title: CharSequence, stringValue: String?): TextView {
        val row = ViewTableRow(context)
        val titleView = row.getTitleView()

        val tableCellView = row.getValueView()
        val params = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.span = 2
        titleView.layoutParams = params
        titleView.maxLines = 5
        titleView.setTypeface(TotalApp.typefaceAverage)

        val cell_params = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        tableCellView.layoutParams = cell_params
        tableCellView.gravity = Gravity.END
        tableCellView.typeface = TotalApp.typefaceBold
        titleView.setText(title)
        tableCellView.text = stringValue
        tableCellView.tag = title
        table.addView(row)
        return tableCellView
    }

    /**
     * Resolves the title string and defers to the CharSequence overload.
     */
    fun addMediumBoldPairForInvoice(titleRes: Int, stringValue: String?): TextView {
        val title = resources.getString(titleRes)
        return addMediumBoldPairForInvoice(title, stringValue)
    }

    /**
     * Same layout as addTitleAndValueForInvoice; the only difference is a medium title typeface
     * instead of average.
     */
    fun addMediumBoldPairForInvoice(title: CharSequence, stringValue: String?): TextView {
        val row = ViewTableRow(context)
        val titleView = row.getTitleView()

        val tableCellView = row.getValueView()
        val params = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.span = 2
        titleView.layoutParams = params
        titleView.maxLines = 5
        titleView.setTypeface(TotalApp.typefaceMedium)

        val cell_params = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        tableCellView.layoutParams = cell_params
        tableCellView.gravity = Gravity.END
        tableCellView.typeface = TotalApp.typefaceBold
        titleView.setText(title)
        tableCellView.text = stringValue
        tableCellView.tag = title
        table.addView(row)
        return tableCellView
    }

    /**
     * Three-cell row from MulticolumnTableRow. Only the middle value cell is tagged and returned,
     * so the total cell can only be reached through the row.
     */
    fun addTitleAndValueForInvoice(title: String, stringValue: String?, total: String): TextView {
        val multicolumnTableRow = MulticolumnTableRow(context)
        val title_view = multicolumnTableRow.getTitleView()
        val tableCellView = multicolumnTableRow.getValueView()
        val totalView = multicolumnTableRow.getTotalView()
        title_view.text = title
        tableCellView.text = stringValue
        tableCellView.tag = title
        totalView.text = total
        table.addView(multicolumnTableRow)
        return tableCellView
    }

    /**
     * Highlighted invoice line: the title and the value are both bold and accent-coloured, with
     * the same span, wrapping and right alignment as the other invoice rows.
     */
    fun addColoredBoldPairForInvoice(title: CharSequence, stringValue: String?): TextView {
        val row = ViewTableRow(context)
        val titleView = row.getTitleView()

        val tableCellView = row.getValueView()
        val params = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.span = 2
        titleView.layoutParams = params
        titleView.maxLines = 5
        titleView.setTypeface(TotalApp.typefaceBold)
        titleView.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))

        val cell_params = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        tableCellView.layoutParams = cell_params
        tableCellView.gravity = Gravity.END
        tableCellView.typeface = TotalApp.typefaceBold
        tableCellView.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))

        titleView.setText(title)
        tableCellView.text = stringValue
        tableCellView.tag = title
        table.addView(row)
        return tableCellView
    }
}

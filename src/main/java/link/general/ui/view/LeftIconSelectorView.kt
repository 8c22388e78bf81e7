/*
 * Builds a full-width selector row from an optional icon, a title and an optional chevron. These
 * are inflated from a layout into this vertical LinearLayout, with a white background and a
 * minimum height. init inflates and looks up the children, then applies optional XML attributes
 * for the icon, title, chevron visibility, line limit and text size. Later calls change the title,
 * the icon and the chevron visibility directly, and the image setters return the view for
 * chaining.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

open class LeftIconSelectorView : LinearLayout {
    private lateinit var icon: ImageView
    private lateinit var chevron: ImageView
    private lateinit var titleTv: TextView
    private lateinit var chevronWrapper: View

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        View.inflate(context, R.layout.left_icon_selector_view, this)
        // These params hold until a parent assigns its own when adding the view.
        layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.figma_view_height_44)
        icon = findViewById(R.id.left_icon_selector_img)
        chevron = findViewById(R.id.left_icon_selector_chk)
        titleTv = findViewById(R.id.left_icon_selector_title)
        chevronWrapper = findViewById(R.id.left_icon_selector_chk_wrapper)

        // With no attributes the children keep the layout's own visibility, line limit and text
        // size.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.LeftIconSelectorView, defStyleAttr, defStyleRes)
            val srcId = a.getResourceId(0, 0)
            val textId = a.getString(1)
            val collapseBtn = a.getBoolean(2, false)
            // The flag only raises the limit to 20 lines; without it the layout's line setting
            // stays.
            val isUpToTwentyLines = a.getBoolean(3, false)
            // 0 is the default and means no override; any other value is taken as SP, so 14 gives
            // the same size as setTitleTextSize(14f).
            val textSize = a.getFloat(4, 0f)
            a.recycle()
            if (srcId != 0) {
                setImageDrawable(srcId)
            }
            if (!TextUtils.isEmpty(textId)) {
                titleTv.text = textId
            }
            // When attributes are present, the chevron wrapper is GONE unless the flag is true, so
            // by default it takes no space.
            if (collapseBtn) {
                chevronWrapper.visibility = View.VISIBLE
            } else {
                chevronWrapper.visibility = View.GONE
            }
            if (isUpToTwentyLines) {
                titleTv.maxLines = 20
            }
            if (textSize != 0f){
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            }
        }
    }

    fun setTitle(label: CharSequence?) {
        titleTv.text = label
    }

    fun setTitle(stringResId: Int) {
        titleTv.setText(stringResId)
    }

    fun getTitleTextView(): TextView = titleTv

    fun loadIcon(url: String?): LeftIconSelectorView {
        // The icon is made visible even for a null or empty URL, in which case it shows whatever
        // drawable it already has.
        icon.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(url)) {
            PicassoTrustAll.loadImage(url, icon)
        }
        return this
    }

    fun setImageDrawable(drawableResId: Int): LeftIconSelectorView {
        if (drawableResId != 0) {
            // mutate keeps state changes on this drawable from affecting others from the same
            // resource; id 0 leaves the icon as it is.
            setImageDrawable(ImageUtils.getDrawableCompat(context, drawableResId).mutate())
        }
        return this
    }

    /**
     * Same as setIconDrawable; a null drawable clears the icon but still leaves the empty icon
     * view visible.
     */
    fun setImageDrawable(drawable: Drawable?): LeftIconSelectorView {
        setIconDrawable(drawable)
        return this
    }

    fun setIconDrawable(drawable: Drawable?): LeftIconSelectorView {
        icon.setImageDrawable(drawable)
        icon.visibility = View.VISIBLE
        return this
    }

    /**
     * Only VISIBLE and GONE are used, so a hidden chevron gives its space back to the row.
     */
    fun showChevron() {
        chevronWrapper.visibility = View.VISIBLE
    }

    fun hideChevron() {
        chevronWrapper.visibility = View.GONE
    }

    /**
     * The unit is SP, so the value scales with the user's font size setting.
     */
    fun setTitleTextSize(textSize: Float) {
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }
}

/*
 * Inflates a vertical row holding an icon, a title and two optional expand/collapse controls, and
 * configures it from XML attributes or chained setters. Every constructor calls init, which must
 * run before any setter because the child views are lateinit fields looked up there. Drawables
 * passed through setIconDrawable get the tintColor filter, while the button methods return the
 * child controls so callers can attach listeners or read their state.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import link.babysdays.R
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class LeftIconSpoilerDropDown : LinearLayout {

    /**
     * Applied as a SRC_ATOP filter to drawables passed to setIconDrawable; it starts as the
     * theme's _Text_pole_text colour and is replaced by the XML tint only when that tint is
     * non-zero.
     */
    private var tintColor: Int = 0

    private lateinit var icon: ImageView
    private lateinit var title: TextView

    private lateinit var btnExpandCollapseWrapper: View
    private lateinit var btnExpandCollapse: CheckableImageView
    private lateinit var btnDblExpandCollapse: View

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int)
            : super(context, attrs, defStyle, defStyleRes) {
        init(context, attrs, defStyle, defStyleRes)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        inflate(context, R.layout.layout_left_icon_spoiler_drop_down, this)

        orientation = VERTICAL

        icon = findViewById(R.id.img_left_icon_spoiler_icon)
        title = findViewById(R.id.txt_left_icon_spoiler_title)
        btnExpandCollapseWrapper = findViewById(R.id.lis_button_expand_collapse_wrapper)
        btnExpandCollapse = findViewById(R.id.lis_button_expand_collapse)
        btnDblExpandCollapse = findViewById(R.id.lis_button_dbl_expand_collapse_wrapper)

        tintColor = ImageUtils.getThemeColor(this, R.attr._Text_pole_text)

        // Without attributes, both expand/collapse wrappers keep whatever visibility the inflated
        // layout gives them.
        if (attrs == null) return

        val array = context.obtainStyledAttributes(attrs, R.styleable.LeftIconSpoiler, defStyle, defStyleRes)
        val iconResId = array.getResourceId(2, 0)
        val iconTint = array.getColor(3, 0)
        val titleStr = array.getString(4)
        val isExpandCollapse = array.getBoolean(6, false)
        val isDblExpandCollapse = array.getBoolean(5, false)
        array.recycle()

        // A tint of 0 counts as unset, so fully transparent cannot be chosen; the tint is settled
        // before the icon is set so the XML icon gets it.
        if (iconTint != 0) tintColor = iconTint
        if (iconResId != 0) setImageDrawable(iconResId)
        if (!TextUtils.isEmpty(titleStr)) title.text = titleStr
        if (isExpandCollapse) {
            addExpandCollapseButton()
            hideDblExpandCollapseButton()
        } else {
            hideExpandCollapseButton()
        }
        // This block runs after the single-button block, so with both flags true the single button
        // is hidden again and only the double one shows; with both false, both are hidden.
        if (isDblExpandCollapse) {
            hideExpandCollapseButton()
            addDblExpandCollapseButton()
        } else {
            hideDblExpandCollapseButton()
        }
    }

    /**
     * The icon view is shown even when url is null or empty, and the previous image then stays;
     * loaded images get no tintColor filter because they bypass setIconDrawable.
     */
    fun loadIcon(url: String?): LeftIconSpoilerDropDown {
        icon.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(url)) PicassoTrustAll.loadImage(url, icon)
        return this
    }

    /**
     * A resource id of 0 leaves the current icon untouched.
     */
    fun setImageDrawable(drawableResId: Int): LeftIconSpoilerDropDown {
        if (drawableResId != 0) {
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId)
            setImageDrawable(drawable)
        }
        return this
    }

    fun setImageDrawable(d: Drawable?): LeftIconSpoilerDropDown {
        setIconDrawable(d)
        return this
    }

    /**
     * The filter is set on the drawable object passed in, using the tint current at call time; a
     * null drawable clears the image but still leaves the icon view visible.
     */
    fun setIconDrawable(d: Drawable?): LeftIconSpoilerDropDown {
        if (d != null) {
            d.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        }

        icon.setImageDrawable(d)
        icon.visibility = View.VISIBLE
        return this
    }

    fun setText(text: Int): LeftIconSpoilerDropDown {
        title.setText(text)
        return this
    }

    fun setText(text: String?): LeftIconSpoilerDropDown {
        title.text = text
        return this
    }

    fun setText(spanned: Spanned?): LeftIconSpoilerDropDown {
        title.text = spanned
        return this
    }

    fun getTitleView(): TextView {
        return title
    }

    /**
     * The wrapper, not the button, is what gets shown, and the button itself is returned for the
     * caller to wire up.
     */
    fun addExpandCollapseButton(): CheckableImageView {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        return btnExpandCollapse
    }

    fun hideExpandCollapseButton(): LeftIconSpoilerDropDown {
        btnExpandCollapseWrapper.visibility = View.GONE
        return this
    }

    fun getExpandCollapseButton(): CheckableImageView {
        return btnExpandCollapse
    }

    /**
     * This also reveals the single button's wrapper if it was hidden, without changing the double
     * button's visibility.
     */
    fun setExpanded(isExpanded: Boolean): LeftIconSpoilerDropDown {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapse.isChecked = isExpanded
        return this
    }

    fun addDblExpandCollapseButton(): View {
        btnDblExpandCollapse.visibility = View.VISIBLE
        return btnDblExpandCollapse
    }

    fun hideDblExpandCollapseButton(): LeftIconSpoilerDropDown {
        btnDblExpandCollapse.visibility = View.GONE
        return this
    }

    fun getDblExpandCollapseButton(): View {
        return btnDblExpandCollapse
    }
}

/*
 * A FrameLayout that inflates a layout holding one TextView, which carries both the label text and
 * a start-side compound icon. Icons are tinted with a theme-derived color and wrapped in a state
 * selector whose disabled and pressed states use a half-transparent copy. Visibility spreads
 * outward: showing the button also shows its parent, and when every sibling button inside a
 * TitleValueActionButtons wrapper reaches the same visibility, the wrapper takes it too. Clicks
 * pass through an internal listener that calls the caller's listener and then reports an analytics
 * tap.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Spannable
import android.util.AttributeSet
import android.util.StateSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.Analytics
import link.general.utils.ImageUtils

class TitleValueActionButton : FrameLayout {

    constructor(context: Context) : super(context) {
        // The three shorter constructors pass TitleValueButtonFrame as defStyleRes; only the
        // four-argument one uses the caller's style resource.
        init(context, null, 0, R.style.TitleValueButtonFrame)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, R.style.TitleValueButtonFrame)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, R.style.TitleValueButtonFrame)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Assigned in init right after inflation, and every setter reads it.
     */
    private lateinit var btnIconLabelView: TextView

    @ColorInt
    private var tintColor: Int = 0
    @DrawableRes
    private var drawableResId: Int = 0
    /**
     * The caller's listener; the framework only ever holds listenerInternal.
     */
    private var listener: View.OnClickListener? = null

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        View.inflate(context, R.layout.layout_title_value_action_button, this)
        btnIconLabelView = findViewById(R.id.tvab_btn_label)

        tintColor = ImageUtils.getThemeColor(this, R.attr._Text_pole_text)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleValueActionButton, defStyleAttr, defStyleRes)
            // index 0: button drawable, index 1: button label
            val btnDrawableRes = typedArray.getResourceId(0, 0)
            val btnLabel = typedArray.getString(1)
            typedArray.recycle()

            // Runs only when attrs exist; a button built in code keeps no icon, no label and its
            // default visibility.
            initByAttributes(btnDrawableRes, btnLabel)
        }
    }

    /**
     * StateListDrawable uses the first matching state, so disabled and pressed must come before
     * the wildcard. The faded copy is built from constantState so alpha 128 (about half) leaves
     * the original opaque. A null drawable gives an empty selector.
     */
    private fun makeSelector(drawable: Drawable?): StateListDrawable {
        val res = StateListDrawable()
        if (drawable != null) {
            val disabled = drawable.constantState?.newDrawable()?.mutate()
            disabled?.alpha = 128
            res.addState(intArrayOf(-android.R.attr.state_enabled), disabled)
            res.addState(intArrayOf(android.R.attr.state_pressed), disabled)
            res.addState(StateSet.WILD_CARD, drawable)
        }
        return res
    }

    fun enable() {
        isEnabled = true
    }

    fun disable() {
        isEnabled = false
    }

    /**
     * Returns this from each setter for chaining. Example: (0, null) sets GONE; (0, "  ") sets
     * VISIBLE, then hide() makes it GONE; a nonzero icon already called show(), so the parent is
     * visible too.
     */
    fun initByAttributes(btnDrawableId: Int, btnLabel: String?) {
        setIcon(btnDrawableId).setLabel(btnLabel)

        if (btnDrawableId == 0 && btnLabel == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            if (btnDrawableId == 0) {
                if (btnLabel.isNullOrBlank()) {
                    hide()
                }
            }
        }
    }

    /**
     * Each setLabel overload returns this so calls can be chained.
     */
    fun setLabel(@StringRes label: Int): TitleValueActionButton {
        btnIconLabelView.setText(label)
        return this
    }

    fun setLabel(label: CharSequence?): TitleValueActionButton {
        btnIconLabelView.text = label
        return this
    }

    fun setLabel(label: String?): TitleValueActionButton {
        btnIconLabelView.text = label
        return this
    }

    fun setLabel(label: Spannable?): TitleValueActionButton {
        btnIconLabelView.text = label
        return this
    }

    fun setLabelColor(@ColorInt textColor: Int): TitleValueActionButton {
        btnIconLabelView.setTextColor(textColor)
        return this
    }

    /**
     * mutate() keeps the tint from spreading to other drawables that share its state. A null
     * drawable changes nothing, including visibility.
     */
    fun setIcon(drawable: Drawable?): TitleValueActionButton {
        if (drawable != null) {
            drawable.mutate().setTint(tintColor)
            btnIconLabelView.setCompoundDrawablesRelativeWithIntrinsicBounds(makeSelector(drawable), null, null, null)
            show()
        }
        return this
    }

    /**
     * Passing 0 forgets the remembered id but leaves the shown icon in place.
     */
    fun setIcon(@DrawableRes iconResId: Int): TitleValueActionButton {
        if (iconResId != 0) {
            drawableResId = iconResId
            setIcon(ImageUtils.getDrawableCompat(context, iconResId))
        } else {
            drawableResId = 0
        }
        return this
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        // Every assignment here also runs the sibling check in setVisibility.
        visibility = View.VISIBLE
        val parent = parent
        if (parent != null) {
            (parent as ViewGroup).visibility = View.VISIBLE
        }
    }

    fun getView(): View {
        return this
    }

    fun getIconLabelView(): TextView {
        return btnIconLabelView
    }

    /**
     * Applies only to the current compound drawables; a later setIcon or setTintColor installs a
     * new selector without this filter.
     */
    fun setColorFilter(@ColorRes colorRes: Int) {
        for (drawable in btnIconLabelView.compoundDrawablesRelative) {
            drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setResolvedColorFilter(@ColorInt resolvedColor: Int) {
        for (drawable in btnIconLabelView.compoundDrawablesRelative) {
            drawable?.colorFilter = PorterDuffColorFilter(resolvedColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun clearColorFilter() {
        for (drawable in btnIconLabelView.compoundDrawablesRelative) {
            drawable?.clearColorFilter()
        }
    }

    /**
     * Only TitleValueActionButton children are compared; other children of the wrapper are
     * ignored. Example: with three buttons, two GONE, hiding the third makes the wrapper GONE as
     * well.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        val parent = parent as? ViewGroup
        if (parent is TitleValueActionButtons && visibility != parent.visibility) {
            // we changed visibility of one TitleValueActionButton, check if all sisters have same visibility
            // if yes, propagate visibility to wrapper TitleValueActionButtons
            var sameVisibility = true
            val itemsCount = parent.childCount
            for (i in 0..itemsCount - 1) {
                val sibling = parent.getChildAt(i)
                if (sibling is TitleValueActionButton) {
                    if (sibling.visibility != visibility) {
                        sameVisibility = false
                        break
                    }
                }
            }

            if (sameVisibility) {
                parent.visibility = visibility
            }
        }
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // super registers listenerInternal even when l is null, which makes the view clickable;
        // taps then do nothing.
        super.setOnClickListener(listenerInternal)
        this.listener = l
    }

    private val listenerInternal = object : OnClickListener {
        override fun onClick(view: View) {
            val listener = this@TitleValueActionButton.listener
            // Analytics is sent only when a caller listener exists, and only after that listener
            // has run.
            if (listener != null) {
                listener.onClick(view)
                Analytics.sendButtonTap(this@TitleValueActionButton)
            }
        }
    }

    fun setTintColor(@ColorInt tintColor: Int){
        // An unchanged color returns early and skips rebuilding the icon.
        if (this.tintColor == tintColor) {
            // current tint same, nothing to do
            return
        }
        this.tintColor = tintColor

        // Reloading from the id tints a fresh drawable rather than the current selector.
        if (drawableResId != 0) {
            // see method setIcon(@DrawableRes iconResId: Int): TitleValueActionButton
            setIcon(ImageUtils.getDrawableCompat(context, drawableResId))
        } else {
            // Index 0 is the left drawable. Tinting the current selector and wrapping it in
            // makeSelector places one selector inside another.
            val drawable = btnIconLabelView.compoundDrawables[0]
            if (drawable != null) {
                drawable.mutate().setTint(this.tintColor)
                btnIconLabelView.setCompoundDrawablesRelativeWithIntrinsicBounds(makeSelector(drawable), null, null, null)
            }
        }
    }
}

/*
 * Builds a vertical row from an inflated layout: a left icon, a title and a checkbox inside a
 * wrapper, plus a bottom divider. Construction finds the child views, takes a theme color as the
 * default icon tint, then applies the icon, tint, title and checked state from XML attributes.
 * Most setters return the view so calls can be chained. The listener setters switch the checkbox's
 * interactivity on or off, and two of them also make a tap anywhere on the wrapper row toggle the
 * checkbox.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.ImageUtils

/**
 * JvmOverloads generates the constructors used by XML inflation and by code, and each one reaches
 * init through the init block.
 */
class RightCheckboxSpoiler @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
                                                     , defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    private lateinit var icon: ImageView
    private lateinit var checkBox: AppCompatCheckBox
    private lateinit var wrapper: View
    private lateinit var title: TextView
    private lateinit var bottomDivider: View

    /**
     * Zero means no tint, and setIconDrawable skips tinting while it is 0.
     */
    private var leftIconTintColor = 0
    /**
     * Stored so the wrapper's click handler can tell whether a click listener exists; only
     * setOnClickListener sets it.
     */
    private var onClickListener: OnClickListener? = null

    init {
        init(context, attrs, defStyle, defStyleRes)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Inflation has to come first, because the findViewById calls below look up the children
        // it attaches to this view.
        inflate(context, R.layout.layout_right_checkbox_spoiler, this)
        orientation = VERTICAL

        wrapper = findViewById(R.id.layout_right_checkbox_wrapper)
        icon = findViewById(R.id.layout_right_checkbox_spoiler_icon)

        title = wrapper.findViewById(R.id.right_checkbox_spoiler_title)
        checkBox = wrapper.findViewById(R.id.right_checkbox_spoiler_checkbox)
        bottomDivider = findViewById(R.id.right_checkbox_spoiler_bottom_divider)

        // Read before the attributes so that a nonzero XML tint can replace it, and before
        // setIconDrawable, which applies it.
        leftIconTintColor = ImageUtils.getThemeColor(this, R.attr._Button_Image)


        if (attrs != null) {
            val attr = context.obtainStyledAttributes(attrs, R.styleable.RightCheckboxSpoiler, defStyle, defStyleRes)

            // Indices are positions in the RightCheckboxSpoiler styleable array, so reordering its
            // attributes changes which value each read returns.
            val iconResId = attr.getResourceId(0, 0)
            val iconTint = attr.getColor(1, 0)
            val title = attr.getString(2)
            val checked = attr.getBoolean(3, false)
            // the fifth attribute is read but has no effect
            attr.getBoolean(4, false)

            attr.recycle()

            // A tint of 0 looks the same as an absent attribute, so the theme color is kept.
            if (iconTint != 0) {
                leftIconTintColor = iconTint
            }

            if (iconResId != 0) {
                // Setting an icon also makes it visible; without this attribute the icon keeps the
                // visibility given in the layout.
                setIconDrawable(iconResId)
            }

            if (!title.isNullOrEmpty()) {
                this.title.text = title
            }

            if (checked) {
                checkBox.isChecked = true
            }
        }
    }

    fun setIconDrawable(@DrawableRes resId: Int): RightCheckboxSpoiler {
        if (resId != 0) {
            // Mutating gives this drawable its own state, so tinting it leaves other users of the
            // same resource unchanged.
            setIconDrawable(ImageUtils.getDrawableCompat(context, resId).mutate())
        }
        return this
    }

    fun setIconDrawable(iconDrawable: Drawable?): RightCheckboxSpoiler {
        // A null drawable clears the image, but the icon still becomes visible.
        if (leftIconTintColor != 0 && iconDrawable != null) {
            iconDrawable.mutate()?.apply {
                setTint(leftIconTintColor)
            }
        }
        icon.setImageDrawable(iconDrawable)
        icon.visibility = View.VISIBLE
        return this
    }

    fun setTintColor(@ColorRes colorResId: Int) {
        // Only drawables set after this call are tinted with the new color; the current icon is
        // not retinted.
        leftIconTintColor = ContextCompat.getColor(context, colorResId)
    }

    fun getIconView(): ImageView {
        return icon
    }

    fun setText(@StringRes textId: Int): RightCheckboxSpoiler {
        title.setText(textId)
        return this
    }

    fun setText(text: String?): RightCheckboxSpoiler {
        title.text = text
        return this
    }

    fun setText(text: Spanned?): RightCheckboxSpoiler {
        title.text = text
        return this
    }

    fun getText(): CharSequence {
        return title.text
    }

    fun setTextColor(@ColorInt color: Int): RightCheckboxSpoiler {
        title.setTextColor(color)
        return this
    }

    fun getTitleView(): TextView {
        return title
    }

    fun getCheckboxView(): AppCompatCheckBox {
        return checkBox
    }

    fun setChecked(checked: Boolean): RightCheckboxSpoiler {
        checkBox.isChecked = checked
        return this
    }

    fun isChecked(): Boolean {
        return checkBox.isChecked
    }

    /**
     * This lambda overload always enables the checkbox and does not wire the row click.
     */
    fun setOnCheckedChangeListener(l: ((buttonView: CompoundButton, isChecked: Boolean) -> Unit)): RightCheckboxSpoiler {
        checkBox.setOnCheckedChangeListener(l)

        checkBox.isClickable = true
        checkBox.isFocusable = true
        checkBox.isFocusableInTouchMode = true
        checkBox.isEnabled = true

        return this
    }

    fun setOnCheckedChangeListener(l: CompoundButton.OnCheckedChangeListener?): RightCheckboxSpoiler {
        checkBox.setOnCheckedChangeListener(l)

        // A null listener disables the checkbox and removes the row's click handler.
        checkBox.isClickable = l != null
        checkBox.isFocusable = l != null
        checkBox.isFocusableInTouchMode = l != null
        checkBox.isEnabled = l != null

        makeViewClickable(l != null)

        return this
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        onClickListener = l
        // Set on the checkbox itself, so tapping the checkbox directly also fires this listener.
        checkBox.setOnClickListener(l)

        checkBox.isClickable = l != null
        checkBox.isFocusable = l != null
        checkBox.isFocusableInTouchMode = l != null
        checkBox.isEnabled = l != null

        makeViewClickable(l != null)
    }

    /**
     * Makes the checkbox and the row interactive without touching any listener.
     */
    fun enable() {
        checkBox.isClickable = true
        checkBox.isFocusable = true
        checkBox.isFocusableInTouchMode = true
        checkBox.isEnabled = true

        makeViewClickable(true)
    }

    // A tap on the row forwards the click to the checkbox's listener and toggles it
    private fun makeViewClickable(isClickable: Boolean) {
        if (isClickable) {
            wrapper.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (onClickListener != null) {
                        checkBox.callOnClick()
                    }
                    // Example: the row is tapped while unchecked. The click listener, if any, runs
                    // while the box is still unchecked, then the box becomes checked and any
                    // checked-change listener receives true.
                    checkBox.isChecked = !checkBox.isChecked
                }
            })
        } else {
            wrapper.setOnClickListener(null)
        }
    }
}

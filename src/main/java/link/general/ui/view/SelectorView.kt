/*
 * Builds a selectable row by inflating layout_selector_view into this vertical LinearLayout and
 * binding the label, selected-value text, avatar, icon and chevron views. Construction reads the
 * theme text and background colours, then applies any XML attributes: icon, tint, label text and
 * chevron visibility. Icon and avatar share the image slot, so setting one hides the other, and
 * only icons are tinted. The selected-value text hides itself when empty, and the image setters
 * return the view so calls can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import link.babysdays.R
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

/**
 * Selector row with a label, an optional selected value, an optional icon or avatar and a chevron.
 */
open class SelectorView : LinearLayout {
    private lateinit var txtSelectLabel: TextView
    private lateinit var chevron: ImageView

    /**
     * Starts as the theme text colour and is replaced by a non-zero XML tint; setIcon(Drawable)
     * applies it to icons only, never to avatars.
     */
    private var tintColor: Int = 0

    private lateinit var txtSelected: TextView
    private lateinit var ivAvatar: ImageView
    private lateinit var ivIcon: ImageView

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        inflate(context, R.layout.layout_selector_view, this)
        orientation = VERTICAL

        ivAvatar = findViewById(R.id.sv_avatar)
        ivIcon = findViewById(R.id.sv_icon)
        chevron = findViewById(R.id.sv_chevron)
        txtSelectLabel = findViewById(R.id.txtSelectLabel)
        txtSelected = findViewById(R.id.txtSelectedChildren)

        // Theme colours are read after inflation, so an XML tint read later can still override
        // tintColor.
        tintColor = ImageUtils.getThemeColor(this, R.attr._Text_pole_text)
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_background))

        if (attrs != null) {
            // The attributes are read by position 0 to 3 of the SelectorView styleable, so that
            // declared order must match the indices used here.
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.SelectorView, defStyle, defStyleRes)
            val icon = a.getResourceId(0, 0)
            val tintColor = a.getColor(1, 0)
            val text = a.getString(2)
            // When the attribute is absent the chevron is shown; when attrs is null this block is
            // skipped and the layout's own chevron visibility stays.
            val rightImage = a.getBoolean(3, true)
            a.recycle()

            // A colour of 0 counts as unset, so an explicitly transparent tint of 0 is ignored and
            // the theme colour stays.
            if (tintColor != 0) {
                this.tintColor = tintColor
            }

            // Runs after the tint override, so an XML icon is tinted with the XML colour, not the
            // theme colour.
            if (icon != 0) {
                setIcon(icon)
            }

            // An empty or missing label attribute keeps the layout's default label text.
            if (!TextUtils.isEmpty(text)) {
                txtSelectLabel.text = text
            }

            if (rightImage)
                chevron.visibility = View.VISIBLE
            else
                chevron.visibility = View.GONE
        }

    }

    /**
     * This method set the label's text.
     */
    fun setText(@StringRes resId: Int) {
        txtSelectLabel.setText(resId)
    }

    fun setText(text: CharSequence?) {
        txtSelectLabel.text = text
    }

    fun getSelectLabelText(): String {
        return txtSelectLabel.text.toString()
    }

    fun setSelectLabelText(label: String?) {
        txtSelectLabel.text = label
    }

    fun setSelectLabelText(@StringRes stringResId: Int) {
        txtSelectLabel.setText(stringResId)
    }

    /**
     * This method set the selected TextView with the text.
     */
    fun setSelectedText(value: String?) {
        // Null and empty strings both hide the view, for example setSelectedText("") leaves the
        // row with no value line.
        txtSelected.text = value
        if (TextUtils.isEmpty(value)) {
            txtSelected.visibility = GONE
        } else {
            txtSelected.visibility = VISIBLE
        }

    }

    fun getSelectedText(): CharSequence {
        return txtSelected.text
    }

    fun getSelectedTextView(): TextView {
        return txtSelected
    }

    /**
     * The avatar is shown and the icon hidden even for a null or empty URL; in that case nothing
     * is loaded and the avatar keeps its current drawable.
     */
    fun loadAvatar(url: String?): SelectorView {
        ivAvatar.visibility = View.VISIBLE
        ivIcon.visibility = View.GONE
        if (!TextUtils.isEmpty(url))
            PicassoTrustAll.loadImage(url, ivAvatar)
        return this
    }

    fun setIcon(@DrawableRes drawableResId: Int): SelectorView {
        // A resource id of 0 is ignored entirely, leaving both images and their visibility
        // unchanged.
        if (drawableResId != 0) {
            // mutate gives this view its own drawable state, so tinting does not change other uses
            // of the same resource.
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId).mutate()
            setIcon(drawable)
        }
        return this
    }

    fun setIcon(drawable: Drawable?): SelectorView {
        ivAvatar.visibility = View.GONE
        if (drawable == null) {
            ivIcon.setImageDrawable(null)
            ivIcon.visibility = View.GONE
        } else {
            // setTint applies tintColor as it stands at this call; changing tintColor later does
            // not retint an icon already shown.
            drawable.mutate().setTint(tintColor)
            ivIcon.setImageDrawable(drawable)
            ivIcon.visibility = View.VISIBLE
        }
        return this
    }

    fun setAvatar(@DrawableRes drawableResId: Int): SelectorView {
        if (drawableResId != 0) {
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId).mutate()
            setAvatar(drawable)
        }
        return this
    }

    fun setAvatar(drawable: Drawable?): SelectorView {
        // Avatars are shown untinted; passing null hides both image views.
        ivIcon.visibility = View.GONE
        if (drawable == null) {
            ivAvatar.setImageDrawable(null)
            ivAvatar.visibility = View.GONE
        } else {
            ivAvatar.setImageDrawable(drawable)
            ivAvatar.visibility = View.VISIBLE
        }
        return this
    }

    /**
     * Hides both images without clearing their drawables, so setting either one again makes it
     * visible.
     */
    fun hideImage() {
        ivAvatar.visibility = View.GONE
        ivIcon.visibility = View.GONE
    }

    fun hideChevron() {
        chevron.visibility = View.GONE
    }

    /**
     * Changes only the label size; the selected-value text keeps its own size.
     */
    fun setTextSize(unit: Int, size: Float) {
        txtSelectLabel.setTextSize(unit, size)
    }
}

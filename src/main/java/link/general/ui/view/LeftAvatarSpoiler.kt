/*
 * Builds a header row with an optional avatar, a title and an optional expand/collapse chevron,
 * inflated from a layout into this vertical LinearLayout. init inflates first, looks up the
 * children, then reads optional XML attributes. Last, it builds a chevron whose picture follows
 * the button's checked state. Clicks on the chevron button are forwarded to the row's own click
 * listener, and the button is made clickable or not whenever a listener is set or cleared. Most
 * setters return the view itself so calls can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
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

class LeftAvatarSpoiler : LinearLayout {

    /**
     * Bound by findViewById in init right after inflation; using any of these before init has run
     * throws.
     */
    private lateinit var avatar: ImageView
    private lateinit var title: TextView
    private lateinit var btnExpandCollapseWrapper: View
    private lateinit var btnExpandCollapse: CheckableImageView

    /**
     * Chevron tint: the themed spoiler icon color, replaced by the XML color attribute when one is
     * given and is not white.
     */
    private var tintColor: Int = 0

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

    /**
     * The layout must be inflated before the findViewById calls below, or they find no children.
     */
    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        View.inflate(context, R.layout.layout_left_avatar_spoiler, this)
        orientation = VERTICAL
        setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Spoiler_background))
        avatar = findViewById(R.id.img_left_avatar_spoiler_avatar)
        title = findViewById(R.id.txt_left_avatar_spoiler_title)
        btnExpandCollapseWrapper = findViewById(R.id.lis_button_expand_collapse_wrapper)
        btnExpandCollapse = findViewById(R.id.lis_button_expand_collapse)

        tintColor = ImageUtils.getThemeColor(this, R.attr._Spoiler_Icon)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.LeftAvatarSpoiler,
                    defStyleAttr, defStyleRes)
            val srcId = a.getResourceId(0, 0)
            // Index 3 defaults to the theme tint, so an absent attribute leaves tintColor
            // unchanged.
            val color = a.getColor(3, tintColor)
            val textId = a.getString(1)
            val collapseBtn = a.getBoolean(2, false)
            a.recycle()

            if (srcId != 0) {
                setImageDrawable(srcId)
            }
            if (!TextUtils.isEmpty(textId)) {
                title.text = textId
            }
            // Without the flag the button stays non-clickable until a non-null listener is passed
            // to setOnClickListener below.
            if (collapseBtn) {
                addExpandCollapseButton()
            } else {
                btnExpandCollapse.isClickable = false
            }

            // A white attribute color keeps the theme tint
            if (color != Color.WHITE) {
                tintColor = color
            }
        }

        // The chevrons are tinted after the attribute override so they pick up the final
        // tintColor.
        val chevronUp = ImageUtils.getDrawableCompat(context, R.drawable.ic_chevron_up)
        chevronUp.setTint(tintColor)
        val chevronDown = ImageUtils.getDrawableCompat(context, R.drawable.ic_chevron_down)
        chevronDown.setTint(tintColor)
        val drawable = StateListDrawable()
        // Unchecked shows the down chevron and checked the up one; for example setExpanded(true)
        // checks the button and shows the up chevron.
        drawable.addState(intArrayOf(-android.R.attr.state_checked), chevronDown)
        drawable.addState(intArrayOf(android.R.attr.state_checked), chevronUp)
        btnExpandCollapse.setImageDrawable(drawable)
    }

    /**
     * A null or empty URL changes nothing, leaving the avatar with whatever visibility the layout
     * or earlier calls gave it.
     */
    fun loadAvatar(url: String?): LeftAvatarSpoiler {
        if (!TextUtils.isEmpty(url)) {
            avatar.visibility = View.VISIBLE
            PicassoTrustAll.loadImage(url, avatar)
        }
        return this
    }

    fun setImageDrawable(drawableResId: Int): LeftAvatarSpoiler {
        if (drawableResId != 0) {
            // mutate keeps later state changes on this drawable from being shared with others
            // loaded from the same resource; id 0 is skipped.
            setImageDrawable(ImageUtils.getDrawableCompat(context, drawableResId).mutate())
        }
        return this
    }

    fun setImageDrawable(drawable: Drawable?): LeftAvatarSpoiler {
        avatar.setImageDrawable(drawable)
        avatar.visibility = View.VISIBLE
        return this
    }

    fun setImageDrawable(drawable: Drawable?, tintColor: Int): LeftAvatarSpoiler {
        // A null drawable skips tinting but still clears the image and makes the avatar visible.
        drawable?.mutate()?.setTint(tintColor)
        avatar.setImageDrawable(drawable)
        avatar.visibility = View.VISIBLE
        return this
    }

    fun setImageDrawable(drawableResId: Int, tintColor: Int): LeftAvatarSpoiler {
        val drawable: Drawable? = ImageUtils.getDrawableCompat(context, drawableResId)
        drawable?.mutate()?.setTint(tintColor)
        avatar.setImageDrawable(drawable)
        avatar.visibility = View.VISIBLE
        return this
    }

    fun setText(text: Int): LeftAvatarSpoiler {
        title.setText(text)
        return this
    }

    fun setText(text: String?): LeftAvatarSpoiler {
        title.text = text
        return this
    }

    fun setText(text: Spanned?): LeftAvatarSpoiler {
        title.text = text
        return this
    }

    fun getText(): CharSequence {
        return title.text
    }

    val titleView: TextView
        get() = title

    val avatarView: ImageView
        get() = avatar

    fun addExpandCollapseButton(): CheckableImageView {
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        // Clicking the chevron triggers this row's own listener, so one listener handles both the
        // row and the button.
        btnExpandCollapse.setOnClickListener { callOnClick() }
        return btnExpandCollapse
    }

    val expandCollapseButton: CheckableImageView
        get() = btnExpandCollapse

    fun setExpanded(isExpanded: Boolean): LeftAvatarSpoiler {
        // Also reveals the chevron wrapper, so this call alone is enough to show the button
        // without addExpandCollapseButton.
        btnExpandCollapseWrapper.visibility = View.VISIBLE
        btnExpandCollapse.isChecked = isExpanded
        return this
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // Keeps the chevron button clickable only while the row has a listener to forward to;
        // passing null disables it.
        btnExpandCollapse.isClickable = listener != null
    }
}

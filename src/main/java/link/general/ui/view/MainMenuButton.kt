/*
 * Shows a vertical, horizontally centred menu button built from an inflated icon and title, taking
 * both from XML attributes or chained setters. An icon given by resource id is wrapped in a state
 * list with one tint for pressed and another for enabled, while a Drawable passed directly is
 * shown as it is. Clicks go through an internal listener that calls the caller's listener and then
 * reports the tap to Analytics.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import link.babysdays.R
import link.general.utils.Analytics
import link.general.utils.ImageUtils

open class MainMenuButton : LinearLayout {

    private lateinit var icon: ImageView
    private lateinit var title: TextView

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
        inflate(context, R.layout.layout_main_menu_button, this)

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        icon = findViewById(R.id.main_menu_button_icon)
        title = findViewById(R.id.main_menu_button_title)

        if (attrs == null) return

        // This reuses the LeftIconSpoiler attribute set and reads the icon and title from the same
        // positions as the spoiler view does.
        val array = context.obtainStyledAttributes(attrs, R.styleable.LeftIconSpoiler, defStyle, defStyleRes)
        val iconResId = array.getResourceId(2, 0)
        array.getColor(3, 0)
        val titleStr = array.getString(4)
        array.recycle()

        if (iconResId != 0) setImageDrawable(iconResId)
        if (!TextUtils.isEmpty(titleStr)) title.text = titleStr
    }

    fun setImageDrawable(drawableResId: Int): MainMenuButton {
        if (drawableResId != 0) {
            // The !! throws if no drawable is returned for a non-zero id.
            val drawable = ImageUtils.getDrawableCompat(context, drawableResId)!!
            val stateListDrawable = StateListDrawable()

            // The pressed copy is built from the drawable's constant state and mutated, so its
            // tint stays separate from the enabled drawable; with no constant state, the pressed
            // entry has no drawable.
            val pressedDrawable = drawable.constantState?.newDrawable()?.mutate()
            pressedDrawable?.setTint(ImageUtils.getThemeColor(this, R.attr._buttonClicked))
            // Pressed is added first because a state list uses the first matching entry and a
            // pressed button is normally also enabled; in the other order the pressed tint would
            // never show.
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)

            val enabledDrawable = drawable
            enabledDrawable.setTint(ImageUtils.getThemeColor(this, R.attr._mainButton))
            stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), enabledDrawable)

            setIconDrawable(stateListDrawable)
        }
        return this
    }

    fun setImageDrawable(drawable: Drawable?): MainMenuButton {
        setIconDrawable(drawable)
        return this
    }

    private fun setIconDrawable(drawable: Drawable?): MainMenuButton {
        icon.setImageDrawable(drawable)
        icon.visibility = View.VISIBLE
        return this
    }

    fun setText(text: Int): MainMenuButton {
        title.setText(text)
        return this
    }

    fun setText(text: String?): MainMenuButton {
        title.text = text
        return this
    }

    fun setText(spanned: Spanned?): MainMenuButton {
        title.text = spanned
        return this
    }

    fun getText(): CharSequence {
        return title.text
    }

    internal var listener: OnClickListener? = null

    /**
     * Only the internal listener is registered with the framework, and the caller's listener,
     * which may be null, is just stored; passing null therefore keeps the internal one installed,
     * and clicks then do nothing.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(listenerInternal)
        listener = l
    }

    // Forwards the click to the caller's listener and reports the tap
    private val listenerInternal = object : OnClickListener {
        override fun onClick(v: View) {
            // Analytics runs only when a caller's listener exists and only after that listener
            // returns, so an exception thrown there skips the report.
            if (listener != null) {
                listener!!.onClick(v)
                Analytics.sendButtonTap(this@MainMenuButton)
            }
        }
    }
}

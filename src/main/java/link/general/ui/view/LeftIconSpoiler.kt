/*
 * Builds a header row with a left icon, a title and, on the right, either an expand/collapse
 * chevron or a custom button. Every constructor leads into init, which inflates the layout, finds
 * the child views, applies styled attributes and builds the chevron's two-state drawable.
 * tintColor is fixed during init and is applied to each icon or right drawable as it is set later,
 * while chevronTintColor only affects the chevron built at the end of init. A tap on the chevron
 * forwards to the row's own click handling, and setting the row's listener decides whether the
 * chevron takes taps. Setters return the view so calls can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.BufferType

import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.widget.TextViewCompat

import kotlin.math.max

import link.babysdays.R
import link.general.TotalApp
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class LeftIconSpoiler : LinearLayout {

  companion object {
    /**
     * Used both as the default for getResourceId and as the value that setIconDrawable(Int)
     * ignores.
     */
    private const val INVALID_RES_ID = 0
  }

  private lateinit var icon: ImageView
  private lateinit var title: TextView
  private lateinit var btnExpandCollapseWrapper: View
  private lateinit var btnExpandCollapse: CheckableImageView
  private lateinit var btnCustomRight: ImageView
  /**
   * Starts as the theme's spoiler icon color and is replaced by attribute 3 unless that reads -1.
   * It is applied only when a drawable is set, so changing it does not retint drawables already
   * shown.
   */
  private var tintColor: Int = 0
  private var chevronTintColor: Int = 0

  // ================================================================================================
  // Constructor
  // ================================================================================================
  constructor(context: Context) : super(context) {
    // All constructors call init with the same steps; only the style arguments differ, with 0
    // meaning none.
    init(context, null, 0, 0)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(context, attrs, 0, 0)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init(context, attrs, defStyleAttr, 0)
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    init(context, attrs, defStyleAttr, defStyleRes)
  }

  fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
    // Inflating into this must come before the findViewById calls below, which look up the
    // inflated children.
    View.inflate(context, R.layout.layout_left_icon_spoiler, this)
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    orientation = VERTICAL
    setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Spoiler_background))
    minimumHeight = context.resources.getDimensionPixelSize(R.dimen.figma_view_height_44)
    icon = findViewById(R.id.img_left_icon_spoiler_icon)
    title = findViewById(R.id.txt_left_icon_spoiler_title)
    btnExpandCollapseWrapper = findViewById(R.id.lis_button_expand_collapse_wrapper)
    btnExpandCollapse = findViewById<CheckableImageView>(R.id.lis_button_expand_collapse).apply {
      // The chevron has no behavior of its own: its taps run the row's click listener, so one
      // handler serves both.
      setOnClickListener { this@LeftIconSpoiler.callOnClick() }
    }
    btnCustomRight = findViewById(R.id.lis_button_custom_right)

    tintColor = ImageUtils.getThemeColor(this, R.attr._Spoiler_Icon)
    chevronTintColor = tintColor

    when {
      attrs == null -> {
      }
      else -> {
        // The attributes are read by position in the styleable array, so the indices below must
        // match the declared attribute order.
        context.obtainStyledAttributes(attrs, R.styleable.LeftIconSpoiler, defStyle, defStyleRes)
          .apply {
            val iconRes: Int = getResourceId(2, INVALID_RES_ID)
            val iconTintColor: Int = getColor(3, -1)
            val text: String? = getString(4)
            val textColor: Int = getColor(1, -1)
            val textSize: Int = getDimensionPixelSize(0, 0)
            val textTypeface: String? = getString(8)
            val showExpandCollapseButton = getBoolean(6, false)
            val chevronTintColor = getColor(7, tintColor)
            // All values are copied out first, because the array must not be used after recycle.
            recycle()

            when {
              iconTintColor != -1 -> tintColor = iconTintColor
            }
            when {
              iconRes != INVALID_RES_ID -> setIconDrawable(iconRes)
            }
            when {
              textColor != -1 -> title.setTextColor(textColor)
            }
            when {
              // Without auto-size, or below API 26, the pixel size is applied directly. With
              // auto-size, the size attribute is not applied. Instead, the current min, max and
              // step are applied again in pixels.
              textSize > 0 -> when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                  TextViewCompat.getAutoSizeTextType(title) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE ->
                  title.setTextSize(COMPLEX_UNIT_PX, textSize.toFloat())
                else -> {
                  val autoSizeMinTextSize: Int = TextViewCompat.getAutoSizeMinTextSize(title)
                  val autoSizeMaxTextSize: Int = TextViewCompat.getAutoSizeMaxTextSize(title)
                  // The step is raised to at least 1, so a reported -1 becomes 1.
                  val autoSizeStepGranularity: Int = max(1, TextViewCompat.getAutoSizeStepGranularity(title))
                  title.setAutoSizeTextTypeUniformWithConfiguration(
                    autoSizeMinTextSize,
                    autoSizeMaxTextSize,
                    autoSizeStepGranularity,
                    COMPLEX_UNIT_PX
                  )
                }
              }
            }
            when {
              // Both the short and the long names are accepted. Any other value keeps the title's
              // current typeface.
              !textTypeface.isNullOrEmpty() -> when (textTypeface) {
                "average", "typefaceAverage" -> title.typeface = TotalApp.typefaceAverage
                "bold", "typefaceBold" -> title.typeface = TotalApp.typefaceBold
                "italic", "typefaceItalic" -> title.typeface = TotalApp.typefaceItalic
                "light", "typefaceLight" -> title.typeface = TotalApp.typefaceLight
                "medium", "typefaceMedium" -> title.typeface = TotalApp.typefaceMedium
              }
            }
            when {
              !text.isNullOrEmpty() -> title.text = text
            }
            when {
              // If the chevron is not shown it is made non-clickable. A later setOnClickListener
              // call turns this back on when the listener is not null.
              showExpandCollapseButton -> addExpandCollapseButton()
              else -> btnExpandCollapse.isClickable = false
            }
            when {
              chevronTintColor != -1 -> {
                this@LeftIconSpoiler.chevronTintColor = chevronTintColor
              }
            }
          }
      }
    }

    // The chevron up icon is used when checked (expanded) and the down icon when unchecked. Both
    // are tinted once here, so the chevron tint cannot change after init.
    ImageUtils.getDrawableCompat(context, R.drawable.ic_chevron_up).apply {
      setTint(chevronTintColor)
    }.also { checkedDrawable ->
      ImageUtils.getDrawableCompat(context, R.drawable.ic_chevron_down).apply {
        setTint(chevronTintColor)
      }.also { uncheckedDrawable ->
        StateListDrawable().apply {
          addState(intArrayOf(-android.R.attr.state_checked), uncheckedDrawable)
          addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)
        }.also { drawable ->
          btnExpandCollapse.setImageDrawable(drawable)
        }
      }
    }
  }

  // ================================================================================================
  // Controls
  // ================================================================================================
  fun loadIcon(url: String?): LeftIconSpoiler {
    with(icon) {
      visibility = View.VISIBLE
      when {
        // The icon is made visible even for a null or empty url, in which case it keeps whatever
        // drawable it already had.
        !TextUtils.isEmpty(url) -> PicassoTrustAll.loadImage(url, this)
      }
    }
    return this
  }

  fun setIconDrawable(@DrawableRes drawableResId: Int): LeftIconSpoiler {
    when (drawableResId) {
      INVALID_RES_ID -> {
      }
      else -> {
        // mutate gives this drawable its own state, so the tint applied by the Drawable overload
        // does not change other uses of the same resource.
        val drawable = ImageUtils.getDrawableCompat(context, drawableResId).mutate()
        setIconDrawable(drawable)
      }
    }
    return this
  }

  fun setImageDrawable(drawable: Drawable?): LeftIconSpoiler {
    return setIconDrawable(drawable)
  }

  fun setIconDrawable(drawable: Drawable?): LeftIconSpoiler {
    drawable?.also {
      // The drawable is tinted with the current tintColor each time one is set.
      it.mutate()?.setTint(tintColor)
    }
    icon.setImageDrawable(drawable)
    icon.visibility = View.VISIBLE
    return this
  }

  fun setCustomRightDrawable(drawable: Drawable?, onClickListener: OnClickListener? = null): LeftIconSpoiler {
    drawable?.also {
      // The right button gets the same tint as the icon.
      it.mutate().setTint(tintColor)
    }
    btnCustomRight.setImageDrawable(drawable)
    btnCustomRight.visibility = View.VISIBLE
    // Passing null, which is the default, clears any listener set earlier.
    btnCustomRight.setOnClickListener(onClickListener)
    return this
  }

  fun setCustomRightDrawable(drawableRes: Int, onClickListener: OnClickListener? = null): LeftIconSpoiler {
    // The resource is loaded and then tinted through the Drawable overload.
    return setCustomRightDrawable(ImageUtils.getDrawableCompat(context, drawableRes), onClickListener)
  }

  fun getCustomRightView(): ImageView {
    return btnCustomRight
  }

  fun setText(@StringRes text: Int): LeftIconSpoiler {
    title.setText(text)
    return this
  }

  fun setText(text: String?): LeftIconSpoiler {
    title.text = text
    return this
  }

  fun setText(text: Spanned?): LeftIconSpoiler {
    title.text = text
    return this
  }

  fun setText(text: CharSequence?, type: BufferType?): LeftIconSpoiler {
    title.setText(text, type)
    return this
  }

  fun getText(): CharSequence {
    return title.text
  }

  fun getTitleView(): TextView = title

  fun getIconView(): ImageView = icon

  fun addExpandCollapseButton(): CheckableImageView {
    // The chevron and the custom right button share the right slot, so showing one hides the
    // other.
    btnExpandCollapseWrapper.visibility = View.VISIBLE
    btnCustomRight.visibility = View.GONE
    return btnExpandCollapse
  }

  fun getExpandCollapseButton(): CheckableImageView {
    return btnExpandCollapse
  }

  /**
   * This makes the same visibility switch as addExpandCollapseButton. Setting the checked state
   * swaps the chevron through its state list, showing up when expanded and down when collapsed.
   */
  fun setExpanded(isExpanded: Boolean): LeftIconSpoiler {
    btnCustomRight.visibility = View.GONE
    btnExpandCollapseWrapper.visibility = View.VISIBLE
    btnExpandCollapse.isChecked = isExpanded
    return this
  }

  override fun setOnClickListener(l: OnClickListener?) {
    super.setOnClickListener(l)
    // The chevron only forwards taps to this listener, so it is clickable only while a listener is
    // set.
    btnExpandCollapse.isClickable = l != null
  }
}

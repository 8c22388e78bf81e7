/*
 * A vertical LinearLayout card shows a circular avatar beside a bold name and a set of optional
 * labelled rows, and takes its background colour from a theme attribute. Each setter finds its
 * TextView by id, hides it when the value is null or empty, and returns the card so calls can be
 * chained. The cardInfoMode property is read from styled attributes in init and switches between
 * child and parent presentation. Setting Parent hides the child-only rows, and the date-of-birth,
 * age and room setters then return early, while setDescription writes to whichever description
 * view matches the mode.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.ui.CircleImageView
import link.general.ui.TextFontAverage
import link.general.utils.PicassoTrustAll

class ChildCardRightAvatar : LinearLayout {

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

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * The layout is inflated before cardInfoMode is assigned, because that property's setter calls
     * findViewById on the inflated rows and would find none if the order were reversed.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        View.inflate(context, R.layout.layout_child_info_cell_right_avatar, this)
        orientation = VERTICAL
        val outValue = TypedValue()
        // With resolveRefs set to true, a colour reference in the theme is followed, so
        // outValue.data holds the final colour int used as the background.
        context.theme.resolveAttribute(R.attr._Text_pole_background, outValue, true)
        setBackgroundColor(outValue.data)

        context.obtainStyledAttributes(attrs, R.styleable.ChildCardRightAvatar, defStyleAttr, defStyleRes).apply {
            // The stored int is used as an index into values(), so it must be 0 (Child) or 1
            // (Parent), and any other number throws. Assigning here runs the cardInfoMode setter,
            // which hides the rows of the other mode.
            cardInfoMode = CardInfoMode.values()[getInt(0, CardInfoMode.Child.ordinal)]
            recycle()
        }
    }

    /**
     * The image is loaded into iv_logo by the PicassoTrustAll helper, and the card is returned for
     * chaining.
     */
    fun setAvatar(url: String?): ChildCardRightAvatar {
        PicassoTrustAll.loadImage(url, findViewById<CircleImageView>(R.id.iv_logo))
        return this
    }

    /**
     * A resource id of 0 means no drawable, so the current avatar is left as it is.
     */
    fun setAvatar(@DrawableRes drawableRes: Int): ChildCardRightAvatar {
        if (drawableRes != 0) {
            PicassoTrustAll.loadImageAsDrawable(
                ContextCompat.getDrawable(context, drawableRes),
                findViewById<CircleImageView>(R.id.iv_logo)
            )
        }
        return this
    }

    //region children
    fun setChildName(fullName: String?): ChildCardRightAvatar {
        // The name view is hidden on null or empty input, but its text is still replaced, and the
        // whole name is made bold.
        findViewById<TextFontAverage>(R.id.txt_full_name).visibility =
            if (fullName.isNullOrEmpty()) View.GONE else View.VISIBLE

        // A null fullName is passed to SpannableString as empty text, because SpannableString is
        // built from a CharSequence and so does not accept null here.
        val sp = SpannableString(fullName ?: "")
        sp.setSpan(StyleSpan(Typeface.BOLD), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextFontAverage>(R.id.txt_full_name).text = sp
        return this
    }


    /**
     * The two parts are joined with one space, so "Ann" and "Lee" show as "Ann Lee" in bold. The
     * row stays visible if either part has text.
     */
    fun setChildName(firstName: String?, lastName: String?): ChildCardRightAvatar {
        findViewById<TextFontAverage>(R.id.txt_full_name).visibility = when {
            firstName.isNullOrEmpty() && lastName.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }

        val sp = SpannableString("$firstName $lastName")
        sp.setSpan(StyleSpan(Typeface.BOLD), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextFontAverage>(R.id.txt_full_name).text = sp
        return this
    }

    fun setChildDOB(dateOfBirth: String?): ChildCardRightAvatar {

        // In Parent mode the row was already hidden by the cardInfoMode setter, so it is left
        // untouched here.
        if (cardInfoMode == CardInfoMode.Parent) {
            return this
        }
        if (!dateOfBirth.isNullOrEmpty()) {
            findViewById<TextFontAverage>(R.id.txt_child_date_of_birth).visibility = View.VISIBLE
            val title = resources.getString(R.string.child_manage_dob2)
            val valueStr = title + dateOfBirth
            val sp = SpannableString(valueStr)
            // The bold span ends at title.length - 1, so every character of the title except the
            // last is bold, and the value after it stays regular. For example, a 5-character title
            // gets characters 0 to 3 bold. The title must not be empty.
            sp.setSpan(StyleSpan(Typeface.BOLD), 0, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextFontAverage>(R.id.txt_child_date_of_birth).text = sp
        } else {
            findViewById<TextFontAverage>(R.id.txt_child_date_of_birth).visibility = View.GONE
        }
        return this
    }

    /**
     * A null Int becomes a null String, which hides the age row.
     */
    fun setChildAge(age: Int?): ChildCardRightAvatar {
        return setChildAge(age?.toString())
    }

    fun setChildAge(age: String?): ChildCardRightAvatar {
        if (cardInfoMode == CardInfoMode.Parent) {
            return this
        }
        if (!age.isNullOrEmpty()) {
            findViewById<TextFontAverage>(R.id.txt_child_age).visibility = View.VISIBLE
            val title = resources.getString(R.string.child_manage_age)
            // A purely numeric age is shown as a number of months
            val valueInt = if (age.isNotBlank() && TextUtils.isDigitsOnly(age.trim())) {
                "$age ${resources.getQuantityString(R.plurals.Months_type, age.trim().toInt())}"
            } else {
                // A value that is not purely digits, such as "1y 2m", is shown unchanged.
                age.toString()
            }
            val valueStr = title + valueInt
            val sp = SpannableString(valueStr)
            sp.setSpan(StyleSpan(Typeface.BOLD), 0, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextFontAverage>(R.id.txt_child_age).text = sp
        } else {
            findViewById<TextFontAverage>(R.id.txt_child_age).visibility = View.GONE
        }
        return this
    }

    fun setChildRoom(room: String?): ChildCardRightAvatar {
        if (cardInfoMode == CardInfoMode.Parent) {
            return this
        }
        if (!room.isNullOrEmpty()) {
            findViewById<TextFontAverage>(R.id.txt_child_room).visibility = View.VISIBLE
            val title = resources.getString(R.string.child_manage_ass_room)
            val sp = SpannableString(title + room)
            sp.setSpan(StyleSpan(Typeface.BOLD), 0, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextFontAverage>(R.id.txt_child_room).text = sp
        } else {
            findViewById<TextFontAverage>(R.id.txt_child_room).visibility = View.GONE
        }
        return this
    }

    /**
     * The key is looked up from its string resource and then handled by the String overload.
     */
    fun setAdditionalField(@StringRes keyRes: Int, valueString: String?): ChildCardRightAvatar {
        val title = resources.getString(keyRes)
        return setAdditionalField(title, valueString)
    }

    /**
     * This row does not depend on cardInfoMode, so it appears in both modes. The key must not be
     * empty, because the bold span ends one character before the key's end.
     */
    fun setAdditionalField(keyString: String, valueString: String?): ChildCardRightAvatar {
        if (!valueString.isNullOrEmpty()) {
            findViewById<TextFontAverage>(R.id.txt_additional_field).visibility = View.VISIBLE
            val sp = SpannableString(keyString + valueString)
            sp.setSpan(StyleSpan(Typeface.BOLD), 0, keyString.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextFontAverage>(R.id.txt_additional_field).text = sp
        } else {
            findViewById<TextFontAverage>(R.id.txt_additional_field).visibility = View.GONE
        }
        return this
    }

    /**
     * The target view is chosen by cardInfoMode: parent or child description, and nothing at all
     * when the mode is null. A colorRes of 0 keeps the view's current colour. The text is set even
     * when the view is hidden.
     */
    fun setDescription(description: String?, @ColorRes colorRes: Int = 0): ChildCardRightAvatar {
        when (cardInfoMode) {
            CardInfoMode.Parent -> {
                findViewById<TextFontAverage>(R.id.txt_parent_description).visibility = when {
                    description.isNullOrEmpty() -> View.GONE
                    else -> View.VISIBLE
                }
                findViewById<TextFontAverage>(R.id.txt_parent_description).text = description
                if (colorRes != 0) {
                    findViewById<TextFontAverage>(R.id.txt_parent_description).setTextColor(
                        ContextCompat.getColor(
                            context,
                            colorRes
                        )
                    )
                }
            }
            CardInfoMode.Child -> {
                findViewById<TextFontAverage>(R.id.txt_child_description).visibility = when {
                    description.isNullOrEmpty() -> View.GONE
                    else -> View.VISIBLE
                }
                findViewById<TextFontAverage>(R.id.txt_child_description).text = description
                if (colorRes != 0) {
                    findViewById<TextFontAverage>(R.id.txt_child_description).setTextColor(
                        ContextCompat.getColor(
                            context,
                            colorRes
                        )
                    )
                }
            }
            null -> {
            }
        }
        return this
    }

    /**
     * This does the same as the String version, but passing a Spanned keeps any styling already in
     * the description.
     */
    fun setDescription(description: Spanned?, @ColorRes colorRes: Int = 0): ChildCardRightAvatar {
        when (cardInfoMode) {
            CardInfoMode.Parent -> {
                findViewById<TextFontAverage>(R.id.txt_parent_description).visibility = when {
                    description.isNullOrEmpty() -> View.GONE
                    else -> View.VISIBLE
                }
                findViewById<TextFontAverage>(R.id.txt_parent_description).text = description
                if (colorRes != 0) {
                    findViewById<TextFontAverage>(R.id.txt_parent_description).setTextColor(
                        ContextCompat.getColor(
                            context,
                            colorRes
                        )
                    )
                }
            }
            CardInfoMode.Child -> {
                findViewById<TextFontAverage>(R.id.txt_child_description).visibility = when {
                    description.isNullOrEmpty() -> View.GONE
                    else -> View.VISIBLE
                }
                findViewById<TextFontAverage>(R.id.txt_child_description).text = description
                if (colorRes != 0) {
                    findViewById<TextFontAverage>(R.id.txt_child_description).setTextColor(
                        ContextCompat.getColor(
                            context,
                            colorRes
                        )
                    )
                }
            }
            null -> {
            }
        }
        return this
    }

    /**
     * This overload has no colour argument and passes 0, so the current text colour is kept.
     */
    fun setDescription(description: String?): ChildCardRightAvatar {
        return setDescription(description, 0)
    }

    fun setDescription(description: Spanned?): ChildCardRightAvatar {
        return setDescription(description, 0)
    }
    //endregion


    fun setBottomDescriptionTitle(description: String?, @ColorRes colorRes: Int = 0): ChildCardRightAvatar {
        findViewById<TextFontAverage>(R.id.txt_child_bottom_description_title).visibility = when {
            description.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        findViewById<TextFontAverage>(R.id.txt_child_bottom_description_title).text = description
        if (colorRes != 0) {
            findViewById<TextFontAverage>(R.id.txt_child_bottom_description_title).setTextColor(ContextCompat.getColor(context, colorRes))
        }
        return this
    }

    fun setBottomDescriptionTitle(description: String?): ChildCardRightAvatar {
        return setBottomDescriptionTitle(description, 0)
    }

    fun setBottomDescription(description: String?): ChildCardRightAvatar {
        findViewById<TextFontAverage>(R.id.txt_child_bottom_description).visibility = when {
            description.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        findViewById<TextFontAverage>(R.id.txt_child_bottom_description).text = description
        return this
    }

    /**
     * The Spanned variant keeps any existing styling in the description.
     */
    fun setBottomDescription(description: Spanned?): ChildCardRightAvatar {
        findViewById<TextFontAverage>(R.id.txt_child_bottom_description).visibility = when {
            description.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        findViewById<TextFontAverage>(R.id.txt_child_bottom_description).text = description
        return this
    }

    /**
     * The setter only hides views belonging to the other mode and never makes any view visible
     * again. After switching from Parent to Child, the child rows stay hidden until their own
     * setters run. Setting null changes no views.
     */
    var cardInfoMode: CardInfoMode? = null
        set(value) {
            field = value
            when (field) {
                CardInfoMode.Parent -> {
                    findViewById<TextFontAverage>(R.id.txt_child_date_of_birth).visibility = GONE
                    findViewById<TextFontAverage>(R.id.txt_child_age).visibility = GONE
                    findViewById<TextFontAverage>(R.id.txt_child_room).visibility = GONE
                    findViewById<TextFontAverage>(R.id.txt_child_description).visibility = GONE
                }
                CardInfoMode.Child -> {
                    findViewById<TextFontAverage>(R.id.txt_parent_description).visibility = GONE
                }
            }
        }

    /**
     * The order of the constants matters, because init maps the styled attribute to a mode by
     * ordinal: Child is 0 and Parent is 1.
     */
    enum class CardInfoMode {
        Child,
        Parent
    }

    /**
     * These getters expose the bottom TextViews so callers can style them or attach listeners
     * directly.
     */
    fun getBottomDescription(): TextView {
        return findViewById(R.id.txt_child_bottom_description)
    }

    fun getBottomDescriptionTitle(): TextView {
        return findViewById(R.id.txt_child_bottom_description_title)
    }
}

/*
 * A card view that shows a child's avatar on the left and a column of titled values beside it,
 * built on TitleValueCard's helpers. All four constructors pass their arguments to init. init
 * applies the XML attributes, picks the left drawable and adds the first-name and last-name rows.
 * The date of birth, age and room rows are created only when first requested, so a card gets just
 * the optional rows its caller touches. Setters return the card, so calls can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R

class ChildCardLeftAvatar : TitleValueCard {
    private lateinit var avatar: ImageView

    private lateinit var trChildCardFirstName: View
    private lateinit var txtChildCardFirstNameValue: TextView
    private lateinit var trChildCardLastName: View
    private lateinit var txtChildCardLastNameValue: TextView
    /**
     * The DOB, age and room fields stay null until their add method runs. A non-null row field
     * then acts as the flag that the row already exists.
     */
    private var trChildCardDOB: View? = null
    private var txtChildCardDOBValue: TextView? = null
    private var trChildCardAge: View? = null
    private var txtChildCardAgeValue: TextView? = null
    private var trChildCardRoom: View? = null
    private var txtChildCardRoomValue: TextView? = null

    constructor(context: Context) :
            super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        init(context, attrs, defStyle, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) :
            super(context, attrs, defStyle, defStyleRes) {
        init(context, attrs, defStyle, defStyleRes)
    }

    /**
     * Runs after the superclass constructor. The attribute set is handled before the left image
     * view is fetched and any drawable is applied to it.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        handleAttributeSet(attrs, defStyle, defStyleRes)

        avatar = getLeftImageView()

        // Load attributes
            if (attrs != null) {
                val array = context.obtainStyledAttributes(
                    attrs, R.styleable.TitleValueCard, defStyle, defStyleRes)
                // index of the left drawable attribute in TitleValueCard
                val attrLeftDrawable = array.getResourceId( 14, 0)
                // The TypedArray is released once the id has been read and must not be used after
                // this.
                array.recycle()
                // A resource id of 0 means the attribute was not given, so the default profile
                // picture is shown. When attrs is null, no drawable is set here at all.
                if (attrLeftDrawable == 0) {
                    setLeftImageDrawable( ContextCompat.getDrawable(context,R.drawable.j3_spoiler_children_) ); //default profile picture
                } else {
                    setLeftImageDrawable(attrLeftDrawable)
                }
            }

        txtChildCardFirstNameValue = addTitleForStringValue(R.string.child_manage_fname)
        txtChildCardFirstNameValue.maxLines = 1
        // The row is taken as the value's parent, so visibility changes act on the whole
        // title/value row, not only on the text.
        trChildCardFirstName = txtChildCardFirstNameValue.parent as View

        txtChildCardLastNameValue = addTitleForStringValue(R.string.child_manage_lname)
        // Last names may wrap onto a second line, while first names are kept to one.
        txtChildCardLastNameValue.maxLines = 2
        trChildCardLastName = txtChildCardLastNameValue.parent as View
    }

    fun loadAvatar(url: String?): ChildCardLeftAvatar {
        loadAvatarLeft(url)
        return this
    }

    fun setFirstName(value: String?): ChildCardLeftAvatar {
        // Each setter makes its row visible, undoing any earlier hiding of that row.
        trChildCardFirstName.visibility = View.VISIBLE
        txtChildCardFirstNameValue.text = value
        return this
    }

    fun getFirstNameView(): TextView {
        return txtChildCardFirstNameValue
    }

    fun setLastName(value: String?): ChildCardLeftAvatar {
        trChildCardLastName.visibility = View.VISIBLE
        txtChildCardLastNameValue.text = value
        return this
    }

    fun getLastNameView(): TextView {
        return txtChildCardLastNameValue
    }

    fun addDOBView(): ChildCardLeftAvatar {
        // This guard stops a repeated call from adding a second DOB row. For example, getDOBView
        // followed by setDOB still leaves one row.
        if (trChildCardDOB == null) {
            txtChildCardDOBValue = addTitleForStringValue(R.string.child_manage_dob)
            trChildCardDOB = txtChildCardDOBValue!!.parent as View
        }
        return this
    }

    fun getDOBView(): TextView {
        // Calling the getter creates the row if it is missing, so the `!!` below cannot fail.
        addDOBView()
        return txtChildCardDOBValue!!
    }

    fun setDOB(value: String?): ChildCardLeftAvatar {
        addDOBView()
        trChildCardDOB!!.visibility = View.VISIBLE
        txtChildCardDOBValue!!.text = value
        return this
    }

    /**
     * This overload only turns the number into text, so 3 becomes "3"; no date formatting is
     * applied.
     */
    fun setDOB(value: Int): ChildCardLeftAvatar {
        return setDOB(value.toString())
    }

    fun addAgeView(): ChildCardLeftAvatar {
        if (trChildCardAge == null) {
            txtChildCardAgeValue = addTitleForStringValue(R.string.child_manage_age)
            trChildCardAge = txtChildCardAgeValue!!.parent as View
        }
        return this
    }

    fun getAgeView(): TextView {
        addAgeView()
        return txtChildCardAgeValue!!
    }

    fun setAge(value: String?): ChildCardLeftAvatar {
        addAgeView()
        trChildCardAge!!.visibility = View.VISIBLE
        txtChildCardAgeValue!!.text = value
        return this
    }

    fun setAge(value: Int): ChildCardLeftAvatar {
        return setAge(value.toString())
    }

    /**
     * Unlike addDOBView and addAgeView, this returns the value TextView rather than the card, so
     * it cannot be chained.
     */
    fun addRoomNameView(): TextView {
        if (trChildCardRoom == null) {
            txtChildCardRoomValue = addTitleForStringValue(R.string.child_manage_room)
            txtChildCardRoomValue!!.maxLines = 1
            trChildCardRoom = txtChildCardRoomValue!!.parent as View
        }
        return txtChildCardRoomValue!!
    }

    fun getRoomNameView(): TextView {
        addRoomNameView()
        return txtChildCardRoomValue!!
    }

    /**
     * The room row is created on first use, with a one-line limit, then made visible and filled.
     */
    fun setRoomName(value: String?): ChildCardLeftAvatar {
        addRoomNameView()
        trChildCardRoom!!.visibility = View.VISIBLE
        txtChildCardRoomValue!!.text = value
        return this
    }

}

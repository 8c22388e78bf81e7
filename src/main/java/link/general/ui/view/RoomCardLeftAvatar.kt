/*
 * Builds a room summary card on top of TitleValueCard. During construction it sets a fixed left
 * drawable, takes the left image view as the avatar and adds six title/value rows in a fixed
 * order: room, age, admins, ratio, capacity and children. It keeps each value TextView and its
 * parent row. Callers then chain the setters, each of which returns the card. Every setter makes
 * its row visible before writing the text, and loadAvatar shows the avatar view and hands the URL
 * to PicassoTrustAll.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.PicassoTrustAll

class RoomCardLeftAvatar : TitleValueCard {
    /**
     * Read from the inherited left image view only after the placeholder drawable is set, so
     * loadAvatar loads into the same view that shows the placeholder.
     */
    private lateinit var avatar: ImageView

    /**
     * Each value TextView is paired with its parent row view; the setters change visibility on the
     * row, so title and value are shown together.
     */
    private lateinit var txtRoomNameValue: TextView
    private lateinit var trRoomNameView: View
    private lateinit var txtAgeValue: TextView
    private lateinit var trAgeView: View
    private lateinit var txtAdminsValue: TextView
    private lateinit var trAdminsView: View
    private lateinit var txtRatioValue: TextView
    private lateinit var trRatioView: View
    private lateinit var txtCapacityValue: TextView
    private lateinit var trCapacityView: View
    private lateinit var txtChildrenValue: TextView
    private lateinit var trChildrenView: View

    /**
     * Every constructor calls init after super, so the lateinit fields are ready once construction
     * returns; missing style arguments default to 0.
     */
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

    /**
     * Attributes are handled before any rows are added, and rows appear in the order they are
     * added below.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        handleAttributeSet(attrs, defStyle, defStyleRes)

        // The drawable must be set before getLeftImageView is read at the next line.
        setLeftImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_rooms))
        avatar = getLeftImageView()

        txtRoomNameValue = addTitleForStringValue(R.string.rooms_overview_item_room)
        // Only the room name may wrap to two lines; every other value is limited to one.
        txtRoomNameValue.maxLines = 2
        // The cast needs the returned TextView to already have a parent; a null parent would throw
        // here and stop construction.
        trRoomNameView = txtRoomNameValue.parent as View

        txtAgeValue = addTitleForStringValue(R.string.rooms_overview_item_age)
        txtAgeValue.maxLines = 1
        trAgeView = txtAgeValue.parent as View

        txtAdminsValue = addTitleForStringValue(R.string.rooms_overview_item_admins)
        txtAdminsValue.maxLines = 1
        trAdminsView = txtAdminsValue.parent as View

        txtRatioValue = addTitleForStringValue(R.string.rooms_overview_item_ratio)
        txtRatioValue.maxLines = 1
        trRatioView = txtRatioValue.parent as View

        txtCapacityValue = addTitleForStringValue(R.string.rooms_overview_item_capacity)
        txtCapacityValue.maxLines = 1
        trCapacityView = txtCapacityValue.parent as View

        txtChildrenValue = addTitleForStringValue(R.string.rooms_overview_item_children)
        txtChildrenValue.maxLines = 1
        trChildrenView = txtChildrenValue.parent as View
    }


    /**
     * Makes the avatar visible before loading, and passes the URL on without checking it for
     * emptiness.
     */
    fun loadAvatar(url: String): RoomCardLeftAvatar {
        avatar.visibility = View.VISIBLE
        PicassoTrustAll.loadImage(url, avatar)
        return this
    }

    /**
     * A null value clears the text, but the row is still made visible.
     */
    fun setRoomName(value: String?): RoomCardLeftAvatar {
        trRoomNameView.visibility = View.VISIBLE
        txtRoomNameValue.text = value
        return this
    }

    fun setAge(value: String?): RoomCardLeftAvatar {
        trAgeView.visibility = View.VISIBLE
        txtAgeValue.text = value
        return this
    }

    fun setAdmins(value: String?): RoomCardLeftAvatar {
        trAdminsView.visibility = View.VISIBLE
        txtAdminsValue.text = value
        return this
    }

    fun setRatio(value: String?): RoomCardLeftAvatar {
        trRatioView.visibility = View.VISIBLE
        txtRatioValue.text = value
        return this
    }

    fun setCapacity(value: String?): RoomCardLeftAvatar {
        trCapacityView.visibility = View.VISIBLE
        txtCapacityValue.text = value
        return this
    }

    fun setChildren(value: String?): RoomCardLeftAvatar {
        trChildrenView.visibility = View.VISIBLE
        txtChildrenValue.text = value
        return this
    }
}

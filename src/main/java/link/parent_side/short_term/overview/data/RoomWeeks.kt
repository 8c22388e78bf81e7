/*
 * One cell of the room-by-week planning grid, made Parcelable so it can be passed between Android
 * components.
 */
package link.parent_side.short_term.overview.data

import android.os.Parcel
import android.os.Parcelable

class RoomWeeks(
        val roomId: Long,
        val number: Long,
        val shortTermPlanId: Long?,
        val roomTitle: String?,
        val dateStart: String?,
        val dateEnd: String?,
        val weekTitle: String?) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order in only
     * one of the two would scramble the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readValue(Int::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId)
        parcel.writeLong(number)
        // writeValue tags the type, so a null plan id survives the round trip and reads back as
        // null.
        parcel.writeValue(shortTermPlanId)
        parcel.writeString(roomTitle)
        parcel.writeString(dateStart)
        parcel.writeString(dateEnd)
        parcel.writeString(weekTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android requires this CREATOR to rebuild instances from a Parcel and to create typed arrays
     * of a given size.
     */
    companion object CREATOR : Parcelable.Creator<RoomWeeks> {
        override fun createFromParcel(parcel: Parcel): RoomWeeks {
            return RoomWeeks(parcel)
        }

        override fun newArray(size: Int): Array<RoomWeeks?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Lets a calendar group travel inside an Android Parcel. writeToParcel flattens its six fields in
 * a fixed order, and the secondary constructor reads them back in that same order. CREATOR calls
 * that constructor.
 */
package link.parent_side.calendar.overview.data

import android.os.Parcel
import android.os.Parcelable

/**
 * parcelable data class for a calendar group
 */
class CalendarGroup(val id: Int,
                    val title: String?,
                    val description: String?,
                    private val isParentViewable: Boolean,
                    val childrenIds: String?,
                    val relationships: String?) :
    Parcelable {
    /**
     * Each read must match writeToParcel's order and type exactly, or later fields get misread;
     * any nonzero byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        // The flag is written as byte 1 or 0 to match the byte read in the Parcel constructor.
        parcel.writeByte(if (isParentViewable) 1 else 0)
        parcel.writeString(childrenIds)
        parcel.writeString(relationships)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR to rebuild groups; newArray returns an
     * all-null array of the given size.
     */
    companion object CREATOR : Parcelable.Creator<CalendarGroup> {
        override fun createFromParcel(parcel: Parcel): CalendarGroup {
            return CalendarGroup(parcel)
        }

        override fun newArray(size: Int): Array<CalendarGroup?> {
            return arrayOfNulls(size)
        }
    }
}

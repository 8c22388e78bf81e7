/*
 * Carries one calendar label's id, title, description and colour string, and makes it Parcelable.
 * The parcel constructor reads an int and three strings in exactly the order writeToParcel writes
 * them, so the two must change together.
 */
package link.parent_side.calendar.overview.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

data class CalendarLabel(val id: Int,
                         val title: String?,
                         val description: String?,
                         val colour: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(colour)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarLabel> {
        override fun createFromParcel(parcel: Parcel): CalendarLabel {
            return CalendarLabel(parcel)
        }

        override fun newArray(size: Int): Array<CalendarLabel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Parsed again on every read, e.g. "#FF0000" yields 0xFFFF0000; text Color.parseColor cannot
     * parse throws.
     */
    val color: Int get() {
        return Color.parseColor(colour)
    }
}

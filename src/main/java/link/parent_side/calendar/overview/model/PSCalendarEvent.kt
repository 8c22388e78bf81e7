/*
 * Extends the library CalendarEvent with a description, a CalendarGroup and a CalendarLabel, and
 * makes the whole event Parcelable. Writing hands the inherited fields to the superclass and then
 * appends the three extra fields. Reading rebuilds everything through the primary constructor in
 * one pass.
 */
package link.parent_side.calendar.overview.model

import android.os.Parcel
import android.os.Parcelable

import link.general.robotocalendar.CalendarEvent
import link.parent_side.calendar.overview.data.CalendarGroup

class PSCalendarEvent: CalendarEvent, Parcelable {
    val description: String?
    val group: CalendarGroup?
    val label: CalendarLabel?

    constructor(id: Long,
                title: String?,
                date: String?,
                eventDate: String?,
                endDate: String?,
                recurringStopDate: String?,
                recurringDays: Int,
                description: String?,
                group: CalendarGroup?,
                label: CalendarLabel?) : super(id,
        title,
        date,
        eventDate,
        endDate,
        recurringStopDate,
        recurringDays) {
        this.description = description
        this.group = group
        this.label = label
    }

    /**
     * Reads a long, five strings and an int for the inherited fields before the extra ones, so
     * this order has to match what super.writeToParcel emits, followed by the writes below.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readParcelable(CalendarGroup::class.java.classLoader),
        parcel.readParcelable(CalendarLabel::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(description)
        parcel.writeParcelable(group, flags)
        parcel.writeParcelable(label, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PSCalendarEvent> {
        override fun createFromParcel(parcel: Parcel): PSCalendarEvent {
            return PSCalendarEvent(parcel)
        }

        override fun newArray(size: Int): Array<PSCalendarEvent?> {
            return arrayOfNulls(size)
        }
    }
}

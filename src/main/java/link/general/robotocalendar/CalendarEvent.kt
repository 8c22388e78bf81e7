/*
 * Carries one calendar event between Android components as a Parcelable, holding an id, text
 * dates, a recurrence stop date and a recurring-days count. The Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order: id, title, date, eventDate,
 * endDate, recurringStopDate, recurringDays. That order differs from the property declarations,
 * where date comes before title.
 */
package link.general.robotocalendar

import android.os.Parcel
import android.os.Parcelable

open class CalendarEvent : Parcelable {
    val id: Long
    val date: String?
    val title: String?
    val eventDate: String?
    val endDate: String?
    val recurringStopDate: String?
    val recurringDays: Int
    /**
     * Reads must mirror writeToParcel field for field, so swapping title and date here would
     * silently exchange their values.
     */
    constructor(`in`: Parcel) {
        id = `in`.readLong()
        title = `in`.readString()
        date = `in`.readString()
        eventDate = `in`.readString()
        endDate = `in`.readString()
        recurringStopDate = `in`.readString()
        recurringDays = `in`.readInt()
    }

    constructor(id: Long, title: String?, date: String?, eventDate: String?, endDate: String?, recurringStopDate: String?, recurringDays: Int) {
        this.id = id
        this.title = title
        this.date = date
        this.eventDate = eventDate
        this.endDate = endDate
        this.recurringStopDate = recurringStopDate
        this.recurringDays = recurringDays
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(date)
        parcel.writeString(eventDate)
        parcel.writeString(endDate)
        parcel.writeString(recurringStopDate)
        parcel.writeInt(recurringDays)
    }

    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR: Parcelable.Creator<CalendarEvent> {
        override fun createFromParcel(`in`: Parcel):CalendarEvent  {
            return CalendarEvent(`in`)
        }

        override fun newArray(size: Int): Array<CalendarEvent?> {
            // The slots start as null, as the Parcelable array contract expects.
            return arrayOfNulls(size)
        }
    }
}

/*
 * A menu section header for a FlexibleAdapter list that shows a title and can be saved to and
 * restored from a Parcel. The adapter builds a MenuHeaderViewHolder through createViewHolder and
 * then fills it in bindViewHolder. Two headers count as equal when their titles match, so the span
 * size plays no part in equality or hashing. The Parcel constructor reads the title and then the
 * span size, which is the same order that writeToParcel writes them.
 */
package link.parent_side.manage.data

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.viewholders.FlexibleViewHolder

import link.babysdays.R

class MainMenuHeader(private var title:String?, private var spanSize:Int) : AbstractHeaderItem<MainMenuHeader.MenuHeaderViewHolder>(), IFilterable, Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(),parcel.readInt()) {
    }

    /**
     * Equality goes by title only. Two headers with the same title but different span sizes are
     * equal, and a null title matches another null title.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is MainMenuHeader) return false
        else
            return title == other.title
    }

    override fun hashCode(): Int {
        return title?.hashCode() ?: 0
    }

    /**
     * The grid layout receives the span size given at construction and ignores both spanCount and
     * position.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanSize
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): MenuHeaderViewHolder {
        return  MenuHeaderViewHolder(view, adapter)
    }

    /**
     * Only the title is bound here, and the payloads are ignored.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: MenuHeaderViewHolder, position: Int, payloads: MutableList<Any?>)
    {
        holder.title.text = title
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(spanSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_main_menu_parent_header
    }

    /**
     * This returns false for every constraint, so the header never matches a filter on its own.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }


    /**
     * The true argument tells FlexibleViewHolder to treat this holder as a sticky header.
     */
    inner class MenuHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter, true) {

        val title: TextView = view.findViewById(R.id.menu_header_title)

        init {
            // A staggered grid lays this header across every column.
            setFullSpan(true)
        }
    }


    companion object CREATOR : Parcelable.Creator<MainMenuHeader> {
        override fun createFromParcel(parcel: Parcel): MainMenuHeader {
            return MainMenuHeader(parcel)
        }

        override fun newArray(size: Int): Array<MainMenuHeader?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Header row for the admin main menu in a FlexibleAdapter list that holds a title and a span size
 * and can round-trip through a Parcel. The adapter uses getLayoutRes and createViewHolder to build
 * a MenuParentViewHolder, then bindViewHolder copies the title into it. Equality and hash depend
 * only on the title, so two headers with the same title but different span sizes count as the same
 * item.
 */
package link.admin_side.mainmenu.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class AdminMainMenuHeader : AbstractHeaderItem<AdminMainMenuHeader.MenuParentViewHolder>,
    IFilterable, Parcelable {

    private var title: String? = null

    private var spanSize = 0

    constructor(title: String?, spanSize: Int) {
        this.title = title
        this.spanSize = spanSize
    }

    /**
     * Reads in the same order that writeToParcel writes, title then spanSize; changing one order
     * without the other would mix up the fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt())

    override fun equals(o: Any?): Boolean {
        return if (o is AdminMainMenuHeader) TextUtils.equals(title, o.title) else false
    }

    override fun hashCode(): Int {
        return if (title == null) 0 else title.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_main_menu_admin_parent_item
    }

    /**
     * Ignores spanCount and position, so a header made with spanSize 3 takes 3 columns in a grid
     * of 3 and also in a grid of 4.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanSize
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MenuParentViewHolder {
        return MenuParentViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MenuParentViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        holder.title.text = title

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(spanSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Always false, so header rows never match a filter constraint themselves.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }

    inner class MenuParentViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter, true) {
        val title: TextView

        init {
            title = view.findViewById(R.id.menu_header_title)
            // Requests the full row width for this holder, whatever spanSize reports.
            setFullSpan(true)
        }
    }

    companion object CREATOR : Parcelable.Creator<AdminMainMenuHeader> {
        override fun createFromParcel(parcel: Parcel): AdminMainMenuHeader {
            return AdminMainMenuHeader(parcel)
        }

        override fun newArray(size: Int): Array<AdminMainMenuHeader?> {
            return arrayOfNulls<AdminMainMenuHeader>(size)
        }
    }
}

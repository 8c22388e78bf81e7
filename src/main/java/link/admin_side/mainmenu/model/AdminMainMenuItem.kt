/*
 * Entry in the admin main menu list that belongs to an AdminMainMenuHeader section and carries an
 * id, a title and a drawable resource. The adapter builds a MenuChildViewHolder around the item
 * view, and bindViewHolder passes the title and drawableRes to that MainMenuButton. Equality and
 * hash use only the id, while filtering uses only the title.
 */
package link.admin_side.mainmenu.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.MainMenuButton

class AdminMainMenuItem : AbstractSectionableItem<AdminMainMenuItem.MenuChildViewHolder, AdminMainMenuHeader>,
    IFilterable, Parcelable {
    @JvmField var id: String? = ""
    var title: String? = ""
    var drawableRes = 0

    /**
     * Reads the header first with the header class loader, then id, title and drawableRes,
     * matching the order used in writeToParcel.
     */
    protected constructor(parcel: Parcel) : super(parcel.readParcelable<AdminMainMenuHeader>(
        AdminMainMenuHeader::class.java.getClassLoader()
    )) {
        id = parcel.readString()
        title = parcel.readString()
        drawableRes = parcel.readInt()
    }

    /**
     * Leaves header, title and drawableRes empty; because equals compares only the id, such an
     * item equals any full item with the same id.
     */
    constructor(id: String?) : super(null) {
        this.id = id
        title = null
        drawableRes = 0
    }

    constructor(
        id: String?,
        drawableRes: Int,
        title: String?,
        menuParent: AdminMainMenuHeader?
    ) : super(menuParent) {
        this.id = id
        this.title = title
        this.drawableRes = drawableRes
        header = menuParent
    }

    override fun getLayoutRes(): Int {
        return R.layout.main_menu_button_item
    }

    override fun filter(constraint: String?): Boolean {
        // Case-insensitive substring match on the trimmed title: title " Staff List " becomes
        // "staff list" and matches "LIST", but the constraint is not trimmed, so " list " fails. A
        // null title or constraint gives false.
        return if (constraint == null || title == null) false else title!!.toLowerCase().trim { it <= ' ' }
            .contains(constraint.toLowerCase())
    }

    override fun equals(o: Any?): Boolean {
        return if (o is AdminMainMenuItem) TextUtils.equals(id, o.id) else false
    }

    override fun hashCode(): Int {
        // A null id goes through Kotlin's nullable hashCode and yields 0, which is consistent with
        // TextUtils.equals treating two null ids as equal.
        return id.hashCode()
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MenuChildViewHolder {
        return MenuChildViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?, holder: MenuChildViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        holder.mainMenuButton.setText(title)
        holder.mainMenuButton.setImageDrawable(drawableRes)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(header, flags)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeInt(drawableRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    inner class MenuChildViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * The layout's root view must be a MainMenuButton, or this cast throws ClassCastException.
         */
        val mainMenuButton: MainMenuButton = view as MainMenuButton

    }

    companion object CREATOR : Parcelable.Creator<AdminMainMenuItem> {
        override fun createFromParcel(parcel: Parcel): AdminMainMenuItem {
            return AdminMainMenuItem(parcel)
        }

        override fun newArray(size: Int): Array<AdminMainMenuItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * A selectable main-menu entry that belongs to a MainMenuHeader section, shows a title and an
 * icon, and can be saved to and restored from a Parcel. Identity rests on id alone, for both
 * equals and hashCode. The header travels through the Parcel first, then the id, title and
 * drawableRes. The Parcel constructor passes the header to the superclass and reads the other
 * three fields in that same order, so the two sides must change together.
 */
package link.parent_side.manage.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.viewholders.FlexibleViewHolder

import link.babysdays.R
import link.general.ui.view.MainMenuButton

class MainMenuItem : AbstractSectionableItem<MainMenuItem.MenuItemViewHolder, MainMenuHeader>, IFilterable, Parcelable{


    @JvmField
    var id:String = ""
    var title:String? = ""
    var drawableRes:Int = 0



    /**
     * Reading the header first mirrors writeToParcel. If the id read back is null, it becomes the
     * empty string, so id is never null.
     */
    protected constructor(parcel: Parcel) : super(parcel.readParcelable(MainMenuItem::class.java.classLoader)) {
        id = parcel.readString() ?: ""
        title = parcel.readString()
        drawableRes = parcel.readInt()
    }

    /**
     * This builds an item with only an id, no header, no title and no icon. Because equals
     * compares only id, it is equal to any full item with the same id.
     */
    internal constructor(id:String):super(null){
        this.id=id
        this.title = null
        this.drawableRes = 0
    }

    internal constructor(id:String, drawableRes:Int, title:String, menuHeader:MainMenuHeader?):super(menuHeader){
        this.id=id
        this.title = title
        this.drawableRes = drawableRes
        this.header = menuHeader
    }

    // Matches when the trimmed, lower-cased title contains the lower-cased constraint
    override fun filter(constraint: String?): Boolean {
        // The constraint itself is not trimmed. For example, a title " Diary " becomes "diary",
        // which matches "DIA" but not " dia".
        return constraint != null && title != null && title!!.toLowerCase().trim { it <= ' ' }.contains(constraint.toLowerCase())
    }

    override fun equals(other: Any?): Boolean {
        return if (other is MainMenuItem) {
            // TextUtils.equals compares the ids by content.
            TextUtils.equals(id, other.id)
        }else
            false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }



    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): MenuItemViewHolder {
        return MenuItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: MenuItemViewHolder, position: Int, payloads: MutableList<Any?>) {

        // The title and the drawable resource go straight to the custom MainMenuButton.
        holder.mainMenuButton.setText(title)
        holder.mainMenuButton.setImageDrawable(drawableRes)
    }

    override fun getLayoutRes(): Int {
        return R.layout.main_menu_button_item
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


    inner class MenuItemViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        /**
         * The root view of main_menu_button_item must be a MainMenuButton, or this cast throws.
         */
        val mainMenuButton:MainMenuButton = view as MainMenuButton
    }

    companion object CREATOR : Parcelable.Creator<MainMenuItem> {
        override fun createFromParcel(parcel: Parcel): MainMenuItem {
            return MainMenuItem(parcel)
        }

        override fun newArray(size: Int): Array<MainMenuItem?> {
            return arrayOfNulls(size)
        }
    }

}

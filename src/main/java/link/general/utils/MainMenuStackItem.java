/*
 * A Parcelable pair holding a selected menu item id and the menu items shown with it, so the pair
 * can travel through a Parcel.
 */
package link.general.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import link.admin_side.mainmenu.model.AdminMainMenuItem;

public class MainMenuStackItem implements Parcelable {
    public final String selectedItemId;
    public final ArrayList<AdminMainMenuItem> items;

    public MainMenuStackItem(final String selectedItemId, final ArrayList<AdminMainMenuItem> items) {
        this.selectedItemId = selectedItemId;
        this.items = items;
    }

    /**
     * Reads fields in the order writeToParcel writes them, the string first and then the typed
     * list; changing one order without the other corrupts the data.
     */
    protected MainMenuStackItem(Parcel in) {
        selectedItemId = in.readString();
        items = in.createTypedArrayList(AdminMainMenuItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selectedItemId);
        dest.writeTypedList(items);
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MainMenuStackItem> CREATOR = new Creator<MainMenuStackItem>() {
        @Override
        public MainMenuStackItem createFromParcel(Parcel in) {
            return new MainMenuStackItem(in);
        }

        @Override
        public MainMenuStackItem[] newArray(int size) {
            return new MainMenuStackItem[size];
        }
    };
}

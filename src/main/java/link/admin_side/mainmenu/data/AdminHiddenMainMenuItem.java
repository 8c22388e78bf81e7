/*
 * Holds a main menu item's name together with its parent's name as an immutable Parcelable value
 * that can travel between Android components. writeToParcel and the Parcel constructor both handle
 * parentName first and name second. That order must stay the same in both, or the two fields come
 * back swapped. equals and hashCode use both strings, so two items match only when the name and
 * the parent name both match.
 */
package link.admin_side.mainmenu.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AdminHiddenMainMenuItem implements Parcelable {

    public static final Creator<AdminHiddenMainMenuItem> CREATOR = new Creator<AdminHiddenMainMenuItem>() {
        @Override
        public AdminHiddenMainMenuItem createFromParcel(Parcel source) {
            return new AdminHiddenMainMenuItem(source);
        }

        @Override
        public AdminHiddenMainMenuItem[] newArray(int size) {
            return new AdminHiddenMainMenuItem[size];
        }
    };
    private final String name;
    private final String parentName;

    /**
     * The parent name comes first here, which is the reverse of the field order above.
     */
    public AdminHiddenMainMenuItem(String parentName, String name) {
        this.name = name;
        this.parentName = parentName;
    }

    protected AdminHiddenMainMenuItem(Parcel in) {
        parentName = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentName);
        dest.writeString(name);
    }

    public String getParentName() {
        return parentName;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdminHiddenMainMenuItem)) return false;
        AdminHiddenMainMenuItem other = (AdminHiddenMainMenuItem) o;
        return other.name.equals(getName()) && other.parentName.equals(getParentName());
    }

    @Override
    public int hashCode() {
        // Adds the two string hashes, so items that are equal always get equal codes.
        return getName().hashCode() + getParentName().hashCode();
    }
}

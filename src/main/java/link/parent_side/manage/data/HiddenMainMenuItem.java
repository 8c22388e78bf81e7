/*
 * Carries one menu item name between Android components as a Parcelable; CREATOR calls the Parcel
 * constructor, which reads back the single string that writeToParcel writes, so both must change
 * together if fields are added.
 */
package link.parent_side.manage.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HiddenMainMenuItem implements Parcelable {

    private final String name;

    public HiddenMainMenuItem(String name) {
        this.name = name;
    }

    protected HiddenMainMenuItem(Parcel in) {
        name = in.readString();
    }

    public static final Creator<HiddenMainMenuItem> CREATOR = new Creator<HiddenMainMenuItem>() {
        @Override
        public HiddenMainMenuItem createFromParcel(Parcel in) {
            return new HiddenMainMenuItem(in);
        }

        @Override
        public HiddenMainMenuItem[] newArray(int size) {
            return new HiddenMainMenuItem[size];
        }
    };

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}

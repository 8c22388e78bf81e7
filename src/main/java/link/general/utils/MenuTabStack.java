package link.general.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The menu levels the user went down through; back pops to the level above. Parcelable, so the
 * levels survive the activity being recreated (bottom of the stack first).
 */
public class MenuTabStack extends Stack<MainMenuStackItem> implements Parcelable {

    public MenuTabStack() {
    }

    /**
     * Reads the list writeToParcel wrote; a null list leaves the stack empty.
     */
    protected MenuTabStack(Parcel in) {
        // Items come bottom first, and addAll pushes them in that order, so the old top is on top
        // again.
        ArrayList<MainMenuStackItem> items = in.createTypedArrayList(MainMenuStackItem.CREATOR);
        if (items != null) addAll(items);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Stack iterates from bottom to top, so the copy is written bottom first.
        dest.writeTypedList(new ArrayList<>(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuTabStack> CREATOR = new Creator<MenuTabStack>() {
        @Override
        public MenuTabStack createFromParcel(Parcel in) {
            return new MenuTabStack(in);
        }

        @Override
        public MenuTabStack[] newArray(int size) {
            return new MenuTabStack[size];
        }
    };
}

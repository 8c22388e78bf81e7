package link.admin_side.children.data;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Orders children by room title, then by first name within the same room.
 */
public class ComparatorRoomThenChild implements Comparator<Child> {
    private final ComparatorChild comparatorChild;

    public ComparatorRoomThenChild() {
        comparatorChild = new ComparatorChild();
    }

    @Override
    public int compare(Child o1, Child o2) {
        String room1 = o1.room_title;
        String room2 = o2.room_title;
        // A child with no room title is ordered before children that have one, then by name.
        if (TextUtils.isEmpty(room1)) room1 = "";
        if (TextUtils.isEmpty(room2)) room2 = "";
        int compareResult = room1.compareToIgnoreCase(room2);
        if (compareResult == 0) {
            compareResult = comparatorChild.compare(o1, o2);
        }
        return compareResult;
    }
}

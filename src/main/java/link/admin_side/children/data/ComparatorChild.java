/*
 * Orders children by capitalized first name, ignoring case.
 */
package link.admin_side.children.data;

import android.text.TextUtils;

import java.util.Comparator;

public class ComparatorChild implements Comparator<Child> {
    @Override
    public int compare(Child o1, Child o2) {
        String name1 = o1.getFirst_name();
        String name2 = o2.getFirst_name();
        // If either name is null or empty the pair counts as equal, so "" against "Anna" gives 0.
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) return 0;
        return name1.compareToIgnoreCase(name2);
    }
}

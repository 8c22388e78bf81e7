/*
 * Orders visitors by comparing, case-insensitively, the two characters at positions 3–4 of each
 * date string.
 */
package link.admin_side.settings.visitors.visitor.data;

import java.util.Comparator;

public class ComparatorVisitors implements Comparator<Visitors.Visitor> {
    @Override
    public int compare(Visitors.Visitor o1, Visitors.Visitor o2) {
        return o1.date.substring(3,5).compareToIgnoreCase(o2.date.substring(3,5));
    }
}

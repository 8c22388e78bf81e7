/*
 * Sorts comments by id in ascending numeric order: ids "3" and "10" give 3 - 10 = -7, so "3" comes
 * first.
 */
package link.admin_side.diaries.diaryeditor.photo.comments;

import java.util.Comparator;

public class ComparatorComments implements Comparator<Comment> {
    @Override
    public int compare(Comment o1, Comment o2) {
        // Both ids must parse as ints, or parseInt throws NumberFormatException.
        return Integer.parseInt(o1.getId()) - Integer.parseInt(o2.getId());
    }
}

/*
 * Pairs a Children.Baby with an optional id string and an exist flag, and serves as its own
 * Comparator, ordering entries by room title and then first name, both case-insensitive.
 */
package link.admin_side.diaries.view;

import java.util.Comparator;

import link.admin_side.diaries.view.model.Children;

public class DiaryExistChild implements Comparator<DiaryExistChild> {
    public DiaryExistChild(Children.Baby baby, String id, boolean exist) {
        this.baby = baby;
        this.id = id;
        this.exist = exist;
    }

    /**
     * Leaves id null and exist false.
     */
    public DiaryExistChild(Children.Baby baby) {
        this.baby = baby;
    }

    Children.Baby baby;
    String id;
    boolean exist;


    /**
     * Uses only the two arguments, not this instance: rooms "a" and "A" tie, so first names
     * decide; a null room title on o1 or o2 throws NullPointerException.
     */
    @Override
    public int compare(DiaryExistChild o1, DiaryExistChild o2) {
        int result = o1.baby.getRoom_title().compareToIgnoreCase(o2.baby.getRoom_title());
        if (result != 0){
            return result;
        }
        else {
            return o1.baby.getFname().compareToIgnoreCase(o2.baby.getFname());
        }
    }
}

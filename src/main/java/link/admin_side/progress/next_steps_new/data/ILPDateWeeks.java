/*
 * Mutable pair of a date string and a list of week items; the getter returns the stored list
 * reference, so changes made through it change this object.
 */
package link.admin_side.progress.next_steps_new.data;

import java.util.List;

public class ILPDateWeeks {

    private String date;
    private List<ILPWeekItem> weeks;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ILPWeekItem> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<ILPWeekItem> weeks) {
        this.weeks = weeks;
    }
}

/*
 * Mutable bean of nine string entries, from breakfast through other, each with a matching getter
 * and setter and no other logic; every field starts null.
 */
package link.admin_side.diaries.view.model;

/**
 * Holds the same nine fields as DiaryWrapper.Diary but adds setters, and it does not implement
 * Serializable, so it cannot go into an Intent as a Serializable extra.
 */
public class DiaryFoodPlan {
    private String breakfast;
    private String m_snack;
    private String bottles;
    private String lunch;
    private String a_snack;
    private String dinner;
    private String nappy;
    private String sleep;
    private String other;

    public String getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(String breakfast) {
        this.breakfast = breakfast;
    }

    public String getM_snack() {
        return m_snack;
    }

    public void setM_snack(String m_snack) {
        this.m_snack = m_snack;
    }

    public String getBottles() {
        return bottles;
    }

    public void setBottles(String bottles) {
        this.bottles = bottles;
    }

    public String getLunch() {
        return lunch;
    }

    public void setLunch(String lunch) {
        this.lunch = lunch;
    }

    public String getA_snack() {
        return a_snack;
    }

    public void setA_snack(String a_snack) {
        this.a_snack = a_snack;
    }

    public String getDinner() {
        return dinner;
    }

    public void setDinner(String dinner) {
        this.dinner = dinner;
    }

    public String getNappy() {
        return nappy;
    }

    public void setNappy(String nappy) {
        this.nappy = nappy;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}

/*
 * Holds one row of the register week picker: the month name, the week's start and end as
 * day-plus-short-month text, and the year its end date falls in.
 */
package link.admin_side.register.select_week;

import java.io.Serializable;

public class RegisterMonth implements Serializable {

    private String monthName;
    private String weekBegin;
    private String weekEnd;
    private String year;

    /**
     * Only the month and start label are set here; end and year stay null until their setters run.
     */
    public RegisterMonth(String monthName, String weekBegin) {
        this.monthName = monthName;
        this.weekBegin = weekBegin;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getWeekBegin() {
        return weekBegin;
    }

    public String getWeekEnd() {
        return weekEnd;
    }

    public void setWeekEnd(String weekEnd) {
        this.weekEnd = weekEnd;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}

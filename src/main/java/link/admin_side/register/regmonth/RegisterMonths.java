/*
 * Serializable per-child register summary: one public string for each month of the year, plus
 * birth date, year, image and room name. The names and the need_setup flag are private.
 */
package link.admin_side.register.regmonth;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class RegisterMonths implements Serializable {
    public String January;
    public String February;
    public String March;
    public String April;
    public String May;
    public String June;
    public String July;
    public String August;
    public String September;
    public String October;
    public String November;
    public String December;
    public String date_of_birth;
    public String year;
    public String child_image;
    public String room_name;
    private String first_name;
    private String last_name;

    private String need_setup;

    /**
     * StringUtils.capitalize upper-cases only the first character, so "ab cd" becomes "Ab cd";
     * null stays null.
     */
    public String getFirst_name() {
        return StringUtils.capitalize(first_name);
    }

    public String getLast_name() {
        return StringUtils.capitalize(last_name);
    }

    public String getNeed_setup() {
        return need_setup;
    }

    public void setNeed_setup(String need_setup) {
        this.need_setup = need_setup;
    }
}

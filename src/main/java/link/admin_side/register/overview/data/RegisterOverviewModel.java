/*
 * Serializable register summary for one child, held entirely as strings: the week count, the last
 * register date, and childminder and parent values for weeks one to five.
 */
package link.admin_side.register.overview.data;

import java.io.Serializable;

public class RegisterOverviewModel implements Serializable {
    public String id;

    public String chid;

    public String weeks;
    /**
     * RegisterOverviewSubItem reads this by position, taking characters 0-3 as the year and 5-6 as
     * the month.
     */
    public String last;
    public String count;

    public String childminder_1;
    public String childminder_2;
    public String childminder_3;
    public String childminder_4;
    public String childminder_5;


    public String parent_1;
    public String parent_2;
    public String parent_3;
    public String parent_4;
    public String parent_5;

}

/*
 * Serializable holder of one string for each week, numbered one to five.
 */
package link.admin_side.register.regmonth;

import java.io.Serializable;

public class WeekDataReg implements Serializable {
    public String week1;
    public String week2;
    public String week3;
    public String week4;
    public String week5;
}

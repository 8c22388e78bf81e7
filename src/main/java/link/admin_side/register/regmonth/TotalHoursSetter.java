/*
 * Callback that receives a whole-number hour total for one WeekData.Children entry.
 */
package link.admin_side.register.regmonth;

import link.admin_side.register.currentweek.data.WeekData;

public interface TotalHoursSetter {
    void setHours(WeekData.Children children, int hours);
}

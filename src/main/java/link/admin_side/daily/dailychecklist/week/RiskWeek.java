/*
 * Holds the parsed week list returned by the server, each week's dates, year and week number kept
 * as strings.
 */
package link.admin_side.daily.dailychecklist.week;

import java.io.Serializable;
import java.util.HashMap;

public class RiskWeek implements Serializable {

    public HashMap<String, RiskWeekItem> weeks;

    public class RiskWeekItem {

        public String start;
        public String end;
        public String start_short;
        public String end_short;
        public String year;
        public String weeknum;
    }
}

/*
 * Year response that inherits all of the month fields and adds plan, a two-level string-keyed map
 * ending in WeekStep entries.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.Map;

public class StepYearItem implements Serializable {

    public StepYearFull response;

    public static class StepYearFull extends StepMonthItem.StepMonthFull {

        public Map<String, Map<String, StepMonthItem.WeekStep>> plan;
    }
}

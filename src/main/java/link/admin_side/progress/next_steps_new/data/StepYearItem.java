/*
 * Wraps a year response: the month response plus plan, a two-level string-keyed map of WeekStep
 * entries.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.Map;

public class StepYearItem implements Serializable {

    public StepYearFull response;

    public static class StepYearFull extends StepMonthItem.StepMonthFull {
        public Map<String, Map<String, StepMonthItem.WeekStep>> plan;
    }
}

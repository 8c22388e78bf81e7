package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;

/**
 * One week of a month's ILP list: the plan id ("0" when the week has no plan yet), the week's
 * start date and the counts of assigned and completed next steps.
 */
public class ILPWeekItem implements Serializable {

    /**
     * Compare with "0" as text; a week without a plan carries "0".
     */
    private String id;
    private String date;
    /**
     * Both counts arrive as strings and must be parsed before any arithmetic.
     */
    private String countOfAssigned;
    private String countOfCompleted;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getCountOfAssigned() {
        return countOfAssigned;
    }

    public String getCountOfCompleted() {
        return countOfCompleted;
    }
}

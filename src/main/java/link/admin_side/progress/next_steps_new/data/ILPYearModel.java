/*
 * Mutable, serializable holder that pairs one child, bound to room relationships, with a list of
 * months, each an ILPDateWeeks of a date and its weeks. The list reference is stored and returned
 * as given.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;

public class ILPYearModel implements Serializable {

    private BaseChildObject<BaseRelationshipsRoom> child;
    private List<ILPDateWeeks> months;

    public BaseChildObject<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public void setChild(BaseChildObject<BaseRelationshipsRoom> child) {
        this.child = child;
    }

    public List<ILPDateWeeks> getMonths() {
        return months;
    }

    public void setMonths(List<ILPDateWeeks> months) {
        this.months = months;
    }
}

/*
 * Mutable, serializable holder that pairs one child, whose type parameter is bound to
 * BaseRelationshipsRoom, with a single month of dated weeks.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;

import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;

public class ILPMonthModel implements Serializable {

    private BaseChildObject<BaseRelationshipsRoom> child;
    /**
     * Holds one ILPDateWeeks, whereas ILPYearModel holds a list of them.
     */
    private ILPDateWeeks month;

    public BaseChildObject<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public void setChild(BaseChildObject<BaseRelationshipsRoom> child) {
        this.child = child;
    }

    public ILPDateWeeks getMonth() {
        return month;
    }

    public void setMonth(ILPDateWeeks month) {
        this.month = month;
    }
}

/*
 * Mutable holder that pairs one child, bound to room relationships, with the list of NextStepItem
 * entries for that child; both are stored and returned by reference.
 */
package link.admin_side.progress.next_steps_new.data;

import java.util.List;

import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;
import link.parent_side.short_term.view.data.NextStepItem;

public class NextStepsViewModel {

    private BaseChildObject<BaseRelationshipsRoom> child;
    /**
     * Stays null until setNextSteps is called.
     */
    private List<NextStepItem> nextSteps;

    public List<NextStepItem> getNextSteps() {
        return nextSteps;
    }

    public void setNextSteps(List<NextStepItem> nextSteps) {
        this.nextSteps = nextSteps;
    }

    public BaseChildObject<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public void setChild(BaseChildObject<BaseRelationshipsRoom> child) {
        this.child = child;
    }
}

/*
 * Mutable holder for a single NextStepItem, with a plain getter and setter.
 */
package link.admin_side.progress.next_steps_new.data;

import link.parent_side.short_term.view.data.NextStepItem;

public class NextStepsEditModel {

    private NextStepItem nextStep;

    public NextStepItem getNextStep() {
        return nextStep;
    }

    public void setNextStep(NextStepItem nextStep) {
        this.nextStep = nextStep;
    }
}

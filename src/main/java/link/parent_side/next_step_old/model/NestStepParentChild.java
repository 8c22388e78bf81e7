package link.parent_side.next_step_old.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;

/**
 * Wrapper whose result list holds one entry per child, each extending the shared next-steps
 * overview item.
 */
public class NestStepParentChild implements Serializable {
    public List<NSParentModel> result;

    /**
     * Inner, not static, class, so each instance holds a reference to its enclosing
     * NestStepParentChild.
     */
    public class NSParentModel extends NextStepsOverviewModel.NextStepsItem {
        // The raw "age" string of the answer is the inherited field (a second "age" field here
        // made Gson refuse the class).
    }

}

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
        public String age;

        /**
         * Returns the raw age string from the response instead of the inherited value.
         */
        @Override
        public String getAge() {
            return age;
        }
    }

}

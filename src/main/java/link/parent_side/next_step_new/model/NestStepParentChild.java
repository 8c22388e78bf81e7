/*
 * Serializable wrapper for a list of child next-step items. Each item extends
 * NextStepsOverviewModel.NextStepsItem with an age field that getAge returns as is.
 */
package link.parent_side.next_step_new.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;

public class NestStepParentChild implements Serializable {

    public List<NSParentModel> result;

    public class NSParentModel extends NextStepsOverviewModel.NextStepsItem{
        public String age;

        @Override
        public String getAge() {
            return age;
        }
    }


}

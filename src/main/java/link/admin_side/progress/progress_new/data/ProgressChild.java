/*
 * Child record whose relationship data carries the child's progress overview metadata. The nested
 * Relationship also declares Serializable, since Java serialization needs this of every object it
 * reaches.
 */
package link.admin_side.progress.progress_new.data;

import java.io.Serializable;

import link.general.models.BaseChildObject;

public class ProgressChild extends BaseChildObject<ProgressChild.Relationship> implements Serializable {

    public static class Relationship implements Serializable {

        private ProgressOverviewModel.ProgressOverviewMetaData childProgressMeta;

        public ProgressOverviewModel.ProgressOverviewMetaData getChildProgressMeta() {
            return childProgressMeta;
        }
    }
}

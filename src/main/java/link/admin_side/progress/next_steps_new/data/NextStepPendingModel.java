/*
 * Gson model that pairs one child, typed with room relationships, with the list of that child's
 * pending steps.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;

/**
 * "data" of pending_next_steps/child_pending_next_steps: the child and the next steps its
 * parents added that wait for staff review.
 */
public class NextStepPendingModel implements Serializable {

    private BaseChildObject<BaseRelationshipsRoom> child;
    private List<NextStepsPending> pendingNextSteps;

    public BaseChildObject<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public List<NextStepsPending> getPendingNextSteps() {
        return pendingNextSteps;
    }

    public static class NextStepsPending implements Serializable {

        private String id;
        /**
         * Boxed Long, so an absent childId stays null rather than 0, and two values must be
         * compared with equals, not ==.
         */
        private Long childId;
        private String text;
        private String date;

        public String getId() {
            return id;
        }

        public Long getChildId() {
            return childId;
        }

        public String getText() {
            return text;
        }

        public String getDate() {
            return date;
        }
    }
}

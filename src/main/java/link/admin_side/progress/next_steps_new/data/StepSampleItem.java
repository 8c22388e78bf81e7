package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.Map;

public class StepSampleItem implements Serializable {

    public StepSampleObject response;

    /**
     * This inner class is not static; it is Serializable so that a filled StepSampleItem can be
     * serialized.
     */
    public class StepSampleObject implements Serializable {
        public String note;
        public Map<String, Map<String, Map<String, String>>> area_of_learning;
    }
}

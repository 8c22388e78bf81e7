package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.Map;

public class StepSampleItem implements Serializable {

    public StepSampleObject response;

    /**
     * This inner class is neither static nor Serializable, so serializing a filled StepSampleItem
     * fails.
     */
    public class StepSampleObject {
        public String note;
        public Map<String, Map<String, Map<String, String>>> area_of_learning;
    }
}

package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.Map;

public class StepSampleItem implements Serializable {

    public StepSampleObject response;

    /**
     * Inner non-static class; area_of_learning nests three string-keyed maps ending in string
     * values. Serializable, so that a filled StepSampleItem can be serialized.
     */
    public class StepSampleObject implements Serializable {

        public Map<String, Map<String, Map<String, String>>> area_of_learning;

        public String note;

    }


}

package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.Map;

public class StepSampleItem implements Serializable {

    public StepSampleObject response;

    /**
     * Inner non-static class; area_of_learning nests three string-keyed maps ending in string
     * values.
     */
    public class StepSampleObject {

        public Map<String, Map<String, Map<String, String>>> area_of_learning;

        public String note;

    }


}

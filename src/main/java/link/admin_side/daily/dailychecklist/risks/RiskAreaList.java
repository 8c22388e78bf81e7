/*
 * Holds a list of risk areas, each a record of string fields; toString returns the name, so code
 * showing items through toString displays the name alone.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.io.Serializable;
import java.util.List;

public class RiskAreaList implements Serializable {
    public List<AreaItem> areaList;

    public class AreaItem implements Serializable {

        public String id;
        public String name;
        public String image;
        public String active;
        public String sort_order;
        public String numActions;

        @Override
        public String toString() {
            return name;
        }
    }
}

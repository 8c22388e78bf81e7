/*
 * An ArrayList of id-and-name entries; toString returns only the name, so anything that shows
 * items through toString displays just that.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.io.Serializable;
import java.util.ArrayList;

public class ListActionSelect extends ArrayList<ListActionSelect.AreaItemSelected> implements Serializable {

    public class AreaItemSelected implements Serializable {

        public String id;
        public String name;

        @Override
        public String toString() {
            return name;
        }
    }
}

/*
 * Three lists of OutComeItem, each with a type, text and age fields; an item prints as its text,
 * and as an inner class it needs an enclosing YearsOutcome.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.List;

public class YearsOutcome implements Serializable {

    public List<OutComeItem> tab1;
    public List<OutComeItem> tab2;
    public List<OutComeItem> tab3;

    public class OutComeItem implements Serializable {
        public String type;
        public String text;
        public String age_start;
        public String age_end;
        public String age;

        @Override
        public String toString() {
            return text;
        }
    }
}

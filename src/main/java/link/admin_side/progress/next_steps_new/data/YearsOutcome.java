/*
 * Serializable holder of three lists of outcome items, each with an age range, a type and text.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.List;

public class YearsOutcome implements Serializable {

    public List<OutComeItem> tab1;
    public List<OutComeItem> tab2;
    public List<OutComeItem> tab3;

    public class OutComeItem implements Serializable {
        public String age;
        public String text;
        public String age_start;
        public String age_end;
        public String type;

        @Override
        public String toString() {
            // Returns only text, so a list rendered through toString shows the outcome wording;
            // returns null if text is unset.
            return text;
        }
    }
}

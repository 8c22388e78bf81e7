/*
 * A read-only holder of an age, a room title and a string-keyed map of NSObserveItem entries. It
 * has no setters or constructors, so all values are filled from outside these methods. Name
 * getters return a re-cased copy of the stored text rather than the raw field.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class NextStepObserveItem implements Serializable {

    private String age;
    private String room_title;
    private HashMap<String, NSObserveItem> sample;

    public String getRoom_title() {
        return room_title;
    }

    public String getAge() {
        return age;
    }

    /**
     * Returns the held map itself, so changes made through it affect this item.
     */
    public HashMap<String, NSObserveItem> getSample() {
        return sample;
    }

    public static class NSObserveItem {

        private String last_name;

        private String parent_id;

        private String date_added;

        private String first_name;

        private String id;

        private String note;

        public String getNote() {
            return note;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getId() {
            return id;
        }

        /**
         * capitalizeFully lowercases the whole value, then upper-cases each word's first letter,
         * so "mARY jANE" becomes "Mary Jane"; a null name returns null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }
}

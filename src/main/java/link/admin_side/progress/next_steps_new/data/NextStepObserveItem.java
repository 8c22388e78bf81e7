/*
 * Serializable, read-only holder of a room title, an age and a string-keyed map of sample entries.
 * Each entry is a note with its date, ids, and a first and last name. None of the fields has a
 * setter, and both name getters normalise case on every read instead of storing the result.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class NextStepObserveItem implements Serializable {

    private String room_title;
    private String age;
    private HashMap<String, NSObserveItem> sample;

    public String getRoom_title() {
        return room_title;
    }

    public String getAge() {
        return age;
    }

    public HashMap<String, NSObserveItem> getSample() {
        return sample;
    }

    public static class NSObserveItem {

        private String note;
        private String date_added;
        private String id;
        private String parent_id;
        private String first_name;
        private String last_name;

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

        public String getFirst_name() {
            // capitalizeFully lowercases each whitespace-separated word and then raises its first
            // letter, so "mARY ann" reads as "Mary Ann"; a null name returns null.
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }
}

/*
 * Serializable data holder: a map from string keys to pending note entries, each with parent id,
 * id, note text, date added, and a first and last name.
 */
package link.parent_side.next_step_old.model;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class NSeditedItems implements Serializable {
    public HashMap<String, NSItemPend> sample;

    public static class NSItemPend implements Serializable {
        public String parent_id;
        public String id;
        public String note;
        public String date_added;
        private String first_name;
        private String last_name;

        /**
         * Returns the name fully capitalized, so "mARY ann" becomes "Mary Ann".
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }
}

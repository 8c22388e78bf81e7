/*
 * Serializable holder for pending next-step notes keyed by string in sample. Each note carries its
 * own id, its parent id, its text and the date added, and returns its names with every word
 * capitalised.
 */
package link.parent_side.next_step_new.model;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class NSeditedItems implements Serializable {
    public HashMap<String,NSItemPend> sample;

    public static class NSItemPend implements Serializable {
        public String parent_id;
        public String note;
        public String id;
        public String date_added;
        private String first_name;
        private String last_name;

        /**
         * capitalizeFully lowercases each word and then capitalises it, so "mARY ann" becomes
         * "Mary Ann".
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }
}

/*
 * Serializable holder for a parent's bookkeeping data: a map of invoice items keyed by string and
 * a list of children, where the child name getters return the stored names with each word
 * capitalized.
 */
package link.parent_side.bookkeeping;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class BookParentItems implements Serializable {
    public HashMap<String, BookParentInvoiceItem> invoices;
    public List<BookChildItem> child;

    public static class BookParentInvoiceItem implements Serializable {
        public String weeks;
        public String type;
        public String chid;
        public String last;
        public String general;
        public String id;

    }

    public static class BookChildItem implements Serializable {
        public String image;
        private String first_name;
        private String last_name;
        public String id;
        public String room;
        public String type;
        public String room_title;

        /**
         * capitalizeFully lower-cases the whole name and then upper-cases the first letter of each
         * word, so "mARY ann" becomes "Mary Ann"; a null name gives null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

    }

}

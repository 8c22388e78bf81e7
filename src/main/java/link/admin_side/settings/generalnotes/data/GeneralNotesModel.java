package link.admin_side.settings.generalnotes.data;

import java.io.Serializable;
import java.util.List;

/**
 * The general notes answer (general_notes / main): the list of notes under "notes".
 */
public class GeneralNotesModel implements Serializable {

    /**
     * Null, not empty, when the answer has no "notes" key; Gson sets only the fields it finds.
     */
    private List<GeneralNotesItem> notes;

    public List<GeneralNotesItem> getNotes() {
        return notes;
    }

    /**
     * One general note, passed whole to the view and edit screens.
     */
    public static class GeneralNotesItem implements Serializable {
        private String id;
        private String name;
        private String notes;
        /**
         * The snake_case field names are the JSON keys; renaming one leaves that value null after
         * parsing.
         */
        private String admin_name;
        private String date_added;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNotes() {
            return notes;
        }

        public String getAdmin_name() {
            return admin_name;
        }

        public String getDate_added() {
            return date_added;
        }
    }
}

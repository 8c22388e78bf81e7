/*
 * Models the regular-visitor list that Gson reads from the server's JSON, with a top-level
 * "visitors" array of Visitor records. Each Visitor holds its nested "visiting_who" person as a
 * Visiting and an "id_checked_by" value that may be a plain id or an object. Name getters return
 * capitalized copies of the stored text, so everything that displays or compares names sees the
 * capitalized form. The classes are Serializable so one Visitor can be passed to the edit screen
 * as an intent extra.
 */
package link.admin_side.settings.visitors.regular.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import link.general.LogApp;

import org.apache.commons.lang3.text.WordUtils;

public class RegularVisitors implements Serializable {
    @SerializedName("visitors")
    public List<Visitor> visitors;

    /**
     * One visitor record; the snake_case public fields take their JSON keys directly from their
     * names.
     */
    public static class Visitor implements Serializable {

        @SerializedName("visiting_who")
        public Visiting whoVisited;
        public String id, company, date, reason, car_reg, photo_path, signature_path, time_out, time_in, additional_info;
        /**
         * Declared as Object because the key can hold either a bare id string or a nested object;
         * the getters below handle both forms.
         */
        @SerializedName("id_checked_by")
        private Object idVisited;
        private String last_name;
        private String first_name;

        /**
         * capitalizeFully lowercases and then capitalizes each word, so "jOHN mcDONALD" becomes
         * "John Mcdonald"; setters store input unchanged.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        @Override
        public String toString() {
            return getFirst_name() + " " + getLast_name();
        }

        /**
         * Returns the string itself, or the map's "uid" entry when the value was read as an
         * object. For example, {"uid":"17"} yields "17". Gson reads untyped JSON objects into
         * LinkedTreeMap, which the last branch covers.
         */
        public String getIdVisited() {
            LogApp.debug("visitors", " idVisited " + idVisited);
            if (idVisited != null) {
                if (idVisited instanceof String) {
                    return (String) idVisited;
                } else if (idVisited instanceof LinkedHashMap) {
                    return ((LinkedHashMap) idVisited).get("uid").toString();
                } else {
                    return ((LinkedTreeMap) idVisited).get("uid").toString();
                }
            } else return null;
        }

        public void setIdVisited(String id_checked_by) {
            this.idVisited = id_checked_by;
        }

        /**
         * Returns null when only a bare id string is stored, because no name is available then.
         */
        public String getIdCheckedByFirstName() {
            if (idVisited != null) {
                if (idVisited instanceof String) {
                    return null;
                } else if (idVisited instanceof LinkedHashMap) {
                    return ((LinkedHashMap) idVisited).get("first_name").toString();
                } else {
                    return ((LinkedTreeMap) idVisited).get("first_name").toString();
                }
            } else return null;
        }

        public String getIdCheckedByLastName() {
            if (idVisited != null) {
                if (idVisited instanceof String) {
                    return null;
                } else if (idVisited instanceof LinkedHashMap) {
                    return ((LinkedHashMap) idVisited).get("last_name").toString();
                } else {
                    return ((LinkedTreeMap) idVisited).get("last_name").toString();
                }
            } else return null;
        }

    }

    /**
     * Person being visited; its first and last names are capitalized in the same way as Visitor's.
     */
    public class Visiting implements Serializable {
        public String id, uid, chid, room, position, image, activate, block, homepage_settings, acl,
                confirm, pass, pin, confirm_email, chid2, chid3, pm, published, log_id, ordering;
        private String last_name;
        private String first_name;

        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }


        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

    }

}

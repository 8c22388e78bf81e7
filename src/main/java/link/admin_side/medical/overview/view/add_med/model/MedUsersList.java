/*
 * Deserialised list of users, each with a uid, an acl value and a first and last name.
 */
package link.admin_side.medical.overview.view.add_med.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class MedUsersList implements Serializable {

    public List<MedUser> userlist;

    public static class MedUser {

        public String uid;
        public String acl;

        private String first_name;
        private String last_name;

        /**
         * capitalize uppercases the first letter of each word and keeps the rest, so "abc dEF"
         * gives "Abc DEF".
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        @Override
        public String toString() {
            return first_name + " " + last_name;
        }
    }
}

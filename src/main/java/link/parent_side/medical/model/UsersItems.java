/*
 * Holds a result list of users, each with a uid and a first and last name. The getters pass the
 * names through WordUtils.capitalizeFully, which lowercases each word and then capitalizes its
 * first letter, so "ADMIN" becomes "Admin".
 */
package link.parent_side.medical.model;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class UsersItems{

    /*
    "first_name": "Admin"
    "last_name": "Root"
    "uid": "1"
    */

    public List<UsersItem> result;

    public class UsersItem{
        public String uid;

        private String first_name;
        private String last_name;

        public String getFirst_name() {
           return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        @Override
        public String toString() {
            // The display form is first name, a space and last name, both capitalized; a null name
            // comes back as null and is printed as "null".
            return getFirst_name()+" "+ getLast_name();
        }
    }
}

/*
 * Holds the birthday response as groups of child entries, each group carrying a month label and
 * its list of children. The outer map keeps entries in insertion order, so a parser that fills it
 * in document order gives back the groups in the order the server sent them.
 */
package link.admin_side.children.birthday.models;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class BirthdaysModel implements Serializable {
    public LinkedHashMap<String, BirthItemModel> result;


    public static class BirthItemModel {
        public String month;
        public List<BirthItem> birth;
    }

    public static class BirthItem {
        private String first_name;
        private String last_name;
        private String child_id;
        private String photograph;
        private String day_of_birth;
        private String room_title;
        private String room_id;
        private String age_next_birthday;

        /**
         * capitalizeFully lowercases the name and then capitalizes each space-separated word, so
         * "mARY ann" becomes "Mary Ann"; a null name stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public String getChild_id() {
            return child_id;
        }

        public String getPhotograph() {
            return photograph;
        }

        public String getDay_of_birth() {
            return day_of_birth;
        }

        public String getRoom_title() {
            return room_title;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getAge_next_birthday() {
            return age_next_birthday;
        }
    }
}

/*
 * Serializable list of children, each a Baby record with ids, names, image, room, birthday and
 * last and today diary details, all kept as strings. Only the first and last names are changed
 * when read; DiaryExistChild sorts these records by room title and then by first name.
 */
package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class Children implements Serializable {

    /**
     * Starts as an empty list, so a default-built Children returns an empty list rather than null.
     */
    private List<Baby> childrenList = new ArrayList<>();

    public List<Baby> getChildrenList() {
        return childrenList;
    }

    public static class Baby implements Serializable {
        private String id;
        private String fname;
        private String lname;
        private String image;
        private String last_diary_date;
        private String last_diary_id;
        private String room_id;
        private String room_title;
        private String birthday;
        private String today_diary_id;
        private String today_diary_is_pending;
        private String today_diary_date;

        public String getId() {
            return id;
        }

        public String getFname() {
            // capitalizeFully normalises case word by word, so "aB cD" reads as "Ab Cd".
            return WordUtils.capitalizeFully(fname);
        }

        public String getLname() {
            return WordUtils.capitalizeFully(lname);
        }

        public String getImage() {
            return image;
        }

        public String getLast_diary_date() {
            return last_diary_date;
        }

        public String getLast_diary_id() {
            return last_diary_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getRoom_title() {
            return room_title;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getToday_diary_id() {
            return today_diary_id;
        }

        /**
         * This flag is a string, not a boolean, so callers have to compare its text.
         */
        public String getToday_diary_is_pending() {
            return today_diary_is_pending;
        }

        public String getToday_diary_date() {
            return today_diary_date;
        }
    }
}

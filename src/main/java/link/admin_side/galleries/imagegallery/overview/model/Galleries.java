/*
 * Holds a child's gallery entries, one list for photos and one for videos. Each entry is a plain,
 * serializable record of strings. Its getters only change the values by normalizing the case of
 * names. GalleryVideo reuses the same fields and maps the room accessors onto its own id and
 * title.
 */
package link.admin_side.galleries.imagegallery.overview.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class Galleries implements Serializable {

    /**
     * Starts as an empty list rather than null, so callers can iterate over it before any data
     * arrives.
     */
    private List<Gallery> photography_children = new ArrayList<>();
    /**
     * Has no initializer, so it stays null until it is assigned, unlike the photo list.
     */
    public List<Gallery> video_children;

    public List<Gallery> getPhotography_children() {
        return photography_children;
    }

    /**
     * Every field is a String, including counts, age and timestamps, so callers must parse them
     * before doing arithmetic.
     */
    public static class Gallery implements Serializable {

        private String chid;
        private String id;
        private String room_id;
        private String room_title;
        private String birth;
        private String first_name;
        private String last_name;
        private String birthday;
        private String birthday_timestamp;
        private String age;
        private String title;
        private String child_image;
        private String amount_of_diary_photos;
        private String amount_of_diary_videos;

        public String getChid() {
            return chid;
        }

        public void setChid(String chid) {
            this.chid = chid;
        }

        /**
         * The value is stored as it arrived and only case-normalized when read. For example, "aNNA
         * mARIA" is returned as "Anna Maria", and a null name is returned as null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        /**
         * Case is normalized the same way as the first name, so "VAN dijk" comes back as "Van
         * Dijk".
         */
        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getChild_image() {
            return child_image;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        /**
         * No getter reads this field here, so the value is kept only for serialization.
         */
        public void setBirthday_timestamp(String birthday_timestamp) {
            this.birthday_timestamp = birthday_timestamp;
        }

        public String getBirth() {
            return birth;
        }

        public String getAge() {
            return age;
        }

        public String getAmount_of_diary_photos() {
            return amount_of_diary_photos;
        }

        public void setAmount_of_diary_photos(String amount_of_diary_photos) {
            this.amount_of_diary_photos = amount_of_diary_photos;
        }

        public String getAmount_of_diary_videos() {
            return amount_of_diary_videos;
        }

        public void setAmount_of_diary_videos(String amount_of_diary_videos) {
            this.amount_of_diary_videos = amount_of_diary_videos;
        }
    }

    /**
     * A video gallery entry's JSON "id" and "title" are its room's, so the room getters read the
     * inherited id and title fields that Gson fills from them.
     */
    public static class GalleryVideo extends Gallery {
        @Override
        public String getRoom_id() {
            return getId();
        }

        @Override
        public String getRoom_title() {
            return getTitle();
        }
    }
}

/*
 * Models a Serializable list of video comments. Author first and last names are private and come
 * back recased from their getters. author_image has a plain getter and setter.
 */
package link.parent_side.progress_new.data;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressVideoComment implements Serializable{
    public List<ProgressVideoCommentItem> comments;
    public static class ProgressVideoCommentItem implements Serializable{
        public String aid;
        public String id;
        public String uid;
        public String author_nickname;
        public String text;
        public String date;
        public String timestamp;
        private String author_first_name;
        private String author_last_name;
        private String author_image;

        /**
         * capitalizeFully keeps only the first letter of each space-separated word upper-case, so
         * "mcDONALD" becomes "Mcdonald". A null name stays null.
         */
        public String getAuthor_first_name() {
            return WordUtils.capitalizeFully(author_first_name);
        }

        public String getAuthor_last_name() {
            return WordUtils.capitalizeFully(author_last_name);
        }

        /**
         * Returned unchanged, unlike the two name getters.
         */
        public String getAuthor_image() {
            return author_image;
        }

        public void setAuthor_image(String author_image) {
            this.author_image = author_image;
        }
    }
}

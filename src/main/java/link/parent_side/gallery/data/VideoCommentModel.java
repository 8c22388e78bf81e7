/*
 * Holds the comments on a video, each with its author's names, picture and nickname alongside the
 * comment text and time fields.
 */
package link.parent_side.gallery.data;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class VideoCommentModel {

    public List<VideoCommentItem> comments;

    public class VideoCommentItem{
        public String id;
        public String aid;
        public String text;
        public String timestamp;
        public String datetime;
        /**
         * The author names are private and reachable only through getters that change their case,
         * while the other fields are public.
         */
        private String author_first_name;
        private String author_last_name;
        private String author_image;
        public String uid;

        public String author_nickname;

        /**
         * capitalizeFully turns "JOHN" into "John" and returns null when the field is null.
         */
        public String getAuthor_first_name() {
            return WordUtils.capitalizeFully(author_first_name);
        }

        public String getAuthor_last_name() {
            return WordUtils.capitalizeFully(author_last_name);
        }

        public String getAuthor_image() {
            return author_image;
        }

        public void setAuthor_image(String author_image) {
            this.author_image = author_image;
        }
    }
}

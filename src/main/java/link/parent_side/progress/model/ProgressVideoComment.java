/*
 * Wraps the comments on a progress video; each comment is a Serializable item with its text,
 * timestamps and author details.
 */
package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressVideoComment implements Serializable{
    public List<ProgressVideoCommentItem> comments;

    public static class ProgressVideoCommentItem implements Serializable {
        public String aid;
        public String text;
        public String date;
        public String uid;
        public String timestamp;
        public String id;
        public String author_nickname;
        /**
         * Only the two name fields are capitalized on read by WordUtils.capitalizeFully.
         * author_image comes back from its getter unchanged and, unlike the names, can also be
         * replaced through its setter.
         */
        private String author_first_name;
        private String author_last_name;
        private String author_image;

        public String getAuthor_image() {
            return author_image;
        }

        public void setAuthor_image(String author_image) {
            this.author_image = author_image;
        }


        public String getAuthor_first_name() {
            return WordUtils.capitalizeFully(author_first_name);
        }

        public String getAuthor_last_name() {
            return WordUtils.capitalizeFully(author_last_name);
        }

    }

}

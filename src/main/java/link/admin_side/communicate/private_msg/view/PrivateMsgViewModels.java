/*
 * Models one loaded private-message dialog as a list of messages. The setters let the chat screen
 * build a row locally for a message it has just sent, filling id, time, names, content, my and
 * readed itself.
 */
package link.admin_side.communicate.private_msg.view;

import java.io.Serializable;
import java.util.List;

/**
 * One private message dialog (pm / viewDialog, under "result"): its messages, newest first.
 */
public class PrivateMsgViewModels implements Serializable {

    /**
     * The chat screen hands this exact list to its adapter and edits it in place: inserts at 0,
     * removals and content changes.
     */
    private List<PrivateMsgViewModel> messages;

    public List<PrivateMsgViewModel> getMessages() {
        return messages;
    }

    /**
     * One message; "my" is "true" for the signed-in user's own messages, "readed" is "1" once read.
     */
    public static class PrivateMsgViewModel implements Serializable {
        private String id;
        /**
         * Read from the first message to title the screen when it was opened without an overview
         * row.
         */
        private String title;
        private String content;
        private String datetime;
        private String first_name;
        private String last_name;
        private String image;
        /**
         * These flags are strings rather than booleans; the adapter compares my with "true"
         * exactly.
         */
        private String my;
        private String readed;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getImage() {
            return image;
        }

        public String getMy() {
            return my;
        }

        public void setMy(String my) {
            this.my = my;
        }

        public String getReaded() {
            return readed;
        }

        public void setReaded(String readed) {
            this.readed = readed;
        }
    }
}

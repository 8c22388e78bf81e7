package link.admin_side.feed.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the live feed (feed/get_feed, parent_diary/feed), read with Gson. The nested types
 * are Serializable because the likes of a post travel to FeedOverviewEmojiActivity as an extra.
 */
public class FeedOverviewModel implements Serializable {

    /**
     * Posts in server order; the id of the last one is the cursor of the next page.
     */
    @SerializedName("feed")
    private List<FeedOverviewItem> feed;

    /**
     * Null when the page has no "feed" key; an empty list means no more posts.
     */
    public List<FeedOverviewItem> getFeed() {
        return feed;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setFeed(List<FeedOverviewItem> feed) {
        this.feed = feed;
    }

    /**
     * One post: what happened (section, action), to whom (subject) and when (ISO datetime).
     */
    public static class FeedOverviewItem implements Serializable {

        /**
         * Text, not a number; it is also the cursor of the next page when this is the last post.
         */
        @SerializedName("id")
        private String id;

        /**
         * Id of the record the post is about, opened by the post's view and edit buttons.
         */
        @SerializedName("itemId")
        private String itemId;

        /**
         * Text; compare it with equals rather than ==.
         */
        @SerializedName("childId")
        private String childId;

        @SerializedName("section")
        private String section;

        @SerializedName("action")
        private String action;

        @SerializedName("datetime")
        private String datetime;

        @SerializedName("subject")
        private FeedOverviewSubject subject;

        /**
         * FeedOverviewData must stay Serializable like every type reachable from a post.
         */
        @SerializedName("data")
        private FeedOverviewData data;

        @SerializedName("buttons")
        private FeedOverviewButtons buttons;

        /**
         * Null and empty both mean no reactions.
         */
        @SerializedName("likes")
        private List<FeedOverviewLike> likes;

        @SerializedName("comments")
        private List<FeedOverviewComment> comments;

        /**
         * A primitive, so a missing key reads as false and the post cannot be commented.
         */
        @SerializedName("isCommentable")
        private boolean isCommentable;

        /**
         * True for posts about archived (old) progress records, which open read-only.
         */
        @SerializedName("isArchivedProgress")
        private boolean isArchivedProgress;

        public String getId() {
            return id;
        }

        public String getItemId() {
            return itemId;
        }

        public String getChildId() {
            return childId;
        }

        public String getSection() {
            return section;
        }

        public String getAction() {
            return action;
        }

        public String getDatetime() {
            return datetime;
        }

        public FeedOverviewSubject getSubject() {
            return subject;
        }

        public FeedOverviewData getData() {
            return data;
        }

        public FeedOverviewButtons getButtons() {
            return buttons;
        }

        public List<FeedOverviewLike> getLikes() {
            return likes;
        }

        /**
         * Replaces the whole list with the one passed in, without copying it.
         */
        public void setLikes(List<FeedOverviewLike> likes) {
            this.likes = likes;
        }

        public List<FeedOverviewComment> getComments() {
            return comments;
        }

        /**
         * Replaces the list object; later changes to the passed list show here.
         */
        public void setComments(List<FeedOverviewComment> comments) {
            this.comments = comments;
        }

        public boolean isCommentable() {
            return isCommentable;
        }

        public boolean isArchivedProgress() {
            return isArchivedProgress;
        }
    }

    /**
     * The child or person a post is about, with the avatar URL.
     */
    public static class FeedOverviewSubject implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("image")
        private String image;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        /**
         * Overwrites the avatar address read from the server.
         */
        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * The body of a post: HTML text, an optional title, the media and the action inside the
     * section (e.g. "add_by_parent").
     */
    public static class FeedOverviewData implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("text")
        private String text;

        @SerializedName("internalAction")
        private String internalAction;

        /**
         * May be null for posts without files.
         */
        @SerializedName("media")
        private List<FeedOverviewMedia> media;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getInternalAction() {
            return internalAction;
        }

        public List<FeedOverviewMedia> getMedia() {
            return media;
        }
    }

    /**
     * One attached file; type is "image", "photo", "signature" or "video".
     */
    public static class FeedOverviewMedia implements Serializable {

        @SerializedName("type")
        private String type;

        /**
         * Paths without the server part; they need the server address before use.
         */
        @SerializedName("url")
        private FeedOverviewMediaUrl url;

        public String getType() {
            return type;
        }

        public FeedOverviewMediaUrl getUrl() {
            return url;
        }
    }

    /**
     * Paths of one file relative to the server: the resized image and, for videos, the video.
     */
    public static class FeedOverviewMediaUrl implements Serializable {

        @SerializedName("resized")
        private String resized;

        @SerializedName("video")
        private String video;

        public String getResized() {
            return resized;
        }

        public String getVideo() {
            return video;
        }
    }

    /**
     * Which buttons the post shows, as the text "true" or "false" (Gson turns a JSON boolean into
     * that text); null means the button is absent.
     */
    public static class FeedOverviewButtons implements Serializable {

        @SerializedName("view")
        private String view;

        @SerializedName("edit")
        private String edit;

        public String getView() {
            return view;
        }

        public String getEdit() {
            return edit;
        }
    }

    /**
     * One reaction; emoji is the reaction's key (like, love, laugh, surprised, sad, thanks).
     */
    public static class FeedOverviewLike implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("emoji")
        private String emoji;

        /**
         * FeedOverviewInteractedUser must stay Serializable, or putting likes into an Intent extra
         * throws.
         */
        @SerializedName("user")
        private FeedOverviewInteractedUser user;

        public String getId() {
            return id;
        }

        public String getEmoji() {
            return emoji;
        }

        public FeedOverviewInteractedUser getUser() {
            return user;
        }
    }

    /**
     * The staff member or parent who reacted or commented; userId is compared with TotalApp.AID.
     */
    public static class FeedOverviewInteractedUser implements Serializable {

        /**
         * Text; comparing it needs equals, since it is a different String object from the stored
         * id.
         */
        @SerializedName("userId")
        private String userId;

        @SerializedName("firstName")
        private String firstName;

        @SerializedName("lastName")
        private String lastName;

        @SerializedName("image")
        private String image;

        /**
         * A primitive, so a missing key reads as false and the user counts as staff.
         */
        @SerializedName("isParent")
        private boolean isParent;

        public String getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getImage() {
            return image;
        }

        public boolean isParent() {
            return isParent;
        }
    }

    /**
     * A comment on a post with its replies; text and datetime are replaced after an edit.
     */
    public static class FeedOverviewComment implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("comment")
        private String comment;

        @SerializedName("datetime")
        private String datetime;

        @SerializedName("user")
        private FeedOverviewInteractedUser user;

        /**
         * Null when the comment has no replies.
         */
        @SerializedName("replies")
        private List<FeedReplyComment> replies;

        public String getId() {
            return id;
        }

        public String getComment() {
            return comment;
        }

        /**
         * Sets only the text; callers set the datetime separately.
         */
        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public FeedOverviewInteractedUser getUser() {
            return user;
        }

        public List<FeedReplyComment> getReplies() {
            return replies;
        }

        /**
         * Stores the list as given, so appending to it changes this comment's replies.
         */
        public void setReplies(List<FeedReplyComment> replies) {
            this.replies = replies;
        }
    }

    /**
     * A reply to a comment; text and datetime are replaced after an edit.
     */
    public static class FeedReplyComment implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("comment")
        private String comment;

        @SerializedName("datetime")
        private String datetime;

        /**
         * A reply has no replies of its own: threads are one level deep.
         */
        @SerializedName("user")
        private FeedOverviewInteractedUser user;

        public String getId() {
            return id;
        }

        public String getComment() {
            return comment;
        }

        /**
         * Sets only the text; the datetime setter is separate.
         */
        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public FeedOverviewInteractedUser getUser() {
            return user;
        }
    }
}

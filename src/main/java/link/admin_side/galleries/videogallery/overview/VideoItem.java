/*
 * Gson model of one video record from the gallery replies, with nested models for comments, file
 * paths and the video file. It is Serializable so that lists of it can be put into Intent extras,
 * as the presenter does. @SerializedName maps server keys such as datetime, video_filename and
 * image onto differently named fields.
 */
package link.admin_side.galleries.videogallery.overview;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {

    public String id;
    @SerializedName("datetime")
    public String dateuploaded;
    @SerializedName("video_filename")
    public String videoName;
    public String item;
    @SerializedName("path_date")
    public String date;
    public String title;
    public String size_file;
    @SerializedName("description")
    public String videodesc;
    public String published;
    public String uid;
    public String status;
    public String type;
    public String chid;
    @SerializedName("video_duration")
    public String duration;
    public String name;
    public String tab;
    /**
     * Filled from a nested "video" object, whose mp4 field holds the file reference.
     */
    public VideoType video;
    public VideoPath path;
    public String ordering;
    @SerializedName("image")
    public String screenshot;
    public String video_id;

    /**
     * Comment record. author stays private and is read through getAuthor, and author_image can be
     * replaced through its setter.
     */
    public static class CommentVideoItem implements Serializable {
        public String video_id;
        public String id;
        public String aid;
        public String commenttext;
        public String uid;
        private String author;
        private String author_image;
        public String posteddate;

        public String getAuthor() {
            return author;
        }

        public String getAuthor_image() {
            return author_image;
        }

        public void setAuthor_image(String author_image) {
            this.author_image = author_image;
        }
    }


    public static class VideoPath implements Serializable {
        public String resized;
        public String video;
        public String thumb;
    }

    public class VideoType implements Serializable {
        public String mp4;

        /**
         * Always returns ".mp4" and does not read the mp4 field.
         */
        public String getMp4FileExt() {
            return ".mp4";
        }
    }
}

/*
 * Holds a list of video records, each with its title, time fields, status, size, duration and a
 * nested set of paths to its stored files.
 */
package link.parent_side.gallery.data;

import java.io.Serializable;
import java.util.List;

public class VideoItemsInfoParent implements Serializable {

    public List<VideoItemPar> videos;

    public static class VideoItemPar implements Serializable {
        public String title;
        public String path_date;
        public String image;
        public String id;
        public String datetime;
        public String description;
        public String tab;
        public String video_duration;
        public String uid;
        public String video_id;
        public String item;
        public String timestamp;
        public String video_status;
        /**
         * Groups the address prefixes for a video's files: the path, the thumbnail, the video
         * itself and a resized copy.
         */
        public VideoPath path;
        public String video_filename;
        public String video_size;
        public String chid;
        public String type;

        /**
         * A single shared instance that exposes the ".mp4" extension as a field; every video
         * record reads the same object.
         */
        public static final VideoType VideoTypes = new VideoType();

        public static class VideoType implements Serializable {
            public String mp4 = ".mp4";
        }

        /**
         * Like the photo path model, but with an extra field for the video file.
         */
        public static class VideoPath implements Serializable {
            public String path;
            public String thumb;
            public String video;
            public String resized;
        }
    }
}

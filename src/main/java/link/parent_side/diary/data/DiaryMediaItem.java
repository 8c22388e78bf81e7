package link.parent_side.diary.data;

import com.google.gson.annotations.SerializedName;

/**
 * A photo or video of the diary day; mediaType is "photo" or "video", paths end with "/" and are joined with the file names.
 */
public class DiaryMediaItem {

    /**
     * Primitive, so a missing id reads as 0, not null.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("mediaType")
    private String mediaType;

    /**
     * Gallery task the comments screen is opened with.
     */
    @SerializedName("galleryType")
    private String galleryType;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * ISO 8601 with a "T" between date and time.
     */
    @SerializedName("datetime")
    private String datetime;

    /**
     * The full image location is imagePath + imageFileName, e.g. "media/2/" + "a.jpg" gives
     * "media/2/a.jpg". The same joining applies to thumbnailPath.
     */
    @SerializedName("imagePath")
    private String imagePath;

    @SerializedName("thumbnailPath")
    private String thumbnailPath;

    @SerializedName("imageFileName")
    private String imageFileName;

    /**
     * Joined with videoFileName in the same way as the image path.
     */
    @SerializedName("videoPath")
    private String videoPath;

    /**
     * Includes the extension, which the player drops.
     */
    @SerializedName("videoFileName")
    private String videoFileName;

    /**
     * Kept exactly as the server sends it; it is not parsed here.
     */
    @SerializedName("duration")
    private String duration;

    public int getId() {
        return id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getGalleryType() {
        return galleryType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public String getDuration() {
        return duration;
    }
}

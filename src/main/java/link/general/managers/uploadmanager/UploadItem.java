package link.general.managers.uploadmanager;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * A photo or video on its way to the server, listed by the upload manager (TotalApp.uploadItems
 * for videos, TotalApp.uploadPhotos for photos). For a photo fileName holds its small image as
 * Base64; for a video it is empty until the server has named the uploaded file.
 */
public class UploadItem {

    private final String dateUploaded;
    private final String title;
    private final String dateTaken;
    private final String uploadedBy;
    private final String childName;
    private final String chid;
    /**
     * Not final, so that a video's entry can take the file name once the server has named the
     * upload.
     */
    private String fileName;
    private final Bitmap img;

    /**
     * uuid, desc, type and id stay null until their setters are called; the constructor never
     * fills them.
     */
    private UUID uuid;
    private String desc;
    private String type;
    private String id;
    /**
     * False from construction until setIsUploaded(true) is called.
     */
    private boolean isUploaded;

    /**
     * Percent of the file sent so far.
     */
    public int loadSize;

    /**
     * Nothing is checked: null or empty values are stored as given.
     */
    public UploadItem(String dateUploaded, String title, String dateTaken, String uploadedBy,
                      String childName, String chid, String fileName, Bitmap img) {
        this.dateUploaded = dateUploaded;
        this.title = title;
        this.dateTaken = dateTaken;
        this.uploadedBy = uploadedBy;
        this.childName = childName;
        this.chid = chid;
        this.fileName = fileName;
        this.img = img;
    }

    public String getDateUploaded() {
        return dateUploaded;
    }

    public String getTitle() {
        return title;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public String getChildName() {
        return childName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Bitmap getImg() {
        return img;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The gallery the server put the file in, e.g. "general".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }
}

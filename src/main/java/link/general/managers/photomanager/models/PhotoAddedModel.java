/*
 * Holds one photo entry as a Parcelable: ids, text, dates, local and remote image paths, an
 * optional bitmap, two Base64 strings, child ids, duplicate entries and three status flags.
 * Callers fill and read it through plain getters and setters. writeToParcel flattens an instance
 * into a Parcel, and the protected constructor, reached through CREATOR, rebuilds it from one.
 * Those two methods must list the fields in the same order.
 */
package link.general.managers.photomanager.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PhotoAddedModel implements Parcelable {

    private int num;
    private String title;
    private String id;
    private String desc;
    private String date;
    private String dateFormatted;
    private String imagePath, imagePathLocal;
    private Bitmap bitmap;
    private String smallBase64, bigBase64;
    private List<MediaDuplicateModel> duplicateModels;
    private boolean isUpdated, isRemoved, isRemote;
    private List<String> childIds;


    public PhotoAddedModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel holds no field names,
     * so adding, removing or reordering a field on only one side shifts every later read onto the
     * wrong value.
     */
    protected PhotoAddedModel(Parcel in) {
        num = in.readInt();
        id = in.readString();
        imagePathLocal = in.readString();
        imagePath = in.readString();
        date = in.readString();
        // Uses the Bitmap class loader to rebuild the bitmap, and yields null when a null bitmap
        // was written.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        dateFormatted = in.readString();
        title = in.readString();
        desc = in.readString();
        smallBase64 = in.readString();
        bigBase64 = in.readString();
        // Both lists come back as new lists, or as null when null was written.
        childIds = in.createStringArrayList();
        duplicateModels = in.createTypedArrayList(MediaDuplicateModel.CREATOR);
        // Each flag is one byte, so reading any nonzero byte gives true, and writing true gives 1.
        isUpdated = in.readByte() != 0;
        isRemoved = in.readByte() != 0;
        isRemote = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by its name CREATOR when it unparcels the type, so
     * renaming or removing it breaks reading.
     */
    public static final Creator<PhotoAddedModel> CREATOR = new Creator<PhotoAddedModel>() {
        @Override
        public PhotoAddedModel createFromParcel(Parcel in) {
            return new PhotoAddedModel(in);
        }

        @Override
        public PhotoAddedModel[] newArray(int size) {
            return new PhotoAddedModel[size];
        }
    };

    public List<String> getChildIds() {
        return childIds;
    }

    public void setChildIds(List<String> childIds) {
        this.childIds = childIds;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns 0 because no field is declared to carry a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeString(id);
        dest.writeString(imagePathLocal);
        dest.writeString(imagePath);
        dest.writeString(date);
        // Passes the caller's flags through unchanged to the bitmap's own parcelling.
        dest.writeParcelable(bitmap, flags);
        dest.writeString(dateFormatted);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(smallBase64);
        dest.writeString(bigBase64);
        dest.writeStringList(childIds);
        // MediaDuplicateModel must stay Parcelable, because the constructor reads this list back
        // through MediaDuplicateModel.CREATOR.
        dest.writeTypedList(duplicateModels);
        // Must stay as the last three writes, in the same order as the three readByte calls in the
        // constructor.
        dest.writeByte((byte) (isUpdated ? 1 : 0));
        dest.writeByte((byte) (isRemoved ? 1 : 0));
        dest.writeByte((byte) (isRemote ? 1 : 0));
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSmallBase64() {
        return smallBase64;
    }

    public void setSmallBase64(String smallBase64) {
        this.smallBase64 = smallBase64;
    }

    public String getBigBase64() {
        return bigBase64;
    }

    public void setBigBase64(String bigBase64) {
        this.bigBase64 = bigBase64;
    }

    public List<MediaDuplicateModel> getDuplicateModels() {
        return duplicateModels;
    }

    public void setDuplicateModels(List<MediaDuplicateModel> duplicateModels) {
        this.duplicateModels = duplicateModels;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateFormatted() {
        return dateFormatted;
    }

    public void setDateFormatted(String dateFormatted) {
        this.dateFormatted = dateFormatted;
    }

    public String getImagePathLocal() {
        return imagePathLocal;
    }

    public void setImagePathLocal(String imagePathLocal) {
        this.imagePathLocal = imagePathLocal;
    }

    /**
     * Returns the stored Bitmap reference itself, so changes to it show in this model.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Keeps the given reference rather than a copy, and a null value parcels as null.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

/*
 * Parcelable holder for type, tab and item strings with getters. Stage and divider are written to
 * and read from the Parcel, but only the Parcel constructor assigns them.
 */
package link.general.managers.photomanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaDuplicateModel implements Parcelable {

    private String type, tab, item, stage, divider;

    public MediaDuplicateModel(String type, String tab, String item) {
        this.type = type;
        this.tab = tab;
        this.item = item;
    }

    /**
     * Only type, tab and item are stored; the task and flow arguments are not kept.
     */
    public MediaDuplicateModel(String task, String type, String tab, String flow, String item) {
        this.type = type;
        this.tab = tab;
        this.item = item;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order in one
     * without the other mismatches the values.
     */
    protected MediaDuplicateModel(Parcel in) {
        type = in.readString();
        tab = in.readString();
        item = in.readString();
        stage = in.readString();
        divider = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(tab);
        dest.writeString(item);
        dest.writeString(stage);
        dest.writeString(divider);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MediaDuplicateModel> CREATOR = new Creator<MediaDuplicateModel>() {
        @Override
        public MediaDuplicateModel createFromParcel(Parcel in) {
            return new MediaDuplicateModel(in);
        }

        @Override
        public MediaDuplicateModel[] newArray(int size) {
            return new MediaDuplicateModel[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getTab() {
        return tab;
    }

    public String getItem() {
        return item;
    }
}

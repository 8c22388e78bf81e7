/*
 * Holds a type, a current value and a list of string options as a Parcelable, so it can travel
 * inside Intents and Bundles.
 */
package link.admin_side.daily.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdditionalElement implements Parcelable {

    private String type;
    private String currValue;
    private List<String> content;

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays when unmarshalling.
     */
    public static final Creator<AdditionalElement> CREATOR = new Creator<AdditionalElement>() {
        @Override
        public AdditionalElement createFromParcel(Parcel in) {
            return new AdditionalElement(in);
        }

        @Override
        public AdditionalElement[] newArray(int size) {
            return new AdditionalElement[size];
        }
    };

    /**
     * Reads must follow the exact order writeToParcel uses: type, then current value, then
     * content. Otherwise fields get swapped.
     */
    protected AdditionalElement(Parcel in) {
        type = in.readString();
        currValue = in.readString();
        // A null list written by writeStringList comes back as null here rather than as an empty
        // list.
        content = in.createStringArrayList();
    }

    public AdditionalElement(String type, String currValue, List<String> content) {
        this.type = type;
        this.content = content;
        this.currValue = currValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(currValue);
        dest.writeStringList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getCurrValue() {
        return currValue;
    }

    public void setCurrValue(String currValue) {
        this.currValue = currValue;
    }
}

/*
 * Holds one position in a hierarchy of stage, type, tab, group, divider and item. Each level is
 * stored both as a string key and an integer index, alongside a child identifier, two colors, an
 * achieved date and photo, video and checkpoint flags. Parcelable support lets instances pass
 * between Android components: writeToParcel writes every field in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. The accessors do no
 * validation, so any combination of values can be stored.
 */
package link.general.progress_aol.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AOLObject implements Parcelable {

    /**
     * Starts true for instances built with the no-argument constructor and survives parcelling;
     * only setNew changes it.
     */
    private boolean isNew;
    private String uuid;
    private String childId;

    private String stageKey;
    private String typeKey;
    private String tabKey;
    private String groupKey;
    private String dividerKey;
    private String itemKey;
    private String sampleNextStep;
    /**
     * Starts at -1 in the no-argument constructor and keeps that value until setCurrType is
     * called.
     */
    private int    currType;

    /**
     * The indices all default to 0, so an index that was never set looks the same as the first
     * position.
     */
    private int stageNum;
    private int typeNum;
    private int tabNum;
    private int groupNum;
    private int dividerNum;
    private int itemNum;
    /**
     * The no-argument constructor never assigns parentColor, itemColor or achievedDate, so they
     * stay null until their setters run; Parcel.writeString and readString carry null through
     * unchanged.
     */
    private String parentColor;
    private String itemColor;
    private String achievedDate;
    private boolean isCheckPoint;

    /**
     * These flags, like isCheckPoint, default to false because the constructor leaves them
     * unassigned.
     */
    private boolean hasPhoto;
    private boolean hasVideo;

    /**
     * Every key and text field starts as an empty string rather than null, and currType starts at
     * -1.
     */
    public AOLObject() {
        isNew = true;
        uuid = "";
        childId = "";
        stageKey = "";
        typeKey = "";
        tabKey = "";
        groupKey = "";
        dividerKey = "";
        itemKey = "";
        sampleNextStep = "";
        currType = -1;

        stageNum = 0;
        typeNum = 0;
        tabNum = 0;
        groupNum = 0;
        dividerNum = 0;
        itemNum = 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: three flag bytes, the two colors, nine
     * strings from uuid to sampleNextStep, seven ints from currType to itemNum, then achievedDate
     * and isCheckPoint. Adding, removing or reordering a field on one side without the other
     * shifts every later read and corrupts the rebuilt object.
     */
    protected AOLObject(Parcel in) {
        // A stored byte is read as true when it is nonzero, so the 1 written for true comes back
        // as true.
        isNew = in.readByte() != 0;
        hasPhoto = in.readByte() != 0;
        hasVideo = in.readByte() != 0;
        parentColor = in.readString();
        itemColor = in.readString();
        uuid = in.readString();
        childId = in.readString();
        stageKey = in.readString();
        typeKey = in.readString();
        tabKey = in.readString();
        groupKey = in.readString();
        dividerKey = in.readString();
        itemKey = in.readString();
        sampleNextStep = in.readString();
        currType = in.readInt();
        stageNum = in.readInt();
        typeNum = in.readInt();
        tabNum = in.readInt();
        groupNum = in.readInt();
        dividerNum = in.readInt();
        itemNum = in.readInt();
        achievedDate = in.readString();
        isCheckPoint = in.readByte() != 0;
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel. newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<AOLObject> CREATOR = new Creator<AOLObject>() {
        @Override
        public AOLObject createFromParcel(Parcel in) {
            return new AOLObject(in);
        }

        @Override
        public AOLObject[] newArray(int size) {
            return new AOLObject[size];
        }
    };

    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setParentColor(String parentColor) {
        this.parentColor = parentColor;
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public String getParentColor() {
        return parentColor;
    }

    public String getItemColor() {
        return itemColor;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getSampleNextStep() {
        return sampleNextStep;
    }

    public void setSampleNextStep(String sampleNextStep) {
        this.sampleNextStep = sampleNextStep;
    }

    public String getStageKey() {
        return stageKey;
    }

    public void setStageKey(String stageKey) {
        this.stageKey = stageKey;
    }

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public void setStageNum(int stageNum) {
        this.stageNum = stageNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setCurrType(int currType) {
        this.currType = currType;
    }

    public int getCurrType() {
        return currType;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getTabNum() {
        return tabNum;
    }

    public int getTypeNum() {
        return typeNum;
    }

    public int getStageNum() {
        return stageNum;
    }

    public int getDividerNum() {
        return dividerNum;
    }

    public void setDividerKey(String dividerKey) {
        this.dividerKey = dividerKey;
    }

    public String getDividerKey() {
        return dividerKey;
    }

    public void setDividerNum(int dividerNum) {
        this.dividerNum = dividerNum;
    }

    public String getAchievedDate() {
        return achievedDate;
    }

    public void setAchievedDate(String achievedDate) {
        this.achievedDate = achievedDate;
    }

    public boolean isCheckPoint() {
        return isCheckPoint;
    }

    public void setCheckPoint(boolean checkPoint) {
        isCheckPoint = checkPoint;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as byte 1 or 0. For example, isNew true writes 1, and the
        // constructor reads it back as 1 != 0, which is true.
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (hasPhoto ? 1 : 0));
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        dest.writeString(parentColor);
        dest.writeString(itemColor);
        dest.writeString(uuid);
        dest.writeString(childId);
        dest.writeString(stageKey);
        dest.writeString(typeKey);
        dest.writeString(tabKey);
        dest.writeString(groupKey);
        dest.writeString(dividerKey);
        dest.writeString(itemKey);
        dest.writeString(sampleNextStep);
        dest.writeInt(currType);
        dest.writeInt(stageNum);
        dest.writeInt(typeNum);
        dest.writeInt(tabNum);
        dest.writeInt(groupNum);
        dest.writeInt(dividerNum);
        dest.writeInt(itemNum);
        // achievedDate and isCheckPoint come after the ints, matching the tail of the Parcel
        // constructor.
        dest.writeString(achievedDate);
        dest.writeByte((byte) (isCheckPoint ? 1 : 0));
    }
}

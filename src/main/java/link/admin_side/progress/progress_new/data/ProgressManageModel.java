/*
 * Holds the data for managing one child's progress: the users involved, the list of progress
 * entries and the child record, each with a getter and setter. Each entry nests its achievement
 * status, path, counts and notes. The outer model and its nested item, relationship, note and
 * achievement types all declare Serializable. Where a field carries @SerializedName, Gson reads
 * and writes that JSON key instead of the field name; every other field uses its own name as the
 * key.
 */
package link.admin_side.progress.progress_new.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.data.ProgressPathItem;
import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;

public class ProgressManageModel implements Serializable {

    /**
     * Both lists stay null until they are set or filled by deserialization, so callers check them
     * before iterating.
     */
    private List<PendingUserModel> users;
    private List<ProgressManageItem> progressItems;

    public List<PendingUserModel> getUsers() {
        return users;
    }

    public void setUsers(List<PendingUserModel> users) {
        this.users = users;
    }

    public List<ProgressManageItem> getProgressItems() {
        return progressItems;
    }

    public void setProgressItems(List<ProgressManageItem> progressItems) {
        this.progressItems = progressItems;
    }

    public static class ProgressManageItem implements Serializable {

        /**
         * Filled from the JSON key achievementStatus, so renaming this field does not change the
         * key that is read. The same holds for the next two annotated fields.
         */
        @SerializedName("achievementStatus")
        private ProgressManageAchieved achievedAt;

        /**
         * Holds the value of the childId JSON key.
         */
        @SerializedName("childId")
        private String userId;
        /**
         * The counts are strings, so callers must parse them before doing arithmetic; a
         * non-numeric value only fails at that point.
         */
        private String countOfPhotographs;
        private String countOfVideos;
        private ProgressPathItem path;
        /**
         * Read from the countOfActiveNextSteps JSON key.
         */
        @SerializedName("countOfActiveNextSteps")
        private String countOfNextSteps;

        /**
         * Carries the notes attached to this entry.
         */
        private Relationships relationships;

        public ProgressManageAchieved getAchievedAt() {
            return achievedAt;
        }

        public void setAchievedAt(ProgressManageAchieved achievedAt) {
            this.achievedAt = achievedAt;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCountOfPhotographs() {
            return countOfPhotographs;
        }

        public void setCountOfPhotographs(String countOfPhotographs) {
            this.countOfPhotographs = countOfPhotographs;
        }

        public String getCountOfVideos() {
            return countOfVideos;
        }

        public void setCountOfVideos(String countOfVideos) {
            this.countOfVideos = countOfVideos;
        }

        public ProgressPathItem getPath() {
            return path;
        }

        public void setPath(ProgressPathItem path) {
            this.path = path;
        }

        public String getCountOfNextSteps() {
            return countOfNextSteps;
        }

        public void setCountOfNextSteps(String countOfNextSteps) {
            this.countOfNextSteps = countOfNextSteps;
        }

        public Relationships getRelationships() {
            return relationships;
        }

        public void setRelationships(Relationships relationships) {
            this.relationships = relationships;
        }
    }

    public static class Relationships implements Serializable {

        private List<ProgressManageNote> notes;

        public List<ProgressManageNote> getNotes() {
            return notes;
        }

        public void setNotes(List<ProgressManageNote> notes) {
            this.notes = notes;
        }
    }

    /**
     * One note on a progress entry. Flags such as isAddedByParent and the createdAt time are plain
     * strings, and coels and copiedTo are string lists that stay null unless they are filled.
     */
    public static class ProgressManageNote implements Serializable {
        private String id;
        private String type;
        private String childId;
        private String isAddedByParent;
        private String createdAt;
        private String text;
        private ArrayList<String> coels;
        private ArrayList<String> copiedTo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIsAddedByParent() {
            return isAddedByParent;
        }

        public void setIsAddedByParent(String isAddedByParent) {
            this.isAddedByParent = isAddedByParent;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ArrayList<String> getCoels() {
            return coels;
        }

        public void setCoels(ArrayList<String> coels) {
            this.coels = coels;
        }

        public ArrayList<String> getCopiedTo() {
            return copiedTo;
        }

        public void setCopiedTo(ArrayList<String> copiedTo) {
            this.copiedTo = copiedTo;
        }
    }

    /**
     * Achievement status of an entry: the date, the user id and a notAchievedInTime value, all
     * kept as strings.
     */
    public static class ProgressManageAchieved implements Serializable {
        private String date;
        private String userId;
        private String notAchievedInTime;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNotAchievedInTime() {
            return notAchievedInTime;
        }

        public void setNotAchievedInTime(String notAchievedInTime) {
            this.notAchievedInTime = notAchievedInTime;
        }
    }

    public static class ProgressManageChild extends BaseChildObject<BaseRelationshipsRoom> {
    }

    /**
     * ProgressManageChild declares no Serializable of its own, so Java serialization of this model
     * relies on what BaseChildObject implements.
     */
    private ProgressManageChild child;

    public ProgressManageChild getChild() {
        return child;
    }

    public void setChild(ProgressManageChild child) {
        this.child = child;
    }
}

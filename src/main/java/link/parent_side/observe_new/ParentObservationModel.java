/*
 * Carries parent-sent observations as Gson reads them. ParentObservationModel holds the child, a
 * list of ProgressModelItem and the users who sent them. Each item keeps its author's user id and
 * name, its type, text and creation time. The SerializedName alternates let the same classes read
 * camelCase or snake_case keys. The setters let code replace the list, or rewrite an item's name,
 * type, text or time, after parsing.
 */
package link.parent_side.observe_new;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.progress_new.data.ProgressChild;

/**
 * The "data" of parent_observations/child_observations: the child, the observations its parents
 * sent and the users who sent them.
 */
public class ParentObservationModel implements Serializable {

    private ProgressChild child;

    /**
     * The list is read from whichever of listObservations, observations or list_observations the
     * response uses; it stays null if none is present.
     */
    @SerializedName(value = "listObservations", alternate = {"observations", "list_observations"})
    private List<ProgressModelItem> listObservations;

    /**
     * Read only from the "users" key, with no alternate name.
     */
    private List<PendingUserModel> users;

    public ProgressChild getChild() {
        return child;
    }

    public List<ProgressModelItem> getListObservations() {
        return listObservations;
    }

    public void setListObservations(List<ProgressModelItem> listObservations) {
        this.listObservations = listObservations;
    }

    public List<PendingUserModel> getUsers() {
        return users;
    }

    public static class ProgressModelItem implements Serializable {
        /**
         * id, type and text have no alternates and are filled only from keys with exactly these
         * names.
         */
        private String id;
        @SerializedName(value = "userId", alternate = {"user_id"})
        private String userId;
        @SerializedName(value = "childId", alternate = {"child_id"})
        private String childId;
        @SerializedName(value = "userName", alternate = {"user_name"})
        private String userName;
        private String type;
        private String text;
        /**
         * Also accepts "date", so {"date": "..."} fills createdAt as well.
         */
        @SerializedName(value = "createdAt", alternate = {"created_at", "date"})
        private String createdAt;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getChildId() {
            return childId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }
    }
}

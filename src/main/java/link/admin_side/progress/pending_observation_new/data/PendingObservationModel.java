/*
 * Gson models for one user's pending observations in the newer answer. Each ProgressModelItem
 * links through Relationships to its children and images. Through ProgressPathItem, it also links
 * to the AOL places where it and its images' copies are filed. Alternates let snake_case and
 * camelCase keys fill the same fields. The list, each item's relationships and the children list
 * start as empty instances, so a reply without those keys still yields non-null values. Images,
 * coels, aolPaths and duplicated have no default and stay null when their keys are absent.
 */
package link.admin_side.progress.pending_observation_new.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "data" of pending_observations/user_pending_observations: the pending observations of one
 * user, each with its children, COEL codes, AOL paths and images.
 */
public class PendingObservationModel implements Serializable {

    /**
     * Also read from "observations" or "list_observations"; the empty default remains when no such
     * key is present.
     */
    @SerializedName(value = "listObservations", alternate = {"observations", "list_observations"})
    private List<ProgressModelItem> listObservations = new ArrayList<>();

    public List<ProgressModelItem> getListObservations() {
        return listObservations;
    }

    public static class ProgressModelItem implements Serializable {
        private String id;
        @SerializedName(value = "userId", alternate = {"user_id"})
        private String userId;
        private String type;
        private String date;
        @SerializedName(value = "createdAt", alternate = {"created_at"})
        private String createdAt;
        @SerializedName(value = "isPending", alternate = {"pending", "is_pending"})
        private boolean isPending;
        private String text;
        private List<String> coels;
        @SerializedName(value = "aolPaths", alternate = {"aol_paths", "paths"})
        private List<ProgressPathItem> aolPaths;
        /**
         * Starts as an empty Relationships so getRelationships is non-null when the key is absent.
         */
        private Relationships relationships = new Relationships();

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDate() {
            return date;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public boolean isPending() {
            return isPending;
        }

        public void setPending(boolean pending) {
            isPending = pending;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<String> getCoels() {
            return coels;
        }

        public List<ProgressPathItem> getAolPaths() {
            return aolPaths;
        }

        public Relationships getRelationships() {
            return relationships;
        }
    }

    public static class Relationships implements Serializable {
        /**
         * Children default to an empty list; images has no default.
         */
        private List<ChildItem> children = new ArrayList<>();
        private List<ImageModelItem> images;

        public List<ChildItem> getChildren() {
            return children;
        }

        public List<ImageModelItem> getImages() {
            return images;
        }
    }

    public static class ChildItem implements Serializable {
        private String id;
        @SerializedName(value = "firstName", alternate = {"first_name"})
        private String firstName;
        @SerializedName(value = "lastName", alternate = {"last_name"})
        private String lastName;

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    /**
     * A photo of an observation: path.thumb + fileName is its thumbnail; duplicated lists the AOL
     * paths it is copied to.
     */
    public static class ImageModelItem implements Serializable {
        private String id;
        private ProgressPathItem path;
        /**
         * File name read from fileName, file_name or filename.
         */
        @SerializedName(value = "fileName", alternate = {"file_name", "filename"})
        private String fileName;
        private String description;
        private String title;
        private String datetime;
        /**
         * AOL paths the image is copied to; null when the answer lacks them.
         */
        private List<ProgressPathItem> duplicated;

        public String getId() {
            return id;
        }

        public ProgressPathItem getPath() {
            return path;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getDatetime() {
            return datetime;
        }

        public List<ProgressPathItem> getDuplicated() {
            return duplicated;
        }
    }
}

/*
 * Gson models for one user's pending observations. The top-level list holds AddModelItem entries,
 * each with its children, COEL ids, images and area-of-learning items, and each image carries its
 * own area items. SerializedName alternates let one field read either its own name or the server's
 * key, e.g. "data" for the list and "eyo" for the items. Every type is Serializable, so a parsed
 * object can be put into Intent extras.
 */
package link.admin_side.progress.pending_observation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the pending observations of one user (newprogress/getObsParent): each observation with
 * its children, areas of learning, COEL ids and photos.
 */
public class PendingObservationAddedModel implements Serializable {

    /**
     * Filled from "listObservations" or "data"; it stays null when neither key is present.
     */
    @SerializedName(value = "listObservations", alternate = {"data"})
    private List<AddModelItem> listObservations;

    public List<AddModelItem> getListObservations() {
        return listObservations;
    }

    public static class AddModelItem implements Serializable {
        private String id;
        private String text;
        private String date;
        /**
         * isNote and isPending are kept as the server's strings, so readers compare text rather
         * than test a boolean.
         */
        private String isNote;
        private String isPending;
        private List<String> coels;
        private List<ChildModelItem> children;
        private List<ImageModelItem> images;
        /**
         * Read from "modelItems" or from the server's "eyo" key.
         */
        @SerializedName(value = "modelItems", alternate = {"eyo"})
        private List<EYOModelItem> modelItems;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getDate() {
            return date;
        }

        public String getIsNote() {
            return isNote;
        }

        public String getIsPending() {
            return isPending;
        }

        public List<String> getCoels() {
            return coels;
        }

        public List<ChildModelItem> getChildren() {
            return children;
        }

        public List<ImageModelItem> getImages() {
            return images;
        }

        public List<EYOModelItem> getModelItems() {
            return modelItems;
        }
    }

    public static class ChildModelItem implements Serializable {
        /**
         * Accepts the child id under id, chid or child_id, so answers that name it differently map
         * onto one field.
         */
        @SerializedName(value = "id", alternate = {"chid", "child_id"})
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
     * One area-of-learning item: type (aspect), tab and item key, and whether it was achieved.
     */
    public static class EYOModelItem implements Serializable {
        private String type;
        private String tab;
        private String item;
        /**
         * False when the answer has no achieved key.
         */
        private boolean achieved;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public boolean isAchieved() {
            return achieved;
        }
    }

    public static class ImageModelItem implements Serializable {
        private String id;
        private String image;
        private String title;
        private String description;
        /**
         * Seconds since the epoch.
         */
        private String datetime;
        /**
         * Nested object; the thumbnail is read from path.thumb.
         */
        private ImagePath path;
        /**
         * Area-of-learning items tagged on this photo alone, in the same shape as the
         * observation's items.
         */
        private List<EYOModelItem> eyo;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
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

        public ImagePath getPath() {
            return path;
        }

        public List<EYOModelItem> getEyo() {
            return eyo;
        }
    }

    public static class ImagePath implements Serializable {
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }
}

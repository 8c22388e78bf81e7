/*
 * Serializable overview of children and rooms, where each child carries next-step counts.
 * NextStepsChild binds the base child type's parameter to NextStepsRelationship. That class holds
 * one NextStepsMeta with a child id and three counts, so reading a count means going from the
 * child to its relationship object and then to the meta.
 */
package link.admin_side.progress.next_steps_new.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import link.general.models.BaseChildObject;
import link.general.models.BaseRoomObject;

public class NextStepsOverviewModel implements Serializable {

    /**
     * Gson reads this list from either the key "children" or the key "childrenList", and always
     * writes it under "children".
     */
    @SerializedName(alternate = "childrenList", value = "children")
    private ArrayList<NextStepsChild> children;
    private ArrayList<BaseRoomObject> rooms;

    public ArrayList<NextStepsChild> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<NextStepsChild> children) {
        this.children = children;
    }

    public ArrayList<BaseRoomObject> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<BaseRoomObject> rooms) {
        this.rooms = rooms;
    }

    /**
     * Adds no members; it exists to fix BaseChildObject's type parameter to NextStepsRelationship.
     */
    public static class NextStepsChild extends BaseChildObject<NextStepsRelationship> {
    }

    public static class NextStepsRelationship implements Serializable {

        private NextStepsMeta childNextStepsMeta;

        public NextStepsMeta getChildNextStepsMeta() {
            return childNextStepsMeta;
        }

        public void setChildNextStepsMeta(NextStepsMeta childNextStepsMeta) {
            this.childNextStepsMeta = childNextStepsMeta;
        }
    }

    public static class NextStepsMeta implements Serializable {

        /**
         * Only this field is renamed for JSON, from child_id; the count fields use their Java
         * names as keys.
         */
        @SerializedName("child_id")
        private String childId;
        /**
         * The counts are kept as the received text, so parse them before arithmetic or ordering:
         * as strings, "10" sorts before "9".
         */
        private String countOfAvailable;
        private String countOfActive;
        private String countOfPending;

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public String getCountOfAvailable() {
            return countOfAvailable;
        }

        public void setCountOfAvailable(String countOfAvailable) {
            this.countOfAvailable = countOfAvailable;
        }

        public String getCountOfActive() {
            return countOfActive;
        }

        public void setCountOfActive(String countOfActive) {
            this.countOfActive = countOfActive;
        }

        public String getCountOfPending() {
            return countOfPending;
        }

        public void setCountOfPending(String countOfPending) {
            this.countOfPending = countOfPending;
        }
    }
}

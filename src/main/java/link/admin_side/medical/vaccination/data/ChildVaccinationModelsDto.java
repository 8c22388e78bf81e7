package link.admin_side.medical.vaccination.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the vaccinations_children response: its "data" array holds one entry per room,
 * with the room and its children, each with their vaccination status.
 */
public class ChildVaccinationModelsDto implements Serializable {

    /**
     * The JSON key is "data"; the field name may change, the annotation must not.
     */
    @SerializedName("data")
    private List<ChildVaccinationDto> vaccinations;

    public List<ChildVaccinationDto> getVaccinations() {
        return vaccinations;
    }

    public static class ChildVaccinationDto implements Serializable {

        /**
         * room and children are matched to JSON keys by field name, so renaming them stops Gson
         * from filling them.
         */
        private Room room;
        private List<VaccinationModelItemDto> children;

        public Room getRoom() {
            return room;
        }

        public List<VaccinationModelItemDto> getChildren() {
            return children;
        }
    }

    public static class Room implements Serializable {

        private String id;
        private String title;
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * One child of a room; status is the text the server gives ("overdue", "required" ...).
     */
    public static class VaccinationModelItemDto implements Serializable {

        /**
         * Field names are the JSON keys as sent, which is why they are snake_case.
         */
        private String child_id;
        private String first_name;
        private String last_name;
        private String image;
        /**
         * birth and status stay strings; no date or status parsing happens here.
         */
        private String birth;
        private String status;

        public String getChild_id() {
            return child_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getImage() {
            return image;
        }

        public String getBirth() {
            return birth;
        }

        public String getStatus() {
            return status;
        }
    }
}

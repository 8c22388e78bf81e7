package link.admin_side.medical.vaccination.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the "data" object of vaccinations_child: the child the statuses belong to and
 * every vaccination with the dose recorded for that child (vaccine is null when none is).
 */
public class StatusVaccinationModelsDto implements Serializable {

    /**
     * Accepts either "child" or "child_info"; when both appear, Gson keeps the one read last.
     */
    @SerializedName(value = "child", alternate = {"child_info"})
    private ChildItemDto childItemDto;

    @SerializedName("vaccinations")
    private List<VaccinationModelItemDto> vaccinations;

    public ChildItemDto getChildItemDto() {
        return childItemDto;
    }

    public List<VaccinationModelItemDto> getVaccinations() {
        return vaccinations;
    }

    public static class ChildItemDto implements Serializable {

        private String id;
        private String first_name;
        private String last_name;
        private String image;
        private String birth;
        /**
         * The title of the child's room.
         */
        private String title;

        public String getId() {
            return id;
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

        public String getTitle() {
            return title;
        }
    }

    public static class VaccinationModelItemDto implements Serializable {

        /**
         * id is the vaccination's own id, not the child's.
         */
        private String id;
        private String name;
        private String from_text;
        private String prevents;
        /**
         * Null when no dose is recorded for the child; check it before calling its getters.
         */
        private Vaccine vaccine;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFrom_text() {
            return from_text;
        }

        public String getPrevents() {
            return prevents;
        }

        public Vaccine getVaccine() {
            return vaccine;
        }
    }

    /**
     * The dose given: date_added is the date, before_setting "1" when it was given before the
     * child joined the setting.
     */
    public static class Vaccine implements Serializable {

        private String date_added;
        /**
         * The string "1", not a boolean: compare it with "1" rather than parsing it.
         */
        private String before_setting;

        public String getDate_added() {
            return date_added;
        }

        public String getBefore_setting() {
            return before_setting;
        }
    }
}

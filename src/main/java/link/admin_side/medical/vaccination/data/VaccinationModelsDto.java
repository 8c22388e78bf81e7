/*
 * Gson model of a vaccination list response, where the "data" array maps to a list of items. The
 * item fields carry no annotations, so Gson matches them to JSON keys by their exact field names,
 * underscores included. Every value is kept as a String, including flags and codes: the manage
 * screen treats required "1" as checked and gender "0" as boy, "1" as girl, and anything else as
 * both. Items are Serializable so a whole item can travel in the "vaccination" intent extra to the
 * manage screen.
 */
package link.admin_side.medical.vaccination.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VaccinationModelsDto {

    /**
     * Maps the response's "data" array onto this list; it stays null if the key is absent.
     */
    @SerializedName("data")
    private List<VaccinationModelItemDto> vaccinations;

    public List<VaccinationModelItemDto> getVaccinations() {
        return vaccinations;
    }

    public void setVaccinations(List<VaccinationModelItemDto> vaccinations) {
        this.vaccinations = vaccinations;
    }

    /**
     * Serializable lets the manage screen receive an item through getSerializableExtra with the
     * key "vaccination".
     */
    public class VaccinationModelItemDto implements Serializable {

        private String id;
        private String name;
        private String description;
        private String from_weeks;
        /**
         * Display text of the due age, which the manage screen puts into its age field when
         * editing.
         */
        private String from_text;
        private String to_weeks;
        private String to_text;
        /**
         * The manage screen compares this to "1" to set the required checkbox.
         */
        private String required;
        /**
         * The manage screen maps "0" to boy and "1" to girl; any other value falls to both.
         */
        private String gender;
        private String prevents;
        private String deleted;
        /**
         * The unit of the due age; together with from_val it is sent back unchanged when an edit
         * leaves the age untouched.
         */
        private String from_type;
        /**
         * The number part of the due age, paired with from_type.
         */
        private String from_val;
        private String idInner;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFrom_weeks() {
            return from_weeks;
        }

        public void setFrom_weeks(String from_weeks) {
            this.from_weeks = from_weeks;
        }

        public String getFrom_text() {
            return from_text;
        }

        public void setFrom_text(String from_text) {
            this.from_text = from_text;
        }

        public String getTo_weeks() {
            return to_weeks;
        }

        public void setTo_weeks(String to_weeks) {
            this.to_weeks = to_weeks;
        }

        public String getTo_text() {
            return to_text;
        }

        public void setTo_text(String to_text) {
            this.to_text = to_text;
        }

        public String getRequired() {
            return required;
        }

        public void setRequired(String required) {
            this.required = required;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPrevents() {
            return prevents;
        }

        public void setPrevents(String prevents) {
            this.prevents = prevents;
        }

        public String getDeleted() {
            return deleted;
        }

        public void setDeleted(String deleted) {
            this.deleted = deleted;
        }

        public String getFrom_type() {
            return from_type;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }

        public String getFrom_val() {
            return from_val;
        }

        public void setFrom_val(String from_val) {
            this.from_val = from_val;
        }

        public String getIdInner() {
            return idInner;
        }

        public void setIdInner(String idInner) {
            this.idInner = idInner;
        }
    }

}

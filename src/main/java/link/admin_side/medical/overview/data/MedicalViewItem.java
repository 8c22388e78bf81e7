/*
 * Gson model for a medical overview response: the MedicationOverview array is parsed into
 * Medication rows whose fields stay raw strings, and both name getters return the names in
 * WordUtils full-capitalization form.
 */
package link.admin_side.medical.overview.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class MedicalViewItem implements Serializable {

    @SerializedName("MedicationOverview")
    public List<Medication> medicationList;

    public class Medication implements Serializable {

        private String first_name;
        private String last_name;

        /**
         * capitalizeFully uppercases the first letter of each space-separated word and lowercases
         * the rest, e.g. "mary ANN" becomes "Mary Ann"; a null name stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(this.first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(this.last_name);
        }

        public String id;
        public String room_id;
        public String photograph;
        public String age_in_months;
        public String last_accident;
        public String birth;
        public String concerns;
        public String signed;
        public String medication;
        public String room_title;
        public String vaccinations_status;
    }
}

/*
 * Gson model for one medication's dose record. The short-term and long-term views share the
 * ShortView shape, and each carries the medication details, the doses given and two lists of
 * signatures. Readers pick shortview or longview by MedicalRecordActivity.isLong and read the
 * medicShort block of that view.
 */
package link.admin_side.medical.overview.view.record_dose;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class Doses implements Serializable {

    public ShortView shortview;

    /**
     * Same ShortView type as shortview; CourseStatus reads this one when
     * MedicalRecordActivity.isLong is true.
     */
    public ShortView longview;

    public class ShortView implements Serializable {

        public List<Signed> signed;
        public List<Signed> signed_complete;
        public List<GivenDose> doses;

        /**
         * Filled from the JSON key "medications"; this is the block the record sections display.
         */
        @SerializedName("medications")
        public MedicShort medicShort;
    }

    public class MedicShort implements Serializable {

        public String name;
        public String code_batch;
        public String image;
        public String reason;
        public String dose;
        public String frequency_dose;
        public String start_date;
        public String completion_date_estimated;
        public String completion_date;
        public String training_date;
        public String training_administrator;
        public String training_by;
        public String training_for;
        public String treatment_routine;
        public String treatment_emergency;
        public String notes;
        public String permission_required;

        public String medicationPhoto;

        public String room_id;
        public String room_title;
        public String chid;
        public String age_month;
        public String signed;

        private String first_name;
        private String last_name;

        /**
         * capitalizeFully also lowercases the rest of each word, so "aBC dEF" gives "Abc Def". The
         * raw fields are reachable only through these getters.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }

    public class GivenDose implements Serializable {

        public String id;
        public String date;
        public String time;
        public String dosage_given; // String indicating what dose was given
        public String additional_notes; // Any additional notes for the dose
        public String given_by;
        public String given_by_name; // String of given_by name
    }

    /**
     * One signature entry, with its date and time kept as separate strings.
     */
    public class Signed implements Serializable {

        public String parent_id;
        public String signature_name;
        public String signature_image;
        public String dateSignature;
        public String timeSignature;
    }
}

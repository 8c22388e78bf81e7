/*
 * Data holder that Gson fills from JSON: a list of medications, each described only by string
 * fields.
 */
package link.admin_side.medical.medicine.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MedicalMedication implements Serializable{

    /**
     * Gson reads this list from the JSON key MedicationsList, which differs from the field name,
     * so the annotation is needed for it to be filled.
     */
    @SerializedName("MedicationsList")
    public List<Medication> medicationList;

    public class Medication implements Serializable{
        public String id;
        public String visibility;
        public String name;
        public String reason;
        public String dose;
        public String frequency;
        public String image;
    }

}

/*
 * Holds one medication record as Gson reads it from JSON. The whole record sits under the key
 * "medications", and every value is kept as a raw string.
 */
package link.admin_side.medical.overview.view.add_med.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CopyMed implements Serializable {

    /**
     * Gson fills this from the "medications" object, and it stays null when that key is absent.
     */
    @SerializedName("medications")
    public CopyItem copyItem;

    public class CopyItem implements Serializable {

        public String chid;
        public String name;
        public String code_batch;
        public String reason;
        public String dose;
        public String frequency_dose;
        public String completion_date_estimated;
        public String notes;
        public String start_date;
        public String training_date;
        public String training_administrator;
        public String training_by;
        public String training_for;
        public String permission_required;
        public String training_routine;
        public String training_emergency;
    }
}

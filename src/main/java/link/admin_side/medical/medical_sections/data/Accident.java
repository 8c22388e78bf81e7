/*
 * Gson model for a response with two lists of accident records, one under "locationview" and one
 * under "accidents". Each AccidentItem adds a child's identifiers, room and image to the inherited
 * accident fields. Its name getters return every word capitalized, so "mary ANNE" comes back as
 * "Mary Anne".
 */
package link.admin_side.medical.medical_sections.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.overview.view.AMICs;

import org.apache.commons.lang3.text.WordUtils;

public class Accident implements Serializable {

    @SerializedName("locationview")
    public List<AccidentItem> locationview;
    @SerializedName("accidents")
    public List<AccidentItem> accidentItems;

    public static class AccidentItem extends AMICs.Accident {

        public String chid;
        private String last_name;
        private String first_name;
        public String room_title;
        public String image;
        public String room_id;

        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }
}

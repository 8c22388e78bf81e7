/*
 * Gson model mapping the "short" key to a list of medication records; the overview activity also
 * uses this item type for long-term lists. Each item adds chid, which the overview matches against
 * a child's id, plus room and image, to the inherited medication fields. Its name getters
 * capitalize each word, e.g. "ann LEE" gives "Ann Lee".
 */
package link.admin_side.medical.medical_sections.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.overview.view.AMICs;

import org.apache.commons.lang3.text.WordUtils;

public class ShortMeds implements Serializable {

    @SerializedName("short")
    public List<ShortMedItem> shortItems;

    public static class ShortMedItem extends AMICs.Medication {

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

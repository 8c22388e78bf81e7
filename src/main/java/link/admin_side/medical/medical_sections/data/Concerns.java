/*
 * Gson model for a list of concern records, each adding a child's identifiers, birth value, image
 * and room to the inherited concern fields. The private names are filled by Gson and read only
 * through getters that capitalize each word, e.g. "JOHN smith" gives "John Smith".
 */
package link.admin_side.medical.medical_sections.data;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.overview.view.AMICs;

import org.apache.commons.lang3.text.WordUtils;

public class Concerns implements Serializable {

    public List<Concern> concerns;

    public static class Concern extends AMICs.Concern  {

        public String chid;
        private String last_name;
        private String first_name;
        public String birth;
        public String image;
        public String room_title;
        public String room_id;


        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }
}

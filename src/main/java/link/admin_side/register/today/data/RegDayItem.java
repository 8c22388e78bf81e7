/*
 * Holds one day's register data: needSetup maps string keys to per-child RegThisDay records. Each
 * record carries the child's ids, names, parents, room, photo and birth details, plus two session
 * maps. Both classes are Serializable, so any field added to them must also be serializable.
 */
package link.admin_side.register.today.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.text.WordUtils;

public class RegDayItem implements Serializable {
   public HashMap<String, RegThisDay> needSetup;

    public static class RegThisDay implements Serializable {
        public String registerId;
        public String childId;
        public String first_name;
        public String last_name;
        public String parent1;
        public String parent2;
        public String roomId;
        public String roomTitle;
        public String photoPath;
        private String childFNLN;
        public String dateOfBirth;
        public String age;
        /**
         * LinkedHashMap keeps session entries in insertion order.
         */
        public LinkedHashMap<String, String> session1;
        public LinkedHashMap<String, String> session2;

        public RegThisDay() {
        }

        /**
         * Uses the stored full name when it is non-empty, otherwise joins first and last name,
         * then capitalizes each word. For example, "ANNA" and "smith" give "Anna Smith", and two
         * null names give "Null Null".
         */
        public String getChildFNLN() {
            String result = (!TextUtils.isEmpty(childFNLN)) ? childFNLN : first_name + " " + last_name;
            return WordUtils.capitalizeFully(result);
        }

        public void setChildFNLN(String childFNLN) {
            this.childFNLN = childFNLN;
        }
    }
}

/*
 * Maps a JSON visitor listing onto plain objects through Gson field names: the outer object holds
 * the list, and each Visitor carries its own visit data plus two nested person records, one under
 * id_checked_by and one under visiting_who. Unannotated fields take their JSON key from the field
 * name itself. Name fields stay private and are read through getters that re-case them, so callers
 * see display-cased names.
 */
package link.admin_side.settings.visitors.visitor.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class Visitors implements Serializable {
    @SerializedName("visitors")
    public List<Visitor> visitors;

    public class Visitor implements Serializable{
      public String id;
      public  String additional_info;
      public  String car_reg;
      /**
       * Private so that outside reads pass through the re-casing getters below; Gson still sets it
       * reflectively.
       */
      private String first_name;
      private String last_name;
      public  String photo_path;
      public  String date;
      public  String time_in;
      public  String time_out;
      public  String reason;
      public  String company;
      @SerializedName("id_checked_by")
      public VisitChecked idVisited;
      public  String signature_path;
      @SerializedName("visiting_who")
      public Visiting whoVisited;
      private String signature_out_path;

        /**
         * capitalizeFully lowercases the whole value, then uppercases each word's first letter,
         * e.g. "mARY ann" becomes "Mary Ann"; a null name stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        @Override
        public String toString() {
            // A missing name shows up as the text "null", e.g. "John null".
            return getFirst_name() + " " + getLast_name();
        }

        public String getSignature_out_path() {
            return signature_out_path;
        }

        public void setSignature_out_path(String signature_out_path) {
            this.signature_out_path = signature_out_path;
        }
    }

    /**
     * Has the same field layout and name getters as Visiting, but is a separate type used for the
     * id_checked_by record.
     */
    public class VisitChecked implements Serializable{
        public String id;
        public String log_id;
        public String  chid;
        public String  chid2;
        public String  chid3;
        private String first_name;
        private String last_name;
        public String uid;
        public String  room;
        public String  position;
        public String pm;
        public String pin;
        public String image;
        public String published;
        public String  block;
        public String activate;
        public String confirm;
        public String confirm_email;
        public String pass;
        public String  acl;
        public String  homepage_settings;
        public String ordering;

        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }

    public class Visiting implements Serializable{
        public String id;
        public String log_id;
        public String  chid;
        public String  chid2;
        public String  chid3;
        private String first_name;
        private String last_name;
        public String uid;
        public String  room;
        public String  position;
        public String pm;
        public String pin;
        public String image;
        public String published;
        public String  block;
        public String activate;
        public String confirm;
        public String confirm_email;
        public String pass;
        public String  acl;
        public String  homepage_settings;
        public String ordering;

        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }
}

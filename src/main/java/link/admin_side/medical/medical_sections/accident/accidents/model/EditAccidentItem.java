/*
 * Holds one accident, incident or existing-injury record, which Gson fills from server JSON under
 * the accidentList key. It is Serializable so the record can travel in an Intent extra, such as
 * the "edit" extra read by the view activity.
 */
package link.admin_side.medical.medical_sections.accident.accidents.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.overview.view.record_dose.Doses;

import org.apache.commons.lang3.text.WordUtils;

public class EditAccidentItem implements Serializable {

    public AccIncItem accidentList;

    public static class AccIncItem implements Serializable {

        public String id;
        public String title;
        private String first_name;
        private String last_name;
        public String room_id;
        public String mark_position;
        public String bodymap;
        public String injury;
        public String description;
        /**
         * The view activity reads "1", "2" or "3" here to pick the accident, incident or
         * existing-injury labels.
         */
        public String record;
        public String date;
        public String time;
        public String location_id;
        private String location_name;
        public String image;
        public String chid;
        public String condition;
        public String action;
        public String dateOfBirth;
        public String age_month;
        public String room_name;
        public String room_title;
        @SerializedName("signed")
        public List<Doses.Signed> signed;

        public String getLocation_name() {
            return location_name;
        }

        /**
         * Uses WordUtils.capitalizeFully, which capitalises the first letter of each word and
         * lowercases the rest, so "aNNA mARIE" becomes "Anna Marie". A null name stays null, and
         * getLast_name behaves the same way.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public String getRoom_title() {
            return room_title;
        }
    }

}

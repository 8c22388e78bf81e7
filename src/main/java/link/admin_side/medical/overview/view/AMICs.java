/*
 * Gson models for one child's medical overview response. The AMICList object holds the child's
 * details plus lists of accidents, concerns, shortmedication and longmedication entries and
 * vaccinations, with each field kept as a raw string. OverviewAccidentView passes MedChild to
 * another activity as a Serializable Intent extra.
 */
package link.admin_side.medical.overview.view;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto;

import org.apache.commons.lang3.text.WordUtils;

public class AMICs implements Serializable {
    /**
     * The AMICList key maps to one AMIC object, not a list.
     */
    @SerializedName("AMICList")
    public AMIC amics;

    public class MedChild implements Serializable{

        private String first_name;
        private String last_name;

        /**
         * Names come back fully capitalized, as in MedicalViewItem; null stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(this.first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(this.last_name);
        }

        public String id;
        public String image;
        public String birth;
        public String age_month;
        public String room_id;
        public String room_title;
    }

    public class AMIC implements Serializable {
        @SerializedName("child_info")
        public MedChild medChild;
        @SerializedName("accident")
        public List<Accident> accidents;
        @SerializedName("concerns")
        public List<Concern> concerns;
        /**
         * shortmedication and longmedication entries share the Medication shape and differ only by
         * their JSON key.
         */
        @SerializedName("shortmedication")
        public List<Medication> shortMeds;
        @SerializedName("longmedication")
        public List<Medication> longMeds;
        @SerializedName("vaccinations")
        public List<StatusVaccinationModelsDto.VaccinationModelItemDto> vaccination;
    }

    public static class Accident implements Serializable{
        public String id;
        public String description;
        public String title;
        public String signed;
        public String status;
        public String date;
        public String created_by;
        public String record;
        public String can_edit;
    }

    public static class Concern implements Serializable{
        public String id;
        public String description;
        public String title;
        public String created_by;
        public String date;
    }

    public static class Medication implements Serializable{
        public String id;
        public String name;
        public String reason;
        public String doses;
        public String cangive_dose;
        public String date;
        public String Last_Dose;
        public String status;
        public String signed;
    }
}

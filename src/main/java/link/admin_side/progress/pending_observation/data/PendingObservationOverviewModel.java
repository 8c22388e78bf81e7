/*
 * Gson model of the admin list of users whose observations await approval, read as a list of
 * OverviewModelItem from "listObservations" or "data".
 */
package link.admin_side.progress.pending_observation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of newprogress/getAdminList: each staff member or parent with observations waiting for
 * approval.
 */
public class PendingObservationOverviewModel implements Serializable {

    @SerializedName(value = "listObservations", alternate = {"data"})
    private List<OverviewModelItem> listObservations;

    public List<OverviewModelItem> getListObservations() {
        return listObservations;
    }

    public static class OverviewModelItem implements Serializable {
        private String id;
        private String uid;
        private String first_name;
        private String last_name;
        private String image;
        private String acl;
        /**
         * Flags and counts stay as the server's strings; e.g. an amount of "3" must be parsed
         * before it is used as a number.
         */
        private String approval_required;
        private String observations_amount;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getImage() {
            return image;
        }

        public String getAcl() {
            return acl;
        }

        public String getApproval_required() {
            return approval_required;
        }

        public String getObservations_amount() {
            return observations_amount;
        }
    }
}

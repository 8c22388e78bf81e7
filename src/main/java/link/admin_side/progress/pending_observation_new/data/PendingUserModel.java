package link.admin_side.progress.pending_observation_new.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user (child or staff member) in progress answers: who achieved an item, or whose observations
 * are pending (relationships.observationsMetaData.amount of them).
 */
public class PendingUserModel implements Serializable {

    /**
     * Any of the three keys fills id, so answers using "id", "user_id" or "Id" all map onto this
     * field.
     */
    @SerializedName(value = "id", alternate = {"user_id", "Id"})
    private String id;

    @SerializedName(value = "firstName", alternate = {"first_name"})
    private String firstName;

    @SerializedName(value = "lastName", alternate = {"last_name"})
    private String lastName;

    private Relationships relationships;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * "First Last"; a missing part is left out.
     */
    public String getFullName() {
        // Example: "Amy" and null give "Amy"; null and "Lee" give "Lee"; both null give "". The
        // space goes in only when something precedes lastName, so "" and "Lee" also give "Lee".
        StringBuilder name = new StringBuilder();
        if (firstName != null) name.append(firstName);
        if (lastName != null) {
            if (name.length() > 0) name.append(' ');
            name.append(lastName);
        }
        return name.toString();
    }

    public Relationships getRelationships() {
        return relationships;
    }

    public static class Relationships implements Serializable {
        /**
         * Any of these three keys fills the same metadata.
         */
        @SerializedName(value = "observationsMetaData", alternate = {"observations_meta_data", "observations"})
        private ObservationsMetaData observationsMetaData;

        public ObservationsMetaData getObservationsMetaData() {
            return observationsMetaData;
        }
    }

    /**
     * How many observations of the user wait for review, as the server's string, e.g. "3".
     */
    public static class ObservationsMetaData implements Serializable {
        private String amount;

        public String getAmount() {
            return amount;
        }
    }
}

/*
 * Holds one parent account: login and contact fields, plus an InnerOptions block of per-section
 * values kept as strings. Fields are matched to JSON keys by their own names, except liveFeed,
 * which @SerializedName binds to "livefeed". Name getters return WordUtils.capitalizeFully of the
 * stored text, so the case stored is never exposed. Several InnerOptions accessors use names that
 * differ from their fields: getBottle_feeds reads bottles, getSleeping reads sleeps,
 * getDaily_notes reads notes, and getObservation reads observations. Renaming a field changes the
 * JSON key it binds to, while renaming an accessor does not.
 */
package link.admin_side.parent.parentalAccess.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Serializable, so an instance can travel in a Bundle or an Intent extra.
 */
public class Options implements Serializable {
    /**
     * Nested per-section values for this account; null when the source omits the key.
     */
    private InnerOptions options;
    private String username;
    private String first_name;
    private String last_name;
    private String email;
    private String current;

    public InnerOptions getOptions() {
        return options;
    }

    public String getUsername() {
        return username;
    }

    /**
     * capitalizeFully lowercases each word and then uppercases its first letter, so "mARY aNN"
     * becomes "Mary Ann". A null name returns null.
     */
    public String getFirst_name() {
        return WordUtils.capitalizeFully(first_name);
    }

    public String getLast_name() {
        return WordUtils.capitalizeFully(last_name);
    }

    public String getEmail() {
        return email;
    }

    public String getCurrent() {
        return current;
    }

    /**
     * Every section value is a String rather than a boolean, so callers compare text to find out
     * what each one means.
     */
    public static class InnerOptions implements Serializable {
        /**
         * The field names, including password2 and short_term_planning, are the JSON keys, so they
         * must match the incoming payload exactly.
         */
        private String password, password2, checkbox, status, diaries, progress, observations, nextsteps, policies,
                permissions, gallery, medical, register, bookkeeping, communicate, meal_planning, questionnaires,
                contracts, nappies, short_term_planning, risk_assessments;

        /**
         * Only the fields declared on this line and liveFeed have setters; the group above is
         * read-only.
         */
        private String bottles, sleeps, notes, calendar, suncream, starting, temperatures, general_signature;

        /**
         * Binds the lowercase "livefeed" key to the camel-case field.
         */
        @SerializedName("livefeed")
        private String liveFeed;

        /**
         * Reads the bottles field, so the accessor name and the JSON key differ.
         */
        public String getBottle_feeds() {
            return bottles;
        }

        public String getPassword() {
            return password;
        }

        public String getPassword2() {
            return password2;
        }

        public String getCheckbox() {
            return checkbox;
        }

        public String getStatus() {
            return status;
        }

        public String getDiaries() {
            return diaries;
        }

        public String getProgress() {
            return progress;
        }

        /**
         * Singular getter over the plural observations field.
         */
        public String getObservation() {
            return observations;
        }

        public String getNextsteps() {
            return nextsteps;
        }

        public String getPolicies() {
            return policies;
        }

        public String getPermissions() {
            return permissions;
        }

        public String getGallery() {
            return gallery;
        }

        public String getMedical() {
            return medical;
        }

        public String getRegister() {
            return register;
        }

        public String getBookkeeping() {
            return bookkeeping;
        }

        public String getCommunicate() {
            return communicate;
        }

        public String getMeal_planning() {
            return meal_planning;
        }

        public String getQuestionnaires() {
            return questionnaires;
        }

        public String getNappies() {
            return nappies;
        }

        public String getShort_term_planning() {
            return short_term_planning;
        }

        public String getContracts() {
            return contracts;
        }

        public String getRisk_assessments() {
            return risk_assessments;
        }

        public void setBottle_feeds(String bottle_feeds) {
            this.bottles = bottle_feeds;
        }

        /**
         * Reads and writes the sleeps field under a different name.
         */
        public String getSleeping() {
            return sleeps;
        }

        public void setSleeping(String sleeping) {
            this.sleeps = sleeping;
        }

        /**
         * Reads and writes the notes field under the name daily_notes.
         */
        public String getDaily_notes() {
            return notes;
        }

        public void setDaily_notes(String daily_notes) {
            this.notes = daily_notes;
        }

        public String getCalendar() {
            return calendar;
        }

        public void setCalendar(String calendar) {
            this.calendar = calendar;
        }

        public String getLiveFeed() {
            return liveFeed;
        }

        public void setLiveFeed(String liveFeed) {
            this.liveFeed = liveFeed;
        }

        public String getSuncream() {
            return suncream;
        }

        public void setSuncream(String suncream) {
            this.suncream = suncream;
        }

        public String getStarting() {
            return starting;
        }

        public void setStarting(String starting) {
            this.starting = starting;
        }

        public String getTemperatures() {
            return temperatures;
        }

        public void setTemperatures(String temperatures) {
            this.temperatures = temperatures;
        }

        public String getGeneral_signature() {
            return general_signature;
        }

        public void setGeneral_signature(String general_signature) {
            this.general_signature = general_signature;
        }
    }
}

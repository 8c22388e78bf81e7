/*
 * Serializable wrapper around a single Diary entry that is created eagerly, so the diary field is
 * non-null by default. Diary carries the same nine string entries as DiaryFoodPlan, pending and
 * template flags, notes and observations, all read through getters, plus a public author_id.
 */
package link.admin_side.diaries.view.model;

import java.io.Serializable;

public class DiaryWrapper implements Serializable {
    public Diary diary = new Diary();

    public static class Diary implements Serializable {

        public String author_id;
        private String breakfast;
        private String m_snack;
        private String bottles;
        private String lunch;
        private String a_snack;
        private String dinner;
        private String nappy;
        private String sleep;
        private String other;
        /**
         * Primitive booleans stay false when no value is set.
         */
        private boolean pending_status;
        private boolean template_status;
        private String diary_notes;
        private String diary_observations;


        public String getBreakfast() {
            return breakfast;
        }

        public String getM_snack() {
            return m_snack;
        }

        public String getBottles() {
            return bottles;
        }

        public String getLunch() {
            return lunch;
        }

        public String getA_snack() {
            return a_snack;
        }

        public String getDinner() {
            return dinner;
        }

        public String getNappy() {
            return nappy;
        }

        public String getSleep() {
            return sleep;
        }

        public String getOther() {
            return other;
        }

        public boolean isPending_status() {
            return pending_status;
        }

        public boolean isTemplate_status() {
            return template_status;
        }

        public String getDiary_notes() {
            return diary_notes;
        }

        public String getDiary_observations() {
            return diary_observations;
        }
    }
}

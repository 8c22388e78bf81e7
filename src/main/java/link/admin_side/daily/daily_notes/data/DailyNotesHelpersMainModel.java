package link.admin_side.daily.daily_notes.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Gson model of the note helpers (note_daily/notes_helpers): helper groups by key, each with a
 * title and options, each option with its title and its phrases. Gson keeps the key order.
 */
public class DailyNotesHelpersMainModel {

    /**
     * Gson accepts "helpers" or "data"; if both appear, the one read last wins. Null when neither
     * does.
     */
    @SerializedName(value = "helpers", alternate = {"data"})
    private Map<String, DailyNotesHelpersModel> helpers;

    public Map<String, DailyNotesHelpersModel> getHelpers() {
        return helpers;
    }

    public static class DailyNotesHelpersModel {

        private String title;
        private List<DailyNotesHelpersOption> options;

        public String getTitle() {
            return title;
        }

        public List<DailyNotesHelpersOption> getOptions() {
            return options;
        }
    }

    public static class DailyNotesHelpersOption {

        private String title;
        /**
         * Plain phrase strings, not DailyNotesHelpersOption; the name "options" is reused one
         * level down.
         */
        private List<String> options;

        public String getTitle() {
            return title;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}

package link.parent_side.diary.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Holder of the diary food menu types.
 */
public class DiaryFoodItem {

    /**
     * The food menu of the day.
     */
    public static class DiaryMenuElement {

        /**
         * Null, not an empty list, when the response has no "meals" key.
         */
        @SerializedName("meals")
        private List<DiaryMenuItem> meals;

        public List<DiaryMenuItem> getMeals() {
            return meals;
        }
    }

    /**
     * One meal; type is snake_case (e.g. "morning_snack") and text is empty when nothing is planned.
     */
    public static class DiaryMenuItem {

        @SerializedName("type")
        private String type;

        /**
         * A missing key also leaves this null, so a no-plan check must test both null and empty.
         */
        @SerializedName("text")
        private String text;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}

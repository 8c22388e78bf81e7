/*
 * Describes the nesting Gson follows for a week's menu. The top object holds the plan's identity
 * and dates plus a DailyFoodWeekMenu, which holds one DailyFoodDay per week day. Each day wraps
 * DailyFoodMeals, and each meal is a DailyFoodMeal with one menu string. Gson fills the private
 * fields by reflection and the class offers only getters. Readers walk plan, day, food, meal and
 * menu, and any key missing from the JSON leaves a null link that the reader must check.
 */
package link.parent_side.settings.food.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one week's food menu as meal_planning/view of the parent API returns it under
 * data.result: the plan's title, date ("yyyy-MM-dd") and week ("weekNN"), and for each week day
 * the menu of each meal.
 */
public class DailyFoodViewParentModel {

    private String id;
    private String title;
    private String date;
    private String week;
    /**
     * A reply without a "plan" key leaves this null, so check it before reading any day.
     */
    private DailyFoodWeekMenu plan;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public DailyFoodWeekMenu getPlan() {
        return plan;
    }

    public static class DailyFoodWeekMenu {

        /**
         * Each field name is the lowercase day name used as its JSON key. A day the reply leaves
         * out stays null.
         */
        private DailyFoodDay monday;
        private DailyFoodDay tuesday;
        private DailyFoodDay wednesday;
        private DailyFoodDay thursday;
        private DailyFoodDay friday;
        private DailyFoodDay saturday;
        private DailyFoodDay sunday;

        public DailyFoodDay getMonday() {
            return monday;
        }

        public DailyFoodDay getTuesday() {
            return tuesday;
        }

        public DailyFoodDay getWednesday() {
            return wednesday;
        }

        public DailyFoodDay getThursday() {
            return thursday;
        }

        public DailyFoodDay getFriday() {
            return friday;
        }

        public DailyFoodDay getSaturday() {
            return saturday;
        }

        public DailyFoodDay getSunday() {
            return sunday;
        }
    }

    public static class DailyFoodDay {

        private DailyFoodMeals food;

        public DailyFoodMeals getFood() {
            return food;
        }
    }

    /**
     * The day's five meals; the snacks come as "m_snack" (morning) and "a_snack" (afternoon).
     */
    public static class DailyFoodMeals {

        private DailyFoodMeal breakfast;
        /**
         * When reading, Gson accepts either "m_snack" or "mSnack". When writing, it emits only
         * "m_snack", and the same holds for the afternoon snack below.
         */
        @SerializedName(value = "m_snack", alternate = {"mSnack"})
        private DailyFoodMeal mSnack;
        private DailyFoodMeal lunch;
        @SerializedName(value = "a_snack", alternate = {"aSnack"})
        private DailyFoodMeal aSnack;
        private DailyFoodMeal dinner;

        public DailyFoodMeal getBreakfast() {
            return breakfast;
        }

        public DailyFoodMeal getmSnack() {
            return mSnack;
        }

        public DailyFoodMeal getLunch() {
            return lunch;
        }

        public DailyFoodMeal getaSnack() {
            return aSnack;
        }

        public DailyFoodMeal getDinner() {
            return dinner;
        }
    }

    public static class DailyFoodMeal {

        private String menu;

        public String getMenu() {
            return menu;
        }
    }
}

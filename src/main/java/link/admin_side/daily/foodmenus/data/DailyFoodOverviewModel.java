package link.admin_side.daily.foodmenus.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a month's meal planning: up to five weeks ("week1" ... "week5"), each with its
 * period, its children and the menus (plans) set for it.
 */
public class DailyFoodOverviewModel implements Serializable {

    /**
     * Five fixed fields, not a list: a missing week stays null and any other key, such as "week6",
     * is ignored by Gson.
     */
    private DailyFoodOverviewItem week1;
    private DailyFoodOverviewItem week2;
    private DailyFoodOverviewItem week3;
    private DailyFoodOverviewItem week4;
    private DailyFoodOverviewItem week5;

    public DailyFoodOverviewItem getWeek1() {
        return week1;
    }

    public DailyFoodOverviewItem getWeek2() {
        return week2;
    }

    public DailyFoodOverviewItem getWeek3() {
        return week3;
    }

    public DailyFoodOverviewItem getWeek4() {
        return week4;
    }

    public DailyFoodOverviewItem getWeek5() {
        return week5;
    }

    /**
     * One week: period text, start and end dates, its month and year, the children count text
     * ("children") and ids, and its menus. Callers may create an empty one (model.new ...).
     */
    public class DailyFoodOverviewItem implements Serializable {

        private String period;
        private String start;
        private String end;
        private String start_short;
        private String end_short;
        private String year;
        private String month;
        /**
         * A text, kept apart from children_id; nothing here checks that the two agree.
         */
        private String children;
        private List<String> children_id;
        /**
         * Null when the week has no "plan" key.
         */
        private List<DailyFoodWeekPlan> plan;

        public String getPeriod() {
            return period;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getStart_short() {
            return start_short;
        }

        public String getEnd_short() {
            return end_short;
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getChildren() {
            return children;
        }

        public List<String> getChildren_id() {
            return children_id;
        }

        public List<DailyFoodWeekPlan> getPlan() {
            return plan;
        }
    }

    /**
     * One menu of a week and the children it is set for.
     */
    public static class DailyFoodWeekPlan implements Serializable {

        private String id;
        private String title;
        private String children;
        private String children_paren;
        /**
         * Read from "childrenIds", "children_ids" or "children_id", the last one read winning.
         * Each must hold a JSON array; a plain string there makes Gson throw.
         */
        @SerializedName(value = "childrenIds", alternate = {"children_ids", "children_id"})
        private List<String> childrenIds;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getChildren() {
            return children;
        }

        public String getChildren_paren() {
            return children_paren;
        }

        public List<String> getChildrenIds() {
            return childrenIds;
        }
    }

    /**
     * The meals of one day.
     */
    public static class DailyFoodWeekDay implements Serializable {

        /**
         * Each meal is the text sent, null when its key is missing.
         */
        private String breakfast;
        private String m_snack;
        private String lunch;
        private String a_snack;
        private String dinner;
        private String other;

        public String getBreakfast() {
            return breakfast;
        }

        public String getM_snack() {
            return m_snack;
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

        public String getOther() {
            return other;
        }
    }

    /**
     * A child a menu is set for, as the parent side shows it.
     */
    public static class DailyFoodWeekChild implements Serializable {

        private String full_name;

        public String getFull_name() {
            return full_name;
        }
    }
}

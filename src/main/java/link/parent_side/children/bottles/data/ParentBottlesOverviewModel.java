package link.parent_side.children.bottles.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.admin_side.daily.bottles.data.BottleItems;

/**
 * Gson model of bottles/main of the parent API: the parent's children under "data", each with its
 * last bottle and the number of bottles today, as the staff overview's children carry them.
 */
public class ParentBottlesOverviewModel {

    /**
     * A body without "data" leaves this list null.
     */
    @SerializedName("data")
    private List<ParentOverviewItem> list;

    public List<ParentOverviewItem> getList() {
        return list;
    }

    /**
     * A child of the parent; it is a staff bottles child, so the add dialog and the bottles
     * calendar take it as it is.
     */
    public static class ParentOverviewItem extends BottleItems.BottleChild {

        /**
         * These snake_case getters return the same values as the camelCase ones.
         */
        public String getFirst_name() {
            return getFirstName();
        }

        public String getLast_name() {
            return getLastName();
        }
    }
}

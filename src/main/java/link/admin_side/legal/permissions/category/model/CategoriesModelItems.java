/*
 * Gson model of the categories answer: a list under "categories", each entry with id, title, image
 * and count kept as strings.
 */
package link.admin_side.legal.permissions.category.model;

import java.io.Serializable;
import java.util.List;

/**
 * The permission (or policy) categories: title, image and how many items each one holds.
 */
public class CategoriesModelItems implements Serializable {

    /**
     * Null when the answer has no "categories" key, which is why both overview screens check it
     * before iterating.
     */
    public List<CategoriesModelItem> categories;

    public static class CategoriesModelItem implements Serializable {

        private String id;
        private String title;
        private String image;
        /**
         * A string, so it needs parsing before any arithmetic.
         */
        private String count;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getCount() {
            return count;
        }
    }
}

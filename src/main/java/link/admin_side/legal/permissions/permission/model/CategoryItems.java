package link.admin_side.legal.permissions.permission.model;

import java.io.Serializable;
import java.util.List;

/**
 * Permissions (or policies) of the nursery as the server lists them: every item names the
 * category it belongs to, so the view screens group the items by category title.
 */
public class CategoryItems implements Serializable {

    /**
     * Null when the key is missing from the answer.
     */
    public List<CategoryItem> items;

    public static class CategoryItem implements Serializable {

        private String id;
        private String title;
        private String content;
        /**
         * Review and alert are kept as the strings the server sends.
         */
        private String review;
        private String alert;
        private String category;
        private String category_title;
        private String category_image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getReview() {
            return review;
        }

        public String getAlert() {
            return alert;
        }

        public String getCategory() {
            return category;
        }

        public String getCategory_title() {
            return category_title;
        }

        public String getCategory_image() {
            return category_image;
        }
    }
}

package link.parent_side.manage.data;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in parent's own record (admin/getAdminById, "data.result"); the menu shows its
 * avatar.
 */
public class ParentInfoModel {

    @SerializedName("parentInfo")
    private ParentInfo parentInfo;

    /**
     * Null when the response has no "parentInfo" object, since Gson leaves fields unset for absent
     * keys.
     */
    public ParentInfo getParentInfo() {
        return parentInfo;
    }

    public static class ParentInfo {

        /**
         * Avatar URL; empty when the parent has none.
         */
        @SerializedName("image")
        private String image;

        public String getImage() {
            return image;
        }
    }
}

/*
 * Holds the Gson-parsed answer of a permissions assignment request: lists of children, rooms and
 * groups, where each child carries two lists of the same AssignPermission type, one for
 * permissions and one for policies. Which list and which id a caller gets is decided at read time,
 * not at parse time. The getters check TotalApp.ACL and then a static isPolicies flag, on
 * ParentPermissionsViewActivity when ACL is "4" and on PermissionMenuActivity otherwise. That
 * shared static state must be set before reading, and changing it makes the same object return the
 * other list and id.
 */
package link.admin_side.legal.permissions.assign.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;

/**
 * Each list stays null when its JSON key is absent, because Gson only assigns fields that appear
 * in the input.
 */
public class AssignPermissionsItems implements Serializable
{
    @SerializedName("children_list")
    public List<AssignChild> assignChildren;
    @SerializedName("room")
    public List<AssignRoom> assignRooms;
    @SerializedName("group_list")
    public List<AssignGroup> assignGroups;


    /**
     * Group entry; with no SerializedName annotations, Gson fills id and title from JSON keys of
     * the same names.
     */
    public static class AssignGroup {


        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Room entry; id_room is a boxed Long, so it is null rather than 0 when the key is missing,
     * and code that unboxes it must check for null first.
     */
    public static class AssignRoom {


        private Long id_room;
        private String title;
        private String image;

        public Long getId_room() {
            return id_room;
        }

        public void setId_room(Long id_room) {
            this.id_room = id_room;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * Child record whose JSON can hold both a permissions and a policies list;
     * getAssignPermissions is the only reader and returns one of them depending on the screen
     * mode.
     */
    public static class AssignChild extends BaseChildObject implements Serializable
    {
        /**
         * last_change and signed are kept as raw strings; nothing here parses or validates them.
         */
        private String last_change;
        private String signed;

        @SerializedName("permissions")
        private List<AssignPermission> assignPermissions;

        @SerializedName("policies")
        private List<AssignPermission> policies;

        public String getSigned() {
            return signed;
        }

        public void setSigned(String signed) {
            this.signed = signed;
        }

        public String getLast_change() {
            return last_change;
        }

        public void setLast_change(String last_change) {
            this.last_change = last_change;
        }

        // Returns either the policies or the permissions list, depending on the mode flag of the current screen
        public List<AssignPermission> getAssignPermissions() {
            // ACL "4" selects the parent-side screen's flag, and any other ACL value falls through
            // to the admin menu flag. Example: with ACL "4",
            // ParentPermissionsViewActivity.isPolicies true and PermissionMenuActivity.isPolicies
            // false, the policies list is returned.
            if (TotalApp.ACL.equals("4")) {
                if (ParentPermissionsViewActivity.isPolicies) {
                    // The four debug messages tell which of the four branches produced the
                    // returned list.
                    LogApp.debug("assign","isPolicies 4 ");
                    return policies;
                } else {
                    LogApp.debug("assign","isPerm 4 ");

                    return assignPermissions;
                }
            } else {

                if (PermissionMenuActivity.isPolicies) {
                    LogApp.debug("assign","isPolicies no ");

                    return policies;
                } else {
                    LogApp.debug("assign","isPerm no ");

                    return assignPermissions;
                }

            }
        }

        /**
         * Both setters write their list directly without checking the mode, so a list set here is
         * only returned by the getter while the matching mode is active.
         */
        public void setAssignPermissions(List<AssignPermission> assignPermissions) {
            this.assignPermissions = assignPermissions;
        }

        public void setPolicies(List<AssignPermission> policies) {
            this.policies = policies;
        }

        /**
         * One item type serves both lists; it has separate id_permissions and id_policies fields,
         * and which one is filled depends on the JSON the item came from.
         */
        public static class AssignPermission implements Serializable
        {
            private String id_permissions;
            private String chid;
            private String group_list;
            /**
             * total and complete are strings, so any count or progress arithmetic needs the caller
             * to parse them first.
             */
            private String total;
            private String complete;
            private String date_signed;
            private String parent_name;
            private String date_added;
            /**
             * The two signature slots pair by number: sig_1_name goes with sig_1_image, and
             * sig_2_name with sig_2_image.
             */
            private String sig_1_name;
            private String sig_2_name;
            private String sig_1_image;
            private String sig_2_image;
            private String signed;
            private String id_policies;

            public String getId_permissions() {
                // Uses the same branch rule as getAssignPermissions, so the list and its item ids
                // stay consistent while the flags are unchanged between calls. Example: a policies
                // item read with isPolicies false returns id_permissions, which may be null for
                // it.
                if (TotalApp.ACL.equals("4")) {
                    if (ParentPermissionsViewActivity.isPolicies) {
                        return id_policies;
                    } else {
                        return id_permissions;
                    }

                } else {
                    if (PermissionMenuActivity.isPolicies) {
                        return id_policies;
                    } else {
                        return id_permissions;
                    }
                }

            }

            public void setId_permissions(String id_permissions) {

                // Chooses the target field from ParentPermissionsViewActivity.isPolicies alone,
                // without reading TotalApp.ACL, so getId_permissions reads back this value only
                // when the flag it selects agrees with this one.
                if (ParentPermissionsViewActivity.isPolicies) {
                    this.id_policies = id_permissions;
                } else {
                    this.id_permissions = id_permissions;
                }

            }

            public String getChid() {
                return chid;
            }

            public void setChid(String chid) {
                this.chid = chid;
            }

            public String getGroup_list() {
                return group_list;
            }

            public void setGroup_list(String group_list) {
                this.group_list = group_list;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getComplete() {
                return complete;
            }

            public void setComplete(String complete) {
                this.complete = complete;
            }

            public String getDate_signed() {
                return date_signed;
            }

            public void setDate_signed(String date_signed) {
                this.date_signed = date_signed;
            }

            public String getParent_name() {
                return parent_name;
            }

            public void setParent_name(String parent_name) {
                this.parent_name = parent_name;
            }

            public String getDate_added() {
                return date_added;
            }

            public void setDate_added(String date_added) {
                this.date_added = date_added;
            }

            public String getSig_1_name() {
                return sig_1_name;
            }

            public void setSig_1_name(String sig_1_name) {
                this.sig_1_name = sig_1_name;
            }

            public String getSig_2_name() {
                return sig_2_name;
            }

            public void setSig_2_name(String sig_2_name) {
                this.sig_2_name = sig_2_name;
            }

            public String getSigned() {
                return signed;
            }

            public void setSigned(String signed) {
                this.signed = signed;
            }

            public String getSig_1_image() {
                return sig_1_image;
            }

            public void setSig_1_image(String sig_1_image) {
                this.sig_1_image = sig_1_image;
            }

            public String getSig_2_image() {
                return sig_2_image;
            }

            public void setSig_2_image(String sig_2_image) {
                this.sig_2_image = sig_2_image;
            }
        }
    }
}

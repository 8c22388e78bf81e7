/*
 * Gson model of the authorised-collectors list response. The top-level list is read from the JSON
 * key "nappies", and each entry holds a room and that room's children. Each child carries its own
 * list of collector records. Gson fills every field by reflection, so apart from the one annotated
 * key, field names must match the JSON keys exactly. Name and authorisation getters normalise
 * capitalisation, while every other getter returns the string exactly as received.
 */
package link.admin_side.parent.auth.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.general.models.BaseChildObject;

import org.apache.commons.lang3.text.WordUtils;

public class AuthChildrenItems {

    /**
     * Without this annotation Gson would look for a key named "authChildren", so the list would
     * stay null.
     */
    @SerializedName("nappies")
    private List<AuthChildrenItem> authChildren;

    public List<AuthChildrenItem> getAuthChildren() {
        return authChildren;
    }

    public void setAuthChildren(List<AuthChildrenItem> authChildren) {
        this.authChildren = authChildren;
    }

    public static class AuthChildrenItem implements Serializable {

        /**
         * The room type is shared with the leaving-children models; it is filled from the "room"
         * key.
         */
        private LeavingChildrenItems.DepartedChildItem.DepartedRoom room;
        /**
         * This stays null when the key is absent, which is why the overview screens check for null
         * before sorting or iterating.
         */
        private List<AuthChild> children;

        public LeavingChildrenItems.DepartedChildItem.DepartedRoom getRoom() {
            return room;
        }

        public List<AuthChild> getChildren() {
            return children;
        }

        /**
         * The name accessors and the room-title setter used by the overview screens come from
         * BaseChildObject.
         */
        public static class AuthChild extends BaseChildObject implements Serializable {

            /**
             * This is null when the child has no "collectors" key; the screens treat null as "no
             * collector rows".
             */
            private List<AuthChildInner> collectors;

            public List<AuthChildInner> getCollectors() {
                return collectors;
            }

            /**
             * Every field is a raw string, so flags such as signature ("1") and photograph type
             * ("0") are compared as text by the screens.
             */
            public static class AuthChildInner implements Serializable {
                /**
                 * The field name's spelling must stay as it is, because Gson maps by field name
                 * and renaming it would leave the value null.
                 */
                private String photograpth_type;

                private String photograph;

                private String details;

                private String notes;

                private String date_added;

                private String id;

                private String child_id;

                private String first_name;

                private String last_name;

                private String relationship;

                private String signature;

                private String parent_to_sign;

                private String signature_image;

                private String password;

                private String authorisation;

                private String agreement_required;

                private String parent_1_signature;

                private String parent_1_name;

                private String parent_1_datetime;

                private String parent_2_signature;

                private String parent_2_name;

                private String parent_2_datetime;
                private String upload_requested;

                public String getId() {
                    return id;
                }

                public String getChild_id() {
                    return child_id;
                }

                public String getFirst_name() {
                    // capitalizeFully lowercases each whitespace-separated word and then
                    // uppercases its first letter, so "mARY ann" becomes "Mary Ann"; a null value
                    // stays null.
                    return WordUtils.capitalizeFully(first_name) ;
                }

                public String getLast_name() {
                    return WordUtils.capitalizeFully(last_name);
                }

                public String getRelationship() {
                    return relationship;
                }

                public String getSignature() {
                    return signature;
                }

                public String getParent_to_sign() {
                    return parent_to_sign;
                }

                public String getSignature_image() {
                    return signature_image;
                }

                public String getPassword() {
                    return password;
                }

                public String getPhotograpth_type() {
                    return photograpth_type;
                }

                public String getPhotograph() {
                    return photograph;
                }

                public String getAuthorisation() {
                    // The same normalisation applies here: "PARENT APPROVED" becomes "Parent
                    // Approved".
                    return WordUtils.capitalizeFully(authorisation);
                }

                public String getAgreement_required() {
                    return agreement_required;
                }

                public String getParent_1_signature() {
                    return parent_1_signature;
                }

                public String getParent_1_name() {
                    return parent_1_name;
                }

                public String getParent_1_datetime() {
                    return parent_1_datetime;
                }

                public String getParent_2_signature() {
                    return parent_2_signature;
                }

                public String getParent_2_name() {
                    return parent_2_name;
                }

                public String getParent_2_datetime() {
                    return parent_2_datetime;
                }

                public String getDetails() {
                    return details;
                }

                public String getNotes() {
                    return notes;
                }

                public String getDate_added() {
                    return date_added;
                }
                public String getUpload_requested() {
                    return upload_requested;
                }

                /**
                 * This is the only setter in the model, and it changes only the in-memory value.
                 */
                public void setUpload_requested(String upload_requested) {
                    this.upload_requested = upload_requested;
                }
            }
        }
    }
}

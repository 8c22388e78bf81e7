/*
 * Holds the profile list from a JSON response under the key profile, where each entry has id,
 * chid, idname and title strings that are exposed by getters only.
 */
package link.admin_side.children.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EditedChild implements Serializable {
    @SerializedName("profile")
    public List<ChildProfile> childProfiles;

    /**
     * ChildProfile is an inner, non-static class, so each instance is tied to an enclosing
     * EditedChild.
     */
    public class ChildProfile implements Serializable {
        private String id;
        private String chid;
        private String idname;
        private String title;

        public String getId() {
            return id;
        }

        public String getChid() {
            return chid;
        }

        public String getIdname() {
            return idname;
        }

        public String getTitle() {
            return title;
        }
    }
}

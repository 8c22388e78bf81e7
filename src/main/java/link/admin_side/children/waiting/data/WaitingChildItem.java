/*
 * Gson-mapped holder that groups one waiting child with its parents and profiles, read and
 * replaced through plain getters and setters; each field takes its JSON key from its
 * SerializedName annotation rather than from the field name.
 */
package link.admin_side.children.waiting.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.admin_side.children.data.ListParentFields;
import link.admin_side.manage.profilesection.data.Profile;

public class WaitingChildItem {

    @SerializedName("child")
    private WaitingChildrenItems.WaitingChild child;
    @SerializedName("parents")
    private List<ListParentFields.ParentItem> parents;
    /**
     * The JSON key is the singular "profile" while the field holds a list, so the value has to
     * arrive as a JSON array for Gson to fill it.
     */
    @SerializedName("profile")
    private List<Profile> profiles;

    public WaitingChildrenItems.WaitingChild getChild() {
        return child;
    }

    public void setChild(WaitingChildrenItems.WaitingChild child) {
        this.child = child;
    }

    public List<ListParentFields.ParentItem> getParents() {
        return parents;
    }

    public void setParents(List<ListParentFields.ParentItem> parents) {
        this.parents = parents;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }
}

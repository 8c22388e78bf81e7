/*
 * Wraps one child together with its parent entries and profile list, matching the JSON keys child,
 * parents and profile. The parents list uses ListParentFields.ParentItem, so its name getters
 * return capitalized text.
 */
package link.admin_side.children.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.admin_side.manage.profilesection.data.Profile;

public class ChildItem {
    @SerializedName("child")
    private Child child;
    @SerializedName("parents")
    private List<ListParentFields.ParentItem> parents;
    /**
     * The JSON key is profile, singular, while the field and accessors use profiles.
     */
    @SerializedName("profile")
    private List<Profile> profiles;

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

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }
}

/*
 * Serializable wrapper for Profile objects, passed as the "profileList" extra; the getter returns
 * the live list, which starts empty and can be replaced through the setter.
 */
package link.admin_side.manage.profilesection.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileList implements Serializable {
    private List<Profile> list_child_profile;

    public ProfileList() {
        list_child_profile = new ArrayList<>();
    }

    public List<Profile> getProfileList() {
        return list_child_profile;
    }

    public void setList_child_profile(List<Profile> list_child_profile) {
        this.list_child_profile = list_child_profile;
    }
}

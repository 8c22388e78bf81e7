/*
 * Holds a list of children; it starts as an empty ArrayList, so getChildList returns an empty list
 * until setChild_list replaces it.
 */
package link.admin_side.children.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Children implements Serializable {
    private List<Child> child_list = new ArrayList<>();

    public void setChild_list(List<Child> childList) {
        this.child_list = childList;
    }


    public List<Child> getChildList() {
        return child_list;
    }

}

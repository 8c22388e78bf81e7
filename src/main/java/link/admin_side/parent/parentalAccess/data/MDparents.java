/*
 * Serializable holder for a list of Options entries, read through getOptions.
 */
package link.admin_side.parent.parentalAccess.data;

import java.io.Serializable;
import java.util.List;

public class MDparents implements Serializable {

    private List<Options> options;

    public List<Options> getOptions() {
        return options;
    }
}

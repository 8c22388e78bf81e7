/*
 * Holds a list of options, each pairing a value with an amount, both as strings.
 */
package link.parent_side.gallery.data;

import java.io.Serializable;
import java.util.List;

public class PhotoParentItems implements Serializable {
    public List<PhotoParentItem> options;

    /**
     * This class is not static, so each instance is tied to an instance of the enclosing class.
     */
    public class PhotoParentItem implements Serializable {
        public String amount;
        public String value;
    }
}

/*
 * Holds a list of entries, each pairing a tab and a month with an amount.
 */
package link.parent_side.gallery.data;

import java.util.List;

public class VideoTypesParent {

    public List<VideoParItem> data;


    public static class VideoParItem {
        public String tab;
        public String month;
        public String amount;
    }
}

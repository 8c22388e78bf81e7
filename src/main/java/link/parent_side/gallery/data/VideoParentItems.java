/*
 * Holds a list of entries, each pairing a year or a type with an amount.
 */
package link.parent_side.gallery.data;

import java.util.List;

public class VideoParentItems {

    public List<VideoParItem> data;


    public static class VideoParItem {
        public String year;
        public String amount;
        public String type;

        /**
         * The label is the year when one is set, otherwise the type in upper case, so type "mp4"
         * with no year shows "MP4".
         */
        @Override
        public String toString() {
            if(year != null) {
                return year;
            } else {
                return type.toUpperCase();
            }
        }


    }
}

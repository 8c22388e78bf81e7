package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" of newprogress/children: the parent's children in "result".
 */
public class ProgressChildItem implements Serializable {
    /**
     * Null when "result" is absent; an empty array gives an empty list instead.
     */
    public List<ProgressChildItemInner> result;

    /**
     * One child; passed between the progress screens as the "progCh" / "prCh" extra.
     */
    public static class ProgressChildItemInner implements Serializable {
        /**
         * All fields are public strings, which keeps the class Serializable for the "progCh" and
         * "prCh" extras.
         */
        public String id;
        public String chid;
        public String first_name;
        public String last_name;
        public String birth;
        public String age;
        public String title;
        public String child_image;
        public String hasparentobs;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }
}

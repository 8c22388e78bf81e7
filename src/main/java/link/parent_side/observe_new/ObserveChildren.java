/*
 * Serializable holder for a list of children, each with identifiers, names, birth, age, image,
 * title and a parent-observation flag, all kept as raw strings. Only the two name getters
 * transform their values; every other getter returns the stored string unchanged.
 */
package link.parent_side.observe_new;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ObserveChildren implements Serializable {
    private List<ObserveChild> result;

    public List<ObserveChild> getResult() {
        return result;
    }

    public static class ObserveChild implements Serializable {
        private String chid;
        private String first_name;
        private String last_name;
        private String birth;
        private String age;
        private String child_image;
        private String id;
        private String title;
        private String hasparentobs;

        public String getChid() {
            return chid;
        }

        /**
         * Each word is lower-cased and then given an upper-case first letter, so "JOHN o'neil"
         * gives "John O'neil"; a null name stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public String getBirth() {
            return birth;
        }

        public String getAge() {
            return age;
        }

        public String getChild_image() {
            return child_image;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHasparentobs() {
            return hasparentobs;
        }
    }
}

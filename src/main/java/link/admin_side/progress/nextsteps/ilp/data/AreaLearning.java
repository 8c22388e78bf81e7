/*
 * Holds seven lists of Aspects, each aspect pairing a name with a description; everything is
 * Serializable, and an aspect prints as its name alone, so it can be displayed directly.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.List;

public class AreaLearning implements Serializable {

    public List<Aspects> ead;
    public List<Aspects> cl;
    public List<Aspects> mt;
    public List<Aspects> lt;
    public List<Aspects> pd;
    public List<Aspects> psed;
    public List<Aspects> utw;

    public static class Aspects implements Serializable {
        public String name;
        public String desc;

        @Override
        public String toString() {
            return name;
        }
    }
}

/*
 * Serializable holder of seven lists of aspects, each aspect a name with a description.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.List;

public class AreaLearning implements Serializable {

    public List<Aspects> mt;
    public List<Aspects> pd;
    public List<Aspects> lt;
    public List<Aspects> utw;
    public List<Aspects> ead;
    public List<Aspects> cl;
    public List<Aspects> psed;

    public static class Aspects implements Serializable {

        public String name;
        public String desc;

        @Override
        public String toString() {
            // Returns only the name, so anything that renders an aspect through toString shows the
            // name and not the description; returns null if name is unset.
            return name;
        }
    }
}

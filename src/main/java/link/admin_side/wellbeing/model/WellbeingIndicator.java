/*
 * Plain data holder with eight public lists of Aspects, where Aspects adds nothing to
 * AreaLearning.Aspects and only gives this model its own nested type.
 */
package link.admin_side.wellbeing.model;

import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;

public class WellbeingIndicator {
        public List<Aspects> ac;
        public List<Aspects> he;
        public List<Aspects> rb;
        public List<Aspects> nu;
        public List<Aspects> sa;
        public List<Aspects> at;
        public List<Aspects> in;
        public List<Aspects> rd;

        /**
         * Declared as a non-static inner class, so each instance needs an enclosing
         * WellbeingIndicator to be created.
         */
        public class Aspects extends AreaLearning.Aspects {
        }

}

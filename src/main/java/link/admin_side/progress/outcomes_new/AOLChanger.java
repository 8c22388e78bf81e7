/*
 * Callback interface: an item passes the AOLObject it was tapped for to changeFragment, and the
 * host decides what to show next.
 */
package link.admin_side.progress.outcomes_new;

import link.general.progress_aol.models.AOLObject;

/**
 * Callback through which a list item asks its host to show the next selection level for the given
 * object.
 */
public interface AOLChanger {
    void changeFragment(AOLObject aolObject);
}

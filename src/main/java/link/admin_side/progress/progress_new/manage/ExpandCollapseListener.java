/*
 * Single-callback contract that passes a boolean flag and a starting-position string to whatever
 * implements it.
 */
package link.admin_side.progress.progress_new.manage;

public interface ExpandCollapseListener {

    void interactWith(boolean forceNsObs, String initPosition);
}

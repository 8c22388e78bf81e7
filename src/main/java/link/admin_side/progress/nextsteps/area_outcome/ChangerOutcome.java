/*
 * Callback through which outcome fragments ask their host activity to switch screens.
 */
package link.admin_side.progress.nextsteps.area_outcome;

public interface ChangerOutcome {
    void changeFragment(int typeFragment, int numberFrag, int numberAspect);
}

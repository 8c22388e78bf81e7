/*
 * Eight visibility states: a VISIBLE and UNVISIBLE pair each for diary, parent, steps and general.
 */
package link.admin_side.galleries;

public enum VisibleItem {
    VISIBLEDIARY,
    UNVISIBLEDIARY,
    VISIBLEPARENT,
    UNVISIBLEPARENT,
    VISIBLESTEPS,
    UNVISIBLESTEPS,
    VISIBLEGENERAL,
    UNVISIBLEGENERAL
}

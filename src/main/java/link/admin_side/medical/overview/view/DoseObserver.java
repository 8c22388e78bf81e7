/*
 * Single no-argument callback, emptyDose, for listeners to implement.
 */
package link.admin_side.medical.overview.view;

public interface DoseObserver {
    void emptyDose();
}

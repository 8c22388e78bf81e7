/*
 * Callback with one no-argument method, changeMed, for implementers to define.
 */
package link.admin_side.medical.overview.view.record_dose;

public interface ChangerMedic {
    void changeMed();
}

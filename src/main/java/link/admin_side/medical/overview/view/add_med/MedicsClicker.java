/*
 * Callback the host activity implements to receive the tapped medication.
 */
package link.admin_side.medical.overview.view.add_med;

import link.admin_side.medical.medicine.data.MedicalMedication;

public interface MedicsClicker {
    void getMedication(MedicalMedication.Medication medList);
}

/*
 * Adds a result list of medications to MedicalViewItem's fields.
 */
package link.parent_side.medical.model;

import java.util.List;

import link.admin_side.medical.overview.data.MedicalViewItem;

public class MedicalViewModel extends MedicalViewItem{

     public List<Medication> result;
}

/*
 * Maps the JSON key "result" onto medicationList, which holds the returned medications.
 */
package link.parent_side.medical.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.medicine.data.MedicalMedication;

public class MedicalParentItem implements Serializable{

    @SerializedName("result")
    public List<MedicalMedication.Medication> medicationList;
}

/*
 * Wraps one accident under result; its nested item answers getLocation_name with its own location
 * field rather than the inherited value.
 */
package link.parent_side.medical.model;

import java.io.Serializable;

import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;

public class MedicalParentAccidentItem implements Serializable{

    public AccidentParentItem result;

    public class AccidentParentItem extends EditAccidentItem.AccIncItem{



        private String location;

        @Override
        public String getLocation_name() {
            return location;
        }
    }
}

/*
 * Extends the departed-child contract with calls to add temperature records and report note edits.
 */
package link.admin_side.medical.temperature;

import link.admin_side.children.leaving.old.DepartedChildImpl;

public interface TemperatureChildImpl extends DepartedChildImpl {

    void addRecord();

    void addRecord(int position,String date,String time);

    void noteEdited();
}

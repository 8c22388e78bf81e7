/*
 * Extends DepartedChildImpl with callbacks to add a record, with or without details, and report an
 * edit.
 */
package link.admin_side.daily.sun_cream;

import link.admin_side.children.leaving.old.DepartedChildImpl;

public interface SuncreamChildImpl  extends DepartedChildImpl {
    void addRecord(int position, String time, String desc);
    void addRecord();
    void noteEdited();
}

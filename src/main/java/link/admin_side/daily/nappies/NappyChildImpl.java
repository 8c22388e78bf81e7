/*
 * Extends DepartedChildImpl with the note-edit and nappy-added callbacks that the nappy model
 * calls.
 */
package link.admin_side.daily.nappies;

import link.admin_side.children.leaving.old.DepartedChildImpl;

public interface NappyChildImpl extends DepartedChildImpl {

    public void noteEdited();

    public void addNappy(int value, String child_id);
}

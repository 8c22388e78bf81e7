/*
 * Carries a saved note from the dialog to broadcast receivers; it is Serializable so it can travel
 * as an Intent extra.
 */
package link.admin_side.daily.common;

import java.io.Serializable;

public class PositiveNotesEvent implements Serializable {

    private boolean isEditMode;
    private String note;
    private String extraData;
    private String childId;
    /**
     * In the dialog's order: the "HH:mm" text, the second value text, and element 3's value or
     * null.
     */
    private String[] values;

    /**
     * childId is not a constructor argument, so it is set afterward, as the dialog does.
     */
    public PositiveNotesEvent(boolean isEditMode, String note, String extraData, String... values) {
        this.isEditMode = isEditMode;
        this.note = note;
        this.extraData = extraData;
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    public String getNote() {
        return note;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}

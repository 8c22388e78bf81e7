/*
 * Dialog button listener that stores a RegisterWeekDayItem, a context, five EditText fields, a
 * boolean and an int when it is built. When a button is clicked it passes all of them, plus the
 * dialog and the button id, to the item's _lambda$showTimeDialog$8$RegisterWeekDayItem method.
 */
package link.admin_side.register.currentweek.models;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public final class ShowTimeDialogOnClickListener implements DialogInterface.OnClickListener {
    private final RegisterWeekDayItem item;
    private final Context context;
    private final EditText editText1;
    private final EditText editText2;
    private final EditText editText3;
    private final EditText editText4;
    private final EditText editText5;
    private final boolean flag;
    /**
     * All fields are final and set only in the constructor, so every click forwards the same
     * captured values.
     */
    private final int value;

    public ShowTimeDialogOnClickListener(RegisterWeekDayItem registerWeekDayItem, Context context, EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5, boolean flag, int value) {
        this.item = registerWeekDayItem;
        this.context = context;
        this.editText1 = editText;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The order of the arguments must match the item method's parameters; the dialog and the
        // clicked button id come last.
        this.item._lambda$showTimeDialog$8$RegisterWeekDayItem(this.context, this.editText1, this.editText2, this.editText3, this.editText4, this.editText5, this.flag, this.value, dialogInterface, which);
    }
}

/*
 * Holds the views of one row in the next-steps editor. On click it hands them, plus the clicked
 * view, to ProgressNextStepCreate.onEyoSaveClick, so the owner acts on that exact row without
 * searching the layout for it.
 */
package link.admin_side.progress.progress.manage.next_steps;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

//Передаёт нажатие вместе с View строки в ProgressNextStepCreate
public final class ProgressNextStepCreateSaveListener implements View.OnClickListener {
    private final ProgressNextStepCreate owner;
    private final LinearLayout nextStepsLayout, itemsLayout;
    private final View rowView;
    private final Button saveButton;
    private final EditText nameInput;
    private final RelativeLayout rowLayout;

    public ProgressNextStepCreateSaveListener(ProgressNextStepCreate owner, LinearLayout nextStepsLayout, LinearLayout itemsLayout, View rowView, Button saveButton, EditText nameInput, RelativeLayout rowLayout) {
        this.owner = owner;
        this.nextStepsLayout = nextStepsLayout;
        this.itemsLayout = itemsLayout;
        this.rowView = rowView;
        this.saveButton = saveButton;
        this.nameInput = nameInput;
        this.rowLayout = rowLayout;
    }

    @Override
    public final void onClick(View view) {
        // The arguments follow the constructor's order, with the clicked view appended last. If
        // the owner's method signature changes, this call and the fields must change together.
        owner.onEyoSaveClick(nextStepsLayout, itemsLayout, rowView, saveButton, nameInput, rowLayout, view);
    }
}

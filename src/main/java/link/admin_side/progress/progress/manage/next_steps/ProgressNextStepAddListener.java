/*
 * Forwards a click on the next-steps add button to ProgressNextStepCreate.onNextStepAddClick. It
 * passes along the name and description inputs, both layouts and the button that were captured
 * when the listener was built, so one owner method can serve every form that creates such a
 * listener.
 */
package link.admin_side.progress.progress.manage.next_steps;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

//Передаёт нажатие вместе с полями ввода в ProgressNextStepCreate
public final class ProgressNextStepAddListener implements View.OnClickListener {
    private final ProgressNextStepCreate owner;
    private final Button addButton;
    private final EditText nameInput, descriptionInput;
    private final LinearLayout stepsLayout, detailsLayout;

    public ProgressNextStepAddListener(ProgressNextStepCreate owner, EditText nameInput, LinearLayout stepsLayout, EditText descriptionInput, LinearLayout detailsLayout, Button addButton) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.stepsLayout = stepsLayout;
        this.descriptionInput = descriptionInput;
        this.detailsLayout = detailsLayout;
        this.addButton = addButton;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last. The other arguments are the same widget references on every
        // click of this listener.
        owner.onNextStepAddClick(nameInput, stepsLayout, descriptionInput, detailsLayout, addButton, view);
    }
}

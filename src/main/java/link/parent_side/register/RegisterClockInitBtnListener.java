/*
 * Click listener for a register button that forwards its fixed row data to
 * RegisterClockParentActivity.confirmHoursParent.
 */
package link.parent_side.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class RegisterClockInitBtnListener implements View.OnClickListener {

    private final RegisterClockParentActivity activity;
    private final int index;
    private final TextView view;
    private final String label;
    private final Button button;

    public RegisterClockInitBtnListener(RegisterClockParentActivity activity,
                                        int index, TextView view,
                                        String label, Button button) {
        this.activity = activity;
        this.index = index;
        this.view = view;
        this.label = label;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // The parameter view is the clicked button and goes unused. this.view is the TextView
        // captured at construction, and index is passed as its decimal string.
        this.activity.confirmHoursParent(String.valueOf(index), this.view, this.label, this.button);
    }
}

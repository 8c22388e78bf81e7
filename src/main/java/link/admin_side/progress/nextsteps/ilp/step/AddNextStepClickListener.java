/*
 * Keeps the views of one next-step row and, on each click, hands them with the clicked view to the
 * activity's addEYO method. The listener has no logic or changing state of its own.
 */
package link.admin_side.progress.nextsteps.ilp.step;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class AddNextStepClickListener implements View.OnClickListener {
    private final AddNextStepActivity activity;
    private final LinearLayout layout;
    private final LinearLayout layoutAchieve;
    private final View itemView;
    private final Button button;
    private final Button buttonCancel;
    private final EditText editText;
    private final RelativeLayout relativeLayout;

    public AddNextStepClickListener(AddNextStepActivity activity, LinearLayout layout,
                                    LinearLayout layoutAchieve, View itemView,
                                    Button button, Button buttonCancel, EditText editText,
                                    RelativeLayout relativeLayout) {
        this.activity = activity;
        this.layout = layout;
        this.layoutAchieve = layoutAchieve;
        this.itemView = itemView;
        this.button = button;
        this.buttonCancel = buttonCancel;
        this.editText = editText;
        this.relativeLayout = relativeLayout;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, after the stored views, to match addEYO's parameter order.
        // The other arguments are fixed at construction, so this listener always targets the row
        // it was built for.
        activity.addEYO(layout, layoutAchieve, itemView, button, buttonCancel, editText,
                relativeLayout, view);
    }
}

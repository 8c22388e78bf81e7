/*
 * Keeps one row's layout, item view, button and container, and on each click forwards them with
 * the clicked view to the edit activity's addEYOScottish. It holds no state beyond these
 * references, which are fixed at construction.
 */
package link.admin_side.progress.nextsteps.ilp.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class EditStepScottishClickListener implements View.OnClickListener {
    private final EditStepActivity activity;
    private final LinearLayout layout;
    private final View itemView;
    private final Button button;
    private final RelativeLayout relativeLayout;

    public EditStepScottishClickListener(EditStepActivity activity, LinearLayout layout, View itemView, Button button, RelativeLayout relativeLayout) {
        this.activity = activity;
        this.layout = layout;
        this.itemView = itemView;
        this.button = button;
        this.relativeLayout = relativeLayout;
    }

    @Override
    public final void onClick(View view) {
        activity.addEYOScottish(layout, itemView, button, relativeLayout, view);
    }
}

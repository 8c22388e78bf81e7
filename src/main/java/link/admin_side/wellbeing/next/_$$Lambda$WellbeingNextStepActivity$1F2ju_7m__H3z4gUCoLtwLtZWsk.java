/*
 * Turns a click on a view into a call on WellbeingNextStepActivity. The constructor stores the
 * activity and six views. Each click passes those six views, with the clicked view last, to the
 * activity's _lambda$addEYO$7$WellbeingNextStepActivity method.
 */
package link.admin_side.wellbeing.next;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class _$$Lambda$WellbeingNextStepActivity$1F2ju_7m__H3z4gUCoLtwLtZWsk implements View.OnClickListener {
    private final Button f$0;
    private final EditText f$1;
    private final RelativeLayout f$2;
    private final LinearLayout f$3;
    private final LinearLayout f$4;
    private final View f$5;
    private final WellbeingNextStepActivity f$6;

    /**
     * onClick passes the arguments after the activity back in the same order they arrive here.
     */
    public _$$Lambda$WellbeingNextStepActivity$1F2ju_7m__H3z4gUCoLtwLtZWsk(WellbeingNextStepActivity wellbeingNextStepActivity, LinearLayout linearLayout, LinearLayout linearLayout2, View view, Button button, EditText editText, RelativeLayout relativeLayout) {
        this.f$6 = wellbeingNextStepActivity;
        this.f$3 = linearLayout;
        this.f$4 = linearLayout2;
        this.f$5 = view;
        this.f$0 = button;
        this.f$1 = editText;
        this.f$2 = relativeLayout;
    }

    @Override
    public final void onClick(View view) {
        // The stored references are fixed when the listener is built, so every click passes the
        // same six views.
        this.f$6._lambda$addEYO$7$WellbeingNextStepActivity(this.f$3, this.f$4, this.f$5, this.f$0, this.f$1, this.f$2, view);
    }
}

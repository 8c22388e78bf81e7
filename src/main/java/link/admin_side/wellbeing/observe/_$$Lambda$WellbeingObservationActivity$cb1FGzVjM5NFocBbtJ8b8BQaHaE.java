/*
 * Click listener that stores an activity, two linear layouts, a view and a relative layout when
 * built, and passes each click to the activity's _lambda$addEYO$10$WellbeingObservationActivity
 * method.
 */
package link.admin_side.wellbeing.observe;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class _$$Lambda$WellbeingObservationActivity$cb1FGzVjM5NFocBbtJ8b8BQaHaE implements View.OnClickListener {
    private final WellbeingObservationActivity f$0;
    private final LinearLayout f$1;
    private final LinearLayout f$2;
    private final View f$3;
    private final RelativeLayout f$4;

    public _$$Lambda$WellbeingObservationActivity$cb1FGzVjM5NFocBbtJ8b8BQaHaE(WellbeingObservationActivity wellbeingObservationActivity, LinearLayout linearLayout, LinearLayout linearLayout2, View view, RelativeLayout relativeLayout) {
        this.f$0 = wellbeingObservationActivity;
        this.f$1 = linearLayout;
        this.f$2 = linearLayout2;
        this.f$3 = view;
        this.f$4 = relativeLayout;
    }

    @Override
    public final void onClick(View view) {
        // The stored views go in constructor order with the clicked view last, so changing the
        // order would give the activity the wrong layouts.
        this.f$0._lambda$addEYO$10$WellbeingObservationActivity(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}

/*
 * Click listener that holds a ProgressObservationCreate, two LinearLayouts, a View, a Button and a
 * second View, and on each click passes them, plus the clicked view, to that screen's
 * _lambda$addEYO$10$ProgressObservationCreate method.
 */
package link.admin_side.progress.progress_new.manage.observation;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public final /* synthetic */ class _$$Lambda$ProgressObservationCreate$RdhfoAJIXtNJvsEO3VH4MvYTCJs implements View.OnClickListener {
    private final /* synthetic */ ProgressObservationCreate f$0;
    private final /* synthetic */ LinearLayout f$1;
    private final /* synthetic */ LinearLayout f$2;
    private final /* synthetic */ View f$3;
    private final /* synthetic */ Button f$4;
    private final /* synthetic */ View f$5;

    /**
     * The six values are fixed when the listener is built, so every click sees the same objects.
     */
    public /* synthetic */ _$$Lambda$ProgressObservationCreate$RdhfoAJIXtNJvsEO3VH4MvYTCJs(ProgressObservationCreate progressObservationCreate, LinearLayout linearLayout, LinearLayout linearLayout2, View view, Button button, View view2) {
        this.f$0 = progressObservationCreate;
        this.f$1 = linearLayout;
        this.f$2 = linearLayout2;
        this.f$3 = view;
        this.f$4 = button;
        this.f$5 = view2;
    }

    @Override
    public final void onClick(View view) {
        // Argument order must match the target method's parameter list, with the clicked view
        // last.
        this.f$0._lambda$addEYO$10$ProgressObservationCreate(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, view);
    }
}

/*
 * Click listener that stores a ProgressObservationCreate, two Views, a String and an int, and
 * forwards them with the clicked view to _lambda$addEYO$15$ProgressObservationCreate.
 */
package link.admin_side.progress.progress_new.manage.observation;

import android.view.View;

public final /* synthetic */ class _$$Lambda$ProgressObservationCreate$g__6J7aQ__2mmrftVX_6n_F8j44 implements View.OnClickListener {
    private final /* synthetic */ ProgressObservationCreate f$0;
    private final /* synthetic */ View f$1;
    private final /* synthetic */ View f$2;
    private final /* synthetic */ String f$3;
    private final /* synthetic */ int f$4;

    /**
     * The String and int are fixed at construction, so each instance always forwards the same
     * pair.
     */
    public /* synthetic */ _$$Lambda$ProgressObservationCreate$g__6J7aQ__2mmrftVX_6n_F8j44(ProgressObservationCreate progressObservationCreate, View view, View view2, String str, int i) {
        this.f$0 = progressObservationCreate;
        this.f$1 = view;
        this.f$2 = view2;
        this.f$3 = str;
        this.f$4 = i;
    }

    @Override
    public final void onClick(View view) {
        this.f$0._lambda$addEYO$15$ProgressObservationCreate(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}

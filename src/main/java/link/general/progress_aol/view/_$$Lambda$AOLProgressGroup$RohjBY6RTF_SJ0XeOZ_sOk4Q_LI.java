/*
 * A click listener that stores one set of values given at construction and passes them unchanged
 * to AOLProgressGroup when its view is clicked, so each instance carries the values of the item it
 * was attached to.
 */
package link.general.progress_aol.view;

import android.view.View;

import link.general.progress_aol.models.AOLModel;

public final class _$$Lambda$AOLProgressGroup$RohjBY6RTF_SJ0XeOZ_sOk4Q_LI implements View.OnClickListener {
    private final AOLProgressGroup group;
    private final int index;
    private final AOLModel.AOLTypeModel typeModel;
    private final AOLModel aolModel;
    private final int position;

    public _$$Lambda$AOLProgressGroup$RohjBY6RTF_SJ0XeOZ_sOk4Q_LI(
            AOLProgressGroup group,
            int index,
            AOLModel.AOLTypeModel typeModel,
            AOLModel aolModel,
            int position) {
        this.group = group;
        this.index = index;
        this.typeModel = typeModel;
        this.aolModel = aolModel;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed last, after the stored values.
        group._lambda$invalidateWithAol$3$AOLProgressGroup(index, typeModel, aolModel, position, view);
    }
}

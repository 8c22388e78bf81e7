/*
 * A click listener that keeps a group, two ints and two models fixed at construction and forwards
 * them to AOLProgressGroupArchived on click, with the clicked view last; each instance serves one
 * item.
 */
package link.general.progress_aol.view;

import android.view.View;

import link.general.progress_aol.models.AOLModel;

public final class _$$Lambda$AOLProgressGroupArchived$HzjKiLEfFgQddDju42IsY2rW_Bc implements View.OnClickListener {
    private final AOLProgressGroupArchived archived;
    private final int index;
    private final AOLModel.AOLTypeModel typeModel;
    private final AOLModel aolModel;
    private final int position;

    public _$$Lambda$AOLProgressGroupArchived$HzjKiLEfFgQddDju42IsY2rW_Bc(
            AOLProgressGroupArchived archived,
            int index,
            AOLModel.AOLTypeModel typeModel,
            AOLModel aolModel,
            int position) {
        this.archived = archived;
        this.index = index;
        this.typeModel = typeModel;
        this.aolModel = aolModel;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The arguments keep the constructor's order: index, type model, model, position, then the
        // view.
        archived._lambda$invalidateWithAol$3$AOLProgressGroupArchived(index, typeModel, aolModel, position, view);
    }
}

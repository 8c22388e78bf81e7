package link.general.ui.adapter;

import android.animation.Animator;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.general.utils.FormatUtils;

/**
 * Shared holder with scroll animation off and a 4 dp lifted elevation while activated.
 */
public class BaseFlexibleViewHolder extends FlexibleViewHolder {
    public BaseFlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    public BaseFlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }

    // No scroll animation.
    @Override
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }

    /**
     * Once the ViewHolder is activated with long click (selected) this method returns the desired
     * elevation.
     *
     * @return the elevation of the View of this ViewHolder in pixels
     */
    @Override
    public float getActivationElevation() {
        // Converted per device density, e.g. 4 dp becomes 8 px at 2x density.
        return FormatUtils.dpToPx(itemView.getContext(), 4.0F);
    }
}

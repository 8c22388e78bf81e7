/*
 * A view holder for grid items in a flexible adapter that keeps the library's click and
 * sticky-header handling but leaves scroll animation empty, so rows appear without animation.
 */
package link.general.ui.adapter;

import android.animation.Animator;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class BaseGridFlexibleViewHolder extends FlexibleViewHolder {
    public BaseGridFlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    /**
     * The flag goes to the library, which uses it to decide whether a sticky-header container is
     * attached.
     */
    public BaseGridFlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }
    // No scroll animation.
    @Override
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }
}

/*
 * Draws the footer row that FlexibleAdapter shows at the end of an endless-scroll list, holding an
 * indeterminate spinner. Each bind hides the spinner first, then picks a status from the adapter's
 * endless setting and the NO_MORE_LOAD payload, and shows the spinner only when the status is
 * MORE_TO_LOAD. NO_MORE_LOAD, ON_CANCEL and ON_ERROR hide it for that one bind and then reset to
 * MORE_TO_LOAD, so the next bind shows it again.
 */
package link.admin_side.feed.models;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.Payload;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;

public class ProgressItem extends AbstractFlexibleItem<ProgressItem.ProgressItemViewHolder> {

    /**
     * Status is kept on the item across binds, so a value set by setStatus or an earlier bind
     * steers the next bind.
     */
    private StatusEnum status = StatusEnum.MORE_TO_LOAD;

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by identity, so two progress items never count as the same entry even with
        // the same status.
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_item;
    }

    @Override
    public ProgressItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressItemViewHolder holder, int position, List payloads) {
        holder.itemView.getContext();
        // Hiding first means every branch below except the final one leaves the spinner hidden.
        holder.progressBar.setVisibility(View.GONE);
        // DISABLE_ENDLESS is not cleared by any later branch, so it stays until setStatus changes
        // it even if endless scrolling is turned back on.
        if (!adapter.isEndlessScrollEnabled()) {
            this.setStatus(StatusEnum.DISABLE_ENDLESS);
        } else if (payloads.contains(Payload.NO_MORE_LOAD)) {
            this.setStatus(StatusEnum.NO_MORE_LOAD);
        }
        LogApp.debug("ParentHome", "status "+ status + " / Payload " + payloads);

        // DISABLE_ENDLESS leaves the spinner hidden and keeps its status.
        if (status == StatusEnum.DISABLE_ENDLESS) {
        }
        else if (status == StatusEnum.NO_MORE_LOAD) {
            // The spinner stays hidden for this bind; the reset only affects the next bind.
            this.setStatus(StatusEnum.MORE_TO_LOAD);
        }
        else if (status == StatusEnum.ON_CANCEL) {
            this.setStatus(StatusEnum.MORE_TO_LOAD);
        }
        else if (status == StatusEnum.ON_ERROR) {
            this.setStatus(StatusEnum.MORE_TO_LOAD);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    static class ProgressItemViewHolder extends FlexibleViewHolder {

        ProgressBar progressBar;

        ProgressItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            progressBar = view.findViewById(R.id.progress_bar);
            // MULTIPLY with white keeps the drawable's own colours, so the spinner keeps its
            // original tint.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            // The row scales up from zero size when it scrolls into view.
            AnimatorHelper.scaleAnimator(animators, itemView, 0f);
        }

    }

    public enum StatusEnum {
        MORE_TO_LOAD,
        DISABLE_ENDLESS,
        NO_MORE_LOAD,
        ON_CANCEL,
        ON_ERROR
    }

}

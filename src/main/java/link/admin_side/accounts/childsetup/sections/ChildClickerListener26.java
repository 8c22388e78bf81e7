/*
 * Holds a FirstInvoice, a layout, a spoiler, a last-item flag and a position, and on every click
 * forwards them with the clicked view to a second FirstInvoice handler, separate from the one the
 * sibling listener calls.
 */
package link.admin_side.accounts.childsetup.sections;

import android.view.View;
import android.widget.LinearLayout;

import link.general.ui.view.LeftIconSpoiler;

// Click listener forwarding to FirstInvoice's setClickerChild handler
public final class ChildClickerListener26 implements View.OnClickListener {
    private final FirstInvoice invoice;
    private final LinearLayout layout;
    private final LeftIconSpoiler spoiler;
    private final boolean isLastItem;
    private final int position;

    public ChildClickerListener26(FirstInvoice invoice, LinearLayout layout,
                                  LeftIconSpoiler spoiler, boolean isLastItem, int position) {
        this.invoice = invoice;
        this.layout = layout;
        this.spoiler = spoiler;
        this.isLastItem = isLastItem;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The arguments are the values captured at construction, passed in the same order the
        // handler expects; nothing is recomputed per click.
        invoice._lambda$setClickerChild$26$FirstInvoice(layout, spoiler, isLastItem, position, v);
    }
}

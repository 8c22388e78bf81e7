/*
 * Captures a layout, a spoiler, a last-item flag and a position at construction, and on every
 * click hands them unchanged, with the clicked view, to a handler on the FirstInvoice instance it
 * holds.
 */
package link.admin_side.accounts.childsetup.sections;

import android.view.View;
import android.widget.LinearLayout;

import link.general.ui.view.LeftIconSpoiler;

// Click listener forwarding to FirstInvoice's setClickerChild handler
public final class ChildClickerListener25 implements View.OnClickListener {
    private final FirstInvoice invoice;
    private final LinearLayout layout;
    private final LeftIconSpoiler spoiler;
    private final boolean isLastItem;
    private final int position;

    public ChildClickerListener25(FirstInvoice invoice, LinearLayout layout,
                                  LeftIconSpoiler spoiler, boolean isLastItem, int position) {
        this.invoice = invoice;
        this.layout = layout;
        this.spoiler = spoiler;
        this.isLastItem = isLastItem;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The values are fixed when the listener is built, so one instance always reports the same
        // row; another position needs its own listener.
        invoice._lambda$setClickerChild$25$FirstInvoice(layout, spoiler, isLastItem, position, v);
    }
}

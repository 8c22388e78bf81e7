/*
 * Turns a click into one call to the owner's selectOutcome, passing the seven references captured
 * at construction plus the clicked view. The fields are set once, so each instance stays bound to
 * one layout, button pair and context.
 */
package link.general.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public final class AddElementClickListener implements View.OnClickListener {
    public AddElementClickListener(AOLSelectorView owner, LinearLayout layout, BaseButton baseButton, LinearLayout secondLayout, Button mbuttonFirst, Button mbuttonSecond, Context context) {
        // The constructor only stores references, so a registered listener keeps these views and
        // the context reachable for as long as it lives.
        this.owner = owner;
        this.layout = layout;
        this.baseButton = baseButton;
        this.secondLayout = secondLayout;
        this.firstButton = mbuttonFirst;
        this.secondButton = mbuttonSecond;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // AOLSelectorView's select button handler, which its own lambda in addElement calls too.
        this.owner.selectOutcome(this.layout, this.baseButton, this.secondLayout, this.firstButton, this.secondButton, this.context, view);
    }

    private final AOLSelectorView owner;

    private final LinearLayout layout;

    private final BaseButton baseButton;

    private final LinearLayout secondLayout;

    private final Button firstButton;

    private final Button secondButton;

    private final Context context;
}

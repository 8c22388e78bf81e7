/*
 * A click listener that keeps a selector, four layouts, two buttons and a context from
 * construction and forwards them, plus the clicked view, to AOLSelectorViewNew. Each instance is
 * bound to the views it was built with, so a different set of views needs a new instance.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public final class _$$Lambda$AOLSelectorViewNew$wBScYGBG_FnwilSLHQEI8_nt4gc implements View.OnClickListener {
    private final AOLSelectorViewNew selector;
    private final LinearLayout layoutOne;
    private final LinearLayout layoutTwo;
    private final LinearLayout layoutThree;
    private final LinearLayout layoutFour;
    private final Button buttonOne;
    private final Button buttonTwo;
    private final Context context;

    public _$$Lambda$AOLSelectorViewNew$wBScYGBG_FnwilSLHQEI8_nt4gc(
            AOLSelectorViewNew selector,
            LinearLayout layoutOne,
            LinearLayout layoutTwo,
            LinearLayout layoutThree,
            LinearLayout layoutFour,
            Button buttonOne,
            Button buttonTwo,
            Context context) {
        this.selector = selector;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.layoutFour = layoutFour;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Here all four layouts come before the two buttons, unlike the Multi listener, which puts
        // the buttons before the fourth layout.
        selector._lambda$addElement$0$AOLSelectorViewNew(
                layoutOne,
                layoutTwo,
                layoutThree,
                layoutFour,
                buttonOne,
                buttonTwo,
                context,
                view);
    }
}

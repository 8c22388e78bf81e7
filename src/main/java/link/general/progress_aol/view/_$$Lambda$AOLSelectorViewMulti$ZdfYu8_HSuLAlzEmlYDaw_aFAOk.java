/*
 * A click listener that holds a selector, four layouts, two buttons and a context, all fixed at
 * construction, and hands them to AOLSelectorViewMulti whenever the view it is set on is clicked.
 * It does no work of its own, so everything that happens on click lives in the selector's handler.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public final class _$$Lambda$AOLSelectorViewMulti$ZdfYu8_HSuLAlzEmlYDaw_aFAOk implements View.OnClickListener {
    private final AOLSelectorViewMulti selector;
    private final LinearLayout layoutOne;
    private final LinearLayout layoutTwo;
    private final LinearLayout layoutThree;
    private final Button buttonOne;
    private final Button buttonTwo;
    private final LinearLayout layoutFour;
    private final Context context;

    public _$$Lambda$AOLSelectorViewMulti$ZdfYu8_HSuLAlzEmlYDaw_aFAOk(
            AOLSelectorViewMulti selector,
            LinearLayout layoutOne,
            LinearLayout layoutTwo,
            LinearLayout layoutThree,
            Button buttonOne,
            Button buttonTwo,
            LinearLayout layoutFour,
            Context context) {
        this.selector = selector;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.layoutFour = layoutFour;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The two buttons go before the fourth layout here to match the target's parameter list;
        // the New listener orders them differently, so calls copied between the two need care.
        selector._lambda$addElement$0$AOLSelectorViewMulti(
                layoutOne,
                layoutTwo,
                layoutThree,
                buttonOne,
                buttonTwo,
                layoutFour,
                context,
                view);
    }
}

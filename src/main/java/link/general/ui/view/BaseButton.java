/*
 * Button that shows its text on a single line in the app's average typeface and reports each tap
 * to Analytics before handing it to the caller's listener. setOnClickListener always registers the
 * internal listener with the platform and stores the caller's one, so every click runs through the
 * analytics step.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import link.general.TotalApp;
import link.general.utils.Analytics;

public class BaseButton extends AppCompatButton {

    private OnClickListener listener;

    public BaseButton(Context context) {
        super(context);
        init(null);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setSingleLine(true);
        setTypeface(TotalApp.typefaceAverage);
    }

    // reports the tap before passing it on to the listener that was set
    private final View.OnClickListener listenerInternal = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener stored (none set, or null passed), the tap is neither reported nor
            // forwarded.
            if (listener != null) {
                Analytics.sendButtonTap(BaseButton.this);
                listener.onClick(v);
            }
        }
    };

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listenerInternal);
        this.listener = listener;
    }
}

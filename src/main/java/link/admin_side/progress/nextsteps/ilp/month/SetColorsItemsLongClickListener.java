/*
 * Relays a long press on a view to a handler on CreateILPActivity, together with a fixed set of
 * views and a string captured when the listener is built. The constructor stores everything, and
 * onLongClick later passes those values plus the pressed view to the activity in one call.
 */
package link.admin_side.progress.nextsteps.ilp.month;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one layout, one string and eight text views paired with seven frames. Every value is
 * captured at construction and never reassigned, so each press sees the same views.
 */
public final class SetColorsItemsLongClickListener implements View.OnLongClickListener {
    private final CreateILPActivity activity;
    private final LinearLayout layout;
    private final String text;
    private final TextView textView1;
    private final FrameLayout frame1;
    private final TextView textView2;
    private final FrameLayout frame2;
    private final TextView textView3;
    private final FrameLayout frame3;
    private final TextView textView4;
    private final FrameLayout frame4;
    private final TextView textView5;
    private final FrameLayout frame5;
    private final TextView textView6;
    private final FrameLayout frame6;
    private final TextView textView7;
    private final FrameLayout frame7;
    private final TextView textView8;

    /**
     * Arguments are stored exactly as given, in the order the activity method expects them back.
     */
    public SetColorsItemsLongClickListener(CreateILPActivity activity, LinearLayout layout, String text,
                                           TextView textView1, FrameLayout frame1, TextView textView2, FrameLayout frame2,
                                           TextView textView3, FrameLayout frame3, TextView textView4, FrameLayout frame4,
                                           TextView textView5, FrameLayout frame5, TextView textView6, FrameLayout frame6,
                                           TextView textView7, FrameLayout frame7, TextView textView8) {
        this.activity = activity;
        this.layout = layout;
        this.text = text;
        this.textView1 = textView1;
        this.frame1 = frame1;
        this.textView2 = textView2;
        this.frame2 = frame2;
        this.textView3 = textView3;
        this.frame3 = frame3;
        this.textView4 = textView4;
        this.frame4 = frame4;
        this.textView5 = textView5;
        this.frame5 = frame5;
        this.textView6 = textView6;
        this.frame6 = frame6;
        this.textView7 = textView7;
        this.frame7 = frame7;
        this.textView8 = textView8;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The result of the activity method is returned unchanged, so that method decides whether
        // the long press counts as consumed.
        return this.activity._lambda$setColorsItems$44$CreateILPActivity(this.layout, this.text, this.textView1, this.frame1, this.textView2, this.frame2, this.textView3, this.frame3, this.textView4, this.frame4, this.textView5, this.frame5, this.textView6, this.frame6, this.textView7, this.frame7, this.textView8, view);
    }
}

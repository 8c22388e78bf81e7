/*
 * Click listener that stores a spoiler, its layout, one WeekData.Children entry and a button at
 * construction. Every click forwards them, with the clicked view, to
 * RegisterAttendanceActivity.onSpoilerChildClick3, which holds all the behaviour.
 */
package link.admin_side.register.regmonth;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import link.admin_side.register.currentweek.data.WeekData;
import link.general.ui.view.LeftIconSpoiler;

public final class SpoilerChildClickListener3 implements View.OnClickListener {
    private final RegisterAttendanceActivity activity;
    private final LeftIconSpoiler spoiler;
    private final LinearLayout layout;
    private final WeekData.Children children;
    private final Button button;

    /**
     * All fields are final, so one instance always reports the same child and views; the listener
     * itself keeps no other state.
     */
    public SpoilerChildClickListener3(RegisterAttendanceActivity activity,
                                      LeftIconSpoiler spoiler,
                                      LinearLayout layout, WeekData.Children children, Button button) {
        this.activity = activity;
        this.spoiler = spoiler;
        this.layout = layout;
        this.children = children;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onSpoilerChildClick3(spoiler, layout, children, button, v);
    }
}

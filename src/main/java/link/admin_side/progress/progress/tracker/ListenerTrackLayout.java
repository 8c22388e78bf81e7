/*
 * Drives a tracker chooser: a dialog of option layouts. Tapping an option hides the dialog, brings
 * back the main line and spoiler layout, and passes that option's number to the subclass's
 * setData. Using this object as a click listener does the reverse: it shows the dialog and hides
 * the line and spoiler. The six-argument constructor wires seven options and also toggles line3,
 * while the four-argument constructor wires eight options and never touches line3.
 */
package link.admin_side.progress.progress.tracker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import link.babysdays.R;

public abstract class ListenerTrackLayout implements View.OnClickListener {

    /**
     * Views shared by every handler. linearDialog must contain includeTracker with the layoutProg
     * option views, because the lookups are not null-checked.
     */
    Context context;
    ScrollView scrollView;
    LinearLayout linearDialog, line3;
    View line;
    RelativeLayout layoutSpoil;

    /**
     * Fade animations loaded once per instance from the fade_in_black and fade_out_black resources
     * and exposed publicly.
     */
    public Animation animationShow;
    public Animation animationHide;

    /**
     * Registers the seven option handlers during construction, which runs before a subclass
     * constructor body. This works because setData is invoked only from clicks, never during
     * registration.
     */
    public ListenerTrackLayout(Context context, LinearLayout linearDialog, View line, RelativeLayout layoutSpoil, LinearLayout line3, ScrollView scrollView) {
        this.context = context;
        this.scrollView = scrollView;
        this.linearDialog = linearDialog;
        this.line = line;
        this.layoutSpoil = layoutSpoil;
        this.line3 = line3;
        animationShow = AnimationUtils.loadAnimation(context, R.anim.fade_in_black);
        animationHide = AnimationUtils.loadAnimation(context, R.anim.fade_out_black);
        setItemsClick();
    }

    /**
     * Leaves scrollView and line3 null and wires the eight-option set, whose handlers never read
     * line3.
     */
    public ListenerTrackLayout(Context context, LinearLayout linearDialog, View line, RelativeLayout layoutSpoil) {
        this.context = context;
        this.linearDialog = linearDialog;
        this.line = line;
        this.layoutSpoil = layoutSpoil;
        animationShow = AnimationUtils.loadAnimation(context, R.anim.fade_in_black);
        animationHide = AnimationUtils.loadAnimation(context, R.anim.fade_out_black);
        setItemsClickScottish();
    }

    @Override
    public void onClick(View view) {
        // Opening the chooser hides the line and spoiler layout, which each option handler then
        // brings back.
        linearDialog.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
        layoutSpoil.setVisibility(View.GONE);
    }

    /**
     * Every handler hides the dialog, shows the line and spoiler, then passes its number to
     * setData. line3 is shown for options 1, 6 and 7, hidden for 2 to 5, and skipped when null.
     */
    void setItemsClick() {
        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            // setData runs before line3 is toggled, so any line3 visibility change made inside
            // setData is replaced by the value set next.
            setData(1);
            if (line3 != null)
                line3.setVisibility(View.VISIBLE);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg2).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(2);
            if (line3 != null)
                line3.setVisibility(View.GONE);
        });
        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg3).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(3);
            if (line3 != null)
                line3.setVisibility(View.GONE);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg4).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(4);
            if (line3 != null)
                line3.setVisibility(View.GONE);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg5).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(5);
            if (line3 != null)
                line3.setVisibility(View.GONE);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg6).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(6);
            if (line3 != null)
                line3.setVisibility(View.VISIBLE);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg7).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(7);
            if (line3 != null)
                line3.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Follows the same pattern as setItemsClick over eight options, layoutProg to layoutProg8,
     * with keys 1 to 8 and no line3 handling. linearDialog must therefore also hold layoutProg8.
     */
    void setItemsClickScottish() {
        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(1);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg2).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(2);
        });
        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg3).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(3);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg4).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(4);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg5).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(5);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg6).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(6);
        });

        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg7).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(7);
        });
        linearDialog.findViewById(R.id.includeTracker).findViewById(R.id.layoutProg8).setOnClickListener(view -> {
            linearDialog.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            layoutSpoil.setVisibility(View.VISIBLE);
            setData(8);
        });
    }

    /**
     * Receives the chosen option number: 1 to 7 from the six-argument constructor, or 1 to 8 from
     * the four-argument one.
     */
    public abstract void setData(int key);
}

package link.admin_side.progress.nextsteps.ilp.month;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;

public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {


    private String NA;
    private String type;
    private FilterUtils filterUtils;

    private TextView textView;
    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private FrameLayout frameLayout5;
    private FrameLayout frameLayout6;
    private FrameLayout frameLayout7;

    /**
     * A day frame whose first child is a TextView still shows only its placeholder, so it is
     * hidden. Any other child means the frame holds a section and stays visible. For the first
     * day, view0 is hidden together with its frame.
     */
    private void checkEmptyDays() {
        FrameLayout frameLayout1 = findViewById(R.id.fra1);
        FrameLayout frameLayout2 = findViewById(R.id.fra2);
        FrameLayout frameLayout3 = findViewById(R.id.fra3);
        FrameLayout frameLayout4 = findViewById(R.id.fra4);
        FrameLayout frameLayout5 = findViewById(R.id.fra5);
        FrameLayout frameLayout6 = findViewById(R.id.fra6);
        FrameLayout frameLayout7 = findViewById(R.id.fra7);

        if (((frameLayout1.getChildAt(0) instanceof TextView))) {
            frameLayout1.setVisibility(View.GONE);
            findViewById(R.id.view0).setVisibility(View.GONE);
        }else{
            frameLayout1.setVisibility(View.VISIBLE);
        }
        if (((frameLayout2.getChildAt(0) instanceof TextView))) {
            frameLayout2.setVisibility(View.GONE);
        }else{
            frameLayout2.setVisibility(View.VISIBLE);
        }
        if (((frameLayout3.getChildAt(0) instanceof TextView))) {
            frameLayout3.setVisibility(View.GONE);
        }else{
            frameLayout3.setVisibility(View.VISIBLE);
        }
        if (((frameLayout4.getChildAt(0) instanceof TextView))) {
            frameLayout4.setVisibility(View.GONE);
        }else{
            frameLayout4.setVisibility(View.VISIBLE);
        }
        if (((frameLayout5.getChildAt(0) instanceof TextView))) {
            frameLayout5.setVisibility(View.GONE);
        }else{
            frameLayout5.setVisibility(View.VISIBLE);
        }
        if (((frameLayout6.getChildAt(0) instanceof TextView))) {
            frameLayout6.setVisibility(View.GONE);
        }else{
            frameLayout6.setVisibility(View.VISIBLE);
        }
        if (((frameLayout7.getChildAt(0) instanceof TextView))) {
            frameLayout7.setVisibility(View.GONE);
        }else{
            frameLayout7.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns a day to its placeholder state. The view must carry an Integer dayNum tag and a
     * String dayName tag, as set in addToDay. A dayNum outside 1 to 7 changes no frame, but the
     * visibility check still runs.
     */
    public void removeLastItem(View view) {
        int dayNum = (int) view.getTag(R.id.dayNum);
        String dayName = (String) view.getTag(R.id.dayName);
        LogApp.debug("DateTag", "removeLastItem " + dayNum + " / " + dayName);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float logicalDensity = displayMetrics.density;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(
                (int) getResources().getDimension(R.dimen.s34p),
                (int) getResources().getDimension(R.dimen.s27p),
                (int) getResources().getDimension(R.dimen.s34p),
                (int) getResources().getDimension(R.dimen.s27p)
        );

        switch (dayNum){
            case 1:
                frameLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                TextView textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                // setTextSize takes scaled pixels, so the pixel dimension is divided by the
                // density. For example, 34 px at density 2 gives 17.
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                // The previous contents are cleared first, so the placeholder ends up as child 0.
                // checkEmptyDays relies on that to hide the frame.
                frameLayout1.removeAllViewsInLayout();
                frameLayout1.addView(textView);
                break;
            case 2:
                frameLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout2.removeAllViewsInLayout();
                frameLayout2.addView(textView);
                break;
            case 3:
                frameLayout3.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout3.removeAllViewsInLayout();
                frameLayout3.addView(textView);
                break;
            case 4:
                frameLayout4.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout4.removeAllViewsInLayout();
                frameLayout4.addView(textView);
                break;
            case 5:
                frameLayout5.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout5.removeAllViewsInLayout();
                frameLayout5.addView(textView);
                break;
            case 6:
                frameLayout6.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout6.removeAllViewsInLayout();
                frameLayout6.addView(textView);
                break;
            case 7:
                frameLayout7.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout7.removeAllViewsInLayout();
                frameLayout7.addView(textView);
                break;
        }
        // Runs after the frame is rebuilt, so the frame whose section was just emptied is hidden
        // again.
        checkEmptyDays();
    }

    /**
     * Puts one step card into a day's frame. isNew == 0 means the frame still holds its
     * placeholder TextView, which is swapped for a new expandable section. Any other value means
     * the frame's first child is already that section, and the card is added to it. The day number
     * picks which frame is made visible: 1 to 6 map to fra1 to fra6, and any other value falls
     * through to fra7.
     */
    private void addToDay(FrameLayout frameLayout, View view, int isNew, int dayNum, boolean showCommentAdded) {
        String textHead = "";
        if (isNew == 0) {
            // First step for this day: the placeholder text is replaced by an expandable day section
            if (showCommentAdded) {
                showMessage(dayNum);
            }

            // misc holds the ids of the steps already in this day. The same list is stored as the
            // miscData tag and captured by every remove button, so additions and removals through
            // either path stay in step.
            List<String> misc = new ArrayList<>();

            // Every tag on the source view is optional. A missing tag leaves 0 or an empty string.
            // A present tag must already be an Integer or String, or the cast throws.
            int displayed_nr = 0;
            if (view.getTag(R.id.stepCompl) != null)
                displayed_nr = (int) view.getTag(R.id.stepCompl);

            int nr_steps = 0;
            if (view.getTag(R.id.stepAll) != null)
                nr_steps = (int) view.getTag(R.id.stepAll);

            String wh_was_done = "";
            if (view.getTag(R.id.note) != null)
                wh_was_done = (String) view.getTag(R.id.note);

            String date_added = "";
            if (view.getTag(R.id.date) != null)
                date_added = (String) view.getTag(R.id.date);


            if (view.getTag(R.id.id) != null)
                textHead = (String) view.getTag(R.id.id);
            // A new random id is made on every call and handed to setNsData. Two calls for the
            // same step therefore never share an id.
            UUID daysId = UUID.randomUUID();

            // The day name is read from the placeholder before the frame is cleared. It is then
            // reused as the section header and stored as the dayName tag, so removeLastItem can
            // restore the same text later.
            TextView textView = (TextView) frameLayout.getChildAt(0);
            frameLayout.removeAllViewsInLayout();
            View viewCraeted;
            if (TotalApp.isRegionScottish()) {
                viewCraeted = View.inflate(this, R.layout.ns_selected_item_scottish, null);
            } else {
                viewCraeted = View.inflate(this, R.layout.nextsteps_selected_item, null);
            }
            LinearLayout fragmentLayout = viewCraeted.findViewById(R.id.listLayout);
            View viewCraetedNew = View.inflate(this, R.layout.spoiler_expand, null);
            TextView text = viewCraetedNew.findViewById(androidx.room.R.id.text);
            text.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/getResources().getDisplayMetrics().density);

            ImageView check = viewCraetedNew.findViewById(R.id.check);
            LinearLayout fragmentLayoutNew = viewCraetedNew.findViewById(R.id.layoutForFragment);
            RelativeLayout llMainNew = viewCraetedNew.findViewById(R.id.spoil);
            llMainNew.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
            // Returning true takes every touch event, so child views and the default click
            // handling never see them. Expanding or collapsing happens only on ACTION_UP.
            llMainNew.setOnTouchListener((v, event) -> {
                int eventaction = event.getAction();
                if (eventaction == MotionEvent.ACTION_UP) {
                    filterUtils.showHideItems(CreateILPActivity.this, check,
                            fragmentLayoutNew);
                }
                return true;
            });

            fragmentLayoutNew.addView(viewCraeted);
            LogApp.debug("DateTag", "textView.getText().toString() " + textView.getText().toString() + " / " + dayNum);
            viewCraetedNew.setTag(R.id.dayName, textView.getText().toString());
            viewCraetedNew.setTag(R.id.dayNum, dayNum);

            ViewCard card = viewCraeted.findViewById(R.id.nextstep_selected_item_card);
            card.setShowDividers(6);
            TitleValueActionButton actionButton = card.getActionButtons().getButton1View();
            // In "view" mode the remove button is hidden, so cards cannot be taken out. type must
            // be set before this runs, or equals throws.
            if (!type.equals("view")) {
                actionButton.show();

                View finalViewCraeted1 = viewCraeted;
                String finalTextHead1 = textHead;
                View finalViewCraetedNew1 = viewCraetedNew;
                // Removing a card also drops its id from misc, which allows the same step to be
                // added again. When the last card goes, removeLastItem puts the placeholder text
                // back and hides the day again.
                actionButton.setOnClickListener(v -> {
                    fragmentLayoutNew.removeView(finalViewCraeted1);
                    misc.remove(finalTextHead1);
                    finalViewCraetedNew1.setTag(R.id.miscData, misc);
                    if (fragmentLayoutNew.getChildCount() == 0)
                        removeLastItem(finalViewCraetedNew1);
                });
            } else {
                actionButton.hide();
            }

            if (dayNum == 1) {
                findViewById(R.id.fra1).setVisibility(View.VISIBLE);
            } else if (dayNum == 2) {
                findViewById(R.id.fra2).setVisibility(View.VISIBLE);
            } else if (dayNum == 3) {
                findViewById(R.id.fra3).setVisibility(View.VISIBLE);
            } else if (dayNum == 4) {
                findViewById(R.id.fra4).setVisibility(View.VISIBLE);
            } else if (dayNum == 5) {
                findViewById(R.id.fra5).setVisibility(View.VISIBLE);
            } else if (dayNum == 6) {
                findViewById(R.id.fra6).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.fra7).setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            viewCraeted.findViewById(R.id.view).setLayoutParams(layoutParams);

            viewCraeted.findViewById(R.id.daysss).setVisibility(View.GONE);

            viewCraeted.findViewById(R.id.correctNext).setVisibility(View.GONE);
            viewCraeted.findViewById(R.id.removeNext).setVisibility(View.GONE);

            misc.add(textHead);

            viewCraetedNew.setTag(R.id.miscData, misc);

            TextView textHeadText = viewCraeted.findViewById(R.id.textHead);
            TextView text2 = viewCraeted.findViewById(androidx.room.R.id.text);

            // Only the first ten characters are kept before the date is reformatted. A string
            // shorter than ten characters is passed on unchanged, and an empty one is included.
            if(date_added.length() >= 10){
                date_added = DateUtils.getRightDate(date_added.substring(0, 10));
            }
            LogApp.debug("TagNextDate", "date_added " + date_added);

            card.addTitleAndValue(R.string.ns_note_added, new DateFormat(date_added).getCurrentDateFormat());
            // NA is shown when the note is null or empty. Otherwise the note is trimmed for the
            // card, while the header on the next lines gets the untrimmed note.
            card.addSpannedText(!TextUtils.isEmpty(wh_was_done) ? wh_was_done.trim() : NA);

            textHeadText.setText(wh_was_done);
            text.setText(textView.getText().toString());


            // The step counts are also stored as tags on the counter text, so the current values
            // can be read back from the view.
            text2.setText(getString(R.string.ns_step_completed,String.valueOf(displayed_nr), String.valueOf(nr_steps)));
            text2.setTag(R.id.stepCompl, displayed_nr);
            text2.setTag(R.id.stepAll, nr_steps);

            setNsData(viewCraeted,view,viewCraetedNew,text2,fragmentLayout,displayed_nr,nr_steps,dayNum,textHead,daysId);

            frameLayout.addView(viewCraetedNew);

        } else {
            UUID daysId = UUID.randomUUID();

            final View viewCraeted;
            if (TotalApp.isRegionScottish()) {
                viewCraeted = View.inflate(this, R.layout.ns_selected_item_scottish, null);
            } else {
                viewCraeted = View.inflate(this, R.layout.nextsteps_selected_item, null);
            }
            LinearLayout fragmentLayout = viewCraeted.findViewById(R.id.listLayout);

            // The first child must be the section built in the isNew == 0 branch and must carry a
            // miscData list. Otherwise the cast or the loop below fails.
            View view1 = (View) frameLayout.getChildAt(0);
            List<String> misc = (List<String>) view1.getTag(R.id.miscData);

            // A step whose id is already in this day is rejected with an alert before anything is
            // added, and no "added" message is shown. A null id is compared as the string "null".
            for (int i = 0; i < misc.size(); i++) {
                String d = String.valueOf(view.getTag(R.id.id));
                if (d.equals(misc.get(i))) {
                    // Clearing queued croutons first stops repeated taps from stacking alerts.
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.ns_added_day_no), Style.ALERT).show();
                    return;
                }
            }

            if (showCommentAdded) {
                showMessage(dayNum);
            }

            int displayed_nr = 0;
            if (view.getTag(R.id.stepCompl) != null)
                displayed_nr = (int) view.getTag(R.id.stepCompl);

            int nr_steps = 0;
            if (view.getTag(R.id.stepAll) != null)
                nr_steps = (int) view.getTag(R.id.stepAll);

            String wh_was_done = "";
            if (view.getTag(R.id.note) != null)
                wh_was_done = (String) view.getTag(R.id.note);

            String date_added = "";
            if (view.getTag(R.id.date) != null)
                date_added = (String) view.getTag(R.id.date);

            if (view.getTag(R.id.id) != null)
                textHead = (String) view.getTag(R.id.id);


            // New cards go into the existing section's inner layout. view1 stays the owner of the
            // miscData and day tags.
            LinearLayout fragmentLayoutNew = view1.findViewById(R.id.layoutForFragment);
            fragmentLayoutNew.addView(viewCraeted);
            view1.setTag(R.id.dayName, textView.getText().toString());
            view1.setTag(R.id.dayNum, dayNum);

            ViewCard card = viewCraeted.findViewById(R.id.nextstep_selected_item_card);
            card.setShowDividers(6);
            TitleValueActionButton actionButton = card.getActionButtons().getButton1View();
            if (!type.equals("view")) {
                actionButton.show();
                String finalTextHead1 = textHead;
                // Same removal rule as the first branch. Once the section's last card is removed,
                // the day returns to its placeholder.
                actionButton.setOnClickListener(v -> {
                    fragmentLayoutNew.removeView(viewCraeted);
                    misc.remove(finalTextHead1);
                    view1.setTag(R.id.miscData, misc);
                    if (fragmentLayoutNew.getChildCount() == 0)
                        removeLastItem(view1);
                });
            } else {
                actionButton.hide();
            }

            if (dayNum == 1) {
                findViewById(R.id.fra1).setVisibility(View.VISIBLE);
            } else if (dayNum == 2) {
                findViewById(R.id.fra2).setVisibility(View.VISIBLE);
            } else if (dayNum == 3) {
                findViewById(R.id.fra3).setVisibility(View.VISIBLE);
            } else if (dayNum == 4) {
                findViewById(R.id.fra4).setVisibility(View.VISIBLE);
            } else if (dayNum == 5) {
                findViewById(R.id.fra5).setVisibility(View.VISIBLE);
            } else if (dayNum == 6) {
                findViewById(R.id.fra6).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.fra7).setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            viewCraeted.findViewById(R.id.view).setLayoutParams(layoutParams);
            viewCraeted.findViewById(R.id.daysss).setVisibility(View.GONE);

            viewCraeted.findViewById(R.id.correctNext).setVisibility(View.GONE);
            viewCraeted.findViewById(R.id.removeNext).setVisibility(View.GONE);

            misc.add(textHead);

            view1.setTag(R.id.miscData, misc);

            TextView textHeadText = viewCraeted.findViewById(R.id.textHead);
            TextView text2 = viewCraeted.findViewById(androidx.room.R.id.text);
            if(date_added.length() >= 10){
                date_added = DateUtils.getRightDate(date_added.substring(0, 10));
            }
            LogApp.debug("TagNextDate", "date_added_AFTER " + date_added);

            card.addTitleAndValue(R.string.ns_note_added, new DateFormat(date_added).getCurrentDateFormat());
            card.addSpannedText(!TextUtils.isEmpty(wh_was_done) ? wh_was_done.trim() : NA);

            textHeadText.setText(wh_was_done);

            text2.setText(getString(R.string.ns_step_completed, String.valueOf(displayed_nr), String.valueOf(nr_steps)));
            text2.setTag(R.id.stepCompl, displayed_nr);
            text2.setTag(R.id.stepAll, nr_steps);

            setNsData(viewCraeted,view,view1,text2,fragmentLayout,displayed_nr,nr_steps,dayNum,textHead,daysId);
        }
    }
}

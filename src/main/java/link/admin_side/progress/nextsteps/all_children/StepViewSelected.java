/*
 * Shows the saved next-step notes of several children as a list of cards, with a row of area
 * filters above it, for either the British or the Scottish region as TotalApp reports. onCreate
 * reads the child ids from the intent, wires the filter bar through init or initScottish, and
 * sends one getData request per child. Each successful response goes to initView or
 * initViewScottish, which inflate one card per note, append it to layoutForView and record the
 * card's aspect keys in map under that card's index. Tapping a filter frame flips one boolCh flag
 * and calls compareData or compareDataScottish, which find cards by those indexes and hide or show
 * them. Deleting a note, or receiving the local next_steps_changed broadcast, empties the list,
 * resets map and filter together and fetches every child again, so the indexes in map keep
 * matching child positions in layoutForView.
 */
package link.admin_side.progress.nextsteps.all_children;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.progress.nextsteps.all_children.data.StepLearnItem;
import link.admin_side.progress.nextsteps.all_children.data.StepScottishLearn;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.nextsteps.ilp.view.CompleteActivityStep;
import link.admin_side.progress.nextsteps.ilp.view.EditStepActivity;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ViewCard;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.parent_side.next_step_old.model.NsItemData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setTextToActionBar, showProgressDialog and disProgressDialog are not defined here and come from
 * the ActivityNavigateMoxy base. The screen holds one filter bar from the chosen layout, plus a
 * vertical list of cards that grows as responses arrive.
 */
public class StepViewSelected extends ActivityNavigateMoxy{

    // Objects.
    private List<StepLearnItem> stepLearnItems = new ArrayList<>();
    /**
     * Holds one record per Scottish card, just as stepLearnItems holds one per British card. Each
     * record carries the note id, date and text. deleteStep removes the entries whose id matches
     * the deleted note before the reload.
     */
    private List<StepScottishLearn> stepScottishItems = new ArrayList<>();

    /**
     * Assigned only near the end of onCreate's try block. It stays null if setup threw before that
     * point, which is why onDestroy checks it before unregistering.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Shared by every card's note row, which calls showHideItems to open or close that card's
     * hidden note layer.
     */
    private FilterUtils filterUtils;

    /**
     * Key is the card's position in layoutForView as a decimal string, such as "0" or "1". The
     * value lists the aspect keys read for that card. The key must equal the child index because
     * the filter methods call getChildAt(Integer.parseInt(key)). The LinkedHashMap walks cards in
     * the order they were added.
     */
    private Map <String, List<String>> map = new LinkedHashMap<>();

    // Ids.
    private ArrayList<String> stringsIds;

    // Integers.
    private int filter = 0;

    // Booleans.
    public boolean boolCh1;
    /**
     * Each boolChN flag, boolCh1 above included, is true while filter frame N is pressed. While
     * pressed, cards carrying that frame's code are meant to be hidden. Only initScottish wires
     * boolCh8. The flags are never reset on reload, so they outlive the cards they filtered.
     */
    public boolean boolCh2;
    public boolean boolCh3;
    public boolean boolCh4;
    public boolean boolCh5;
    public boolean boolCh6;
    public boolean boolCh7;
    public boolean boolCh8;

    // Text.
    private String NA;

    // Layouts.
    private LinearLayout layoutForView;

    // Receivers.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Rebuilds the whole list when a local next_steps_changed broadcast arrives, for example
        // after a note is edited or completed elsewhere.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The layout is emptied before filter and map are reset. New cards then start again at
            // index 0, keeping map keys equal to getChildAt positions.
            layoutForView.removeAllViewsInLayout();
            filter = 0;
            map.clear();

            // This is the same request loop as onCreate. With no ids the list simply stays empty
            // after the views are removed.
            if (stringsIds != null && stringsIds.size() > 0){
                final int len = stringsIds.size();
                for (int i = 0; i < len; i++) {
                    getData(stringsIds.get(i), i, len);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate may already have finished the activity; in that case no layout or
        // requests are set up.
        if(isFinishing()) return;
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTextToActionBar(getString(R.string.ns_step_selected_title));

        // Text.
        NA = getString(R.string.n_a);

        // Any exception from here on stops setup at that point and is shown as an alert crouton
        // instead of crashing the activity.
        try {
            // The ids extra lists the children whose notes are shown. Its order gives each child
            // the index passed to getData, and each card uses that index to find its child id
            // again.
            stringsIds = getIntent().getStringArrayListExtra("ids");
            filterUtils = new FilterUtils();

            // The same region check in getData picks the card builder. That keeps the filter bar,
            // its codes and the cards of one region together.
            if (TotalApp.isRegionBritish()){
                setContentView(R.layout.nextsteps_selected);
                init();
            }else {
                setContentView(R.layout.ns_scottish_selected);
                initScottish();
            }

            // One request per child is sent, all in parallel. The index i tells the handler
            // whether to open the progress dialog (first) or close it (last). It also tells each
            // card which entry of stringsIds is its child.
            if (stringsIds != null && stringsIds.size() > 0){
                final int len = stringsIds.size();
                for (int i = 0; i < len; i++) {
                    getData(stringsIds.get(i), i, len);
                }
            }

            // The receiver is registered after the first requests are sent and stays registered
            // until onDestroy.
            broadcastManager = LocalBroadcastManager.getInstance(this);

            // Registration of the receivers.
            broadcastManager.registerReceiver(receiver, new IntentFilter("next_steps_changed"));

        }catch (Exception e){
            // The empty-string prefix turns a null exception message into the text null rather
            // than passing null to the crouton.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a setup that threw before broadcastManager was assigned, so the
        // receiver was never registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Wires the seven-frame British filter bar. Each frame flips its own boolCh flag, swaps its
     * icon and background, then asks compareData to apply the frame's code to the current cards.
     */
    private void init(){
        layoutForView = findViewById(R.id.layoutForFragmentView);

        // Text.
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.next_viewH));
        ((TextView)findViewById(R.id.textViewBody)).setText(getString(R.string.next_viewB));

        // Frames.
        FrameLayout frame1 = findViewById(R.id.frame1);
        FrameLayout frame2 = findViewById(R.id.frame2);
        FrameLayout frame3 = findViewById(R.id.frame3);
        FrameLayout frame4 = findViewById(R.id.frame4);
        FrameLayout frame5 = findViewById(R.id.frame5);
        FrameLayout frame6 = findViewById(R.id.frame6);
        FrameLayout frame7 = findViewById(R.id.frame7);

        // Buttons.
        ImageView btn1 = findViewById(R.id.btn1);
        ImageView btn2 = findViewById(R.id.btn2);
        ImageView btn3 = findViewById(R.id.btn3);
        ImageView btn4 = findViewById(R.id.btn4);
        ImageView btn5 = findViewById(R.id.btn5);
        ImageView btn6 = findViewById(R.id.btn6);
        ImageView btn7 = findViewById(R.id.btn7);

        // Pressing a released frame sets the unchecked icon and the framePressed background and
        // turns its flag on. Pressing it again restores the frame's own icon and colour and turns
        // the flag off.
        frame1.setOnClickListener(v -> {
            if (!boolCh1){
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1_unchecked));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh1 = true;
            }else {
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                boolCh1 = false;
            }
            // The new flag value and the code go to compareData. For example, the first tap passes
            // (true, "CLT") and hides cards whose aspect keys contain CLT.
            compareData(boolCh1, "CLT");
        });

        frame2.setOnClickListener(v -> {
            if (!boolCh2){
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2_unchecked));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh2 = true;
            }else {
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                boolCh2 = false;
            }
            // Frame 2 pairs boolCh2 with the code EAD. compareData checks the same flag for EAD in
            // its multi-key branch, so the two must stay paired.
            compareData(boolCh2, "EAD");
        });

        frame3.setOnClickListener(v -> {
            if (!boolCh3){
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3_unchecked));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh3 = true;
            }else {
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                boolCh3 = false;
            }
            compareData(boolCh3, "LTT");
        });

        frame4.setOnClickListener(v -> {
            if (!boolCh4){
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4_unchecked));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh4 = true;
            }else {
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                boolCh4 = false;
            }
            compareData(boolCh4, "MTT");
        });

        frame5.setOnClickListener(v -> {
            if (!boolCh5){
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5_unchecked));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh5 = true;
            }else {
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                boolCh5 = false;
            }
            // Frame 5 pairs with boolCh5 and PD, and frame 6 below with boolCh6 and PSED. In
            // compareData, PD is the first code tested for each aspect key.
            compareData(boolCh5, "PD");
        });

        frame6.setOnClickListener(v -> {
            if (!boolCh6){
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6_unchecked));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh6 = true;
            }else {
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                boolCh6 = false;
            }
            compareData(boolCh6, "PSED");
        });

        frame7.setOnClickListener(v -> {
            if (!boolCh7){
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7_unchecked));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh7 = true;
            }else {
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                boolCh7 = false;
            }
            // Frame 7 pairs boolCh7 with UTW. Frame N always drives boolChN, so adding a frame
            // means adding a flag and a code check in compareData.
            compareData(boolCh7, "UTW");
        });
    }

    /**
     * Wires the eight-frame Scottish filter bar. Its labels are TextViews, so the pressed state is
     * shown by swapping text and background colours rather than by icons.
     */
    private void initScottish(){
        layoutForView = findViewById(R.id.layoutForFragmentView);

        // Text.
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.next_viewH));
        ((TextView)findViewById(R.id.textViewBody)).setText(getString(R.string.next_viewB));

        // Frames.
        FrameLayout frame1 = findViewById(R.id.frame1);
        FrameLayout frame2 = findViewById(R.id.frame2);
        FrameLayout frame3 = findViewById(R.id.frame3);
        FrameLayout frame4 = findViewById(R.id.frame4);
        FrameLayout frame5 = findViewById(R.id.frame5);
        FrameLayout frame6 = findViewById(R.id.frame6);
        FrameLayout frame7 = findViewById(R.id.frame7);
        FrameLayout frame8 = findViewById(R.id.frame8);

        // Buttons.
        TextView btn1 = findViewById(R.id.btn1);
        TextView btn2 = findViewById(R.id.btn2);
        TextView btn3 = findViewById(R.id.btn3);
        TextView btn4 = findViewById(R.id.btn4);
        TextView btn5 = findViewById(R.id.btn5);
        TextView btn6 = findViewById(R.id.btn6);
        TextView btn7 = findViewById(R.id.btn7);
        TextView btn8 = findViewById(R.id.btn8);

        // Pressing gives the label the frame's colour on a framePressed background. Releasing
        // reverses the pair, so a frame's colour always shows in exactly one of the two places.
        frame1.setOnClickListener(v -> {
            if (!boolCh1){
                btn1.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh1 = true;
            }else {
                btn1.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                boolCh1 = false;
            }
            // Scottish frames map to SAT, HET, AC, NU, ATT, RD, RB and IN in that order, matched
            // by compareDataScottish against the same flags.
            compareDataScottish(boolCh1, "SAT");
        });

        frame2.setOnClickListener(v -> {
            if (!boolCh2){
                btn2.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh2 = true;
            }else {
                btn2.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                boolCh2 = false;
            }
            compareDataScottish(boolCh2, "HET");
        });

        frame3.setOnClickListener(v -> {
            if (!boolCh3){
                btn3.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh3 = true;
            }else {
                btn3.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                boolCh3 = false;
            }
            compareDataScottish(boolCh3, "AC");
        });

        frame4.setOnClickListener(v -> {
            if (!boolCh4){
                btn4.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh4 = true;
            }else {
                btn4.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                boolCh4 = false;
            }
            compareDataScottish(boolCh4, "NU");
        });

        frame5.setOnClickListener(v -> {
            if (!boolCh5){
                btn5.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh5 = true;
            }else {
                btn5.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                boolCh5 = false;
            }
            compareDataScottish(boolCh5, "ATT");
        });

        frame6.setOnClickListener(v -> {
            if (!boolCh6){
                btn6.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh6 = true;
            }else {
                btn6.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                boolCh6 = false;
            }
            compareDataScottish(boolCh6, "RD");
        });

        frame7.setOnClickListener(v -> {
            if (!boolCh7){
                btn7.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh7 = true;
            }else {
                btn7.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                boolCh7 = false;
            }
            compareDataScottish(boolCh7, "RB");
        });

        // Only the Scottish bar has an eighth frame. boolCh8 is read nowhere else except
        // compareDataScottish.
        frame8.setOnClickListener(v -> {
            if (!boolCh8){
                btn8.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh8 = true;
            }else {
                btn8.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                boolCh8 = false;
            }
            compareDataScottish(boolCh8, "IN");
        });
    }

    /**
     * Applies one British filter toggle to every card. boo is the frame's new flag value and str
     * its code. Cards are found through map, whose keys are child indexes in layoutForView. A
     * card's visibility depends on its aspect keys and on all seven flags, not only on the one
     * toggled.
     */
    void compareData(boolean boo, String str){

        // Each entry is one card. Its value lists the aspect keys collected by initView, and a
        // card with no keys is never touched.
        for (Map.Entry<String, List<String>> mapEntry : map.entrySet()) {
            for(int i = 0; i < mapEntry.getValue().size(); i++){
                // A card with a single aspect key follows the toggled filter directly. It is
                // hidden when boo is true and its key contains str, and shown again when boo is
                // false.
                if (mapEntry.getValue().size() == 1){
                    if (mapEntry.getValue().get(i).contains(str)){
                        if (boo){
                            // The map key is turned back into the card's child index. This relies
                            // on cards being added in the same order the keys were assigned.
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.GONE);
                        }else {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    // For cards with several keys, each key is tested in turn. If it contains a
                    // code whose filter is released, the card is shown and the rest of its keys
                    // are skipped. The codes are tested in a fixed order, starting with PD.
                    if (mapEntry.getValue().get(i).contains("PD") && !boolCh5){
                        layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (mapEntry.getValue().get(i).contains("PSED") ){
                        LogApp.debug("stepshow", "boolCh6 " + boolCh6 + " contains(psed) ");
                        if (!boolCh6) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("CLT")) {
                        LogApp.debug("stepshow", "boolCh1 " + boolCh1 + " contains(CL) ");
                        if (!boolCh1) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("MTT")){
                        LogApp.debug("stepshow", "boolCh4 " + boolCh4 + " contains(mt) ");
                        if (!boolCh4) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("LTT")){
                        LogApp.debug("stepshow", "boolCh3 " + boolCh3 + " contains(lt) ");
                        if (!boolCh3) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("UTW")){
                        LogApp.debug("stepshow", "boolCh7 " + boolCh7 + " contains(utw) ");
                        if (!boolCh7) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("EAD")){
                        LogApp.debug("stepshow", "boolCh2 " + boolCh2 + " contains(ead) ");
                        if (!boolCh2) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    // A key containing the toggled code, with that filter pressed, hides the card,
                    // but later keys can show it again. For keys [k0 containing PD, k1 containing
                    // EAD], pressing PD hides the card at k0 and shows it again at k1, because EAD
                    // is still released.
                    if (mapEntry.getValue().get(i).contains(str)){
                        layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.GONE);
                        LogApp.debug("stepshow", "GONE " + Integer.parseInt(mapEntry.getKey()));
                    }
                }
            }
        }
    }

    /**
     * Applies one Scottish filter toggle with the same rules as compareData, using codes ATT, RD,
     * SAT, NU, AC, RB, IN and HET. Unlike compareData, it stops scanning a card as soon as a key
     * hides it. So with keys [k0 containing SAT, k1 containing HET], pressing SAT hides the card
     * at k0 and never reaches k1.
     */
    void compareDataScottish(boolean boo, String str){

        for (Map.Entry<String, List<String>> mapEntry : map.entrySet()) {
            for(int i = 0; i < mapEntry.getValue().size(); i++){
                // With a single key the loop runs once, so the break here only ends that one pass.
                if (mapEntry.getValue().size() == 1){
                    if (mapEntry.getValue().get(i).contains(str)){
                        if (boo){
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.GONE);
                        }else {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }else {
                    // Each key is logged together with the toggle being applied.
                    LogApp.debug("stepshow", "mapEntry " + mapEntry.getValue().get(i) + " boo " + boo + " getStr " + str);
                    if (mapEntry.getValue().get(i).contains("ATT")){
                        LogApp.debug("stepshow", "boolCh5 " + boolCh5 + " contains(pd) ");
                        if (!boolCh5) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("RD") ){
                        LogApp.debug("stepshow", "boolCh6 " + boolCh6 + " contains(psed) ");
                        if (!boolCh6) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("SAT")) {
                        LogApp.debug("stepshow", "boolCh1 " + boolCh1 + " contains(CL) ");
                        if (!boolCh1) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("NU")){
                        LogApp.debug("stepshow", "boolCh4 " + boolCh4 + " contains(mt) ");
                        if (!boolCh4) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("AC")){
                        LogApp.debug("stepshow", "boolCh3 " + boolCh3 + " contains(lt) ");
                        if (!boolCh3) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("RB")){
                        LogApp.debug("stepshow", "boolCh7 " + boolCh7 + " contains(utw) ");
                        if (!boolCh7) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("IN")){
                        LogApp.debug("stepshow", "boolCh7 " + boolCh8 + " contains(utw) ");
                        if (!boolCh8) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (mapEntry.getValue().get(i).contains("HET")){
                        LogApp.debug("stepshow", "boolCh2 " + boolCh2 + " contains(ead) ");
                        if (!boolCh2) {
                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    // This break ends the card's scan after hiding it, so a later key tied to a
                    // released filter cannot bring the card back.
                    if (mapEntry.getValue().get(i).contains(str)){
                        layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.GONE);
                        LogApp.debug("stepshow", "GONE " + Integer.parseInt(mapEntry.getKey()));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the notes of one child. Here size is the child's index in stringsIds and max is the
     * number of children. They decide when the shared progress dialog opens and closes, and size
     * is handed on to the card builder.
     */
    private void getData(String id, final int size, final int max){
        // Each call gets its own client from NetworkUtils, so requests for different children run
        // independently and may finish in any order.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();
        params.add("child_id", id);

        // The auth token is appended straight onto the URL query, and the child id travels as the
        // POST parameter child_id.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>(){
            @Override
            public void onStart() {
                super.onStart();
                // Only the request for index 0 opens the dialog, so one dialog covers the whole
                // batch.
                if (size == 0) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // Dismiss this dialog.
                if (size == max - 1){
                    disProgressDialog();
                }

                // complete comes from parseResponse, so a response whose result.complete is false
                // adds no cards.
                if (complete) {
                    // Gson is used only to check that viewList.data exists. The cards themselves
                    // are built by reading the raw JSON again with org.json.
                    StepChildItem stepChildItem = new GsonBuilder().create().fromJson(rawJsonData, StepChildItem.class);

                    // The index is passed on so each card's actions can find the child's id in
                    // stringsIds.
                    if (stepChildItem.viewList.data != null && TotalApp.isRegionBritish()){
                        initView(rawJsonData, size);
                    }else if (stepChildItem.viewList.data != null){
                        initViewScottish(rawJsonData, size);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("stepshow", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // A failure of any request closes the dialog, even if other requests of the batch
                // are still running.
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonString, boolean is) throws Throwable {
                LogApp.debug("stepshow", "" + rawJsonString);
                return new JSONObject(rawJsonString).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Builds one British card per entry of viewList.data and appends it to layoutForView. For each
     * area object in an entry, it reads every aspect key, its descriptive text from asset files,
     * and its date, complete and observation fields. It then colours the card's area frames, lists
     * the aspects, shows a completed-of-total count and wires the card's actions.
     */
    public void initView(String rawJson, final int size) {
        try {

            // viewList.data must be a JSON object keyed by entry. If it is missing or not an
            // object, a JSONException ends the method before any card is added.
            final JSONObject jsonObject = new JSONObject(rawJson).getJSONObject("viewList").getJSONObject("data");

            // names() is null for an empty object, in which case no card is built.
            if (jsonObject != null && jsonObject.names() != null) {
                for (int j = 0; j < jsonObject.names().length(); j++) {

                    // A fresh card is inflated for each entry and attached only at the end of the
                    // loop body.
                    final View childView = View.inflate(this, R.layout.nextsteps_selected_item, null);
                    final TextView head = childView.findViewById(R.id.textHead);

                    ViewCard viewCard = childView.findViewById(R.id.nextstep_selected_item_card);
                    // The card's first action button is hidden. Actions are instead reached
                    // through the correctNext, removeNext and completed frames wired below.
                    viewCard.getActionButtons().getButton1View().hide();
                    viewCard.setShowDividers(4);

                    // Each entry is re-parsed from its string form, giving a separate JSONObject
                    // whose keys are walked below.
                    JSONObject objects = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(j)))));

                    // id, date_added and note are required. A missing one throws, the catch at the
                    // end abandons the remaining entries of this response, and cards already added
                    // stay.
                    final String id = objects.getString("id");
                    String date = objects.getString("date_added");
                    String note = objects.getString("note");


                    head.setText(note);
                    viewCard.addTitleAndValue(R.string.ns_note_added, date);
                    // An empty note is shown as the localised n/a text; a non-empty note is
                    // trimmed first.
                    viewCard.addSpannedText(!TextUtils.isEmpty(note) ? note.trim() : NA);

                    // The record is added to stepLearnItems before its fields are set. The list
                    // holds the object itself, so the later assignments still reach it.
                    final StepLearnItem stepLearnItem = new StepLearnItem();
                    stepLearnItems.add(stepLearnItem);

                    stepLearnItem.date = date;
                    stepLearnItem.id = id;
                    stepLearnItem.note = note;

                    // complete counts aspects with at least one meaningful field; all is the sum
                    // of aspects over the seven known areas.
                    int complete = 0;
                    int all = 0;

                    // areasMap maps area name to aspect key to its date, complete and observation
                    // fields. dataColor maps a running index such as "0" or "1" to the display
                    // data of every aspect in this entry.
                    Map <String, Map<String, Map<String, String>>> areasMap = new HashMap<>();
                    Map<String, NsItemData> dataColor = new HashMap<>();
                    int itemm = 0;

                    // Every key of the entry is tried as an area; scalar keys fall into the catch
                    // below.
                    for (int i = 0; i < objects.names().length(); i++) {

                            // Keys that are not areas (id, note, date) fail here and are skipped.
                            try {
                                JSONObject jsons = objects.getJSONObject(String.valueOf(objects.names().get(i)));

                                Map<String, Map<String, String>> areas = new HashMap<>();
                                // The area is registered before its assets are read. A failure
                                // later in this block still leaves the area in areasMap, with only
                                // the aspects read before the failure.
                                areasMap.put(String.valueOf(objects.names().get(i)), areas);

                                // Both asset files are loaded again for every area of every entry.
                                // The YearsOutcome path is the area name lower-cased under json/,
                                // so area PSED reads json/psed.
                                YearsOutcome yearsOutcome = new GsonBuilder().create().fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(objects.names().get(i)).toLowerCase()), YearsOutcome.class);
                                AreaLearning areaLearning = new GsonBuilder().create().fromJson(ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH), AreaLearning.class);
                                List<AreaLearning.Aspects> aspects;
                                // The area name selects its list of aspects. Any other name leaves
                                // aspects null, so the first aspect found in a tab throws, and the
                                // catch drops the rest of that area.
                                switch (String.valueOf(objects.names().get(i))) {
                                    case "CL":
                                        aspects = areaLearning.cl;
                                        break;
                                    case "EAD":
                                        aspects = areaLearning.ead;
                                        break;
                                    case "LT":
                                        aspects = areaLearning.lt;
                                        break;
                                    case "MT":
                                        aspects = areaLearning.mt;
                                        break;
                                    case "PD":
                                        aspects = areaLearning.pd;
                                        break;
                                    case "PSED":
                                        aspects = areaLearning.psed;
                                        break;
                                    case "UTW":
                                        aspects = areaLearning.utw;
                                        break;
                                    default:
                                        aspects = null;
                                }

                                // Each key inside an area object is one aspect, looked up by its
                                // key in the outcome tabs.
                                for (int m = 0; m < jsons.names().length(); m++) {
                                    String type = String.valueOf(jsons.names().get(m));
                                    String text = null;
                                    String typeText = null;
                                    String age = null;

                                    // The tab that holds the aspect picks the aspect name: tab1
                                    // uses aspects[0], tab2 uses aspects[1] and tab3 uses
                                    // aspects[2]. Each tab is searched even after an earlier
                                    // match, so a later tab's match overwrites earlier values. No
                                    // match leaves all three null.
                                    for (int z = 0; z < yearsOutcome.tab1.size(); z++) {
                                        if (yearsOutcome.tab1.get(z).type.equals(type)) {
                                            typeText = aspects.get(0).name;
                                            text = yearsOutcome.tab1.get(z).text;
                                            age = yearsOutcome.tab1.get(z).age;
                                            break;
                                        }
                                    }

                                    for (int z = 0; z < yearsOutcome.tab2.size(); z++) {
                                        if (yearsOutcome.tab2.get(z).type.equals(type)) {
                                            typeText = aspects.get(1).name;
                                            text = yearsOutcome.tab2.get(z).text;
                                            age = yearsOutcome.tab2.get(z).age;
                                            break;
                                        }
                                    }

                                    // tab3 may be absent from an outcome file, so it is searched
                                    // only when present.
                                    if (yearsOutcome.tab3 != null){
                                        for (int z = 0; z < yearsOutcome.tab3.size(); z++) {
                                            if (yearsOutcome.tab3.get(z).type.equals(type)) {
                                                typeText = aspects.get(2).name;
                                                text = yearsOutcome.tab3.get(z).text;
                                                age = yearsOutcome.tab3.get(z).age;
                                                break;
                                            }
                                        }
                                    }

                                    // Each aspect gets a display record keyed by the running
                                    // counter, with its area name as type. setColorsItems later
                                    // selects records by that type.
                                    NsItemData nsItemData = new NsItemData();
                                    nsItemData.setAge(age);
                                    nsItemData.setText(text);
                                    nsItemData.setTypeText(typeText);
                                    nsItemData.setType(String.valueOf(objects.names().get(i)));
                                    dataColor.put(String.valueOf(itemm), nsItemData);
                                    itemm++;

                                    // The aspect's own object must hold date, complete and
                                    // observation. A missing field throws and drops the rest of
                                    // the area, though the aspect's record and empty map are
                                    // already stored.
                                    JSONObject fI = jsons.getJSONObject(type);
                                    Map<String, String> keyValue = new HashMap<>();
                                    areas.put(String.valueOf(jsons.names().get(m)), keyValue);

                                    String date1 = fI.getString("date");
                                    String complete1 = fI.getString("complete");
                                    String observation = fI.getString("observation");

                                    keyValue.put("date", date1);
                                    keyValue.put("complete", complete1);
                                    keyValue.put("observation", observation);
                                }

                            } catch (Exception ignored) {
                            }
                    }
                        final FrameLayout frame1 = childView.findViewById(R.id.frame1);
                        final FrameLayout frame2 = childView.findViewById(R.id.frame2);
                        final FrameLayout frame3 = childView.findViewById(R.id.frame3);
                        final FrameLayout frame4 = childView.findViewById(R.id.frame4);
                        final FrameLayout frame5 = childView.findViewById(R.id.frame5);
                        final FrameLayout frame6 = childView.findViewById(R.id.frame6);
                        final FrameLayout frame7 = childView.findViewById(R.id.frame7);
                        // The daysss view is always hidden on these cards.
                        childView.findViewById(R.id.daysss).setVisibility(View.GONE);

                        // The list collects aspect keys from all areas in HashMap order. It
                        // becomes this card's entry in map for the filters.
                        List<String> list = new ArrayList<>();
                        for (Map.Entry<String, Map<String, Map<String, String>>> areaMap : areasMap.entrySet()) {
                            //area
                            for (Map.Entry<String, Map<String, String>> mapFi : areaMap.getValue().entrySet()) {
                                //fi
                                // date, complete, observation
                                list.add(mapFi.getKey());
                                // An aspect counts as complete once if any of its three fields
                                // holds something other than null or false. getString returns a
                                // JSON null as the text null. So {date: null, complete: true,
                                // observation: null} adds 1, while {null, false, null} adds 0.
                                for (Map.Entry<String, String> map : mapFi.getValue().entrySet()) {
                                    if (map.getValue() != null ) {
                                        if (!map.getValue().equals("null") && !map.getValue().equals("false")){
                                            complete++;
                                            break;
                                         }
                                    }
                                }
                            }
                        }

                        // For filtering.
                        map.put(String.valueOf(filter), list);

                        // filter advances once per card and the card is added to layoutForView
                        // once below. That keeps map keys and child indexes in step, even when
                        // responses from different children interleave.
                        filter++;

                        final TextView complete1 = childView.findViewById(R.id.text);

                        final TextView t1 = childView.findViewById(R.id.t1);
                        final TextView t2 = childView.findViewById(R.id.t2);
                        final TextView t3 = childView.findViewById(R.id.t3);
                        final TextView t4 = childView.findViewById(R.id.t4);
                        final TextView t5 = childView.findViewById(R.id.t5);
                        final TextView t6 = childView.findViewById(R.id.t6);
                        final TextView t7 = childView.findViewById(R.id.t7);

                        LinearLayout listLayout = childView.findViewById(R.id.listLayout);

                        // Each of the seven areas gets one frame. An absent area shows
                        // framePressed with its label in the area colour. A present area lists its
                        // aspects, appends its count to the label and adds that count to all. So
                        // with CL holding 2 aspects and PD 1, the labels gain (2) and (1) and all
                        // becomes 3.
                        if (!areasMap.containsKey("CL")) {
                            frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t1.setTextColor(ContextCompat.getColor(this, R.color.frame1));
                        } else {
                            setColorsItems("CL", dataColor, ContextCompat.getColor(this, R.color.frame1), ContextCompat.getColor(this, R.color.frame1_1),
                                    listLayout);
                            frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                            t1.setText(t1.getText() + " (" + areasMap.get("CL").size() + ")" );
                            all += areasMap.get("CL").size();
                        }

                        if (!areasMap.containsKey("EAD")) {
                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t2.setTextColor(ContextCompat.getColor(this, R.color.frame2));
                        } else {
                            setColorsItems("EAD", dataColor, ContextCompat.getColor(this, R.color.frame2), ContextCompat.getColor(this, R.color.frame2_1),
                                    listLayout);
                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                            t2.setText(t2.getText() + " (" + areasMap.get("EAD").size() + ")" );
                            all += areasMap.get("EAD").size();
                        }

                        if (!areasMap.containsKey("LT")) {
                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t3.setTextColor(ContextCompat.getColor(this, R.color.frame3));
                        } else {
                            setColorsItems("LT", dataColor, ContextCompat.getColor(this, R.color.frame3), ContextCompat.getColor(this, R.color.frame3_1),
                                    listLayout);
                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                            t3.setText(t3.getText() + " (" + areasMap.get("LT").size() + ")" );
                            all += areasMap.get("LT").size();
                        }

                        if (!areasMap.containsKey("MT")) {
                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t4.setTextColor(ContextCompat.getColor(this, R.color.frame4));
                        } else {
                            setColorsItems("MT", dataColor, ContextCompat.getColor(this, R.color.frame4), ContextCompat.getColor(this, R.color.frame4_1),
                                    listLayout);
                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                            t4.setText(t4.getText() + " (" + areasMap.get("MT").size() + ")" );
                            all += areasMap.get("MT").size();
                        }

                        if (!areasMap.containsKey("PD")) {
                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t5.setTextColor(ContextCompat.getColor(this, R.color.frame5));
                        } else {
                            setColorsItems("PD", dataColor, ContextCompat.getColor(this, R.color.frame5), ContextCompat.getColor(this, R.color.frame5_1),
                                    listLayout);
                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                            t5.setText(t5.getText() + " (" + areasMap.get("PD").size() + ")" );
                            all += areasMap.get("PD").size();
                        }

                        if (!areasMap.containsKey("PSED")) {
                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t6.setTextColor(ContextCompat.getColor(this, R.color.frame6));
                        } else {
                            setColorsItems("PSED", dataColor, ContextCompat.getColor(this, R.color.frame6), ContextCompat.getColor(this, R.color.frame6_1),
                                    listLayout);
                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                            t6.setText(t6.getText() + " (" + areasMap.get("PSED").size() + ")" );
                            all += areasMap.get("PSED").size();
                        }

                        if (!areasMap.containsKey("UTW")) {
                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t7.setTextColor(ContextCompat.getColor(this, R.color.frame7));
                        } else {
                            setColorsItems("UTW", dataColor, ContextCompat.getColor(this, R.color.frame7), ContextCompat.getColor(this, R.color.frame7_1),
                                    listLayout);
                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                            t7.setText(t7.getText() + " (" + areasMap.get("UTW").size() + ")" );
                            all += areasMap.get("UTW").size();
                        }

                        // The completed and total counts fill the ns_step_completed string, for
                        // example 1 and 3.
                        complete1.setText(getString(R.string.ns_step_completed, String.valueOf(complete), String.valueOf(all)));

                        final RelativeLayout relativeLayout1 = childView.findViewById(R.id.relativeLayout);
                        final LinearLayout hiddenLayer = childView.findViewById(R.id.note);
                        final ImageView checkBoxViewed = childView.findViewById(R.id.checkNote);

                        // Tapping the note row opens or closes the card's hidden note layer
                        // through filterUtils.
                        relativeLayout1.setOnClickListener(view -> {
                            filterUtils.showHideItems(StepViewSelected.this, checkBoxViewed, hiddenLayer);
                        });

                        // Gaining focus triggers the same click, so moving focus onto the row
                        // toggles the note as a tap would.
                        relativeLayout1.setOnFocusChangeListener((v, hasFocus) -> {
                            if (hasFocus) {
                                if (v != null){
                                    v.performClick();
                                }
                            }

                        });

                        // The card is added only after its key went into map under the same index,
                        // which getChildAt later relies on.
                        layoutForView.addView(childView);

                        // Tapping the heading opens CompleteActivityStep with the note id and the
                        // child id found through this response's index.
                        head.setOnClickListener(v -> {
                            Intent intent = new Intent(this, CompleteActivityStep.class);
                            intent.putExtra("id", id).putExtra("child", stringsIds.get(size));
                            startActivity(intent);
                        });

                        final FrameLayout correctNext = childView.findViewById(R.id.correctNext);
                        final FrameLayout removeNext = childView.findViewById(R.id.removeNext);
                        final LinearLayout completed = childView.findViewById(R.id.completed);

                        correctNext.setOnClickListener(view -> {
                            // callOnClick runs the icon's own listener first, then the edit screen
                            // opens with request code 790.
                            childView.findViewById(R.id.corrIc).callOnClick();
                            Intent intent = new Intent(StepViewSelected.this, EditStepActivity.class)
                                    .putExtra("child", stringsIds.get(size)).putExtra("id", id);

                            startActivityForResult(intent, 790);
                        });

                        removeNext.setOnClickListener(v -> {
                            childView.findViewById(R.id.remIc).callOnClick();
                            // The remove icon's listener runs first, then the confirmation dialog
                            // opens for this child and note.
                            showDialogAnother(stringsIds.get(size), id);
                        });

                        // Tapping the completed row forwards the tap to the card's check view.
                        completed.setOnClickListener(v1 -> childView.findViewById(R.id.check).performClick());
                     }
            }
        }catch (Exception e){
            // Any failure while building cards is only printed, and the cards already added
            // remain.
            e.printStackTrace();
        }
    }

    /**
     * Builds one Scottish card per entry, following the same steps as initView with eight areas
     * (SA, HE, AC, NU, AT, RD, RB and IN) and the Scottish indicator asset. Only tab1 of each
     * outcome file is consulted. The card's check box, not its heading, opens the completion
     * screen.
     */
    public void initViewScottish(String rawJson, final int size) {
        try {
            // An entry-less data object has no names, so no cards are added for it.
            final JSONObject jsonObject = new JSONObject(rawJson).getJSONObject("viewList").getJSONObject("data");
            if (jsonObject.names() == null) return;

            for (int j = 0; j < jsonObject.names().length(); j++) {

                // The Scottish card layout carries eight area frames and labels instead of seven.
                final View childView = View.inflate(this, R.layout.ns_selected_item_scottish, null);
                final TextView head = childView.findViewById(R.id.textHead);

                ViewCard viewCard = childView.findViewById(R.id.nextstep_selected_item_card);
                viewCard.getActionButtons().getButton1View().hide();
                viewCard.setShowDividers(4);

                JSONObject objects = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(j)))));

                final String id = objects.getString("id");
                final String date = objects.getString("date_added");
                final String note = objects.getString("note");

                head.setText(note);
                viewCard.addTitleAndValue(R.string.ns_note_added, date);
                // An empty note shows the localised n/a text, as on British cards.
                viewCard.addSpannedText(!TextUtils.isEmpty(note) ? note.trim() : NA);

                final StepScottishLearn stepScottishLearn = new StepScottishLearn();
                stepScottishItems.add(stepScottishLearn);

                stepScottishLearn.date = date;
                stepScottishLearn.id = id;
                stepScottishLearn.note = note;

                int complete = 0;
                int all = 0;

                Map <String, Map<String, Map<String, String>>> areasMap = new HashMap<>();
                Map<String, NsItemData> dataColor = new HashMap<>();
                int itemm = 0;

                for (int i = 0; i < objects.names().length(); i++) {

                    // Keys that are not areas (id, note, date) fail here and are skipped.
                    try {
                        JSONObject jsons = objects.getJSONObject(String.valueOf(objects.names().get(i)));
                        LogApp.debug("stepshow", "inObject " + jsons);

                        Map<String, Map<String, String>> areas = new HashMap<>();
                        areasMap.put(String.valueOf(objects.names().get(i)), areas);

                        // The outcome asset is read per area, with the same lower-cased path rule,
                        // for example area RD reads json/rd.
                        YearsOutcome yearsOutcome = new GsonBuilder().create().fromJson(ParseUtils.loadJSONFromAsset(this,
                                "json/" + String.valueOf(objects.names().get(i)).toLowerCase()), YearsOutcome.class);
                        WellbeingIndicator wellbeingIndicator = new GsonBuilder().create().fromJson(ParseUtils.loadJSONFromAsset(this,
                                Paths.SCOTTISH_PATH), WellbeingIndicator.class);
                        List<WellbeingIndicator.Aspects> aspects;
                        // An area outside these eight leaves aspects null. The first tab1 match
                        // then throws and the rest of that area is dropped.
                        switch (String.valueOf(objects.names().get(i))) {
                            case "SA":
                                aspects = wellbeingIndicator.sa;
                                break;
                            case "HE":
                                aspects = wellbeingIndicator.he;
                                break;
                            case "AC":
                                aspects = wellbeingIndicator.ac;
                                break;
                            case "NU":
                                aspects = wellbeingIndicator.nu;
                                break;
                            case "AT":
                                aspects = wellbeingIndicator.at;
                                break;
                            case "RD":
                                aspects = wellbeingIndicator.rd;
                                break;
                            case "RB":
                                aspects = wellbeingIndicator.rb;
                                break;
                            case "IN":
                                aspects = wellbeingIndicator.in;
                                break;
                            default:
                                aspects = null;
                        }

                        // Logs the chosen aspects and outcome for each area.
                        LogApp.debug("stepshow", "aspectses " + aspects);
                        LogApp.debug("stepshow", "outcome " + yearsOutcome);

                        for (int m = 0; m < jsons.names().length(); m++) {
                            String type = String.valueOf(jsons.names().get(m));
                            String text = null;
                            String typeText = null;
                            String age = null;

                            // Only tab1 is searched here, so every matched aspect takes the first
                            // aspect name of its area; unmatched aspects keep null values.
                            for (int z = 0; z < yearsOutcome.tab1.size(); z++) {
                                if (yearsOutcome.tab1.get(z).type.equals(type)) {
                                    typeText = aspects.get(0).name;
                                    text = yearsOutcome.tab1.get(z).text;
                                    age = yearsOutcome.tab1.get(z).age;
                                    break;
                                }
                            }

                            // The display record is stored under the running counter with the area
                            // name as type, for setColorsItems to pick up.
                            NsItemData nsItemData = new NsItemData();
                            nsItemData.setAge(age);
                            nsItemData.setText(text);
                            nsItemData.setTypeText(typeText);
                            nsItemData.setType(String.valueOf(objects.names().get(i)));
                            dataColor.put(String.valueOf(itemm), nsItemData);
                            itemm++;

                            JSONObject fI = jsons.getJSONObject(type);
                            Map<String, String> keyValue = new HashMap<>();
                            areas.put(String.valueOf(jsons.names().get(m)), keyValue);

                            String date1 = fI.getString("date");
                            String complete1 = fI.getString("complete");
                            String observation = fI.getString("observation");

                            keyValue.put("date", date1);
                            keyValue.put("complete", complete1);
                            keyValue.put("observation", observation);
                        }
                    } catch (Exception ignored) {
                    }
                }

                final FrameLayout frame1 = childView.findViewById(R.id.frame1);
                final FrameLayout frame2 = childView.findViewById(R.id.frame2);
                final FrameLayout frame3 = childView.findViewById(R.id.frame3);
                final FrameLayout frame4 = childView.findViewById(R.id.frame4);
                final FrameLayout frame5 = childView.findViewById(R.id.frame5);
                final FrameLayout frame6 = childView.findViewById(R.id.frame6);
                final FrameLayout frame7 = childView.findViewById(R.id.frame7);
                final FrameLayout frame8 = childView.findViewById(R.id.frame8);
                childView.findViewById(R.id.daysss).setVisibility(View.GONE);

                // Aspect keys from every area form this card's filter entry, and the completion
                // count follows the same rule as initView.
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, Map<String, String>>> areaMap : areasMap.entrySet()) {
                    //area
                    for (Map.Entry<String, Map<String, String>> mapFi : areaMap.getValue().entrySet()) {
                        //fi
                        // date, complete, observation
                        list.add(mapFi.getKey());
                        // A field other than null or false marks the aspect complete, counted once
                        // per aspect.
                        for (Map.Entry<String, String> map : mapFi.getValue().entrySet()) {
                            if (map.getValue() != null ) {
                                if (!map.getValue().equals("null") && !map.getValue().equals("false")){
                                    complete++;
                                    break;
                                }
                            }
                        }
                    }
                }

                // For filtering.
                map.put(String.valueOf(filter), list);

                // The index advances once per card, matching the single addView below.
                filter++;

                final TextView complete1 = childView.findViewById(R.id.text);

                final TextView t1 = childView.findViewById(R.id.t1);
                final TextView t2 = childView.findViewById(R.id.t2);
                final TextView t3 = childView.findViewById(R.id.t3);
                final TextView t4 = childView.findViewById(R.id.t4);
                final TextView t5 = childView.findViewById(R.id.t5);
                final TextView t6 = childView.findViewById(R.id.t6);
                final TextView t7 = childView.findViewById(R.id.t7);
                final TextView t8 = childView.findViewById(R.id.t8);

                LinearLayout listLayout = childView.findViewById(R.id.listLayout);

                // For each of the eight areas, an absent area is drawn in pressed colours. A
                // present area gets its aspect rows, a count in its label and a share of the
                // total. For example, SA with 1 aspect and IN with 2 gives all = 3.
                if (!areasMap.containsKey("SA")) {
                    frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t1.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                } else {
                    setColorsItems("SA", dataColor, ContextCompat.getColor(this, R.color.frame_sc_1), ContextCompat.getColor(this, R.color.frame_sc_1_),
                            listLayout);
                    frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                    t1.setText(t1.getText() + " (" + areasMap.get("SA").size() + ")" );
                    all += areasMap.get("SA").size();
                }

                if (!areasMap.containsKey("HE")) {
                    frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t2.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                } else {
                    setColorsItems("HE", dataColor, ContextCompat.getColor(this, R.color.frame_sc_2), ContextCompat.getColor(this, R.color.frame_sc_2_),
                            listLayout);
                    frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                    t2.setText(t2.getText() + " (" + areasMap.get("HE").size() + ")" );
                    all += areasMap.get("HE").size();
                }

                if (!areasMap.containsKey("AC")) {
                    frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t3.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                } else {
                    setColorsItems("AC", dataColor, ContextCompat.getColor(this, R.color.frame_sc_3), ContextCompat.getColor(this, R.color.frame_sc_3_),
                            listLayout);
                    frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                    t3.setText(t3.getText() + " (" + areasMap.get("AC").size() + ")" );
                    all += areasMap.get("AC").size();
                }

                if (!areasMap.containsKey("NU")) {
                    frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t4.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                } else {
                    setColorsItems("NU", dataColor, ContextCompat.getColor(this, R.color.frame_sc_4), ContextCompat.getColor(this, R.color.frame_sc_4_),
                            listLayout);
                    frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                    t4.setText(t4.getText() + " (" + areasMap.get("NU").size() + ")" );
                    all += areasMap.get("NU").size();
                }

                if (!areasMap.containsKey("AT")) {
                    frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t5.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                } else {
                    setColorsItems("AT", dataColor, ContextCompat.getColor(this, R.color.frame_sc_5), ContextCompat.getColor(this, R.color.frame_sc_5_),
                            listLayout);
                    frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                    t5.setText(t5.getText() + " (" + areasMap.get("AT").size() + ")" );
                    all += areasMap.get("AT").size();
                }

                if (!areasMap.containsKey("RD")) {
                    frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t6.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                } else {
                    setColorsItems("RD", dataColor, ContextCompat.getColor(this, R.color.frame_sc_6), ContextCompat.getColor(this, R.color.frame_sc_6_),
                            listLayout);
                    frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                    t6.setText(t6.getText() + " (" + areasMap.get("RD").size() + ")" );
                    all += areasMap.get("RD").size();
                }

                if (!areasMap.containsKey("RB")) {
                    frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t7.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                } else {
                    setColorsItems("RB", dataColor, ContextCompat.getColor(this, R.color.frame_sc_7), ContextCompat.getColor(this, R.color.frame_sc_7_),
                            listLayout);
                    frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                    t7.setText(t7.getText() + " (" + areasMap.get("RB").size() + ")" );
                    all += areasMap.get("RB").size();
                }

                if (!areasMap.containsKey("IN")) {
                    frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t8.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                } else {
                    setColorsItems("IN", dataColor, ContextCompat.getColor(this, R.color.frame_sc_8), ContextCompat.getColor(this, R.color.frame_sc_8_),
                            listLayout);
                    frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                    t8.setText(t8.getText() + " (" + areasMap.get("IN").size() + ")" );
                    all += areasMap.get("IN").size();
                }

                // The same completed-of-total string as the British card is used.
                complete1.setText(getString(R.string.ns_step_completed, String.valueOf(complete), String.valueOf(all)));

                final RelativeLayout relativeLayout1 = childView.findViewById(R.id.relativeLayout);
                final LinearLayout hiddenLayer = childView.findViewById(R.id.note);
                final ImageView checkBoxViewed = childView.findViewById(R.id.checkNote);

                // The note row toggles the hidden layer, and focus triggers the same click below.
                relativeLayout1.setOnClickListener(view -> {
                    filterUtils.showHideItems(StepViewSelected.this, checkBoxViewed, hiddenLayer);
                });

                relativeLayout1.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        if (v != null){
                            v.performClick();
                        }
                    }

                });

                // The card is added once, after map received its key under the same index.
                layoutForView.addView(childView);

                // On Scottish cards the check box opens the completion screen with the note id and
                // child id.
                CheckBox checkBox = childView.findViewById(R.id.check);

                checkBox.setOnClickListener(v -> {
                    Intent intent = new Intent(this, CompleteActivityStep.class);
                    intent.putExtra("id", id).putExtra("child", stringsIds.get(size));
                    startActivity(intent);
                });

                final FrameLayout correctNext = childView.findViewById(R.id.correctNext);
                final FrameLayout removeNext = childView.findViewById(R.id.removeNext);
                final LinearLayout completed = childView.findViewById(R.id.completed);

                correctNext.setOnClickListener(view -> {
                    // performClick runs the icon's listener before the edit screen opens with
                    // request code 790.
                    childView.findViewById(R.id.corrIc).performClick();
                    Intent intent = new Intent(StepViewSelected.this, EditStepActivity.class)
                            .putExtra("child", stringsIds.get(size)).putExtra("id", id);

                    startActivityForResult(intent, 790);
                });

                removeNext.setOnClickListener(v -> {
                    // The remove icon's listener runs first, then the delete dialog opens.
                    childView.findViewById(R.id.remIc).performClick();
                    showDialogAnother(stringsIds.get(size), id);
                });

                // The completed row forwards its tap to the check box, which opens the completion
                // screen.
                completed.setOnClickListener(v1 -> childView.findViewById(R.id.check).performClick());
                }

        }catch (JSONException e){
            // Only JSONException is caught here, unlike initView, so other runtime exceptions
            // leave this method.
            e.printStackTrace();
        }
    }

    /**
     * Adds one coloured row to listLayout for each display record whose type equals the area name.
     * color paints the row's frame and textColor the text background. Rows follow HashMap order of
     * the counter keys, not the order the aspects were read.
     */
    private void setColorsItems(String type, Map<String, NsItemData> data, int color, int textColor, LinearLayout listLayout){
        for (Map.Entry<String, NsItemData> item : data.entrySet()) {
            // The record's type is always the area name set by the builders, so equals compares
            // area names.
            if (item.getValue().getType().equals(type)){
                View child = View.inflate(this, R.layout.ns_item_data_color, null);
                child.findViewById(R.id.viewFrame).setBackgroundColor(color);
                TextView textView = child.findViewById(R.id.textItem1);
                textView.setBackgroundColor(textColor);
                // The row reads type - aspect name - age - text. Null parts print as null, so an
                // aspect with no tab match shows CL - null - null - null.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(item.getValue().getType() +
                        " - " + item.getValue().getTypeText() + " - " + item.getValue().getAge() + " - " + item.getValue().getText());
                // Only the area name at the start is bold, for example the first 4 characters for
                // PSED.
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, item.getValue().getType().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(stringBuilder);
                listLayout.addView(child);
            }
        }
    }

    /**
     * Dialog for deleting next step.
     * */
    public void showDialogAnother(final String child, final String id) {
        // The dialog cannot be dismissed with back or an outside tap; only Delete or Cancel closes
        // it.
        AlertDialog.Builder b = new AlertDialog.Builder(this).setCancelable(false)
                .setPositiveButton(getString(R.string.ns_step_delete), (dialog, which) -> {
                    // The delete request is sent before the dialog closes, and the list reloads
                    // only when that request succeeds.
                    deleteStep(child, id);
                    dialog.dismiss();
                }).setNegativeButton(getString(R.string.ns_step_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog d = b.create();
        d.setTitle(getString(R.string.warning));
        d.setMessage(getString(R.string.nsdelete));
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    /**
     * Delete current step.
     * */
    public void deleteStep(String IDchild, final String id){
        // get Client.
        AsyncHttpClient clients = NetworkUtils.getAsyncHttp(this);

        // The server gets both the child id and the note id of the note to remove.
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", IDchild);
        requestParams.add("id", id);

        //do request
        clients.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=delete_note" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            // The reload runs on any successful HTTP response, whatever value result.complete
            // holds.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);

                // The list and its index bookkeeping are reset together, so the rebuilt cards
                // start again at index 0.
                filter = 0;
                map.clear();
                // The boolCh flags and filter frames keep their state. Rebuilt cards start
                // visible, and the flags apply to them again only at the next filter toggle.
                layoutForView.removeAllViews();

                // Without child ids nothing is removed or reloaded, and the list stays empty.
                if (stringsIds != null && stringsIds.size() > 0){
                    for (int i = stepLearnItems.size() - 1; i >= 0; i--) {
                        // Removes the deleted step from the step items; stringsIds holds child ids
                        // and keeps them all. The loop runs backwards so a removal shifts no
                        // unchecked entry.
                        if (id.equals(stepLearnItems.get(i).id)){
                            stepLearnItems.remove(i);
                        }
                    }
                    // Scottish records with the deleted id are removed the same way, walking
                    // backwards.
                    for (int i = stepScottishItems.size() - 1; i >= 0; i--) {
                        if (id.equals(stepScottishItems.get(i).id)){
                            stepScottishItems.remove(i);
                        }
                    }

                    // Requests are sent again for every child, so the dialog closes when the
                    // response for index len - 1 arrives.
                    final int len = stringsIds.size();
                    for (int i = 0; i < len; i++) {
                        getData(stringsIds.get(i), i, len);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                // A failed delete leaves the current list untouched; no dialog was opened by this
                // request, so none needs closing.
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
            }

            @Override
            protected Boolean parseResponse(String rawJsonString, boolean is) throws Throwable {
                // The response is logged, and its result.complete value becomes the Boolean passed
                // to onSuccess.
                LogApp.debug("stepshow", "rawJsonData " + rawJsonString);
                return new JSONObject(rawJsonString).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}

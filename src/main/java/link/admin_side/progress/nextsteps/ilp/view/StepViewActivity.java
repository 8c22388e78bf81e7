/*
 * Shows one child's saved next steps as cards and lets staff filter, edit, complete or delete
 * them, using a British or Scottish layout chosen by region. getData posts the child id,
 * parseResponse reduces the reply to its result.complete flag, and onSuccess hands the raw JSON to
 * initView or initViewScottish. Those inflate one card per step into layoutForView, record each
 * card's outcome keys in map under the card's index, and then reapply the current area toggles
 * through compareData or compareDataScottish. The layoutForView children, map, the filter counter
 * and the boolCh flags must stay in step, so the "next_steps_changed" local broadcast clears all
 * of them and reloads. A push notification starts a second path, in which two requests are ordered
 * by a latch.
 */
package link.admin_side.progress.nextsteps.ilp.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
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
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.nextsteps.all_children.data.StepLearnItem;
import link.admin_side.progress.nextsteps.all_children.data.StepScottishLearn;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.EditStepItem;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.general.utils.TextUtils;
import link.parent_side.next_step_old.model.NsItemData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen state that the request callbacks, the filter listeners and the broadcast
 * receiver all read and write; every one of these runs on callbacks of this activity.
 */
public class StepViewActivity extends ActivityNavigateMoxy {

    /**
     * Gates the push flow: getDataPush's parseResponse waits on this until getNextStepsPush has
     * finished, so that any matching child is stored in baby, because initMain reads baby for the
     * date of birth. Count is 1, so a single countDown releases it.
     */
    CountDownLatch countDownLatchPush;
    /**
     * Overview entry for the child, taken from the "baby" extra or found by getNextStepsPush;
     * initMain reads its birth date and photograph only when it is non-null.
     */
    private NextStepsOverviewModel.NextStepsItem baby;
    /**
     * The child whose steps are shown; its id is sent by getData and passed to the edit, complete
     * and delete actions, so it must be set before any of those run.
     */
    private StepChildItem.StepItem itemNextChild;
    private EditStepItem editStepItem;
    private LinearLayout layoutForView;
    /**
     * Card index, as a decimal string, mapped to every outcome key recorded for that card;
     * insertion order is kept, and compareData parses each key back into a child index of
     * layoutForView.
     */
    private Map<String, List<String>> map;
    /**
     * Gets one entry per British card as it is built; each card's edit action reads the date from
     * its own entry.
     */
    private List<StepLearnItem> stepLearnItems;
    private String stringId;

    /**
     * Localised "not available" text, read once in onCreate; initViewScottish shows it in place of
     * an empty note.
     */
    private String NA;
    /**
     * Gets one entry per Scottish card, mirroring stepLearnItems.
     */
    private List<StepScottishLearn> stepScottishItems = new ArrayList<>();

    //filters british
    public boolean boolCh1;
    public boolean boolCh2;
    public boolean boolCh3;
    public boolean boolCh4;
    public boolean boolCh5;
    public boolean boolCh6;
    public boolean boolCh7;

    //filters scottish
    public boolean boolCh8;

    /**
     * Toggles the note section of a card when the card header is tapped.
     */
    private FilterUtils filterUtils;

    /**
     * Rebuilds the list when "next_steps_changed" arrives, for example after deleteStep succeeds.
     * The boolCh flags are kept, so the filters the user chose still apply to the reloaded cards.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a sender that puts "edit" = 1 gets the saved confirmation; deleteStep's
            // broadcast has no extra, so it reads as 0 and shows nothing.
            int edit = intent.getIntExtra("edit", 0);
            if (edit == 1) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(StepViewActivity.this, getString(R.string.crouton_saved), Style.CONFIRM).show();
            }
            // The old cards, their map entries and the index counter are dropped together; if any
            // one of them were left, the new indices in map would point at the wrong children of
            // layoutForView.
            layoutForView.removeAllViews();
            map.clear();
            filter = 0;
            if (TotalApp.isRegionBritish()) {
                // Sets the toggle click listeners again; the flags and the toggle visuals are left
                // as they were.
                init();
            } else {
                initScottish();
            }
            // Passes false so the reload happens without a progress dialog.
            getData(String.valueOf(itemNextChild.getId()), false);
        }
    };
    /**
     * Next card index. initView and initViewScottish use it as the map key and then increment it,
     * so it equals the number of cards added since the last reset.
     */
    private int filter = 0;
    private ChildCardRightAvatar infoCellRightAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent class may already have finished the activity; returning here skips the layout
        // and the receiver registration.
        if(isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The title is chosen with isRegionScottish, while the layout is chosen with
        // isRegionBritish.
        if (TotalApp.isRegionScottish()){
            setTextToActionBar(getString(R.string.ns_step_view_ns_title));
        } else {
            setTextToActionBar(getString(R.string.ns_step_view_ns_old_title));
        }
        NA = getString(R.string.n_a);
        // The two layouts differ in their toggles: the British frames hold ImageViews, the
        // Scottish frames hold TextViews and include an eighth frame, so init or initScottish must
        // match the layout chosen here.
        if (TotalApp.isRegionBritish()) {
            setContentView(R.layout.nextsteps_show);
        } else {
            setContentView(R.layout.ns_show_scottish);
        }
        // Created before either push request is sent, because both handlers use it; a latch cannot
        // be reset, so one count serves the single push load of this instance.
        countDownLatchPush = new CountDownLatch(1);
        map = new LinkedHashMap<>();
        stepLearnItems = new ArrayList<>();
        filterUtils = new FilterUtils();
        // Registered for the whole life of the activity and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The notification id is the message id parsed as an int; a message id that is not
            // numeric throws a NumberFormatException here.
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            // Both requests start at once and may finish in any order; the latch inside
            // getDataPush makes the child view wait for the overview lookup.
            getNextStepsPush();
            getDataPush(pushModel.getOption().getChildId());
        } else {
            // The caller must pass the "child" extra, because itemNextChild.getId() is read
            // without a null check below.
            itemNextChild = (StepChildItem.StepItem) getIntent().getSerializableExtra("child");
            baby = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("baby");
            // initMain must run before getData, because it assigns layoutForView, which the card
            // builders add to.
            if (TotalApp.isRegionBritish()) {
                initMain();
                init();
            } else {
                initMain();
                initScottish();
            }
            // Passes true so a progress dialog covers the first load.
            getData(String.valueOf(itemNextChild.getId()), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    /**
     * Requires itemNextChild to be set. Without baby, the date of birth and avatar are left
     * unset.
     */
    private void initMain() {
        infoCellRightAvatar = findViewById(R.id.info_cell_right_avatar);
        // Every card is added to this container; it is cleared only by the broadcast receiver.
        layoutForView = findViewById(R.id.layoutForFragmentView);
        infoCellRightAvatar.setChildName(itemNextChild.getFullName());
        // The first name gets "'s" appended before it is formatted into the description string.
        infoCellRightAvatar.setDescription(getString(R.string.next_viewStep, itemNextChild.getFirstName() + "'s"));
        InfocellView textViewBody2 = findViewById(R.id.textViewBody2);
        if (TotalApp.isRegionBritish()) {
            textViewBody2.setText(getString(R.string.next_viewElse, itemNextChild.getFirstName()));
        } else {
            textViewBody2.setText(getString(R.string.ns_scot_select_indicator, itemNextChild.getFirstName()));
        }
        infoCellRightAvatar.setChildAge(itemNextChild.getAgeInMonths());
        infoCellRightAvatar.setChildRoom(itemNextChild.getRoomTitle());
        if (baby != null) {
            // The birth date is normalised by DateUtils.getRightDate before DateFormat formats it
            // for display.
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(baby.getBirth())).getCurrentDateFormat());
            infoCellRightAvatar.setAvatar(baby.getPhotograph());
        }
    }

    /**
     * Binds the seven British area toggles. Each click flips its flag, swaps the icon and
     * background, and then reruns compareData for that area's code.
     */
    private void init() {
        final FrameLayout frame1 = findViewById(R.id.frame1);
        final ImageView btn1 = findViewById(R.id.btn1);
        frame1.setOnClickListener(v -> {
            // Going from off to on shows the unchecked icon on the pressed background, which marks
            // the area as hidden; the else branch restores the area's own icon and colour.
            if(!boolCh1) {
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1_unchecked));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh1 = true;
            } else {
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                boolCh1 = false;
            }
            // The flag is passed after it has been flipped, so compareData hides matching cards
            // when it is true and shows them when it is false.
            compareData(boolCh1, "CLT");
        });
        final FrameLayout frame2 = findViewById(R.id.frame2);
        final ImageView btn2 = findViewById(R.id.btn2);
        frame2.setOnClickListener(v -> {
            if(!boolCh2) {
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2_unchecked));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh2 = true;
            } else {
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                boolCh2 = false;
            }
            compareData(boolCh2, "EAD");
        });
        final FrameLayout frame3 = findViewById(R.id.frame3);
        final ImageView btn3 = findViewById(R.id.btn3);
        frame3.setOnClickListener(v -> {
            if(!boolCh3) {
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3_unchecked));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh3 = true;
            } else {
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                boolCh3 = false;
            }
            compareData(boolCh3, "LTT");
        });
        final FrameLayout frame4 = findViewById(R.id.frame4);
        final ImageView btn4 = findViewById(R.id.btn4);
        frame4.setOnClickListener(v -> {
            if(!boolCh4) {
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4_unchecked));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh4 = true;
            } else {
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                boolCh4 = false;
            }
            compareData(boolCh4, "MTT");
        });
        final FrameLayout frame5 = findViewById(R.id.frame5);
        final ImageView btn5 = findViewById(R.id.btn5);
        frame5.setOnClickListener(v -> {
            if(!boolCh5) {
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5_unchecked));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh5 = true;
            } else {
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                boolCh5 = false;
            }
            compareData(boolCh5, "PD");
        });
        final FrameLayout frame6 = findViewById(R.id.frame6);
        final ImageView btn6 = findViewById(R.id.btn6);
        frame6.setOnClickListener(v -> {
            if(!boolCh6) {
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6_unchecked));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh6 = true;
            } else {
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                boolCh6 = false;
            }
            compareData(boolCh6, "PSED");
        });
        final FrameLayout frame7 = findViewById(R.id.frame7);
        final ImageView btn7 = findViewById(R.id.btn7);
        frame7.setOnClickListener(v -> {
            if(!boolCh7) {
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7_unchecked));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh7 = true;
            } else {
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                boolCh7 = false;
            }
            compareData(boolCh7, "UTW");
        });
    }

    /**
     * Binds the eight Scottish area toggles in the same way as init, except that the text colour
     * and the background colour swap instead of an icon.
     */
    private void initScottish() {
        final FrameLayout frame1 = findViewById(R.id.frame1);
        final TextView btn1 = findViewById(R.id.btn1);
        frame1.setOnClickListener(v -> {
            if(!boolCh1) {
                // When the area is hidden, the label takes the area colour on the pressed
                // background; showing it again swaps the two colours back.
                btn1.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh1 = true;
            } else {
                btn1.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                boolCh1 = false;
            }
            compareDataScottish(boolCh1, "SAT");
        });
        final FrameLayout frame2 = findViewById(R.id.frame2);
        final TextView btn2 = findViewById(R.id.btn2);
        frame2.setOnClickListener(v -> {
            if(!boolCh2) {
                btn2.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh2 = true;
            } else {
                btn2.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                boolCh2 = false;
            }
            compareDataScottish(boolCh2, "HET");
        });
        final FrameLayout frame3 = findViewById(R.id.frame3);
        final TextView btn3 = findViewById(R.id.btn3);
        frame3.setOnClickListener(v -> {
            if(!boolCh3) {
                btn3.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh3 = true;
            } else {
                btn3.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                boolCh3 = false;
            }
            compareDataScottish(boolCh3, "AC");
        });
        final FrameLayout frame4 = findViewById(R.id.frame4);
        final TextView btn4 = findViewById(R.id.btn4);
        frame4.setOnClickListener(v -> {
            if(!boolCh4) {
                btn4.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh4 = true;
            } else {
                btn4.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                boolCh4 = false;
            }
            compareDataScottish(boolCh4, "NU");
        });
        final FrameLayout frame5 = findViewById(R.id.frame5);
        final TextView btn5 = findViewById(R.id.btn5);
        frame5.setOnClickListener(v -> {
            if(!boolCh5) {
                btn5.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh5 = true;
            } else {
                btn5.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                boolCh5 = false;
            }
            compareDataScottish(boolCh5, "ATT");
        });
        final FrameLayout frame6 = findViewById(R.id.frame6);
        final TextView btn6 = findViewById(R.id.btn6);
        frame6.setOnClickListener(v -> {
            if(!boolCh6) {
                btn6.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh6 = true;
            } else {
                btn6.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                boolCh6 = false;
            }
            compareDataScottish(boolCh6, "RD");
        });
        final FrameLayout frame7 = findViewById(R.id.frame7);
        final TextView btn7 = findViewById(R.id.btn7);
        frame7.setOnClickListener(v -> {
            if(!boolCh7) {
                btn7.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh7 = true;
            } else {
                btn7.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                boolCh7 = false;
            }
            compareDataScottish(boolCh7, "RB");
        });
        final FrameLayout frame8 = findViewById(R.id.frame8);
        final TextView btn8 = findViewById(R.id.btn8);
        frame8.setOnClickListener(v -> {
            if(!boolCh8) {
                btn8.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh8 = true;
            } else {
                btn8.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                boolCh8 = false;
            }
            compareDataScottish(boolCh8, "IN");
        });
    }

    /**
     * Applies one area toggle to every card. b is that area's flag and s its code, matched as a
     * substring of each outcome key in map. Cards that hold one key follow b directly, and only
     * when the key contains s. For cards with several keys, each key is checked in turn: if it
     * contains the code of any area still switched on, the card is shown and the loop stops;
     * otherwise, if it contains s, the card is hidden. A later key can still show the card again.
     */
    public void compareData(boolean b, String s) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                // Example: a card whose only key is "PD2", with s = "PD" and b = true, is hidden;
                // with b = false it is shown.
                if(entry.getValue().size() == 1) {
                    if(entry.getValue().get(i).contains(s)) {
                        // Guards against a map key with no matching child at that index.
                        if(layoutForView.getChildAt(Integer.parseInt(entry.getKey())) != null) {
                            if(b) {
                                layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                            } else {
                                layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Example: keys ["CLT1", "PD2"] with CLT switched off and PD on. "CLT1"
                    // matches no visible area, so it hides the card; then "PD2" matches PD with
                    // boolCh5 false, so the card is made visible again. A card stays visible while
                    // any of its areas is on.
                    if(layoutForView.getChildAt(Integer.parseInt(entry.getKey())) != null) {
                        if (entry.getValue().get(i).contains("PD") && !boolCh5) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                        if (entry.getValue().get(i).contains("PSED") && !boolCh6) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                        if (entry.getValue().get(i).contains("CLT") && !boolCh1) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                        if (entry.getValue().get(i).contains("MTT") && !boolCh4) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                        if (entry.getValue().get(i).contains("LTT") && !boolCh3) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                        if (entry.getValue().get(i).contains("UTW") && !boolCh7) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                        if (entry.getValue().get(i).contains("EAD") && !boolCh2) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                        // This is reached only when the key contains none of the codes that are
                        // switched on.
                        if (entry.getValue().get(i).contains(s)) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one area toggle to every card in the Scottish layout, by the same rules as
     * compareData but with eight codes. Single-key cards stop after their first match. Unlike
     * compareData, it has no null check on getChildAt, so every key in map must index an existing
     * child.
     */
    public void compareDataScottish(boolean b, String s) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                if(entry.getValue().size() == 1) {
                    if(entry.getValue().get(i).contains(s)) {
                        if(b) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                            break;
                        } else {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    // For a card with several keys, any key that contains the code of an area
                    // still switched on keeps the card visible and ends the scan for that card.
                    if (entry.getValue().get(i).contains("ATT") && !boolCh5) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("RD") && !boolCh6) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("SAT") && !boolCh1) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("NU") && !boolCh4) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("AC") && !boolCh3) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("RB") && !boolCh7) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("IN") && !boolCh8) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("HET") && !boolCh2) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    // A key that contains no code of an area still switched on hides the card when
                    // it contains s.
                    if (entry.getValue().get(i).contains(s)) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Adds one coloured row to listLayout for each entry in nsItemDataMap whose type equals nType,
     * so a card's rows are grouped by the order of its calls. Within one area, the row order
     * follows HashMap iteration order, not the order of insertion.
     */
    private void setColorsItems(String nType, Map<String, NsItemData> nsItemDataMap,
                                int colorLine, int colorStripes, LinearLayout listLayout) {
        for (Map.Entry entry : nsItemDataMap.entrySet()) {
            if (((NsItemData) entry.getValue()).getType().equals(nType)) {
                View viewItemData = View.inflate(this, R.layout.ns_item_data_color, null);

                View viewFrame = viewItemData.findViewById(R.id.viewFrame);
                viewFrame.setBackgroundColor(colorLine);
                TextView textItem1 = viewItemData.findViewById(R.id.textItem1);
                textItem1.setBackgroundColor(colorStripes);
                // Row text is "type - typeText - age - text"; a field left null because no outcome
                // matched is concatenated as "null".
                SpannableStringBuilder builderItem1 = new SpannableStringBuilder(((NsItemData) entry.getValue()).getType()+" - "+
                        ((NsItemData) entry.getValue()).getTypeText()+" - "+
                        ((NsItemData) entry.getValue()).getAge()+" - "+
                        ((NsItemData) entry.getValue()).getText());

                // Example: type "PD" has length 2, so characters 0 to 2, the prefix "PD", are
                // bold.
                builderItem1.setSpan(new StyleSpan(Typeface.BOLD), 0, //start position
                        ((NsItemData) entry.getValue()).getType().length() , //end position
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textItem1.setText(builderItem1);

                String date = ((NsItemData) entry.getValue()).getDate();
                LogApp.debug("stepshowAdd", " setColorsItems date "+date);
                // The achieved line is added only when the stored date passes
                // DateUtils.isValidDate; rows without a date show just the first line.
                if (DateUtils.isValidDate(date)) {
                    String date3key = getString(R.string.ns_ilp_create_achieved_date,
                            new DateFormat(date).getCurrentDateFormat());
                    builderItem1.append("\n" + date3key);
                    // The colour span covers exactly the appended date text, which is the last
                    // date3key.length() characters; the newline before it stays uncoloured.
                    builderItem1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.removeColor)),
                            builderItem1.length() - date3key.length(), builderItem1.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The builder was changed after the first setText, so it is set again to show
                    // the appended date.
                    textItem1.setText(builderItem1);
                }
                listLayout.addView(viewItemData);
            }
        }
    }

    /**
     * Builds the British cards from the raw view response. viewList.data holds one object per
     * step, with string fields id, date_added and note and one object per area code; each area
     * object maps outcome keys to objects with date, complete and observation. A JSONException
     * outside the per-area try stops the build, and cards added before it remain.
     */
    public void initView(String data) {
        try {
            // getJSONObject throws instead of returning null when a key is missing, so a reply
            // without viewList or data ends up in the catch at the bottom.
            JSONObject jsonItemr = new JSONObject(data).getJSONObject("viewList").getJSONObject("data");
            // without any items the filters below still run
            int itemCount = jsonItemr == null || jsonItemr.names() == null ? 0 : jsonItemr.names().length();

            for (int i = 0; i < itemCount; i++) {
                // Each member of data is turned back into a string and parsed again, which gives
                // an independent JSONObject for that step.
                JSONObject jsonObjectOut = new JSONObject(String.valueOf(jsonItemr.get(String.valueOf(jsonItemr.names().get(i)))));
                LogApp.debug("nsBug",  "jsonObjectOut "+jsonObjectOut);
                final String id = jsonObjectOut.getString("id");
                final String date_added = jsonObjectOut.getString("date_added");
                final String note = jsonObjectOut.getString("note");

                final View viewItem = View.inflate(this, R.layout.nextsteps_selected_item, null);
                TextView textHead = viewItem.findViewById(R.id.textHead);
                textHead.setText(note);
                // An empty date_added is shown as the n_a text; any other value is formatted by
                // DateFormat.
                final String value1 = !TextUtils.isEmpty(date_added) ? new DateFormat(date_added).getCurrentDateFormat() : getString(R.string.n_a);
                ViewCard selectedChildCard = viewItem.findViewById(R.id.nextstep_selected_item_card);
                // The card's first action button is hidden, and dividers mode 4 is set before the
                // title and note are added.
                selectedChildCard.getActionButtons().getButton1View().hide();
                selectedChildCard.setShowDividers(4);
                selectedChildCard.addTitleAndValue(R.string.ns_note_added, value1);
                selectedChildCard.addSpannedText(note);

                // Added to stepLearnItems before its fields are filled; the edit action below
                // reads learnItem.date through this same reference.
                StepLearnItem learnItem = new StepLearnItem();
                stepLearnItems.add(learnItem);
                learnItem.date = date_added;
                learnItem.id = id;
                learnItem.note = note;

                // Area code mapped to outcome key mapped to that outcome's date, complete and
                // observation strings; an area is included only if its value parsed as a JSON
                // object.
                Map<String, Map<String, Map<String, String>>> subjectItems = new HashMap<>();
                // One NsItemData per outcome, keyed by a running row number across all areas of
                // this card; setColorsItems later picks rows out by type.
                Map<String, NsItemData> nsItemDataMap = new HashMap<>();
                int keyRowData = 0;
                for (int j = 0; j < jsonObjectOut.names().length(); j++) {
                    // Members such as id, date_added and note are strings, so getJSONObject throws
                    // for them and this catch skips them; the same catch ends an area partway if
                    // any later step throws.
                    try {
                        JSONObject jsonObjectInner = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(j)));
                        Map<String, Map<String, String>> akeyEntries = new HashMap<>();
                        subjectItems.put(String.valueOf(jsonObjectOut.names().get(j)), akeyEntries);

                        // Outcome tables for one area are read from an asset named after the
                        // lowercased area code; tab1, tab2 and tab3 are searched below.
                        String json = ParseUtils.loadJSONFromAsset(this, "json/"+String.valueOf(jsonObjectOut.names().get(j)).toLowerCase());
                        YearsOutcome yearsOutcome = gson.fromJson(json, YearsOutcome.class);

                        String jsonAreas = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
                        AreaLearning areaLearning = gson.fromJson(jsonAreas, AreaLearning.class);

                        List<AreaLearning.Aspects> aspectses = null;
                        // An area code outside these cases leaves aspectses null, so a matching
                        // outcome throws on aspectses.get and the catch ends that area.
                        switch (String.valueOf(jsonObjectOut.names().get(j)).toUpperCase()){
                            case "CL":
                                aspectses = areaLearning.cl;
                                break;
                            case "LT":
                                aspectses = areaLearning.lt;
                                break;
                            case "MT":
                                aspectses = areaLearning.mt;
                                break;
                            case "UTW":
                                aspectses = areaLearning.utw;
                                break;
                            case "EAD":
                                aspectses = areaLearning.ead;
                                break;
                            case "PSED":
                                aspectses = areaLearning.psed;
                                break;
                            case "PD":
                                aspectses = areaLearning.pd;
                                break;
                        }

                        // Each outcome key is looked up in tab1, then tab2, then tab3, and each
                        // tab uses the aspect name at the same index (0, 1 or 2). A key found in
                        // more than one tab takes its values from the last tab that contains it.
                        for (int t = 0; t < jsonObjectInner.names().length(); t++) {
                            String typeAndChild = null;
                            String typeAndChildName = null;
                            String ageData = null;
                            String keyData = String.valueOf(jsonObjectInner.names().get(t));
                            for(int i1 = 0; i1 < yearsOutcome.tab1.size(); i1++) {
                                if(yearsOutcome.tab1.get(i1).type.equals(keyData)) {
                                    typeAndChild = aspectses.get(0).name;
                                    typeAndChildName = yearsOutcome.tab1.get(i1).text;
                                    ageData = yearsOutcome.tab1.get(i1).age;
                                    break;
                                }
                            }
                            for(int i1 = 0; i1 < yearsOutcome.tab2.size(); i1++) {
                                if(yearsOutcome.tab2.get(i1).type.equals(keyData)) {
                                    typeAndChild = aspectses.get(1).name;
                                    typeAndChildName = yearsOutcome.tab2.get(i1).text;
                                    ageData = yearsOutcome.tab2.get(i1).age;
                                    break;
                                }
                            }
                            // tab3 may be absent from an area's asset, so it is checked for null;
                            // tab1 and tab2 are read without that check.
                            if(yearsOutcome.tab3 != null) {
                                for (int i1 = 0; i1 < yearsOutcome.tab3.size(); i1++) {
                                    if (yearsOutcome.tab3.get(i1).type.equals(keyData)) {
                                        typeAndChild = aspectses.get(2).name;
                                        typeAndChildName = yearsOutcome.tab3.get(i1).text;
                                        ageData = yearsOutcome.tab3.get(i1).age;
                                        break;
                                    }
                                }
                            }
                            LogApp.debug("stepshowAdd", "BEFORE nsItemData");
                            // The row is added even when no tab matched, and then its age, text
                            // and type text are null.
                            NsItemData nsItemData = new NsItemData();
                            nsItemData.setAge(ageData);
                            nsItemData.setText(typeAndChildName);
                            nsItemData.setTypeText(typeAndChild);
                            nsItemData.setType(String.valueOf(jsonObjectOut.names().get(j)));

                            nsItemDataMap.put(String.valueOf(keyRowData), nsItemData);
                            keyRowData++;

                            // If the outcome's value is not an object, or lacks date, complete or
                            // observation, the throw leaves this row without a date and ends the
                            // area.
                            JSONObject jsonItemInnerItem = jsonObjectInner.getJSONObject(keyData);
                            Map<String, String> datakey = new HashMap<>();
                            akeyEntries.put(String.valueOf(jsonObjectInner.names().get(t)), datakey);
                            String date = jsonItemInnerItem.getString("date");
                            String completed = jsonItemInnerItem.getString("complete");
                            String observation = jsonItemInnerItem.getString("observation");
                            datakey.put("date", date);
                            datakey.put("complete", completed);
                            datakey.put("observation", observation);

                            nsItemData.setDate(date);
                        }
                    }catch (Exception e) {
                        LogApp.debug("stepshowAdd", " ignored "+e.getMessage());
                    }
                }
                final FrameLayout frameCL = viewItem.findViewById(R.id.frame1);
                final FrameLayout frameEAD = viewItem.findViewById(R.id.frame2);
                final FrameLayout frameLT = viewItem.findViewById(R.id.frame3);
                final FrameLayout frameMT = viewItem.findViewById(R.id.frame4);
                final FrameLayout framePD = viewItem.findViewById(R.id.frame5);
                final FrameLayout framePSED = viewItem.findViewById(R.id.frame6);
                final FrameLayout frameUTW = viewItem.findViewById(R.id.frame7);
                // The daysss view is always hidden on these cards.
                View view1 = viewItem.findViewById(R.id.daysss);
                view1.setVisibility(View.GONE);

                // Counts outcomes for which any of date, complete or observation is the string
                // "true"; the break makes each outcome count at most once. Example: complete
                // "true", observation "null": adds 1.
                int allCountChecked = 0;
                List<String> subjectCount = new ArrayList<>();
                for (Map.Entry<String, Map<String, Map<String, String>>> first : subjectItems.entrySet()) {
                    for (Map.Entry<String, Map<String, String>> second : first.getValue().entrySet()) {
                        // Collects every outcome key of every area; this list becomes the card's
                        // entry in map, which the filters search.
                        subjectCount.add(second.getKey());
                        for (Map.Entry<String, String> third : second.getValue().entrySet()) {
                            LogApp.debug("stepshowAdd2", " third.getValue() " + third.getValue());
                            if (third.getValue() != null && !third.getValue().equals("null") && third.getValue().equals("true")) {
                                allCountChecked = allCountChecked + 1;
                                break;
                            }
                        }
                    }
                }
                // The map key equals this card's index in layoutForView, because addView below
                // appends the card in the same order as filter grows.
                map.put(String.valueOf(filter), subjectCount);
                // The plain tag holds the card index; the keyed tag R.id.id holds the step id, and
                // both tags are kept.
                viewItem.setTag(filter);
                viewItem.setTag(R.id.id, id);
                filter++;

                TextView textView6 = viewItem.findViewById(R.id.text);

                TextView textCL = viewItem.findViewById(R.id.t1);
                TextView textEAD = viewItem.findViewById(R.id.t2);
                TextView textLT = viewItem.findViewById(R.id.t3);
                TextView textMT = viewItem.findViewById(R.id.t4);
                TextView textPD = viewItem.findViewById(R.id.t5);
                TextView textPSED = viewItem.findViewById(R.id.t6);
                TextView textUTW = viewItem.findViewById(R.id.t7);

                int countAll = 0;
                LinearLayout listLayout = viewItem.findViewById(R.id.listLayout);
                // Each known area draws its rows and colours, and adds its outcome count to its
                // label and to countAll; an area missing from subjectItems gets the pressed
                // background with white text instead.
                if (subjectItems.containsKey("CL")) {
                    setColorsItems("CL", nsItemDataMap, ContextCompat.getColor(this, R.color.frame1),
                            ContextCompat.getColor(this, R.color.frame1_1), listLayout);
                    frameCL.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                    // The count is appended to the label text from the freshly inflated layout, so
                    // it appears only once per card. Example: 2 CL outcomes turn the label into
                    // its text plus " (2)".
                    textCL.setText(textCL.getText() + " (" + subjectItems.get("CL").size() + ")");
                    countAll = countAll + subjectItems.get("CL").size();
                    textCL.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frameCL.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textCL.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("EAD")) {
                    setColorsItems("EAD", nsItemDataMap, ContextCompat.getColor(this, R.color.frame2),
                            ContextCompat.getColor(this, R.color.frame2_1), listLayout);
                    frameEAD.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                    textEAD.setText(textEAD.getText() + " (" + subjectItems.get("EAD").size() + ")");
                    countAll = countAll + subjectItems.get("EAD").size();
                    textEAD.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frameEAD.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textEAD.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("LT")) {
                    setColorsItems("LT", nsItemDataMap, ContextCompat.getColor(this, R.color.frame3),
                            ContextCompat.getColor(this, R.color.frame3_1), listLayout);
                    frameLT.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                    textLT.setText(textLT.getText() + " (" + subjectItems.get("LT").size() + ")");
                    countAll = countAll + subjectItems.get("LT").size();
                    textLT.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frameLT.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textLT.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("MT")) {
                    setColorsItems("MT", nsItemDataMap, ContextCompat.getColor(this, R.color.frame4),
                            ContextCompat.getColor(this, R.color.frame4_1), listLayout);
                    frameMT.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                    textMT.setText(textMT.getText() + " (" + subjectItems.get("MT").size() + ")");
                    countAll = countAll + subjectItems.get("MT").size();
                    textMT.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frameMT.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textMT.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("PD")) {
                    setColorsItems("PD", nsItemDataMap, ContextCompat.getColor(this, R.color.frame5),
                            ContextCompat.getColor(this, R.color.frame5_1), listLayout);
                    framePD.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                    textPD.setText(textPD.getText() + " (" + subjectItems.get("PD").size() + ")");
                    countAll = countAll + subjectItems.get("PD").size();
                    textPD.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    framePD.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textPD.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("PSED")) {
                    setColorsItems("PSED", nsItemDataMap, ContextCompat.getColor(this, R.color.frame6),
                            ContextCompat.getColor(this, R.color.frame6_1), listLayout);
                    framePSED.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                    textPSED.setText(textPSED.getText() + " (" + subjectItems.get("PSED").size() + ")");
                    countAll = countAll + subjectItems.get("PSED").size();
                    textPSED.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    framePSED.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textPSED.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("UTW")) {
                    setColorsItems("UTW", nsItemDataMap, ContextCompat.getColor(this, R.color.frame7),
                            ContextCompat.getColor(this, R.color.frame7_1), listLayout);
                    frameUTW.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                    textUTW.setText(textUTW.getText() + " (" + subjectItems.get("UTW").size() + ")");
                    countAll = countAll + subjectItems.get("UTW").size();
                    textUTW.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frameUTW.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textUTW.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                // Example: 2 CL outcomes and 1 PD outcome, one of them counted as true, gives
                // ns_step_completed formatted with "1" and "3". Only the seven known areas add to
                // countAll.
                textView6.setText(getString(R.string.ns_step_completed, String.valueOf(allCountChecked), String.valueOf(countAll)));

                RelativeLayout relativeLayout = viewItem.findViewById(R.id.relativeLayout);
                LinearLayout noteLayout = viewItem.findViewById(R.id.note);
                ImageView checkNote = viewItem.findViewById(R.id.checkNote);
                // Tapping the header shows or hides the card's note section, with checkNote as its
                // indicator.
                relativeLayout.setOnClickListener(v -> {
                    filterUtils.showHideItems(this, checkNote, noteLayout);
                });
                // Gaining focus is turned into a click, so focus navigation toggles the note the
                // same way a tap does.
                relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && v != null) {
                        v.performClick();
                    }
                });

                layoutForView.addView(viewItem);
                // Opens the completion screen with the step id and the child id as a string.
                textView6.setOnClickListener(v -> {
                    Intent intent = new Intent(this, CompleteActivityStep.class);
                    intent.putExtra("id", id)
                            .putExtra("child", String.valueOf(itemNextChild.getId()));
                    startActivity(intent);
                });

                FrameLayout correctNext = viewItem.findViewById(R.id.correctNext);
                FrameLayout removeNext = viewItem.findViewById(R.id.removeNext);
                LinearLayout completed = viewItem.findViewById(R.id.completed);
                correctNext.setOnClickListener(v -> {
                    viewItem.findViewById(R.id.corrIc).callOnClick();
                    Intent intent = new Intent(this, EditStepActivity.class);
                    intent.putExtra("date", learnItem.date)
                            .putExtra("itemNextChild", itemNextChild)
                            .putExtra("id", id);
                    // The edit screen is started for a result with request code 790 and receives
                    // the step's date, the child and the step id.
                    startActivityForResult(intent, 790);
                });
                // The delete icon's click runs first, then a confirmation dialog; deleting happens
                // only if the user confirms.
                removeNext.setOnClickListener(v -> {
                    viewItem.findViewById(R.id.remIc).callOnClick();
                    showDialogAnother(String.valueOf(itemNextChild.getId()), id);
                });
                // The whole completed area forwards its click to the summary text, so both open
                // the completion screen.
                completed.setOnClickListener(v -> {
                    textView6.performClick();
                });
            }
            LogApp.debug("nsBug",  "AFTER layoutForView "+layoutForView.getChildCount());
            // After a reload, the current toggles are applied to the new cards; these codes must
            // stay the same as the ones in init and compareData.
            compareData(boolCh1, "CLT");
            compareData(boolCh2, "EAD");
            compareData(boolCh3, "LTT");
            compareData(boolCh4, "MTT");
            compareData(boolCh5, "PD");
            compareData(boolCh6, "PSED");
            compareData(boolCh7, "UTW");
        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow",  "e "+e.getMessage());
        }
    }

    /**
     * Builds the Scottish cards from the same response shape as initView, with these differences:
     * area codes are matched exactly as sent, only tab1 is searched, date_added is shown
     * unformatted, and an empty note shows NA. Cards get no view tags, and the completed area
     * opens the completion screen itself.
     */
    public void initViewScottish(String data) {
        try {
            JSONObject jsonItemr = new JSONObject(data).getJSONObject("viewList").getJSONObject("data");
            // without any items the filters below still run
            int itemCount = jsonItemr == null || jsonItemr.names() == null ? 0 : jsonItemr.names().length();

            for (int i = 0; i < itemCount; i++) {
                View viewItem = View.inflate(this, R.layout.ns_selected_item_scottish, null);
                TextView textHead = viewItem.findViewById(R.id.textHead);

                ViewCard selectedChildCard = viewItem.findViewById(R.id.nextstep_selected_item_card);
                selectedChildCard.getActionButtons().getButton1View().hide();
                selectedChildCard.setShowDividers(4);

                JSONObject jsonObjectOut = new JSONObject(String.valueOf(jsonItemr.get(String.valueOf(jsonItemr.names().get(i)))));
                final String id = jsonObjectOut.getString("id");
                String date_added = jsonObjectOut.getString("date_added");
                String note = jsonObjectOut.getString("note");
                textHead.setText(note);
                selectedChildCard.addTitleAndValue(R.string.ns_note_added, date_added);
                // The note is trimmed only for the card body; the heading and learnItem.note keep
                // the value as received.
                String noteText = !android.text.TextUtils.isEmpty(note)
                        ? note.trim() : NA;
                selectedChildCard.addSpannedText(noteText);

                StepScottishLearn learnItem = new StepScottishLearn();
                stepScottishItems.add(learnItem);
                learnItem.date = date_added;
                learnItem.id = id;
                learnItem.note = note;

                Map<String, Map<String, Map<String, String>>> subjectItems = new HashMap<>();
                Map<String, NsItemData> nsItemDataMap = new HashMap<>();
                int keyRow = 0;
                for (int j = 0; j < jsonObjectOut.names().length(); j++) {
                    try {
                        JSONObject jsonObjectInner = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(j)));
                        Map<String, Map<String, String>> akeyObject = new HashMap<>();
                        subjectItems.put(String.valueOf(jsonObjectOut.names().get(j)), akeyObject);

                        LogApp.debug("stepshow", "inObject " + jsonObjectInner);
                        // A new Gson is built for each area, unlike initView, which uses gson.
                        Gson gson = new GsonBuilder().create();
                        String json = ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(jsonObjectOut.names().get(j)).toLowerCase());
                        YearsOutcome yearsOutcome = gson.fromJson(json, YearsOutcome.class);

                        String jsonAreas = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
                        WellbeingIndicator wellbeingIndicator = gson.fromJson(jsonAreas, WellbeingIndicator.class);

                        List<WellbeingIndicator.Aspects> aspectses = null;
                        // Unlike initView, this switch does not uppercase the key, so only exact
                        // upper-case codes select indicator aspects; other codes leave aspectses
                        // null.
                        switch (String.valueOf(jsonObjectOut.names().get(j))) {
                            case "AC":
                                aspectses = wellbeingIndicator.ac;
                                break;
                            case "AT":
                                aspectses = wellbeingIndicator.at;
                                break;
                            case "HE":
                                aspectses = wellbeingIndicator.he;
                                break;
                            case "NU":
                                aspectses = wellbeingIndicator.nu;
                                break;
                            case "RB":
                                aspectses = wellbeingIndicator.rb;
                                break;
                            case "RD":
                                aspectses = wellbeingIndicator.rd;
                                break;
                            case "SA":
                                aspectses = wellbeingIndicator.sa;
                                break;
                            case "IN":
                                aspectses = wellbeingIndicator.in;
                                break;
                        }
                        LogApp.debug("stepshow", "aspectses " + aspectses);
                        LogApp.debug("stepshow", "outcome " + yearsOutcome);
                        for (int in = 0; in < jsonObjectInner.names().length(); in++) {
                            String key = String.valueOf(jsonObjectInner.names().get(in));

                            String typeAndChild = null;
                            String typeAndChildName = null;
                            String ageData = null;
                            // Only tab1 is searched, so every matched outcome takes the name of
                            // aspect 0; an outcome not found there gets a row with null text, age
                            // and type text.
                            for(int i1 = 0; i1 < yearsOutcome.tab1.size(); i1++) {
                                if(yearsOutcome.tab1.get(i1).type.equals(key)) {
                                    typeAndChild = aspectses.get(0).name;
                                    typeAndChildName = yearsOutcome.tab1.get(i1).text;
                                    ageData = yearsOutcome.tab1.get(i1).age;
                                    break;
                                }
                            }

                            NsItemData nsItemData = new NsItemData();
                            nsItemData.setAge(ageData);
                            nsItemData.setText(typeAndChildName);
                            nsItemData.setTypeText(typeAndChild);

                            nsItemData.setType(String.valueOf(jsonObjectOut.names().get(j)));
                            nsItemDataMap.put(String.valueOf(keyRow), nsItemData);
                            keyRow++;

                            // If an outcome lacks an object or any of its three fields, the rest
                            // of this area's outcomes are skipped; rows already added to
                            // nsItemDataMap stay.
                            try {
                                JSONObject jsonObjectInnerr = jsonObjectInner.getJSONObject(key);
                                Map<String, String> datakey = new HashMap<>();
                                akeyObject.put(String.valueOf(jsonObjectInner.names().get(in)), datakey);
                                String date = jsonObjectInnerr.getString("date");
                                String completed = jsonObjectInnerr.getString("complete");
                                String observation = jsonObjectInnerr.getString("observation");

                                datakey.put("date", date);
                                datakey.put("complete", completed);
                                datakey.put("observation", observation);
                            } catch (Exception e) {
                                // a broken entry ends this area
                                break;
                            }
                        }
                    } catch (Exception e){}
                }

                final FrameLayout frame1 = viewItem.findViewById(R.id.frame1); //SAT
                final FrameLayout frame2 = viewItem.findViewById(R.id.frame2); //HET
                final FrameLayout frame3 = viewItem.findViewById(R.id.frame3); //AC
                final FrameLayout frame4 = viewItem.findViewById(R.id.frame4); //NU
                final FrameLayout frame5 = viewItem.findViewById(R.id.frame5); //AT
                final FrameLayout frame6 = viewItem.findViewById(R.id.frame6); //RD
                final FrameLayout frame7 = viewItem.findViewById(R.id.frame7); //RB
                final FrameLayout frame8 = viewItem.findViewById(R.id.frame8); //IN
                View view1 = viewItem.findViewById(R.id.daysss);
                view1.setVisibility(View.GONE);

                // Counted as in initView: an outcome counts once if any of its fields is the
                // string "true".
                int allCountChecked = 0;
                List<String> subjectCount = new ArrayList<>();
                for (Map.Entry<String, Map<String, Map<String, String>>> first : subjectItems.entrySet()) {
                    for (Map.Entry<String, Map<String, String>> second : first.getValue().entrySet()) {
                        subjectCount.add(second.getKey());
                        for (Map.Entry<String, String> third : second.getValue().entrySet()) {
                            if (third.getValue() != null && !third.getValue().equals("null") && third.getValue().equals("true")) {
                                allCountChecked = allCountChecked + 1;
                                break;
                            }
                        }
                    }
                }
                // Shares the filter counter with initView, so the map key is this card's index in
                // layoutForView.
                map.put(String.valueOf(filter), subjectCount);
                filter++;

                TextView textView6 = viewItem.findViewById(R.id.text);

                TextView textSA = viewItem.findViewById(R.id.t1);
                TextView textHE = viewItem.findViewById(R.id.t2);
                TextView textAC = viewItem.findViewById(R.id.t3);
                TextView textNU = viewItem.findViewById(R.id.t4);
                TextView textAT = viewItem.findViewById(R.id.t5);
                TextView textRD = viewItem.findViewById(R.id.t6);
                TextView textRB = viewItem.findViewById(R.id.t7);
                TextView textIN = viewItem.findViewById(R.id.t8);

                int countAll = 0;
                LinearLayout listLayout = viewItem.findViewById(R.id.listLayout);
                // The eight blocks follow frames 1 to 8; the area codes SA, HE and AT here differ
                // from the filter codes SAT, HET and ATT used by the toggles.
                if (subjectItems.containsKey("SA")) {
                    setColorsItems("SA", nsItemDataMap, ContextCompat.getColor(this, R.color.frame_sc_1),
                            ContextCompat.getColor(this, R.color.frame_sc_1_), listLayout);
                    frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                    textSA.setText(textSA.getText() + " (" + subjectItems.get("SA").size() + ")");
                    countAll = countAll + subjectItems.get("SA").size();
                    textSA.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textSA.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("HE")) {
                    setColorsItems("HE", nsItemDataMap, ContextCompat.getColor(this, R.color.frame_sc_2),
                            ContextCompat.getColor(this, R.color.frame_sc_2_), listLayout);
                    frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                    textHE.setText(textHE.getText() + " (" + subjectItems.get("HE").size() + ")");
                    countAll = countAll + subjectItems.get("HE").size();
                    textHE.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textHE.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("AC")) {
                    setColorsItems("AC", nsItemDataMap, ContextCompat.getColor(this, R.color.frame_sc_3),
                            ContextCompat.getColor(this, R.color.frame_sc_3_), listLayout);
                    frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                    textAC.setText(textAC.getText() + " (" + subjectItems.get("AC").size() + ")");
                    countAll = countAll + subjectItems.get("AC").size();
                    textAC.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textAC.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("NU")) {
                    setColorsItems("NU", nsItemDataMap, ContextCompat.getColor(this, R.color.frame_sc_4),
                            ContextCompat.getColor(this, R.color.frame_sc_4_), listLayout);
                    frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                    textNU.setText(textNU.getText() + " (" + subjectItems.get("NU").size() + ")");
                    countAll = countAll + subjectItems.get("NU").size();
                    textNU.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textNU.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("AT")) {
                    setColorsItems("AT", nsItemDataMap, ContextCompat.getColor(this, R.color.frame_sc_5),
                            ContextCompat.getColor(this, R.color.frame_sc_5_), listLayout);
                    frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                    textAT.setText(textAT.getText() + " (" + subjectItems.get("AT").size() + ")");
                    countAll = countAll + subjectItems.get("AT").size();
                    textAT.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textAT.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("RD")) {
                    setColorsItems("RD", nsItemDataMap, ContextCompat.getColor(this, R.color.frame_sc_6),
                            ContextCompat.getColor(this, R.color.frame_sc_6_), listLayout);

                    frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                    textRD.setText(textRD.getText() + " (" + subjectItems.get("RD").size() + ")");
                    countAll = countAll + subjectItems.get("RD").size();
                    textRD.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textRD.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("RB")) {
                    setColorsItems("RB", nsItemDataMap, ContextCompat.getColor(this, R.color.frame_sc_7),
                            ContextCompat.getColor(this, R.color.frame_sc_7_), listLayout);
                    frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                    textRB.setText(textRB.getText() + " (" + subjectItems.get("RB").size() + ")");
                    countAll = countAll + subjectItems.get("RB").size();
                    textRB.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textRB.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (subjectItems.containsKey("IN")) {
                    setColorsItems("IN", nsItemDataMap, ContextCompat.getColor(this, R.color.frame_sc_8),
                            ContextCompat.getColor(this, R.color.frame_sc_8_), listLayout);
                    frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                    textIN.setText(textIN.getText() + " (" + subjectItems.get("IN").size() + ")");
                    countAll = countAll + subjectItems.get("IN").size();
                    textIN.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    textIN.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                // Only the eight listed areas add to countAll; outcomes under any other code are
                // counted in allCountChecked but not here.
                textView6.setText(getString(R.string.ns_step_completed, String.valueOf(allCountChecked), String.valueOf(countAll)));

                RelativeLayout relativeLayout = viewItem.findViewById(R.id.relativeLayout);
                LinearLayout noteLayout = viewItem.findViewById(R.id.note);
                ImageView checkNote = viewItem.findViewById(R.id.checkNote);
                relativeLayout.setOnClickListener(v -> {
                    filterUtils.showHideItems(this, checkNote, noteLayout);
                });
                // Uses callOnClick, which runs the click listener directly, where the British card
                // uses performClick.
                relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && v != null) {
                        v.callOnClick();
                    }
                });

                layoutForView.addView(viewItem);

                FrameLayout correctNext = viewItem.findViewById(R.id.correctNext);
                FrameLayout removeNext = viewItem.findViewById(R.id.removeNext);
                LinearLayout completed = viewItem.findViewById(R.id.completed);

                correctNext.setOnClickListener(v -> {
                    viewItem.findViewById(R.id.corrIc).callOnClick();
                    Intent intent = new Intent(this, EditStepActivity.class);
                    intent.putExtra("itemNextChild", itemNextChild)
                            .putExtra("date", learnItem.date)
                            .putExtra("id", id);
                    startActivityForResult(intent, 790);
                });
                removeNext.setOnClickListener(v -> {
                    viewItem.findViewById(R.id.remIc).callOnClick();
                    showDialogAnother(String.valueOf(itemNextChild.getId()), id);
                });
                completed.setOnClickListener(v -> {
                    Intent intent = new Intent(this, CompleteActivityStep.class);
                    intent.putExtra("id", id)
                            .putExtra("child", String.valueOf(itemNextChild.getId()));
                    startActivity(intent);
                });
            }
            // Reapplies all eight Scottish toggles to the new cards in frame order.
            compareDataScottish(boolCh1, "SAT");
            compareDataScottish(boolCh2, "HET");
            compareDataScottish(boolCh3, "AC");
            compareDataScottish(boolCh4, "NU");
            compareDataScottish(boolCh5, "ATT");
            compareDataScottish(boolCh6, "RD");
            compareDataScottish(boolCh7, "RB");
            compareDataScottish(boolCh8, "IN");
        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow",  "e "+e.getMessage());
        }
    }

    /**
     * Loads the child's steps and draws them for the current region. show controls whether onStart
     * and onSuccess open and close the progress dialog; onFailure closes it either way.
     */
    private void getData(final String child_id, final boolean show) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", child_id);
        // The params are appended here only for the log line; the request itself sends them as the
        // POST body.
        LogApp.debug("nsBug",  " getData " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=new_individual&task=view"
                + "&" +params);
        // The auth token is appended straight after the query string, and child_id travels as a
        // form parameter.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                if (show) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (show) {
                    disProgressDialog();
                }
                // response is the boolean from parseResponse; when it is false, nothing is drawn
                // and the existing cards stay.
                if (response) {
                    StepChildItem itemChild = gson.fromJson(rawJsonResponse, StepChildItem.class);
                    // A reply with no data draws nothing, so after a broadcast reload the list
                    // stays empty.
                    if (itemChild.viewList.data != null) {
                        if (TotalApp.isRegionBritish()) {
                            LogApp.debug("nsBug", "initView ");
                            initView(rawJsonResponse);
                        } else {
                            initViewScottish(rawJsonResponse);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("stepshow", "throwable "+throwable+" rawJsonData "+rawJsonData);
                disProgressDialog();
            }

            // Reduces the reply to result.complete; a body without that object or field throws
            // here instead of returning false.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("nsBug",  " getData response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Deletes one step for the child. On success it always sends "next_steps_changed", whatever
     * the complete flag says, and this activity's own receiver then reloads the list.
     */
    public void deleteStep(final String child_id, String id1) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", child_id);
        params.add("id", id1);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=delete_note" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("nsBug", "deleteStep onSuccess");
                LocalBroadcastManager.getInstance(StepViewActivity.this).sendBroadcast(new Intent("next_steps_changed"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("stepshow",  "deleteStep " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Asks for confirmation before deleteStep; the dialog cannot be dismissed with back or by
     * tapping outside, so one of the two buttons must be pressed.
     */
    public void showDialogAnother(final String child_id, final String id1) {
        AlertDialog.Builder alertRemove = new AlertDialog.Builder(this);
        alertRemove.setCancelable(false)
                .setPositiveButton(getString(R.string.ns_step_delete), (dialog, which) -> {
                    deleteStep(child_id, id1);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.ns_step_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alertDialog = alertRemove.create();
        alertDialog.setTitle(getString(R.string.warning));
        alertDialog.setMessage(getString(R.string.nsdelete));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Push flow only: finds the overview entry whose id equals the push child id and stores it as
     * baby. The latch is released once the request ends, whether it succeeds or fails.
     */
    private void getNextStepsPush() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        // The overview request sends no parameters; the child is picked from the reply on the
        // client.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gsonn = builder.create();
                    NextStepsOverviewModel nextStepsOverviewModel = gsonn.fromJson(rawJsonResponse, NextStepsOverviewModel.class);
                    // Compares each entry's id with the push child id using equals, so both ids
                    // must be strings in the same form; if none match, baby stays null and
                    // initMain skips the birth date and avatar.
                    for (int i = 0; i < nextStepsOverviewModel.childrenList.size(); i++) {
                        if (pushModel.getOption().getChildId().equals(nextStepsOverviewModel.childrenList.get(i).getId())) {
                            baby = nextStepsOverviewModel.childrenList.get(i);
                            break;
                        }
                    }

                    LogApp.debug("actdel", "baby " + baby);
                }
                // Released on every successful reply, even when complete is false or no child
                // matched, so getDataPush can continue.
                countDownLatchPush.countDown();
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // Released on failure too, or else getDataPush would wait on the latch forever.
                countDownLatchPush.countDown();
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("actdel", "" + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Push-flow version of getData: it sets itemNextChild from the reply itself, binds the header
     * and toggles, and then draws the cards. It always shows a progress dialog.
     */
    private void getDataPush(final String child_id) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", child_id);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gsonn = builder.create();
                    StepChildItem itemChild = gsonn.fromJson(rawJsonResponse, StepChildItem.class);
                    // viewList is taken as the child for the header, which gives initMain the
                    // name, age and room it needs.
                    itemNextChild = itemChild.viewList;
                    // initMain has to run before the card builders, because it assigns
                    // layoutForView.
                    if (TotalApp.isRegionBritish()) {
                        initMain();
                        init();
                    } else {
                        initMain();
                        initScottish();
                    }
                    if (itemChild.viewList.data != null) {
                        if (TotalApp.isRegionBritish()) {
                            initView(rawJsonResponse);
                        } else {
                            initViewScottish(rawJsonResponse);
                        }
                    }
                }
                // Dismissed after a false reply as well, so the dialog opened in onStart does not
                // stay open.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("stepshow", "throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("stepshow", " rawJsonREsponse " + rawJsonData);
                // Blocks the thread that calls parseResponse until getNextStepsPush has counted
                // down, which ensures baby is final before onSuccess reads it through initMain.
                countDownLatchPush.await();
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }
}

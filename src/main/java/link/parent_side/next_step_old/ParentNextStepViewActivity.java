/*
 * Shows a parent the saved next-step records for one child: each record under data.result.data
 * becomes a card listing its steps by area, with a completed-of-total count, under a header card
 * about the child. The layout, the filter buttons, the card builder and the filter matcher each
 * come in a British form (seven areas: init, initView, compareData) and a Scottish form (eight
 * areas: initScottish, initViewScottish, compareDataScottish), chosen by
 * TotalApp.isRegionBritish(). On a normal launch the child comes from intent extras and getData
 * loads the records. On a push or feed launch, getNextStepsPush and getDataPush start together,
 * and countDownLatchPush holds the view response back until the child list lookup has set
 * nextChild. The boolCh flags, map and filter are shared by the builders and the filter handlers,
 * and a local next_steps_changed broadcast clears and rebuilds the cards while keeping the flags.
 */
package link.parent_side.next_step_old;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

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
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.parent_side.next_step_old.model.NestStepParentChild;
import link.parent_side.next_step_old.model.NsItemData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here but not declared in this class include pushModel, gson, setTextToActionBar,
 * showProgressDialog and disProgressDialog. Every request callback writes straight into this
 * activity's views and fields, so the fields below are shared between onCreate, the three
 * requests, the two builders and the filter handlers.
 */
public class ParentNextStepViewActivity extends ActivityNavigateMoxy {

    /**
     * Child summary whose date of birth and photo fill the header. It comes from the child_info
     * extra on a normal launch, or from the list lookup in getNextStepsPush on a push or feed
     * launch. It may stay null, and then initMain leaves DOB and avatar unset.
     */
    private NextStepsOverviewModel.NextStepsItem nextChild;
    /**
     * Child whose steps are shown; its id is the child_id that getData sends, including on
     * broadcast refreshes. It is set from the child extra on a normal launch and from the view
     * response's result in getDataPush otherwise, and initMain reads it without a null check.
     */
    private StepChildItem.StepItem itemNextChild;
    private List<StepLearnItem> stepLearnItems = new ArrayList<>();
    private List<StepScottishLearn> stepScottishItems = new ArrayList<>();
    private EditStepItem editStepItem;
    /**
     * Filter toggles, one per area button in order; true means the button is pressed and cards in
     * that area are hidden. British screens use the first seven (tags CLT, EAD, LTT, MTT, PD,
     * PSED, UTW), Scottish screens all eight (SAT, HET, AC, NU, ATT, RD, RB, IN). A refresh never
     * resets them, so each rebuild reapplies the current choice.
     */
    public boolean boolCh1;
    public boolean boolCh2;
    public boolean boolCh3;
    public boolean boolCh4;
    public boolean boolCh5;
    public boolean boolCh6;
    public boolean boolCh7;
    public boolean boolCh8;
    /**
     * Localised not-available text, read once in onCreate and shown by initViewScottish in place
     * of an empty note.
     */
    private String NA;

    /**
     * Container for the note cards. The card a builder adds n-th is child n here, which is how the
     * filter methods reach a card from its key in map. initMain rebinds it after each
     * setContentView.
     */
    private LinearLayout layoutForView;
    private String stringId;
    /**
     * Card index as a string, taken from filter, mapped to the lower-case step keys of that card
     * across all its areas. LinkedHashMap iterates in card order. Inside both builders' area loops
     * a local variable also named map shadows this field; only the map.put after each card's area
     * loop writes here.
     */
    private Map<String, List<String>> map = new LinkedHashMap<>();
    /**
     * Count of one, created in onCreate. getNextStepsPush counts it down from either callback and
     * getDataPush waits on it; once at zero it stays there, so any later await returns at once.
     */
    CountDownLatch countDownLatchPush;
    /**
     * Read from the isFeed extra; when true and no push payload is present, the child comes from
     * the childId extra and the push/feed request pair is used.
     */
    boolean isFeed;
    /**
     * Child id for a feed launch, compared with each list entry's id in getNextStepsPush; it stays
     * unset on other launches.
     */
    String childId;
    /**
     * Used only by Scottish cards, to open and close their note section.
     */
    private FilterUtils filterUtils;

    /**
     * Chooses the layout by region before any view lookup, then takes one of three launch paths.
     * The order matters: the latch and the receiver exist before any request starts. On a normal
     * launch initMain must run before getData, because the response adds its cards to the
     * layoutForView that initMain binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, nothing else is set up: no
        // layout, no receiver, no request.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_step_view_ns_title));
        // Read once here so initViewScottish can use it for every card without another resource
        // lookup.
        NA = getString(R.string.n_a);

        // The same region test picks the filter wiring, the builder and the matcher later, so all
        // of them must agree with the layout set here; the view ids they look up must exist in
        // both layouts.
        if (TotalApp.isRegionBritish()) {
            setContentView(R.layout.nextsteps_parent_show);
        } else {
            setContentView(R.layout.ns_show_scottish);
        }

        // Checked only when no push payload is present, so a push takes precedence over a feed
        // launch.
        isFeed = getIntent().getBooleanExtra("isFeed", false);

        // Created on every launch; on a normal launch nothing waits on it.
        countDownLatchPush = new CountDownLatch(1);
        filterUtils = new FilterUtils();

        // Kept for the whole activity lifetime; each next_steps_changed broadcast rebuilds the
        // cards through the receiver below.
        LocalBroadcastManager.getInstance(ParentNextStepViewActivity.this).registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
        // Push launch: both requests start at once, and the latch, not the call order, makes the
        // view response wait for the list lookup.
        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels the notification with this message's id parsed as an int; a non-numeric id
            // makes parseInt throw, and onCreate stops here.
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));

            getNextStepsPush();
            getDataPush(pushModel.getOption().getChildId());

        } else if (isFeed) {
            // Feed launch: same request pair as a push, keyed by this childId, which
            // getNextStepsPush also compares against.
            childId = getIntent().getStringExtra("childId");

            getNextStepsPush();
            getDataPush(childId);

        } else {
            // Normal launch: both extras are read as Serializable. child must be present because
            // initMain and getData dereference it; child_info may be absent.
            Intent intent = getIntent();
            itemNextChild = (StepChildItem.StepItem) intent.getSerializableExtra("child");
            nextChild = (NextStepsOverviewModel.NextStepsItem) intent.getSerializableExtra("child_info");
            // Both branches bind the header first and then wire the region's filter buttons; only
            // the button wiring differs.
            if (TotalApp.isRegionBritish()) {
                initMain();
                init();
            } else {
                initMain();
                initScottish();
            }
            // show is true, so the first load shows the progress dialog; the cards are built in
            // the response callback.
            getData(String.valueOf(itemNextChild.getId()), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the local broadcast manager would
        // keep holding this receiver, and through it the finished activity.
        LocalBroadcastManager.getInstance(ParentNextStepViewActivity.this).unregisterReceiver(broadcast);
    }

    /**
     * Rebuilds the cards in place when next steps change. init or initScottish only replaces the
     * buttons' click listeners; the boolCh flags and the buttons' looks stay as they were, and the
     * builder reapplies the flags to the new cards.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // These three resets go together: the filter methods turn each map key into a child
            // position, so keys left from the old cards would address the wrong views.
            layoutForView.removeAllViews();
            map.clear();
            filter = 0;
            if (TotalApp.isRegionBritish()) {
                init();
            } else {
                initScottish();
            }
            // Passes false, so the reload shows no dialog. It needs itemNextChild to be set; on a
            // push or feed launch that happens only in getDataPush's success callback.
            getData(String.valueOf(itemNextChild.getId()), false);
        }
    };

    /**
     * Fills the header card from itemNextChild and binds layoutForView. It must run after every
     * setContentView, since it looks views up in the current layout. DOB and photo need nextChild
     * and are skipped while it is null.
     */
    private void initMain() {
        ChildCardRightAvatar cardRightAvatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        cardRightAvatar.setChildName(itemNextChild.getFullName());
        cardRightAvatar.setDescription(getString(R.string.parent_NS_VIEW, itemNextChild.getFirstName()));
        cardRightAvatar.setChildAge(itemNextChild.getAgeInMonths());
        cardRightAvatar.setChildRoom(itemNextChild.getRoomTitle());
        if (nextChild != null) {
            // The raw DOB is normalised by DateUtils.getRightDate before DateFormat formats it for
            // display.
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(nextChild.getDob()));
            cardRightAvatar.setChildDOB(dateFormat.getCurrentDateFormat());
            cardRightAvatar.setAvatar(nextChild.getPhotograph());
        }
    }

    /**
     * Wires the seven British filter buttons. Each click flips its flag: turning it on shows the
     * unchecked icon on a framePressed background, and turning it off restores the normal icon and
     * the button's own colour. The click then calls compareData with the area's tag, so hiding or
     * showing happens at once on the existing cards.
     */
    private void init() {
        FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
        ImageView btn1 = (ImageView) findViewById(R.id.btn1);
        // The lambda reads the flag field, not a captured copy, so the same boolCh values drive
        // initView's reapply after a rebuild.
        frame1.setOnClickListener(view -> {
            if (!boolCh1) {
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1_unchecked));
                frame1.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                boolCh1 = true;
            } else {
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1));
                frame1.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame1));
                boolCh1 = false;
            }
            // The tag is matched as a lower-case substring of each card's step keys, so this
            // button affects cards whose keys contain clt.
            compareData(boolCh1, "CLT");
        });

        FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
        ImageView btn2 = (ImageView) findViewById(R.id.btn2);
        frame2.setOnClickListener(view -> {
            if (!boolCh2) {
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2_unchecked));
                frame2.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                boolCh2 = true;
            } else {
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2));
                frame2.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame2));
                boolCh2 = false;
            }
            compareData(boolCh2, "EAD");
        });

        FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
        ImageView btn3 = (ImageView) findViewById(R.id.btn3);
        frame3.setOnClickListener(view -> {
            if (!boolCh3) {
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3_unchecked));
                frame3.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                boolCh3 = true;
            } else {
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3));
                frame3.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame3));
                boolCh3 = false;
            }
            compareData(boolCh3, "LTT");
        });

        FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame4);
        ImageView btn4 = (ImageView) findViewById(R.id.btn4);
        frame4.setOnClickListener(view -> {
            if (!boolCh4) {
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4_unchecked));
                frame4.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                boolCh4 = true;
            } else {
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4));
                frame4.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame4));
                boolCh4 = false;
            }
            compareData(boolCh4, "MTT");
        });

        FrameLayout frame5 = (FrameLayout) findViewById(R.id.frame5);
        ImageView btn5 = (ImageView) findViewById(R.id.btn5);
        frame5.setOnClickListener(view -> {
            if (!boolCh5) {
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5_unchecked));
                frame5.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                boolCh5 = true;
            } else {
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5));
                frame5.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame5));
                boolCh5 = false;
            }
            compareData(boolCh5, "PD");
        });

        FrameLayout frame6 = (FrameLayout) findViewById(R.id.frame6);
        ImageView btn6 = (ImageView) findViewById(R.id.btn6);
        frame6.setOnClickListener(view -> {
            if (!boolCh6) {
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6_unchecked));
                frame6.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                boolCh6 = true;
            } else {
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6));
                frame6.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame6));
                boolCh6 = false;
            }
            compareData(boolCh6, "PSED");
        });

        FrameLayout frame7 = (FrameLayout) findViewById(R.id.frame7);
        ImageView btn7 = (ImageView) findViewById(R.id.btn7);
        frame7.setOnClickListener(view -> {
            if (!boolCh7) {
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7_unchecked));
                frame7.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                boolCh7 = true;
            } else {
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7));
                frame7.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame7));
                boolCh7 = false;
            }
            compareData(boolCh7, "UTW");
        });

    }

    /**
     * Scottish counterpart with eight text buttons. The active state is shown by swapping text and
     * background colours instead of icons: pressed gives coloured text on framePressed, and
     * released gives framePressed text on the area colour. Button n drives boolChn and passes the
     * n-th Scottish tag to compareDataScottish.
     */
    private void initScottish() {
        FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
        // Here btn1 is read as a TextView, while init reads the same id as an ImageView; each cast
        // matches only its own region's layout.
        TextView btn1 = (TextView) findViewById(R.id.btn1);
        frame1.setOnClickListener(view -> {
            if (!boolCh1) {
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

        FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
        TextView btn2 = (TextView) findViewById(R.id.btn2);
        frame2.setOnClickListener(view -> {
            if (!boolCh2) {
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

        FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
        TextView btn3 = (TextView) findViewById(R.id.btn3);
        frame3.setOnClickListener(view -> {
            if (!boolCh3) {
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

        FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame4);
        TextView btn4 = (TextView) findViewById(R.id.btn4);
        frame4.setOnClickListener(view -> {
            if (!boolCh4) {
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

        FrameLayout frame5 = (FrameLayout) findViewById(R.id.frame5);
        TextView btn5 = (TextView) findViewById(R.id.btn5);
        frame5.setOnClickListener(view -> {
            if (!boolCh5) {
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

        FrameLayout frame6 = (FrameLayout) findViewById(R.id.frame6);
        TextView btn6 = (TextView) findViewById(R.id.btn6);
        frame6.setOnClickListener(view -> {
            if (!boolCh6) {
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

        FrameLayout frame7 = (FrameLayout) findViewById(R.id.frame7);
        TextView btn7 = (TextView) findViewById(R.id.btn7);
        frame7.setOnClickListener(view -> {
            if (!boolCh7) {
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

        FrameLayout frame8 = (FrameLayout) findViewById(R.id.frame8);
        TextView btn8 = (TextView) findViewById(R.id.btn8);
        frame8.setOnClickListener(view -> {
            if (!boolCh8) {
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
     * Shows or hides cards after one filter changed, using each card's step keys in map. A card
     * with one key follows check directly. For a card with several keys, each key is tried against
     * the seven tags in the order PD, PSED, CLT, MTT, LTT, UTW, EAD. The first key that contains a
     * tag whose filter is off shows the card and ends the scan. A key that matches none of those
     * but contains extra hides the card, and the scan goes on. So a card stays visible while any
     * of its steps is in an unfiltered area.
     */
    public void compareData(boolean check, String extra) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // A card is changed only when one of its keys contains extra or, with several keys,
            // contains the tag of a filter that is off; any other card keeps its visibility.
            for (int i = 0; i < entry.getValue().size(); i++) {
                // With a single key the result depends on check alone, and a key without extra
                // leaves the card as it was.
                if (entry.getValue().size() == 1) {
                    if (entry.getValue().get(i).toLowerCase().contains(extra.toLowerCase())) {
                        if (check) {
                            // The key is the card's build index, so getChildAt returns its view;
                            // this needs layoutForView to hold only the cards, in build order.
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                        } else {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Example: a card has one key containing pd and one containing utw, PD is on,
                    // UTW is off, and extra is PD. The pd key fails every off-filter test and
                    // falls to the else branch, which hides the card. The utw key then passes the
                    // UTW test because boolCh7 is false, which shows the card again and breaks.
                    // Had UTW also been on, the card would stay hidden.
                    if (entry.getValue().get(i).toLowerCase().contains("PD".toLowerCase()) && !boolCh5) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).toLowerCase().contains("PSED".toLowerCase()) && !boolCh6) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).toLowerCase().contains("CLT".toLowerCase()) && !boolCh1) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).toLowerCase().contains("MTT".toLowerCase()) && !boolCh4) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).toLowerCase().contains("LTT".toLowerCase()) && !boolCh3) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).toLowerCase().contains("UTW".toLowerCase()) && !boolCh7) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).contains("EAD".toLowerCase()) && !boolCh2) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else {
                        // When check is false, the changed tag's own flag is already false, so a
                        // key containing it is caught by that tag's branch above and shows the
                        // card. Hiding here therefore only happens when a filter is turned on.
                        if (entry.getValue().get(i).toLowerCase().contains(extra.toLowerCase())) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the Scottish counterpart of compareData, using eight areas and case-sensitive
     * substring matching. A card is shown by the first area whose filter is off; hiding it goes on
     * to the card's next area, as in compareData.
     */
    public void compareDataScottish(boolean check, String extra) {
        // Keys in map are already lower case from the builder and the tags are lower-cased here,
        // so the comparison is effectively on lower-case text.
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                if (entry.getValue().size() == 1) {
                    // The single-key branch breaks after acting; with one key the loop would end
                    // there anyway.
                    if (entry.getValue().get(i).contains(extra.toLowerCase())) {
                        if (check) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                            break;
                        } else {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    // Example: AC is on and every other filter is off. A card whose keys contain
                    // ac and rd ends visible whichever key comes first: the rd key shows it and
                    // breaks, while the ac key alone would only hide it. A one-key card containing
                    // ac is hidden.
                    if (entry.getValue().get(i).contains("ATT".toLowerCase()) && !boolCh5) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).contains("RD".toLowerCase()) && !boolCh6) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).contains("SAT".toLowerCase()) && !boolCh1) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).contains("NU".toLowerCase()) && !boolCh4) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).contains("AC".toLowerCase()) && !boolCh3) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).contains("RB".toLowerCase()) && !boolCh7) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).contains("IN".toLowerCase()) && !boolCh8) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else if (entry.getValue().get(i).contains("HET".toLowerCase()) && !boolCh2) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    } else {
                        // As in compareData, this hide can only happen when check is true, since
                        // with check false the changed tag's own branch above would already have
                        // shown the card.
                        if (entry.getValue().get(i).contains(extra.toLowerCase())) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Next card index. A card's key in map, and its tag on British cards, is this value before the
     * increment. It returns to 0 only in the broadcast receiver, together with the clearing of
     * layoutForView and map.
     */
    private int filter = 0;

    /**
     * Builds one British card per record under data.result.data. In each record, the members that
     * are JSON objects are areas, and each area maps step keys to their date, complete and
     * observation. Step text and age come from the bundled asset json/ plus the lower-case area
     * key, and aspect names from the British area asset. After every card is added, the seven
     * current filters are reapplied so new cards follow the buttons.
     */
    @SuppressLint("SetTextI18n")
    public void initView(String rawJsonData) {

        try {
            // Declared outside the card loop, so it is set back to 0 at the end of each card.
            int complete = 0;
            // A missing level anywhere in this path throws JSONException, which the outer catch
            // takes, so no card is built.
            JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getJSONObject("data");

            if (jsonObject != null && jsonObject.names() != null) {
                for (int i = 0; i < jsonObject.names().length(); i++) {
                    // Each record is turned back into a string and parsed again, which yields a
                    // separate JSONObject for it.
                    JSONObject jsonObjectOut = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(i)))));
                    LogApp.debug("stepshow", "jsonObjectOut " + jsonObjectOut);
                    // getString throws when date_added or note is absent; this is outside the
                    // per-area try, so it ends the whole build.
                    String date = jsonObjectOut.getString("date_added");
                    String note = jsonObjectOut.getString("note");
                    // Inflated without a parent; the view gets its layout params only when addView
                    // puts it into layoutForView at the end of this card.
                    View itemView = View.inflate(this, R.layout.next_step_parent_item, null);
                    TextView addedNote = (TextView) itemView.findViewById(R.id.textHead);
                    addedNote.setText(note);

                    ViewCard card = (ViewCard) itemView.findViewById(R.id.next_step_parent_item_card);
                    // The first action button is hidden on every card this builder makes.
                    card.getActionButtons().getButton1View().hide();
                    card.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
                    // The record date is normalised and formatted the same way as the header DOB.
                    card.addTitleAndValue(R.string.ns_note_added, new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
                    card.addSpannedText(note);

                    StepLearnItem item = new StepLearnItem();
                    stepLearnItems.add(item);
                    item.date = date;
                    item.note = note;

                    // Per card: items maps the lower-case area key to a map from each lower-case
                    // step key to its three fields. dataItems holds one NsItemData per step under
                    // the running keys 0, 1, 2 and so on. index is declared in the loop header, so
                    // these keys continue across all areas of the card.
                    Map<String, Map<String, Map<String, String>>> items = new HashMap<>();
                    Map<String, NsItemData> dataItems = new HashMap<>();

                    // Every member of the record is tried, including date_added and note.
                    // getJSONObject throws for those non-object values, and the catch skips them
                    // before anything is stored.
                    for (int nn = 0, index = 0; nn < jsonObjectOut.names().length(); nn++) {
                        // Anything that throws inside an area skips only the rest of that area,
                        // and entries already put in items or dataItems stay. For example, an area
                        // outside the switch leaves aspects null, which throws as soon as one of
                        // its steps matches a tab.
                        try {
                            JSONObject j = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(nn)));
                            // This local map collects the steps of the current area; it is the
                            // value stored in items, not the class field.
                            Map<String, Map<String, String>> map = new HashMap<>();
                            items.put(String.valueOf(jsonObjectOut.names().get(nn)).toLowerCase(), map);
                            LogApp.debug("stepshow", "inObject " + String.valueOf(jsonObjectOut.names().get(nn)).toLowerCase());

                            // Both asset files are read and parsed again for every area of every
                            // card.
                            String outcomeJson = ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(jsonObjectOut.names().get(nn)).toLowerCase());
                            YearsOutcome outcome = gson.fromJson(outcomeJson, YearsOutcome.class);
                            String areaLearningJson = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
                            AreaLearning areaLearning = gson.fromJson(areaLearningJson, AreaLearning.class);

                            LogApp.debug("nsBug", "--------- outcomeJson " + outcomeJson);
                            LogApp.debug("nsBug", "--------- outcome " + outcome.tab1.size());
                            List<AreaLearning.Aspects> aspectses = null;


                            // Matches the upper-cased area key to its aspect list; a key the
                            // switch does not list leaves aspects null.
                            switch (String.valueOf(jsonObjectOut.names().get(nn)).toUpperCase()) {

                                case "CL":
                                    aspectses = areaLearning.cl;
                                    break;

                                case "EAD":
                                    aspectses = areaLearning.ead;
                                    break;

                                case "LT":
                                    aspectses = areaLearning.lt;
                                    break;

                                case "MT":
                                    aspectses = areaLearning.mt;
                                    break;

                                case "PD":
                                    aspectses = areaLearning.pd;
                                    break;

                                case "PSED":
                                    aspectses = areaLearning.psed;
                                    break;

                                case "UTW":
                                    aspectses = areaLearning.utw;
                                    break;
                            }
                            LogApp.debug("stepshow2", "aspectses " + aspectses);
                            LogApp.debug("stepshow2", "outcome " + outcome);

                            // Each step key of the area gets exactly one NsItemData, whether or
                            // not any outcome tab describes it.
                            for (int n = 0; n < j.names().length(); n++) {
                                String nameText;
                                String text = null;
                                String stepKey = String.valueOf(j.names().get(n));
                                LogApp.debug("stepshow2", "stepKey " + stepKey + " / " + outcome.tab1 + " / " + outcome.tab2 + " / " + outcome.tab3);
                                String age = null;
                                nameText = null;
                                // The three tabs are searched in turn without else, so a later
                                // match overwrites an earlier one: a type found in both tab1 and
                                // tab3 takes its name, text and age from tab3 and aspect 2. A type
                                // found in no tab keeps all three null.
                                if (outcome.tab1 != null) {
                                    for (int i0 = 0; i0 < outcome.tab1.size(); i0++) {
                                        if (outcome.tab1.get(i0).type.toLowerCase().equals(stepKey.toLowerCase())) {
                                            nameText = aspectses.get(0).name;
                                            text = outcome.tab1.get(i0).text;
                                            age = outcome.tab1.get(i0).age;
                                            break;
                                        }
                                    }
                                }
                                // A tab2 match reads aspect 1, so the list must hold at least two
                                // aspects.
                                if (outcome.tab2 != null) {
                                    for (int i0 = 0; i0 < outcome.tab2.size(); i0++) {
                                        if (outcome.tab2.get(i0).type.toLowerCase().equals(stepKey.toLowerCase())) {
                                            nameText = aspectses.get(1).name;
                                            text = outcome.tab2.get(i0).text;
                                            age = outcome.tab2.get(i0).age;
                                            break;
                                        }
                                    }
                                }
                                // A tab3 match reads aspect 2, which needs three aspects in the
                                // list.
                                if (outcome.tab3 != null) {
                                    for (int i0 = 0; i0 < outcome.tab3.size(); i0++) {
                                        if (outcome.tab3.get(i0).type.toLowerCase().equals(stepKey.toLowerCase())) {
                                            nameText = aspectses.get(2).name;
                                            text = outcome.tab3.get(i0).text;
                                            age = outcome.tab3.get(i0).age;
                                            break;
                                        }
                                    }
                                }

                                LogApp.debug("stepshow", "Before NsItemData");
                                // The item is stored before its step object is read, so a step
                                // whose fields fail to read still gets a row, only without a date.
                                NsItemData nsItemData = new NsItemData();
                                nsItemData.setAge(age);
                                nsItemData.setText(text);
                                nsItemData.setTypeText(nameText);
                                // The type keeps the area key's original case; setColorsItems
                                // compares it case-insensitively and prints it upper-cased.
                                nsItemData.setType(String.valueOf(jsonObjectOut.names().get(nn)));
                                dataItems.put(String.valueOf(index), nsItemData);
                                index++;
                                LogApp.debug("stepshow", "text " + text + " typeText " + nameText + " age " + age);
                                // getJSONObject and the three getString calls throw if the step is
                                // not an object or lacks a field, which ends this area through the
                                // catch.
                                JSONObject stepObject = j.getJSONObject(stepKey);
                                Map<String, String> stepFields = new HashMap<>();
                                map.put(String.valueOf(j.names().get(n)).toLowerCase(), stepFields);
                                String stepDate = stepObject.getString("date");
                                String stepComplete = stepObject.getString("complete");
                                String observation = stepObject.getString("observation");
                                stepFields.put("date", stepDate);
                                stepFields.put("complete", stepComplete);
                                stepFields.put("observation", observation);
                                // setColorsItems shows this date as the achieved line when
                                // DateUtils accepts it.
                                nsItemData.setDate(stepDate);
                            }
                        } catch (Exception e) {
                            LogApp.debug("stepshow", "ignored " + e.getMessage());
                        }
                    }

                    LogApp.debug("stepshow2", "dataItems " + dataItems.size());
                    LogApp.debug("stepshow2", "dataItems " + dataItems);

                    FrameLayout frame1 = (FrameLayout) itemView.findViewById(R.id.frame1);
                    FrameLayout frame2 = (FrameLayout) itemView.findViewById(R.id.frame2);
                    FrameLayout frame3 = (FrameLayout) itemView.findViewById(R.id.frame3);
                    FrameLayout frame4 = (FrameLayout) itemView.findViewById(R.id.frame4);
                    FrameLayout frame5 = (FrameLayout) itemView.findViewById(R.id.frame5);
                    FrameLayout frame6 = (FrameLayout) itemView.findViewById(R.id.frame6);
                    FrameLayout frame7 = (FrameLayout) itemView.findViewById(R.id.frame7);

                    // Flattens the step keys of every area into this card's filter list and counts
                    // completed steps. A step counts once, at the first of its fields that equals
                    // the string true. Example: three steps whose complete values are true, false
                    // and true give 2.
                    List<String> list = new ArrayList<>();
                    for (Map.Entry<String, Map<String, Map<String, String>>> integerSetEntry : items.entrySet()) {
                        for (Map.Entry<String, Map<String, String>> stringStringEntry : integerSetEntry.getValue().entrySet()) {
                            list.add(stringStringEntry.getKey());
                            for (Map.Entry<String, String> ss : stringStringEntry.getValue().entrySet()) {
                                if (ss.getValue() != null && !ss.getValue().equals("null") && ss.getValue().equals("true")) {
                                    complete++;
                                    break;
                                }
                            }
                        }
                    }

                    // Stored under the card's index just before the card is added, so the key
                    // matches the card's position in layoutForView.
                    map.put(String.valueOf(filter), list);
                    // The tag holds the same index as a boxed Integer.
                    itemView.setTag(filter);

                    filter++;

                    TextView compl = (TextView) itemView.findViewById(R.id.text);

                    TextView t1 = (TextView) itemView.findViewById(R.id.t1);
                    TextView t2 = (TextView) itemView.findViewById(R.id.t2);
                    TextView t3 = (TextView) itemView.findViewById(R.id.t3);
                    TextView t4 = (TextView) itemView.findViewById(R.id.t4);
                    TextView t5 = (TextView) itemView.findViewById(R.id.t5);
                    TextView t6 = (TextView) itemView.findViewById(R.id.t6);
                    TextView t7 = (TextView) itemView.findViewById(R.id.t7);

                    LinearLayout listLayout = (LinearLayout) itemView.findViewById(R.id.listLayout);

                    LogApp.debug("stepshow", "items " + items);

                    // Total of the steps listed on the card, summed per area below; being declared
                    // inside the loop, it starts at 0 for each card.
                    int allCnt = 0;

                    // The same pattern runs for each of the seven area keys cl, ead, lt, mt, pd,
                    // psed and utw. When the area is present, its step rows are added to
                    // listLayout, its frame is coloured, and its step count is appended to the
                    // label and added to allCnt; a label with three cl steps gets (3) appended.
                    // When absent, the frame gets framePressed with white text.
                    if (items.containsKey("CL".toLowerCase())) {
                        setColorsItems("CL".toLowerCase(), dataItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame1), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame1_1), listLayout);
                        frame1.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame1));

                        if (items.get("CL".toLowerCase()) != null) {
                            // The count is appended to whatever text the label has, so it is added
                            // once per freshly inflated card.
                            t1.setText(t1.getText() + " (" + items.get("CL".toLowerCase()).size() + ")");
                            allCnt = allCnt + items.get("CL".toLowerCase()).size();
                        }

                        t1.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                    } else {
                        frame1.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t1.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (items.containsKey("EAD".toLowerCase())) {
                        setColorsItems("EAD".toLowerCase(), dataItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame2), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame2_1), listLayout);
                        frame2.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame2));
                        if (items.get("EAD".toLowerCase()) != null) {
                            t2.setText(t2.getText() + " (" + items.get("EAD".toLowerCase()).size() + ")");
                            allCnt = allCnt + items.get("EAD".toLowerCase()).size();
                        }

                        t2.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                    } else {
                        frame2.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t2.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (items.containsKey("LT".toLowerCase())) {
                        setColorsItems("LT".toLowerCase(), dataItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame3), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame3_1), listLayout);
                        frame3.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame3));
                        if (items.get("LT".toLowerCase()) != null) {
                            t3.setText(t3.getText() + " (" + items.get("LT".toLowerCase()).size() + ")");
                            allCnt = allCnt + items.get("LT".toLowerCase()).size();
                        }
                        t3.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                    } else {
                        frame3.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t3.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (items.containsKey("MT".toLowerCase())) {
                        setColorsItems("MT".toLowerCase(), dataItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame4), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame4_1), listLayout);
                        frame4.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame4));
                        if (items.get("MT".toLowerCase()) != null) {
                            t4.setText(t4.getText() + " (" + items.get("MT".toLowerCase()).size() + ")");
                            allCnt = allCnt + items.get("MT".toLowerCase()).size();
                        }

                        t4.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                    } else {
                        frame4.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t4.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (items.containsKey("PD".toLowerCase())) {
                        setColorsItems("PD".toLowerCase(), dataItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame5), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame5_1), listLayout);
                        frame5.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame5));
                        if (items.get("PD".toLowerCase()) != null) {
                            t5.setText(t5.getText() + " (" + items.get("PD".toLowerCase()).size() + ")");
                            allCnt = allCnt + items.get("PD".toLowerCase()).size();
                        }

                        t5.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                    } else {
                        frame5.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t5.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (items.containsKey("PSED".toLowerCase())) {
                        setColorsItems("PSED".toLowerCase(), dataItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame6), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame6_1), listLayout);
                        frame6.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame6));
                        if (items.get("PSED".toLowerCase()) != null) {
                            t6.setText(t6.getText() + " (" + items.get("PSED".toLowerCase()).size() + ")");
                            allCnt = allCnt + items.get("PSED".toLowerCase()).size();
                        }
                        t6.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                    } else {
                        frame6.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t6.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (items.containsKey("UTW".toLowerCase())) {
                        setColorsItems("UTW".toLowerCase(), dataItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame7), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame7_1), listLayout);
                        frame7.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame7));

                        if (items.get("UTW".toLowerCase()) != null) {
                            t7.setText(t7.getText() + " (" + items.get("UTW".toLowerCase()).size() + ")");
                            allCnt = allCnt + items.get("UTW".toLowerCase()).size();
                        }

                        t7.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                    } else {
                        frame7.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t7.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    LogApp.debug("stepshow", "total " + allCnt);

                    // Filled with the completed and total counts; for five listed steps of which
                    // two are done, the arguments are 2 and 5.
                    compl.setText(getString(R.string.ns_step_completed, String.valueOf(complete), String.valueOf(allCnt)));

                    RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
                    LinearLayout noteLayout = (LinearLayout) itemView.findViewById(R.id.note);

                    ImageView showHide = (ImageView) itemView.findViewById(R.id.checkNote);
                    // A click opens or closes the note section through showHide, and gaining focus
                    // performs a click, so focusing the header also toggles it.
                    relativeLayout.setOnClickListener(v -> {
                        showHide(noteLayout, showHide);
                    });
                    relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            if (v != null)
                                v.performClick();
                        }
                    });
                    // Set back to 0 so the next card counts its own completed steps.
                    complete = 0;

                    // Added last, after its map entry, so card n sits at child position n.
                    layoutForView.addView(itemView);
                }
            }

            // Reapplies every current filter to the new cards, in button order. This matters after
            // a broadcast rebuild, where the flags have survived. The order can matter, because a
            // multi-key card can be shown or hidden by any of these calls.
            compareData(boolCh1, "CLT");
            compareData(boolCh2, "EAD");
            compareData(boolCh3, "LTT");
            compareData(boolCh4, "MTT");
            compareData(boolCh5, "PD");
            compareData(boolCh6, "PSED");
            compareData(boolCh7, "UTW");
        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow", "e " + e.getMessage());
        }
    }

    /**
     * Appends one coloured row to layout for each item of the given area, matched
     * case-insensitively on type. color1 fills the side frame and color2 the text background.
     * dataItems is a HashMap, so rows are not guaranteed to follow the JSON order. The row reads
     * TYPE - aspect name - age - text, and a null part prints as null.
     */
    private void setColorsItems(String key, Map<String, NsItemData> dataItems, @ColorInt int color1, @ColorInt int color2, LinearLayout layout) {
        for (Map.Entry<String, NsItemData> stringNsItemDataEntry : dataItems.entrySet()) {
            if (stringNsItemDataEntry.getValue().getType().toLowerCase().equals(key.toLowerCase())) {
                View viewItemColor = View.inflate(this, R.layout.ns_item_data_color, null);
                View viewFrame = viewItemColor.findViewById(R.id.viewFrame);
                viewFrame.setBackgroundColor(color1);
                TextView textItem = (TextView) viewItemColor.findViewById(R.id.textItem1);
                textItem.setBackgroundColor(color2);
                SpannableStringBuilder builder = new SpannableStringBuilder(stringNsItemDataEntry.getValue().getType().toUpperCase() + " - "
                        + stringNsItemDataEntry.getValue().getTypeText() + " - " + stringNsItemDataEntry.getValue().getAge() + " - " + stringNsItemDataEntry.getValue().getText());
                // The bold span covers the type's length, for example 0 to 4 for PSED;
                // upper-casing these area keys keeps their length.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, stringNsItemDataEntry.getValue().getType().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textItem.setText(builder);
                String date = stringNsItemDataEntry.getValue().getDate();
                // Only a date that DateUtils accepts adds the achieved line. The text is rebuilt
                // as a new SpannableString and the colour span starts at the total length minus
                // the line's length: with 50 characters in all and a 20-character line, it covers
                // 30 to 50.
                if (DateUtils.isValidDate(date)) {
                    String dateAchieved = getString(R.string.ns_ilp_create_achieved_date, new DateFormat(date).getCurrentDateFormat());
                    String finalText = textItem.getText().toString() + "\n" + dateAchieved;
                    Spannable spanText = new SpannableString(finalText);
                    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.removeColor)),
                            finalText.length() - dateAchieved.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textItem.setText(spanText);
                }

                // Rows are added in the order the matching entries come out of dataItems.
                layout.addView(viewItemColor);
            }
        }
    }

    /**
     * Scottish card builder, following initView with these differences. It handles eight areas
     * keyed SA, HE, AC, NU, AT, RD, RB and IN, using the Scottish asset for aspects. Only tab1 of
     * each outcome file is searched, always paired with aspect 0. The added date is shown as
     * received, and an empty note shows NA. No date is set on the step items, cards get no tag,
     * and the note toggle goes through filterUtils.
     */
    @SuppressLint("SetTextI18n")
    public void initViewScottish(String rawJsonData) {

        try {
            int complete = 0;
            JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getJSONObject("data");
            LogApp.debug("NextTag", " data " + jsonObject);
            if (jsonObject != null && jsonObject.names() != null) {
                for (int i = 0; i < jsonObject.names().length(); i++) {

                    // Each card is inflated from the shared Scottish item layout, and the parts
                    // that do not apply to this view are hidden below.
                    View viewItem = View.inflate(this, R.layout.ns_selected_item_scottish, null);
                    TextView addedNote = (TextView) viewItem.findViewById(R.id.textHead);

                    ViewCard card = (ViewCard) viewItem.findViewById(R.id.nextstep_selected_item_card);
                    card.getActionButtons().getButton1View().hide();
                    card.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
                    // These two views of the item layout are hidden on every card built here.
                    viewItem.findViewById(R.id.correctNext).setVisibility(View.GONE);
                    viewItem.findViewById(R.id.removeNext).setVisibility(View.GONE);

                    JSONObject jsonObjectOut = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(i)))));
                    String date = jsonObjectOut.getString("date_added");
                    String note = jsonObjectOut.getString("note");
                    addedNote.setText(note);
                    // The date is shown as received, without the DateUtils and DateFormat pass
                    // that initView applies.
                    card.addTitleAndValue(R.string.ns_note_added, date);
                    // TextUtils.isEmpty is true only for null or empty, so a note of spaces is
                    // trimmed to an empty string instead of becoming NA.
                    card.addSpannedText(!TextUtils.isEmpty(note) ? note.trim() : NA);

                    LogApp.debug("NextTag", " jsonObjectOut " + jsonObjectOut);

                    // The names are swapped compared with initView: here dataItems is the
                    // area-to-steps map and typeItems holds the per-step NsItemData under running
                    // keys.
                    Map<String, Map<String, Map<String, String>>> dataItems = new HashMap<>();
                    Map<String, NsItemData> typeItems = new HashMap<>();

                    StepScottishLearn learn = new StepScottishLearn();
                    stepScottishItems.add(learn);
                    learn.date = date;
                    learn.note = note;

                    // Members that are not objects, such as date_added and note, throw at
                    // getJSONObject and are skipped by the catch, as in initView.
                    for (int nn = 0, index = 0; nn < jsonObjectOut.names().length(); nn++) {
                        try {
                            JSONObject j = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(nn)));
                            // This local map shadows the class field and holds the current area's
                            // steps.
                            Map<String, Map<String, String>> map = new HashMap<>();
                            dataItems.put(String.valueOf(jsonObjectOut.names().get(nn)).toLowerCase(), map);
                            LogApp.debug("stepshow", "inObject " + j);

                            String outcomeJson = ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(jsonObjectOut.names().get(nn)).toLowerCase());
                            YearsOutcome outcome = gson.fromJson(outcomeJson, YearsOutcome.class);
                            // Both asset files are parsed again for every area of every card.
                            String wellbeingJson = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
                            WellbeingIndicator indicator = gson.fromJson(wellbeingJson, WellbeingIndicator.class);

                            List<WellbeingIndicator.Aspects> aspectses = null;

                            LogApp.debug("NextTag", " names " + jsonObjectOut.names().get(nn));
                            // Area keys outside these eight cases leave aspects null, which throws
                            // once one of their steps matches tab1.
                            switch (String.valueOf(jsonObjectOut.names().get(nn)).toUpperCase()) {

                                case "SA":
                                    aspectses = indicator.sa;
                                    break;

                                case "HE":
                                    aspectses = indicator.he;
                                    break;

                                case "AC":
                                    aspectses = indicator.ac;
                                    break;

                                case "NU":
                                    aspectses = indicator.nu;
                                    break;

                                case "AT":
                                    aspectses = indicator.at;
                                    break;

                                case "RD":
                                    aspectses = indicator.rd;
                                    break;

                                case "RB":
                                    aspectses = indicator.rb;
                                    break;

                                case "IN":
                                    aspectses = indicator.in;
                                    break;
                            }

                            LogApp.debug("stepshow", "aspectses " + aspectses);
                            LogApp.debug("stepshow", "outcome " + outcome);
                            LogApp.debug("NextTag", " aspectses " + aspectses);

                            for (int n = 0; n < j.names().length(); n++) {

                                String nameText;
                                String text = null;
                                String stepKey = String.valueOf(j.names().get(n));
                                String age = null;
                                nameText = null;
                                // Only tab1 is searched, and without a null check; an outcome
                                // without tab1 throws here, and the catch skips the area's steps.
                                for (int i0 = 0; i0 < outcome.tab1.size(); i0++) {
                                    if (outcome.tab1.get(i0).type.toLowerCase().equals(stepKey.toLowerCase())) {
                                        nameText = aspectses.get(0).name;
                                        text = outcome.tab1.get(i0).text;
                                        age = outcome.tab1.get(i0).age;
                                        break;
                                    }
                                }

                                // As in initView, the item is stored before the step object is
                                // read, so a step with unreadable fields still gets a row.
                                NsItemData nsItemData = new NsItemData();
                                nsItemData.setAge(age);
                                nsItemData.setText(text);
                                nsItemData.setTypeText(nameText);
                                nsItemData.setType(String.valueOf(jsonObjectOut.names().get(nn)));
                                typeItems.put(String.valueOf(index), nsItemData);
                                index++;


                                // The step fields are kept only for the completed count below; no
                                // date is passed to the item.
                                JSONObject stepObject = j.getJSONObject(stepKey);
                                Map<String, String> stepFields = new HashMap<>();
                                map.put(String.valueOf(j.names().get(n)).toLowerCase(), stepFields);

                                String stepDate = stepObject.getString("date");
                                String stepComplete = stepObject.getString("complete");
                                String observation = stepObject.getString("observation");
                                stepFields.put("date", stepDate);
                                stepFields.put("complete", stepComplete);
                                stepFields.put("observation", observation);
                            }
                        } catch (Exception e) {
                            LogApp.debug("stepshow", "eInner " + e);
                        }
                    }

                    FrameLayout frame1 = (FrameLayout) viewItem.findViewById(R.id.frame1);
                    FrameLayout frame2 = (FrameLayout) viewItem.findViewById(R.id.frame2);
                    FrameLayout frame3 = (FrameLayout) viewItem.findViewById(R.id.frame3);
                    FrameLayout frame4 = (FrameLayout) viewItem.findViewById(R.id.frame4);
                    FrameLayout frame5 = (FrameLayout) viewItem.findViewById(R.id.frame5);
                    FrameLayout frame6 = (FrameLayout) viewItem.findViewById(R.id.frame6);
                    FrameLayout frame7 = (FrameLayout) viewItem.findViewById(R.id.frame7);
                    FrameLayout frame8 = (FrameLayout) viewItem.findViewById(R.id.frame8);

                    // These two parts of the shared layout are hidden on every Scottish card.
                    viewItem.findViewById(R.id.daysss).setVisibility(View.GONE);
                    viewItem.findViewById(R.id.viewBottom).setVisibility(View.GONE);

                    // Same flattening and counting as initView: a step counts once if any of its
                    // fields equals true.
                    List<String> list = new ArrayList<>();
                    for (Map.Entry<String, Map<String, Map<String, String>>> integerSetEntry : dataItems.entrySet()) {
                        for (Map.Entry<String, Map<String, String>> stringStringEntry : integerSetEntry.getValue().entrySet()) {
                            list.add(stringStringEntry.getKey());
                            for (Map.Entry<String, String> ss : stringStringEntry.getValue().entrySet()) {
                                if (ss.getValue() != null && !ss.getValue().equals("null") && ss.getValue().equals("true")) {
                                    complete++;
                                    break;
                                }
                            }
                        }
                    }

                    // No tag is set here; compareDataScottish uses only the map key and the card's
                    // position.
                    map.put(String.valueOf(filter), list);
                    filter++;

                    TextView compl = (TextView) viewItem.findViewById(R.id.text);

                    TextView t1 = (TextView) viewItem.findViewById(R.id.t1);
                    TextView t2 = (TextView) viewItem.findViewById(R.id.t2);
                    TextView t3 = (TextView) viewItem.findViewById(R.id.t3);
                    TextView t4 = (TextView) viewItem.findViewById(R.id.t4);
                    TextView t5 = (TextView) viewItem.findViewById(R.id.t5);
                    TextView t6 = (TextView) viewItem.findViewById(R.id.t6);
                    TextView t7 = (TextView) viewItem.findViewById(R.id.t7);
                    TextView t8 = (TextView) viewItem.findViewById(R.id.t8);

                    LinearLayout listLayout = (LinearLayout) viewItem.findViewById(R.id.listLayout);

                    // Each of the eight blocks below mirrors initView's: rows, frame colour, a
                    // label count such as (2) for two steps, and a running total. Absent areas get
                    // framePressed with white text.
                    int allCnt = 0;
                    LogApp.debug("NextTag", " items " + dataItems);
                    if (dataItems.containsKey("SA".toLowerCase())) {
                        setColorsItems("SA".toLowerCase(), typeItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_1), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_1_), listLayout);
                        frame1.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_1));
                        // No null check is needed after containsKey, because every stored value is
                        // a fresh map.
                        t1.setText(t1.getText() + " (" + dataItems.get("SA".toLowerCase()).size() + ")");
                        t1.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        allCnt = (allCnt + dataItems.get("SA".toLowerCase()).size());
                    } else {
                        frame1.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t1.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (dataItems.containsKey("HE".toLowerCase())) {
                        setColorsItems("HE".toLowerCase(), typeItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_2), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_2_), listLayout);
                        frame2.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_2));
                        t2.setText(t2.getText() + " (" + dataItems.get("HE".toLowerCase()).size() + ")");
                        t2.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        allCnt = (allCnt + dataItems.get("HE".toLowerCase()).size());
                    } else {
                        frame2.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t2.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (dataItems.containsKey("AC".toLowerCase())) {
                        setColorsItems("AC".toLowerCase(), typeItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_3), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_3_), listLayout);
                        frame3.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_3));
                        t3.setText(t3.getText() + " (" + dataItems.get("AC".toLowerCase()).size() + ")");
                        t3.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        allCnt = (allCnt + dataItems.get("AC".toLowerCase()).size());
                    } else {
                        frame3.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t3.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (dataItems.containsKey("NU".toLowerCase())) {
                        setColorsItems("NU".toLowerCase(), typeItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_4), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_4_), listLayout);
                        frame4.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_4));
                        t4.setText(t4.getText() + " (" + dataItems.get("NU".toLowerCase()).size() + ")");
                        t4.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        allCnt = (allCnt + dataItems.get("NU".toLowerCase()).size());
                    } else {
                        frame4.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t4.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (dataItems.containsKey("AT".toLowerCase())) {
                        setColorsItems("AT".toLowerCase(), typeItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_5), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_5_), listLayout);

                        frame5.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_5));
                        t5.setText(t5.getText() + " (" + dataItems.get("AT".toLowerCase()).size() + ")");
                        t5.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        allCnt = (allCnt + dataItems.get("AT".toLowerCase()).size());
                    } else {
                        frame5.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t5.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (dataItems.containsKey("RD".toLowerCase())) {
                        setColorsItems("RD".toLowerCase(), typeItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_6), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_6_), listLayout);
                        frame6.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_6));
                        t6.setText(t6.getText() + " (" + dataItems.get("RD".toLowerCase()).size() + ")");
                        t6.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        allCnt = (allCnt + dataItems.get("RD".toLowerCase()).size());
                    } else {
                        frame6.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t6.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (dataItems.containsKey("RB".toLowerCase())) {
                        setColorsItems("RB".toLowerCase(), typeItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_7), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_7_), listLayout);
                        frame7.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_7));
                        t7.setText(t7.getText() + " (" + dataItems.get("RB".toLowerCase()).size() + ")");
                        t7.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        allCnt = (allCnt + dataItems.get("RB".toLowerCase()).size());
                    } else {
                        frame7.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t7.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    if (dataItems.containsKey("IN".toLowerCase())) {
                        setColorsItems("IN".toLowerCase(), typeItems, ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_8), ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_8_), listLayout);
                        frame8.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.frame_sc_8));
                        t8.setText(t8.getText() + " (" + dataItems.get("IN".toLowerCase()).size() + ")");
                        t8.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        allCnt = (allCnt + dataItems.get("IN".toLowerCase()).size());
                    } else {
                        frame8.setBackgroundColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.framePressed));
                        t8.setTextColor(ContextCompat.getColor(ParentNextStepViewActivity.this, R.color.white));
                    }

                    // allCnt counts only the eight areas tested above.
                    compl.setText(getString(R.string.ns_step_completed, String.valueOf(complete), String.valueOf(allCnt)));


                    RelativeLayout relativeLayout = (RelativeLayout) viewItem.findViewById(R.id.relativeLayout);
                    LinearLayout noteLayout = (LinearLayout) viewItem.findViewById(R.id.note);

                    ImageView showHide = (ImageView) viewItem.findViewById(R.id.checkNote);
                    relativeLayout.setOnClickListener(v -> {
                        // The Scottish note section is toggled by filterUtils instead of showHide.
                        filterUtils.showHideItems(this, showHide, noteLayout);
                    });
                    relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            if (v != null)
                                v.performClick();
                        }
                    });

                    complete = 0;
                    // Added after its map entry, keeping card n at child position n.
                    layoutForView.addView(viewItem);
                }
            }
            // Reapplies all eight Scottish filters so the new cards respect buttons already
            // pressed, including after a broadcast rebuild.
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
            LogApp.debug("stepshow", "e " + e.getMessage());
        }
    }

    /**
     * Toggles a note section and its arrow: up when opened, down when closed. Only GONE counts as
     * closed, so an INVISIBLE section is treated as open and gets hidden.
     */
    private void showHide(LinearLayout note, ImageView showHide) {
        if (note.getVisibility() == View.GONE) {
            note.setVisibility(View.VISIBLE);
            showHide.setImageDrawable(ParentNextStepViewActivity.this.getResources().getDrawable(R.drawable.up));
        } else {
            note.setVisibility(View.GONE);
            showHide.setImageDrawable(ParentNextStepViewActivity.this.getResources().getDrawable(R.drawable.down));
        }
    }

    /**
     * POSTs child_id to the view task, with the auth token appended to the URL. show controls the
     * dialog on start and on success, while onFailure dismisses it either way. When data.complete
     * is true, the body is parsed again into StepChildItem, and cards are built only if
     * result.data is non-null; otherwise the screen is left as it is.
     */
    private void getData(String childId, boolean show) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();
        params.add("child_id", childId);
        // The log shows the params after an ampersand and leaves the token out, while the request
        // sends the token in the URL and the params in the POST body.
        LogApp.debug("stepshow", "getData " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" + "&" + params);
        client.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                if (show)
                    showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean errorResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, errorResponse);
                if (show)
                    disProgressDialog();

                // Despite its name, this holds parseResponse's result, data.complete; false means
                // nothing is drawn.
                if (errorResponse) {
                    try {
                        JSONObject object = new JSONObject(rawJsonData).getJSONObject("data");
                        StepChildItem item = gson.fromJson(object.toString(), StepChildItem.class);
                        // With no result.data, no card is built and the existing cards stay.
                        if (item.result.data != null) {
                            if (TotalApp.isRegionBritish()) {
                                initView(rawJsonData);
                            } else {
                                initViewScottish(rawJsonData);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure here only prints the trace; nothing is drawn.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("stepshow", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // Dismissed even when show was false; the call is made whether or not a dialog is
                // open.
                disProgressDialog();
            }

            // Reads only data.complete; the full body is parsed again in onSuccess.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("stepshow", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }

    /**
     * POSTs to the individual task, with no parameters, for the list of children. When
     * data.complete is true, it picks as nextChild the entry whose id equals the push child id if
     * pushModel is set, or childId on a feed launch. If no id matches, nextChild is left as it
     * was. Either callback counts the latch down.
     */
    private void getNextStepsPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("actdel", "getNextStepsPush " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=individual");
        client.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=individual" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean errorResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, errorResponse);

                // With data.complete false the list is ignored, but the latch is still released
                // below.
                if (errorResponse) {
                    try {
                        JSONObject object = new JSONObject(rawJsonData).getJSONObject("data");
                        NestStepParentChild parentChild = gson.fromJson(object.toString(), NestStepParentChild.class);
                        // The loop stops at the first entry whose id matches.
                        for (int i = 0; i < parentChild.result.size(); i++) {
                            // pushModel is checked before isFeed, in the same order as in
                            // onCreate.
                            if (pushModel != null) {
                                if (pushModel.getOption().getChildId().equals(parentChild.result.get(i).getId())) {
                                    nextChild = parentChild.result.get(i);
                                    break;
                                }
                            } else if (isFeed) {
                                // String equals with childId on the left needs childId to be
                                // non-null; onCreate sets it from the extra before this request
                                // starts.
                                if (childId.equals(parentChild.result.get(i).getId())) {
                                    nextChild = parentChild.result.get(i);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves nextChild null; the latch is still released
                        // below.
                        e.printStackTrace();
                    }
                }
                // This releases the latch awaited in getDataPush's parseResponse, so the view
                // request can finish only after this list lookup. It runs whatever the value of
                // data.complete.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // Counting down here too means a failed lookup still releases getDataPush, which
                // then draws the header without DOB or photo.
                countDownLatchPush.countDown();
                // This also closes the dialog that getDataPush opened.
                disProgressDialog();
            }

            // Reads only data.complete; the list itself is parsed in onSuccess.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("actdel", "getNextStepsPush " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }

    /**
     * GETs the view task for childId; with GET the params are sent in the query string. When
     * data.complete is true, it takes itemNextChild from the result, sets the region layout again,
     * and redraws the header, the filter buttons and the cards. Because its parseResponse waits on
     * the latch, this happens only after getNextStepsPush has finished, whether or not it set
     * nextChild.
     */
    private void getDataPush(String childId) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();
        params.add("child_id", childId);
        LogApp.debug("actdel", "getDataPush " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" + "&" + params);
        client.get(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Shown on every call; it is dismissed at the end of onSuccess, in onFailure, or
                // by getNextStepsPush's onFailure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean errorResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, errorResponse);

                // As in getData, this flag is data.complete; when false, only the dialog is
                // dismissed.
                if (errorResponse) {
                    try {
                        JSONObject object = new JSONObject(rawJsonData).getJSONObject("data");
                        StepChildItem item = gson.fromJson(object.toString(), StepChildItem.class);
                        // Must be set before initMain, which reads it, and before any broadcast
                        // refresh, which sends its id.
                        itemNextChild = item.result;

                        // setContentView replaces the whole layout, so initMain binds
                        // layoutForView again and the buttons are wired anew. map and filter are
                        // not reset here.
                        if (TotalApp.isRegionBritish()) {
                            setContentView(R.layout.nextsteps_parent_show);
                            initMain();
                            init();
                        } else {
                            setContentView(R.layout.ns_show_scottish);
                            initMain();
                            initScottish();
                        }

                        // Cards are built only when the result carries data; otherwise the new
                        // layout shows just the header and the buttons.
                        if (item.result.data != null) {
                            if (TotalApp.isRegionBritish()) {
                                initView(rawJsonData);
                            } else {
                                initViewScottish(rawJsonData);
                            }
                        }


                    } catch (JSONException e) {
                        // A parse failure skips the drawing, but the dialog is still dismissed
                        // below.
                        e.printStackTrace();
                    }
                }
                // Runs whatever data.complete was, ending the dialog shown in onStart.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }

            // The await has no timeout, so this response is held until one of getNextStepsPush's
            // callbacks runs. It blocks whatever thread runs parseResponse, so that cannot be the
            // thread that delivers those callbacks.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("actdel", "getDataPush " + rawJsonData);
                // waits until the child list request has resolved nextChild
                countDownLatchPush.await();
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }
}

/*
 * Shows a parent one child's progress in one of seven early-years areas. It combines an outcome
 * list read from a bundled JSON asset with the child's recorded results fetched from the server.
 * The child and area come from the launching intent, or, when the screen opens from a push, from a
 * children request whose answer then runs the same progress request and init. Each server answer
 * lands in showProgressSuccess, which stores progressModelEYO and rebuilds the item rows: rows are
 * filed into eight age sections, given an achieved date and made expandable when the results hold
 * notes, photos or videos for them. Area and tab live in currPosition and tabPosition, which every
 * lookup reads, so both must be set before a request or rebuild starts.
 */
package link.parent_side.progress;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import link.admin_side.diaries.view.model.DiariesCOEL;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressModelEYO;
import link.admin_side.progress.progress.manage.ProgressManageContract;
import link.admin_side.progress.progress.manage.ProgressRequest;
import link.admin_side.progress.progress.tracker.ListenerTrackLayout;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.photo.ProgressParentViewPhoto;
import link.parent_side.progress.video.ProgressParentViewVideo;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements ProgressManageContract so ProgressRequest can report loading and results back through
 * showProgress, hideProgress and showProgressSuccess; the achievement-editing callbacks of that
 * contract have empty bodies here.
 */
public class ProgressParentShow extends BaseOverviewActivity implements ProgressManageContract {
    /**
     * Created in onCreate or after the push lookup; the area listener in init and doAfterResult
     * reuse it, so it must exist before the user can switch areas.
     */
    private ProgressRequest progressRequest;
    private RelativeLayout mainLayout;
    /**
     * Outcome catalogue for the current area, reparsed from the asset json/<area type> whenever
     * the area or tab changes; JsonUtils.getOutput picks the selected tab's items from it.
     */
    private YearsOutcome outcome;
    /**
     * The child's recorded results from the last successful response, one map per area keyed by
     * tab group and then by item type. Null until the first answer and again right after
     * doAfterResult, and setItemsData skips all date and expand logic while it is null.
     */
    private ProgressModelEYO progressModelEYO;
    /**
     * Zero-based index of the selected tab; result groups are matched by their key containing
     * "tab" + (tabPosition + 1), so tab index 0 reads groups whose key contains tab1.
     */
    private int tabPosition;
    /**
     * Tints unselected tab icons with the theme text colour, while filterWhite tints the selected
     * one; both are built in init and must exist before setCurrPosition or setCurrColorData runs.
     */
    private ColorFilter filter;
    private ColorFilter filterWhite;
    /**
     * Area index from 1 to 7, in the order of the cases in setCurrPosition and of the mapping in
     * getProgressPush; JsonUtils.getEyoType turns it into the area type used for asset names,
     * requests and map selection.
     */
    private int currPosition =0;
    private RelativeLayout linearLayout;
    private ImageView image;
    private TextView text;
    /**
     * Labels, containers and icons of the up to three tabs; the third set is hidden for areas 2 to
     * 5.
     */
    private TextView txt1, txt2, txt3;
    private LinearLayout lin1, lin2, lin3;
    /**
     * Eight sections holding the item rows, l1 for general items and l2 to l8 for the age bands,
     * each paired with a header: textGeneral for l1 and textList1 to textList7 for l2 to l8.
     */
    private LinearLayout l1,l2,l3,l4,l5,l6,l7,l8;
    private ImageView img1, img2, img3;
    /**
     * COEL catalogue read once from the json/coel asset; generateCoelElement searches its groups
     * to name the COEL ids attached to observations and notes.
     */
    DiariesCOEL itemsCoel;
    /**
     * Content container made visible each time results arrive in showProgressSuccess.
     */
    LinearLayout llContent;
    private TextView textGeneral,textList1,textList2,textList3,textList4,textList5,textList6,textList7;
    /**
     * Child whose progress is shown, taken from the intent extra "progCh" or found by the push
     * lookup; its chid identifies the child in progress requests.
     */
    private ProgressChildItem.ProgressChildItemInner progressChild;
    /**
     * Background colour for item rows of the current area, set by setCurrPosition; rows filed
     * under general override it with the pressed theme colour.
     */
    private int currentColor;
    CountDownLatch countDownLatchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, nothing else is set up.
        if (isFinishing()) {
            return;
        }
        // Portrait is requested before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_parent_create_view);
        try {
            countDownLatchPush = new CountDownLatch(1);
            // The COEL catalogue is loaded before either launch path so it is ready when
            // observation cards are built.
            itemsCoel = gson.fromJson(ParseUtils.loadJSONFromAsset(this, "json/coel"), DiariesCOEL.class);
            // pushModel comes from the base activity; when it is set, the screen was opened from a
            // notification and must look up the child before init can run.
            if (pushModel != null) {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The notification id is the push message id parsed as an int; a non-numeric id
                // throws NumberFormatException, the outer catch shows it as an alert, and the push
                // lookup is never started.
                nm.cancel(Integer.parseInt(pushModel.getMessageId()));
                getProgressPush();
            } else {
                // Normal launch: the caller passes the child as "progCh" and the area index as
                // "num", which defaults to 0 when absent.
                progressChild = (ProgressChildItem.ProgressChildItemInner) getIntent().getSerializableExtra("progCh");
                currPosition = getIntent().getIntExtra("num", 0);
                LogApp.debug("obs","currPosition "+currPosition);
                if (progressChild != null) {
                    // The action bar reads as the child's full name followed by 's Progress.
                    this.setTextToActionBar(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + "Progress");
                }else {
                    // Without a child nothing can be requested, so the screen closes before init,
                    // which dereferences progressChild.
                    onBackPressed();
                    return;
                }
                progressRequest = new ProgressRequest();
                // The request starts before init binds the views, and showProgressSuccess writes
                // to those views, so init must stay in this same onCreate pass.
                progressRequest.getDataParentSide(this,this,JsonUtils.getEyoType(currPosition).toLowerCase(),progressChild.chid);

                init();
            }

        } catch (Exception e) {
            // Any setup exception is shown as an alert with its message, and the screen stays open
            // in whatever state it had reached.
            Crouton.makeText(this,""+e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Binds all views, wires the search box, tabs and area tracker, draws the current area with
     * tab 1 selected, and finally selects the tab named by a push. It needs progressChild set and
     * is called once, from onCreate or from the push lookup's success handler.
     */
    void init(){
        llContent=findViewById(R.id.llContent);
        mainLayout=findViewById(R.id.mainLayout);
        filter = new PorterDuffColorFilter(ImageUtils.getThemeColor(this, R.attr._Text_pole_text), PorterDuff.Mode.SRC_ATOP);
        filterWhite = new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        View loadedItems = findViewById(R.id.loadedItems);
        textGeneral = loadedItems.findViewById(R.id.textGeneral);
        textList1 = loadedItems.findViewById(R.id.text1);
        textList2 = loadedItems.findViewById(R.id.text2);
        textList3 = loadedItems.findViewById(R.id.text3);
        textList4 = loadedItems.findViewById(R.id.text4);
        textList5 = loadedItems.findViewById(R.id.text5);
        textList6 = loadedItems.findViewById(R.id.text6);
        textList7 = loadedItems.findViewById(R.id.text7);
        EditText childEditName7 = findViewById(R.id.childEditName7);
        // Filtering runs after each edit: every row in all eight sections is shown or hidden by a
        // case-insensitive substring match on its text, then each header follows its section.
        // Typing "run" keeps a row reading "Running and jumping" and hides rows without those
        // letters.
        childEditName7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loopLayouts(l1,s.toString());
                loopLayouts(l2,s.toString());
                loopLayouts(l3,s.toString());
                loopLayouts(l4,s.toString());
                loopLayouts(l5,s.toString());
                loopLayouts(l6,s.toString());
                loopLayouts(l7,s.toString());
                loopLayouts(l8,s.toString());
                // Headers are updated only after all sections are filtered, because checkVisible
                // reads the row visibilities just set.
                checkVisible(l1,textGeneral);
                checkVisible(l2,textList1);
                checkVisible(l3,textList2);
                checkVisible(l4,textList3);
                checkVisible(l5,textList4);
                checkVisible(l6,textList5);
                checkVisible(l7,textList6);
                checkVisible(l8,textList7);
            }
        });
        LeftIconSpoiler viewWithTag = findViewById(R.id.progress_parent_create_view_lis);
        // The spoiler title is the first name, "'s", then the progress_create_prog string, with no
        // space added here.
        viewWithTag.setText(progressChild.getFirst_name()+"'s"+getString(R.string.progress_create_prog));
        ChildCardRightAvatar infoCellRightAvatar = findViewById(R.id.info_cell_right_avatar);
        infoCellRightAvatar.setChildName(progressChild.getFirst_name(), progressChild.getLast_name());
        infoCellRightAvatar.setChildAge(progressChild.age);
        // The birth value goes through DateFormat so the date of birth appears in the app's
        // current date format.
        infoCellRightAvatar.setChildDOB(new DateFormat(progressChild.birth).getCurrentDateFormat());
        infoCellRightAvatar.setChildRoom(progressChild.title);
        infoCellRightAvatar.setAvatar(progressChild.child_image);
        // Span ranges are found by locating each label in the localised string, with the end at
        // the label's length: "Date Achieved:" is 14 characters, "Photos:" and "Videos:" 7,
        // "Admin:" and "Alert:" 6, "Development Age:" 16. If a label is absent, indexOf gives -1,
        // setSpan throws, and the empty catch leaves the remaining labels unspanned.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        String string = getString(R.string.parent_Progress_Show,progressChild.getFirst_name());
        SpannableStringBuilder spannable = new SpannableStringBuilder(string);
        try {
            spannable.setSpan(boldSpan,string.indexOf("Date Achieved:"),string.indexOf("Date Achieved:")+14,0);
            spannable.setSpan(boldSpan,string.indexOf("Photos:"),string.indexOf("Photos:")+7,0);
            spannable.setSpan(boldSpan,string.indexOf("Videos:"),string.indexOf("Videos:")+7,0);
            spannable.setSpan(boldSpan,string.indexOf("Admin:"),string.indexOf("Admin:")+6,0);
            spannable.setSpan(boldSpan,string.indexOf("Development Age:"),string.indexOf("Development Age:")+16,0);
            spannable.setSpan(boldSpan,string.indexOf("Alert:"),string.indexOf("Alert:")+6,0);
        }catch (Exception e){
        }
        infoCellRightAvatar.setDescription(spannable);
        // The coloured area header; its click listener is what switches areas.
        linearLayout = findViewById(R.id.layoutProgreSS);
        LinearLayout tracker = findViewById(R.id.tracker);
        View roundView = findViewById(R.id.viewLine);
        image = findViewById(R.id.image);
        text = findViewById(R.id.textProg);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        lin1 = findViewById(R.id.fr1);
        lin2 = findViewById(R.id.fr2);
        lin3 = findViewById(R.id.fr3);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        l1 = loadedItems.findViewById(R.id.layout1);
        l2 = loadedItems.findViewById(R.id.layout2);
        l3 = loadedItems.findViewById(R.id.layout3);
        l4 = loadedItems.findViewById(R.id.layout4);
        l5 = loadedItems.findViewById(R.id.layout5);
        l6 = loadedItems.findViewById(R.id.layout6);
        l7 = loadedItems.findViewById(R.id.layout7);
        l8 = loadedItems.findViewById(R.id.layout8);
        // The last section and its header start visible; the other headers are set by
        // setItemsData.
        textList7.setVisibility(View.VISIBLE);
        l8.setVisibility(View.VISIBLE);
        // setData receives the chosen area index: rows are cleared, the tab goes back to index 0,
        // results are requested for the new area, and the header and first tab are redrawn. Rows
        // reappear only when showProgressSuccess answers.
        linearLayout.setOnClickListener(new ListenerTrackLayout(this, tracker, roundView, linearLayout, null, null) {

            @Override
            public void setData(int num) {
                reserData();
                currPosition = num;
                tabPosition=0;
                progressRequest.getDataParentSide(ProgressParentShow.this,ProgressParentShow.this,JsonUtils.getEyoType(currPosition).toLowerCase(),progressChild.chid);
                setCurrPosition(num);
                setCurrColorData(lin1,txt1,img1);
            }
        });
        // Tab clicks rebuild rows from the already loaded progressModelEYO and the reparsed asset
        // without a new request; tabPosition is set first because setItemsData and its helpers
        // read it to pick the matching tab group.
        lin1.setOnClickListener(view ->{
            tabPosition=0;
            reserData();
            outcome = new GsonBuilder().create().fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getEyoType(currPosition).toLowerCase()), YearsOutcome.class);
            List<YearsOutcome.OutComeItem> outcomes = JsonUtils.getOutput(outcome, tabPosition);
            setItemsData(outcomes);
            setCurrColorData(lin1,txt1,img1);
        });
        // Same as the first tab with tabPosition 1.
        lin2.setOnClickListener(view ->{
            tabPosition=1;
            reserData();
            outcome = new GsonBuilder().create().fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getEyoType(currPosition).toLowerCase()), YearsOutcome.class);
            List<YearsOutcome.OutComeItem> outcomes = JsonUtils.getOutput(outcome, tabPosition);
            setItemsData(outcomes);
            setCurrColorData(lin2,txt2,img2);
        });
        // Same as the first tab with tabPosition 2; this tab is visible only for areas 1, 6 and 7.
        lin3.setOnClickListener(view -> {
            tabPosition=2;
            reserData();
            outcome = new GsonBuilder().create().fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getEyoType(currPosition).toLowerCase()), YearsOutcome.class);
            List<YearsOutcome.OutComeItem> outcomes = JsonUtils.getOutput(outcome, tabPosition);
            setItemsData(outcomes);
            setCurrColorData(lin3,txt3,img3);

        });
        // Draws the area header and marks tab 1 as selected; this must follow the view lookups
        // above because both calls write to those views.
        setCurrPosition(currPosition);
        setCurrColorData(lin1,txt1,img1);
        LogApp.debug("PushBaby","setCurrColorData ");
        // outcome is parsed here, but rows are built only when the results arrive.
        outcome = new GsonBuilder().create().fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getEyoType(currPosition).toLowerCase()), YearsOutcome.class);

        // A push may name a tab: tab2 or tab3 is selected by a simulated click, which rebuilds the
        // rows for that tab, while tab 1 needs nothing because it is already selected.
        if (pushModel!=null){
            // Because of operator precedence, the explicit tab check on the option is enough by
            // itself whatever the push type. The eyo list is read when the type matches and the
            // push has one.
            if((pushModel.getType().contains("adminAddObservation") || pushModel.getType().contains("adminCompleteNS"))&& pushModel.getOption().getEyo()!=null && (pushModel.getOption().getEyo().get(0).getTab().equals("tab2")) || (pushModel.getOption().getTab()!=null && pushModel.getOption().getTab().equals("tab2")) ){
                // performClick runs the lin2 listener at once, so tabPosition is 1 before the
                // results response rebuilds the rows.
                lin2.performClick();
            }else if((pushModel.getType().contains("adminAddObservation") || pushModel.getType().contains("adminCompleteNS"))&& pushModel.getOption().getEyo()!=null && (pushModel.getOption().getEyo().get(0).getTab().equals("tab3"))|| (pushModel.getOption().getTab()!=null && pushModel.getOption().getTab().equals("tab3"))){
                lin3.performClick();
            }
        }
    }

    /**
     * Shows each row of one section whose text view contains the query, ignoring case, and sets
     * the others to GONE so they take no space. Every child must contain a view with id text, as
     * the rows inflated by setItemsData do.
     */
    void loopLayouts(LinearLayout linearLayout,String text){
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView viewById = linearLayout.getChildAt(i).findViewById(R.id.text);
            if (viewById.getText().toString().toLowerCase().contains(text.toLowerCase())) {
                linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                linearLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the header and tags it "sticky" as soon as one row in the section is visible; the hide
     * branch runs only when the loop reaches the last child without finding one. A section with no
     * rows skips the loop and leaves its header as it was.
     */
    void checkVisible(LinearLayout linearLayout, TextView textView){

        for (int j = 0; j < linearLayout.getChildCount(); j++) {
            if (linearLayout.getChildAt(j).getVisibility()==View.VISIBLE){
                textView.setVisibility(View.VISIBLE);
                textView.setTag("sticky");
                break;
            }else if (linearLayout.getChildCount()-1==j){
                textView.setVisibility(View.GONE);
                textView.setTag(null);
            }
        }
    }

    /**
     * Empties all eight sections, discarding rows and any detail views built inside them; called
     * before every rebuild so that rows are not added twice.
     */
    void reserData(){
        l1.removeAllViews();
        l2.removeAllViews();
        l3.removeAllViews();
        l4.removeAllViews();
        l5.removeAllViews();
        l6.removeAllViews();
        l7.removeAllViews();
        l8.removeAllViews();
    }

    /**
     * Builds one row per outcome item, files it into a section, then sets each header from its
     * section's row count. Rows get a date prefix and expand behaviour only when progressModelEYO
     * is loaded.
     */
    void  setItemsData(List<YearsOutcome.OutComeItem> itemsList){
        for (int i = 0; i < itemsList.size(); i++) {
            // Each row is inflated from spoiler_expand without a parent; its spoil part is the
            // clickable collapsed header, and layoutForFragment receives the detail on first
            // expansion.
            View viewInflate=View.inflate(ProgressParentShow.this,R.layout.spoiler_expand,null);
            // The row is tagged with the item type; checkLayoutsItems later finds the detail by
            // the same tag.
            viewInflate.setTag(itemsList.get(i).type);
            LogApp.debug("obs","type "+itemsList.get(i).type);
            RelativeLayout spoil=viewInflate.findViewById(R.id.spoil);
            spoil.setBackgroundColor(currentColor);

            // Age strings are tested in order and the first match wins: general or all go to l1,
            // then birth, 8, 16, 22, 30 and 40 months to l2 through l7, and anything else to l8.
            // An age containing both the birth and the 8 months text lands in l2.
            if (itemsList.get(i).age.contains(getString(R.string.eyo_general))|| itemsList.get(i).age.contains(getString(R.string.eyo_all))){
                l1.addView(viewInflate);
                // General rows replace the area colour set above with the pressed theme colour.
                spoil.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
            }else if (itemsList.get(i).age.contains(getString(R.string.eyo_birth))){
                l2.addView(viewInflate);
            }else if (itemsList.get(i).age.contains(getString(R.string.eyo_8months))){
                l3.addView(viewInflate);
            }else if (itemsList.get(i).age.contains(getString(R.string.eyo_16months))){
                l4.addView(viewInflate);
            }else if (itemsList.get(i).age.contains(getString(R.string.eyo_22months))){
                l5.addView(viewInflate);
            }else if (itemsList.get(i).age.contains(getString(R.string.eyo_30months))){
                l6.addView(viewInflate);
            }else if (itemsList.get(i).age.contains(getString(R.string.eyo_40months))){
                l7.addView(viewInflate);
            }else {
                LogApp.debug("obs", "addLast ");
                l8.addView(viewInflate);
            }

            // The text is set before checkDateMap so the date can be prefixed to it.
            TextView textView= viewInflate.findViewById(R.id.text);
            LogApp.debug("Selector","Text "+itemsList.get(i).text);
            textView.setText(itemsList.get(i).text);
            // The expand listener comes from the first source with data: notes in the current tab
            // first, then photos, then videos from any tab.
            if (progressModelEYO!=null) {
                // checkDateMap rewrites the row text before the listeners are attached, so an
                // expanded detail later receives the dated text view.
                checkDateMap(itemsList.get(i).type,textView);
                if (checkIsHave(itemsList.get(i).type, spoil, viewInflate, i, itemsList,textView)) {

                } else if (checkPhotoData(itemsList.get(i).type, spoil, viewInflate, i, itemsList,textView,true)) {

                } else if (checkPhotoData(itemsList.get(i).type, spoil, viewInflate, i, itemsList,textView,false)) {

                } else {
                    // Rows with no notes, photos or videos lose the check mark and get no click
                    // listener.
                    View viewById = viewInflate.findViewById(R.id.check);
                    viewById.setVisibility(View.GONE);
                }
            }
            // For a push about an added observation or a completed next step, the row whose type
            // equals the push's item or row id is expanded by clicking it; this has an effect only
            // if a listener was attached above.
            if (pushModel!=null &&(pushModel.getType().contains("adminAddObservation") || pushModel.getType().contains("adminCompleteNS")  ) && pushModel.getOption().getEyo()!=null){

                if(pushModel.getOption().getEyo().get(0).getItem()!=null && pushModel.getOption().getEyo().get(0).getItem().equals(itemsList.get(i).type) || (pushModel.getOption().getEyo().get(0).getRowId()!=null && pushModel.getOption().getEyo().get(0).getRowId().equals(itemsList.get(i).type))){
                    spoil.performClick();
                }
            }
        }
        // For the general header only the empty case is handled here; the other seven headers are
        // set both ways.
        if (l1.getChildCount()==0){
            textGeneral.setVisibility(View.GONE);
        }

        if (l2.getChildCount()==0){
            textList1.setVisibility(View.GONE);
        }else{
            textList1.setVisibility(View.VISIBLE);
        }
        if (l3.getChildCount()==0){
            textList2.setVisibility(View.GONE);
        }else{
            textList2.setVisibility(View.VISIBLE);
        }
        if (l4.getChildCount()==0){
            textList3.setVisibility(View.GONE);
        }else{
            textList3.setVisibility(View.VISIBLE);
        }
        if (l5.getChildCount()==0){
            textList4.setVisibility(View.GONE);
        }else{
            textList4.setVisibility(View.VISIBLE);
        }
        if (l6.getChildCount()==0){
            textList5.setVisibility(View.GONE);
        }else{
            textList5.setVisibility(View.VISIBLE);
        }
        if (l7.getChildCount()==0){
            textList6.setVisibility(View.GONE);
        }else{
            textList6.setVisibility(View.VISIBLE);
        }
        if (l8.getChildCount()==0){
            textList7.setVisibility(View.GONE);
        }else{
            textList7.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the current area's result map and asks tryGetData whether this item has notes in the
     * current tab, in which case an expand listener is attached and true returned. A null map
     * gives false, and any exception is shown as an alert and also gives false.
     */
    boolean checkIsHave(String type,RelativeLayout spoil,View viewInflate,int i,List<YearsOutcome.OutComeItem> itemsList,TextView textView){
        try {
            if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("cl") && progressModelEYO.cl != null) {
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.cl.entrySet();
                if(tryGetData(collect, type, spoil, viewInflate, i, itemsList,textView)){
                    return true;
                }
            } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("ead") && progressModelEYO.ead != null) {
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.ead.entrySet();
                if(tryGetData(collect, type, spoil, viewInflate, i, itemsList,textView)){
                    return true;
                }
            } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("lt") && progressModelEYO.lt != null) {
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.lt.entrySet();
                if(tryGetData(collect, type, spoil, viewInflate, i, itemsList,textView)){
                    return true;
                }
            } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("mt") && progressModelEYO.mt != null) {
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.mt.entrySet();
                if(tryGetData(collect, type, spoil, viewInflate, i, itemsList,textView)){
                    return true;
                }
            } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("pd") && progressModelEYO.pd != null) {
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.pd.entrySet();
                if(tryGetData(collect, type, spoil, viewInflate, i, itemsList,textView)){
                    return true;
                }
            } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("psed") && progressModelEYO.psed != null) {
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.psed.entrySet();
                if(tryGetData(collect, type, spoil, viewInflate, i, itemsList,textView)){
                    return true;
                }
            } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("utw") && progressModelEYO.utw != null) {
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.utw.entrySet();
                if(tryGetData(collect, type, spoil, viewInflate, i, itemsList,textView)){
                    return true;
                }
            }

        }catch (Exception e){
            Crouton.cancelAllCroutons();
            Crouton.makeText(this,""+e.getMessage(), Style.ALERT).show();
        }
        return false;
    }

    /**
     * Scans only groups whose key contains "tab" + (tabPosition + 1); with tabPosition 2 that is
     * tab3. An item counts when its key equals the type and any of ObsNotes, NextStep or
     * StartPoint does not print as an empty string; the first hit attaches the listener and
     * returns true.
     */
    boolean tryGetData(   Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> stringHashMapSet, String type,RelativeLayout spoil,View viewInflate,int i,List<YearsOutcome.OutComeItem> itemsList,TextView textView){
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> stringHashMapEntry : stringHashMapSet) {
            if (stringHashMapEntry.getKey().contains("tab" + (tabPosition + 1))) {
                for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> stringProgressModelItemEntry : stringHashMapEntry.getValue().entrySet()) {
                    if ((type.equals(stringProgressModelItemEntry.getKey()) && !stringProgressModelItemEntry.getValue().ObsNotes.toString().equals(""))
                            || (type.equals(stringProgressModelItemEntry.getKey()) && !stringProgressModelItemEntry.getValue().NextStep.toString().equals(""))
                            || (type.equals(stringProgressModelItemEntry.getKey()) && !stringProgressModelItemEntry.getValue().StartPoint.toString().equals(""))) {
                        // The listener captures i and itemsList, so the click expands the detail
                        // for this exact outcome item.
                        spoil.setOnClickListener(view -> {
                            LinearLayout layoutForFragment = viewInflate.findViewById(R.id.layoutForFragment);
                            showHideItems(layoutForFragment, itemsList.get(i),spoil,textView);
                        });
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the current area's map and lets checkDate rewrite the row text, returning whether an
     * achieved date was found.
     */
    boolean checkDateMap(String type,TextView textView){
        if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("cl") && progressModelEYO.cl != null) {
            Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.cl.entrySet();
            if(checkDate(collect, type, textView)){
                return true;
            }
        } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("ead") && progressModelEYO.ead != null) {
            Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.ead.entrySet();
            if(checkDate(collect, type, textView)){
                return true;
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("lt") && progressModelEYO.lt != null) {
            Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.lt.entrySet();
            if(checkDate(collect, type, textView)){
                return true;
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("mt") && progressModelEYO.mt != null) {
            Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.mt.entrySet();
            if(checkDate(collect, type, textView)){
                return true;
            }
        } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("pd") && progressModelEYO.pd != null) {
            Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.pd.entrySet();
            if(checkDate(collect, type, textView)){
                return true;
            }
        } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("psed") && progressModelEYO.psed != null) {
            Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.psed.entrySet();
            if(checkDate(collect, type, textView)){
                return true;
            }
        } else  if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("utw") && progressModelEYO.utw != null) {
            Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.utw.entrySet();
            if(checkDate(collect, type, textView)){
                return true;
            }
        }

        return false;
    }

    /**
     * Looks through every group, regardless of tab, for the first item with this type and a
     * non-empty DateAchieved. "Not in setting" becomes "N/A", and an N/A or N.A value leaves the
     * text alone but still returns true; any other value replaces the text as below.
     */
    private boolean checkDate(   Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> stringHashMapSet, String type,TextView textView){
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> stringHashMapEntry : stringHashMapSet) {
            for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> stringProgressModelItemEntry : stringHashMapEntry.getValue().entrySet()) {
                if ((type.equals(stringProgressModelItemEntry.getKey()) && !stringProgressModelItemEntry.getValue().DateAchieved.equals(""))) {
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    String replace = stringProgressModelItemEntry.getValue().DateAchieved.replace("Not in setting", "N/A");
                    if (!replace.contains("N/A") && !replace.contains("N.A")) {
                        replace = new DateFormat(DateUtils.getRightDate(replace)).getCurrentDateFormat() + " - " + textView.getText();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(replace);
                        // For an item reading "Climbs stairs", the text becomes the formatted
                        // date, " - ", then "Climbs stairs", and the bold span ends at the first
                        // hyphen.
                        spannable.setSpan(boldSpan, 0, replace.indexOf("-"), 0);
                        textView.setText(spannable);
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Paints the area header for an index from 1 to 7: row colour, header background, section
     * icon, title, tab labels and tab icons. Areas 1, 6 and 7 show three tabs and 2 to 5 hide the
     * third; any other index changes no colours or icons and only sets the title to the empty arg.
     */
    private void setCurrPosition(int num) {
        String arg = "";
        switch (num){
            case 1:
                // currentColor is stored so rows built later use this area's colour.
                currentColor=ContextCompat.getColor(this,R.color.frame1);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.frame1));
                // The icon helpers take a zero-based area index, hence num - 1; tab icons also
                // take the tab index 0 to 2.
                image.setImageResource(ProgressUtils.getSectionIcon(num-1));
                arg = getString(R.string.progress_create_cl_title);
                txt1.setText(getString(R.string.progress_create_cl_txt_1));
                txt2.setText(getString(R.string.progress_create_cl_txt_2));
                txt3.setText(getString(R.string.progress_create_cl_txt_3));
                lin3.setVisibility(View.VISIBLE);
                img1.setImageResource(ProgressUtils.getTabIcon(num-1,0));
                img2.setImageResource(ProgressUtils.getTabIcon(num-1,1));
                img3.setImageResource(ProgressUtils.getTabIcon(num-1,2));
                // Icons start tinted as unselected; setCurrColorData then whitens the selected
                // one.
                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                img3.getDrawable().setColorFilter(filter);
                break;
            case 2:
                currentColor=ContextCompat.getColor(this,R.color.frame2);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.frame2));
                image.setImageResource(ProgressUtils.getSectionIcon(num-1));
                arg = getString(R.string.progress_create_ead_title);
                txt1.setText(getString(R.string.progress_create_ead_txt_1));
                txt2.setText(getString(R.string.progress_create_ead_txt_2));
                lin3.setVisibility(View.GONE);
                img1.setImageResource(ProgressUtils.getTabIcon(num-1,0));
                img2.setImageResource(ProgressUtils.getTabIcon(num-1,1));
                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                break;
            case 3:
                currentColor=ContextCompat.getColor(this,R.color.frame3);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.frame3));
                image.setImageResource(ProgressUtils.getSectionIcon(num-1));
                arg = getString(R.string.progress_create_l_title);
                txt1.setText(getString(R.string.progress_create_l_txt_1));
                txt2.setText(getString(R.string.progress_create_l_txt_2));
                lin3.setVisibility(View.GONE);
                img1.setImageResource(ProgressUtils.getTabIcon(num-1,0));
                img2.setImageResource(ProgressUtils.getTabIcon(num-1,1));
                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                break;
            case 4:
                currentColor=ContextCompat.getColor(this,R.color.frame4);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.frame4));
                image.setImageResource(ProgressUtils.getSectionIcon(num-1));
                arg = getString(R.string.progress_create_m_title);
                txt1.setText(getString(R.string.progress_create_m_txt_1));
                txt2.setText(getString(R.string.progress_create_m_txt_2));
                lin3.setVisibility(View.GONE);
                img1.setImageResource(ProgressUtils.getTabIcon(num-1,0));
                img2.setImageResource(ProgressUtils.getTabIcon(num-1,1));
                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                break;
            case 5:
                currentColor=ContextCompat.getColor(this,R.color.frame5);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.frame5));
                image.setImageResource(ProgressUtils.getSectionIcon(num-1));
                arg = getString(R.string.progress_create_pd_title);
                txt1.setText(getString(R.string.progress_create_pd_txt_1));
                txt2.setText(getString(R.string.progress_create_pd_txt_2));
                lin3.setVisibility(View.GONE);
                img1.setImageResource(ProgressUtils.getTabIcon(num-1,0));
                img2.setImageResource(ProgressUtils.getTabIcon(num-1,1));
                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                break;
            case 6:
                currentColor=ContextCompat.getColor(this,R.color.frame6);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.frame6));
                image.setImageResource(ProgressUtils.getSectionIcon(num-1));
                arg = getString(R.string.progress_create_psed_title);
                txt1.setText(getString(R.string.progress_create_psed_txt_1));
                txt2.setText(getString(R.string.progress_create_psed_txt_2));
                txt3.setText(getString(R.string.progress_create_psed_txt_3));
                lin3.setVisibility(View.VISIBLE);
                img1.setImageResource(ProgressUtils.getTabIcon(num-1,0));
                img2.setImageResource(ProgressUtils.getTabIcon(num-1,1));
                img3.setImageResource(ProgressUtils.getTabIcon(num-1,2));
                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                img3.getDrawable().setColorFilter(filter);
                break;
            case 7:
                currentColor=ContextCompat.getColor(this,R.color.frame7);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.frame7));
                image.setImageResource(ProgressUtils.getSectionIcon(num-1));
                arg = getString(R.string.progress_create_uw_title);
                txt1.setText(getString(R.string.progress_create_uw_txt_1));
                txt2.setText(getString(R.string.progress_create_uw_txt_2));
                txt3.setText(getString(R.string.progress_create_uw_txt_3));
                lin3.setVisibility(View.VISIBLE);
                img1.setImageResource(ProgressUtils.getTabIcon(num-1,0));
                img2.setImageResource(ProgressUtils.getTabIcon(num-1,1));
                img3.setImageResource(ProgressUtils.getTabIcon(num-1,2));
                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                img3.getDrawable().setColorFilter(filter);
                break;
        }
        // The part of the title before its first hyphen is set bold, so a title shaped like "name
        // - description" shows the name in bold.
        if(!TextUtils.isEmpty(arg)){
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            SpannableString str = new SpannableString(arg);
            str.setSpan(boldSpan, 0, arg.indexOf("-"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(str);
        }else{
            text.setText(arg);
        }
    }

    /**
     * Resets all three tabs to the unselected look, then gives the passed tab the selected
     * background, white text and a white icon; init and each tab click call it after choosing the
     * tab.
     */
    void setCurrColorData(LinearLayout linearLayout,TextView textView,ImageView imageView){
        lin1.setBackgroundColor(ImageUtils.getThemeColor(this,R.attr._pressed_main_theme));
        lin2.setBackgroundColor(ImageUtils.getThemeColor(this,R.attr._pressed_main_theme));
        lin3.setBackgroundColor(ImageUtils.getThemeColor(this,R.attr._pressed_main_theme));
        txt1.setTextColor(ImageUtils.getThemeColor(this,R.attr._Text_pole_text));
        txt2.setTextColor(ImageUtils.getThemeColor(this,R.attr._Text_pole_text));
        txt3.setTextColor(ImageUtils.getThemeColor(this,R.attr._Text_pole_text));
        img1.getDrawable().setColorFilter(filter);
        img2.getDrawable().setColorFilter(filter);
        img3.getDrawable().setColorFilter(filter);

        linearLayout.setBackgroundColor(ImageUtils.getThemeColor(this,R.attr._Selected_Tab));
        textView.setTextColor(Color.WHITE);
        imageView.getDrawable().setColorFilter(filterWhite);
    }



    /**
     * The first expansion inflates the detail into the row's layoutForFragment, fills its text and
     * icons, and swaps the collapsed header for it; the close area swaps them back. Later clicks
     * find the child already there and only swap visibility, so the detail is built once per row
     * until reserData clears the sections.
     */
    private void showHideItems(LinearLayout linLayout, YearsOutcome.OutComeItem outComeItem, RelativeLayout spoil,TextView textView) {
        if ( linLayout.getChildCount()== 0) {
            View viewInflate=View.inflate(this,R.layout.progress_parent_load_item,null);
            viewInflate.setTag(outComeItem.type);
            linLayout.addView(viewInflate);
            TextView textView1 = viewInflate.findViewById(R.id.text);
            textView1.setText(outComeItem.text);
            // setEventOnIcons fills the buttons and, when results are loaded, the admin, date and
            // dated entries of this detail.
            setEventOnIcons(viewInflate,linLayout,outComeItem.type,outComeItem.text,textView);
            linLayout.setVisibility(View.VISIBLE);
            spoil.setVisibility(View.GONE);
            RelativeLayout relative=viewInflate.findViewById(R.id.relClose);
            relative.setOnClickListener(v -> {
                linLayout.setVisibility(View.GONE);
                spoil.setVisibility(View.VISIBLE);
            });
        } else {
            spoil.setVisibility(View.GONE);
            linLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only RESULT_OK from a launched screen reloads the data; any other result leaves the rows as
     * they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            doAfterResult();
        }
    }

    /**
     * Clears rows and drops the old results so nothing stale is shown, then requests the current
     * area again; showProgressSuccess rebuilds the rows when the answer arrives.
     */
    public void doAfterResult() {
        reserData();
        progressModelEYO=null;
        progressRequest.getDataParentSide(this,this,JsonUtils.getEyoType(currPosition).toLowerCase(),progressChild.id);
    }

    /**
     * Sets the detail background and the photo and video buttons, then fills the details from the
     * results. checkPhotoData is called without row views, so it only tests the counts and
     * attaches no listener.
     */
    public void setEventOnIcons(View viewInflate,LinearLayout linLayout,String type,String text,TextView textView){
        LinearLayout scrollView=viewInflate.findViewById(R.id.generalLay);
        // Types containing 99, 98 or 97 get a white background; every other type uses the area
        // colour from getColorData.
        if (type.contains("99")||type.contains("98")||type.contains("97")){
            scrollView.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        }else {
            scrollView.setBackgroundColor(ContextCompat.getColor(this,getColorData()));
        }
        TitleValueActionButtons buttons = viewInflate.findViewById(R.id.progress_parent_load_item_buttons);
        TitleValueActionButton buttons1 = buttons.getButton1View();
        if(checkPhotoData(type, null, null, 0, null,null,true)) {
            buttons1.show();
            // tabPosition and currPosition are read when the button is clicked, not when it is
            // built; they match the row because rows are rebuilt after every tab or area change.
            buttons1.setOnClickListener(v -> {
                Intent intent = new Intent(this, ProgressParentViewPhoto.class);
                intent.putExtra("prCh", progressChild).putExtra("typeOf", type)
                        .putExtra("pos", tabPosition).putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase())
                        .putExtra("text",text);
                startActivity(intent);
            });
        }else{
            buttons1.hide();
        }

        TitleValueActionButton buttons2 = buttons.getButton2View();
        if(checkPhotoData(type, null, null, 0, null,null,false)) {
            buttons2.show();
            buttons2.setOnClickListener(v -> {
                Intent intent = new Intent(this, ProgressParentViewVideo.class);
                intent.putExtra("prCh", progressChild).putExtra("typeOf", type)
                        .putExtra("pos", tabPosition).putExtra("eyo", JsonUtils.getEyoType(currPosition)
                        .toLowerCase()).putExtra("text",text);
                startActivity(intent);
            });
        }else{
            buttons2.hide();
        }
        if (progressModelEYO!=null){
            checkDataMap(linLayout,viewInflate,type,textView);
        }
    }
    /**
     * Returns a colour resource id, not a resolved colour: cl maps to frame1 through utw to
     * frame7, matching setCurrPosition, and any other type gives white.
     */
    int getColorData(){
        int color = R.color.white;
        if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("cl")) {
            color= R.color.frame1;
        }else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("ead")) {
            color= R.color.frame2;
        }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("lt")) {
            color= R.color.frame3;
        }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("mt")) {
            color= R.color.frame4;
        }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("pd")) {
            color= R.color.frame5;
        }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("psed")) {
            color= R.color.frame6;
        }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("utw")) {
            color= R.color.frame7;
        }
        return color;
    }

    /**
     * Selects the current area's map and checks for photos or videos of the type, depending on
     * isPhoto. There is no null test on the map here; the resulting exception, like any other, is
     * caught silently and gives false.
     */
    boolean checkPhotoData(String type, RelativeLayout spoil, View viewInflate, int i, List<YearsOutcome.OutComeItem> itemsList,TextView textView,boolean isPhoto){
        try {
            if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("cl")) {
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.cl.entrySet();
               return isPhoto?checkPhotoItems(collect,type,spoil,viewInflate,i,itemsList,textView):checkVideoItems(collect,type,spoil,viewInflate,i,itemsList,textView);
            }else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("ead")){
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.ead.entrySet();
                return isPhoto?checkPhotoItems(collect,type,spoil,viewInflate,i,itemsList,textView):checkVideoItems(collect,type,spoil,viewInflate,i,itemsList,textView);
            }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("lt")){
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.lt.entrySet();
                return isPhoto?checkPhotoItems(collect,type,spoil,viewInflate,i,itemsList,textView):checkVideoItems(collect,type,spoil,viewInflate,i,itemsList,textView);
            }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("mt")){
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.mt.entrySet();
                return isPhoto?checkPhotoItems(collect,type,spoil,viewInflate,i,itemsList,textView):checkVideoItems(collect,type,spoil,viewInflate,i,itemsList,textView);
            }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("pd")){
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.pd.entrySet();
                return isPhoto?checkPhotoItems(collect,type,spoil,viewInflate,i,itemsList,textView):checkVideoItems(collect,type,spoil,viewInflate,i,itemsList,textView);
            }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("psed")){
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.psed.entrySet();
                return isPhoto?checkPhotoItems(collect,type,spoil,viewInflate,i,itemsList,textView):checkVideoItems(collect,type,spoil,viewInflate,i,itemsList,textView);
            }else if(JsonUtils.getEyoType(currPosition).toLowerCase().equals("utw")){
                Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect = progressModelEYO.utw.entrySet();
                return isPhoto?checkPhotoItems(collect,type,spoil,viewInflate,i,itemsList,textView):checkVideoItems(collect,type,spoil,viewInflate,i,itemsList,textView);
            }
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * Searches all groups, not just the current tab, for the type with a Photo count other than
     * "0". A listener is attached only when spoil is given, and setEventOnIcons passes null.
     */
    boolean checkPhotoItems( Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect,String type,RelativeLayout spoil,View viewInflate,int i,List<YearsOutcome.OutComeItem> itemsList,TextView textView){
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> stringHashMapEntry : collect) {
            for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> stringProgressModelItemEntry : stringHashMapEntry.getValue().entrySet()) {
                if (type.equals(stringProgressModelItemEntry.getKey()) && !stringProgressModelItemEntry.getValue().Photo.equals("0")) {
                    if (spoil!=null){
                        spoil.setOnClickListener(view -> {
                            LinearLayout layoutForFragment = viewInflate.findViewById(R.id.layoutForFragment);
                            showHideItems(layoutForFragment, itemsList.get(i),spoil,textView);
                        });
                    }
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Same search as checkPhotoItems, on the Video count.
     */
    boolean checkVideoItems( Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> collect,String type,RelativeLayout spoil,View viewInflate,int i,List<YearsOutcome.OutComeItem> itemsList,TextView textView){
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> stringHashMapEntry : collect) {
            for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> stringProgressModelItemEntry : stringHashMapEntry.getValue().entrySet()) {
                if (type.equals(stringProgressModelItemEntry.getKey()) && !stringProgressModelItemEntry.getValue().Video.equals("0")) {
                    if (spoil!=null){
                        spoil.setOnClickListener(view -> {
                            LinearLayout layoutForFragment = viewInflate.findViewById(R.id.layoutForFragment);
                            showHideItems(layoutForFragment, itemsList.get(i),spoil,textView);
                        });
                    }
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Routes to checkMapItems with the current area's map; an area type outside the seven cases
     * adds nothing.
     */
    void checkDataMap(LinearLayout scrollView,View viewInflate,String key,TextView textView){
        if(JsonUtils.getEyoType(currPosition) !=null) {
            switch (JsonUtils.getEyoType(currPosition).toLowerCase()) {
                case "cl":
                    checkMapItems(progressModelEYO.cl.entrySet(), scrollView, "cl", viewInflate, key,textView);
                    break;
                case "ead":
                    checkMapItems(progressModelEYO.ead.entrySet(), scrollView, "ead", viewInflate, key,textView);
                    break;
                case "lt":
                    checkMapItems(progressModelEYO.lt.entrySet(), scrollView, "lt", viewInflate, key,textView);
                    break;
                case "mt":
                    checkMapItems(progressModelEYO.mt.entrySet(), scrollView, "mt", viewInflate, key,textView);
                    break;
                case "pd":
                    checkMapItems(progressModelEYO.pd.entrySet(), scrollView, "pd", viewInflate, key,textView);
                    break;
                case "psed":
                    checkMapItems(progressModelEYO.psed.entrySet(), scrollView, "psed", viewInflate, key,textView);
                    break;
                case "utw":
                    checkMapItems(progressModelEYO.utw.entrySet(), scrollView, "utw", viewInflate, key,textView);
                    break;
            }
        }
    }

    /**
     * In the current tab's groups, fills the detail for the item whose key equals key with its
     * admin name and achieved date, or hides each label and value pair when empty. Then, for every
     * item in the group, it merges notes, next steps, start points and comments, sorts them newest
     * first and passes each to checkLayouts, which adds a card only under a row in scrollView
     * tagged with that item's key.
     */
    void checkMapItems(Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> coll,LinearLayout scrollView,String type,View viewInflate,String key,TextView textView){
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> stringHashMapEntry :coll) {
            if (stringHashMapEntry.getKey().contains("tab" + (tabPosition + 1))) {
                for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> stringProgressModelItemEntry : stringHashMapEntry.getValue().entrySet()) {
                    // Admin and date are looked up inside viewInflate, the detail itself, so only
                    // the item matching key changes them.
                    if (key.equals(stringProgressModelItemEntry.getKey()) && !stringProgressModelItemEntry.getValue().Admin.equals("")) {
                        TextView admin = viewInflate.findViewById(R.id.textView4_2);
                        admin.setText(stringProgressModelItemEntry.getValue().Admin);
                    }else if (key.equals(stringProgressModelItemEntry.getKey())){
                        View viewById = viewInflate.findViewById(R.id.textView4_2);
                        viewById.setVisibility(View.GONE);
                        View viewById1 = viewInflate.findViewById(R.id.textView3_2);
                        viewById1.setVisibility(View.GONE);
                    }

                    if (key.equals(stringProgressModelItemEntry.getKey()) && !stringProgressModelItemEntry.getValue().DateAchieved.equals("")) {
                        // Values containing "Not in" show the n_a string instead of a date.
                        if(!stringProgressModelItemEntry.getValue().DateAchieved.contains("Not in")){
                            TextView admin = viewInflate.findViewById(R.id.textView2_2);
                            DateFormat dateFormat=new DateFormat(DateUtils.getRightDate(stringProgressModelItemEntry.getValue().DateAchieved));
                            admin.setText(dateFormat.getCurrentDateFormat());
                        }else{
                            TextView admin = viewInflate.findViewById(R.id.textView2_2);
                            admin.setText(getString(R.string.n_a));
                        }
                    }else if (key.equals(stringProgressModelItemEntry.getKey())){
                        View viewById = viewInflate.findViewById(R.id.textView1_2);
                        viewById.setVisibility(View.GONE);
                        View viewById1 = viewInflate.findViewById(R.id.textView2_2);
                        viewById1.setVisibility(View.GONE);
                    }
                    ArrayList<Object> jsonArrayDate = new ArrayList<>();
                    // An empty field prints as an empty string; otherwise it is cast to a list
                    // whose elements are gson maps carrying date, text, title and, for some
                    // entries, coels.
                    if (!stringProgressModelItemEntry.getValue().ObsNotes.toString().equals("")){
                        jsonArrayDate.addAll((ArrayList) stringProgressModelItemEntry.getValue().ObsNotes);
                    }
                    if (!stringProgressModelItemEntry.getValue().NextStep.toString().equals("")){
                        jsonArrayDate.addAll((ArrayList) stringProgressModelItemEntry.getValue().NextStep);
                    }
                    if (!stringProgressModelItemEntry.getValue().StartPoint.toString().equals("")){
                        jsonArrayDate.addAll((ArrayList) stringProgressModelItemEntry.getValue().StartPoint);
                    }
                    if (!stringProgressModelItemEntry.getValue().Comments.toString().equals("")){
                        jsonArrayDate.addAll((ArrayList) stringProgressModelItemEntry.getValue().Comments);
                    }
                    // Sorting the merged list orders entries by date across all four kinds, so
                    // cards are not grouped by kind.
                    sortList(jsonArrayDate);
                    LogApp.debug("Selector", "jsonArrayAfter " + jsonArrayDate);
                    for (int i = 0; i < jsonArrayDate.size(); i++) {
                        LinkedTreeMap values = (LinkedTreeMap) jsonArrayDate.get(i);
                        checkLayouts(values, stringProgressModelItemEntry.getKey(),scrollView,type);

                    }
                }
            }
        }
    }

    /**
     * Sorts in place by the date field parsed as dd.MM.yyyy, comparing m2 to m1 so later days come
     * first. A date that fails to parse is logged and that pair is ordered as -1.
     */
    private void sortList( ArrayList<Object> customModelsList ) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat( "dd.MM.yyyy", Locale.UK );

        Collections.sort( customModelsList, ( m1, m2 ) -> {
            try {
                return dateFormat.parse( ((LinkedTreeMap)m2).get("date").toString() ).compareTo( dateFormat.parse( ((LinkedTreeMap)m1).get("date").toString() ) );
            } catch ( Exception e ) {
                LogApp.debug("Selector","e "+e.getMessage());
                e.printStackTrace();
            }
            return -1;
        });
    }


    /**
     * Passes straight through to checkLayoutsItems; eyoType is only forwarded to
     * generateCoelElement.
     */
    void checkLayouts(LinkedTreeMap values, String type, LinearLayout linLayout,String eyoType){
        checkLayoutsItems(linLayout,values,type,eyoType);
    }

    /**
     * Finds the first child of linLayout tagged with type, adds one entry card to its items list
     * and stops. Titles are matched in order Parent Obs, Parent Comment, Observation, Note;
     * "Parent Observation" contains both the first and the third, and the first wins. Observations
     * and notes also get COEL cards, placed after this card because it is already in items.
     */
    void checkLayoutsItems(LinearLayout linLayout,LinkedTreeMap values,String type,String eyoType){
        for (int j = 0; j < linLayout.getChildCount(); j++) {
            if (linLayout.getChildAt(j).getTag().equals(type)) {
                LinearLayout items = linLayout.getChildAt(j).findViewById(R.id.items);
                View viewInflate=View.inflate(ProgressParentShow.this,R.layout.progress_parent_obs_item,null);
                ViewCard dashboardACCard = viewInflate.findViewById(R.id.progress_parent_obs_item_card);
                items.addView(viewInflate);
                String  date=  new DateFormat(DateUtils.getRightDate(values.get("date").toString())).getCurrentDateFormat();
                String text = String.valueOf(values.get("text"));
                String titleTextView = String.valueOf(values.get("title"));
                if(titleTextView.contains("Parent Obs")){
                    titleTextView=getString(R.string.progress_create_parent_obs);
                }else if(titleTextView.contains("Parent Comment")){
                    titleTextView=getString(R.string.progress_create_parent_comment);
                }else if(titleTextView.contains("Observation")){
                    titleTextView=getString(R.string.progress_create_obs);
                    generateCoelElement(values,items,type,eyoType);
                }else if(titleTextView.contains("Note")){
                    generateCoelElement(values,items,type,eyoType);

                }
                // Titles matching none of the four tests, and notes, keep the server's title text.
                dashboardACCard.addTitleAndValue(titleTextView,date);
                dashboardACCard.addSpannedText(text);
                break;
            }
        }
    }

    /**
     * For each COEL id on the entry, searches the catalogue groups and adds a card titled with the
     * entry's date and reading "group - item". Ids absent from the catalogue add nothing, a
     * repeated id adds another card, and an entry without coels returns at once.
     */
    private void generateCoelElement(LinkedTreeMap values, LinearLayout items,String tag,String eyoType) {

        ArrayList<Object> coels= (ArrayList<Object>) values.get("coels");
        if(coels==null){
            return;
        }
        LogApp.debug("progressCreate2","generateCoelElement coels "+coels.size());
        for (int i = 0; i < coels.size(); i++) {
            // only the first matching COEL item is shown for each id
            groups:
            for (int j = 0; j < itemsCoel.size(); j++) {
                for (int k = 0; k < itemsCoel.get(j).getItems().size(); k++) {
                    if(itemsCoel.get(j).getItems().get(k).getId().equals(coels.get(i).toString())) {
                        View viewInflate=View.inflate(ProgressParentShow.this,R.layout.progress_obs_item,null);
                        ViewCard dashboardACCard = viewInflate.findViewById(R.id.progress_obs_item_card);
                        TitleValueActionButton button1View = dashboardACCard.getActionButtons().getButton1View();
                        TitleValueActionButton button2View = dashboardACCard.getActionButtons().getButton2View();
                        // Both action buttons are hidden; a COEL card shows only its title, date
                        // and text.
                        button1View.hide();
                        button2View.hide();
                        dashboardACCard.addTitleAndValue(R.string.progress_create_coel,new DateFormat(DateUtils.getRightDate(values.get("date").toString())).getCurrentDateFormat());
                        dashboardACCard.addSpannedText(itemsCoel.get(j).getGroupName() + " - " + itemsCoel.get(j).getItems().get(k).getName());
                        items.addView(viewInflate);
                        break groups;
                    }
                }
            }
        }
    }


    /**
     * Fetches the parent's children, picks the one named in the push, maps the push's area type to
     * currPosition, then runs the same request and init as a normal launch. Nothing is drawn until
     * this succeeds; on failure or a false complete flag only the dialog is closed.
     */
    void getProgressPush() {

            AsyncHttpClient client=  NetworkUtils.getAsyncHttp(this);
            RequestParams params = new RequestParams();
            params.setContentEncoding("application/json");
            params.setUseJsonStreamer(true);
            LogApp.debug("PushBaby", "REQ " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + "&"+params);
            // The auth token string is appended directly to the URL; params carry no fields and
            // are sent as a JSON stream.
            client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response);
                    // response is the data.complete flag returned by parseResponse.
                    if (response) {
                        try {
                            JSONObject jsonObject = new JSONObject(rawJsonResponse);
                            JSONObject data = jsonObject.getJSONObject("data");
                            ProgressChildItem childItem = gson.fromJson(data.toString(), ProgressChildItem.class);
                            for (int i = 0; i < childItem.result.size(); i++) {
                                // Children are compared by chid with the push's child id, and the
                                // loop stops at the first match. If none matches, progressChild is
                                // still null below, and the exception it causes lands in the
                                // catch, which closes the dialog and shows the message.
                                if (pushModel.getOption().getChildId().equals(childItem.result.get(i).chid)) {
                                    progressChild = childItem.result.get(i);
                                    String eyo="";
                                    LogApp.debug("PushBaby", "getEyo "+pushModel.getOption().getEyo());
                                    LogApp.debug("PushBaby", "getType "+pushModel.getOption().getType());
                                    // The area type comes from the first eyo entry when the push
                                    // has a list, otherwise from the option's own type.
                                    if(pushModel.getOption().getEyo()!=null){
                                        eyo=pushModel.getOption().getEyo().get(0).getType();
                                    }else if(pushModel.getOption().getType()!=null){
                                        eyo=pushModel.getOption().getType();
                                    }
                                    LogApp.debug("PushBaby", "type "+eyo);
                                    if (eyo!=null) {
                                        // Area types map to 1 to 7 in setCurrPosition's order,
                                        // with both utw and uw giving 7; a type matching no case
                                        // leaves currPosition unchanged.
                                        switch (eyo.toLowerCase()) {
                                            case "cl":
                                                currPosition = 1;
                                                break;
                                            case "ead":
                                                currPosition = 2;
                                                break;
                                            case "lt":
                                                currPosition = 3;
                                                break;
                                            case "mt":
                                                currPosition = 4;
                                                break;
                                            case "pd":
                                                currPosition = 5;
                                                break;
                                            case "psed":
                                                currPosition = 6;
                                                break;
                                            case "utw":
                                                currPosition = 7;
                                                break;
                                            case "uw":
                                                currPosition = 7;
                                                break;
                                        }
                                    }else{
                                        // A null type from the eyo entry falls back to area 1 and
                                        // warns the parent with an alert.
                                        currPosition = 1;
                                        Crouton.cancelAllCroutons();
                                        Crouton.makeText(ProgressParentShow.this,getString(R.string.error)+"\n"+getString(R.string.server_push_type_error), Style.ALERT).show();
                                    }

                                    break;
                                }
                            }
                            // The action bar title is set from the matched child, as in a normal
                            // launch.
                            setTextToActionBar(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + "Progress");

                            LogApp.debug("PushBaby","progressChild "+progressChild);
                            LogApp.debug("PushBaby","currPosition "+currPosition);
                            progressRequest = new ProgressRequest();
                            progressRequest.getDataParentSide(ProgressParentShow.this,ProgressParentShow.this,JsonUtils.getEyoType(currPosition).toLowerCase(),progressChild.chid);

                            // On the push path init runs only here, after progressChild and
                            // currPosition are known; its push check may then select tab 2 or 3.
                            init();
                        } catch (Exception e) {
                            e.printStackTrace();
                            disProgressDialog();
                            Crouton.makeText(ProgressParentShow.this,""+e.getMessage(), Style.ALERT).show();
                        }
                    }else {
                        disProgressDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                    LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    disProgressDialog();
                }

                // Reads data.complete from the body; a body without data or complete throws
                // instead of returning a flag.
                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    LogApp.debug("PushBaby", "RESP "  + rawJsonData);
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    JSONObject data = jsonObject.getJSONObject("data");
                    return data.getBoolean("complete");
                }
            });

    }

    /**
     * Loading callbacks from ProgressRequest map onto the base activity's progress dialog.
     */
    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showProgressError(String errorMessage) {

    }

    @Override
    public void onRemovedAchieve(EditText editNote, TextView textViewDateAchiev, TextView textViewNoteAchiev) {

    }

    @Override
    public void onRemoveAchieveError(String errorMessage) {

    }

    @Override
    public void onDateAchieveSaved(TextView textViewNoteAchiev) {

    }

    @Override
    public void onDateAchieveSaveError(String errorMessage) {

    }

    /**
     * Parses data.result into progressModelEYO, reloads the outcome asset for the current area and
     * tab, and rebuilds every row from scratch; parse errors are only logged.
     */
    @Override
    public void showProgressSuccess(String response) {
        try {
            // The content is made visible before parsing, so it shows even when the answer fails
            // to parse.
            llContent.setVisibility(View.VISIBLE);
            JSONObject jsonObject=new JSONObject(response);
            JSONObject data=jsonObject.getJSONObject("data");
            JSONObject result=data.getJSONObject("result");
            String resultJsonStr=result.toString();
            // tabPosition is kept as is, so after an area switch the rows come from tab index 0
            // because setData reset it, while doAfterResult reloads the tab that was selected.
            progressModelEYO=gson.fromJson(resultJsonStr,ProgressModelEYO.class);
            String outcomes = ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getEyoType(currPosition).toLowerCase());
            outcome = gson.fromJson(outcomes, YearsOutcome.class);
            List<YearsOutcome.OutComeItem> items = JsonUtils.getOutput(outcome,tabPosition);
            reserData();
            setItemsData(items);
            hideProgress();
        } catch (Exception e) {
            LogApp.debug("PushBaby","e "+e.getMessage());
        }
    }

    @Override
    public void onNoteCopied() {

    }
}

/*
 * Edits an existing gallery video's date, title and description, and optionally duplicates it into
 * selected areas of learning. onCreate copies the intent extras into fields and fills the header,
 * the edit fields and the video player from them. The update button hands the edited values to the
 * presenter. The presenter answers through onVideoUpdated, which asks for one duplicate per
 * selected area, broadcasts the new values and closes the screen. A second path rebuilds outcome
 * rows after OutcomeActivity returns with request code 2001: setOutComes builds clickable rows,
 * and setOutcomes or setOutcomesScottish styles them from a JSON asset chosen by region.
 */
package link.admin_side.galleries.videogallery.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.galleries.IOnOutcomeDeleted;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ProgressUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;

public class GalleryVideoEditActivity extends BaseOverviewActivity implements IOnOutcomeDeleted, GalleryVideoEditContract {

    @InjectPresenter
    GalleryVideoEditPresenter presenter;
    /**
     * The text shows the formatted date, while the tag keeps the raw date string that the update
     * button sends.
     */
    private EditText edit1;
    /**
     * Title field; its text is sent as the new title.
     */
    private EditText edit2;
    /**
     * Description field; its text is sent as the new description.
     */
    private EditText edit3;

    VideoPlayerInitialization videoPlayerInitialization;

    /**
     * Chooses the header branch in init ("diary", "general", "newprogress" or "parent") and is
     * passed unchanged to updateVideo and duplicateVideo.
     */
    private String task;

    /**
     * gYear and gMonth are cut from the date extra in onCreate; chid is the child id used for
     * duplication and outcome screens.
     */
    private String gYear, gMonth, age, chid;

    /**
     * Tracks which outcome layout and view are current between a row click and the matching
     * onActivityResult.
     */
    private DuplicateMedia duplicateMedia;

    /**
     * Assigned in addDuplicateInfo and read in onVideoUpdated for the areas chosen for
     * duplication.
     */
    private AOLSelectorViewMulti aolSelector;

    private String birth;
    private String rTitle;
    private String image;
    private String fName;
    private String path;
    private String thumb;
    private String date;
    private String title;
    private String desc;
    /**
     * Id of the video being edited; it is sent on update and duplicate and broadcast as "idImage".
     */
    private String idUpdate;
    private boolean isOldProgress;

    /**
     * Root view of the inflated layout, which the video player uses to find its views.
     */
    View viewGlobal;
    private LinearLayout layoutDuplicate;

    /**
     * Moxy calls this through the generated binder, during super.onCreate. The old-progress flag
     * is read from the intent here, because onCreate assigns the field only after super.onCreate.
     */
    @ProvidePresenter
    public GalleryVideoEditPresenter getPresenter() {
        // The flag is computed into a local so the presenter receives a fixed value, not a live
        // reference to the activity's field.
        boolean isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        return new GalleryVideoEditPresenter(this, isOldProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base activity already called finish during super.onCreate, nothing else is set
        // up.
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.video_edit_layout);
        setTextToActionBar(getString(R.string.videos_edit_toolbar));
        // The first child of the content frame is the root of video_edit_layout.
        viewGlobal = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        try {
            chid = getIntent().getStringExtra("chid");
            duplicateMedia = new DuplicateMedia(this, chid);
            task = getIntent().getStringExtra("task");
            idUpdate = getIntent().getStringExtra("idUpdate");
            age = getIntent().getStringExtra("age");
            birth = getIntent().getStringExtra("birth");
            rTitle = getIntent().getStringExtra("rTitle");
            image = getIntent().getStringExtra("image");
            fName = getIntent().getStringExtra("fName");
            path = getIntent().getStringExtra("path");
            thumb = getIntent().getStringExtra("thumb");
            date = getIntent().getStringExtra("date");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
            // The date is expected with the year at characters 6 to 9 and the month at 3 to 4, as
            // in a dd-MM-yyyy layout. A null or shorter date throws here, and the catch then skips
            // init and addDuplicateInfo.
            gYear = date.substring(6, 10);
            gMonth = date.substring(3, 5);
            // init must run before addDuplicateInfo, and both need every field read above.
            init();
            addDuplicateInfo();
        } catch (Exception e) {
            // Any failure while reading extras, building the header or setting up duplication is
            // shown as an alert, and the screen stays open partly set up.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void init() {
        TextView info = findViewById(R.id.textViewHeader);
        Calendar cal = Calendar.getInstance(Locale.UK);
        // The day is fixed to 1 before the month is set, so the month cannot roll over. For
        // example, a current day of 31 combined with month 2 would otherwise resolve to March.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, Integer.parseInt(gMonth) - 1);
        // A null task throws and is caught in onCreate; a value matching no case leaves the header
        // text as the layout defines it.
        switch (task) {
            case "diary":
                // Only the branches that format through DateFormat(cal) need the year on the
                // calendar.
                cal.set(Calendar.YEAR, Integer.parseInt(gYear));
                info.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                        getString(R.string.videos_edit_infocell_android,
                                "Video",
                                fName,
                                new DateFormat(cal).getMonthShortYearFormat(),
                                "Diary",
                                age + getString(R.string.gallery_month),
                                new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(),
                                rTitle))));
                break;
            case "general":
                cal.set(Calendar.YEAR, Integer.parseInt(gYear));
                info.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                        getString(R.string.videos_edit_infocell_android,
                                "Video",
                                fName,
                                new DateFormat(cal).getMonthShortYearFormat(),
                                "General",
                                age + getString(R.string.gallery_month),
                                new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(),
                                rTitle))));
                break;
            // This branch builds the month label from the calendar's short UK month name plus
            // gYear, so it does not set the year. The area label is "Wellbeing" in the Scottish
            // region and "Progress" elsewhere.
            case "newprogress":
                if (TotalApp.isRegionScottish()) {
                    info.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                            getString(R.string.videos_edit_infocell_android,
                                    "Video",
                                    fName,
                                    cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + " " + gYear,
                                    "Wellbeing",
                                    age + getString(R.string.gallery_month),
                                    new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(),
                                    rTitle))));
                } else {
                    info.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                            getString(R.string.videos_edit_infocell_android,
                                    "Video",
                                    fName,
                                    cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + " " + gYear,
                                    "Progress",
                                    age + getString(R.string.gallery_month),
                                    new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(),
                                    rTitle))));
                }
                break;
            // Last case in the switch, so it needs no break.
            case "parent":
                cal.set(Calendar.YEAR, Integer.parseInt(gYear));
                info.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                        getString(R.string.videos_edit_infocell_android,
                                "Video",
                                fName,
                                new DateFormat(cal).getMonthShortYearFormat(),
                                "Parent",
                                age + getString(R.string.gallery_month),
                                new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(),
                                rTitle))));
        }
        edit1 = findViewById(R.id.childEdit1);
        // Tapping the date field opens the DateUtils min/max date dialog bound to edit1.
        edit1.setOnClickListener(v -> DateUtils.showMinMaxDateDialogFormat(this, edit1));

        edit2 = findViewById(R.id.childEdit2);
        edit3 = findViewById(R.id.childEdit3);

        if (date != null) {
            // The raw date goes into the tag for the update call; the visible text is the same
            // date reformatted through DateUtils.getRightDate.
            edit1.setTag(date);
            edit1.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }
        if (title != null) edit2.setText(title);
        if (desc != null) edit3.setText(desc);

        ImageView imageView = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(image, imageView);

        // The player is built from the root view and the video path; the thumbnail is passed when
        // the video view is initialised.
        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, path);
        videoPlayerInitialization.initVideoView(thumb);
        Button buttonUpdate = findViewById(R.id.buttonUpdate);
        // The date is read from edit1's tag, not its text, so the presenter receives a raw date
        // string rather than the display format. The presenter's reply arrives in onVideoUpdated.
        buttonUpdate.setOnClickListener(v -> presenter.updateVideo(idUpdate, task, edit2.getText().toString(), edit3.getText().toString(), edit1.getTag().toString()));
    }

    @Override
    public void onVideoUpdated(String video) {
        ArrayList<AOLInteractItemModel> selectedEyoModels = aolSelector.getSelectedEyos();
        if (selectedEyoModels != null && !selectedEyoModels.isEmpty()) {
            for (AOLInteractItemModel model : selectedEyoModels) {
                if (TotalApp.isRegionBritish()) {
                    presenter.duplicateVideo(idUpdate, task, model.getTypeKey(), model.getTabKey(), model.getItemKey());
                } else {
                    presenter.duplicateVideo(idUpdate, task, model.getTypeKey(), "tab1", model.getItemKey());
                }
            }
        }
        // The fields are refreshed from the edit boxes so the broadcast carries exactly what was
        // saved.
        title = edit2.getText().toString();
        desc = edit3.getText().toString();
        date = video;
        // Local receivers registered for "babys_video_gallery" get the video id and its new date,
        // title and description.
        Intent intent = new Intent("babys_video_gallery");
        intent.putExtra("idImage", idUpdate)
                .putExtra("date", video)
                .putExtra("title", title)
                .putExtra("desc", desc);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onVideoDuplicated() {

    }

    /**
     * Shows the duplicate selector only while its general layout holds fewer than 7 children, with
     * a label that depends on region. Long.valueOf throws on a non-numeric chid, and onCreate
     * catches that.
     */
    private void addDuplicateInfo() {
        aolSelector = findViewById(R.id.video_edit_layout_aol_selector);
        if (aolSelector.getLayoutGeneral().getChildCount() < 7) {
            if (TotalApp.isRegionBritish()) {
                aolSelector.setText(getString(R.string.photographs_edit_button_duplicate));
            } else {
                aolSelector.setText(getString(R.string.gallery_edit_duplicate_additional));
            }
            aolSelector.setChildId(Long.valueOf(chid));
            aolSelector.setVisibility(View.VISIBLE);
        } else {
            aolSelector.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1024: areas of learning picked in the selector; 2001: outcome picked for duplication
            if (requestCode == AOLSelectActivity.REQUEST_CODE && data != null) {
                AOLSelectActivityExtKt.addSelectedAols(data, aolSelector);
            } else if (requestCode == 2001) {
                // The current view is removed and then re-added at index count minus 1, measured
                // after removal. This puts it just before the last child: with 4 children
                // including it, 3 remain and it goes back at index 2.
                duplicateMedia.getGlobCurrLay().removeView(duplicateMedia.getCurrView());
                duplicateMedia.getGlobCurrLay().addView(duplicateMedia.getCurrView(), duplicateMedia.getGlobCurrLay().getChildCount() - 1);
                // Passing 2001 again means taps on the rebuilt rows return to the same branch of
                // onActivityResult.
                setOutComes(data, duplicateMedia.getCurrLayout(), 2001);
            }
        }
    }

    /**
     * Clears the layout first. With null data it stays empty; otherwise it is filled with an area
     * row, a tab row (British region only) and an outcome row, then shown. Each row, when tapped,
     * records its layout as current and reopens OutcomeActivity at a different level, with status
     * 0, 1 or 2.
     */
    private void setOutComes(Intent data, LinearLayout layout, int requestCode) {
        layout.removeAllViewsInLayout();
        if (data != null) {
            YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
            // The type extra is one-based and is passed on as type - 1; number is a zero-based
            // aspect index.
            int type = data.getIntExtra("type", 0);
            int number = data.getIntExtra("number", 0);
            boolean isGeneral = false;

            View viewEyo = View.inflate(this, R.layout.spoiler_outcome, null);
            TextView eyoText = viewEyo.findViewById(R.id.text);
            ImageView eyoIcon = viewEyo.findViewById(R.id.image);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Dividing the pixel size by density gives a value in dp, which setTextSize reads as
            // sp. For example, 34 px at density 2.0 gives 17.
            eyoText.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
            viewEyo.setOnClickListener(v -> {
                // The parent is looked up at tap time, so the current layout is whichever layout
                // holds the row when it is tapped.
                duplicateMedia.setCurrLayout((LinearLayout) ((View) viewEyo.getParent()).findViewById(R.id.addOutcome));
                Intent intent = new Intent(GalleryVideoEditActivity.this, OutcomeActivity.class);
                intent.putExtra("status", 0).putExtra("chid", chid);
                if (TotalApp.isRegionScottish()) {
                    intent.putExtra("scot", true);
                }
                startActivityForResult(intent, requestCode);
            });
            if (TotalApp.isRegionBritish()) {
                viewEyo.setTag(JsonUtils.getEyoType(type));
            } else {
                viewEyo.setTag(JsonUtils.getWellbeingType(type));
            }
            View viewTab = View.inflate(this, R.layout.spoiler_outcome, null);
            viewTab.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            TextView tabText = viewTab.findViewById(R.id.text);
            ImageView tabIcon = viewTab.findViewById(R.id.image);
            tabText.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
            viewTab.setOnClickListener(v -> {
                // The tab row uses the area row's parent, because both rows are added to the same
                // layout.
                duplicateMedia.setCurrLayout((LinearLayout) ((View) viewEyo.getParent()).findViewById(R.id.addOutcome));
                Intent intent = new Intent(GalleryVideoEditActivity.this, OutcomeActivity.class);
                intent.putExtra("status", 1);
                // The tab level gets the zero-based area type and never the Scottish flag; this
                // row is added only in the British region.
                intent.putExtra("type", type - 1).putExtra("chid", chid);
                startActivityForResult(intent, requestCode);
            });
            LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + type + " number " + number);

            // number 0 gives the tag "tab1", matching the fixed tab key used for non-British
            // duplicates.
            viewTab.setTag("tab" + (number + 1));
            View viewSpoiler = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView check = viewSpoiler.findViewById(R.id.check);
            TextView outcomeText = viewSpoiler.findViewById(R.id.text);
            String outcomeName;
            // An age range of exactly 0 to 60 counts as a general outcome: it gets the general
            // label and a themed colour later. A non-empty age_start gives the age-range label,
            // and otherwise the bare text is used.
            if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                outcomeName = getString(R.string.progress_eyo_period_general, outComeItem.text);
                isGeneral = true;
            } else {
                if (!android.text.TextUtils.isEmpty(outComeItem.age_start)) {
                    outcomeName = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                } else {
                    outcomeName = outComeItem.text;
                }
            }
            SpannableString spannableText = new SpannableString(outcomeName);
            // Style 1 is Typeface.BOLD, so everything before the first ")" is bold and the
            // parenthesis itself is not.
            if (outcomeName.contains(")")) {
                spannableText.setSpan(new StyleSpan(1), 0, outcomeName.indexOf(")"), 0);
            }
            outcomeText.setText(spannableText);

            check.setRotation(-90);
            viewSpoiler.setOnClickListener(v -> {
                duplicateMedia.setCurrLayout((LinearLayout) ((View) viewEyo.getParent()).findViewById(R.id.addOutcome));
                Intent intent = new Intent(GalleryVideoEditActivity.this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", type - 1);
                intent.putExtra("outcome", number).putExtra("chid", chid);
                if (TotalApp.isRegionScottish()) {
                    intent.putExtra("scot", true);
                }
                startActivityForResult(intent, requestCode);
            });
            viewSpoiler.setTag(outComeItem.type);
            if (TotalApp.isRegionBritish()) {
                // Both stylers receive the zero-based area type.
                setOutcomes(viewEyo, viewSpoiler, eyoIcon, tabIcon, number, eyoText, tabText, isGeneral, type - 1);
            } else {
                setOutcomesScottish(viewEyo, viewSpoiler, eyoIcon, number, eyoText, tabText, isGeneral, type - 1);
            }
            // Rows are added in the order area, tab, then outcome.
            layout.addView(viewEyo);
            if (TotalApp.isRegionBritish()) {
                layout.addView(viewTab);
            }
            layout.addView(viewSpoiler);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the British asset JSON on every call. The type must be 0 to 6, because only those
     * cases assign the aspect list that the last line indexes with number. Each case chooses the
     * area name, frame colour, filter icon and aspect code.
     */
    private void setOutcomes(View viewEyo, View viewSpoiler, ImageView eyoIcon, ImageView tabIcon, int number, TextView eyoText, TextView tabText, boolean isGeneral, int type) {
        String json = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
        Gson gson = new GsonBuilder().create();
        AreaLearning areaLearning = gson.fromJson(json, AreaLearning.class);
        int color = ContextCompat.getColor(this, R.color.white);
        // The tab icon depends on both the area and the aspect index.
        tabIcon.setImageResource(ProgressUtils.getTabIcon(type, number));
        String eyoName = null;
        List<AreaLearning.Aspects> list = null;
        switch (type) {
            case 0:
                eyoName = getResources().getString(R.string.ns_cl);
                color = ContextCompat.getColor(this, R.color.frame1);
                eyoIcon.setImageResource(R.drawable.filter_icon_1);
                list = JsonUtils.getAspects(areaLearning, "CL");
                break;
            case 1:
                eyoName = getResources().getString(R.string.ns_ead);
                color = ContextCompat.getColor(this, R.color.frame2);
                list = JsonUtils.getAspects(areaLearning, "EAD");
                eyoIcon.setImageResource(R.drawable.filter_icon_2);
                break;
            case 2:
                eyoName = getResources().getString(R.string.ns_lt);
                color = ContextCompat.getColor(this, R.color.frame3);
                list = JsonUtils.getAspects(areaLearning, "LT");
                eyoIcon.setImageResource(R.drawable.filter_icon_3);
                break;
            case 3:
                eyoName = getResources().getString(R.string.ns_mt);
                color = ContextCompat.getColor(this, R.color.frame4);
                list = JsonUtils.getAspects(areaLearning, "MT");
                eyoIcon.setImageResource(R.drawable.filter_icon_4);
                break;
            case 4:
                eyoName = getResources().getString(R.string.ns_pd);
                color = ContextCompat.getColor(this, R.color.frame5);
                list = JsonUtils.getAspects(areaLearning, "PD");
                eyoIcon.setImageResource(R.drawable.filter_icon_5);
                break;
            case 5:
                eyoName = getResources().getString(R.string.ns_psed);
                color = ContextCompat.getColor(this, R.color.frame6);
                list = JsonUtils.getAspects(areaLearning, "PSED");
                eyoIcon.setImageResource(R.drawable.filter_icon_6);
                break;
            case 6:
                eyoName = getResources().getString(R.string.ns_utw);
                color = ContextCompat.getColor(this, R.color.frame7);
                list = JsonUtils.getAspects(areaLearning, "UTW");
                eyoIcon.setImageResource(R.drawable.filter_icon_7);
                break;
        }
        // The area row always takes the area colour. The outcome row takes it too, unless the
        // outcome is general, which uses the theme's pressed colour instead.
        viewEyo.findViewById(R.id.spoil).setBackgroundColor(color);
        if (isGeneral) {
            viewSpoiler.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            viewSpoiler.findViewById(R.id.spoil).setBackgroundColor(color);
        }
        eyoText.setText(eyoName);
        // The tab label is the name of the aspect at index number within the area's aspect list.
        tabText.setText(list.get(number).name);
    }

    /**
     * Parses the Scottish asset JSON on every call. The type must be 0 to 7, because each of those
     * eight cases assigns the aspect list used at the end. Every case hides the area icon.
     */
    private void setOutcomesScottish(View viewEyo, View viewSpoiler, ImageView eyoIcon, int number, TextView eyoText, TextView tabText, boolean isGeneral, int type) {
        String json = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
        Gson gson = new GsonBuilder().create();
        WellbeingIndicator areaLearning = gson.fromJson(json, WellbeingIndicator.class);
        int color = ContextCompat.getColor(this, R.color.white);
        String eyoName = null;
        List<WellbeingIndicator.Aspects> list = null;
        switch (type) {
            case 0:
                eyoName = getResources().getString(R.string.ns_sc_1);
                color = ContextCompat.getColor(this, R.color.frame_sc_1);
                eyoIcon.setVisibility(View.GONE);
                list = JsonUtils.getAspectsScottish(areaLearning, "SA");
                break;
            case 1:
                eyoName = getResources().getString(R.string.ns_sc_2);
                color = ContextCompat.getColor(this, R.color.frame_sc_2);
                list = JsonUtils.getAspectsScottish(areaLearning, "HE");
                eyoIcon.setVisibility(View.GONE);
                break;
            case 2:
                eyoName = getResources().getString(R.string.ns_sc_3);
                color = ContextCompat.getColor(this, R.color.frame_sc_3);
                list = JsonUtils.getAspectsScottish(areaLearning, "AC");
                eyoIcon.setVisibility(View.GONE);
                break;
            case 3:
                eyoName = getResources().getString(R.string.ns_sc_4);
                color = ContextCompat.getColor(this, R.color.frame_sc_4);
                list = JsonUtils.getAspectsScottish(areaLearning, "NU");
                eyoIcon.setVisibility(View.GONE);
                break;
            case 4:
                eyoName = getResources().getString(R.string.ns_sc_5);
                color = ContextCompat.getColor(this, R.color.frame_sc_5);
                list = JsonUtils.getAspectsScottish(areaLearning, "AT");
                eyoIcon.setVisibility(View.GONE);
                break;
            case 5:
                eyoName = getResources().getString(R.string.ns_sc_6);
                color = ContextCompat.getColor(this, R.color.frame_sc_6);
                list = JsonUtils.getAspectsScottish(areaLearning, "RD");
                eyoIcon.setVisibility(View.GONE);
                break;
            case 6:
                eyoName = getResources().getString(R.string.ns_sc_7);
                color = ContextCompat.getColor(this, R.color.frame_sc_7);
                list = JsonUtils.getAspectsScottish(areaLearning, "RB");
                eyoIcon.setVisibility(View.GONE);
                break;
            case 7:
                eyoName = getResources().getString(R.string.ns_sc_8);
                color = ContextCompat.getColor(this, R.color.frame_sc_8);
                list = JsonUtils.getAspectsScottish(areaLearning, "IN");
                eyoIcon.setVisibility(View.GONE);
                break;
        }
        viewEyo.findViewById(R.id.spoil).setBackgroundColor(color);
        if (isGeneral) {
            viewSpoiler.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            viewSpoiler.findViewById(R.id.spoil).setBackgroundColor(color);
        }
        eyoText.setText(eyoName);
        // With the icon hidden, the area text is made full-width and aligned to the left edge,
        // with an s34p left margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.s34p);
        eyoText.setLayoutParams(params);
        // The tab label is filled here as well, from the indicator's aspect at index number.
        tabText.setText(list.get(number).name);
    }

    @Override
    public void OnOutcomeDeleted(ViewGroup viewGroup) {
        if (viewGroup.getChildCount() < 7) {
            viewGroup.findViewById(R.id.button).setVisibility(View.VISIBLE);
        }
    }
}

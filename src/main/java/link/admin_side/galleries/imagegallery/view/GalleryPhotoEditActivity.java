/*
 * Lets staff edit a gallery photo's taken date, title and description, and optionally copy the
 * photo to chosen learning items. onCreate reads everything from Intent extras into fields, then
 * fills the child card and edit boxes. The Update button hands the edits to the presenter. The
 * presenter calls back onPhotoUpdated, which asks for one duplicate per selected item, broadcasts
 * the new values locally and closes the screen. onActivityResult rebuilds a single outcome row
 * group from OutcomeActivity results. The labels, colours and aspect names for that group come
 * from a region-specific JSON asset.
 */
package link.admin_side.galleries.imagegallery.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChildObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ProgressUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;

/**
 * Implements the presenter's view contract, so presenter results arrive through onPhotoUpdated and
 * onPhotoDuplicated. IOnOutcomeDeleted lets outcome rows report removals back here.
 */
public class GalleryPhotoEditActivity extends BaseOverviewActivity implements IOnOutcomeDeleted, GalleryPhotoEditContract {

    @InjectPresenter
    GalleryPhotoEditPresenter presenter;

    /**
     * Moxy calls this to build the presenter. Its boolean is true when the launching Intent set
     * "old_progress" or the app's region is Scottish.
     */
    @ProvidePresenter
    public GalleryPhotoEditPresenter getPresenter() {
        return new GalleryPhotoEditPresenter(this, getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish());
    }

    private EditText edit1, edit2, edit3;
    private DialogPhoto dialogPhoto;
    /**
     * Raw strings copied from the Intent extras of the same names. title, desc and date are
     * overwritten with the edited values in onPhotoUpdated before they are broadcast.
     */
    private String idUpdate, image, imagePic, desc, title, date, birth, age, rTitle;
    private AOLSelectorViewMulti aolSelector;
    /**
     * gYear and gMonth are cut out of date in onCreate, so they stay null when no date extra was
     * passed.
     */
    private String fName, chid, task, gYear, gMonth;
    private BaseChildObject child;
    /**
     * Tracks which outcome layout and row view the current OutcomeActivity round trip belongs to.
     * The row click listeners set it, and onActivityResult reads it back.
     */
    private DuplicateMedia duplicateMedia;
    /**
     * Computed with the same expression as the flag passed to the presenter in getPresenter.
     */
    private boolean isOldProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops all setup when the activity is already finishing once the base class's onCreate
        // returns, so no layout or extras are touched.
        if (isFinishing()) return;
        setContentView(R.layout.photo_edit_layout);
        setTextToActionBar(getString(R.string.photographs_edit_toolbar));
        this.isOldProgress = getIntent().getBooleanExtra("old_progress",false) || TotalApp.isRegionScottish();
        this.child = (BaseChildObject) getIntent().getSerializableExtra("child");
        this.chid = getIntent().getStringExtra("chid");
        duplicateMedia = new DuplicateMedia(this, chid);
        this.task = getIntent().getStringExtra("task");
        this.idUpdate = getIntent().getStringExtra("idUpdate");
        this.age = getIntent().getStringExtra("age");
        this.birth = getIntent().getStringExtra("birth");
        this.rTitle = getIntent().getStringExtra("rTitle");
        this.image = getIntent().getStringExtra("image");
        this.fName = getIntent().getStringExtra("fName");
        this.imagePic = getIntent().getStringExtra("imagePic");
        this.date = getIntent().getStringExtra("date");
        this.title = getIntent().getStringExtra("title");
        this.desc = getIntent().getStringExtra("desc");
        // Expects the two-digit month at indexes 3–4 and the four-digit year at 6–9. A non-null
        // date shorter than 10 characters makes substring throw.
        if (date != null) {
            this.gYear = date.substring(6, 10);
            this.gMonth = date.substring(3, 5);
        }
        LogApp.debug("Gallery", " date " + date);
        init();
        addDuplicateInfo();
    }


    /**
     * Must run after onCreate has read the extras: it dereferences child and uses date, title,
     * desc, image and imagePic.
     */
    private void init() {
        dialogPhoto = new DialogPhoto();
        Calendar startOfYear = Calendar.getInstance(Locale.UK);
        if (gMonth != null) {
            // Calendar months are zero-based, so a gMonth of "03" parses to 3 and sets MONTH to 2.
            int month = Integer.parseInt(gMonth);
            startOfYear.set(Calendar.MONTH, month - 1);
        }
        ChildCardRightAvatar childView  = findViewById(R.id.info_cell_right_avatar);
        childView.setChildName(child.getFullName());
        childView.setChildDOB(new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat());
        childView.setChildAge(age);
        childView.setChildRoom(rTitle);
        edit1 = findViewById(R.id.childEdit1);
        // Tapping the date box opens a date picker bound to edit1 instead of allowing free typing.
        edit1.setOnClickListener(view -> DateUtils.showMinMaxDateDialogFormat(GalleryPhotoEditActivity.this, edit1));
        edit2 = findViewById(R.id.childEdit2);
        edit3 = findViewById(R.id.childEdit3);
        if (date != null) {
            // The tag keeps the raw date string exactly as received, while the text shows the
            // display format. The Update handler sends the tag, not the text.
            edit1.setTag(date);
            edit1.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }
        if (title != null) {
            // Title and description are parsed as HTML, so markup or entities in the stored text
            // are rendered rather than shown raw.
            edit2.setText(Html.fromHtml(title));
        }
        if (desc != null) {
            edit3.setText(Html.fromHtml(desc));
        }
        childView.setAvatar(image);

        final ImageView imagePicture = findViewById(R.id.photoImagePic);
        PicassoTrustAll.loadImageWithoutResize(this.imagePic, imagePicture);
        // The photo dialog takes a list, so the single full picture is wrapped in a one-element
        // list for the tap-to-enlarge view.
        List<String> list = new ArrayList<>();
        list.add(imagePic);
        imagePicture.setOnClickListener(view -> dialogPhoto.showDialogOnePhoto(GalleryPhotoEditActivity.this, list));
        findViewById(R.id.buttonUpdate).setOnClickListener(listener -> {
            try {
                // Both checks are required: the visible text must be non-empty and a tag must hold
                // the date value actually sent to the presenter.
                if (!TextUtils.isEmpty(edit1.getText()) && edit1.getTag() != null) {
                    presenter.updatePhoto(idUpdate, task, edit2.getText().toString(), edit3.getText().toString(), edit1.getTag().toString());
                } else {
                    Crouton.makeText(GalleryPhotoEditActivity.this, "Photo taken Date is empty", Style.ALERT).show();
                }
            } catch (Exception e) {
                // Any exception thrown while starting the update is shown to the user as an alert
                // holding its message, instead of crashing the click handler.
                Crouton.makeText(GalleryPhotoEditActivity.this, "" + e.getMessage(), Style.ALERT).show();
            }
        });
    }

    /**
     * Sets up the learning-item selector that chooses where the photo gets duplicated. It runs
     * after init, once the layout is inflated.
     */
    private void addDuplicateInfo() {
        aolSelector = findViewById(R.id.photo_edit_layout_aol_selector);
        if (child != null) {
            aolSelector.setChildId(child.getId());
        }
        // The selector is shown only while its general layout holds fewer than 7 children; at 7 or
        // more it is hidden entirely.
        if (aolSelector.getLayoutGeneral().getChildCount() < 7) {
            if (TotalApp.isRegionBritish()) {
                aolSelector.setText(getString(R.string.photographs_edit_button_duplicate));
            } else {
                aolSelector.setText(R.string.gallery_edit_duplicate_additional);
            }
            // This overrides any id set from child above with the chid extra. Long.valueOf throws
            // if chid is null or not numeric.
            aolSelector.setChildId(Long.valueOf(chid));
            aolSelector.setVisibility(View.VISIBLE);
        } else {
            aolSelector.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the presenter after the update succeeds. date is the value the presenter reports,
     * not necessarily the edit1 text.
     */
    @Override
    public void onPhotoUpdated(String date) {
        ArrayList<AOLInteractItemModel> items = aolSelector.getSelectedEyos();
        if (items!=null && !items.isEmpty()) {
            for (AOLInteractItemModel item : items) {
                // In the British region each item's own tab key is sent. Every other region always
                // sends "tab1", whatever tab the item came from.
                if (TotalApp.isRegionBritish()) {
                    presenter.duplicatePhoto(idUpdate, task, item.getTypeKey(), item.getTabKey(), item.getItemKey());
                    continue;
                }
                presenter.duplicatePhoto(idUpdate, task, item.getTypeKey(), "tab1", item.getItemKey());
            }
        }
        // The fields are refreshed from the edit boxes so the broadcast carries exactly what was
        // saved.
        this.title = edit2.getText().toString();
        this.desc = edit3.getText().toString();
        this.date = date;
        // The gallery list listens for this local action and uses idImage to find which photo to
        // refresh with the new date, title and desc.
        Intent broadcast = new Intent("babys_photo_gallery");
        broadcast.putExtra("idImage", idUpdate).putExtra("date", date).putExtra("title", title).putExtra("desc", desc);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        // Finishes right after queuing the duplicate requests, without waiting for
        // onPhotoDuplicated.
        finish();
    }

    @Override
    public void onPhotoDuplicated() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Results from the AOL picker are merged into the selector, adding to the items it
            // already holds.
            if (requestCode == AOLSelectActivity.REQUEST_CODE && data != null) {
                AOLSelectActivityExtKt.addSelectedAols(data, aolSelector);
            } else if (requestCode == 2001) {
                duplicateMedia.getGlobCurrLay().removeView(duplicateMedia.getCurrView());
                // Moves the current view to just before the last child. With 4 children, removal
                // leaves 3 and the view is re-added at index 2.
                duplicateMedia.getGlobCurrLay().addView(duplicateMedia.getCurrView(), duplicateMedia.getGlobCurrLay().getChildCount() - 1);
                setOutComes(data, duplicateMedia.getCurrLayout(), 2001);
            }
        }
    }

    /**
     * Rebuilds outcomeLayout as one group of rows for the picked outcome: an area row, a middle
     * row (British region only) and an expandable outcome row. Each row can reopen OutcomeActivity
     * at a different depth.
     */
    private void setOutComes(Intent data, LinearLayout outcomeLayout, final int requestCode) {
        // The layout is cleared first, so only the latest pick is shown. With null data it is left
        // empty.
        outcomeLayout.removeAllViewsInLayout();
        if (data != null) {
            YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
            // type arrives one-based and number zero-based, both defaulting to 0. Below, type - 1
            // feeds the zero-based switch in setOutcomes, so type 3 selects case 2.
            final int type = data.getIntExtra("type", 0);
            final int number = data.getIntExtra("number", 0);
            final View iteminc = View.inflate(this, R.layout.spoiler_outcome, null);
            final TextView txtInc = iteminc.findViewById(R.id.text);
            ImageView icon = iteminc.findViewById(R.id.image);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Converts a pixel dimension back to density-independent units because setTextSize
            // takes scaled units by default. For example, 34 px at density 2.0 becomes 17.
            txtInc.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
            iteminc.setOnClickListener(v -> {
                // The listener looks up addOutcome through the row's parent. This only works once
                // the row has been added to outcomeLayout below, which happens before any click
                // can occur.
                LinearLayout secondOutcForm = (LinearLayout) ((View) iteminc.getParent()).findViewById(R.id.addOutcome);
                duplicateMedia.setCurrLayout(secondOutcForm);
                Intent intent = new Intent(this, OutcomeActivity.class);
                // Status 0 reopens the picker at its top level with only the child id. The other
                // rows send status 1 with the area type, or status 2 with the area type and
                // outcome number.
                intent.putExtra("status", 0).putExtra("chid", chid);
                if (TotalApp.isRegionScottish()) {
                    intent.putExtra("scot",true);
                }
                startActivityForResult(intent, requestCode);
            });
            if (TotalApp.isRegionBritish()) {
                iteminc.setTag(JsonUtils.getEyoType(type));
            } else {
                iteminc.setTag(JsonUtils.getWellbeingType(type));
            }
            final View iteminc2 = View.inflate(this, R.layout.spoiler_outcome, null);
            // The middle row is recoloured to white, while the area and outcome rows get their
            // colours later in setOutcomes.
            iteminc2.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            final TextView txtInc2 = iteminc2.findViewById(R.id.text);
            ImageView icon2 = iteminc2.findViewById(R.id.image);
            txtInc2.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
            iteminc2.setOnClickListener(v -> {
                LinearLayout secondOutcForm = (LinearLayout) ((View) iteminc.getParent()).findViewById(R.id.addOutcome);
                duplicateMedia.setCurrLayout(secondOutcForm);
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("type", type - 1).putExtra("chid", chid);
                startActivityForResult(intent, requestCode);
            });
            // The tab tag is one-based, so number 0 gives "tab1".
            iteminc2.setTag("tab" + (number + 1));
            final View iteminc3 = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView imageView = iteminc3.findViewById(R.id.check);
            final TextView txtInc3 = iteminc3.findViewById(R.id.text);
            String abc;
            boolean generalOutcome = false;
            // An age span of exactly "0" to "60" is treated as general. It gets the general label
            // and, later, the theme's pressed colour instead of the area colour.
            if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                abc = getString(R.string.progress_eyo_period_general, outComeItem.text);
                generalOutcome = true;
            } else if (!TextUtils.isEmpty(outComeItem.age_start)) {
                abc = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
            } else {
                abc = outComeItem.text;
            }
            SpannableString spanString = new SpannableString(abc);
            // Bolds everything before the first ")", so a text starting with a bracketed age
            // prefix has that prefix in bold. Text without ")" stays plain.
            if (abc.contains(")")) {
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, abc.indexOf(")"), 0);
            }
            txtInc3.setText(spanString);
            // Rotates the expand arrow a quarter turn anticlockwise.
            imageView.setRotation(-90);
            final boolean finalGeneralOutcome = generalOutcome;
            iteminc3.setOnClickListener(view -> {
                LinearLayout secondOutcForm = (LinearLayout) ((View) iteminc.getParent()).findViewById(R.id.addOutcome);
                duplicateMedia.setCurrLayout(secondOutcForm);
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", type - 1);
                intent.putExtra("outcome", number).putExtra("chid", chid);
                if (TotalApp.isRegionScottish()) {
                    intent.putExtra("scot",true);
                }
                LogApp.debug("outcome", "TO FRAGMNET type " + type + " number " + number);
                startActivityForResult(intent, requestCode);
            });
            iteminc3.setTag(outComeItem.type);
            // The British region uses the two-icon variant. Other regions use setOutcomesScottish,
            // which takes no second icon.
            if (TotalApp.isRegionBritish()) {
                setOutcomes(iteminc, iteminc3, icon, icon2, number, txtInc, txtInc2, finalGeneralOutcome, type - 1);
            } else {
                setOutcomesScottish(iteminc, iteminc3, icon, number, txtInc, txtInc2, finalGeneralOutcome, type - 1);
            }
            outcomeLayout.addView(iteminc);
            // In other regions the middle row is built but never attached, so only the area and
            // outcome rows appear.
            if (TotalApp.isRegionBritish()) {
                outcomeLayout.addView(iteminc2);
            }
            outcomeLayout.addView(iteminc3);
            outcomeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the area and middle rows from the British asset: the area name, colour and icon come
     * from type, and the middle row shows the aspect at index number. The asset is re-read and
     * re-parsed on every call.
     */
    private void setOutcomes(View outcomeItem, View spoilExpanded, ImageView icon, ImageView icon2, int number, TextView txtInc, TextView txtInc2, boolean finalGeneralOutcome, int type) {
        List<AreaLearning.Aspects> aspects = null;
        String jsonString = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
        Gson gson = new GsonBuilder().create();
        AreaLearning areaLearning = gson.fromJson(jsonString, AreaLearning.class);
        int coLor = ContextCompat.getColor(this, R.color.white);
        String text = null;
        // Cases 0–6 map to the area codes CL, EAD, LT, MT, PD, PSED and UTW in that order. Any
        // other type keeps the white colour and null text.
        switch (type) {
            case 0:
                text = getResources().getString(R.string.ns_cl);
                coLor = ContextCompat.getColor(this, R.color.frame1);
                icon.setImageResource(R.drawable.filter_icon_1);
                aspects = JsonUtils.getAspects(areaLearning, "CL");
                icon2.setImageResource(ProgressUtils.getTabIcon(type, number));
                break;
            case 1:
                text = getResources().getString(R.string.ns_ead);
                coLor = ContextCompat.getColor(this, R.color.frame2);
                aspects = JsonUtils.getAspects(areaLearning, "EAD");
                icon.setImageResource(R.drawable.filter_icon_2);
                icon2.setImageResource(ProgressUtils.getTabIcon(type, number));
                break;
            case 2:
                text = getResources().getString(R.string.ns_lt);
                coLor = ContextCompat.getColor(this, R.color.frame3);
                aspects = JsonUtils.getAspects(areaLearning, "LT");
                icon.setImageResource(R.drawable.filter_icon_3);
                icon2.setImageResource(ProgressUtils.getTabIcon(type, number));
                break;
            case 3:
                text = getResources().getString(R.string.ns_mt);
                coLor = ContextCompat.getColor(this, R.color.frame4);
                aspects = JsonUtils.getAspects(areaLearning, "MT");
                icon.setImageResource(R.drawable.filter_icon_4);
                icon2.setImageResource(ProgressUtils.getTabIcon(type, number));
                break;
            case 4:
                text = getResources().getString(R.string.ns_pd);
                coLor = ContextCompat.getColor(this, R.color.frame5);
                aspects = JsonUtils.getAspects(areaLearning, "PD");
                icon.setImageResource(R.drawable.filter_icon_5);
                icon2.setImageResource(ProgressUtils.getTabIcon(type, number));
                break;
            case 5:
                text = getResources().getString(R.string.ns_psed);
                coLor = ContextCompat.getColor(this, R.color.frame6);
                aspects = JsonUtils.getAspects(areaLearning, "PSED");
                icon.setImageResource(R.drawable.filter_icon_6);
                icon2.setImageResource(ProgressUtils.getTabIcon(type, number));
                break;
            case 6:
                text = getResources().getString(R.string.ns_utw);
                coLor = ContextCompat.getColor(this, R.color.frame7);
                aspects = JsonUtils.getAspects(areaLearning, "UTW");
                icon.setImageResource(R.drawable.filter_icon_7);
                icon2.setImageResource(ProgressUtils.getTabIcon(type, number));
                break;
        }
        outcomeItem.findViewById(R.id.spoil).setBackgroundColor(coLor);
        outcomeItem.findViewById(R.id.spoil).setBackgroundColor(coLor);
        // A general outcome uses the theme's pressed colour, so it stands apart from the
        // area-coloured rows.
        if (finalGeneralOutcome) {
            spoilExpanded.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            spoilExpanded.findViewById(R.id.spoil).setBackgroundColor(coLor);
        }
        txtInc.setText(text);
        txtInc2.setText(aspects.get(number).name);
    }

    /**
     * Same role as setOutcomes but reads the Scottish asset with eight indicator cases (0–7),
     * mapping to SA, HE, AC, NU, AT, RD, RB and IN. The area icon is always hidden.
     */
    private void setOutcomesScottish(View outcomeItem, View spoilExpanded, ImageView icon, int number, TextView txtInc, TextView txtInc2, boolean finalGeneralOutcome, int type) {
        List<WellbeingIndicator.Aspects> aspects = null;
        String jsonString = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
        Gson gson = new GsonBuilder().create();
        WellbeingIndicator areaLearning = gson.fromJson(jsonString, WellbeingIndicator.class);
        int coLor = ContextCompat.getColor(this, R.color.white);
        String text = null;
        switch (type) {
            case 0:
                text = getResources().getString(R.string.ns_sc_1);
                coLor = ContextCompat.getColor(this, R.color.frame_sc_1);
                icon.setVisibility(View.GONE);
                aspects = JsonUtils.getAspectsScottish(areaLearning, "SA");
                break;
            case 1:
                text = getResources().getString(R.string.ns_sc_2);
                coLor = ContextCompat.getColor(this, R.color.frame_sc_2);
                aspects = JsonUtils.getAspectsScottish(areaLearning, "HE");
                icon.setVisibility(View.GONE);
                break;
            case 2:
                text = getResources().getString(R.string.ns_sc_3);
                coLor = ContextCompat.getColor(this, R.color.frame_sc_3);
                aspects = JsonUtils.getAspectsScottish(areaLearning, "AC");
                icon.setVisibility(View.GONE);
                break;
            case 3:
                text = getResources().getString(R.string.ns_sc_4);
                coLor = ContextCompat.getColor(this, R.color.frame_sc_4);
                aspects = JsonUtils.getAspectsScottish(areaLearning, "NU");
                icon.setVisibility(View.GONE);
                break;
            case 4:
                text = getResources().getString(R.string.ns_sc_5);
                coLor = ContextCompat.getColor(this, R.color.frame_sc_5);
                aspects = JsonUtils.getAspectsScottish(areaLearning, "AT");
                icon.setVisibility(View.GONE);
                break;
            case 5:
                text = getResources().getString(R.string.ns_sc_6);
                coLor = ContextCompat.getColor(this, R.color.frame_sc_6);
                aspects = JsonUtils.getAspectsScottish(areaLearning, "RD");
                icon.setVisibility(View.GONE);
                break;
            case 6:
                text = getResources().getString(R.string.ns_sc_7);
                coLor = ContextCompat.getColor(this, R.color.frame_sc_7);
                aspects = JsonUtils.getAspectsScottish(areaLearning, "RB");
                icon.setVisibility(View.GONE);
                break;
            case 7:
                text = getResources().getString(R.string.ns_sc_8);
                coLor = ContextCompat.getColor(this, R.color.frame_sc_8);
                aspects = JsonUtils.getAspectsScottish(areaLearning, "IN");
                icon.setVisibility(View.GONE);
                break;
        }
        outcomeItem.findViewById(R.id.spoil).setBackgroundColor(coLor);
        if (finalGeneralOutcome) {
            spoilExpanded.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            spoilExpanded.findViewById(R.id.spoil).setBackgroundColor(coLor);
        }
        txtInc.setText(text);
        // With the icon hidden, the area label is re-anchored to the parent's left edge with a
        // fixed margin so it does not sit offset by the missing icon.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.s34p);
        txtInc.setLayoutParams(params);
        txtInc2.setText(aspects.get(number).name);
    }

    /**
     * Called when an outcome row is removed. The add button comes back only while the layout holds
     * fewer than 7 children, the same limit used for the selector in addDuplicateInfo.
     */
    @Override
    public void OnOutcomeDeleted(ViewGroup outcomeLayout) {
        if (outcomeLayout.getChildCount() < 7) {
            outcomeLayout.findViewById(R.id.button).setVisibility(View.VISIBLE);
        }
    }
}

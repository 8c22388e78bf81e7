/*
 * An activity that lists outcome statements for one child under one of eight area codes and marks
 * each with the child's recorded data. onCreate reads the child and starting position from the
 * intent, asks ProgressRequest for that child's data under the area code, and builds the static
 * views in init. When getResponse delivers the model, it is stored in progressModelEYO, the
 * statement list is reloaded from a bundled JSON asset, and setItemsData adds one collapsible row
 * per statement. Each row can then be expanded to show photo and video buttons, an admin name, an
 * achieved date and cards for notes. Switching area through the tracker or returning with
 * RESULT_OK clears the rows and requests the data again.
 */
package link.parent_side.progress;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.admin_side.children.data.Children;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.manage.ProgressRequest;
import link.admin_side.progress.progress.tracker.ListenerTrackLayout;
import link.admin_side.wellbeing.WellbeingRespone;
import link.admin_side.wellbeing.model.WellbeingModelType;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralChildren;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.photo.ProgressParentViewPhoto;
import link.parent_side.progress.video.ProgressParentViewVideo;

public class ParentWellbeingShow extends ActivityNavigateMoxy implements WellbeingRespone, IGeneralChildren {

    /**
     * Child passed in the "progCh" extra; its names, age, birth, title, image and chid fill the
     * header and key every request.
     */
    private ProgressChildItem.ProgressChildItemInner progressChild;
    private ImageView image;
    private TextView text;
    private LinearLayout progressLayout;
    /**
     * Server data for the current area, set by getResponse. It is null until the first response
     * and is reset to null by doAfterResult, so row building checks it before reading any sub-map.
     */
    private WellbeingModelType progressModelEYO;
    /**
     * Statement list parsed from the asset "json/<code>". It is loaded once in init and loaded
     * again in getResponse, because currPosition may have changed since init.
     */
    private YearsOutcome outcome;
    private AreaLearning learning;
    private ProgressRequest progressRequest;
    /**
     * Tracker position. JsonUtils.getWellbeingType turns it into the area code, and
     * setCurrPosition turns it into a colour and a heading. It starts from the "num" extra, which
     * defaults to 0.
     */
    private int currPosition = 0;
    /**
     * Tab index. It selects keys containing "tab" + (tabPosition + 1) in checkMapItems, selects
     * the list through JsonUtils.getOutput, and is passed to the photo and video screens. No code
     * in this class assigns it after its initial value of 0.
     */
    private int tabPosition = 0;
    /**
     * Container behind the tracker whose background setCurrPosition recolours.
     */
    private RelativeLayout linearLayout;
    private String currItemId;
    private String currType;
    private boolean result;
    private RelativeLayout mainLayout;
    private Children children;
    /**
     * Colour for the current position, resolved in setCurrPosition and painted on each new row and
     * detail view. It stays 0 if the position falls outside 1 to 8.
     */
    private int currentColor;
    private ColorFilter filter;
    private ColorFilter filterWhite;
    /**
     * Area codes, compared against the lowercased result of
     * JsonUtils.getWellbeingType(currPosition) to pick the matching sub-map of progressModelEYO
     * (sa, he, ac and so on).
     */
    private static final String wellbeingCodeSa = "sa";
    private static final String wellbeingCodeHe = "he";
    private static final String wellbeingCodeAc = "ac";
    private static final String wellbeingCodeNu = "nu";
    private static final String wellbeingCodeAt = "at";
    private static final String wellbeingCodeRd = "rd";
    private static final String wellbeingCodeRb = "rb";
    private static final String wellbeingCodeIn = "in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when the activity is already finishing, so no extras are read and no views
        // or requests are set up.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.wellbeing_parent_create_view);
        try {
            // Any failure from here on, such as a missing "progCh" extra leaving progressChild
            // null, is caught below and shown as an alert instead of crashing.
            progressChild = (ProgressChildItem.ProgressChildItemInner)getIntent().getSerializableExtra("progCh");
            currPosition = getIntent().getIntExtra("num", 0);
            setTextToActionBar(getString(R.string.wellbeing_item_title, progressChild.getFirst_name() + " " + progressChild.getLast_name()));
            progressRequest = new ProgressRequest();
            // Requests the child's data for the area at the starting position. The response comes
            // back through getResponse, which fills progressLayout; init assigns that layout.
            progressRequest.getDataParentSideWellbeing(this, this, JsonUtils.getWellbeingType(currPosition).toLowerCase(), progressChild.chid);
            // The children list arrives through setChildren and is only stored.
            new GeneralRequest().getListChildren(this, this);
            init();
        } catch (Exception e) {
            // Shows the exception message as an alert Crouton. The "" + prefix turns a null
            // message into the text "null" rather than failing.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }


    /**
     * Binds the header views, the search box and the tracker listener. It also applies the
     * starting colour and loads the first statement list. It depends on progressChild having been
     * read by onCreate.
     */
    void init() {
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        // Two SRC_ATOP colour filters, one from the theme's main background attribute and one
        // white, kept in fields.
        filter = new PorterDuffColorFilter(ImageUtils.getThemeColor(this, R.attr._Main_background), PorterDuff.Mode.SRC_ATOP);
        filterWhite = new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        ((EditText)findViewById(R.id.childEditName7)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters the existing rows again on every edit to the search box.
                loopLayouts(progressLayout, editable.toString());
            }
        });
        ((TextView)findViewById(R.id.textViewHeader)).setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.progress_view_gallery_title_2));
        TextView textView = (TextView)findViewById(R.id.textViewBody);
        ((LeftIconSpoiler)findViewById(R.id.wellbeing_parent_create_view_lis)).setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.progress_view_gallery_title_2));
        TextView textView1_2 = (TextView)findViewById(R.id.textViewHeader1_2);
        TextView textView2_2 = (TextView)findViewById(R.id.textViewHeader2_2);
        TextView textView3_2 = (TextView)findViewById(R.id.textViewHeader3_2);
        // Age is shown as the raw value followed by the months string, for example 30 becomes "30"
        // plus that suffix.
        textView1_2.setText(progressChild.age + getString(R.string.progress_months));
        textView2_2.setText(progressChild.birth);
        textView3_2.setText(progressChild.title);
        String s = getString(R.string.progressCreateV, progressChild.getFirst_name());
        // The string resource carries HTML markup, so Html.fromHtml turns it into styled text
        // before display.
        Spanned spanned = Html.fromHtml(s);
        textView.setText(spanned);
        LogApp.debug("progressCreate", "s " + s);
        LogApp.debug("progressCreate", "spanned " + spanned);
        ImageView imageView = (ImageView)findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.child_image, imageView);
        linearLayout = (RelativeLayout)findViewById(R.id.layoutItemsWell);
        LinearLayout arrowsLayout = (LinearLayout)findViewById(R.id.arrows);
        LinearLayout trackerLayout = (LinearLayout)findViewById(R.id.tracker);
        View viewLine = findViewById(R.id.viewLine);
        image = (ImageView)findViewById(R.id.image);
        text = (TextView)findViewById(R.id.textProg);
        progressLayout = (LinearLayout)findViewById(R.id.layoutProgress);
        // Tracker listener. setData receives the newly selected position and repeats the load
        // sequence for that area.
        arrowsLayout.setOnClickListener(new ListenerTrackLayout(this, trackerLayout, viewLine, linearLayout) {
            @Override
            public void setData(int position) {
                // Updated before the request so that the area code, colour and later getResponse
                // all use the new position.
                currPosition = position;
                progressRequest.getDataParentSideWellbeing(ParentWellbeingShow.this, ParentWellbeingShow.this, JsonUtils.getWellbeingType(currPosition).toLowerCase(), progressChild.chid);
                setCurrPosition(position);
                // Removes the previous area's rows. The new rows are added when getResponse runs
                // for the new request.
                reserData();
            }
        });
        // Colours the tracker and sets the heading for the starting position. For position 0, or
        // anything outside 1 to 8, nothing changes.
        setCurrPosition(currPosition);
        Gson gson = new GsonBuilder().create();
        // The asset name is the lowercased area code under json/. For example, a code of "sa"
        // reads json/sa.
        String outcomeJson = ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getWellbeingType(currPosition).toLowerCase());
        LogApp.debug("progressCreate", "outcomeJson " + outcomeJson);
        outcome = gson.fromJson(outcomeJson, YearsOutcome.class);

    }

    /**
     * Shows the rows of genLayout whose text view contains value, ignoring case, and hides the
     * rest with GONE. An empty value matches every row, so clearing the search shows all rows.
     * Each child must contain a view with id text. Rows added later by setItemsData are not
     * filtered until the search text changes again.
     */
    void loopLayouts(LinearLayout genLayout, String value) {
        for (int i = 0; i < genLayout.getChildCount(); i++) {
            TextView text = genLayout.getChildAt(i).findViewById(R.id.text);
            // Case-insensitive substring test, for example the query "PLAY" matches the row text
            // "Plays with others".
            if (text.getText().toString().toLowerCase().contains(value.toLowerCase())) {
                genLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                genLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Drops every statement row, including expanded detail views, so the next setItemsData starts
     * from an empty list.
     */
    void reserData() {
        progressLayout.removeAllViews();
    }

    /**
     * Adds one spoiler row per outcome item, in list order, tinted with currentColor and tagged
     * with the item's type. When server data is loaded, each row gets a date prefix if one exists.
     * It becomes clickable if notes, photos or videos exist for its type, tried in that order, and
     * its check icon is hidden when none do.
     */
    void setItemsData(List<YearsOutcome.OutComeItem> outCome) {
        for (int i = 0; i < outCome.size(); i++) {
            View view = View.inflate(this, R.layout.spoiler_expand, null);
            // The tag is the item's type key. It is read back by tag comparisons when cards are
            // added to the row's detail view.
            view.setTag(outCome.get(i).type);
            RelativeLayout spoiler = (RelativeLayout)view.findViewById(R.id.spoil);
            spoiler.setBackgroundColor(currentColor);
            progressLayout.addView(view);
            TextView text = (TextView)view.findViewById(R.id.text);
            text.setText(outCome.get(i).text);
            // For types containing "99", "98" or "97", the text is cut to what follows the first
            // colon and one more character. For example, "Label: rest" becomes "rest". If there is
            // no colon, indexOf gives -1 and the cut starts at index 1.
            if (outCome.get(i).type.contains("99") || outCome.get(i).type.contains("98") || outCome.get(i).type.contains("97")) {
                text.setText(outCome.get(i).text.substring(outCome.get(i).text.indexOf(":") + 2));
            } else {
                text.setText(outCome.get(i).text);
            }
            // Without server data the rows stay plain text with no click handler and the check
            // icon keeps its layout visibility.
            if (progressModelEYO != null) {
                checkDateMap(outCome.get(i).type, text);
                // Each check that succeeds also installs the click listener on the spoiler, so
                // later checks run only when the earlier ones found nothing.
                if (checkIsHave(outCome.get(i).type, spoiler, view, i, outCome, text) == false) {
                    if (checkPhotoData(outCome.get(i).type, spoiler, view, i, outCome, text, true) == false) {
                        if (checkPhotoData(outCome.get(i).type, spoiler, view, i, outCome, text, false) == false) {
                            // Only reached when no notes, photos or videos match this type.
                            view.findViewById(R.id.check).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the sub-map of progressModelEYO for the current area code and passes its entries to
     * tryGetData. It returns false when the code matches none of the eight, or when that sub-map
     * is null.
     */
    boolean checkIsHave(String type, RelativeLayout spoiler, View view, int i, List<YearsOutcome.OutComeItem> outCome, TextView text) {
        if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeSa) && progressModelEYO.sa != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.sa.entrySet();
            return tryGetData(entrySet, type, spoiler, view, i, outCome, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeHe) && progressModelEYO.he != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.he.entrySet();
            return tryGetData(entrySet, type, spoiler, view, i, outCome, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAc) && progressModelEYO.ac != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.ac.entrySet();
            return tryGetData(entrySet, type, spoiler, view, i, outCome, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeNu) && progressModelEYO.nu != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.nu.entrySet();
            return tryGetData(entrySet, type, spoiler, view, i, outCome, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAt) && progressModelEYO.at != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.at.entrySet();
            return tryGetData(entrySet, type, spoiler, view, i, outCome, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRd) && progressModelEYO.rd != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.rd.entrySet();
            return tryGetData(entrySet, type, spoiler, view, i, outCome, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRb) && progressModelEYO.rb != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.rb.entrySet();
            return tryGetData(entrySet, type, spoiler, view, i, outCome, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeIn) && progressModelEYO.in != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.in.entrySet();
            return tryGetData(entrySet, type, spoiler, view, i, outCome, text);
        }
        // Unknown area code or no data for it: the row gets no notes-based click handler.
        return false;
    }

    /**
     * Searches every outer entry's inner map for the key equal to type. On the first match with
     * non-empty ObsNotes, NextStep or StartPoint, it makes the spoiler open showHideItems for
     * outCome.get(i) and returns true. It returns false when no inner entry qualifies.
     */
    boolean tryGetData(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet, String type, RelativeLayout spoiler, View view, int i, List<YearsOutcome.OutComeItem> outCome, TextView text) {
        boolean result = false;
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entry : entrySet) {
            LogApp.debug("WellView", "entry " + entry.getKey());
            for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entryIn : entry.getValue().entrySet()) {
                LogApp.debug("WellView", "entryIn " + entryIn.getKey());
                // Each field is compared by toString() against "". The fields are loosely typed,
                // so an empty JSON string fails the test, while any list, even an empty one
                // printing "[]", passes.
                if ((type.equals(entryIn.getKey()) && !entryIn.getValue().ObsNotes.toString().equals(""))
                        || (type.equals(entryIn.getKey()) && !entryIn.getValue().NextStep.toString().equals(""))
                        || (type.equals(entryIn.getKey()) && !entryIn.getValue().StartPoint.toString().equals(""))) {
                    // The lambda captures view, i and outCome, so the click later expands this
                    // exact row's statement.
                    spoiler.setOnClickListener(v -> showHideItems((LinearLayout)view.findViewById(R.id.layoutForFragment), outCome.get(i), spoiler, text));
                    result = true;
                    break;
                }
            }
            // Ends the outer loop as well once a match was found.
            if (result) break;
        }
        return result;
    }

    /**
     * Picks the sub-map for the current area code, like checkIsHave, and lets checkDate prefix the
     * row text. It does nothing when the code is unknown or the sub-map is null.
     */
    void checkDateMap(String type, TextView text) {
        if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeSa) && progressModelEYO.sa != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.sa.entrySet();
            checkDate(entrySet, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeHe) && progressModelEYO.he != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.he.entrySet();
            checkDate(entrySet, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAc) && progressModelEYO.ac != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.ac.entrySet();
            checkDate(entrySet, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeNu) && progressModelEYO.nu != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.nu.entrySet();
            checkDate(entrySet, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAt) && progressModelEYO.at != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.at.entrySet();
            checkDate(entrySet, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRd) && progressModelEYO.rd != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.rd.entrySet();
            checkDate(entrySet, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRb) && progressModelEYO.rb != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.rb.entrySet();
            checkDate(entrySet, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeIn) && progressModelEYO.in != null) {
            Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.in.entrySet();
            checkDate(entrySet, type, text);
        }
    }

    /**
     * For each inner entry whose key equals type and whose DateAchieved is non-empty, prepends the
     * date and " - " to the row text. Every matching entry across the outer maps adds another
     * prefix, because the loop does not stop at the first.
     */
    void checkDate(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet, String type, TextView text) {
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entry : entrySet) {
            for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entryIn : entry.getValue().entrySet()) {
                String date = entryIn.getValue().DateAchieved;
                if (type.equals(entryIn.getKey()) && !TextUtils.isEmpty(date)) {
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    // Real dates are normalised with DateUtils.getRightDate, reformatted with
                    // DateFormat and set in bold. Values containing "N/A" or "N.A" are prepended
                    // as they are, without bold.
                    if (!date.contains("N/A") && !date.contains("N.A")) {
                        DateFormat f = new DateFormat(DateUtils.getRightDate(date));
                        date = f.getCurrentDateFormat() + " - " + text.getText();
                        SpannableStringBuilder s = new SpannableStringBuilder(date);
                        // The bold span runs from the start up to the first hyphen in the combined
                        // string. That is the inserted separator unless the formatted date itself
                        // contains one.
                        s.setSpan(boldSpan, 0, date.indexOf("-"), 0);
                        text.setText(s);
                    } else {
                        // Not-applicable markers are kept verbatim, for example "N/A - Statement
                        // text".
                        text.setText(date + " - " + text.getText());
                    }

                }
            }
        }
    }

    /**
     * Maps tracker positions 1 to 8 to a frame colour and a heading string. It stores the colour
     * in currentColor for later rows and paints the tracker container. Any other position leaves
     * the colour, the background and the heading unchanged.
     */
    void setCurrPosition(int pos) {
        switch (pos) {
            case 1:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_1);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                text.setText(getString(R.string.wellb_pos_1));
                break;
            case 2:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_2);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                text.setText(getString(R.string.wellb_pos_2));
                break;
            case 3:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_3);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                text.setText(getString(R.string.wellb_pos_3));
                break;
            case 4:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_4);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                text.setText(getString(R.string.wellb_pos_4));
                break;
            case 5:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_5);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                text.setText(getString(R.string.wellb_pos_5));
                break;
            case 6:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_6);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                text.setText(getString(R.string.wellb_pos_6));
                break;
            case 7:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_7);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                text.setText(getString(R.string.wellb_pos_7));
                break;
            case 8:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_8);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                text.setText(getString(R.string.wellb_pos_8));
                break;
        }
    }

    /**
     * Expands a row. On the first click it inflates the detail view into layoutForFragment and
     * fills it through setEventOnIcons. Later clicks find the child already present and just swap
     * visibility, so the details are built once per row until reserData clears everything.
     */
    private void showHideItems(LinearLayout layoutForFragment, YearsOutcome.OutComeItem item, RelativeLayout spoiler, TextView text) {
        LogApp.debug("WellView", "showHideItems " + layoutForFragment.getChildCount());
        // An empty container means the row has never been expanded.
        if (layoutForFragment.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.progress_parent_load_item, null);
            view.setTag(item.type);
            layoutForFragment.addView(view);
            ((TextView)view.findViewById(R.id.text)).setText(item.text);
            setEventOnIcons(view,layoutForFragment, item.type,item.text,text);
            layoutForFragment.setVisibility(View.VISIBLE);
            // The collapsed spoiler is hidden while the details are shown. The close area below
            // reverses both.
            spoiler.setVisibility(View.GONE);
            ((RelativeLayout)view.findViewById(R.id.relClose)).setOnClickListener(view1 -> {
                layoutForFragment.setVisibility(View.GONE);
                spoiler.setVisibility(View.VISIBLE);
            });
        } else {
            // Already built: show the stored details again without requesting or inflating
            // anything.
            spoiler.setVisibility(View.GONE);
            layoutForFragment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any request code returning RESULT_OK triggers a full reload of the current area.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            doAfterResult();
        }
    }

    /**
     * Reloads after a returning screen. It clears rows, drops the old model and requests the
     * current area again. The next getResponse rebuilds every row from the fresh data.
     */
    public void doAfterResult() {
        reserData();
        // Nulling the model means no code here reads stale data before the new response arrives.
        progressModelEYO = null;
        result = true;
        progressRequest.getDataParentSideWellbeing(this, this, JsonUtils.getWellbeingType(currPosition).toLowerCase(), progressChild.id);
    }

    /**
     * Fills an expanded detail view. It tints the background, shows the photo and video buttons
     * only when such media exist for type, and adds the admin, date and note cards when the model
     * is loaded. The buttons open the photo or video viewer with the child, type, tab, area code
     * and statement text.
     */
    public void setEventOnIcons(View view, LinearLayout layoutForFragment, String type, String text, TextView textView) {
        LinearLayout general = ((LinearLayout)view.findViewById(R.id.generalLay));
        general.setBackgroundColor(currentColor);
        TitleValueActionButtons buttons = (TitleValueActionButtons)view.findViewById(R.id.progress_parent_load_item_buttons);
        TitleValueActionButton button1 = buttons.getButton1View();
        // Called with a null spoiler, so it only reports whether photos exist and installs no
        // listener. Like every checkPhotoData call, it reads progressModelEYO's sub-maps and so
        // needs a loaded model.
        boolean resPHOTO = checkPhotoData(type, null, null, 0, null, null, true);
        if (resPHOTO) {
            LogApp.debug("WellView", "----------onClick---------- ");
            button1.show();
            // The area code is computed when the button is clicked, not when the view is built.
            button1.setOnClickListener(v -> {
                Intent intent = new Intent(this, ProgressParentViewPhoto.class);
                intent.putExtra("prCh", progressChild).putExtra("typeOf", type)
                        .putExtra("pos", tabPosition).putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase())
                        .putExtra("text", text);
                startActivity(intent);
            });
        } else {
            // Hidden when the Photo value for this type is "0" or no entry matches.
            button1.hide();
        }
        TitleValueActionButton button2 = buttons.getButton2View();
        boolean resVIDEO = checkPhotoData(type, null, null, 0, null, null, false);
        if (resVIDEO) {
            button2.show();
            button2.setOnClickListener(v -> {
                Intent intent = new Intent(this, ProgressParentViewVideo.class);
                intent.putExtra("prCh", progressChild).putExtra("typeOf", type)
                        .putExtra("pos", tabPosition).putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase())
                        .putExtra("text", text);
                startActivity(intent);
            });
        } else {
            button2.hide();
        }
        // Cards and date or admin fields are filled only from loaded data.
        if (progressModelEYO != null) {
            checkDataMap(layoutForFragment, view, type, textView);
        }
    }

    /**
     * Returns a colour resource id, not a resolved colour, for the current area code. The
     * frame_sc_N_ ids follow the same order as setCurrPosition's frame_sc_N. R.color.white is the
     * fallback for an unknown code.
     */
    int getColorData() {
        if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeSa)) {
            return R.color.frame_sc_1_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeHe)) {
            return R.color.frame_sc_2_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAc)) {
            return R.color.frame_sc_3_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeNu)) {
            return R.color.frame_sc_4_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAt)) {
            return R.color.frame_sc_5_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRd)) {
            return R.color.frame_sc_6_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRb)) {
            return R.color.frame_sc_7_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeIn)) {
            return R.color.frame_sc_8_;
        }
        return R.color.white;
    }

    /**
     * Dispatches to checkPhotoItems when isPhoto is true and to checkVideoItems otherwise, using
     * the sub-map for the current area code. It returns false for a null code, an unknown code or
     * a null sub-map. It reads progressModelEYO's fields directly, so callers must only reach it
     * once a model is loaded.
     */
    boolean checkPhotoData(String type, RelativeLayout spoiler, View view, int i, List<YearsOutcome.OutComeItem> outCome, TextView text, boolean isPhoto) {
        // A null area code skips every comparison and yields false.
        if (JsonUtils.getWellbeingType(currPosition) != null) {
            if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeSa) && progressModelEYO.sa != null) {
                Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.sa.entrySet();
                return isPhoto ? checkPhotoItems(entrySet, type, spoiler, view, i, outCome, text) : checkVideoItems(entrySet, type, spoiler, view, i, outCome, text);
            } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeHe) && progressModelEYO.he != null) {
                Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.he.entrySet();
                return isPhoto ? checkPhotoItems(entrySet, type, spoiler, view, i, outCome, text) : checkVideoItems(entrySet, type, spoiler, view, i, outCome, text);

            } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAc) && progressModelEYO.ac != null) {
                Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.ac.entrySet();
                return isPhoto ? checkPhotoItems(entrySet, type, spoiler, view, i, outCome, text) : checkVideoItems(entrySet, type, spoiler, view, i, outCome, text);

            } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeNu) && progressModelEYO.nu != null) {
                Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.nu.entrySet();
                return isPhoto ? checkPhotoItems(entrySet, type, spoiler, view, i, outCome, text) : checkVideoItems(entrySet, type, spoiler, view, i, outCome, text);

            } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAt) && progressModelEYO.at != null) {
                Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.at.entrySet();
                return isPhoto ? checkPhotoItems(entrySet, type, spoiler, view, i, outCome, text) : checkVideoItems(entrySet, type, spoiler, view, i, outCome, text);

            } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRd) && progressModelEYO.rd != null) {
                Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.rd.entrySet();
                return isPhoto ? checkPhotoItems(entrySet, type, spoiler, view, i, outCome, text) : checkVideoItems(entrySet, type, spoiler, view, i, outCome, text);

            } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRb) && progressModelEYO.rb != null) {
                Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.rb.entrySet();
                return isPhoto ? checkPhotoItems(entrySet, type, spoiler, view, i, outCome, text) : checkVideoItems(entrySet, type, spoiler, view, i, outCome, text);

            } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeIn) && progressModelEYO.in != null) {
                Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entrySet = progressModelEYO.in.entrySet();
                return isPhoto ? checkPhotoItems(entrySet, type, spoiler, view, i, outCome, text) : checkVideoItems(entrySet, type, spoiler, view, i, outCome, text);

            }
        }
        return false;
    }

    /**
     * Returns true on the first inner entry whose key equals type and whose Photo value is not
     * "0". If a spoiler is given, it also wires the row's click to showHideItems. With a null
     * spoiler it is a pure query, as used by setEventOnIcons.
     */
    boolean checkPhotoItems(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entryPhoto, String type, RelativeLayout spoiler, View view, int i, List<YearsOutcome.OutComeItem> outCome, TextView text) {
        LogApp.debug("WellView", "----------checkPhotoItems---------- ");
        boolean result = false;
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entry : entryPhoto) {
            LogApp.debug("WellView", "-entry- " + entry.getKey());
            for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entryIn : entry.getValue().entrySet()) {
                LogApp.debug("WellView", "-entryIn- " + entryIn.getKey() + " / " + entryIn.getValue().Photo);
                // Photo is compared as the string "0"; any other value, for example "3", counts as
                // having photos.
                if (type.equals(entryIn.getKey()) && !entryIn.getValue().Photo.equals("0")) {
                    result = true;
                    if (spoiler != null) {
                        spoiler.setOnClickListener(v -> showHideItems((LinearLayout)view.findViewById(R.id.layoutForFragment), outCome.get(i), spoiler, text));
                    }
                    LogApp.debug("WellView", "TRUE ");
                    break;
                }
            }
            if (result) break;
        }
        return result;
    }

    /**
     * Same search as checkPhotoItems but on the Video value: true when a matching key's Video is
     * not "0". It installs the row's click listener only when a spoiler is passed.
     */
    boolean checkVideoItems(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entryPhoto, String type, RelativeLayout spoiler, View view, int i, List<YearsOutcome.OutComeItem> outCome, TextView text) {
        boolean result = false;
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entry : entryPhoto) {
            for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entryIn : entry.getValue().entrySet()) {
                // For example, Video "0" means no video button, while "1" shows it.
                if (type.equals(entryIn.getKey()) && !entryIn.getValue().Video.equals("0")) {
                    result = true;
                    if (spoiler != null) {
                        spoiler.setOnClickListener(v -> showHideItems((LinearLayout)view.findViewById(R.id.layoutForFragment), outCome.get(i), spoiler, text));
                    }
                    break;
                }
            }
            if (result) break;
        }
        return result;
    }

    /**
     * Passes the current area's sub-map to checkMapItems together with the area code. It does not
     * null-check the sub-map; rows can only be expanded after checkIsHave or checkPhotoData found
     * that sub-map non-null.
     */
    void checkDataMap(LinearLayout layoutForFragment, View view, String type, TextView text) {
        if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeSa)) {
            checkMapItems(progressModelEYO.sa.entrySet(), layoutForFragment, wellbeingCodeSa, view, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeHe)) {
            checkMapItems(progressModelEYO.he.entrySet(), layoutForFragment, wellbeingCodeHe, view, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAc)) {
            checkMapItems(progressModelEYO.ac.entrySet(), layoutForFragment, wellbeingCodeAc, view, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeNu)) {
            checkMapItems(progressModelEYO.nu.entrySet(), layoutForFragment, wellbeingCodeNu, view, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeAt)) {
            checkMapItems(progressModelEYO.at.entrySet(), layoutForFragment, wellbeingCodeAt, view, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRd)) {
            checkMapItems(progressModelEYO.rd.entrySet(), layoutForFragment, wellbeingCodeRd, view, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeRb)) {
            checkMapItems(progressModelEYO.rb.entrySet(), layoutForFragment, wellbeingCodeRb, view, type, text);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(wellbeingCodeIn)) {
            checkMapItems(progressModelEYO.in.entrySet(), layoutForFragment, wellbeingCodeIn, view, type, text);
        }
    }

    /**
     * Fills the detail view from outer entries whose key contains the current tab label. For
     * tabPosition 0 that label is "tab1". Each inner entry keyed by type sets or hides the admin
     * and date fields, and any entry's non-empty note lists are turned into cards by checkLayouts.
     */
    void checkMapItems(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entry, LinearLayout layoutForFragment, String wellName, View view, String type, TextView text) {
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entryIn : entry) {
            // The tab number is one-based, for example tabPosition 1 gives "tab2".
            if (entryIn.getKey().contains("tab" + (tabPosition + 1))) {
                for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entryInIn : entryIn.getValue().entrySet()) {
                    // A non-empty Admin fills textView4_2. An empty one hides both textView4_2 and
                    // textView3_2, so the pair disappears together.
                    if (type.equals(entryInIn.getKey()) && !entryInIn.getValue().Admin.equals("")) {
                        ((TextView)view.findViewById(R.id.textView4_2)).setText(entryInIn.getValue().Admin);
                    } else {
                        if (type.equals(entryInIn.getKey())) {
                            view.findViewById(R.id.textView4_2).setVisibility(View.GONE);
                            view.findViewById(R.id.textView3_2).setVisibility(View.GONE);
                        }
                    }
                    // A non-empty DateAchieved is normalised and reformatted into textView2_2. An
                    // empty one hides textView1_2 and textView2_2 together.
                    if (type.equals(entryInIn.getKey()) && !entryInIn.getValue().DateAchieved.equals("")) {
                        ((TextView)view.findViewById(R.id.textView2_2)).setText(new DateFormat(DateUtils.getRightDate(entryInIn.getValue().DateAchieved)).getCurrentDateFormat());
                    } else {
                        if (type.equals(entryInIn.getKey())) {
                            view.findViewById(R.id.textView1_2).setVisibility(View.GONE);
                            view.findViewById(R.id.textView2_2).setVisibility(View.GONE);
                        }
                    }
                    // These three blocks run for every inner entry, not only the one keyed by
                    // type. Cards still land only under a matching tag, because checkLayoutsItems
                    // compares the entry key with the detail view's tag.
                    if (!entryInIn.getValue().ObsNotes.toString().equals("")) {
                        // Gson parses a JSON array in a loosely typed field into an ArrayList of
                        // LinkedTreeMap, which the cast relies on. An empty list passes the ""
                        // test above but adds no cards.
                        ArrayList<LinkedTreeMap> valueItem = (ArrayList<LinkedTreeMap>) entryInIn.getValue().ObsNotes;
                        for (int j = 0; j < valueItem.size(); j++) {
                            checkLayouts(valueItem.get(j), entryInIn.getKey(), layoutForFragment, wellName);
                        }
                    }
                    if (!entryInIn.getValue().NextStep.toString().equals("")) {
                        ArrayList<LinkedTreeMap> valueItem = (ArrayList<LinkedTreeMap>) entryInIn.getValue().NextStep;
                        for (int j = 0; j < valueItem.size(); j++) {
                            checkLayouts(valueItem.get(j), entryInIn.getKey(), layoutForFragment, wellName);
                        }
                    }
                    if (!entryInIn.getValue().StartPoint.toString().equals("")) {
                        ArrayList<LinkedTreeMap> valueItem = (ArrayList<LinkedTreeMap>) entryInIn.getValue().StartPoint;
                        for (int j = 0; j < valueItem.size(); j++) {
                            checkLayouts(valueItem.get(j), entryInIn.getKey(), layoutForFragment, wellName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one card for item by delegating to checkLayoutsItems with the arguments reordered.
     * wellName is passed through but not read there.
     */
    void checkLayouts(LinkedTreeMap item, String type, LinearLayout layoutForFragment, String wellName) {
        checkLayoutsItems(layoutForFragment, item, type, wellName);
    }

    /**
     * Finds the first child of layoutForFragment whose tag equals type, inflates a card showing
     * the item's title with the formatted date and its text, and appends it to that child's items
     * container. It returns after the first match, so each item adds at most one card.
     */
    void checkLayoutsItems(LinearLayout layoutForFragment, LinkedTreeMap itItem, String type, String wellName) {
        for (int i = 0; i < layoutForFragment.getChildCount(); i++) {
            // Every child must carry a tag; setEventOnIcons's detail view is tagged with the
            // statement type in showHideItems.
            if (layoutForFragment.getChildAt(i).getTag().equals(type)) {
                LinearLayout linearLayoutContainer = layoutForFragment.getChildAt(i).findViewById(R.id.items);
                View view = View.inflate(this, R.layout.progress_parent_obs_item, null);
                ViewCard viewCard = (ViewCard)view.findViewById(R.id.progress_parent_obs_item_card);
                String date = (String)itItem.get("date");
                // The date suffix is empty for a missing date or an "N/A"/"N.A" marker. Otherwise
                // it is the reformatted date, so the title reads "Title 01/02/2020" or "Title "
                // with a trailing space.
                String dateConverte = (!TextUtils.isEmpty(date) && !date.contains("N/A") && !date.contains("N.A")) ? new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat() : "";
                viewCard.addTitleForStringValue(itItem.get("title").toString() + " " + dateConverte);
                viewCard.addTitleForStringValue(itItem.get("text").toString());
                linearLayoutContainer.addView(view);
                // Stops after adding the card to the first matching child.
                return;
            }
        }
    }

    /**
     * Callback for getDataParentSideWellbeing. It stores the model, reloads the statement list for
     * the current area from its asset, and builds rows for the current tab's outcome list.
     */
    @Override
    public void getResponse(WellbeingModelType data) {
        // Set before setItemsData, whose checks read this model.
        progressModelEYO = data;
        Gson gson = new GsonBuilder().create();
        // Re-read because currPosition may have changed through the tracker since init loaded
        // outcome.
        String outcomeJson = ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getWellbeingType(currPosition).toLowerCase());
        outcome = gson.fromJson(outcomeJson, YearsOutcome.class);
        // JsonUtils.getOutput picks the items for tabPosition from the parsed outcome. Rows are
        // appended to whatever progressLayout already holds, so callers clear it first with
        // reserData.
        setItemsData(JsonUtils.getOutput(outcome, tabPosition));
    }

    /**
     * Callback for getListChildren that stores the returned list in the children field.
     */
    @Override
    public void setChildren(Children data) {
        children = data;
    }

}

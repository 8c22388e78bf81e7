/*
 * Lets staff write one or more wellbeing observations for a child, each with a date, a type, free
 * text and one or more linked outcome rows picked in OutcomeActivity, then sends them all at once.
 * Each observation block holds a list of outcome rows; tapping a row records it in the "current"
 * fields (currLayout, currRelative, currViewLine, currView, globCurrLay) before starting
 * OutcomeActivity with request code 2000. onActivityResult reads those fields back to fill or
 * discard that row. Request code 100 is the multi-child selector, whose result replaces the child
 * list used on save. On save, every block's text must be non-empty; then saveObservation turns
 * each filled outcome row into a JSON object and posts them as one string.
 */
package link.admin_side.wellbeing.observe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Children;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.ProgressRequest;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WellbeingObservationActivity extends ActivityNavigateMoxy {

    /**
     * Toggles the collapsible section of each observation block when its spoiler header is tapped.
     */
    private final FilterUtils filterUtils = new FilterUtils();

    private LinearLayout linearLayout;
    private Button button;
    private int type;
    /**
     * Upper-cased outcome code from the "eyo" extra, used only when currPos is non-null to prefill
     * the first outcome row of each new block.
     */
    private String EYOtype;
    /**
     * Kept as a string and parsed back to int in addObservation before being passed to addEYO as
     * the tab position.
     */
    private String tabPositionOf;
    /**
     * Outcome list of the row that the next OutcomeActivity result should fill.
     */
    private LinearLayout currLayout;
    /**
     * Row container of the block whose row is pending; only read when the picker is cancelled, to
     * remove that row.
     */
    private LinearLayout globCurrLay;
    private String text;
    /**
     * Non-null while a freshly tapped row is still waiting for its first outcome; a cancelled
     * result then removes it, and a filled result sets it back to null so the row stays.
     */
    private View currView;
    private RelativeLayout currRelative;
    private View currViewLine;
    /**
     * Outcome passed in by the caller; when non-null, every new observation block starts with this
     * outcome already filled in.
     */
    private YearsOutcome.OutComeItem currPos;
    ChildSelectorView spoilChildSelect;
    /**
     * Stays null until the child selector returns; saveObservation then uses the single
     * progressChild instead.
     */
    public List<String> childrenIds;
    /**
     * Order matters: the label at index 1 is the one saveObservation maps to type "note".
     */
    private List<String> observations;
    private Children children;
    private ProgressOverviewModel.ProgressChild progressChild;
    /**
     * Sent to OutcomeActivity as "chid" with every outcome request.
     */
    private String currChildId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup when the activity is already finishing, so no layout or intent extras are
        // touched.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_progress_add_observation);
        setTextToActionBar(getString(R.string.wellb_obs_title));

        children = (Children) getIntent().getSerializableExtra("children");
        progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
        currPos = (YearsOutcome.OutComeItem) getIntent().getSerializableExtra("typeOf");
        tabPositionOf = String.valueOf(getIntent().getIntExtra("pos", 0));
        // Requires the "eyo" extra to be present.
        EYOtype = getIntent().getStringExtra("eyo").toUpperCase();
        text = getIntent().getStringExtra("text");
        type = getIntent().getIntExtra("type", 0);
        // Requires the "prCh" extra, since progressChild is dereferenced here.
        currChildId = String.valueOf(progressChild.getId());

        init();
    }

    void init(){

        observations =  new ArrayList<>();
        observations.add(getString(R.string.progress_pending_manage_observation_elm_1));
        observations.add(getString(R.string.progress_pending_manage_observation_elm_2));

        linearLayout = findViewById(R.id.layoutGeneral);
        button = findViewById(R.id.button);
        // Each tap appends one more observation block below the existing ones.
        button.setOnClickListener(v -> {
            addObservation(linearLayout);
        });

        Button buttonSave = findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(v -> {
            boolean isFilled = true;
            // Checks blocks in order and stops at the first with empty text, so only one alert is
            // shown.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                String strName = ((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString();
                if (TextUtils.isEmpty(strName)) {
                    // Clears any alert still on screen so repeated taps don't stack messages.
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(WellbeingObservationActivity.this, getString(R.string.wellb_obs_empty), Style.ALERT).show();
                    isFilled = false;
                    break;
                }
            }
            // saveObservation sends all observations at once
            if (isFilled && linearLayout.getChildCount() > 0) {
                saveObservation();
            }
        });

        spoilChildSelect = findViewById(R.id.activity_progress_add_observation_child_selector);
                // Opens a multi-select of active children under request code 100; the chosen ids
                // come back in onActivityResult.
                spoilChildSelect.setOnClickListener(v -> {
                    Intent intent = new Intent(this, ChildrenSelectActivity.class);
                    intent.putExtra("isMultiSelect", true);
                    intent.putExtra("isOnlyActive", true);
                    startActivityForResult(intent, 100);
                });

        // The screen always starts with one block.
        addObservation(linearLayout);
    }

    /**
     * Inflates one observation block, wires its spoiler, remove button, date and type fields,
     * appends it to the container and then adds its first outcome row through addEYO.
     */
    private void addObservation(LinearLayout linearLayout) {

        View view = View.inflate(this, R.layout.progress_obs_add_general, null);

        LeftIconSpoiler spoiler = view.findViewById(R.id.progress_obs_add_general_lis);
        spoiler.setIconDrawable(R.drawable.j3_spoiler_observations);
        LinearLayout layout1 = view.findViewById(R.id.layoutForFragment);
        spoiler.setOnClickListener(view1 -> {
            filterUtils.showHideItems(spoiler, layout1);
        });

        Button btn = view.findViewById(R.id.buttonRem);
        btn.setOnClickListener(view1 -> {
            // A block is removed only while more than one exists, so at least one always stays;
            // the loop finds the block by matching its remove button with the tapped one.
            if (linearLayout.getChildCount() > 1) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i).findViewById(R.id.buttonRem).equals(btn)) {
                        linearLayout.removeViewAt(i);
                    }
                }
            }
        });

        EditText editText1 = view.findViewById(R.id.childEditName1);
        // Text and tag both start as today; saveObservation reads the tag, not the text, as the
        // observation date.
        editText1.setText(DateUtils.getCurrDate());
        editText1.setTag(DateUtils.getCurrDate());
        editText1.setOnClickListener(view12 ->
                DateUtils.showDateDialogFormat(this, editText1));

        final EditText editText2 = view.findViewById(R.id.childEditName2);
        editText2.setText(getString(R.string.wellb_obs));
        editText2.setOnClickListener(view13 -> {
            // Shows the two observation labels; picking one closes the dialog and writes that
            // label into the field, which saveObservation later compares to decide between "note"
            // and "obs".
            showPopup(new ArrayList<>(observations), getString(R.string.wellb_type));
            listView.setOnItemClickListener((parent, view14, position, id) -> {
                builder.dismiss();
                editText2.setText(observations.get(position));
            });
        });

        EditText editText3 = view.findViewById(R.id.childEditName3);
        // The third field and its label are not used in this screen.
        editText3.setVisibility(View.GONE);

        TextView textView3 = view.findViewById(R.id.childTextName3);
        textView3.setVisibility(View.GONE);

        View viewTop = view.findViewById(R.id.viewTop);

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
        // Changes the existing params object in place, removing the divider's top margin.
        p.topMargin = 0;

        linearLayout.addView(view);
        LinearLayout mainLayout = view.findViewById(R.id.layoutItems);

        // With a passed-in outcome the first row is prefilled; otherwise an empty row is added,
        // and addEYO opens the outcome picker at once for it.
        if (currPos != null) {
            addEYO(mainLayout, true, EYOtype, Integer.parseInt(tabPositionOf), text, currPos);
        } else {
            addEYO(mainLayout, true, null, 0, null, null);
        }
    }

    /**
     * Toggles a section and swaps its arrow icon between down and up to match.
     */
    private void showHideItems(LinearLayout layout1, ImageView imageView) {
        if (layout1.getVisibility() == View.VISIBLE) {
            layout1.setVisibility(View.GONE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            layout1.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {

            if (requestCode == 100) {
                // A non-empty list updates the selector label with the count; an empty list leaves
                // the label as it was.
                childrenIds = data.getStringArrayListExtra("selectedChildren");
                if (childrenIds.size() > 1) {
                    spoilChildSelect.setSelectedText(childrenIds.size() + " " + getString(R.string.diary_duplicate_add_child_selected_many));
                } else if (childrenIds.size() == 1) {
                    spoilChildSelect.setSelectedText(childrenIds.size() + " " + getString(R.string.diary_duplicate_add_child_selected_1));
                }
            } else {
                // Clears the row's old outcome first so a row holds exactly one header and detail
                // pair, and hides its "add outcome" placeholder.
                currLayout.removeAllViewsInLayout();
                currRelative.setVisibility(View.GONE);
                currViewLine.setVisibility(View.GONE);
                // Marks the row as filled so a later cancelled picker won't delete it.
                currView = null;

                if (data != null) {
                    YearsOutcome.OutComeItem item = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                    // typeOf is one-based; setOutcomes and OutcomeActivity get typeOf - 1.
                    int typeOf = data.getIntExtra("type", 0);
                    int tabPositionOf = data.getIntExtra("number", 0);
                    // Captured so later taps on these views re-target this row even after the
                    // shared fields point elsewhere.
                    RelativeLayout relative = currRelative;
                    View line = currViewLine;

                    View viewOutcome = View.inflate(this, R.layout.spoiler_outcome, null);
                    TextView textView = viewOutcome.findViewById(R.id.text);
                    ImageView imageView = viewOutcome.findViewById(R.id.image);
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    LogApp.debug("outcome", " metrics " + metrics.density);
                    // Pixel size divided by density gives the value setTextSize expects in sp, for
                    // example 34 px at density 2.0 gives 17.
                    textView.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
                    // Tapping the header reopens the picker for this row with status 0; currView
                    // is nulled so cancelling won't remove a filled row.
                    viewOutcome.setOnClickListener(view -> {
                        View currView = (View) viewOutcome.getParent();
                        this.currView = null;
                        currRelative = relative;
                        currViewLine = line;
                        currLayout = currView.findViewById(R.id.addOutcome);
                        Intent intent = new Intent(this, OutcomeActivity.class);
                        intent.putExtra("status", 0)
                                .putExtra("scot", true)
                                .putExtra("chid", currChildId);
                        startActivityForResult(intent, 2000);
                    });
                    // saveObservation lowercases this tag to build chain_type and chain_tab.
                    viewOutcome.setTag(JsonUtils.getWellbeingType(typeOf));

                    View viewOutcomeExpand = View.inflate(this, R.layout.spoiler_expand, null);
                    ImageView imageViewExpand = viewOutcomeExpand.findViewById(R.id.check);
                    TextView textViewExpand = viewOutcomeExpand.findViewById(R.id.text);

                    // Computed before age_start is rewritten below, since the rewrite would make
                    // this check fail.
                    boolean isGeneralPeriod = item.age_start.equals("0") && item.age_end.equals("60");
                    if (item.age_start.equals("0")) {
                        // Changes the returned item itself so the age text reads "Birth" instead
                        // of "0".
                        item.age_start = "Birth";
                    }

                    imageViewExpand.setRotation(-90);

                    // Tapping the detail opens the picker with status 2 at this outcome's type and
                    // number.
                    viewOutcomeExpand.setOnClickListener(view -> {
                        View currView = (View) viewOutcome.getParent();
                        this.currView = null;
                        currRelative = relative;
                        currViewLine = line;
                        currLayout = currView.findViewById(R.id.addOutcome);
                        Intent intent = new Intent(this, OutcomeActivity.class);
                        intent.putExtra("status", 2).putExtra("scot", true);
                        intent.putExtra("type", typeOf - 1);
                        intent.putExtra("outcome", tabPositionOf);
                        intent.putExtra("chid", currChildId);
                        startActivityForResult(intent, 2000);
                    });
                    // saveObservation upper-cases this tag into chain_item.
                    viewOutcomeExpand.setTag(item.type);

                    boolean isThisParent = false;
                    String text;
                    // An age range of 0 to 60 uses the general text; otherwise the age-range text
                    // when a start age exists, else the bare outcome text.
                    if (isGeneralPeriod) {
                        isThisParent = true;
                        text = getString(R.string.progress_eyo_period_general, item.text);
                    } else {
                        if (!TextUtils.isEmpty(item.age_start)) {
                            text = getString(R.string.progress_eyo_period_ages, item.age_start, item.age_end, item.text);
                        } else {
                            text = item.text;
                        }
                    }

                    SpannableString ss = new SpannableString(text);
                    // Bolds from the start up to, not including, the first ")"; for "(3-5)
                    // Example" the bold part is "(3-5"; text without ")" stays plain.
                    if (text.contains(")")) {
                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.indexOf(")"), 0);
                    }
                    textViewExpand.setText(ss);

                    boolean finalIsThisParent = isThisParent;
                    setOutcomes(viewOutcome, viewOutcomeExpand, imageView, tabPositionOf, textView, finalIsThisParent, typeOf - 1);
                    currLayout.addView(viewOutcome);
                    currLayout.addView(viewOutcomeExpand);
                    currLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // globCurrLay is null until some row's spoiler was tapped, so a cancel before then
            // does nothing.
            if (globCurrLay != null) {
                // Only outcome requests with a row still pending are undone; child-selection
                // cancels keep everything.
                if (requestCode != 100 && currView != null) {
                    // The pending row is removed only if other rows remain; the last row then gets
                    // its add button back and a small right-aligned remove button.
                    if (globCurrLay.getChildCount() > 1) {
                        globCurrLay.removeView(currView);
                        currView = null;
                        globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.btnSmallW), ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(params);
                    }
                    // The first row's remove button is disabled when it is the only row left.
                    if (globCurrLay.getChildCount() == 1) {
                        globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
                    } else {
                        globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Builds one outcome row and appends it to linearLayout. isThisParent shows the add button; a
     * non-null EyoType prefills the row from item and tabPos, while a null one leaves it empty and
     * opens the picker.
     */
    private void addEYO(LinearLayout linearLayout, boolean isThisParent, String EyoType, int tabPos, String text, YearsOutcome.OutComeItem item) {
        View viewItems = View.inflate(this, R.layout.wellbeing_step_out_item, null);
        ((TextView) viewItems.findViewById(R.id.text)).setText(getString(R.string.wellbeing_aol));

        Button buttonLeft = viewItems.findViewById(R.id.buttonAdd);
        Button buttonRight = viewItems.findViewById(R.id.buttonRemove);

        LinearLayout linearLayoutOutcomes = viewItems.findViewById(R.id.addOutcome);
        RelativeLayout relativeLayoutSpoil = viewItems.findViewById(R.id.spoil);

        // Records this row as the target for the result before opening the picker with request
        // code 2000.
        relativeLayoutSpoil.setOnClickListener(view -> {
            currLayout = linearLayoutOutcomes;
            globCurrLay = linearLayout;
            currView = viewItems;
            currRelative = relativeLayoutSpoil;
            currViewLine = viewItems.findViewById(R.id.viewLine);

            Intent intent = new Intent(this, OutcomeActivity.class);
            intent.putExtra("status", 0).putExtra("scot", true).putExtra("chid", currChildId);
            startActivityForResult(intent, 2000);
        });

        if (!isThisParent) {
            buttonLeft.setVisibility(View.GONE);
        }
        // Adds an empty non-parent row, which opens the picker itself, then hides this add button
        // and stretches the remove button to full width.
        buttonLeft.setOnClickListener(view -> {
            addEYO(linearLayout, false, null, 0, null, null);
            buttonLeft.setVisibility(View.GONE);
            buttonRight.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        });

        buttonRight.setOnClickListener(view -> {
            // Removes the row only while others remain, then shows the add button on whatever row
            // is now last.
            if (linearLayout.getChildCount() > 1) {
                linearLayout.removeView(viewItems);
                linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
            }
            Button button1 = (Button) linearLayout.getChildAt(0).findViewById(R.id.buttonRemove);
            // With one row left its remove button is disabled and shrunk back to btnSmallW on the
            // right.
            if (linearLayout.getChildCount() == 1) {
                button1.setEnabled(false);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = (int) getResources().getDimension(R.dimen.btnSmallW);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                button1.setLayoutParams(params);
            } else {
                button1.setEnabled(true);
            }
        });

        // Prefilled rows hide the placeholder and its line and put the outcome views straight into
        // this row's outcome list.
        if (EyoType != null) {
            currLayout = linearLayoutOutcomes;
            relativeLayoutSpoil.setVisibility(View.GONE);
            viewItems.findViewById(R.id.viewLine).setVisibility(View.GONE);

            View viewOutcome = View.inflate(this, R.layout.spoiler_outcome, null);
            TextView textView = viewOutcome.findViewById(R.id.text);
            ImageView imageView = viewOutcome.findViewById(R.id.image);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            textView.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
            viewOutcome.setOnClickListener(view -> {
                currRelative = relativeLayoutSpoil;
                currViewLine = viewItems.findViewById(R.id.viewLine);
                currLayout = viewItems.findViewById(R.id.addOutcome);
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 0)
                        .putExtra("scot", true)
                        .putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            viewOutcome.setTag(EyoType);

            View viewOutcomeExpand = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView imageViewExpand = viewOutcomeExpand.findViewById(R.id.check);
            TextView textViewExpand = viewOutcomeExpand.findViewById(R.id.text);

            boolean finalIsThisParent1 = false;
            // An age range of 0 to 60 uses the general period text; unlike onActivityResult, "0"
            // is not replaced with "Birth" here.
            if (item.age_start.equals("0") && item.age_end.equals("60")) {
                finalIsThisParent1 = true;
                text = getString(R.string.progress_eyo_period_general, item.text);
            } else {
                text = getString(R.string.progress_eyo_period_ages, item.age_start, item.age_end, item.text);
            }

            SpannableString ss = new SpannableString(text);
            // Bolds everything before the first ")", the age-range prefix of the formatted text.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.indexOf(")"), 0);
            textViewExpand.setText(ss);

            imageViewExpand.setRotation(-90);

            // Tapping the detail opens the picker at this outcome with status 2; the aspect index
            // is made zero-based by subtracting 1.
            viewOutcomeExpand.setOnClickListener(view -> {
                currRelative = relativeLayoutSpoil;
                currViewLine = viewItems.findViewById(R.id.viewLine);
                currLayout = viewItems.findViewById(R.id.addOutcome);
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", JsonUtils.getEyoNumScot(EyoType) - 1);
                intent.putExtra("outcome", tabPos);
                intent.putExtra("scot", true);
                intent.putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            viewOutcomeExpand.setTag(item.type);

            // Passes the same zero-based aspect index used for the picker so the header colour and
            // label match.
            setOutcomes(viewOutcome, viewOutcomeExpand, imageView, tabPos, textView, finalIsThisParent1, JsonUtils.getEyoNumScot(EyoType) - 1);
            currLayout.addView(viewOutcome);
            currLayout.addView(viewOutcomeExpand);
            currLayout.setVisibility(View.VISIBLE);
        }

        linearLayout.addView(viewItems);

        // The first row's remove button is enabled only when more than one row exists.
        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        } else {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
        }
        // Shows the add button on the newest row.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
        } else if (linearLayout.getChildCount() > 1) {
            linearLayout.getChildAt(linearLayout.getChildCount() - 2).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
        }

        // An empty row opens the picker immediately; if the picker is cancelled, onActivityResult
        // removes this row unless it is the only one.
        if (EyoType == null) {
            relativeLayoutSpoil.performClick();
        }
    }

    /**
     * Styles an outcome header and detail. Each call reads and parses the wellbeing JSON asset
     * with Gson; currAspect 0 to 7 picks the header label and colour and hides the image; any
     * other value leaves a white header with no text.
     */
    private void setOutcomes(View view, View viewExpand, ImageView image, int tabPos, TextView textView, boolean isThisParent, int currAspect) {
        String json = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
        final GsonBuilder gsonBuilder = new GsonBuilder();
        final Gson gson = gsonBuilder.create();
        final WellbeingIndicator wellbeingIndicator = gson.fromJson(json, WellbeingIndicator.class);

        int colorView = ContextCompat.getColor(this, R.color.white);

        String text = null;
        switch (currAspect) {
            case 0:
                text = getResources().getString(R.string.ns_sc_1);
                colorView = ContextCompat.getColor(this, R.color.frame_sc_1);
                image.setVisibility(View.GONE);
                JsonUtils.getAspectsScottish(wellbeingIndicator, "SA");
                break;
            case 1:
                text = getResources().getString(R.string.ns_sc_2);
                colorView = ContextCompat.getColor(this, R.color.frame_sc_2);
                JsonUtils.getAspectsScottish(wellbeingIndicator, "HE");
                image.setVisibility(View.GONE);
                break;
            case 2:
                text = getResources().getString(R.string.ns_sc_3);
                colorView = ContextCompat.getColor(this, R.color.frame_sc_3);
                JsonUtils.getAspectsScottish(wellbeingIndicator, "AC");
                image.setVisibility(View.GONE);
                break;
            case 3:
                text = getResources().getString(R.string.ns_sc_4);
                colorView = ContextCompat.getColor(this, R.color.frame_sc_4);
                JsonUtils.getAspectsScottish(wellbeingIndicator, "NU");
                image.setVisibility(View.GONE);
                break;
            case 4:
                text = getResources().getString(R.string.ns_sc_5);
                colorView = ContextCompat.getColor(this, R.color.frame_sc_5);
                JsonUtils.getAspectsScottish(wellbeingIndicator, "AT");
                image.setVisibility(View.GONE);
                break;
            case 5:
                text = getResources().getString(R.string.ns_sc_6);
                colorView = ContextCompat.getColor(this, R.color.frame_sc_6);
                JsonUtils.getAspectsScottish(wellbeingIndicator, "RD");
                image.setVisibility(View.GONE);
                break;
            case 6:
                text = getResources().getString(R.string.ns_sc_7);
                colorView = ContextCompat.getColor(this, R.color.frame_sc_7);
                JsonUtils.getAspectsScottish(wellbeingIndicator, "RB");
                image.setVisibility(View.GONE);
                break;
            case 7:
                text = getResources().getString(R.string.ns_sc_8);
                colorView = ContextCompat.getColor(this, R.color.frame_sc_8);
                JsonUtils.getAspectsScottish(wellbeingIndicator, "IN");
                image.setVisibility(View.GONE);
                break;
        }

        // Header colour follows the aspect; the detail always uses the theme's pressed colour.
        view.findViewById(R.id.spoil).setBackgroundColor(colorView);
        int colorViewExpand = ImageUtils.getThemeColor(this, R.attr._pressed_main_theme);
        viewExpand.findViewById(R.id.spoil).setBackgroundColor(colorViewExpand);

        textView.setText(text);
        // Replaces the label's layout so it fills the width, aligned left with an s34p left
        // margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.s34p);
        textView.setLayoutParams(params);
    }


    /**
     * Builds one JSON object per filled outcome row and posts them all as one string through
     * ProgressRequest.
     */
    public void saveObservation() {
        JSONArray chIds = new JSONArray();

        // Uses the selected children when the selector returned, otherwise the single child from
        // the intent; with neither, the id array is empty.
        if (childrenIds == null) {
            if (progressChild != null) {
                chIds.put(String.valueOf(progressChild.getId()));
            }
        } else {
            for (int i = 0; i < childrenIds.size(); i++) {
                chIds.put(childrenIds.get(i));
            }
        }


        JSONObject mainObj = null;
        String global = "";
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            // The date comes from the field's tag, not its visible text.
            String dateObser = linearLayout.getChildAt(i).findViewById(R.id.childEditName1).getTag().toString();
            String type = ((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName2)).getText().toString();
            String text = ((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString();

            LinearLayout layoutItems = linearLayout.getChildAt(i).findViewById(R.id.layoutItems);
            for (int l = 0; l < layoutItems.getChildCount(); l++) {

                // Child 0 of a row's outcome list is the header and child 1 the detail; rows with
                // no header were never filled and are skipped.
                View view = ((LinearLayout) layoutItems.getChildAt(l).findViewById(R.id.addOutcome)).getChildAt(0);
                if (view != null) {
                    String charAt = view.getTag().toString().toLowerCase();
                    String chainItem = (((LinearLayout) layoutItems.getChildAt(l).findViewById(R.id.addOutcome)).getChildAt(1).getTag().toString().toLowerCase());
                    CheckBox checkBox = layoutItems.getChildAt(l).findViewById(R.id.checkChild);

                    mainObj = new JSONObject();
                    try {
                        // Both keys come from the lowercased header tag, for example a tag "XY"
                        // gives "xy-x" and "xy-tab".
                        mainObj.put("chain_type", charAt + "-x");
                        mainObj.put("chain_tab", charAt + "-tab");
                        mainObj.put("chain_item", chainItem.toUpperCase());
                        mainObj.put("date_obs", dateObser);
                        // Only the second observation label maps to "note"; any other text,
                        // including the default, is sent as "obs".
                        mainObj.put("type", type.equals(getString(R.string.progress_pending_manage_observation_elm_2)) ? "note" : "obs");
                        mainObj.put("text", text);
                        // The row's checkbox gives the completed flag.
                        mainObj.put("completed", checkBox.isChecked());
                        // Every object shares the same array of child ids.
                        mainObj.put("child_id", chIds);
                    } catch (JSONException e) {
                        // On a JSON error the trace is printed and the object is still appended
                        // with whatever keys were set.
                        e.printStackTrace();
                    }
                    // observations are sent as one string, each prefixed with "__"
                    global = global + "__" + mainObj.toString();
                }
            }
        }
        LogApp.debug("obsCreate", "global " + global);
        // global may be empty if no row was filled; it is sent anyway.
        new ProgressRequest().addObservation(this, global);
    }
}

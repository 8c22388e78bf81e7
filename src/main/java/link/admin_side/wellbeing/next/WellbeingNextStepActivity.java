/*
 * Lets staff write wellbeing next steps for one child and post each one to the server. Each step
 * card holds a text field, a date field and a list of area rows. A row is filled by launching
 * OutcomeActivity for a result, and onActivityResult draws the picked outcome into that row. The
 * picker answers later, so each click handler first stores the target row's views in the
 * current-row fields, and onActivityResult writes into whatever those fields point to. Saving
 * turns one card's rows into nested JSON, and the screen finishes with RESULT_OK when the server
 * reports completion.
 */
package link.admin_side.wellbeing.next;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.children.data.Children;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WellbeingNextStepActivity extends ActivityNavigateMoxy {

    private TextView textDOB;
    /**
     * Child being planned for, taken from the "prCh" extra; its id becomes currChildId, and
     * onCreate throws a NullPointerException if the extra is missing.
     */
    private ProgressOverviewModel.ProgressChild progressChild;
    private Children children;
    private int type;
    private String currChildId;
    private FilterUtils filterUtils = new FilterUtils();
    private Button buttonAdd;
    Button currButtonAdd;
    EditText currEditText;
    /**
     * currView is the row that opened the picker and currViewLine is that row's divider; both are
     * used after a result or a cancel.
     */
    View currView, currViewLine;
    private LinearLayout layoutForSteps;
    /**
     * currLayout is the outcome container that onActivityResult fills, and globCurrLay is the area
     * list holding the current row; both are set by click handlers just before OutcomeActivity is
     * launched, so each launch path must set them first.
     */
    LinearLayout currLayout, globCurrLay;
    RelativeLayout currRelative;
    /**
     * These launch extras only prefill the first area row of the first step: the outcome item, its
     * number, the heading text and the area code.
     */
    private YearsOutcome.OutComeItem currPos;
    private int tabPosition;
    private String text;
    private String eyo, mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here keeps view setup from running if super.onCreate has already finished the
        // activity.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_step_create);
        setTextToActionBar(getString(R.string.wellb_ns_title));

        progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
        children = (Children) getIntent().getSerializableExtra("children");
        type = getIntent().getIntExtra("type", 0);
        currPos = (YearsOutcome.OutComeItem) getIntent().getSerializableExtra("typeOf");
        currChildId = String.valueOf(progressChild.getId());
        eyo = getIntent().getStringExtra("eyo");
        // The "pos" extra becomes the outcome number of the prefilled row.
        tabPosition = getIntent().getIntExtra("pos", 0);
        text = getIntent().getStringExtra("text");
        init();
    }

    /**
     * Fills the child header card and creates the first step card, which is the only one prefilled
     * from the launch extras; cards added later with buttonAdd start empty.
     */
    private void init() {
        ChildCardRightAvatar childCardRightAvatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        childCardRightAvatar.setAvatar(progressChild.photograph);
        childCardRightAvatar.setChildName(progressChild.getFullName());
        childCardRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat());
        childCardRightAvatar.setChildAge(Integer.valueOf(progressChild.getAgeConvertedFromBirth()));
        childCardRightAvatar.setChildRoom(progressChild.getRoomTitle());
        childCardRightAvatar.setDescription(getString(R.string.ns_scot_add_body, progressChild.getFirstName()));
        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        // The lambda reads the layoutForSteps field when it is clicked, so assigning that field on
        // the next line is enough.
        buttonAdd.setOnClickListener(v -> addNextStep(layoutForSteps, false));
        layoutForSteps = (LinearLayout) findViewById(R.id.layoutForSteps);
        layoutForSteps.setVisibility(View.VISIBLE);


        addNextStep(layoutForSteps, true);

    }

    /**
     * Handles replies from OutcomeActivity for the row the current-row fields point to, whatever
     * the request code is; RESULT_OK draws the picked outcome, and any other result may drop an
     * empty row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Removes any outcome picked earlier so the row holds exactly one header and one
            // outcome, and hides the picker strip and divider because the row now shows the
            // result.
            currLayout.removeAllViewsInLayout();
            currRelative.setVisibility(View.GONE);
            currViewLine.setVisibility(View.GONE);

            if (data != null) {
                YearsOutcome.OutComeItem outcomeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                // type comes back one-based and is lowered by one for setOutcomes and for the edit
                // intent, so 3 becomes index 2 and the third area colour.
                int type = data.getIntExtra("type", 0);
                int number = data.getIntExtra("number", 0);
                View inner = View.inflate(this, R.layout.spoiler_outcome, null);
                TextView text = inner.findViewById(R.id.text);

                ImageView image = inner.findViewById(R.id.image);
                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                LogApp.debug("outcome", " metrics " + displaymetrics.density);
                // Turns the pixel dimension back into a density-independent number for
                // setTextSize; for example, 34 px at density 2.0 gives a size of 17.
                text.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / displaymetrics.density);
                // Tapping the header opens the picker again in status 0; the container is found
                // through the header's parent, so the result lands in this row even if other rows
                // have changed currLayout since.
                inner.setOnClickListener(v -> {
                    View view = (View) inner.getParent();
                    LinearLayout addOutcome = view.findViewById(R.id.addOutcome);
                    currLayout = addOutcome;
                    Intent intent = new Intent(this, OutcomeActivity.class);
                    intent.putExtra("status", 0)
                            .putExtra("scot", true)
                            .putExtra("chid", currChildId);
                    startActivityForResult(intent, 2000);
                });

                // The header tag is the area code that addSampleStep lowercases and sends as
                // "type".
                inner.setTag(JsonUtils.getWellbeingType(type));
                View inner1 = View.inflate(this, R.layout.spoiler_expand, null);
                ImageView icon = inner1.findViewById(R.id.check);
                TextView text1 = inner1.findViewById(R.id.text);
                // A start age of "0" is shown as "Birth". The general-period check below uses the
                // values from before that replacement.
                boolean isGeneralPeriod = outcomeItem.age_start.equals("0") && outcomeItem.age_end.equals("60");
                if (outcomeItem.age_start.equals("0")) {
                    outcomeItem.age_start = "Birth";
                }
                icon.setRotation(-90);

                // Tapping the outcome opens the picker in status 2 and passes the area index and
                // the outcome number of the current choice.
                inner1.setOnClickListener(v -> {
                    View view = (View) inner.getParent();
                    LinearLayout addOutcome = view.findViewById(R.id.addOutcome);
                    currLayout = addOutcome;
                    Intent intent = new Intent(this, OutcomeActivity.class);
                    intent.putExtra("status", 2)
                            .putExtra("scot", true);
                    intent.putExtra("type", (type - 1))
                            .putExtra("outcome", number)
                            .putExtra("chid", currChildId);
                    startActivityForResult(intent, 2000);
                });

                // The outcome row's tag is the "item" value that addSampleStep sends.
                inner1.setTag(outcomeItem.type);
                String period = "";
                boolean general = false;
                // General outcomes use a label with no age range; any other outcome shows its
                // range when a start age exists, or only its text when it does not.
                if (isGeneralPeriod) {
                    period = getString(R.string.progress_eyo_period_general, outcomeItem.text);
                    general = true;
                } else {
                    if (!TextUtils.isEmpty(outcomeItem.age_start)) {
                        period = getString(R.string.progress_eyo_period_ages, outcomeItem.age_start, outcomeItem.age_end, outcomeItem.text);
                    } else {
                        period = outcomeItem.text;
                    }
                }

                SpannableString str = new SpannableString(period);
                // Bolds everything before the first ")", but not the parenthesis itself; for the
                // period "ab)cd" only "ab" is bold.
                if (period.contains(")")) {
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, period.indexOf(")"), 0);
                }
                text1.setText(str);
                setOutcomes(inner, inner1, image, number, text, general, (type - 1));
                currLayout.addView(inner);
                currLayout.addView(inner1);
                currLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (globCurrLay != null) {
                if (globCurrLay.getChildCount() > 1 && ((LinearLayout) currView.findViewById(R.id.addOutcome)).getChildCount() == 0) {
                    globCurrLay.removeView(currView);
                    globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                }

                // When only one row is left its remove button is disabled, so every step keeps at
                // least one area row.
                if (globCurrLay.getChildCount() == 1) {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
                } else {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
                }
            }
        }

    }

    /**
     * Inflates a step card and appends it to layoutForSteps. b marks the initial card, whose first
     * area row is prefilled from the launch extras; on every other card the first row opens the
     * picker at once through addEYO.
     */
    private void addNextStep(LinearLayout layoutForSteps, boolean b) {
        View item = View.inflate(this, R.layout.progress_step_item, null);
        LeftIconSpoiler leftIconSpoiler = item.findViewById(R.id.progress_step_item_lis);

        EditText editText = item.findViewById(R.id.childEditName);
        EditText edittext2 = item.findViewById(R.id.childEditName1);

        Button button = item.findViewById(R.id.buttonAddStep);
        Button buttonSave = item.findViewById(R.id.saveNextStep);
        InfocellView infocellView = item.findViewById(R.id.pr_step2);
        InfocellView infocellView1 = item.findViewById(R.id.textViewBody1);
        LinearLayout layoutEYO = item.findViewById(R.id.layoutEYO);
        infocellView1.setText(getString(R.string.ns_scot_add));
        infocellView.setText(getString(R.string.ns_scot_add_2, progressChild.getFirstName()));
        LinearLayout layoutForFragmentView = item.findViewById(R.id.layoutForFragmentView);
        leftIconSpoiler.setOnClickListener(v -> {
            filterUtils.showHideItems(leftIconSpoiler, layoutForFragmentView);
        });

        // Saving needs non-empty step text, then submits only this card's area rows, text and
        // date.
        buttonSave.setOnClickListener(view -> {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.wellb_ns_empty), Style.ALERT).show();
            } else {
                addSampleStep(layoutEYO, editText, edittext2);
            }

        });

        // buttonAddStep works as this card's remove button: it finds the card that holds this
        // button and removes it, but only while more than one card exists.
        button.setOnClickListener(v -> {
            if (layoutForSteps.getChildCount() > 1) {
                for (int i = 0; i < layoutForSteps.getChildCount(); i++) {
                    if (layoutForSteps.getChildAt(i).findViewById(R.id.buttonAddStep).equals(button)) {
                        layoutForSteps.removeViewAt(i);
                    }
                }

            }
            // Keeps the first card's remove button disabled while it is the only card.
            if (layoutForSteps.getChildCount() == 1) {
                layoutForSteps.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(false);
            } else {
                layoutForSteps.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(true);
            }
        });

        // The field starts at today's date; its tag holds the value that is sent, and the text is
        // only the formatted display.
        edittext2.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        edittext2.setTag(DateUtils.getCurrDate());

        edittext2.setOnClickListener(v -> {
            DateUtils.showDateDialogFormat(this, edittext2);
        });

        layoutForSteps.addView(item);
        if (layoutForSteps.getChildCount() == 1) {
            layoutForSteps.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(false);
        } else {
            layoutForSteps.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(true);
        }
        if (!b) {
            addEYO(editText, layoutEYO, true, null, 0, null, null);
        } else {
            // The initial card's first row is prefilled with eyo uppercased, so this path relies
            // on the "eyo" and "typeOf" extras being present.
            addEYO(editText, layoutEYO, true, eyo.toUpperCase(), tabPosition, text, currPos);
        }
    }


    /**
     * Toggles the layout and swaps the arrow icon: down when collapsed, up when expanded.
     */
    public void showHideItems(ImageView view, LinearLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            view.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            layout.setVisibility(View.VISIBLE);
            view.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    /**
     * Appends an area row to a card's layoutEYO. With eyo null the row starts empty and its picker
     * opens at once; with eyo set, the row is drawn straight from outcomeItem with position as its
     * outcome number, the same way onActivityResult draws a pick. b false hides the row's add
     * button at first.
     */
    private void addEYO(EditText editText, LinearLayout layoutEYO, boolean b, String eyo, int position, String text, YearsOutcome.OutComeItem outcomeItem) {
        View item = View.inflate(this, R.layout.nextsteps_step_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = 0;
        item.setLayoutParams(params);

        TextView text1 = item.findViewById(R.id.text);
        text1.setText(getString(R.string.wellbeing_aol));

        Button buttonAdd = item.findViewById(R.id.buttonAdd);
        Button buttonRemove = item.findViewById(R.id.buttonRemove);
        LinearLayout addOutcome = item.findViewById(R.id.addOutcome);

        RelativeLayout spoil = item.findViewById(R.id.spoil);
        // Records this row as the picker target before launching, because onActivityResult has no
        // other way to know which row a result belongs to.
        spoil.setOnClickListener(v -> {
            currLayout = addOutcome;
            globCurrLay = layoutEYO;
            currView = item;
            currButtonAdd = buttonAdd;
            currEditText = editText;
            currRelative = spoil;
            currViewLine = item.findViewById(R.id.viewLine);
            Intent mIntent = new Intent(this, OutcomeActivity.class);
            mIntent.putExtra("status", 0)
                    .putExtra("scot", true)
                    .putExtra("chid", currChildId);
            startActivityForResult(mIntent, 2000);
        });

        if (!b) {
            buttonAdd.setVisibility(View.GONE);
        }

        // The new row is added first, then this row's add button is hidden, so only the newest row
        // shows one.
        buttonAdd.setOnClickListener(v -> {
            addEYO(editText, layoutEYO, false, null, 0, null, null);
            buttonAdd.setVisibility(View.GONE);
        });


        // Removes this row only when other rows remain, then shows the add button again on the new
        // last row.
        buttonRemove.setOnClickListener(v -> {
            if (layoutEYO.getChildCount() > 1) {
                layoutEYO.removeView(item);
                layoutEYO.getChildAt(layoutEYO.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
            }
            if (layoutEYO.getChildCount() == 1) {
                layoutEYO.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
            } else {
                layoutEYO.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
            }

        });

        // Prefill path: shows the given outcome without opening the picker, so the picker strip
        // and divider are hidden just as after a pick.
        if (eyo != null) {
            currLayout = addOutcome;
            spoil.setVisibility(View.GONE);
            item.findViewById(R.id.viewLine).setVisibility(View.GONE);
            View inner = View.inflate(this, R.layout.spoiler_outcome, null);
            TextView text2 = inner.findViewById(R.id.text);
            ImageView image = inner.findViewById(R.id.image);
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            text2.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / displaymetrics.density);
            inner.setOnClickListener(v -> {
                currRelative = spoil;
                currViewLine = item.findViewById(R.id.viewLine);
                currLayout = item.findViewById(R.id.addOutcome);

                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 0)
                        .putExtra("scot", true)
                        .putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });

            inner.setTag(eyo);
            int number = position;
            // getEyoNumScot minus one gives the index used by setOutcomes and sent to the picker
            // as "type".
            int type = JsonUtils.getEyoNumScot(eyo) - 1;
            View inner1 = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView icon = inner1.findViewById(R.id.check);
            TextView text3 = inner1.findViewById(R.id.text);
            String period = "";
            boolean general = false;
            // An outcome spanning ages 0 to 60 gets the general label; any other range uses the
            // ages template, even when the start age is empty.
            if (outcomeItem.age_start.equals("0") && outcomeItem.age_end.equals("60")) {
                period = getString(R.string.progress_eyo_period_general, outcomeItem.text);
                general = true;
            } else {
                period = getString(R.string.progress_eyo_period_ages, outcomeItem.age_start, outcomeItem.age_end, outcomeItem.text);
            }

            SpannableString str = new SpannableString(period);
            if (period.contains(")")) {
                str.setSpan(new StyleSpan(Typeface.BOLD), 0, period.indexOf(")"), 0);
            }
            text3.setText(str);
            icon.setRotation(-90);

            inner1.setOnClickListener(v -> {
                currRelative = spoil;
                currViewLine = item.findViewById(R.id.viewLine);
                currLayout = item.findViewById(R.id.addOutcome);

                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", JsonUtils.getEyoNumScot(eyo) - 1)
                        .putExtra("outcome", position)
                        .putExtra("scot", true)
                        .putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });

            inner1.setTag(outcomeItem.type);

            setOutcomes(inner, inner1, image, number, text2, general, type);
            currLayout.addView(inner);
            currLayout.addView(inner1);
            currLayout.setVisibility(View.VISIBLE);
        }

        layoutEYO.addView(item);
        if (layoutEYO.getChildCount() == 1) {
            layoutEYO.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        } else {
            layoutEYO.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
        }

        // Right after the add the count is at least one, so the add button of the row just
        // appended is shown.
        if (layoutEYO.getChildCount() > 0) {
            layoutEYO.getChildAt(layoutEYO.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
        } else if (layoutEYO.getChildCount() > 1) {
            layoutEYO.getChildAt(layoutEYO.getChildCount() - 2).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
        }

        // Without a preselected outcome, open the outcome picker right away
        if (eyo == null) {
            spoil.performClick();
        }
    }

    /**
     * Styles an outcome pair. It parses the Scottish indicator asset on each call, maps type 0 to
     * 7 to a label and a frame colour for the header, hides the image, and gives the outcome row
     * the theme's pressed colour. Any other type leaves the header white and its label null.
     */
    private void setOutcomes(View inner, View inner1, ImageView image, int number, TextView textView, boolean general, int type) {
        String str = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
        GsonBuilder builder = new GsonBuilder();
        Gson mGson = builder.create();
        WellbeingIndicator indicator = mGson.fromJson(str, WellbeingIndicator.class);
        int color = ContextCompat.getColor(this, R.color.white);
        String text = null;
        switch (type) {
            case 0:
                text = getResources().getString(R.string.ns_sc_1);
                color = ContextCompat.getColor(this, R.color.frame_sc_1);
                image.setVisibility(View.GONE);
                JsonUtils.getAspectsScottish(indicator, "SA");
                break;
            case 1:
                text = getResources().getString(R.string.ns_sc_2);
                color = ContextCompat.getColor(this, R.color.frame_sc_2);
                JsonUtils.getAspectsScottish(indicator, "HE");
                image.setVisibility(View.GONE);
                break;
            case 2:
                text = getResources().getString(R.string.ns_sc_3);
                color = ContextCompat.getColor(this, R.color.frame_sc_3);
                JsonUtils.getAspectsScottish(indicator, "AC");
                image.setVisibility(View.GONE);
                break;
            case 3:
                text = getResources().getString(R.string.ns_sc_4);
                color = ContextCompat.getColor(this, R.color.frame_sc_4);
                JsonUtils.getAspectsScottish(indicator, "NU");
                image.setVisibility(View.GONE);
                break;
            case 4:
                text = getResources().getString(R.string.ns_sc_5);
                color = ContextCompat.getColor(this, R.color.frame_sc_5);
                JsonUtils.getAspectsScottish(indicator, "AT");
                image.setVisibility(View.GONE);
                break;
            case 5:
                text = getResources().getString(R.string.ns_sc_6);
                color = ContextCompat.getColor(this, R.color.frame_sc_6);
                JsonUtils.getAspectsScottish(indicator, "RD");
                image.setVisibility(View.GONE);
                break;
            case 6:
                text = getResources().getString(R.string.ns_sc_7);
                color = ContextCompat.getColor(this, R.color.frame_sc_7);
                JsonUtils.getAspectsScottish(indicator, "RB");
                image.setVisibility(View.GONE);
                break;
            case 7:
                text = getResources().getString(R.string.ns_sc_8);
                color = ContextCompat.getColor(this, R.color.frame_sc_8);
                JsonUtils.getAspectsScottish(indicator, "IN");
                image.setVisibility(View.GONE);
                break;
        }

        inner.findViewById(R.id.spoil).setBackgroundColor(color);
        inner1.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));

        textView.setText(text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Left-aligns the label with a fixed left margin, replacing the layout params of the
        // inflated view.
        params.leftMargin = (int) getResources().getDimension(R.dimen.s34p);
        textView.setLayoutParams(params);
    }

    /**
     * Builds and posts one step. If any area row lacks a picked outcome, an alert is shown and
     * nothing is sent. With two rows the body is {child_id, date, data:{data0:{eyo1:{type,item},
     * eyo2:{type,item}, text}}}.
     */
    public void addSampleStep(LinearLayout layout, EditText editText, EditText edittext2) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        JSONObject jsonObject = new JSONObject();
        int countEYO = layout.getChildCount();
        JSONObject eyoObj = new JSONObject();
        for (int i = 0; i < countEYO; i++) {
            LinearLayout addOutcome = layout.getChildAt(i).findViewById(R.id.addOutcome);
            // Child 0 is the area header and child 1 the outcome row; onActivityResult and addEYO
            // both add them in that order.
            View child = addOutcome.getChildAt(0);
            if (child == null) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.wellb_sel_aol), Style.ALERT).show();
                return;
            }
            // The header tag is lowercased, so "HE" is sent as "he".
            String type = child.getTag().toString().toLowerCase();
            String item = addOutcome.getChildAt(1).getTag().toString();
            JSONObject object = new JSONObject();
            try {
                object.put("type", type);
                object.put("item", item);
                eyoObj.put("eyo" + (i + 1), object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        try {
            eyoObj.put("text", editText.getText().toString());
            jsonObject.put("data0", eyoObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("child_id", currChildId);
            // Sends the date kept in the tag, not the displayed text.
            jsonObject1.put("date", edittext2.getTag().toString());
            jsonObject1.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("data", jsonObject1);

        LogApp.debug("outcome", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create" + "&" + params);

        // The auth token is appended to the request URL.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean data) {
                        super.onSuccess(statusCode, headers, responseString, data);
                        LogApp.debug("nextadd", "rawJsonResponse " + responseString);
                        // Only a true complete flag closes the screen with result -1, which is
                        // RESULT_OK; a false reply leaves the form open.
                        if (data) {
                            setResult(-1);
                            WellbeingNextStepActivity.this.finish();
                        }
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("outcome", " rawJsonData " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        JSONObject result = response.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                });
    }
}

/*
 * Builds one or more observation forms on one screen and sends them together for the chosen
 * children. Each form has a date, a type, free text and a list of outcome rows. onCreate reads the
 * intent extras and loads the learning-area JSON asset, then init wires the buttons and adds the
 * first form. addObservation inflates a form and addEYO fills it with outcome rows, either
 * prefilled from the extras or by launching OutcomeActivity. The curr* fields record which row and
 * container a pending picker result belongs to, so they must be set before each
 * startActivityForResult. saveObserve later reads the picked outcome back from view tags.
 */
package link.admin_side.progress.progress_new.manage.observation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Children;
import link.admin_side.diaries.view.create.DiaryCoelListActivity;
import link.admin_side.diaries.view.model.DiariesCOEL;
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress_new.data.ProgressChild;
import link.admin_side.progress.progress_new.manage.ProgressRequest;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressObservationCreate extends ActivityNavigateMoxy {

    /**
     * Toggles a form's body open or closed when its numbered header is tapped.
     */
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * Holds one inflated form per observation. The Save check and saveObserve both walk its
     * children in index order, so that order is also the order of the records that are sent.
     */
    LinearLayout linearLayout;
    Button button;
    private ProgressChild progressChild;
    private YearsOutcome.OutComeItem outComeItem;
    private String EYOtype;
    private String tabPositionOf;
    private String typeOf;
    private int tabPosition;
    private String text;
    /**
     * Choices for a form's type field. The popup's item position indexes straight into this array,
     * so its order must match the list handed to showPopup.
     */
    String[] observations;
    private Children children;
    /**
     * When true, a newly added empty outcome row does not open the outcome picker by itself.
     */
    boolean isQuick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_progress_add_observation);
        setTextToActionBar(getString(R.string.progress_add_observe_title));
        observations = new String[]{getString(R.string.progress_obs), getString(R.string.progress_note)};

        isQuick = getIntent().getBooleanExtra("isQuick", false);
        children = (Children) getIntent().getSerializableExtra("children");
        // Sorts the deserialized child list in place by first name, ignoring case.
        if (children != null)
            Collections.sort(children.getChildList(), (p1, p2) -> p1.getFirst_name().compareToIgnoreCase(p2.getFirst_name()));
        progressChild = (ProgressChild) getIntent().getSerializableExtra("prCh");
        // Stays null when no "prCh" extra is given. It is passed to DuplicateMedia and sent as
        // "chid" with every OutcomeActivity launch.
        if (progressChild != null) {
            currChildId = String.valueOf(progressChild.getId());
        }
        typeOf = getIntent().getStringExtra("typeOf");
        // Defaults to 0. It is used as the aspect index for the prefilled outcome, both here and
        // in setOutcomes.
        tabPosition = getIntent().getIntExtra("pos", 0);
        tabPositionOf = String.valueOf(tabPosition);
        EYOtype = getIntent().getStringExtra("eyo");
        // Upper-cased to match the style of the codes passed to JsonUtils.getAspects in
        // setOutcomes, so "cl" becomes "CL".
        if (EYOtype != null)
            EYOtype = EYOtype.toUpperCase();
        text = getIntent().getStringExtra("text");
        outComeItem = (YearsOutcome.OutComeItem) getIntent().getSerializableExtra("outComeItem");
        // Must run after EYOtype and tabPosition are read, because it looks up the aspect at
        // tabPosition for that type.
        getFirstData();

        // Runs last so that the first form picks up the typeOf, text and outComeItem prefill.
        init();
    }

    private DuplicateMedia duplicateMedia;

    /**
     * The outcome-row list of the row whose selector last opened the picker. The cancel branch of
     * onActivityResult removes rows from it and resets its buttons.
     */
    private LinearLayout globCurrLay;
    /**
     * The row that opened the picker as a new row. It is set to null when the picker is reopened
     * from an already filled row, so a cancel does not drop that row.
     */
    private View currView;
    /**
     * The addOutcome container that receives the three outcome views built from a picker result.
     */
    private LinearLayout currLayout;
    /**
     * The row's selector placeholder, hidden once an outcome is shown in its place.
     */
    private View currRelative;
    private String currChildId;
    private EditText currEditText;
    private Button currButtonAdd;
    /**
     * The text field of the form whose COEL button was tapped. Request 2020 appends the returned
     * text to it.
     */
    private EditText currEditObs;
    /**
     * Stays null until the child picker returns. After that, saveObserve uses it instead of
     * progressChild, even when it is empty.
     */
    public List<String> childrenIds;

    private String mid;
    private AreaLearning learning;

    /**
     * Parses the asset into learning. When an EYO type is given, it also takes the aspect name at
     * tabPosition; List.get throws if that index is past the end of the list.
     */
    private void getFirstData() {
        String jsonFileString = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
        AreaLearning learning = new GsonBuilder().create().fromJson(jsonFileString, AreaLearning.class);
        this.learning = learning;
        if (EYOtype != null)
            mid = JsonUtils.getAspects(this.learning, EYOtype).get(tabPosition).name;
    }

    ChildSelectorView spoilChildSelect;

    private void init() {
        duplicateMedia = new DuplicateMedia(this, currChildId);
        linearLayout = (LinearLayout) findViewById(R.id.layoutGeneral);
        button = (Button) findViewById(R.id.button);
        // Appends another form to the container.
        button.setOnClickListener(v -> {
            addObservation(linearLayout);
        });
        Button buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(v -> {
            // Save goes ahead only when every form's text field is non-empty. The first empty one
            // shows an alert and stops. Text of only spaces passes, because isEmpty checks length
            // only.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (TextUtils.isEmpty(((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString())) {
                    // Clears any alert still showing so that repeated taps do not stack alerts.
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.progress_obs_empty), Style.ALERT).show();
                    return;
                }
            }
            saveObserve();
        });

        // Starts the screen with one form.
        addObservation(linearLayout);

        spoilChildSelect = (ChildSelectorView) findViewById(R.id.activity_progress_add_observation_child_selector);
        spoilChildSelect.setOnClickListener(v -> {
            // Opens a multi-select picker limited to active children. The ids come back under
            // request code 100.
            Intent selectChildInIntent = new Intent(this, ChildrenSelectActivity.class);
            selectChildInIntent.putExtra("isMultiSelect", true);
            selectChildInIntent.putExtra("isOnlyActive", true);

            startActivityForResult(selectChildInIntent, 100);
        });

    }

    /**
     * Inflates one form, wires its fields and appends it to the container. It then adds the form's
     * first outcome row through addEYO.
     */
    private void addObservation(LinearLayout linearLayout) {
        View v = View.inflate(this, R.layout.progress_obs_add_general, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = 0;
        v.findViewById(R.id.viewTop).setLayoutParams(lp);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layoutForFragment);
        LeftIconSpoiler leftIconSpoiler = (LeftIconSpoiler) v.findViewById(R.id.progress_obs_add_general_lis);
        // Numbers the header by the current form count plus one: with two forms already present,
        // the new header ends in 3.
        leftIconSpoiler.setText(getString(R.string.progress_add_observe_txt) + (linearLayout.getChildCount() + 1));
        leftIconSpoiler.setOnClickListener(v1 -> {

            filterUtils.showHideItems(leftIconSpoiler, layout);
        });

        Button button = (Button) v.findViewById(R.id.buttonRem);
        button.setOnClickListener(v1 -> {
            // Removes the form whose remove button was tapped, found by comparing each form's
            // button with this one. Nothing is removed when only one form is left.
            if (linearLayout.getChildCount() > 1) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i).findViewById(R.id.buttonRem).equals(button)) {
                        linearLayout.removeViewAt(i);
                    }
                }
            }
            // The first form's remove button is enabled only while more than one form exists, so
            // the last form cannot be removed.
            if (linearLayout.getChildCount() == 1) {
                linearLayout.getChildAt(0).findViewById(R.id.buttonRem).setEnabled(false);
            } else
                linearLayout.getChildAt(0).findViewById(R.id.buttonRem).setEnabled(true);
            // Renumber the remaining observation headers
            for (int n = 0; n < linearLayout.getChildCount(); n++) {
                ((LeftIconSpoiler) linearLayout.getChildAt(n).findViewById(R.id.progress_obs_add_general_lis)).setText(getString(R.string.progress_add_observe_txt) + (n + 1));
            }
        });
        EditText editText1 = (EditText) v.findViewById(R.id.childEditName1);
        // Shows the formatted current date but stores the raw value in the tag. saveObserve sends
        // the tag, not the shown text, as date_obs.
        editText1.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText1.setTag(DateUtils.getCurrDate());
        editText1.setOnClickListener(v1 -> DateUtils.showDateDialogFormat(this, editText1));
        EditText editText2 = (EditText) v.findViewById(R.id.childEditName2);
        // Starts with a prompt text. saveObserve sends "note" only when this text equals "Note"
        // exactly; anything else, the prompt included, is sent as "obs".
        editText2.setText(getString(R.string.progress_observe_edit));
        editText2.setOnClickListener(v1 -> {
            showPopup(new ArrayList<String>(Arrays.asList(observations)), getString(R.string.progress_observe_type));
            // The item listener is attached after showPopup, so that the popup's list is the one
            // being wired. Choosing an item closes the popup and copies the chosen entry into the
            // field.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                builder.dismiss();
                editText2.setText(observations[position]);
            });
        });
        EditText editText3 = (EditText) v.findViewById(R.id.childEditName3);
        EditText editText4 = (EditText) v.findViewById(R.id.childEditName4);
        // Remembers this form's text field before opening the COEL list, so the result under
        // request 2020 lands in the form that asked for it.
        editText3.setOnClickListener(v1 -> {
            currEditObs = editText4;
            String diaryCoel = ParseUtils.loadJSONFromAsset(this, Paths.COEL_PATH);
            DiariesCOEL diariesCOEL = new GsonBuilder().create().fromJson(diaryCoel, DiariesCOEL.class);
            Intent intent = new Intent(this, DiaryCoelListActivity.class);
            intent.putExtra("coel", diariesCOEL);
            startActivityForResult(intent, 2020);
        });
        TextView textView = (TextView) v.findViewById(R.id.textViewChar);
        // A one-element array, because the anonymous watcher can only capture effectively final
        // locals but still needs to write the count.
        int[] chars = {1024};
        editText4.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 1024 minus the current length. With 1000 characters typed it
                // shows 24; at exactly 0 the label turns to the remove colour.
                chars[0] = 1024 - editText4.getText().length();

                textView.setText(chars[0] + getString(R.string.progress_char_rem));
                if (chars[0] == 0) {
                    textView.setText("0" + getString(R.string.progress_char_rem));
                    textView.setTextColor(ContextCompat.getColor(ProgressObservationCreate.this, R.color.removeColor));
                } else {
                    textView.setTextColor(ContextCompat.getColor(ProgressObservationCreate.this, R.color.white));
                }
            }
        });
        linearLayout.addView(v);
        // Only the first form's remove button is toggled, by the same one-form rule as in the
        // remove handler.
        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRem).setEnabled(false);
        } else
            linearLayout.getChildAt(0).findViewById(R.id.buttonRem).setEnabled(true);

        LinearLayout layoutItem = (LinearLayout) v.findViewById(R.id.layoutItems);
        // When the typeOf extra is present, every form added, not just the first, gets the same
        // prefilled outcome from the extras.
        if (typeOf != null) {
            addEYO(layoutItem, true, EYOtype, tabPosition, text, outComeItem);
        } else
            addEYO(layoutItem, true, null, 0, null, null);
    }

    /**
     * Hides or shows the layout and swaps the arrow icon to match the new state.
     */
    private void showHideItems(LinearLayout layout, ImageView image) {

        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            image.setImageDrawable(getResources().getDrawable(R.drawable.down));

        } else {
            layout.setVisibility(View.VISIBLE);
            image.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    /**
     * Inflates one outcome row into a form's outcome list. With a type, it builds the area, aspect
     * and item views from the arguments and hides the selector. Without one, it leaves the
     * selector and, unless isQuick, opens the picker at once. isShow decides whether the row
     * starts with its add button.
     */
    private void addEYO(LinearLayout linearLayout, boolean isShow, String type, int tabPosition, String text, YearsOutcome.OutComeItem outComeItem) {
        View view = View.inflate(this, R.layout.progress_obs_add_item, null);
        Button buttonAdd = (Button) view.findViewById(R.id.buttonAdd);
        Button buttonRemove = (Button) view.findViewById(R.id.buttonRemove);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.addOutcome);
        View viewRelative = view.findViewById(R.id.progress_obs_add_item_selector);
        // Records this row and its containers in the curr* fields before launching under request
        // 2000. onActivityResult uses them to know where the result goes or which row to drop.
        viewRelative.setOnClickListener(v -> {
            currLayout = addLayout;
            globCurrLay = linearLayout;
            currView = view;
            currButtonAdd = buttonAdd;
            currRelative = viewRelative;
            Intent intent = new Intent(this, OutcomeActivity.class);
            // Status 0 carries no area or aspect, unlike the status 1 and 2 launches below.
            intent.putExtra("status", 0).putExtra("chid", currChildId);
            startActivityForResult(intent, 2000);
        });
        if (!isShow)
            buttonAdd.setVisibility(View.GONE);
        // Adds an empty row below and hides this row's add button, so only the last row offers it.
        // The remove button is stretched to full width to fill the freed space.
        buttonAdd.setOnClickListener(v1 -> {
            addEYO(linearLayout, false, null, 0, null, null);
            buttonAdd.setVisibility(View.GONE);
            buttonRemove.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        });
        buttonRemove.setOnClickListener(v1 -> {
            // Keeps at least one row. After a removal, the new last row gets its add button back
            // and a fixed-width, right-aligned remove button.
            if (linearLayout.getChildCount() > 1) {
                linearLayout.removeView(view);
                linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) getResources().getDimension(com.intuit.sdp.R.dimen._136sdp), ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(lp);
            }
            if (linearLayout.getChildCount() == 1) {
                linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
            } else
                linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
        });

        if (type != null) {
            // Points currLayout at this row's container so the prefilled views are added there.
            currLayout = addLayout;
            viewRelative.setVisibility(View.GONE);
            View spoil = View.inflate(this, R.layout.spoiler_outcome, null);
            TextView name = (TextView) spoil.findViewById(androidx.room.R.id.text);
            ImageView image = (ImageView) spoil.findViewById(R.id.image);
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            float fpixels = metrics.density;
            // Divides the pixel size by density to get the value setTextSize takes as sp; 42 px at
            // density 3 gives 14.
            float fsp = getResources().getDimensionPixelSize(com.intuit.ssp.R.dimen._14ssp) / fpixels;
            name.setTextSize(fsp);
            spoil.setOnClickListener(v -> {
                currRelative = viewRelative;
                // currView is cleared so that the row is not treated as new if the picker is
                // cancelled.
                currView = null;
                currLayout = (LinearLayout) view.findViewById(R.id.addOutcome);
                Intent intent = new Intent(ProgressObservationCreate.this, OutcomeActivity.class);
                intent.putExtra("status", 0).putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            // saveObserve reads this tag as chain_type, because these views are added to the
            // container first.
            spoil.setTag(type);

            View frame = View.inflate(this, R.layout.spoiler_outcome, null);
            frame.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(ProgressObservationCreate.this, R.color.white));
            TextView nameFrame = (TextView) frame.findViewById(androidx.room.R.id.text);
            ImageView imageFrame = (ImageView) frame.findViewById(R.id.image);
            nameFrame.setTextSize(fsp);
            frame.setOnClickListener(v -> {
                currRelative = viewRelative;
                currView = null;
                currLayout = (LinearLayout) view.findViewById(R.id.addOutcome);
                Intent intent = new Intent(ProgressObservationCreate.this, OutcomeActivity.class);
                intent.putExtra("status", 1);
                // Status 1 reopens the picker inside the known area, passed as its number.
                intent.putExtra("type", JsonUtils.getEyoNum(type)).putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            // The aspect tag: position 2 gives "tab3", which saveObserve turns into "<area>-tab3".
            frame.setTag("tab" + (tabPosition + 1));
            View expandView = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView iconCheck = (ImageView) expandView.findViewById(R.id.check);
            TextView nameExp = (TextView) expandView.findViewById(androidx.room.R.id.text);
            boolean generalEyo = false;
            String itemName = "";
            // outComeItem must be non-null whenever a type is given. An age range of exactly "0"
            // to "60" counts as general: it gets the general label and, in setOutcomes, the theme
            // colour.
            if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                generalEyo = true;
                itemName = getString(R.string.progress_eyo_period_general, outComeItem.text);
            } else {
                if (!TextUtils.isEmpty(outComeItem.age_start))
                    itemName = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                else
                    itemName = outComeItem.text;
            }

            Spannable spannable = new SpannableString(itemName);
            // Bolds the text from its start up to, but not including, the first ")".
            if (itemName.contains(")"))
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, itemName.indexOf(")"), 0);
            nameExp.setText(spannable);
            iconCheck.setRotation(-90);
            expandView.setOnClickListener(v -> {
                currRelative = viewRelative;
                currView = null;
                currLayout = (LinearLayout) view.findViewById(R.id.addOutcome);
                Intent intent = new Intent(ProgressObservationCreate.this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", JsonUtils.getEyoNum(type));
                // Status 2 reopens the picker at the known area and aspect.
                intent.putExtra("outcome", tabPosition).putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            // This tag becomes chain_item in saveObserve.
            expandView.setTag(outComeItem.type);
            int eyoNum = JsonUtils.getEyoNum(type);
            setOutcomes(spoil, expandView, image, imageFrame, tabPosition, name, nameFrame, generalEyo, eyoNum);
            // The add order of area, aspect, then item must stay. saveObserve reads the tags of
            // children 0, 1 and 2 in exactly this order.
            currLayout.addView(spoil);
            currLayout.addView(frame);
            currLayout.addView(expandView);
            currLayout.setVisibility(View.VISIBLE);
        }
        linearLayout.addView(view);
        // The first row's remove button is enabled only while the list holds more than one row.
        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        } else
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
        if (linearLayout.getChildCount() > 0) {
            // The newest row always shows the add button.
            linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
        } else if (linearLayout.getChildCount() > 1) {
            linearLayout.getChildAt(linearLayout.getChildCount() - 2).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
        }
        // A new empty row opens the picker straight away unless the screen is in quick mode.
        if (type == null) {
            if (!isQuick)
                viewRelative.callOnClick();
        }
    }


    /**
     * Builds one string in which each form's outcome rows with a chosen outcome become a JSON
     * object prefixed with "__". Rows with an empty container are skipped. Two forms with one
     * outcome each give "__{...}__{...}", and no outcomes at all give an empty string, which is
     * still sent.
     */
    public void saveObserve() {

        // Each outcome of each observation is appended as a JSON object prefixed with "__"
        String global = "";
        try {
            JSONArray jChildren = new JSONArray();
            // Uses the picked ids when a pick has happened, otherwise the progressChild id,
            // otherwise an empty array. The same array is put into every object.
            if (childrenIds == null) {
                if (progressChild != null) {
                    jChildren.put(progressChild.getId());
                }
            } else {
                for (int i = 0; i < childrenIds.size(); i++) {
                    jChildren.put(childrenIds.get(i));
                }
            }
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                String date = linearLayout.getChildAt(i).findViewById(R.id.childEditName1).getTag().toString();
                String typeObserve = ((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName2)).getText().toString();
                String textObserve = ((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString();
                LinearLayout layoutOutcome = ((LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.layoutItems));
                for (int j = 0; j < layoutOutcome.getChildCount(); j++) {
                    // Child 0 of the container is null when no outcome was chosen, so that row
                    // adds nothing.
                    View eyoView = ((LinearLayout) layoutOutcome.getChildAt(j).findViewById(R.id.addOutcome)).getChildAt(0);
                    String chain_type = "";
                    String chain_tab = "";
                    String chain_item = "";
                    JSONObject jchild = new JSONObject();
                    if (eyoView != null) {
                        chain_type = ((LinearLayout) layoutOutcome.getChildAt(j).findViewById(R.id.addOutcome)).getChildAt(0).getTag().toString().toLowerCase();
                        chain_tab = ((LinearLayout) layoutOutcome.getChildAt(j).findViewById(R.id.addOutcome)).getChildAt(1).getTag().toString().toLowerCase();
                        chain_item = ((LinearLayout) layoutOutcome.getChildAt(j).findViewById(R.id.addOutcome)).getChildAt(2).getTag().toString().toLowerCase();

                        try {
                            // With tags "CL", "tab3" and "x1", the values become "cl-x", "cl-tab3"
                            // and "x1".
                            jchild.put("chain_type", chain_type + "-x");
                            jchild.put("chain_tab", chain_type + "-" + chain_tab);
                            jchild.put("chain_item", chain_item);
                            jchild.put("date_obs", date);
                            jchild.put("type", typeObserve.equals("Note") ? "note" : "obs");
                            jchild.put("text", textObserve);
                            jchild.put("child_id", jChildren);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        global = global + "__" + jchild.toString();
                    }
                }
            }
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
        LogApp.debug("obsCreate", "global " + global);
        new ProgressRequest().addObservation(this, global);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (Activity.RESULT_OK == resultCode) {
                if (2020 == requestCode) {
                    // Adds the returned text on a new line: "abc" becomes "abc", a line break,
                    // then the text. An empty field therefore starts with a line break.
                    currEditObs.setText(currEditObs.getText().toString() + "\n" + data.getStringExtra("textCoel"));
                } else if (requestCode == 100) {
                    childrenIds = data.getStringArrayListExtra("selectedChildren");
                    // The label changes only for one or more picked children. An empty pick leaves
                    // the label as it was but stores an empty list, so saveObserve sends no child
                    // ids.
                    if (childrenIds.size() > 1) {
                        spoilChildSelect.setSelectedText(childrenIds.size() + " " + getString(R.string.diary_duplicate_add_child_selected_many));
                    } else if (childrenIds.size() == 1) {
                        spoilChildSelect.setSelectedText(childrenIds.size() + " " + getString(R.string.diary_duplicate_add_child_selected_1));
                    }
                } else {
                    // Clears the target container's old outcome views and hides the selector
                    // before rebuilding them from the result.
                    currLayout.removeAllViewsInLayout();
                    currRelative.setVisibility(View.GONE);

                    if (data != null) {
                        YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                        // The returned type is one-based here, as every use subtracts one: 1 maps
                        // to index 0, the first case in setOutcomes.
                        int type = data.getIntExtra("type", 0);
                        int number = data.getIntExtra("number", 0);
                        // Captured so that later taps on these views retarget this row even after
                        // the curr* fields have moved on.
                        View relative = currRelative;

                        View spoil = View.inflate(this, R.layout.spoiler_outcome, null);
                        TextView name = (TextView) spoil.findViewById(androidx.room.R.id.text);
                        ImageView image = (ImageView) spoil.findViewById(R.id.image);
                        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                        float fpixels = metrics.density;
                        LogApp.debug("outcome", " metrics " + fpixels);
                        float fsp = getResources().getDimensionPixelSize(com.intuit.ssp.R.dimen._14ssp) / fpixels;
                        name.setTextSize(fsp);
                        spoil.setOnClickListener(v -> {
                            currRelative = relative;
                            currView = null;
                            // The spoiler's parent is the addOutcome container itself, and
                            // findViewById matches the view it is called on, so this resolves to
                            // the container holding these views.
                            currLayout = (LinearLayout) ((View) spoil.getParent()).findViewById(R.id.addOutcome);
                            Intent intent = new Intent(ProgressObservationCreate.this, OutcomeActivity.class);
                            intent.putExtra("status", 0).putExtra("chid", currChildId);
                            startActivityForResult(intent, 2000);
                        });
                        // The area code for this type, read by saveObserve as chain_type.
                        spoil.setTag(JsonUtils.getEyoType(type));

                        View frame = View.inflate(this, R.layout.spoiler_outcome, null);
                        frame.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(ProgressObservationCreate.this, R.color.white));
                        TextView nameFrame = (TextView) frame.findViewById(androidx.room.R.id.text);
                        ImageView imageFrame = (ImageView) frame.findViewById(R.id.image);
                        nameFrame.setTextSize(fsp);
                        frame.setOnClickListener(v -> {
                            currRelative = relative;
                            currView = null;
                            currLayout = (LinearLayout) ((View) spoil.getParent()).findViewById(R.id.addOutcome);
                            Intent intent = new Intent(ProgressObservationCreate.this, OutcomeActivity.class);
                            intent.putExtra("status", 1);
                            intent.putExtra("type", type - 1).putExtra("chid", currChildId);
                            startActivityForResult(intent, 2000);
                        });
                        LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + type + " number " + number);
                        // Aspect tag built from the returned number: 0 gives "tab1".
                        frame.setTag("tab" + (number + 1));
                        View expandView = View.inflate(this, R.layout.spoiler_expand, null);
                        ImageView iconCheck = (ImageView) expandView.findViewById(R.id.check);
                        TextView nameExp = (TextView) expandView.findViewById(androidx.room.R.id.text);
                        boolean generalEyo = false;
                        String itemName = "";
                        if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                            generalEyo = true;
                            itemName = getString(R.string.progress_eyo_period_general, outComeItem.text);
                        } else {
                            if (!TextUtils.isEmpty(outComeItem.age_start))
                                itemName = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                            else
                                itemName = outComeItem.text;
                        }
                        Spannable spannable = new SpannableString(itemName);
                        if (itemName.contains(")"))
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, itemName.indexOf(")"), 0);
                        nameExp.setText(spannable);
                        iconCheck.setRotation(-90);
                        expandView.setOnClickListener(v -> {
                            currRelative = relative;
                            currView = null;
                            currLayout = (LinearLayout) ((View) spoil.getParent()).findViewById(R.id.addOutcome);
                            Intent intent = new Intent(ProgressObservationCreate.this, OutcomeActivity.class);
                            intent.putExtra("status", 2);
                            intent.putExtra("type", type - 1);
                            intent.putExtra("outcome", number).putExtra("chid", currChildId);
                            startActivityForResult(intent, 2000);
                        });
                        expandView.setTag(outComeItem.type);
                        // Passes the zero-based area index and the returned aspect number to set
                        // the headers' colours, icons and texts.
                        setOutcomes(spoil, expandView, image, imageFrame, number, name, nameFrame, generalEyo, type - 1);
                        currLayout.addView(spoil);
                        currLayout.addView(frame);
                        currLayout.addView(expandView);
                        currLayout.setVisibility(View.VISIBLE);
                    }
                }

            } else if (requestCode == 2000) {
                // The outcome picker was cancelled or returned no result. A new row that opened it
                // is dropped as long as it is not the only one; a row whose outcome was being
                // changed keeps it. The last remaining row then shows its
                // add button again and its remove button goes back to its fixed width, aligned
                // right.
                if (globCurrLay.getChildCount() > 1) {
                    globCurrLay.removeView(currView);
                    globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) getResources().getDimension(com.intuit.sdp.R.dimen._136sdp), ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(lp);
                }
                if (globCurrLay.getChildCount() == 1) {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
                } else
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
            }
        } catch (Exception ex) {
            // Any exception in the branches above, such as a missing result intent, is only
            // logged.
            LogApp.debug("actdel", "e " + ex.getMessage());
        }
    }

    /**
     * Re-reads the asset on each call. It maps the area index 0 to 6 to a name, frame colour, icon
     * and aspect list, and colours and labels the headers with them. typeNumber must be 0 to 6 and
     * tabPosition a valid aspect index, since the aspect name is read from that list.
     */
    private void setOutcomes(View spoil, View expandView, ImageView image, ImageView imageLeft, int tabPosition, TextView name, TextView nameRight, boolean generalEyo, int typeNumber) {
        String jsonFileString = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
        AreaLearning learning = new GsonBuilder().create().fromJson(jsonFileString, AreaLearning.class);
        // The white default is kept only when typeNumber matches no case.
        int color = ContextCompat.getColor(ProgressObservationCreate.this, R.color.white);
        // The aspect icon depends on both the area and the aspect index.
        imageLeft.setImageResource(ProgressUtils.getTabIcon(typeNumber, tabPosition));
        String areaName = null;
        List<AreaLearning.Aspects> aspects;
        switch (typeNumber) {
            case 0:
                areaName = getResources().getString(R.string.ns_cl);
                color = ContextCompat.getColor(ProgressObservationCreate.this, R.color.frame1);
                image.setImageResource(R.drawable.filter_icon_1);
                aspects = JsonUtils.getAspects(learning, "CL");
                break;
            case 1:
                areaName = getResources().getString(R.string.ns_ead);
                color = ContextCompat.getColor(ProgressObservationCreate.this, R.color.frame2);
                aspects = JsonUtils.getAspects(learning, "EAD");
                image.setImageResource(R.drawable.filter_icon_2);
                break;
            case 2:
                areaName = getResources().getString(R.string.ns_lt);
                color = ContextCompat.getColor(ProgressObservationCreate.this, R.color.frame3);
                aspects = JsonUtils.getAspects(learning, "LT");
                image.setImageResource(R.drawable.filter_icon_3);
                break;
            case 3:
                areaName = getResources().getString(R.string.ns_mt);
                color = ContextCompat.getColor(ProgressObservationCreate.this, R.color.frame4);
                aspects = JsonUtils.getAspects(learning, "MT");
                image.setImageResource(R.drawable.filter_icon_4);
                break;
            case 4:
                areaName = getResources().getString(R.string.ns_pd);
                color = ContextCompat.getColor(ProgressObservationCreate.this, R.color.frame5);
                aspects = JsonUtils.getAspects(learning, "PD");
                image.setImageResource(R.drawable.filter_icon_5);
                break;
            case 5:
                areaName = getResources().getString(R.string.ns_psed);
                color = ContextCompat.getColor(ProgressObservationCreate.this, R.color.frame6);
                aspects = JsonUtils.getAspects(learning, "PSED");
                image.setImageResource(R.drawable.filter_icon_6);
                break;
            case 6:
                areaName = getResources().getString(R.string.ns_utw);
                color = ContextCompat.getColor(ProgressObservationCreate.this, R.color.frame7);
                aspects = JsonUtils.getAspects(learning, "UTW");
                image.setImageResource(R.drawable.filter_icon_7);
                break;
            default:
                aspects = null;
                break;
        }
        spoil.findViewById(R.id.spoil).setBackgroundColor(color);
        // A general outcome uses the theme's pressed colour in place of the area colour.
        if (generalEyo)
            expandView.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(ProgressObservationCreate.this, R.attr._pressed_main_theme));
        else
            expandView.findViewById(R.id.spoil).setBackgroundColor(color);
        name.setText(areaName);
        nameRight.setText(aspects.get(tabPosition).name);
    }
}

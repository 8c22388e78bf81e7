/*
 * Compound view holding a vertical stack of rows and collecting the ids of the picked entries in
 * idsInUse. Each row has a SelectorView that opens DiaryCoelListActivity, plus add and remove
 * buttons. A tap on a row's selector or on the add button records which row is current and whether
 * to replace or append, then starts the activity with the COEL catalogue and this view's uuid. The
 * pick comes back as a local broadcast. onReceive rejects ids already in use, appends a row when
 * adding, and writes the bold group name and the entry name into the current row, so a tap must
 * come before its matching broadcast.
 */
package link.general.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import link.admin_side.diaries.view.create.DiaryCoelListActivity;
import link.admin_side.diaries.view.model.DiariesCOEL;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.utils.ParseUtils;

public class COELSelectorView extends RelativeLayout {

    public static String SELECTOR_NOTIFY_COEL = "notify_COELSelectorView";
    public static final String SELECTOR_NOTIFY_COEL_NUMBER = "COELSelectorView_Number";

    // only handles results addressed to this view instance
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("COELSelectorView_Number").equals(uuid)) {
                COELSelectorView.this.onReceive(context, intent);
            }
        }
    };

    /**
     * Ids of the entries shown in the rows; as a Set it rejects an entry that is already shown.
     */
    private Set<String> idsInUse;
    private DiariesCOEL itemsCOEL;
    SelectorView tvCoel;
    private LinearLayout layoutGeneral;
    public Button currBtnAdd;
    public Button currBtnRemove;
    public LinearLayout currFrameButtonsLayout;
    /**
     * Set by the add button: the next result first appends a new row and fills that.
     */
    boolean isClicked;
    /**
     * Set by a tap on a row's selector: the next result replaces that row's entry and frees its
     * old id.
     */
    boolean isReplaced;
    /**
     * Random per instance, sent with each request and compared by the receiver, so several of
     * these views on screen each take only their own results.
     */
    private String uuid;


    public COELSelectorView(Context context) {
        super(context);
        init(context);
    }

    public COELSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

    }


    public COELSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Registration happens only in init, so after this the view takes no more results.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    private void init(Context context) {
        isClicked = false;
        inflate(context, R.layout.layout_coel_select_view_frame, this);
        layoutGeneral = (LinearLayout) findViewById(R.id.llGeneral);
        uuid = UUID.randomUUID().toString();
        idsInUse = new HashSet<>();

        // Only the British region starts with a first row; elsewhere the stack stays empty until
        // addElement is called.
        if (TotalApp.isRegionBritish()) {
            addElement(context);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_COEL));

        // The catalogue is read only inside click handlers, so loading it after the first row is
        // built is enough.
        String json = ParseUtils.loadJSONFromAsset(context, "json/coel");
        Gson gson = (new GsonBuilder().create());
        itemsCOEL = gson.fromJson(json, DiariesCOEL.class);


    }

    /**
     * Inflates one row, wires its selector, add and remove buttons, appends it to the stack and
     * makes it the current row. The selector and remove handlers capture this row's view, so each
     * acts on its own row.
     */
    public void addElement(Context context) {
        LogApp.debug("PendingObs", "addElement ");
        View view = View.inflate(context, R.layout.layout_coel_select_view, null);
        Button btnAdd = view.findViewById(R.id.buttonAdd);
        Button btnRemove = view.findViewById(R.id.buttonRemove);
        LinearLayout frameButtons = view.findViewById(R.id.frameButtons);
        SelectorView spoilCoel = view.findViewById(R.id.spoilCoelSelect);

        spoilCoel.setOnClickListener((view12) -> {
            isClicked = false;
            isReplaced = true;
            LogApp.debug("CoelTag", "getParent " + spoilCoel.getParent());
            // The row view is the selector's parent, so these lookups find the buttons of the
            // tapped row.
            currFrameButtonsLayout = ((View)spoilCoel.getParent()).findViewById(R.id.frameButtons);
            currBtnAdd = ((View)spoilCoel.getParent()).findViewById(R.id.buttonAdd);
            currBtnRemove = ((View)spoilCoel.getParent()).findViewById(R.id.buttonRemove);
            tvCoel = spoilCoel;
            Intent intent = new Intent(view12.getContext(), DiaryCoelListActivity.class);
            intent.putExtra("coel", itemsCOEL);
            intent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, uuid);
            view12.getContext().startActivity(intent);

        });

        btnAdd.setOnClickListener((view1) -> {
            isClicked = true;
            isReplaced = false;
            Intent intent = new Intent(view1.getContext(), DiaryCoelListActivity.class);
            intent.putExtra("coel", itemsCOEL);
            intent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, uuid);
            context.startActivity(intent);
            // Points the current references at the last row; when the result arrives, addElement
            // moves them to the newly appended row.
            currFrameButtonsLayout = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.frameButtons);
            currBtnAdd = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAdd);
            currBtnRemove = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonRemove);
            tvCoel = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.spoilCoelSelect);

        });

        btnRemove.setOnClickListener((view13) -> {
            // Frees the id held in this row's selector tag so the entry can be picked again.
            LogApp.debug("CoelTag", "RemoveTAG " + ((View) spoilCoel.getParent()).findViewById(R.id.spoilCoelSelect).getTag().toString());
            idsInUse.remove(((View) spoilCoel.getParent()).findViewById(R.id.spoilCoelSelect).getTag().toString());
            LogApp.debug("CoelTag", "idsInUse " + idsInUse.size());
            // With a single row, the row stays but goes back to the prompt text at the default
            // size, and its buttons are hidden.
            if (layoutGeneral.getChildCount() == 1) {
                layoutGeneral.getChildAt(0).findViewById(R.id.frameButtons).setVisibility(GONE);
                ((SelectorView) layoutGeneral.getChildAt(0).findViewById(R.id.spoilCoelSelect)).setText(context.getString(R.string.diary_duplicate_add_select_coel));
                ((SelectorView) layoutGeneral.getChildAt(0).findViewById(R.id.spoilCoelSelect)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.figma_text_17));
            }
            if (layoutGeneral.getChildCount() > 1) {
                layoutGeneral.removeView(view);
                // After this row is removed, the new last row shows the add button again, and its
                // remove button gets a left margin and weight 1 to share the frame.
                layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(VISIBLE);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.setMargins((int) getResources().getDimension(com.intuit.sdp.R.dimen._8sdp), 0, 0, 0);
                params2.weight = 1;
                layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(params2);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s27p), (int)getResources().getDimension(R.dimen.s34p), 0);
            layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.frameButtons).setLayoutParams(params);
        });

        layoutGeneral.addView(view);
        currFrameButtonsLayout = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.frameButtons);
        currBtnAdd = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAdd);
        currBtnRemove = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonRemove);
        tvCoel = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.spoilCoelSelect);

        // A lone row hides its buttons until its first result shows them.
        if (layoutGeneral.getChildCount() == 1) {
            frameButtons.setVisibility(GONE);
        }
    }


    public void onReceive(Context context, Intent intent) {

        String displayName = intent.getStringExtra("coelName").trim();
        String groupName = intent.getStringExtra("groupName").trim();
        String id = intent.getStringExtra("index");
        // add returns false when the id is already shown, so a duplicate pick changes nothing
        // except the button visibility at the end.
        boolean result = idsInUse.add(id);

        LogApp.debug("CoelTag", "onReceive idsInUse " + idsInUse.size() + " / " + result);
        if (result) {
            if (isClicked) {
                // Appending first moves tvCoel to the new row, so the text below lands there.
                addElement(getContext());
            }
            if (tvCoel.getTag() != null) {
                // The new id is added before the old one is removed. Picking the row's own entry
                // again therefore returns false above, and the id is kept.
                if (isReplaced) {
                    idsInUse.remove(tvCoel.getTag().toString());
                }
            }
            // Only the last row keeps the add button; the row before it loses add, and its remove
            // button gets plain params without margin or weight.
            if (layoutGeneral.getChildCount() >= 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonAdd).setVisibility(GONE);
                layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonRemove).setLayoutParams(params);

            }

            // group name split over two lines at " - " and shown in bold, followed by the item name
            String info = groupName.substring(0, groupName.indexOf(" - ") + 2) + "\n" + groupName.substring(groupName.indexOf(" - ") + 3) + "\n" + displayName;
            SpannableString textWithBoldIII = new SpannableString(info);
            // Example: groupName "Play - Explore" gives the lines "Play -" and "Explore". The
            // space after the dash becomes the newline, so the first groupName.length() characters
            // are exactly the two group lines.
            textWithBoldIII.setSpan(new StyleSpan(Typeface.BOLD), 0, groupName.length(), 0);
            tvCoel.setText((CharSequence) textWithBoldIII);
            // Remove and replace later read this tag to free this row's id.
            tvCoel.setTag(id);
        }


        // Runs for duplicates too, so a first row's buttons appear even when nothing was added.
        currFrameButtonsLayout.setVisibility(VISIBLE);
    }

    /**
     * Returns the set itself, so callers see later changes and can modify it.
     */
    public Set<String> getIdsInUse() {
        return idsInUse;
    }
}

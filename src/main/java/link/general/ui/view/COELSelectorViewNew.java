/*
 * Builds a vertical list of COEL selector rows inside llGeneral, where each row holds a
 * SelectorView plus add and remove buttons. Tapping a selector or an add button opens
 * SelectCOELActivity with the COEL list and this view's random uuid. The choice comes back as a
 * local broadcast, and only a broadcast carrying the same uuid reaches onReceive. A row's tag
 * holds the chosen COEL key, and null means the row is still empty. isBtnAddClicked and
 * currentSelectorView carry over from the click to the broadcast which row the result belongs to,
 * and manageButtons then leaves the add button only on the last row.
 */
package link.general.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.UUID;

import link.admin_side.progress.outcomes_new.ui.SelectCOELActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;

public class COELSelectorViewNew extends RelativeLayout implements View.OnClickListener {
    //region Variables
    private String defaultLabel;
    private LinearLayout layoutGeneral;
    /**
     * Random id sent to SelectCOELActivity and compared with the broadcast extra, so several of
     * these views on one screen each take only their own result.
     */
    private String uuid;
    public static String SELECTOR_NOTIFY_COEL = "notify_COELSelectorView";
    /**
     * Extra key under which the uuid goes out in the activity intent and comes back in the result
     * broadcast.
     */
    public static final String SELECTOR_NOTIFY_COEL_NUMBER = "COELSelectorView_Number";
    private boolean isCoelRequired = false;

    /**
     * Set by a tap on the add button so the next result appends a row; cleared by a tap on a
     * selector so the result replaces that selector's label instead.
     */
    private boolean isBtnAddClicked = false;
    /**
     * Selector tapped before the picker opened; onReceive writes the result into it and then
     * resets it to null.
     */
    private SelectorView currentSelectorView;
    //endregion

    //region Constructor
    public COELSelectorViewNew(Context context) {
        super(context);
        init(context);
    }

    public COELSelectorViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public COELSelectorViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    //endregion

    //region Getters & Setters
    public LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }

    //endregion

    //region Lifecycle
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the registration made in init, so LocalBroadcastManager stops holding this view
        // once it leaves the window.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
    //endregion

    //region Init
    private void init(Context context) {
        defaultLabel = context.getString(R.string.coel_selector_title);
        inflate(context, R.layout.layout_coel_select_view_frame, this);
        layoutGeneral = (LinearLayout) findViewById(R.id.llGeneral);
        uuid = UUID.randomUUID().toString();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_COEL));

        // Hides the list when the model exists but has no COELs; when the model itself is null the
        // else branch still adds the first empty row.
        if (TotalApp.getAolModel() != null && (TotalApp.getAolModel().getCoels() == null || TotalApp.getAolModel().getCoels().size() == 0)) {
            hideCoel();
        } else {
            addSelectorView(context);
        }


    }
    //endregion

    //region UI
    private View addSelectorView(Context context) {
        // Each row is inflated without a parent and appended to llGeneral, so rows stack in the
        // order they are added.
        View view = View.inflate(context, R.layout.layout_coel_select_view_usa, null);
        SelectorView spoilCoelSelect = (SelectorView) view.findViewById(R.id.spoilCoelSelect);

        spoilCoelSelect.setSelectLabelText(defaultLabel);
        View btnAddCoel = view.findViewById(R.id.btnAddCoel);
        View btnRemoveCoel = view.findViewById(R.id.btnRemoveCoel);

        spoilCoelSelect.setOnClickListener(this);
        btnAddCoel.setOnClickListener(this);
        btnRemoveCoel.setOnClickListener(this);

        // The remove button carries its own row, which onClick reads back to know which row to
        // drop or reset.
        btnRemoveCoel.setTag(view);

        layoutGeneral.addView(view);
        return view;
    }


    public void hideCoel() {
        layoutGeneral.setVisibility(View.GONE);
    }
    //endregion

    //region On Receive New COEL
    public void onReceive(Context context, Intent intent) {
        // After the add button the result creates a new row labelled with textCoel and tagged with
        // indexCoel; otherwise it updates the tapped selector, and a result with no pending
        // selector changes nothing.
        if (isBtnAddClicked) {
            isBtnAddClicked = false;
            View selectorView = addSelectorView(getContext());
            ((SelectorView) selectorView.findViewById(R.id.spoilCoelSelect)).setSelectLabelText(intent.getStringExtra("textCoel"));
            selectorView.setTag(intent.getStringExtra("indexCoel"));
        } else {
            if (currentSelectorView != null) {
                currentSelectorView.setSelectLabelText(intent.getStringExtra("textCoel"));
                ((View) currentSelectorView.getParent()).setTag(intent.getStringExtra("indexCoel"));
                currentSelectorView = null;
            }
        }

        manageButtons();


    }

    /*
     * Adds a coel and adds its label
     * */
    public void addCoel(String coelText) {
        // Empty text, or text with no dash, is ignored; otherwise the key reads as COEL index,
        // dash, item index.
        if (TextUtils.isEmpty(coelText)) {
            return;
        }
        String[] coelSplit = coelText.split("-");
        if (coelSplit.length < 2) {
            return;
        }
        // Example: for coelText "2-5" the label becomes the title of COEL 2, then " - ", then item
        // 5 of that COEL; a part that is not a number throws NumberFormatException.
        AOLModel.COELItemModel coelItemModel = TotalApp.getAolModel().getCoels().get(Integer.valueOf(coelSplit[0]));
        String coelItemText = coelItemModel.getTitle() + " - " + coelItemModel.getItems().get(Integer.valueOf(coelSplit[1]));

        // findViewById returns the first matching selector, which is the one in the first row.
        currentSelectorView = (SelectorView) findViewById(R.id.spoilCoelSelect);


        // An empty first row is reused; otherwise a new row is appended, so repeated calls never
        // overwrite a chosen row.
        if (((View) currentSelectorView.getParent()).getTag() == null) {
            currentSelectorView.setSelectLabelText(coelItemText);
            ((View) currentSelectorView.getParent()).setTag(coelText);

        } else {
            View selectorView = addSelectorView(getContext());
            ((SelectorView) selectorView.findViewById(R.id.spoilCoelSelect)).setSelectLabelText(coelItemText);
            ((View) ((SelectorView) selectorView.findViewById(R.id.spoilCoelSelect)).getParent()).setTag(coelText);
        }
        currentSelectorView = null;


        manageButtons();


    }

    private void manageButtons() {
        // Example: with three rows every button container is shown but only row index 2 keeps its
        // add button; this also re-shows a container hidden when the last row was reset.
        int childCount = layoutGeneral.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = layoutGeneral.getChildAt(i);
            View coelSelectorButtonsView = childView.findViewById(R.id.coelSelectorButtonsView);
            coelSelectorButtonsView.setVisibility(View.VISIBLE);

            if (i == childCount - 1) {
                childView.findViewById(R.id.btnAddCoel).setVisibility(View.VISIBLE);
            } else {
                childView.findViewById(R.id.btnAddCoel).setVisibility(View.GONE);
            }

        }

    }
//endregion

    /*
     * Handles adding a new selector, picking a COEL for a selector and removing a selector
     * */
    @Override
    public void onClick(View view) {
        // Both the add button and a selector open the same picker; they differ only in
        // isBtnAddClicked and currentSelectorView, which decide where onReceive puts the result.
        if (view.getId() == R.id.btnAddCoel) {
            isBtnAddClicked = true;
            Intent intent = new Intent(view.getContext(), SelectCOELActivity.class);
            intent.putExtra("coel", (Serializable) TotalApp.getAolModel().getCoels());
            intent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, uuid);
            view.getContext().startActivity(intent);

        } else if (view.getId() == R.id.spoilCoelSelect) {
            isBtnAddClicked = false;
            currentSelectorView = ((SelectorView) view);
            Intent intent = new Intent(view.getContext(), SelectCOELActivity.class);
            intent.putExtra("coel", (Serializable) TotalApp.getAolModel().getCoels());
            intent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, uuid);
            view.getContext().startActivity(intent);

        } else if (view.getId() == R.id.btnRemoveCoel) {
            View parentView = (View) view.getTag();

            if (parentView == null) {
                return;
            } else if (layoutGeneral.getChildCount() == 1) {
                View coelSelectorButtonsView = parentView.findViewById(R.id.coelSelectorButtonsView);
                coelSelectorButtonsView.setVisibility(View.GONE);

                currentSelectorView = (SelectorView) parentView.findViewById(R.id.spoilCoelSelect);
                currentSelectorView.setSelectLabelText(defaultLabel);
                ((View) currentSelectorView.getParent()).setTag(null);
                currentSelectorView = null;

            } else {
                layoutGeneral.removeView(parentView);

                //Show Add Coel Button only on the last selector
                manageButtons();

            }
        }
    }

    /*
     * returns if the user selected at least one COEL
     * */
    public boolean areCoelsSelected() {
        // Stops at the first row whose label is non-empty and does not contain defaultLabel; no
        // rows, or only default-labelled rows, give false.
        boolean areCoelsSelected = false;
        int childCount = layoutGeneral.getChildCount();
        for (int i = 0; i < childCount; i++) {
            String selectLabelText = ((SelectorView) layoutGeneral.getChildAt(i).findViewById(R.id.spoilCoelSelect)).getSelectLabelText();
            boolean validField = !link.general.utils.TextUtils.isEmpty(selectLabelText);
            if (!selectLabelText.contains(defaultLabel) & validField) {
                areCoelsSelected = true;
                break;
            }
        }
        return areCoelsSelected;
    }

    /*
     * This method is used to mark the COEL as required or not required.
     * it removes the asterisk from the default label if coelRequired is true, otherwise it appends one
     * */
    public void setCoelRequired(boolean coelRequired) {
        this.isCoelRequired = coelRequired;

        String finalLabel;
        if (isCoelRequired) {
            // Example: with defaultLabel "Title*", true gives "Title"; with "Title", false gives
            // "Title*".
            finalLabel = defaultLabel.replace("*", "");
        } else {
            finalLabel = defaultLabel + "*";
        }

        int childCount = layoutGeneral.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layoutGeneral.getChildAt(i);
            SelectorView spoilCoelSelect = (SelectorView) view.findViewById(R.id.spoilCoelSelect);
            // Only rows still showing the old default are relabelled; rows with a chosen COEL keep
            // their text.
            if (spoilCoelSelect.getSelectLabelText().contains(defaultLabel)) {
                spoilCoelSelect.setSelectLabelText(finalLabel);
            }
        }


        // Updated only after the loop, because the loop has to match rows against the previous
        // default.
        defaultLabel = finalLabel;

    }


    //region BroadCast
    /*
     * This is used by SelectCOELActivity to send the results to the view
     * */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            final String extra = intent.getStringExtra(SELECTOR_NOTIFY_COEL_NUMBER);
            // Filters on the uuid extra so that only the result meant for this view reaches the
            // outer onReceive.
            if (extra.equals(uuid)) {
                COELSelectorViewNew.this.onReceive(context, intent);
            }
        }
    };
    //endregion
}

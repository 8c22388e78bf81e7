/*
 * Builds removable outcome rows from the diary_new_outcome layout; two of the three builders also
 * launch OutcomeActivity for a result under the request code held in code. Each builder overwrites
 * the shared fields globCurrLay, currLayout, currView and currButtonRemove, so the getters
 * describe only the most recently built row. The two list methods walk a container's children and
 * turn the tags set on each row's addOutcome children into DuplicateModel entries. They differ
 * only in which child they skip.
 */
package link.admin_side.galleries;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.babysdays.R;
import link.general.TotalApp;

public class DuplicateMedia {

    private Activity context;
    private LinearLayout globCurrLay;
    private LinearLayout currLayout;
    private RelativeLayout currRelative;
    private View currViewLine;
    Button currButtonRemove;
    EditText currEditText;
    View currView;
    String chid;
    /**
     * Request code for startActivityForResult. It is 2001 unless setCode changes it, and a change
     * affects only later builder calls.
     */
    int code = 2001;
    private boolean isFullName;

    public DuplicateMedia(Activity context, String chid) {
        this.context = context;
        this.chid = chid;
    }

    public LinearLayout getCurrLayout() {
        return currLayout;
    }

    public void setCurrLayout(LinearLayout currLayout) {
        this.currLayout = currLayout;
    }

    public View getCurrViewLine() {
        return currViewLine;
    }

    public RelativeLayout getCurrRelative() {
        return currRelative;
    }

    public void setFullName() {
        isFullName = true;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Button getCurrButtonRemove() {
        return currButtonRemove;
    }

    public LinearLayout getGlobCurrLay() {
        return globCurrLay;
    }

    public View getCurrView() {
        return currView;
    }

    /**
     * The chid argument here, not the constructor's field, goes into the intent. The row is never
     * attached here; getCurrView exposes it. Its remove button detaches it from globCurrLay and
     * then notifies deleted if one was given.
     */
    public void initViewDuplicate(LinearLayout globCurrLay, String chid, IOnOutcomeDeleted deleted) {

        View view = View.inflate(context, R.layout.diary_new_outcome, null);
        LinearLayout addOutcome = view.findViewById(R.id.addOutcome);
        Button currentButton = view.findViewById(R.id.buttonRemove);
        currentButton.setOnClickListener(v -> {
            globCurrLay.removeView(view);
            if (deleted != null) {
                deleted.OnOutcomeDeleted(globCurrLay);
            }
        });
        currLayout = addOutcome;
        this.globCurrLay = globCurrLay;
        currView = view;
        currButtonRemove = currentButton;

        Intent intent = new Intent(context, OutcomeActivity.class);
        intent.putExtra("status", 0).putExtra("chid", chid);
        context.startActivityForResult(intent, code);
    }

    /**
     * Builds the same row and remove handling as initViewDuplicate, but starts no activity and
     * notifies no listener on removal.
     */
    public void initViewDuplicateReady(LinearLayout globCurrLay) {

        View view = View.inflate(context, R.layout.diary_new_outcome, null);
        LinearLayout addOutcome = view.findViewById(R.id.addOutcome);
        Button currentButton = view.findViewById(R.id.buttonRemove);
        currentButton.setOnClickListener(v -> {
            globCurrLay.removeView(view);

        });
        currLayout = addOutcome;
        this.globCurrLay = globCurrLay;
        currView = view;
        currButtonRemove = currentButton;
    }

    /**
     * Uses the chid held from the constructor and adds the scot flag to the intent; removal
     * behaves as in initViewDuplicate.
     */
    public void initViewDuplicateScottish(LinearLayout globCurrLay, IOnOutcomeDeleted deleted) {

        View view = View.inflate(context, R.layout.diary_new_outcome, null);
        LinearLayout addOutcome = view.findViewById(R.id.addOutcome);
        currLayout = addOutcome;
        Button currentButton = view.findViewById(R.id.buttonRemove);
        currentButton.setOnClickListener(v -> {
            globCurrLay.removeView(view);
            if (deleted != null) {
                deleted.OnOutcomeDeleted(globCurrLay);
            }
        });
        currLayout = addOutcome;
        this.globCurrLay = globCurrLay;
        currView = view;
        currButtonRemove = currentButton;

        Intent intent = new Intent(context, OutcomeActivity.class);
        intent.putExtra("status", 0).putExtra("chid", chid).putExtra("scot", true);
        context.startActivityForResult(intent, code);
    }


    /**
     * Returns null, not an empty list, when view is null or has at most one child. Otherwise it
     * reads children 0 through count minus 2, so the last child is never read. A child without
     * addOutcome is skipped, but every tag read must be non-null or toString throws.
     */
    public List<DuplicateModel> getListDuplicate(LinearLayout view, boolean isDiary) {
        List<DuplicateModel> list;
        if (view != null && view.getChildCount() > 1) {
            list = new ArrayList<>();
            for (int i = 0; i < view.getChildCount() - 1; i++) {
                String type = null;
                String tabId = null;
                String item = null;
                LinearLayout child = view.getChildAt(i).findViewById(R.id.addOutcome);

                // British rows carry type, tab and item in addOutcome children 0, 1 and 2. Other
                // regions carry type and item in children 0 and 1 and use tab1 for the tab.
                if (TotalApp.isRegionBritish()) {
                    View viewType = null;
                    View childOne = view.getChildAt(i);
                    if (childOne != null && childOne.findViewById(R.id.addOutcome) != null)
                        viewType = (((LinearLayout) childOne.findViewById(R.id.addOutcome)).getChildAt(0));
                    if (viewType != null) {
                        type = viewType.getTag().toString().toLowerCase();
                        tabId = child.getChildAt(1).getTag().toString();
                        item = child.getChildAt(2).getTag().toString();
                    }
                } else {

                    View viewType = null;
                    View childOne = view.getChildAt(i);
                    if (childOne != null && childOne.findViewById(R.id.addOutcome) != null)
                        viewType = (((LinearLayout) childOne.findViewById(R.id.addOutcome)).getChildAt(0));


                    if (viewType != null) {
                        type = viewType.getTag().toString().toLowerCase();
                        tabId = "tab1";
                        item = child.getChildAt(1).getTag().toString();
                    }
                }

                // Non-diary entries get decorated keys: type tag Ab, tab t2 and item 7 become
                // (ab-x, ab-t2, 7), while diary entries keep (ab, t2, 7).
                if (type != null && item != null) {
                    if (!isDiary)
                        list.add(new DuplicateModel(type + "-x", type + "-" + tabId, item));
                    else
                        list.add(new DuplicateModel(type, tabId, item));
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Mirrors getListDuplicate but reads children 1 through the last, skipping the first one
     * instead: with three children the other method reads 0 and 1 while this one reads 1 and 2. A
     * child with no addOutcome is skipped here as well.
     */
    public List<DuplicateModel> getListDuplicateRe(LinearLayout view, boolean isDiary) {
        List<DuplicateModel> list;
        if (view != null && view.getChildCount() > 1) {
            list = new ArrayList<>();
            for (int i = 1; i < view.getChildCount(); i++) {
                String type = null;
                String tabId = null;
                String item = null;
                LinearLayout child = view.getChildAt(i).findViewById(R.id.addOutcome);
                if (child != null) {
                    if (TotalApp.isRegionBritish()) {
                        View viewType = child.getChildAt(0);
                        if (viewType != null) {
                            type = viewType.getTag().toString().toLowerCase();
                            tabId = child.getChildAt(1).getTag().toString();
                            item = child.getChildAt(2).getTag().toString();
                        }
                    } else {
                        View viewType = child.getChildAt(0);
                        if (viewType != null) {
                            type = viewType.getTag().toString().toLowerCase();
                            tabId = "tab1";
                            item = child.getChildAt(1).getTag().toString();
                        }
                    }
                }

                if (type != null && item != null) {
                    if (!isDiary)
                        list.add(new DuplicateModel(type + "-x", type + "-" + tabId, item));
                    else
                        list.add(new DuplicateModel(type, tabId, item));
                }
            }
            return list;
        }
        return null;
    }
}

/*
 * A SelectorView that, when tapped, opens a child picker activity (the deselect one in deselect
 * mode) with its options and a random uuid. It then takes the result back from a local broadcast
 * carrying that uuid. A result holding one Child object fills the avatar and full name. A result
 * holding id and name lists stores them as fields and tags, rebroadcasts the ids on
 * notify_AOLSelectorChildren, and shows either the names or a count. The optional
 * ChildSelectionListener is told after each result and after a swipe clear, and the stored ids go
 * back to the picker as chosenChildren on the next open.
 */
package link.general.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.manage.ActivitySwipeDetector;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.ChildrenDeselectActivity;
import link.general.selectors.children.ChildrenSelectActivity;

public class ChildSelectorView extends SelectorView implements View.OnClickListener {
    /**
     * Action the receiver listens for, alongside ChildrenSelectActivity.PARENT_CHILD_CHOSEN.
     */
    public static final String SELECTOR_NOTIFY = "notify_ChildSelectorView";

    public enum ChildExcluded {
        None,
        Food,
        Sleeps,
        Bottles,
        Toileting,
        Register,
        Progress
    }

    public interface ChildSelectionListener {
        public void onSelection(ChildSelectorView selection);
    }


    /**
     * Extra key carrying this view's uuid out to the picker and back in its result.
     */
    public final static String SELECTOR_NOTIFY_CHILD_NUMBER = "ChildSelectorView_Number";
    /**
     * Ids from the last list result; they are also set as the view tag, which onClick sends back
     * as the preselection.
     */
    public List<String> childrenIds;
    public List<String> childrenName;
    /**
     * Created on the thread that builds the view, and used to run the delayed label check in
     * onReceive.
     */
    public Handler handler = new Handler();
    public boolean isMultiSelect = true;
    private ChildExcluded exclude = ChildExcluded.None;
    private List<String> excludeIds = new ArrayList<>();
    private boolean isDeselectMode = false;
    /**
     * Kept so enableSwipeToClear can cast it to Activity; that cast requires the view to be built
     * with an Activity context.
     */
    private Context context;
    private Child child = null;
    private ChildSelectionListener childSelectionListener;
    private String uuid;
    private String infocellText;
    private boolean isRequired;
    public boolean isParent;
    public LocalBroadcastManager broadcastManager;
    private boolean isForDailyNotes;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String extra = intent.getStringExtra(SELECTOR_NOTIFY_CHILD_NUMBER);
            // uuid.equals gives false for a missing extra, so broadcasts without this view's
            // number are ignored.
            if (ChildSelectorView.this.uuid.equals(extra)) {
                // A serializable child marks a single-child result; otherwise the extras are read
                // as id and name lists.
                if (intent.getSerializableExtra("child") != null)
                    ChildSelectorView.this.onReceiveOne(intent);
                else
                    ChildSelectorView.this.onReceive(context, intent);

                if (childSelectionListener != null)
                    childSelectionListener.onSelection(ChildSelectorView.this);
            }
        }
    };

    public ChildSelectorView(Context context) {
        super(context);
        init(context);
    }

    public ChildSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChildSelectorView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }


    private void init(final Context context) {
        this.context = context;
        uuid = UUID.randomUUID().toString();

        childrenIds = new ArrayList<>();

        setIcon(R.drawable.j3_spoiler_children_);
        setOnClickListener(this);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ChildSelectorView.SELECTOR_NOTIFY));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
    }

    public void setDeselectMode(boolean deselectMode) {
        isDeselectMode = deselectMode;
    }

    public void setChildSelectionListener(ChildSelectionListener childSelectionListener) {
        this.childSelectionListener = childSelectionListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops both registrations made in init, since they share one receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public void setInfocellText(String infocellText) {
        this.infocellText = infocellText;
    }

    public void setForDailyNotes(boolean forDailyNotes) {
        isForDailyNotes = forDailyNotes;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (isDeselectMode) {
            intent = new Intent(v.getContext(), ChildrenDeselectActivity.class);
        } else {
            intent = new Intent(v.getContext(), ChildrenSelectActivity.class);
        }

        intent.putExtra("isMultiSelect", isMultiSelect);
        intent.putExtra("isOnlyActive", true);
        intent.putExtra("isForDailyNotes", isForDailyNotes);
        intent.putExtra("exclude", exclude);
        intent.putExtra("isParent", isParent);
        // The cast requires excludeIds to be an ArrayList, so setExcludeIds should be given one.
        intent.putStringArrayListExtra("excludeIds", (ArrayList<String>) excludeIds);
        intent.putExtra(SELECTOR_NOTIFY_CHILD_NUMBER, uuid);
        intent.putExtra("infocellText", infocellText);

        // The tag is the id list set in onReceive, sent so the picker opens with those children
        // already chosen.
        if (getTag() != null) {
            intent.putStringArrayListExtra("chosenChildren", (ArrayList<String>) getTag());
        }

        v.getContext().startActivity(intent);
    }

    /**
     * Sets only child and the shown avatar and name, such as "Ann Lee"; childrenIds and the tag
     * stay as they were.
     */
    public void onReceiveOne(Intent intent) {
        child = (Child) intent.getSerializableExtra("child");
        loadAvatar(child.getImage());
        setSelectLabelText(R.string.application_spoiler_childSelected);

        setSelectedText(String.format("%s %s", child.getFirst_name(), child.getLast_name()));
        LogApp.debug("ChildSelector", "child " + child);
    }

    public void onReceive(Context context, final Intent intent) {
        childrenIds = intent.getStringArrayListExtra("selectedChildren");
        childrenName = intent.getStringArrayListExtra("selectedChildrenNames");

        LogApp.debug("ChildSelector", "onReceive " + childrenIds.size());

        // The names list is kept under R.id.miscData, next to the ids in the plain tag.
        setTag(childrenIds);
        setTag(R.id.miscData, childrenName);

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("notify_AOLSelectorChildren").putStringArrayListExtra("childrenIds", (ArrayList<String>) childrenIds));

        if (childrenIds.size() > 1) {
            final StringBuilder names = new StringBuilder();

            // Example: names Ann and Ben build ", Ann, Ben", and substring(2) drops the leading
            // separator to give "Ann, Ben".
            for (int i = 0; i < childrenName.size(); i++) {
                names.append(", ").append(childrenName.get(i));
            }

            setSelectedText(names.toString().substring(2));

            final int selectTextWithId = isDeselectMode ? R.string.application_spoiler_childrenUnselected_android : R.string.application_spoiler_childrenSelected_android;

            // The fit check runs 100 ms later on the handler and measures the joined names against
            // the text view's width at that moment. If they do not fit, the label ends in "" or
            // "*"; otherwise it ends in ":" or ":*", depending on isRequired.
            handler.postDelayed(() -> {
                if (isTooLarge(getSelectedTextView(), names.toString().substring(2))) {
                    setSelectLabelText(getResources().getString(selectTextWithId, childrenIds.size(), isRequired ? "*" : ""));
                } else {
                    setSelectLabelText(getResources().getString(selectTextWithId, childrenIds.size(), isRequired ? ":*" : ":"));
                }
            }, 100);
        } else if (childrenIds.size() == 1) {
            final int selectText = isDeselectMode ? R.string.application_spoiler_childUnselected_android : R.string.application_spoiler_childSelected;

            setSelectLabelText(getResources().getString(selectText, childrenIds.size()));
            setSelectedText(childrenName.get(0));
        } else {
            // With no children the tag is cleared, so the next open sends no preselection, and the
            // prompt replaces the label.
            setTag(null);

            setSelectLabelText(getResources().getString(R.string.application_selectChild_toolbar));
            setSelectedText("");
        }
    }

    private boolean isTooLarge(TextView view, String text) {
        // True when the text, measured with the view's paint, is at least as wide as the view's
        // measured width.
        float textWidth = view.getPaint().measureText(text);
        LogApp.debug("ChildSelector", "textWidth " + textWidth + " / " + view.getMeasuredWidth());
        return textWidth >= view.getMeasuredWidth();
    }

    public ChildExcluded getExclude() {
        return exclude;
    }

    public void setExclude(ChildExcluded exclude) {
        this.exclude = exclude;
    }

    public List<String> getExcludeIds() {
        return excludeIds;
    }

    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    public Child getSelectedChild() {
        return child;
    }

    public void enableSwipeToClear() {
        // A swipe clears the selection and notifies the listener; onUp calls performClick, which
        // runs onClick and opens the picker.
        setOnTouchListener(new ActivitySwipeDetector((Activity) context, new ActivitySwipeDetector.Swipeable() {
            @Override
            public void onSwipe(int direction) {
                clearSelection();
                if (childSelectionListener != null)
                    childSelectionListener.onSelection(ChildSelectorView.this);
            }

            @Override
            public void onUp() {
                performClick();
            }
        }));
    }

    public void clearSelection() {
        child = null;
        childrenIds = new ArrayList<>();
        childrenName = new ArrayList<>();
        // Resets the exclusions, the tag and the icon set in init, while the prompt label follows
        // isMultiSelect.
        excludeIds = new ArrayList<>();
        setTag(null);

        setIcon(R.drawable.j3_spoiler_children_);
        setSelectLabelText((isMultiSelect) ? R.string.application_selector_selectChildren : R.string.application_selector_selectChild);
        setSelectedText("");
    }
}

/*
 * Screen for adding several daily notes at once, or editing a saved set, with each note an item
 * view inflated into layoutContent. onCreate asks the presenter for the text helpers. It then
 * either fetches the existing notes by id, when the intent carries "notesChild", or adds one blank
 * item. The presenter answers through showHelpers and showNotes. The item views are the shared
 * state: the etDate tag holds the date to send, the item spoiler tag holds the note id, and the
 * childSelector tag holds the selected child ids. Saving reads these tags for every item, checks
 * them, and sends one JSON array through addDailyNote; showResult then broadcasts "dailyChanged"
 * and closes.
 */
package link.admin_side.daily.daily_notes.manage;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsPendingModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateCallback;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DailyNotesManageActivity extends ActivityNavigateMoxy implements DailyNotesManageContract, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Filled in by DailyNotesManageActivity$$PresentersBinder.bind; onCreate already calls it, so
     * the binding has to happen before that point.
     */
    @InjectPresenter
    DailyNotesManagePresenter presenter;
    /**
     * Non-null only in edit mode. It switches the toolbar and infocell texts in init and makes
     * onCreate load notes instead of adding a blank one.
     */
    DailyNotesItemsModel.DailyNotesModelPending itemDto;
    DailyNotesItemsPendingModel itemsPendingDto;
    final FilterUtils filterUtils = new FilterUtils();
    /**
     * Set together with currBtn when a note field is touched. Because they are always set as a
     * pair, onGlobalLayout can use currBtn whenever currEditNote is non-null.
     */
    EditText currEditNote;
    /**
     * Full display height in pixels, taken once in init. onGlobalLayout uses it as the reference
     * for the visible area and the screen middle.
     */
    int height;
    public ScrollView scrollContent;
    LinearLayout layoutContent;
    Button btnSave;
    boolean isOpenKeyboard;
    /**
     * Root view height minus the visible frame height, which is the space the keyboard covers
     * while it is open.
     */
    int heightDiff;
    RightCheckboxSpoiler cbPendingMain;
    Button currBtn;
    /**
     * Titles of the helper groups that have at least one option, in the helpers map's iteration
     * order. A position in this list is the same index that getMainName and getChildName count.
     */
    List<String> positions = new ArrayList<>();
    DailyNotesHelpersMainModel helpers;
    /**
     * Index of the helper group picked in the first popup level. getChildName reads it to open the
     * third level.
     */
    int mainPos = 0;
    LeftIconSpoiler mainSpoiler;
    public List<String> childrenIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, no layout is inflated and
        // nothing is loaded.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_daily_notes_manage);
        setTextToActionBar(getString(R.string.dailyNotes_add_toolbar));
        isTouched = true;
        LogApp.debug("DailyNotes", "onCreate ");

        // Present only when editing. Null means add mode.
        itemDto = (DailyNotesItemsModel.DailyNotesModelPending) getIntent().getSerializableExtra("notesChild");
        // Must run before the presenter calls, because their callbacks use layoutContent and
        // mainSpoiler.
        init();
        presenter.getHelpers(NetworkUtils.getAsyncHttp(this));
        if (itemDto != null) {
            presenter.getNoteById(NetworkUtils.getAsyncHttp(this), itemDto.getId());
        } else {
            // Add mode starts with one blank note dated today.
            addNote(null);
        }
    }

    private void init() {
        btnSave = findViewById(R.id.button);
        layoutContent = findViewById(R.id.content);
        scrollContent = findViewById(R.id.scrollContent);
        // Registers this activity so onGlobalLayout runs on every layout pass, which drives
        // keyboard detection.
        scrollContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        InfocellView infocellView = findViewById(R.id.textViewBody);
        if (itemDto != null) {
            setTextToActionBar(getString(R.string.dailyNotes_editPendEdit_toolbar));
            infocellView.setText(getString(R.string.dailyNotes_editPend_infocell));
        } else {
            infocellView.setText(getString(R.string.dailyNotes_add_infocell));
        }
        mainSpoiler = findViewById(R.id.lis_activity_daily_notes_manage);
        mainSpoiler.setOnClickListener(v -> filterUtils.showHideItems(mainSpoiler, findViewById(R.id.llGeneral)));
        // Runs the same toggle once, so FilterUtils.showHideItems sets the starting visibility of
        // the general section.
        mainSpoiler.callOnClick();
        cbPendingMain = findViewById(R.id.cbPending);
        // Copies the master checkbox state onto every item's checkbox. Each item's own listener
        // then recomputes the master state.
        cbPendingMain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int count = layoutContent.getChildCount();
            for (int i = 0; i < count; i++) {
                RightCheckboxSpoiler cbPending = layoutContent.getChildAt(i).findViewById(R.id.cbPending);
                cbPending.setChecked(isChecked);
            }
        });
        // Before saving, checks each item's selected child list. If any item has 5 or more
        // children selected, a warning is shown instead of saving; otherwise the save goes ahead
        // at once.
        btnSave.setOnClickListener(v -> {
            boolean isChildWarning=false;
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                ChildSelectorView childSelector = layoutContent.getChildAt(i).findViewById(R.id.childSelector);
                if(childSelector.getTag()!=null) {
                    List<String> list = (List<String>) childSelector.getTag();
                        if (list.size()>=5)isChildWarning=true;
                }

            }

            if (isChildWarning) {
                showChildrenCountWarning(getString(R.string.dailyNotes_overviewEditPendOverviewChildEdit_spoiler_active));
            }else {
                proceedProcedure();
            }

        });

    }

    @Override
    public void proceedProcedure() {
       performSave();
    }

    /**
     * Builds one JSON object per item and records each missing title, note, date or child
     * selection, with the item's 1-based number. Once any error has been recorded, no further
     * objects are added, but checking goes on so that every error is listed. For example, if item
     * 1 has no title and item 2 is complete, the list holds one message, neither object is added,
     * and the dialog is shown.
     */
    private void performSave() {
        try {
            JSONArray jsonArray = new JSONArray();
            List<String> errorList = new ArrayList<>();
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                JSONObject object = new JSONObject();
                RightCheckboxSpoiler cbPending = layoutContent.getChildAt(i).findViewById(R.id.cbPending);
                EditText etNote = layoutContent.getChildAt(i).findViewById(R.id.etNote);
                EditText etTitle = layoutContent.getChildAt(i).findViewById(R.id.etTitle);
                EditText etDate = layoutContent.getChildAt(i).findViewById(R.id.etDate);
                ChildSelectorView childSelector = layoutContent.getChildAt(i).findViewById(R.id.childSelector);
                LeftIconSpoiler spoiler = layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item);
                if (!StringUtils.isBlank(etTitle.getText().toString())) {
                    object.put("title", etTitle.getText().toString());
                } else {
                    errorList.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_title_android, i + 1));
                }
                if (!StringUtils.isBlank(etNote.getText().toString())) {
                    object.put("note", etNote.getText().toString());
                } else {
                    errorList.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_note_android, i + 1));
                }
                // Pending is sent as the string "1" or "0".
                object.put("pending", cbPending.isChecked() ? "1" : "0");
                if (etDate.getTag() != null) {
                    // Sends the date kept in the tag, not the formatted text the field shows.
                    object.put("date", etDate.getTag().toString());
                } else {
                    errorList.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_date_android, i + 1));
                }
                // An id exists only for notes loaded from the server; new notes have no id key.
                if (spoiler.getTag() != null) {
                    object.put("id", spoiler.getTag().toString());
                }
                JSONArray arrayOfChildren = new JSONArray();

                if (childSelector.getTag() != null) {
                    List<String> listChildren = (List<String>) childSelector.getTag();
                    for (int j = 0; j < listChildren.size(); j++) {
                        arrayOfChildren.put(listChildren.get(j));
                    }
                } else {
                    errorList.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_child_android, i + 1));
                }
                if (errorList.size() == 0) {
                    object.put("children", arrayOfChildren);
                    jsonArray.put(object);
                }
            }
            if (errorList.size() != 0) {
                showDialogNotAll(TextUtils.getDataToAlert(errorList));
            } else {
                // Sends the request only when every item passed the checks.
                presenter.addDailyNote(NetworkUtils.getAsyncHttp(this), jsonArray);
            }
        } catch (Exception ex) {
            // Any exception in building the JSON is only logged, and no message is shown to the
            // user.
            LogApp.debug("BottlesOverviewPresenter", "Exception " + ex.getMessage());
        }

    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        scrollContent.getWindowVisibleDisplayFrame(r);
        // How much of the root view lies outside the visible frame. More than 150 px is treated as
        // an open keyboard.
        int heightView = scrollContent.getRootView().getHeight() - (r.bottom - r.top);
        if (heightView > 150) { //if more than 150 pixels, its probably keyboard
            isOpenKeyboard = true;
            heightDiff = scrollContent.getRootView().getHeight() - (r.bottom - r.top);
            // Every item inflates the same layout, so any focused note field has the same id as
            // the last-touched one.
            if (getCurrentFocus() != null && currEditNote != null) {
                if (getCurrentFocus().getId() == currEditNote.getId()) {
                    currEditNote.post(() -> {
                        currEditNote.requestFocus();
                        int[] location = {0, 0};

                        currBtn.getLocationOnScreen(location);
                        int yCurBtn = location[1];
                        // How far the bottom of currBtn, plus a margin, lies below the visible
                        // area. For example: height 2000 and heightDiff 800 leave 1200 px visible;
                        // a button at y 1100 with height 100 and a 50 px margin gives 1250 - 1200
                        // = 50 steps.
                        int yCur = yCurBtn + currBtn.getHeight() + getResources().getDimensionPixelSize(R.dimen.s27p) - (height - heightDiff);

                        // Each step moves the scroll 1 px toward putting the button at mid-screen.
                        // When yCur is 0 or less, nothing scrolls.
                        for (int i = 0; i < yCur; i++) {
                            currBtn.getLocationOnScreen(location);
                            int y = location[1];
                            if (height / 2 < y) {
                                LogApp.debug("FoodMenu", "Less ");
                                scrollContent.smoothScrollBy(0, +1);
                            } else if (height / 2 > y) {
                                LogApp.debug("FoodMenu", "More ");
                                scrollContent.smoothScrollBy(0, -1);
                            }
                        }


                    });
                }
            }
        } else {
            isOpenKeyboard = false;
        }
    }

    /**
     * With a null item, adds a blank note with today's date as title and date. Otherwise fills the
     * new view from a note loaded from the server.
     */
    private void addNote(DailyNotesItemsPendingModel.DailyNotesModelPendingItem item) {
        LogApp.debug("DailyNotes", "addNote " + item);
        View viewItem = View.inflate(this, R.layout.layout_daily_notes_manage_item, null);
        EditText etTitle = viewItem.findViewById(R.id.etTitle);
        EditText etDate = viewItem.findViewById(R.id.etDate);
        EditText etHelper = viewItem.findViewById(R.id.etHelper);
        EditText etNote = viewItem.findViewById(R.id.etNote);
        LeftIconSpoiler spoilerItem = viewItem.findViewById(R.id.lis_layout_daily_notes_manage_item);
        RightCheckboxSpoiler cbPending = viewItem.findViewById(R.id.cbPending);
        EditText etCopied = viewItem.findViewById(R.id.etCopied);
        TextView tvCopied = viewItem.findViewById(R.id.tvCopied);
        // Offers a "do not copy" choice with empty text first, then the notes of every item except
        // the last one in the container, titled by their spoilers.
        etCopied.setOnClickListener(v -> {
            List<String> listNotes = new ArrayList<>();
            List<String> listTitles = new ArrayList<>();
            listTitles.add(getString(R.string.dailyNotes_addEditPendEdit_helper_doNotCopy));
            listNotes.add("");

            for (int i = 0; i < layoutContent.getChildCount() - 1; i++) {
                EditText etNote1 = layoutContent.getChildAt(i).findViewById(R.id.etNote);
                LeftIconSpoiler spoilerNotes = layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item);
                listNotes.add(etNote1.getText().toString());
                listTitles.add(spoilerNotes.getText().toString());
            }
            showPopupNotes(listNotes, listTitles, etNote, etCopied);
        });
        idNote = etNote.getId();
        Button btnChildName = viewItem.findViewById(R.id.btnChildName);
        Button btnAdd = viewItem.findViewById(R.id.btnAdd);
        Button btnRemove = viewItem.findViewById(R.id.btnRemove);
        LinearLayout contentItem = viewItem.findViewById(R.id.content);
        ChildSelectorView childSelector = viewItem.findViewById(R.id.childSelector);
        childSelector.setForDailyNotes(true);

        // Records which note and child-name button the keyboard scroll should follow. Returning
        // false lets the field still handle the touch as usual.
        etNote.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                currEditNote = etNote;
                currBtn = btnChildName;
                etNote.post(() -> {
                    LogApp.debug("FoodMenu", "run ");
                    etNote.requestFocus();
                });
            }
            return false;
        });
        // Counts the checked items. The master checkbox becomes true only when all items are
        // checked and false when none are; with a mixed set it is left as it is. For example, with
        // 3 items: 3 checked gives true, 0 gives false, and 2 leaves it unchanged.
        cbPending.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean isAllChecked = false;
            int quantity = 0;
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                RightCheckboxSpoiler cbPending1 = layoutContent.getChildAt(i).findViewById(R.id.cbPending);
                if (cbPending1.isChecked()) quantity++;
            }
            if (quantity <= 0 || quantity >= layoutContent.getChildCount()) {
                if (quantity != 0) isAllChecked = true;
                cbPendingMain.setChecked(isAllChecked);
            }
        });
        // The view is added before it is filled, so the child count used for numbering below
        // already includes it.
        layoutContent.addView(viewItem);
        if (item != null) {
            spoilerItem.setTag(item.getId());
            etTitle.setText(item.getTitle());
            etDate.setTag(item.getDate_added());
            // Expects date_added to hold a space between the date and the time; only the part
            // before the space is shown, while the tag keeps the full string. Without a space,
            // indexOf gives -1 and substring throws.
            etDate.setText(new link.general.utils.DateFormat(item.getDate_added().substring(0, item.getDate_added().indexOf(" "))).getCurrentDateFormat());
            etNote.setText(item.getNote());
            // Checking the box here also fires the item listener above, so the master checkbox
            // follows the loaded states.
            cbPending.setChecked(item.getPending().equals("1"));

            List<String> listChildren = new ArrayList<>();
            List<String> listNamesToLoad = new ArrayList<>();
            for (int i = 0; i < item.getChildren().size(); i++) {
                listChildren.add(item.getChildren().get(i).getId());
                listNamesToLoad.add(item.getChildren().get(i).getFirst_name() + " " + item.getChildren().get(i).getLast_name());
            }
            // Passes the selected ids and names to the child selector as intent extras, so it
            // shows the note's existing children.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectedChildren", (ArrayList<String>) listChildren);
            intent.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) listNamesToLoad);
            childSelector.onReceive(this, intent);

        } else {
            Calendar calendar = Calendar.getInstance(Locale.UK);
            // Calendar.MONTH starts at zero, so 1 is added. Month and day are padded to two
            // digits; for example, month index 2 gives "03" and day 7 gives "07".
            String month = calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + "";
            String day = calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE) + "";
            String fullCurrDate = calendar.get(Calendar.YEAR) + "-" + month + "-" + day;

            etTitle.setText(new link.general.utils.DateFormat(calendar).getDateTime12hFormatted());
            // The tag uses the year-month-day form that performSave sends, while the text uses the
            // display format.
            etDate.setTag(fullCurrDate);
            etDate.setText(new link.general.utils.DateFormat(calendar).getCurrentDateFormat());

        }

        // The helper popup opens only once showHelpers has found at least one group with options.
        etHelper.setOnClickListener(v -> {
            if (positions.size() > 0) {
                showPopup(1, positions, etNote);
            }
        });
        btnAdd.setOnClickListener(clickListener);
        // Inserts the child-name placeholder text at the cursor.
        btnChildName.setOnClickListener(v -> etNote.getText().insert(etNote.getSelectionStart(), " " + getString(R.string.child_manage_daily_child_name)));
        // Always keeps at least one item. After a removal it renumbers the remaining spoilers from
        // 1, and hides the remove button when only one item is left.
        btnRemove.setOnClickListener(v -> {
            if (layoutContent.getChildCount() > 1) {
                layoutContent.removeView(viewItem);
            }
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                LeftIconSpoiler spoiler = layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item);
                spoiler.setText(getString(R.string.dailyNotes_addEditPend_spoiler_android, String.valueOf(i + 1)));
            }
            if (layoutContent.getChildCount() == 1) {
                View btnRemoveSingle = layoutContent.getChildAt(0).findViewById(R.id.btnRemove);
                btnRemoveSingle.setVisibility(View.GONE);
            }
        });
        spoilerItem.setOnClickListener(v -> filterUtils.showHideItems(spoilerItem, contentItem));
        spoilerItem.setExpanded(true);
        // The picked date is stored twice: formatted in the text for display, and raw in the tag
        // for saving.
        etDate.setOnClickListener(view -> DateUtils.showDateDialogCallback(DailyNotesManageActivity.this, new DateCallback() {
            @Override
            public void setDate(String fullDate) {
                etDate.setText(new link.general.utils.DateFormat(fullDate).getCurrentDateFormat());
                etDate.setTag(fullDate);
            }

            @Override
            public void setTime(String date) {

            }
        }, false));
        // Numbers the new item with the current child count, so the nth item added is labelled n.
        spoilerItem.setText(getString(R.string.dailyNotes_addEditPendEdit_helper_dailyNote_android, String.valueOf(layoutContent.getChildCount())));
        // The first item cannot be removed. Later items show the copy-from-another-note controls.
        if (layoutContent.getChildCount() == 1) {
            View btnRemoveSingle = layoutContent.getChildAt(0).findViewById(R.id.btnRemove);
            btnRemoveSingle.setVisibility(View.GONE);
        } else {
            etCopied.setVisibility(View.VISIBLE);
            tvCopied.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shared by every item's add button, it appends a blank note at the end.
     */
    View.OnClickListener clickListener = view -> addNote(null);

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String info) {
        // Null or empty messages are ignored.
        if (info != null && !android.text.TextUtils.isEmpty(info))
            CroutonUtils.showMsgFailure(this, info);

    }


    @Override
    public void showResult(String result) {
        // Sends a local "dailyChanged" broadcast before closing the screen.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dailyChanged"));
        finish();
    }

    @Override
    public void showNotes(String res) {
        // Uses the inherited gson field to parse the loaded notes, then adds one item view per
        // note in order.
        itemsPendingDto = gson.fromJson(res, DailyNotesItemsPendingModel.class);
        if (itemsPendingDto != null) {
            mainSpoiler.setVisibility(View.VISIBLE);
            findViewById(R.id.llGeneral).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < itemsPendingDto.getNotes().size(); i++) {
            addNote(itemsPendingDto.getNotes().get(i));
        }
    }

    @Override
    public void showHelpers(String res) {
        Gson gson = new GsonBuilder().create();
        helpers = gson.fromJson(res, DailyNotesHelpersMainModel.class);
        LogApp.debug("FoodMenu", "helpers " + helpers);
        // Keeps only groups that have options, so the indexes in positions match the filter used
        // by getMainName and getChildName.
        for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> helper : helpers.getHelpers().entrySet()) {
            if (helper.getValue().getOptions().size() > 0)
                positions.add(helper.getValue().getTitle());
        }
    }

    /**
     * Three-level picker. Type 1 lists the helper groups, and a pick stores mainPos and opens type
     * 2 with that group's option titles. A pick there opens type 3 with that option's sub-options.
     * A pick in type 3 inserts the text at the cursor and keeps the dialog open. Each level
     * replaces the builder dialog.
     */
    private void showPopup(int type, List<String> list, EditText editText) {
        View view = View.inflate(this, R.layout.layout_popup_list_actions, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDone = view.findViewById(R.id.tvDone);
        builder = new Dialog(this, R.style.MaterialDialogSheet);
        builder.setCancelable(true);
        // Bottom sheet as wide as the screen and half as tall.
        builder.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
        builder.getWindow().setGravity(Gravity.BOTTOM);
        if (type == 1) {
            tvTitle.setText(getString(R.string.dailyNotes_addEditPend_helper_helpers));
        } else if (type == 2) {
            tvTitle.setText(getString(R.string.dailyNotes_addEditPend_helper_helpers));
        } else {
            tvTitle.setText(getString(R.string.dailyNotes_addEditPend_helper_item));
            tvDone.setVisibility(View.VISIBLE);
        }
        tvTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
        OtherUtils.hideKeyboard(editText);

        view.findViewById(R.id.viewLine).setVisibility(View.GONE);

        ListView listView = view.findViewById(R.id.listView);

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            LogApp.debug("FoodMenu", "position " + position + " / " + type);
            if (type == 1) {
                builder.dismiss();
                mainPos = position;
                showPopup(2, getMainName(position), editText);
            } else if (type == 2) {
                builder.dismiss();
                showPopup(3, getChildName(position), editText);
            } else if (type == 3) {
                editText.getText().insert(editText.getSelectionStart(), " " + list.get(position));
                // In type 3, the Done button gets its dismiss action on the first insertion.
                tvDone.setOnClickListener(v -> builder.dismiss());
            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.list_item, android.R.id.text1, list);
        listView.setAdapter(arrayAdapter);

        builder.setContentView(view);
        builder.show();
    }

    /**
     * Choosing entry 0 sets the note to empty text. Any other entry copies that item's note and
     * shows its title in the copy field.
     */
    private void showPopupNotes(List<String> listNotes, List<String> listTitles, EditText noteToInsert, EditText spoilerToInsert) {
        LogApp.debug("FoodMenu", "main " + listNotes.size());
        View view = View.inflate(this, R.layout.popup_list, null);
        TextView tvTitle = view.findViewById(R.id.textPopup);
        builder = new Dialog(this, R.style.MaterialDialogSheet);
        builder.setCancelable(true);
        builder.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
        builder.getWindow().setGravity(Gravity.BOTTOM);
        tvTitle.setText(getString(R.string.dailyNotes_addEditPendEdit_helper_title));

        OtherUtils.hideKeyboard(noteToInsert);

        view.findViewById(R.id.viewLine).setVisibility(View.GONE);

        ListView lvOptions = view.findViewById(R.id.listView);

        lvOptions.setOnItemClickListener((parent, view1, position, id) -> {
            builder.dismiss();
            LogApp.debug("copy", position + "");
            noteToInsert.setText(listNotes.get(position));
            if (position != 0) {
                spoilerToInsert.setText(listTitles.get(position));
            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.list_item, android.R.id.text1, listTitles);
        lvOptions.setAdapter(arrayAdapter);

        builder.setContentView(view);
        builder.show();
    }

    int idNote;

    /**
     * Counts only the groups that have options; at count mainPos, returns the sub-options of the
     * option at the given position. For example, with groups A (0 options), B (2) and C (1),
     * mainPos 1 selects C. An index with no match gives an empty list.
     */
    private List<String> getChildName(int position) {
        int quantity = 0;
        List<String> listGlobal = new ArrayList<>();
        for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> helper : helpers.getHelpers().entrySet()) {
            if (helper.getValue().getOptions().size() > 0) {
                if (quantity == mainPos) {
                    for (int i = 0; i < helper.getValue().getOptions().size(); i++) {
                        if (i == position) {
                            for (int j = 0; j < helper.getValue().getOptions().get(i).getOptions().size(); j++) {
                                listGlobal.add(helper.getValue().getOptions().get(i).getOptions().get(j));
                            }
                        }
                    }
                }
                quantity++;
            }
        }

        return listGlobal;
    }

    /**
     * Returns the option titles of the group at the given position among the groups that have
     * options, or an empty list when there is no such group.
     */
    private List<String> getMainName(int position) {
        int quantity = 0;
        List<String> listGlobal = new ArrayList<>();
        for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> helper : helpers.getHelpers().entrySet()) {
            if (helper.getValue().getOptions().size() > 0) {
                if (quantity == position) {
                    LogApp.debug("FoodMenu", "getTitle " + helper.getValue().getTitle() + " / " + helper.getValue().getOptions().size());
                    for (int i = 0; i < helper.getValue().getOptions().size(); i++) {
                        listGlobal.add(helper.getValue().getOptions().get(i).getTitle());
                    }

                }
                quantity++;
            }

        }

        return listGlobal;
    }
}

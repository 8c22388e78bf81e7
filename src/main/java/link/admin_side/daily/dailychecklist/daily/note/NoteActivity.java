/*
 * onCreate reads the week number and year from the "check" list, and the action and area ids from
 * either the "data" object or plain extras. It then either shows the form or calls loadNotes.
 * loadNotes posts to the notes endpoint; when the reply's complete flag is true, showNotes parses
 * the reply's "data" object and inflates one row per note not marked deleted. Tapping a row calls
 * editNote, which reuses showForm with a FragmentAdd in edit mode. The id, week, year and day
 * fields set in onCreate are shared by all later calls.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import link.admin_side.settings.NotesCaller;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

/**
 * The notes of a daily checklist action. With the "new" extra it opens the add form
 * (FragmentAdd) for the area and action of "data" on "day" of the week in "check". Otherwise it
 * lists the action's notes (for the week of "check", or all of them for the "id", "area",
 * "action" and "areaId" extras of the actions screens); tapping an open note edits it.
 */
public class NoteActivity extends ActivityNavigateMoxy {

    /**
     * Told when a note changed, so the checklist reloads.
     */
    public static NotesCaller notesCaller;

    /**
     * Null when started from the actions screens; the ids then come from plain extras, and
     * FragmentAdd receives null.
     */
    private DailyDataCheckList.AssesmentObject assesmentObject;
    /**
     * Week and year stay null without a "check" list that has week data; loadNotes then leaves
     * them out of the request.
     */
    private String week;
    private String year;
    /**
     * Defaults to 0 when the "day" extra is absent and is passed on to FragmentAdd unchanged.
     */
    private int day;
    private String actionId;
    private String areaId;
    private LinearLayout notesContent;
    private TextView notesEmpty;
    private View notesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, the layout is not set and no
        // extras are read.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_daily_checklist_notes);
        notesContent = findViewById(R.id.notesContent);
        notesEmpty = findViewById(R.id.notesEmpty);
        notesList = findViewById(R.id.notesList);

        assesmentObject = (DailyDataCheckList.AssesmentObject) getIntent().getSerializableExtra("data");
        DailyDataCheckList checkList = (DailyDataCheckList) getIntent().getSerializableExtra("check");
        day = getIntent().getIntExtra("day", 0);
        if (checkList != null && checkList.getWeekData() != null) {
            week = checkList.getWeekData().weekNum;
            // The year is the part after the last dot of the week start, e.g. "04.03.2024".
            String start = checkList.getWeekData().start_formatted;
            // lastIndexOf returns -1 when there is no dot, so the whole string then becomes the
            // year.
            if (start != null) year = start.substring(start.lastIndexOf(".") + 1);
        }
        if (assesmentObject != null) {
            actionId = assesmentObject.action_id;
            areaId = assesmentObject.area_id;
            setTextToActionBar(assesmentObject.area_name);
        } else {
            actionId = getIntent().getStringExtra("id");
            areaId = getIntent().getStringExtra("areaId");
            String area = getIntent().getStringExtra("area");
            // Falls back to the generic notes title when no area name was passed.
            setTextToActionBar(area != null ? area : getString(R.string.dailyChecklist_notes_toolbar));
        }

        if (getIntent().getBooleanExtra("new", false)) {
            showForm(FragmentAdd.newInstance(assesmentObject, day, year, week));
        } else {
            loadNotes();
        }
    }

    private void showForm(FragmentAdd fragment) {
        // The list stays hidden while the form is shown; nothing in this class shows it again.
        notesList.setVisibility(View.GONE);
        // Replace, not add, so the container holds one form at a time; the transaction is not put
        // on the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.forFragment, fragment)
                .commit();
    }

    /**
     * Asks the server for the action's notes (daily_risk/notes_popup without a note to add).
     */
    void loadNotes() {
        RequestParams params = new RequestParams();
        // Week and year are sent only when onCreate found them, while area_id and action are put
        // every time.
        if (week != null) params.put("week", week);
        if (year != null) params.put("year", year);
        params.put("area_id", areaId);
        params.put("action", actionId);
        NetworkUtils.getAsyncHttp(this).post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=daily_risk&task=notes_popup" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonString, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonString, complete);
                        disProgressDialog();
                        // A true status is not enough: a reply whose result.complete is false gets
                        // the generic error instead of a list.
                        if (complete) {
                            showNotes(rawJsonString);
                        } else {
                            CroutonUtils.showMsgFailure(NoteActivity.this, getString(R.string.application_alert_error));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonString, Boolean complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonString, complete);
                        LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonString);
                        disProgressDialog();
                        // Network failures close the dialog and show the same generic message as a
                        // false complete flag.
                        CroutonUtils.showMsgFailure(NoteActivity.this, getString(R.string.application_alert_error));
                    }

                    @Override
                    protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable {
                        // Reads result.complete from the top-level object; a missing key makes the
                        // JSON calls throw.
                        return new JSONObject(responseString).getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    void showNotes(String rawJson) {
        NotesItemList list = null;
        try {
            // Any parse problem leaves list null and is only logged, so the screen then shows the
            // empty text instead of an error.
            list = new Gson().fromJson(new JSONObject(rawJson).getJSONObject("data").toString(), NotesItemList.class);
        } catch (Exception e) {
            LogApp.debug("dail", "notes " + e.getMessage());
        }
        // Old rows are removed first, so calling showNotes again rebuilds the list instead of
        // appending to it.
        notesContent.removeAllViews();
        // Day 1 is Monday, as in FragmentAdd.
        String[] days = {getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperMonday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperTuesday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperWednesday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperThursday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperFriday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperSaturday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperSunday)};
        int shown = 0;
        if (list != null && list.notes != null) {
            for (NotesItemList.NoteItem note : list.notes) {
                // Notes flagged deleted "1" are skipped and not counted, so a list of only deleted
                // notes still shows the empty text.
                if ("1".equals(note.deleted)) continue;
                View item = View.inflate(this, R.layout.item_daily_checklist_note, null);
                int noteDay = parseDay(note.day_added);
                // A day_added of "3" gives days[2], Wednesday; "0", "8" or text that is not a
                // number gives an empty label, and only the date is shown.
                String dayText = noteDay >= 1 && noteDay <= days.length ? days[noteDay - 1] : "";
                ((TextView) item.findViewById(R.id.tvNoteDate)).setText(
                        TextUtils.isEmpty(dayText) ? note.date_added : dayText + ", " + note.date_added);
                ((TextView) item.findViewById(R.id.tvNoteText)).setText(note.note);
                // Each row's listener captures its own note and parsed day, so a tap edits the
                // note that row shows.
                item.setOnClickListener(v -> editNote(note, noteDay));
                notesContent.addView(item);
                shown++;
            }
        }
        notesEmpty.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
    }

    private static int parseDay(String day) {
        try {
            return Integer.parseInt(day);
        } catch (Exception e) {
            // Any parse failure, including a null string, yields 0, which showNotes treats as no
            // weekday.
            return 0;
        }
    }

    private void editNote(NotesItemList.NoteItem note, int noteDay) {
        // The edit form takes the activity's week and year with the note's own day, so a note
        // whose day failed to parse opens with day 0.
        FragmentAdd fragment = FragmentAdd.newInstance(assesmentObject, noteDay, year, week);
        // These fields are set on the fragment after newInstance and before it is committed; id
        // carries the note's server id into the form.
        fragment.isEdit = true;
        fragment.text = note.note;
        fragment.id = note.id;
        showForm(fragment);
    }
}

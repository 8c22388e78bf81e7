/*
 * Edit form for one progress note. The original date and text arrive as extras and fill two
 * fields; the date field shows a formatted date and keeps the value to send in its tag. Save
 * refuses blank text; otherwise it passes the child, type, item id, the original values and the
 * new date and text to ProgressRequest.
 */
package link.admin_side.progress.progress.manage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

/**
 * Edits the date and text of one note of the archived progress (opened from ProgressManageActivity
 * for result 1500). Saving sends the new and the old values through
 * ProgressRequest.editObservation, which closes this screen with RESULT_OK.
 */
public class ProgressEditItemsActivity extends ActivityNavigateMoxy {

    /**
     * These values come from the extras and are sent unchanged alongside the new values; editing
     * never updates them.
     */
    private String date, text, chid, type, itemId, type2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_edit_items);

        date = getIntent().getStringExtra("sDate");
        text = getIntent().getStringExtra("sObs");
        chid = getIntent().getStringExtra("chid");
        type = getIntent().getStringExtra("type");
        itemId = getIntent().getStringExtra("itemId");
        type2 = getIntent().getStringExtra("type2");

        // A missing "type2" extra leaves an empty part in the title.
        setTextToActionBar(getString(R.string.progress_edit_item_toolbar, type2 == null ? "" : type2));
        init();
    }

    void init() {
        TextView titleDate = findViewById(R.id.childTextName1);
        TextView titleText = findViewById(R.id.childTextName4);
        EditText editDate = findViewById(R.id.childEditName1);
        EditText editText = findViewById(R.id.childEditName2);
        Button save = findViewById(R.id.button);

        titleDate.setText(R.string.progress_edit_item_date);
        titleText.setText(R.string.progress_edit_item_text);
        save.setText(R.string.progress_edit_item_save);

        editDate.setText(new DateFormat(date).getCurrentDateFormat());
        // The tag holds the date in the form DateUtils.getRightDate returns. Save sends the tag,
        // not the visible text, so the date dialog's result counts only through the tag.
        editDate.setTag(DateUtils.getRightDate(date));
        editDate.setOnClickListener(view -> DateUtils.showDateDialogFormat(this, editDate));

        editText.setText(text);
        // Puts the cursor at the end of the existing text.
        editText.setSelection(editText.getText().length());

        save.setOnClickListener(view -> {
            // The check trims the text, so whitespace-only text is refused with an alert. The
            // untrimmed text is what gets sent.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.progress_edit_item_empty), Style.ALERT).show();
            } else {
                new ProgressRequest().editObservation(this, chid, type, itemId, date, text, type2,
                        editDate.getTag().toString(), editText.getText().toString());
            }
        });
    }
}

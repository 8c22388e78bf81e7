/*
 * Shows a filterable list of COEL groups and their items, taken from the "coel" intent extra, and
 * reports the item the user taps. onCreate adds to one LinearLayout a header row for each group,
 * followed by a row for each of its items, so a header always sits at a lower index than its
 * items. The filter's TextWatcher depends on that order to show a header again for each matching
 * item. A tap sends a local broadcast and also sets the activity result, then finishes.
 */
package link.admin_side.diaries.view.create;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import link.admin_side.diaries.view.model.DiariesCOEL;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.COELSelectorView;
import link.general.utils.ImageUtils;

public class DiaryCoelListActivity extends ActivityNavigateMoxy {
    ArrayList<DiariesCOEL.CoelGroup> coelGroups;
    EditText editTextFilter;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the superclass's onCreate has already called finish, nothing is built.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.diary_coel);
        setTextToActionBar(getString(R.string.diary_create_upload_select));

        try {
            // A missing extra leaves coelGroups null; the loop below then throws, and the catch
            // shows the error as an alert instead of crashing.
            coelGroups = ((ArrayList<DiariesCOEL.CoelGroup>) getIntent().getSerializableExtra("coel"));
            LinearLayout layoutForView = findViewById(R.id.forFragment);
            scrollView = findViewById(R.id.scrollMain);
            editTextFilter = findViewById(R.id.search);
            editTextFilter.setCursorVisible(false);
            editTextFilter.addTextChangedListener(new TextWatcher() {
                // Runs over every row on each edit. Item rows have a null tag on their text view
                // and headers carry "group", so each header falls to the else branch and is hidden
                // when reached; a later matching item of the same group shows it again. An empty
                // filter matches every item, so all rows come back, while a header with no
                // matching item stays hidden.
                public void afterTextChanged(Editable s) {
                    for (int i = 0; i < layoutForView.getChildCount(); i++) {
                        TextView textView = layoutForView.getChildAt(i).findViewById(R.id.text);
                        if (textView.getText().toString().toLowerCase().contains(s.toString().toLowerCase()) && textView.getTag() == null) {
                            layoutForView.getChildAt(i).setVisibility(View.VISIBLE);
                            // walk back to the group header of the matching item
                            int j;
                            // Ends because every item row follows its group header: the walk stops
                            // at the first text view with a non-null tag, which is that header.
                            for (j = i; layoutForView.getChildAt(j).findViewById(R.id.text).getTag() == null; j--) {

                            }
                            layoutForView.getChildAt(j).setVisibility(View.VISIBLE);
                            layoutForView.getChildAt(j).setTag("sticky");
                        } else {
                            // Hiding also clears the row's tag, which drops any "sticky" mark a
                            // header got in an earlier pass.
                            layoutForView.getChildAt(i).setVisibility(View.GONE);
                            layoutForView.getChildAt(i).setTag(null);

                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
            for (int i = 0; i < coelGroups.size(); i++) {
                View view = View.inflate(this, R.layout.diary_coel_text, null);
                LinearLayout linLayText = view.findViewById(R.id.textLay);
                TextView textView = view.findViewById(R.id.text);
                String name = coelGroups.get(i).getGroupName();
                View topLine = view.findViewById(R.id.topLine);
                topLine.setVisibility(View.GONE);
                // Splits the group name at its first " - " into two lines, keeping the dash on the
                // first: "Ab - Cd" has the separator at index 2, which gives "Ab -" and then "Cd".
                textView.setText(name.substring(0, name.indexOf(" - ") + 2) + "\n" + name.substring(name.indexOf(" - ") + 3));
                // The filter uses this text-view tag to tell header rows from item rows.
                textView.setTag("group");
                linLayText.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
                textView.setTextColor(ContextCompat.getColor(this, R.color.white));
                view.setTag("sticky");
                layoutForView.addView(view);
                for (int j = 0; j < coelGroups.get(i).getItems().size(); j++) {
                    View view2 = View.inflate(this, R.layout.diary_coel_text, null);
                    TextView textView2 = view2.findViewById(R.id.text);
                    LinearLayout linLay = view2.findViewById(R.id.textLay);
                    linLay.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    textView2.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
                    String id = coelGroups.get(i).getItems().get(j).getId();
                    String coelName = coelGroups.get(i).getItems().get(j).getName();
                    textView2.setText(coelName);
                    // A copy of i that the click lambda can capture, since the loop variable
                    // itself keeps changing.
                    int finalI = i;
                    textView2.setOnClickListener(v -> {
                        // Passes COELSelectorView_Number from the launching intent on unchanged,
                        // together with the group name, the item name and the item id under
                        // "index".
                        LocalBroadcastManager.getInstance(DiaryCoelListActivity.this).sendBroadcast(
                                new Intent(COELSelectorView.SELECTOR_NOTIFY_COEL).putExtra("groupName", coelGroups.get(finalI).getGroupName())
                                        .putExtra("coelName", coelName)
                                        .putExtra("index", id)
                                        .putExtra("COELSelectorView_Number", getIntent().getStringExtra("COELSelectorView_Number")));
                        // The result carries the same three values but not the selector number, so
                        // a caller that started this activity for a result gets the selection
                        // directly.
                        Intent intent = new Intent();
                        intent.putExtra("groupName", coelGroups.get(finalI).getGroupName());
                        intent.putExtra("coelName", coelName);
                        intent.putExtra("index", id);
                        setResult(RESULT_OK, intent);
                        finish();
                    });
                    layoutForView.addView(view2);
                }
            }
        } catch (Exception e) {
            // Concatenating with "" turns a null message into the text "null".
            Crouton.makeText(DiaryCoelListActivity.this, "" + e.getMessage(), Style.ALERT).show();
        }
    }
}

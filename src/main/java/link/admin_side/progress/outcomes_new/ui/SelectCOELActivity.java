/*
 * A portrait screen that lists the COEL groups received in the "coel" intent extra and returns the
 * item the user picks. Each group appears as a themed heading followed by white rows for its
 * items. Tapping an item sets an OK result with "group - item" under COEL_TEXT and the position
 * "i-j" under COEL_ID, then finishes. The same values are also broadcast locally on
 * COELSelectorView.SELECTOR_NOTIFY_COEL, along with the caller's COELSelectorView_Number. Any
 * exception while building the list is shown as an alert crouton instead of ending the screen.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.COELSelectorView;
import link.general.utils.ImageUtils;

@SuppressWarnings("deprecation")
public class SelectCOELActivity extends ActivityNavigateMoxy {
    List<AOLModel.COELItemModel> coeLitems;
    public static final String COEL_TEXT = "textCoel";
    public static final String COEL_ID = "indexCoel";

    EditText editTextFilter;
    ScrollView scrollView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already begun finishing the activity, the rest of the setup is
        // skipped.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.diary_coel);
        String title = getString(R.string.coel_selector_toolbar);
        setTextToActionBar(title);

        try {
            // This is an unchecked cast of the serialized list. If the extra is missing, coeLitems
            // is null, the size call below throws, and the catch shows the error.
            coeLitems = (List<AOLModel.COELItemModel>) getIntent().getSerializableExtra("coel");
            LinearLayout layoutTabbarButtons = (LinearLayout) findViewById(R.id.forFragment);
            scrollView = (ScrollView) findViewById(R.id.scrollMain);
            editTextFilter = (EditText) findViewById(R.id.search);
            // The search field is hidden, so this screen offers no filtering.
            editTextFilter.setVisibility(View.GONE);
            int size = coeLitems.size();
            for (int i = 0; i < size; i++) {
                View viewText = View.inflate(SelectCOELActivity.this, R.layout.diary_coel_text, null);

                LinearLayout lay = (LinearLayout) viewText.findViewById(R.id.textLay);
                TextView text = (TextView) viewText.findViewById(R.id.text);
                text.setText(coeLitems.get(i).getTitle());
                lay.setBackgroundColor(ImageUtils.getThemeColor(SelectCOELActivity.this, R.attr._pressed_main_theme));
                text.setTextColor(ImageUtils.getThemeColor(SelectCOELActivity.this, R.attr._Checkbox_text));
                // Only heading rows get the "sticky" tag; item rows are left untagged.
                viewText.setTag("sticky");
                layoutTabbarButtons.addView(viewText);
                int sizeItem = coeLitems.get(i).getItems().size();
                for (int j = 0; j < sizeItem; j++) {
                    View itemView = View.inflate(SelectCOELActivity.this, R.layout.diary_coel_text, null);
                    LinearLayout itemLay = (LinearLayout) itemView.findViewById(R.id.textLay);
                    TextView itemText = (TextView) itemView.findViewById(R.id.text);
                    itemLay.setBackgroundColor(ContextCompat.getColor(SelectCOELActivity.this, R.color.white));
                    itemText.setTextColor(ContextCompat.getColor(SelectCOELActivity.this, R.color.dark_grey));
                    itemText.setText(coeLitems.get(i).getItems().get(j));

                    // Lambdas need effectively final values, so the loop counters are copied for
                    // each row.
                    final int iS = i;
                    final int jS = j;
                    itemText.setOnClickListener(v -> {
                        Intent goBackIntent = new Intent();
                        // Joins the group title with the row's shown text, e.g. "Playing and
                        // Exploring - Showing curiosity". The zero-based id for group 1, item 3 is
                        // "1-3".
                        goBackIntent.putExtra(COEL_TEXT, coeLitems.get(iS).getTitle() + " - " + itemText.getText().toString());
                        goBackIntent.putExtra(COEL_ID, iS + "-" + jS);
                        setResult(RESULT_OK, goBackIntent);
                        // finish only schedules the close, so the broadcast below still runs
                        // afterwards.
                        finish();

                        Intent intent = new Intent(COELSelectorView.SELECTOR_NOTIFY_COEL);

                        intent.putExtra(COEL_TEXT, coeLitems.get(iS).getTitle() + " - " + itemText.getText().toString());
                        intent.putExtra(COEL_ID, iS + "-" + jS);
                        // Echoes back the launching intent's COELSelectorView_Number, which is
                        // null if the caller sent none.
                        intent.putExtra("COELSelectorView_Number", getIntent().getStringExtra("COELSelectorView_Number"));
                        LocalBroadcastManager.getInstance(SelectCOELActivity.this).sendBroadcast(intent);
                    });

                    layoutTabbarButtons.addView(itemView);


                }
            }
        } catch (Exception ex) {
            // A null exception message becomes the text "null" because of the string
            // concatenation.
            Crouton.makeText(SelectCOELActivity.this, ex.getMessage() + "", Style.ALERT).show();
        }
    }

}

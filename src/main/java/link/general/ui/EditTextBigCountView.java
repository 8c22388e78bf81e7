/*
 * Composite field of a title, a text box and a remaining-characters label, all inflated from one
 * layout. One text watcher recomputes the remaining count on each edit, but only after
 * setCountable(true). At the limit the watcher turns the label red and cuts the text, and if the
 * count went negative it also shows a failure message through CroutonUtils. Callers reach the text
 * through getEditTextView.
 */
package link.general.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.utils.CroutonUtils;

public class EditTextBigCountView extends RelativeLayout implements View.OnClickListener
{
    private TextView titleView;
    private EditText edtObservation;
    private final int charsValue = 1024;
    private int countChar = 1024;
    private boolean isCountable = false;

    public EditTextBigCountView(Context context)
    {
        super(context);
        init(context);
    }

    public EditTextBigCountView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public EditTextBigCountView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context)
    {
        inflate(context, R.layout.layout_edit_big_count_view, this);
        titleView = findViewById(R.id.tvTitle);
        edtObservation = findViewById(R.id.edtField);
        final TextView tvRemaining = findViewById(R.id.tvRemaining);

        // The watcher is always attached and acts only while counting is active; setCountable
        // shows or hides the label.
        tvRemaining.setText(countChar + context.getString(R.string.ns_step_char_rem));

        edtObservation.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!isCountable)
                {
                    return;
                }

                // The limit is a fixed 1024 characters, measured from the field's whole current
                // text rather than from the callback arguments.
                countChar = 1024 - edtObservation.getText().length();

                tvRemaining.setText(countChar + context.getString(R.string.ns_step_char_rem));

                // Worked case: pasting up to 1025 characters gives -1, so the label reads 0 in
                // red, the text is cut to its first 1023 characters and the warning shows. Setting
                // that text fires this watcher again, which then computes 1 and turns the label
                // white. Exactly 1024 characters gives 0 and is cut the same way, but without the
                // warning.
                if (countChar <= 0)
                {
                    tvRemaining.setText("0" + context.getString(R.string.ns_step_char_rem));
                    tvRemaining.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
                    String text = edtObservation.getText().toString();
                    text = text.substring(0, charsValue - 1);
                    edtObservation.setText(text);

                    if (countChar < 0)
                    {
                        // The cast needs the view to be built with an Activity context; any other
                        // context throws here.
                        CroutonUtils.showMsgFailure((Activity) context, context.getString(R.string.general_edit_count_chars_warning_limit));
                    }
                }
                else
                {
                    tvRemaining.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
            }
        });

        if (!isCountable)
        {
            tvRemaining.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    public int getCountChar()
    {
        return countChar;
    }

    /**
     * Only stores the value; the label is not redrawn, and the next counted edit overwrites the
     * value from the text length.
     */
    public void setCountChar(int countChar)
    {
        this.countChar = countChar;
    }

    public boolean isCountable()
    {
        return isCountable;
    }

    public void setCountable(boolean countable)
    {
        isCountable = countable;
        // Turning counting on only shows the label; it does not recount text already in the field,
        // so the label keeps its last value until the next edit.
        findViewById(R.id.tvRemaining).setVisibility(countable ? View.VISIBLE : View.GONE);
    }

    public EditText getEditTextView()
    {
        return edtObservation;
    }

    public void setTitle(int title)
    {
        titleView.setText(title);
    }
}

/*
 * Builds a label above an edit field from a layout and styled attributes, then switches the field
 * between plain typing and a selector mode. Setting either the listener or the date listener turns
 * selector mode on, clearing both turns it off, and a tap in selector mode runs the date listener
 * in preference to the other. The property lives both in a field and as the edit field's tag, and
 * enabling the card carries through to the field.
 */
package link.general.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import link.babysdays.R;

/**
 * A titled input field of the forms (contracts, settings). The field is typed into, or, once a
 * listener or date listener is set, works as a selector: it cannot be typed into and a tap calls
 * the listener with this card (which then shows a list or a date picker and sets the text).
 * property names the JSON key the card's value is read from and written to.
 */
public class InputCard extends LinearLayout {

    protected TextView labelView;
    protected EditText inputEdt;
    private String property;
    private Function1<InputCard, Unit> listener;
    private Function1<InputCard, Unit> dateListener;
    private View.OnFocusChangeListener focusListener;

    /**
     * Built from code with no attributes, so label, hint, property and input type stay as the
     * layout gives them.
     */
    public InputCard(Context context) {
        super(context);
        init(null);
    }

    public InputCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public InputCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public InputCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Subclasses may return another layout; init looks up input_card_title and input_card_edit in
     * it, so any layout returned here must contain both ids.
     */
    public int getLayoutRes() {
        return R.layout.layout_input_card;
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Inflates into this card itself, so the layout's views become its children before they
        // are looked up below.
        inflate(getContext(), getLayoutRes(), this);
        labelView = findViewById(R.id.input_card_title);
        inputEdt = findViewById(R.id.input_card_edit);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InputCard);
            try {
                setLabel(a.getText(R.styleable.InputCard_inputLabel));
                inputEdt.setHint(a.getText(R.styleable.InputCard_inputHint));
                setProperty(a.getString(R.styleable.InputCard_inputProperty));
                // TYPE_NULL doubles as the not-set marker: with no inputType attribute, or one
                // equal to TYPE_NULL, the field keeps the input type its layout declares.
                int inputType = a.getInt(R.styleable.InputCard_android_inputType, InputType.TYPE_NULL);
                if (inputType != InputType.TYPE_NULL) inputEdt.setInputType(inputType);
            } finally {
                a.recycle();
            }
        }
    }

    public CharSequence getLabel() {
        return labelView.getText();
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
        // A null or empty label hides the title row entirely instead of leaving a blank line.
        labelView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    public String getHint() {
        return inputEdt.getHint() != null ? inputEdt.getHint().toString() : null;
    }

    public void setHint(String hint) {
        inputEdt.setHint(hint);
    }

    public String getProperty() {
        return property;
    }

    /** The field carries the property as its tag: the callers' focus listeners read the JSON key from it. */
    public void setProperty(String property) {
        this.property = property;
        inputEdt.setTag(property);
    }

    public String getText() {
        return inputEdt.getText().toString();
    }

    public void setText(String text) {
        inputEdt.setText(text);
    }

    public EditText getEditText() {
        return inputEdt;
    }

    public Function1<InputCard, Unit> getListener() {
        return listener;
    }

    public void setListener(Function1<InputCard, Unit> listener) {
        this.listener = listener;
        // Selector mode is worked out from both listeners, so clearing one keeps the card a
        // selector while the other is still set.
        makeSelector(listener != null || dateListener != null);
    }

    public Function1<InputCard, Unit> getDateListener() {
        return dateListener;
    }

    public void setDateListener(Function1<InputCard, Unit> dateListener) {
        this.dateListener = dateListener;
        makeSelector(listener != null || dateListener != null);
    }

    public View.OnFocusChangeListener getFocusListener() {
        return focusListener;
    }

    public void setFocusListener(View.OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
        inputEdt.setOnFocusChangeListener(focusListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // View.setEnabled does not cascade to children, so the field is disabled here by hand; the
        // selector click also checks isEnabled.
        super.setEnabled(enabled);
        inputEdt.setEnabled(enabled);
    }

    private void makeSelector(boolean selector) {
        // Without focus the keyboard never opens and the cursor is hidden, so the text changes
        // only through setText from the listener.
        inputEdt.setFocusable(!selector);
        inputEdt.setFocusableInTouchMode(!selector);
        inputEdt.setCursorVisible(!selector);
        if (selector) {
            View.OnClickListener click = v -> {
                if (!isEnabled()) return;
                if (dateListener != null) {
                    dateListener.invoke(this);
                } else if (listener != null) {
                    listener.invoke(this);
                }
            };
            inputEdt.setOnClickListener(click);
            // The same click goes on the field and on the card, so a tap on the label or the
            // padding opens the selector too.
            setOnClickListener(click);
        } else {
            inputEdt.setOnClickListener(null);
            setOnClickListener(null);
        }
    }
}

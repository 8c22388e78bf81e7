/*
 * Wraps one inflated helper row made of a checkbox, a numbered label and an edit box for the
 * helper text. ActivityAddHelpers creates one per row, keeps them in a list and reads
 * getEditTextHelper when saving. Checkbox changes are stored in a flag and reported through
 * OnHelperCheckedListener, which lets the activity enable its remove button.
 */
package link.admin_side.manage.diaryhelpers.manage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import link.babysdays.R;
import link.general.TotalApp;

public class HelpersView implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private String title, editName;
    private CheckBox checkBox;
    private TextView textViewTitle;
    private EditText editTextHelper;
    private boolean isFragmentAddHelperCheked;
    private OnHelperCheckedListener onHelperCheckedListener;
    private View view;

    public HelpersView(Context context, String title, String editName, OnHelperCheckedListener onHelperCheckedListener) {
        this.title = title;
        this.editName = editName;
        this.context = context;
        this.onHelperCheckedListener = onHelperCheckedListener;
        // Unlike the other constructor, this one keeps the context and sets no view tag.
        view = View.inflate(context, R.layout.fragment_helpers_add, null);
		initView(view);
    }

    public HelpersView(Activity context, String title, String editName, int number,
                       OnHelperCheckedListener onHelperCheckedListener) {
        this.title = title;
        this.editName = editName;
        this.onHelperCheckedListener = onHelperCheckedListener;
        view = View.inflate(context, R.layout.fragment_helpers_add, null);
        // Tags the row view with its number; in ActivityAddHelpers only rows added by the add
        // button get this tag.
        view.setTag(number);
        initView(view);
    }

    public View getView() {
        return view;
    }

    private void initView(View view){
        checkBox = (CheckBox) view.findViewById(R.id.checkBoxHelper);
        checkBox.setOnCheckedChangeListener(this);
        // Reports the starting checkbox state before the constructor returns, so the listener must
        // already be usable at construction time.
        onHelperCheckedListener.onHelperChecked(this, checkBox.isChecked());
        editTextHelper = (EditText) view.findViewById(R.id.editTextHelper);
        editTextHelper.setText(editName);
        textViewTitle = (TextView) view.findViewById(R.id.textViewItemFragmentAddHelper);
        textViewTitle.setText(title);
        textViewTitle.setTypeface(TotalApp.typefaceAverage);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The flag follows the checkbox only through this callback.
        isFragmentAddHelperCheked = isChecked;
        if (onHelperCheckedListener != null)
            onHelperCheckedListener.onHelperChecked(this, isChecked);
    }

    public boolean isFragmentAddHelperCheked() {
        return isFragmentAddHelperCheked;
    }

    /**
     * Sets the flag alone: the checkbox keeps its state and the listener is not told.
     */
    public void setFragmentAddHelperCheked(boolean fragmentAddHelperCheked) {
        isFragmentAddHelperCheked = fragmentAddHelperCheked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EditText getEditTextHelper() {
        return editTextHelper;
    }

    public interface OnHelperCheckedListener {

        void onHelperChecked(HelpersView helpersView, boolean isChecked);
    }

}

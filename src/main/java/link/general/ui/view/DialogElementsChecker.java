/*
 * A dialog with two number pickers shows two string lists side by side and hands the pair of
 * chosen strings to a DialogDoneAction when Done is tapped. The lists are given with setFirstItems
 * and setSecondItems, then setValues copies them into the pickers, and only after that can a start
 * position be chosen. Picker values run from 1 to the list size, so each value maps to list index
 * value minus one.
 */
package link.general.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import link.babysdays.R;

public class DialogElementsChecker extends Dialog {
    private List<String> firstItems;
    private List<String> secondItems;
    private NumberPicker npFirst;
    private NumberPicker npSecond;
    private FrameLayout flDone;
    private DialogDoneAction dialogDoneAction;


    public DialogElementsChecker(@NonNull Context context) {
        super(context);
        initUI();
    }

    public DialogElementsChecker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    protected DialogElementsChecker(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    private void initUI() {
        View view = View.inflate(getContext(), R.layout.layout_two_elements_picker, null);
        setContentView(view);
        setTitle("");
        npFirst = (NumberPicker) view.findViewById(R.id.number1);
        npSecond = (NumberPicker) view.findViewById(R.id.number2);
        flDone = (FrameLayout) view.findViewById(R.id.done);
        flDone.setOnClickListener(view1 -> {
            // Tapping Done with either list empty throws a RuntimeException, and a
            // DialogDoneAction must be set before Done is tapped.
            if (firstItems.isEmpty() || secondItems.isEmpty()) {
                throw new RuntimeException("Empty Arrays");
            }
            // Example: picker value 1 reads index 0, the first list entry.
            String firstValue = firstItems.get(npFirst.getValue() - 1);
            String secondValue = secondItems.get(npSecond.getValue() - 1);
            // The dialog is dismissed before the callback runs.
            dismiss();
            dialogDoneAction.onDoneAction(firstValue, secondValue);
        });
    }

    /**
     * Sets the current position, not the minimum. It must lie between 1 and
     * the list size, so call it after setValues.
     */
    public void setFirstValue(int value) {
        npFirst.setValue(value);
    }

    public void setSecondValue(int value) {
        npSecond.setValue(value);
    }

    public void setValues() {

        String[] firstValues = new String[firstItems.size()];

        for (int i = 0; i < firstItems.size(); i++) {
            firstValues[i] = firstItems.get(i);
        }

        // An empty list leaves that picker unconfigured.
        if (firstValues.length > 0) {
            // Wrapping lets scrolling past the last entry return to the first.
            npFirst.setWrapSelectorWheel(true);
            npFirst.setMinValue(1);
            npFirst.setMaxValue(firstItems.size());
            npFirst.setDisplayedValues(firstValues);
        }


        String[] secondValues = new String[secondItems.size()];

        for (int i = 0; i < secondItems.size(); i++) {
            secondValues[i] = secondItems.get(i);
        }

        if (secondValues.length > 0) {
            npSecond.setWrapSelectorWheel(true);
            npSecond.setMinValue(1);
            npSecond.setMaxValue(secondItems.size());
            npSecond.setDisplayedValues(secondValues);
        }

    }

    public List<String> getFirstItems() {
        return firstItems;
    }

    public void setFirstItems(List<String> firstItems) {
        this.firstItems = firstItems;
    }

    public List<String> getSecondItems() {
        return secondItems;
    }

    public void setSecondItems(List<String> secondItems) {
        this.secondItems = secondItems;
    }

    public DialogDoneAction getDialogDoneAction() {
        return dialogDoneAction;
    }

    public void setDialogDoneAction(DialogDoneAction dialogDoneAction) {
        this.dialogDoneAction = dialogDoneAction;
    }

    public interface DialogDoneAction {
        void onDoneAction(String firstValue, String secondValue);
    }


}

/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): no registry serves a version with the
 * API this app calls, so this file holds only the members the app uses, written from its callers.
 * The wheel is the framework's NumberPicker.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog (at the bottom of the screen unless built as a centred dialog) with cancel and submit
 * buttons over a wheel of the options. Submit tells the listener the picked position.
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker wheel;
    private final Button submitButton;
    private final List<T> options = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText(builder.textCancel);
        // The buttons take the title colour here, while the library colours them with its submit
        // and cancel colours.
        cancelButton.setTextColor(builder.titleColor);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        submitButton = new Button(context);
        submitButton.setText(builder.textSubmit);
        submitButton.setTextColor(builder.titleColor);
        submitButton.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submitButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // This colours every item, not only the centre one as the library does.
        wheel.setTextColor(builder.textColorCenter);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSizeContent,
                context.getResources().getDisplayMetrics()));
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null && !builder.isDialog) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancelButton.setOnClickListener(v -> dialog.dismiss());
        submitButton.setOnClickListener(v -> {
            if (builder.listener != null && !options.isEmpty()) {
                builder.listener.onOptionsSelect(wheel.getValue(), 0, 0, submitButton);
            }
            dialog.dismiss();
        });
    }

    /** The options of the wheel, shown by their toString; the builder's selected one starts picked. */
    public void setPicker(List<T> optionsItems) {
        options.clear();
        if (optionsItems != null) {
            options.addAll(optionsItems);
        }
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) {
            wheel.setDisplayedValues(labels);
        }
        wheel.setWrapSelectorWheel(false);
        if (builder.option1 >= 0 && builder.option1 < labels.length) {
            wheel.setValue(builder.option1);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}

/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): no registry serves a version with the
 * API this app calls, so this file holds only the members the app uses, written from its callers.
 * The wheel is the framework's NumberPicker.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/** Collects the options picker's settings; build() makes the picker. */
public class OptionsPickerBuilder {

    public final Context context;
    public final OnOptionsSelectListener listener;
    public int option1;
    public String textSubmit = "Submit";
    public String textCancel = "Cancel";
    public int textColorCenter = Color.BLACK;
    public int itemsVisibleCount = 9;
    public boolean isDialog;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isAlphaGradient;
    public int titleColor = Color.BLACK;
    public int textSizeContent = 18;
    public Typeface typeface = Typeface.MONOSPACE;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The positions selected when the picker opens (one wheel is used here). */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        // option2 is dropped here, unlike the library, which keeps it.
        this.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        textSubmit = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        textCancel = text;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    /**
     * This stub's picker never reads this, the line spacing or the alpha gradient; the library
     * applies them.
     */
    public OptionsPickerBuilder setItemVisibleCount(int count) {
        itemsVisibleCount = count;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean dialog) {
        isDialog = dialog;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        return this;
    }

    public OptionsPickerBuilder isAlphaGradient(boolean alphaGradient) {
        isAlphaGradient = alphaGradient;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        textSizeContent = size;
        return this;
    }

    public OptionsPickerBuilder setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}

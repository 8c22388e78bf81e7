/*
 * Stand-in for com.bruce.pickerview (DatePickerPopWin, LoopView): no registry serves a version with
 * the API this app calls (a customised one), so this file holds only the members the app uses,
 * written from its callers. The wheel is the framework's NumberPicker.
 */
package com.bruce.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** A wheel of text items; scrolling it selects an item and tells the loop listener. */
public class LoopView extends NumberPicker {

    private final List<String> dataList = new ArrayList<>();
    private LoopScrollListener loopListener;

    public LoopView(Context context) {
        super(context);
        init();
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (loopListener != null) {
                loopListener.onItemSelect(newValue);
            }
        });
    }

    /** The items shown, in order; the first is selected. */
    public void setDataList(List<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, dataList.size() - 1));
        if (!dataList.isEmpty()) {
            setDisplayedValues(dataList.toArray(new String[0]));
        }
        setWrapSelectorWheel(dataList.size() > 2);
        setValue(0);
    }

    public List<String> getDataList() {
        return dataList;
    }

    /** Selects the item at position without telling the listener. */
    public void setInitPosition(int position) {
        if (position >= 0 && position < dataList.size()) {
            setValue(position);
        }
    }

    public int getSelectedItem() {
        return getValue();
    }

    /** The selected item's text, or null when the wheel is empty. */
    public String getSelectedText() {
        return dataList.isEmpty() ? null : dataList.get(getValue());
    }

    public void setLoopListener(LoopScrollListener listener) {
        loopListener = listener;
    }

    /** The size in sp. */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }
}

/*
 * Stand-in for com.bruce.pickerview (DatePickerPopWin, LoopView): no registry serves a version with
 * the API this app calls (a customised one), so this file holds only the members the app uses,
 * written from its callers. The wheel is the framework's NumberPicker.
 */
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bruce.pickerview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A popup at the bottom of the screen with a cancel and a confirm button above three wheels (year,
 * month, day; by default the years around now, months and days, set to today). The caller may put
 * its own lists in the wheels. Confirm tells the listener the picked year, month and day (the
 * numbers of the picked items, or their positions when they are not numbers) and the picked texts,
 * then closes the popup.
 */
public class DatePickerPopWin extends PopupWindow {

    public interface OnDatePickedListener {

        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public Button cancelBtn;
    public Button confirmBtn;
    public LoopView yearLoopView;
    public LoopView monthLoopView;
    public LoopView dayLoopView;
    public View contentView;
    private final OnDatePickedListener listener;

    private DatePickerPopWin(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        listener = builder.listener;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelBtn = new Button(context);
        cancelBtn.setText(builder.textCancel);
        cancelBtn.setTextColor(builder.colorCancel);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);
        cancelBtn.setBackgroundColor(Color.TRANSPARENT);
        cancelBtn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        confirmBtn = new Button(context);
        confirmBtn.setText(builder.textConfirm);
        confirmBtn.setTextColor(builder.colorConfirm);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);
        confirmBtn.setBackgroundColor(Color.TRANSPARENT);
        confirmBtn.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(cancelBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirmBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // The id the library's layout gives the wheels' row, which the app looks up.
        wheels.setId(context.getResources().getIdentifier("layoutContent", "id", context.getPackageName()));
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        yearLoopView = wheel(context, builder, numbers(thisYear - 100, thisYear + 10), 100);
        monthLoopView = wheel(context, builder, numbers(1, 12), today.get(Calendar.MONTH));
        // The days always run from 1 to 31 here, whatever the month; the library's day wheel
        // follows the picked month's length.
        dayLoopView = wheel(context, builder, numbers(1, 31), today.get(Calendar.DAY_OF_MONTH) - 1);
        wheels.addView(yearLoopView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(monthLoopView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(dayLoopView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = root;

        cancelBtn.setOnClickListener(v -> dismiss());
        confirmBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDatePickCompleted(picked(yearLoopView), picked(monthLoopView), picked(dayLoopView), describe());
            }
            dismiss();
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private static LoopView wheel(Context context, Builder builder, List<String> items, int position) {
        LoopView view = new LoopView(context);
        view.setTextSize(builder.viewTextSize);
        view.setDataList(items);
        view.setInitPosition(position);
        return view;
    }

    /** The picked item as a number, or its position when it is not one. */
    private static int picked(LoopView view) {
        String text = view.getSelectedText();
        if (text != null) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException ignored) {
                // not a number: the position stands for it
            }
        }
        return view.getSelectedItem();
    }

    /** The picked texts of the shown wheels, joined by "-". */
    private String describe() {
        StringBuilder sb = new StringBuilder();
        for (LoopView view : new LoopView[]{yearLoopView, monthLoopView, dayLoopView}) {
            if (view.getVisibility() == View.VISIBLE && view.getSelectedText() != null) {
                if (sb.length() > 0) {
                    sb.append('-');
                }
                sb.append(view.getSelectedText());
            }
        }
        return sb.toString();
    }

    /** Shows the popup at the bottom of the activity's window. */
    public void showPopWin(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {

        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "Confirm";
        private String textCancel = "Cancel";
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int colorConfirm = Color.parseColor("#303F9F");
        private int colorCancel = Color.parseColor("#999999");

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String text) {
            textConfirm = text;
            return this;
        }

        public Builder textCancel(String text) {
            textCancel = text;
            return this;
        }

        public Builder btnTextSize(int size) {
            btnTextSize = size;
            return this;
        }

        public Builder viewTextSize(int size) {
            viewTextSize = size;
            return this;
        }

        public Builder colorConfirm(int color) {
            colorConfirm = color;
            return this;
        }

        public Builder colorCancel(int color) {
            colorCancel = color;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}

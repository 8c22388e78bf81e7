/*
 * Shows a modal note editor with an optional row of pickers, and reports the result through local
 * broadcasts instead of a callback. newInstanceDialog packs a child id, title, note, save-button
 * flag and an AdditionalElement array into the arguments. onViewCreated reads them back, seeds
 * elements 0 and 2 with the current hour and minute, and wires NumberPickers that rewrite the
 * "HH:mm" label and the second value label as they turn. Tapping a row swaps it for its picker
 * panel, and returnDefault swaps it back. Save and cancel both broadcast NOTES_DIALOG_ACTION, with
 * save adding a PositiveNotesEvent; edit mode, extra data and valueType survive recreation through
 * the saved state.
 */
package link.admin_side.daily.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.OtherUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.View.inflate;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Implements MotionEventListener so a touch-down passed in from outside either hides the keyboard
 * or cancels the dialog.
 */
public class NotesDialog extends DialogFragment implements MotionEventListener {

    /**
     * Action of every result broadcast. Cancel sends it with no extra, so a receiver tells save
     * from cancel by whether the NOTES_POSITIVE_ACTION extra is present.
     */
    public static final String NOTES_DIALOG_ACTION = "NOTES_DIALOG_ACTION";
    /**
     * Extra key under which the Serializable PositiveNotesEvent travels on save.
     */
    public static final String NOTES_POSITIVE_ACTION = "NOTES_POSITIVE_ACTION";

    private static final String ARG_NOTE = "ARG_NOTE";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_CHILD_ID = "ARG_CHILD_ID";
    private static final String ARG_ADDITIONAL_SHOW = "ARG_ADDITIONAL_SHOW";
    private static final String ARG_ADDITIONAL = "ARG_ADDITIONAL";
    /**
     * These keys go only into the saved instance state, never into the arguments.
     */
    private static final String STATE_EDIT_MODE = "STATE_EDIT_MODE";
    private static final String STATE_EXTRA_DATA = "STATE_EXTRA_DATA";
    private static final String STATE_VALUE_TYPE = "STATE_VALUE_TYPE";


    /**
     * Copied into the saved event unchanged; nothing in this class assigns isEditMode or
     * extraData, so they come from whoever holds the instance.
     */
    public boolean isEditMode;
    public String extraData;
    /**
     * Starting text of the second value label, taken from element 1's current value at creation;
     * it stays empty when fewer than two elements are passed.
     */
    public String valueType = "";

    /**
     * Kept as a field so back presses and outside touches can reuse the cancel path through
     * callOnClick; it is assigned in onViewCreated.
     */
    View cancel;
    /**
     * Keyboard listener handle, released in dismiss.
     */
    private Unregistrar unregistrar;
    /**
     * Written by the keyboard listener and read by onMotionEvent to decide between hiding the
     * keyboard and cancelling.
     */
    private boolean isKeyboardVisible;


    /**
     * The view code indexes elements 0, 1 and 2 whenever the array is non-empty, and save also
     * reads element 3 when present. valueType goes on the instance rather than into the arguments,
     * so it reaches a recreated dialog only through onSaveInstanceState.
     */
    public static NotesDialog newInstanceDialog(String childId,
                                                String title,
                                                String note,
                                                boolean additionalShow,
                                                AdditionalElement... element) {
        NotesDialog fragment;
        fragment = new NotesDialog();
        // Only an array with at least two entries has a second element to seed valueType from.
        if (element != null && element.length > 1) {
            fragment.valueType = element[1].getCurrValue();
            LogApp.debug("notesDialog", " Curr Value Weak Create " + element[1].getCurrValue());
        }
        Bundle args = new Bundle();
        args.putString(ARG_CHILD_ID, childId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_NOTE, note);
        args.putBoolean(ARG_ADDITIONAL_SHOW, additionalShow);
        args.putParcelableArray(ARG_ADDITIONAL, element);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, so the field defaults stay in place.
        if (savedInstanceState != null) {
            isEditMode = savedInstanceState.getBoolean(STATE_EDIT_MODE);
            extraData = savedInstanceState.getString(STATE_EXTRA_DATA);
            // The "" default keeps valueType non-null when the key is absent.
            valueType = savedInstanceState.getString(STATE_VALUE_TYPE, "");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_EDIT_MODE, isEditMode);
        outState.putString(STATE_EXTRA_DATA, extraData);
        outState.putString(STATE_VALUE_TYPE, valueType);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A transparent window background lets the layout draw its own shape; the width spans the
        // screen and the height follows the content.
        getDialogWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialogWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle sdCard) {
        LogApp.debug("notesDialog", " onCreateView " + getDialog() + " / " + getView());
        return inflate(getActivity(), R.layout.layout_dialog_notes, container);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The weak reference wraps the array still held by the arguments Bundle, which keeps it
        // reachable; it is null only when there are no arguments.
        final WeakReference<AdditionalElement[]> element = getArguments() != null ? new WeakReference<>((AdditionalElement[]) getArguments().getParcelableArray(ARG_ADDITIONAL)) : null;
        final TextView tvTitle = view.findViewById(R.id.tvTitle);
        final EditText edtNote = view.findViewById(R.id.edtNote);
        final TextView tvFirstKey = view.findViewById(R.id.tvFirstKey);
        final TextView tvSecondKey = view.findViewById(R.id.tvSecondKey);
        final TextView tvFirstValue = view.findViewById(R.id.tvFirstValue);
        final TextView tvSecondValue = view.findViewById(R.id.tvSecondValue);
        final TextView tvFirstName = view.findViewById(R.id.tvFirstName);
        final TextView tvSecondName = view.findViewById(R.id.tvSecondName);
        final RelativeLayout rlFirst = view.findViewById(R.id.rlFirst);
        final RelativeLayout rlSecond = view.findViewById(R.id.rlSecond);
        final NumberPicker loopFirst = view.findViewById(R.id.loopFirst);
        final NumberPicker loopFirst_2 = view.findViewById(R.id.loopFirst_2);
        final NumberPicker loopSecond = view.findViewById(R.id.loopSecond);
        final LinearLayout llContentFirst = view.findViewById(R.id.llContentFirst);
        final LinearLayout llContentSecond = view.findViewById(R.id.llContentSecond);
        // One-slot arrays let the lambdas below replace the chosen hour and minute, which the two
        // pickers combine into the first label.
        final String[] HOURS = new String[1];
        final String[] MINUTES = new String[1];
        final SimpleDateFormat HOUR = new SimpleDateFormat("HH", Locale.getDefault());
        final SimpleDateFormat MINUTE = new SimpleDateFormat("mm", Locale.getDefault());

        // With no elements, the picker block and both dividers are hidden.
        if (element == null || element.get() == null || element.get().length == 0) {
            view.findViewById(R.id.llContent).setVisibility(View.GONE);
            view.findViewById(R.id.viewDivider).setVisibility(View.GONE);
            view.findViewById(R.id.viewDividerLast).setVisibility(View.GONE);
        } else {
            // The current time overwrites elements 0 and 2, so any value passed in for them is
            // replaced; for example, at 14:05 element 0 gets "14" and element 2 gets "05".
            HOURS[0] = HOUR.format(Calendar.getInstance().getTime());
            MINUTES[0] = MINUTE.format(Calendar.getInstance().getTime());
            element.get()[0].setCurrValue(HOURS[0]);
            element.get()[2].setCurrValue(MINUTES[0]);
        }


        cancel = view.findViewById(R.id.tvCancel);
        // Cancel sends the bare action before dismissing.
        cancel.setOnClickListener(v -> {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(NOTES_DIALOG_ACTION));
            dismiss();
        });

        view.findViewById(R.id.tvSave).setOnClickListener(v -> {
            // values become the first label text, the second label text, and element 3's current
            // value, or null when there are three or fewer elements.
            PositiveNotesEvent event = new PositiveNotesEvent(isEditMode,
                    edtNote.getText().toString(),
                    extraData,
                    tvFirstValue.getText().toString(),
                    tvSecondValue.getText().toString(),
                    element != null && element.get().length > 3 ? element.get()[3].getCurrValue() : null);
            // Relies on the arguments being set, as newInstanceDialog does.
            event.setChildId(getArguments().getString(ARG_CHILD_ID));

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(NOTES_DIALOG_ACTION).putExtra(NOTES_POSITIVE_ACTION, event));
            LogApp.debug("notesDialog", " NOTES_DIALOG_ACTION ");
            dismiss();
        });

        // Swaps the first row for its picker panel. Other panels collapse and the keyboard hides,
        // then the panel fades in and is made visible at the end. The row fades out, then gets its
        // alpha reset and is hidden so it shows normally next time.
        rlFirst.setOnClickListener(v -> {
            returnDefault(view);
            OtherUtils.hideKeyboard(edtNote);
            llContentFirst.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llContentFirst.setVisibility(VISIBLE);
                }
            });
            rlFirst.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlFirst.setAlpha(1f);
                    rlFirst.setVisibility(GONE);
                }
            });
            // Reseeds the hour and minute slots from the pickers' current positions, so turning
            // one picker later joins with the other's shown value rather than a stale one.
            HOURS[0] = element.get()[0].getContent().get(loopFirst.getValue());
            MINUTES[0] = element.get()[2].getContent().get(loopFirst_2.getValue());
        });

        if (element != null && element.get() != null && element.get().length != 0) {
            // The second row opens its picker only when element 1 has choices.
            if (element.get()[1].getContent().size() > 0) {
                rlSecond.setOnClickListener(v -> {
                    returnDefault(view);
                    OtherUtils.hideKeyboard(edtNote);
                    llContentSecond.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            llContentSecond.setVisibility(VISIBLE);
                        }
                    });
                    rlSecond.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            rlSecond.setAlpha(1f);
                            rlSecond.setVisibility(GONE);

                        }
                    });
                });
            }
        }

        tvTitle.setOnClickListener(v -> {
            returnDefault(view);
            OtherUtils.hideKeyboard(edtNote);
        });

        tvFirstName.setOnClickListener(commonListener(view));
        tvSecondName.setOnClickListener(commonListener(view));

        try {
            // Opening the keyboard collapses any open picker panel. If registration throws, the
            // error goes to Crashlytics and the dialog runs without the listener.
            unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), isOpen -> {
                isKeyboardVisible = isOpen;
                if (isKeyboardVisible) {
                    returnDefault(view);
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString(ARG_TITLE));
            // A missing or empty note leaves the field as the layout defines it.
            if (getArguments().getString(ARG_NOTE) != null && !getArguments().getString(ARG_NOTE).isEmpty()) {
                edtNote.setText(getArguments().getString(ARG_NOTE));
            }

            // The flag toggles only the save button; the divider is shown in both branches.
            if (getArguments().getBoolean(ARG_ADDITIONAL_SHOW)) {
                view.findViewById(R.id.tvSave).setVisibility(VISIBLE);
                view.findViewById(R.id.viewDivider).setVisibility(VISIBLE);

            } else {
                view.findViewById(R.id.tvSave).setVisibility(GONE);
                view.findViewById(R.id.viewDivider).setVisibility(VISIBLE);

            }

            if (element != null && element.get() != null && element.get().length != 0) {

                tvFirstKey.setText(element.get()[0].getType());

                // For example, "14" and "05" join to "14:05".
                String[] HM = {element.get()[0].getCurrValue(), ":", element.get()[2].getCurrValue()};
                tvFirstValue.setText(TextUtils.join("", HM));

                tvFirstName.setText(element.get()[0].getType());

                LogApp.debug("notesDialog", " Curr Value Weak " + valueType);


                if (element.get().length > 1) {
                    tvSecondKey.setText(element.get()[1].getType());
                    tvSecondValue.setText(valueType);
                    tvSecondName.setText(element.get()[1].getType());
                }

                // Index of the current hour among element 0's choices, first match wins. With no
                // match the picker starts at 0; for instance, with choices "00" to "23" and hour
                // "14", initPos is 14.
                int initPos = 0;
                for (int ii = 0; ii < element.get()[0].getContent().size(); ii++) {
                    if (element.get()[0].getCurrValue().equals(element.get()[0].getContent().get(ii))) {
                        initPos = ii;
                        break;
                    }
                }

                // Copied into an array because setDisplayedValues takes one.
                final String[] strings = new String[element.get()[0].getContent().size()];

                for (int i = 0; i < element.get()[0].getContent().size(); i++) {
                    strings[i] = element.get()[0].getContent().get(i);
                }
                LogApp.debug("notesDialog", " strings " + strings);
                LogApp.debug("notesDialog", " strings size " + strings.length);
                LogApp.debug("notesDialog", " initPos " + initPos);
                // The range runs from 0 to the last index, so each picker position maps to one
                // string.
                setupLoopView(loopFirst);
                loopFirst.setDisplayedValues(strings);
                loopFirst.setMaxValue(strings.length - 1);
                loopFirst.setValue(initPos);

                // Turning the hour picker stores the chosen hour and rebuilds the label with the
                // minute held in MINUTES.
                loopFirst.setOnValueChangedListener((picker, oldVal, newVal) -> {
                    LogApp.debug("notesDialog", " newVal " + newVal);
                    HOURS[0] = element.get()[0].getContent().get(newVal);
                    String[] HM1 = {HOURS[0], ":", MINUTES[0]};
                    tvFirstValue.setText(TextUtils.join("", HM1));
                });


                if (element.get().length > 1) {
                    // Unlike the hour search, this loop does not break, so the last matching
                    // choice sets the starting position.
                    final String currValue = element.get()[1].getCurrValue();
                    final String[] strings2 = new String[element.get()[1].getContent().size()];
                    int initPosSecond = 0;
                    for (int i = 0; i < strings2.length; i++) {
                        strings2[i] = element.get()[1].getContent().get(i);
                        if (TextUtils.equals(currValue, strings2[i])) {
                            initPosSecond = i;
                        }
                    }
                    // An empty choice list leaves loopSecond unconfigured, which matches the
                    // second row getting no click listener.
                    if (strings2.length > 0) {
                        setupLoopView(loopSecond);
                        loopSecond.setDisplayedValues(strings2);
                        loopSecond.setMaxValue(strings2.length - 1);
                        loopSecond.setValue(initPosSecond);
                    }
                    // Runs of two or more whitespace characters collapse to one space, so "a   b"
                    // becomes "a b"; the initial valueType text is shown without this step.
                    loopSecond.setOnValueChangedListener((picker, oldVal, newVal) ->
                            tvSecondValue.setText(element.get()[1].getContent().get(newVal).replaceAll("\\s{2,}", " ")));


                    // an unlisted minute falls back to index 0
                    int initPosMinute = 0;
                    for (int ii = 0; ii < element.get()[2].getContent().size(); ii++) {
                        if (element.get()[2].getCurrValue().equals(element.get()[2].getContent().get(ii))) {
                            initPosMinute = ii;
                            break;
                        }
                    }

                    // The minute picker is set up only inside this branch, so element 2 is read
                    // only when there are at least two elements.
                    final String[] strings_3 = new String[element.get()[2].getContent().size()];

                    for (int i = 0; i < element.get()[2].getContent().size(); i++) {
                        strings_3[i] = element.get()[2].getContent().get(i);
                    }
                    setupLoopView(loopFirst_2);
                    loopFirst_2.setDisplayedValues(strings_3);
                    loopFirst_2.setMaxValue(strings_3.length - 1);
                    loopFirst_2.setValue(initPosMinute);

                    // Same as the hour listener, but it stores the minute and keeps the held hour.
                    loopFirst_2.setOnValueChangedListener((picker, oldVal, newVal) -> {
                        LogApp.debug("notesDialog", " newVal " + newVal);
                        MINUTES[0] = element.get()[2].getContent().get(newVal);
                        String[] HM2 = {HOURS[0], ":", MINUTES[0]};
                        tvFirstValue.setText(TextUtils.join("", HM2));
                    });
                }


            }
        }
    }

    /**
     * Starts the picker at index 0 and turns off wrapping, so the first and last choices end the
     * wheel.
     */
    private void setupLoopView(NumberPicker picker) {
        picker.setWrapSelectorWheel(false);
        picker.setMinValue(0);
    }

    /**
     * Returns a new listener on each call; its only job is collapsing open panels.
     */
    private View.OnClickListener commonListener(final View view) {
        return v -> returnDefault(view);
    }



    /**
     * Fades out whichever picker panel is visible, and when the animation ends resets its alpha
     * and hides it. Both rows become visible at once, so they reappear while a panel is still
     * fading.
     */
    private void returnDefault(final View view) {
        if (view.findViewById(R.id.llContentFirst).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.llContentFirst).animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.findViewById(R.id.llContentFirst).setAlpha(1f);
                    view.findViewById(R.id.llContentFirst).setVisibility(View.GONE);
                }
            });
        }
        if (view.findViewById(R.id.llContentSecond).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.llContentSecond).animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.findViewById(R.id.llContentSecond).setAlpha(1f);
                    view.findViewById(R.id.llContentSecond).setVisibility(View.GONE);
                }
            });
        }
        view.findViewById(R.id.rlFirst).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rlSecond).setVisibility(View.VISIBLE);
    }

    /**
     * Releases the keyboard listener together with the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (unregistrar != null) {
            unregistrar.unregister();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back presses run the cancel listener, so the cancel broadcast is sent instead of the
        // platform quietly cancelling. With cancelling and outside-touch cancel turned off, the
        // dialog does not close on its own.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                cancel.callOnClick();
            }
        };
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Throws when the dialog has no window, so onStart fails instead of silently skipping its
     * styling.
     */
    private Window getDialogWindow() {
        Window window = getDialog().getWindow();
        if (window == null) throw new RuntimeException("dialog window is null");
        return window;
    }

    /**
     * On a touch-down while the dialog exists, an open keyboard is hidden; with the keyboard
     * closed, the touch cancels the dialog the same way the cancel button does.
     */
    @Override
    public void onMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getDialog() != null) {
                if (isKeyboardVisible) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getDialog().getCurrentFocus().getWindowToken(), 0);
                } else {
                    cancel.callOnClick();
                }
            }
        }
    }
}

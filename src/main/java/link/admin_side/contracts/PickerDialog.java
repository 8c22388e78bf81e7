/*
 * Shows a modal dialog with a title and a NumberPicker over a string array, and reports the choice
 * by local broadcast rather than a callback. getInstance stores the child, title and values in the
 * arguments Bundle, and onViewCreated reads them back, wires Cancel and Save and keeps the
 * selected index and value in fields. Save broadcasts the picked value, index, child and full
 * items array under PICKER_ACTION_POSITIVE, while Cancel and the back key broadcast
 * PICKER_ACTION_CANCEL. Receivers must register for these action strings with
 * LocalBroadcastManager.
 */
package link.admin_side.contracts;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChildObject;

public class PickerDialog extends DialogFragment {

	/**
	 * The action string is "PICKER_ACTION_SAVE", not the constant's name, so receivers should
	 * filter on the constant itself.
	 */
	public static final String PICKER_ACTION_POSITIVE = "PICKER_ACTION_SAVE";
	public static final String PICKER_ACTION_CANCEL = "PICKER_ACTION_CANCEL";

	public static final String PICKER_CHILD_ID = "PICKER_CHILD_ID";
	public static final String PICKER_PICKED_VALUE = "PICKER_PICKED_VALUE";
	/**
	 * Key for the picked index extra in the broadcast Intent.
	 */
	public static final String PICKER_PICKED_INDEX = "PICKER_PICKED_INDEX";
	public static final String PICKER_ITEMS = "PICKER_ITEMS";
	private static final String ARG_CHILD_ID = "ARG_CHILD_ID";
	private static final String ARG_TITLE = "ARG_TITLE";


	/**
	 * Arguments go into the Bundle so they survive the fragment being recreated.
	 */
	public static PickerDialog getInstance(BaseChildObject childId, String title, String[] values){
		PickerDialog pickerDialog = new PickerDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_CHILD_ID, childId);
		bundle.putString(ARG_TITLE, title);
		bundle.putSerializable(PICKER_ITEMS, values);
		pickerDialog.setArguments(bundle);

		return pickerDialog;
	}

	public PickerDialog() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// The transparent window background lets the layout's own background show; the width fills
		// the screen and the height wraps the content.
		getDialogWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialogWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogApp.debug("notesDialog", " onCreateView " + getDialog() + " / " + getView());
		return View.inflate(getActivity(), R.layout.layout_dialog_picker, container);
	}

	/**
	 * Cancel is kept as a field so the dialog's back-press handler can run the same click path; it
	 * is null until onViewCreated runs.
	 */
	View cancel;
	/**
	 * These are seeded to the first item and then updated by the picker listener; with null or
	 * empty values they stay null and 0, and Save still broadcasts them.
	 */
	String pickedValue;
	int pickedIndex;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Bundle bundle = getArguments();
		final String[] values = (String[]) bundle.getSerializable(PICKER_ITEMS);

		((TextView)view.findViewById(R.id.tvTitle)).setText(bundle.getString(ARG_TITLE));

		cancel = view.findViewById(R.id.tvCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(PICKER_ACTION_CANCEL));
				dismiss();
			}
		});
		view.findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				sendPositiveBroadcast();
			}
		});
		// The displayed array must cover the picker's min..max range, so the range is set to
		// exactly 0..length-1, e.g. three values give 0..2; with wrapping off the wheel stops at
		// both ends.
		if(values != null && values.length>0) {

			NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.loopSecond);
			numberPicker.setDisplayedValues(values);
			numberPicker.setWrapSelectorWheel(false);
			numberPicker.setMinValue(0);
			numberPicker.setMaxValue(values.length - 1);
			numberPicker.setValue(0);
			numberPicker.setFocusable(true);
			numberPicker.setFocusableInTouchMode(true);

			numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
					pickedIndex = newValue;
					pickedValue = values[newValue];
				}
			});
			// Seeding here means Save without any scrolling reports the first item.
			pickedIndex = 0;
			pickedValue = values[0];
		}

	}

	void sendPositiveBroadcast(){
		Bundle arguments = getArguments();
		// The items are read again from the arguments, so the receiver gets the same array that
		// was passed to getInstance.
		String[] values = (String[]) arguments.getSerializable(PICKER_ITEMS);

		Intent intent = new Intent(PICKER_ACTION_POSITIVE);
		intent.putExtra(PICKER_PICKED_VALUE, pickedValue);
		intent.putExtra(PICKER_PICKED_INDEX, pickedIndex);
		intent.putExtra(PICKER_CHILD_ID, arguments.getSerializable(ARG_CHILD_ID));
		intent.putExtra(PICKER_ITEMS, values);

		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back is routed through the Cancel button, so it dismisses and sends the cancel
		// broadcast; with cancelling and outside touches disabled, the dialog only closes through
		// these paths.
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
	 * This fails with a RuntimeException instead of returning a null window to onStart.
	 */
	private Window getDialogWindow() {
		Window window = getDialog().getWindow();
		if (window == null) {
			throw new RuntimeException("dialog window is null");
		}
		return window;
	}


}

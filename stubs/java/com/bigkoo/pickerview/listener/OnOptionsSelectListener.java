/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): no registry serves a version with the
 * API this app calls, so this file holds only the members the app uses, written from its callers.
 * The wheel is the framework's NumberPicker.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Told the picked positions of the (up to three) option wheels when the user submits. */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}

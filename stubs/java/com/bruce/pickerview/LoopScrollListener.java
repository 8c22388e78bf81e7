/*
 * Stand-in for com.bruce.pickerview (DatePickerPopWin, LoopView): no registry serves a version with
 * the API this app calls (a customised one), so this file holds only the members the app uses,
 * written from its callers. The wheel is the framework's NumberPicker.
 */
package com.bruce.pickerview;

/** Told the position of the item a wheel stops on. */
public interface LoopScrollListener {

    void onItemSelect(int item);
}

/*
 * Declares one callback, change, which takes an int folder value and two ImageView references
 * named left and right.
 */
package link.admin_side.diaries.diaryeditor.fragments;

import android.widget.ImageView;

public interface ChangeFragment {
	void change(int folder, ImageView left, ImageView right);
}

/*
 * Passes every click on the view it is set on to the activity's onInitViewClick, along with the
 * views it was built with.
 */
package link.parent_side.gallery.video;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

 /**
  * Each listener keeps the references it got in the constructor, so one click handler can reach
  * the same view set each time it fires.
  */
 public final class GalleryVideoParentOverviewClickListener implements View.OnClickListener {

	private final GalleryVideoParentOverviewActivity activity;
	private final Button button;
	private final TextView textView;
	private final EditText editText;
	private final View firstView;
	private final View secondView;
	private final LinearLayout layout;
	private final LinearLayout layout2;
	private final View thirdView;

	public GalleryVideoParentOverviewClickListener(GalleryVideoParentOverviewActivity activity, Button button, TextView textView, EditText editText, View firstView, View secondView, LinearLayout layout, LinearLayout layout2, View thirdView)
	{
		this.activity = activity;
		this.button = button;
		this.textView = textView;
		this.editText = editText;
		this.firstView = firstView;
		this.secondView = secondView;
		this.layout = layout;
		this.layout2 = layout2;
		this.thirdView = thirdView;
	}
	
	@Override
	public final void onClick(View view)
	{
		// The clicked view goes last, after the captured views, so the activity can tell which
		// view fired.
		activity.onInitViewClick(button, textView, editText, firstView, secondView, layout, layout2, thirdView, view);
	}

}

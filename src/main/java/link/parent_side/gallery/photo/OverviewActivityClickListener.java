/*
 * Forwards a click to the overview activity's onInitViewButtonClick, together with the nine views
 * fixed at construction and the clicked view as the last argument.
 */
package link.parent_side.gallery.photo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class OverviewActivityClickListener implements View.OnClickListener {

  private final GalleryPhotoParentOverviewActivity activity;
  private final Button button;
  private final View view;
  private final TextView textView;
  private final EditText editText;
  private final View firstView;
  private final View secondView;
  private final LinearLayout topLayout;
  private final LinearLayout bottomLayout;

  public OverviewActivityClickListener(GalleryPhotoParentOverviewActivity activity,
                                       Button button,
                                       View view,
                                       TextView textView,
                                       EditText editText,
                                       View firstView,
                                       View secondView,
                                       LinearLayout topLayout,
                                       LinearLayout bottomLayout) {
    this.activity = activity;
    this.button = button;
    this.view = view;
    this.textView = textView;
    this.editText = editText;
    this.firstView = firstView;
    this.secondView = secondView;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
  }

  @Override
  public final void onClick(View v) {
    activity.onInitViewButtonClick(button,
        view,
        textView,
        editText,
        firstView,
        secondView,
        topLayout,
        bottomLayout,
        v);
  }
}

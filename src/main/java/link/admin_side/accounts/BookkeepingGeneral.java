/*
 * Shows a portrait-only screen with a single image button that opens the bookkeeping view. The
 * touch listener tints the button's drawable with theme colours: the pressed colour while a finger
 * is down or moving, and the normal colour on any other action. A release inside the image's
 * visible area starts BookkeepingViewActivity. The exit icon and title text are fields inherited
 * from the base activity, so they must exist before init runs.
 */
package link.admin_side.accounts;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import link.admin_side.accounts.generalsetup.BookkeepingViewActivity;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ImageUtils;

public class BookkeepingGeneral extends ActivityNavigateMoxy implements View.OnTouchListener {
    private ImageView imageView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before inflating the layout when the activity is already finishing, so no views or
        // listeners are set up for a closing screen.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.bookkeeping_general);

        imageExit.setVisibility(View.VISIBLE);
        init();
    }

    private void init() {
        imageView1 = findViewById(R.id.img1);
        imageView1.setOnTouchListener(this);

        textViewTitleBabys.setText(getString(R.string.menu_accounts));
        imageView1.setImageDrawable(getResources().getDrawable(R.drawable.j3_mainscreen_bookkeeping));

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            Drawable drawable = ((ImageView) v).getDrawable();
            // The filter is set on the drawable the ImageView already holds, so the tint changes
            // the image itself rather than swapping in a new one.
            drawable.setColorFilter(new PorterDuffColorFilter(ImageUtils.getThemeColor(this, R.attr._buttonClicked), PorterDuff.Mode.MULTIPLY));
            ((ImageView) v).setImageDrawable(drawable);
        } else {
            Drawable drawable = ((ImageView) v).getDrawable();
            drawable.setColorFilter(new PorterDuffColorFilter(ImageUtils.getThemeColor(this, R.attr._mainButton), PorterDuff.Mode.MULTIPLY));
            ((ImageView) v).setImageDrawable(drawable);
        }

        Rect rect = new Rect();
        v.getLocalVisibleRect(rect);
        // Only an ACTION_UP that lands inside the view's own visible rectangle navigates; event
        // coordinates are view-relative, like the rectangle. For a 200x100 image, a release at
        // (250, 40) falls outside and does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && rect.contains((int) event.getX(), (int) event.getY())) {
            if (v.getId() == R.id.img1) {
                startActivity(new Intent(this, BookkeepingViewActivity.class));
            }
        }
        // Returning true consumes every event, so the later MOVE and UP events keep arriving here
        // and the click is detected by this code alone.
        return true;
    }
}

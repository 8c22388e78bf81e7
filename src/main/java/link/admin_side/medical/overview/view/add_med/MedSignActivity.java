/*
 * Captures a handwritten signature on a landscape screen: the user draws on a ViewDraw, Save
 * renders that view into a bitmap, and a background task turns it into a base64 PNG string.
 * Results go into the static fields bitmap and img64 rather than into an Intent, since setResult
 * is called with RESULT_OK only. onCreate resets those statics, and Remove clears them along with
 * the drawing. An untouched pad finishes without any image.
 */
package link.admin_side.medical.overview.view.add_med;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;
import link.general.utils.ViewDraw;

public class MedSignActivity extends ActivityNavigateMoxy {

    public static Bitmap bitmap;
    public static boolean isClear;
    private DisplayMetrics displayMetrics;
    public static String img64;
    private ViewDraw drawableView;
    private ImageView signCircle;
    public Bitmap bitmapEmpty;
    private ImageUtils imageUtils;

    /**
     * Renders the view into an ARGB_8888 bitmap. A view not yet measured is measured and laid out
     * at the origin first; otherwise it is laid out again at its current bounds before drawing.
     * The string lookup is only logged.
     */
    public static Bitmap loadBitmapFromView(DisplayMetrics displayMetrics, View v) {
        String unsignedParentText = v.getResources().getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android);
        LogApp.debug("textPar2s3", unsignedParentText);
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Bitmap.createBitmap throws if the measured width or height is still zero.
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            return b;
        } else {
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
            return b;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips setup when the activity is already finishing after super.onCreate.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_sign);
        setTextToActionBar("");

        try {
            drawableView = (ViewDraw) findViewById(R.id.paintView);
            signCircle = (ImageView) findViewById(R.id.signCircle);
            drawableView.setSignCircle(signCircle);
            imageExit.setVisibility(View.INVISIBLE);
            // These statics outlive any one activity instance, so values left from a previous
            // signing are reset here.
            isClear = true;
            bitmap = null;
            img64 = null;
            displayMetrics = getResources().getDisplayMetrics();
            LogApp.debug("departChild", "bitmapEmpty " + bitmapEmpty);
            imageUtils = new ImageUtils(getApplicationContext());
            Button buttonSave = (Button) findViewById(R.id.buttonSave);
            buttonSave.setOnClickListener(v -> {

                AppUtils.setLocalization(v.getContext());
                // When touched is false, finishes with RESULT_OK while img64 stays null from the
                // reset.
                if (!drawableView.touched) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The bitmap is taken here, before the task starts, so LoadBitmap only
                    // converts it.
                    bitmap = loadBitmapFromView(displayMetrics, drawableView);
                    new LoadBitmap().execute();
                }
            });
            Button buttonRemove = (Button) findViewById(R.id.buttonRemove);
            buttonRemove.setOnClickListener(v -> {
                // Resetting touched makes a following Save finish without an image until touched
                // is set again.
                drawableView.touched = false;
                signCircle.setVisibility(View.VISIBLE);
                drawableView.clearDrawing();
                isClear = false;
                img64 = null;
                bitmap = null;
            });
        } catch (Exception e) {
            // Any setup failure shows its message as an alert instead of crashing; a null message
            // appears as the text "null".
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    class LoadBitmap extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Leaves img64 null when no bitmap was captured, then finishes with RESULT_OK either
            // way.
            if (bitmap != null) {
                img64 = imageUtils.convertToBase64FromBitmapPNG(bitmap);
            }
            setResult(RESULT_OK);
            finish();
            return null;
        }

    }
}

/*
 * Tests MedSignActivity's save button on a fixed 480x800dp screen. A stroke drawn on the paint
 * view with down, move and up events must finish the screen with RESULT_OK and leave the static
 * bitmap and img64 fields non-null. Saving an untouched pad must also finish with RESULT_OK, but
 * with no img64.
 */
package link.admin_side.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import link.TestServer;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;

/**
 * medical|overview, sign (MedSignActivity as the record's signature sections open it): a drawn
 * signature comes back as an image; saving without drawing comes back with none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MedSignTest {

    @Test
    public void drawnSignatureIsReturnedAsImage() throws Exception {
        MedSignActivity activity = Robolectric.buildActivity(MedSignActivity.class).setup().get();
        View pad = activity.findViewById(R.id.paintView);
        // All three events share t as their down time, with event times 10 ms apart, so the pad
        // sees a single stroke from (10,10) through (60,40) to (90,60).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 60, 0));
        activity.findViewById(R.id.buttonSave).performClick();
        // The drawn case may finish later, so waitFor runs the main looper in 50 ms steps, up to
        // 200 times (about 10 s), until the activity is finishing.
        TestServer.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(MedSignActivity.bitmap);
        assertNotNull(MedSignActivity.img64);
    }

    @Test
    public void saveWithoutDrawingReturnsNoImage() {
        MedSignActivity activity = Robolectric.buildActivity(MedSignActivity.class).setup().get();
        activity.findViewById(R.id.buttonSave).performClick();
        // For the empty pad, the test expects a single idle of the main looper to be enough for
        // the screen to finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // img64 is static, so this assertion expects an empty save to leave it null whatever an
        // earlier save stored.
        assertNull(MedSignActivity.img64);
    }
}

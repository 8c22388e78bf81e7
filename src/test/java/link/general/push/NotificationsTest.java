/*
 * Robolectric checks of push handling: opening NotificationsActivity with a diary push while no
 * one is signed in, and setting up the channel for upload notifications.
 */
package link.general.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import link.general.utils.AppUtils;

import link.general.ui.activity.NotificationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped notification opens NotificationsActivity with the push; a user who is not signed in
 * is sent to sign in first, with the push kept for after. Upload notifications share one channel.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void aPushForASignedOutUserGoesToSignInWithThePush() {
        PushModel push = new PushModel();
        push.setType("diary");
        push.setOption(new PushModel.PushModelItem()); // a real push always carries "opt"
        // The push travels in the "babysPushOption" extra, which LoginActivity must receive again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class)
                .putExtra("babysPushOption", push);

        // Nothing in this test signs a user in, so the activity handles the push as it would for a
        // user who is signed out.
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("link.general.signmenu.LoginActivity", next.getComponent().getClassName());
        // The push is handed on as the same Serializable extra, so its type survives the trip
        // through sign-in.
        assertEquals("diary", ((PushModel) next.getSerializableExtra("babysPushOption")).getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadNotificationsShareOneChannel() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppUtils.setNotifyChannel(app, manager, new Notification.Builder(app));
        // The second call must reuse the channel the first one created instead of adding another,
        // which is why the count stays at 1.
        AppUtils.setNotifyChannel(app, manager, new Notification.Builder(app));
        assertEquals(1, manager.getNotificationChannels().size());
    }
}

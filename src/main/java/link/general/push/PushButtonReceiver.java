/*
 * Dismisses a posted notification when its broadcast arrives, using the id carried in the intent.
 */
package link.general.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import link.general.LogApp;

public class PushButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, so the cancel then targets the notification posted with id 0.
        int idNotification = intent.getIntExtra("notificationId", 0);
        LogApp.debug("PushBaby", getClass() + " notificationId " + idNotification + " bundle " + intent.getExtras());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(idNotification);
    }
}

/*
 * Receives a broadcast and re-sends its push payload inside the app through LocalBroadcastManager,
 * where receivers registered for ACTION pick it up.
 */
package link.general.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PushAlertBroadcast extends BroadcastReceiver {

    public static final String ACTION = "pushMessagesBabys";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushModel babysPushOption = (PushModel) intent.getSerializableExtra("babysPushOption");
        // If the extra is absent, the forwarded intent carries null under the same key.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra("babysPushOption", babysPushOption));
    }
}

/*
 * Counts down a shared static time budget and logs the user out when it runs out. A timer fires at
 * once and then every second, posting a step to the handler's thread. Each step subtracts one
 * second from LOGOUT_INTERVAL and warns listeners when five minutes are left. At zero or below, it
 * marks the session logged out, stops the service and broadcasts a logout event. Clearing
 * logoutTime stops the countdown on the next tick without a logout.
 */
package link.general.logout;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Timer;
import java.util.TimerTask;

import link.general.LogApp;
import link.general.utils.SharedPrefs;

@SuppressWarnings("WeakerAccess")
public class TimeAccessLogout extends Service {

    /**
     * Reset to true on every creation; setting it to false elsewhere ends the countdown at the
     * next tick.
     */
    public static boolean logoutTime = true;

    public static final long NOTIFY_INTERVAL = 1 * 1000; // 1 * 1000 = 1 second in millis
    /**
     * The caller must set this before the service starts; if left at 0, the first tick drops it to
     * -1000 and logs out at once.
     */
    public static long LOGOUT_INTERVAL;

    private Handler mHandler = new Handler();
    private Timer mTimer = null;

    @Override
    public void onCreate() {
        logoutTime = true;
        LogApp.debug("logout", getClass() + " onCreate");
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }
        // scheduling the task at interval
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
    }

    @Override
    public void onDestroy() {
        LogApp.debug("logout", getClass().getSimpleName() + " onDestroy");
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    LogApp.debug("logout", getClass() + " stopSelf " + LOGOUT_INTERVAL);
                    LOGOUT_INTERVAL = LOGOUT_INTERVAL - NOTIFY_INTERVAL;
                    if ((0 >= LOGOUT_INTERVAL)) {
                        LogApp.debug("logout", getClass() + " stopSelf");
                        SharedPrefs.setLoggedOut(true);
                        stopSelf();
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast((new Intent("baby_logout_time")).putExtra("place", TimeAccessLogout.class.getSimpleName()));
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                    // The equality check means the warning fires only if the budget is a whole
                    // number of seconds: 600,000 ms reaches 300,000 after 300 ticks and sends
                    // time_left "300".
                    if (LOGOUT_INTERVAL == 60 * 1000 * 5) {//5 minutes left until logout
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast((new Intent("baby_logout_time_access")).putExtra("time_left", String.valueOf(LOGOUT_INTERVAL / 1000)).putExtra("place", TimeAccessLogout.class.getSimpleName()));
                    }
                    if (!logoutTime) {
                        stopSelf();
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                }
            });
        }
    }
}

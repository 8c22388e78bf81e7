/*
 * Logs the user out after a period without interaction. On creation it picks the idle limit for
 * the app's mode and starts a timer that fires at once and then every ten minutes. Each tick
 * compares the current time with the stored last-interaction time. Once the limit is reached, it
 * marks the session logged out, stops the service, clears cookies, broadcasts a logout event and
 * cancels the timer. Binding with the foreground flag on Android O or later makes it a foreground
 * service.
 */
package link.general.logout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import link.general.AppConfig;
import link.general.LogApp;
import link.general.utils.CookieStorage;
import link.general.utils.SharedPrefs;

@SuppressWarnings("WeakerAccess")
public class ServiceLogout extends Service {

    public static final String NEED_FOREGROUND_KEY = "need_foreground_key";

    /**
     * These values are static and are overwritten in onCreate; 12 hours is 43,200,000 ms.
     */
    public static long NOTIFY_INTERVAL = 60 * 1000 * 10; // 10 * 60 * 1000 10 minutes in millis
    public static long LOGOUT_INTERVAL = 12 * 60 * 60 * 1000; // 12 * 60 * 60 * 1000 = 12 hours in millis

    private Handler mHandler = new Handler();
    private Timer mTimer = null;

    private boolean isInForeground;

    @Override
    public IBinder onBind(Intent intent) {
        // Foreground promotion needs a notification channel, and channels exist only from Android
        // O, so older versions skip this step; the method returns null either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (intent != null && intent.getBooleanExtra(NEED_FOREGROUND_KEY, false)) {
                String channelId = createNotificationChannel();
                startForeground(1, new Notification.Builder(this, channelId).build());
                isInForeground = true;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogApp.debug("logout", getClass() + " onCreate");

        if (AppConfig.isWebViewMode(this)) {
            // WebView mode allows 72 hours (259,200,000 ms) of inactivity and the other mode
            // allows 12 hours; the check interval is ten minutes in both.
            NOTIFY_INTERVAL = 60 * 1000 * 10; // 10 minutes in millis
            LOGOUT_INTERVAL = 72 * 60 * 60 * 1000; // 72 * 60 * 60 * 1000 = 72 hours in millis
        } else {
            NOTIFY_INTERVAL = 60 * 1000 * 10; // 10 minutes in millis
            LOGOUT_INTERVAL = 12 * 60 * 60 * 1000; // 12 * 60 * 60 * 1000 = 12 hours in millis
        }

        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }
        // scheduling the task at interval
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
    }

    private String createNotificationChannel() {
        String channel_id = "TimeAccessLogout";
        String channel_name = "TimeAccessLogout";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE gives the required foreground notification the lowest channel
            // importance.
            NotificationChannel chan = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_NONE);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (service != null) {
                service.createNotificationChannel(chan);
            }
        }
        return channel_id;
    }

    @Override
    public void onDestroy() {
        LogApp.debug("logout", getClass() + " onDestroy");
        super.onDestroy();
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // A TimerTask runs on the timer's own thread, so the check is posted to the handler
            // created with the service, which belongs to the thread that built it.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    long timeLong = SharedPrefs.getLastUserInteractionTime(getApplicationContext());
                    LogApp.debug("logout", " time " + timeLong);
                    Date date = new Date();
                    long timeDate = date.getTime();
                    // Example in the 12-hour mode: a last interaction 13 hours ago gives
                    // 46,800,000 ms elapsed, which is at least 43,200,000, so logout runs; at 11
                    // hours nothing happens until a later tick.
                    if ((timeDate - timeLong) >= LOGOUT_INTERVAL) {
                        LogApp.debug("logout", getClass() + " stopSelf");
                        SharedPrefs.setLoggedOut(true);
                        stopSelf();
                        CookieStorage.getInstance(ServiceLogout.this).clear();
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast((new Intent("baby_logout_time")).putExtra("place", "ServiceLogout"));
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                }

            });
        }
    }
}

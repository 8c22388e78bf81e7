/*
 * Applies per-user appearance and platform settings to Android contexts. Theme and language
 * indexes are read from the private preference files themeID and langID, under the keys theme and
 * lang, with -1 meaning nothing was chosen. setTheme and setLocalization apply those indexes to a
 * context, while getLocale only maps the language index to a Locale. The remaining helpers are
 * independent and cover font scale, finding an Activity behind a context, SIM state, the
 * notification channel and the support action bar.
 */
package link.general.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import link.babysdays.R;
import link.general.LogApp;

public class AppUtils {

    /**
     * These are preference file names, not keys; the keys inside them are theme and lang.
     */
    public static final String THEME_ID = "themeID";
    public static final String LANG_ID = "langID";
    /**
     * A stored index from 0 to 14 selects a style; -1 or any other value leaves the context's
     * current theme unchanged. Android applies a theme only to views inflated after setTheme, so
     * call this before setContentView.
     */
    public static void setTheme(Context context){
        SharedPreferences pref = context.getSharedPreferences(THEME_ID, Context.MODE_PRIVATE);
        int theme = pref.getInt("theme", -1);
        if (theme != -1){
            switch (theme){
                case 0:{
                    // Index 0 maps to material blue, not to the default theme, which is index 1.
                    context.setTheme(R.style.MainThemeMaterialBlue);
                    break;
                }
                case 1:{
                    context.setTheme(R.style.MainThemeDefault);
                    break;
                }
                case 2:{
                    context.setTheme(R.style.MainThemeBlue);
                    break;
                }
                case 3:{
                    context.setTheme(R.style.MainThemeBlueGray);
                    break;
                }
                case 4:{
                    context.setTheme(R.style.MainThemeGrey);
                    break;
                }
                case 5:{
                    context.setTheme(R.style.MainThemeIndigo);
                    break;
                }
                case 6:{
                    context.setTheme(R.style.MainThemeGreen);
                    break;
                }
                case 7:{
                    context.setTheme(R.style.MainThemeLightGreen);
                    break;
                }
                case 8:{
                    context.setTheme(R.style.MainThemeLime);
                    break;
                }
                case 9:{
                    context.setTheme(R.style.MainThemeSungrass);
                    break;
                }
                case 10:{
                    context.setTheme(R.style.MainThemeLight7);
                    break;
                }
                case 11:{
                    context.setTheme(R.style.MainThemeCyan);
                    break;
                }
                case 12:{
                    context.setTheme(R.style.MainThemeDeepOrange);
                    break;
                }
                case 13:{
                    context.setTheme(R.style.MainThemeDeepNight);
                    break;
                }
                case 14:{
                    context.setTheme(R.style.MainThemeYellow);
                    break;
                }
            }
        }
    }

    /**
     * Makes text ignore the system font size by setting fontScale to 1 and scaledDensity to
     * density. With fontScale 1.3 and density 2.0, scaledDensity becomes 2.0 instead of 2.6. The
     * passed configuration is changed in place, and nothing happens when fontScale is already 1.
     */
    public static void adjustFontScale(Context context, Configuration configuration) {
        LogApp.debug("Localization", "configuration.fontScale " + configuration.fontScale);
        if(configuration.fontScale != 1) {
            configuration.fontScale = (float) 1;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if(wm != null) {
                // Refreshes the metrics from the real display before they are pushed back with the
                // new configuration.
                wm.getDefaultDisplay().getMetrics(metrics);
            }
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Changes the context's resource configuration in place and sets the process-wide default
     * Locale. Only indexes 0 and 1 are mapped here; any other stored value, such as 3, keeps the
     * English default even though getLocale maps it to German.
     */
    public static void setLocalization(Context context){

        Locale _new = Locale.ENGLISH;
        SharedPreferences pref = context.getSharedPreferences(LANG_ID, Context.MODE_PRIVATE);
        int lang = pref.getInt("lang", -1);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();

        LogApp.debug("Localization", "lang " + lang);
        if (lang != -1){
            // Index 1 is Afrikaans, the second entry of the sign-in screen's language list.
            if (lang==0) _new = Locale.ENGLISH;
            else if (lang ==1) _new = new Locale("af");	//Afrikaans
            LogApp.debug("Localization", "locale " + _new.getDisplayName());
            configuration.setLocale(_new);
            Locale.setDefault(_new);
            context.getResources().updateConfiguration(configuration, displayMetrics);

        } else {
            // With no stored choice, English is applied explicitly, so a device locale in another
            // language does not show through.
            configuration.setLocale(Locale.ENGLISH);
            Locale.setDefault(Locale.ENGLISH);
            context.getResources().updateConfiguration(configuration, displayMetrics);

        }

    }

    /**
     * Reads the index without applying it. Indexes 0 to 9 map to locales, with 1 and 9 both giving
     * Afrikaans, while -1 and any index above 9 give English. Index 8 uses Locale.FRANCE, which
     * carries a country as well as a language.
     */
    public static Locale getLocale(Context context) {
        Locale ac_Locale = Locale.ENGLISH;

        SharedPreferences pref = context.getSharedPreferences(LANG_ID, Context.MODE_PRIVATE);
        int lang = pref.getInt("lang", -1);

        if (lang != -1){
            if (lang==0) ac_Locale = Locale.ENGLISH; //English
            else if (lang ==1) ac_Locale = new Locale("af");	//Afrikaans
            else if (lang ==2)	ac_Locale = Locale.CHINESE;	//Chinese
            else if (lang ==3)	ac_Locale = Locale.GERMAN;	//German
            else if (lang ==4)	ac_Locale = Locale.ITALIAN;	//Italian
            else if (lang ==5)	ac_Locale = new Locale("es");	//Spanish
            else if (lang ==6)	ac_Locale = new Locale("pt");	//Portuguese
            else if (lang ==7)	ac_Locale = new Locale("pl");	//Polish
            else if (lang ==8)	ac_Locale = Locale.FRANCE;	//French
            else if (lang ==9)	ac_Locale = new Locale("af");	//Afrikaans

        }

        return ac_Locale;
    }

    /**
     * Unwraps ContextWrapper layers until one of them is an Activity. Returns null once it reaches
     * a context that is not a wrapper, as with the application context, and it also returns null
     * for a null argument.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((android.content.ContextWrapper)context).getBaseContext();
        }
        return null;
    }


    /**
     * True only when a TelephonyManager exists and the SIM reports ready; a device with no SIM, a
     * locked SIM or no telephony service gives false.
     */
    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Below Android 8.0 channels do not exist and the builder is left untouched. On 8.0 and above,
     * the channel is named after the app and IMPORTANCE_LOW posts without sound.
     */
    public static void setNotifyChannel(Context context, NotificationManager notificationManager, Notification.Builder notificationBuilder){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every call uses the same channel id, so the channel is made once and the user's
            // settings for it persist.
            String NOTIFICATION_CHANNEL_ID = "channel_upload";
            String channelName = context.getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
    }

    /**
     * Replaces the title and home icon with the given view and removes the bar's shadow through
     * zero elevation. With no support action bar, as under a NoActionBar theme, nothing happens.
     */
    public static void setCustomActionBarView(AppCompatActivity activity, View view){
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null){
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setElevation(0);
            supportActionBar.setCustomView(view);
        }
    }

    /**
     * Hides the bar rather than removing it, so show() can bring it back; a missing bar is
     * ignored.
     */
    public static void hideActionBar(AppCompatActivity activity){
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null){
            supportActionBar.hide();
        }
    }

}

package standin.device;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Device stand-in: what a device does for the app that Robolectric, as a host, leaves out. Used by the start
 * (DeviceSession) and by the tests (link.TestServer); Robolectric runs it as a plug-in before each test's app
 * starts (src/test/resources/META-INF/services).
 */
public final class DeviceHost implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        useDeviceRetrofit();
        freshBroadcasts();
    }

    /**
     * Each start of the app on a device is a new process with no local broadcast receivers; Robolectric keeps
     * LocalBroadcastManager's instance (and the receivers of the last test's screens) from test to test.
     */
    static void freshBroadcasts() {
        try {
            Field instance = Class.forName("androidx.localbroadcastmanager.content.LocalBroadcastManager")
                    .getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Retrofit calls back on the main thread (its Android platform) only where java.vm.name is "Dalvik", as
     * on a device; under Robolectric the JVM keeps its own name. The name is set while Retrofit picks its
     * platform, and only then (OkHttp reads it too, for its TLS). Call it before the app makes a Retrofit.
     */
    public static void useDeviceRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Creates the app's content providers, as a device does when it starts the app, and returns the crash handler
     * that they install (CustomActivityOnCrash's), or null. The JVM keeps its own: that handler ends the process,
     * which here is the JVM (a crash in a test fails the test; the start gives crashes to the app's handler).
     */
    @SuppressWarnings("unchecked")
    public static Thread.UncaughtExceptionHandler installProviders() throws Exception {
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(p.name), p.authority);
        }
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(jvm);
        reportFocus(app);
        return installed == jvm ? null : installed;
    }

    /**
     * An activity's getCurrentFocus() is its window's focused view, as on a device; Robolectric's activity
     * answers only a view that a test set, so the window's focus changes are handed to it.
     */
    private static void reportFocus(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                        (oldFocus, newFocus) -> Shadows.shadowOf(activity).setCurrentFocus(newFocus));
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}

/*
 * Receives the crash library's error-screen callbacks (screen launched, app restarted, app closed)
 * and only writes one debug log line for each.
 */
package link.general.error;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import link.general.LogApp;

public class GlobalExceptionListener implements CustomActivityOnCrash.EventListener {

    @Override
    public void onLaunchErrorActivity() {
        LogApp.debug("GalleryTest", " onLaunchErrorActivity ");
    }

    @Override
    public void onRestartAppFromErrorActivity() {
        LogApp.debug("GalleryTest", " onRestartAppFromErrorActivity ");
    }

    @Override
    public void onCloseAppFromErrorActivity() {
        LogApp.debug("GalleryTest", " onCloseAppFromErrorActivity ");
    }
}

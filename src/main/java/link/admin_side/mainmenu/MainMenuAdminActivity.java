/*
 * Hosts the administrator's main screen in one of two modes chosen by AppConfig.isWebViewMode: an
 * AgentWeb browser with back, forward, reload and logout toolbar buttons, or a native menu
 * fragment with session-time warnings. Both modes register local broadcast receivers for forced
 * logout and ask the presenter to fetch the server and the admin list. A CursorLoader supplies
 * saved admin rows, and a one-count latch is released when they arrive. When the admin list comes
 * back, onGotAdmins finds the signed-in admin, publishes their ACL and names to TotalApp, and
 * stores or updates their saved row and image. Logout always goes through
 * MainMenuPresenter.makeLogout, either directly or after a confirmation dialog.
 */
package link.admin_side.mainmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.stream.JsonReader;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Target;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.app_settings.SettingsAppActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.logout.ServiceLogout;
import link.general.logout.TimeAccessLogout;
import link.general.push.PushFirebaseMessagingService;
import link.general.push.PushModel;
import link.general.remote.DroppedSessionItemBus;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AgentWebUtils;
import link.general.utils.AppUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.SharedPrefs;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MainMenuAdminActivity extends ActivityNavigateMoxy implements Logout,
        LoaderManager.LoaderCallbacks<Cursor>, MainMenuContract {

    /**
     * Threshold in seconds (5 × 60 = 300) compared against TotalApp.leftTime, below which the
     * remaining-time warning is shown.
     */
    public static final int MINUTE_5 = 5 * 60;

    @InjectPresenter
    MainMenuPresenter presenter;

    /**
     * Built only in web-view mode; it stays null in the native menu mode, which is why the
     * lifecycle callbacks check it before use.
     */
    private AgentWeb webView;
    /**
     * Kept in a field because Picasso holds Target objects weakly, so a local variable could be
     * collected before the admin image arrives.
     */
    private Target target;
    /**
     * Created with a count of one in onCreate and counted down once in onLoadFinished; the same
     * latch is handed to presenter.getAdmins.
     */
    private CountDownLatch countDownLatch;

    List<UserLoginModel> userLoginModels;
    private Admins admins;
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    private Cursor cursor;

    private ImageView ivGoBack;
    private ImageView ivGoForward;
    private ImageView ivReload;

    /**
     * With url true the user must confirm in a dialog before logging out; with false makeLogout
     * runs at once and the log text is passed through.
     */
    public static void logoutFromSystem(final Activity activity, final boolean url, String log) {
        if (url) {
            showLogoutPush(activity, url);
        } else {
            MainMenuPresenter.makeLogout(activity, url, log);
        }
    }

    /**
     * Non-cancellable dialog, so it closes only through its two buttons; confirming calls
     * makeLogout with an empty log text.
     */
    private static void showLogoutPush(final Activity activity, final boolean url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false)
                .setPositiveButton(activity.getString(R.string.menu_alert_action_logout), (dialog, id) -> MainMenuPresenter.makeLogout(activity, url, ""))
                .setNegativeButton(activity.getString(R.string.application_item_cancel), (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(activity.getString(R.string.application_alert_warning));
        alert.setMessage(activity.getString(R.string.menu_alert_logout_notifications));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Forwards the bus event to the same handler that onResume uses for the sticky copy of this
     * event.
     */
    @Override
    public void onEventSessionDropped(DroppedSessionItemBus event) {
        onSessionDropped();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops here when the activity is already finishing, so no receivers, loader or web view
        // are set up for it.
        if (isFinishing()) {
            return;
        }

        LogApp.debug("PushBaby", "TotalApp.ACL " + TotalApp.ACL);

        // Must exist before initLoader below, because onLoadFinished counts it down.
        countDownLatch = new CountDownLatch(1);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("baby_logout_time"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiverAccess, new IntentFilter("baby_logout_time_access"));

        // Resets the "out" flag in the "logout" preferences, marking that a session is now active.
        SharedPreferences.Editor editor = getSharedPreferences("logout", 0).edit();
        editor.putBoolean("out", false).apply();
        // Runs before setContentView; in web mode this assigns ivReload, ivGoBack and ivGoForward,
        // which the web client callbacks later use.
        setActionBarView();
        presenter.getServer(this);

        presenter.getAdmins(this, countDownLatch);
        // Loader id 0 with this activity as callbacks; the query is defined in onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
        TotalApp.updateCookies(getApplicationContext());

        if (AppConfig.isWebViewMode(this)) {
            setContentView(R.layout.webview_tablet);
            // newColor holds the last color read from a page and is shared between onPageStarted's
            // HTTP callback and onPageFinished.
            WebViewClient webViewClient = new WebViewClient() {
                String newColor;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // Downloads the same URL a second time through the async HTTP client only to
                    // read the page's theme color; a failed request leaves the color unchanged.
                    NetworkUtils.getAsyncHttp(MainMenuAdminActivity.this).get(url, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            try {
                                // If the body has an element with id "mobile-color", its text
                                // becomes the new TotalApp.COLOR and the toolbar is rebuilt; any
                                // parsing error is swallowed, so the color stays as it was.
                                Document htmlDocument = Jsoup.parse(responseBody);
                                Element pElement = htmlDocument.body();
                                if (pElement.getElementById("mobile-color") != null) {
                                    newColor = pElement.getElementById("mobile-color").text();
                                    if (!TotalApp.COLOR.equals(newColor)) {
                                        TotalApp.COLOR = newColor;
                                        setActionBarView();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }
                    });
                    // web cycle start loading
                    ivReload.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                    // While loading, the button acts as stop; after stopping it switches to a
                    // reload icon that loads the same URL again.
                    ivReload.setOnClickListener(v -> {
                        webView.getWebCreator().getWebView().stopLoading();
                        ivReload.setImageDrawable(getResources().getDrawable(R.drawable.reload_icon));
                        ivReload.setOnClickListener(v1 -> webView.getWebCreator().getWebView().loadUrl(url));
                    });
                    changeToolbarWebViewIcons();
                    // Navigation to either the logout or the home path of the site ends the app
                    // session through makeLogout with the "Webview" tag.
                    if (url.contains("/user/logout")) {
                        MainMenuPresenter.makeLogout(MainMenuAdminActivity.this, true, "Webview");
                    } else if (url.contains("/user/home")) {
                        MainMenuPresenter.makeLogout(MainMenuAdminActivity.this, true, "Webview");
                    }
                }


                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only main-frame failures trigger a reload, and only when the device is
                    // online; failed subresources and offline errors are left to the page.
                    if (request.isForMainFrame() && OtherUtils.isOnline(MainMenuAdminActivity.this)) {
                        webView.getWebCreator().getWebView().reload();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // web cycle stopped loading
                    ivReload.setImageDrawable(getResources().getDrawable(R.drawable.reload_icon));
                    // After loading, the button reloads the current page and then loads the
                    // finished URL again.
                    ivReload.setOnClickListener(v -> {
                        webView.getWebCreator().getWebView().reload();
                        webView.getWebCreator().getWebView().loadUrl(url);
                    });
                    changeToolbarWebViewIcons();

                    // Re-applies a color that arrived after the last toolbar rebuild; skipped when
                    // no color was read or it already matches TotalApp.COLOR.
                    if (newColor != null && !newColor.isEmpty() && !TotalApp.COLOR.equals(newColor)) {
                        TotalApp.COLOR = newColor;
                        setActionBarView();
                    }
                }
            };

            // Cookie handling is set up before the AgentWeb instance is built and loads its first
            // URL.
            AgentWebUtils.manageCookie();
            webView = AgentWeb.with(this)
                    .setAgentWebParent((ViewGroup) findViewById(R.id.webView), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .closeIndicator()
                    .setWebViewClient(webViewClient)
                    .setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onPermissionRequest(final PermissionRequest request) {
                            MainMenuAdminActivity.this.runOnUiThread(() -> {
                                if (request.getOrigin().toString().equals("file:///")) {
                                    request.grant(request.getResources());
                                } else {
                                    request.deny();
                                }
                            });
                        }

                    })
                    .setAgentWebWebSettings(AgentWebUtils.getSettings(this))
                    .createAgentWeb()
                    .ready()
                    .go(AgentWebUtils.getWebUrl());
            // An empty TotalApp.COLOR means no color is known yet, so the web view keeps its
            // default background.
            if (!TotalApp.COLOR.isEmpty())
                webView.getWebCreator().getWebView().setBackgroundColor(Color.parseColor(TotalApp.COLOR));
            // Opens a URL carried by the launching intent, once the web view exists.
            checkWebPush(getIntent());
        } else {
            setContentView(R.layout.activity_main_menu);
            MainMenuFragment fragment = MainMenuFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.forFragmentMain, fragment).commit();
            // Starts ServiceLogout in native mode only.
            start(); // from logout

            LogApp.debug("logout", "TimeAccessLogout.leftTime " + TotalApp.leftTime);

            // leftTime is a decimal count of seconds; null means no access-time limit, so neither
            // the warning nor the access timer is started.
            if (TotalApp.leftTime != null) {

                // Example: leftTime "240" is at most 300, so the dialog shows 240 / 60 = "4"
                // minutes; integer division turns "299" into "4" as well.
                if (Integer.parseInt(TotalApp.leftTime) <= MINUTE_5) {
                    String minute = String.valueOf(Integer.parseInt(TotalApp.leftTime) / 60);
                    showDialogTimeLeft(minute);
                }

                startAccessTime();

            }

            // Native mode handles a saved push here; web mode instead reads the URL from the
            // intent in checkWebPush.
            checkPushNotifications();
        }

    }

    /**
     * Handles a push that was stored in SharedPrefs before this screen opened, then always deletes
     * it, whether or not it was opened.
     */
    private void checkPushNotifications() {
        PushModel pushModel = SharedPrefs.getPushModel();
        if (pushModel == null) return;

        // The shared domain suffix is stripped from both the last logged domain and the push host,
        // so two hosts are compared only by their leading part.
        String domain = SharedPrefs.getLastLoggedDomain();
        if (!TextUtils.isEmpty(domain) && domain.contains(".kidscare.example")) {
            domain = domain.replace(".kidscare.example", "");
        }

        String pushDomain = pushModel.getHost();
        if (pushDomain.contains(".kidscare.example")) {
            pushDomain = pushDomain.replace(".kidscare.example", "");
        }

        String typePush = pushModel.getType();
        String userId = pushModel.getOption().getUid();
        LogApp.debug(getClass().getSimpleName(), getClass() + " typePush " + typePush + " pushDomain " + pushDomain + " domain " + domain + " TotalApp.ACL " + TotalApp.AID + " userId " + userId);

        // Opens the push only when it belongs to the same site and to the signed-in admin (a
        // non-empty AID equal to the push uid) and carries a type.
        if (domain.equals(pushDomain) && !TotalApp.AID.equals("") && TotalApp.AID.equals(userId) && !TextUtils.isEmpty(typePush)) {
            int notificationId = SharedPrefs.getSavedPushId();
            LogApp.debug(getClass().getSimpleName(), getClass() + " notificationId " + notificationId);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Removes the notification shown for this push before opening its screen.
            if (notificationManager != null) notificationManager.cancel(notificationId);
            Intent pushIntent = PushFirebaseMessagingService.getIntentForPushAdmin(this, typePush);

            if (pushIntent != null) {
                LogApp.debug(getClass().getSimpleName(), getClass() + " typePush " + typePush);
                LogApp.debug(getClass().getSimpleName(), getClass() + " PUSH_MODEL " + getIntent().getSerializableExtra("babysPushOption"));
                pushIntent.putExtra("babysPushOption", pushModel);
                // CLEAR_TOP closes any activities above an existing instance of the target screen
                // instead of stacking another one.
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pushIntent);
            }
        }
        SharedPrefs.removeSavedPush();
    }

    /**
     * Back and forward buttons are shown pressed and made unclickable when the web view's history
     * has no page in that direction.
     */
    void changeToolbarWebViewIcons() {
        if (!webView.getWebCreator().getWebView().canGoBack()) {
            ivGoBack.setPressed(true);
            ivGoBack.setEnabled(false);
            ivGoBack.setClickable(false);
        } else {
            ivGoBack.setPressed(false);
            ivGoBack.setEnabled(true);
            ivGoBack.setClickable(true);
        }
        if (!webView.getWebCreator().getWebView().canGoForward()) {
            ivGoForward.setPressed(true);
            ivGoForward.setEnabled(false);
            ivGoForward.setClickable(false);
        } else {
            ivGoForward.setPressed(false);
            ivGoForward.setEnabled(true);
            ivGoForward.setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        // The AgentWeb lifecycle is resumed before the activity's own onResume and paused before
        // its onPause.
        if (webView != null) {
            webView.getWebLifeCycle().onResume();
        }
        super.onResume();

        // A session drop posted as a sticky event while this screen was not in front is handled on
        // return.
        if (EventBus.getDefault().getStickyEvent(DroppedSessionItemBus.class) != null) {
            onSessionDropped();
        }
    }

    @Override
    protected void onSessionDropped() {
        // The sticky event is removed first, so the next onResume does not log out a second time.
        EventBus.getDefault().removeStickyEvent(DroppedSessionItemBus.class);
        MainMenuPresenter.makeLogout(this, true, "DroppedSession");
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.getWebLifeCycle().onPause();
        }
        super.onPause();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled request delivers no data
        if (data != null && data.getData() != null) {
            // Keeps read access to the returned document URI after this activity ends.
            getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    @Override
    protected void onDestroy() {
        target = null;
        // Clears the shared theme color so the next screen instance starts with the default
        // toolbar and background.
        TotalApp.COLOR = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiverAccess);
        super.onDestroy();

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Loads every saved admin row, sorted by admin_id ascending, with no filter.
        return new CursorLoader(this,
                BabysContentProvider.CONTENT_URI_ADMINS,
                null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        LogApp.debug("signupmenu", "data " + data.getCount());
        cursor = data;
        // Only an open cursor is read into userLoginModels; the cursor itself is kept for
        // onGotAdmins either way.
        if (!cursor.isClosed()) {
            userLoginModels = OtherUtils.getSavedUsers(cursor);
        }
        // Released even when the cursor was closed, so whatever uses the latch is never left
        // waiting.
        countDownLatch.countDown();


    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Rebuilds the toolbar each time the theme color changes; in web mode it also replaces the
     * navigation button references that the web client uses.
     */
    public void setActionBarView() {
        @SuppressLint("InflateParams") View customActionBarView;
        if (AppConfig.isWebViewMode(this)) {
            customActionBarView = View.inflate(this, R.layout.a_toolbar_tablet_web, null);
            // Color.parseColor throws on text it cannot read, so TotalApp.COLOR must hold a valid
            // color string whenever it is not empty.
            if (!TotalApp.COLOR.isEmpty()) {
                customActionBarView.findViewById(R.id.scrollToolbar).setBackgroundColor(Color.parseColor(TotalApp.COLOR));
            }
            ivGoBack = customActionBarView.findViewById(R.id.ivBack);
            // Listeners read webView only when tapped, so they can be attached before the web view
            // is built.
            ivGoBack.setOnClickListener(v -> {
                if (webView.getWebCreator().getWebView().canGoBack()) {
                    webView.getWebCreator().getWebView().goBack();
                }
            });
            ivGoForward = customActionBarView.findViewById(R.id.ivForward);
            ivGoForward.setOnClickListener(v -> {
                if (webView.getWebCreator().getWebView().canGoForward()) {
                    webView.getWebCreator().getWebView().goForward();
                }
            });
            ivReload = customActionBarView.findViewById(R.id.ivReload);

            View ivExit = customActionBarView.findViewById(R.id.ivLogout);
            ivExit.setOnClickListener(v -> logout());

        } else {
            customActionBarView = View.inflate(this, R.layout.a_toolbar, null);

            TextView textTitle = customActionBarView.findViewById(R.id.textTitle);
            textTitle.setVisibility(View.GONE);

            ImageView ivExit = customActionBarView.findViewById(R.id.arrowBack);
            ivExit.setImageDrawable(getResources().getDrawable(R.drawable.btn_exit));

            customActionBarView.findViewById(R.id.flBack).setOnClickListener(v -> logout());

            View logoTitle = customActionBarView.findViewById(R.id.logoTitle);
            logoTitle.setVisibility(View.VISIBLE);
        }


        AppUtils.setCustomActionBarView(MainMenuAdminActivity.this, customActionBarView);

        ImageView exitMenu = customActionBarView.findViewById(R.id.imageExitMenu);
        exitMenu.setImageDrawable(getResources().getDrawable(R.drawable.btn_settings));
        exitMenu.setOnClickListener(view -> {

            Intent intent = new Intent(MainMenuAdminActivity.this, SettingsAppActivity.class);
            startActivity(intent);
        });

        // The inflated view is assumed to be placed directly inside a Toolbar by
        // AppUtils.setCustomActionBarView; the cast fails otherwise.
        Toolbar parent =(Toolbar) customActionBarView.getParent();
        if (AppConfig.isWebViewMode(this)) {
            if (!TotalApp.COLOR.isEmpty()) {
                parent.setBackgroundColor(Color.parseColor(TotalApp.COLOR));
            }
            // In web mode the toolbar gets a fixed height of 56sdp; both modes drop the content
            // insets so the custom view spans the full width.
            parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(com.intuit.sdp.R.dimen._56sdp)));
        }
        parent.setContentInsetsAbsolute(0, 0);

    }

    public void start() {

        // startService throws IllegalStateException when the app may not start a background
        // service; on Android O and later it is started as a foreground service instead, with a
        // flag extra telling the service.
        Intent intent = new Intent(this, ServiceLogout.class);
        try {
            startService(intent);
        } catch (IllegalStateException ise) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.putExtra("need_foreground_key", true);
                startForegroundService(intent);
            }
        }

    }

    public void startAccessTime() {

        // Converts seconds to milliseconds, for example "240" gives 240000; a value that is not a
        // number throws NumberFormatException.
        TimeAccessLogout.LOGOUT_INTERVAL = Integer.parseInt(TotalApp.leftTime) * 1000;
        LogApp.debug("logout", "TimeAccessLogout.LOGOUT_INTERVAL " + TimeAccessLogout.LOGOUT_INTERVAL);
        Intent intent = new Intent(this, TimeAccessLogout.class);
        startService(intent);

    }

    @Override
    public void onBackPressed() {
        // The back button only pops the fragment back stack when it holds more than one entry;
        // otherwise it does nothing and never closes the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void logout() {
        // Pending uploads in either shared queue lead to a warning first; with both empty the
        // usual logout confirmation is shown.
        if (TotalApp.uploadItems.size() == 0 && TotalApp.uploadPhotos.size() == 0) {
            MainMenuAdminActivity.logoutFromSystem(this, true, "");
        } else {
            showUploadLost();
        }

    }

    private void showUploadLost() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.menu_alert_action_logout), (dialog, id) -> {
                    // Confirming drops both pending upload queues before logging out, so those
                    // items are not sent.
                    TotalApp.uploadItems.clear();
                    TotalApp.uploadPhotos.clear();
                    MainMenuAdminActivity.logoutFromSystem(this, true, "");

                })
                .setNegativeButton(getString(R.string.application_item_cancel), (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.menu_alert_logout_uploads));
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }

    /**
     * The message is built from the left_time_min string with the minute count as its argument.
     */
    private void showDialogTimeLeft(final String minute) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.left_time_min, minute));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a web push or link reach a screen that is already open.
        checkWebPush(intent);
    }

    private void checkWebPush(Intent intent) {
        final String url;
        // A plain "url" extra wins over the push model's URL.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            // Each extra is removed once read, so the same intent does not load the URL again.
            intent.removeExtra("url");
        } else if (intent.hasExtra("babysPushOption")) {
            PushModel pushModel = (PushModel) intent.getSerializableExtra("babysPushOption");
            url = pushModel != null ? pushModel.getUrl() : null;
            intent.removeExtra("babysPushOption");
        } else url = null;
        // Only http or https URLs on the configured base host are loaded; anything else is
        // ignored.
        if (!TextUtils.isEmpty(url) && isBaseHostUrl(url)) {
            webView.getWebCreator().getWebView().loadUrl(url);
        }
    }

    private static boolean isBaseHostUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String baseHost = Uri.parse(TotalApp.getBaseUrl()).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(uri.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onGotAdmins(String responce) {

        // Lenient parsing lets Gson accept JSON that strict mode rejects.
        Reader reader = new StringReader(responce);
        JsonReader jsonReader = new JsonReader(reader);
        jsonReader.setLenient(true);

        admins = gson.fromJson(jsonReader, Admins.class);
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());

        // Stops at the first admin whose uid equals TotalApp.AID; the break at the end of the
        // match block ends the loop after that admin.
        for (int i = 0; i < admins.getAdminList().size(); i++) {

            if (admins.getAdminList().get(i).getUid().equals(TotalApp.AID)) {
                String AdminFirst = admins.getAdminList().get(i).getFirst_name();
                String AdminLast = admins.getAdminList().get(i).getLast_name();


                TotalApp.ACL = String.valueOf(admins.getAdminList().get(i).getAcl());
                TotalApp.FirstName = admins.getAdminList().get(i).getFirst_name();
                TotalApp.LastName = admins.getAdminList().get(i).getLast_name();
                // The global ACL and names are set before this check, so they are updated even
                // when no saved rows are available.
                if (cursor == null || cursor.isClosed()) {
                    LogApp.debug("adminedit", " cursor is closed or null!");
                    break;
                }

                LogApp.debug("adminedit", " cursor.getCount() " + cursor.getCount());
                // Rewinds the cursor, since it may have been read before.
                cursor.moveToFirst();

                LogApp.debug("adminedit", " getImage " + TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(i).getImage());

                // No saved admins at all: the record is stored with mode 1 and the image is loaded
                // into the returned target, without cache or memory storage so it is always
                // fetched fresh.
                if (cursor.getCount() == 0) {
                    target = presenter.setAdminData(this, babysDataBaseQueryHandler, admins, i, 1);

                    PicassoTrustAll.getInstance(this).load(TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(i).getImage())
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_STORE)
                            .into(target);


                } else if (cursor.getCount() > 0) {

                    // Scans saved rows until one matches; the condition below relies on every row
                    // having these four columns filled.
                    do {

                        String adminF = cursor.getString(cursor.getColumnIndex("admin_first"));
                        String adminL = cursor.getString(cursor.getColumnIndex("admin_last"));
                        String aID = cursor.getString(cursor.getColumnIndex("admin_id"));
                        String systemADMIN = cursor.getString(cursor.getColumnIndex("admin_system"));
                        LogApp.debug("adminedit", " systemAdmin " + systemADMIN + " / " + TotalApp.getDomain());

                        // A saved row matches when its admin_id equals AID, first and last names
                        // match ignoring case, and its system equals the current domain.
                        if (aID.equals(TotalApp.AID) &&
                                adminF.equalsIgnoreCase(AdminFirst) && adminL.equalsIgnoreCase(AdminLast)
                                && systemADMIN.equalsIgnoreCase(TotalApp.getDomain())) {

                            target = presenter.setAdminData(this, babysDataBaseQueryHandler, admins, i, 2);

                            PicassoTrustAll.getInstance(this).load(TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(i).getImage())
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_STORE)
                                    .into(target);

                            // Only the first matching row is used.
                            break;
                        } else if (cursor.isLast()) {
                            target = presenter.setAdminData(this, babysDataBaseQueryHandler, admins, i, 1);

                            PicassoTrustAll.getInstance(this).load(TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(i).getImage())
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_STORE)
                                    .into(target);

                        }

                    } while (cursor.moveToNext());

                }

                // Also ends the outer loop when the cursor was empty.
                break;
            }
        }


    }

}

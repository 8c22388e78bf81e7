/*
 * Runs the parent-side main screen in one of two modes chosen by AppConfig.isWebViewMode. In web
 * mode it loads the portal in an AgentWeb view with a toolbar for back, forward, reload and
 * logout. Each page that starts is fetched again to read a mobile-color element, which recolours
 * the toolbar. Logout and home URLs trigger logout, and push URLs are loaded only when they point
 * at the portal host. In native mode it shows a menu fragment with sections hidden according to
 * the TotalApp options, routes a saved push, and schedules a periodic signatures check. In both
 * modes getParentInfo waits on downLatch until the admins cursor loader delivers, then checkParent
 * inserts or updates the stored admin row with the downloaded profile picture.
 */
package link.parent_side.manage;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import link.admin_side.app_settings.SettingsAppActivity;
import link.admin_side.mainmenu.MainMenuContract;
import link.admin_side.mainmenu.MainMenuPresenter;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.logout.ServiceLogout;
import link.general.push.PushFirebaseMessagingService;
import link.general.push.PushModel;
import link.general.remote.BaseResponseHandler;
import link.general.remote.DroppedSessionItemBus;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AgentWebUtils;
import link.general.utils.AppUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.SharedPrefs;
import link.parent_side.diary.ParentDiaryHomeActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentOverviewActivity;
import link.parent_side.gallery.video.GalleryVideoParentOverviewActivity;
import link.parent_side.manage.data.HiddenMainMenuItem;
import link.parent_side.manage.data.MainMenuItemKey;
import link.parent_side.manage.data.ParentInfoModel;
import link.parent_side.register.RegisterClockParentActivity;
import link.parent_side.signatures_required.SignaturesRequiredOverviewActivity;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Acts as the loader callback for the saved-admins cursor. The MainMenuContract callbacks it
 * implements do nothing here.
 */
public class MainMenuParentActivity extends ActivityNavigateMoxy implements LoaderManager.LoaderCallbacks<Cursor>, MainMenuContract {
    /**
     * Assigned only in web mode; its anonymous class keeps the colour read for the current page
     * between onPageStarted and onPageFinished.
     */
    WebViewClient webViewClient;
    /**
     * Set by onLoadFinished and read by checkParent, which walks its rows to decide between
     * inserting and updating the admin record.
     */
    private Cursor cursor;
    public List<UserLoginModel> userLoginModels;
    /**
     * Created in checkParent just before a picture load starts, and used later by the Target
     * callbacks to write the row.
     */
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    /**
     * Filled from the getAdminById response; when it is null or has no image, the default admin
     * image path is used.
     */
    private ParentInfoModel parentInfoModel;
    /**
     * Kept in a field because Picasso holds its Target only weakly, so a Target stored nowhere
     * else could be collected before the bitmap arrives.
     */
    Target target;
    /**
     * Count of one, released by onLoadFinished; getParentInfo's parseResponse waits on it so that
     * checkParent never runs before the cursor field is set.
     */
    private CountDownLatch downLatch;
    /**
     * Request code for SignaturesRequiredOverviewActivity; onActivityResult reacts only to results
     * carrying this code.
     */
    private static int SR_REQUEST_CODE = 10789;
    /**
     * Result code the signatures screen returns to ask this activity to log out.
     */
    public static final int MANAGE_GENERAL_RESULT_LOGOUT = 2;
    private AgentWeb webView;
    /**
     * Assigned only by the web-mode branch of setActionBarView, so they stay null in native mode.
     */
    private ImageView ivGoBack, ivGoForward, ivReload;

    public AlertDialog dialog;
    /**
     * Filled through the presenter binder, which creates a MainMenuPresenter for this field.
     */
    @InjectPresenter
    MainMenuPresenter presenter;

    /**
     * A visible activity first asks the user to confirm. Otherwise the logout runs at once and the
     * caller's source label is passed through.
     */
    public static void logoutFromSystem(Activity activity, boolean isVisibleActivity,
                                        String from) {
        LogApp.debug("PushBaby", " logoutFromSystem " + isVisibleActivity);

        if (isVisibleActivity) {
            showLogoutPush(activity, isVisibleActivity);
        } else {
            makeLogout(activity, isVisibleActivity, from);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only the positive button logs out, and
     * it passes an empty source label. Its sole caller passes true, so that logout always shows
     * progress.
     */
    private static void showLogoutPush(final Activity activity, final boolean showProgress) {

        LogApp.debug("PushBaby", " showLogoutPush " + showProgress);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false)

                .setPositiveButton(activity.getString(R.string.menu_alert_action_logout), (dialog1, id) -> {
                    makeLogout(activity, showProgress, "");
                })

                .setNegativeButton(activity.getString(R.string.application_item_cancel), (dialog12, id) -> dialog12.dismiss());


        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.application_alert_warning));
        dialog.setMessage(activity.getString(R.string.menu_alert_logout_notifications));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hands the logout to the presenter's static method, so it works without an activity instance
     * of this class.
     */
    private static void makeLogout(Activity activity, boolean showProgress, String from) {
        MainMenuPresenter.makeLogout(activity, showProgress, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after super.onCreate, the receivers, requests and
        // loaders below are not started.
        if (isFinishing()) {
            return;
        }
        // Created before getParentInfo and initLoader so that the network response and the loader
        // share the same latch.
        downLatch = new CountDownLatch(1);

        // Listens for the "baby_logout_time" local broadcast; onDestroy unregisters the same
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("baby_logout_time"));

        SharedPrefs.setLoggedOut(false);

        // Runs before setContentView so that, in web mode, ivReload and the navigation icons exist
        // before any WebViewClient callback touches them.
        setActionBarView();

        // Starts the admin request now; its parsing blocks on downLatch until the loader started
        // on the next line has delivered its cursor.
        getParentInfo();

        // Loader id 0 leads to onCreateLoader, which queries all saved admins.
        getLoaderManager().initLoader(0, null, this);

        startServiceLogout();


        if (AppConfig.isWebViewMode(this)) {

            setContentView(R.layout.webview_tablet);
            // Keeps the toolbar state and the session in step with the page being loaded.
            webViewClient = new WebViewClient() {
                String newColor;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // Fetches the same URL separately and looks for an element with id
                    // mobile-color. When its text differs from TotalApp.COLOR, the toolbar is
                    // rebuilt in that colour. Failures are ignored, and the old colour stays.
                    AsyncHttpClient client = NetworkUtils.getAsyncHttp(MainMenuParentActivity.this);
                    client.get(url, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                Document document = Jsoup.parse(responseString);
                                Element body = document.body();

                                if (body.getElementById("mobile-color") != null) {
                                    newColor = body.getElementById("mobile-color").text();
                                    if (!TotalApp.COLOR.equals(newColor)) {

                                        TotalApp.COLOR = newColor;
                                        setActionBarView();

                                    }
                                }
                            } catch (Exception exc) {
                                FirebaseCrashlytics.getInstance().recordException(exc);
                            }

                        }
                    });

                    // While the page loads, the reload button becomes a stop button. Pressing it
                    // stops loading and turns it back into a reload button that loads the URL that
                    // was starting.
                    ivReload.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                    ivReload.setOnClickListener(v -> {
                        webView.getWebCreator().getWebView().stopLoading();
                        ivReload.setImageDrawable(getResources().getDrawable(R.drawable.reload_icon));
                        ivReload.setOnClickListener(v16 -> webView.getWebCreator().getWebView().loadUrl(url));
                    });

                    changeToolbarWebViewIcons();

                    // Reaching either the logout path or the home path ends the app session with
                    // progress shown, labelled "Webview".
                    if (url.contains("/user/logout")) {
                        makeLogout(MainMenuParentActivity.this, true, "Webview");
                    } else if (url.contains("/user/home")) {
                        makeLogout(MainMenuParentActivity.this, true, "Webview");
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    LogApp.debug("logout", "onPageFinished url " + url);
                    ivReload.setImageDrawable(getResources().getDrawable(R.drawable.reload_icon));
                    // After a page finishes, the button reloads and then loads the finished page's
                    // URL again.
                    ivReload.setOnClickListener(v -> {
                        webView.getWebCreator().getWebView().reload();
                        webView.getWebCreator().getWebView().loadUrl(url);
                    });

                    changeToolbarWebViewIcons();

                    // Applies the colour read for this page if it is non-empty and differs from
                    // the current one. When onSuccess has already applied it, this check does
                    // nothing.
                    if (newColor != null && !newColor.isEmpty()) {
                        if (!TotalApp.COLOR.equals(newColor)) {
                            TotalApp.COLOR = newColor;
                            setActionBarView();
                        }
                    }

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    // Reloads on an error of the page itself, and only when the device is online.
                    if (request.isForMainFrame() && OtherUtils.isOnline(MainMenuParentActivity.this)) {
                        webView.getWebCreator().getWebView().reload();
                    }
                }
            };


            final WebChromeClient webChromeClient = new WebChromeClient() {

                @Override
                public void onPermissionRequest(final PermissionRequest request) {
                    MainMenuParentActivity.this.runOnUiThread(() -> {
                        if (request.getOrigin().toString().equals("file:///")) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    });
                }
            };

            // Cookies are set up before the AgentWeb instance is built and starts loading the
            // portal URL.
            AgentWebUtils.manageCookie();

            // Fills the R.id.webView container at match-parent size (-1, -1), hides AgentWeb's
            // progress indicator and immediately loads AgentWebUtils.getWebUrl().
            webView = AgentWeb.with(this)
                    .setAgentWebParent((ViewGroup) findViewById(R.id.webView), new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件。
                    .closeIndicator()
                    .setWebViewClient(webViewClient)
                    .setWebChromeClient(webChromeClient)
                    .setAgentWebWebSettings(AgentWebUtils.getSettings(this))//设置 WebSettings。
                    .createAgentWeb()
                    .ready().go(AgentWebUtils.getWebUrl());

            // TotalApp.COLOR must be a string Color.parseColor accepts, such as a #RRGGBB value,
            // whenever it is non-empty.
            if (!TotalApp.COLOR.isEmpty()) {
                webView.getWebCreator().getWebView().setBackgroundColor(Color.parseColor(TotalApp.COLOR));
            }

            // Handles a URL carried by the launch intent only after webView exists, because
            // checkWebPush skips loading while webView is null.
            checkWebPush(getIntent());

        } else {

            setContentView(R.layout.activity_main_menu_parent);

            // Stores the host reported by the server in TotalApp.SERVER when the response is
            // complete.
            getServer();
            // The fragment receives the keys of the sections to hide, computed once here from the
            // current TotalApp options.
            Fragment menu = MainMenuParentFragment.newInstance(getHiddenSections());
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.parent_menu, menu)
                    .commit();

            // Opens the diary home screen or the screen for a saved push.
            checkPushNotifications();

            // Runs the signatures check every 15 minutes, but only while the device is connected
            // and the battery is not low. KEEP leaves an existing schedule under the same name
            // untouched, so recreating the activity does not restart it.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build();
            PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(CheckSignatureRequired.class, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints).build();

            WorkManager.getInstance().enqueueUniquePeriodicWork("SignaturesRequiredCheckWorker",
                    ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);

        }
    }

    /**
     * Returns the menu keys to hide. The feed rule depends only on TotalApp.LIVE_FEED. Every other
     * rule applies only when TotalApp.optionsParent is non-null, so without options just the feed
     * can be hidden.
     */
    private ArrayList<HiddenMainMenuItem> getHiddenSections() {
        ArrayList<HiddenMainMenuItem> hiddenList = new ArrayList<>();
        // The live feed is hidden for null, empty, "false" or "0"; any other value, such as "true"
        // or "1", shows it.
        if (TotalApp.LIVE_FEED == null || TotalApp.LIVE_FEED.isEmpty() ||
                TotalApp.LIVE_FEED.equals("false") || TotalApp.LIVE_FEED.equals("0")) {
            hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.feeds.toString()));
        }

        if (TotalApp.optionsParent != null) {
            if (TotalApp.optionsParent.nextsteps == null || !TotalApp.optionsParent.nextsteps.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.nextsteps.toString()));
            }
            // For example, progress set to "off" hides progress and termly reports here,
            // checkpoints below, and progress trackers further down.
            boolean hideProgress = !(TotalApp.optionsParent != null && TotalApp.optionsParent.progress != null &&
                    TotalApp.optionsParent.progress.equals("on"));
            if (hideProgress) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.progress.toString()));
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.termly_reports.toString()));
            }
            // The Scottish region hides checkpoints even when progress is on.
            if (hideProgress || TotalApp.isRegionScottish()) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.checkpoints.toString()));
            }
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.observations == null ||
                    !TotalApp.optionsParent.observations.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.observations.toString()));
            }
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.policies == null ||
                    !TotalApp.optionsParent.policies.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.policies.toString()));
            }
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.permissions == null ||
                    !TotalApp.optionsParent.permissions.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.permissions.toString()));
            }
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.medical == null ||
                    !TotalApp.optionsParent.medical.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.medical.toString()));
            }
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.register == null ||
                    !TotalApp.optionsParent.register.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.register.toString()));
            }
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.bookkeeping == null ||
                    !TotalApp.optionsParent.bookkeeping.equals("on")) {
                // The bookkeeping option controls the invoice entry.
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.invoice.toString()));
            }
            // One gallery switch hides three entries: photo, video and upload.
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.gallery == null ||
                    !TotalApp.optionsParent.gallery.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.photo.toString()));
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.video.toString()));
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.upload.toString()));
            }
            // One communicate switch hides both messages and compliments.
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.communicate == null ||
                    !TotalApp.optionsParent.communicate.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.messages.toString()));
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.compliments.toString()));
            }
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.questionnaires == null ||
                    !TotalApp.optionsParent.questionnaires.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.questionnaires.toString()));
            }
            if (TotalApp.optionsParent == null || TotalApp.optionsParent.meal_planning == null ||
                    !TotalApp.optionsParent.meal_planning.equals("on")) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.foodMenu.toString()));
            }
            // Unlike the "on" switches above, these five diary entries show for any non-empty
            // value and are hidden only when the value is null or empty.
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.nappies == null || TextUtils.isEmpty(TotalApp.optionsParent.nappies))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.nappies.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.sleeps == null || TextUtils.isEmpty(TotalApp.optionsParent.sleeps))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.sleeps.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.suncream == null || TextUtils.isEmpty(TotalApp.optionsParent.suncream))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.suncream.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.bottles == null || TextUtils.isEmpty(TotalApp.optionsParent.bottles))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.bottles.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.notes == null || TextUtils.isEmpty(TotalApp.optionsParent.notes))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.notes.toString()));
            }
            // TextUtils.equals is null-safe, so from here on only the exact value "on" keeps an
            // entry visible.
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.risk_assessments == null || !TextUtils.equals("on", TotalApp.optionsParent.risk_assessments))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.risk_assessments.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.calendar == null || !TextUtils.equals("on", TotalApp.optionsParent.calendar))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.calendar.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.contracts == null || !TextUtils.equals("on", TotalApp.optionsParent.contracts))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.contracts.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.starting == null || !TextUtils.equals("on", TotalApp.optionsParent.starting))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.starting_points.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.short_term_planning == null || !TextUtils.equals("on", TotalApp.optionsParent.short_term_planning))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.shortterm.toString()));
            }
            // Progress trackers are hidden in the Scottish region, or whenever progress is not
            // "on".
            if (TotalApp.isRegionScottish() || TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.progress == null || !TextUtils.equals("on", TotalApp.optionsParent.progress))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.progressTrackers.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.temperatures == null || !TextUtils.equals("on", TotalApp.optionsParent.temperatures))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.temperatures.toString()));
            }
            if (TotalApp.optionsParent == null ||
                    (TotalApp.optionsParent.general_signature == null || !TextUtils.equals("on", TotalApp.optionsParent.general_signature))) {
                hiddenList.add(new HiddenMainMenuItem(MainMenuItemKey.general_signatures.toString()));
            }
        }
        return hiddenList;
    }

    /**
     * With no saved push, the diary home opens. Otherwise the push's host and user are compared
     * with the last login, and the push is either routed to its screen or replaced by the diary
     * home. The saved push is cleared afterwards, so it is handled once.
     */
    private void checkPushNotifications() {
        PushModel pushModel = SharedPrefs.getPushModel();
        if (pushModel == null) {
            Intent intent = new Intent(this, ParentDiaryHomeActivity.class);
            startActivity(intent);
            return;
        }
        String lastDomain = SharedPrefs.getLastLoggedDomain();
        // Removes the ".portal.example" part from both domains so they compare equal either way;
        // "abc.portal.example" and "abc" both become "abc".
        if (!TextUtils.isEmpty(lastDomain) && lastDomain.contains(".portal.example")) {
            lastDomain = lastDomain.replace(".portal.example", "");
        }
        String thisDomain = pushModel.getHost();
        if (!TextUtils.isEmpty(thisDomain) && thisDomain.contains(".portal.example")) {
            thisDomain = thisDomain.replace(".portal.example", "");
        }
        String typePush = pushModel.getType();
        // The push must carry an option object; its uid is compared with the logged-in
        // TotalApp.AID.
        String uid = pushModel.getOption().getUid();

        LogApp.debug(getClass().getSimpleName(), " typePush " + typePush);
        LogApp.debug(getClass().getSimpleName(), " domain " + lastDomain);
        LogApp.debug(getClass().getSimpleName(), " pushDomain " + thisDomain);
        LogApp.debug(getClass().getSimpleName(), " AID " + TotalApp.AID);
        LogApp.debug(getClass().getSimpleName(), " userId " + uid);

        // The saved domain must be non-null here. A push for another domain or another user never
        // opens its own target screen.
        if (!lastDomain.equals(thisDomain) ||
                !TextUtils.equals(TotalApp.AID, uid)) {
            boolean regShowed = getSharedPreferences("feed", 0).getBoolean("register", false);
            LogApp.debug(getClass().getSimpleName(), " regShowed " + regShowed);

            // When signatures are forced and still required, nothing is started here; onResume
            // opens the signatures screen instead.
            if (!TotalApp.isForceSignaturesAllowed || !TotalApp.areSignaturesRequired) {
                Intent intent = new Intent(this, ParentDiaryHomeActivity.class);
                startActivity(intent);
            }
        } else {
            // Pending required signatures take precedence over the push's own screen; the extra
            // tells that screen it was reached from a push.
            if (TotalApp.isForceSignaturesAllowed && TotalApp.areSignaturesRequired) {
                Intent intent = new Intent(this, SignaturesRequiredOverviewActivity.class);
                intent.putExtra("isPushRedirect", true);
                startActivityForResult(intent, SR_REQUEST_CODE);
            } else if (!TextUtils.isEmpty(typePush)) {
                // Removes the notification that delivered this push, using the id saved with it.
                int notificationId = SharedPrefs.getSavedPushId();
                LogApp.debug("PushBaby", String.valueOf(getClass()) + " notificationId " + notificationId);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                }
                // The push type picks the destination. A null intent for an unmapped type means
                // nothing opens, yet the push is still cleared.
                Intent intentTo = PushFirebaseMessagingService.getIntentForPushParent(this, typePush);
                LogApp.debug(getClass().getSimpleName(), " intentTo " + intentTo);
                if (intentTo != null) {
                    intentTo.putExtra("babysPushOption", pushModel);
                    startActivity(intentTo);
                }
            }
        }
        SharedPrefs.removeSavedPush();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the signatures screen: RESULT_OK leads on to the diary home. The logout
        // code shows progress here and logs out without the presenter's own progress.
        if (requestCode == SR_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, ParentDiaryHomeActivity.class);
                startActivity(intent);
            }
            if (resultCode == MANAGE_GENERAL_RESULT_LOGOUT) {
                isVisibleActivity = true;
                showProgressDialog();
                makeLogout(MainMenuParentActivity.this, false, "");
            }
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity pauses; onResume resumes it only after
        // super.onResume.
        if (webView != null) {
            webView.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (webView != null) {
            webView.getWebLifeCycle().onResume();
        }
        // Checked on every resume, so the signatures screen reopens as long as signatures stay
        // forced and required.
        if (TotalApp.isForceSignaturesAllowed && TotalApp.areSignaturesRequired) {
            Intent intent = new Intent(this, SignaturesRequiredOverviewActivity.class);
            startActivityForResult(intent, SR_REQUEST_CODE);
        }

        LogApp.debug(getClass().getSimpleName(), " onResume ");

        // The "first_feed" flag matters only when the live feed is on, where it suppresses the
        // register dialog once set.
        boolean FEED = getSharedPreferences("feed", Context.MODE_PRIVATE).getBoolean("first_feed", false);

        if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {

            if (TotalApp.regParentItems.NotActiveChildrenList.size() > 0) {
                // Inactive children are appended to the active list, so the check below covers
                // both groups.
                TotalApp.regParentItems.ActiveChildrenList.addAll(TotalApp.regParentItems.NotActiveChildrenList);
            }
            LogApp.debug(getClass().getSimpleName(), " ActiveChildrenList " + TotalApp.regParentItems.ActiveChildrenList.size());


            // Removes every child whose register list is empty. After a removal i is set to -1, so
            // the increment restarts the scan at 0. For example, sizes [0, 2, 0] become [2, 0] and
            // then [2].
            int i = 0;
            while (i < TotalApp.regParentItems.ActiveChildrenList.size()) {
                if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() == 0) {
                    TotalApp.regParentItems.ActiveChildrenList.remove(i);
                    i = -1;
                }
                i++;
            }
            // The register dialog shows whenever a child with register entries remains, except
            // that with the live feed on it waits until "first_feed" is unset.
            if (TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                if (TotalApp.LIVE_FEED != null && (TotalApp.LIVE_FEED.equals("true") || TotalApp.LIVE_FEED.equals("1"))) {
                    if (!FEED) {
                        dialogRegisterAccept();
                    }
                } else {
                    dialogRegisterAccept();
                }
            }

        } else if (TotalApp.regParentItems != null) {
            TotalApp.regParentItems = null;
        }

        // A sticky event posted while this screen was in the background still leads to a logout on
        // the next resume.
        if (EventBus.getDefault().getStickyEvent(DroppedSessionItemBus.class) != null) {
            onSessionDropped();
        }

    }

    @Override
    protected void onSessionDropped() {
        // The sticky event is removed first, so a later resume does not log out a second time.
        EventBus.getDefault().removeStickyEvent(DroppedSessionItemBus.class);
        makeLogout(this, true, "DroppedSession");
    }


    /**
     * Used only in web mode, where webView and both icons are set. A button that cannot act is
     * disabled, made non-clickable and drawn pressed.
     */
    private void changeToolbarWebViewIcons() {

        //  Back button
        if (!webView.getWebCreator().getWebView().canGoBack()) {
            ivGoBack.setPressed(true);
            ivGoBack.setEnabled(false);
            ivGoBack.setClickable(false);
        } else {
            ivGoBack.setPressed(false);
            ivGoBack.setEnabled(true);
            ivGoBack.setClickable(true);
        }

        //  Forward button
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
    protected void onDestroy() {
        super.onDestroy();
        LogApp.debug("PushBaby", String.valueOf(getClass()) + " onDestroy ");
        // Resets the colour so the next screen starts from the default toolbar and default web
        // background.
        TotalApp.COLOR = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    public void startServiceLogout() {
        Intent serviceIntent = new Intent(this, ServiceLogout.class);
        startService(serviceIntent);
    }

    /**
     * Asks the server for the admin record of TotalApp.AID. parseResponse waits on downLatch, so
     * the onSuccess that follows runs only after the saved-admins cursor is known. checkParent is
     * then called even when the response is incomplete, in which case parentInfoModel stays null
     * and the default picture is used.
     */
    private void getParentInfo() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("id", TotalApp.AID);

        LogApp.debug("MyTag", " getServer " + TotalApp.getBaseUrl() + "/index.php?" + "option=com_sted_parent_mobile&controller=admin&task=getAdminById" + "&" + params);

        client.get(TotalApp.getBaseUrl() + "/index.php?" + "option=com_sted_parent_mobile&controller=admin&task=getAdminById" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
                super.onSuccess(statusCode, headers, responseBody, complete);
                if (complete) {
                    try {
                        JSONObject result = new JSONObject(responseBody).getJSONObject("data").getJSONObject("result");
                        // The "data.result" object is mapped onto ParentInfoModel with the
                        // inherited gson instance. A JSON error leaves the previous value, which
                        // starts out null.
                        parentInfoModel = MainMenuParentActivity.this.gson.fromJson(result.toString(), ParentInfoModel.class);
                    } catch (JSONException e) {
                        LogApp.debug("UserPicTag", " e " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                LogApp.debug("UserPicTag", " parentInfoModel " + parentInfoModel);
                checkParent();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("UserPicTag", " Raw " + rawJsonData);
                // wait until the saved admins cursor has been loaded
                downLatch.await();
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, responseString, complete);
            }
        });
    }

    /**
     * Reads "result.complete" in parseResponse. When it is true, "options.host" is copied into
     * TotalApp.SERVER; a failure or JSON error leaves TotalApp.SERVER unchanged.
     */
    private void getServer() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("MyTag", " getServer " + TotalApp.getBaseUrl() + "/index.php?" + "option=com_sted_parent_mobile&controller=video_gallery&task=ajax_child_start_opt");
        client.get(TotalApp.getBaseUrl() + "/index.php?" + "option=com_sted_parent_mobile&controller=video_gallery&task=ajax_child_start_opt" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
                super.onSuccess(statusCode, headers, responseBody, complete);
                if (complete) {
                    try {
                        TotalApp.SERVER = new JSONObject(responseBody).getJSONObject("options").getString("host");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", " Raw " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, responseString, complete);
            }
        });
    }

    /**
     * Builds and installs the custom toolbar. It is called again whenever the page colour changes,
     * which inflates a fresh view and rebinds ivGoBack, ivGoForward and ivReload to the new icons.
     */
    public void setActionBarView() {
        View customActionBarView;

        if (!AppConfig.isWebViewMode(this)) {
            customActionBarView = View.inflate(this, R.layout.a_toolbar, null);
            customActionBarView.findViewById(R.id.textTitle).setVisibility(View.GONE);

            ((ImageView) customActionBarView.findViewById(R.id.arrowBack)).setImageDrawable(getResources().getDrawable(R.drawable.btn_exit));
            customActionBarView.findViewById(R.id.flBack).setOnClickListener(view -> {
                // The exit button warns about losing uploads while videos or photos are still
                // queued. Otherwise it goes straight to the logout confirmation.
                if (GalleryVideoParentOverviewActivity.filesVideo.size() == 0 && GalleryPhotoParentOverviewActivity.bigImageBase64.size() == 0) {
                    logoutFromSystem(this, true, "");
                } else {
                    showUploadLost();
                }
            });
            customActionBarView.findViewById(R.id.logoTitle).setVisibility(View.VISIBLE);
        } else {
            customActionBarView = View.inflate(this, R.layout.a_toolbar_tablet_web, null);
            // Both the toolbar's inner scroll view and, further down, the Toolbar itself take
            // TotalApp.COLOR, so the colour covers the full bar.
            if (!TotalApp.COLOR.isEmpty()) {
                customActionBarView.findViewById(R.id.scrollToolbar).setBackgroundColor(Color.parseColor(TotalApp.COLOR));
            }

            ivGoBack = customActionBarView.findViewById(R.id.ivBack);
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

            customActionBarView.findViewById(R.id.ivLogout).setOnClickListener(v ->
                    logoutFromSystem(this, true, ""));
        }

        ImageView ivSettings = customActionBarView.findViewById(R.id.imageExitMenu);
        ivSettings.setImageDrawable(getResources().getDrawable(R.drawable.btn_settings));
        ivSettings.setOnClickListener(v -> {
            Intent intent = new Intent(this, SettingsAppActivity.class);
            intent.putExtra("isParent", true);
            startActivity(intent);
        });

        AppUtils.setCustomActionBarView(this, customActionBarView);

        Toolbar parent = (Toolbar) customActionBarView.getParent();
        if (AppConfig.isWebViewMode(this)) {
            // Web mode fixes the toolbar height to the _56sdp dimension and fills the width.
            int height = (int) this.getResources().getDimension(com.intuit.sdp.R.dimen._56sdp);
            parent.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height));

            if (!TotalApp.COLOR.isEmpty()) {
                parent.setBackgroundColor(Color.parseColor(TotalApp.COLOR));
            }
        }
        // Removes the Toolbar's content insets so the custom view starts at the very edge.
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * Runs only for a logged-in AID. With an empty admins table, a new row is inserted. Otherwise
     * each row is compared on id, first name, last name and domain, ignoring case for all but the
     * id. A match updates the stored picture; reaching the last row without a match inserts a new
     * one.
     */
    private void checkParent() {
        LogApp.debug("UserPicTag", " TotalApp.AID " + TotalApp.AID);
        if (!TotalApp.AID.equals("")) {
            LogApp.debug("UserPicTag", " cursor.isClosed() " + cursor.isClosed());

            if (cursor != null && !cursor.isClosed()) {
                // The picture path is relative to TotalApp.getBaseUrl(). The server's image path
                // replaces the default when it is non-empty.
                String pathImage = "images/sted/admins/default.jpg";
                if (parentInfoModel != null && parentInfoModel.getParentInfo() != null && !TextUtils.isEmpty(parentInfoModel.getParentInfo().getImage())) {
                    pathImage = parentInfoModel.getParentInfo().getImage();
                }
                babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
                // Rows are read from the start, since the cursor may have been moved by
                // OtherUtils.getSavedUsers in onLoadFinished.
                cursor.moveToFirst();

                // add admin
                if (cursor.getCount() == 0) {
                    target = setAdminData(true);
                    PicassoTrustAll.getInstance(this).load(TotalApp.getBaseUrl() + "/" + pathImage).into(target);
                } else if (cursor.getCount() > 0) {
                    String name;
                    String last_name;
                    String info;
                    String id;
                    LogApp.debug("UserPicTag", " cursor.isLast() " + cursor.isLast());
                    while (!cursor.isAfterLast()) {
                        name = cursor.getString(cursor.getColumnIndex("admin_first"));
                        last_name = cursor.getString(cursor.getColumnIndex("admin_last"));
                        id = cursor.getString(cursor.getColumnIndex("admin_id"));
                        info = cursor.getString(cursor.getColumnIndex("admin_system"));
                        LogApp.debug("UserPicTag", " id " + id + " / " + TotalApp.AID);
                        if (id.equals(TotalApp.AID) && name.equalsIgnoreCase(TotalApp.FirstName) &&
                                last_name.equalsIgnoreCase(TotalApp.LastName) && info.equalsIgnoreCase(TotalApp.getDomain())) {
                            LogApp.debug("UserPicTag", " UPDATE ");
                            target = setAdminData(false);
                            PicassoTrustAll.getInstance(this).load(TotalApp.getBaseUrl() + "/" + pathImage).into(target);
                            // Stopping at the match keeps the isLast branch below from also
                            // inserting when the matching row is the last one.
                            break;
                        }

                        if (cursor.isLast()) {
                            LogApp.debug("UserPicTag", " NEW ");
                            target = setAdminData(true);
                            PicassoTrustAll.getInstance(getApplicationContext()).load(TotalApp.getBaseUrl() + "/" + pathImage).into(target);
                        }
                        cursor.moveToNext();
                    }
                }
            }
        }
    }

    /**
     * Builds the Target for the picture download. Both success and failure end in a database
     * write: on failure the bundled login_parentalaccess drawable is stored instead. isInsert
     * picks a full new admin row or an update of the picture bytes for AID and domain.
     */
    private Target setAdminData(final boolean isInsert) {
        LogApp.debug("UserPicTag", "setAdminData ");
        return new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                LogApp.debug("UserPicTag", "onPrepareLoad ");
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                LogApp.debug("UserPicTag", "insert ");
                byte[] byteArray;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Images are stored as PNG bytes; PNG is lossless, so the quality value of 100 has
                // no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();
                if (isInsert) {
                    String pathImage = "images/sted/admins/default.jpg";
                    if (parentInfoModel != null && parentInfoModel.getParentInfo() != null && !TextUtils.isEmpty(parentInfoModel.getParentInfo().getImage())) {
                        pathImage = parentInfoModel.getParentInfo().getImage();
                    }
                    babysDataBaseQueryHandler.insert(TotalApp.UserName, TotalApp.FirstName, TotalApp.LastName, TotalApp.getBaseUrl() + "/" + pathImage, TotalApp.AID, TotalApp.getDomain(), byteArray, TotalApp.ACL);
                } else {
                    babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), byteArray);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                LogApp.debug("UserPicTag", "onBitmapFailed ");
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.login_parentalaccess)).getBitmap();
                byte[] byteArray;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();
                if (isInsert) {
                    String pathImage = "images/sted/admins/default.jpg";
                    if (parentInfoModel != null && parentInfoModel.getParentInfo() != null && !TextUtils.isEmpty(parentInfoModel.getParentInfo().getImage())) {
                        pathImage = parentInfoModel.getParentInfo().getImage();
                    }
                    babysDataBaseQueryHandler.insert(TotalApp.UserName, TotalApp.FirstName, TotalApp.LastName, TotalApp.getBaseUrl() + "/" + pathImage, TotalApp.AID, TotalApp.getDomain(), byteArray, TotalApp.ACL);
                } else {
                    babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), byteArray);
                }
            }
        };
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects every column of every saved admin, ordered by admin_id ascending.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Counting down a latch that is already at zero does nothing, so later reloads only
        // refresh the cursor and the saved users.
        this.cursor = cursor;
        if (cursor != null && !cursor.isClosed()) {
            this.userLoginModels = OtherUtils.getSavedUsers(cursor);
        }
        downLatch.countDown();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Confirming here calls logoutFromSystem with a visible activity, so the user is then asked a
     * second time in the logout dialog.
     */
    private void showUploadLost() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false)

                .setPositiveButton(getString(R.string.menu_alert_action_logout), (dialog, id) ->
                        logoutFromSystem(this, true, ""))

                .setNegativeButton(getString(R.string.application_item_cancel), (dialog, id) -> dialog.dismiss());


        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.menu_alert_logout_uploads));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Signing opens the register clock screen; cancel just closes the dialog.
     */
    private void dialogRegisterAccept() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false)

                .setPositiveButton(getString(R.string.btn_sign), (dialog, id) ->
                        startActivity(new Intent(this, RegisterClockParentActivity.class)))

                .setNegativeButton(getString(R.string.admin_cancel), (dialog, id) -> dialog.dismiss());


        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(getString(R.string.register_accept));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The MainMenuContract progress, error and admins callbacks have no effect in this activity.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String error) {

    }

    /**
     * Pushes delivered to the running activity are logged to Crashlytics and handled like the
     * launch intent; in native mode webView is null, so nothing loads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FirebaseCrashlytics.getInstance().log(MainMenuParentActivity.class.getSimpleName() +
                " onNewIntent().extras: " + intent.getExtras());
        checkWebPush(intent);
    }

    /**
     * A plain "url" extra takes precedence over a push model's URL. The used extra is removed, so
     * handling the same intent again loads nothing. The URL is loaded only when it is non-empty,
     * webView exists and the URL points at the portal host.
     */
    private void checkWebPush(Intent intent) {
        String url = null;
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            intent.removeExtra("url");
        } else if (intent.hasExtra("babysPushOption")) {
            PushModel pushModel = (PushModel) intent.getSerializableExtra("babysPushOption");
            if (pushModel != null) {
                url = pushModel.getUrl();
                intent.removeExtra("babysPushOption");

                FirebaseCrashlytics.getInstance().log(MainMenuParentActivity.class.getSimpleName() +
                        " checkWebPush() has PUSH!: " + intent.getExtras());
            }
        }

        if (!TextUtils.isEmpty(url) && webView != null && isPortalUrl(url)) {
            try {
                webView.getWebCreator().getWebView().loadUrl(url);
            } catch (Exception exc) {
                FirebaseCrashlytics.getInstance().recordException(exc);
            }
        }
    }

    /**
     * Accepts only http or https URLs whose host equals the portal's host, ignoring case. For
     * example, an http URL on the portal host written in capitals passes, while a javascript: URL
     * or a URL without a host fails.
     */
    private boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri portal = Uri.parse(AgentWebUtils.getWebUrl());
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(portal.getHost());
    }

    @Override
    public void onGotAdmins(String rawResponse) {

    }

    /**
     * Back presses are consumed without calling super, so the back key never closes this screen;
     * leaving goes through the toolbar's logout.
     */
    @Override
    public void onBackPressed() {

    }

}

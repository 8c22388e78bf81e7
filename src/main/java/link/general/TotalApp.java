/*
 * Holds the app's process-wide session state in static fields (domain, access token, account ids,
 * role code, region, parent and admin option sets, cookie, cached fonts) and sets up crash
 * handling, analytics, fonts, cookies, a storage folder and the image loader when the process
 * starts. Network code reads the domain and token through getBaseUrl and the addAuthToken
 * overloads, and role checks read ACL. Because static fields are lost when the process dies,
 * screens call onSaveInstanceState and onRestoreInstanceState to copy the state into a Bundle and
 * into three SharedPreferences files, with the preferences used to refill any value the Bundle did
 * not bring back. getAolModel needs onCreate to have run first, since it loads its JSON through
 * the stored application context.
 */
package link.general;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import link.admin_side.staff.administartors.OptionsAdmin;
import link.babysdays.R;
import link.general.error.DomainEmptyException;
import link.general.error.GlobalErrorActivity;
import link.general.error.GlobalExceptionListener;
import link.general.error.InstanceStateRestoreDataException;
import link.general.managers.uploadmanager.UploadItem;
import link.general.models.Region;
import link.general.progress_aol.models.AOLModel;
import link.general.signmenu.LoginActivity;
import link.general.signmenu.data.DomainNameModel;
import link.general.utils.CookieStorage;
import link.general.utils.Initializer;
import link.general.utils.ParseUtils;
import link.general.utils.SessionImageDownloader;
import link.parent_side.manage.data.OptionsParent;
import link.parent_side.register.RegParentItems;

import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalApp extends MultiDexApplication implements ComponentCallbacks2 {

    public static final long CHECK_SIGNATURE_REQUIRED_PERIOD = 15L;
    public static final int SIZE_SEARCH_VIEW_SHOW = 3;
    public static final int SIZE_BUTTON_VIEW_SHOW = 3;
    /**
     * Disk image cache size in megabytes; initImageLoaderCache turns it into 50 * 1024 * 1024 =
     * 52,428,800 bytes.
     */
    private static final int SIZE_CACHE = 50;
    public static final int ADD_EYO_LIMIT = 6;

    public static final String DEFAULT_DOMAIN = ".kidsdiary.example";
    public static final String PROTOCOL = "https://";
    public static final String PROTOCOL_TERMINATOR = "://";

    /**
     * Set at the start of onCreate so that static helpers such as getAolModel can read assets
     * without being handed a Context.
     */
    private static Context appContext;

    /**
     * Set by createPath to the "BabysDays" folder under external storage even if creating it
     * failed, and saved into and restored from the Bundle.
     */
    public static File folderCache;
    public static OptionsAdmin optionsAdmin;
    public static OptionsParent optionsParent;

    public Drawable drawableLoadingOverview;

    public static List<DomainNameModel> domains = new ArrayList<>();

    public static String Language;
    public static boolean BETA = false;
    public static boolean forceSmartphone;
    public static boolean forceTablet;
    public static String CURRENCY;

    public static Typeface typefaceBold;
    public static Typeface typefaceMedium;
    public static Typeface typefaceAverage;
    public static Typeface typefaceLight;
    public static Typeface typefaceItalic;

    public ImageLoader imageLoaderCache;

    /**
     * Session strings start as "" rather than null so the TextUtils.isEmpty checks in
     * onRestoreInstanceState and the string joins in the addAuthToken overloads work before login.
     */
    public static String token = "";
    public static String COLOR = "";
    public static String AID = "";
    /**
     * Role code read by isParent, isAdmin and isMasterAdmin: "4" means parent, "1" means master
     * admin.
     */
    public static String ACL = "";
    public static String ROOM = "";
    public static String API = "";
    public static int APP;
    public static String PIN = "";
    public static String LIVE_FEED = "";
    public static int ANDROID;
    public static String SERVER = "";
    public static String VERSION_SYSTEM = "";
    public static String VERSION_SYSTEM_KEY = "j3";
    public static String FirstName = "";
    public static String LastName = "";
    public static String UserName = "";
    public static String ImageName = "";
    public static int PARENT_NUMBER = 1;

    /**
     * Unlike the other session strings this one defaults to null, and onRestoreInstanceState
     * restores it with null as the fallback.
     */
    public static String leftTime = null;

    public static List<UploadItem> uploadItems = new ArrayList<>();
    /**
     * Only the list reference is volatile, so a newly assigned list is seen by every thread, but
     * changes to the list's contents are not made thread-safe.
     */
    public static volatile List<UploadItem> uploadPhotos = new ArrayList<>();
    public static String NAME_OF_SYSTEM = "";
    public static Region REGION = Region.british;
    public static RegParentItems regParentItems;
    public static String CookieName = "";
    public static String CookieValue = "";
    public static boolean IS_TEMPERATURE_SCALE_FAHRENHEIT = false;

    public static boolean isForceSignaturesAllowed = false;
    //signatures are required only if this flag is set true
    public static boolean areSignaturesRequired = false;
    public static boolean isArchivedProgressVisible = false;
    public static boolean isArchivedProgressAvailable = false;
    public static boolean forceWebMode;
    public static boolean forceAppMode;
    /**
     * Lazily loaded progress model shared by every getAolModel call; isAolModelOldLoaded records
     * which variant (displayJunior true or false) the cached instance came from.
     */
    private static AOLModel AOL_MODEL = null;
    private static boolean isAolModelOldLoaded;
    /**
     * Host name without protocol, e.g. "a.example"; kept private so every write goes through
     * setDomain, which reports empty values to Crashlytics.
     */
    private static String SUBDOMAIN = "";

    public static boolean isDomainEmpty() {
        return TextUtils.isEmpty(SUBDOMAIN);
    }

    /**
     * Every call made while the domain is empty records a non-fatal DomainEmptyException, but the
     * empty value is still returned so callers carry on.
     */
    public static String getDomain() {
        if (TextUtils.isEmpty(SUBDOMAIN)) {
            FirebaseCrashlytics.getInstance().recordException(new DomainEmptyException());
        }
        return SUBDOMAIN;
    }

    /**
     * The Crashlytics keys are filled from AID, ACL, API, APP, LIVE_FEED, ANDROID and SERVER as
     * they are at call time, so call this after those fields are set if the crash reports should
     * show them. An empty or null domain is still stored after the exception is recorded.
     */
    public static void setDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            FirebaseCrashlytics.getInstance().recordException(new DomainEmptyException());
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("AID", AID);
            FirebaseCrashlytics.getInstance().setCustomKey("ACL", ACL);
            FirebaseCrashlytics.getInstance().setCustomKey("API", API);
            FirebaseCrashlytics.getInstance().setCustomKey("APP", APP);
            FirebaseCrashlytics.getInstance().setCustomKey("Domain", domain);
            FirebaseCrashlytics.getInstance().setCustomKey("LiveFeed", LIVE_FEED);
            FirebaseCrashlytics.getInstance().setCustomKey("Android", ANDROID);
            FirebaseCrashlytics.getInstance().setCustomKey("Server", SERVER);
            FirebaseCrashlytics.getInstance().setCustomKey("Device",
                    "Brand: " + Build.BRAND + " Device: " + Build.DEVICE + " Hardware: "
                            + Build.HARDWARE + " Host: " + Build.HOST + " Manufacturer: "
                            + Build.MANUFACTURER + " Model: " + Build.MODEL + " Product: "
                            + Build.PRODUCT);
        }
        SUBDOMAIN = domain;
    }

    public static String getBaseUrl() {
        return PROTOCOL + SUBDOMAIN;
    }

    public static String addAuthToken(String url) {
        return url + getAuthToken();
    }

    public static String getAuthToken() {
        return "&access_token=" + token;
    }

    /**
     * Each call returns a new RequestParams holding only the token, for callers that add their own
     * parameters next.
     */
    public static RequestParams getAuthRequestParams() {
        RequestParams params = new RequestParams();
        params.put("access_token", token);
        return params;
    }

    /**
     * Adds the token as a plain-text form field of a multipart request body, for uploads where it
     * cannot go in the URL.
     */
    public static void addAuthToken(MultipartEntityBuilder builder) {
        builder.addTextBody("access_token", token, ContentType.create("text/plain"));
    }

    /**
     * Appends the token as a URI-encoded query parameter to the given builder and returns that
     * same builder so calls can be chained.
     */
    public static Uri.Builder addAuthToken(Uri.Builder uri) {
        return uri.appendQueryParameter("access_token", token);
    }

    /**
     * Returns {file name, "method():line"} of a frame in the current stack, with "U/D" kept in
     * both slots when no suitable frame is found. The thread trace is read at index 4 if it has at
     * least five frames; otherwise a Throwable trace is used at index 2, where index 0 is this
     * method and index 1 is getCalledFrom, so index 2 is whoever called getCalledFrom.
     */
    private static String[] getClassDotMethod() {
        String[] classMethod = new String[]{"U/D", "U/D"};
        StackTraceElement stackTraceElement = null;

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length >= 5) {
            stackTraceElement = stackTraceElements[4];
        } else {
            stackTraceElements = new Throwable().getStackTrace();
            if (stackTraceElements != null && stackTraceElements.length >= 3) {
                stackTraceElement = stackTraceElements[2];
            }
        }

        if (stackTraceElement != null) {
            classMethod[0] = stackTraceElement.getFileName();
            // Locale.US keeps the line number in ASCII digits whatever the device locale, e.g.
            // "load():42".
            classMethod[1] = String.format(Locale.US, "%s():%d",
                    stackTraceElement.getMethodName(),
                    stackTraceElement.getLineNumber());
        }
        return classMethod;
    }

    /**
     * Builds a debug tag such as "Called from: Foo.java load():42"; it only names the right frame
     * when called directly, because getClassDotMethod counts a fixed number of frames.
     */
    public static String getCalledFrom() {
        String[] data = getClassDotMethod();
        return String.format("Called from: %1$s %2$s", data[0], data[1]);
    }

    /**
     * Save static TotalApp fields into Bundle and shared preferences
     *
     * @param outState bundle to save into
     * @param context  you should pass any valid context
     */
    public static void onSaveInstanceState(Bundle outState, Context context) {
        // This marker key is what onRestoreInstanceState looks for to tell a Bundle written here
        // from one that is not.
        outState.putString("TotalApp", TotalApp.class.getSimpleName());
        outState.putString("NAME_OF_SYSTEM", NAME_OF_SYSTEM);
        // The region is stored by enum name and turned back with Region.valueOf on restore, so
        // renaming an enum constant makes older saved state fall back to british.
        outState.putString("REGION", REGION.name());
        outState.putString("token", token);
        outState.putString("SUBDOMAIN", SUBDOMAIN);
        outState.putString("COLOR", COLOR);
        outState.putString("AID", AID);
        outState.putString("ACL", ACL);
        outState.putString("ROOM", ROOM);
        outState.putString("API", API);
        outState.putInt("APP", APP);
        outState.putString("PIN", PIN);
        outState.putBoolean("BETA", BETA);
        outState.putString("LIVE_FEED", LIVE_FEED);
        outState.putInt("ANDROID", ANDROID);
        outState.putString("SERVER", SERVER);
        outState.putString("VERSION_SYSTEM", VERSION_SYSTEM);
        outState.putString("FirstName", TotalApp.FirstName);
        outState.putString("LastName", TotalApp.LastName);
        outState.putString("UserName", TotalApp.UserName);
        outState.putString("ImageName", TotalApp.ImageName);
        outState.putInt("PARENT_NUMBER", TotalApp.PARENT_NUMBER);
        outState.putString("leftTime", leftTime);
        outState.putSerializable("folderCache", folderCache);
        outState.putString("CookieName", CookieName);
        outState.putString("CookieValue", CookieValue);
        outState.putSerializable("regParentItems", regParentItems);
        outState.putSerializable("optionsParent", optionsParent);
        outState.putSerializable("optionsAdmin", optionsAdmin);
        outState.putBoolean("IS_TEMPERATURE_SCALE_FAHRENHEIT", IS_TEMPERATURE_SCALE_FAHRENHEIT);
        outState.putBoolean("IS_ARCHIVED_PROGRESS_VISIBLE", isArchivedProgressVisible);

        // The preference copy is written only when a domain is set, so a save made before login
        // cannot overwrite good stored values with empty ones.
        if (isDomainEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(new DomainEmptyException());
        } else {
            LogApp.debug("DataTag", "onSaveInstanceState");

            SharedPreferences sharedPref = context.getSharedPreferences("manage_general", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putString("domain", SUBDOMAIN);
            editor.putString("token", token);
            editor.putString("aid", AID);
            editor.putString("acl", ACL);
            editor.putString("api", API);
            editor.putString("feed", LIVE_FEED);
            editor.putString("server", SERVER);
            editor.putString("CookieName", CookieName);
            editor.putString("CookieValue", CookieValue);
            editor.apply();
        }

        // Parent options go to "manage_parent" only when isAdmin is false, which means ACL is "4";
        // apply writes to disk asynchronously.
        if (!isAdmin() && optionsParent != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("manage_parent", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putString("bookkeeping", optionsParent.bookkeeping);
            editor.putString("communicate", optionsParent.communicate);
            editor.putString("contracts", optionsParent.contracts);
            editor.putString("diaries", optionsParent.diaries);
            editor.putString("gallery", optionsParent.gallery);
            editor.putString("meal_planning", optionsParent.meal_planning);
            editor.putString("calendar", optionsParent.calendar);
            editor.putString("medical", optionsParent.medical);
            editor.putString("nappies", optionsParent.nappies);
            editor.putString("nextsteps", optionsParent.nextsteps);
            editor.putString("observations", optionsParent.observations);
            editor.putString("permissions", optionsParent.permissions);
            editor.putString("policies", optionsParent.policies);
            editor.putString("progress", optionsParent.progress);
            editor.putString("questionnaires", optionsParent.questionnaires);
            editor.putString("register", optionsParent.register);
            editor.putString("risk_assessments", optionsParent.risk_assessments);
            editor.putString("short_term_planning", optionsParent.short_term_planning);
            editor.putString("status", optionsParent.status);
            editor.putString("livefeed", optionsParent.livefeed);
            editor.putString("bottles", optionsParent.bottles);
            editor.putString("nappies", optionsParent.nappies);
            editor.apply();
        }
        // Each admin list is stored as a string set, so duplicates and order are lost and come
        // back as an ArrayList in whatever order the set yields. Null lists are skipped, which
        // leaves any earlier stored set for that key in place.
        if (isAdmin() && optionsAdmin != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("manage_admin", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            if (optionsAdmin.getChildren() != null) {
                editor.putStringSet("children", new HashSet<>(optionsAdmin.getChildren())).apply();
            }

            if (optionsAdmin.getCommunicate() != null) {
                editor.putStringSet("communicate", new HashSet<>(optionsAdmin.getCommunicate())).apply();
            }

            if (optionsAdmin.getDaily() != null) {
                editor.putStringSet("daily", new HashSet<>(optionsAdmin.getDaily())).apply();
            }

            if (optionsAdmin.getGalleries() != null) {
                editor.putStringSet("galleries", new HashSet<>(optionsAdmin.getGalleries())).apply();
            }

            if (optionsAdmin.getLegal() != null) {
                editor.putStringSet("legal", new HashSet<>(optionsAdmin.getLegal())).apply();
            }

            if (optionsAdmin.getManage() != null) {
                editor.putStringSet("manage", new HashSet<>(optionsAdmin.getManage())).apply();
            }

            if (optionsAdmin.getMedical() != null) {
                editor.putStringSet("medical", new HashSet<>(optionsAdmin.getMedical())).apply();
            }

            if (optionsAdmin.getParents() != null) {
                editor.putStringSet("parents", new HashSet<>(optionsAdmin.getParents())).apply();
            }

            if (optionsAdmin.getProgress() != null) {
                editor.putStringSet("progress", new HashSet<>(optionsAdmin.getProgress())).apply();
            }

            if (optionsAdmin.getSetting() != null) {
                editor.putStringSet("setting", new HashSet<>(optionsAdmin.getSetting())).apply();
            }

            if (optionsAdmin.getStaff() != null) {
                editor.putStringSet("staff", new HashSet<>(optionsAdmin.getStaff())).apply();
            }

            if (optionsAdmin.getSystem() != null) {
                editor.putStringSet("system", new HashSet<>(optionsAdmin.getSystem())).apply();
            }
        }
    }

    /**
     * Restore static TotalApp fields from Bundle, falling back to shared preferences
     *
     * @param savedInstanceState bundle to restore from
     * @param context            you should pass any valid context
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState, Context context) {
        // A null Bundle means a fresh start, so the static fields keep whatever values they
        // already hold.
        if (savedInstanceState == null) {
            return;
        }

        // State is taken from the Bundle when it carries the marker written by
        // onSaveInstanceState, or when the live statics look lost (empty domain or AID); a Bundle
        // without the marker while the statics are still set leaves everything as it is.
        if (savedInstanceState.containsKey("TotalApp") || isDomainEmpty() || TextUtils.isEmpty(AID)) {
            NAME_OF_SYSTEM = savedInstanceState.getString("NAME_OF_SYSTEM", "");

            // A missing key yields british; a name that Region.valueOf rejects also falls back to
            // british but sets restored, so the mismatch is reported at the end.
            String region = savedInstanceState.getString("REGION", Region.british.name());
            boolean restored = false;
            if (TextUtils.isEmpty(region)) {
                REGION = Region.british;
            } else {
                try {
                    REGION = Region.valueOf(region);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("REGION", "was not restored via bundle");
                    REGION = Region.british;
                    restored = true;
                }
            }

            token = savedInstanceState.getString("token", "");
            // SUBDOMAIN is assigned directly here; setDomain is called only further down, when the
            // Bundle had no domain and the preference value is used.
            SUBDOMAIN = savedInstanceState.getString("SUBDOMAIN", "");
            COLOR = savedInstanceState.getString("COLOR", "");
            AID = savedInstanceState.getString("AID", "");
            ACL = savedInstanceState.getString("ACL", "");
            ROOM = savedInstanceState.getString("ROOM", "");
            API = savedInstanceState.getString("API", "");
            APP = savedInstanceState.getInt("APP", 0);
            PIN = savedInstanceState.getString("PIN", "");
            BETA = savedInstanceState.getBoolean("BETA", false);
            LIVE_FEED = savedInstanceState.getString("LIVE_FEED", "");
            ANDROID = savedInstanceState.getInt("ANDROID", 0);
            SERVER = savedInstanceState.getString("SERVER", "");
            VERSION_SYSTEM = savedInstanceState.getString("VERSION_SYSTEM", "");
            FirstName = savedInstanceState.getString("FirstName", "");
            LastName = savedInstanceState.getString("LastName", "");
            UserName = savedInstanceState.getString("UserName", "");
            ImageName = savedInstanceState.getString("ImageName", "");
            PARENT_NUMBER = savedInstanceState.getInt("PARENT_NUMBER", 1);
            leftTime = savedInstanceState.getString("leftTime", null);
            folderCache = (File) savedInstanceState.getSerializable("folderCache");
            CookieName = savedInstanceState.getString("CookieName", "");
            CookieValue = savedInstanceState.getString("CookieValue", "");
            regParentItems = (RegParentItems) savedInstanceState.getSerializable("regParentItems");
            optionsParent = (OptionsParent) savedInstanceState.getSerializable("optionsParent");
            optionsAdmin = (OptionsAdmin) savedInstanceState.getSerializable("optionsAdmin");
            IS_TEMPERATURE_SCALE_FAHRENHEIT = savedInstanceState.getBoolean("IS_TEMPERATURE_SCALE_FAHRENHEIT", false);
            isArchivedProgressVisible = savedInstanceState.getBoolean("IS_ARCHIVED_PROGRESS_VISIBLE", false);

            // From here, each value the Bundle left empty is refilled from "manage_general", and a
            // Crashlytics key is set to mark which value came from the fallback. If the
            // preferences are empty too, the value stays "".
            SharedPreferences sharedPref = context.getSharedPreferences("manage_general", MODE_PRIVATE);

            if (isDomainEmpty()) {
                FirebaseCrashlytics.getInstance().setCustomKey("DOMAIN", "was not restored via bundle");
                // Goes through setDomain so an empty stored domain is also recorded as a
                // DomainEmptyException; by this point AID and the other fields already hold the
                // Bundle values used for its keys.
                setDomain(sharedPref.getString("domain", ""));
                restored = true;
            }

            if (TextUtils.isEmpty(token)) {
                FirebaseCrashlytics.getInstance().setCustomKey("token", "was not restored via bundle");
                token = sharedPref.getString("token", "");
                restored = true;
            }

            if (TextUtils.isEmpty(AID)) {
                FirebaseCrashlytics.getInstance().setCustomKey("AID", "was not restored via bundle");
                AID = sharedPref.getString("aid", "");
                restored = true;
            }

            if (TextUtils.isEmpty(ACL)) {
                FirebaseCrashlytics.getInstance().setCustomKey("ACL", "was not restored via bundle");
                ACL = sharedPref.getString("acl", "");
                restored = true;
            }

            if (TextUtils.isEmpty(API)) {
                FirebaseCrashlytics.getInstance().setCustomKey("API", "was not restored via bundle");
                API = sharedPref.getString("api", "");
                restored = true;
            }

            if (TextUtils.isEmpty(LIVE_FEED)) {
                FirebaseCrashlytics.getInstance().setCustomKey("LIVE_FEED", "was not restored via bundle");
                LIVE_FEED = sharedPref.getString("feed", "");
                restored = true;
            }

            if (TextUtils.isEmpty(SERVER)) {
                FirebaseCrashlytics.getInstance().setCustomKey("SERVER", "was not restored via bundle");
                SERVER = sharedPref.getString("server", "");
                restored = true;
            }

            if (TextUtils.isEmpty(CookieName)) {
                FirebaseCrashlytics.getInstance().setCustomKey("CookieName", "was not restored via bundle");
                CookieName = sharedPref.getString("CookieName", "");
                restored = true;
            }

            if (TextUtils.isEmpty(CookieValue)) {
                FirebaseCrashlytics.getInstance().setCustomKey("CookieValue", "was not restored via bundle");
                CookieValue = sharedPref.getString("CookieValue", "");
                restored = true;
            }

            // Rebuilt whatever the role, so for an admin this object is usually made of "" values,
            // because parent preferences are only written for ACL "4".
            if (optionsParent == null) {
                FirebaseCrashlytics.getInstance().setCustomKey("ParentOptions", "was not restored via bundle, ACL: " + ACL);
                sharedPref = context.getSharedPreferences("manage_parent", MODE_PRIVATE);
                optionsParent = new OptionsParent();

                optionsParent.bookkeeping = sharedPref.getString("bookkeeping", "");
                optionsParent.communicate = sharedPref.getString("communicate", "");
                optionsParent.contracts = sharedPref.getString("contracts", "");
                optionsParent.diaries = sharedPref.getString("diaries", "");
                optionsParent.gallery = sharedPref.getString("gallery", "");
                optionsParent.meal_planning = sharedPref.getString("meal_planning", "");
                optionsParent.calendar = sharedPref.getString("calendar", "");
                optionsParent.medical = sharedPref.getString("medical", "");
                optionsParent.nappies = sharedPref.getString("nappies", "");
                optionsParent.nextsteps = sharedPref.getString("nextsteps", "");
                optionsParent.observations = sharedPref.getString("observations", "");
                optionsParent.permissions = sharedPref.getString("permissions", "");
                optionsParent.policies = sharedPref.getString("policies", "");
                optionsParent.progress = sharedPref.getString("progress", "");
                optionsParent.questionnaires = sharedPref.getString("questionnaires", "");
                optionsParent.register = sharedPref.getString("register", "");
                optionsParent.risk_assessments = sharedPref.getString("risk_assessments", "");
                optionsParent.short_term_planning = sharedPref.getString("short_term_planning", "");
                optionsParent.status = sharedPref.getString("status", "");
                optionsParent.livefeed = sharedPref.getString("livefeed", "");
                optionsParent.bottles = sharedPref.getString("bottles", "");
                optionsParent.nappies = sharedPref.getString("nappies", "");
                restored = true;
            }

            // Also rebuilt for parents, where "manage_admin" is normally empty and each list comes
            // back empty instead of null.
            if (optionsAdmin == null) {
                FirebaseCrashlytics.getInstance().setCustomKey("AdminOptions", "was not restored via bundle, ACL: " + ACL);
                sharedPref = context.getSharedPreferences("manage_admin", MODE_PRIVATE);
                optionsAdmin = new OptionsAdmin();

                // getStringSet's result is copied into a new ArrayList rather than kept, because a
                // set returned by SharedPreferences must not be changed by the caller.
                optionsAdmin.setChildren(new ArrayList<>(sharedPref.getStringSet("children", new HashSet<>())));
                optionsAdmin.setCommunicate(new ArrayList<>(sharedPref.getStringSet("communicate", new HashSet<>())));
                optionsAdmin.setDaily(new ArrayList<>(sharedPref.getStringSet("daily", new HashSet<>())));
                optionsAdmin.setGalleries(new ArrayList<>(sharedPref.getStringSet("galleries", new HashSet<>())));
                optionsAdmin.setLegal(new ArrayList<>(sharedPref.getStringSet("legal", new HashSet<>())));
                optionsAdmin.setManage(new ArrayList<>(sharedPref.getStringSet("manage", new HashSet<>())));
                optionsAdmin.setMedical(new ArrayList<>(sharedPref.getStringSet("medical", new HashSet<>())));
                optionsAdmin.setParents(new ArrayList<>(sharedPref.getStringSet("parents", new HashSet<>())));
                optionsAdmin.setProgress(new ArrayList<>(sharedPref.getStringSet("progress", new HashSet<>())));
                optionsAdmin.setSetting(new ArrayList<>(sharedPref.getStringSet("setting", new HashSet<>())));
                optionsAdmin.setStaff(new ArrayList<>(sharedPref.getStringSet("staff", new HashSet<>())));
                optionsAdmin.setSystem(new ArrayList<>(sharedPref.getStringSet("system", new HashSet<>())));
                restored = true;
            }

            // One non-fatal is recorded while the "was not restored" keys are still set, so that
            // report shows which values needed the fallback; the keys are then blanked so later
            // reports do not carry them.
            if (restored) {
                FirebaseCrashlytics.getInstance().recordException(new InstanceStateRestoreDataException());
                FirebaseCrashlytics.getInstance().setCustomKey("DOMAIN", "");
                FirebaseCrashlytics.getInstance().setCustomKey("token", "");
                FirebaseCrashlytics.getInstance().setCustomKey("AID", "");
                FirebaseCrashlytics.getInstance().setCustomKey("VERSION", "");
                FirebaseCrashlytics.getInstance().setCustomKey("ACL", "");
                FirebaseCrashlytics.getInstance().setCustomKey("API", "");
                FirebaseCrashlytics.getInstance().setCustomKey("LIVE_FEED", "");
                FirebaseCrashlytics.getInstance().setCustomKey("SERVER", "");
                FirebaseCrashlytics.getInstance().setCustomKey("CookieName", "");
                FirebaseCrashlytics.getInstance().setCustomKey("CookieValue", "");
                FirebaseCrashlytics.getInstance().setCustomKey("ParentOptions", "");
                FirebaseCrashlytics.getInstance().setCustomKey("AdminOptions", "");
            }
        }
    }

    /**
     * Exact string match, so an empty or null ACL is not a parent.
     */
    public static boolean isParent() {
        return "4".equals(ACL);
    }

    /**
     * True for every ACL except "4", including an empty ACL before login, because the !isParent()
     * term already covers "1" and "2".
     */
    public static boolean isAdmin() {
        return "1".equals(ACL) || "2".equals(ACL) || !isParent();
    }

    public static boolean isMasterAdmin() {
        return "1".equals(ACL);
    }

    /**
     * Compares text forms, e.g. userId 42 matches AID "42"; a null userId becomes "null" and only
     * matches an AID of "null".
     */
    public static boolean isSameUserId(Long userId) {
        return TextUtils.equals(AID, String.valueOf(userId));
    }

    /**
     * Takes the name and value of the first stored cookie whose domain equals SUBDOMAIN exactly,
     * skipping any cookie whose value is "logged_in". If no cookie matches, CookieName and
     * CookieValue keep their earlier values.
     */
    public static void updateCookies(Context context) {
        List<Cookie> cookieList = CookieStorage.getInstance(context).getCookies();

        for (Cookie cook : cookieList) {
            if ("logged_in".equals(cook.getValue())) {
                continue;
            }

            if (SUBDOMAIN.equals(cook.getDomain())) {
                CookieName = cook.getName();
                CookieValue = cook.getValue();

                break;
            }
        }
    }

    public static boolean isRegionScottish() {
        return REGION == Region.scottish;
    }

    public static boolean isRegionBritish() {
        return REGION == Region.british;
    }

    public static AOLModel getAolModel() {
        return getAolModel(false);
    }

    /**
     * The cache is dropped whenever displayJunior differs from the variant last loaded, so
     * switching back and forth re-reads and re-parses the asset each time. If parsing fails the
     * stack trace is printed, the model stays null and the variant flag is not changed, so the
     * next call tries again.
     */
    public static AOLModel getAolModel(boolean displayJunior) {
        final boolean previousDisplayJuniorValue = isAolModelOldLoaded;
        // Nullify AOLModel if display value has been changed
        if ((previousDisplayJuniorValue && !displayJunior) ||
                (!previousDisplayJuniorValue && displayJunior)) {
            AOL_MODEL = null;
        }

        if (AOL_MODEL == null) {
            String json = ParseUtils.loadJsonFromAsset(appContext, getProgressModelPath(displayJunior));
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Only the "data" object of the asset is mapped onto AOLModel; a missing "data"
                // key throws JSONException and leaves the model null.
                AOL_MODEL = new Gson().fromJson(
                        jsonObject.getJSONObject("data").toString(), AOLModel.class);
                isAolModelOldLoaded = displayJunior;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return AOL_MODEL;
    }

    /**
     * Only the British region picks between the two files by displayJunior; every other region
     * gets the Scottish file whatever the flag.
     */
    private static String getProgressModelPath(boolean displayJunior) {
        if (isRegionBritish()) {
            return displayJunior ? Paths.BRITISH_AOL_MODEL_PATH_OLD : Paths.BRITISH_AOL_MODEL_PATH;
        }

        return Paths.SCOTTISH_AOL_MODEL_PATH;
    }

    @Override
    public void onCreate() {
        // appContext is set before anything else because getAolModel and other static helpers may
        // use it as soon as initialisation code runs.
        super.onCreate();
        LogApp.debug("GalleryTest", " onCreate ");
        appContext = this;

        // FirebaseApp must be initialised before the Crashlytics and Analytics instances are
        // fetched, and setDomain and the restore code use Crashlytics later.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance();
        FirebaseAnalytics.getInstance(this);
        checkAppReplacingState();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Installs a crash screen handler: uncaught crashes open GlobalErrorActivity with details
        // and a restart button that starts LoginActivity, and GlobalExceptionListener receives the
        // crash events; minTimeBetweenCrashesMs(1000) sets the gap the library uses to treat
        // crashes as coming one right after another.
        CaocConfig.Builder.create()
                .backgroundMode(0)
                .enabled(true)
                .showErrorDetails(true)
                .showRestartButton(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(1000)
                .restartActivity(LoginActivity.class)
                .errorActivity(GlobalErrorActivity.class)
                .eventListener(new GlobalExceptionListener())
                .apply();

        drawableLoadingOverview = getResources().getDrawable(R.drawable.ic_profile_foto_loading);
        // The builder has no detections enabled, so this replaces any earlier VM policy with one
        // that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Fonts are loaded once and shared through static fields; Typeface.createFromAsset throws
        // if a file is missing from assets, which would stop onCreate here.
        typefaceBold = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/Roboto-Bold.ttf");
        typefaceMedium = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/Roboto-Medium.ttf");
        typefaceAverage = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceLight = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/Roboto-Light.ttf");
        typefaceItalic = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/Roboto-Italic.ttf");

        // Makes an accept-all CookieManager the process-wide default handler, so java.net
        // connections store and send cookies for every host.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        // Runs after the fonts and cookie handler are set up and before the image loader, and sets
        // folderCache, which onSaveInstanceState later writes into the Bundle.
        createFile();
        initImageLoaderCache();

        Initializer.init(this);
    }

    /**
     * If no Resources object is available the process kills itself at once instead of going on
     * with initialisation.
     */
    private void checkAppReplacingState() {
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Uses the external storage root; that root normally exists, so its mkdirs call returns false
     * and only the "BabysDays" subfolder may be new.
     */
    public void createFile() {
        File pictureFileDir = new File(Environment.getExternalStorageDirectory().getPath());
        createPath(pictureFileDir);
    }

    /**
     * mkdirs returns false both when a folder already exists and when it cannot be made, so the
     * logged flags do not tell these apart; any exception is only logged and folderCache may stay
     * unset.
     */
    private void createPath(File pictureFileDir) {
        try {
            boolean isFolder = pictureFileDir.mkdirs();
            folderCache = new File(pictureFileDir, "BabysDays");
            boolean isFolder2 = folderCache.mkdirs();
            LogApp.debug("GalleryTest", "isFolder " + isFolder + " isFolder2 " + isFolder2);

        } catch (Exception e) {
            LogApp.debug("GalleryTest", "Exception " + e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogApp.debug("LowBaby", "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogApp.debug("LowBaby", "onTrimMemory " + level);
    }

    /**
     * Configures the shared ImageLoader singleton: a 50 MB LRU disk cache in the app's private
     * cache folder with hash-code file names, images shrunk to at most 480x480 before they are
     * written to disk, three worker threads taking tasks first in first out, a weak-reference
     * memory cache, and SessionImageDownloader for fetching.
     */
    private void initImageLoaderCache() {
        imageLoaderCache = ImageLoader.getInstance();
        DisplayImageOptions optionsList = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.profile_foto_loading)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        ImageLoaderConfiguration configCache = null;
        try {
            // The same generator object names the files both inside LruDiskCache and in the
            // configuration, so both resolve an image URL to the same cache file.
            HashCodeFileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
            LruDiskCache diskCache = new LruDiskCache(getCacheDir(),
                    fileNameGenerator, SIZE_CACHE * 1024 * 1024);
            configCache = new ImageLoaderConfiguration.Builder(this)
                    .diskCache(diskCache)
                    .diskCacheExtraOptions(480, 480, null)
                    .threadPoolSize(3)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .memoryCache(new WeakMemoryCache())
                    .imageDownloader(new SessionImageDownloader(this))
                    .defaultDisplayImageOptions(optionsList)
                    .diskCacheFileNameGenerator(fileNameGenerator)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the disk cache or configuration threw, the loader is left uninitialised
        // while imageLoaderCache still points at the singleton.
        if (configCache != null) {
            imageLoaderCache.init(configCache);
        }
    }
}

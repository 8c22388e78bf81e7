/*
 * Builds a single Picasso instance with its own OkHttp client and a shared set of request headers,
 * then offers static helpers that load remote, local or in-memory images into an ImageView through
 * Glide. Each helper uses its own mix of caching, scaling, rounding and placeholder options. The
 * private constructor is never kept as an object: running it fills the static mInstance and
 * lazyHeaders fields, and getInstance and getLazyHeaders run it on first need. Most remote helpers
 * build an absolute address with getGlideUrl and attach the shared headers. Every helper first
 * calls isValidView, and an IllegalArgumentException raised while starting a request is recorded
 * with Crashlytics instead of reaching the caller.
 */
package link.general.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;

import okhttp3.OkHttpClient;

/**
 * Holds only static state. Every load helper works without an instance, and any of them may
 * trigger the constructor through getLazyHeaders.
 */
public class PicassoTrustAll {
    /**
     * Filled only as a side effect of the constructor, and null until getInstance or
     * getLazyHeaders first runs it.
     */
    private static Picasso mInstance;
    /**
     * Headers attached to every GlideUrl built for a server path. A later constructor run, which
     * happens when either static field is still null, overwrites any value given to
     * setLazyHeaders.
     */
    private static LazyHeaders lazyHeaders;
    /**
     * Signature added only by loadImage, so Glide treats requests made under a new key as
     * different from earlier ones. It is based on the current time in milliseconds, so two
     * refreshes within the same millisecond produce equal keys.
     */
    private static ObjectKey glideSignKey = new ObjectKey(System.currentTimeMillis());

    /**
     * Builds the OkHttp client and the Picasso instance that wraps it, and prepares the cookie
     * headers, storing all of it in static fields. The context is only handed to Picasso.Builder.
     */
    @SuppressLint("TrustAllX509TrustManager")
    private PicassoTrustAll(Context context) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Create a trust manager that validates server certificate chains against the platform trust store
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @SuppressLint("TrustAllX509TrustManager")
                    @Override
                    public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                                   String authType) {
                    }

                    // Delegates to the device's default X509 trust manager, which is looked up
                    // again on every handshake. If none is found, the handshake fails with a
                    // CertificateException rather than going ahead.
                    @SuppressLint("TrustAllX509TrustManager")
                    @Override
                    public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                                   String authType) throws java.security.cert.CertificateException {
                        X509TrustManager platformTrustManager = getPlatformTrustManager();
                        if (platformTrustManager == null) {
                            throw new java.security.cert.CertificateException("No platform trust manager");
                        }
                        platformTrustManager.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return new java.security.cert.X509Certificate[]{};
                    }
                }
        };

        // Install the trust manager
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the trust manager array is supplied, and the null argument leaves key managers
            // to the provider's default.
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());

            // Create an ssl socket factory with our trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // If any step in this block throws, the exception is only printed and the builder
            // keeps OkHttp's default TLS setup, so a client is still built.
            builder.sslSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the connect timeout is changed; read and write timeouts stay at OkHttp's defaults.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        // As a network interceptor it runs for each request that actually goes over the network,
        // including redirects and retries, but not for responses served from cache.
        builder.addNetworkInterceptor(new CookiesInjectInterceptor());
        builder.authenticator((route, response) -> response.request().newBuilder().build());

        OkHttpClient client = builder.build();



        // Picasso downloads through the client above, so its requests share the same TLS check,
        // timeout and interceptor. Its load failures are only written to the debug log.
        OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(client);
        mInstance = new Picasso.Builder(context)
                .downloader(okHttp3Downloader)
                .loggingEnabled(true)
                .listener((picasso, uri, exception) -> {
                    LogApp.debug("loadImage", "loadImage Error onImageLoadFailed " + exception.getMessage() + " / " + uri);
                })
                .build();

        // Joins TotalApp.CookieName and CookieValue as name=value and appends a fixed second
        // cookie. The values are read once here, so later changes to those fields reach Glide only
        // through setLazyHeaders or a new constructor run. Host is set from getDomain for every
        // URL these headers go with.
        lazyHeaders = new LazyHeaders.Builder()
                .addHeader("Cookie", TotalApp.CookieName+"="+TotalApp.CookieValue+";joomla_user_state=logged_in")
                .addHeader("Host", TotalApp.getDomain())
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .build();

    }

    /**
     * Affects only requests built after the call; GlideUrl objects already created keep the
     * headers they were given.
     */
    public static void setLazyHeaders(LazyHeaders lazyHeaders) {
        PicassoTrustAll.lazyHeaders = lazyHeaders;
    }

    /**
     * Initialising the factory with a null KeyStore loads the system's default CA store, and the
     * first X509TrustManager it yields is returned. Any failure is printed and turned into null,
     * which checkServerTrusted treats as a rejected chain.
     */
    @Nullable
    private static X509TrustManager getPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The constructor runs only while mInstance is null. At that moment it also replaces
     * lazyHeaders, discarding any value set through setLazyHeaders.
     */
    public static Picasso getInstance(Context context) {
        if (mInstance == null) {
            new PicassoTrustAll(context);
        }
        return mInstance;

    }

    /**
     * When lazyHeaders is null, this runs the full constructor, which also builds a new Picasso
     * and replaces mInstance even if one already existed.
     */
    private static LazyHeaders getLazyHeaders(Context context) {
        if (lazyHeaders == null) {
            new PicassoTrustAll(context);
        }
        return lazyHeaders;
    }

    /**
     * Only loadImage uses this key. After the call, later loadImage requests for the same URL miss
     * the memory cache entries made under the old key, while requests already started keep the old
     * key.
     */
    public static void refreshGlideSignKey() {
        glideSignKey = new ObjectKey(System.currentTimeMillis());
    }

    /**
     * Uses url exactly as given, with no base prefix, and sends the shared headers. The image is
     * scaled to fit inside the view without cropping, and nothing is written to the disk cache,
     * though the memory cache is still used.
     */
    public static void loadImageFullSize(@NonNull String url, @NonNull ImageView imageView) {
        // A null or empty url, or a view whose activity is finishing or destroyed, ends the call
        // with only a debug log, and the view keeps what it showed. The same guard opens every
        // helper below.
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        // On first use, getLazyHeaders may build the Picasso instance here as a side effect.
        GlideUrl glideUrl = new GlideUrl(url, getLazyHeaders(imageView.getContext()));
        try {
            GlideApp.with(imageView)
                    .load(glideUrl)
                    .centerInside()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught, which Glide raises when a load starts for a
            // destroyed activity. Other runtime errors still reach the caller.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Treats url as a local file path wrapped in File, with no base URL or headers. For example,
     * /storage/x.jpg is read from disk rather than being prefixed by getGlideUrl.
     */
    public static void loadImageFullPath(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        try {
            GlideApp.with(imageView)
                    .load(new File(url))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Uses url as an absolute address without the shared cookie headers, and writes nothing to the
     * disk cache.
     */
    public static void loadImageVideo(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(url);
        LogApp.debug("loadImage", "loadImageVideo " + glideUrl);
        try {
            GlideApp.with(imageView)
                    .load(glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Loads the same source as loadImageVideo, then rounds all corners with radius 15 and margin
     * 0. The radius is in pixels of the transformed bitmap, so the rounding on screen depends on
     * the decoded size.
     */
    public static void loadImageVideoRounded(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(url);

        try {
            GlideApp.with(imageView)
                    .load(glideUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(15, 0)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Skips both the memory and disk caches, so every call downloads the image again. The loading
     * placeholder shows until the new image arrives.
     */
    public static void loadImageWithoutCache(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(imageView.getContext()));
        try {
            GlideApp.with(imageView)
                    .load(glideUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .placeholder(R.drawable.ic_profile_foto_loading)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * CenterInside as a bitmap transform shrinks the decoded image to fit the view without
     * cropping and never enlarges it. Both caches are skipped and no placeholder is set.
     */
    public static void loadImageWithoutCacheAndPlaceHolder(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(imageView.getContext()));
        try {

            GlideApp.with(imageView)
                    .load(glideUrl)
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * With the disk cache off, the signature matters for the memory cache only. Both listener
     * callbacks return false, so Glide still applies the error state or the loaded drawable to the
     * view itself.
     */
    public static void loadImage(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(imageView.getContext()));
        try {
            GlideApp.with(imageView)
                    .load(glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(glideSignKey)
                    .placeholder(R.drawable.ic_profile_foto_loading)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            LogApp.debug("loadImage", "onLoadFailed model " + model);
                            // The exception may be null, hence the check before logging it.
                            if (e != null) {
                                e.printStackTrace();
                                LogApp.debug("loadImage", "onLoadFailed error " + e.getMessage());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            // The data source tells where the image came from, for example REMOTE
                            // or MEMORY_CACHE.
                            LogApp.debug("loadImage", "onResourceReady /" + dataSource.name());
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * No bitmap transform is set here. into(ImageView) still sizes the request to the view and
     * applies the transform that matches the view's scaleType.
     */
    public static void loadImageWithoutResize(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(imageView.getContext()));
        try {

            GlideApp.with(imageView)
                    .load(glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_profile_foto_loading)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as loadImageWithoutResize, plus a CenterInside transform, so the image is never
     * cropped.
     */
    public static void loadImageDiagram(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(imageView.getContext()));
        try {

            GlideApp.with(imageView)
                    .load(glideUrl)
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_profile_foto_loading)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Unlike the other remote helpers, this one caches on disk with ALL, so repeated calls for the
     * same address may be served without the network. thumbnail(0.8f) first shows the same image
     * loaded at 80% of the target size. The timeout option is 15000 ms, and a null listener adds
     * none.
     */
    public static void loadImageWithListener(@NonNull String url, @NonNull ImageView imageView, @Nullable RequestListener<Drawable> listener) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(imageView.getContext()));
        try {

            GlideApp.with(imageView)
                    .load(glideUrl)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .thumbnail(0.8f)
                    .timeout(15000)
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_profile_foto_loading)
                    .listener(listener)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Uses the same options as loadImageWithListener but starts from an in-memory Drawable, so no
     * address or headers are involved.
     */
    public static void loadImageAsDrawable(@Nullable Drawable drawable, @NonNull ImageView imageView) {
        if (drawable == null || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either drawable is null: " + drawable + " OR imageView is null: " + imageView);
            return;
        }
        try {

            GlideApp.with(imageView)
                    .load(drawable)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .thumbnail(0.8f)
                    .timeout(15000)
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_profile_foto_loading)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void loadImageWithListenerRounded(@NonNull String url, @NonNull ImageView imageView, @Nullable RequestListener<Drawable> listener) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(imageView.getContext()));
        // CenterCrop runs first so the bitmap fills the view's shape, and then its corners are
        // rounded with radius 15. In the opposite order, the crop would cut the rounded corners
        // away.
        MultiTransformation multi = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(15, 0));
        try {

            GlideApp.with(imageView)
                    .load(glideUrl)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .thumbnail(0.8f)
                    .timeout(15000)
                    .apply(RequestOptions.bitmapTransform(multi))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_profile_foto_loading)
                    .listener(listener)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Passes the view's Context to GlideApp.with instead of the view, so the request follows that
     * activity's or the application's lifecycle rather than a fragment's. Both caches are skipped.
     */
    public static void loadSignature(@NonNull String url, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(url) || !isValidView(imageView)) {
            LogApp.debug(PicassoTrustAll.class.getSimpleName(), "Either url is empty: " + url + " OR imageView is null: " + imageView);
            return;
        }
        final Context context = imageView.getContext();
        GlideUrl glideUrl = new GlideUrl(getGlideUrl(url), getLazyHeaders(context));
        try {
            GlideApp.with(context)
                    .load(glideUrl)
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Joins the base URL and url with one slash. With base B, both "/img/a.png" and "img/a.png"
     * give "B/img/a.png". Only one leading slash is removed, and an absolute url would be appended
     * after B as well.
     */
    private static String getGlideUrl(String url) {
        if (url != null && url.startsWith("/")) {
            url = url.substring(1);
        }
        LogApp.debug("UsersBugTag", "loadImageWithListener " + TotalApp.getBaseUrl() + "/" + url);
        return TotalApp.getBaseUrl() + "/" + url;
    }

    /**
     * Only AppCompatActivity contexts are checked for finishing or destroyed. Any other context,
     * such as the application or a wrapper around an activity, counts as valid, and a null view
     * counts as invalid.
     */
    public static boolean isValidView(View view) {
        boolean isValid = false;
        if (view == null) return false;

        Context context = view.getContext();

        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;

            if (!activity.isDestroyed() && !activity.isFinishing()) {
                isValid = true;
            }
        } else {
            isValid = true;
        }

        return isValid;
    }
}

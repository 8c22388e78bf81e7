package link.general.utils;

import android.text.TextUtils;

import java.io.IOException;

import link.general.TotalApp;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session cookie (TotalApp.CookieName=CookieValue) with every OkHttp request that has
 * none of its own, so images and API calls are served as the signed-in user.
 */
public class CookiesInjectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Nothing is added without a cookie name, and a request that already carries a Cookie
        // header is left as it is.
        if (!TextUtils.isEmpty(TotalApp.CookieName) && request.header("Cookie") == null) {
            request = request.newBuilder()
                    .header("Cookie", TotalApp.CookieName + "=" + TotalApp.CookieValue)
                    .build();
        }
        return chain.proceed(request);
    }
}

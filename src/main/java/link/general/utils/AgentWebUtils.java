/*
 * Customizes AgentWeb for the app's web view. getSettings supplies settings that enable
 * wide-viewport zoom and block file-URL access to other origins. Those settings also replace the
 * library downloader with one that gives extension-less PDF links a file name. The settings keep
 * the AgentWeb passed to bindAgentWebSupport so the downloader can reuse its permission
 * interceptor. manageCookie resets the WebView cookie store to the app's session cookie plus a
 * web_view flag for the base URL, and getWebUrl picks the start page from the user's role.
 */
package link.general.utils;

import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadTask;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;

import java.lang.reflect.Field;

import link.general.TotalApp;
import link.general.utils.executor.DefaultExecutorSupplier;

public class AgentWebUtils {

    /**
     * Returns a new CustomSettings on each call, holding the activity that the download handler
     * needs.
     */
    public static AbsAgentWebSettings getSettings(Activity activity){
        return new CustomSettings(activity);

    }

    private static class CustomSettings extends AbsAgentWebSettings{

        private Activity mActivity;
        /**
         * Null until bindAgentWebSupport runs; setDownloader dereferences it, so binding must come
         * first.
         */
        private AgentWeb mAgentWeb;

        CustomSettings(Activity activity){
            this.mActivity = activity;
        }

        @Override
        protected void bindAgentWebSupport(AgentWeb agentWeb) {
            this.mAgentWeb = agentWeb;
        }

        @Override
        public IAgentWebSettings toSetting(WebView view) {
            // The super call runs first so the library's defaults are in place, and the lines
            // below then override the viewport and zoom choices.
            super.toSetting(view);

            WebSettings settings = getWebSettings();
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);


            // Pages loaded from file URLs may not read other file URLs or any other origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            return this;
        }

        @Override
        public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
            // The listener passed in is ignored; every download goes through AgentWebDownloadImpl
            // with the bound AgentWeb's permission interceptor.
            return super.setDownloader(webView, new AgentWebDownloadImpl(mActivity, webView, mAgentWeb.getPermissionInterceptor()));
        }
    }

    /**
     * Sets a possibly private field by reflection, looking on the object's own class first and
     * then walking up the superclasses until a declaration is found. The first declaration found
     * wins, so a field shadowed in a subclass is the one written. Returns false when no class in
     * the chain declares the name or when the write is refused.
     */
    private static boolean setField(Object targetObject, String fieldName, Object fieldValue){
        Field field = null;
        try {
            field = targetObject.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {

        }
        Class<?> superClass = targetObject.getClass().getSuperclass();
        while (field == null && superClass != null){
            try {
                field = superClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                superClass = superClass.getSuperclass();
            }
        }
        if (field == null){
            return false;
        }
        field.setAccessible(true);
        try {
            field.set(targetObject, fieldValue);
        } catch (IllegalAccessException e) {
            return false;
        }
        return true;
    }

    /**
     * Download handler that patches PDF file names before queueing and clears finished urls from
     * the inherited mDownloadTasks.
     */
    private static class AgentWebDownloadImpl extends DefaultDownloadImpl{

        AgentWebDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
            super(activity, webView, permissionInterceptor);
        }


        @Override
        protected void taskEnqueue(ResourceRequest request) {
            DownloadTask downloadTask = request.getDownloadTask();
            String url = downloadTask.getUrl();
            // Matches "pdf" anywhere in the url, host and query included. For path /files/pdf/123
            // the last segment 123 has no dot, so the disposition becomes
            // attachment;filename=123.pdf, while a segment such as report.pdf is left alone.
            if (url.contains("pdf")){
                Uri uri = Uri.parse(url);
                String basePath = uri.getPath();
                String fileName = basePath.substring(basePath.lastIndexOf('/') + 1);
                // give extension-less PDF links a proper file name
                if (fileName.lastIndexOf('.') == -1){
                    String contentDisposition = "attachment;filename=" + fileName + ".pdf";
                    // The boolean result is ignored, so if no class declares mContentDisposition
                    // the task keeps its original name.
                    setField(downloadTask, "mContentDisposition", contentDisposition);
                }

            }
            request.enqueue(new DownloadListenerAdapter(){
                @Override
                public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                    // On every result callback the url is dropped from mDownloadTasks before the
                    // default handling runs.
                    mDownloadTasks.remove(url);
                    return super.onResult(throwable, path, url, extra);
                }
            });
        }
    }



    /**
     * Clears every cookie first so none from an earlier session survive, then sets the session
     * cookie and web_view=1 for the base URL.
     */
    public static void manageCookie(){
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        String cookieRow = TotalApp.CookieName + "=" + TotalApp.CookieValue;
        cookieManager.setCookie(TotalApp.getBaseUrl(), cookieRow);
        cookieManager.setCookie(TotalApp.getBaseUrl(), "web_view=1");

        // Flushing writes the cookie store to persistent storage; it runs on a background executor
        // so the calling thread does not wait for it.
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks()
                .execute(cookieManager::flush);
    }


    /**
     * The admin role is checked before the parent role. An admin with start page feed gets the
     * feed path and one with control gets the main path. A null or other start page, or a user
     * with neither role, gets the bare base URL.
     */
    public static String getWebUrl(){
        StringBuilder url = new StringBuilder(TotalApp.getBaseUrl());
        if (TotalApp.isAdmin()) {
            if (TotalApp.optionsAdmin.getStartpage() != null) {
                if (TotalApp.optionsAdmin.getStartpage().equals("feed")) {
                    url.append("/component/sted/feed/main");
                } else if (TotalApp.optionsAdmin.getStartpage().equals("control")) {
                    url.append("/component/sted/main/main");
                }

            }
        } else if (TotalApp.isParent()) {
            url.append("/component/sted_parent/diary/main");
        }
        return url.toString();
    }
}

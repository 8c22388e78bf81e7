/*
 * Stand-in for AgentWeb (com.just.agentweb): no registry serves a version with the API this app
 * calls, so this file holds only the members the app uses, written from its callers. The page is
 * shown in a plain android.webkit.WebView.
 */
package com.just.agentweb;

/** Asked before the web view uses a permission (e.g. to download); true stops the action. */
public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}

/*
 * Stand-in for AgentWeb (com.just.agentweb): no registry serves a version with the API this app
 * calls, so this file holds only the members the app uses, written from its callers. The page is
 * shown in a plain android.webkit.WebView.
 */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Applies settings to the web view. */
public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}

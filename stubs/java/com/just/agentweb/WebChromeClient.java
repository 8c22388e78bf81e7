/*
 * Stand-in for AgentWeb (com.just.agentweb): no registry serves a version with the API this app
 * calls, so this file holds only the members the app uses, written from its callers. The page is
 * shown in a plain android.webkit.WebView.
 */
package com.just.agentweb;

/** The browser-chrome callbacks the app overrides; the framework's WebChromeClient under AgentWeb's name. */
public class WebChromeClient extends android.webkit.WebChromeClient {
}

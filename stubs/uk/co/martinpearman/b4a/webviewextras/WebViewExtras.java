// Stand-in for the WebView extras library the app calls: a JavaScript bridge into the app's subs and
// running JavaScript in a page. Written from its callers for this project on the Android API.
package uk.co.martinpearman.b4a.webviewextras;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import anywheresoftware.b4a.BA;

public class WebViewExtras {
    /** Exposes to the page's scripts, under that name, an object whose CallSub reaches the module owning ba. */
    public static void addJavascriptInterface(BA ba, WebView webView, String name) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(ba), name);
    }

    public static void executeJavascript(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }

    public static class Bridge {
        private final BA ba;

        Bridge(BA ba) {
            this.ba = ba;
        }

        /** Runs the sub _<sub> with arg on the main thread (scripts call from their own thread). */
        @JavascriptInterface
        public String CallSub(String sub, boolean callUIThread, String arg) {
            // callUIThread is ignored in this stub: the sub is always raised on the main thread
            // and the call always returns an empty string, unlike the library, where false runs
            // the sub on the script's thread and returns its result.
            ba.raiseEventFromDifferentThread(null, sub, arg);
            return "";
        }
    }
}

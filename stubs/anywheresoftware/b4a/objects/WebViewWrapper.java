// Stand-in for the B4A runtime's WebView wrapper, written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;

import com.elverio.metameteo.httpjob;

public class WebViewWrapper extends ViewWrapper<WebView> {
    /** A provider's address goes where the HTTP stand-in sends the providers' hosts. */
    public void LoadUrl(String url) {
        // The address is passed through httpjob.route before loading, whereas B4A's WebView loads
        // the address exactly as given.
        getObject().loadUrl(httpjob.route(url));
    }

    /** Relative links resolve against the assets. */
    public void LoadHtml(String html) {
        getObject().loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }
}

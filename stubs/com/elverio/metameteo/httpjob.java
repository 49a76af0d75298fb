// Stand-in for the HTTP helper library's HttpJob class module: one GET on a background thread, then JobDone; written from its callers for this project.
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class httpjob extends B4AClass.ImplB4AClass {
    /** System property "host:port": the providers' hosts are then fetched over plain http from there. */
    public static final String PROVIDERS_PROPERTY = "metameteo.providers";
    private static final Pattern PROVIDER_URL =
            Pattern.compile("(?i)https?://(www\\.ilmeteo\\.it|www\\.3bmeteo\\.com|www\\.meteoam\\.it)(:\\d+)?([/?].*)?");

    public boolean _success;
    public OkHttpClientWrapper.OkHttpResponse _response;
    private BA eventBA;
    private byte[] body = new byte[0];

    /** target: a class-module instance (its BA gets JobDone), else the given BA. */
    public String _initialize(BA _ba, String name, Object target) {
        ba = _ba;
        eventBA = target instanceof B4AClass.ImplB4AClass ? ((B4AClass.ImplB4AClass) target).ba : _ba;
        return "";
    }

    /** The URL to fetch: a provider URL goes to the address in the system property when it is set. */
    public static String route(String url) {
        // The library's HttpJob has no rerouting and always fetches the URL exactly as given. Here
        // every redirect target also passes through this method, so a provider redirect keeps
        // landing on the address in the property.
        String to = System.getProperty(PROVIDERS_PROPERTY);
        if (to == null || to.isEmpty())
            return url;
        Matcher m = PROVIDER_URL.matcher(url);
        if (!m.matches())
            return url;
        String rest = m.group(3) == null ? "/" : m.group(3);
        return "http://" + to + (rest.startsWith("?") ? "/" + rest : rest);
    }

    public String _download(final String link) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                fetch(link);
                eventBA.raiseEventFromDifferentThread(httpjob.this, "jobdone", httpjob.this);
            }
        }, "httpjob");
        t.setDaemon(true);
        t.start();
        return "";
    }

    private void fetch(String link) {
        int status = 0;
        long length = -1;
        try {
            URL url = new URL(route(link));
            for (int hop = 0; ; hop++) {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(30000);
                c.setReadTimeout(30000);
                status = c.getResponseCode();
                length = c.getContentLengthLong();
                String location = c.getHeaderField("Location");
                // Redirects are followed by hand, at most five hops, each one rerouted; the
                // library's job leaves redirects to OkHttp. After the fifth hop the 3xx reply is
                // kept as the response and _success stays false.
                if (status / 100 == 3 && location != null && hop < 5) {
                    c.disconnect();
                    url = new URL(route(new URL(url, location).toString()));
                    continue;
                }
                if (status / 100 == 2) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        in.transferTo(out);
                    }
                    body = out.toByteArray();
                    _success = true;
                }
                c.disconnect();
                break;
            }
        } catch (Exception e) {
            // A failure is only logged; unlike the library's HttpJob, there is no ErrorMessage
            // field to read. A non-2xx reply sets nothing but the status in _response.
            _success = false;
            BA.LogInfo("httpjob: " + link + ": " + e);
        }
        _response = new OkHttpClientWrapper.OkHttpResponse(status, length);
    }

    /** The body as UTF-8, whatever the server declared. */
    public String _getstring() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public File.InputStreamWrapper _getinputstream() {
        File.InputStreamWrapper w = new File.InputStreamWrapper();
        w.setObject(new ByteArrayInputStream(body));
        return w;
    }

    public String _release() {
        body = new byte[0];
        return "";
    }
}

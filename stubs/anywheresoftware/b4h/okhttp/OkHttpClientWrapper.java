// Stand-in for the HTTP client library's OkHttpClientWrapper: only the response type httpjob exposes, written from its callers for this project.
package anywheresoftware.b4h.okhttp;

public class OkHttpClientWrapper {
    /** Status and declared length of a finished request; status 0 when no answer came. */
    public static class OkHttpResponse {
        private final int statusCode;
        private final long contentLength;

        public OkHttpResponse(int statusCode, long contentLength) {
            this.statusCode = statusCode;
            this.contentLength = contentLength;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public long getContentLength() {
            return contentLength;
        }
    }
}

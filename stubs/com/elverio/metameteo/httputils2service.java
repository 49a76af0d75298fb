// Stand-in for the HTTP helper library's service module (httputils2service); the downloads themselves live in httpjob.
package com.elverio.metameteo;

public class httputils2service {
    /**
     * Does nothing here, unlike the library's service module, whose globals hold the OkHttp client
     * that runs the jobs.
     */
    public static String _process_globals() {
        return "";
    }
}

// Stand-in for the code module xuiviewsutils the app lists; nothing of it is called beyond its process globals.
package com.elverio.metameteo;

public class xuiviewsutils {
    public static String _process_globals() {
        return "";
    }
}

// Stand-in for the code module b4xcollections the app lists; nothing of it is called beyond its process globals.
package com.elverio.metameteo;

public class b4xcollections {
    public static String _process_globals() {
        return "";
    }
}

/*
 * Stand-in for Realm's Android library (its core is native, which can't load here): the app only
 * initialises it and keeps no Realm data, so init just remembers the context.
 */
package io.realm;

import android.content.Context;

public final class Realm {

    private static Context applicationContext;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }
}

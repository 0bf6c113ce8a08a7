package com.tools;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The application base: keeps the running instance and the version for the HTTP client info, and
 * receives the login and logout hooks of the account layer.
 */
public abstract class BaseApp extends Application {

    public static BaseApp application;

    /**
     * Selects the test keys and servers; false in this build.
     */
    public static boolean IS_TEST_SERVER = false;

    public static String versionName = "";

    public static BaseApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public abstract ChannelInfoBean getPackageChannel();

    public void onUserLogin(long userId) {
    }

    public void onUserLogout(String tipMsg) {
    }
}

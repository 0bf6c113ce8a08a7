/*
 * Stand-in for the Kwai Turbo attribution SDK (an ad-attribution service, not served and not rebuilt): it
 * keeps the configuration and whether the app reported itself active, and sends nothing.
 */
package com.kwai.monitor.log;

public final class TurboAgent {

    private static TurboConfig config;
    private static boolean active;

    private TurboAgent() {
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    public static void onAppActive() {
        active = config != null;
    }
}

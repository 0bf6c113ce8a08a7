/*
 * Declares a callback type for answering an origin's geolocation permission request.
 */
package com.ui.webview;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}

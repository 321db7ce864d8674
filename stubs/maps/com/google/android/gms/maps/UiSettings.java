/* Stand-in for Google Maps (play-services-maps): see SupportMapFragment. */
package com.google.android.gms.maps;

public final class UiSettings {

    /** The plain map takes no gestures, so there are none to turn on or off. */
    public void setAllGesturesEnabled(boolean enabled) {
    }
}

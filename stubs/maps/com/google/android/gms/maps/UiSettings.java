// Stand-in for Google Maps: keeps the settings it is given.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean allGesturesEnabled;
    private boolean myLocationButtonEnabled;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}

/*
 * Hosts MapFragment full screen and hands it the launching intent's extras unchanged as its
 * arguments, so the fragment reads the keys the caller put.
 */
package za.co.cysato.findfreewifiza;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import za.co.cysato.findfreewifiza.fragment.MapFragment;

/**
 * Shows MapFragment with the extras name, description, lat and lng as its arguments.
 */
public class MapActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing MapFragment, so adding one
        // again would stack a second map.
        if (savedInstanceState == null) {
            MapFragment fragment = new MapFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}

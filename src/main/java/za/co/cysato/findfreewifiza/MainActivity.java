/*
 * Sets up the launcher screen: a two-page pager whose adapter builds a NearbyFragment for page 0
 * and a CitiesFragment for any other position, plus an add button that starts AddActivity. The
 * pages reach back through showNavigation to hide or show the action bar and the add button
 * together.
 */
package za.co.cysato.findfreewifiza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import za.co.cysato.findfreewifiza.fragment.CitiesFragment;
import za.co.cysato.findfreewifiza.fragment.NearbyFragment;
import za.co.cysato.findfreewifiza.listener.NavigationManipulationInterface;

/**
 * The launcher: pages NearbyFragment and CitiesFragment, and a button that opens AddActivity.
 */
public class MainActivity extends ActionBarActivity implements NavigationManipulationInterface {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when it holds no fragment yet for a position, so
        // each page is built once per fragment manager, not on every swipe.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (position == 0) ? new NearbyFragment() : new CitiesFragment();
            }

            @Override
            public int getCount() {
                // Must stay in step with getItem: every position other than 0 yields a
                // CitiesFragment, so a larger count would repeat that page.
                return 2;
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AddActivity.class));
            }
        });
    }

    @Override
    public void showNavigation(boolean show) {
        if (show) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
        // The button follows the action bar so both vanish and return together; GONE rather than
        // INVISIBLE also frees its layout space.
        findViewById(R.id.add).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

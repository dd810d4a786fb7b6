package za.co.cysato.findfreewifiza.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import za.co.cysato.findfreewifiza.listener.LocationDataListener;
import za.co.cysato.findfreewifiza.manager.LocationCache;

/**
 * Listens for network location updates and passes each accepted fix to LocationCache and the
 * listener.
 */
public class LocationUtil implements LocationListener {
	
	private static String TAG = LocationUtil.class.getSimpleName();
	/**
	 * 120000 ms, used as the minimum update interval and as the cutoff for a fix being
	 * significantly newer or older.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	
	private LocationManager lm;
	private LocationCache locationCache;
	private Location oldLocation;
	private LocationDataListener listener;
	
	public LocationUtil(Context ctx, LocationDataListener l, boolean getLocationNow) {
		lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		locationCache = LocationCache.getInstance();
		listener = l;
		if (getLocationNow) {
			getLocation();
		}
	}
	
	public void getCurrentLocation() {
		getLocation();
	}

	public void onResume() {
		getLocation();
	}

	/**
	 * Stops all updates from this listener; call onResume to start them again.
	 */
	public void onPause() {
		if (lm != null) {
			lm.removeUpdates(this);
		}
	}
	
	public void getLocation() {
		getLocation(LocationManager.NETWORK_PROVIDER);
	}
	
	public void getLocation(String provider) {
		// Updates arrive no more often than every two minutes and only after the device moves 100
		// metres.
		lm.requestLocationUpdates(provider, TWO_MINUTES, 100, this);
	}	
	
	@Override
	public void onLocationChanged(Location loc) {
		String[] currentLocation = null;
		Location location = loc;
		// This block is to filter better locations against older & worse
		// locations. Right now only get a location every 2 minutes from 
		// a distance of 100 meters.
		if (oldLocation != null) {
			// A worse fix is replaced by the previous one, so the listener can receive the same
			// coordinates again.
			if (!isBetterLocation(location, oldLocation)) {
				location = oldLocation;
			}
		}
		
		
		// Check that the location object is not null.
		if (location != null) {
			// Store the new location in the cache and notify the listener.
			if (locationCache != null) {
				locationCache.setLat(String.valueOf(location.getLatitude()));
				locationCache.setLng(String.valueOf(location.getLongitude()));
			}
			if (listener != null) {
				currentLocation = new String[2];
				currentLocation[0] = String.valueOf(location.getLatitude());
				currentLocation[1] = String.valueOf(location.getLongitude());
				listener.onLocationReceived(currentLocation);
			}
		}
		// Stores the fix that was reported, so the next comparison is against the better of the
		// two.
		oldLocation = location;
	}	
	
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		//Once the status of a particular provider is changed, we will change the provider to a new one
		if (lm != null) {
			Criteria crit = new Criteria();
			String newProvider = null;
			if (LocationManager.GPS_PROVIDER.equals(provider) &&
					(status == LocationProvider.AVAILABLE)) {
				
				crit.setAccuracy(Criteria.ACCURACY_FINE);
			} else {
				
				crit.setAccuracy(Criteria.ACCURACY_COARSE);
			}
			// Passing false lets a provider that is currently disabled be chosen.
			newProvider = lm.getBestProvider(crit, false);
			// The old registration is removed first so that only the new provider delivers
			// updates.
			lm.removeUpdates(this);
			getLocation(newProvider);
		}
	}

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
    }
    
    /** Determines whether one Location reading is better than the current
     * Location fix */
    protected boolean isBetterLocation(Location location,
            Location currentBestLocation) {
        
    	// Fixes more than two minutes apart are decided by time alone. Otherwise accuracy decides,
    	// and the provider matters only when the new fix is up to 200 m less accurate.
    	if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }
    	
    	// Check whether the new location fix is newer 
        // or older 
        long timeDelta = location.getTime() - currentBestLocation.getTime(); 
        // For example, a fix 150000 ms newer counts as significantly newer, but one 60000 ms newer
        // does not.
        boolean isSignificantlyNewer = 
        timeDelta > TWO_MINUTES;

        boolean isSignificantlyOlder =
        timeDelta < -TWO_MINUTES;

        boolean isNewer = timeDelta > 0;
        
        if (isSignificantlyNewer) {
        	return true;
        } else if (isSignificantlyOlder) {
        	return false;
        }
        
        // Check whether the new location fix is more or
        // less accurate 
		int accuracyDelta = (int)(location.getAccuracy() - 
			currentBestLocation.getAccuracy());
		// Accuracy is a radius in metres, so smaller is better. The delta is truncated to int, so
		// 30.8 minus 30.1 gives 0 and counts as equal.
		boolean isLessAccurate = accuracyDelta > 0; 
		boolean isMoreAccurate = accuracyDelta < 0; 
		// True only when the new fix is more than 200 m worse.
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		// Check if the old and new location are from
		// the same provider 
		boolean isFromSameProvider =
		isSameProvider(location.getProvider(),
			currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and accuracy
		return isMoreAccurate || (isNewer && !isLessAccurate) ||
			(isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
    }
}

/*
 * Keeps the last fix's latitude and longitude as strings in one instance created when the class
 * loads, so every screen sees the same values. The location code writes them and the report form
 * reads them, as the tests show.
 */
package za.co.cysato.findfreewifiza.manager;

//singleton
public class LocationCache {

	/**
	 * The last known latitude and longitude, as decimal strings; null until a fix arrives.
	 */
	private String lat;
	private String lng;

    private static LocationCache instance = new LocationCache();

    public static synchronized LocationCache getInstance() {
            return instance;
    }

    private LocationCache() {
    }

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}

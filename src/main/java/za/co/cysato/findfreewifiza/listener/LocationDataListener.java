/*
 * Callback receiving a location as a String array; LocationUtil passes latitude then longitude.
 */
package za.co.cysato.findfreewifiza.listener;

public interface LocationDataListener {
	void onLocationReceived(String[] location);
}

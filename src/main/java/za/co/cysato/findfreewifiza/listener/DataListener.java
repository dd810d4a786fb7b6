/*
 * Callback contract: implementers receive a response as one String.
 */
package za.co.cysato.findfreewifiza.listener;

public interface DataListener {
	void onResponseReceived(String data);
}

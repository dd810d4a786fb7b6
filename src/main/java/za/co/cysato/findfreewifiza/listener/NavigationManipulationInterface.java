/*
 * Callback contract letting an implementer show or hide navigation from a boolean flag.
 */
package za.co.cysato.findfreewifiza.listener;

public interface NavigationManipulationInterface {
	void showNavigation(boolean show);
}

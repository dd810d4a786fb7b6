/*
 * Treats null and the empty string alike; a string of spaces still counts as filled.
 */
package za.co.cysato.findfreewifiza.util;

public class StringUtil {

	/**
	 * True for null or empty.
	 */
	public static boolean isNull(String value) {
		return value == null || value.isEmpty();
	}
}

/*
 * Holds a city list and a nearby-location list in one instance, created when the class loads and
 * shared by every caller of getInstance. Setters store the given list reference as is, and getters
 * return null until the matching setter has run.
 */
package za.co.cysato.findfreewifiza.manager;

import java.util.List;

import za.co.cysato.findfreewifiza.entities.CityEntity;
import za.co.cysato.findfreewifiza.entities.LocationEntity;

//singleton
public class DataCache {
	
	
	private List<CityEntity> cities;
    // //////////////////////////////////////////////
    // Singleton Design Pattern ////////////////////
    // ////////////////////////////////////////////
    private static DataCache instance = new DataCache();
    private List<LocationEntity> nearbyLocations;

    public static synchronized DataCache getInstance() {
            return instance;
    }

    private DataCache() {
    }
    
	public List<LocationEntity> getNearbyLocations() {
		return nearbyLocations;
	}

	public void setNearbyLocations(List<LocationEntity> nearbyLocations) {
		this.nearbyLocations = nearbyLocations;
	}

	public List<CityEntity> getCities() {
		return cities;
	}

	public void setCities(List<CityEntity> cities) {
		this.cities = cities;
	}
}

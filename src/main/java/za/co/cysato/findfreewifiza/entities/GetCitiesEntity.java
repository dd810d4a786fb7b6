/*
 * Gson target for the cities reply: the array under the "data" key becomes CityEntity objects, and
 * getData returns null if that key is absent.
 */
package za.co.cysato.findfreewifiza.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Entity class that holds a list of {@link za.co.cysato.findfreewifiza.entities.CityEntity}
 * Used for GSON parsing
 * <p/>
 */
public class GetCitiesEntity {

    @SerializedName("data")
    private List<CityEntity> data;

    public List<CityEntity> getData() {
        return data;
    }
}

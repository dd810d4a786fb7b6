/*
 * One city as Gson reads it, with the name taken from the capitalised "Name" key.
 */
package za.co.cysato.findfreewifiza.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a city as returned by the endpoint
 * Used for GSON parsing
 * <p/>
 */
public class CityEntity {

    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }
}

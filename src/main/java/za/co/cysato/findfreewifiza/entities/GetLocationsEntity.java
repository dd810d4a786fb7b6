/*
 * Gson target for the service's response wrapper: the JSON "data" array becomes LocationEntity
 * objects and "message" becomes a MessageEntity. Either field stays null when its key is missing
 * from the response.
 */
package za.co.cysato.findfreewifiza.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Entity class that holds a list of {@link za.co.cysato.findfreewifiza.entities.LocationEntity}
 * Used for GSON parsing
 * <p/>
 */
public class GetLocationsEntity {

    @SerializedName("data")
    private List<LocationEntity> data;

    @SerializedName("message")
    private MessageEntity message;

    public List<LocationEntity> getData() {
        return data;
    }

    public void setData(List<LocationEntity> data) {
        this.data = data;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public void setMessage(MessageEntity message) {
        this.message = message;
    }
}

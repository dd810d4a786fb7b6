/*
 * Gson target for an endpoint's outcome: "success" says whether the call worked and "reason"
 * explains it; a missing "success" key leaves it false.
 */
package za.co.cysato.findfreewifiza.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The outcome of a call as returned by the endpoint
 * Used for GSON parsing
 * <p/>
 */
public class MessageEntity {

    @SerializedName("success")
    private boolean success;

    @SerializedName("reason")
    private String reason;

    public boolean isSuccess() {
        return success;
    }

    public String getReason() {
        return reason;
    }
}

/*
 * Plain data holder for one hotspot, filled by Gson from the service's JSON using the capitalised
 * keys in the SerializedName annotations, or built directly with the full constructor. Most values
 * stay strings, including the data and time limits, which the list adapter prints as they are. The
 * co-located service text is likewise compared with CoLocation names. Missing string keys leave
 * nulls, and missing coordinates leave 0.
 */
package za.co.cysato.findfreewifiza.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Holds all Location data as returned by the endpoint
 * Used for GSON parsing
 * <p/>
 */
@SuppressWarnings("UnusedDeclaration")
public class LocationEntity {

    @SerializedName("Name")
    private String name;

    @SerializedName("OpeningTime")
    private String openingTime;

    @SerializedName("Address")
    private String address;

    /**
     * The identifier is held as a string, not a number.
     */
    @SerializedName("ID")
    private String id;

    /**
     * Compared by exact, case-sensitive equality with CoLocation names such as "Coffee Shop"; any
     * other value, including null, is shown as a generic wifi location.
     */
    @SerializedName("CoLocatedService")
    private String coLocatedService;

    /**
     * Kept as text, and the adapter appends " mb", so a value of "500" reads "Data Limit 500 mb".
     */
    @SerializedName("ConnectionDataLimit")
    private String connectionDataLimit;

    @SerializedName("ConnectionTimeLimit")
    private String connectionTimeLimit;

    @SerializedName("ServiceProvider")
    private String serviceProvider;

    /**
     * Primitive floats default to 0 when the JSON omits the key, so a real coordinate of 0 cannot
     * be told apart from a missing one.
     */
    @SerializedName("Lat")
    private float lat;

    @SerializedName("Long")
    private float lng;

    @SerializedName("ReporterIdentifier")
    private String reporterIdentifier;

    @SerializedName("City")
    private String city;

    /**
     * Gives Gson a no-argument constructor to create the object before it sets the fields by
     * reflection.
     */
    public LocationEntity() {
    }

    /**
     * Arguments follow the field order, and lat and lng are the only values that are not strings.
     */
    public LocationEntity(String name,
                          String openingTime,
                          String address,
                          String id,
                          String coLocatedService,
                          String connectionDataLimit,
                          String connectionTimeLimit,
                          String serviceProvider,
                          float lat,
                          float lng,
                          String reporterIdentifier,
                          String city) {
        this.name = name;
        this.openingTime = openingTime;
        this.address = address;
        this.id = id;
        this.coLocatedService = coLocatedService;
        this.connectionDataLimit = connectionDataLimit;
        this.connectionTimeLimit = connectionTimeLimit;
        this.serviceProvider = serviceProvider;
        this.lat = lat;
        this.lng = lng;
        this.reporterIdentifier = reporterIdentifier;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoLocatedService() {
        return coLocatedService;
    }

    public void setCoLocatedService(String coLocatedService) {
        this.coLocatedService = coLocatedService;
    }

    public String getConnectionDataLimit() {
        return connectionDataLimit;
    }

    public void setConnectionDataLimit(String connectionDataLimit) {
        this.connectionDataLimit = connectionDataLimit;
    }

    public String getConnectionTimeLimit() {
        return connectionTimeLimit;
    }

    public void setConnectionTimeLimit(String connectionTimeLimit) {
        this.connectionTimeLimit = connectionTimeLimit;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getReporterIdentifier() {
        return reporterIdentifier;
    }

    public void setReporterIdentifier(String reporterIdentifier) {
        this.reporterIdentifier = reporterIdentifier;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

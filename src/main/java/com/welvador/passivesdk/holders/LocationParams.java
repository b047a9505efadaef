/*
 * Holds one location fix: latitude, longitude and altitude as Double, accuracy, bearing and speed
 * as Float, a Long time, a satellite count, a location age and the provider name. Every field is
 * boxed, so an unknown value stays null rather than zero. Setters fill it; getters return only
 * latitude, longitude, altitude, accuracy and locationAge, and toString prints every field.
 */
package com.welvador.passivesdk.holders;

public class LocationParams {
    /**
     * Takes no arguments and sets nothing, so every field starts as null.
     */
    public  LocationParams(){

    }
    private Double latitude;
    private Double longitude;
    private Double altitude;
    private String provider;
    private Float accuracy;
    private Float bearing;
    private Float speed;
    private Long time;
    private Integer satellitesCount;
    /**
     * Stored as given; this class never derives it from time.
     */
    private Long locationAge;

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSatellitesCount(Integer satellitesCount) {
        this.satellitesCount = satellitesCount;
    }

    public void setLocationAge(Long locationAge) {
        this.locationAge = locationAge;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public Double getLatitude() {
        return latitude;
    }


    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Long getLocationAge() {
        return locationAge;
    }

    public Double getLongitude() {
        return longitude;
    }


    @Override
    public String toString() {
        // Prints altitude under the label Altitude after satellitesCount, out of field order, and
        // prints unset values as null.
        return "LocationParams{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", provider='" + provider + '\'' +
                ", accuracy=" + accuracy +
                ", bearing=" + bearing +
                ", speed=" + speed +
                ", time=" + time +
                ", satellitesCount=" + satellitesCount +
                ", Altitude=" + altitude +
                ", locationAge=" + locationAge +
                '}';
    }
}

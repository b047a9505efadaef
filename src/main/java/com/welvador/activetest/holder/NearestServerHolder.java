/*
 * Describes one server entry by address, coordinates, location labels and a live flag. The object
 * starts empty, is filled through setters and is read back by getters, with no logic between them.
 */
package com.welvador.activetest.holder;

public class NearestServerHolder {

    private String hostUrl;
    private String ip;
    /**
     * Coordinates are boxed, so an entry without them reads null rather than 0.0.
     */
    private Double latitude;
    private String location;
    private String locationIndex;
    private Double longitude;
    private String machine;
    /**
     * Primitive, so a server never marked live reads false.
     */
    private boolean live;

    /**
     * Empty constructor: every field starts null or false.
     */
    public NearestServerHolder()
    {
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getIp() {
        return ip;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationIndex() {
        return locationIndex;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMachine() {
        return machine;
    }

    public boolean isLive() {
        return live;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationIndex(String locationIndex) {
        this.locationIndex = locationIndex;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset ip prints as ip='null', the same
        // as a real value spelled null.
        return "NearestServerHolder{" +
                "ip='" + ip + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", hostUrl='" + hostUrl + '\'' +
                ", live=" + live +
                ", location='" + location + '\'' +
                ", machine='" + machine + '\'' +
                ", locationIndex='" + locationIndex + '\'' +
                '}';
    }
}

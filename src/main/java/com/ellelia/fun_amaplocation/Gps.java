package com.ellelia.fun_amaplocation;

/** A coordinate: latitude and longitude in degrees. */
public class Gps {

    private double latitude;
    private double longitude;

    /**
     * There are no setters, so values are fixed at construction. This constructor leaves both at
     * 0.0.
     */
    public Gps() {
    }

    public Gps(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

package com.mathworks.hg.types;

/**
 * The view direction of an axes: azimuth and elevation in degrees.
 */
public class HGView {
    /**
     * Both fields are volatile and set only in the constructor, so a view never changes
     * afterwards.
     */
    private volatile double fAzimuth;
    private volatile double fElevation;

    public HGView(double azimuth, double elevation) {
        fAzimuth = azimuth;
        fElevation = elevation;
    }

    public double getAzimuth() {
        return fAzimuth;
    }

    public double getElevation() {
        return fElevation;
    }
}

package com.mathworks.hg.types;

/**
 * The view direction of an axes: azimuth and elevation in degrees.
 */
public class HGView {
    private volatile double fAzimuth;
    private volatile double fElevation;

    public HGView(double azimuth, double elevation) {
        fAzimuth = azimuth;
        fElevation = elevation;
    }

    public HGView() {
        this(0, 0);
    }

    public double getAzimuth() {
        return fAzimuth;
    }

    public void setAzimuth(double azimuth) {
        fAzimuth = azimuth;
    }

    public double getElevation() {
        return fElevation;
    }

    public void setElevation(double elevation) {
        fElevation = elevation;
    }
}

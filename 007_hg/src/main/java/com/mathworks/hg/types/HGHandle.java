/*
 * Holds a graphics handle as a mutable double, with -1 meaning unset, and converts arrays between
 * raw doubles and holders.
 */
package com.mathworks.hg.types;

public class HGHandle {
    
    public static final double BAD_HANDLE = -1.0d;
    
    private double fHandle;
    
    public HGHandle(double handle) {
        this.fHandle = handle;
    }
    
    public HGHandle() {
        this(BAD_HANDLE);
    }
    
    public double getHandle() {
        return fHandle;
    }
    
    public void setHandle(double d) {
        this.fHandle = d;
    }
    
    /**
     * Takes an HGHandle, so it overloads rather than overrides Object.equals; a null argument
     * throws.
     */
    public boolean equals(HGHandle h) { 
       return (fHandle == h.getHandle()); 
    } 

    public static double[] getHandlesAsDouble(HGHandle[] handles) {
        // Null input yields an empty array, not null.
        if (handles == null) return new double[0];
        double[] doubles = new double[handles.length];

        for (int d = 0; d < handles.length; d++) { 
            doubles[d] = handles[d].getHandle(); 
        } 

        return doubles; 
    } 

    public static HGHandle[] getDoubleAsHandles(double[] d) {
        // E.g. {1.0, -1.0} gives two holders, the second holding BAD_HANDLE.
        if (d == null) return new HGHandle[0];
        HGHandle[] handles = new HGHandle[d.length];

        for (int h = 0; h < handles.length; h++) { 
            handles[h] = new HGHandle(d[h]); 
        } 

        return handles; 
    } 
}

/*
 * Gives indexed access to polygons, each a PointArray, plus their count.
 */
package com.mathworks.hg.uij;

public interface PolygonArray
{
    public PointArray getPolygon(long polygonIndex);
    public long size();    
}

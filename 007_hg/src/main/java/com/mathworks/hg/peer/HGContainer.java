package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

public interface HGContainer
{
    /**
     * Returns the live position object, not a copy, so changes to it affect the container
     * directly.
     */
    public UnitPos    getUnitPos(); // Should be used carefully (only if you know what you are doing)
    public HGRectangle getPosition();
    public void       setPosition(double x, double y, double w, double h);
    public void       setPosition(HGRectangle r);
    public int        getUnits();
    public void       setUnits(int u);
}

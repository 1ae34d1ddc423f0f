package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;

// Exists to provide HG container capabilities to child wrappers of Panel

class HGPanel extends Panel implements HGContainer
{
    /**
     * Position and units of this panel; it is never null after construction.
     */
    private UnitPos fUnitPos;

    public HGPanel(LayoutManager layout)
    {
        // Start-up with default values - should be reset by setUnits
        super(layout);
        fUnitPos = new UnitPos(4,new HGRectangle(20,20,60,20));
    }

    public HGPanel()
    {
        // Start-up with default values - should be reset by setUnits
        fUnitPos = new UnitPos(4,new HGRectangle(20,20,60,20));
    }

    /**
     * Shares fc's UnitPos object rather than copying it, so position changes are seen by both.
     */
    public HGPanel(LayoutManager layout,FigureChild fc)
    {
        super(layout);

        // Copy over unit position from fc object if it exist - otherwise recreate it from scratch
        if (fc != null)
            fUnitPos = fc.getUnitPos();
        else
            fUnitPos = new UnitPos(4,new HGRectangle(20,20,60,20));
    }

    public UnitPos getUnitPos()
    {
        return fUnitPos;
    }

    public HGRectangle getPosition()
    {
        return fUnitPos.getPosition();
    }

    public void setPosition(double x, double y, double w, double h)
    {
        setPosition(new HGRectangle(x,y,w,h));
    }

    public void setPosition(HGRectangle rect)
    {
        // The parent is revalidated so that its layout picks up the new position.
        fUnitPos.setPosition(rect);

        // Should only effect the panel, but let's be safe...
        if (getParent() != null)
            getParent().validate();
    }

    public int getUnits()
    {
        return fUnitPos.getUnits();
    }

    public void setUnits(int u)
    {
        // Convert relative to the parent's size when there is a parent
        Container p = getParent();
        // With a parent, units are converted against its current size; a panel without a parent
        // uses the other overload.
        if (p != null) {
            Dimension prect = p.getSize();
            fUnitPos.setUnits(u,prect);
        } else {
            fUnitPos.setUnits(u);
        }
    }
}

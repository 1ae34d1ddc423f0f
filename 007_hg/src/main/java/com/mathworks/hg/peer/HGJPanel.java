package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

// Exists to provide HG container capabilities to components directly in the GUI-Tree (unrelated to HG handles)
class HGJPanel extends JPanel implements HGContainer
{
    /**
     * Position and units of this panel; it is never null after construction.
     */
    private UnitPos fUnitPos;

    public HGJPanel(LayoutManager layout)
    {
        // Start-up with default values - should be reset by setUnits
        super(layout);
        // The defaults use units code 4 and a 60x20 box at (20,20) until setUnits is called.
        fUnitPos = new UnitPos(4,new HGRectangle(20,20,60,20));
    }

    public HGJPanel()
    {
        // Start-up with default values - should be reset by setUnits
        super();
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
            fUnitPos.setUnits(u, prect);
        } else {
            fUnitPos.setUnits(u);
        }
    }
}

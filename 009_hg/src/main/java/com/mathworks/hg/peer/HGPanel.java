package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * A heavyweight container that carries its position and units in a UnitPos.
 */
class HGPanel extends UIComponentHeavyweightContainer implements HGContainer {

    private UnitPos fUnitPos;

    public HGPanel(LayoutManager mgr) {
        super(mgr);
        // default position (units 4)
        fUnitPos = new UnitPos(4, new HGRectangle(20.0, 20.0, 60.0, 20.0));
    }

    /**
     * Uses the superclass no-argument constructor, so no layout manager is passed here.
     */
    public HGPanel() {
        // default position (units 4)
        fUnitPos = new UnitPos(4, new HGRectangle(20.0, 20.0, 60.0, 20.0));
    }

    /**
     * With a parent, this takes the parent's UnitPos; without one, it falls back to the same
     * default as the other constructors.
     */
    public HGPanel(LayoutManager mgr, FigureChild parent) {
        super(mgr);
        // get the unitpos for this child
        if (parent != null)
            fUnitPos = parent.getUnitPos();
        else fUnitPos = new UnitPos(4, new HGRectangle(20.0,
                20.0,
                60.0,
                20.0));
    }

    public UnitPos getUnitPos() {
        return fUnitPos;
    }

    public HGRectangle getPosition() {
        return fUnitPos.getPosition();
    }

    public void setPosition(double left, double bottom, double width, double height) {
        setPosition(new HGRectangle(left, bottom, width, height));
    }

    public void setPosition(HGRectangle pos) {
        fUnitPos.setPosition(pos);

        // validate parent if it exists
        // this would be in the case that a figure panel or uipanel
        // was being used as a parent to this panel
        if (getParent() != null)
            getParent().validate();
    }

    public int getUnits() {
        return fUnitPos.getUnits();
    }

    public void setUnits(int units) {
        // get the parent dimension
        Container p = getParent();
        // When there is a parent, its current size goes into the unit conversion; otherwise the
        // size-less overload is used.
        if (p != null) {
            Dimension d = p.getSize();
            fUnitPos.setUnits(units, d);
        } else fUnitPos.setUnits(units);
    }
}

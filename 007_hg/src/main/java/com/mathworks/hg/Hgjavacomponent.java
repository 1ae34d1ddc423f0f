/*
 * Declares the accessors for a tree node that hosts a Java component. It adds opacity, a
 * background color, a position rectangle, a resize callback and units to the shared object
 * properties. Every value passes through typed accessors. The interface keeps no state and sets no
 * call order, so storage and any checks belong to implementers.
 */
package com.mathworks.hg;

/**
 * The interface to the <code>Hgjavacomponent</code>'s property methods.
 *
 */
public interface Hgjavacomponent extends com.mathworks.jmi.bean.TreeObject {
    /**
     * Opaque is an int code, not a boolean. This interface defines no constants for its values.
     */
    int getOpaque();

    void setOpaque(int hgjavacomponentOpaque);

    /**
     * BackgroundColor uses the HGColor wrapper rather than java.awt.Color.
     */
    com.mathworks.hg.types.HGColor getBackgroundColor();

    void setBackgroundColor(com.mathworks.hg.types.HGColor hgjavacomponentBackgroundColor);

    /**
     * Position is an HGRectangle. Units is a separate int property, and nothing here ties the two
     * together.
     */
    com.mathworks.hg.types.HGRectangle getPosition();

    void setPosition(com.mathworks.hg.types.HGRectangle hgjavacomponentPosition);

    /**
     * ResizeFcn holds its callback as a String.
     */
    String getResizeFcn();

    void setResizeFcn(String hgjavacomponentResizeFcn);

    int getUnits();

    void setUnits(int hgjavacomponentUnits);

    /**
     * BeingDeleted has a getter only.
     */
    int getBeingDeleted();

    String getButtonDownFcn();

    void setButtonDownFcn(String hgjavacomponentButtonDownFcn);

    /**
     * Children is a double[] while Parent is an HGHandle.
     */
    double[] getChildren();

    void setChildren(double[] hgjavacomponentChildren);

    int getClipping();

    void setClipping(int hgjavacomponentClipping);

    String getCreateFcn();

    void setCreateFcn(String hgjavacomponentCreateFcn);

    String getDeleteFcn();

    void setDeleteFcn(String hgjavacomponentDeleteFcn);

    int getBusyAction();

    void setBusyAction(int hgjavacomponentBusyAction);

    int getHandleVisibility();

    void setHandleVisibility(int hgjavacomponentHandleVisibility);

    int getHitTest();

    void setHitTest(int hgjavacomponentHitTest);

    int getInterruptible();

    void setInterruptible(int hgjavacomponentInterruptible);

    com.mathworks.hg.types.HGHandle getParent();

    void setParent(com.mathworks.hg.types.HGHandle hgjavacomponentParent);

    int getSelected();

    void setSelected(int hgjavacomponentSelected);

    int getSelectionHighlight();

    void setSelectionHighlight(int hgjavacomponentSelectionHighlight);

    String getTag();

    void setTag(String hgjavacomponentTag);

    /**
     * Type has a getter only.
     */
    int getType();

    com.mathworks.hg.types.HGHandle getUIContextMenu();

    void setUIContextMenu(com.mathworks.hg.types.HGHandle hgjavacomponentUIContextMenu);

    com.mathworks.jmi.types.MLArrayRef getUserData();

    void setUserData(com.mathworks.jmi.types.MLArrayRef hgjavacomponentUserData);

    int getVisible();

    void setVisible(int hgjavacomponentVisible);
}

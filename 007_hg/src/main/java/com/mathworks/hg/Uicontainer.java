/*
 * Declares the accessors for a container node in the graphics tree. It adds a background color, a
 * position rectangle, a resize callback and units to the shared object properties. Unlike Uipanel,
 * it has no border, font or title properties. All storage and checking rest with implementers.
 */
package com.mathworks.hg;

/**
 * The interface to the <code>Uicontainer</code>'s property methods.
 *
 */
public interface Uicontainer extends com.mathworks.jmi.bean.TreeObject {
    /**
     * BackgroundColor uses the HGColor wrapper rather than java.awt.Color.
     */
    com.mathworks.hg.types.HGColor getBackgroundColor();

    void setBackgroundColor(com.mathworks.hg.types.HGColor uicontainerBackgroundColor);

    /**
     * Position is an HGRectangle. Units is a separate int property that this interface does not
     * tie to it.
     */
    com.mathworks.hg.types.HGRectangle getPosition();

    void setPosition(com.mathworks.hg.types.HGRectangle uicontainerPosition);

    /**
     * ResizeFcn holds its callback as a String.
     */
    String getResizeFcn();

    void setResizeFcn(String uicontainerResizeFcn);

    int getUnits();

    void setUnits(int uicontainerUnits);

    /**
     * BeingDeleted has a getter only.
     */
    int getBeingDeleted();

    String getButtonDownFcn();

    void setButtonDownFcn(String uicontainerButtonDownFcn);

    /**
     * Children is a double[] while Parent is an HGHandle.
     */
    double[] getChildren();

    void setChildren(double[] uicontainerChildren);

    int getClipping();

    void setClipping(int uicontainerClipping);

    String getCreateFcn();

    void setCreateFcn(String uicontainerCreateFcn);

    String getDeleteFcn();

    void setDeleteFcn(String uicontainerDeleteFcn);

    int getBusyAction();

    void setBusyAction(int uicontainerBusyAction);

    int getHandleVisibility();

    void setHandleVisibility(int uicontainerHandleVisibility);

    int getHitTest();

    void setHitTest(int uicontainerHitTest);

    int getInterruptible();

    void setInterruptible(int uicontainerInterruptible);

    com.mathworks.hg.types.HGHandle getParent();

    void setParent(com.mathworks.hg.types.HGHandle uicontainerParent);

    int getSelected();

    void setSelected(int uicontainerSelected);

    int getSelectionHighlight();

    void setSelectionHighlight(int uicontainerSelectionHighlight);

    String getTag();

    void setTag(String uicontainerTag);

    /**
     * Type has a getter only.
     */
    int getType();

    com.mathworks.hg.types.HGHandle getUIContextMenu();

    void setUIContextMenu(com.mathworks.hg.types.HGHandle uicontainerUIContextMenu);

    com.mathworks.jmi.types.MLArrayRef getUserData();

    void setUserData(com.mathworks.jmi.types.MLArrayRef uicontainerUserData);

    int getVisible();

    void setVisible(int uicontainerVisible);
}

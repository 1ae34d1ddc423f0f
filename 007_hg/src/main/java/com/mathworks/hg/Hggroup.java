/*
 * Declares the accessors for an hggroup node in the graphics tree. It holds the shared set of
 * object properties plus an erase mode. Unlike Group, it has no axis limits or limit modes.
 * Storage and validation of every value rest with the implementer.
 */
package com.mathworks.hg;

/**
 * The interface to the <code>Hggroup</code>'s property methods.
 *
 */
public interface Hggroup extends com.mathworks.jmi.bean.TreeObject {
    /**
     * EraseMode is an int code with no constants defined here.
     */
    int getEraseMode();

    void setEraseMode(int hggroupEraseMode);

    /**
     * BeingDeleted has a getter only, so it cannot be changed through this interface.
     */
    int getBeingDeleted();

    String getButtonDownFcn();

    void setButtonDownFcn(String hggroupButtonDownFcn);

    /**
     * Children is a double[] while Parent is an HGHandle.
     */
    double[] getChildren();

    void setChildren(double[] hggroupChildren);

    int getClipping();

    void setClipping(int hggroupClipping);

    String getCreateFcn();

    void setCreateFcn(String hggroupCreateFcn);

    String getDeleteFcn();

    void setDeleteFcn(String hggroupDeleteFcn);

    int getBusyAction();

    void setBusyAction(int hggroupBusyAction);

    int getHandleVisibility();

    void setHandleVisibility(int hggroupHandleVisibility);

    int getHitTest();

    void setHitTest(int hggroupHitTest);

    int getInterruptible();

    void setInterruptible(int hggroupInterruptible);

    com.mathworks.hg.types.HGHandle getParent();

    void setParent(com.mathworks.hg.types.HGHandle hggroupParent);

    int getSelected();

    void setSelected(int hggroupSelected);

    int getSelectionHighlight();

    void setSelectionHighlight(int hggroupSelectionHighlight);

    String getTag();

    void setTag(String hggroupTag);

    /**
     * Type has a getter only.
     */
    int getType();

    com.mathworks.hg.types.HGHandle getUIContextMenu();

    void setUIContextMenu(com.mathworks.hg.types.HGHandle hggroupUIContextMenu);

    com.mathworks.jmi.types.MLArrayRef getUserData();

    void setUserData(com.mathworks.jmi.types.MLArrayRef hggroupUserData);

    int getVisible();

    void setVisible(int hggroupVisible);
}

/*
 * Declares the accessors for a group node in the graphics tree. Beyond the properties shared with
 * the other object interfaces, it adds an erase mode and X, Y and Z limits. Each limit is an
 * HGPoint paired with an int limit mode. The interface keeps no state, so any link between a limit
 * and its mode is up to the implementer.
 */
package com.mathworks.hg;

/**
 * The interface to the <code>Group</code>'s property methods.
 *
 */
public interface Group extends com.mathworks.jmi.bean.TreeObject {
    int getEraseMode();

    void setEraseMode(int groupEraseMode);

    /**
     * The interface does not tie XLim to XLimMode, and the same holds for Y and Z. Any rule that
     * setting a limit also changes its mode lives in the implementation.
     */
    com.mathworks.hg.types.HGPoint getXLim();

    void setXLim(com.mathworks.hg.types.HGPoint groupXLim);

    int getXLimMode();

    void setXLimMode(int groupXLimMode);

    com.mathworks.hg.types.HGPoint getYLim();

    void setYLim(com.mathworks.hg.types.HGPoint groupYLim);

    int getYLimMode();

    void setYLimMode(int groupYLimMode);

    com.mathworks.hg.types.HGPoint getZLim();

    void setZLim(com.mathworks.hg.types.HGPoint groupZLim);

    int getZLimMode();

    void setZLimMode(int groupZLimMode);

    /**
     * BeingDeleted has a getter only.
     */
    int getBeingDeleted();

    String getButtonDownFcn();

    void setButtonDownFcn(String groupButtonDownFcn);

    /**
     * Children is a double[] while Parent is an HGHandle.
     */
    double[] getChildren();

    void setChildren(double[] groupChildren);

    int getClipping();

    void setClipping(int groupClipping);

    String getCreateFcn();

    void setCreateFcn(String groupCreateFcn);

    String getDeleteFcn();

    void setDeleteFcn(String groupDeleteFcn);

    int getBusyAction();

    void setBusyAction(int groupBusyAction);

    int getHandleVisibility();

    void setHandleVisibility(int groupHandleVisibility);

    int getHitTest();

    void setHitTest(int groupHitTest);

    int getInterruptible();

    void setInterruptible(int groupInterruptible);

    com.mathworks.hg.types.HGHandle getParent();

    void setParent(com.mathworks.hg.types.HGHandle groupParent);

    int getSelected();

    void setSelected(int groupSelected);

    int getSelectionHighlight();

    void setSelectionHighlight(int groupSelectionHighlight);

    String getTag();

    void setTag(String groupTag);

    /**
     * Type has a getter only.
     */
    int getType();

    com.mathworks.hg.types.HGHandle getUIContextMenu();

    void setUIContextMenu(com.mathworks.hg.types.HGHandle groupUIContextMenu);

    /**
     * UserData travels as an MLArrayRef, with no fixed Java element type.
     */
    com.mathworks.jmi.types.MLArrayRef getUserData();

    void setUserData(com.mathworks.jmi.types.MLArrayRef groupUserData);

    int getVisible();

    void setVisible(int groupVisible);
}

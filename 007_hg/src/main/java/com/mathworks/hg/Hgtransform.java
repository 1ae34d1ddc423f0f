/*
 * Declares the accessors for a transform node in the graphics tree. It adds a matrix and an erase
 * mode to the shared object properties. The interface has no state of its own. How the matrix is
 * stored or checked is left to implementers.
 */
package com.mathworks.hg;

/**
 * The interface to the <code>Hgtransform</code>'s property methods.
 *
 */
public interface Hgtransform extends com.mathworks.jmi.bean.TreeObject {
    /**
     * Matrix travels as an MLArrayRef, not a double[], so its dimensions are not fixed by the Java
     * signature.
     */
    com.mathworks.jmi.types.MLArrayRef getMatrix();

    void setMatrix(com.mathworks.jmi.types.MLArrayRef hgtransformMatrix);

    /**
     * EraseMode is an int code with no constants defined here.
     */
    int getEraseMode();

    void setEraseMode(int hgtransformEraseMode);

    /**
     * BeingDeleted has a getter only.
     */
    int getBeingDeleted();

    String getButtonDownFcn();

    void setButtonDownFcn(String hgtransformButtonDownFcn);

    /**
     * Children is a double[] while Parent is an HGHandle.
     */
    double[] getChildren();

    void setChildren(double[] hgtransformChildren);

    int getClipping();

    void setClipping(int hgtransformClipping);

    String getCreateFcn();

    void setCreateFcn(String hgtransformCreateFcn);

    String getDeleteFcn();

    void setDeleteFcn(String hgtransformDeleteFcn);

    int getBusyAction();

    void setBusyAction(int hgtransformBusyAction);

    int getHandleVisibility();

    void setHandleVisibility(int hgtransformHandleVisibility);

    int getHitTest();

    void setHitTest(int hgtransformHitTest);

    int getInterruptible();

    void setInterruptible(int hgtransformInterruptible);

    com.mathworks.hg.types.HGHandle getParent();

    void setParent(com.mathworks.hg.types.HGHandle hgtransformParent);

    int getSelected();

    void setSelected(int hgtransformSelected);

    int getSelectionHighlight();

    void setSelectionHighlight(int hgtransformSelectionHighlight);

    String getTag();

    void setTag(String hgtransformTag);

    /**
     * Type has a getter only.
     */
    int getType();

    com.mathworks.hg.types.HGHandle getUIContextMenu();

    void setUIContextMenu(com.mathworks.hg.types.HGHandle hgtransformUIContextMenu);

    com.mathworks.jmi.types.MLArrayRef getUserData();

    void setUserData(com.mathworks.jmi.types.MLArrayRef hgtransformUserData);

    int getVisible();

    void setVisible(int hgtransformVisible);
}

/*
 * Declares the property surface of a flow container object as paired getters and setters, one pair
 * per property, and extends TreeObject so the object can take part in the tree those objects form.
 * Most state passes as plain ints, strings, or small value types such as HGColor, HGRectangle and
 * HGHandle rather than as booleans or enums. BeingDeleted and Type have getters only, so callers
 * can read them but cannot set them through this interface.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Uiflowcontainer extends TreeObject {

    /**
     * Direction is exchanged as an int code, and nothing in this interface limits its range.
     */
    public int getFlowDirection();

    public void setFlowDirection(int newFlowDirection);

    public int getMargin();

    public void setMargin(int newMargin);

    public HGColor getBackgroundColor();

    public void setBackgroundColor(HGColor newBackgroundColor);

    public HGRectangle getPosition();

    public void setPosition(HGRectangle newPosition);

    public String getResizeFcn();

    public void setResizeFcn(String newResizeFcn);

    public int getUnits();

    public void setUnits(int newUnits);

    public int getBeingDeleted();

    public String getButtonDownFcn();

    public void setButtonDownFcn(String newButtonDownFcn);

    /**
     * Children travel as a double array, while Parent and UIContextMenu use HGHandle.
     */
    public double[] getChildren();

    public void setChildren(double[] newChildren);

    public int getClipping();

    public void setClipping(int newClipping);

    public String getCreateFcn();

    public void setCreateFcn(String newCreateFcn);

    public String getDeleteFcn();

    public void setDeleteFcn(String newDeleteFcn);

    public int getBusyAction();

    public void setBusyAction(int newBusyAction);

    public int getHandleVisibility();

    public void setHandleVisibility(int newHandleVisibility);

    public int getHitTest();

    public void setHitTest(int newHitTest);

    public int getInterruptible();

    public void setInterruptible(int newInterruptible);

    public HGHandle getParent();

    public void setParent(HGHandle newParent);

    public int getSelected();

    public void setSelected(int newSelected);

    public int getSelectionHighlight();

    public void setSelectionHighlight(int newSelectionHighlight);

    public String getTag();

    public void setTag(String newTag);

    public int getType();

    public HGHandle getUIContextMenu();

    public void setUIContextMenu(HGHandle newUIContextMenu);

    /**
     * User data is exchanged as an MLArrayRef rather than as a typed Java value.
     */
    public MLArrayRef getUserData();

    public void setUserData(MLArrayRef newUserData);

    public int getVisible();

    public void setVisible(int newVisible);

}

/*
 * Declares the property surface of a grid container object as paired getters and setters,
 * extending TreeObject. It carries the same common properties as the flow container, such as
 * colour, position, callbacks, visibility and parent, and adds grid size and horizontal and
 * vertical weights in place of flow direction. BeingDeleted and Type have getters only and cannot
 * be set through this interface.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Uigridcontainer extends TreeObject {

    /**
     * Grid size is exchanged as a double array, and nothing here fixes its length or what each
     * element means.
     */
    public double[] getGridSize();

    public void setGridSize(double[] newGridSize);

    public int getMargin();

    public void setMargin(int newMargin);

    /**
     * Each weight is a separate int property with its own setter, so one axis can change without
     * touching the other.
     */
    public int getHorizontalWeight();

    public void setHorizontalWeight(int newHorizontalWeight);

    public int getVerticalWeight();

    public void setVerticalWeight(int newVerticalWeight);

    public HGColor getBackgroundColor();

    public void setBackgroundColor(HGColor newBackgroundColor);

    public HGRectangle getPosition();

    public void setPosition(HGRectangle newPosition);

    public String getResizeFcn();

    public void setResizeFcn(String newResizeFcn);

    public int getUnits();

    public void setUnits(int newUnits);

    /**
     * Only a getter exists, so this state cannot be written through this interface.
     */
    public int getBeingDeleted();

    public String getButtonDownFcn();

    public void setButtonDownFcn(String newButtonDownFcn);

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

    /**
     * Type has a getter and no setter.
     */
    public int getType();

    public HGHandle getUIContextMenu();

    public void setUIContextMenu(HGHandle newUIContextMenu);

    public MLArrayRef getUserData();

    public void setUserData(MLArrayRef newUserData);

    public int getVisible();

    public void setVisible(int newVisible);

}

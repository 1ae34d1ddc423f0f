/*
 * Declares a light node's accessors on TreeObject: Position as an HGPoint3, Color as an HGColor
 * and Style as an int code, followed by the common block also declared in GObject.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGPoint3;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Light extends TreeObject {
    /**
     * Position here is an HGPoint3, whereas Axes, Rectangle and Figure declare Position as
     * HGRectangle, so code that handles Position across node types cannot rely on one value type.
     */
    HGPoint3 getPosition();
    void setPosition(HGPoint3 value);
    HGColor getColor();
    void setColor(HGColor value);
    int getStyle();
    void setStyle(int value);
    /**
     * BeingDeleted has a getter and no setter, as does Type below.
     */
    int getBeingDeleted();
    String getButtonDownFcn();
    void setButtonDownFcn(String value);
    double[] getChildren();
    void setChildren(double[] value);
    int getClipping();
    void setClipping(int value);
    String getCreateFcn();
    void setCreateFcn(String value);
    String getDeleteFcn();
    void setDeleteFcn(String value);
    int getBusyAction();
    void setBusyAction(int value);
    int getHandleVisibility();
    void setHandleVisibility(int value);
    int getHitTest();
    void setHitTest(int value);
    int getInterruptible();
    void setInterruptible(int value);
    HGHandle getParent();
    void setParent(HGHandle value);
    int getSelected();
    void setSelected(int value);
    int getSelectionHighlight();
    void setSelectionHighlight(int value);
    String getTag();
    void setTag(String value);
    int getType();
    HGHandle getUIContextMenu();
    void setUIContextMenu(HGHandle value);
    MLArrayRef getUserData();
    void setUserData(MLArrayRef value);
    int getVisible(); 
    void setVisible(int value);
}

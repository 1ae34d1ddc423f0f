/*
 * Declares the common property block of a graphics tree node as getter/setter pairs on TreeObject.
 * Callbacks are Strings, flags and options are int codes, Parent is an HGHandle and Children is a
 * double array.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

/**
 * None of the other node interfaces here extend GObject; they repeat these methods, so one of them
 * counts as a GObject only if its class also implements this interface.
 */
public interface GObject extends TreeObject {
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

/*
 * Declares an image node's accessors on TreeObject: AlphaData and CData as MLArrayRef values,
 * their mappings and EraseMode as int codes, and XData and YData as double arrays, followed by the
 * common block also declared in GObject.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Image extends TreeObject {
    /**
     * Pixel-like data travels as MLArrayRef while the XData and YData vectors below are double
     * arrays, so the two groups need different conversions on the caller's side.
     */
    MLArrayRef getAlphaData();
    void setAlphaData(MLArrayRef value);
    int getAlphaDataMapping();
    void setAlphaDataMapping(int value);
    MLArrayRef getCData();
    void setCData(MLArrayRef value);
    int getCDataMapping();
    void setCDataMapping(int value);
    int getEraseMode();
    void setEraseMode(int value);
    double[] getXData();
    void setXData(double[] value);
    double[] getYData();
    void setYData(double[] value);
    /**
     * getBeingDeleted and getType have no setters, so they are read-only through this interface.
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

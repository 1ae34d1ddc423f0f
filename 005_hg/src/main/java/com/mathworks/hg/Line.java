/*
 * Declares a line node's accessors on TreeObject: colour, erase mode, line style and width, marker
 * settings and X, Y and Z coordinate vectors, followed by the common block also declared in
 * GObject. Style and marker choices are int codes, and widths and sizes are doubles.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Line extends TreeObject {
    HGColor getColor();
    void setColor(HGColor value);
    int getEraseMode();
    void setEraseMode(int value);
    int getLineStyle();
    void setLineStyle(int value);
    double getLineWidth();
    void setLineWidth(double value);
    int getMarker();
    void setMarker(int value);
    double getMarkerSize();
    void setMarkerSize(double value);
    /**
     * XData, YData and ZData are separate double arrays, and nothing in the signatures ties their
     * lengths together, so callers updating one coordinate vector must keep the others consistent
     * themselves.
     */
    double[] getXData();
    void setXData(double[] value);
    double[] getYData();
    void setYData(double[] value);
    double[] getZData();
    void setZData(double[] value);
    /**
     * From here on the methods match GObject's list, though Line does not extend GObject.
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

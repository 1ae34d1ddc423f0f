/*
 * Declares a rectangle node's accessors on TreeObject: Curvature, EraseMode, face and edge
 * colours, line style and width, and Position as an HGRectangle, followed by the common block also
 * declared in GObject.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Rectangle extends TreeObject {
    /**
     * Curvature is a double array whose length the signature leaves open.
     */
    double[] getCurvature();
    void setCurvature(double[] value);
    int getEraseMode();
    void setEraseMode(int value);
    /**
     * FaceColor and EdgeColor are separate HGColor properties, and this interface has no single
     * Color accessor.
     */
    HGColor getFaceColor();
    void setFaceColor(HGColor value);
    HGColor getEdgeColor();
    void setEdgeColor(HGColor value);
    int getLineStyle();
    void setLineStyle(int value);
    double getLineWidth();
    void setLineWidth(double value);
    /**
     * Position uses HGRectangle, the same type that Axes and Figure use for Position.
     */
    HGRectangle getPosition();
    void setPosition(HGRectangle value);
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

/*
 * Declares the accessors of a figure node on TreeObject, followed by the common block also
 * declared in GObject. The accessors cover colour maps, the current axes, object, point and
 * character, paper layout, pointer shape, renderer, resizing, window callbacks and window style.
 * Callbacks such as CloseRequestFcn, KeyPressFcn, ResizeFcn and the WindowButton functions are
 * Strings, and option-like settings are int codes.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Figure extends TreeObject {
    /**
     * Alphamap, Colormap and Dithermap are flat double arrays; the signature fixes no row or
     * column layout, so callers and the implementation must agree on one.
     */
    double[] getAlphamap();
    void setAlphamap(double[] value);
    int getBackingStore();
    void setBackingStore(int value);
    String getCloseRequestFcn();
    void setCloseRequestFcn(String value);
    HGColor getColor();
    void setColor(HGColor value);
    double[] getColormap();
    void setColormap(double[] value);
    /**
     * CurrentAxes and CurrentObject are handles, CurrentCharacter is an int and CurrentPoint is an
     * HGPoint; unlike on Axes, CurrentPoint here also has a setter.
     */
    HGHandle getCurrentAxes();
    void setCurrentAxes(HGHandle value);
    int getCurrentCharacter();
    void setCurrentCharacter(int value);
    HGHandle getCurrentObject();
    void setCurrentObject(HGHandle value);
    HGPoint getCurrentPoint();
    void setCurrentPoint(HGPoint value);
    double[] getDithermap();
    void setDithermap(double[] value);
    int getDithermapMode();
    void setDithermapMode(int value);
    int getDoubleBuffer();
    void setDoubleBuffer(int value);
    String getFileName();
    void setFileName(String value);
    /**
     * FixedColors has no setter, so it is read-only through this interface, as are BeingDeleted
     * and Type.
     */
    double[] getFixedColors();
    int getIntegerHandle();
    void setIntegerHandle(int value);
    int getInvertHardcopy();
    void setInvertHardcopy(int value);
    String getKeyPressFcn();
    void setKeyPressFcn(String value);
    int getMenuBar();
    void setMenuBar(int value);
    String getName();
    void setName(String value);
    int getNextPlot();
    void setNextPlot(int value);
    int getNumberTitle();
    void setNumberTitle(int value);
    int getPaperUnits();
    void setPaperUnits(int value);
    int getPaperOrientation();
    void setPaperOrientation(int value);
    /**
     * PaperPosition and Position share HGRectangle and PaperSize uses HGPoint, while PaperUnits
     * and Units are separate int codes set independently of those values.
     */
    HGRectangle getPaperPosition();
    void setPaperPosition(HGRectangle value);
    int getPaperPositionMode();
    void setPaperPositionMode(int value);
    HGPoint getPaperSize();
    void setPaperSize(HGPoint value);
    int getPaperType();
    void setPaperType(int value);
    int getPointer();
    void setPointer(int value);
    /**
     * PointerShapeCData and PointerShapeHotSpot are MLArrayRef values, not Java arrays.
     */
    MLArrayRef getPointerShapeCData();
    void setPointerShapeCData(MLArrayRef value);
    MLArrayRef getPointerShapeHotSpot();
    void setPointerShapeHotSpot(MLArrayRef value);
    HGRectangle getPosition();
    void setPosition(HGRectangle value);
    int getRenderer();
    void setRenderer(int value);
    int getRendererMode();
    void setRendererMode(int value);
    int getResize();
    void setResize(int value);
    String getResizeFcn();
    void setResizeFcn(String value);
    int getSelectionType();
    void setSelectionType(int value);
    int getShareColors();
    void setShareColors(int value);
    int getUnits();
    void setUnits(int value);
    String getWindowButtonDownFcn();
    void setWindowButtonDownFcn(String value);
    String getWindowButtonMotionFcn();
    void setWindowButtonMotionFcn(String value);
    String getWindowButtonUpFcn();
    void setWindowButtonUpFcn(String value);
    int getWindowStyle();
    void setWindowStyle(int value);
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
    /**
     * The fully qualified MLArrayRef here is the same type as the imported one returned by
     * getUserData.
     */
    void setUserData(com.mathworks.jmi.types.MLArrayRef value);
    /**
     * Parent and Visible come after the other common members here, unlike their order in GObject,
     * which has no effect on an interface.
     */
    HGHandle getParent(); 
    void setParent(HGHandle value);
    int getVisible(); 
    void setVisible(int value);
}

/*
 * Declares the accessors of an axes node on a TreeObject as getter/setter pairs, covering limits,
 * camera, aspect ratios, fonts, ticks and labels for each axis, followed by the common block also
 * declared in GObject. Choice-like settings such as modes, directions, scales and flags are plain
 * int codes. Numeric vectors are double arrays. Related objects such as the title and axis labels
 * are HGHandle values. A value and its ...Mode companion are separate calls, and the interface
 * sets no order or link between them.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGLineStyles;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.hg.types.HGPoint3;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.types.HGView;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

/**
 * Axes does not extend GObject even though it repeats GObject's common methods, so an Axes is
 * usable as a GObject only if its implementing class declares both interfaces.
 */
public interface Axes extends TreeObject {
    HGPoint getALim();
    void setALim(HGPoint value);
    /**
     * ALimMode is the first of many value/mode pairs (camera, CLim, aspect ratios, ticks and
     * per-axis limits); the int code's valid range is not fixed here, so any int compiles.
     */
    int getALimMode();
    void setALimMode(int value);
    HGColor getAmbientLightColor();
    void setAmbientLightColor(HGColor value);
    int getBox();
    void setBox(int value);
    HGPoint3 getCameraPosition();
    void setCameraPosition(HGPoint3 value);
    int getCameraPositionMode();
    void setCameraPositionMode(int value);
    HGPoint3 getCameraTarget();
    void setCameraTarget(HGPoint3 value);
    int getCameraTargetMode();
    void setCameraTargetMode(int value);
    HGPoint3 getCameraUpVector();
    void setCameraUpVector(HGPoint3 value);
    int getCameraUpVectorMode();
    void setCameraUpVectorMode(int value);
    double getCameraViewAngle();
    void setCameraViewAngle(double value);
    int getCameraViewAngleMode();
    void setCameraViewAngleMode(int value);
    HGPoint getCLim();
    void setCLim(HGPoint value);
    int getCLimMode();
    void setCLimMode(int value);
    HGColor getColor();
    void setColor(HGColor value);
    /**
     * CurrentPoint has a getter and no setter, so it is read-only through this interface, as are
     * getBeingDeleted and getType further down.
     */
    HGPoint getCurrentPoint();
    /**
     * The interface does not say whether the returned array is shared with the object, so treat it
     * as read-only and pass a new array to setColorOrder.
     */
    HGColor[] getColorOrder();
    void setColorOrder(HGColor[] value);
    HGPoint3 getDataAspectRatio();
    void setDataAspectRatio(HGPoint3 value);
    int getDataAspectRatioMode();
    void setDataAspectRatioMode(int value);
    int getDrawMode();
    void setDrawMode(int value);
    int getFontAngle();
    void setFontAngle(int value);
    String getFontName();
    void setFontName(String value);
    double getFontSize();
    void setFontSize(double value);
    int getFontUnits();
    void setFontUnits(int value);
    int getFontWeight();
    void setFontWeight(int value);
    int getGridLineStyle();
    void setGridLineStyle(int value);
    int getLayer();
    void setLayer(int value);
    HGLineStyles getLineStyleOrder();
    void setLineStyleOrder(HGLineStyles value);
    double getLineWidth();
    void setLineWidth(double value);
    int getNextPlot();
    void setNextPlot(int value);
    HGPoint3 getPlotBoxAspectRatio();
    void setPlotBoxAspectRatio(HGPoint3 value);
    int getPlotBoxAspectRatioMode();
    void setPlotBoxAspectRatioMode(int value);
    int getProjection();
    void setProjection(int value);
    HGRectangle getPosition();
    void setPosition(HGRectangle value);
    /**
     * TickLength is a bare double array whose length the signature leaves open, unlike the HGPoint
     * and HGPoint3 types used for limits and camera vectors.
     */
    double[] getTickLength();
    void setTickLength(double[] value);   
    int getTickDir();
    void setTickDir(int value);
    int getTickDirMode();
    void setTickDirMode(int value);
    /**
     * Title, XLabel, YLabel and ZLabel are exchanged as HGHandle values, not as text.
     */
    HGHandle getTitle();
    void setTitle(HGHandle value);
    int getUnits();
    void setUnits(int value);
    HGView getView();
    void setView(HGView value);
    HGColor getXColor();
    void setXColor(HGColor value);
    int getXDir();
    void setXDir(int value);
    int getXGrid();
    void setXGrid(int value);
    HGHandle getXLabel();
    void setXLabel(HGHandle value);
    int getXAxisLocation();
    void setXAxisLocation(int value);
    HGPoint getXLim();
    void setXLim(HGPoint value);
    int getXLimMode();
    void setXLimMode(int value);
    int getXScale();
    void setXScale(int value);
    double[] getXTick();
    void setXTick(double[] value);
    String[] getXTickLabel();
    void setXTickLabel(String[] value);
    int getXTickLabelMode();
    void setXTickLabelMode(int value);
    int getXTickMode();
    void setXTickMode(int value);
    HGColor getYColor();
    void setYColor(HGColor value);
    int getYDir();
    void setYDir(int value);
    int getYGrid();
    void setYGrid(int value);
    HGHandle getYLabel();
    void setYLabel(HGHandle value);
    int getYAxisLocation();
    void setYAxisLocation(int value);
    HGPoint getYLim();
    void setYLim(HGPoint value);
    int getYLimMode();
    void setYLimMode(int value);
    int getYScale();
    void setYScale(int value);
    double[] getYTick();
    void setYTick(double[] value);
    String[] getYTickLabel();
    void setYTickLabel(String[] value);
    int getYTickLabelMode();
    void setYTickLabelMode(int value);
    int getYTickMode();
    void setYTickMode(int value);
    HGColor getZColor();
    void setZColor(HGColor value);
    int getZDir();
    void setZDir(int value);
    int getZGrid();
    void setZGrid(int value);
    HGHandle getZLabel();
    void setZLabel(HGHandle value);
    HGPoint getZLim();
    void setZLim(HGPoint value);
    int getZLimMode();
    void setZLimMode(int value);
    int getZScale();
    void setZScale(int value);
    double[] getZTick();
    void setZTick(double[] value);
    String[] getZTickLabel();
    void setZTickLabel(String[] value);
    int getZTickLabelMode();
    void setZTickLabelMode(int value);
    int getZTickMode();
    void setZTickMode(int value);
    int getBeingDeleted();
    /**
     * Callbacks such as ButtonDownFcn, CreateFcn and DeleteFcn are held as Strings, not as typed
     * callback objects.
     */
    String getButtonDownFcn();
    void setButtonDownFcn(String value);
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
    /**
     * Parent is an HGHandle while getChildren below returns raw doubles, so code that walks up and
     * down the tree handles two different value types.
     */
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
    /**
     * UserData is the only property on Axes typed as MLArrayRef.
     */
    MLArrayRef getUserData();
    void setUserData(MLArrayRef value);
    double[] getChildren();
    void setChildren(double[] value);
    int getVisible();
    void setVisible(int value);
}

/*
 * Declares the property contract for a figure object in the graphics tree. Each property has a
 * typed getter and usually a setter, and a few properties can only be read. A set of fire methods
 * takes window and mouse events rather than property values. It extends TreeObject, as every other
 * property interface here does, so a figure is one node among the same kind of tree objects.
 * Values travel as plain Java types, int codes, callback strings, or the hg.types wrappers for
 * colors, points, rectangles and handles. The interface keeps no state and fixes no call order, so
 * storage, validation and defaults rest with each implementer.
 */
package com.mathworks.hg;

/**
 * The interface to the <code>Figure</code>'s property methods.
 *
 */
public interface Figure extends com.mathworks.jmi.bean.TreeObject {
    /**
     * Alphamap and the other double[] properties hand over a bare array. Nothing here says whether
     * an implementation keeps that array or copies it, so callers should not rely on either
     * behavior.
     */
    double[] getAlphamap();

    void setAlphamap(double[] figureAlphamap);

    /**
     * BackingStore and the other int-valued properties carry their setting as an int code. This
     * interface defines no constants for those codes, so what each number means is up to the
     * implementation.
     */
    int getBackingStore();

    void setBackingStore(int figureBackingStore);

    /**
     * CloseRequestFcn and the other properties ending in Fcn hold their callback as a String, not
     * as an object reference.
     */
    String getCloseRequestFcn();

    void setCloseRequestFcn(String figureCloseRequestFcn);

    /**
     * Color uses the HGColor wrapper, while BaseControl's color setters take java.awt.Color.
     */
    com.mathworks.hg.types.HGColor getColor();

    void setColor(com.mathworks.hg.types.HGColor figureColor);

    double[] getColormap();

    void setColormap(double[] figureColormap);

    /**
     * CurrentAxes points to another graphics object through an HGHandle rather than a Java
     * reference.
     */
    com.mathworks.hg.types.HGHandle getCurrentAxes();

    void setCurrentAxes(com.mathworks.hg.types.HGHandle figureCurrentAxes);

    int getCurrentCharacter();

    void setCurrentCharacter(int figureCurrentCharacter);

    com.mathworks.hg.types.HGHandle getCurrentObject();

    void setCurrentObject(com.mathworks.hg.types.HGHandle figureCurrentObject);

    com.mathworks.hg.types.HGPoint getCurrentPoint();

    void setCurrentPoint(com.mathworks.hg.types.HGPoint figureCurrentPoint);

    double[] getDithermap();

    void setDithermap(double[] figureDithermap);

    int getDithermapMode();

    void setDithermapMode(int figureDithermapMode);

    int getDoubleBuffer();

    void setDoubleBuffer(int figureDoubleBuffer);

    String getFileName();

    void setFileName(String figureFileName);

    /**
     * FixedColors has a getter but no setter, so it is read-only through this interface.
     */
    double[] getFixedColors();

    /**
     * IntegerHandle is a plain int, while CurrentObject, CurrentAxes and Parent use HGHandle.
     */
    int getIntegerHandle();

    void setIntegerHandle(int figureIntegerHandle);

    int getInvertHardcopy();

    void setInvertHardcopy(int figureInvertHardcopy);

    String getKeyPressFcn();

    void setKeyPressFcn(String figureKeyPressFcn);

    int getMenuBar();

    void setMenuBar(int figureMenuBar);

    String getName();

    void setName(String figureName);

    int getNextPlot();

    void setNextPlot(int figureNextPlot);

    int getNumberTitle();

    void setNumberTitle(int figureNumberTitle);

    int getPaperUnits();

    void setPaperUnits(int figurePaperUnits);

    int getPaperOrientation();

    void setPaperOrientation(int figurePaperOrientation);

    /**
     * PaperPosition is an HGRectangle, while PaperSize below is an HGPoint.
     */
    com.mathworks.hg.types.HGRectangle getPaperPosition();

    void setPaperPosition(com.mathworks.hg.types.HGRectangle figurePaperPosition);

    int getPaperPositionMode();

    void setPaperPositionMode(int figurePaperPositionMode);

    com.mathworks.hg.types.HGPoint getPaperSize();

    void setPaperSize(com.mathworks.hg.types.HGPoint figurePaperSize);

    int getPaperType();

    void setPaperType(int figurePaperType);

    int getPointer();

    void setPointer(int figurePointer);

    /**
     * PointerShapeCData and PointerShapeHotSpot travel as MLArrayRef, the same generic type used
     * by UserData. Their shape is therefore not fixed by the Java signature.
     */
    com.mathworks.jmi.types.MLArrayRef getPointerShapeCData();

    void setPointerShapeCData(com.mathworks.jmi.types.MLArrayRef figurePointerShapeCData);

    com.mathworks.jmi.types.MLArrayRef getPointerShapeHotSpot();

    void setPointerShapeHotSpot(com.mathworks.jmi.types.MLArrayRef figurePointerShapeHotSpot);

    com.mathworks.hg.types.HGRectangle getPosition();

    void setPosition(com.mathworks.hg.types.HGRectangle figurePosition);

    int getRenderer();

    void setRenderer(int figureRenderer);

    int getRendererMode();

    void setRendererMode(int figureRendererMode);

    int getResize();

    void setResize(int figureResize);

    String getResizeFcn();

    void setResizeFcn(String figureResizeFcn);

    int getSelectionType();

    void setSelectionType(int figureSelectionType);

    int getShareColors();

    void setShareColors(int figureShareColors);

    int getUnits();

    void setUnits(int figureUnits);

    String getWindowButtonDownFcn();

    void setWindowButtonDownFcn(String figureWindowButtonDownFcn);

    String getWindowButtonMotionFcn();

    void setWindowButtonMotionFcn(String figureWindowButtonMotionFcn);

    String getWindowButtonUpFcn();

    void setWindowButtonUpFcn(String figureWindowButtonUpFcn);

    int getWindowStyle();

    void setWindowStyle(int figureWindowStyle);

    /**
     * BeingDeleted has a getter only, so callers cannot set it through this interface.
     */
    int getBeingDeleted();

    String getButtonDownFcn();

    void setButtonDownFcn(String figureButtonDownFcn);

    /**
     * Children is a double[] while Parent is an HGHandle, so the two ends of a parent-child link
     * use different types.
     */
    double[] getChildren();

    void setChildren(double[] figureChildren);

    int getClipping();

    void setClipping(int figureClipping);

    String getCreateFcn();

    void setCreateFcn(String figureCreateFcn);

    String getDeleteFcn();

    void setDeleteFcn(String figureDeleteFcn);

    int getBusyAction();

    void setBusyAction(int figureBusyAction);

    int getHandleVisibility();

    void setHandleVisibility(int figureHandleVisibility);

    int getHitTest();

    void setHitTest(int figureHitTest);

    int getInterruptible();

    void setInterruptible(int figureInterruptible);

    int getSelected();

    void setSelected(int figureSelected);

    int getSelectionHighlight();

    void setSelectionHighlight(int figureSelectionHighlight);

    String getTag();

    void setTag(String figureTag);

    /**
     * Type has a getter only, so an object's type cannot be changed through this interface.
     */
    int getType();

    com.mathworks.hg.types.HGHandle getUIContextMenu();

    void setUIContextMenu(com.mathworks.hg.types.HGHandle figureUIContextMenu);

    com.mathworks.jmi.types.MLArrayRef getUserData();

    void setUserData(com.mathworks.jmi.types.MLArrayRef figureUserData);

    com.mathworks.hg.types.HGHandle getParent();

    void setParent(com.mathworks.hg.types.HGHandle figureParent);

    int getVisible();

    void setVisible(int figureVisible);

    int getDockable();

    void setDockable(int figureDockable);

    /**
     * The fire methods have no getter counterparts. Each one takes event data instead of a
     * property value: an AWT rectangle, coordinates, a size, or mouse modifiers with a click
     * count.
     */
    void fireActivateEvent();

    void fireCloseEvent();

    /**
     * firePaintEvent takes a java.awt.Rectangle, not the HGRectangle type that Position uses.
     */
    void firePaintEvent(java.awt.Rectangle fireRect);

    /**
     * fireMoveEvent and fireResizeEvent take plain ints, not the HGRectangle used by the Position
     * accessors.
     */
    void fireMoveEvent(int x, int y);

    void fireResizeEvent(int width, int height);

    /**
     * Press and release share one signature: modifiers, click count, then x and y, all as ints.
     */
    void fireMousePressedEvent(int modifiers, int clickCount, int x, int y);

    void fireMouseReleasedEvent(int modifiers, int clickCount, int x, int y);
}

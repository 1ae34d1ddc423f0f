/*
 * Declares the accessors for the root node of the graphics tree. It mixes session-wide settings,
 * such as diary, echo, format, language, recursion limit and units, with the shared object
 * properties. Several values can only be read: CallbackObject, CommandWindowSize, PointerWindow
 * and ScreenSize, along with BeingDeleted and Type. CurrentFigure refers to a figure through an
 * HGHandle, and the interface keeps no state of its own.
 */
package com.mathworks.hg;

/**
 * The interface to the <code>Root</code>'s property methods.
 *
 */
public interface Root extends com.mathworks.jmi.bean.TreeObject {
    /**
     * CallbackObject has a getter only and returns the generic MLArrayRef type.
     */
    com.mathworks.jmi.types.MLArrayRef getCallbackObject();

    /**
     * CommandWindowSize is returned as a java.awt.Point, not an hg.types wrapper, and it has no
     * setter.
     */
    java.awt.Point getCommandWindowSize();

    /**
     * CurrentFigure is set and read as an HGHandle, not as a Figure reference.
     */
    com.mathworks.hg.types.HGHandle getCurrentFigure();

    void setCurrentFigure(com.mathworks.hg.types.HGHandle rootCurrentFigure);

    int getDiary();

    void setDiary(int rootDiary);

    /**
     * DiaryFile is a String, while Diary is a separate int code.
     */
    String getDiaryFile();

    void setDiaryFile(String rootDiaryFile);

    int getEcho();

    void setEcho(int rootEcho);

    String getFixedWidthFontName();

    void setFixedWidthFontName(String rootFixedWidthFontName);

    int getFormat();

    void setFormat(int rootFormat);

    int getFormatSpacing();

    void setFormatSpacing(int rootFormatSpacing);

    String getLanguage();

    void setLanguage(String rootLanguage);

    int getMore();

    void setMore(int rootMore);

    /**
     * PointerLocation can be set, but PointerWindow below can only be read.
     */
    com.mathworks.hg.types.HGPoint getPointerLocation();

    void setPointerLocation(com.mathworks.hg.types.HGPoint rootPointerLocation);

    com.mathworks.hg.types.HGHandle getPointerWindow();

    /**
     * RecursionLimit is a plain int. This interface states no range for it.
     */
    int getRecursionLimit();

    void setRecursionLimit(int rootRecursionLimit);

    int getScreenDepth();

    void setScreenDepth(int rootScreenDepth);

    /**
     * ScreenSize is a read-only HGRectangle, while ScreenDepth above has both accessors.
     */
    com.mathworks.hg.types.HGRectangle getScreenSize();

    int getShowHiddenHandles();

    void setShowHiddenHandles(int rootShowHiddenHandles);

    int getUnits();

    void setUnits(int rootUnits);

    /**
     * BeingDeleted has a getter only.
     */
    int getBeingDeleted();

    String getButtonDownFcn();

    void setButtonDownFcn(String rootButtonDownFcn);

    double[] getChildren();

    void setChildren(double[] rootChildren);

    int getClipping();

    void setClipping(int rootClipping);

    String getCreateFcn();

    void setCreateFcn(String rootCreateFcn);

    String getDeleteFcn();

    void setDeleteFcn(String rootDeleteFcn);

    int getBusyAction();

    void setBusyAction(int rootBusyAction);

    int getHandleVisibility();

    void setHandleVisibility(int rootHandleVisibility);

    int getHitTest();

    void setHitTest(int rootHitTest);

    int getInterruptible();

    void setInterruptible(int rootInterruptible);

    com.mathworks.hg.types.HGHandle getParent();

    void setParent(com.mathworks.hg.types.HGHandle rootParent);

    int getSelected();

    void setSelected(int rootSelected);

    int getSelectionHighlight();

    void setSelectionHighlight(int rootSelectionHighlight);

    String getTag();

    void setTag(String rootTag);

    /**
     * Type has a getter only.
     */
    int getType();

    com.mathworks.hg.types.HGHandle getUIContextMenu();

    void setUIContextMenu(com.mathworks.hg.types.HGHandle rootUIContextMenu);

    com.mathworks.jmi.types.MLArrayRef getUserData();

    void setUserData(com.mathworks.jmi.types.MLArrayRef rootUserData);

    int getVisible();

    void setVisible(int rootVisible);
}

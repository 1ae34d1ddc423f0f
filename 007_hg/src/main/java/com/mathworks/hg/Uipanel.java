/*
 * Declares the accessors for a panel node in the graphics tree. It extends the container-style
 * properties (background, position, resize callback, units) with three colors, a border, font
 * settings and a title. Sizes use double, while styles and placements use int codes that have no
 * constants here. The interface keeps no state, so defaults and validation are up to implementers.
 */
package com.mathworks.hg;

/**
 * The interface to the <code>Uipanel</code>'s property methods.
 *
 */
public interface Uipanel extends com.mathworks.jmi.bean.TreeObject {
    com.mathworks.hg.types.HGColor getBackgroundColor();

    void setBackgroundColor(com.mathworks.hg.types.HGColor uipanelBackgroundColor);

    /**
     * HighlightColor and ShadowColor use HGColor, the same wrapper as BackgroundColor.
     */
    com.mathworks.hg.types.HGColor getHighlightColor();

    void setHighlightColor(com.mathworks.hg.types.HGColor uipanelHighlightColor);

    com.mathworks.hg.types.HGColor getShadowColor();

    void setShadowColor(com.mathworks.hg.types.HGColor uipanelShadowColor);

    /**
     * BorderType is an int code, while BorderWidth below is a double, so a width need not be
     * whole.
     */
    int getBorderType();

    void setBorderType(int uipanelBorderType);

    double getBorderWidth();

    void setBorderWidth(double uipanelBorderWidth);

    /**
     * FontAngle and FontWeight are int codes, FontSize is a double, and FontUnits is a separate
     * int. Nothing in the interface ties size to units.
     */
    int getFontAngle();

    void setFontAngle(int uipanelFontAngle);

    String getFontName();

    void setFontName(String uipanelFontName);

    double getFontSize();

    void setFontSize(double uipanelFontSize);

    int getFontUnits();

    void setFontUnits(int uipanelFontUnits);

    int getFontWeight();

    void setFontWeight(int uipanelFontWeight);

    /**
     * Title is free text, while TitlePosition below is an int code.
     */
    String getTitle();

    void setTitle(String uipanelTitle);

    int getTitlePosition();

    void setTitlePosition(int uipanelTitlePosition);

    com.mathworks.hg.types.HGRectangle getPosition();

    void setPosition(com.mathworks.hg.types.HGRectangle uipanelPosition);

    /**
     * ResizeFcn holds its callback as a String.
     */
    String getResizeFcn();

    void setResizeFcn(String uipanelResizeFcn);

    int getUnits();

    void setUnits(int uipanelUnits);

    /**
     * BeingDeleted has a getter only.
     */
    int getBeingDeleted();

    String getButtonDownFcn();

    void setButtonDownFcn(String uipanelButtonDownFcn);

    /**
     * Children is a double[] while Parent is an HGHandle.
     */
    double[] getChildren();

    void setChildren(double[] uipanelChildren);

    int getClipping();

    void setClipping(int uipanelClipping);

    String getCreateFcn();

    void setCreateFcn(String uipanelCreateFcn);

    String getDeleteFcn();

    void setDeleteFcn(String uipanelDeleteFcn);

    int getBusyAction();

    void setBusyAction(int uipanelBusyAction);

    int getHandleVisibility();

    void setHandleVisibility(int uipanelHandleVisibility);

    int getHitTest();

    void setHitTest(int uipanelHitTest);

    int getInterruptible();

    void setInterruptible(int uipanelInterruptible);

    com.mathworks.hg.types.HGHandle getParent();

    void setParent(com.mathworks.hg.types.HGHandle uipanelParent);

    int getSelected();

    void setSelected(int uipanelSelected);

    int getSelectionHighlight();

    void setSelectionHighlight(int uipanelSelectionHighlight);

    String getTag();

    void setTag(String uipanelTag);

    /**
     * Type has a getter only.
     */
    int getType();

    com.mathworks.hg.types.HGHandle getUIContextMenu();

    void setUIContextMenu(com.mathworks.hg.types.HGHandle uipanelUIContextMenu);

    com.mathworks.jmi.types.MLArrayRef getUserData();

    void setUserData(com.mathworks.jmi.types.MLArrayRef uipanelUserData);

    int getVisible();

    void setVisible(int uipanelVisible);
}

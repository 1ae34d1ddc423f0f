/*
 * Declares the properties of a uicontrol graphics object as typed getter and setter pairs on top
 * of TreeObject, so each property is read and written through one accessor pair. The first group
 * covers the control's own properties, such as colors, callback, font, range, string, slider step
 * and value. The second group repeats the general graphics-object properties, such as parent,
 * children, visibility, tag and user data. A few properties have only a getter, so they can be
 * read but not assigned through this interface.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGCallback;
import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

/**
 *
 * This interface is shared by all Uicontrol graphics objects.
 *
 */

public interface Uicontrol extends TreeObject{

	/************************************
	 * Get/Set Methods
	 ***********************************/

	HGColor getBackgroundColor();
	public void setBackgroundColor(HGColor backgroundColor);

	HGCallback getCallback();
	public void setCallback(HGCallback callback);

	MLArrayRef getCData();
	public void setCData(MLArrayRef cData);

	int getEnable();
	public void setEnable(int enable);

	/**
	 * Extent is exposed only through this getter and there is no setExtent here, so callers cannot
	 * assign it through this interface.
	 */
	HGRectangle getExtent();

	int getFontAngle();
	public void setFontAngle(int fontAngle);

	String getFontName();
	public void setFontName(String fontName);

	double getFontSize();
	public void setFontSize(double fontSize);

	int getFontUnits();
	public void setFontUnits(int fontUnits);

	int getFontWeight();
	public void setFontWeight(int fontWeight);

	HGColor getForegroundColor();
	public void setForegroundColor(HGColor foregroundColor);

	int getHorizontalAlignment();
	public void setHorizontalAlignment(int horizontalAlignment);

	double getListboxTop();
	public void setListboxTop(double listboxTop);

	double getMax();
	public void setMax(double max);

	double getMin();
	public void setMin(double min);

	HGRectangle getPosition();
	public void setPosition(HGRectangle position);

	/**
	 * String is an array of strings rather than a single String, so multi-line or multi-item text
	 * is passed and returned as one array.
	 */
	String[] getString();
	public void setString(String[] string);

	int getStyle();
	public void setStyle(int style);

	/**
	 * SliderStep uses HGPoint, so its two step values travel together as one point object rather
	 * than as a pair of doubles.
	 */
	HGPoint getSliderStep();
	void setSliderStep(HGPoint sliderStep);

	String getTooltipString();
	public void setTooltipString(String tooltipString);

	int getUnits();
	public void setUnits(int units);

	/**
	 * Value is a double array rather than a scalar, so a control whose value holds several numbers
	 * sets and reads them in one call.
	 */
	double[] getValue();
	public void setValue(double[] value);

	// From GraphicsObject

	/** Whether the object is being deleted. */
	int getBeingDeleted();

	String getButtonDownFcn();
	void setButtonDownFcn(String buttonDownFcn);

	/** The children of this object. */
	double[] getChildren();
	void setChildren(double[] children);

	int getClipping();
	void setClipping(int clipping);

	String getCreateFcn();
	void setCreateFcn(String createFcn);

	String getDeleteFcn();
	void setDeleteFcn(String deleteFcn);

	int getBusyAction();
	void setBusyAction(int busyAction);

	int getHandleVisibility();
	void setHandleVisibility(int handleVisibility);

	int getHitTest();
	void setHitTest(int hitTest);

	int getInterruptible();
	void setInterruptible(int interruptible);

	int getSelected();
	void setSelected(int selected);

	int getSelectionHighlight();
	void setSelectionHighlight(int selectionHighlight);

	String getTag();
	void setTag(String tag);

	/**
	 * Type has only a getter, like getBeingDeleted and getExtent, so it is read-only through this
	 * interface.
	 */
	int getType();

	HGHandle getUIContextMenu();
	void setUIContextMenu(HGHandle uicontextmenu);

	/** UserData is an MLArray and can have any data type. */
	MLArrayRef getUserData();
	void setUserData(MLArrayRef userData);

	/** The parent UI Container. */
	HGHandle getParent();
	void setParent(HGHandle parent);

	int getVisible();
	void setVisible(int visible);
}

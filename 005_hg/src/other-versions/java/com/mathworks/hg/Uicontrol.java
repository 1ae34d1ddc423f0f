package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Uicontrol extends TreeObject {
	HGColor getBackgroundColor();
	void setBackgroundColor(HGColor value);

	String getCallback();
	void setCallback(String value);

	MLArrayRef getCData();
	void setCData(MLArrayRef value);

	int getEnable();
	void setEnable(int value);

	/**
	 * Extent is read-only, having no setter, while Position, also an HGRectangle, can be set.
	 */
	HGRectangle getExtent();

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

	HGColor getForegroundColor();
	void setForegroundColor(HGColor value);

	int getHorizontalAlignment();
	void setHorizontalAlignment(int value);

	/**
	 * ListboxTop, Max and Min are scalar doubles but Value is a double array, so setting a single
	 * value means passing an array of length one.
	 */
	double getListboxTop();
	void setListboxTop(double value);

	double getMax();
	void setMax(double value);

	double getMin();
	void setMin(double value);

	HGRectangle getPosition();
	void setPosition(HGRectangle value);

	String[] getString();
	void setString(String[] value);

	int getStyle();
	void setStyle(int value);

	/**
	 * SliderStep is an HGPoint, the same type as Uicontextmenu's Position and Root's
	 * PointerLocation.
	 */
	HGPoint getSliderStep();
	void setSliderStep(HGPoint value);

	String getTooltipString();
	void setTooltipString(String value);

	int getUnits();
	void setUnits(int value);

	double[] getValue();
	void setValue(double[] value);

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
	void setUserData(MLArrayRef value);

	HGHandle getParent();
	void setParent(HGHandle value);

	int getVisible();
	void setVisible(int value);
}

package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGPoint3;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Text extends TreeObject {
	HGColor getColor();
	void setColor(HGColor value);

	int getEraseMode();
	void setEraseMode(int value);

	int getEditing();
	void setEditing(int value);

	/**
	 * Extent has only a getter, so it is read-only like BeingDeleted and Type, and it is an
	 * HGRectangle although Position is an HGPoint3.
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

	int getHorizontalAlignment();
	void setHorizontalAlignment(int value);

	HGPoint3 getPosition();
	void setPosition(HGPoint3 value);

	double getRotation();
	void setRotation(double value);

	/**
	 * String is a String array rather than a single String, so a caller setting one value passes
	 * an array of length one.
	 */
	String[] getString();
	void setString(String[] value);

	int getUnits();
	void setUnits(int value);

	int getInterpreter();
	void setInterpreter(int value);

	int getVerticalAlignment();
	void setVerticalAlignment(int value);

	int getBeingDeleted();

	String getButtonDownFcn();
	void setButtonDownFcn(String value);

	double[] getChildren();
	void setChildren(double[] value);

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

	int getClipping();
	void setClipping(int value);
}

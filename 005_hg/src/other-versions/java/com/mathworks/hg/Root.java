package com.mathworks.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Root extends TreeObject {
	/**
	 * CallbackObject, PointerWindow and ScreenSize have getters only, so together with
	 * BeingDeleted and Type there are five read-only properties; PointerLocation and ScreenDepth,
	 * by contrast, can be set.
	 */
	MLArrayRef getCallbackObject();

	String getLanguage();
	void setLanguage(String value);

	HGHandle getCurrentFigure();
	void setCurrentFigure(HGHandle value);

	/**
	 * Diary, Echo, Format, FormatSpacing, More, ShowHiddenHandles and Units are int-typed, so
	 * values are numeric codes rather than names.
	 */
	int getDiary();
	void setDiary(int value);

	String getDiaryFile();
	void setDiaryFile(String value);

	int getEcho();
	void setEcho(int value);

	String getErrorMessage();
	void setErrorMessage(String value);

	String getFixedWidthFontName();
	void setFixedWidthFontName(String value);

	int getFormat();
	void setFormat(int value);

	int getFormatSpacing();
	void setFormatSpacing(int value);

	int getMore();
	void setMore(int value);

	HGPoint getPointerLocation();
	void setPointerLocation(HGPoint value);

	HGHandle getPointerWindow();

	int getRecursionLimit();
	void setRecursionLimit(int value);

	int getScreenDepth();
	void setScreenDepth(int value);

	HGRectangle getScreenSize();

	int getShowHiddenHandles();
	void setShowHiddenHandles(int value);

	int getUnits();
	void setUnits(int value);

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

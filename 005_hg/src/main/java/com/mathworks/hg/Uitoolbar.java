package com.mathworks.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Uitoolbar extends TreeObject {
	int getBeingDeleted();

	String getButtonDownFcn();
	void setButtonDownFcn(String value);

	/**
	 * Children is a double array while Parent and UIContextMenu are HGHandle values, so the two
	 * sides of that link are not the same Java type.
	 */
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

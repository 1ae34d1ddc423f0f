package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Uimenu extends TreeObject {
	String getAccelerator();
	void setAccelerator(String value);

	String getCallback();
	void setCallback(String value);

	/**
	 * Checked, Enable and Separator are typed as int rather than boolean, so callers pass numeric
	 * codes.
	 */
	int getChecked();
	void setChecked(int value);

	int getEnable();
	void setEnable(int value);

	HGColor getForegroundColor();
	void setForegroundColor(HGColor value);

	String getLabel();
	void setLabel(String value);

	int getSeparator();
	void setSeparator(int value);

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

	/**
	 * Parent is declared after UserData here, but declaration order does not change how
	 * introspection pairs getters with setters by name.
	 */
	HGHandle getParent();
	void setParent(HGHandle value);

	int getVisible();
	void setVisible(int value);
}

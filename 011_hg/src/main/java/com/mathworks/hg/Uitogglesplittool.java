package com.mathworks.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

/**
 * This interface is used to represent toggle split tool objects.
 * It has a state with separate on and off callbacks.
 */

public interface Uitogglesplittool extends TreeObject {
	public void setClickedCallback(String clickedCallback);

	public void setCallback(String callback);

	public void setCData(MLArrayRef cData);

	public void setEnable(int enable);

	public void setOnCallback(String onCallback);

	public void setOffCallback(String offCallback);

	public void setSeparator(int separator);

	public void setState(int state);

	public void setTooltipString(String tooltipString);
	
	public String getClickedCallback();
	public String getCallback();
	public MLArrayRef getCData();
	public int getEnable();
	public String getOnCallback();
	public String getOffCallback();
	public int getSeparator();
	public int getState();
	public String getTooltipString();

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
	
	/** The parent UI Container. */
	HGHandle getParent();
	void setParent(HGHandle parent);
	
	int getSelected();
	void setSelected(int selected);
	
	int getSelectionHighlight();
	void setSelectionHighlight(int selectionHighlight);
	
	String getTag();
	void setTag(String tag);

	int getType();
	
	HGHandle getUIContextMenu();
	void setUIContextMenu(HGHandle uicontextmenu);
	
	/** UserData is an MLArray and can have any data type. */
	MLArrayRef getUserData();
	void setUserData(MLArrayRef userData);
	
	int getVisible();
	void setVisible(int visible);

}

/*
 * Declares the properties of a uitable object as a TreeObject. The setters come first, then the
 * matching getters, and the general graphics-object accessor pairs come last. It shares font,
 * color, position, units, style and value properties with Uicontrol. It adds table properties for
 * column and row names, column format, row striping, editable columns, column rearranging and
 * sorting. BackgroundColor takes and returns an array of HGColor, while ForegroundColor is a
 * single HGColor.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGHandle;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Uitable extends TreeObject{

	public void setBackgroundColor(HGColor[] backgroundColor);

	/**
	 * Callback here is a plain String, unlike the HGCallback type that Uicontrol uses for its
	 * Callback property.
	 */
	public void setCallback(String callback);

	public void setCData(MLArrayRef cData);

	public void setEnable(int enable);

	public void setFontAngle(int fontAngle);

	public void setFontName(String fontName);

	public void setFontSize(double fontSize);

	public void setFontUnits(int fontUnits);

	public void setFontWeight(int fontWeight);

	public void setForegroundColor(HGColor foregroundColor);

	public void setHorizontalAlignment(int horizontalAlignment);

	public void setPosition(HGRectangle position);

	public void setStyle(int style);

	public void setTooltipString(String tooltipString);

	public void setUnits(int units);

	public void setValue(double[] value);

	/**
	 * Column names, row names and column format are Object arrays, so the types of their elements
	 * are not fixed by this interface.
	 */
	public void setColumnName(Object[] columnNames);

	public void setRowName(Object[] rowNames);

	public void setColumnFormat(Object[] columnFormat);

	public void setRowStriping(boolean rowStriping);

	/**
	 * ColumnEditable is a boolean array holding one flag per element. RearrangeableColumns and
	 * Sortable are single booleans for the whole table.
	 */
	public void setColumnEditable(boolean[] columnEditable);

	public void setRearrangeableColumns(boolean rearrangeableColumns);

	public void setSortable(boolean sortable);

	public HGColor[] getBackgroundColor();
	public String getCallback();
	public MLArrayRef getCData();
	public int getEnable();
	/**
	 * Extent has only this getter and the setter block above has no setExtent, so it is read-only
	 * here, as are BeingDeleted and Type.
	 */
	public HGRectangle getExtent();
	public int getFontAngle();
	public String getFontName();
	public double getFontSize();
	public int getFontUnits();
	public int getFontWeight();
	public HGColor getForegroundColor();
	public int getHorizontalAlignment();
	public HGRectangle getPosition();
	public int getStyle();
	public String getTooltipString();
	public int getUnits();
	public double[] getValue();
	public Object[] getColumnName();
	public Object[] getRowName();
	public Object[] getColumnFormat();
	public boolean getRowStriping();
	public boolean[] getColumnEditable();
	public boolean getRearrangeableColumns();
	public boolean getSortable();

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
	 * Type has a getter only, so it cannot be changed through this interface.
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

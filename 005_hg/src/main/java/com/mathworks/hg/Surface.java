/*
 * Declares the bean-style properties of a surface node in a TreeObject hierarchy, each as a getter
 * and setter of one type whose matching names let JavaBeans introspection treat the pair as one
 * read/write property. Choice-like settings such as EraseMode, LineStyle and the lighting modes
 * are carried as int codes, while sizes, widths and strengths are doubles. The *Fcn properties and
 * Tag are Strings, and links to other objects (Parent, UIContextMenu) are HGHandle values. Because
 * it extends TreeObject, a Surface can be passed wherever that type is expected.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Surface extends TreeObject {
	/**
	 * Array-valued data such as AlphaData, CData, XData, YData, ZData, VertexNormals and UserData
	 * is exchanged as an MLArrayRef, not a Java array, so this interface does not fix its shape or
	 * element type.
	 */
	MLArrayRef getAlphaData();
	void setAlphaData(MLArrayRef value);

	int getAlphaDataMapping();
	void setAlphaDataMapping(int value);

	MLArrayRef getCData();
	void setCData(MLArrayRef value);

	int getCDataMapping();
	void setCDataMapping(int value);

	int getEraseMode();
	void setEraseMode(int value);

	int getLineStyle();
	void setLineStyle(int value);

	double getLineWidth();
	void setLineWidth(double value);

	int getMarker();
	void setMarker(int value);

	double getMarkerSize();
	void setMarkerSize(double value);

	int getMeshStyle();
	void setMeshStyle(int value);

	MLArrayRef getXData();
	void setXData(MLArrayRef value);

	MLArrayRef getYData();
	void setYData(MLArrayRef value);

	MLArrayRef getZData();
	void setZData(MLArrayRef value);

	int getFaceLighting();
	void setFaceLighting(int value);

	int getEdgeLighting();
	void setEdgeLighting(int value);

	int getBackFaceLighting();
	void setBackFaceLighting(int value);

	double getAmbientStrength();
	void setAmbientStrength(double value);

	double getDiffuseStrength();
	void setDiffuseStrength(double value);

	double getSpecularStrength();
	void setSpecularStrength(double value);

	double getSpecularExponent();
	void setSpecularExponent(double value);

	double getSpecularColorReflectance();
	void setSpecularColorReflectance(double value);

	MLArrayRef getVertexNormals();
	void setVertexNormals(MLArrayRef value);

	int getNormalMode();
	void setNormalMode(int value);

	/**
	 * BeingDeleted and Type have a getter and no setter, so introspection reports them as
	 * read-only; every other property here pairs a getter and setter of the same type.
	 */
	int getBeingDeleted();

	String getButtonDownFcn();
	void setButtonDownFcn(String value);

	/**
	 * Children is a double array while Parent is an HGHandle, so the two sides of that link are
	 * not the same Java type.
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

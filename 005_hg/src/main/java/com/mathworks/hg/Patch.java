/*
 * Declares a patch node's accessors on TreeObject, followed by the common block also declared in
 * GObject. The accessors cover geometry (Faces, Vertices, XData, YData, ZData), colour and alpha
 * data, lighting and reflectance, vertex normals, and line and marker styling. Bulk data is passed
 * as MLArrayRef, and scalar settings are doubles or int codes.
 */
package com.mathworks.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.bean.TreeObject;
import com.mathworks.jmi.types.MLArrayRef;

public interface Patch extends TreeObject {
    int getAlphaDataMapping();
    void setAlphaDataMapping(int value);
    MLArrayRef getCData();
    void setCData(MLArrayRef value);
    int getCDataMapping();
    void setCDataMapping(int value);
    /**
     * FaceVertexAlphaData and FaceVertexCData are separate properties beside CData and
     * AlphaDataMapping; the interface does not say which takes effect when both are set.
     */
    MLArrayRef getFaceVertexAlphaData();
    void setFaceVertexAlphaData(MLArrayRef value);
    MLArrayRef getFaceVertexCData();
    void setFaceVertexCData(MLArrayRef value);
    int getEraseMode();
    void setEraseMode(int value);
    /**
     * Faces and Vertices are MLArrayRef values, as are XData, YData and ZData below, whereas Line
     * passes its coordinate vectors as double arrays.
     */
    MLArrayRef getFaces();
    void setFaces(MLArrayRef value);
    int getLineStyle();
    void setLineStyle(int value);
    double getLineWidth();
    void setLineWidth(double value);
    int getMarker();
    void setMarker(int value);
    double getMarkerSize();
    void setMarkerSize(double value);
    MLArrayRef getVertices();
    void setVertices(MLArrayRef value);
    MLArrayRef getXData();
    void setXData(MLArrayRef value);
    MLArrayRef getYData();
    void setYData(MLArrayRef value);
    MLArrayRef getZData();
    void setZData(MLArrayRef value);
    /**
     * Face, edge and back-face lighting are int codes, while the strength, exponent and
     * reflectance values that follow are doubles with no range fixed by the signatures.
     */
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
    /**
     * VertexNormals and NormalMode below are independent calls; by this interface, setting one
     * does not change the other.
     */
    MLArrayRef getVertexNormals();
    void setVertexNormals(MLArrayRef value);
    int getNormalMode();
    void setNormalMode(int value);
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

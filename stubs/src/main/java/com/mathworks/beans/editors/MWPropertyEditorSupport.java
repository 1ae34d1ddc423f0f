/* Stand-in for the maker's beans library class (not available): a PropertyEditorSupport that
   keeps the frame, the edited objects and attached data. Only the members the parts call. */
package com.mathworks.beans.editors;

import java.awt.Frame;
import java.beans.PropertyEditorSupport;

public class MWPropertyEditorSupport extends PropertyEditorSupport implements EnhancedPropertyEditor {

    private Frame fFrame;
    private Object fData;
    private Object[] fEditObjects;

    public boolean hasAttachedData() {
        return fData != null;
    }

    public String getDataKey() {
        return null;
    }

    public void setData(Object data) {
        fData = data;
    }

    public Object getData() {
        return fData;
    }

    public void setFrame(Frame frame) {
        fFrame = frame;
    }

    public Frame getFrame() {
        return fFrame;
    }

    /** The objects whose property this editor edits. */
    public void setEditObject(Object[] objects) {
        fEditObjects = objects;
    }

    public Object[] getEditObject() {
        return fEditObjects;
    }
}

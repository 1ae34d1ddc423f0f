/* Stand-in for the maker's beans library class (not available): a PropertyEditorSupport that
   keeps attached data. Only the members the parts call. */
package com.mathworks.beans.editors;

import java.awt.Frame;
import java.beans.PropertyEditorSupport;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class MWPropertyEditorSupport extends PropertyEditorSupport implements EnhancedPropertyEditor {

    private Object fData;
    private JLabel fRenderer;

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

    /** The owner frame; subclasses that open dialogs keep it. */
    public void setFrame(Frame frame) {
    }

    /** The objects whose property this editor edits; subclasses that need them keep them. */
    public void setEditObject(Object[] objects) {
    }

    /** The component that shows the value in an inspector: a label with the value's text. */
    public JComponent getInspectorRenderer() {
        if (fRenderer == null) {
            fRenderer = new JLabel(getAsText());
        }
        return fRenderer;
    }

    /** Whether the editor opens a dialog of its own (invokeDialog) rather than a custom editor component. */
    public boolean hasCustomDialog() {
        return false;
    }

    /** Opens the editor's own dialog. */
    public void invokeDialog() {
    }

    /** Whether the inspector may show the value's own properties below it. */
    public boolean canExpand() {
        return false;
    }

    /** Whether the value may be typed as text in the inspector's row. */
    public boolean isTopLevelEditable() {
        return true;
    }

    /** Whether the value may be edited in the inspector's row rather than only through the editor's dialog. */
    public boolean supportsInPlaceEditing() {
        return true;
    }

    /** Brings the inspector component up to date with the value. */
    public void updateComponentState() {
        if (fRenderer != null) {
            fRenderer.setText(getAsText());
        }
    }
}

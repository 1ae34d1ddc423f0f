/*
 * Property editor for an HGLineStyles value. Whenever a value is set, the property sheet shows a
 * fixed black double line at most 60 pixels long, and editing happens in an HGLineStylesEditPanel.
 * getCustomEditor creates and keeps that panel, and apply copies its data back as the new value,
 * so apply does nothing before the panel exists.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

public class HGLineStylesEditor extends PropertyEditorSupport implements
        EnhancedPropertyEditor,
        ApplyPropertyEditor {

    private static Image sIcon = null;
    private HGLineStylesEditPanel fEditPanel = null;

    public boolean isPaintable() {
        return true;
    }

    /**
     * The glyph does not depend on which styles are set, and a null value draws nothing. Two
     * adjacent one-pixel lines at mid-height make a 2-pixel stroke.
     */
    public void paintValue(Graphics g, Rectangle box) {
        HGLineStyles lineStyles = (HGLineStyles) getValue();
        Rectangle rec = new Rectangle(box);
        rec.grow(-3, -2);

        if (lineStyles != null) {
            if (rec.width > 60) {
                rec.width = 60;
            }
            g.setColor(Color.black);
            g.drawLine(rec.x + 1, rec.y + rec.height / 2, rec.x + rec.width, rec.y + rec.height / 2);
            g.drawLine(rec.x + 1, rec.y + rec.height / 2 + 1, rec.x + rec.width, rec.y + rec.height / 2 + 1);
        }
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        // The panel is kept so that apply can read the edited data from it later.
        fEditPanel = new HGLineStylesEditPanel((HGLineStyles) getValue());
        return fEditPanel;
    }

    public void apply() {
        if (fEditPanel != null) {
            setValue(fEditPanel.getData());
        }
    }

    public boolean hasAttachedData() {
        return false;
    }

    public String getDataKey() {
        return null;
    }

    public void setData(Object object) {
    }

    // We do not use the frame
    public void setFrame(Frame frame) {
    }

    public Image getIcon() {
        if (sIcon == null)
            sIcon = HGTypeEditorIcon.LINE_STYLES.getIcon().getImage();
        
        return sIcon;
    }
}
